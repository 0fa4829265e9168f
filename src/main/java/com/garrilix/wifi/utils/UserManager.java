/*
 * Keeps per-user strings in the private "user" SharedPreferences file, reached through a singleton
 * created on first use.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own values that outlive the process, such as the "sid" the server hands out.
 */
public class UserManager {
    private static UserManager instance;
    private final SharedPreferences preferences;

    private UserManager(Context context) {
        // The application context is used, so the singleton keeps no activity that was passed in.
        preferences = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot each create an instance. The first caller's context
     * builds it, and later contexts are ignored.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
