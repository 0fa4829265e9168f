package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.sdk.openadsdk.AdPlaceholder;

/**
 * Stand-in for the ByteDance ad SDK's reward video screen. It shows the plain placeholder; once
 * resumed it verifies the reward and finishes, and reports the close when it is gone.
 */
public class TTRewardVideoActivity extends Activity {
    private static TTRewardedAdListener pending;
    private TTRewardedAdListener listener;

    /** Opens the screen for one play; the listener hears its reward and close. */
    public static void play(Activity activity, TTRewardedAdListener listener) {
        pending = listener;
        activity.startActivity(new Intent(activity, TTRewardVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdPlaceholder.create(this));
        listener = pending;
        pending = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRewardVerify();
            }
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onRewardedAdClosed();
            listener = null;
        }
    }
}
