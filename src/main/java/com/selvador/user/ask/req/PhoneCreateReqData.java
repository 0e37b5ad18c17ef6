package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names one phone consultation by its question id.
 */
public class PhoneCreateReqData extends BaseReqData {
    private long questionId;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
