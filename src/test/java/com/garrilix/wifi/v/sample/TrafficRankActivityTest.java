/*
 * Robolectric test of the per-app traffic ranking for yesterday. A fake browser package is
 * installed and given traffic, then the list is checked on the mobile tab and on the Wi-Fi tab.
 * Finally, RxJava io work is captured so a late mobile result can be replayed after the Wi-Fi one.
 * The @After hook puts the io scheduler back for later tests.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrafficRankActivityTest extends ScreenTestCase {

    @Test
    public void yesterdaysAppsAreRankedByMobileThenByWifiTraffic() throws Exception {
        // The package requests and is granted INTERNET and has uid 10123. Traffic is published for
        // that uid, and the ranking names it by its label.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        browser.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.uid = 10123;
        browser.applicationInfo.nonLocalizedLabel = "浏览器";
        shadowOf(app.getPackageManager()).installPackage(browser);
        long yesterday = TrafficStatsHelper.getYesterdayStart();
        // Yesterday's bucket returns 8 MB on Wi-Fi and 6 MB on mobile. Every other start returns 1
        // GB, which shows up only if the wrong day is queried.
        publishTraffic(10123, (wifi, start) -> start == yesterday ? (wifi ? 8L : 6L) << 20 : 1L << 30);

        TrafficRankActivity rank = open(TrafficRankActivity.class, new Intent().putExtra("DateType", 2));
        Date day = new Date(yesterday);
        // The title is yesterday's weekday text, a space, then the date.
        assertEquals(DateUtils.getWeekText(day) + " " + DateUtils.formatDate(day, DateUtils.DATE_FORMAT), text(rank, R.id.headTitleTv));
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() > 0);
        // The browser and the system app row show the same amount. The last row has no visible
        // traffic.
        assertEquals("[浏览器 3.00MB, 系统应用 3.00MB, 网络助手]", rows(list).toString());

        ((RadioButton) rank.findViewById(R.id.rb2)).setChecked(true);
        // Checking rb2 reloads the list with Wi-Fi figures. The wait ends once they appear.
        await(() -> rows(list).toString().contains("4.00MB"));
        assertEquals("[浏览器 4.00MB, 系统应用 4.00MB, 网络助手]", rows(list).toString());

        // Back to mobile and at once to Wi-Fi again: the mobile query, still running, ends last.
        List<Runnable> queries = new ArrayList<>();
        // Each io task goes into the list instead of running, so the test decides the order in
        // which the two queries finish.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(queries::add));
        ((RadioButton) rank.findViewById(R.id.rb1)).setChecked(true);
        ((RadioButton) rank.findViewById(R.id.rb2)).setChecked(true);
        // Index 1 is the Wi-Fi query and runs first. Index 0, the earlier mobile query, runs after
        // it, yet the list must keep the Wi-Fi figures.
        queries.get(1).run();
        idle(100);
        queries.get(0).run();
        idle(100);
        assertEquals("[浏览器 4.00MB, 系统应用 4.00MB, 网络助手]", rows(list).toString());
    }

    @After
    public void ioBack() {
        // Without this reset, the capturing handler would stay installed for other tests in the
        // same process.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * Each row becomes its title, followed by a space and the traffic text only when trafficTv is
     * visible.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            View traffic = row.findViewById(R.id.trafficTv);
            rows.add(text(row, R.id.titleTv) + (traffic.getVisibility() == View.VISIBLE ? " " + text(row, R.id.trafficTv) : ""));
        }
        return rows;
    }
}
