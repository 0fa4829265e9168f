package com.garrilix.wifi.bean;

/**
 * The home video task: watch video_total videos for money; remain_time is the cooldown in seconds,
 * status 1 open, 2 ready to withdraw, anything else done for today.
 */
public class VideoTaskInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private String rand_str;
        private String money;
        private String title;
        private String btn_name;
        private int video_total;
        private int video_num;
        private int remain_time;
        private int status;

        public String getIcon() {
            return icon;
        }

        public String getRand_str() {
            return rand_str;
        }

        public String getMoney() {
            return money;
        }

        public String getTitle() {
            return title;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public int getVideo_total() {
            return video_total;
        }

        public int getVideo_num() {
            return video_num;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
