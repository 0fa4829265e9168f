/*
 * Checks the start-up work of the application, whose onCreate Robolectric runs before each test:
 * Hawk is built, the channel reads "11111", a daily start count is kept in Hawk, and the net-speed
 * window follows the stored window type as a screen comes to the front and goes to the back.
 */
package com.garrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.utils.DailyTaskUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void onCreateSetsUpTheAppAndCountsTheDaysStarts() {
        assertTrue(Hawk.isBuilt());
        assertEquals("11111", AppApplication.getChannel());

        Hawk.put("KEY_APP_START_TIMES", 4);
        Hawk.put("KEY_APP_START_TIMES_DATE", DailyTaskUtils.getToday());
        // Three seconds of main-looper time let the app's delayed start-up step run; with today's
        // date stored, the count goes from 4 to 5.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(5, (int) Hawk.get("KEY_APP_START_TIMES"));
    }

    @Test
    public void aNewDayStartsTheCountAgain() {
        Hawk.put("KEY_APP_START_TIMES", 4);
        // Any stored date other than today makes that same step restart the count at 1 and store
        // today's date.
        Hawk.put("KEY_APP_START_TIMES_DATE", "2020-01-01");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, (int) Hawk.get("KEY_APP_START_TIMES"));
        assertEquals(DailyTaskUtils.getToday(), Hawk.get("KEY_APP_START_TIMES_DATE"));
    }

    @Test
    public void theSpeedWindowFollowsTheAppToTheFrontAndBackByTheStoredType() {
        // The flag is static and shared between tests, so it is set false first; type 2 shows the
        // window on start and hides it on stop.
        NetSpeedConfig.isNetFlowWindowShown = false;
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 2);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(NetSpeedConfig.isNetFlowWindowShown);
        screen.pause().stop();
        assertFalse(NetSpeedConfig.isNetFlowWindowShown);

        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
        screen.start();
        assertTrue(NetSpeedConfig.isNetFlowWindowShown);
        screen.stop();
        assertTrue(NetSpeedConfig.isNetFlowWindowShown);

        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        // Type 1 left the flag true even after stop, so it is cleared here to show that type 3
        // does not set it on start.
        NetSpeedConfig.isNetFlowWindowShown = false;
        screen.start();
        assertFalse(NetSpeedConfig.isNetFlowWindowShown);
        screen.close();
    }
}
