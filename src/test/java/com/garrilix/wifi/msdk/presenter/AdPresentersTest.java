/*
 * Tests the reward-video and full-screen ad presenters, both obtained from getInstance, against
 * one host activity. GoldEvent and CloseFullScreenVideoEvent posts are collected in arrival order
 * through an EventBus subscription. tearDown releases the presenters and then closes every
 * activity controller opened, including the SDK's reward screen.
 */
package com.garrilix.wifi.msdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPresentersTest {
    /**
     * GoldEvent and CloseFullScreenVideoEvent posts in the order they arrived, so tests can check
     * both count and type.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Every controller a test builds is added here so that tearDown can close it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Activity activity;
    private RewardVideoPresenter rewardVideo;
    private FullScreenAdPresenter fullScreen;

    @Subscribe
    public void onGold(GoldEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onFullScreenClosed(CloseFullScreenVideoEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        screens.add(host);
        activity = host.get();
        rewardVideo = RewardVideoPresenter.getInstance(activity);
        fullScreen = FullScreenAdPresenter.getInstance(activity);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        rewardVideo.release();
        fullScreen.destroy();
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
    }

    @Test
    public void rewardVideoPlaysInTheSdkRewardScreenWithTheAppsTipAndItsRewardAsksForTheTaskGold() {
        // The position and task id set here are what the reward's GoldEvent must carry back.
        rewardVideo.setVideoParams(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, "rand1", "");
        rewardVideo.showVideo(13000, activity);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        // Starting the reward screen posts nothing yet; the reward arrives only after that screen
        // has run.
        assertTrue(events.isEmpty());
        // The started intent is opened as a real SDK activity so that its content and reward
        // callback actually run.
        ActivityController<TTRewardVideoActivity> video = Robolectric.buildActivity(TTRewardVideoActivity.class, started).setup();
        screens.add(video);
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout content = video.get().findViewById(android.R.id.content);
        // The tip is a TextView added as the second child of the content frame, alongside the
        // video.
        assertEquals(2, content.getChildCount());
        assertEquals("观看完整视频可领取金币奖励 ", ((TextView) content.getChildAt(1)).getText().toString());
        // Exactly one GoldEvent, with isShow true, carrying the position and task id passed to
        // setVideoParams.
        assertEquals(1, events.size());
        GoldEvent reward = (GoldEvent) events.get(0);
        assertTrue(reward.isShow());
        assertEquals(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, reward.getPosition());
        assertEquals("rand1", reward.getTaskId());
    }

    @Test
    public void fullScreenAdPostsItsCloseWhenItHasPlayed() {
        fullScreen.loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Loading the full-screen ad plays it through and posts a single close event and no
        // GoldEvent.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof CloseFullScreenVideoEvent);
    }
}
