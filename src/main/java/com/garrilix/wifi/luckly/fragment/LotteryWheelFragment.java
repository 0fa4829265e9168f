package com.garrilix.wifi.luckly.fragment;

import com.garrilix.wifi.main.fragment.PageFragment;

/**
 * The page of the lucky wheel.
 */
public class LotteryWheelFragment extends PageFragment {
    public LotteryWheelFragment() {
        super("幸运大转盘");
    }
}
