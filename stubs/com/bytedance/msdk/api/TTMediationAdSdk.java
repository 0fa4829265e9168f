package com.bytedance.msdk.api;

import android.content.Context;

/**
 * Stand-in for the ByteDance mediation SDK's entry point. There is no ad network to reach and the
 * stand-in ads need no setup, so starting it does nothing.
 */
public class TTMediationAdSdk {

    public static void initialize(Context context, String appId) {
    }
}
