/*
 * Response whose data is a list of UserBean, the element type PersonInfoAdapter lists with a check
 * on the bound record.
 */
package com.selvador.user.business.personal.resp;

import com.selvador.user.business.personal.bean.UserBean;
import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class UsersResp extends BaseResp {

    private List<UserBean> data;

    public List<UserBean> getData() {
        return data;
    }

    public void setData(List<UserBean> data) {
        this.data = data;
    }
}
