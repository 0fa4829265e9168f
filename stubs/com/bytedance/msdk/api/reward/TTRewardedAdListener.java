package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the ByteDance mediation SDK's reward video play listener.
 */
public interface TTRewardedAdListener {
    void onRewardVerify();

    void onRewardedAdClosed();
}
