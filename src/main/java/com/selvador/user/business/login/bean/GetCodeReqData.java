/*
 * Holds a request to send an SMS verification code: the phone number, the account type and the
 * check mode, all plain strings that this class never validates.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 获取短信验证码请求
 */
public class GetCodeReqData extends BaseReqData {

    private String phone;
    private String type;//m:手机
    private String mode;//校验方式：nocheck/checknouser/checkuser/checksend

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
