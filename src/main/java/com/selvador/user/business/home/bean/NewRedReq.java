/*
 * Request data with one type string, null until setType is called; the class comment names the
 * values it takes.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * remind/patient 请求：栏目（relation 等，见 Event_NewRed_req）
 */
public class NewRedReq extends BaseReqData {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
