/*
 * Request naming one message column by its classification string, with no other fields; it stays
 * null if never set.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 把一个栏目的消息全部标为已读
 */
public class MsgReadAllReq extends BaseReqData {

    private String classification;//栏目：hdxx、sftz 等

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }
}
