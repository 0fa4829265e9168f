package com.garrilix.wifi.bean;

/**
 * Result of the update check: whether a newer version exists.
 */
public class AppUpdateEvent {
    private final boolean update;

    public AppUpdateEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
