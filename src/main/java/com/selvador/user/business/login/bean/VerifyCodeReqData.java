/*
 * Holds an SMS code check: the phone number and the code entered for it, both plain strings that
 * this class never validates.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 校验短信验证码请求
 */
public class VerifyCodeReqData extends BaseReqData {

    private String phone;
    private String code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
