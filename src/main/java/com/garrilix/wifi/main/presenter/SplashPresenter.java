/*
 * Shows a full-screen splash ad in a supplied frame. When the splash should end, it asks the app
 * to close it by posting a CloseHomeSplashEvent on EventBus. A caller starts with
 * loadAdAfterPermissions, or with loadAd directly. loadAd queues a watchdog message through the
 * WeakHandler, registers display callbacks, then requests the ad with a 6000 ms load timeout. The
 * ad callbacks and handleMsg share the adFinished flag, so the watchdog closes the splash only
 * when no callback has marked the ad as done.
 */
package com.garrilix.wifi.main.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.WeakHandler;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.msdk.AdCodeConfig;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenter implements WeakHandler.IHandler{
    public final WeakHandler handler;
    public FragmentActivity activity;
    public RelativeLayout bottomLayout;
    public FrameLayout adFrame;
    public boolean adFinished;//判断广告是否走完回调
    public String TAG = "SplashPresenter";
    public TTSplashAd splashAd;

    public SplashPresenter(FragmentActivity activity, FrameLayout adFrame, RelativeLayout bottomLayout){
        handler = new WeakHandler(this);
        this.activity = activity;
        this.bottomLayout = bottomLayout;
        this.adFrame = adFrame;
    }


    @Override
    public void handleMsg(Message msg) {
        // Sent 5000 ms after loadAd. This fires before the 6000 ms SDK load timeout, so a
        // slow load is closed here first.
        if (msg.what == 1000) {
            // The flag is set by show, load success, dismiss, skip and load timeout, but not by a
            // load failure, so a failed load is closed only by this check.
            if (!adFinished) {
                LogUtils.d(TAG, "广告已超时，跳到主页面");
                postCloseEvent();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void loadAdAfterPermissions() {
        // Collects only the permissions still missing, so the array built below holds zero, one or
        // two entries.
        List<String> neededPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (neededPermissions.size() == 0) {
            //无权限需要请求，可以直接加载开屏
            loadAd();
        } else {
            String[] permissions = new String[neededPermissions.size()];
            neededPermissions.toArray(permissions);
            // The results arrive at the activity under request code 1000, and this branch does not
            // call loadAd itself; Activity.requestPermissions needs API 23, hence the TargetApi
            // annotation.
            activity.requestPermissions(permissions, 1000);
        }
    }


    public void loadAd() {
        if (activity == null) {
            return;
        }
        LogUtils.d(TAG, "loadAd ");
        // The message is queued before the ad object is created, so the watchdog covers
        // construction as well as the whole load.
        handler.sendEmptyMessageDelayed(1000, 5000);
        splashAd = new TTSplashAd(activity, AdCodeConfig.getSplashAdUnitId());
        splashAd.setTTAdSplashListener(new TTSplashAdListener() {
            @Override
            public void onAdClicked() {
                // 开屏广告点击
                LogUtils.d(TAG, "开屏广告 onAdClick");
            }

            @Override
            public void onAdDismiss() {
                LogUtils.d(TAG, "开屏广告 onAdDismiss");
                adFinished = true;
                postCloseEvent();
            }

            @Override
            public void onAdShow() {
                // 开屏广告展示
                LogUtils.d(TAG, "开屏广告展示 onAdShow ");
                // Marking the ad done on show keeps the watchdog from closing a splash that is
                // already on screen; closing then waits for dismiss or skip.
                adFinished = true;
            }

            @Override
            public void onAdSkip() {
                LogUtils.d(TAG, "开屏广告 onAdSkip");
                //跳过按钮点击事件回调
                adFinished = true;
                postCloseEvent();
            }
        });
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(1080, 1920)
                .build();
        PangleNetworkRequestInfo info = new PangleNetworkRequestInfo(AdCodeConfig.getPangleAppId(), AdCodeConfig.getPangleSplashRitId());

        splashAd.loadAd(adSlot, info, new TTSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {

                // The timeout both marks the ad done and posts the close, so a later watchdog
                // message does nothing more.
                adFinished = true;
                Log.i(TAG, "开屏广告加载超时.......");
                postCloseEvent();

            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(TAG, "开屏广告 load splash ad error : " + adError.code + ", " + adError.message);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                //广告资源加载成功
                adFinished = true;
                // The bottom bar is revealed only once an ad is ready to show.
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                if (splashAd != null) {
                    // The ad is drawn into adFrame; the callback reads the splashAd field rather
                    // than a local, hence the null check.
                    splashAd.showAd(adFrame);
                    Log.e(TAG, "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + splashAd.getAdNetworkRitId() + "   preEcpm: " + splashAd.getPreEcpm());
                }
                Log.e(TAG, "开屏广告 load splash ad success ");

            }
        }, 6000);
    }


    public void resumeAd() {
    }


    public void pauseAd() {
    }


    public final void postCloseEvent() {
        // Posting is skipped once the activity is finishing or destroyed, so late callbacks or the
        // watchdog send no close request for a screen that is already going away.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            EventBus.getDefault().post(new CloseHomeSplashEvent());
        }
    }
}
