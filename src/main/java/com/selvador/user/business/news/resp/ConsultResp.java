/*
 * Response type that adds a single ConsultBean payload, stored in data with a plain getter and
 * setter, to what BaseResp carries.
 */
package com.selvador.user.business.news.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.business.news.bean.ConsultBean;

public class ConsultResp extends BaseResp {

    private ConsultBean data;

    public ConsultBean getData() {
        return data;
    }

    public void setData(ConsultBean data) {
        this.data = data;
    }
}
