/*
 * Response to creating a question. On top of BaseResp it holds a data object whose only content is
 * the new question's id.
 */
package com.selvador.user.ask.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class CreateAskResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * A String id, while SummaryReq takes the question id as a Long, so callers convert
         * between the two.
         */
        private String questionId;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }
    }
}
