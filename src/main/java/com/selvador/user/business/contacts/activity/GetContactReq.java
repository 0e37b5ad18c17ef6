/*
 * Request body for the contact-list call, which MyDoctorActivity sends to
 * "userelation/doctor/list" with isAdd set to true and type left at its default "d".
 */
package com.selvador.user.business.contacts.activity;

import com.vallalor.common.bean.req.BaseReqData;

public class GetContactReq extends BaseReqData {
    private String type;
    private boolean isAdd;

    /**
     * type starts as "d" unless setType replaces it; isAdd starts false as a boolean field
     * default.
     */
    public GetContactReq(){
        type = "d";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean add) {
        isAdd = add;
    }
}
