/*
 * Response for a doctor's detail page: one flat data object gathering fields that other responses
 * in this module carry separately. It holds the three counters of DoctorCollectResp, the dhwz
 * status and limit flag of DoctorInfoStatues, a sign flag with a contract id, and a list of
 * services shaped like TwResp.DataBean. Primitive fields read 0 or false when absent, while the
 * boxed ones (dhwzId, contractId and the prices) may be null. Nothing here keeps these pieces
 * consistent with one another; each getter returns its field as set.
 */
package com.selvador.user.business.contacts.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class GoldDoctorInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Its items have the same five fields as TwResp.DataBean but are a separate class, so code
         * built for one cannot take the other without copying field by field.
         */
        private List<AuditServicesBean> auditServices;
        private String siteName;
        /**
         * Primitive long, unlike the String userId of DoctorInfoStatues, so matching the two needs
         * a conversion.
         */
        private long userId;
        private String fullname;
        private String skillCodes;
        /**
         * serviceStatus and serviceTime are free text for the doctor as a whole, apart from the
         * per-service status inside auditServices.
         */
        private String serviceStatus;
        private String serviceTime;
        /**
         * attentions, asks and evas mirror DoctorCollectResp.DataBean. As ints they read 0 when
         * absent, so a doctor with no counts and a missing field look the same.
         */
        private int attentions;
        private int asks;
        private int evas;
        private String videoUrl;
        private String reason;
        private String titleCode;
        private String summary;
        private String displayImage;
        /**
         * Primitive flag, so it reads false both when the value is false and when it is absent.
         */
        private boolean friend;
        private String dhwzStatus;
        private boolean ifInitiateLimit;
        /**
         * Boxed Long, so null stands apart from every id; unboxing it into a long throws when it
         * is null.
         */
        private Long dhwzId;
        /**
         * Kept beside dhwzStatus; nothing here derives one from the other, so both hold only what
         * was set.
         */
        private String dhwzErrorMsg;
        /**
         * signActive with contractId plays the part of hasActive with contractId in
         * GetDotorSignStatusInfoResp, but contractId here is a Long that may be null where that
         * class reads 0.
         */
        private boolean signActive;
        private boolean twwzActive;
        private Long contractId;
        /**
         * Set apart from siteName; siteId reads 0 when absent while siteName stays null.
         */
        private long siteId;
        private String departCode;

        public List<AuditServicesBean> getAuditServices() {
            return auditServices;
        }

        public void setAuditServices(List<AuditServicesBean> auditServices) {
            this.auditServices = auditServices;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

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

        public String getSkillCodes() {
            return skillCodes;
        }

        public void setSkillCodes(String skillCodes) {
            this.skillCodes = skillCodes;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public int getAttentions() {
            return attentions;
        }

        public void setAttentions(int attentions) {
            this.attentions = attentions;
        }

        public int getAsks() {
            return asks;
        }

        public void setAsks(int asks) {
            this.asks = asks;
        }

        public int getEvas() {
            return evas;
        }

        public void setEvas(int evas) {
            this.evas = evas;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getTitleCode() {
            return titleCode;
        }

        public void setTitleCode(String titleCode) {
            this.titleCode = titleCode;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getDisplayImage() {
            return displayImage;
        }

        public void setDisplayImage(String displayImage) {
            this.displayImage = displayImage;
        }

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }

        public String getDhwzStatus() {
            return dhwzStatus;
        }

        public void setDhwzStatus(String dhwzStatus) {
            this.dhwzStatus = dhwzStatus;
        }

        public boolean isIfInitiateLimit() {
            return ifInitiateLimit;
        }

        public void setIfInitiateLimit(boolean ifInitiateLimit) {
            this.ifInitiateLimit = ifInitiateLimit;
        }

        public Long getDhwzId() {
            return dhwzId;
        }

        public void setDhwzId(Long dhwzId) {
            this.dhwzId = dhwzId;
        }

        public String getDhwzErrorMsg() {
            return dhwzErrorMsg;
        }

        public void setDhwzErrorMsg(String dhwzErrorMsg) {
            this.dhwzErrorMsg = dhwzErrorMsg;
        }

        public boolean isSignActive() {
            return signActive;
        }

        public void setSignActive(boolean signActive) {
            this.signActive = signActive;
        }

        public boolean isTwwzActive() {
            return twwzActive;
        }

        public void setTwwzActive(boolean twwzActive) {
            this.twwzActive = twwzActive;
        }

        public Long getContractId() {
            return contractId;
        }

        public void setContractId(Long contractId) {
            this.contractId = contractId;
        }

        public long getSiteId() {
            return siteId;
        }

        public void setSiteId(long siteId) {
            this.siteId = siteId;
        }

        public String getDepartCode() {
            return departCode;
        }

        public void setDepartCode(String departCode) {
            this.departCode = departCode;
        }

        /**
         * Same shape as TwResp.DataBean: serviceType and status as text, a description, and boxed
         * Double prices that may be null and must be tested before any arithmetic.
         */
        public static class AuditServicesBean implements Serializable {

            private String serviceType;
            private String status;
            private String description;
            private Double price;
            private Double originalPrice;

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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * A Double holds binary fractions, e.g. 0.1 + 0.2 gives 0.30000000000000004, so sums
             * of prices need rounding before they are shown.
             */
            public Double getPrice() {
                return price;
            }

            public void setPrice(Double price) {
                this.price = price;
            }

            public Double getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(Double originalPrice) {
                this.originalPrice = originalPrice;
            }
        }
    }
}
