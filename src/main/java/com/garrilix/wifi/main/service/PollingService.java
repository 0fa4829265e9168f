/*
 * Runs a 3-second polling loop that accrues two reward balances, one driven by network traffic and
 * one by charging, and broadcasts their progress as FlowNetEvent and PowerGoldEvent.
 * pollingRunnable reposts itself and queues message 101, which handleMsg turns into one accrual
 * step for each started balance; once neither is started the loop is cancelled, and scheduleTick
 * restarts it. Clients bind through LocalBinder, then set caps and rates with setFlowData or
 * setPowerData, which also resume totals persisted with Hawk. Each tick saves the totals again, as
 * does onDestroy, so a new service instance resumes from them.
 */
package com.garrilix.wifi.main.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.ConfigFlagUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class PollingService extends Service implements WeakHandler.IHandler {
    public String logTag = "PollingService";
    /**
     * 每increment秒增加多少钱 最大值为max
     */
    public double flowSecond, flowMaxGold, flowRewardGold, flowKb;

    /**
     * Charging counterparts of the flow fields: the per-second rate, the cap and the accrued
     * total.
     */
    public double powerSecond, powerMaxGold, powerRewardGold;
    public long flowNetCount;
    /**
     * The whole part of each total that has already been reported, so a tick reports a gain only
     * once it adds at least one full unit.
     */
    public int powerGoldInt;
    public int flowGoldInt;
    public WeakHandler handler;
    /**
     * A finished balance ignores setFlowStarted and setPowerStarted until resetFlow or resetPower
     * clears it. A started balance is accrued on every tick.
     */
    public boolean flowFinished;
    public boolean flowStarted;
    public boolean powerFinished;
    public boolean powerStarted;
    /**
     * Traffic baseline for getRxSpeed. scheduleTick refreshes it before the loop resumes.
     */
    public long lastRxBytes = TrafficStats.getTotalRxBytes(); //上次收到字节数


    /**
     * Each run schedules the next run 3 s ahead and queues message 101, so ticks are 3 s apart,
     * which is why getRxSpeed divides by 3.
     */
    public Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(pollingRunnable, 3000L);
            Message message = handler.obtainMessage();
            message.what = 101;
            handler.sendMessage(message);
        }
    };

    /**
     * @param max       最多可以赚多少钱
     * @param increment 每秒钟多少钱
     */
    public void setFlowData(double max, double increment, double flowKb) {
        this.flowMaxGold = max;
        this.flowSecond = increment;
        this.flowKb = flowKb;
        // Resumes the totals written by saveFlowData, 0 when none were saved; the saved gold counts
        // as already reported.
        flowRewardGold = Hawk.get("KEY_FLOW_REWARD_GOLD", 0.0);
        flowGoldInt = (int) flowRewardGold;
        flowNetCount = Hawk.get("KEY_FLOW_COUNT", 0L);
        scheduleTick();
        flowStarted = true;
        LogUtils.i(logTag, "setFlowData flow_max_gold = " + max + "--flow_second = " + increment + "--flow_kb = " + flowKb + "--flowRewardGoldCount = " + flowRewardGold + "--flowNetCount = " + flowNetCount);
    }

    public void resetPower() {
        powerGoldInt = 0;
        powerRewardGold = 0.0;
        scheduleTick();
        powerFinished = false;
        powerStarted = true;
        // Persisting the zeroed total makes a later setPowerData resume from zero instead of the
        // old total.
        savePowerData();
    }

    /**
     * @param max       最多可以赚多少钱
     * @param increment 每秒钟多少钱
     */
    public void setPowerData(double max, double increment) {
        // A positive max is needed for setPowerStarted to have any effect. With a max of 0, the
        // first tick stops power polling.
        this.powerMaxGold = max;
        this.powerSecond = increment;
        powerRewardGold = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        powerGoldInt = (int) powerRewardGold;
        scheduleTick();
        powerStarted = true;
        LogUtils.i(logTag, "setPowerData powerGoldCount = " + powerRewardGold + "--power_max_gold = " + max + "--power_second = " + increment);
    }

    public void setFlowStarted(boolean start) {
        // Ignored once the balance has finished, and while flowMaxGold is not positive, which
        // holds until setFlowData sets a positive cap.
        if (flowFinished) return;
        if (flowMaxGold > 0.0) {
            this.flowStarted = start;
            if (flowStarted) {
                scheduleTick();
            }
        }
    }

    public void updateFlowState(boolean flowStarted) {
        // Unlike setFlowStarted, this applies no finished or cap check. A finished balance sits at
        // its cap, so the next tick marks it finished and stops it again.
        this.flowStarted = flowStarted;
        if (flowStarted) {
            scheduleTick();
        }
    }

    public final void saveFlowData() {
        Hawk.put("KEY_FLOW_REWARD_GOLD", flowRewardGold);
        Hawk.put("KEY_FLOW_COUNT", flowNetCount);

    }

    /**
     * 设置充电奖励启动状况
     * setPowerData设置后才可用，否则是无效操作
     */
    public void setPowerStarted(boolean start) {
        if (powerFinished) return;
        if (powerMaxGold > 0.0) {
            this.powerStarted = start;
            if (powerStarted) {
                scheduleTick();
            }
        }
    }

    /**
     * 获取下行网速（每秒字节数）
     */
    public final int getRxSpeed() { // 网速转换
        long nowTotalBytes = TrafficStats.getTotalRxBytes();
        // Bytes received on all interfaces since the previous call, spread over the 3 s tick; for
        // example, 30720 bytes gives 10240 bytes per second.
        long diff = nowTotalBytes - lastRxBytes; //前3秒差值
        lastRxBytes = TrafficStats.getTotalRxBytes();
        return (int) diff / 3;
    }

    public final void savePowerData() {
        Hawk.put("KEY_POWER_REWARD_GOLD", powerRewardGold);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 101) {
            if (flowStarted) {
                int rxSpeed = getRxSpeed();
                // Above 1 KB/s the gain follows traffic: whole kilobytes per second times flowKb,
                // capped at 300. For example, 5120 bytes/s gives 5 * flowKb. Slower traffic earns
                // the fixed flowSecond rate for the 3 s tick.
                if (rxSpeed > 1024)
                {
                    // flowNetCount sums the per-second speeds of qualifying ticks, not the bytes
                    // of the whole tick.
                    flowNetCount += rxSpeed;
                    double speedGold = (rxSpeed >> 10) * flowKb; //rxSpeed >> 10 = rxSpeed/1024
                    if (speedGold >= 300) {
                        speedGold = 300;
                    }
                    flowRewardGold += speedGold;

                    LogUtils.i(logTag, "网速增加金币 = " + speedGold);

                }
                else {
                    flowRewardGold += flowSecond * 3.0;//每3秒时间增加钱
                    LogUtils.i(logTag,"无网速时，每3秒时间增加金币 = " + flowSecond * 3.0);

                }
                flowFinished = false;

                // Clamps the total to the cap. A cap of 0 clamps the total to 0 without marking it
                // finished, and the flowMaxGold == 0 check below then stops flow polling.
                if (flowRewardGold >= flowMaxGold) {
                    flowRewardGold = flowMaxGold;
                    if (flowMaxGold > 0) {
                        flowFinished = true;
                    }
                }

                // Gain since the last reported whole unit. A total of 12.7 with flowGoldInt 11
                // posts addGold 1.7 and moves flowGoldInt to 12, so 0.7 carries into the next
                // tick. Smaller gains post addGold 0, so listeners still see the new total.
                double addGold = flowRewardGold - flowGoldInt;

                if (addGold >= 1) {
                    EventBus.getDefault().post(new FlowNetEvent(flowRewardGold, flowNetCount, addGold, flowMaxGold, flowFinished));
                    flowGoldInt = (int) flowRewardGold;

                } else {
                    EventBus.getDefault().post(new FlowNetEvent(flowRewardGold, flowNetCount, 0, flowMaxGold, flowFinished));
                }

                // Runs on every flow tick, whether or not a whole unit was gained.
                reportFlowSpeed(rxSpeed);

                if (flowFinished) {
                    flowStarted = false;
                }
                if (flowMaxGold == 0) {
                    flowStarted = false;
                }
                // Saved on every tick, so a killed service loses at most one tick of accrual.
                saveFlowData();


            }
            if (powerStarted) {
                // The first tick without charging stops power polling until setPowerStarted or
                // resetPower restarts it.
                boolean charging = BatteryUtils.isCharging(this);
                //充电的时候增加金币
                if (charging) {
                    powerRewardGold += powerSecond * 3.0; //每3秒加 钱
                }

                powerFinished = false;
                if (powerRewardGold >= powerMaxGold) {
                    powerRewardGold = powerMaxGold;
                    if (powerMaxGold > 0) {
                        powerFinished = true;
                    }
                }

                // Same whole-unit reporting as the flow balance, measured against powerGoldInt.
                double addGold = powerRewardGold - powerGoldInt;

                if (addGold >= 1) {
                    EventBus.getDefault().post(new PowerGoldEvent(powerRewardGold, addGold, powerMaxGold, powerFinished));
                    powerGoldInt = (int) powerRewardGold;
                } else {
                    EventBus.getDefault().post(new PowerGoldEvent(powerRewardGold, 0, powerMaxGold, powerFinished));
                }
                //金币取整数回调
                LogUtils.i(logTag, "充电奖励金币powerGoldCount：" + powerRewardGold + ",addGold=" + addGold);
                if (powerFinished) {
                    powerStarted = false;
                }
                if (powerMaxGold == 0) {
                    powerStarted = false;
                }
                if (!charging) {
                    powerStarted = false;
                }

                savePowerData();
            }
            LogUtils.i(logTag, "isStartFlow = " + flowStarted + " isStartPower = " + powerStarted);
            // With neither balance running the loop is cancelled. This also ends the tick posted
            // by onCreate, because both flags start false.
            if (!flowStarted && !powerStarted) {
                stopTicking();
            }
        }
    }

    public final void stopTicking() {
        LogUtils.i(logTag, "removeCallbacks");
        if (handler != null) {
            handler.removeCallbacks(pollingRunnable);
            // Also drops queued 101 messages, so no accrual runs after stopping.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Every binding client receives this binder; getService returns this instance, so clients call
     * its methods directly.
     */
    public LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new WeakHandler(PollingService.this);
        // Starts with an immediate tick. Unless a balance has been started by then, that tick ends
        // the loop.
        handler.postDelayed(pollingRunnable, 0);//立即运行
    }

    @Override
    public void onDestroy() {
        LogUtils.i(logTag, "onDestroy ");
        stopTicking();
        // Totals are saved after ticking stops, so no later tick overwrites them.
        saveFlowData();
        savePowerData();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public final void reportFlowSpeed(int rxSpeed) {
        // Continues only below API 23 or when overlay permission is granted; otherwise the speed
        // display is not updated.
        if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ConfigFlagUtils.hasOverlayPermission(this))) {
            return;
        }
        // NetSpeedConfig is prepared and initialised on the first report that passes the
        // permission check.
        if (!NetSpeedConfig.getInstance().isInitialized()) {
            NetSpeedConfig.getInstance().prepare();
            NetSpeedConfig.getInstance().init(AppApplication.getAppContext());
        }
        // Cap and total are cut to whole numbers here, so 12.7 is passed as 12.
        NetSpeedConfig.getInstance().update((int) flowMaxGold, (int) flowRewardGold, rxSpeed, this);
    }

    /**
     * 重新开始轮询
     */
    public final void scheduleTick() {
        // Clears pending ticks first, so repeated calls never stack several polling loops. The next
        // tick measures traffic from now, not from a tick before polling stopped.
        stopTicking();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        if (handler != null) {
            LogUtils.i(logTag, "sendMag");
            handler.postDelayed(pollingRunnable, 300);
        }
    }

    public void resetFlow() {
        // Zeroed totals are saved, so a later setFlowData resumes from zero.
        flowGoldInt = 0;
        flowRewardGold = 0.0;
        flowNetCount = 0;
        scheduleTick();
        flowFinished = false;
        flowStarted = true;
        saveFlowData();

    }


}
