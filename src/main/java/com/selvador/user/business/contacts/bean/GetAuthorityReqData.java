package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Gives a doctor the right to read the patient's records.
 */
public class GetAuthorityReqData extends BaseReqData {
    private long doctorId;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }
}
