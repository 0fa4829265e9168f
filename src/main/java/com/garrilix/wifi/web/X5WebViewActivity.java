/*
 * Shows a web page passed in by Intent extras inside an X5WebView, with an optional header, title
 * and close button, and decides where back and close lead. onCreate reads the extras first,
 * records the start time, then builds the views and loads the URL, so the header, title and bridge
 * choices all depend on that order. The activity listens to its own web view's page start and
 * progress to drive the progress bar. For the "cashRed", "H5AD" and "stepRed" tasks, leaving after
 * more than viewTime seconds posts one reward event, tracked by hasGot. On exit, the "H5AD",
 * "Login" and "H5" tasks finish, while other tasks return to HomeActivity.
 */
package com.garrilix.wifi.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.listener.WebLoadingListener;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class X5WebViewActivity extends BaseActivity implements WebLoadingListener {
    public String url="";
    public JsBridge jsBridge;
    public String title="查看详情";
    public String task="";
    /**
     * Required viewing time in seconds from the "ViewTime" extra. A value of 0 turns off the timed
     * check for "cashRed" and "H5AD", while for "stepRed" any exit after the first millisecond
     * counts as past the threshold.
     */
    public int viewTime;
    /**
     * Set from the "HasGot" extra or by sendGoldEvent; once true, no exit path checks the timer
     * again.
     */
    public boolean hasGot;
    public X5WebView webView;
    public ProgressBar progressBar;
    public RelativeLayout webViewLayout;
    public RelativeLayout headerLayout;
    public boolean showHeader;
    public boolean showClose;
    /**
     * Passed unchanged into the GoldEvent posted by sendGoldEvent.
     */
    public int position;
    /**
     * Wall-clock milliseconds taken in onCreate after the extras are read; every elapsed-time
     * check subtracts it from System.currentTimeMillis().
     */
    public long beginTime;

    public String logTag =  "JLX5WebViewActivity";


    /**
     * Steps back one page in the web view's history when there is one and returns true; false
     * tells callers to leave the activity instead.
     */
    public final boolean goBackWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Re-shows the bar that onProgressChanged hides at 100, so each new page load shows
        // progress again.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    public final void setupLightImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.mainColor)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarColor("#ffffff")
                .statusBarColorTransform("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }



    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar == null) {
            return;
        }
        // Example: 40 moves the bar to 40, while 100 hides it until the next onPageStarted.
        if (newProgress < 100) {
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    // Posts the reward event after a short delay; from then on the reward counts as got
    public final void sendGoldEvent(){
        // Set before the delayed post, so a second tap within the 50 ms delay already sees the
        // reward as got and does not post again.
        hasGot = true;
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                LogUtils.d(logTag,"send  GoldEvent ");
                EventBus.getDefault().post(new GoldEvent(true,"ad",position,""));
            }
        },50);
    }

    /**
     * Starts HomeActivity with a fade and finishes this one; tasks other than "H5AD", "Login" and
     * "H5" exit this way.
     */
    public final void backToHome() {
        Intent intent = new Intent(X5WebViewActivity.this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Unlike the header back button and the back key, this path neither checks the viewing
        // time nor sends a reward.
        if (!goBackWebView()) {
            if ("H5AD".equals(task) || "Login".equals(task)||"H5".equals(task)){
                finish();
                return;
            }
            backToHome();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_wb_layout);
        // Resizing keeps web inputs above the soft keyboard, which starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before initViews, which reads showHeader, url and title.
        readIntentExtras();
        beginTime =  System.currentTimeMillis();
        initViews();
        ImageView btnBack = findViewById(R.id.btn_back);
        ImageView closeIv = findViewById(R.id.closeIv);
        btnBack.setVisibility(View.VISIBLE);
        closeIv.setVisibility(showClose?View.VISIBLE:View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (("cashRed".equals(task)||"H5AD".equals(task))&&viewTime>0&&!hasGot){
                    LogUtils.d(logTag,"endTime - beginTime : " + (System.currentTimeMillis()- beginTime));
                    // Example: viewTime 15 gives 15000 ms; leaving at 16000 ms elapsed sends the
                    // reward, but exactly 15000 ms does not, since the test is strict.
                    if (System.currentTimeMillis() - beginTime > viewTime * 1000){
                        sendGoldEvent();
                    }else if (webView == null || !webView.canGoBack()){
                        // With history left, the lines below step back once.
                        ToastUtils.show("需要观看"+viewTime+"秒钟才能获取奖励");
                    }

                }
                // Runs whether or not the reward was sent, so one tap can both reward and step
                // back a page.
                if (!goBackWebView()) {
                    if ("H5AD".equals(task) || "Login".equals(task)||"H5".equals(task)){
                        finish();
                        return;
                    }
                    backToHome();
                }

            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Unlike the back button, this shows the toast even when web history remains,
                // because close never steps back through pages.
                if (("cashRed".equals(task)||"H5AD".equals(task))&&viewTime>0&&!hasGot){
                    LogUtils.d(logTag,"endTime - beginTime : " + (System.currentTimeMillis()- beginTime));
                    if (System.currentTimeMillis() - beginTime > viewTime * 1000){
                        sendGoldEvent();
                    }else {
                        ToastUtils.show("需要观看"+viewTime+"秒钟才能获取奖励");
                    }

                }


                // Leaves directly without stepping back through the web history.
                if ("H5AD".equals(task) || "Login".equals(task)||"H5".equals(task)){
                    finish();
                    return;
                }
                backToHome();



            }
        });

    }

    @Override
    public void onDestroy() {
        // Destroyed, detached from its layout, then nulled, so the later null checks in onPause,
        // onResume and the back paths skip it.
        if (webView != null) {
            webView.destroy();
            webViewLayout.removeView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // "stepRed" enters this block whatever viewTime is; the other two tasks need
            // viewTime > 0. None enters once the reward is got.
            if(("stepRed".equals(task)||("cashRed".equals(task)||"H5AD".equals(task))&&viewTime>0)&&!hasGot){
                LogUtils.d(logTag,"onKeyDown endTime - beginTime : " + (System.currentTimeMillis()- beginTime));
                if (System.currentTimeMillis() - beginTime > viewTime * 1000){
                    sendGoldEvent();
                }else  if (webView == null || !webView.canGoBack()){
                    ToastUtils.show("需要观看"+viewTime+"秒钟才能获取奖励");
                }
            }
            if (!goBackWebView()) {
                if ("H5AD".equals(task) || "Login".equals(task)||"H5".equals(task)){
                    finish();
                    return true;
                }
                backToHome();
            }

            // Every back key press is consumed here, so super.onKeyDown only sees other keys.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Keeps the web view's pause and resume in step with the activity's lifecycle.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public void setupDarkImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor("#ffffff")
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarColor("#ffffff")
                .statusBarColorTransform("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    public final void initViews() {
        webViewLayout = findViewById(R.id.fl_web_view_layout);
        headerLayout = findViewById(R.id.header_lay);
        // A shown header gets a status bar in mainColor; a hidden one gets a white status bar.
        if (showHeader) {
            setupLightImmersionBar();
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            setupDarkImmersionBar();
            headerLayout.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.id_progress);
        TextView titleView = findViewById(R.id.title);
        // Built in code rather than taken from the layout; it is added to fl_web_view_layout only
        // after removeAllViews, so the layout holds just this view.
        webView = new X5WebView(this);
        // Only mall URLs get the "PIX_JS_BRIDGE" interface and the shop title, which overrides the
        // Title extra.
        if (!TextUtils.isEmpty(url) && isMallUrl(url)){
            title = getString(R.string.app_name) + "金币购物商城";
            jsBridge = new JsBridge(webView);
            webView.addJavascriptInterface(jsBridge, "PIX_JS_BRIDGE");

        }
        titleView.setText(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(params);
        // Set before loadUrl so the first page's start and progress reach this activity.
        webView.setWebLoadingListener(this);
        webView.loadUrl(url);
        LogUtils.d(logTag, "loadUrl = " + url);
        webViewLayout.removeAllViews();
        webViewLayout.addView(webView);

    }


    private static boolean isMallUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "mall.example".equalsIgnoreCase(uri.getHost());
    }

    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // An absent extra gives null here and replaces the default title.
                title = intent.getStringExtra("Title");
                task = intent.getStringExtra("Task");
                viewTime = intent.getIntExtra("ViewTime",0);
                hasGot = intent.getBooleanExtra("HasGot",false);
                // Turns each "&amp;" back into "&". When the "Url" extra is absent, replace throws
                // and the catch below logs it, so url, showHeader, showClose and position keep
                // their field defaults.
                url = intent.getStringExtra("Url").replace("&amp;", "&");
                showHeader = intent.getBooleanExtra("isShow", true);
                showClose = intent.getBooleanExtra("isShowClose", true);
                position = intent.getIntExtra("position",0);
                LogUtils.d(logTag, "接收首页的 Title  = " + title +" mPosition = "+position+" mViewTime = "+viewTime);
                LogUtils.d(logTag, "接收首页的 Url  = " + url);
                EventTracker.getInstance().onEvent(this, "count_into_webview");

                // A URL containing "youhui.launcher." always hides the header, overriding the
                // "isShow" extra.
                if (!TextUtils.isEmpty(url) && url.contains("youhui.launcher."))
                    showHeader = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
