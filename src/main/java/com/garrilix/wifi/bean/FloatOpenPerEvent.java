package com.garrilix.wifi.bean;

/**
 * Whether the floating-window preview button is to be shown.
 */
public class FloatOpenPerEvent {
    private final boolean show;

    public FloatOpenPerEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
