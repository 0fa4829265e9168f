/*
 * Shows the phone's battery level, a charging or remaining-use time, and a gold pool that builds
 * up while charging, with a PowerView as the pool's progress indicator. initView inflates the
 * layout, reads the saved pool total from Hawk and draws once. Callers then set maxRewardGold and
 * rewardSecondGold and push new totals through updateRechargeState. That method stores the total
 * and redraws the charging state itself, delegating to updateBatteryUI when not charging. Both
 * read level and charging state from BatteryUtils on every call, and setAddGold writes the
 * truncated total to the ticker.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.RechargeFinishListener;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

public class BatteryView extends LinearLayout{

    /**
     * Forced to 2 whenever charging is detected; otherwise it holds whatever the last caller
     * passed. In the shown code it is only logged, never used to choose text.
     */
    public int batteryStatus;
    public TextView changeTips, changeTimeTips, rechargeStatusTv;
    public TickerView addGoldView;
    public Context context;
    /**
     * Current pool total, kept as a double but shown and returned truncated to int.
     */
    public double rechargeRewardGoldCount;
    /**
     * Pool capacity, zero until setMaxRewardGold is called. It serves as the full-pool threshold
     * and as the divisor for PowerView progress.
     */
    public int maxRewardGold;
    public double rewardSecondGold;
    public RelativeLayout rewardGoldLay;
    public RotateAnimation rotateAnim;
    public View rootView, goldLay;
    public RelativeLayout timeTipsLay;
    public LottieAnimationView fingerGuideIv;
    public PowerView powerView;
    public TextView endHintTv;


    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns without any change if the context or any needed view is null. The argument is stored
     * but replaced by 2 when charging.
     */
    public void updateBatteryUI(int batteryStatus) {
        if (context == null || changeTips == null || powerView == null || rechargeStatusTv == null || changeTimeTips == null || endHintTv == null || goldLay == null)
            return;
        this.batteryStatus = batteryStatus;
        int batteryLevel = BatteryUtils.getBatteryLevel(context);
        LogUtils.d("BatteryView", "updateBatteryUI  level = " + batteryLevel + " BatteryStatus = " + this.batteryStatus);
        boolean isCharging = BatteryUtils.isCharging(this.context);
        if (isCharging) {
            this.batteryStatus = 2;
            String changingRemainingTime = getChangingRemainingTime();
            // A pool of 0 takes this branch even when maxRewardGold is 0, so an empty pool never
            // counts as full.
            if (rechargeRewardGoldCount == 0 || rechargeRewardGoldCount < maxRewardGold) {
                if (batteryLevel >= 100) {
                    changeTimeTips.setText("可用" + getUsedRemainingTime());
                } else {
                    changeTimeTips.setText("充满电还需" + changingRemainingTime);
                }
            } else {
                changeTimeTips.setText("电量金币池已满");
            }

            if (batteryLevel >= 100) {
                changeTips.setText("充电已完成");
            } else if (batteryLevel >= 95) {
                changeTips.setText("正在涓流充电：" + batteryLevel + "%");
            } else {
                changeTips.setText("正在快速充电：" + batteryLevel + "%");
            }

            endHintTv.setVisibility(GONE);
            // With no per-second reward or no capacity configured and an empty pool, the gold area
            // is replaced by the end hint. If the pool is empty but rewards are configured,
            // neither inner branch runs, and the status text and gold area keep their previous
            // visibility.
            if ((rewardSecondGold == 0 || maxRewardGold == 0) && rechargeRewardGoldCount <= 0) {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            } else {
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setText("点击电池领取金币");
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                }
            }

        } else {
            String changingRemainingTime = getUsedRemainingTime();
            if ((rewardSecondGold == 0 || maxRewardGold == 0) && rechargeRewardGoldCount <= 0) {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
                changeTimeTips.setText("可用" + changingRemainingTime);
            } else {
                if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                    endHintTv.setVisibility(GONE);
                    changeTimeTips.setText("电量金币池已满");
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                    endHintTv.setVisibility(GONE);
                    changeTimeTips.setText("可用" + changingRemainingTime);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            }

            if (batteryLevel >= 100) {
                changeTips.setText("当前手机电量：100%");
            } else {
                // A reading of 0 or less is shown as 1%.
                int shownLevel = batteryLevel <= 0 ? 1 : batteryLevel;
                changeTips.setText("当前手机电量：" + shownLevel + "%");
            }
            powerView.stopAnimation();
            // This is double division. With a maxRewardGold of 0, a positive pool gives Infinity
            // and resets, while an empty pool gives NaN, fails every comparison and lands on
            // progress 0. For example 50 of 100 gives 0.5, which falls in the 0.4 band and sets
            // progress 2.
            if (rechargeRewardGoldCount / maxRewardGold >= 1) {
                powerView.reset();
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.8) {
                powerView.setProgress(4);
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.6) {
                powerView.setProgress(3);
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.4) {
                powerView.setProgress(2);
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.2) {
                powerView.setProgress(1);
            } else {
                powerView.setProgress(0);
            }
        }

        // The charging animation is decided after the texts: a full pool resets the PowerView,
        // otherwise it animates. The non-charging branch has already stopped it.
        if (isCharging) {
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                powerView.reset();
            } else {
                powerView.startAnimation();
            }
        }
    }

    public RelativeLayout getBatteryTimeTipsLay() {
        return timeTipsLay;
    }

    public LottieAnimationView getFingerGuideIv() {
        return fingerGuideIv;
    }

    public int getRechargeRewardGoldCount() {
        // Truncates toward zero, so 12.9 gold returns 12.
        return (int) rechargeRewardGoldCount;
    }

    public View getRewardGoldLay() {
        return rewardGoldLay;
    }

    /**
     * 根据 当前电量 获取大概使用时间
     */
    public final String getUsedRemainingTime() {
        StringBuilder builder = new StringBuilder();
        if (context == null) {
            return builder.append(0).append("分钟").toString();
        }
        int batteryLevel = BatteryUtils.getBatteryLevel(context);
        // Estimates 12.2 minutes of use per percent. The int cast binds before %, so the fraction
        // is dropped first. Level 50 gives 610 minutes: floor(610/60) = 10 hours and 610 % 60 = 10
        // minutes, so the result is 10小时10分钟.
        double allMinutes = (batteryLevel) * 12.2;//总时间
        int hours = (int) Math.floor(allMinutes / 60D);
        int minutes = (int) allMinutes % 60;

        // When both parts are zero, as at level 0, the result is an empty string, unlike the 0分钟
        // returned for a null context.
        if (hours > 0) {
            builder.append(hours).append("小时");
        }

        if (minutes > 0) {
            builder.append(minutes).append("分钟");
        }

        LogUtils.d("BatteryView", "UsedRemainingTime  leftBattery = " + batteryLevel + " BatteryStatus = " + batteryStatus);
        return builder.toString();
    }

    /**
     * Only currCount reaches the ticker, truncated to int; addGold is only logged. The logged
     * ratio is double division, so a zero maxRewardGold logs Infinity or NaN instead of throwing.
     */
    public void setAddGold(double currCount, double addGold) {
        if (addGoldView != null) {
            addGoldView.setText(String.valueOf((int) (currCount)));
        }
        LogUtils.d("BatteryView", "setAddGold maxRewardGold = " + maxRewardGold + ",rechargeRewardGoldCount = " + currCount
                + ",gold = " + addGold + "--" + currCount / maxRewardGold);
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public final void initView(Context context) {
        if (context == null) return;
        this.context = context;
        // Attached directly to this layout, so no addView is needed and rootView is the inflated
        // root.
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_view_layout, this, true);

        if (rootView == null) return;
        rewardGoldLay = rootView.findViewById(R.id.battery_bg_lay);
        timeTipsLay = rootView.findViewById(R.id.battery_time_tips_lay);
        changeTips = rootView.findViewById(R.id.battery_change_tips);
        rechargeStatusTv = rootView.findViewById(R.id.rechargeStatusTv);
        changeTimeTips = rootView.findViewById(R.id.battery_change_time_tips);
        addGoldView = rootView.findViewById(R.id.add_gold_tv);
        fingerGuideIv = rootView.findViewById(R.id.finger_click_guide_iv);

        powerView = rootView.findViewById(R.id.powerView);
        endHintTv = rootView.findViewById(R.id.endHintTv);
        goldLay = rootView.findViewById(R.id.goldLay);
        // One full turn every 800 ms, repeated endlessly. The animation is built here but not
        // started in this class.
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(800L);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setFillAfter(true);
        rotateAnim.setStartOffset(10);

        //金币池初始化
        rechargeRewardGoldCount = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        // Draws once from the saved total, which is 0.0 when the Hawk key is missing. At this
        // point maxRewardGold and rewardSecondGold are still 0, so an empty pool shows the end
        // hint.
        setAddGold(rechargeRewardGoldCount, 0);
        updateBatteryUI(0);
    }


    public void setMaxRewardGold(int maxRewardGold) {
        this.maxRewardGold = maxRewardGold;
    }

    public void setRewardSecondGold(double rewardSecondGold) {
        this.rewardSecondGold = rewardSecondGold;
    }

    public void setRechargeFinishListener(RechargeFinishListener rechargeFinishListener) {
    }

    /**
     * The total is stored before the null check, so it is kept even when the views are missing and
     * no redraw happens.
     */
    public void updateRechargeState(double total, double addCount) {
        rechargeRewardGoldCount = total;
        //刷新充电状态
        if (context == null || changeTimeTips == null || changeTips == null || rechargeStatusTv == null || powerView == null)
            return;
        int batteryLevel = BatteryUtils.getBatteryLevel(context);
        boolean charging = BatteryUtils.isCharging(context);
        if (charging) {
            // Unlike updateBatteryUI, this sets the PowerView before writing the texts.
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                powerView.reset();
            } else {
                powerView.startAnimation();
            }

            batteryStatus = 2;
            String changingRemainingTime = getChangingRemainingTime();
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                changeTimeTips.setText("电量金币池已满");
            } else {
                //电量充满
                if (batteryLevel >= 100) {
                    changeTimeTips.setText("可用" + getUsedRemainingTime());
                } else {
                    changeTimeTips.setText("充满电还需" + changingRemainingTime);
                }
            }

            if (batteryLevel >= 100) {
                changeTips.setText("充电已完成");
            } else if (batteryLevel >= 95) {
                changeTips.setText("正在涓流充电：" + batteryLevel + "%");
            } else {
                changeTips.setText("正在快速充电：" + batteryLevel + "%");
            }

            if ((rewardSecondGold == 0 || maxRewardGold == 0) && rechargeRewardGoldCount <= 0) {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            } else {
                // Unlike updateBatteryUI, an empty but configured pool still gets visible status
                // text here, with the plug-in prompt.
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                    endHintTv.setVisibility(GONE);
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                    endHintTv.setVisibility(GONE);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            }
        } else {
            // When not charging, the full non-charging redraw is reused, with 0 passed as the
            // status.
            updateBatteryUI(0);
        }
        // Runs after either branch, so the ticker shows the new total once the redraw is done.
        setAddGold(rechargeRewardGoldCount, addCount);
    }

    /**
     * 没有满电时间
     */
    public final String getChangingRemainingTime() {
        StringBuilder builder = new StringBuilder();
        if (context == null) {
            return builder.append(0).append("分钟").toString();
        }
        // Assumes 1.5 minutes per remaining percent of the scale. With scale 100 and level 60: 40
        // × 1.5 = 60.0 minutes, which is 1 hour and 0 minutes, so only 1小时 is appended. At a full
        // battery the result is empty.
        int leftBattery = BatteryUtils.getBatteryScale(context) - BatteryUtils.getBatteryLevel(context);
        double allMinutes = leftBattery * 1.5;//总分钟
        int hours = (int) Math.floor(allMinutes / 60D);
        int minutes = (int) allMinutes % 60;

        if (hours > 0) {
            builder.append(hours).append("小时");
        }

        if (minutes > 0) {
            builder.append(minutes).append("分钟");
        }

        LogUtils.d("BatteryView", "ChangingRemainingTime  leftBattery = " + leftBattery + " BatteryStatus = " + batteryStatus);
        return builder.toString();
    }
}
