/*
 * Reads the battery level, scale and charging state from the sticky ACTION_BATTERY_CHANGED intent.
 * Each getter goes through extra, which fetches a fresh copy of that intent on every call and
 * falls back to the caller's default when there is none.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state, read from the system's last ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryUtils {

    private static Intent batteryStatus(Context context) {
        // A null receiver registers nothing; the call only returns the last sticky battery intent,
        // or null if none has been sent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static int extra(Context context, String name, int defValue) {
        Intent status = batteryStatus(context);
        return status == null ? defValue : status.getIntExtra(name, defValue);
    }

    public static int getBatteryLevel(Context context) {
        return extra(context, BatteryManager.EXTRA_LEVEL, 0);
    }

    public static int getBatteryScale(Context context) {
        // The level is out of this scale, so percent is level * 100 / scale; a default of 100
        // means the divisor is never zero.
        return extra(context, BatteryManager.EXTRA_SCALE, 100);
    }

    public static boolean isCharging(Context context) {
        int status = extra(context, BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A battery reported as full counts as charging too.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
