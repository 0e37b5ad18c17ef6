/*
 * Request body for hospital and e-station lists and counts. Every field is a String, an array or a
 * boxed number, so each starts null and is left out unless set. siteType holds one type and
 * siteTypes several, so one request can ask for a single kind or a mix.
 */
package com.selvador.user.business.explorer.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Hospital and e-station list and count filters; unset fields are left out.
 */
public class HospitalReqData extends BaseReqData {
    private String siteType;
    private String[] siteTypes;
    private String provinceLocationId;
    /**
     * Boxed paging, so a request that does not page leaves both fields out.
     */
    private Integer pageSize;
    private Integer offset;
    /**
     * longitude and latitude are boxed, so a request without a position sends neither. A value of
     * 0.0 would be sent as a real coordinate.
     */
    private Double longitude;
    private Double latitude;

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String[] getSiteTypes() {
        return siteTypes;
    }

    public void setSiteTypes(String[] siteTypes) {
        this.siteTypes = siteTypes;
    }

    public String getProvinceLocationId() {
        return provinceLocationId;
    }

    public void setProvinceLocationId(String provinceLocationId) {
        this.provinceLocationId = provinceLocationId;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
