/*
 * Response for a doctor's collect query. data holds three counters, all primitive ints that read 0
 * when absent.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class DoctorCollectResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 关注数 */
        private int attentions;
        /** 咨询数 */
        private int asks;
        /** 好评率% */
        private int evas;

        public int getAttentions() {
            return attentions;
        }

        public void setAttentions(int attentions) {
            this.attentions = attentions;
        }

        public int getAsks() {
            return asks;
        }

        public void setAsks(int asks) {
            this.asks = asks;
        }

        /**
         * A whole-number percent, so a rate such as 96.5 cannot be held; it reads 0 both when
         * absent and at a real rate of zero.
         */
        public int getEvas() {
            return evas;
        }

        public void setEvas(int evas) {
            this.evas = evas;
        }
    }
}
