/*
 * Paging request data with a category code, an offset, a page size and a doctor uid. HomeFragment
 * sets only offset 0 and page size 3, leaving both strings null; the ints default to 0 when not
 * set.
 */
package com.selvador.user.business.eyeknowledge.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a page of content of one category, or of featured questions of one doctor.
 */
public class QueryByCatReqData extends BaseReqData {
    private String catCode;
    private int offset;
    private int pageSize;
    private String doctorUid;

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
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

    public String getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(String doctorUid) {
        this.doctorUid = doctorUid;
    }
}
