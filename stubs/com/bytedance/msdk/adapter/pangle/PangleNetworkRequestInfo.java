package com.bytedance.msdk.adapter.pangle;

/**
 * Stand-in for the ByteDance mediation SDK's Pangle fallback request info (app id and splash rit
 * id). The stand-in splash fills every request itself, so it keeps nothing.
 */
public class PangleNetworkRequestInfo {

    public PangleNetworkRequestInfo(String appId, String ritId) {
    }
}
