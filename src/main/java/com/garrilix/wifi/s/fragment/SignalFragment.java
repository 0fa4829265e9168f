package com.garrilix.wifi.s.fragment;

import com.garrilix.wifi.main.fragment.PageFragment;

/**
 * The page of the Wi-Fi signal.
 */
public class SignalFragment extends PageFragment {
    public SignalFragment() {
        super("信号强度");
    }
}
