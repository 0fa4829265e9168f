package com.garrilix.wifi.bean;

/**
 * The new-user red packet was granted; isDouble says whether the server offers to double it.
 */
public class NewUserRedPacketEvent {
    private final boolean isDouble;

    public NewUserRedPacketEvent(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public boolean isDouble() {
        return isDouble;
    }
}
