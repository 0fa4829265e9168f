/*
 * Runs the first-launch gate: about 200 ms after onCreate it shows an agreement dialog. When the
 * user accepts, it asks for any missing storage, phone-state or location permissions (on Android M
 * and later), and then requests remote config with the stored "sid" and starts a 3-second timeout.
 * Whichever comes first among onResponse, onError or the timeout message calls navigateToSplash.
 * That method opens HomeSplashActivity and finishes this screen, and the navigated flag makes sure
 * only one of them does it. The stateSaved flag, set in onSaveInstanceState and cleared on resume
 * or restore, keeps the delayed dialog from appearing after state has been saved. onDestroy drops
 * pending timeout messages and releases the config manager.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.fragment.AgreementDialog;
import com.garrilix.wifi.listener.PermissionCallback;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements WeakHandler.IHandler , RequestCallback{

    public String tag = "JLGuideActivity";
    public AppConfigManager configModel;
    /**
     * Delivers the timeout message back to handleMsg; it is created only in startLoading, so it
     * stays null until the user has accepted the agreement.
     */
    public WeakHandler timeoutHandler;
    /**
     * Set by navigateToSplash, which then does nothing more, so the timeout and a late config
     * answer open the splash only once between them.
     */
    public boolean navigated;
    /**
     * True from onSaveInstanceState until the next onResume or onRestoreInstanceState; the delayed
     * dialog task reads it and skips showing the dialog while it is true.
     */
    public boolean stateSaved;

    public AgreementDialog userAgreementDialog;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    /**
     * Reached from three places: directly when no permission is missing, from
     * onRequestPermissionsResult, or from the dialog callback on devices below M.
     */
    public final void startLoading() {
        configModel = new AppConfigManager(this);
        String sid = DensityUtils2.getParam("sid", this);
        configModel.requestConfig(sid);
        timeoutHandler = new WeakHandler(this);
        // What 10000 after 3000 ms: if neither onResponse nor onError has arrived by then,
        // handleMsg forces the move to the splash screen.
        timeoutHandler.sendEmptyMessageDelayed(10000, 3000);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only the timeout code is acted on; navigateToSplash also checks navigated, so a late
        // config answer after the timeout does nothing.
        if (msg.what == 10000) {
            if(!navigated){
                navigateToSplash();
                LogUtils.d("WelcomeActivity","获取配置信息超时，跳到开屏页面");
            }
        }
    }

    @Override
    public void onResponse(int code, String sid) {
        navigateToSplash();
    }

    @Override
    public void onError(String msg) {
        navigateToSplash();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in,
                R.anim.anim_fade_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initImmersionBar();
        showUserAgreement();
        // Starts loading a reward video while the agreement is still on screen.
        RewardVideoPresenter.preload(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            // Clearing pending messages stops the 3-second timeout from trying to open the splash
            // after this activity is gone.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }

        if(configModel != null){
            configModel.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the request code used in requestPermissionsIfNeeded; loading starts whether the
        // user granted or denied, because the grant results are not checked.
        if (requestCode == 1000) {
            startLoading();
            LogUtils.i(tag, "onRequestPermissionsResult ");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsIfNeeded() {
        // Collects only the permissions not yet granted. For example, with storage granted but
        // phone state and location denied, the array sent has two entries. An empty list skips the
        // system prompt entirely.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() == 0) {
            startLoading();
        } else {
            String[] permissionStrings = new String[permissionList.size()];
            permissionList.toArray(permissionStrings);
            requestPermissions(permissionStrings, 1000);
        }
    }
    public final void showUserAgreement() {
        // Runs 200 ms later on a posted task, and shows nothing if the activity is finishing,
        // destroyed, has saved its state or is not in the foreground.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (!stateSaved && !isFinishing() && !isDestroyed()
                        && AppStateUtils.isForeground()) {
                    // Reuses one dialog instance and shows it again only when it is not already
                    // showing; the permission callback is set again on every run.
                    if (userAgreementDialog == null) {
                        userAgreementDialog = AgreementDialog.newInstance();
                        userAgreementDialog.show(getSupportFragmentManager(), "UserAgreementDialog");
                    } else if (!userAgreementDialog.isShowing()) {
                        userAgreementDialog.show(getSupportFragmentManager(), "UserAgreementDialog");
                    }
                    userAgreementDialog.setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Below M, permissions are granted at install time, so loading starts
                            // at once without a runtime request.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissionsIfNeeded();
                            } else {
                                startLoading();
                            }
                        }
                    });
                }
            }
        }, 200);
    }
    public final void navigateToSplash() {
        if (navigated) {
            return;
        }
        navigated = true;
        Intent intent = new Intent(GuideActivity.this, HomeSplashActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in,
                R.anim.anim_fade_out);
        finish();
    }
}
