/*
 * Feeds speeds to NetSpeedConfig and checks that its floating window is added to the window
 * manager only while the static isNetFlowWindowShown flag is true, and removed once the flag turns
 * false. The speed and gold text shown come from the latest update, so repeated updates refresh
 * one window instead of stacking new ones.
 */
package com.garrilix.wifi.netspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.netspeed.view.SmallWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedConfigTest {

    @Test
    public void theFloatingWindowShowsTheFedSpeedWhileTheFlagIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(context.getSystemService(WindowManager.class));
        NetSpeedConfig config = NetSpeedConfig.getInstance();
        // the calls PollingService.reportFlowSpeed makes
        config.prepare();
        config.init(context);
        assertTrue(config.isInitialized());

        NetSpeedConfig.isNetFlowWindowShown = false;
        // With the flag off, an update adds no window.
        config.update(100, 12, 2048, context);
        assertTrue(windows.getViews().isEmpty());

        NetSpeedConfig.isNetFlowWindowShown = true;
        config.update(100, 12, 2048, context);
        // Two updates with the flag on still leave a single window showing the latest values:
        // 5,000,000 bytes per second reads 5.0 MB/s, and gold reads 15 of 100.
        config.update(100, 15, 5_000_000, context);
        List<View> views = windows.getViews();
        assertEquals(1, views.size());
        SmallWindowView window = (SmallWindowView) views.get(0);
        assertEquals("5.0 MB/s", ((TextView) window.findViewById(R.id.speedTv)).getText().toString());
        assertEquals("15/100金币", ((TextView) window.findViewById(R.id.goldTv)).getText().toString());

        NetSpeedConfig.isNetFlowWindowShown = false;
        // Turning the flag off and updating again removes the window.
        config.update(100, 15, 0, context);
        assertTrue(windows.getViews().isEmpty());
    }
}
