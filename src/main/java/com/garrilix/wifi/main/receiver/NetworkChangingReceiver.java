/*
 * Relays connectivity-change broadcasts as a NetworkChangeEvent on the default EventBus, posted
 * half a second after the broadcast arrives rather than immediately.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            LogUtils.d("NetworkChangingReceiver", "NetworkChangingReceiver action = " + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The post runs 500 ms after the broadcast, not during it. Each connectivity
                // broadcast schedules its own post, so a burst of changes yields one event apiece.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NetworkChangeEvent());
                    }
                }, 500L);
            }

        }
    }


}
