/*
 * Carries a list of orders: the BaseResp fields, a DataBean wrapper, and inside it a list of
 * entries. Each entry is an order with its site, item name, visit time, comment, canceled flag,
 * visitor, and a doctor uid that may be null. A caller reads one entry through
 * getData().getData().get(i) and needs null checks at both wrapper levels. Doctor data arrives
 * both as a DoctorInfoBean and as the separate doctorUid. All nested classes are static and
 * Serializable.
 */
package com.selvador.user.business.myorder.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class OrderListResp extends BaseResp {

    /**
     * Null until set; the list itself sits one level deeper, in DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The entries stay in the order they were set; nothing here sorts or filters them.
         */
        private List<ItemDataBean> data;

        public List<ItemDataBean> getData() {
            return data;
        }

        public void setData(List<ItemDataBean> data) {
            this.data = data;
        }

        public static class ItemDataBean implements Serializable {

            /**
             * A primitive that reads false when never set.
             */
            private boolean canceled;
            /**
             * Its own nested type, separate from OrderDetailResp.VisitorInfoBean even though both
             * carry the same four fields, so values must be copied field by field between them.
             */
            private VisitorInfoBean visitorInfo;
            private String siteName;
            /**
             * An int here, while OrderCreatReq takes a long siteId; the int widens to long without
             * a cast.
             */
            private int siteId;
            private String orderItemName;
            private String orderVisitTimeStr;
            /**
             * A long that can be set straight into OrderDetailReqData or OrderCancelReq to fetch
             * or cancel this order.
             */
            private long id;
            private String comment;
            /**
             * Can be null whether doctorUid is set or not; nothing here keeps the two consistent.
             */
            private DoctorInfoBean doctorInfo;
            /**
             * Boxed like doctorUid in OrderCreatReq, so null means no value; unboxing a null
             * throws NullPointerException.
             */
            private Long doctorUid;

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

            public int getSiteId() {
                return siteId;
            }

            public void setSiteId(int siteId) {
                this.siteId = siteId;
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

            public DoctorInfoBean getDoctorInfo() {
                return doctorInfo;
            }

            public void setDoctorInfo(DoctorInfoBean doctorInfo) {
                this.doctorInfo = doctorInfo;
            }

            public Long getDoctorUid() {
                return doctorUid;
            }

            public void setDoctorUid(Long doctorUid) {
                this.doctorUid = doctorUid;
            }

            public static class VisitorInfoBean implements Serializable {

                private String name;
                private String gender;
                private String contact;
                /**
                 * A number, unlike the string birthday of OrderPatientInfoReq.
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

            /**
             * Holds display fields only: picture, department code, name and title code. It has no
             * id; that is held in doctorUid on the entry.
             */
            public static class DoctorInfoBean implements Serializable {

                private String displayImage;
                private String departCode;
                private String fullname;
                /**
                 * A code string like titleCode in MyDoctorResp entries; nothing here turns it into
                 * a title.
                 */
                private String titleCode;

                public String getDisplayImage() {
                    return displayImage;
                }

                public void setDisplayImage(String displayImage) {
                    this.displayImage = displayImage;
                }

                public String getDepartCode() {
                    return departCode;
                }

                public void setDepartCode(String departCode) {
                    this.departCode = departCode;
                }

                public String getFullname() {
                    return fullname;
                }

                public void setFullname(String fullname) {
                    this.fullname = fullname;
                }

                public String getTitleCode() {
                    return titleCode;
                }

                public void setTitleCode(String titleCode) {
                    this.titleCode = titleCode;
                }
            }
        }
    }
}
