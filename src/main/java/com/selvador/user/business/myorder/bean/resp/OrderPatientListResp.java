/*
 * Carries a list of OrderInfo values inside a DataBean wrapper, on top of the BaseResp fields.
 * Callers reach one value through getData().getData().get(i) after checking both levels for null.
 */
package com.selvador.user.business.myorder.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.business.myorder.vo.OrderInfo;

import java.io.Serializable;
import java.util.List;

public class OrderPatientListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<OrderInfo> data;

        public List<OrderInfo> getData() {
            return data;
        }

        public void setData(List<OrderInfo> data) {
            this.data = data;
        }
    }
}
