package com.garrilix.wifi.bean;

/**
 * The charging gold tally that the polling service posts every tick.
 */
public class PowerGoldEvent {
    private final double powerRewardGold;
    private final double addGold;
    private final double powerMaxGold;
    private final boolean finished;

    public PowerGoldEvent(double powerRewardGold, double addGold, double powerMaxGold, boolean finished) {
        this.powerRewardGold = powerRewardGold;
        this.addGold = addGold;
        this.powerMaxGold = powerMaxGold;
        this.finished = finished;
    }
}
