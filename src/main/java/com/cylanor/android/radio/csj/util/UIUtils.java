/*
 * Reads the screen size from the resources' display metrics, in pixels or density-independent
 * pixels, and forwards px2dip to MyUtil.
 */
package com.cylanor.android.radio.csj.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cylanor.android.radio.util.MyUtil;

public class UIUtils {
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels over density: 1080 px wide at density 3.0 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    public static int px2dip(Context context, float pxValue) {
        return MyUtil.px2dip(context, pxValue);
    }
}
