/*
 * Carries the list of exam items: the BaseResp fields, a DataBean wrapper, and inside it the
 * items, each only a long id and a name. Callers reach one item through
 * getData().getData().get(i).
 */
package com.selvador.user.business.myorder.bean.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class OrderItemResp extends BaseResp {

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

            /**
             * A long, matching orderItemId in OrderCreatReq, so it can be set there directly.
             */
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
