/*
 * Shows a splash ad through SplashPresenter and then routes onward in navigateNext. The route
 * depends on Hawk values: GuideActivity while "KEY_SHOW_GUIDE" is true (the default). Otherwise it
 * goes to MainActivity when "KEY_TO_MAIN_ACTIVITY" is 1 (the default), or else to HomeActivity,
 * carrying the toLLTab flag. A CloseHomeSplashEvent from EventBus, a denied or unknown permission
 * result, or ads being disabled all call navigateNext. The ad is paused in onStop and resumed in
 * onResume, and Back key presses are consumed so they cannot leave the splash.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.main.presenter.SplashPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSplashActivity extends BaseFragmentActivity {
    public AppConfigManager configModel;
    public FrameLayout adContainer;
    public RelativeLayout bottomLayout;
    public SplashPresenter splashPresenter;

    /**
     * Read from the launching intent under HomeActivity.toLLTabKey (default false) and passed on
     * unchanged to MainActivity or HomeActivity.
     */
    public boolean toLLTab;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    /**
     * Returns false at the first denied result. An empty array, as given when a request is
     * interrupted, counts as all granted.
     */
    public final boolean allPermissionsGranted(int[] permissionResults) {
        for (int result : permissionResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    public final void navigateNext() {
        // Guards against a second navigation, for example when the close event arrives after a
        // permission denial has already finished this activity.
        if(isFinishing() || isDestroyed()){
            return;
        }
        if (Hawk.get("KEY_SHOW_GUIDE", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtras(new Bundle());
            startActivity(intent);
        } else {
            Intent intent;
            if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, HomeActivity.class);

                // Clears the task and starts HomeActivity in a new one only when the config's
                // ltvTab is 1 and HomeActivity.isLtvTab is not already set.
                if (!HomeActivity.isLtvTab && AppConfigManager.config.getLtvTab() == 1) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean(HomeActivity.toLLTabKey, toLLTab);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Finishes in every branch, so the splash never stays underneath the next screen.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
    /**
     * Delivered on the main thread, which navigateNext needs because it starts activities and
     * finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent event) {
        if (event != null) {
            navigateNext();
            LogUtils.e("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests made after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);
        // Registered here and unregistered in onDestroy, so close events reach only a live splash.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            toLLTab = intent.getExtras().getBoolean(HomeActivity.toLLTabKey,false);
        }

        LogUtils.i("JLHomeActivity", "mToLLTab = " + toLLTab);
        bottomLayout = findViewById(R.id.bottom_lay);
        adContainer = findViewById(R.id.ad_splash_content);
        splashPresenter = new SplashPresenter(this,adContainer,bottomLayout);

        // With isAdDisabled set, the ad, config and reward preload are all skipped and the screen
        // moves on at once.
        if(AppApplication.isAdDisabled){
            navigateNext();
            return;
        }else {
            // On M and later the first run, with the guide still pending, loads the ad without
            // requesting config; later runs request config and load through
            // loadAdAfterPermissions. Below M, config is requested and the ad loads directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(Hawk.get("KEY_SHOW_GUIDE", true)){
                    //第一次进入 途径开屏页
                    splashPresenter.loadAd();
                }else{
                    initConfigModel();
                    splashPresenter.loadAdAfterPermissions();
                }

            }else{
                initConfigModel();
                splashPresenter.loadAd();
            }
        }
        RewardVideoPresenter.preload(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(configModel != null){
            configModel.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes these keys, so the user cannot back out of the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, skips the ad and moves on at once.
        if (requestCode == 1000 && allPermissionsGranted(grantResults)) {
            splashPresenter.loadAd();
        } else {
            navigateNext();
        }
    }

    @Override
    public void onResume() {
        if (splashPresenter != null) {
            splashPresenter.resumeAd();
        }
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (splashPresenter != null) {
            splashPresenter.pauseAd();
        }
    }
    public final void initConfigModel() {
        // Requests config only when the current config is not marked new; the manager is built
        // with a null argument, so no RequestCallback is passed in from here.
        if(!AppConfigManager.config.isNewConfig()){
            configModel = new AppConfigManager(null);
            String sid = DensityUtils2.getParam("sid", this);
            configModel.requestConfig(sid);
        }

    }

}
