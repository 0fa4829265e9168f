package com.garrilix.wifi.used.time;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's use records in its own preferences: per kind, the count last recorded (kind 0
 * is the app's start).
 */
public class UsedTimeManager {
    private static UsedTimeManager instance;
    private final SharedPreferences prefs;

    private UsedTimeManager(Context context) {
        prefs = context.getSharedPreferences("used_time", Context.MODE_PRIVATE);
    }

    public static synchronized UsedTimeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UsedTimeManager(context.getApplicationContext());
        }
        return instance;
    }

    public void record(int kind, int count) {
        prefs.edit().putInt("count_" + kind, count).apply();
    }
}
