/*
 * The count is a primitive int, so a response without data reads as 0 rather than null.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.resp.BaseResp;

public class NewRedResp extends BaseResp {

    /** 新提醒数量 */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
