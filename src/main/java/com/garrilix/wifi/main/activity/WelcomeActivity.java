/*
 * Startup screen that decides when to move on to the guide or splash screen. onResume's setup runs
 * once: it starts a polling service, then on Android 6.0+ either navigates at once when the guide
 * flag is set or asks for missing permissions, while older versions fetch config straight away.
 * fetchConfig sends the config request and sets a 5-second timeout. Either the config callback,
 * when allowed, or the timeout calls enterNextPage, which finishes the activity so any later call
 * returns early.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.thread.DelayedTask;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.used.time.UsedTimeManager;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.utils.AppUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity implements RequestCallback, WeakHandler.IHandler {
    public View splashView;
    public AppConfigManager configModel;
    /**
     * Delivers the timeout message 10000 to handleMsg; onDestroy clears its pending messages and
     * drops it.
     */
    public WeakHandler timeoutHandler;

    /**
     * Makes the onResume setup run only once per instance; enterNextPage resets it.
     */
    public boolean hasResumed;
    /**
     * Set by enterNextPage so that a timeout arriving after a config callback does not navigate a
     * second time.
     */
    public boolean hasNavigated;
    //无需申请权限或权限回调之后才允许进入开屏页
    public boolean isToSplash;

    public final void startPollingService() {
        try {
            Intent intent = new Intent(WelcomeActivity.this, PollingService.class);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers set isToSplash to true first, so the response callbacks this activity receives as
     * RequestCallback are allowed to navigate.
     */
    public final void fetchConfig() {
        configModel = new AppConfigManager(this);
        String sid = DensityUtils2.getParam("sid", WelcomeActivity.this);
        configModel.requestConfig(sid);
        timeoutHandler = new WeakHandler(this);
        // Message code 10000 arrives after 5000 ms; if nothing has navigated by then, handleMsg
        // does.
        timeoutHandler.sendEmptyMessageDelayed(10000, 5000);
    }

    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestAppPermissions() {
        List<String> list = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (list.size() == 0) {//没有要申请的权限时，直接获取配置
            isToSplash = true;
            fetchConfig();
        } else {//仍旧有未获得授权的权限
            String[] permissions = new String[list.size()];
            list.toArray(permissions);
            // Request code 1000 must match the case handled in onRequestPermissionsResult.
            requestPermissions(permissions, 1000);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10000://获取配置超时
                if (!hasNavigated) {
                    enterNextPage();
                    LogUtils.w("WelcomeActivity", "获取配置信息超时，跳到开屏页面");
                }
                break;
        }
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.i("WelcomeActivity", "onFail  errMsg = " + errMsg + " isToSplash = " + isToSplash);
        // Failure navigates just like success, so a config error does not hold up startup; when
        // isNetFlowEnabled is set only the 5-second timeout navigates.
        if (isToSplash && !AppApplication.isNetFlowEnabled) enterNextPage();
    }

    @Override
    public void onResponse(int type, String result) {
        LogUtils.i("WelcomeActivity", "onSuccess  isToSplash = " + isToSplash);
        if (isToSplash && !AppApplication.isNetFlowEnabled) enterNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashView = View.inflate(this, R.layout.welcome, null);
        setContentView(splashView);

        initStatusBar();
        Hawk.put("KEY_SHOW_INTERACTION_AD", true);
        LogUtils.i("WelcomeActivity", "onCreate ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages here keeps the timeout from calling enterNextPage after
        // destruction; the global net-flow flag is also reset.
        if (configModel != null) configModel.release();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        AppApplication.isNetFlowEnabled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Proceeds whether or not anything was granted, since grantResults is never read.
            case 1000://用户级别的授权回调
                isToSplash = true;
                fetchConfig();
                LogUtils.i("WelcomeActivity", "onRequestPermissionsResult ");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasResumed) {
            hasResumed = true;
            LogUtils.i("WelcomeActivity getAppConfig", "onResume ");

            startPollingService();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0及以上需动态申请权限
                // Hawk returns true when KEY_SHOW_GUIDE was never stored, so in that case the
                // guide opens without asking permissions or fetching config.
                isToSplash = false;
                if (Hawk.get("KEY_SHOW_GUIDE", true)) {
                    enterNextPage();
                } else {
                    requestAppPermissions();
                }
            } else {
                isToSplash = true;
                fetchConfig();
            }

            RewardVideoPresenter.preload(this);

            if (AppUtils.hasUsageStatsPermission(WelcomeActivity.this)) {
                UsedTimeManager.getInstance(getApplicationContext()).record(0, 1);
            }
            // Operator setup and app-context binding run off the main thread so they do not delay
            // this screen.
            ThreadUtils.runOnBackground(new DelayedTask() {
                @Override
                public void run() {
                    OperatorUtils.initOperator();
                    AppUtils.bindAppContext(AppApplication.getAppContext());

                    LogUtils.i("WelcomeActivity", " NExecutor.post ");
                }
            });
        }
    }


    public final void enterNextPage() {
        // Once finish() has run, isFinishing() is true, so a second trigger such as a callback
        // followed by the timeout cannot start another activity.
        if (isFinishing() || isDestroyed()) return;
        hasNavigated = true;
        hasResumed = false;
        // Same default as in onResume: an unset KEY_SHOW_GUIDE leads to GuideActivity, otherwise
        // to HomeSplashActivity.
        if (Hawk.get("KEY_SHOW_GUIDE", true)) {
            Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
            intent.putExtras(new Bundle());
            startActivity(intent);
        } else {
            Intent intent = new Intent(WelcomeActivity.this, HomeSplashActivity.class);
            startActivity(intent);
        }
        finish();
        // Called right after finish() to swap the default exit animation for a fade.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }


}
