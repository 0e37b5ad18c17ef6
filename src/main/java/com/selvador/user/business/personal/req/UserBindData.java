package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names the patient record to bind to the user.
 */
public class UserBindData extends BaseReqData {
    private long patientId;

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }
}
