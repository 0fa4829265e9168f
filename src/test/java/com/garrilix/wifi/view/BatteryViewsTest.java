/*
 * Robolectric tests of the two battery reward cards, with native graphics so pixels can be
 * checked. Each test hosts the view on a plain Activity that is closed afterwards. The battery is
 * set to 50% and discharging before each test, and the cards read it for their percent and time
 * texts. Shots draws a view into a bitmap for the color asserts.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryViewsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a freshly set-up Activity.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = screen.get();

    @After
    public void closeScreen() {
        screen.close();
    }

    @Before
    public void setUp() {
        // This starting battery state is what the 50% texts below depend on. The first test
        // changes it to charging partway through.
        ScreenTestCase.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }


    @Test
    public void chargingCardShowsThePoolAndTheChargeState() {
        // The saved pool of 30 is shown as soon as the view is built.
        Hawk.put("KEY_POWER_REWARD_GOLD", 30.0);
        BatteryView view = new BatteryView(activity, Robolectric.buildAttributeSet().build());
        assertEquals("30", view.addGoldView.getText());
        // The maximum pool is 100, and 0.1 gold is the per-second reward.
        view.setMaxRewardGold(100);
        view.setRewardSecondGold(0.1);

        // While discharging, the card shows the level and the remaining use time, asks for the
        // charger, and shows 65 as the gold. The power view is expected at progress 3.
        view.updateRechargeState(65, 35);
        assertEquals("当前手机电量：50%", view.changeTips.getText().toString());
        assertEquals("可用10小时10分钟", view.changeTimeTips.getText().toString());
        assertEquals("插入充电线赚金币", view.rechargeStatusTv.getText().toString());
        assertEquals("65", view.addGoldView.getText());
        assertEquals(3, view.powerView.progress);

        // When charging, the tip changes to fast charge with the time left to full, and the power
        // view animates.
        ScreenTestCase.battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        view.updateRechargeState(70, 5);
        assertEquals("正在快速充电：50%", view.changeTips.getText().toString());
        assertEquals("充满电还需1小时15分钟", view.changeTimeTips.getText().toString());
        assertTrue(view.powerView.running);

        // A pool of 100 equals the maximum set above. The card therefore offers the claim, stops
        // the animation and fills the bar to 5.
        view.updateRechargeState(100, 30);
        assertEquals("电量金币池已满", view.changeTimeTips.getText().toString());
        assertEquals("点击电池领取金币", view.rechargeStatusTv.getText().toString());
        assertFalse(view.powerView.running);
        assertEquals(5, view.powerView.progress);
        Shots.assertColor(Color.parseColor("#1E88E5"), Shots.draw(view, 400, 400).getPixel(4, 4));
    }

    @Test
    public void card3dOffersTheSavedGoldAndReportsTheClaim() {
        // With no reward set, the 3D card asks for the charger, shows 50% and 10 hours, and its
        // button is grey.
        BatteryView3D view = new BatteryView3D(activity, Robolectric.buildAttributeSet().build());
        assertEquals("插上充电线赚钱", view.chargeText.getText().toString());
        assertEquals(View.VISIBLE, view.noChangingTips.getVisibility());
        assertEquals("50%", view.percentageText.getText().toString());
        assertEquals("10", view.hourNum.getText().toString());
        Shots.assertColor(Color.parseColor("#9E9E9E"), Shots.draw(view.chargeLayout, 160, 36).getPixel(8, 18));

        FlowExchangeBean[] claim = new FlowExchangeBean[1];
        view.setListener(bean -> claim[0] = bean);
        // After setting 12.5 gold and updating, one second of looper time lets the ticker reach
        // +12.5 and the button turn amber.
        view.setAddGold(12.5);
        view.updateBatteryUI(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("+12.5", view.addGoldTicker.getText());
        assertEquals("点击领取奖励", view.chargeText.getText().toString());
        assertEquals(View.VISIBLE, view.addGoldLayout.getVisibility());
        Shots.assertColor(Color.parseColor("#FFD54F"), Shots.draw(view.chargeLayout, 160, 36).getPixel(8, 18));

        // A click on the button reports a FlowExchangeBean of type 1 to the listener.
        view.chargeLayout.performClick();
        assertEquals(1, claim[0].getType());
    }
}
