/*
 * Shows the data-use reminder with two buttons. Only the no-remind button writes to Hawk before it
 * dismisses; the OK button just dismisses and leaves the stored flag as it was.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

/**
 * Reminds that a speed test uses data. "不再提醒" stores KEY_NET_SPEED_REMAIN, after which the
 * speed screen no longer shows it.
 */
public class SpeedRemainDialogFragment extends BaseDialogFragment {

    public static SpeedRemainDialogFragment newInstance() {
        return new SpeedRemainDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_speed_remain, container, false);
        view.findViewById(R.id.noRemindBtn).setOnClickListener(v -> {
            Hawk.put("KEY_NET_SPEED_REMAIN", true);
            dismissAllowingStateLoss();
        });
        // The dialog stays cancelable, so the back key also closes it without storing anything.
        view.findViewById(R.id.okBtn).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
