package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.msdk.AdCodeConfig;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's reward video. getInstance, preload and attach all give the one shared presenter,
 * made on first use with an ad preloaded. showVideo plays the video for the task set by
 * setVideoParams, loading first if no ad is ready. When the reward is verified it posts the task's
 * GoldEvent (type "ad", the task's position and id) for the reward, and tells the callback if one
 * is set.
 */
public class RewardVideoPresenter {
    private static final String TAG = "RewardVideoPresenter";
    private static RewardVideoPresenter instance;
    /** The ad being loaded or ready; null once shown or failed. */
    private TTRewardAd rewardAd;
    private boolean loaded;
    /** The activity waiting for the ad being loaded. */
    private Activity pending;
    private int position;
    private String taskId;
    private String action;
    private Callback callback;

    /** Hears the verified reward of a video shown while it is set. */
    public interface Callback {
        void onRewardVerify();
    }

    public static RewardVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new RewardVideoPresenter();
            instance.fetch(activity);
        }
        return instance;
    }

    public static void preload(Activity activity) {
        getInstance(activity);
    }

    public void setVideoParams(int position, String taskId, String action) {
        this.position = position;
        this.taskId = taskId;
        this.action = action;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The first argument is the caller's video type code; the ad is the same for every type. */
    public void showVideo(int type, Activity activity) {
        if (loaded) {
            show(activity);
            return;
        }
        pending = activity;
        if (rewardAd == null) {
            fetch(activity);
        }
    }

    public void release() {
        instance = null;
        pending = null;
    }

    private void fetch(Activity activity) {
        TTRewardAd ad = new TTRewardAd(activity, AdCodeConfig.getRewardAdUnitId());
        rewardAd = ad;
        ad.loadRewardAd(new AdSlot.Builder().build(), new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                loaded = true;
                if (pending != null) {
                    show(pending);
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                LogUtils.d(TAG, "reward video load fail: " + adError.code + ", " + adError.message);
                rewardAd = null;
            }
        });
    }

    private void show(Activity activity) {
        TTRewardAd ad = rewardAd;
        rewardAd = null;
        loaded = false;
        pending = null;
        ad.showRewardAd(activity, new TTRewardedAdListener() {
            @Override
            public void onRewardVerify() {
                LogUtils.d(TAG, "reward verified, position = " + position);
                EventBus.getDefault().post(new GoldEvent(true, "ad", position, taskId, action));
                if (callback != null) {
                    callback.onRewardVerify();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtils.d(TAG, "reward video closed");
            }
        });
    }
}
