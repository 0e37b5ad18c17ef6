/*
 * Request whose only field is the user id as a string, null until set.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 患者档案（检查、项目）列表请求
 */
public class PatientReqData extends BaseReqData {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
