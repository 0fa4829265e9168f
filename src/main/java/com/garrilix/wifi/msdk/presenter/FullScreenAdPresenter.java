package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.msdk.AdCodeConfig;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the full-screen video ad that the speed and network screens ask for when a test ends.
 * getInstance (also called get) makes the shared presenter and preloads an ad; loadAd (also load)
 * shows it, loading first if none is ready. When the ad closes it posts CloseFullScreenVideoEvent,
 * on which those screens show their results.
 */
public class FullScreenAdPresenter {
    private static final String TAG = "FullScreenAdPresenter";
    private static FullScreenAdPresenter instance;
    /** The ad being loaded or ready; null once shown or failed. */
    private TTFullVideoAd fullVideoAd;
    private boolean loaded;
    /** The activity waiting for the ad being loaded. */
    private Activity pending;

    public static FullScreenAdPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new FullScreenAdPresenter();
            instance.fetch(activity);
        }
        return instance;
    }

    public void loadAd(Activity activity) {
        if (loaded) {
            show(activity);
            return;
        }
        pending = activity;
        if (fullVideoAd == null) {
            fetch(activity);
        }
    }

    public void destroy() {
        instance = null;
        pending = null;
    }

    private void fetch(Activity activity) {
        TTFullVideoAd ad = new TTFullVideoAd(activity, AdCodeConfig.getFullScreenAdUnitId());
        fullVideoAd = ad;
        ad.loadFullAd(new AdSlot.Builder().build(), new TTFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                loaded = true;
                if (pending != null) {
                    show(pending);
                }
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                LogUtils.d(TAG, "full screen ad load fail: " + adError.code + ", " + adError.message);
                fullVideoAd = null;
            }
        });
    }

    private void show(Activity activity) {
        TTFullVideoAd ad = fullVideoAd;
        fullVideoAd = null;
        loaded = false;
        pending = null;
        ad.showFullAd(activity, () -> EventBus.getDefault().post(new CloseFullScreenVideoEvent()));
    }
}
