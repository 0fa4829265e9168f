/*
 * Bootstraps the app process: onCreate sets the shared static context and singleton, initialises
 * storage, lifecycle tracking, device id, channel, analytics/push and ad SDKs, then defers
 * main-process-only work by three seconds. The lifecycle callbacks count started activities to
 * detect foreground and background moves, which toggle the net-speed window flag. They also
 * overlay tip views on the ad SDKs' reward-video screens. Static fields hold process-wide values
 * (context, channel, device token, OAID, session id) that other classes read after onCreate has
 * filled them. Resources are forced to a font scale of 1, and Glide's memory cache is trimmed when
 * the system asks.
 */
package com.garrilix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdCodeConfig;
import com.garrilix.wifi.msdk.DrawWidgetFactory;
import com.garrilix.wifi.msdk.TtAdManager;
import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.oaid.OaidHelper;
import com.garrilix.wifi.utils.ChannelUtils;
import com.garrilix.wifi.utils.DailyTaskUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.web.X5Helper;
import com.kwad.sdk.api.proxy.app.KsRewardVideoActivity;
import com.mediamain.android.view.base.FoxSDK;
import com.meituan.android.walle.ChannelInfo;
import com.orhanobut.hawk.Hawk;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.comm.managers.status.SDKStatus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import java.util.List;

public class AppApplication extends Application {
    /**
     * Number of activities between onStarted and onStopped; it changes only in the lifecycle
     * callbacks, so 0 means the app is in the background.
     */
    public static int activeActivityCount;

    public static Context appContext;
    public static boolean isDebug;
    public static String deviceToken;
    /**
     * Set by initProcessInfo; the delayed task in onCreate runs its work only when this is true.
     */
    public boolean isMainProcess;

    public static boolean isCrashReportEnabled = false;
    public static String channel;  //渠道号
    public static boolean isRewardTipsEnabled = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isNetFlowEnabled = true;
    public static boolean isAdDisabled = false;


    public static boolean isNetFlowWindowShown = false;
    public static boolean isFloatTxGood;

    public static String sessionId;
    public static String oaid = "";

    /**
     * Receives the device id from OaidHelper, which may arrive after onCreate returns; an empty
     * value is stored as "" so oaid is never null.
     */
    public OaidHelper.IdsCallback oaidListener = new OaidHelper.IdsCallback() {
        @Override
        public void onIdsAvalid(@NonNull String value) {
            Log.e("OnIdsAvalid OAID : ", value);
            if (!TextUtils.isEmpty(value)) {
                oaid = value;
            } else {
                oaid = "";
            }
        }
    };

    public static String getChannel() {
        return channel;
    }

    /**
     * Adds a fixed-text label to the reward screen's content frame, left-aligned 90dp from the
     * top; the height of 70 is in raw pixels, not dp.
     */
    public void addRewardTipView(Activity activity, FrameLayout container) {
        if (container == null || activity == null) {
            return;
        }
        TextView tipView = new TextView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, 70);
        tipView.setText("观看完整视频可领取金币奖励 ");
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setTextSize(13);
        tipView.setTextColor(Color.parseColor("#ffffff"));
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = dpToPx(activity, 90);
        tipView.setLayoutParams(layoutParams);
        tipView.setBackgroundResource(R.drawable.bg_video_tips);
        container.addView(tipView);
    }

    public static boolean isDebug() {
        Log.i("bbz", "isDebug = " + isDebug);
        return isDebug;
    }

    /**
     * Scans the running processes for the one whose pid is this process; returns null if there is
     * no context, no ActivityManager or no match.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Every resource lookup through the Application resets the system font scale to 1, so text
     * sizes ignore the user's font-size setting; the update only happens when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        Configuration config = resource.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resource.updateConfiguration(config, resource.getDisplayMetrics());
        }
        return resource;
    }

    /**
     * Posting to the decor view delays the work until the view is attached and laid out, so the
     * content frame exists when the tip views are added.
     */
    public void addRewardViews(final Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {

                    if (activity == null) {
                        return;
                    }

                    // android.R.id.content is the FrameLayout holding the activity's own views;
                    // tips added here draw on top of the ad screen.
                    FrameLayout frameLayout = activity.findViewById(android.R.id.content);
                    if (frameLayout == null) {
                        return;
                    }
                    addRewardTipView(activity, frameLayout);
                    addVideoTipsView(activity, frameLayout);
                    Log.d("RewardVideoPresenter", "Add View ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The layout is inflated on every call, but it is only attached when isRewardTipsEnabled is
     * true, which defaults to false.
     */
    public void addVideoTipsView(Activity activity, FrameLayout frameLayout) {
        View tipView = View.inflate(activity, R.layout.video_tips_view, null);
        if (isRewardTipsEnabled && tipView != null && frameLayout != null && activity != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    dpToPx(activity, 180), dpToPx(activity, 80));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = dpToPx(activity, 170);
            tipView.setLayoutParams(layoutParams);
            frameLayout.addView(tipView);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(3000);
            // Three reverse repeats give four 3-second passes (in, out, in, out), so the tip is
            // visible for about 12 seconds and ends at alpha 0.
            alphaAnimation.setRepeatCount(3);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            tipView.setAnimation(alphaAnimation);
            alphaAnimation.start();
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (tipView != null) {
                        // Hides the view once the last fade-out ends so it stops taking layout
                        // space.
                        tipView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Converts dp to pixels with rounding: density 2.75 and dp 90 give 90 × 2.75 + 0.5 = 248.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Loads the session id lazily from stored params and caches it; while the stored value is
     * empty, every call reads it again.
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = DensityUtils2.getParam("sid", appContext);
        }
        return sessionId;
    }

    public static AppApplication instance;
    public static int appStartTimes;

    public static AppApplication getApp() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Hawk must be initialised first because the lifecycle callbacks and the delayed task read
        // and write it.
        Hawk.init(appContext).build();
        registerActivityCallbacks();
        // Must run before any WebView is created in this process, since the data directory suffix
        // can only be set before first use.
        initWebViewSuffix();
        // Sets isMainProcess before the delayed task reads it.
        initProcessInfo();
        // isDebug is fixed to false here, before initBugReport reads it in the delayed task.
        isDebug = false;
        initOaid();
        // The channel must be resolved before initUmeng, which passes it to UMConfigure.init.
        initChannel();
        initUmeng();
        initTTAd();
        initMsdk();
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isMainProcess) {
                    FoxSDK.init(getApp(), AdCodeConfig.appId, AdCodeConfig.appKey);
                    // Daily launch counter: on a new day the stored count resets to 0. It is then
                    // read, incremented and saved along with today's date, so the first launch of
                    // a day stores 1 and a second launch the same day stores 2.
                    if (!DailyTaskUtils.isSameDay(DailyTaskUtils.TASK_APP_START)) {
                        Hawk.put("KEY_APP_START_TIMES", 0);
                    }
                    appStartTimes = Hawk.get("KEY_APP_START_TIMES", 0);
                    Hawk.put("KEY_APP_START_TIMES", ++appStartTimes);
                    Hawk.put("KEY_APP_START_TIMES_DATE", DailyTaskUtils.getToday());
                    Log.e("gdt", " SDKVersion = " + SDKStatus.getIntegrationSDKVersion() + " appStartTimes = "+appStartTimes);
                    initX5();
                    initBugReport();
                }
            }
        }, 3000L);
    }

    /**
     * OaidHelper is only used on API 28 and above; on older devices oaid stays "".
     */
    public final void initOaid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            OaidHelper oaidHelper = new OaidHelper(oaidListener);
            oaidHelper.init(getApplicationContext());
        }
    }

    /**
     * The process counts as main only when its name equals the package name exactly; secondary
     * processes named package:suffix keep the flag false.
     */
    public final void initProcessInfo() {
        long startTime = System.currentTimeMillis();
        try {
            // Cleared first so that an exception or a missing match leaves the flag false.
            isMainProcess = false;
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            String packageName = getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid && info.processName.startsWith(packageName)) {
                    if (packageName.equals(info.processName)) {
                        isMainProcess = true;
                        // Returning here skips the timing log for the main process.
                        return;
                    }
                    String[] split = info.processName.split(":");
                    if (split.length > 1) {
                        String command = split[split.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("JLAppApplication", "initProcessInfo init spend =" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Configures the crash screen to restart at HomeActivity, show error details and ignore
     * crashes closer together than 2 seconds; nothing is set up unless isDebug is true.
     */
    public final void initBugReport() {
        Log.i("bbz", "initBugReport isDebug = " + isDebug);
        if (isDebug) {
            // crash screen setup, only for debug builds
            CaocConfig.Builder config = CaocConfig.Builder.create();
            config.backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT);
            config.enabled(true);
            config.showErrorDetails(true);
            config.showRestartButton(true);
            config.logErrorOnRestart(true);
            config.trackActivities(true);
            config.minTimeBetweenCrashesMs(2000);
            config.errorDrawable(R.drawable.customactivityoncrash_error_image);
            config.restartActivity(HomeActivity.class);
            config.errorActivity(DefaultErrorActivity.class);
            config.eventListener(null);
            config.apply();
        }
    }

    public final void initX5() {
        long startTime = System.currentTimeMillis();
        X5Helper.init();
        Log.e("JLAppApplication", "initX5 init spend =" + (System.currentTimeMillis() - startTime));
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory bitmap cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("JLAppApplication", "onTrimMemory level = " + level);
        // When the UI is hidden the whole memory cache is cleared; Glide still trims by level for
        // every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    public final void initChannel() {
        ChannelInfo channelInfo = ChannelUtils.getInstance().getChannelInfo(appContext);
        // A missing channel info or empty channel falls back to the fixed value "11111".
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getChannel())) {
            channel = "11111";
        } else {
            channel = channelInfo.getChannel();
        }
    }


    public final void initUmeng() {
        Log.e("JLAppApplication", "Umeng channel = " + channel);
        // UMConfigure is given the channel from initChannel along with the app key and message
        // secret.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        //获取消息推送代理示例
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // The token arrives asynchronously, so deviceToken stays null until registration
                // succeeds.
                deviceToken = token;
                Log.i("JLAppApplication", "注册成功：deviceToken：-------->  " + token);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e("JLAppApplication", "注册失败：-------->  " + "s:" + errCode + "," + "s1:" + errDesc);
            }
        });
        pushAgent.setResourcePackageName("com.garrilix.wifi");

        // Each vendor push registrar is checked on its own, so only the ones matching the device's
        // brand are registered.
        if (DeviceUtils.isXiaomi()) {
            MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
        if (DeviceUtils.isHuawei()) {
            HuaWeiRegister.register(this);
        }
        if (DeviceUtils.isOppo()) {
            OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        }
        if (DeviceUtils.isVivo()) {
            VivoRegister.register(this);
        }
    }

    /**
     * Gives each non-main process its own WebView data directory, since processes in one app
     * cannot share one.
     */
    public final void initWebViewSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = getPackageName();
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public final void registerActivityCallbacks() {
        long startTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activeActivityCount++;
                if (activeActivityCount == 1) {
                    // On the move to the foreground, stored type 1 or 2 (default 3) sets
                    // NetSpeedConfig's flag, not the same-named field in this class.
                    int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                    if (type == 1 || type == 2) {
                        NetSpeedConfig.isNetFlowWindowShown = true;
                    }
                    LogUtils.d("JLAppApplication", " 从后台到前台 " + " ");
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // reward video screens of the ad SDKs get the tip views
                if (activity instanceof TTRewardVideoActivity || activity instanceof TTRewardExpressVideoActivity || activity instanceof KsRewardVideoActivity || activity instanceof RewardvideoPortraitADActivity) {
                    addRewardViews(activity);
                }
                LogUtils.d("JLAppApplication", "onActivityResumed activity = " + activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // When the count falls to 0 the app has gone to the background.
                activeActivityCount--;
                if (activeActivityCount == 0) {
                    int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                    // Types 0, 2 and 3 clear the flag in the background; type 1 leaves it set, so
                    // with type 2 the window shows only in the foreground.
                    if (type == 0 || type == 2 || type == 3) {
                        NetSpeedConfig.isNetFlowWindowShown = false;
                    }
                    LogUtils.d("JLAppApplication", " 前台回到了后台 ");
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
        Log.e("JLAppApplication", "registerActivity init spend =" + (System.currentTimeMillis() - startTime));
    }

    public final void initMsdk() {
        // Initialises the draw-widget factory with the application context.
        DrawWidgetFactory.getInstance().init(this);
    }

    public final void initTTAd() {
        long startTime = System.currentTimeMillis();
        // Sets up the ad manager on the main thread and logs the time it took.
        TtAdManager.init(this);
        Log.e("JLAppApplication", "TTAd init spend =" + (System.currentTimeMillis() - startTime));
    }
}
