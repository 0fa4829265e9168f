/*
 * Checks TrafficStatsHelper's per-app and device totals against fixed NetworkStats published
 * through StatsService. The lambda receives a Wi-Fi flag, a start and a device flag. The per-app
 * buckets are matched by uid to packages installed in the shadow PackageManager by app().
 */
package com.garrilix.wifi.v.sample.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkStats;

import com.garrilix.wifi.StatsService;
import com.garrilix.wifi.v.sample.bean.TrafficBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatsHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Installs a package under the given uid so the helper can resolve it. It returns a bean
     * holding only the package name.
     */
    private TrafficBean app(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(context.getPackageManager()).installPackage(info);
        TrafficBean bean = new TrafficBean();
        bean.setPackageName(packageName);
        return bean;
    }

    @Test
    public void eachAppGetsTheSumOfItsBucketsPerNetworkAndTheDeviceTotalIsRxPlusTx() {
        // Per network: uid 10001 twice, uid 10002 once, an unknown uid.
        StatsService.publish((wifi, start, device) -> {
            // Wi-Fi values are 1000 times the mobile ones, so swapping the two networks changes
            // every expected number.
            long k = wifi ? 1000 : 1;
            NetworkStats stats = new NetworkStats(0, 4);
            // Entry arguments are iface, uid, set, tag, rx bytes, rx packets, tx bytes, tx packets
            // and operations. The device row gives 900 rx + 100 tx = 1000 on mobile.
            return device ? stats.insertEntry("all", -1, 0, 0, 900 * k, 1, 100 * k, 1, 0)
                    : stats.insertEntry("a", 10001, 0, 0, 100 * k, 1, 50 * k, 1, 0)
                    .insertEntry("a", 10001, 1, 0, 10 * k, 1, 0, 0, 0)
                    .insertEntry("a", 10002, 0, 0, 7 * k, 1, 3 * k, 1, 0)
                    .insertEntry("a", 10099, 0, 0, 500 * k, 1, 0, 0, 0);
        });
        TrafficStatsHelper helper = new TrafficStatsHelper(context.getSystemService(NetworkStatsManager.class));
        List<TrafficBean> apps = List.of(app("com.a", 10001), app("com.b", 10002), app("com.c", 10003));
        long start = TrafficStatsHelper.getTodayStart();
        // Yesterday starts one day before today, with an hour of tolerance for a daylight saving
        // shift.
        assertEquals(24 * 3600 * 1000L, start - TrafficStatsHelper.getYesterdayStart(), 3600 * 1000L);

        helper.fillMobileTraffic(context, start, System.currentTimeMillis(), apps);
        helper.fillWifiTraffic(context, start, System.currentTimeMillis(), apps);
        // Uid 10001 sums 100 + 50 + 10 + 0 = 160, and uid 10002 sums 7 + 3 = 10. Uid 10003 has no
        // bucket, so it stays 0. Uid 10099 belongs to no listed app.
        assertEquals(List.of(160L, 10L, 0L), apps.stream().map(TrafficBean::getMobileBytes).toList());
        assertEquals(List.of(160000L, 10000L, 0L), apps.stream().map(TrafficBean::getWifiBytes).toList());
        // The device totals are rx plus tx: 1000 on mobile and 1000 × 1000 on Wi-Fi.
        assertEquals(1000, helper.getMobileTotal(context, start, System.currentTimeMillis()));
        assertEquals(1000000, helper.getWifiTotal(start, System.currentTimeMillis()));
    }
}
