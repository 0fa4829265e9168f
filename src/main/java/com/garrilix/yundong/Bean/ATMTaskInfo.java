/*
 * Holds an int type and a nested DataBean whose seven fields are all Strings, so numeric-looking
 * values such as ltv_target and diff_money must be parsed by whoever reads them.
 */
package com.garrilix.yundong.Bean;

public class ATMTaskInfo {

    private int type;
    /**
     * Null until setData runs, so callers check it before using DataBean getters.
     */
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
     * Getter names drop the field underscores, as getDiffMoney reads diff_money, while setter
     * names keep them, as setDiff_money writes it.
     */
    public static class DataBean {

        private String title;
        private String describe;
        private String text;
        /**
         * Text here, whereas ATMSelectItem and DayAtmBean keep ltv_target as an int.
         */
        private String ltv_target;
        private String icon;
        private String diff_money;
        private String remain_withdraw_ltv;

        public String getDescribe() {
            return describe;
        }

        public String getDiffMoney() {
            return diff_money;
        }

        public String getIcon() {
            return icon;
        }

        public String getLtvTarget() {
            return ltv_target;
        }

        public String getRemainWithdrawLtv() {
            return remain_withdraw_ltv;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDiff_money(String diff_money) {
            this.diff_money = diff_money;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLtv_target(String ltv_target) {
            this.ltv_target = ltv_target;
        }

        public void setRemain_withdraw_ltv(String remain_withdraw_ltv) {
            this.remain_withdraw_ltv = remain_withdraw_ltv;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
