/*
 * An immutable value: the constructor stores its five arguments as given, without checks, and each
 * getter returns its field unchanged.
 */
package com.garrilix.wifi.bean;

/**
 * The traffic gold tally that the polling service posts every tick.
 */
public class FlowNetEvent {
    private final double flowRewardGoldCount;
    /**
     * The count is a whole long, while the gold values are doubles and may carry fractions.
     */
    private final long flowNetCount;
    private final double addGold;
    private final double flow_max_gold;
    private final boolean finished;

    public FlowNetEvent(double flowRewardGoldCount, long flowNetCount, double addGold, double flow_max_gold, boolean finished) {
        this.flowRewardGoldCount = flowRewardGoldCount;
        this.flowNetCount = flowNetCount;
        this.addGold = addGold;
        this.flow_max_gold = flow_max_gold;
        this.finished = finished;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }
}
