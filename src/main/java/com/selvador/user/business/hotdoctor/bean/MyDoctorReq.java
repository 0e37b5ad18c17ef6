/*
 * Holds the query for a doctor list: skill codes, a city id, a longitude and latitude kept as
 * strings, the patient's uid, and an offset with a page size for paging, on top of the common
 * BaseReqData fields. There is no logic here, and each getter returns what its setter stored.
 */
package com.selvador.user.business.hotdoctor.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Filters for finding doctors with open services, nearest first.
 */
public class MyDoctorReq extends BaseReqData {
    /**
     * The getter returns this same array, not a copy, so changing its elements later also changes
     * this request; it is null until set.
     */
    private String[] skillCodes;
    /**
     * Offset and page size are ints and read 0 when never set, unlike the nullable Integer pair in
     * QueryHospitalReqData.
     */
    private int offset;
    private int pageSize;
    private String cityLocationId;
    private String longitude;
    private String latitude;
    private String patientUid;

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

    public String getCityLocationId() {
        return cityLocationId;
    }

    public void setCityLocationId(String cityLocationId) {
        this.cityLocationId = cityLocationId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }
}
