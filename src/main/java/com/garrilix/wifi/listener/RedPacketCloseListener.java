package com.garrilix.wifi.listener;

/**
 * Told when a red packet dialog closes: status 1 after the packet was taken, 0 when closed without.
 */
public interface RedPacketCloseListener {
    void onClose(int status, String packetId);
}
