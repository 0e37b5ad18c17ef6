/*
 * Carries a doctor-list reply: the BaseResp fields plus a wrapper whose own data field holds the
 * list, so a caller reaches one doctor through getData().getData().get(i). Each entry has the
 * doctor's user id, name, level and title codes, site name, picture, an int named evas, tags and a
 * signed flag. The nested classes are static and Serializable, so entries can be created without
 * an outer instance.
 */
package com.selvador.user.business.hotdoctor.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class MyDoctorResp extends BaseResp {

    /**
     * Null until set, so check it before reaching for the inner list.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        /**
         * A second null check is needed here, because the wrapper can exist with no list set.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            private String levelCode;
            private String userId;
            private String fullname;
            /**
             * A primitive, so a value that was never set reads as false rather than null.
             */
            private boolean ifSigned;
            private String status;
            private String titleCode;
            private String siteName;
            private String displayImage;
            /**
             * Also a primitive, so a value that was never set reads as 0.
             */
            private int evas;
            /**
             * The getter returns the stored array itself, not a copy, so edits made by a reader
             * change these tags.
             */
            private String[] tags;

            public String getLevelCode() {
                return levelCode;
            }

            public void setLevelCode(String levelCode) {
                this.levelCode = levelCode;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getFullname() {
                return fullname;
            }

            public void setFullname(String fullname) {
                this.fullname = fullname;
            }

            public boolean isIfSigned() {
                return ifSigned;
            }

            public void setIfSigned(boolean ifSigned) {
                this.ifSigned = ifSigned;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTitleCode() {
                return titleCode;
            }

            public void setTitleCode(String titleCode) {
                this.titleCode = titleCode;
            }

            public String getSiteName() {
                return siteName;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public String getDisplayImage() {
                return displayImage;
            }

            public void setDisplayImage(String displayImage) {
                this.displayImage = displayImage;
            }

            public int getEvas() {
                return evas;
            }

            public void setEvas(int evas) {
                this.evas = evas;
            }

            public String[] getTags() {
                return tags;
            }

            public void setTags(String[] tags) {
                this.tags = tags;
            }
        }
    }
}
