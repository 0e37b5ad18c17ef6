/*
 * Response wrapper that extends BaseResp and carries a single hospital record, reusing the nested
 * record type from HospitalListResp.
 */
package com.selvador.user.business.explorer.resp;

import com.vallalor.common.bean.resp.BaseResp;

public class HospitalDetailResp extends BaseResp {

    private HospitalListResp.DataBeanX.DataBean data;

    public HospitalListResp.DataBeanX.DataBean getData() {
        return data;
    }

    public void setData(HospitalListResp.DataBeanX.DataBean data) {
        this.data = data;
    }

}
