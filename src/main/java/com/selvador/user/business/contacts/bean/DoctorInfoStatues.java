/*
 * Response with status details for one doctor: the doctor's user id as text, a limit flag and the
 * dhwz status text.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class DoctorInfoStatues extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Held as a String, while GoldDoctorInfoResp holds userId as a long, so matching the two
         * needs a conversion such as Long.parseLong.
         */
        private String userId;
        /**
         * Primitive, so it reads false when unset; the getter is named isIfInitiateLimit.
         */
        private boolean ifInitiateLimit;
        /** 最近一次电话问诊状态 */
        private String dhwzStatus;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isIfInitiateLimit() {
            return ifInitiateLimit;
        }

        public void setIfInitiateLimit(boolean ifInitiateLimit) {
            this.ifInitiateLimit = ifInitiateLimit;
        }

        public String getDhwzStatus() {
            return dhwzStatus;
        }

        public void setDhwzStatus(String dhwzStatus) {
            this.dhwzStatus = dhwzStatus;
        }
    }
}
