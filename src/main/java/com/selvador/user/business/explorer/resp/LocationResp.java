/*
 * Carries a response whose only payload is one AreaInfo, read through getData and null until set.
 */
package com.selvador.user.business.explorer.resp;

import com.selvador.user.business.explorer.bean.AreaInfo;
import com.vallalor.common.bean.resp.BaseResp;

public class LocationResp extends BaseResp {

    private AreaInfo data;

    public AreaInfo getData() {
        return data;
    }

    public void setData(AreaInfo data) {
        this.data = data;
    }
}
