/*
 * Request body for the version check, carrying the app type and the installed version name on top
 * of the fields inherited from BaseReqData.
 */
package com.selvador.user.common.service.update;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 检查版本请求
 */
public class CheckVersionReqData extends BaseReqData {

    private String appType;//m:患者端
    private String appVersion;//版本名

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
