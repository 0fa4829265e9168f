package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdPlaceholder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ByteDance content SDK's draw-video page: a Fragment that shows the plain
 * placeholder and tells the draw listener that the feed was requested, arrived and started playing.
 */
public class DPDrawWidget extends Fragment implements IDPWidget {
    private DPWidgetDrawParams params;

    public DPDrawWidget() {
    }

    DPDrawWidget(DPWidgetDrawParams params) {
        this.params = params;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AdPlaceholder.create(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // a page the fragment manager restored has no settings and reports nothing
        if (params == null || params.mListener == null) {
            return;
        }
        Map<String, Object> video = new HashMap<>();
        List<Map<String, Object>> feed = Collections.singletonList(video);
        params.mListener.onDPRequestStart(null);
        params.mListener.onDPRequestSuccess(feed);
        params.mListener.onDPVideoPlay(video);
    }
}
