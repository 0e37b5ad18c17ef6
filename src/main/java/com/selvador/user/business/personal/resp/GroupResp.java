/*
 * Response whose data is an empty serializable DataBean, so only BaseResp's own fields carry
 * content.
 */
package com.selvador.user.business.personal.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class GroupResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
    }
}
