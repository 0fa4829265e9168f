package com.garrilix.wifi.listener;

/**
 * Told when a game ring fills up, with the gold it pays.
 */
public interface GameRewardListener {
    void onReward(int gold);
}
