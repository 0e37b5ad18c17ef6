/*
 * Request body for one page of a doctor's answered questions. doctorUid is a boxed Long that stays
 * null until set, while offset and pageSize are ints.
 */
package com.selvador.user.business.contacts.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a page of a doctor's answered questions.
 */
public class DoctorQAListReqData extends BaseReqData {
    private Long doctorUid;
    /**
     * Both offset and pageSize read 0 when never set.
     */
    private int offset;
    private int pageSize;

    public Long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(Long doctorUid) {
        this.doctorUid = doctorUid;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
