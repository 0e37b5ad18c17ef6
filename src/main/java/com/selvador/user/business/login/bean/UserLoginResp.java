/*
 * Carries a login reply: the BaseResp fields plus one DataBean with the user id, the login token
 * and the phone number.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class UserLoginResp extends BaseResp {

    /**
     * Null until set, so check it before calling getData().getTokenId().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 用户ID */
        private String usrId;
        /** 登录token */
        private String tokenId;
        private String phone;

        public String getUsrId() {
            return usrId;
        }

        public void setUsrId(String usrId) {
            this.usrId = usrId;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
