package com.garrilix.wifi.main.fragment;

/**
 * The page of the daily withdrawal.
 */
public class DayAtmFragment extends PageFragment {
    public DayAtmFragment() {
        super("每日提现");
    }
}
