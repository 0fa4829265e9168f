/*
 * Binds the 3D battery card and the video task card and keeps both current from EventBus. Battery
 * broadcasts redraw the battery card, and a sticky VideoTaskInfo fills the task card. A
 * RefreshHomeEvent, or a GoldEvent from the task video, runs HomeInitializer, whose sticky posts
 * come back here as a new VideoTaskInfo. The subscriptions last from onCreateView to
 * onDestroyView.
 */
package com.garrilix.wifi.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.model.HomeInitializer;
import com.garrilix.wifi.main.view.binder.VideoTaskView;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.view.BatteryView3D;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home main tab: the battery card, following the battery broadcasts, whose pending charging
 * gold is claimed through a reward video, and the video task card the server hands out, reloaded
 * when the home is refreshed.
 */
public class HomeMainFragment extends Fragment {
    private BatteryView3D batteryView;
    private VideoTaskView videoTaskView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        batteryView = view.findViewById(R.id.battery_view);
        videoTaskView = view.findViewById(R.id.video_task_view);
        // Only a bean of type 1 starts the reward video, and any other type is ignored. The shared
        // RewardVideoPresenter is set for the charge box position with a callback that resets the
        // card's gold, and only then is the video shown.
        batteryView.setListener(bean -> {
            if (bean.getType() == 1) {
                RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(requireActivity());
                presenter.setVideoParams(GoldEvent.POSITION_CHARGE_BOX, "", "");
                presenter.setCallback(() -> batteryView.resetGold());
                presenter.showVideo(13000, requireActivity());
            }
        });
        // Registered only after both views are found. With a sticky subscriber, a VideoTaskInfo
        // posted before this view existed is delivered during registration, and that delivery
        // needs videoTaskView to be set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        batteryView.updateBatteryUI(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onVideoTaskInfo(VideoTaskInfo info) {
        videoTaskView.setVideoTaskInfo(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        // This only reloads the data. The card changes when HomeInitializer posts the fresh
        // VideoTaskInfo, which onVideoTaskInfo receives.
        new HomeInitializer().init();
    }

    /**
     * A watched task video reloads the task, so the card shows the server's new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEvent(GoldEvent event) {
        if (event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
            new HomeInitializer().init();
        }
    }
}
