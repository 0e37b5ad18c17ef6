/*
 * Response for a patient's project reports, with the same shape and element type as the check list
 * response.
 */
package com.selvador.user.business.personal.resp;

import com.selvador.user.business.personal.bean.DataBean;
import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class PatientProjectListResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
