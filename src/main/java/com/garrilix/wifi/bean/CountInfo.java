package com.garrilix.wifi.bean;

/**
 * One earnings record: what it was for, when, and the amount as shown (e.g. "+3000金币").
 */
public class CountInfo {
    private String title;
    private String time;
    private String num;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getNum() {
        return num;
    }
}
