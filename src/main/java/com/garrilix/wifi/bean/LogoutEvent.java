package com.garrilix.wifi.bean;

/**
 * Posted when the account was logged out or deleted.
 */
public class LogoutEvent {
    private final boolean logout;

    public LogoutEvent(boolean logout) {
        this.logout = logout;
    }
}
