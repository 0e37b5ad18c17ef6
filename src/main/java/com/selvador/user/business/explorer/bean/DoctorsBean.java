/*
 * Serializable holder for one doctor of a site: name, phone, role and degree codes, site name, an
 * image reference and a list of skill codes. It has no logic, and every field is a reference type
 * that may be null when absent.
 */
package com.selvador.user.business.explorer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机构的医生
 */
public class DoctorsBean implements Serializable {

    private String fullname;
    private String phone;
    private String roleCode;
    private String displayImage;
    private String degreeCode;
    private String siteName;
    /**
     * This is a list here, while DoctorResp carries skillCodes as a single String. Code that moves
     * skills between the two must convert between list form and string form.
     */
    private List<String> skillCodes;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getDegreeCode() {
        return degreeCode;
    }

    public void setDegreeCode(String degreeCode) {
        this.degreeCode = degreeCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public List<String> getSkillCodes() {
        return skillCodes;
    }

    public void setSkillCodes(List<String> skillCodes) {
        this.skillCodes = skillCodes;
    }
}
