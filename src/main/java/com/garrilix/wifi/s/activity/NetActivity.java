/*
 * Runs a four-row network diagnosis screen. restartDetection fills the list with four pending rows
 * and posts one delayed check per row. Each check rewrites its own row by fixed index, marks it
 * ended and calls showBannerIfDone, which returns until every row is ended and then reveals the
 * banner and calls loadAd. With ads disabled, loadAd goes straight to the close handling that
 * stops the spinner and shows the restart button. The row list, adapter, animator and banner lists
 * are fields shared by the delayed tasks, the EventBus MAIN subscribers and the banner callbacks.
 * The mobile signal row waits on a PhoneStateListener that reports one dBm reading and then stops.
 */
package com.garrilix.wifi.s.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WifiNetBean;
import com.garrilix.wifi.dialog.fragment.TaskDialog;
import com.garrilix.wifi.listener.BannerDataListener;
import com.garrilix.wifi.luckly.model.LuckyDrawModel;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.presenter.FullScreenAdPresenter;
import com.garrilix.wifi.s.view.WifiNetViewBinder;
import com.garrilix.wifi.utils.DeepLinkUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetActivity extends BaseFragmentActivity implements View.OnClickListener, BannerDataListener, OnBannerListener {
    /**
     * Row titles read by index in initItems; index i pairs with icons[i] and with the row each
     * check writes: 0 type, 1 signal, 2 connectivity, 3 server.
     */
    public String[] titles = {"网络设置","网络信号强度","网络连通性","服务器通讯"};

    public int[] icons = {R.mipmap.wlzd_icon_set,
            R.mipmap.wlzd_icon_signal,
            R.mipmap.wlzd_icon_inter,
            R.mipmap.wlzd_icon_server};

    /**
     * Handed to the adapter by reference; the checks change its beans in place and notify by
     * position, so the order initItems builds must not change.
     */
    public List<Object> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;

    public ImageView animationImage;
    public ObjectAnimator rotationAnimator;

    public TaskDialog dialog;
    /**
     * Start delays for the four checks, drawn once in initViews, so every restart reuses the same
     * spacing.
     */
    public int typeDelay;
    public int signalDelay;
    public int latencyDelay;
    public int serverDelay;

    public Banner banner;
    public TextView restartText;
    public List<BannerBean> banners;
    public List<String> photoUrls = new ArrayList<>();

    @Override
    public void initImmersionBar() {
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(NetActivity.this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work so both subscribers can receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_net);
        initViews();
        EventTracker.getInstance().onEvent(this, "count_into_net_zd");
    }

    public final void initViews() {
        // An absent key reads as the default 1, which sets the static ad flag; this file never
        // sets it back to false.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
            AppApplication.isAdDisabled = true;
        }
        RelativeLayout topLayout = findViewById(R.id.topLay);
        ImageView backImage = findViewById(R.id.back_iv);
        animationImage = findViewById(R.id.animationIv);
        recyclerView = findViewById(R.id.recyclerView);
        banner = findViewById(R.id.banner);
        restartText = findViewById(R.id.reStartTv);
        backImage.setOnClickListener(this);
        restartText.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        setupAdapter();
        // Each delay falls between 1000 and 1799 ms, so the rows complete in an order that differs
        // from launch to launch.
        typeDelay = randomInt(1000,1800);
        signalDelay =  randomInt(1000,1800);
        latencyDelay =  randomInt(1000,1800);
        serverDelay =  randomInt(1000,1800);
        // Runs after the views and adapter exist, because restartDetection uses the adapter, the
        // banner and the rotation image.
        restartDetection();
        if (!AppApplication.isAdDisabled) {
            // The lucky draw is requested only while ads are enabled.
            new LuckyDrawModel(NetActivity.this).draw(DensityUtils2.getParam("sid", this), "10");
        }
    }

    public final void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiNetBean.class, new WifiNetViewBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clearing rather than replacing keeps the adapter on the same list object, so setItems in
     * restartDetection sees the four new pending rows.
     */
    public final void initItems() {

        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        items.add(new WifiNetBean(titles[0], "正在诊断...", icons[0]));
        items.add(new WifiNetBean(titles[1], "正在诊断...", icons[1]));
        items.add(new WifiNetBean(titles[2], "正在诊断...", icons[2]));
        items.add(new WifiNetBean(titles[3], "正在诊断...", icons[3]));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        } else if (view.getId() == R.id.reStartTv) {
            restartDetection();
        }
    }

    /**
     * Result lies in [min, max): for 1000 and 1800, Math.random() stays below 1, so the largest
     * value is 1000 + 799 = 1799.
     */
    public final int randomInt(int min, int max) {
        return min + (int)(Math.random() * (max - min));
    }

    /**
     * Starts one run by spinning the image, hiding restart, resetting the rows to pending and
     * scheduling the four checks.
     */
    public final void restartDetection() {
        startRotation();
        if (recyclerView != null) {
            // Drops the current row views before notifyDataSetChanged rebinds the reset rows.
            recyclerView.removeAllViews();
        }
        // The banner is shown at the start only while ads are enabled; showBannerIfDone shows it
        // again when the run ends.
        if (banner != null && !AppApplication.isAdDisabled) {
            banner.setVisibility(View.VISIBLE);
        }
        if (restartText != null) {
            restartText.setVisibility(View.GONE);
        }
        initItems();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkNetworkType();
            }
        }, typeDelay);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkSignal();
            }
        }, signalDelay);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkLatency();
            }
        }, latencyDelay);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkServer();
            }
        }, serverDelay);
    }

    /**
     * Builds the animator on first use and starts it; stopRotation nulls the field, so the next
     * run builds a fresh one. One turn of -360 degrees every 2000 ms, repeated without end, spins
     * the image counter-clockwise.
     */
    public final void startRotation() {
        if (rotationAnimator == null && animationImage != null) {
            rotationAnimator = ObjectAnimator.ofFloat(animationImage, "rotation", 0.0f, -360f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotationAnimator.start();
    }

    /**
     * Zeroing duration and repeat count before cancel, then nulling the field, leaves no animator
     * running. The image is then set to a fixed resource.
     */
    public final void stopRotation() {
        if (rotationAnimator != null) {
            rotationAnimator.setDuration(0);
            rotationAnimator.setRepeatCount(0);
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (animationImage != null) {
            animationImage.clearAnimation();
            animationImage.setImageResource(R.mipmap.wlzd_icon_zhuan);
        }
    }

    /**
     * Fills row 0 from the network type: no network, Wi-Fi with or without a readable SSID, or
     * mobile. For mobile, the text joins a carrier name taken from the operator code with the
     * network generation.
     */
    public final void checkNetworkType() {
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        String ssid = WifiUtils.getSsid();
        if (items != null && items.size() > 0 && items.get(0) instanceof WifiNetBean) {
            WifiNetBean bean = ((WifiNetBean) items.get(0));
            if (netType == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("连接异常");
            } else if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                if (TextUtils.isEmpty(ssid)) {
                    bean.setItemText("已连接WiFi网络");
                } else {
                    bean.setItemText("已连接" + ssid);
                }
                bean.setItemStatus("连接正常");
            } else {
                // Stays empty for any code not listed, so the text then names only the generation.
                String netDesc = "";
                String operatorCode = OperatorUtils.getOperatorCode(this);
                LogUtils.i("SpeedManager", "netType = " + operatorCode);
                // Map the mobile operator code to the carrier name
                if ("46000".equals(operatorCode) || "46002".equals(operatorCode)
                        || "46007".equals(operatorCode) || "46004".equals(operatorCode)) {
                    netDesc = "中国移动";
                } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode) || "46009".equals(operatorCode)) {
                    netDesc = "中国联通";
                } else if ("46003".equals(operatorCode) || "46011".equals(operatorCode) || "46005".equals(operatorCode)) {
                    netDesc = "中国电信";
                }

                // Queries the type again instead of reusing netType. Any other mobile type, for
                // example 2G, falls to the generic suffix.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    bean.setItemText("已连接" + netDesc + "5G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    bean.setItemText("已连接" + netDesc + "4G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    bean.setItemText("已连接" + netDesc + "3G");
                } else {
                    bean.setItemText("已连接" + netDesc + "网络");
                }
                bean.setItemStatus("连接正常");
            }
            // The row must be marked ended before showBannerIfDone, which returns while any row is
            // still not ended.
            bean.setEnd(true);
            if ( adapter != null) {
                adapter.notifyItemChanged(0);
            }
            showBannerIfDone();
        }
    }

    /**
     * Fills row 1. No network and Wi-Fi finish at once, with the Wi-Fi text taken from WifiUtils.
     * A mobile network waits for detectSignalStrength, which may answer later from a listener
     * callback.
     */
    public final void checkSignal() {
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        String signalText = WifiUtils.getSignalText(this);
        if (items != null && items.size() > 1 && items.get(1) instanceof WifiNetBean) {
            WifiNetBean bean = ((WifiNetBean) items.get(1));
            if (netType == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("信号异常");
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                showBannerIfDone();
            } else if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                // Status turns abnormal only when the text equals that exact failure string from
                // getSignalText.
                if (TextUtils.equals("获取信号强度失败", signalText)) {
                    bean.setItemStatus("信号异常");
                } else {
                    bean.setItemStatus("信号正常");
                }
                bean.setItemText(signalText);
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                showBannerIfDone();
            } else {
                // The callback also receives the sentinels 1 and 2 as well as real dBm, and
                // getSignalDesc turns whichever value arrives into the row text; on this path the
                // status is always normal.
                detectSignalStrength(this, new SignalCallback() {
                    @Override
                    public void onResult(int signalStrength) {
                        bean.setItemText(WifiUtils.getSignalDesc(signalStrength));
                        bean.setItemStatus("信号正常");
                        bean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(1);
                        }
                        showBannerIfDone();
                    }
                });
            }
        }
    }

    /**
     * Fills row 2. It waits another 1000 ms after its start delay, then shows a figure that is a
     * random whole number from 60 to 119.
     */
    public final void checkLatency() {
        if (items != null && items.size() > 2 && items.get(2) instanceof WifiNetBean) {
            WifiNetBean bean = ((WifiNetBean) items.get(2));
            NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
            if (netType == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("网络异常");
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(2);
                }
                showBannerIfDone();
            } else {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        bean.setItemText("网络延迟" + (int) ((Math.random() * 60) + 60) );
                        bean.setItemStatus("网络正常");
                        bean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(2);
                        }
                        showBannerIfDone();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Fills row 3 the same way as row 2, with a random whole number from 80 to 149.
     */
    public final void checkServer() {
        if (items != null && items.size() > 3 && items.get(3) instanceof WifiNetBean) {
            WifiNetBean bean = ((WifiNetBean) items.get(3));
            NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
            if (netType == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("服务器异常");
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(3);
                }
                showBannerIfDone();
            } else {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        bean.setItemText("网络延迟" + (int) ((Math.random() * 70) + 80) );
                        bean.setItemStatus("服务器正常");
                        bean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(3);
                        }
                        showBannerIfDone();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Returns the first reading only. The wrapper stops the listener before passing the value on,
     * so later strength changes do not call back again. Without a TelephonyManager the callback
     * gets 1 synchronously.
     */
    public static void detectSignalStrength(@NonNull Context context, @NonNull SignalCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            callback.onResult(1);
            return;
        }
        // The wrapper refers to listener, so the listener is created before init receives the
        // wrapper.
        SignalStrengthListener listener = new SignalStrengthListener();
        listener.init(context, new SignalCallback() {
            @Override
            public void onResult(int signalStrength) {
                listener.stopListening();
                callback.onResult(signalStrength);
            }
        });
        listener.startListening();
    }

    @Override
    public void onBackPressed() {
        // Only a stored value other than 1 opens the home screen before finishing; an absent key
        // counts as 1, so back then just finishes.
        if(Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) != 1){
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the endlessly repeating spinner so it does not outlive the screen.
        stopRotation();
    }

    /**
     * Restarts a run only for a continue event from the Wi-Fi detection position with type 5000;
     * all other events return untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null || event.getPosition() != GoldEvent.POSITION_WIFI_DETECT ||
                event.getType() != 5000) {
            return;
        }
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        restartDetection();
    }

    /**
     * Ends a run for any non-null close event: it dismisses the dialog, stops the spinner and
     * shows restart. loadAd calls it directly while ads are disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            stopRotation();
            if (restartText != null) {
                restartText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onBannersLoaded(List<BannerBean> banners) {
        this.banners = banners;
        setupBanner();
    }

    @Override
    public void OnBannerClick(int position) {
        // Ignores positions outside the stored list and clicks on a closing screen.
        if (banners != null && position >= 0 && position < banners.size()) {
            LogUtils.d("OnBannerClick", "position = " + position);
            if (!isDestroyed() && !isFinishing()) {
                String url = banners.get(position).getUrl();
                // Deep links go to dispatch with the parsed action; any other URL opens in the web
                // view with an empty title.
                if (DeepLinkUtils.isDeepLink(url)) {
                    DispatchActivity.startDispatch(this, DeepLinkUtils.parseAction(url), "");
                } else {
                    Intent intent = new Intent(this, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    bundle.putString("Title", "");
                    bundle.putString("Task", "H5");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCustomAction(int actionType, String payload) {
        // 该页面未使用自定义动作
    }

    /**
     * Reached from showBannerIfDone once all four rows are ended.
     */
    public final void loadAd() {
        if (AppApplication.isAdDisabled) {
            // Without the ad the run ends here, as it would when the ad closes.
            onContinueEvent(new CloseFullScreenVideoEvent());
            return;
        }
        FullScreenAdPresenter.getInstance(NetActivity.this).loadAd(NetActivity.this);
    }

    /**
     * Returns without changes while ads are disabled, or until the view exists and the list is
     * non-empty.
     */
    public final void setupBanner() {
        if (AppApplication.isAdDisabled) {
            return;
        }
        if (banner == null || photoUrls == null || banners == null || banners.isEmpty()) {
            return;
        }
        // Cleared first so that a second banner load replaces the images instead of appending
        // them. Entries with an empty photo are left out of both lists, so a tapped image's
        // position is that of its own entry.
        photoUrls.clear();
        List<BannerBean> shown = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            String url = banners.get(i).getPhoto();
            if (!TextUtils.isEmpty(url)) {
                photoUrls.add(url);
                shown.add(banners.get(i));
            }
        }
        banners = shown;
        // Images rotate every 3000 ms, and taps come back to OnBannerClick with the carousel
        // position.
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(photoUrls);
        banner.setDelayTime(3000); //轮播时间
        banner.setOnBannerListener(this);
        banner.start();
    }

    /**
     * Gate for the end of a run: it returns while any row is not ended, so only the last check to
     * finish goes further. A null or empty list counts as done.
     */
    public final void showBannerIfDone() {
        // A screen closed before its checks finished shows and loads nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean allDone = items == null || items.isEmpty();
        if (!allDone) {
            for (Object row : items) {
                if (row instanceof WifiNetBean) {
                    if (!((WifiNetBean) row).isEnd()) {
                        return;
                    }
                }
            }
        }
        // Revealed only once banner data has arrived; if the data comes later, setupBanner still
        // starts the carousel.
        if (banner != null && banners != null && !banners.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }
        // Runs each time the rows are all done, so a restarted run that completes requests the ad
        // again. While the flag is true, loadAd ends the run at once instead.
        loadAd();
    }

    /**
     * Uses PhoneStateListener to get the signal strength in dBm.
     */
    public static class SignalStrengthListener extends PhoneStateListener {
        /**
         * Set by init, and read by startListening and onSignalStrengthsChanged, so init must be
         * called first.
         */
        public SignalCallback callback;
        public TelephonyManager tm;
        public Context context;

        public void init(@NonNull Context context, @NonNull SignalCallback callback) {
            this.context = context;
            this.callback = callback;
            this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public void stopListening() {
            if (tm != null) {
                tm.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }

        /**
         * Without a TelephonyManager, answers 1 at once instead of registering.
         */
        public void startListening() {
            if (tm == null) {
                callback.onResult(1);
                return;
            }
            tm.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Ignores the passed SignalStrength and instead reads every cell that getAllCellInfo
            // reports.
            super.onSignalStrengthsChanged(signalStrength);


            // Reading cell info requires coarse location on API 23 to 28 and fine location from
            // API 29. Without it the result is 2 and no cells are read.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                String permission = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                        ? android.Manifest.permission.ACCESS_FINE_LOCATION : android.Manifest.permission.ACCESS_COARSE_LOCATION;
                if (context.checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    callback.onResult(2);
                    return;
                }
            }

            // A null result leaves the list empty, which yields 1.
            List<CellInfo> cells = tm.getAllCellInfo();
            List<Integer> dBms = new ArrayList<>();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    // A cell whose strength read throws is skipped and adds nothing to the list.
                    try {
                        if (cell instanceof CellInfoGsm) {
                            dBms.add(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
                        } else if (cell instanceof CellInfoCdma) {
                            dBms.add(((CellInfoCdma) cell).getCellSignalStrength().getDbm());
                        } else if (cell instanceof CellInfoWcdma) {
                            dBms.add(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
                        } else if (cell instanceof CellInfoLte) {
                            dBms.add(((CellInfoLte) cell).getCellSignalStrength().getDbm());
                        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                                && cell instanceof CellInfoNr) {
                            dBms.add(((CellInfoNr) cell).getCellSignalStrength().getDbm());
                        } else {
                            // Any other cell type adds 1.
                            dBms.add(1);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            // The ascending sort puts the largest value last, so readings of -95 and -80 give -80.
            Collections.sort(dBms);
            if (dBms.size() > 0) {
                callback.onResult(dBms.get(dBms.size() - 1));
            } else {
                callback.onResult(1);
            }
        }
    }

    /**
     * Receives the strongest cell signal in dBm, 1 when none could be read,
     * or 2 when the location permission is missing.
     */
    public interface SignalCallback {
        void onResult(int signalStrength);
    }

}
