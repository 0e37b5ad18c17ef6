/*
 * Two primitive paging fields, so both always carry a value and read 0 when not set.
 */
package com.selvador.user.business.explorer.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a page of products and services.
 */
public class ServiceReqData extends BaseReqData {
    /**
     * The order of the fields has no effect on the setters.
     */
    private int pageSize;
    private int offset;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
