/*
 * Passes named events to Umeng's MobclickAgent through one shared instance that is created when
 * the class loads. Callers give a context and the event id.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts the app's events in the analytics SDK.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
