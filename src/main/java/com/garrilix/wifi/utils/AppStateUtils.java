package com.garrilix.wifi.utils;

import com.garrilix.AppApplication;

/**
 * Whether the app is in the foreground, that is has a started screen. Dialogs, ads, the float
 * button and dispatched links are only shown then.
 */
public class AppStateUtils {

    public static boolean isForeground() {
        return AppApplication.activeActivityCount > 0;
    }
}
