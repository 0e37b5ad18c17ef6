/*
 * Request body for paying again. It pairs a question id with the PayInfo that says how to pay this
 * time.
 */
package com.selvador.user.payask;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Issues payment again for an unpaid question.
 */
public class PayAskRePayReqData extends BaseReqData {
    private String questionId;
    private PayInfo payInfo;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
