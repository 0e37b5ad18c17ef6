/*
 * Carries one string in data, null when the response has none; callers must check before using it.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.resp.BaseResp;

public class UpTokenResp extends BaseResp {

    /** 七牛上传凭证 */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
