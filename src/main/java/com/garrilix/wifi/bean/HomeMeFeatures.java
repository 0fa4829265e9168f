package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The feature rows of the "me" page, which the settings screen receives as an intent extra.
 */
public class HomeMeFeatures {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A row: its text, an optional notice, and the deep link or web page (url, else h5Url) it
         * opens.
         */
        public static class ListBean implements Serializable {
            private String text;
            private String url;
            private String h5Url;
            private String notice;
            private boolean hideDivider;

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getNotice() {
                return notice;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }
        }
    }
}
