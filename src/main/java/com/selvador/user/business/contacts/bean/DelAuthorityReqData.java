package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Takes back a doctor's right to read the patient's records.
 */
public class DelAuthorityReqData extends BaseReqData {
    private long doctorId;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }
}
