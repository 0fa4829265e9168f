/*
 * Robolectric tests of the home screen: the traffic figures and the last saved speed test it
 * shows, the screen each entry opens, and the remaining mobile quota. Traffic comes from
 * ScreenTestCase's publishTraffic lambda, which receives a Wi-Fi flag and a bucket start. The
 * speed values go into Hawk before the screen opens, so the first bind already reads them.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.netspeed.NetSpeedFormatter;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

public class MainActivityTest extends ScreenTestCase {

    @Test
    public void theOverviewShowsTodayYesterdayAndTheLastSpeedTestAndOpensItsScreens() {
        long today = TrafficStatsHelper.getTodayStart();
        // The lambda returns (a * b) << 20 bytes. Today's bucket gives 1 MB mobile + 2 MB Wi-Fi =
        // 3 MB. Any other start gives 10 + 20 = 30 MB, so mixing up the days fails both asserts.
        publishTraffic(0, (wifi, start) -> (start == today ? 1 : 10) * (wifi ? 2L : 1L) << 20);
        Hawk.put("KEY_NET_SPEED", "80.0");
        Hawk.put("KEY_NET_SPEED_UNIT", "Mbps");
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", "12-17 15:00");
        MainActivity main = open(MainActivity.class, null);
        assertEquals("3.00MB", text(main, R.id.today_flow) + text(main, R.id.today_flow_unit));
        assertEquals("30.00MB", text(main, R.id.yesterday_flow) + text(main, R.id.yesterday_flow_unit));
        assertEquals("80.0Mbps12-17 15:00", text(main, R.id.net_speed_num) + text(main, R.id.net_speed_unit)
                + text(main, R.id.net_speed_update_time));

        // These are parallel arrays. Clicking exits[i] must start screens[i], read back through
        // started().
        int[] exits = {R.id.net_speed_lay, R.id.net_security_lay, R.id.net_diagnosis_lay, R.id.setting, R.id.mobile_flow_lay};
        Class<?>[] screens = {SpeedActivity.class, DetectActivity.class, NetActivity.class, UserSettingActivity.class,
                SetMobileFlowActivity.class};
        for (int i = 0; i < exits.length; i++) {
            click(main, exits[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // The yesterday card opens the ranking screen with DateType 2.
        click(main, R.id.yesterday_flow_lay);
        Intent rank = started();
        assertEquals(TrafficRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(2, rank.getIntExtra("DateType", 0));
        // With usage stats access set to ignored, the today card sends the user to the usage
        // access settings instead.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        click(main, R.id.today_flow_lay);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started().getAction());
    }

    @Test
    public void theQuotaSetIsWhatTheRingCountsDownFrom() {
        // Every bucket returns 256 MB. The expected remainder below is therefore derived from the
        // app's own month total rather than hard-coded.
        publishTraffic(0, (wifi, start) -> 256L << 20);
        SetMobileFlowActivity set = open(SetMobileFlowActivity.class, null);
        ((EditText) set.findViewById(R.id.mobile_flow_edit)).setText("1");
        // Saving 1 stores 1f under KEY_MOBILE_FLOW_COUNT. The ring then counts down from 1 GB,
        // that is 1L << 30 bytes.
        click(set, R.id.save_btn);
        assertEquals(1f, Hawk.get("KEY_MOBILE_FLOW_COUNT"), 0);

        MainActivity main = open(MainActivity.class, null);
        // The remainder is 1 GB minus the month's mobile total. The percent is rest * 100 / 1 GB,
        // shown with one decimal.
        long rest = (1L << 30) - NetSpeedFormatter.getInstance().getMonthMobileFlow(app);
        assertEquals(NetworkUtils.formatFileSize(rest), text(main, R.id.residue_mobile_flow_count));
        assertEquals(String.format("%.1f%%", rest * 100f / (1L << 30)), text(main, R.id.mobile_flow_percent));
    }
}
