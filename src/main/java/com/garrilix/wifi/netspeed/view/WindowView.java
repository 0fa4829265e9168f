package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Root of a view that lives in its own floating window (added through the WindowManager).
 */
public class WindowView extends FrameLayout {

    public WindowView(Context context) {
        super(context);
    }
}
