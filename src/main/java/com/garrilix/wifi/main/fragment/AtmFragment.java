package com.garrilix.wifi.main.fragment;

/**
 * The page of the ATM withdrawal.
 */
public class AtmFragment extends PageFragment {
    public AtmFragment() {
        super("ATM提现");
    }
}
