package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names the doctor whose collect state is asked or changed.
 */
public class DoctorCollectReqData extends BaseReqData {
    private Long doctorId;

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }
}
