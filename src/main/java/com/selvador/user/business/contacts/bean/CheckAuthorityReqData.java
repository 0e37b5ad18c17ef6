/*
 * Request body naming a doctor and a patient for a record-access check.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks whether a doctor may read the patient's records.
 */
public class CheckAuthorityReqData extends BaseReqData {
    private long doctorId;
    /**
     * An int while doctorId is a long, so a patient id above 2147483647 cannot be held here.
     */
    private int patientId;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }
}
