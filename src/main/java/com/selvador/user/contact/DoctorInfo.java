/*
 * Serializable holder for one doctor's profile: identity, picture, site, summary and skill codes,
 * with status, level, friendship and role fields. It has no logic beyond getters and setters, so
 * every String field is null and ifFriend is false until set.
 */
package com.selvador.user.contact;

import java.io.Serializable;

/**
 * 医生信息
 */
public class DoctorInfo implements Serializable {

    /**
     * Kept as text, while DoctorInfoResp.DataBean holds the same id as an int.
     */
    private String userId;
    private String fullname;
    private String displayImage;
    private String siteName;
    private String summary;
    /** 擅长领域代码，逗号分隔 */
    private String skillCodes;
    private String status;
    /** skilled：金牌医生 */
    private String levelCode;
    /**
     * The getter is isIfFriend, following the bean naming for boolean fields.
     */
    private boolean ifFriend;
    private String roleCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSkillCodes() {
        return skillCodes;
    }

    public void setSkillCodes(String skillCodes) {
        this.skillCodes = skillCodes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    /**
     * Reads false for a doctor whose friendship flag was never set.
     */
    public boolean isIfFriend() {
        return ifFriend;
    }

    public void setIfFriend(boolean ifFriend) {
        this.ifFriend = ifFriend;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }
}
