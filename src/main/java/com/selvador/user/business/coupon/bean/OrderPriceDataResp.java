/*
 * Response body for an order price query: data holds the payable price and, optionally, the coupon
 * that goes with it. The coupon repeats part of a coupon-list entry: type, scope type, doctor
 * name, name and a PropertyBean of three optional amounts. These classes only hold values; nothing
 * here works out the price from the coupon.
 */
package com.selvador.user.business.coupon.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class OrderPriceDataResp extends BaseResp {

    /**
     * Null until it is set or deserialized, so check it before calling getPrice.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * price is a primitive double, so an absent value reads 0.0 and cannot be told apart from a
     * real zero. coupon is a reference and is null when the response has none.
     */
    public static class DataBean implements Serializable {

        /** 应付金额 */
        private double price;
        private CouponBean coupon;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public void setCoupon(CouponBean coupon) {
            this.coupon = coupon;
        }

        /**
         * This class is separate from CouponDataResp's coupon entry even though the fields
         * overlap. Moving values between them means copying field by field.
         */
        public static class CouponBean implements Serializable {

            private String type;
            private String scopeType;
            private String doctorName;
            private String couponName;
            private PropertyBean property;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getScopeType() {
                return scopeType;
            }

            public void setScopeType(String scopeType) {
                this.scopeType = scopeType;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public PropertyBean getProperty() {
                return property;
            }

            public void setProperty(PropertyBean property) {
                this.property = property;
            }

            /**
             * bound, price and discount are boxed and each may be null, so unbox them only after a
             * null check. This price is not the same field as DataBean.price one level up.
             */
            public static class PropertyBean implements Serializable {

                private Double bound;
                private Double price;
                private Double discount;

                public Double getBound() {
                    return bound;
                }

                public void setBound(Double bound) {
                    this.bound = bound;
                }

                public Double getPrice() {
                    return price;
                }

                public void setPrice(Double price) {
                    this.price = price;
                }

                public Double getDiscount() {
                    return discount;
                }

                public void setDiscount(Double discount) {
                    this.discount = discount;
                }
            }
        }
    }
}
