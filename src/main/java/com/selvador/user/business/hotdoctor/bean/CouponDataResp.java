/*
 * Carries a list of coupon entries, each with a doctor name, a status string and a used time
 * string. getData returns the list directly, without an inner wrapper.
 */
package com.selvador.user.business.hotdoctor.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class CouponDataResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String doctorName;
        private String status;
        /**
         * The used time is held as a string, so any date parsing or ordering is up to the caller;
         * it may be null.
         */
        private String usedTime;

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUsedTime() {
            return usedTime;
        }

        public void setUsedTime(String usedTime) {
            this.usedTime = usedTime;
        }
    }
}
