/*
 * Request carrying only a boxed Long user id, which stays null until set rather than defaulting to
 * zero.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 启动/登录时上报用户（app/startup）
 */
public class MsgCountReq extends BaseReqData {

    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
