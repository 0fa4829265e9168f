/*
 * Groups an int target, several text fields named for tasks and rules, a list of AdBean entries, a
 * list of TaskListBean entries, two int and two double numbers and a finish flag. Every field is
 * set only through its setter and read back unchanged, so lists stay null until set and the
 * getters return the very lists stored, letting later changes by either side show through. Numeric
 * fields mix types, with ltv_target and today_send_money as int but total_money and
 * remain_withdraw_ltv as double.
 */
package com.garrilix.yundong.Bean;

import java.util.List;

public class DayAtmBean {

    /**
     * An int here, while ATMTaskInfo.DataBean keeps the same name as a String, so values moved
     * between them need parsing or formatting.
     */
    private int ltv_target;
    private String ltv_withdraw_text;
    private String task_name;
    private String rule_name;
    private String rule_text;
    private String rule_url;
    /**
     * Accessed through getImgH5Ad and setImgH5Ad, camelCase names unlike the underscore style of
     * this class's other accessors.
     */
    private List<AdBean> img_h5_ad;
    private List<TaskListBean> task_list;
    private int today_send_money;
    /**
     * Stored as doubles, so fractions are kept but sums can show binary rounding, for example 0.1
     * + 0.2 yields 0.30000000000000004, not 0.3.
     */
    private double total_money;
    private double remain_withdraw_ltv;
    /**
     * False until setTarget_finish(true) is called.
     */
    private boolean target_finish;

    public List<AdBean> getImgH5Ad() {
        return img_h5_ad;
    }

    public int getLtv_target() {
        return ltv_target;
    }

    public String getLtv_withdraw_text() {
        return ltv_withdraw_text;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getRule_text() {
        return rule_text;
    }

    public String getRule_url() {
        return rule_url;
    }

    /**
     * Returns the stored list itself, not a copy, or null if setTask_list was never called.
     */
    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getToday_send_money() {
        return today_send_money;
    }

    public double getTotal_money() {
        return total_money;
    }

    public boolean isTarget_finish() {
        return target_finish;
    }

    public void setImgH5Ad(List<AdBean> img_h5_ad) {
        this.img_h5_ad = img_h5_ad;
    }

    public void setLtv_target(int ltv_target) {
        this.ltv_target = ltv_target;
    }

    public void setLtv_withdraw_text(String ltv_withdraw_text) {
        this.ltv_withdraw_text = ltv_withdraw_text;
    }

    public void setRemain_withdraw_ltv(double remain_withdraw_ltv) {
        this.remain_withdraw_ltv = remain_withdraw_ltv;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public void setRule_text(String rule_text) {
        this.rule_text = rule_text;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public void setTarget_finish(boolean target_finish) {
        this.target_finish = target_finish;
    }

    public void setTask_list(List<TaskListBean> task_list) {
        this.task_list = task_list;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setToday_send_money(int today_send_money) {
        this.today_send_money = today_send_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    /**
     * Two strings per entry, url and link, with nothing relating them or checking their form.
     */
    public static class AdBean {

        private String url;
        private String link;

        public String getLink() {
            return link;
        }

        public String getUrl() {
            return url;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One entry of task_list with six strings, two int counters and a long djs_time.
     */
    public static class TaskListBean {

        private String title;
        private String describe;
        private String icon_url;
        private String btn_name;
        private String rand_str;
        private String url;
        /**
         * Ints here, whereas AtmRewardBean keeps fields of these names as Strings, so copying
         * between them needs Integer.parseInt or String.valueOf.
         */
        private int max_num;
        private int today_num;
        /**
         * A long, so values above 2147483647, the int maximum, fit without overflow; it defaults
         * to 0 until set.
         */
        private long djs_time;

        public String getBtn_name() {
            return btn_name;
        }

        public String getDescribe() {
            return describe;
        }

        public long getDjs_time() {
            return djs_time;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public int getMax_num() {
            return max_num;
        }

        public String getRand_str() {
            return rand_str;
        }

        public String getTitle() {
            return title;
        }

        public int getToday_num() {
            return today_num;
        }

        public String getUrl() {
            return url;
        }

        public void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDjs_time(long djs_time) {
            this.djs_time = djs_time;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setMax_num(int max_num) {
            this.max_num = max_num;
        }

        public void setRand_str(String rand_str) {
            this.rand_str = rand_str;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToday_num(int today_num) {
            this.today_num = today_num;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
