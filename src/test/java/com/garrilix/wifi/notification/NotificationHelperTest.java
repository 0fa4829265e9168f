/*
 * Checks that the flow-gold notification is posted on the channel NotificationChannelHelper
 * creates, that a second post replaces the first instead of adding another, and that
 * cancelNotification removes it.
 */
package com.garrilix.wifi.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void flowGoldIsPostedOnItsChannelAndCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created first so that it exists for the lookup below and for the
        // notifications posted after it.
        NotificationChannelHelper.createChannel(context);
        assertNotNull(manager.getNotificationChannel(NotificationChannelHelper.CHANNEL_ID));

        NotificationHelper.getInstance().showFlowNotification(context, manager, 12.6, 3 * 1024 * 1024, 100);
        // The second call updates the same notification, leaving one in total, and its title shows
        // 13 for the value 13.2 out of 100.
        NotificationHelper.getInstance().showFlowNotification(context, manager, 13.2, 4 * 1024 * 1024, 100);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NotificationChannelHelper.CHANNEL_ID, notification.getChannelId());
        assertEquals("流量金币 13/100", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification must carry a tap intent.
        assertNotNull(notification.contentIntent);

        NotificationHelper.getInstance().cancelNotification(manager);
        assertEquals(0, shadowOf(manager).size());
    }
}
