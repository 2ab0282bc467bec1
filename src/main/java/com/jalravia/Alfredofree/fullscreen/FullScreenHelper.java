/*
 * Provides a factory and shared base for objects that hide system bars around a content view.
 * create picks the API 11+ implementation or the legacy one by SDK level. Subclasses implement
 * enable and hide, and report visibility changes through a listener that setListener keeps
 * non-null.
 */
package com.jalravia.Alfredofree.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class FullScreenHelper {
    public static FullScreenHelper create(Activity act, View view, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new FullScreenHelperApi11(act, view, flags);
        }
        return new LegacyFullScreenHelper(act, view, flags);
    }

    private static VisibilityListener noOpListener = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {}
    };

    protected Activity activity;
    protected View contentView;
    protected int flags;

    protected VisibilityListener listener = noOpListener;

    protected FullScreenHelper(Activity activity, View contentView, int flags) {
        this.activity = activity;
        this.contentView = contentView;
        this.flags = flags;
    }

    /**
     * Passing null restores the no-op listener, so subclasses can call listener without null
     * checks.
     */
    public void setListener(VisibilityListener listener) {
        if (null == listener)
            listener= noOpListener;
        this.listener = listener;
    }

    public abstract void enable();

    public abstract void hide();

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }


}
