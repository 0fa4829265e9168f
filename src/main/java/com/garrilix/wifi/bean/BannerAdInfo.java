package com.garrilix.wifi.bean;

/**
 * One banner row as the server sends it: icon, title, text, reward gold and the button text.
 */
public class BannerAdInfo {
    private String icon;
    private String rewardIcon;
    private String title;
    private String content;
    private String rewardGold;
    private boolean hasGot;
    private String btnContent;

    public String getIcon() {
        return icon;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public String getBtnContent() {
        return btnContent;
    }
}
