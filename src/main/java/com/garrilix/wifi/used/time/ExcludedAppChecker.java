package com.garrilix.wifi.used.time;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Apps left out of the per-app lists: system apps (their traffic falls into the "系统应用" row)
 * and packages that are gone.
 */
public class ExcludedAppChecker {

    public static boolean isExcluded(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
