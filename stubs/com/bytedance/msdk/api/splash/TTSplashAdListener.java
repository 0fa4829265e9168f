package com.bytedance.msdk.api.splash;

/**
 * Stand-in for the ByteDance mediation SDK's splash ad listener.
 */
public interface TTSplashAdListener {
    void onAdClicked();

    void onAdDismiss();

    void onAdShow();

    void onAdSkip();
}
