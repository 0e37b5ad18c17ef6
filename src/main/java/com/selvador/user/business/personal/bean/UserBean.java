/*
 * Profile of a user or patient record. It is the data of UserResp and the element of UsersResp.
 * PersonInfoAdapter shows fullname plus cardNo when not null, and checks the row whose id equals
 * the bound id.
 */
package com.selvador.user.business.personal.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {

    /**
     * Boxed Integer, so it can be null, unlike the primitive id.
     */
    private Integer userId;
    /**
     * Appended after two spaces in the PersonInfoAdapter row, and left off when null.
     */
    private String cardNo;
    private String fullname;
    private String sex;
    /**
     * A long here but a String in UserReqData, so copying between the two needs a conversion.
     */
    private long birthDate;
    private String phone;
    /**
     * Compared with PersonInfoAdapter's bound id to set the check mark; reads as zero when absent.
     */
    private long id;
    private String nickName;
    private String personNo;
    private String address;
    private String displayImage;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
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
}
