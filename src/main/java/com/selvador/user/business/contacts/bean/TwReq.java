package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names a doctor (and the patient) for the service-status calls on a doctor's page.
 */
public class TwReq extends BaseReqData {
    private Long doctorUid;
    private Long patientUid;
    private Long userId;

    public Long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(Long doctorUid) {
        this.doctorUid = doctorUid;
    }

    public Long getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(Long patientUid) {
        this.patientUid = patientUid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
