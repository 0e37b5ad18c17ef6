/*
 * Response for the consumption record list, nested two levels: data is a DataBean holding
 * totalRecords and the list of RecordDataBean rows. Each row carries service type, order number,
 * doctor uid, amount, event time and status. The outer and inner fields are both named data, so
 * reading a row list takes getData().getData().
 */
package com.selvador.user.business.personal.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class MyRecordResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Primitive, so it reads as zero when absent; it is independent of the size of the data
         * list.
         */
        private int totalRecords;
        private List<RecordDataBean> data;

        public int getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public List<RecordDataBean> getData() {
            return data;
        }

        public void setData(List<RecordDataBean> data) {
            this.data = data;
        }

        public static class RecordDataBean implements Serializable {

            private String serviceType;
            /**
             * Order number held as a long, so any leading zeros in it are not kept.
             */
            private long orderNo;
            private String doctorUid;
            /**
             * A double, so decimal amounts such as 0.1 are stored as binary approximations.
             */
            private double amount;
            /**
             * Event time stays a string; nothing in this class parses it.
             */
            private String eventTime;
            private String status;

            public String getServiceType() {
                return serviceType;
            }

            public void setServiceType(String serviceType) {
                this.serviceType = serviceType;
            }

            public long getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(long orderNo) {
                this.orderNo = orderNo;
            }

            public String getDoctorUid() {
                return doctorUid;
            }

            public void setDoctorUid(String doctorUid) {
                this.doctorUid = doctorUid;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public String getEventTime() {
                return eventTime;
            }

            public void setEventTime(String eventTime) {
                this.eventTime = eventTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
