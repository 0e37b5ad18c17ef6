/*
 * Response body for a doctor list, nested two levels: DataBeanX wraps the list, so entries are
 * read as getData().getData(). Each DataBean holds text fields for one doctor: name, role, level,
 * site, summary, status, an image reference, a user id and skill codes. All are reference types
 * and may be null when absent; the classes hold values only.
 */
package com.selvador.user.business.explorer.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class DoctorResp extends BaseResp {

    /**
     * Null until it is set or deserialized, so check it before reaching for the inner list.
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
         * The inner list may also be null or empty even when the wrapper is present.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            private String fullname;
            private String roleCode;
            private String displayImage;
            /**
             * userId is text, so any numeric use needs a parse, which throws NumberFormatException
             * on non-numeric text.
             */
            private String userId;
            private String levelCode;
            private String siteName;
            private String summary;
            /**
             * A single String here, while DoctorsBean keeps a List<String>. This class does not
             * split it.
             */
            private String skillCodes;
            /**
             * A plain string; nothing here limits which values it can take.
             */
            private String status;

            public String getFullname() {
                return fullname;
            }

            public void setFullname(String fullname) {
                this.fullname = fullname;
            }

            public String getRoleCode() {
                return roleCode;
            }

            public void setRoleCode(String roleCode) {
                this.roleCode = roleCode;
            }

            public String getDisplayImage() {
                return displayImage;
            }

            public void setDisplayImage(String displayImage) {
                this.displayImage = displayImage;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getLevelCode() {
                return levelCode;
            }

            public void setLevelCode(String levelCode) {
                this.levelCode = levelCode;
            }

            public String getSiteName() {
                return siteName;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getSkillCodes() {
                return skillCodes;
            }

            public void setSkillCodes(String skillCodes) {
                this.skillCodes = skillCodes;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
