/*
 * Carries one int site id, the same type as SiteBean.id; left unset, it reads 0.
 */
package com.selvador.user.business.explorer.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Names one hospital or e-station.
 */
public class SiteDetailReqData extends BaseReqData {
    private int siteId;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
