/*
 * Holds the data part of a server reply in one nested DataBean of six int counters, read and
 * written through plain getters and setters. It extends BaseResp, so the same object also carries
 * the shared reply fields.
 */
package com.selvador.user.business.personal.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class MsgCountResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is Serializable, so it can be passed on by itself.
     */
    public static class DataBean implements Serializable{

        /**
         * Like every field below it, this is an int, so it reads as 0 when it is never set.
         */
        private int all;
        private int mlxx;
        private int srxx;
        private int sftz;
        private int hdxx;

        private int wzxx;

        public int getSftz() {
            return sftz;
        }

        public void setSftz(int sftz) {
            this.sftz = sftz;
        }

        public int getHdxx() {
            return hdxx;
        }

        public void setHdxx(int hdxx) {
            this.hdxx = hdxx;
        }

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public int getMlxx() {
            return mlxx;
        }

        public void setMlxx(int mlxx) {
            this.mlxx = mlxx;
        }

        public int getSrxx() {
            return srxx;
        }

        public void setSrxx(int srxx) {
            this.srxx = srxx;
        }

        public int getWzxx() {
            return wzxx;
        }

        public void setWzxx(int wzxx) {
            this.wzxx = wzxx;
        }
    }
}
