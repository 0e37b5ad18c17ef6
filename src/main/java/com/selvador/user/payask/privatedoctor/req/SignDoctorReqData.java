/*
 * Request bean on BaseReqData carrying only a doctor uid as a long, which stays 0 unless set.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.vallalor.common.bean.req.BaseReqData;

public class SignDoctorReqData extends BaseReqData {
    private long doctorUid;

    public long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(long doctorUid) {
        this.doctorUid = doctorUid;
    }
}
