/*
 * Holds a password reset: the phone, the SMS code, the new password and the account type, all
 * unchecked strings. There is no field for the old password.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 重置密码请求
 */
public class ResetPassReqData extends BaseReqData {

    private String newPass;
    private String phone;
    private String code;
    /**
     * No comment here fixes its values; in the other login beans, m stands for phone.
     */
    private String type;

    public String getNewPass() {
        return newPass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
