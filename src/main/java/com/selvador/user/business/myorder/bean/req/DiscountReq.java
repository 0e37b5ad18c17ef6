package com.selvador.user.business.myorder.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for the discounts of one site.
 */
public class DiscountReq extends BaseReqData {
    private long siteId;

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }
}
