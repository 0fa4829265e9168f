/*
 * Converts dp to pixels through ScreenUtils.dpToPx, which rounds to the nearest pixel.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
