package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Looks up the summary of a question of a given type (kswz, dhwz, twwz).
 */
public class SummaryReq extends BaseReqData {
    private Long questionId;
    private String questionType;

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
