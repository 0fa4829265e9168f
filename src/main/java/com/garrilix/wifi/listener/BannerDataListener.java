package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.BannerBean;

import java.util.List;

/**
 * A screen that shows banners. The error (code -1 when no answer came) and custom-action calls are
 * optional for a screen.
 */
public interface BannerDataListener {
    void onBannersLoaded(List<BannerBean> banners);

    default void onBannerAdError(int errCode, String errMsg) {
    }

    default void onCustomAction(int actionType, String payload) {
    }
}
