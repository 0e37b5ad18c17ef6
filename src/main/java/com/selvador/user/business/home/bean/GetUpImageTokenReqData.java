/*
 * Request data holding one type string, null until setType is called.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 获取七牛上传凭证请求
 */
public class GetUpImageTokenReqData extends BaseReqData {

    private String type;//用途：share 分享页，其他为图片

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
