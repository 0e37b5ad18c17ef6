package com.vallalor.common.bean.req;

import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;

import java.io.Serializable;

/**
 * Body of a request. A new instance carries the push device id and the login token of the moment
 * it is made.
 */
public class BaseReqData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备标识（推送ID） */
    private String deviceId = CommonConfig.PUSH_ID;
    /** 登录token */
    private String tokenId = Global.getTokenId();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
