/*
 * A request body with a type string and paging fields; field for field it matches EyeTestReq.
 */
package com.selvador.user.business.test.glassesadaptation.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a page of the user's test records of one type.
 */
public class ResultReq extends BaseReqData {
    private String type;
    /**
     * offset and pageSize are plain ints with no bounds check, and both default to 0.
     */
    private int offset;
    private int pageSize;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
