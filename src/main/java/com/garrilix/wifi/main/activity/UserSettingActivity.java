/*
 * Shows the user settings screen: three switches keep their flags in Hawk storage, a list of
 * feature rows is built from a serialized list passed in the Intent, and dialogs handle exiting
 * and deleting the account. Overlay and storage permissions are requested here. Their results come
 * back through onActivityResult and onRequestPermissionsResult under request codes 11 and 1000,
 * which must stay matched with the methods that make the requests. Feature rows and the fixed
 * buttons share one onClick, which routes each row by the ListBean stored as its tag. Deleting an
 * account calls LogoutModel, resets stored counters on status 200 and then shows an exit dialog
 * whose button stays locked until a countdown ends. Both exit paths clear sid, post LogoutEvent
 * and end the process.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.thread.DelayedTask;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.main.model.LogoutModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.notification.NotificationHelper;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DeepLinkUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>用户设置页面</p>
 */

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so onActivityResult and the catch branch of requestOverlayPermission can
     * uncheck it when overlay permission is refused.
     */
    public Switch flowWindowSwitch;
    public FrameLayout tkjLayout;
    public Switch tkjSwitch;

    /**
     * Kept so showDestroyAccountSuccessDialog can dismiss the deletion dialog once the server
     * answers.
     */
    public CustomDialog destroyDialog;
    /**
     * Assigned only inside the delayed task that runs when the notification switch is turned off,
     * just before the notification is cancelled.
     */
    public NotificationManager notificationManager;
    /**
     * Shared by showDestroyAccountDialog, which resets it to 5, and startDestroyCountdown, which
     * lowers it by one each second.
     */
    public int destroyCountdown;
    /**
     * Counter for the exit button of the post-deletion dialog; startExitCountdown lowers it once
     * per second until it drops below zero.
     */
    public int exitCountdown;
    public LoadingDialog loadingDialog;
    /**
     * Kept as fields so the countdown methods can enable the buttons later; destroyConfirmBtn also
     * marks which deletion dialog a pending countdown tick belongs to.
     */
    public Button destroyConfirmBtn, exitConfirmBtn;
    /**
     * Created lazily by initAppUpdate and reused, so onRequestPermissionsResult can run the update
     * check once storage access is granted.
     */
    public AppUpdatePresenter appUpdatePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_user_setting);
        initStatusBar();
        initViews();

        EventTracker.getInstance().onEvent(this, "count_into_function");
    }

    public final void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        // ImmersionBar only collects these settings on the builder; init() applies them, so it
        // must stay last.
        immersionBar.init();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is the one requestOverlayPermission passes to startActivityForResult. resultCode
        // is ignored, and the permission is read again with canDrawOverlays.
        if (requestCode == 11) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                // SYSTEM_ALERT_WINDOW permission not granted...
                ToastUtils.show(R.string.permission_result);
                if (flowWindowSwitch != null) {
                    flowWindowSwitch.setChecked(false);
                }
            } else {
                // On grant the flag is stored. Below API 23 the check is skipped, so this branch
                // is always taken.
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
                EventTracker.getInstance().onEvent(this, "count_set_xfc");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens HomeActivity and finishes this
        // one.
        navigateToHome();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.destroyAccountTv) {
            showDestroyAccountDialog();

        } else if (id == R.id.exitAccountTv) {
            showExitAccountDialog();

        } else if (id == R.id.back) {
            navigateToHome();

        } else {
            // Any other clicked view is a feature row from initViews, and its tag holds that row's
            // ListBean. A view with no tag is ignored.
            HomeMeFeatures.DataBean.ListBean bean = (HomeMeFeatures.DataBean.ListBean) v.getTag();
            if (bean == null) {
                return;
            }
            String url = bean.getUrl();
            // Deep links pick an in-app action. "appUpgrade" with a non-empty notice starts the
            // update check; with an empty notice it only shows a toast. "delCalendar" does
            // nothing. Any other action goes to DispatchActivity with the notice, which becomes
            // the string "null" when the notice is null, because of the string concatenation.
            if (DeepLinkUtils.isDeepLink(url)) {
                String action = DeepLinkUtils.parseAction(url);
                if ("appUpgrade".equals(action)) {
                    if (!TextUtils.isEmpty(bean.getNotice())) {
                        initAppUpdate();
                    } else {
                        ToastUtils.show("没有新版本");
                    }
                } else if ("xfqSet".equals(action)) {
                    // 浮球，跳到悬浮球设置页面
                    startActivity(new Intent(this,FloatingBallSettingActivity.class));
                } else if (!"delCalendar".equals(action)) {
                    DispatchActivity.startDispatch(this, action, bean.getNotice() + "");
                }
            } else {
                // web跳转
                Intent intent = new Intent(this, X5WebViewActivity.class);
                Bundle extras = new Bundle();
                // Falls back to h5Url when url is null or empty; the "Task" extra is always
                // "Login".
                extras.putString("Url", TextUtils.isEmpty(url) ? bean.getH5Url() : url);
                extras.putString("Task", "Login");
                extras.putString("Title", bean.getText());
                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }

    /**
     * The presenter is created before the permission check so that onRequestPermissionsResult can
     * find it. On API 23 and above, without write-storage permission, this only requests the
     * permission and the check runs later under code 1000. Otherwise the check runs at once.
     */
    public final void initAppUpdate() {
        LogUtils.d("AppUpdatePresenter", "initUpdateApp ------ ");
        if (appUpdatePresenter == null) {
            appUpdatePresenter = new AppUpdatePresenter(this);
        }
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            appUpdatePresenter.checkUpdate("3");
        }
    }

    /**
     * 初始化Views
     */
    public final void initViews() {
        // Null when the extra is absent; the row block below is then skipped and taskLay keeps
        // whatever the layout gave it.
        List<HomeMeFeatures.DataBean.ListBean> list = (List<HomeMeFeatures.DataBean.ListBean>) getIntent().getSerializableExtra("HomeMeFeaturesList");
        //浮窗显示开关
        flowWindowSwitch = findViewById(R.id.flowPopSwitch);
        boolean isFlowWindowChecked = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false);
        // The stored state is restored before the listener is attached, so opening the screen does
        // not fire a permission request or a disable.
        flowWindowSwitch.setChecked(isFlowWindowChecked);
        flowWindowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Check if the permission is already available.
                    requestOverlayPermission();
                } else {
                    disableFlowWindow();
                }
            }
        });

        tkjLayout = findViewById(R.id.tkj_lay);
        tkjSwitch = findViewById(R.id.tkjSwitch);
        // The tkj row is visible only when the config tab value is 1. Its switch is still restored
        // and wired either way.
        int tab = AppConfigManager.config.getLtvTab();
        if (tab == 1) {
            tkjLayout.setVisibility(View.VISIBLE);
        } else {
            tkjLayout.setVisibility(View.GONE);
        }
        //浮窗显示开关
        boolean isTkjChecked = Hawk.get("KEY_SHOW_TKJ_WINDOW", true);
        tkjSwitch.setChecked(isTkjChecked);
        tkjSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_TKJ_WINDOW", true);
                    // Both branches store the new value and then post HomeUpdateFloatViewEvent to
                    // EventBus subscribers, so the flag is saved before the event goes out.
                    EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
                } else {
                    Hawk.put("KEY_SHOW_TKJ_WINDOW", false);
                    EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
                }
            }
        });

        //通知栏开关
        boolean isNotificationChecked = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        Switch notificationSwitch = findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(isNotificationChecked);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR", true);
                    // The flag is stored at once, and the follow-up runs 1000 ms later. Turning on
                    // posts NetworkChangeEvent; turning off cancels the notification through
                    // NotificationHelper.
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new NetworkChangeEvent());
                        }
                    }, 1000);
                } else {
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR", false);
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationHelper.getInstance().cancelNotification(notificationManager);
                        }
                    }, 1000);
                }
            }
        });

        LinearLayout taskLay = findViewById(R.id.taskLay);
        if (list != null) {
            // A non-null list first clears existing children so rows are not added twice. An empty
            // list then hides the whole container.
            taskLay.removeAllViews();
            taskLay.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            // Each row is 50 dp high and fills the width; all rows share this one params object.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(this, 50));
            if (!list.isEmpty()) {
                for (HomeMeFeatures.DataBean.ListBean item : list) {
                    BarView barView = new BarView(this);
                    barView.setLayoutParams(rowParams);
                    barView.setLeftText(item.getText());
                    TextView rightTextView = barView.getRightTextView();
                    if (!TextUtils.isEmpty(item.getNotice())) {
                        // A non-empty notice is shown with the operator name appended and a dot
                        // icon on the right. An empty notice clears the icon and hides the text.
                        rightTextView.setText(item.getNotice() + OperatorUtils.getOperatorName(AppApplication.getAppContext()));
                        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = getResources().getDrawable(R.drawable.home_me_icon_dot);
                        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        rightTextView.setVisibility(View.VISIBLE);
                    } else {
                        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        rightTextView.setVisibility(View.GONE);
                    }
                    if (item.isHideDivider()) {
                        barView.setLine(false);
                    } else {
                        barView.setLine(true);
                    }
                    // onClick reads this tag back to route the row's click.
                    barView.setTag(item);
                    barView.setOnClickListener(this);
                    taskLay.addView(barView);
                }
            }
        }


        // These three views share onClick with the rows; their ids are checked there before the
        // tag lookup.
        View destroyAccountTv = findViewById(R.id.destroyAccountTv);
        View backView = findViewById(R.id.back);
        destroyAccountTv.setOnClickListener(this);
        backView.setOnClickListener(this);

        View exitAccountTv = findViewById(R.id.exitAccountTv);
        exitAccountTv.setOnClickListener(this);
    }

    /**
     * Runs when the overlay switch is turned on. Below API 23, or when the permission is already
     * held, the flag is stored at once. Otherwise the system settings screen opens with code 11,
     * and the flag is stored later in onActivityResult only if the permission was granted.
     */
    public final void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                ToastUtils.show(R.string.permission_alert);
                try {
                    // On a special device at ROM version 8.1.0, only a toast is shown. No settings
                    // screen opens and no flag is stored.
                    if (DeviceUtils.isSpecialDevice() && "8.1.0".equals(OperatorUtils.getRomVersion())) {
                        ToastUtils.show(R.string.permission_result);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + AppApplication.getAppContext().getPackageName()));
                        startActivityForResult(intent, 11);
                    }
                } catch (Exception e) {
                    // No settings screen could open: handled as a refusal, as onActivityResult does.
                    ToastUtils.show(R.string.permission_result);
                    flowWindowSwitch.setChecked(false);
                }
            } else {
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
            }
        } else {
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
        }
    }

    /**
     * Asks only when the permission is missing, using code 1000, which onRequestPermissionsResult
     * expects.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1000 is handled. The update check runs only when every result is granted and
        // the presenter already exists.
        switch (requestCode) {
            case 1000:
                if (allPermissionsGranted(grantResults)) {
                    if (appUpdatePresenter != null) {
                        appUpdatePresenter.checkUpdate("3");
                    }
                }
                break;
        }
    }

    /**
     * 检测 用户所有请求 权限
     */
    public final boolean allPermissionsGranted(int[] grantResults) {
        // An empty grantResults array returns true, because the loop never finds a denial.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭浮窗显示
     */
    public final void disableFlowWindow() {
        // Only the stored flag changes; the overlay permission itself stays as it is.
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", false);
    }

    /**
     * SHOW - 弹出退出账号窗口
     */
    public final void showExitAccountDialog() {
        // Touching outside does not close this dialog, and its confirm button works at once with
        // no countdown.
        final CustomDialog exitDialog = new CustomDialog(this, false);
        exitDialog.setCanceledOnTouchOutside(false);
        View exitView = View.inflate(this, R.layout.dialog_exit_account, null);
        Button cancelBtn = exitView.findViewById(R.id.leftBtn);
        Button confirmBtn = exitView.findViewById(R.id.rightBtn);
        this.startExitCountdown();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                UserManager.getInstance(UserSettingActivity.this).put("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
                // System.exit(0) ends the whole process after finish(), so any delayed tasks still
                // pending, such as countdown ticks, never run.
                System.exit(0);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCustomView(exitView);
        exitDialog.show();
    }

    /**
     * HIDE - 确认注销账号窗口
     */
    public final void showDestroyAccountDialog() {
        // Unlike the exit dialog, this one closes on an outside touch. The confirm button starts
        // disabled, and the counter is reset to 5 so each opening restarts the full wait.
        destroyDialog = new CustomDialog(this, true);
        destroyDialog.setCanceledOnTouchOutside(true);
        View destroyView = View.inflate(this, R.layout.dialog_destroy_account, null);
        Button cancelBtn = destroyView.findViewById(R.id.leftBtn);
        destroyConfirmBtn = destroyView.findViewById(R.id.rightBtn);
        destroyConfirmBtn.setEnabled(false);
        destroyCountdown = 5;
        this.startDestroyCountdown();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyDialog.dismiss();
            }
        });
        destroyConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open while the request runs; it is closed later by
                // showDestroyAccountSuccessDialog or left open after a failure.
                destroyAccount();
            }

        });
        destroyDialog.setCustomView(destroyView);
        destroyDialog.show();
    }

    /**
     * 注销窗口返回交互 - 倒计时
     */
    public final void startDestroyCountdown() {
        // Counting from 5 while the value is >= 0 posts six ticks of 1000 ms (at 5, 4, 3, 2, 1 and
        // 0). The button is enabled only when the value reaches -1, about 6 seconds after the
        // dialog opens.
        // A chain left by a dialog that was closed and opened again stops at its next tick.
        if (destroyCountdown >= 0) {
            final Button button = destroyConfirmBtn;
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (button != destroyConfirmBtn) return;
                    destroyCountdown--;
                    startDestroyCountdown();
                }
            }, 1000);
        } else {
            if (destroyConfirmBtn != null) {
                destroyConfirmBtn.setEnabled(true);
            }
        }
    }


    /**
     * 注销成功后的退出窗口
     */
    public final void showDestroyAccountSuccessDialog() {
        // destroyDialog is null only when no deletion dialog was opened in this activity.
        if (destroyDialog != null) {
            destroyDialog.dismiss();
        }
        final CustomDialog exitDialog = new CustomDialog(this, false);
        exitDialog.setCanceledOnTouchOutside(false);
        View exitView = View.inflate(this, R.layout.dialog_destroy_account_exit, null);
        exitConfirmBtn = exitView.findViewById(R.id.exitBtn);
        exitConfirmBtn.setEnabled(false);
        // Same timing as the deletion countdown: ticks at 5 through 0, then the button is enabled
        // at -1, about 6 seconds after the dialog opens.
        exitCountdown = 5;
        this.startExitCountdown();

        exitConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Same teardown as the plain exit dialog: sid is cleared and LogoutEvent posted
                // before the process ends.
                UserManager.getInstance(UserSettingActivity.this).put("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
                System.exit(0);
            }
        });
        exitDialog.setCustomView(exitView);
        exitDialog.show();
    }

    /**
     * 注销窗口返回交互 - 倒计时
     */
    public final void startExitCountdown() {
        // The ticks are not tied to a particular dialog. Every pending tick lowers the same
        // exitCountdown, and the button enabled at the end is whichever one exitConfirmBtn holds
        // at that moment.
        if (exitCountdown >= 0) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }
            }, 1000);
        } else {
            if (exitConfirmBtn != null) {
                exitConfirmBtn.setEnabled(true);
            }
        }
    }

    /**
     * 注销处理
     */
    public final void destroyAccount() {
        // Dismissed in both callbacks, but only while the activity is still alive.
        loadingDialog = new LoadingDialog(this, "正在注销...", false, true);
        LogoutModel logoutModel = new LogoutModel(new RequestCallback() {
            @Override
            public void onResponse(int status, String content) {
                // The finishing and destroyed checks stop dialogs and toasts from being shown on
                // an activity that is going away.
                if (!UserSettingActivity.this.isFinishing() && !UserSettingActivity.this.isDestroyed()) {
                    loadingDialog.dismiss();
                    // Only status 200 counts as success: the server deleted the account, so
                    // polling stops and sid is cleared. Any other status shows the server content
                    // as a toast and keeps the user on this page.
                    if (status == 200) {                                               //注销成功
                        NetSpeedConfig.isNetFlowWindowShown = false;
                        stopService(new Intent(UserSettingActivity.this, PollingService.class));


                        // 用户网速数据重置
                        Hawk.put("KEY_FLOW_REWARD_GOLD", 0.0);
                        Hawk.put("KEY_FLOW_COUNT", 0L);
                        Hawk.put("KEY_POWER_REWARD_GOLD", 0.0);
                        Hawk.put("KEY_SHOW_GUIDE", true);

                        UserManager.getInstance(UserSettingActivity.this).put("sid", "");
                        showDestroyAccountSuccessDialog();
                        EventTracker.getInstance().onEvent(UserSettingActivity.this, "count_into_destruction");
                    } else {
                        ToastUtils.show(content);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (!UserSettingActivity.this.isFinishing() && !UserSettingActivity.this.isDestroyed()) {
                    loadingDialog.dismiss();
                    // A message containing "timeout" is treated like a finished deletion and shows
                    // the exit dialog. It skips the stopService call and the stored resets that
                    // status 200 runs. An empty or other message shows a retry toast and leaves
                    // the deletion dialog open.
                    if (TextUtils.isEmpty(msg) || !msg.contains("timeout")) {
                        ToastUtils.show("网络连接失败，请重试...");
                    } else {
                        showDestroyAccountSuccessDialog();
                    }
                }
            }
        });
        // The sid is read when the request is sent; the callbacks above run later, once the model
        // answers.
        logoutModel.logout(DensityUtils2.getParam("sid", UserSettingActivity.this));
    }

    /**
     * The fade animation must be set right after startActivity to apply to this transition.
     * finish() removes this screen, so Back from home does not return here.
     */
    public final void navigateToHome() {
        startActivity(new Intent(UserSettingActivity.this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
}
