package com.selvador.user.business.contacts.activity;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Removes one user from the patient's contacts.
 */
public class DeleteContactReq extends BaseReqData {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
