package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Looks up one doctor by user id (doctor/info/getById).
 */
public class AddByIdReqData extends BaseReqData {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
