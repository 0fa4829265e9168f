package com.garrilix.wifi.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The home me tab: the earnings and withdrawal records, and the settings, which get the feature
 * rows the server sent for this page.
 */
public class HomeMeFragment extends Fragment {
    private HomeMeFeatures features;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_me, container, false);
        view.findViewById(R.id.profit_record).setOnClickListener(v -> startActivity(new Intent(getActivity(), ProfitListActivity.class)));
        view.findViewById(R.id.withdraw_record).setOnClickListener(v -> startActivity(new Intent(getActivity(), WithDrawDataActivity.class)));
        view.findViewById(R.id.setting).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), UserSettingActivity.class);
            if (features != null) {
                intent.putExtra("HomeMeFeaturesList", new ArrayList<>(features.getData().getList()));
            }
            startActivity(intent);
        });
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHomeMeFeatures(HomeMeFeatures features) {
        this.features = features;
    }
}
