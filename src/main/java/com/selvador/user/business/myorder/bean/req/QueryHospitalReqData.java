/*
 * Holds filters for a hospital or area query: a site type, a province location id, and an offset
 * and page size for paging.
 */
package com.selvador.user.business.myorder.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Hospital and area filters by site type and province.
 */
public class QueryHospitalReqData extends BaseReqData {
    private String siteType;
    private String provinceLocationId;
    /**
     * Boxed Integer rather than int, so an unset offset or page size stays null instead of 0;
     * unboxing a null one throws NullPointerException.
     */
    private Integer offset;
    private Integer pageSize;

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getProvinceLocationId() {
        return provinceLocationId;
    }

    public void setProvinceLocationId(String provinceLocationId) {
        this.provinceLocationId = provinceLocationId;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
