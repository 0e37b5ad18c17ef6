/*
 * Response that reuses TWWZResp's DataBean as its data, so it has the same payload shape as that
 * response under BaseResp's fields.
 */
package com.selvador.user.ask.resp;

import com.selvador.user.business.myservice.resp.TWWZResp;
import com.vallalor.common.bean.resp.BaseResp;

public class QAListResp extends BaseResp {

    private TWWZResp.DataBean data;

    public TWWZResp.DataBean getData() {
        return data;
    }

    public void setData(TWWZResp.DataBean data) {
        this.data = data;
    }
}
