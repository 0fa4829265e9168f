package com.garrilix.wifi.msdk;

import android.app.Application;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * Starts the ByteDance content SDK and makes the draw-video page of the home TTTKJ tab.
 */
public class DrawWidgetFactory {
    private static final DrawWidgetFactory INSTANCE = new DrawWidgetFactory();

    public static DrawWidgetFactory getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        DPSdk.init(application);
    }

    public IDPWidget createWidget(DPWidgetDrawParams params) {
        return DPSdk.createDraw(params);
    }
}
