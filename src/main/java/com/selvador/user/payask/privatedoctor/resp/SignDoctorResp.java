/*
 * Reply shape for a private-doctor offer: the base reply wraps data that holds a price and a
 * description.
 */
package com.selvador.user.payask.privatedoctor.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class SignDoctorResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * A boxed Double, so it can be null; unboxing a null into a double throws
         * NullPointerException.
         */
        private Double price;
        private String description;

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
