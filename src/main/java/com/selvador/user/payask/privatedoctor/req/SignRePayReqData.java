/*
 * Request bean on BaseReqData pairing a long contract id with a PayInfo, each through a plain
 * getter and setter.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.vallalor.common.bean.req.BaseReqData;
import com.selvador.user.payask.PayInfo;

public class SignRePayReqData extends BaseReqData {
    /**
     * Stays 0 until setContractId is called.
     */
    private long contractId;
    private PayInfo payInfo;

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
