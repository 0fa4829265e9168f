/*
 * Posts, replaces and cancels one ongoing notification showing the traffic gold earned against its
 * cap and the traffic used. Both show methods build through fill and post under the same fixed id,
 * so each call replaces the notification already shown and cancelNotification removes it by that
 * id. The builder is chosen by SDK level at run time, so on Android 8.0 and later the channel from
 * NotificationChannelHelper must exist before posting.
 */
package com.garrilix.wifi.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.Formatter;

/**
 * The ongoing notification of the gold earned from traffic; a tap opens the home screen.
 */
public class NotificationHelper {
    /**
     * Shared by notify and cancel, so only one flow notification is ever on screen.
     */
    private static final int FLOW_NOTIFICATION_ID = 1001;
    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /** Android 7.0 and later; from 8.0 on it goes to NotificationChannelHelper's channel. */
    public void showFlowNotification(Context context, NotificationManager manager, double flowRewardGold,
                                     long flowNetCount, double flowMaxGold) {
        // The constructor that takes a channel id exists only from API 26.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, NotificationChannelHelper.CHANNEL_ID)
                : new Notification.Builder(context);
        manager.notify(FLOW_NOTIFICATION_ID, fill(builder, context, flowRewardGold, flowNetCount, flowMaxGold).build());
    }

    /** Before Android 7.0. */
    public void showLegacyFlowNotification(Context context, NotificationManager manager, double flowRewardGold,
                                           long flowNetCount, double flowMaxGold) {
        // Goes through the same SDK check, so before 8.0 the notification is built without a
        // channel.
        showFlowNotification(context, manager, flowRewardGold, flowNetCount, flowMaxGold);
    }

    public void cancelNotification(NotificationManager manager) {
        manager.cancel(FLOW_NOTIFICATION_ID);
    }

    private Notification.Builder fill(Notification.Builder builder, Context context, double flowRewardGold,
                                      long flowNetCount, double flowMaxGold) {
        // The home activity is named by a string, so renaming that class breaks the tap with no
        // compile error.
        Intent intent = new Intent().setClassName(context, "com.garrilix.wifi.main.activity.HomeActivity");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The gold values are cast to int, which drops fractions: 12.9 of 50.0 reads 12/50.
        // Ongoing keeps the user from swiping it away.
        return builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("流量金币 " + (int) flowRewardGold + "/" + (int) flowMaxGold)
                .setContentText("已用流量 " + Formatter.formatFileSize(context, flowNetCount) + "，继续使用可领更多金币")
                .setContentIntent(contentIntent)
                .setOngoing(true);
    }
}
