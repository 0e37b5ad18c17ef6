/*
 * Response whose data is a bare list of DoctorInfo. It is null until set, and the getter returns
 * the field itself.
 */
package com.selvador.user.business.contacts.bean;

import com.selvador.user.contact.DoctorInfo;
import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class GetDoctorListResp extends BaseResp {

    private List<DoctorInfo> data;

    public List<DoctorInfo> getData() {
        return data;
    }

    public void setData(List<DoctorInfo> data) {
        this.data = data;
    }
}
