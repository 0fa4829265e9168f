/*
 * Robolectric tests of views that depend on the application or a hosting screen: the reward
 * banner, the game ring, the floating cash button and the video task card. Each view is driven
 * through setters or Gson-parsed JSON, then checked through its texts, toasts and pixels drawn by
 * Shots. The class registers with EventBus only around the gestures that may post a
 * HomeViewPageEvent.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.view.binder.VideoTaskView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The views that reach AppApplication or a screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostedViewsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own host Activity, closed
     * in closeScreen.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = screen.get();
    /**
     * An empty attribute set shared by the views built with default styling.
     */
    private final AttributeSet noAttrs = Robolectric.buildAttributeSet().build();
    /**
     * The last page event received. It stays null until a click posts one.
     */
    private HomeViewPageEvent pageEvent;

    @After
    public void closeScreen() {
        screen.close();
    }

    @Subscribe
    public void onPage(HomeViewPageEvent event) {
        pageEvent = event;
    }

    @Test
    public void bannerShowsTheRewardUntilItIsCollected() {
        // The attributes make the reward button background green and start the banner selected.
        BannerAdView view = new BannerAdView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bannerBtnBg, "#00FF00")
                .addAttribute(R.attr.bannerSelected, "true")
                .build());
        assertTrue(view.adLay.isSelected());
        Shots.assertColor(Color.GREEN, Shots.draw(view.rewardLay, 80, 30).getPixel(2, 2));

        Gson gson = new Gson();
        // Gson accepts these unquoted keys. A rewardGold of 20 not yet collected shows +20
        // together with the icon.
        view.setBannerAdInfo(gson.fromJson("{title:'天天领金币',content:'每天来领',rewardGold:'20',btnContent:'去看看'}", BannerAdInfo.class));
        assertEquals("天天领金币", view.title.getText().toString());
        assertEquals("+20", view.rewardText.getText().toString());
        assertEquals(View.VISIBLE, view.rewardIcon.getVisibility());

        // With hasGot true, the button text replaces the reward and the icon is hidden.
        view.setBannerAdInfo(gson.fromJson("{title:'天天领金币',rewardGold:'20',hasGot:true,btnContent:'去看看'}", BannerAdInfo.class));
        assertEquals("去看看", view.rewardText.getText().toString());
        assertEquals(View.GONE, view.rewardIcon.getVisibility());
    }

    @Test
    public void gameRingAnimatesToItsProgressAndPaysWhenFull() {
        // The ring starts at the top with a blue inside, a red outer ring 40 px in radius and a 10
        // px progress width.
        CustomCircleProgressBar view = new CustomCircleProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circle_direction, "top")
                .addAttribute(R.attr.inside_color, "#0000FF")
                .addAttribute(R.attr.outside_color, "#FF0000")
                .addAttribute(R.attr.outside_radius, "40px")
                .addAttribute(R.attr.progress_width, "10px")
                .build());
        // Before any progress the centre is blue. The point (80,20) is transparent; it lies about
        // 42 px from the centre and 45 degrees clockwise from the top.
        Bitmap empty = Shots.draw(view, 100, 100);
        Shots.assertColor(Color.BLUE, empty.getPixel(50, 50));
        assertEquals(0, Color.alpha(empty.getPixel(80, 20)));

        int[] reward = {0};
        view.setGameRewardListener(gold -> reward[0] = gold);
        // That point is one eighth of a turn from the top, so a 25% arc covers it once 11 s of
        // looper time has finished the animation. No reward is paid.
        view.setProgress(25);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Shots.assertColor(Color.RED, Shots.draw(view, 100, 100).getPixel(80, 20));
        assertEquals(0, reward[0]);

        // After 80 is set and the animation runs, the listener receives 100.
        view.setProgress(80);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(100, reward[0]);
    }

    @Test
    public void floatTxButtonShowsTheCashAndOpensTheVideoTab() throws InterruptedException {
        FloatTxView view = new FloatTxView(activity, noAttrs);
        ShadowLooper.idleMainLooper();
        assertTrue(view.mRootLay.isAttachedToWindow());
        view.setRmb("1.5");
        assertEquals("1.5元", view.rmbText.getText().toString());

        // Before the animation plays, the point (36,20) is transparent.
        assertEquals(0, Color.alpha(Shots.draw(view.mRootLay, 72, 72).getPixel(36, 20)));
        view.playAnimation();
        // The animation's composition arrives asynchronously. The loop sleeps and drains the
        // looper up to 500 times, about 5 s, until it is set.
        for (int i = 0; i < 500 && view.animationView.getComposition() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Shots.assertColor(Color.parseColor("#FFC107"), Shots.draw(view.mRootLay, 72, 72).getPixel(36, 20));
        view.hideAnimation();
        assertEquals(View.GONE, view.rmbText.getVisibility());
        assertEquals(View.GONE, view.animationView.getVisibility());

        // The static isLtvTab flag is set only for the gestures and reset to false afterwards, so
        // it does not reach other tests.
        HomeActivity.isLtvTab = true;
        EventBus.getDefault().register(this);
        // A drag posts no page event. The click afterwards posts HOME_TTTKJ_PAGE.
        Shots.drag(view.mRootLay);
        ShadowLooper.idleMainLooper();
        assertNull(pageEvent);
        view.mRootLay.performClick();
        EventBus.getDefault().unregister(this);
        HomeActivity.isLtvTab = false;
        assertEquals(HomeViewPageEvent.HOME_TTTKJ_PAGE, pageEvent.getPosition());

        // After auto scroll starts and a short real sleep, onDestroy must leave mRootLay null.
        view.startAutoScroll(0);
        Thread.sleep(200);
        view.onDestroy();
        ShadowLooper.idleMainLooper();
        assertNull(view.mRootLay);
    }

    @Test
    public void videoTaskCardShowsItsProgressAndCooldown() {
        VideoTaskView view = new VideoTaskView(activity, noAttrs);
        Gson gson = new Gson();
        // Status 2 puts the 0.3 money in the title and shows 3 of 5 on the text and the bar, with
        // a grey button. A click toasts the withdraw text.
        view.setVideoTaskInfo(gson.fromJson("{data:{money:'0.3',btn_name:'去观看',video_total:5,video_num:3,status:2}}", VideoTaskInfo.class));
        assertTrue(view.titleView.getText().toString().contains("0.3元"));
        assertEquals("3/5", view.descView.getText().toString());
        assertEquals(3, view.progressBar.getProgress());
        assertEquals("去观看", view.actionButton.getText().toString());
        Shots.assertColor(Color.parseColor("#CCCCCC"), Shots.draw(view.actionButton, 72, 30).getPixel(20, 4));
        view.adLayout.performClick();
        assertEquals("去提现", ShadowToast.getTextOfLatestToast());

        // Status 1 with remain_time 90 shows a 01:30 countdown on an orange button. A click toasts
        // that the video is cooling down.
        view.setVideoTaskInfo(gson.fromJson("{data:{title:'看视频',video_total:5,video_num:4,remain_time:90,status:1}}", VideoTaskInfo.class));
        assertEquals("看视频", view.titleView.getText().toString());
        assertEquals("01:30", view.actionButton.getText().toString());
        Shots.assertColor(Color.parseColor("#FF6A00"), Shots.draw(view.actionButton, 72, 30).getPixel(20, 4));
        view.adLayout.performClick();
        assertEquals("视频冷却中，请稍后再来", ShadowToast.getTextOfLatestToast());
    }
}
