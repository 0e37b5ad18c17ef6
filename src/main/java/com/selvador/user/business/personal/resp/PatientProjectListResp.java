package com.selvador.user.business.personal.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class PatientProjectListResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int checkId;

        public int getCheckId() {
            return checkId;
        }

        public void setCheckId(int checkId) {
            this.checkId = checkId;
        }
    }
}
