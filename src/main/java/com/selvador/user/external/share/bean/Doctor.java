/*
 * A serializable data bean for the doctor shown on a share page, made of three string fields with
 * getters and setters.
 */
package com.selvador.user.external.share.bean;

/**
 * 分享页中的医生：姓名、职务、头像
 */
public class Doctor implements java.io.Serializable {

    /**
     * All three fields stay null until their setters are called.
     */
    private String doctorName;
    private String doctorPost;
    private String doctorPortrait;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPost() {
        return doctorPost;
    }

    public void setDoctorPost(String doctorPost) {
        this.doctorPost = doctorPost;
    }

    public String getDoctorPortrait() {
        return doctorPortrait;
    }

    public void setDoctorPortrait(String doctorPortrait) {
        this.doctorPortrait = doctorPortrait;
    }
}
