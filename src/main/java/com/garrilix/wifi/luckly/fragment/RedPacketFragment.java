package com.garrilix.wifi.luckly.fragment;

import com.garrilix.wifi.main.fragment.PageFragment;

/**
 * The page of the lucky red packet.
 */
public class RedPacketFragment extends PageFragment {
    public RedPacketFragment() {
        super("幸运红包");
    }
}
