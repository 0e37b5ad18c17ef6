/*
 * Response for a doctor's sign status. data holds a hasActive flag and a primitive contractId, so
 * neither is ever null.
 */
package com.selvador.user.business.contacts.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class GetDotorSignStatusInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private boolean hasActive;
        /** 没有时为0 */
        private long contractId;

        public boolean isHasActive() {
            return hasActive;
        }

        public void setHasActive(boolean hasActive) {
            this.hasActive = hasActive;
        }

        /**
         * An absent field also reads 0, so hasActive is the flag to test. GoldDoctorInfoResp
         * instead holds contractId as a Long that may be null.
         */
        public long getContractId() {
            return contractId;
        }

        public void setContractId(long contractId) {
            this.contractId = contractId;
        }
    }
}
