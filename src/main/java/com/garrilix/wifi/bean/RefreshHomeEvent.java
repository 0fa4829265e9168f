package com.garrilix.wifi.bean;

/**
 * Asks a home page to reload its data, by its position.
 */
public class RefreshHomeEvent {
    public static int POSITION_HOME_MAIN = 0;

    private final boolean refresh;
    private final int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }
}
