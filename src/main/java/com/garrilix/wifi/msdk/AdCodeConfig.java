package com.garrilix.wifi.msdk;

/**
 * The app's ad ids: the FoxSDK app id and key, and the ad unit ids of the ByteDance SDKs
 * (splash with its Pangle fallback, reward video, full-screen video, banner, draw-video feed).
 */
public class AdCodeConfig {
    public static String appId = "fox_app_id";
    public static String appKey = "fox_app_key";

    public static String getPangleAppId() {
        return "pangle_app_id";
    }

    public static String getSplashAdUnitId() {
        return "splash_unit_id";
    }

    public static String getPangleSplashRitId() {
        return "pangle_splash_rit_id";
    }

    public static String getRewardAdUnitId() {
        return "reward_unit_id";
    }

    public static String getFullScreenAdUnitId() {
        return "full_screen_unit_id";
    }

    public static String getBannerAdUnitId() {
        return "banner_unit_id";
    }

    public static String getAdCodeId() {
        return "draw_ad_code_id";
    }

    public static String getNativeAdCodeId() {
        return "draw_native_ad_code_id";
    }
}
