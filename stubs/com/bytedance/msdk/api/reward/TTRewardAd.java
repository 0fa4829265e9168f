package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;

/**
 * Stand-in for the ByteDance mediation SDK's reward video ad. Loading succeeds at once; showing
 * opens the SDK's reward activity, which verifies the reward and closes as when the user watched
 * to the end.
 */
public class TTRewardAd {

    public TTRewardAd(Activity activity, String adUnitId) {
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onRewardVideoAdLoad);
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        TTRewardVideoActivity.play(activity, listener);
    }
}
