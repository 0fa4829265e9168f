/*
 * Runs the home screen: a ViewPager of tabs bound to an AlphaTabsIndicator, two floating views, a
 * new-user countdown banner, red-packet dialogs, app update checks and a bound PollingService.
 * onCreate builds the pager and registers with EventBus. After that, most behaviour arrives
 * through main-thread @Subscribe handlers and through tasks posted with ThreadUtils.postDelayed.
 * Page selection picks between the float open-preview view and the float Tx view, and the net flow
 * window type is stored in Hawk and pushed to the service once it is bound. The fields
 * mCurrentPage, isRedPacketShowing and wasStopped are shared across handlers and decide when the
 * update check runs again. onDestroy unregisters, unbinds and releases the ad presenters that
 * onCreate preloads.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.AppApplication;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.HomePagerAdapter;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.bean.FloatOpenPerEvent;
import com.garrilix.wifi.bean.FloatTxBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.dialog.fragment.NewUserDialog;
import com.garrilix.wifi.dialog.fragment.DoubleRedPacketDialog;
import com.garrilix.wifi.dialog.fragment.ExitDialog;
import com.garrilix.wifi.dialog.model.NewUserRedPacketPresenter;
import com.garrilix.wifi.listener.FloatTxListener;
import com.garrilix.wifi.listener.RedPacketCloseListener;
import com.garrilix.wifi.listener.GoldUpdateListener;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.main.model.HomeInitializer;
import com.garrilix.wifi.main.model.FloatTxPresenter;
import com.garrilix.wifi.main.model.RedPacketDoubleModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.tab.AlphaTabsIndicator;
import com.garrilix.wifi.msdk.AdCodeConfig;
import com.garrilix.wifi.msdk.DrawWidgetFactory;
import com.garrilix.wifi.msdk.presenter.BannerAdPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenAdPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.notification.NotificationChannelHelper;
import com.garrilix.wifi.notification.NotificationHelper;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AppInitHelper;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.ConfigFlagUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.view.FloatOpenPreView;
import com.garrilix.wifi.view.FloatTxView;
import com.orhanobut.hawk.Hawk;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own ViewPager for page changes and acts as the GoldUpdateListener whose
 * onGoldUpdate can lead to the double red packet dialog.
 */
public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, GoldUpdateListener {

    private AlphaTabsIndicator mAlphaTabsIndicator;
    //神坛剑
    private FloatTxView mFloatTxView;
    //最新版本更新相关
    private AppUpdatePresenter mUpdatePresenter;
    private FloatOpenPreView mFloatOpenPreView;
    private ServiceConnection mConnection;
    private PollingService mService;
    /**
     * Last position reported by onPageSelected, starting at 0. requestFloatTxData reads it to keep
     * the float Tx view hidden while the LL page is selected.
     */
    private int mCurrentPage = 0;
    private NotificationManager notificationManager;
    private ExitDialog exitDialog;
    private TextView countDownTipsView, countDownDoneTipsView;
    //新人倒计时显示layout
    private View countDownLayout, countDownContentLayout, countDownDoneLayout;
    //倒计时的VIEW
    private CountdownView countDownView;
    //神坛剑http请求
    private FloatTxPresenter mFloatTxPresenter;
    private NewUserDialog newUserDialog;
    //双倍红包弹窗
    private DoubleRedPacketDialog doubleRedPacketDialog;

    /**
     * Filled by onGoldUpdate and passed to requestDouble. It stays empty if no gold update has
     * arrived before the new-user red packet is claimed.
     */
    private String userDid = "";

    private IDPWidget drawWidget;
    private HomePagerAdapter adapter;

    /**
     * Static, so the value set in onCreate from the config's ltvTab is shared by every instance.
     * It decides the adapter's tab set and whether float Tx requests ask for the amount.
     */
    public static boolean isLtvTab = false;
    public static boolean showHomeTips = true;
    private String tag = "JLHomeActivity";
    /**
     * True while the new-user or double red packet dialog is open. onResume skips the update check
     * while it is set, and each dialog's onClose listener clears it.
     */
    private boolean isRedPacketShowing = false;
    /**
     * Intent extra key. A boolean true under this key makes handleIntentExtras switch the pager to
     * the LL page.
     */
    public static String toLLTabKey = "toLLTab";
    private boolean mToLLTab = false;
    /**
     * Set in onStop and not cleared in this class, so after the first stop every later resume
     * passes this part of onResume's update check.
     */
    private boolean wasStopped;
    /**
     * Gates the banner click: only a finished countdown can be tapped away and remembered as
     * hidden.
     */
    private boolean isCountDownFinished;
    private NewUserRedPacketPresenter newUserRedPacketPresenter;

    /**
     * Delayed task that lazily creates the shared FloatTxPresenter and requests float Tx data for
     * the stored sid. The showRmb flag is read by FloatTxCallback when the data arrives.
     */
    private static class FloatTxRequestTask extends DelayedTask {
        private boolean showRmb;
        private HomeActivity activity;

        private FloatTxRequestTask(HomeActivity activity, boolean showRmb) {
            this.activity = activity;
            this.showRmb = showRmb;
        }

        @Override
        public void run() {
            // The task runs 500 ms after posting, so the activity may already be closing by then.
            if (activity.isFinishing() || activity.isDestroyed())
                return;
            if (activity.mFloatTxPresenter == null) {
                activity.mFloatTxPresenter = new FloatTxPresenter(new FloatTxCallback(this));
            }
            // The sid is looked up through DensityUtils2.getParam with the activity as context.
            String sid = DensityUtils2.getParam("sid", activity);
            activity.mFloatTxPresenter.requestData(sid);
        }
    }

    /**
     * Copies the bean's isGood flag into AppApplication.isFloatTxGood and, when the owning task
     * asked for it, writes the remaining withdraw amount into the float Tx view. Failures are
     * ignored, so the previous flag and amount stay as they are.
     */
    private static class FloatTxCallback implements FloatTxListener {
        private FloatTxRequestTask task;

        private FloatTxCallback(FloatTxRequestTask task) {
            this.task = task;
        }

        @Override
        public void onFloatTxLoaded(FloatTxBean bean) {
            // A null bean, or a view that was never initialised, leaves the global flag untouched.
            if (task.activity.mFloatTxView != null && bean != null) {
                if (bean.isIsGood()) {
                    AppApplication.isFloatTxGood = true;
                } else {
                    AppApplication.isFloatTxGood = false;
                }
                if (task.showRmb) {
                    task.activity.mFloatTxView.setRmb(bean.getRemain_withdraw_ltv());
                }
            }
        }

        @Override
        public void onFloatTxFailed(int errCode, String errMsg) {
        }
    }

    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the activity.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the main thread's StrictMode policy with one built only with permitNetwork, so
        // network access on this thread is not penalised by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        //友盟埋点开始
        PushAgent.getInstance(this).onAppStart();
        //SDK初始化
        AppInitHelper.init(getApplication(), this);
        // The layout is set after the SDK init calls and before any findViewById below.
        setContentView(R.layout.activity_home);

        // AppConfigManager.config must already be loaded here. Its ltvTab value of 1 turns
        // isLtvTab on, and any other value turns it off.
        ViewPager viewPager = findViewById(R.id.view_pager);
        //ltv按杆
        if (AppConfigManager.config.getLtvTab() == 1) {
            isLtvTab = true;
        } else {
            isLtvTab = false;
        }

        //ltv按杆
        initDrawWidget();
        // The adapter receives drawWidget, so initDrawWidget must run before this line.
        adapter = new HomePagerAdapter(getSupportFragmentManager(), isLtvTab, drawWidget);
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive instead of recreating their
        // fragments.
        viewPager.setOffscreenPageLimit(4);


        // The adapter is added before the activity, so ViewPager, which notifies listeners in the
        // order they were added, reaches the adapter first on each page change.
        viewPager.addOnPageChangeListener(adapter);
        viewPager.addOnPageChangeListener(this);
        mAlphaTabsIndicator = findViewById(R.id.alpha_indicator);

        // The indicator is told whether to show the extra tab before it is bound to the pager.
        mAlphaTabsIndicator.setShowTTTKJ(isLtvTab);

        //Tab与ViewPager绑定
        mAlphaTabsIndicator.setViewPager(viewPager);
        // The adapter is bound to the indicator after the indicator has its ViewPager.
        adapter.bindIndicator(mAlphaTabsIndicator);
        /**
         * 处理跳转LL Tab的Intent
         */
        handleIntentExtras();

        //延时2秒检查版本更新
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                LogUtils.d(tag, "postUIDelay updateApp");
                // The first update check runs 2 s after creation with an empty message.
                initUpdateApp("");
            }
        }, 2000);

        //埋点
        EventTracker.getInstance().onEvent(this, "count_into_home");
        // Registration comes after the views and pager exist, because the handlers below touch
        // them. onDestroy unregisters.
        EventBus.getDefault().register(this);

        //检查是否显示浮球
        if (ConfigFlagUtils.hasOverlayPermission(this)) {
            // Types 1 and 2 mean the net flow window is shown. Any other stored type, or a missing
            // overlay permission, means it is not.
            int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            if (type == 1 || type == 2) {
                NetSpeedConfig.isNetFlowWindowShown = true;
            } else {
                NetSpeedConfig.isNetFlowWindowShown = false;
            }
        } else {
            NetSpeedConfig.isNetFlowWindowShown = false;
        }
        /**
         * 新人红包
         */
        if (AppConfigManager.config.getUserData() != null) {
            // An isNew of 0 skips the new-user flow. Any other value stores the first-time flow
            // and recharge rewards, resets the stored flow count to 0 and schedules the new-user
            // dialog.
            int isNew = AppConfigManager.config.getUserData().getIsNew();
            if (isNew == 0) {
                //非新人，或没数据
            } else {
                //新人，触发新人红包弹窗
                AppConfigBean.UserDataBean userData = AppConfigManager.config.getUserData();
                //领取金币(流量奖励)
                Hawk.put("KEY_FLOW_REWARD_GOLD", userData.getFlow_first_gold());
                //流量
                Hawk.put("KEY_FLOW_COUNT", 0L);
                //领取金币
                Hawk.put("KEY_POWER_REWARD_GOLD", userData.getRecharge_first_gold());
                // The dialog itself appears 200 ms later, and only if the app is in the foreground
                // then.
                showNewUserDialog();
            }
        }
        //延迟600ms执行，广告预加载
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // The reward-video, full-screen and banner presenters are created 600 ms after
                // onCreate to preload ads. onDestroy releases them through the same getInstance
                // calls.
                Log.e(tag, "VideoPresenter getInstance ... ");
                RewardVideoPresenter.getInstance(HomeActivity.this);
                FullScreenAdPresenter.getInstance(HomeActivity.this);
                BannerAdPresenter.getInstance(HomeActivity.this);
            }
        }, 600);
        Log.e(tag, "VideoPresenter Activity onCreate ");
        // HomeInitializer runs its init once per activity creation.
        new HomeInitializer().init();
        // This runs after the net flow check above. Its resetNetSpeedWindow call leaves
        // isNetFlowWindowShown false and the stored window type 3.
        initFloatOpenPreView();
        // mService stays null until onServiceConnected fires, so setNetFlowWindowType skips the
        // service update until the binding completes.
        bindPollingService();
    }


    /**
     * ltv按杆相关
     */
    private void initDrawWidget() {
        //创建个性化模板Fragment造型
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                .adCodeId(AdCodeConfig.getAdCodeId())
                .nativeAdCodeId(AdCodeConfig.getNativeAdCodeId())
                .progressBarStyle(2)
                .adOffset(49)
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    // Every draw-listener callback only logs its event name through LogUtils. None
                    // of them changes activity state.
                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> map) {
                        LogUtils.d(tag, "onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> maps) {
                        LogUtils.d(tag, "onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                        LogUtils.d(tag, "onDPRequestFail");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPVideoContinue");
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPVideoCompletion: ");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPVideoOver");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        LogUtils.d(tag, "onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPClickAvatar");
                    }

                    @Override
                    public void onDPClickLike(boolean isLiked, Map<String, Object> map) {
                        LogUtils.d(tag, "onDPClickLike");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPClickComment");
                    }

                    @Override
                    public void onDPClose() {
                        LogUtils.d(tag, "onDPClose");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.d(tag, "onDPRefreshFinish");
                    }
                }).adListener(new IDPAdListener() {

                    // Each ad-listener callback logs its name together with the map's contents and
                    // does nothing else.
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdRequest map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdRequestSuccess map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdRequestFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdShow map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdPlayStart map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdPlayComplete map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdPlayPause map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdPlayContinue map = " + map.toString());
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdClicked map = " + map.toString());
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        LogUtils.d(tag, "onDPAdFillFail map = " + map.toString());
                    }
                });
        // The factory builds the widget from these params. It is kept in drawWidget so the pager
        // adapter can host it.
        drawWidget = DrawWidgetFactory.getInstance().createWidget(params);
    }

    /**
     * Called lazily by the first countdown event, so the banner views stay unresolved until such
     * an event arrives.
     */
    private void initCountDownViews() {
        countDownLayout = findViewById(R.id.count_down_layout);
        //内容布局
        countDownContentLayout = findViewById(R.id.count_down_lay);
        //完成布局
        countDownDoneLayout = findViewById(R.id.count_down_done_lay);
        countDownView = findViewById(R.id.count_down_view);
        countDownTipsView = findViewById(R.id.count_down_tips_2);
        countDownDoneTipsView = findViewById(R.id.count_down_done_tips_1);
        countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the countdown ends does nothing. After it ends, the tap hides the
                // banner and stores KEY_HIDE_NEW_USER_TX_VIEW, so later 0 ms events keep the
                // banner hidden.
                if (isCountDownFinished) {
                    Hawk.put("KEY_HIDE_NEW_USER_TX_VIEW", true);
                    countDownLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 处理跳转到toLLTabKey对应值的Tab
     */
    private void handleIntentExtras() {
        // Used by both onCreate and onNewIntent. Both paths read getIntent, which onNewIntent
        // updates first.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extra = intent.getExtras();
        if (extra != null) {
            // A missing key reads as false. With no extras at all, mToLLTab keeps its value, which
            // is false after any earlier jump.
            mToLLTab = extra.getBoolean(toLLTabKey, false);
        }
        LogUtils.d(tag, "mToLLTab = " + mToLLTab);
        if (mToLLTab) {
            if (mAlphaTabsIndicator != null && mAlphaTabsIndicator.getViewPager() != null) {
                // The jump happens only when the pager is not already on the LL page, and it is
                // done without smooth scrolling.
                if (mAlphaTabsIndicator.getViewPager().getCurrentItem() != HomeViewPageEvent.HOME_LL_PAGE) {
                    mAlphaTabsIndicator.getViewPager().setCurrentItem(HomeViewPageEvent.HOME_LL_PAGE, false);
                }
            }
            // Cleared so a later call jumps again only if a new intent carries the flag.
            mToLLTab = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //1.禁止布局放大字体
    @Override
    public Resources getResources() {
        // Forces fontScale back to 1 on every call and updates the resources. For example, a
        // system font scale of 1.3 becomes 1, so layouts ignore the user's font size setting.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntentExtras reads the new extras rather than the
        // ones from the original launch.
        setIntent(intent);
        //处理跳转Tab到ll tab
        handleIntentExtras();
        // The float Tx view is refreshed on every new intent, using isLtvTab to decide whether the
        // amount is requested.
        requestFloatTxData(isLtvTab);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored first because requestFloatTxData, called below, reads mCurrentPage.
        mCurrentPage = position;
        //tab1
        if (mCurrentPage == HomeViewPageEvent.HOME_LL_PAGE) {
            /**
             * 目标设备的8.1.0版本不展示
             */
            boolean canShowPreView = !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (DeviceUtils.isSpecialDevice() && "8.1.0".equals(OperatorUtils.getRomVersion())) || ConfigFlagUtils.hasOverlayPermission(this));
            // Calls the subscriber method directly rather than posting through EventBus. When the
            // value is false, that method also stores window type 2.
            onHomeOpenPerEvent(new FloatOpenPerEvent(canShowPreView));
            // Passing false hides the float Tx view and sends no request while the LL page is
            // shown.
            requestFloatTxData(false);
        } else {
            onHomeOpenPerEvent(new FloatOpenPerEvent(false));
            requestFloatTxData(isLtvTab);
            // On leaving the LL page, onHomeOpenPerEvent(false) first stores type 2 and sets the
            // flag true, then this reset sets the flag false and stores type 3. That is the state
            // left behind.
            resetNetSpeedWindow();
        }
    }

    /**
     * 新手用户倒计时
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeNewUserCountDownEvent(HomeNewUserCountDownEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The event's millisecond value picks the case: above 0 starts a countdown, 0 means it
        // already ended, and -1 hides the banner. Any other negative value changes nothing.
        if (event != null) {
            if (countDownLayout == null) {
                initCountDownViews();
            }
            // The running state shows the content layout, hides the done layout and clears the
            // finished flag, so taps are ignored until the end.
            if (event.getMillisecond() > 0 && countDownView != null && countDownTipsView != null) {
                isCountDownFinished = false;
                countDownLayout.setVisibility(View.VISIBLE);
                countDownContentLayout.setVisibility(View.VISIBLE);
                countDownDoneLayout.setVisibility(View.GONE);
                countDownView.start(event.getMillisecond());
                // When the countdown ends, the done tips are shown with the same event's rmb
                // value.
                countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        isCountDownFinished = true;
                        showTxDoneTips(event.getRmb());
                    }
                });
                // An empty rmb leaves whatever tips text was there before.
                if (!TextUtils.isEmpty(event.getRmb())) {
                    String tipsText = getString(R.string.home_new_user_tx_tips1, event.getRmb());
                    countDownTipsView.setText(tipsText);
                }
            }
            // Zero means the countdown is already over. The done tips appear unless the user has
            // tapped the banner away before.
            if (event.getMillisecond() == 0 && countDownView != null && countDownDoneTipsView != null) {
                isCountDownFinished = true;
                // This flag is written by the banner click handler once the countdown has
                // finished.
                boolean isHide = Hawk.get("KEY_HIDE_NEW_USER_TX_VIEW", false);
                if (isHide) {
                    countDownLayout.setVisibility(View.GONE);
                } else {
                    showTxDoneTips(event.getRmb());
                }

            }
            // Marks the countdown as finished and hides the banner, but only if its layout was
            // found.
            if (event.getMillisecond() == -1) {
                if (countDownLayout != null) {
                    isCountDownFinished = true;
                    countDownLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showTxDoneTips(String rmb) {
        // Returns without changes if any banner view is missing. Otherwise it swaps the content
        // layout for the done layout and fills the tips when rmb is non-empty.
        if (countDownLayout == null || countDownContentLayout == null || countDownDoneLayout == null || countDownDoneTipsView == null) {
            return;
        }
        countDownLayout.setVisibility(View.VISIBLE);
        countDownContentLayout.setVisibility(View.GONE);
        countDownDoneLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rmb)) {
            String doneTipsTxt = getString(R.string.home_new_user_tx_tips2, rmb);
            countDownDoneTipsView.setText(doneTipsTxt);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent flowNetEvent) {
        if (flowNetEvent != null) {
            // The event's gold count, flow count and max gold are passed straight to the
            // notification builder.
            showFlowNotification(flowNetEvent.getFlowRewardGoldCount(), flowNetEvent.getFlowNetCount(), flowNetEvent.getFlow_max_gold());
        }
    }

    private void showFlowNotification(double flowRewardGoldCount,
                                      long flowNetCount, double flowMaxGold) {


        //获取系统的通知管理器  
        if (Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true)) {
            // The KEY_SHOW_NOTIFICATION_BAR setting defaults to true, so notifications are shown
            // until it is explicitly stored as false.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // API 24 及以上使用新的通知样式，API 26 及以上需先创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 26 and above the channel is created before posting. Below API 24 the
                // legacy notification layout is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    NotificationChannelHelper.createChannel(this);
                NotificationHelper.getInstance().showFlowNotification(this, notificationManager, flowRewardGoldCount, flowNetCount, flowMaxGold);
            } else {
                NotificationHelper.getInstance().showLegacyFlowNotification(this, notificationManager, flowRewardGoldCount, flowNetCount, flowMaxGold);
            }
        }
    }

    @Override
    public void onErrorMessage(String errMsg) {
        LogUtils.d(tag, "errMsg = " + errMsg);
    }

    /**
     * 双倍红包监听逻辑
     *
     * @param gold
     * @param did
     */
    @Override
    public void onGoldUpdate(int gold, String did) {
        // Kept for the double red packet request in onNewUserRedPacketEvent.
        userDid = did;
        LogUtils.d(tag, "did = " + did + " gold = " + gold);
        // Each gold update schedules its own dialog check 200 ms later.
        showDoubleRedPacketIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (event != null) {
            // Any non-null logout event closes the home screen.
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeOpenPerEvent(FloatOpenPerEvent event) {
        if (event != null) {
            // Reached through EventBus and also called directly from onPageSelected. A false event
            // hides the preview, stores window type 2 and refreshes the float Tx view.
            updateFloatOpenPreView(event.isShow());
            if (!event.isShow()) {
                setNetFlowWindowType(2);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeUpdateFloatViewEvent(HomeUpdateFloatViewEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        requestFloatTxData(isLtvTab);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        if (mAlphaTabsIndicator != null && mAlphaTabsIndicator.getViewPager() != null) {
            // Switches without animation. A change of position still reaches onPageSelected
            // through the registered listener.
            mAlphaTabsIndicator.getViewPager().setCurrentItem(event.getPosition(), false);
            LogUtils.i(tag, "onHomeViewPageEvent");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        if (event.isUpdate()) {
            LogUtils.d(tag, "onAppUpdateEvent mUpdatePresenter");
            // After an update event, the check reruns 2 s later with "3" as the message passed on
            // to checkUpdate.
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    initUpdateApp("3");
                }
            }, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        // A true exit finishes the activity. Otherwise the exit dialog is shown after 300 ms, and
        // only if the app is in the foreground then.
        if (event.isExit()) {
            finish();
            LogUtils.i(tag, "ExitAppEvent");
        } else {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    showExitDialog();
                }
            }, 300);
        }
    }

    /**
     * 新人红包领取
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        // The same sid lookup as the float Tx request, used for both the double and the single
        // claim.
        String sid = DensityUtils2.getParam("sid", this);
        //需要双倍
        if (event.isDouble()) {
            // On success, the home main page is refreshed through a RefreshHomeEvent 200 ms later.
            // Errors are only logged.
            new RedPacketDoubleModel(new RedPacketDoubleCallback() {
                @Override
                public void onSuccess(Object obj, int status) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                        }
                    }, 200);
                    LogUtils.d(tag, "新人红包翻倍成功 ");
                }

                @Override
                public void onError(String errMsg, int status) {
                    LogUtils.d(tag, "新人红包翻倍失败 errMsg " + errMsg + " status = " + status);
                }
            }).requestDouble(sid, userDid, "");
        } else {
            // The presenter is created once and reused for later single claims.
            if (newUserRedPacketPresenter == null)
                newUserRedPacketPresenter = new NewUserRedPacketPresenter(this);
            newUserRedPacketPresenter.request(sid);
        }
        // The new-user dialog is dismissed on both paths. State loss is allowed because the event
        // can arrive after the activity has saved its state.
        if (newUserDialog != null && newUserDialog.isShowing()) {
            newUserDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // The views are released first. Unregistering stops further event handlers, and the
        // service is then unbound and stopped.
        super.onDestroy();
        releaseFloatTxView();
        releaseFloatPreView();
        //注销EventBus观察者
        EventBus.getDefault().unregister(this);
        unBindPollingService();
        // The same singleton ad presenters that were preloaded in onCreate are released here.
        RewardVideoPresenter.getInstance(this).release();
        FullScreenAdPresenter.getInstance(this).destroy();
        BannerAdPresenter.getInstance(this).destroy();
    }

    /**
     * 最新版本更新方法
     */
    private void initUpdateApp(String msg) {
        LogUtils.i("AppUpdatePresenter", "initUpdateApp ");
        // The presenter is created on the first call and reused by later checks and by onResume.
        if (mUpdatePresenter == null) {
            mUpdatePresenter = new AppUpdatePresenter(this);
        }
        // On API 23 and above, a missing storage write permission triggers a request with code
        // 1000. The grant path then calls checkUpdate with an empty message, so a "3" passed here
        // is not carried over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                mUpdatePresenter.checkUpdate(msg);
            } else {
                requestStoragePermission();
            }
        } else {
            mUpdatePresenter.checkUpdate(msg);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e(tag, "VideoPresenter Activity onResume ");
        // The check reruns only when the presenter reports ready, the activity has been stopped at
        // least once, and no red packet dialog is open.
        if (mUpdatePresenter != null) {
            if (mUpdatePresenter.ready && wasStopped && !isRedPacketShowing) {
                LogUtils.d(tag, "onResume mUpdatePresenter");
                initUpdateApp("");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the next onResume run the update check again.
        wasStopped = true;
        LogUtils.d(tag, "onStop mUpdatePresenter");
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The double-press exit applies only when the no-remind setting is stored and exit
        // confirmation is enabled. Otherwise every back press opens the exit dialog.
        boolean isNoRemind = Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false);
        if (isNoRemind && ConfigFlagUtils.isExitConfirmEnabled()) {
            // Example: a press at t=0 shows the toast, a press at t=1500 exits, and a press at
            // t=2500 shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(R.string.biz_exit_app);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        } else {
            showExitDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for code 100 are forwarded to the exit dialog, if one has been created.
        if (requestCode == 100) {
            if (exitDialog != null) {
                exitDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Code 1000 is the storage request made by requestStoragePermission. The update check runs
        // only if every result was a grant.
        if (requestCode == 1000) {
            if (allPermissionsGranted(grantResults)) {
                if (mUpdatePresenter != null) {
                    mUpdatePresenter.checkUpdate("");
                }
            }
        }
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty result array means the request was cancelled, so nothing was granted.
        for (int result : grantResults) {
            // A single denial makes the whole request count as refused.
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * 退出弹窗
     */
    private void showExitDialog() {


        // The dialog only opens while the app is in the foreground. An existing instance is reused
        // and shown again only if it is not already showing.
        if (AppStateUtils.isForeground()) {
            if (exitDialog == null) {
                exitDialog = ExitDialog.newInstance();
                exitDialog.show(getSupportFragmentManager(), tag);
            } else {
                if (!exitDialog.isShowing()) {
                    exitDialog.show(getSupportFragmentManager(), tag);
                }
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void updateFloatOpenPreView(boolean show) {
        // Showing the preview hides the float Tx view, so at most one of the two is visible.
        if (show) {
            //显示
            if (mFloatOpenPreView == null) {
                // A lazy init here also resets the net flow window type to 3.
                initFloatOpenPreView();
            }
            if (mFloatTxView != null) {
                mFloatTxView.hideAnimation();
                mFloatTxView.setVisibility(View.GONE);
            }
            mFloatOpenPreView.setVisibility(View.VISIBLE);
        } else {
            //隐藏，请求数据，显示mTxjView
            if (mFloatOpenPreView != null) {
                // Hiding uses INVISIBLE rather than GONE, and the float Tx view is refreshed
                // instead.
                mFloatOpenPreView.setVisibility(View.INVISIBLE);
            }
            //显示神坛剑
            requestFloatTxData(isLtvTab);
        }
    }

    /**
     * 请求数据显示神坛剑或者赚现金float
     *
     * @param showRmb
     */
    private void requestFloatTxData(boolean showRmb) {
        // Created on first use, so every later line can assume mFloatTxView is set.
        if (mFloatTxView == null) {
            initFloatTxView();
        }
        boolean isShow = Hawk.get("KEY_SHOW_TKJ_WINDOW", true);
        LogUtils.d(tag, "requestFloatTxData isShowPop = " + isShow);
        // The float view is visible only when the stored switch is on, the caller asked for the
        // amount, and the selected page is not the LL page.
        if (isShow && showRmb && mCurrentPage != HomeViewPageEvent.HOME_LL_PAGE) {
            // The animation is started together with making the view visible.
            mFloatTxView.playAnimation();
            mFloatTxView.setVisibility(View.VISIBLE);
        } else {
            mFloatTxView.hideAnimation();
            mFloatTxView.setVisibility(View.GONE);
        }
        // Data is fetched only when the amount is wanted and the app is in the foreground, 500 ms
        // later. The task receives the stored show switch, not showRmb, as its own flag.
        if (showRmb) {
            if (AppStateUtils.isForeground()) {
                ThreadUtils.postDelayed(new FloatTxRequestTask(this, isShow), 500);
            }
        }
    }

    /**
     * 初始化游戏按杆前
     */
    private void initFloatOpenPreView() {
        mFloatOpenPreView = findViewById(R.id.floatOpenPreView);
        // The preview starts invisible. onPageSelected and onHomeOpenPerEvent later decide whether
        // it shows.
        mFloatOpenPreView.setVisibility(View.INVISIBLE);
        resetNetSpeedWindow();

    }

    /**
     * 初始化赚现金
     */
    private void initFloatTxView() {
        mFloatTxView = findViewById(R.id.float_view);
        mFloatTxView.setVisibility(View.GONE);
    }

    /**
     * 重置智能浮窗：未显示
     */
    private void resetNetSpeedWindow() {
        // Sets the flag false here, because setNetFlowWindowType(3) does not touch it.
        NetSpeedConfig.isNetFlowWindowShown = false;
        setNetFlowWindowType(3);
    }

    /**
     * Types 1 and 2 set the flag true. Other types leave the flag as it is, but the type is always
     * stored.
     */
    private void setNetFlowWindowType(int type) {
        //显示浮窗
        if (type == 1 || type == 2) {
            NetSpeedConfig.isNetFlowWindowShown = true;
        }
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", type);
        // The service is told about the change only when it is bound. Until the connection
        // completes, only Hawk holds the new type.
        if (mService != null) {
            mService.updateFlowState(true);
        }
    }

    /**
     * 释放滚金币
     */
    private void releaseFloatPreView() {
        if (mFloatOpenPreView != null) {
            mFloatOpenPreView.destroy();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        // The request uses code 1000, which onRequestPermissionsResult matches to run the update
        // check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }


    /**
     * 释放神坛剑
     */
    private void releaseFloatTxView() {
        if (mFloatTxView != null) {
            mFloatTxView.onDestroy();
        }
    }


    //绑定服务
    private void bindPollingService() {
        Intent intent = new Intent(this, PollingService.class);
        // One connection object is created and reused, and it is the one that unBindPollingService
        // passes to unbindService.
        if (mConnection == null) {
            mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    PollingService.LocalBinder localBinder = (PollingService.LocalBinder) iBinder;
                    mService = localBinder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mService = null;
                }
            };
        }
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindPollingService() {
        // Unbinds first, then stops the service, so it does not outlive the activity.
        unbindService(mConnection);
        stopService(new Intent(this, PollingService.class));
    }

    /**
     * 判断是否需要弹出双倍红包弹窗操作
     */
    private void showDoubleRedPacketIfNeeded() {
        // Waits 200 ms, then shows the dialog only if the config exists, nuser_double_red_packet
        // is non-zero, user data is present and the app is in the foreground.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                //判断是否符合条件
                if (AppConfigManager.config != null && AppConfigManager.config.getNuser_double_red_packet() != 0 && AppConfigManager.config.getUserData() != null) {
                    // A missing money value is passed to the dialog as an empty string.
                    String money = AppConfigManager.config.getUserData().getMoney();
                    if (TextUtils.isEmpty(money)) {
                        money = "";
                    }
                    //新人签到红包双倍翻倍弹窗
                    if (AppStateUtils.isForeground()) {
                        // Set before the dialog opens, so an onResume while it is open skips the
                        // update check.
                        isRedPacketShowing = true;
                        if (doubleRedPacketDialog == null) {
                            doubleRedPacketDialog = DoubleRedPacketDialog.newInstance();
                            doubleRedPacketDialog.showDialog(getSupportFragmentManager(), "DoubleRedPacket", money);
                        } else {
                            doubleRedPacketDialog.showDialog(getSupportFragmentManager(), "DoubleRedPacket", money);
                        }
                        // A fresh close listener is attached after each show. On close it clears
                        // the flag, reruns the update check and refreshes the home main page 200
                        // ms later.
                        doubleRedPacketDialog.setListener(new RedPacketCloseListener() {
                            @Override
                            public void onClose(int status, String packetId) {
                                isRedPacketShowing = false;
                                //弹窗关闭。重新初始化updateApp
                                initUpdateApp("");
                                ThreadUtils.postDelayed(new DelayedTask() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                                    }
                                }, 200);
                            }
                        });
                    }
                }
            }
        }, 200);
    }

    /**
     * 判断是否需要弹出新人首单红包弹窗
     */
    private void showNewUserDialog() {
        // Shown 200 ms after the decision in onCreate. The config is not null-checked here because
        // onCreate has already used it.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                //判断是否符合条件
                if (AppConfigManager.config.getUserData() != null) {
                    // An empty money value is passed to the dialog as an empty string, as in the
                    // double dialog.
                    String money = AppConfigManager.config.getUserData().getMoney();
                    if (TextUtils.isEmpty(money)) {
                        money = "";
                    }
                    //新人首单奖励显示
                    if (AppStateUtils.isForeground()) {
                        // Marks a red packet dialog as open so onResume does not start an update
                        // check over it.
                        isRedPacketShowing = true;
                        if (newUserDialog == null) {
                            newUserDialog = NewUserDialog.newInstance();
                            newUserDialog.showDialog(getSupportFragmentManager(), "NewUserDialog", money);
                        } else {
                            newUserDialog.showDialog(getSupportFragmentManager(), "NewUserDialog", money);
                        }
                        newUserDialog.setListener(new RedPacketCloseListener() {
                            @Override
                            public void onClose(int status, String packetId) {
                                isRedPacketShowing = false;
                                // The update check and home refresh run here only when
                                // nuser_double_red_packet is 0. Otherwise closing this dialog just
                                // clears the flag.
                                if (AppConfigManager.config.getNuser_double_red_packet() == 0) {
                                    //弹窗关闭。重新初始化updateApp
                                    initUpdateApp("");
                                    ThreadUtils.postDelayed(new DelayedTask() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                                        }
                                    }, 200);
                                }
                            }
                        });
                    }
                }
            }
        }, 200);
    }
}
