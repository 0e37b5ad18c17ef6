/*
 * Response wrapper that extends BaseResp and carries a list of SiteBean entries as its data
 * payload.
 */
package com.selvador.user.business.explorer.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.business.explorer.bean.SiteBean;

import java.util.List;

public class SiteResp extends BaseResp {

    private List<SiteBean> data;

    public List<SiteBean> getData() {
        return data;
    }

    public void setData(List<SiteBean> data) {
        this.data = data;
    }

}
