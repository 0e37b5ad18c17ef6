/*
 * Carries a discount reply: the BaseResp fields plus a list whose entries each hold one discount
 * text. Unlike most replies here, data is the list itself, with no wrapper bean in between.
 */
package com.selvador.user.business.myorder.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class DiscountResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String discountInfo;

        public String getDiscountInfo() {
            return discountInfo;
        }

        public void setDiscountInfo(String discountInfo) {
            this.discountInfo = discountInfo;
        }
    }
}
