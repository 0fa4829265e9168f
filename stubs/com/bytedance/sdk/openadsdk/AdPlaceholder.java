package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in helper (not an SDK class): the plain view the ByteDance ad stand-ins show where a real
 * ad would be, a solid dark page with the word 广告.
 */
public class AdPlaceholder {

    public static View create(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextSize(28);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#37474F"));
        return view;
    }
}
