package com.garrilix.wifi.v.sample;

import android.os.Bundle;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.main.fragment.HomeFlowFragment;

/**
 * The traffic overview, the default screen after the splash: it shows HomeFlowFragment.
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new HomeFlowFragment(), android.R.id.content);
    }
}
