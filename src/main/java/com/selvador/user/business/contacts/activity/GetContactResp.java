/*
 * Response for the patient's contact list. data wraps one list of doctor entries, and each entry
 * carries its own list of services, each with a type, a status and a free count. The nested
 * classes are static and Serializable, so an entry or a service can be kept apart from the
 * response that carried it. No getter guards against null, so callers must test data, then
 * doctorUserVoList, then serviceVoList, level by level.
 */
package com.selvador.user.business.contacts.activity;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class GetContactResp extends BaseResp {

    /**
     * Stays null unless setData is called; getData hands back the field as is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Nothing here makes this list non-null, so an empty contact list (size 0) and a missing
         * one (null) reach callers differently.
         */
        private List<DoctorUserVoListBean> doctorUserVoList;

        public List<DoctorUserVoListBean> getDoctorUserVoList() {
            return doctorUserVoList;
        }

        public void setDoctorUserVoList(List<DoctorUserVoListBean> doctorUserVoList) {
            this.doctorUserVoList = doctorUserVoList;
        }

        public static class DoctorUserVoListBean implements Serializable {

            /**
             * Primitive long, so an entry without a user id reads as 0 rather than null.
             */
            private long userId;
            private String fullname;
            private String displayImage;
            private String phone;
            private String summary;
            /**
             * One String rather than a list, so any splitting into separate codes happens outside
             * this class.
             */
            private String skillCodes;
            /**
             * Services of this one doctor, each a ServiceVoListBean below; like the outer list it
             * may be null.
             */
            private List<ServiceVoListBean> serviceVoList;
            private String titleCode;
            private String siteName;
            private String roleCode;
            private String levelCode;
            /**
             * Raw text with no fixed set of values here; compare it with equals, not ==.
             */
            private String status;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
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

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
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

            public List<ServiceVoListBean> getServiceVoList() {
                return serviceVoList;
            }

            public void setServiceVoList(List<ServiceVoListBean> serviceVoList) {
                this.serviceVoList = serviceVoList;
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

            public String getRoleCode() {
                return roleCode;
            }

            public void setRoleCode(String roleCode) {
                this.roleCode = roleCode;
            }

            public String getLevelCode() {
                return levelCode;
            }

            public void setLevelCode(String levelCode) {
                this.levelCode = levelCode;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * One service of the doctor. Its status is separate from the entry's own status field,
             * and the two can differ.
             */
            public static class ServiceVoListBean implements Serializable {

                private String serviceType;
                private String status;
                /**
                 * Primitive int, so a missing count reads as 0, the same as a real count of zero.
                 */
                private int freeCount;

                public String getServiceType() {
                    return serviceType;
                }

                public void setServiceType(String serviceType) {
                    this.serviceType = serviceType;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public int getFreeCount() {
                    return freeCount;
                }

                public void setFreeCount(int freeCount) {
                    this.freeCount = freeCount;
                }
            }
        }
    }
}
