/*
 * Response for the follow check, whose data holds one flag.
 */
package com.selvador.user.business.contacts.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class AttentionResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /** 是否已关注 */
        private boolean checked;

        /**
         * Named getChecked rather than isChecked. Primitive, so a missing flag reads false, but
         * getData itself may still be null.
         */
        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
