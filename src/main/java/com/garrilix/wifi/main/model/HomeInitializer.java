package com.garrilix.wifi.main.model;

import android.content.Context;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.HttpUtils;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Map;

/**
 * Loads the home pages' data for the stored sid: the "me" feature rows (HomeMeFeatures) and the
 * video task (VideoTaskInfo). Each is posted sticky on EventBus, so a page that subscribes later
 * still gets the latest.
 */
public class HomeInitializer {

    public void init() {
        Context context = AppApplication.getAppContext();
        Map<String, String> params = Collections.singletonMap("sid", DensityUtils2.getParam("sid", context));
        load(context, "api/home/me", params, HomeMeFeatures.class);
        load(context, "api/home/video", params, VideoTaskInfo.class);
    }

    private void load(Context context, String path, Map<String, String> params, Class<?> type) {
        HttpUtils.post(context, path, params, type, new HttpUtils.Callback<Object>() {
            @Override
            public void onResponse(int code, String msg, Object data) {
                if (code == 200) {
                    EventBus.getDefault().postSticky(data);
                } else {
                    LogUtils.d("HomeInitializer", path + " " + code + " " + msg);
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtils.d("HomeInitializer", path + " " + error);
            }
        });
    }
}
