package com.qq.e.comm.managers.status;

/**
 * Stand-in for the Tencent ad SDK (GDT) status: the integrated SDK is this stand-in.
 */
public class SDKStatus {

    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
