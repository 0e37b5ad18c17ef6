package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Looks up a consultation summary by its id.
 */
public class GetSummaryReqData extends BaseReqData {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
