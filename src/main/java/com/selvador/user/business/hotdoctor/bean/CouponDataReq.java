package com.selvador.user.business.hotdoctor.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for the user's coupons given by one doctor, in one status.
 */
public class CouponDataReq extends BaseReqData {
    private String doctorId;
    private String status;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
