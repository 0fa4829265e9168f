/*
 * Shows the battery card and redraws it from each BatteryChangeEvent on EventBus. The subscription
 * runs from onStart to onStop, so events reach the card only while the page is visible, and
 * batteryView is already set by onCreateView before any event can arrive.
 */
package com.garrilix.wifi.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.view.BatteryView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The charging page: the battery card, redrawn on each battery broadcast while the page is shown.
 */
public class BatteryFragment extends Fragment {

    private BatteryView batteryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        batteryView = view.findViewById(R.id.battery_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        // The event's status goes to the card as it is, and the page keeps no copy. A broadcast
        // missed while the page was stopped is therefore not shown until the next one.
        batteryView.updateBatteryUI(event.getStatus());
    }
}
