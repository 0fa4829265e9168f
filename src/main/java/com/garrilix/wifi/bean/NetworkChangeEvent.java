package com.garrilix.wifi.bean;

/**
 * Posted when the phone's network connection changed.
 */
public class NetworkChangeEvent {
}
