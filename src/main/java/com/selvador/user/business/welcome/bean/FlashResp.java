/*
 * Holds the reply describing a splash-screen item, with two URLs, a title, a summary and a type,
 * all plain Strings inside data. It has only getters and setters, and data is null until set.
 */
package com.selvador.user.business.welcome.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class FlashResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 闪屏图片 */
        private String profileUrl;
        /**
         * A second URL, separate from the picture URL above.
         */
        private String detailUrl;
        private String title;
        private String summary;
        /**
         * A free-form string; this class defines no fixed values for it.
         */
        private String type;

        public String getProfileUrl() {
            return profileUrl;
        }

        public void setProfileUrl(String profileUrl) {
            this.profileUrl = profileUrl;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
