package com.garrilix.wifi.luckly.fragment;

import com.garrilix.wifi.main.fragment.PageFragment;

/**
 * The page of the idiom guess, also the home CCY tab.
 */
public class IdiomGuessFragment extends PageFragment {
    public IdiomGuessFragment() {
        super("猜成语");
    }
}
