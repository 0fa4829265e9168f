package com.garrilix.wifi.bean;

/**
 * The server's config for this user: the sid it handed out, the ltv tab and double red packet
 * switches, the home to open (to_main_activity: 1 the traffic overview, any other the home), and
 * the new-user data. newConfig is not sent; it marks a config fetched in this run.
 */
public class AppConfigBean {
    private String sid;
    private int ltvTab;
    private int nuser_double_red_packet;
    private int to_main_activity;
    private UserDataBean userData;
    private transient boolean newConfig;

    public String getSid() {
        return sid;
    }

    public int getLtvTab() {
        return ltvTab;
    }

    public int getNuser_double_red_packet() {
        return nuser_double_red_packet;
    }

    public int getTo_main_activity() {
        return to_main_activity;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public boolean isNewConfig() {
        return newConfig;
    }

    public void setNewConfig(boolean newConfig) {
        this.newConfig = newConfig;
    }

    /**
     * isNew is 1 until the new-user red packet is taken; money is that packet in yuan; the first
     * golds seed the traffic and charging rewards.
     */
    public static class UserDataBean {
        private int isNew;
        private String money;
        private double flow_first_gold;
        private double recharge_first_gold;

        public int getIsNew() {
            return isNew;
        }

        public String getMoney() {
            return money;
        }

        public double getFlow_first_gold() {
            return flow_first_gold;
        }

        public double getRecharge_first_gold() {
            return recharge_first_gold;
        }
    }
}
