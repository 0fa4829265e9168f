package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.sdk.openadsdk.AdPlaceholder;

/**
 * Stand-in for the ByteDance mediation SDK's full-screen video ad. Loading succeeds at once;
 * showing lays the plain placeholder over the activity's content, then takes it away and reports
 * the close, as when the video has played to its end.
 */
public class TTFullVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());

    public TTFullVideoAd(Activity activity, String adUnitId) {
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        main.post(callback::onFullVideoAdLoad);
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View placeholder = AdPlaceholder.create(activity);
        content.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            content.removeView(placeholder);
            listener.onFullVideoAdClosed();
        });
    }
}
