package com.garrilix.wifi.utils;

import android.widget.Toast;

import com.garrilix.AppApplication;

/**
 * Short messages to the user; showDuration shows a long toast for durations above the short one's
 * two seconds.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppApplication.getAppContext().getString(resId));
    }

    public static void showDuration(String text, int durationMillis) {
        Toast.makeText(AppApplication.getAppContext(), text,
                durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
