/*
 * Carries one order's detail: the BaseResp fields plus a DataBean with the order id, the site and
 * item ids and names, the visit time as text, the comment, a canceled flag and the visitor's info.
 * It matches an entry of OrderListResp, but it has orderItemId and lacks the doctor fields. The
 * nested classes are static and Serializable, so they can be built without an outer instance.
 */
package com.selvador.user.business.myorder.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class OrderDetailResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * A primitive, so if it is never set it reads false, meaning not canceled.
         */
        private boolean canceled;
        /**
         * Null until set, so check it before reading the name or contact.
         */
        private VisitorInfoBean visitorInfo;
        private String siteName;
        private String orderItemName;
        private String orderVisitTimeStr;
        /**
         * A long like orderId in OrderDetailReqData, so it can be passed back to that request or
         * to OrderCancelReq without a cast.
         */
        private long id;
        private String comment;
        private long orderItemId;
        /**
         * An int here but a long in OrderCreatReq; passing it there widens without loss, while
         * going the other way needs a cast that can overflow.
         */
        private int siteId;

        public boolean isCanceled() {
            return canceled;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public VisitorInfoBean getVisitorInfo() {
            return visitorInfo;
        }

        public void setVisitorInfo(VisitorInfoBean visitorInfo) {
            this.visitorInfo = visitorInfo;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getOrderItemName() {
            return orderItemName;
        }

        public void setOrderItemName(String orderItemName) {
            this.orderItemName = orderItemName;
        }

        public String getOrderVisitTimeStr() {
            return orderVisitTimeStr;
        }

        public void setOrderVisitTimeStr(String orderVisitTimeStr) {
            this.orderVisitTimeStr = orderVisitTimeStr;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getOrderItemId() {
            return orderItemId;
        }

        public void setOrderItemId(long orderItemId) {
            this.orderItemId = orderItemId;
        }

        public int getSiteId() {
            return siteId;
        }

        public void setSiteId(int siteId) {
            this.siteId = siteId;
        }

        public static class VisitorInfoBean implements Serializable {

            private String name;
            private String gender;
            private String contact;
            /**
             * A number, unlike the yyyy-MM-dd string that OrderPatientInfoReq sends, so the two
             * cannot be copied across without a conversion.
             */
            private long birthday;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public long getBirthday() {
                return birthday;
            }

            public void setBirthday(long birthday) {
                this.birthday = birthday;
            }
        }
    }
}
