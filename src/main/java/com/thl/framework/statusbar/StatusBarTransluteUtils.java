/*
 * A builder-style helper that changes the status bar of one activity's window. Each setter returns
 * this, so calls chain after newInstance. setStatusBarTransparent sets the bar color, and
 * setTextBlack toggles the light-status-bar flag that turns the icons dark.
 */
package com.thl.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarTransluteUtils {

    private final Activity activity;

    private StatusBarTransluteUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTransluteUtils newInstance(Activity activity) {
        return new StatusBarTransluteUtils(activity);
    }

    public StatusBarTransluteUtils setStatusBarTransparent() {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        return this;
    }

    /** Dark status bar icons for light screens. */
    public StatusBarTransluteUtils setTextBlack(boolean black) {
        // The light-status-bar flag exists from Android 6.0 (API 23) on; on older versions this
        // call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; all other visibility flags are
            // kept.
            flags = black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        return this;
    }
}
