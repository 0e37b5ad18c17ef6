/*
 * Request body that names one question and one user-type code, both as plain strings, on top of
 * BaseReqData.
 */
package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Marks a question's records read for one side ("m" = patient).
 */
public class ReadReqData extends BaseReqData {
    private String questionId;
    /**
     * A side code as a string. The class comment gives "m" for the patient, and no other values
     * are defined here.
     */
    private String userType;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
