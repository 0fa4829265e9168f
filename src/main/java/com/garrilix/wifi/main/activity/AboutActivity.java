/*
 * Displays the installed version and guides the user through deleting the account. The delete
 * button opens a dialog whose confirm button stays disabled until the scheduleCountdown chain of
 * one-second ticks ends. Confirming sends the stored "sid" through LogoutModel.logout. A 200
 * response, or an error whose text contains "timeout", replaces that dialog with an exit dialog
 * that outside touches cannot close, and startExitCountdown gates its button. Pressing that button
 * clears "sid", posts a LogoutEvent and closes the screen. The dialog and button fields are shared
 * between the dialog builders and the delayed callbacks that enable the buttons.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.thread.DelayedTask;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.main.model.LogoutModel;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the app version and runs account deletion through two dialogs, each with a button held
 * disabled by a countdown of one-second ticks.
 */
public class AboutActivity extends BaseActivity {
    public Context context;
    public TextView versionText;
    public CustomDialog destroyDialog;
    public Button confirmButton;
    public Button exitButton;
    /**
     * Ticks left before confirmButton is enabled. Starting at 5, the chain posts at 5, 4, 3, 2, 1
     * and 0 and reaches -1 on the sixth tick, so the button unlocks about six seconds after the
     * dialog opens.
     */
    public int countdown;
    /**
     * Same scheme for exitButton: showLogoutDialog sets it to 5, and the button unlocks once
     * startExitCountdown sees -1, about six seconds later.
     */
    public int exitCountdown;
    /**
     * Request start time in milliseconds; here it is only written to the log.
     */
    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initImmersionBar();
        context = this;
        ImageView aboutBack = findViewById(R.id.about_back);
        Button btnDestroyAccount = findViewById(R.id.destroyAccountBtn);
        aboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDestroyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDestroyDialog();
            }
        });
        versionText = findViewById(R.id.soft_versionName);
        versionText.setText("版本: " + DensityUtils2.getVersionName(context));
    }

    /**
     * Sets white status and navigation bars with dark status-bar icons, fitted to the system
     * windows; init() applies the settings, so it stays last.
     */
    public final void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns true, so the superclass never receives the
        // event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * show the destroy account dialog
     */
    public final void showDestroyDialog() {
        // A new dialog is built on each tap and replaces destroyDialog, so showLogoutDialog
        // dismisses only the most recent one.
        destroyDialog = new CustomDialog(this, true);
        destroyDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_destroy_account, null);
        Button leftBtn = view.findViewById(R.id.leftBtn);
        confirmButton= view.findViewById(R.id.rightBtn);
        // The button starts disabled and countdown is reset to 5 before the chain starts, so
        // reopening the dialog restarts the full wait.
        confirmButton.setEnabled(false);
        countdown=5;
        scheduleCountdown();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDestroyAccount();
            }
        });
        destroyDialog.setCustomView(view);
        destroyDialog.show();
    }

    public final void scheduleCountdown() {
        // Each chain belongs to the dialog whose button it unlocks; one left by a dialog that was
        // closed and opened again stops, so only the new dialog's chain counts down.
        if (countdown >= 0) {
            final Button button = confirmButton;
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (button != confirmButton) return;
                    countdown--;
                    scheduleCountdown();
                }

            }, 1000);
        } else {
            if (confirmButton != null) {
                confirmButton.setEnabled(true);
            }
        }
    }

    public final void startExitCountdown() {
        // There is no per-button check here; whichever exitButton is set when the count falls
        // below zero is the one enabled.
        if (exitCountdown >= 0) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }

            }, 1000);
        } else {
            if (exitButton != null) {
                exitButton.setEnabled(true);
            }
        }
    }

    public final void requestDestroyAccount() {
        new LoadingDialog(context,"正在注销...",false,true);
        startTime = System.currentTimeMillis();
        LogUtils.d("AboutActivity", "Time Start"+startTime);
        LogoutModel userLogoutModel = new LogoutModel(new RequestCallback() {
            @Override
            public void onError(String error) {
                // The request can finish after the user has left; no dialog or toast is shown once
                // the activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    // An error mentioning "timeout" is handled like success and opens the exit
                    // dialog; null, empty or any other error text shows a retry toast.
                    if (!TextUtils.isEmpty(error) && error.contains("timeout")) {
                        showLogoutDialog();
                    } else {
                        ToastUtils.show("网络连接失败，请重试...");
                    }
                }
            }

            @Override
            public void onResponse(int code, String msg) {
                if (!isFinishing() && !isDestroyed()) {
                    if (code == 200) {
                        showLogoutDialog();
                    } else {
                        // Any code other than 200 shows the server's message as given.
                        ToastUtils.show(msg);
                    }
                }
            }
        });
        // The session id stored under "sid" identifies the account to delete.
        userLogoutModel.logout(DensityUtils2.getParam("sid",context));
    }

    public final void showLogoutDialog(){
        // Null only if the delete dialog was never opened.
        if (destroyDialog != null) {
            destroyDialog.dismiss();
        }
        CustomDialog exitDialog = new CustomDialog(this, false);
        // Outside touches do not close this dialog, so the way out is exitButton.
        exitDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.dialog_destroy_account_exit, null);
        exitButton = view.findViewById(R.id.exitBtn);
        exitButton.setEnabled(false);
        exitCountdown = 5;
        startExitCountdown();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Clears the stored "sid", notifies EventBus subscribers with LogoutEvent(true),
                // then closes this screen.
                UserManager.getInstance(context).put("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
            }
        });
        exitDialog.setCustomView(view);
        exitDialog.show();
    }
}
