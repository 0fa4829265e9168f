package com.bytedance.sdk.dp;

import android.content.Context;

/**
 * Stand-in for the ByteDance content SDK's entry point: start it, and make the draw-video page.
 * The placeholder page needs no setup, so starting it does nothing.
 */
public class DPSdk {

    public static void init(Context context) {
    }

    public static IDPWidget createDraw(DPWidgetDrawParams params) {
        return new DPDrawWidget(params);
    }
}
