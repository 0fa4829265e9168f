package com.garrilix.wifi.bean;

/**
 * Positions of the home reward-video tasks, in the GoldEvent numbering.
 */
public class HomeRewardVideoTaskEvent {
    public static int POSITION_FLOW_REWARD_TASK = 1028;
}
