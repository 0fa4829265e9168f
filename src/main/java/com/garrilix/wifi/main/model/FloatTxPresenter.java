/*
 * Posts the sid to api/floatTx with the application context and turns the answer into one of the
 * listener's two calls: onFloatTxLoaded for code 200, onFloatTxFailed otherwise.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.FloatTxBean;
import com.garrilix.wifi.listener.FloatTxListener;
import com.garrilix.wifi.utils.HttpUtils;

import java.util.Collections;

/**
 * Asks the server for the float cash button's state of the user.
 */
public class FloatTxPresenter {
    private final FloatTxListener listener;

    public FloatTxPresenter(FloatTxListener listener) {
        this.listener = listener;
    }

    public void requestData(String sid) {
        HttpUtils.post(AppApplication.getAppContext(), "api/floatTx", Collections.singletonMap("sid", sid),
                FloatTxBean.class, new HttpUtils.Callback<FloatTxBean>() {
                    @Override
                    public void onResponse(int code, String msg, FloatTxBean data) {
                        if (code == 200) {
                            listener.onFloatTxLoaded(data);
                        } else {
                            // Any code other than 200 is a failure carrying the server's own code
                            // and message. That lets the listener tell it apart from a missing
                            // answer, which gets -1 below.
                            listener.onFloatTxFailed(code, msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        listener.onFloatTxFailed(-1, error);
                    }
                });
    }
}
