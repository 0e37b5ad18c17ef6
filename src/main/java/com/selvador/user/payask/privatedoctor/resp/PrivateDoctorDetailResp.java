/*
 * Response wrapper that extends BaseResp with a single SignedInfo payload, read and written
 * through getData and setData.
 */
package com.selvador.user.payask.privatedoctor.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.payask.privatedoctor.vo.SignedInfo;

public class PrivateDoctorDetailResp extends BaseResp {
    private SignedInfo data;

    public SignedInfo getData() {
        return data;
    }

    public void setData(SignedInfo data) {
        this.data = data;
    }
}
