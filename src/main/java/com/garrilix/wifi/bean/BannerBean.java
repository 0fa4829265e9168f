package com.garrilix.wifi.bean;

/**
 * A banner: its picture and the link it opens (a web page or an app deep link).
 */
public class BannerBean {
    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
