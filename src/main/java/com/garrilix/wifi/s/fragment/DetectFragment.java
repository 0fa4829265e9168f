package com.garrilix.wifi.s.fragment;

import com.garrilix.wifi.main.fragment.PageFragment;

/**
 * The page of the network security check.
 */
public class DetectFragment extends PageFragment {
    public DetectFragment() {
        super("网络安全");
    }
}
