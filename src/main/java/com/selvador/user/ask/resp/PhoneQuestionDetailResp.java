/*
 * Response for the detail of a phone consultation. Its single DataBean describes the doctor, the
 * price and site, the booked order window, the call itself and the messages attached to it. The
 * times are primitive longs, so a missing value reads as 0 rather than null. ifOverdue is a boxed
 * Boolean and can stay null. ContentBean repeats the type, text and file shape of the vo Content
 * class without its other fields.
 */
package com.selvador.user.ask.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class PhoneQuestionDetailResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 医生ID */
        private long lastOpUserId;
        private String doctorName;
        private String doctorDepart;
        private String doctorAvatar;
        /**
         * Price as a double, the same type VisitInfoResp uses for its quoted price.
         */
        private double price;
        private String siteName;
        /**
         * A primitive boolean defaults to false. A false value therefore also covers the case
         * where the field was never set.
         */
        private boolean evaluated;
        /**
         * Status as a free string; this class checks no values.
         */
        private String status;
        /**
         * Start of the booked window. As a primitive long it is 0 when unset, and so is
         * orderEndTime.
         */
        private long orderStartTime;
        private long orderEndTime;
        private String callRemark;
        /** 分钟 */
        private int maxCallDuration;
        /**
         * The call's messages, one ContentBean each. getContent returns the stored list as it is,
         * which may be null.
         */
        private List<ContentBean> content;
        /**
         * Stored independently of orderStartTime and orderEndTime; nothing in this class relates
         * the two pairs.
         */
        private long startTime;
        private long endTime;
        /**
         * A boxed Boolean with three states: true, false, or null when unset.
         */
        private Boolean ifOverdue;
        private String recordUrl;
        /**
         * A primitive long, so it reads as 0 when unset.
         */
        private long paidCloseTime;

        public long getLastOpUserId() {
            return lastOpUserId;
        }

        public void setLastOpUserId(long lastOpUserId) {
            this.lastOpUserId = lastOpUserId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorDepart() {
            return doctorDepart;
        }

        public void setDoctorDepart(String doctorDepart) {
            this.doctorDepart = doctorDepart;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public boolean isEvaluated() {
            return evaluated;
        }

        public void setEvaluated(boolean evaluated) {
            this.evaluated = evaluated;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getOrderStartTime() {
            return orderStartTime;
        }

        public void setOrderStartTime(long orderStartTime) {
            this.orderStartTime = orderStartTime;
        }

        public long getOrderEndTime() {
            return orderEndTime;
        }

        public void setOrderEndTime(long orderEndTime) {
            this.orderEndTime = orderEndTime;
        }

        public String getCallRemark() {
            return callRemark;
        }

        public void setCallRemark(String callRemark) {
            this.callRemark = callRemark;
        }

        public int getMaxCallDuration() {
            return maxCallDuration;
        }

        public void setMaxCallDuration(int maxCallDuration) {
            this.maxCallDuration = maxCallDuration;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Returns the boxed value. Unboxing a null result, for example in if (getIfOverdue()),
         * throws NullPointerException.
         */
        public Boolean getIfOverdue() {
            return ifOverdue;
        }

        public void setIfOverdue(Boolean ifOverdue) {
            this.ifOverdue = ifOverdue;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public void setRecordUrl(String recordUrl) {
            this.recordUrl = recordUrl;
        }

        public long getPaidCloseTime() {
            return paidCloseTime;
        }

        public void setPaidCloseTime(long paidCloseTime) {
            this.paidCloseTime = paidCloseTime;
        }

        /**
         * Has the same type, text and file fields as the vo Content and FollowUp classes, kept as
         * its own nested type for this response.
         */
        public static class ContentBean implements Serializable {

            private String type;
            private String text;
            private String file;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getFile() {
                return file;
            }

            public void setFile(String file) {
                this.file = file;
            }
        }
    }
}
