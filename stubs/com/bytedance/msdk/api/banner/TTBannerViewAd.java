package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

/**
 * Stand-in for the ByteDance mediation SDK's banner ad. Loading succeeds at once unless the ad is
 * destroyed first.
 */
public class TTBannerViewAd {
    private boolean destroyed;

    public TTBannerViewAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdSlot adSlot, TTAdBannerLoadCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callback.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
