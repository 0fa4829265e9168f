/*
 * Registers the low-importance channel that the flow-gold notification is posted to on Android 8.0
 * and later; the builder finds it by CHANNEL_ID.
 */
package com.garrilix.wifi.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel of the flow-gold notification (Android 8.0 and later).
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannelHelper {
    /**
     * Must match the id the notification builder passes. Creating a channel whose id already
     * exists still leaves one channel, so createChannel may run on every start.
     */
    public static final String CHANNEL_ID = "flow_gold";

    public static void createChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "流量金币", NotificationManager.IMPORTANCE_LOW);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
