package com.selvador.user.business.archives.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Binds a member's archive to the user, or marks it as the user's own.
 */
public class BindArchivesReqData extends BaseReqData {
    private long memberId;
    private boolean self;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
