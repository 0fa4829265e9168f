/*
 * Small helpers: a string kept by UserManager (empty when unset), the app's version name, and dp
 * to pixels through ScreenUtils.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads of the values UserManager keeps, the version name, and dp conversion.
 */
public class DensityUtils2 {

    public static String getParam(String key, Context context) {
        return UserManager.getInstance(context).getString(key, "");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, an empty name is returned instead of letting the
            // exception escape.
            return "";
        }
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
