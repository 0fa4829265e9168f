package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * dp to pixels, under the two names its callers use.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
