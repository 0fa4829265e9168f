package com.garrilix.wifi.bean;

/**
 * Posted when the splash ad is done; the splash screen then moves on.
 */
public class CloseHomeSplashEvent {
}
