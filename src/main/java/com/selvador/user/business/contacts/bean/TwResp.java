/*
 * Response listing a doctor's services. data is a list of entries, each with a serviceType text, a
 * status text, a description and two prices. AgreeResp reuses DataBean as its single data object,
 * so one entry shape serves both responses.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class TwResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** twwz/srys/dhwz/mzyy */
        private String serviceType;
        /** accept：已开通 */
        private String status;
        private String description;
        /**
         * Boxed Double, so price and originalPrice may each be null and must be tested before
         * unboxing.
         */
        private Double price;
        private Double originalPrice;

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        /**
         * Raw text; the value named in the field note is matched as a String, so compare with
         * equals.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Double holds binary fractions, e.g. 0.1 + 0.2 gives 0.30000000000000004, so totals need
         * rounding before display.
         */
        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(Double originalPrice) {
            this.originalPrice = originalPrice;
        }
    }
}
