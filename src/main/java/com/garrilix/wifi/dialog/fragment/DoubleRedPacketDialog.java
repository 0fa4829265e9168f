package com.garrilix.wifi.dialog.fragment;

/**
 * Offers the new user to double the red packet: taking it posts NewUserRedPacketEvent(true).
 */
public class DoubleRedPacketDialog extends NewUserDialog {

    public DoubleRedPacketDialog() {
        isDouble = true;
    }

    public static DoubleRedPacketDialog newInstance() {
        return new DoubleRedPacketDialog();
    }
}
