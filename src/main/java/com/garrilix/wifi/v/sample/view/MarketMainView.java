/*
 * Builds the dashboard view a host Activity shows, and drives it from the host's lifecycle calls.
 * onCreate inflates the layout, fetches NetworkStatsManager and binds the views, then calls
 * updateFlowData; onResume repeats that refresh while the app is in the foreground. updateFlowData
 * writes the date, the last speed-test result stored in Hawk, and the combined mobile and Wi-Fi
 * traffic for today and yesterday. It then draws the remaining-quota ring. Taps open other
 * activities. The two traffic cards record dateType and ask the listener for permission; the host
 * later calls startTrafficRank with the outcome.
 */
package com.garrilix.wifi.v.sample.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.TrafficPermissionListener;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.netspeed.NetSpeedFormatter;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;
import com.garrilix.wifi.view.CirclePercentView;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MarketMainView implements View.OnClickListener {

    public String logTag = "-----MarketMainView-------";
    public Activity activity;
    public RelativeLayout rootView;
    public View settingView;
    public View todayFlowLay;
    public View yesterdayFlowLay;
    public View netSecurityLay;
    public View netDiagnosisLay;
    public View netSpeedLay;
    public View mobileFlowLay;
    public TextView dateView,todayFlowView,yesterdayFlowView,residueMobileFlowView;
    public ImageView netSpeedIcon,mobileFlowIcon;

    public TextView mobileFlowPercentView;//移动流量百分比
    public CirclePercentView mobileFlowProgress;
    public TextView todayFlowUnitView,yesterdayFlowUnitView,netSpeedNumView,netSpeedUnitView,netSpeedUpdateTimeView;
    public View mobileFlowProgressLay;
    public TextView netSpeedBtn;//立即测速按钮
    public TrafficPermissionListener listener;
    /**
     * Reused on every refresh; updateFlowData resets it to the current time before formatting.
     */
    public Calendar calendar = GregorianCalendar.getInstance();
    /**
     * Year, month and day with Chinese unit characters; month and day are zero-padded to two
     * digits.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    /**
     * 1 means today and 2 means yesterday. onClick sets it and startTrafficRank passes it on; it
     * stays 1 until a card is tapped.
     */
    public int dateType = 1;

    public MarketMainView(Activity activity,TrafficPermissionListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Null until onCreate has run, and stays null if the activity was null.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Set in onCreate and filled lazily in updateFlowData if still null.
     */
    public NetworkStatsManager statsManager;
    public TrafficStatsHelper statsHelper;

    /**
     * Needs initViews to have bound every view first, since each text and visibility call below
     * dereferences them.
     */
    private void updateFlowData() {
        // Moved to now on each refresh, so the date matches the day the figures below are for.
        calendar.setTimeInMillis(System.currentTimeMillis());
        String currDate = DateUtils.getWeekText(calendar.getTime());
        // The weekday text from DateUtils, a slash, then the formatted date.
        String dateContent = currDate + "/" + dateFormat.format(calendar.getTime());
        dateView.setText(dateContent);

        if (statsManager == null) {
            statsManager = (NetworkStatsManager) activity.getSystemService(Context.NETWORK_STATS_SERVICE);
        }

        //尚未测速时隐藏测速结果
        String speed = Hawk.get("KEY_NET_SPEED", "");
        String unit = Hawk.get("KEY_NET_SPEED_UNIT", "");
        String netSpeedUpdateTime = Hawk.get("KEY_NET_SPEED_UPDATE_TIME", "");
        // The prompt shows only when both the speed and its update time are empty. If either is
        // stored, the stored strings are shown, even if some are empty.
        if(TextUtils.isEmpty(speed) && (TextUtils.isEmpty(netSpeedUpdateTime))){
            netSpeedLay.setVisibility(View.GONE);
            netSpeedIcon.setVisibility(View.VISIBLE);
            netSpeedBtn.setVisibility(View.VISIBLE);
        }
        else{
            netSpeedLay.setVisibility(View.VISIBLE);
            netSpeedIcon.setVisibility(View.GONE);
            netSpeedBtn.setVisibility(View.GONE);
            netSpeedNumView.setText(speed);
            netSpeedUnitView.setText(unit);
            netSpeedUpdateTimeView.setText(netSpeedUpdateTime);

        }

         // A new helper wraps the current manager on each refresh.
         statsHelper = new TrafficStatsHelper(statsManager);
         //昨天开始时间到今天开始时间
        long startTime = TrafficStatsHelper.getYesterdayStart();
        long endTime = TrafficStatsHelper.getTodayStart();

        // Today's window runs from midnight up to this moment.
        long todayStartTime = TrafficStatsHelper.getTodayStart();
        long nowTime = System.currentTimeMillis();

        long mobileTraffic = statsHelper.getMobileTotal(activity, todayStartTime, nowTime);
        long wifiTraffic = statsHelper.getWifiTotal(todayStartTime, nowTime);

        // A failed query counts as 0, so the sum covers only the network types whose query
        // succeeded.
        long usedFlow = mobileTraffic + wifiTraffic;
        // Index 0 holds the number text and index 1 its unit.
        String[] resultFlow = NetSpeedFormatter.formatFlow(usedFlow);
        todayFlowView.setText(resultFlow[0]);
        todayFlowUnitView.setText(resultFlow[1]);

        mobileTraffic = statsHelper.getMobileTotal(activity, startTime, endTime);
        wifiTraffic = statsHelper.getWifiTotal( startTime, endTime);
        usedFlow = mobileTraffic + wifiTraffic;
        resultFlow = NetSpeedFormatter.formatFlow(usedFlow);
        yesterdayFlowView.setText(resultFlow[0]);
        yesterdayFlowUnitView.setText(resultFlow[1]);
        // The quota ring is refreshed last, after the traffic cards.
        updateMobileFlow();
    }

    /**
     * Every clickable item shares this object as its listener, so onClick tells them apart by view
     * id.
     */
    private void initViews() {
        if (rootView == null) return;
        settingView = rootView.findViewById(R.id.setting);
        dateView = rootView.findViewById(R.id.date);
        todayFlowView = rootView.findViewById(R.id.today_flow);
        yesterdayFlowView = rootView.findViewById(R.id.yesterday_flow);
        todayFlowUnitView = rootView.findViewById(R.id.today_flow_unit);
        yesterdayFlowUnitView = rootView.findViewById(R.id.yesterday_flow_unit);
        todayFlowLay = rootView.findViewById(R.id.today_flow_lay);
        yesterdayFlowLay = rootView.findViewById(R.id.yesterday_flow_lay);
        residueMobileFlowView = rootView.findViewById(R.id.residue_mobile_flow_count);
        mobileFlowProgressLay = rootView.findViewById(R.id.mobile_flow_progress_lay);
        mobileFlowIcon = rootView.findViewById(R.id.mobile_flow_icon);
        mobileFlowLay = rootView.findViewById(R.id.mobile_flow_lay);
        mobileFlowPercentView = rootView.findViewById(R.id.mobile_flow_percent);
        mobileFlowProgress = rootView.findViewById(R.id.mobile_flow_progress);
        netSecurityLay = rootView.findViewById(R.id.net_security_lay);
        netDiagnosisLay = rootView.findViewById(R.id.net_diagnosis_lay);
        netSpeedNumView = rootView.findViewById(R.id.net_speed_num);
        netSpeedUnitView = rootView.findViewById(R.id.net_speed_unit);
        netSpeedIcon = rootView.findViewById(R.id.net_speed_icon);
        netSpeedLay = rootView.findViewById(R.id.net_speed_lay);
        netSpeedBtn = rootView.findViewById(R.id.net_speed_btn);
        netSpeedUpdateTimeView = rootView.findViewById(R.id.net_speed_update_time);

        settingView.setOnClickListener(this);
        mobileFlowLay.setOnClickListener(this);
        netSpeedBtn.setOnClickListener(this);
        netSpeedLay.setOnClickListener(this);
        todayFlowLay.setOnClickListener(this);
        netSecurityLay.setOnClickListener(this);
        yesterdayFlowLay.setOnClickListener(this);
        netDiagnosisLay.setOnClickListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;
        // Inflated with no parent; the host attaches the view through getRootView.
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.market_main_view, null);
        statsManager = (NetworkStatsManager) activity.getSystemService(Context.NETWORK_STATS_SERVICE);
        initViews();

        updateFlowData();

    }

    public void onResume() {

        // On resume, the screen is refreshed only while AppStateUtils.isForeground() is true.
        if(AppStateUtils.isForeground()){
            updateFlowData();
        }

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }

    /**
     * 显示移动流量进度
     *
     * @param maxMobileFlowCount         设置的总的流量数
     * @param residueMobileFlowCount 剩余的流量数
     */
    private void showMobileFlowPercent(long maxMobileFlowCount, float residueMobileFlowCount) {
        // The percentage is of quota remaining, not used. Example: a 1,073,741,824-byte quota with
        // 268,435,456 left gives 25.0.
        float percent = (residueMobileFlowCount * 100) / maxMobileFlowCount;
        if (percent > 100) {
            percent = 100;
        }

        // Formats to one decimal place in the default locale, so some locales show a comma as the
        // decimal separator.
        String percentStr = String.format("%.1f", percent);
        mobileFlowPercentView.setText(percentStr + "%");

        // Animates from 0 on every refresh over one second. ObjectAnimator relies on a float
        // setter for "percentage" on CirclePercentView.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mobileFlowProgress, "percentage", 0, percent);
        animator.setDuration(1000);
        animator.start();
    }

    private void updateMobileFlow() {
        // The monthly quota is stored in gigabytes; the default 0 means no quota is set, and the
        // icon is shown instead of the ring.
        float quotaGb = Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        if (quotaGb > 0) {
            // Example: 1.5 becomes 1.5 × 1024³ = 1,610,612,736 bytes.
            long maxMobileFlowCount = (long) (quotaGb * 1024 * 1024 * 1024);
            long allMonthUsedMobileFlowCount = NetSpeedFormatter.getInstance().getMonthMobileFlow(activity);
            // Goes negative once the month's usage passes the quota; the formatted text gets that
            // negative value.
            long residueMobileFlowCount = maxMobileFlowCount - allMonthUsedMobileFlowCount;
            String residueMobileFlowResult = NetworkUtils.formatFileSize(residueMobileFlowCount);
            mobileFlowIcon.setVisibility(View.INVISIBLE);
            mobileFlowProgressLay.setVisibility(View.VISIBLE);
            residueMobileFlowView.setText(residueMobileFlowResult);

            LogUtils.d(logTag, "maxMobileFlowCount = " + maxMobileFlowCount + " allMonthUsedMobileFlowCount = " + allMonthUsedMobileFlowCount
                    + " residueMobileFlowCount = " + residueMobileFlowCount + " residueMobileFlowResult = " + residueMobileFlowResult);

            // Zero or negative remaining is drawn as 0 so the ring never runs backwards.
            if (residueMobileFlowCount > 0) {
                showMobileFlowPercent(maxMobileFlowCount, residueMobileFlowCount);
            } else {
                showMobileFlowPercent(maxMobileFlowCount, 0);
            }
        } else {
            mobileFlowIcon.setVisibility(View.VISIBLE);
            mobileFlowProgressLay.setVisibility(View.GONE);
        }
    }


    /**
     * 开启流量排名页面
     */
    public void startTrafficRank(boolean hasPermission) {
        // Without permission nothing opens; the choice of window comes only from dateType.
        if (hasPermission) {
            Intent intent = new Intent(activity, TrafficRankActivity.class);
            intent.putExtra("DateType",dateType);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    @Override
    public void onClick(View v) {
        if (activity == null) return;
        switch (v.getId()) {
            case R.id.setting:
                Intent settingIntent = new Intent(activity, UserSettingActivity.class);
                activity.startActivity(settingIntent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.today_flow_lay:
                // The ranking page opens only after the host gets the permission result and calls
                // startTrafficRank.
                dateType = 1;
                if(listener != null){
                   listener.requestPermission();
                }

                break;
            case R.id.yesterday_flow_lay:
                dateType = 2;
                if(listener != null){
                   listener.requestPermission();
                }

                break;
            case R.id.net_diagnosis_lay:
                Intent netDiagnosisIntent = new Intent(activity, NetActivity.class);
                activity.startActivity(netDiagnosisIntent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.net_security_lay:
                Intent netSafeIntent = new Intent(activity, DetectActivity.class);
                activity.startActivity(netSafeIntent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            // The test button and the result area both open the speed test page.
            case R.id.net_speed_btn:
            case R.id.net_speed_lay:
                Intent netSpeedIntent = new Intent(activity, SpeedActivity.class);
                activity.startActivity(netSpeedIntent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.mobile_flow_lay:
                Intent setFlowIntent = new Intent(activity, SetMobileFlowActivity.class);
                activity.startActivity(setFlowIntent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
        }
    }
}
