/*
 * Response wrapper whose data object holds three integer counters read back through plain getters
 * and setters.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.resp.BaseResp;

public class UnRead4PatientResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each counter is a primitive int, so it reads 0 until a setter assigns it.
     */
    public static class DataBean {
        /**
         * qswz : 0
         * twwz : 0
         * all : 0
         */

        private int qswz;
        private int twwz;
        /**
         * all is stored on its own; nothing here computes it from qswz and twwz.
         */
        private int all;

        public int getQswz() {
            return qswz;
        }

        public void setQswz(int qswz) {
            this.qswz = qswz;
        }

        public int getTwwz() {
            return twwz;
        }

        public void setTwwz(int twwz) {
            this.twwz = twwz;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }
    }
}
