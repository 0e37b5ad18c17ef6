/*
 * Response whose data is one TwResp.DataBean, the same shape as a single entry of TwResp's list.
 */
package com.selvador.user.business.contacts.bean.resp;

import com.selvador.user.business.contacts.bean.TwResp;
import com.vallalor.common.bean.resp.BaseResp;

public class AgreeResp extends BaseResp {

    private TwResp.DataBean data;

    public TwResp.DataBean getData() {
        return data;
    }

    public void setData(TwResp.DataBean data) {
        this.data = data;
    }
}
