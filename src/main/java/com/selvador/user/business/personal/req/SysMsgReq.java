/*
 * Message list request: a boxed user id, a classification string choosing the column, and an int
 * offset for paging.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 消息列表请求（push/msg/list）
 */
public class SysMsgReq extends BaseReqData {

    /**
     * Boxed, so it is null when unset, while the primitive offset defaults to zero.
     */
    private Long userId;
    private String classification;//栏目：mlxx 系统消息、hdxx 互动消息、wzxx 问诊小结
    private int offset;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
