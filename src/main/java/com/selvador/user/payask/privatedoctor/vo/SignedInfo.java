/*
 * Data for one private-doctor contract as shown to the user. It holds the doctor's uid, name,
 * title code, department, avatar and status, plus the contract's own status, price, description
 * and validity, and a list of use counts for each service. There are only getters and setters; no
 * field is checked or derived from another. The long and double fields read as 0 when unset, while
 * the strings and the list stay null.
 */
package com.selvador.user.payask.privatedoctor.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 私人医生签约信息
 */
public class SignedInfo implements Serializable {

    /**
     * A long, the same type as the contractId that the request classes send.
     */
    private long id;
    private String doctorUid;
    private String doctorName;
    private String titleCode;
    private String doctorDepart;
    /**
     * Two separate status strings: status for the contract and doctorStatus for the doctor;
     * neither has a set of values fixed here.
     */
    private String status;
    private String doctorAvatar;
    private String doctorStatus;
    /**
     * A primitive double, unlike the boxed Double in SignDoctorResp, so it is 0.0 when unset and
     * is never null.
     */
    private double price;
    private long payTimeOut;
    private long createTime;
    private String description;
    private long expiredTime;
    /**
     * Held as text, not as a number, so any arithmetic on it needs parsing first.
     */
    private String validDays;
    /**
     * One entry for each counted service; it is null until set, so check it before iterating.
     */
    private List<PersonalDoctorConsumeDtosBean> personalDoctorConsumeDtos;
    private String levelCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(String doctorUid) {
        this.doctorUid = doctorUid;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    public String getDoctorDepart() {
        return doctorDepart;
    }

    public void setDoctorDepart(String doctorDepart) {
        this.doctorDepart = doctorDepart;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public String getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(String doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getPayTimeOut() {
        return payTimeOut;
    }

    public void setPayTimeOut(long payTimeOut) {
        this.payTimeOut = payTimeOut;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

    public List<PersonalDoctorConsumeDtosBean> getPersonalDoctorConsumeDtos() {
        return personalDoctorConsumeDtos;
    }

    public void setPersonalDoctorConsumeDtos(List<PersonalDoctorConsumeDtosBean> personalDoctorConsumeDtos) {
        this.personalDoctorConsumeDtos = personalDoctorConsumeDtos;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }
}
