/*
 * Exercises the home screen reached through the splash. It covers the new-user red packets and
 * withdrawal countdown, the cash shown on the me tab, and tab switching over the pager. It also
 * checks the settings and withdraw-record links, the battery broadcast and the back-press
 * sequence. The @Before step builds every home the same way, first a config request and then the
 * splash. The tests then drive it with EventBus posts and clicks, waiting with until for anything
 * that arrives asynchronously.
 */
package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.dialog.fragment.NewUserDialog;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.utils.AppInitHelper;
import com.garrilix.wifi.view.FloatTxView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class HomeActivityTest extends ScreenTestCase {
    private HomeActivity home;

    /**
     * A new user's config, which chooses the home, then the splash, which goes there.
     * Each test has a new Application, so the receivers AppInitHelper registers once go on it again.
     */
    @Before
    public void openHome() throws Exception {
        // Without this reset the flag stays true from an earlier test, and the battery broadcast
        // below would reach no receiver on the new Application.
        ReflectionHelpers.setStaticField(AppInitHelper.class, "initialized", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Hawk.put("KEY_SHOW_GUIDE", false);
        AppConfigManager.config = new AppConfigBean();
        new AppConfigManager(null).requestConfig("");
        // The config request completes asynchronously, so the splash is opened only once the new
        // user's config is in place.
        until(() -> AppConfigManager.config.isNewConfig());
        open(HomeSplashActivity.class, null);
        idle(100);
        home = follow(HomeActivity.class);
    }

    @Test
    public void aNewUserGetsBothRedPacketsTheCountdownAndTheCashButton() throws Exception {
        // The task card fills in asynchronously, so its description is compared only after the
        // title has appeared.
        until(() -> "看视频最高赚0.1元".equals(text(home, R.id.titleTv)));
        assertEquals("0/5", text(home, R.id.desTv));
        FragmentManager dialogs = home.getSupportFragmentManager();
        until(() -> dialogs.findFragmentByTag("NewUserDialog") != null);
        // Opening the first packet shows a second NewUserDialog under the DoubleRedPacket tag and
        // reveals the countdown bar with its 0.3 amount.
        dialogs.findFragmentByTag("NewUserDialog").getView().findViewById(R.id.openBtn).performClick();
        until(() -> dialogs.findFragmentByTag("DoubleRedPacket") != null);
        assertTrue(((NewUserDialog) dialogs.findFragmentByTag("DoubleRedPacket")).isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.count_down_lay).getVisibility());
        assertEquals("后可提现0.3元", text(home, R.id.count_down_tips_2));
        dialogs.findFragmentByTag("DoubleRedPacket").getView().findViewById(R.id.openBtn).performClick();

        // A countdown event with 0 switches to the finished layout with the amount in its text,
        // while one with -1 hides the whole countdown layout.
        EventBus.getDefault().post(new HomeNewUserCountDownEvent(0, "0.3"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.count_down_done_lay).getVisibility());
        assertEquals("新人红包0.3元已可提现，快去提现吧", text(home, R.id.count_down_done_tips_1));
        EventBus.getDefault().post(new HomeNewUserCountDownEvent(-1, ""));
        assertEquals(View.GONE, home.findViewById(R.id.count_down_layout).getVisibility());

        // Switching to the me page makes the floating cash view show 0.60, which again arrives
        // asynchronously.
        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_ME_PAGE));
        FloatTxView cash = home.findViewById(R.id.float_view);
        until(() -> "0.60元".contentEquals(cash.rmbText.getText()));
    }

    @Test
    public void tabsBackAndTheBatteryBroadcastReachTheHome() throws Exception {
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The pager holds five pages: HOME_CCY_PAGE maps to index 3 and HOME_MAIN_PAGE to index 0.
        assertEquals(5, pager.getAdapter().getCount());
        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
        assertEquals(0, pager.getCurrentItem());
        // The settings click passes on the sticky HomeMeFeatures list, so the test waits for it to
        // exist; the test server supplies three rows.
        until(() -> EventBus.getDefault().getStickyEvent(HomeMeFeatures.class) != null);
        click(home, R.id.me_setting);
        assertEquals(3, ((List<?>) started().getSerializableExtra("HomeMeFeaturesList")).size());
        click(home, R.id.withdraw_record);
        assertEquals(WithDrawDataActivity.class.getName(), started().getComponent().getClassName());

        // The charging broadcast at 55 percent is delivered by idle(0) before the two battery
        // texts are read.
        battery(55, BatteryManager.BATTERY_STATUS_CHARGING);
        idle(0);
        assertEquals("55%", text(home, R.id.battery_percentage_3d_tv));
        assertEquals("正在充电", text(home, R.id.battery_change_tips_3d_tv));

        // The first back press adds the JLHomeActivity fragment instead of leaving. With the
        // remind dialog switched off, the second press shows the exit toast, and only the third
        // finishes the screen.
        home.onBackPressed();
        idle(0);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("JLHomeActivity").isAdded());
        Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", true);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // After every screen closes, no service binding may remain.
        closeScreens();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
