/*
 * Shows the device battery level, an estimated time and a charge-to-earn reward panel, and reports
 * taps on the reward button to a RechargeListener. Each constructor inflates the layout through
 * initView, which loads the pending reward from Hawk into the static savedGold, clears it on a new
 * day and then calls updateBatteryUI. updateBatteryUI reads the level and charging state from
 * BatteryUtils. It picks the button text, icon, background and click handling from the charging
 * state, savedGold and rewardEnabled, then adjusts the percentage and tip views by level band.
 * Because savedGold is static, every instance in the process reads and changes the same pending
 * amount.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.listener.RechargeFinishListener;
import com.garrilix.wifi.listener.RechargeListener;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.DailyTaskUtils;
import com.garrilix.wifi.utils.GoldFormatter;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

public class BatteryView3D extends LinearLayout implements View.OnClickListener  {
    public Context context;
    public LinearLayout timeLayout, chargeLayout;
    public TextView changeTips;
    public TextView batteryTips;
    public TextView rewardFinishTips;
    public TextView noChangingTips;
    /**
     * Pending reward, shared by all instances and mirrored in Hawk under KEY_SAVE_GOLD_NEW; in
     * updateBatteryUI, zero means nothing to claim and switches the button to its inactive look.
     */
    public static double savedGold = 0;
    public ImageView addAnimationView;
    public TickerView addGoldTicker;
    public TextView addGoldPrefix;
    public LinearLayout addGoldLayout;
    /**
     * Set from the argument of updateBatteryUI and forced to 2 while charging; in the shown code
     * it is only written to the log.
     */
    public int batteryStatus = 0;
    public RechargeListener rechargeListener;
    /**
     * When true, a zero savedGold while charging shows the daily task as done and detaches the
     * button; when false, the panel keeps the earning text and the gold row stays visible.
     */
    public boolean rewardEnabled = true;

    public ImageView batteryViewAnim;
    public View rootView;
    public TextView changeTips3d, percentageText, hourNum, minuteNum;
    public ImageView chargeIcon;
    public TextView chargeText;
    public RotateAnimation rotateAnimation;

    public BatteryView3D(Context context) {
        super(context);
        // 加载布局文件
        initView(context);
    }

    public void setRechargeFinishListener(RechargeFinishListener listener) {
    }

    public BatteryView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView3D(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Rebuilds the whole panel from the current battery state. It returns without change if the
     * context or any of the five checked views is missing, as before initView has inflated the
     * layout. The charging block runs first, then the level bands can overwrite the gold prefix,
     * the gold row's visibility and the time, so the order of the two blocks matters.
     */
    public void updateBatteryUI(int status) {
        if(context == null  || changeTips == null || percentageText == null || timeLayout == null || batteryTips == null){
            return ;
        }
        batteryStatus = status;
        int batteryLevel = BatteryUtils.getBatteryLevel(context);
        LogUtils.d("BatteryView","updateBatteryUI  level = "+ batteryLevel+" BatteryStatus = "+batteryStatus);
        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging) {
            // 正在充电
            checkActivity(0);
            // While charging, this value replaces whatever status was passed in.
            batteryStatus = 2;
            // Shows the time left to full charge; at 100% the level block below replaces it with
            // updateUsedTime.
            updateChargingTime();
            chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_jinbi));
            noChangingTips.setVisibility(GONE);
            if (rewardEnabled){
                if (savedGold == 0){
                    addGoldPrefix.setText("充电赚钱中");
                    rewardFinishTips.setVisibility(GONE);
                    addGoldLayout.setVisibility(GONE);
                } else {
                    addGoldPrefix.setText("充电已赚");
                    rewardFinishTips.setVisibility(VISIBLE);
                    addGoldLayout.setVisibility(VISIBLE);
                }
            } else {
                addGoldLayout.setVisibility(VISIBLE);
                rewardFinishTips.setVisibility(GONE);
                addGoldPrefix.setText("充电赚钱中");

            }

            chargeText.setOnClickListener(this);
            chargeLayout.setOnClickListener(this);

            // Example: charging at 100% with nothing pending gives white text on the plain
            // background, but when rewardEnabled is also true the block below replaces that with
            // the finished-task text.
            boolean isFullPower = batteryLevel >= 100 && savedGold == 0;

            if (isFullPower){
                chargeText.setText("充电已完成");
            } else {
                chargeText.setText("点击领取奖励");
            }

            chargeText.setTextColor(Color.parseColor(isFullPower ?"#ffffff":"#A34500"));
            chargeLayout.setBackgroundResource(isFullPower ? R.drawable.home_icon_cdbg : R.drawable.home_btn_receive);
            // Runs last so it wins over the text and colours just chosen: with nothing pending and
            // rewards on, the button loses its click handling and shows the finished-task state.
            if(savedGold == 0 && rewardEnabled){
                chargeText.setText("今日充电任务已完成");
                chargeLayout.setBackgroundResource(R.drawable.home_icon_cdbg);
                chargeText.setOnClickListener(null);
                chargeLayout.setOnClickListener(null);
                chargeText.setTextColor(Color.parseColor("#ffffff"));
                chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_cdx));
            }

        } else {
            // 未充电
            updateUsedTime();
            // Not charging: the usage estimate is shown. A positive savedGold keeps the button
            // clickable so the reward can still be claimed; otherwise the button is inert and the
            // plug-in hint appears.
            if (savedGold > 0){
               // 有待领取的奖励金额
                chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_jinbi));
                noChangingTips.setVisibility(GONE);
                addGoldLayout.setVisibility(VISIBLE);
                chargeText.setOnClickListener(this);
                chargeLayout.setOnClickListener(this);
                chargeText.setText("点击领取奖励");
                addGoldPrefix.setText("充电已赚");
                chargeText.setTextColor(Color.parseColor("#A34500"));
                chargeLayout.setBackgroundResource(R.drawable.home_btn_receive);
            } else {
                chargeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_icon_cdx));
                noChangingTips.setVisibility(VISIBLE);
                addGoldLayout.setVisibility(GONE);
                chargeText.setText("插上充电线赚钱");
                addGoldPrefix.setText("充电赚钱中");
                chargeText.setOnClickListener(null);
                chargeLayout.setOnClickListener(null);
                chargeLayout.setBackgroundResource(R.drawable.home_icon_cdbg);
                chargeText.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // Level bands refine the result above. At 100% or more, the gold row follows savedGold
        // again and the time becomes the usage estimate even while charging. Below 100, each band
        // hides batteryTips while charging and shows it otherwise.
        if (batteryLevel >= 100) {
            // 充电已完成
            if (savedGold > 0){
                addGoldPrefix.setText("充电已赚");
                addGoldLayout.setVisibility(VISIBLE);
            } else {
                addGoldPrefix.setText("充电赚钱中");
                addGoldLayout.setVisibility(GONE);
            }
            updateUsedTime();
            batteryTips.setVisibility(VISIBLE);
            timeLayout.setVisibility(VISIBLE);
            percentageText.setText("100%");

            changeTips3d.setText("可用电量");
            checkActivity(100);

        } else if (batteryLevel < 20) {
            if (isCharging) {
                batteryTips.setVisibility(GONE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTips.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                checkActivity(15);

            }
            timeLayout.setVisibility(VISIBLE);

            // A reading of 0 or below is displayed as 1%.
            if (batteryLevel <= 0) {
                percentageText.setText("1%");
            } else {
                percentageText.setText(batteryLevel + "%");
            }

        } else if (batteryLevel >= 20 && batteryLevel < 40) {
            if (isCharging) {
                batteryTips.setVisibility(GONE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTips.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                checkActivity(30);

            }
            timeLayout.setVisibility(VISIBLE);
            percentageText.setText(batteryLevel + "%");

        } else if (batteryLevel >= 40 && batteryLevel < 60) {
            if (isCharging) {
                batteryTips.setVisibility(GONE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTips.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                checkActivity(50);

            }
            timeLayout.setVisibility(VISIBLE);
            percentageText.setText(batteryLevel + "%");

        } else if (batteryLevel >= 60 && batteryLevel < 80) {
            // Only the two upper bands make changeTips3d visible while charging; the lower bands
            // set its text but leave its visibility as it was.
            percentageText.setText(batteryLevel + "%");
            if (isCharging) {
                batteryTips.setVisibility(GONE);
                changeTips3d.setText("正在充电");
                changeTips3d.setVisibility(VISIBLE);
            } else {
                batteryTips.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                checkActivity(80);

            }
            timeLayout.setVisibility(VISIBLE);

        } else if (batteryLevel >= 80 && batteryLevel < 100) {
            percentageText.setText(batteryLevel + "%");
            if (isCharging) {
                batteryTips.setVisibility(GONE);
                changeTips3d.setVisibility(VISIBLE);
                changeTips3d.setText("正在充电");
            } else {
                batteryTips.setVisibility(VISIBLE);
                changeTips3d.setText("可用电量");
                checkActivity(80);

            }
            timeLayout.setVisibility(VISIBLE);
        }

    }

    // 正在充电的情况下显示的时间需要改为剩余充电时间
    public final void updateChargingTime() {
        if(context == null  || hourNum == null || minuteNum == null){
            return ;
        }
        int batteryTotal = BatteryUtils.getBatteryScale(context);
        int batteryLevel = BatteryUtils.getBatteryLevel(context);
        int leftBattery = batteryTotal - batteryLevel;

        // Minutes to full are taken as 1.5 per remaining unit of scale. Example: scale 100 and
        // level 60 leave 40, giving 60.0 minutes, shown as 01 and 00. Hours and minutes both come
        // from the same total, and values under 10 get a leading zero.
        double time = leftBattery * 1.5;
        double hours = time / 60;
        int hoursLeft = (int) Math.floor(hours);
        int remainingTime = (int) time;
        int minutesLeft = remainingTime % 60;

        if (hoursLeft < 10) {
            hourNum.setText("0" + hoursLeft);
        } else {
            hourNum.setText("" + hoursLeft);
        }
        if (minutesLeft < 10) {
            minuteNum.setText("0" + minutesLeft);
        } else {
            minuteNum.setText("" + minutesLeft);
        }

        LogUtils.d("BatteryView","ChangingRemainingTime  leftBattery = "+ leftBattery+" BatteryStatus = "+batteryStatus);
    }

    /**
     * Clears the pending reward in memory and in Hawk. The ticker shows a bare 0, without the +
     * prefix that setAddGold adds. The button is not refreshed here, so updateBatteryUI must run
     * afterwards for the panel to match.
     */
    public void resetGold() {
        savedGold = 0;
        if (addGoldTicker != null) {
            addGoldTicker.setText("0");
        }
        Hawk.put("KEY_SAVE_GOLD_NEW", 0.0);
    }

    public ImageView getAddGoldAnimation() {
        return addAnimationView;
    }

    public LinearLayout getBatteryTipsLay() {
        return chargeLayout;
    }

    public RechargeListener getListener() {
        return rechargeListener;
    }

    /**
     * Estimates usage time as 12.2 minutes per level unit. Example: level 50 gives 610.0 minutes,
     * which is 10 hours and 10 minutes, shown as 10 and 10. This writes the same two views as
     * updateChargingTime, so whichever runs last is what the user sees.
     */
    public final void updateUsedTime() {
        if(context == null  || hourNum == null || minuteNum == null){
            return ;
        }
        int batteryLevel = BatteryUtils.getBatteryLevel(context);

        double time = batteryLevel * 12.2;
        double hours = time / 60;
        int hoursLeft = (int) Math.floor(hours);
        int remainingTime = (int) time;
        int minutesLeft = remainingTime % 60;

        if (hoursLeft < 10) {
            hourNum.setText("0" + hoursLeft);
        } else {
            hourNum.setText("" + hoursLeft);
        }
        if (minutesLeft < 10) {
            minuteNum.setText("0" + minutesLeft);
        } else {
            minuteNum.setText("" + minutesLeft);
        }

        LogUtils.d("BatteryView","UsedRemainingTime  leftBattery = "+ batteryLevel+" BatteryStatus = "+batteryStatus);

    }

    /**
     * With a null context nothing is set, so the context field stays null and the guarded update
     * methods return early.
     */
    public final void initView(Context context){
        if(context == null){
            return ;
        }
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_view_3d_layout, this, true);
        if(rootView == null){
            return;
        }
        // Reads the stored amount before any view is filled, so the ticker and the first
        // updateBatteryUI see it.
        savedGold = Hawk.get("KEY_SAVE_GOLD_NEW", 0.0);
        batteryViewAnim = rootView.findViewById(R.id.battery_view_anim);
        ImageView batteryViewBottom = rootView.findViewById(R.id.battery_view_bottom);
        chargeLayout = rootView.findViewById(R.id.chargeLay);
        RelativeLayout timeTipsLayout = rootView.findViewById(R.id.battery_time_tips_lay);
        batteryTips = rootView.findViewById(R.id.battery_tips);
        timeLayout = rootView.findViewById(R.id.battery_time_lay);
        addAnimationView = rootView.findViewById(R.id.add_animation_view);
        addGoldTicker = rootView.findViewById(R.id.add_gold_tv);
        addGoldPrefix = rootView.findViewById(R.id.add_gold_pre_tv);
        rewardFinishTips = rootView.findViewById(R.id.battery_reward_finish_tips);
        addGoldLayout = rootView.findViewById(R.id.add_gold_lay);
        changeTips = rootView.findViewById(R.id.battery_change_tips);
        noChangingTips = rootView.findViewById(R.id.battery_no_changing_tips);
        changeTips3d = rootView.findViewById(R.id.battery_change_tips_3d_tv);
        percentageText = rootView.findViewById(R.id.battery_percentage_3d_tv);
        hourNum = rootView.findViewById(R.id.battery_hour_num);
        minuteNum = rootView.findViewById(R.id.battery_m_num);
        chargeIcon = rootView.findViewById(R.id.chargeIconIv);
        ImageView chargeCircleIv = rootView.findViewById(R.id.chargeCircleIv);
        chargeText = rootView.findViewById(R.id.chargeTextTv);


        rewardFinishTips.setVisibility(GONE);

        // A linear full turn about the view's centre every 800 ms, repeating without end, after a
        // 10 ms start offset.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限旋转
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);


        // Adding 0 only renders the loaded savedGold in the ticker as a + followed by the
        // formatted amount.
        setAddGold(0);

        // When DailyTaskUtils reports a different day, the pending reward is cleared and today's
        // date is stored under KEY_ADD_GOLD_DATE. This happens before the first updateBatteryUI,
        // so the first render already shows the cleared state.
        if (!DailyTaskUtils.isSameDay(DailyTaskUtils.TASK_ADD_GOLD)){
            resetGold();
            Hawk.put("KEY_ADD_GOLD_DATE", DailyTaskUtils.getToday());
        }

        updateBatteryUI(0);
    }

    @Override
    public void onClick(View v) {
        // Only the button and its container lead anywhere, and nothing happens without a listener.
        // Type 1 is sent when an amount is pending and type 3 otherwise. The amount is sent as the
        // flow either way, so type 3 carries 0 or less.
        int id = v.getId();
        if (id == R.id.chargeTextTv || id == R.id.chargeLay){
            if (rechargeListener != null){
                FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
                if (savedGold > 0){
                    // 点了领取
                    flowExchangeBean.setType(1);
                } else {
                    flowExchangeBean.setType(3);
                }
                flowExchangeBean.setFlow(savedGold);
                rechargeListener.onRechargeClick(flowExchangeBean);
            }
        }
        
    }

    /**
     * Adds to the shared static total only when the ticker exists, so calls made before inflation
     * are dropped; the sum is not written to Hawk here. Example: a savedGold of 2.5 plus 1.0
     * leaves 3.5, shown as + followed by GoldFormatter's text.
     */
    public void setAddGold(double addGold) {
        if (addGoldTicker != null){
            savedGold += addGold;
            addGoldTicker.setText("+" + GoldFormatter.formatGold(savedGold));
        }
        if (rewardFinishTips != null){
            rewardFinishTips.setVisibility(GONE);
        }
        LogUtils.d("BatteryView","setAddGold gold = "+ addGold);

    }

    /**
     * Only stores the value. The next updateBatteryUI overwrites it.
     */
    public void setBatteryStatus(int status) {
        batteryStatus = status;
    }

    public void setListener(RechargeListener listener) {
        this.rechargeListener = listener;
    }

    public final void checkActivity(int level){
        if(context != null && context instanceof Activity){
            Activity activity = (Activity) context;
            if(!activity.isFinishing() && !activity.isDestroyed() && batteryViewAnim == null){
            }
        }
    }

}
