package com.garrilix.wifi.bean;

/**
 * Posted when the full-screen video ad closes; the test screens then show their result.
 */
public class CloseFullScreenVideoEvent {
}
