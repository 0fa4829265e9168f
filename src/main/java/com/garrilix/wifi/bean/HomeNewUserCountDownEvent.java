/*
 * Pairs a long millisecond value with a text amount; the constructor sets both, the setters may
 * replace either later, and nothing checks sign, range or format.
 */
package com.garrilix.wifi.bean;

public class HomeNewUserCountDownEvent {
    private long millisecond;
    private String rmb;

    public HomeNewUserCountDownEvent(long millisecond, String rmb) {
        this.millisecond = millisecond;
        this.rmb = rmb;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public String getRmb() {
        return rmb;
    }

    public void setMillisecond(long millisecond) {
        this.millisecond = millisecond;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }
}
