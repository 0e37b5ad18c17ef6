/*
 * Response whose data is a plain list of strings, next to BaseResp's common fields.
 */
package com.selvador.user.ask.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class GetTagResp extends BaseResp {

    /** 病症标签 */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
