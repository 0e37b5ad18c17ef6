/*
 * A request body that joins the paging fields to two free-form fastjson JSONObject payloads,
 * result and data. Unlike the typed beans in DryEyeResultREQ, these accept any keys, and nothing
 * here checks their shape.
 */
package com.selvador.user.business.test.glassesadaptation.req;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReqData;

/**
 * Saves a vision or glasses test with its result, or pages those records.
 */
public class GalssesReq extends BaseReqData {
    private String type;
    private int offset;
    private int pageSize;
    /**
     * Left unset for a paging request, just as offset and pageSize stay 0 when only saving.
     */
    private JSONObject result;
    private JSONObject data;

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

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
