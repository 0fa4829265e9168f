package com.garrilix.wifi.bean;

/**
 * Battery broadcast for the charging screen: status 1 power connected, 2 battery changed, 3 power disconnected.
 */
public class BatteryChangeEvent {
    private final boolean changed;
    private final int status;

    public BatteryChangeEvent(boolean changed, int status) {
        this.changed = changed;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
