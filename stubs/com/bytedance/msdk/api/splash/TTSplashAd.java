package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.sdk.openadsdk.AdPlaceholder;

/**
 * Stand-in for the ByteDance mediation SDK's splash ad. Loading succeeds at once; showing puts the
 * plain placeholder into the container, reports the show and then the dismiss, as when a splash
 * runs to its end. No ad network fills it, so it has no network id, platform or price.
 */
public class TTSplashAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo info, TTSplashAdLoadCallback callback, int timeoutMillis) {
        main.post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        container.addView(AdPlaceholder.create(container.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            listener.onAdShow();
            listener.onAdDismiss();
        });
    }

    public String getAdNetworkRitId() {
        return null;
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getPreEcpm() {
        return "0";
    }
}
