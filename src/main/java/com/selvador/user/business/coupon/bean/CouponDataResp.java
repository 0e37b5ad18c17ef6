/*
 * Response body for a coupon list: data wraps a total count and one page of DataBean coupons. Each
 * coupon carries a name, scope and scene labels, the doctor it is tied to, expiry and use times,
 * an OtherBean with a doctor type and a PropertyBean of three optional amounts. All nested classes
 * are Serializable holders with no logic, so any check on these values happens in the code that
 * reads them.
 */
package com.selvador.user.business.coupon.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class CouponDataResp extends BaseResp {

    /**
     * Null until it is set or deserialized. Check it before reading total or the list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /**
         * Kept apart from the size of the list: a page of 10 coupons can come with a total of 23.
         */
        private int total;
        /**
         * This has the same name as the outer field but sits one level deeper, so the coupon list
         * is read as getData().getData().
         */
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Every field except id is a reference type, so any of them may be null when absent. id is
         * a primitive and reads 0 when missing.
         */
        public static class DataBean implements Serializable {

            private String target;
            private String couponName;
            private String scopeType;
            private String doctorName;
            private String sceneType;
            /**
             * expiredTime is held as a string while usedTime is a nullable Long, so the two times
             * need different handling when they are compared or shown.
             */
            private String expiredTime;
            private String scopeName;
            private OtherBean other;
            /**
             * doctorUid is a String here but a Long in CouponReq, so passing it back into a
             * request needs a parse, which throws NumberFormatException on non-numeric text.
             */
            private String doctorUid;
            private String levelCode;
            /**
             * Boxed, so a missing value stays null, unlike id below.
             */
            private Long usedTime;
            private long id;
            private String type;
            private PropertyBean property;

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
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

            public String getSceneType() {
                return sceneType;
            }

            public void setSceneType(String sceneType) {
                this.sceneType = sceneType;
            }

            public String getExpiredTime() {
                return expiredTime;
            }

            public void setExpiredTime(String expiredTime) {
                this.expiredTime = expiredTime;
            }

            public String getScopeName() {
                return scopeName;
            }

            public void setScopeName(String scopeName) {
                this.scopeName = scopeName;
            }

            public OtherBean getOther() {
                return other;
            }

            public void setOther(OtherBean other) {
                this.other = other;
            }

            public String getDoctorUid() {
                return doctorUid;
            }

            public void setDoctorUid(String doctorUid) {
                this.doctorUid = doctorUid;
            }

            public String getLevelCode() {
                return levelCode;
            }

            public void setLevelCode(String levelCode) {
                this.levelCode = levelCode;
            }

            public Long getUsedTime() {
                return usedTime;
            }

            public void setUsedTime(Long usedTime) {
                this.usedTime = usedTime;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public PropertyBean getProperty() {
                return property;
            }

            public void setProperty(PropertyBean property) {
                this.property = property;
            }

            /**
             * other itself may be null, so check it before calling getDoctorType.
             */
            public static class OtherBean implements Serializable {

                private String doctorType;

                public String getDoctorType() {
                    return doctorType;
                }

                public void setDoctorType(String doctorType) {
                    this.doctorType = doctorType;
                }
            }

            /**
             * All three amounts are boxed Doubles and each can be null on its own. Unboxing a null
             * one into a double throws NullPointerException. OrderPriceDataResp declares its own
             * class with the same three fields, and the two types are not interchangeable.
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
