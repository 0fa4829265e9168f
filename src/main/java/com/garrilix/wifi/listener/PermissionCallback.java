package com.garrilix.wifi.listener;

/**
 * Told when the user has agreed, so the screen may go on to ask for permissions.
 */
public interface PermissionCallback {
    void onGranted();
}
