/*
 * Holds one lazily made banner ad behind a static instance. The first getInstance builds the ad
 * with the banner unit id and starts a load whose result is only logged. Later calls return the
 * same presenter and ignore the activity they pass. destroy releases the ad and clears the
 * instance, so the next getInstance builds and loads a fresh one.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.garrilix.wifi.msdk.AdCodeConfig;
import com.garrilix.wifi.utils.LogUtils;

/**
 * Preloads the banner ad: getInstance makes the shared presenter and loads one; destroy drops it.
 */
public class BannerAdPresenter {
    private static final String TAG = "BannerAdPresenter";
    private static BannerAdPresenter instance;
    private TTBannerViewAd bannerAd;

    public static BannerAdPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new BannerAdPresenter();
            instance.bannerAd = new TTBannerViewAd(activity, AdCodeConfig.getBannerAdUnitId());
            instance.bannerAd.loadAd(new AdSlot.Builder().build(), new TTAdBannerLoadCallBack() {
                @Override
                public void onAdLoaded() {
                    LogUtils.d(TAG, "banner ad loaded");
                }

                @Override
                public void onAdFailedToLoad(AdError adError) {
                    LogUtils.d(TAG, "banner ad load fail: " + adError.code + ", " + adError.message);
                }
            });
        }
        return instance;
    }

    public void destroy() {
        bannerAd.destroy();
        // With the instance cleared, the next getInstance call makes a new presenter and starts a
        // new load.
        instance = null;
    }
}
