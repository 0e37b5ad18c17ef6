/*
 * Carries a list of doctor entries, each with an id, name, image, site, summary, level and skill
 * codes, a status and a nested list of service entries. getData returns the list directly, and
 * each entry's doctorServiceAudits list pairs a service type with a price.
 */
package com.selvador.user.business.hotdoctor.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class FocusDoctorDataResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * May be null when absent; check it before iterating.
         */
        private List<DoctorServiceAuditsBean> doctorServiceAudits;
        private String levelCode;
        private String doctorId;
        private String fullname;
        private String displayImage;
        private String siteName;
        private String summary;
        /**
         * All skill codes sit in one string, not a list, so callers split it themselves; no
         * separator is defined in this class.
         */
        private String skillCodes;
        /**
         * A free string, with no set of allowed values in this class.
         */
        private String status;

        public List<DoctorServiceAuditsBean> getDoctorServiceAudits() {
            return doctorServiceAudits;
        }

        public void setDoctorServiceAudits(List<DoctorServiceAuditsBean> doctorServiceAudits) {
            this.doctorServiceAudits = doctorServiceAudits;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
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

        /**
         * Each entry pairs one service type string with one price.
         */
        public static class DoctorServiceAuditsBean implements Serializable {

            private String serviceType;
            /**
             * Boxed Double, so a missing price is null rather than 0.0, and unboxing it into a
             * double throws NullPointerException.
             */
            private Double price;

            public String getServiceType() {
                return serviceType;
            }

            public void setServiceType(String serviceType) {
                this.serviceType = serviceType;
            }

            public Double getPrice() {
                return price;
            }

            public void setPrice(Double price) {
                this.price = price;
            }
        }
    }
}
