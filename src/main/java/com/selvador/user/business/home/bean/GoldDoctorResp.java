/*
 * Carries the recommended doctor list: data wraps a doctors list whose entries hold a name, title
 * and level codes, a site, a display image, tags and a user id. HomeFragment copies the list into
 * its own doctors list and hands it to LayoutAdapter, and keeps the old list when data or doctors
 * is null.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class GoldDoctorResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * May be null; HomeFragment checks both this and data before copying.
         */
        private List<DoctorsBean> doctors;

        public List<DoctorsBean> getDoctors() {
            return doctors;
        }

        public void setDoctors(List<DoctorsBean> doctors) {
            this.doctors = doctors;
        }

        /**
         * Referenced elsewhere as GoldDoctorResp.DataBean.DoctorsBean, including in HomeFragment's
         * list type; moving it breaks those references.
         */
        public static class DoctorsBean implements Serializable {

            private String fullname;
            /**
             * titleCode and levelCode are codes, not display text; this class holds no mapping to
             * names.
             */
            private String titleCode;
            private String siteName;
            private String displayImage;
            /**
             * A plain array, not a List: setTags stores and getTags returns the caller's array
             * itself, so changes through either are shared; it may be null.
             */
            private String[] tags;
            private String levelCode;
            private String userId;

            public String getFullname() {
                return fullname;
            }

            public void setFullname(String fullname) {
                this.fullname = fullname;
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

            public String[] getTags() {
                return tags;
            }

            public void setTags(String[] tags) {
                this.tags = tags;
            }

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
        }
    }
}
