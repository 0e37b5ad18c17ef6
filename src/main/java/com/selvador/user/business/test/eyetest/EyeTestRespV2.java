/*
 * Holds a reply whose data object carries only an int total. data stays null until set, and total
 * reads 0 when it is not filled.
 */
package com.selvador.user.business.test.eyetest;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class EyeTestRespV2 extends BaseResp {

    private DataBeanXX data;

    public DataBeanXX getData() {
        return data;
    }

    public void setData(DataBeanXX data) {
        this.data = data;
    }

    public static class DataBeanXX implements Serializable {

        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
