package com.jalravia.Alfredofree.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * For Android >= 3.0
 * We make use of View.setSystemUiVisibility() which allows
 * showing/hiding the action and system bars.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FullScreenHelperApi11 extends LegacyFullScreenHelper {
    private boolean systemUiVisible = true;

    /**
     * Bars count as hidden while any bit of visibilityMask is present in the reported visibility.
     */
    private View.OnSystemUiVisibilityChangeListener visibilityListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // are the flags we are interested in currently set ?
            if (0 != (visibilityMask & visibility)) {
                // Below Jelly Bean the action bar and FLAG_FULLSCREEN are toggled here alongside
                // the system UI flags.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    activity.getActionBar().hide();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                listener.onVisibilityChanged(false);
                systemUiVisible = false;
            } else {
                // because we allow the user to interact with the system ui
                // (by touching the status bar for example), we re-set our flags
                // whenever a status bar reappears.
                contentView.setSystemUiVisibility(showFlags);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    activity.getActionBar().show();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                listener.onVisibilityChanged(true);
                systemUiVisible = true;
            }
        }
    };

    /**
     * showFlags holds only LAYOUT_ flags, so content stays laid out as if the bars were hidden
     * even while they are shown. hideFlags always includes LOW_PROFILE.
     */
    private int showFlags = 0;
    private int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private int visibilityMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    protected FullScreenHelperApi11(Activity activity, View contentView, int flags) {
        super(activity, contentView, flags);
        // extend the system ui flags according to the requested options
        if (0x2 == (this.flags & 0x2)) {
            // hide the status bar
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Bit 0x2 or 0x4 both enable this, so 0x2 hides the status bar and the navigation bar.
        if (0 != (this.flags & 0x6)) {
            // hide the navigation bar
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // Keeps the hidden state while the navigation bar stays hidden, even if LOW_PROFILE is
            // cleared.
            visibilityMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    @Override
    public void enable() {
        // Only registers the listener. The parent's window flags are never applied here.
        contentView.setOnSystemUiVisibilityChangeListener(visibilityListener);
    }

    @Override
    public void hide() {
        // State and the listener are updated later in the visibility callback, not here.
        contentView.setSystemUiVisibility(hideFlags);
    }
}
