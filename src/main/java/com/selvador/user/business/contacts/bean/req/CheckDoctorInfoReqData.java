/*
 * Request naming a doctor by a String user id, unlike the Long doctorUid used by the other
 * requests in this package.
 */
package com.selvador.user.business.contacts.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names a doctor by user id.
 */
public class CheckDoctorInfoReqData extends BaseReqData {
    private String doctorUid;

    public String getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(String doctorUid) {
        this.doctorUid = doctorUid;
    }
}
