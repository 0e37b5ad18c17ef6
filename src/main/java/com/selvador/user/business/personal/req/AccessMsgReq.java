/*
 * Paging request for follow-up notices with only an offset, which is zero until set.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 随访通知列表请求
 */
public class AccessMsgReq extends BaseReqData {

    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
