package com.garrilix.wifi.v.sample.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The uid a package runs under, which is how NetworkStatsManager names an app's traffic; -1 for a
 * package that is not installed.
 */
public class AppUidResolver {

    public static int getPackageUid(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
