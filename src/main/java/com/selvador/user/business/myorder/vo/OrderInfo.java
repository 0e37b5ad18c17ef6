/*
 * Serializable value holder for one entry, with an int id and five string fields read and written
 * only through the plain accessors below; nothing here validates or converts any value.
 */
package com.selvador.user.business.myorder.vo;

import java.io.Serializable;

/**
 * 预约就诊人：列表行，也作为编辑页的 "orderInfo" 参数传递
 */
public class OrderInfo implements Serializable {
    /**
     * Primitive int, so an entry whose id was never set reads as 0 rather than null.
     */
    private int id;
    private String name;
    /** M：男，F：女 */
    private String gender;
    private String cardNo;
    private String contact;
    /** 生日，毫秒数字串 */
    private String birthday;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returned exactly as stored; no parsing into a date happens here, so the text may be null or
     * anything the setter was given.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
