package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Switches that decide what the app may show. The floating net-flow window needs the overlay
 * permission.
 */
public class ConfigFlagUtils {

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether a double press of back may leave the app once the user has turned the exit dialog off.
     */
    public static boolean isExitConfirmEnabled() {
        return true;
    }
}
