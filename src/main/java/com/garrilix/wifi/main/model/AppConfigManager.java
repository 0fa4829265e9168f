package com.garrilix.wifi.main.model;

import android.content.Context;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.utils.HttpUtils;
import com.garrilix.wifi.utils.UserManager;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;

/**
 * Fetches the server's config for a sid. The server hands a new device its sid, which is stored as
 * "sid" through UserManager, and its choice of home, stored as KEY_TO_MAIN_ACTIVITY; the config is
 * kept in {@link #config} for every screen to read. The callback, which may be null, gets
 * onResponse(200, sid), the server's other code and message, or onError.
 */
public class AppConfigManager {
    /** Defaults (everything off) until the server answers. */
    public static AppConfigBean config = new AppConfigBean();
    private RequestCallback callback;

    public AppConfigManager(RequestCallback callback) {
        this.callback = callback;
    }

    public void requestConfig(String sid) {
        Context context = AppApplication.getAppContext();
        HttpUtils.post(context, "api/config", Collections.singletonMap("sid", sid), AppConfigBean.class,
                new HttpUtils.Callback<AppConfigBean>() {
                    @Override
                    public void onResponse(int code, String msg, AppConfigBean data) {
                        if (code == 200) {
                            data.setNewConfig(true);
                            config = data;
                            UserManager.getInstance(context).put("sid", data.getSid());
                            Hawk.put("KEY_TO_MAIN_ACTIVITY", data.getTo_main_activity());
                        }
                        if (callback != null) {
                            callback.onResponse(code, code == 200 ? data.getSid() : msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /** Drops the callback, so an answer after the screen is gone reaches no one. */
    public void release() {
        callback = null;
    }
}
