/*
 * Holds one app's row in the traffic ranking. TrafficStatsHelper's fill methods match rows by
 * packageName and add bucket bytes onto mobileBytes and wifiBytes.
 */
package com.garrilix.wifi.v.sample.bean;

/**
 * One app's traffic in the ranking: mobile and Wi-Fi bytes, which of them the row shows (type 0
 * mobile, 1 Wi-Fi) and the bar scale (max).
 */
public class TrafficBean {
    private String packageName;
    private String versionName;
    private String name;
    /**
     * Received plus sent mobile bytes. The fill methods add to this value, so it must be 0 before
     * the first fill.
     */
    private long mobileBytes;
    /**
     * Received plus sent Wi-Fi bytes, added up the same way as mobileBytes.
     */
    private long wifiBytes;
    /**
     * Selects which of the two byte counts the row shows.
     */
    private int type;
    private long max;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public void setMobileBytes(long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }

    public void setWifiBytes(long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
