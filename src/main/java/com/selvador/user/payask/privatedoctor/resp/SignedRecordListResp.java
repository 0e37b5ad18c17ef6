/*
 * Response wrapper that extends BaseResp with a list of SignedInfo entries as its payload; the
 * list is stored and returned as given.
 */
package com.selvador.user.payask.privatedoctor.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.payask.privatedoctor.vo.SignedInfo;

import java.util.List;

public class SignedRecordListResp extends BaseResp {
    private List<SignedInfo> data;

    public List<SignedInfo> getData() {
        return data;
    }

    public void setData(List<SignedInfo> data) {
        this.data = data;
    }
}
