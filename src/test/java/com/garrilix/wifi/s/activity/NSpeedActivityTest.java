/*
 * Runs the speed-test screen for a new server user on a simulated WiFi network, checking its
 * results, its banners and its task dialog. The open helper stores the new user's sid before the
 * screen opens. The tests wait with await for results that arrive asynchronously.
 */
package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.TaskDialog;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class NSpeedActivityTest extends ScreenTestCase {

    private NSpeedActivity open() throws InterruptedException {
        UserManager.getInstance(context).put("sid", newUser());
        return open(NSpeedActivity.class, null);
    }

    @Test
    public void speedTestShowsItsResultAfterTheAd() throws Exception {
        // Sets up a WiFi connection with this name, which the dashboard must show as its name with
        // the type WiFi.
        onWifi("家里的WiFi", -55);
        NSpeedActivity activity = open();
        assertEquals("家里的WiFi", activity.dashboardView.netName);
        assertEquals("WiFi", activity.dashboardView.netType);

        activity.startButton.performClick();
        // One second of looper time is enough for the delay result, which reads as digits followed
        // by ms.
        idle(1000);
        assertTrue(activity.netDelayText.getText().toString().matches("\\d+ms"));
        // Download and upload come later. Once the done layout shows, the test layout is hidden
        // and each speed reads like 1.5MB/s.
        await(() -> activity.doneLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.testLayout.getVisibility());
        assertEquals("网络测速完成", activity.tipsText.getText().toString());
        assertTrue(activity.downloadSpeedText.getText().toString().matches("[\\d.]+[KMG]?B/s"));
        assertTrue(activity.uploadSpeedText.getText().toString().matches("[\\d.]+[KMG]?B/s"));
        assertTrue(activity.bandwidthText.getText().toString().matches("相当于\\d+M宽带"));
        // 1 << 30 bytes per second is 2^30 times 8 bits divided by 2^20, which gives the 8192
        // megabits shown.
        activity.showBandwidth(1L << 30);
        assertEquals("相当于8192M宽带", activity.bandwidthText.getText().toString());
    }

    @Test
    public void serverBannersShowAndATapOpensTheirDeepLink() throws Exception {
        NSpeedActivity activity = open();
        // The bottom banner is created asynchronously, so it is checked for null before its
        // visibility is read.
        await(() -> activity.bottomBanner != null && activity.bottomBanner.getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) activity.topBanner.getChildAt(0);
        await(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // Tapping the first top-banner page opens its deep link through DispatchActivity with the
        // lottery type.
        pager.getChildAt(0).performClick();
        Intent next = started();
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("index_guideLottery", next.getStringExtra("DISPATCH_TYPE"));

        activity.dialogFragment = TaskDialog.newInstance(GoldEvent.POSITION_NET_CS, 5000);
        activity.dialogFragment.show(activity.getSupportFragmentManager(), "task");
        // A TaskContinueEvent carrying 1 leaves the task dialog open, while one carrying 5000, the
        // dialog's own value, closes it.
        EventBus.getDefault().post(new TaskContinueEvent(GoldEvent.POSITION_NET_CS, 1));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.dialogFragment.isShowing());
        EventBus.getDefault().post(new TaskContinueEvent(GoldEvent.POSITION_NET_CS, 5000));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.dialogFragment.isShowing());
    }
}
