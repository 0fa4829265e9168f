package com.bytedance.msdk.api.fullVideo;

/**
 * Stand-in for the ByteDance mediation SDK's full-screen video play listener.
 */
public interface TTFullVideoAdListener {
    void onFullVideoAdClosed();
}
