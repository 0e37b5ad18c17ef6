/*
 * Request bean for one page of questions filtered by status, carrying offset and page size. All
 * three are strings set by the caller.
 */
package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for a page of the patient's questions in one status.
 */
public class QAListReqData extends BaseReqData {
    private String status;
    /**
     * Offset and page size are strings, not ints, so the caller converts them before setting.
     */
    private String offset;
    private String pageSize;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
