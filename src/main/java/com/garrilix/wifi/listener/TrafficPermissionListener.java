package com.garrilix.wifi.listener;

/**
 * The host of the traffic overview asks here for usage access before the per-app ranking opens.
 */
public interface TrafficPermissionListener {
    void requestPermission();
}
