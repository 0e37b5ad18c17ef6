package com.selvador.user.business.myorder.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class OrderPatientListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<ItemDataBean> data;

        public List<ItemDataBean> getData() {
            return data;
        }

        public void setData(List<ItemDataBean> data) {
            this.data = data;
        }

        public static class ItemDataBean implements Serializable {

            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
