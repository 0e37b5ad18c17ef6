/*
 * Request body accepting a contact request, naming the requesting user by id and carrying a target
 * type text.
 */
package com.selvador.user.business.contacts.activity;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Accepts a contact request from one user.
 */
public class ConfirmContactReq extends BaseReqData {
    /**
     * Primitive long, so it reads 0 until setSourceId is called.
     */
    private long sourceId;
    private String targetType;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
