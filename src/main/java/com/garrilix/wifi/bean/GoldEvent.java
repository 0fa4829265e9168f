/*
 * Bundles what one event carries: a show flag, a type string, an integer position code taken from
 * the constants below, a task id and an action. It also holds a package name and SDK type that are
 * set only through setters. Instances are plain mutable holders: every field has a getter, with
 * show read through isShow.
 */
package com.garrilix.wifi.bean;

import com.garrilix.wifi.utils.LogUtils;

public class GoldEvent {
    /**
     * Position codes run from 1000 to 1027 with no entry for 1007. They are static but not final,
     * so code outside this class can reassign them, and later reads see the new value.
     */
    public static int POSITION_HOME = 1000;
    public static int POSITION_LOTTERY = 1001;
    public static int POSITION_HOME_TASK = 1002;
    public static int POSITION_HOME_HEADER_TASK_LEFT_TOP = 1003;
    public static int POSITION_HOME_HEADER_TASK_LEFT_BOTTOM = 1004;
    public static int POSITION_HOME_HEADER_TASK_RIGHT_TOP = 1005;
    public static int POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM = 1006;
    public static int POSITION_LUCKY_FLOP = 1008;
    public static int POSITION_HOME_TAB_LOTTERY = 1009; // 底部抽奖Tab
    public static int POSITION_GUESS_IDIOM = 1010;
    public static int POSITION_GUESS_SIZE = 1011;
    public static int POSITION_WALK_GAME = 1012;
    public static int POSITION_SQUARE_LOTTERY = 1013;
    public static int POSITION_CHARGE_BOX = 1014;
    public static int POSITION_SIGN_IN = 1015;
    public static int POSITION_WITH_DRAW = 1016;
    public static int POSITION_HOME_FOUND = 1017;   // 弹窗点击发现tab
    public static int POSITION_HOME_ME = 1018;      // 弹窗点击我的tab
    public static int POSITION_HOME_FLOW = 1019;
    public static int POSITION_LUCKY_RED = 1020;    // 幸运红包
    public static int POSITION_HOME_POWER_UP = 1021;    // 弹窗电池加速
    public static int POSITION_HOME_POWER_UP_TASK = 1022;   // 电池加速中弹窗

    public static int POSITION_WIFI_DETECT = 1023;
    public static int POSITION_WIFI_SIGNAL = 1024;
    public static int POSITION_NET_CS = 1025;
    public static int POSITION_WITH_DRAW_ATM = 1026;
    public static int POSITION_DAY_ATM = 1027;

    /**
     * Has no default, so it holds whatever the constructor received, null included, until setType
     * changes it.
     */
    private String type;
    /**
     * Keeps this empty default only when the four-argument constructor is used, since that
     * constructor never assigns it.
     */
    private String action = "";
    private int position;

    private String taskId = "";
    /**
     * pkgName and sdkType are not touched by either constructor, so they read as empty strings
     * until their setters run.
     */
    private String pkgName = "";
    private String sdkType = "";
    private boolean show;

    public GoldEvent(boolean show, String type, int position, String taskId, String action) {
        this.show = show;
        this.position = position;
        this.action = action;
        this.taskId = taskId;
        this.type = type;
    }

    /**
     * Same as the five-argument form minus the action, which therefore stays empty.
     */
    public GoldEvent(boolean show, String type, int position, String taskId) {
        this.show = show;
        this.type = type;
        this.taskId = taskId;
        this.position = position;
    }

    public boolean isShow() {
        return show;
    }

    public String getType() {
        return type;
    }
    public void setType(String type){
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getAction() {
        return action;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAction(String action) {
        // Each call is logged under the tag action before the value is stored, so even an
        // unchanged value produces a log line.
        LogUtils.d("action", "DownDialogEvent action = " + action);
        this.action = action;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }
}
