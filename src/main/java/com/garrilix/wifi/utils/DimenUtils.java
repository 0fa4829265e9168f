/*
 * Passes dp conversion to ScreenUtils.dpToPx, so results match the other dp helpers.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * dp to whole pixels.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
