package com.jalravia.Alfredofree.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * When there is no way to show/hide android's action/system bar we
 * fall back to hiding/showing our own View instead, it is the responsibility
 * of the host activity to change the visibility of the content View.
 */
public class LegacyFullScreenHelper extends FullScreenHelper {

    private boolean visible = true;

    protected LegacyFullScreenHelper(Activity activity, View contentView, int flags) {
        super(activity, contentView, flags);
    }

    @Override
    public void enable() {
        // The layout flags are applied only when bit 0x1 of flags is clear. setFlags(value, mask)
        // changes only the masked bits.
        if (0x1 != (flags & 0x1)) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    }

    @Override
    public void hide() {
        // FLAG_FULLSCREEN is set only when bit 0x2 is set, but the listener below is notified
        // either way.
        if (0x2 == (flags & 0x2)) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    // The listener hears about the change before visible is updated.
    listener.onVisibilityChanged(false);
    visible = false;
    }
}
