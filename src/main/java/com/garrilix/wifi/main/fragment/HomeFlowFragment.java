/*
 * Hosts MarketMainView and passes the lifecycle on to it: onCreate gets the saved state, and
 * onResume goes through refresh, which also runs on each NetworkChangeEvent. This fragment is the
 * view's TrafficPermissionListener. requestPermission either starts the ranking at once or sends
 * the user to the usage access settings, and onActivityResult then starts it with the permission
 * as it stands.
 */
package com.garrilix.wifi.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.listener.TrafficPermissionListener;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.v.sample.view.MarketMainView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The traffic overview (MarketMainView), MainActivity's page and the home LL tab: refreshed on
 * resume, when the tab is selected and when the network changes; a tapped traffic day opens the
 * per-app ranking once the user has given the app usage access.
 */
public class HomeFlowFragment extends Fragment implements TrafficPermissionListener {
    /**
     * Request code that lets onActivityResult pick out the return from the usage access settings.
     */
    private static final int REQUEST_USAGE_ACCESS = 100;

    private MarketMainView marketMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        marketMainView = new MarketMainView(requireActivity(), this);
        marketMainView.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so network changes keep refreshing
        // the view for as long as it exists, even while the page is stopped.
        EventBus.getDefault().register(this);
        return marketMainView.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // refresh is public and may run before onCreateView has built the view; this check makes
        // that call do nothing.
        if (marketMainView != null) {
            marketMainView.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        refresh();
    }

    @Override
    public void requestPermission() {
        if (AppUtils.hasUsageStatsPermission(requireContext())) {
            marketMainView.startTrafficRank(true);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USAGE_ACCESS) {
            // resultCode is not used; the permission is checked again instead, so startTrafficRank
            // gets false when the user came back without granting it.
            marketMainView.startTrafficRank(AppUtils.hasUsageStatsPermission(requireContext()));
        }
    }
}
