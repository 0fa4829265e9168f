package com.garrilix.wifi.msdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPresentersTest {
    private final List<Object> events = new ArrayList<>();
    private Activity activity;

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void rewardVideoPlaysInTheSdkRewardScreenAndItsRewardAsksForTheTaskGold() {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setVideoParams(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, "rand1", "");
        presenter.setCallback(null);
        presenter.showVideo(13000, activity);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(events.isEmpty());
        Robolectric.buildActivity(TTRewardVideoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        GoldEvent reward = (GoldEvent) events.get(0);
        assertTrue(reward.isShow());
        assertEquals(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, reward.getPosition());
        assertEquals("rand1", reward.getTaskId());
        presenter.release();
    }

    @Test
    public void fullScreenAdPostsItsCloseWhenItHasPlayed() {
        FullScreenAdPresenter.get(activity).load(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof CloseFullScreenVideoEvent);
        FullScreenAdPresenter.getInstance(activity).destroy();
    }
}
