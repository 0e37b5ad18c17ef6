/*
 * Response whose data is a single UserBean, null until set.
 */
package com.selvador.user.business.personal.resp;

import com.selvador.user.business.personal.bean.UserBean;
import com.vallalor.common.bean.resp.BaseResp;

public class UserResp extends BaseResp {

    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}
