/*
 * Response body that lists prices by service type; data holds DataBean pairs of a serviceType code
 * and a price.
 */
package com.selvador.user.business.coupon.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class ServicePriceDataResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * price is a primitive, so an entry without one reads 0.0. The list is not keyed, so finding
     * one service's price means scanning for a matching serviceType.
     */
    public static class DataBean implements Serializable {

        /** twwz/dhwz/srys */
        private String serviceType;
        private double price;

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
