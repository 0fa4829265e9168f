package com.garrilix.wifi.main.model;

import com.garrilix.AppApplication;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.utils.HttpUtils;

import java.util.Collections;

/**
 * Deletes the user's account on the server; the callback gets the server's code (200 done) and
 * message, or onError when no answer came.
 */
public class LogoutModel {
    private final RequestCallback callback;

    public LogoutModel(RequestCallback callback) {
        this.callback = callback;
    }

    public void logout(String sid) {
        HttpUtils.post(AppApplication.getAppContext(), "api/user/logout", Collections.singletonMap("sid", sid),
                Object.class, new HttpUtils.Callback<Object>() {
                    @Override
                    public void onResponse(int code, String msg, Object data) {
                        callback.onResponse(code, msg);
                    }

                    @Override
                    public void onFailure(String error) {
                        callback.onError(error);
                    }
                });
    }
}
