/*
 * Profile update request that carries UserBean's profile fields. Every field is a String or a
 * boxed Long, so any field left unset stays null instead of zero. birthDate is a string here,
 * whereas UserBean keeps it as a long.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * The user's own profile fields.
 */
public class UserReqData extends BaseReqData {
    private String nickName;
    private String fullname;
    private String personNo;
    private String sex;
    /**
     * A String here while UserBean keeps birthDate as a long, so a value must be converted when
     * copied in either direction.
     */
    private String birthDate;
    private String address;
    /**
     * Image reference as a string, the same type as UserBean's displayImage.
     */
    private String displayImage;
    /**
     * Boxed Long, unlike UserBean's primitive id; null means no id was set.
     */
    private Long id;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
