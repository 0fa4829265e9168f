/*
 * Runs a network speed test screen: a start tap checks connectivity and, after a delayed task,
 * shows a delay figure and runs a download test whose finish starts an upload test. Every tester
 * callback multiplies the reported speed by 3 and sends it to the dashboard and text views. The
 * speedTester field holds whichever tester is current, so startUploadTest stops the download
 * tester before replacing it and onDestroy stops the last one. When the upload finishes a
 * full-screen ad is requested, and the results layout replaces the test layout only when a
 * CloseFullScreenVideoEvent arrives over EventBus. Banner data from BannerDataListener fills two
 * carousels whose taps open a deep link or a web page.
 */
package com.garrilix.wifi.s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.TaskDialog;
import com.garrilix.wifi.listener.BannerDataListener;
import com.garrilix.wifi.luckly.model.LuckyDrawModel;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.presenter.FullScreenAdPresenter;
import com.garrilix.wifi.utils.DeepLinkUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.tools.speedlib.SpeedTester;
import com.tools.speedlib.listener.SpeedListener;
import com.tools.speedlib.utils.SpeedFormatter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NSpeedActivity extends BaseFragmentActivity implements View.OnClickListener, BannerDataListener, OnBannerListener {

    public LinearLayout backLayout;
    public LinearLayout doneLayout;
    public RelativeLayout testLayout;
    public SpeedDashboardView dashboardView;
    public TextView tipsText, startButton, testAgainButton, netDelayText, downloadSpeedText, uploadSpeedText, bandwidthText, netSpeedText;
    /**
     * Holds the download tester first and then the upload tester that replaces it;
     * releaseSpeedTester stops whichever is stored.
     */
    public SpeedTester speedTester;
    public Banner topBanner,bottomBanner;
    /**
     * After loadBanners these two lists run in parallel: entry i of bannerImages is the photo of
     * entry i of banners.
     */
    public List<String> bannerImages = new ArrayList<>();
    public List<BannerBean> banners;
    public Context mContext;
    /**
     * Dismissed, when set, by both EventBus handlers below.
     */
    public TaskDialog dialogFragment;
    public LuckyDrawModel luckyModel;
	public String logTag = "JLSpeedActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_speed);
        mContext = this;
        initImmersionBar();
        initViews();
        initLuckyModel();
        // Registration comes after initViews, so the main-thread handlers always find the layouts
        // they toggle.
        EventBus.getDefault().register(this);

        EventTracker.getInstance().onEvent(mContext, "count_into_net_speed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the current tester ends further callbacks; the callbacks also check isDestroyed
        // for any that arrive late.
        releaseSpeedTester();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both banners stay null until loadBanners runs, so pause and resume do nothing before
        // banner data arrives.
        if (null != topBanner) {
            topBanner.stopAutoPlay();
        }

        if (null != bottomBanner) {
            bottomBanner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != topBanner) {
            topBanner.startAutoPlay();
        }

        if (null != bottomBanner) {
            bottomBanner.startAutoPlay();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back){
            onBackPressed();
        }else if(id == R.id.start_btn){
            // With no network the tap only shows a toast, and the start button stays visible for
            // another try.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.show("请先链接网络，再测速");
                return;
            }
            // The start button stays hidden after this, so later runs go through the test_again
            // button.
            startButton.setVisibility(View.GONE);
            setTips("正在检查网络延迟");
            startLatencyTest();

            EventTracker.getInstance().onEvent(this, "count_click_cs");
        }else if(id == R.id.test_again){
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.show("请先链接网络，再测速");
                return;
            }
            // Restores the placeholders and a zero dashboard and switches back from the results
            // layout before repeating the same test sequence.
            netDelayText.setText("--ms");
            downloadSpeedText.setText("--/s");
            uploadSpeedText.setText("--/s");
            updateDashboard(0);
            testLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            setTips("正在检查网络延迟");
            startLatencyTest();

            EventTracker.getInstance().onEvent(this, "count_click_cs");
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike DetectActivity, Back here always opens HomeActivity before finishing.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }

            // This handler is the only place in this class that shows doneLayout, so results
            // appear only after this event follows the ad requested at the end of the upload test.
            if (testLayout != null && null != doneLayout) {
                testLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            // Only events for the net-speed position with type 5000 close the dialog; all other
            // TaskContinueEvents are ignored.
            if (event.getPosition() == GoldEvent.POSITION_NET_CS && event.getType() == 5000) {
                if (null != dialogFragment) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark status-bar icons, outside full-screen
        // mode.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    public final void initViews() {
        tipsText = findViewById(R.id.tips);
        startButton = findViewById(R.id.start_btn);
        testAgainButton = findViewById(R.id.test_again);
        netDelayText = findViewById(R.id.net_delay);
        downloadSpeedText = findViewById(R.id.download_speed);
        uploadSpeedText = findViewById(R.id.upload_speed);
        backLayout = findViewById(R.id.back);

        bandwidthText = findViewById(R.id.daikuan);
        netSpeedText = findViewById(R.id.net_speed);

        dashboardView = findViewById(R.id.dashboard_view);

        testLayout = findViewById(R.id.testLay);

        doneLayout = findViewById(R.id.doneLay);
        // Hidden at start; only the CloseFullScreenVideoEvent handler shows it again.
        doneLayout.setVisibility(View.GONE);

        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainButton.setOnClickListener(this);

        updateNetworkInfo();
        updateDashboard(0);
    }

    public final void updateNetworkInfo() {
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        // With no network both labels keep whatever the dashboard view already shows.
        if (netType != NetworkUtils.NetworkType.NETWORK_NO) {
            if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                dashboardView.setNetName(WifiUtils.getSsid());
                dashboardView.setNetType("WiFi");
            } else {
                String operatorCode = OperatorUtils.getOperatorCode(this);
                LogUtils.i("SpeedManager", "netType = " + operatorCode);
                String operatorName;
                // The carrier name is picked by matching the operator code against three fixed
                // lists, and an unmatched or null code gives an empty name.
                if ("46000".equals(operatorCode) || "46002".equals(operatorCode) || "46007".equals(operatorCode) || "46004".equals(operatorCode)) {
                    operatorName = "中国移动";
                } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode) || "46009".equals(operatorCode)) {
                    operatorName = "中国联通";
                } else if ("46003".equals(operatorCode) || "46011".equals(operatorCode) || "46005".equals(operatorCode)) {
                    operatorName = "中国电信";
                } else {
                    operatorName = "";
                }

                dashboardView.setNetName(operatorName);
                // Only 5G, 4G and 3G set a type label; any other cellular type leaves the label
                // unchanged.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    dashboardView.setNetType("5G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    dashboardView.setNetType("4G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    dashboardView.setNetType("3G");
                }
            }
        }
    }

    /**
     * 单位 B/s
     */
    public final void updateDashboard(long speed) {
        if(dashboardView != null){
            dashboardView.setSpeed(speed, 2);
        }
    }

    /**
     * 开始测试延迟
     */
    public final void startLatencyTest() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // A screen closed during the delay starts no tester.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The delay figure comes from Math.random: (int)(r*120) is 0 to 119, and adding 60
                // gives 60 to 179. For example r = 0.5 gives 120 and the text "120ms"; the two
                // ints are added before the string is joined.
                netDelayText.setText((int) (Math.random() * 120) + 60 + "ms");
                setTips("正在测试下载速度");
                SpeedTester.Builder builder = new SpeedTester.Builder();
                builder.setListener(new SpeedListener() {
                    @Override
                    public void onProgress(final long downSpeed, final long upSpeed) {
                        if (isFinishing() || isDestroyed() || downloadSpeedText == null || netSpeedText == null) {
                            return;
                        }
                        // The scaled value feeds the dashboard, both texts and the bandwidth line,
                        // so they agree. Example: a reported 1048576 B/s becomes 3145728 B/s,
                        // which showBandwidth shows as 24M.
                        long finalSpeed=downSpeed*3;
                        updateDashboard(finalSpeed);
                        String[] dSpeed = SpeedFormatter.formatSpeed(finalSpeed);
                        // The formatter returns the number and the unit separately; they fill the
                        // net_speed string resource, which Html.fromHtml renders with its markup.
                        netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, dSpeed[0], dSpeed[1])));
                        downloadSpeedText.setText(dSpeed[0] + dSpeed[1]);

                        showBandwidth(finalSpeed);

                        LogUtils.i("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                    }

                    @Override
                    public void onFinished(final long downSpeed, long upSpeed) {
                        // If the screen has closed, this returns before startUploadTest, so no
                        // upload tester is created.
                        if (isFinishing() || isDestroyed() || downloadSpeedText == null || netSpeedText == null) {
                            return;
                        }
                        long finalSpeed=downSpeed*3;
                        updateDashboard(finalSpeed);
                        String[] dSpeed = SpeedFormatter.formatSpeed(finalSpeed);
                        netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, dSpeed[0], dSpeed[1])));
                        downloadSpeedText.setText(dSpeed[0] + dSpeed[1]);
                        // The upload test starts only from the download tester's finish callback,
                        // which keeps the two tests in sequence.
                        startUploadTest();

                        showBandwidth(finalSpeed);

                        LogUtils.i("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                    }
                });
                builder.setTimeout(60);
                builder.setUrl("https://cdn.app.example/Uploads/cesu/test.zip");
                builder.setDuration(15000L);
                speedTester = builder.build();
                speedTester.start();
            }
        }, 1000L);
    }

    /**
     * 开始上传测试
     */
    public final void startUploadTest() {
        // The download tester is stopped before the field is overwritten; otherwise
        // releaseSpeedTester could no longer reach it.
        speedTester.stop();
        setTips("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setListener(new SpeedListener() {
            @Override
            public void onProgress(final long downSpeed, final long upSpeed) {
                // Upload callbacks use only upSpeed, scaled by the same factor of 3 as the
                // download figures.
                if (isFinishing() || isDestroyed() || uploadSpeedText == null) {
                    return;
                }
                long finalSpeed=upSpeed*3;
                String[] uSpeed = SpeedFormatter.formatSpeed(finalSpeed);
                updateDashboard(finalSpeed);
                uploadSpeedText.setText(uSpeed[0] + uSpeed[1]);

                LogUtils.i("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
            }

            @Override
            public void onFinished(final long downSpeed, final long upSpeed) {
                if (isFinishing() || isDestroyed() || uploadSpeedText == null || testLayout == null || doneLayout == null) {
                    return;
                }
                long finalSpeed=upSpeed*3;
                String[] uSpeed = SpeedFormatter.formatSpeed(finalSpeed);
                uploadSpeedText.setText(uSpeed[0] + uSpeed[1]);
                updateDashboard(finalSpeed);
                setTips("网络测速完成");
                // The results layout is not shown here; it appears when CloseFullScreenVideoEvent
                // arrives after the ad.
                requestAd();

                LogUtils.i("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
            }
        });
        builder.setTimeout(60);
        builder.setUrl("https://cdn.app.example/Uploads/cesu/test.zip");
        builder.setDuration(15000L);
        speedTester = builder.build();
        speedTester.start();
    }

    public final void setTips(String tips) {
        // Before initViews runs, tipsText is null and tips are dropped.
        if (tipsText == null) {
            return;
        }
        // Makes the tips line visible again in case it was hidden.
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tips);
    }

    public final void releaseSpeedTester() {
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    public final void initLuckyModel(){
        // When ads are disabled no draw is made and luckyModel stays null.
        if(AppApplication.isAdDisabled){
            return;
        }


        luckyModel = new LuckyDrawModel(this);
        // The sid parameter is read through DensityUtils2 and passed to the draw together with the
        // fixed value "7".
        String sid = DensityUtils2.getParam("sid",mContext);
        luckyModel.draw(sid,"7");

    }

    public final void requestAd() {
        FullScreenAdPresenter.getInstance(this).loadAd(this);
    }

    public final void showBandwidth(long bandwidth) {
        if(bandwidthText != null){
            // Converts bytes per second to whole megabits. Example: 2621440 B/s gives
            // 20971520 / 1048576 = 20, shown as 20M.
            int megabits = (int) (bandwidth*8/(1024*1024));
            // Integer division drops the fraction: 1000000 B/s gives 8000000 / 1048576, about 7.6,
            // shown as 7M.
            bandwidthText.setText("相当于"+megabits+"M宽带");
        }
    }

    public final void loadBanners() {
        // Without banner data both banners keep their layout visibility and stay unset.
        if (null == bannerImages || null == banners || banners.isEmpty()) {
            return;
        }
        // Cleared first so a repeated load does not append images twice. Entries with an empty
        // photo are left out of both lists, so a tapped image's position is that of its own entry.
        bannerImages.clear();
        topBanner = findViewById(R.id.banner_1);
        topBanner.setVisibility(View.VISIBLE);
        List<BannerBean> shown = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            String bannerImage = banners.get(i).getPhoto();
            if (!TextUtils.isEmpty(bannerImage)) {
                bannerImages.add(bannerImage);
                shown.add(banners.get(i));
            }
        }
        // Replacing banners with the filtered list lets OnBannerClick index it by the position of
        // the tapped image.
        banners = shown;
        topBanner.setImageLoader(new GlideImageLoader())
                .setImages(bannerImages)
                .setDelayTime(3000)
                .setOnBannerListener(this)
                .start();

        // The bottom banner uses the same image list and click listener, so a position from either
        // banner indexes the same filtered entries.
        bottomBanner = findViewById(R.id.banner_2);
        bottomBanner.setVisibility(View.VISIBLE);
        bottomBanner.setImageLoader(new GlideImageLoader())
                .setImages(bannerImages)
                .setDelayTime(3000)
                .setOnBannerListener(this)
                .start();
    }

    @Override
    public void onBannersLoaded(List<BannerBean> beans) {
        // The new list is stored before loadBanners filters it, so each delivery replaces the
        // previous banners completely.
        banners = beans;
        loadBanners();
        LogUtils.i(logTag, "onSuccess " );
    }

    @Override
    public void onBannerAdError(int errCode, String errMsg) {
        LogUtils.i(logTag, "bannerAdInfo errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void OnBannerClick(int position) {
        // Positions outside the filtered list are ignored, which also covers taps before any
        // banner data has arrived.
        if (null == banners || position < 0 || position >= banners.size()) {
            return;
        }
        LogUtils.d("OnBannerClick", "position = " + position);

        if (null == mContext) {
            return;
        }

        String url = banners.get(position).getUrl();

        // Deep links are parsed and handed to DispatchActivity with an empty second argument; any
        // other URL opens in the web view activity.
        if(DeepLinkUtils.isDeepLink(url)) {
            String linkContent = DeepLinkUtils.parseAction(url);
            DispatchActivity.startDispatch(mContext, linkContent, "");
        }else {
            Intent intent = new Intent(mContext, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The web view receives the URL with an empty title and a task value of "H5".
            bundle.putString("Url", url);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
