/*
 * Request body that adds a type value to the shared base request fields; the type is "m" until
 * setType replaces it.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.req.BaseReqData;

public class HomeBannerReq extends BaseReqData {

    private String type = "m";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
