/*
 * Starts the X5 web core through QbSdk with the application context; the only result it reports
 * back is a debug log of whether the X5 view core was chosen.
 */
package com.garrilix.wifi.web;

import android.util.Log;

import com.garrilix.AppApplication;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Starts the X5 web core for the app's web pages.
 */
public class X5Helper {

    public static void init() {
        QbSdk.initX5Environment(AppApplication.getAppContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d("X5Helper", "onViewInitFinished isX5 = " + isX5);
            }
        });
    }
}
