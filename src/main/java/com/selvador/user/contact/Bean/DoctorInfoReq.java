/*
 * Request payload extending BaseReqData that carries a doctor uid, a patient uid and an accid
 * string through plain getters and setters; the long fields stay 0 and accid stays null until set.
 */
package com.selvador.user.contact.Bean;

import com.vallalor.common.bean.req.BaseReqData;

public class DoctorInfoReq extends BaseReqData {

    private long doctorUid;
    private long patientUid;
    private String accid;

    public long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(long doctorUid) {
        this.doctorUid = doctorUid;
    }

    public long getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(long patientUid) {
        this.patientUid = patientUid;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
