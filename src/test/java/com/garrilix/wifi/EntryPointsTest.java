/*
 * Starts three entry screens on their own: the setting guide closes on a tap on its root, the pay
 * callback screen posts the pay result on EventBus and finishes, and the battery page updates its
 * tip from BatteryChangeEvent only while its host is alive.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.liuliang.wifi.youqian.wxapi.WXPayEntryActivity;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.PayResultsEvent;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.fragment.BatteryFragment;
import com.garrilix.wifi.view.BatteryView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onPayResult only while this test object is registered on the default EventBus;
     * stays null otherwise.
     */
    private PayResultsEvent payResult;

    @Subscribe
    public void onPayResult(PayResultsEvent event) {
        payResult = event;
    }

    @Test
    public void settingGuideClosesOnATap() {
        ActivityController<SettingGuideActivity> guide = Robolectric.buildActivity(SettingGuideActivity.class).setup();
        guide.get().findViewById(R.id.root_lay).performClick();
        assertTrue(guide.get().isFinishing());
        guide.close();
    }

    @Test
    public void wechatPayResultIsPostedAndTheScreenCloses() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // MMessageActV2.send starts an activity through the application; Robolectric records that
        // intent instead of running it, and the next line picks it up so the pay screen is built
        // with the same extras.
        MMessageActV2.send(app, args);
        Intent fromWechat = shadowOf(app).getNextStartedActivity();

        // Registration spans only setup, so the result posted while the pay screen is created
        // lands in payResult; the errCode -2 set above must come back unchanged.
        EventBus.getDefault().register(this);
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup();
        EventBus.getDefault().unregister(this);
        assertEquals(-2, payResult.getErrCode());
        assertTrue(pay.get().isFinishing());
        pay.close();
    }

    @Test
    public void batteryPageRedrawsOnBatteryChangeEventsOnlyWhileShown() {
        ScreenTestCase.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BatteryFragment fragment = new BatteryFragment();
        // commitNow adds the page at once, so its view exists for the lookup below.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BatteryView view = fragment.requireView().findViewById(R.id.battery_view);

        ScreenTestCase.battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        EventBus.getDefault().post(new BatteryChangeEvent(true, 1));
        assertEquals("正在快速充电：50%", view.changeTips.getText().toString());

        // After close destroys the host, a discharging event must leave the charging tip as it
        // was, which shows the page no longer reacts once its host is gone.
        controller.close();
        ScreenTestCase.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        EventBus.getDefault().post(new BatteryChangeEvent(false, 1));
        assertEquals("正在快速充电：50%", view.changeTips.getText().toString());
    }

}
