/*
 * Request body that names one contract by id, on top of the device id and login token that
 * BaseReqData holds.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names one private-doctor contract.
 */
public class SignedDoctorDetailReaData extends BaseReqData {
    /**
     * Primitive long, so it is 0 when unset.
     */
    private long contractId;

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }
}
