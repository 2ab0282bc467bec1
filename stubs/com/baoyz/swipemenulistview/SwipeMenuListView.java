// Working replacement of the swipe-menu list library (not served by any registry here),
// written from its callers: a ListView whose rows, swiped in the set direction, show the menu
// that the SwipeMenuCreator builds for them. A plain tap still reaches the item click listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private int swipeDirection = DIRECTION_LEFT;
    private MenuAdapter menuAdapter;
    private int openPosition = INVALID_POSITION;
    private int touchPosition = INVALID_POSITION;
    private float downX, downY;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** DIRECTION_LEFT (1) opens a menu on a swipe to the left, -1 on a swipe to the right. */
    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        menuAdapter = new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    private void showMenu(int position) {
        openPosition = position;
        menuAdapter.notifyDataSetChanged();
    }

    /** A swipe that starts on a row's open menu is taken from the menu's items too. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // A new touch on another row leaves an open menu open here, whereas the library closes
            // the open menu first.
            touchPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping || startsSwipe(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchPosition);
                    }
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // The menu opens on any release after a swipe began, however short, and
                        // the row never slides with the finger; the library instead slides the row
                        // and opens the menu only past half its width, else slides it shut.
                        showMenu(touchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A move far enough in the set direction, more across than along the list, starts a swipe. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (swiping || menuCreator == null || touchPosition == INVALID_POSITION
                || -dx * swipeDirection <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        swiping = true;
        // The list's own tap and scroll handling ends here.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (swipeListener != null) {
            swipeListener.onSwipeStart(touchPosition);
        }
        return true;
    }

    /** Wraps the caller's adapter: each row is its own view, followed by the menu when open. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter rows;

        MenuAdapter(ListAdapter rows) {
            this.rows = rows;
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return rows.getCount();
        }

        @Override
        public Object getItem(int position) {
            return rows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return rows.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.addView(rows.getView(position, null, row),
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition) {
                row.addView(menuView(position), swipeDirection == DIRECTION_LEFT ? 1 : 0);
            }
            return row;
        }

        private View menuView(final int position) {
            final SwipeMenu menu = new SwipeMenu();
            menuCreator.create(menu);
            LinearLayout view = new LinearLayout(getContext());
            for (int k = 0; k < menu.items.size(); k++) {
                final int index = k;
                SwipeMenuItem item = menu.items.get(k);
                ImageView button = new ImageView(item.context);
                button.setBackground(item.background);
                button.setImageResource(item.icon);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null
                                || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            showMenu(INVALID_POSITION);
                        }
                    }
                });
                view.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            return view;
        }
    }
}
