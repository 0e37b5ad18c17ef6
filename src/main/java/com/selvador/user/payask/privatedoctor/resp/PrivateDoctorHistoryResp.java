/*
 * Reply shape for a list of past private-doctor entries, nested three levels deep. The base reply
 * wraps data, data wraps a list, and each list entry holds an id, a creation time, a status and
 * its content as typed pieces of text. Every nested type implements Serializable, so it can go
 * through Java serialization as long as the lists it holds can.
 */
package com.selvador.user.payask.privatedoctor.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class PrivateDoctorHistoryResp extends BaseResp {

    /**
     * Stays null until set, so code reading getData().getList() has to check both levels for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            private String id;
            /**
             * Primitive long, so it is 0 when absent rather than null.
             */
            private long createTime;
            private List<ContentBean> content;
            /**
             * Free text; this class fixes no set of allowed values.
             */
            private String status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * One piece of an entry's content: a type string paired with the text that goes with
             * it.
             */
            public static class ContentBean implements Serializable {

                private String type;
                private String text;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}
