package com.garrilix.wifi.netspeed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.netspeed.view.SmallWindowView;

/**
 * The floating net-speed window. PollingService feeds it the download speed and the flow gold;
 * it is on screen while isNetFlowWindowShown is set and taken down when the flag is cleared.
 */
public class NetSpeedConfig {
    /** Whether the floating window may be shown (the user's choice, app in front for type 2). */
    public static boolean isNetFlowWindowShown = false;

    private static NetSpeedConfig instance;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private SmallWindowView windowView;
    private boolean added;

    public static synchronized NetSpeedConfig getInstance() {
        if (instance == null) {
            instance = new NetSpeedConfig();
        }
        return instance;
    }

    public boolean isInitialized() {
        return windowView != null;
    }

    /** The window: small, over other apps at the top right, never taking focus or touches. */
    public void prepare() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = 200;
    }

    public void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowView = new SmallWindowView(context);
    }

    public void update(int maxGold, int rewardGold, int bytesPerSec, Context context) {
        if (!isNetFlowWindowShown) {
            if (added) {
                windowManager.removeView(windowView);
                added = false;
            }
            return;
        }
        TextView speedTv = windowView.findViewById(R.id.speedTv);
        TextView goldTv = windowView.findViewById(R.id.goldTv);
        speedTv.setText(Formatter.formatShortFileSize(context, bytesPerSec) + "/s");
        goldTv.setText(rewardGold + "/" + maxGold + "金币");
        if (!added) {
            windowManager.addView(windowView, params);
            added = true;
        }
    }
}
