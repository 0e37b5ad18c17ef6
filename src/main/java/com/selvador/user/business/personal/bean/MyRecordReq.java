/*
 * Paging request for the consumption record list: offset sets where the page starts and pageSize
 * how many rows, both zero until set.
 */
package com.selvador.user.business.personal.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 我的消费记录请求
 */
public class MyRecordReq extends BaseReqData {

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
