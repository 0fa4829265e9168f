/*
 * Turns battery and charger broadcasts into BatteryChangeEvent posts on the default EventBus, so
 * subscribers react without registering for these broadcasts themselves.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class BatteryChangingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            LogUtils.d("BatteryChangeView", "onBatteryChangeEvent action = " + action);
            // Each handled action maps to a code: battery changed 2, power connected 1, power
            // disconnected 3. Other non-empty actions are logged but post nothing.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true,2));
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true,1));

            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true,3));
            }
        }
    }
}
