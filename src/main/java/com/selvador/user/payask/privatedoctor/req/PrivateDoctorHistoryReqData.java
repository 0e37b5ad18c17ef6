/*
 * Request body asking for one page of the user's contract questions with a given doctor. The page
 * is chosen by offset and pageSize.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a page of the user's contract questions with one doctor.
 */
public class PrivateDoctorHistoryReqData extends BaseReqData {
    /**
     * Primitive fields: any value left unset is sent as 0.
     */
    private long doctorUid;
    private int offset;
    private int pageSize;

    public long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(long doctorUid) {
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
