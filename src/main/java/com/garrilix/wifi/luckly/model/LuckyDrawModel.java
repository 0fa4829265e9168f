package com.garrilix.wifi.luckly.model;

import android.content.Context;

import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.listener.BannerDataListener;
import com.garrilix.wifi.utils.HttpUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lucky draw of a screen (position "7" speed test, "10" net check): the server pays the user
 * the gold drawn and answers the lucky games' banners, which go to the screen.
 */
public class LuckyDrawModel {
    private final Context context;
    private final BannerDataListener listener;

    public <T extends Context & BannerDataListener> LuckyDrawModel(T host) {
        this.context = host;
        this.listener = host;
    }

    public void draw(String sid, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("position", position);
        HttpUtils.post(context, "api/lucky/draw", params, new TypeToken<List<BannerBean>>() {
        }.getType(), new HttpUtils.Callback<List<BannerBean>>() {
            @Override
            public void onResponse(int code, String msg, List<BannerBean> data) {
                if (code == 200) {
                    listener.onBannersLoaded(data);
                } else {
                    listener.onBannerAdError(code, msg);
                }
            }

            @Override
            public void onFailure(String error) {
                listener.onBannerAdError(-1, error);
            }
        });
    }
}
