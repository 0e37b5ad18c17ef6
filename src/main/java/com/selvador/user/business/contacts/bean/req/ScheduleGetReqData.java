/*
 * Request body carrying only a doctor's user id as a boxed Long, which stays null until
 * setDoctorUid is called.
 */
package com.selvador.user.business.contacts.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a doctor's weekly visiting schedule.
 */
public class ScheduleGetReqData extends BaseReqData {
    private Long doctorUid;

    public Long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(Long doctorUid) {
        this.doctorUid = doctorUid;
    }
}
