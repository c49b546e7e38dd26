/*
 * Sets an activity's status-bar colour from a colour resource and turns the light-status-bar flag
 * on or off, leaving the other system UI flags as they were.
 */
package com.cylanor.android.radio.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {
    /** Colours the status bar; lightMode asks for dark icons on it. */
    public static void setStatusBarMode(Activity activity, boolean lightMode, int colorRes) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets and AND-NOT clears only the light-status-bar bit, so the other visibility bits
        // survive.
        decor.setSystemUiVisibility(lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
