package com.garrilix.wifi.listener;

/**
 * Handed to the battery cards, which keep no reference to it.
 */
public interface RechargeFinishListener {
}
