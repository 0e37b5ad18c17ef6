package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Deletes one family archive by id.
 */
public class DelArchivesReqData extends BaseReqData {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
