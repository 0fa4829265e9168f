package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the ByteDance mediation SDK's banner load callback.
 */
public interface TTAdBannerLoadCallBack {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);
}
