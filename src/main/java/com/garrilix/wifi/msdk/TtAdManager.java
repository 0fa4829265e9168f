package com.garrilix.wifi.msdk;

import android.app.Application;

import com.bytedance.msdk.api.TTMediationAdSdk;

/**
 * Starts the ByteDance mediation SDK that serves the splash, reward, full-screen and banner ads.
 */
public class TtAdManager {

    public static void init(Application application) {
        TTMediationAdSdk.initialize(application, AdCodeConfig.getPangleAppId());
    }
}
