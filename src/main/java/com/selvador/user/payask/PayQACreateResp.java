/*
 * Response to creating a paid question: the usual BaseResp envelope, plus a data object with the
 * payment parameters, the pay channel, the question id and a contract id.
 */
package com.selvador.user.payask;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class PayQACreateResp extends BaseResp {

    /**
     * Stays null if the response carries no data, so callers should check it before reading
     * fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 支付参数 */
        private String orderInfo;
        private String payChannel;
        private String questionId;
        /**
         * A primitive long, so it reads as 0 when never set.
         */
        private long contractId;

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public long getContractId() {
            return contractId;
        }

        public void setContractId(long contractId) {
            this.contractId = contractId;
        }
    }
}
