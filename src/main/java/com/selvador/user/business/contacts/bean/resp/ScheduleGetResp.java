/*
 * Response body for a schedule query: it inherits the base response fields, and data holds one
 * DataBean per entry. Each entry pairs a reserveTime string with two flags named for the morning
 * and afternoon halves.
 */
package com.selvador.user.business.contacts.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class ScheduleGetResp extends BaseResp {

    /**
     * Null until it is set or deserialized, so readers should expect null as well as an empty
     * list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Both flags are primitive booleans, so they read false whenever the source does not set them.
     */
    public static class DataBean implements Serializable {

        /** 上午下午状态，如"21" */
        private String reserveTime;
        private boolean amFulled;
        private boolean pmFulled;

        public String getReserveTime() {
            return reserveTime;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
        }

        public boolean isAmFulled() {
            return amFulled;
        }

        public void setAmFulled(boolean amFulled) {
            this.amFulled = amFulled;
        }

        public boolean isPmFulled() {
            return pmFulled;
        }

        public void setPmFulled(boolean pmFulled) {
            this.pmFulled = pmFulled;
        }
    }
}
