package com.selvador.user.payask;

import java.io.Serializable;

/**
 * How an order is paid: "ali", "wx" or "coupon", and the coupon used, if any.
 */
public class PayInfo implements Serializable {
    private String payChannel;
    private String couponId;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
