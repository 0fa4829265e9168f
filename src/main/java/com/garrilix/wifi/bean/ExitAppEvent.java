package com.garrilix.wifi.bean;

/**
 * Asks the home screen to close the app (true) or stay.
 */
public class ExitAppEvent {
    private final boolean exit;

    public ExitAppEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
