/*
 * Request for patient group information made of two string tags, appType and type; both stay null
 * until set.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 患者群信息请求
 */
public class GroupReqData extends BaseReqData {

    private String appType;//m:患者端
    private String type;//群类型：qq

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
