package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.dialog.fragment.NewUserDialog;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.view.FloatTxView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ScreenTestCase {
    private HomeActivity home;

    /** A new user's config, then the splash, which goes to the home when KEY_TO_MAIN_ACTIVITY is not 1. */
    @Before
    public void openHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Hawk.put("KEY_SHOW_GUIDE", false);
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 2);
        AppConfigManager.config = new AppConfigBean();
        new AppConfigManager(null).requestConfig("");
        until(() -> AppConfigManager.config.isNewConfig());
        open(HomeSplashActivity.class, null);
        idle(100);
        home = follow(HomeActivity.class);
    }

    @Test
    public void aNewUserGetsBothRedPacketsTheCountdownAndTheCashButton() throws Exception {
        FragmentManager dialogs = home.getSupportFragmentManager();
        until(() -> dialogs.findFragmentByTag("NewUserDialog") != null);
        dialogs.findFragmentByTag("NewUserDialog").getView().findViewById(R.id.openBtn).performClick();
        until(() -> dialogs.findFragmentByTag("DoubleRedPacket") != null);
        assertTrue(((NewUserDialog) dialogs.findFragmentByTag("DoubleRedPacket")).isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.count_down_lay).getVisibility());
        assertEquals("后可提现0.3元", text(home, R.id.count_down_tips_2));
        dialogs.findFragmentByTag("DoubleRedPacket").getView().findViewById(R.id.openBtn).performClick();

        EventBus.getDefault().post(new HomeNewUserCountDownEvent(0, "0.3"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.count_down_done_lay).getVisibility());
        assertEquals("新人红包0.3元已可提现，快去提现吧", text(home, R.id.count_down_done_tips_1));
        EventBus.getDefault().post(new HomeNewUserCountDownEvent(-1, ""));
        assertEquals(View.GONE, home.findViewById(R.id.count_down_layout).getVisibility());

        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_ME_PAGE));
        FloatTxView cash = home.findViewById(R.id.float_view);
        until(() -> "0.60元".contentEquals(cash.rmbText.getText()));
    }

    @Test
    public void tabsBackTheFlowNotificationAndTheBroadcastsReachTheHome() throws Exception {
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
        assertEquals(0, pager.getCurrentItem());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 55)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(0);
        assertEquals("55%", text(home, R.id.battery_percentage_3d_tv));
        assertEquals("正在充电", text(home, R.id.battery_change_tips_3d_tv));

        EventBus.getDefault().post(new FlowNetEvent(12, 1 << 20, 0, 100, false));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("流量金币 12/100", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        home.onBackPressed();
        idle(0);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("JLHomeActivity").isAdded());
        Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", true);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
