/*
 * Request body for finding a doctor by phone number, carrying the phone and a user type on top of
 * the inherited device id and token.
 */
package com.selvador.user.contact;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 按手机号查找医生请求
 */
public class AddDoctorReqData extends BaseReqData {

    private String phone;
    private String userType;//d:医生

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
