/*
 * Shows the welcome layout and, 200 ms after creation, opens the user agreement dialog unless
 * AdUtils disallows it or the activity can no longer safely commit fragments. Agreeing sends the
 * user on to MainActivity or HomeActivity, chosen by a value stored in Hawk, and then finishes
 * this screen. Request code 11 coming back through onActivityResult takes the same route, after
 * enabling the floating speed window if network permission is now held. The instanceStateSaved
 * flag is shared between the lifecycle callbacks and the delayed task.
 */
package com.garrilix.yundong.home.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Utils.AdUtils;
import com.garrilix.yundong.Utils.EventTracker;
import com.garrilix.yundong.Utils.NetworkPermissionUtils;
import com.garrilix.yundong.base.BaseFragmentActivity;
import com.garrilix.yundong.dialog.fragment.UserAgreementDialog;
import com.garrilix.yundong.listener.AgreementListener;
import com.garrilix.yundong.lottery.presenter.RewardVideoPresenter;
import com.garrilix.yundong.market.activity.MainActivity;
import com.garrilix.yundong.netspeed.controller.NetSpeedController;
import com.garrilix.yundong.thread.DelayTask;
import com.garrilix.yundong.thread.DelayTaskHelper;
import com.orhanobut.hawk.Hawk;

/**
 * 欢迎页
 */
public class GuideActivity extends BaseFragmentActivity {
    private UserAgreementDialog userAgreementDialog;
    /**
     * True from onSaveInstanceState until the next onResume or onRestoreInstanceState. Showing a
     * DialogFragment in that window commits a fragment transaction after state was saved, which
     * FragmentManager rejects with an IllegalStateException.
     */
    private boolean instanceStateSaved = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initImmersionBar();
        showUserAgreement();
        // The returned presenter is not kept; the call is made only for the effect of getInstance
        // with this context.
        RewardVideoPresenter.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        instanceStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        instanceStateSaved = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        instanceStateSaved = false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .g0(false)
                .K(false)
                .Q(true)
                .M("#ffffff")
                .O("#ffffff")
                .B();
    }

    private void showUserAgreement(){
        // Runs 200 ms later on the UI thread, so each condition is checked again at run time
        // rather than at creation.
        DelayTaskHelper.postUIDelay(new DelayTask() {
            @Override
            public void run() {
                if (instanceStateSaved || isFinishing() || isDestroyed()){
                    return;
                }
                if (!AdUtils.canShowUserAgreement()){
                    return;
                }
                // Reuses one dialog instance and shows it again only when it is not already
                // showing, which avoids stacking duplicates under the same tag.
                if (userAgreementDialog == null) {
                    userAgreementDialog = UserAgreementDialog.newInstance();
                    userAgreementDialog.show(getSupportFragmentManager(), "UserAgreementDialog");
                } else {
                    if (!userAgreementDialog.isDialogShowing()) {
                        userAgreementDialog.show(getSupportFragmentManager(), "UserAgreementDialog");
                    }
                }
                // The listener is attached after show on every run, so the current instance always
                // routes onward when the user agrees.
                userAgreementDialog.setAgreeListener(new AgreementListener() {
                    @Override
                    public void onAgree() {
                        goToMainActivity();
                    }
                });
            }
        }, 200);
    }

    private void goToMainActivity() {
        // If the key was never stored, the default of 1 applies and MainActivity opens; any other
        // stored value opens HomeActivity.
        int mainActivityIndex = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityIndex == 1) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));

        }else{
            startActivity(new Intent(GuideActivity.this, HomeActivity.class));
        }

        // Applied between startActivity and finish so the switch fades instead of using the
        // default transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The route to the main screen is taken whether or not permission was granted. Storing
        // type 1 matters because HomeActivity.onCreate reads this key and treats 1 or 2 as
        // enabling the floating window.
        if (requestCode == 11) {
            boolean hasPermission = NetworkPermissionUtils.hasPermission(this);
            if (hasPermission) {
                NetSpeedController.floatWindowEnabled = true;
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
                EventTracker.getInstance().onEvent(this, "count_set_xfc");
            }
            goToMainActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the welcome screen without opening either main screen.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
