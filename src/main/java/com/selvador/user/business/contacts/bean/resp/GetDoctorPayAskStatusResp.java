/*
 * Response for the pay-ask status. data holds a hasActive flag and a questionId text; both getters
 * return their fields as set.
 */
package com.selvador.user.business.contacts.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class GetDoctorPayAskStatusResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private boolean hasActive;
        /**
         * Nothing here ties this to hasActive, so callers test hasActive first and expect null
         * when the id is unset.
         */
        private String questionId;

        public boolean isHasActive() {
            return hasActive;
        }

        public void setHasActive(boolean hasActive) {
            this.hasActive = hasActive;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }
    }
}
