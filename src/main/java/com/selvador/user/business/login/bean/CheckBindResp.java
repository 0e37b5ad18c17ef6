/*
 * Plain data holder for a bind-check reply: BaseResp's shared fields plus rspTmX and a nested
 * DataBean, set and read only through getters and setters.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.resp.BaseResp;

public class CheckBindResp extends BaseResp {

    private long rspTmX;
    private DataBean data;
    public long getRspTmX() {
        return rspTmX;
    }

    public void setRspTmX(long rspTmX) {
        this.rspTmX = rspTmX;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the reply. Until it is set, ifBind is false and bindPhone is null, and data
     * itself stays null until setData is called.
     */
    public static class DataBean {

        private boolean ifBind;
        private String bindPhone;

        public boolean isIfBind() {
            return ifBind;
        }

        public void setIfBind(boolean ifBind) {
            this.ifBind = ifBind;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }
    }
}
