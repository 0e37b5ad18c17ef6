/*
 * Reply that carries one doctor's details in a nested DataBean, alongside the fields inherited
 * from BaseResp. The bean holds plain values with getters and setters, and every field stays null
 * or 0 until it is filled.
 */
package com.selvador.user.contact.Bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

/**
 * 医生信息（doctor/info/detail4patient）
 */
public class DoctorInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable, so the details can be passed on apart from the reply.
     */
    public static class DataBean implements Serializable {
        /**
         * An int here, while DoctorInfo keeps the user id as text, so moving a value between the
         * two needs a conversion.
         */
        private int userId;
        private String fullname;
        private String displayImage;
        private String siteName;
        /**
         * One string that holds several codes; split it on commas to get each code.
         */
        private String skillCodes;//擅长病种代码，逗号分隔
        private String summary;//简介（html）

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getDisplayImage() {
            return displayImage;
        }

        public void setDisplayImage(String displayImage) {
            this.displayImage = displayImage;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getSkillCodes() {
            return skillCodes;
        }

        public void setSkillCodes(String skillCodes) {
            this.skillCodes = skillCodes;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
