/*
 * Reply whose data holds one DoctorInfo, alongside the fields inherited from BaseResp.
 */
package com.selvador.user.contact;

import com.vallalor.common.bean.resp.BaseResp;

public class AddDoctorResp extends BaseResp {

    private DoctorInfo data;

    public DoctorInfo getData() {
        return data;
    }

    public void setData(DoctorInfo data) {
        this.data = data;
    }
}
