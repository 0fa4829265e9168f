package com.garrilix.wifi.bean;

/**
 * Posted when the floating preview button is tapped.
 */
public class FloatWindowEvent {
}
