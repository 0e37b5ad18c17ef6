/*
 * Paging request for the list of past contracts: an offset and a page size, both plain ints that
 * are 0 until set.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 私人医生签约记录请求
 */
public class SignedRecordReqData extends BaseReqData {

    private int offset;
    private int pageSize;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
