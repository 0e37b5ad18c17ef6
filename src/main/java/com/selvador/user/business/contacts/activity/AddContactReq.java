/*
 * Request body asking another user to become a contact: a message, the target's id and a source
 * type text, with no checks on any field.
 */
package com.selvador.user.business.contacts.activity;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks a doctor to become the patient's contact (userelation/init).
 */
public class AddContactReq extends BaseReqData {
    private String msg;
    /**
     * Primitive long, so a target that is never set reads as 0 rather than null.
     */
    private long targetId;
    private String sourceType;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
