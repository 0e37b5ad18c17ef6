/*
 * Request body for a paged doctor list, filtered by a province location id and an array of skill
 * codes.
 */
package com.selvador.user.business.explorer.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Doctor list filters and paging.
 */
public class DoctorReqData extends BaseReqData {
    private String provinceLocationId;
    /**
     * An array rather than a list; null until set.
     */
    private String[] skillCodes;
    /**
     * Primitive ints, so paging always carries a value and reads 0 when not set, unlike the boxed
     * paging fields of HospitalReqData.
     */
    private int offset;
    private int pageSize;

    public String getProvinceLocationId() {
        return provinceLocationId;
    }

    public void setProvinceLocationId(String provinceLocationId) {
        this.provinceLocationId = provinceLocationId;
    }

    public String[] getSkillCodes() {
        return skillCodes;
    }

    public void setSkillCodes(String[] skillCodes) {
        this.skillCodes = skillCodes;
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
