package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.listener.TrafficPermissionListener;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.v.sample.view.MarketMainView;

/**
 * The traffic overview, the default screen after the splash. MarketMainView is its body; a tapped
 * traffic day opens the per-app ranking once the user has given the app usage access.
 */
public class MainActivity extends BaseFragmentActivity implements TrafficPermissionListener {
    private static final int REQUEST_USAGE_ACCESS = 100;

    public MarketMainView marketMainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketMainView = new MarketMainView(this, this);
        marketMainView.onCreate(savedInstanceState);
        setContentView(marketMainView.getRootView());
    }

    @Override
    public void onResume() {
        super.onResume();
        marketMainView.onResume();
    }

    @Override
    public void requestPermission() {
        if (AppUtils.needsTimeTracking(this)) {
            marketMainView.startTrafficRank(true);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USAGE_ACCESS) {
            marketMainView.startTrafficRank(AppUtils.needsTimeTracking(this));
        }
    }
}
