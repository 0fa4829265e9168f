package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garrilix.wifi.main.receiver.BatteryChangingReceiver;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;

/**
 * Home start-up: registers the battery and network receivers on the application once. The
 * battery-changed and connectivity broadcasts reach only receivers registered at run time; power
 * connected/disconnected are exempt and would reach manifest receivers too.
 */
public class AppInitHelper {
    private static boolean initialized;

    public static void init(Application application, Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        application.registerReceiver(new BatteryChangingReceiver(), batteryFilter);
        application.registerReceiver(new NetworkChangingReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
