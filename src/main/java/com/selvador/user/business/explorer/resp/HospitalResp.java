/*
 * Carries a response whose data holds two int counts, described by the field comments below. Both
 * are primitive ints, so a count missing from the response stays 0 and cannot be told apart from a
 * real zero.
 */
package com.selvador.user.business.explorer.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class HospitalResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 合作医院数 */
        private int hezuoyiyuan;
        /** e站数 */
        private int e_zhan;

        public int getHezuoyiyuan() {
            return hezuoyiyuan;
        }

        public void setHezuoyiyuan(int hezuoyiyuan) {
            this.hezuoyiyuan = hezuoyiyuan;
        }

        public int getE_zhan() {
            return e_zhan;
        }

        public void setE_zhan(int e_zhan) {
            this.e_zhan = e_zhan;
        }
    }
}
