/*
 * Holds a visitor's name, gender, card number, contact and birthday for a create or update call,
 * all as strings except the int id.
 */
package com.selvador.user.business.myorder.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Creates (id 0) or updates a visitor of exam orders.
 */
public class OrderPatientInfoReq extends BaseReqData {
    /**
     * An int, so a request that never calls setId holds 0 and falls into the create case.
     */
    private int id;
    private String name;
    private String gender;
    private String cardNo;
    private String contact;
    /** yyyy-MM-dd */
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
     * Returns the string unparsed; order replies carry the birthday as a long instead.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
