package com.garrilix.wifi.utils;

import com.garrilix.AppApplication;

/**
 * Whether the app is in the foreground, that is has a started screen. Dialogs, ads, the float
 * button and dispatched links are only shown then; the callers ask under several names.
 */
public class AppStateUtils {

    public static boolean isForeground() {
        return AppApplication.activeActivityCount > 0;
    }

    public static boolean isAppForeground() {
        return isForeground();
    }

    public static boolean isAvailable() {
        return isForeground();
    }

    public static boolean canShowDialog() {
        return isForeground();
    }

    public static boolean canShowFloatTx() {
        return isForeground();
    }

    public static boolean canShowAd() {
        return isForeground();
    }
}
