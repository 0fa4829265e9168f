/*
 * Hosts the home ViewPager and its tab indicator, and acts on EventBus events while registered,
 * between onCreate and onDestroy. Work is staggered through delayed UI tasks: ad presenters start
 * after 600 ms, the update check after 2000 ms, and the new-user red packet dialog after 200 ms.
 * The update check needs write storage permission on API 23+. The request uses code 1000, and
 * onRequestPermissionsResult resumes the check from there. The stopped and newUserDialogShowing
 * flags decide whether onResume retries a pending update, so the update prompt does not compete
 * with the new-user dialog.
 */
package com.garrilix.yundong.home.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garrilix.yundong.Bean.AppConfigBean;
import com.garrilix.yundong.Bean.AppUpdateEvent;
import com.garrilix.yundong.Bean.ExitAppEvent;
import com.garrilix.yundong.Bean.FloatWindowEvent;
import com.garrilix.yundong.Bean.FlowNetEvent;
import com.garrilix.yundong.Bean.HomeViewPageEvent;
import com.garrilix.yundong.Bean.LogoutEvent;
import com.garrilix.yundong.Bean.NewUserRedPacketEvent;
import com.garrilix.yundong.Bean.PowerGoldEvent;
import com.garrilix.yundong.Bean.RefreshHomeEvent;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Utils.AdUtils;
import com.garrilix.yundong.Utils.EventTracker;
import com.garrilix.yundong.Utils.NetworkPermissionUtils;
import com.garrilix.yundong.Utils.Logger;
import com.garrilix.yundong.Utils.PrefUtils;
import com.garrilix.yundong.Utils.SdkInitializer;
import com.garrilix.yundong.Utils.ToastUtils;
import com.garrilix.yundong.dialog.BaseDialogFragment;
import com.garrilix.yundong.dialog.fragment.ExitConfirmDialog;
import com.garrilix.yundong.dialog.fragment.NewUserRedPacketDialog;
import com.garrilix.yundong.dialog.model.RedPacketPresenter;
import com.garrilix.yundong.home.adapter.HomePagerAdapter;
import com.garrilix.yundong.home.model.AppSwitches;
import com.garrilix.yundong.home.service.PollingService;
import com.garrilix.yundong.home.view.tab.AlphaTabsIndicator;
import com.garrilix.yundong.listener.GoldFetchListener;
import com.garrilix.yundong.listener.RedPacketCallback;
import com.garrilix.yundong.lottery.presenter.InterstitialPresenter;
import com.garrilix.yundong.lottery.presenter.LotteryPresenter;
import com.garrilix.yundong.lottery.presenter.RewardVideoPresenter;
import com.garrilix.yundong.netspeed.controller.NetSpeedController;
import com.garrilix.yundong.notification.NotificationChannelHelper;
import com.garrilix.yundong.notification.NotificationHelper;
import com.garrilix.yundong.thread.DelayTask;
import com.garrilix.yundong.thread.DelayTaskHelper;
import com.garrilix.yundong.update.presenter.AppUpdatePresenter;
import com.orhanobut.hawk.Hawk;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用首页
 */
public class HomeActivity extends FragmentActivity implements GoldFetchListener {

    private HomePagerAdapter pagerAdapter;
    private AlphaTabsIndicator alphaTabsIndicator;

    private AppUpdatePresenter updatePresenter;
    private NotificationManager notificationManager;
    /**
     * Set in onStop and never cleared. onResume therefore retries an update only after the
     * activity has been stopped at least once.
     */
    private boolean stopped;

    private boolean hideCMGame;
    /**
     * Boolean extra that callers put in the launching Intent to open the page read by
     * handleIntentExtras.
     */
    public static String toLLTabExtraKey = "toLLTab";
    private boolean toLLTab;

    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long lastBackPressTime = 0;
    private String logTag = "JLHomeActivity";
    public static boolean defaultEnabled = true;

    private ExitConfirmDialog exitDialog;
    private NewUserRedPacketDialog newUserDialog;

    private RedPacketPresenter redPacketPresenter;

    /**
     * True while the new-user dialog is expected to be on screen; it is cleared by that dialog's
     * callback.
     */
    private boolean newUserDialogShowing;

    /**
     * Pins fontScale to 1 so the system font size setting does not enlarge text. For example, a
     * user scale of 1.3 is rewritten to 1 and pushed into the returned Resources before anything
     * reads them.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 处理由其他Activity启动时传递过来的Extras。
     */
    private void handleIntentExtras() {
        // Called from onCreate after the indicator is wired and again from onNewIntent. With no
        // extras, the previous toLLTab value is kept, and it is always false at this point.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            toLLTab = extras.getBoolean(toLLTabExtraKey, false);
        }

        Logger.debug(logTag, "mToLLTab = " + toLLTab);

        // 根据拿到的参数，选择Tab
        if (toLLTab) {
            // Skips the switch when the pager already shows item 1; otherwise it jumps without
            // smooth scrolling.
            if (alphaTabsIndicator != null
                    && alphaTabsIndicator.getViewPager() != null
                    && alphaTabsIndicator.getViewPager().getCurrentItem() != 1) {
                alphaTabsIndicator.getViewPager().setCurrentItem(HomeViewPageEvent.HOME_LL_PAGE, false);
            }
            // Cleared so a later call cannot switch tabs again from a stale value.
            toLLTab = false;
        }
    }

    /**
     * Returns false at the first denied entry. An empty array has no denied entry and yields true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean hasAllPermission = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                hasAllPermission = false;
                break;
            }
        }
        return hasAllPermission;
    }

    private void showFlowNotification(double flowRewardGoldCount, long flowNetCount, double flow_max_gold) {
        // Notifications are on by default when the key was never stored.
        boolean isShowNotificationBar = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        if (isShowNotificationBar) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper helper = NotificationHelper.getInstance();
            // API 24+ uses showNotification and older versions use the legacy variant. A channel
            // is created only on API 26+, where posting requires one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannelHelper.createChannel(this);
                }
                helper.showNotification(this, notificationManager, flowRewardGoldCount, flowNetCount, flow_max_gold);
            } else {
                helper.showLegacyNotification(this, notificationManager, flowRewardGoldCount, flowNetCount, flow_max_gold);
            }
        }
    }

    private void checkAppUpdate() {
        Logger.info("AppUpdatePresenter", "initUpdateApp ");
        // Created once and reused, so updatePending stays visible to onResume and to the
        // permission result handler.
        if (updatePresenter == null) {
            updatePresenter = new AppUpdatePresenter(this);
        }
        // When permission is missing, the check is not run here. It runs later from
        // onRequestPermissionsResult with code 1000 once the permission is granted. Below API 23
        // the permission is granted at install, so the check runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                updatePresenter.checkUpdate("");
            }
        } else {
            updatePresenter.checkUpdate("");
        }
    }

    @TargetApi(23)
    public void requestStoragePermission() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            // Code 1000 must match the branch in onRequestPermissionsResult that resumes the
            // update check.
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(final AppUpdateEvent appUpdateEvent) {
        // Delivered on the main thread by EventBus; events arriving while the activity is closing
        // are ignored.
        if (isFinishing() || isDestroyed() || appUpdateEvent == null) {
            return;
        }
        if (appUpdateEvent.isUpdate()) {
            Logger.debug(logTag, "onAppUpdateEvent mUpdatePresenter");
            DelayTaskHelper.postUIDelay(new DelayTask() {
                @Override
                public void run() {
                    checkAppUpdate();
                }
            }, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent takeGoldEvent) {

    }

    @Override
    public void onBackPressed() {
        // Direct exit needs both the stored flag and canExitDirectly; otherwise the exit dialog is
        // shown. On the direct path the first press shows a toast and records the time, and a
        // second press within 2000 ms exits. For example, presses at 0 and 1500 ms exit, while
        // presses at 0 and 2500 ms show the toast twice.
        if (Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false)
                && NetworkPermissionUtils.canExitDirectly()) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(R.string.biz_exit_app);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh Builder enables no detections, so this replaces the thread policy with one that
        // flags nothing, including network calls on the main thread.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy
                        .Builder()
                        .permitNetwork()
                        .build();
        StrictMode.setThreadPolicy(policy);
        PushAgent.getInstance(this).onAppStart();
        SdkInitializer.init(getApplication(), this);
        setContentView(R.layout.activity_home);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The same flag goes to both the adapter and the indicator so their page sets stay in
        // step.
        hideCMGame = true;
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), hideCMGame);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3); // 预加载
        viewPager.addOnPageChangeListener(pagerAdapter);
        alphaTabsIndicator = findViewById(R.id.alpha_indicator);
        alphaTabsIndicator.setHideCMGame(hideCMGame);
        alphaTabsIndicator.setViewPager(viewPager);
        pagerAdapter.a(alphaTabsIndicator);
        // Must come after setViewPager, because handleIntentExtras switches pages through the
        // indicator's pager.
        handleIntentExtras();
        delayedUpdateCheck();
        EventTracker.getInstance().onEvent(this, "count_into_home");
        EventBus.getDefault().register(this);
        // The floating window flag is on only with network permission and a stored type of 1 or 2.
        // The type defaults to 0, which means off.
        if (NetworkPermissionUtils.hasPermission(this)) {
            int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            if (type == 1 || type == 2) {
                NetSpeedController.floatWindowEnabled = true;
            } else {
                NetSpeedController.floatWindowEnabled = false;
            }
        } else {
            NetSpeedController.floatWindowEnabled = false;
        }
        saveNewUserGoldConfig();
        // Presenter creation is delayed 600 ms after the first frame work; the same singletons are
        // released in onDestroy.
        DelayTaskHelper.postUIDelay(new DelayTask() {
            @Override
            public void run() {
                Log.e(logTag, "VideoPresenter getInstance ... ");
                RewardVideoPresenter.getInstance(HomeActivity.this);
                LotteryPresenter.getInstance(HomeActivity.this);
                InterstitialPresenter.getInstance(HomeActivity.this);
            }
        }, 600);
        Log.e(logTag, "VideoPresenter Activity onCreate ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering to a destroyed activity, then stops the polling
        // service and releases the three presenters.
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, PollingService.class));
        RewardVideoPresenter.getInstance(this).release();
        LotteryPresenter.getInstance(this).release();
        InterstitialPresenter.getInstance(this).release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(final ExitAppEvent exitAppEvent) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // An exit event finishes the activity; a non-exit event shows the exit dialog 300 ms
        // later.
        if (exitAppEvent != null) {
            if (exitAppEvent.isExit()) {
                finish();
                Logger.info(logTag, "ExitAppEvent");
            } else {
                DelayTaskHelper.postUIDelay(new DelayTask() {
                    @Override
                    public void run() {
                        showExitDialog();
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        Logger.debug(logTag, "errMsg = " + errMsg);
    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
        Logger.debug(logTag, "msg = " + msg + " gold = " + gold);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent flowNetEvent) {
        // Unpacks the traffic and reward figures and hands them to showFlowNotification, which may
        // still drop them if notifications are turned off.
        if (flowNetEvent != null) {
            long flowNetCount = flowNetEvent.getFlowNetCount();
            double flowRewardGoldCount = flowNetEvent.getFlowRewardGoldCount();
            double flow_max_gold = flowNetEvent.getFlow_max_gold();
            showFlowNotification(flowRewardGoldCount, flowNetCount, flow_max_gold);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent viewPageEvent) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (viewPageEvent != null) {
            if (alphaTabsIndicator != null && alphaTabsIndicator.getViewPager() != null) {
                // The event's position is used as given, with no smooth scroll.
                alphaTabsIndicator.getViewPager().setCurrentItem(viewPageEvent.getPosition(), false);
                Logger.info(logTag, "onHomeViewPageEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent logoutEvent) {
        // Any non-null logout event closes the home screen.
        if (logoutEvent != null) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handleIntentExtras reads getIntent, which would otherwise
        // still return the launch Intent.
        setIntent(intent);
        handleIntentExtras();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        // A new presenter is made for each event and fetches the red packet with the sid stored in
        // preferences.
        redPacketPresenter = new RedPacketPresenter(this);
        String sid = PrefUtils.getString("sid", this);
        redPacketPresenter.fetchNewUserRedPacket(sid);
        BaseDialogFragment notOpenRedPacketDialog = newUserDialog;
        if (notOpenRedPacketDialog != null && notOpenRedPacketDialog.isShowing()) {
            // Uses dismissAllowingStateLoss because the event may arrive after state was saved,
            // where a plain dismiss would throw.
            notOpenRedPacketDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for code 100 are handed to the exit dialog when one exists.
        if (requestCode == 100) {
            if (exitDialog != null) {
                exitDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Only a full grant for code 1000 resumes the update check; a denial leaves the check
        // undone.
        if (requestCode == 1000 && allPermissionsGranted(grantResults)) {
            if (updatePresenter != null) {
                updatePresenter.checkUpdate("");
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "VideoPresenter Activity onResume ");
        // Retries only when a presenter reports a pending update, the activity has been stopped
        // before, and the new-user dialog is not up.
        if (updatePresenter != null && updatePresenter.updatePending && stopped && !newUserDialogShowing) {
            Logger.debug(logTag, "onResume mUpdatePresenter");
            checkAppUpdate();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        Logger.debug(logTag, "onStop mUpdatePresenter");
    }

    private void saveNewUserGoldConfig() {
        // A non-zero isNew marks a new user. Their first-time reward values are seeded into Hawk,
        // the flow count starts at 0, and the dialog is scheduled.
        if (AppSwitches.appConfig.getUserData() != null && AppSwitches.appConfig.getUserData().getIsNew() != 0) {
            AppConfigBean.UserDataBean userData = AppSwitches.appConfig.getUserData();
            Hawk.put("KEY_FLOW_REWARD_GOLD",
                    userData.getFlow_first_gold());
            Hawk.put("KEY_FLOW_COUNT", 0L);
            Hawk.put("KEY_POWER_REWARD_GOLD",
                    userData.getRecharge_first_gold());
            showNewUserDialog();
        }
    }

    private void showExitDialog() {
        // AdUtils gates the dialog. One instance is reused and shown again only if it is not
        // already showing.
        if (AdUtils.canShowExitDialog()) {
            if (exitDialog == null) {
                exitDialog = ExitConfirmDialog.newInstance();
                exitDialog.show(getSupportFragmentManager(), logTag);
            } else {
                if (!exitDialog.isShowing()) {
                    exitDialog.show(getSupportFragmentManager(), logTag);
                }
            }
        }
    }

    private void showNewUserDialog() {
        DelayTaskHelper.postUIDelay(new DelayTask() {
            @Override
            public void run() {
                // Checked again after the 200 ms delay, because the activity or the user data may
                // have changed meanwhile. A null or empty money string becomes "".
                if (isFinishing() || isDestroyed() || AppSwitches.appConfig.getUserData() == null) {
                    return;
                }
                String alert = AppSwitches.appConfig.getUserData().getMoney();
                if (TextUtils.isEmpty(alert)) {
                    alert = "";
                }
                if (AdUtils.canShowNewUserDialog()){
                    // Set before showing so an onResume during display does not start the update
                    // check.
                    newUserDialogShowing = true;
                    // The instance is created on first use; both branches then show it with the
                    // same tag and text.
                    if (newUserDialog == null){
                        newUserDialog = NewUserRedPacketDialog.newInstance();
                        newUserDialog.show(getSupportFragmentManager(), "NewUserDialog", alert);
                    }else {
                        newUserDialog.show(getSupportFragmentManager(), "NewUserDialog",
                                alert);
                    }
                    // When the red packet resolves, the flag is cleared and the update check runs
                    // at once. After a further 200 ms, a RefreshHomeEvent for the home main
                    // position and a FloatWindowEvent are passed to the default EventBus through
                    // k.
                    newUserDialog.setCallback(new RedPacketCallback() {
                        @Override
                        public void onRedPacketResult(int gold, String msg) {
                            newUserDialogShowing = false;
                            checkAppUpdate();
                            DelayTaskHelper.postUIDelay(new DelayTask() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().k(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                                    EventBus.getDefault().k(new FloatWindowEvent());
                                }
                            }, 200);
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * Scheduled from onCreate so the first update check runs 2000 ms after the home screen is
     * built.
     */
    private void delayedUpdateCheck() {
        DelayTaskHelper.postUIDelay(new DelayTask() {
            @Override
            public void run() {
                Logger.debug(logTag, "postUIDelay updateApp");
                checkAppUpdate();
            }
        }, 2000);
    }
}
