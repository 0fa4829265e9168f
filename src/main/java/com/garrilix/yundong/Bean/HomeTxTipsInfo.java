/*
 * Wraps an int type with a nested DataBean of text, money, icon_url and a long djs_time; data
 * stays null until setData runs.
 */
package com.garrilix.yundong.Bean;

public class HomeTxTipsInfo {

    private int type;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Accessors here use camelCase names such as getDjsTime and setIconUrl for the underscore
     * fields, unlike the underscore-named setters of ATMTaskInfo.DataBean.
     */
    public static class DataBean {

        private String text;
        /**
         * A String, so any arithmetic on it needs parsing first.
         */
        private String money;
        private long djs_time;
        private String icon_url;

        public long getDjsTime() {
            return djs_time;
        }

        public String getIconUrl() {
            return icon_url;
        }

        public String getMoney() {
            return money;
        }

        public String getText() {
            return text;
        }

        public void setDjsTime(long djs_time) {
            this.djs_time = djs_time;
        }

        public void setIconUrl(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
