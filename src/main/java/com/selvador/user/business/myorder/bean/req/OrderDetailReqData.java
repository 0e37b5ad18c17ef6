/*
 * Holds the id of one order to look up; if never set, the id stays 0.
 */
package com.selvador.user.business.myorder.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names one exam order.
 */
public class OrderDetailReqData extends BaseReqData {
    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
