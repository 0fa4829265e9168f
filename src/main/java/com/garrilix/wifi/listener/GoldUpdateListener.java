package com.garrilix.wifi.listener;

/**
 * The gold a red packet gave and the packet's id (did), or why it was not given.
 */
public interface GoldUpdateListener {
    void onGoldUpdate(int gold, String did);

    void onErrorMessage(String errMsg);
}
