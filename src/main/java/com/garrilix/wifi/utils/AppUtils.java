package com.garrilix.wifi.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * App-wide state for the usage-time features.
 */
public class AppUtils {
    private static Context appContext;

    /**
     * Usage time is tracked only once the user has given the app usage access.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void bindAppContext(Context context) {
        appContext = context;
    }
}
