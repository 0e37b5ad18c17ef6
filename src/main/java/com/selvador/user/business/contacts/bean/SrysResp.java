/*
 * Response for the srys status, whose data holds one status string.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class SrysResp extends BaseResp {

    /** 没有签约时为null */
    private DataBean data;

    /**
     * Test the result for null before calling getStatus, since the null case is an expected answer
     * rather than an error.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
