/*
 * Response whose data is a bare boolean, read through isData, and false when unset.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.resp.BaseResp;

public class CheckAuthorityResp extends BaseResp {

    /** 患者是否授权医生查看档案 */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
