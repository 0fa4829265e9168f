package com.garrilix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class RewardTipsTest {

    @Test
    public void theRewardVideoScreenGetsTheAppsTipOverTheAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoPresenter.getInstance(activity).showVideo(13000, activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();

        TTRewardVideoActivity video = Robolectric.buildActivity(TTRewardVideoActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout content = video.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        assertEquals("观看完整视频可领取金币奖励 ", ((TextView) content.getChildAt(1)).getText().toString());
        RewardVideoPresenter.getInstance(activity).release();
    }
}
