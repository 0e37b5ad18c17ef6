package com.selvador.user.business.contacts.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Follow state of one doctor for one user (attention/check, insert, del).
 */
public class AttentionReqData extends BaseReqData {
    private long doctorId;
    private long userId;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
