/*
 * Response model whose data is a flat list of entries, with no wrapping object around it. Each
 * entry holds a long id, creation time text, status text, two evaluation flags, the doctor's name,
 * avatar and department, and an ordered list of content parts that each pair a type string with
 * its text. All nested types implement Serializable, so a single entry can be put into an Intent
 * or Bundle as one object.
 */
package com.selvador.user.business.myservice.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class DHWZResp extends BaseResp {

    /**
     * Stays null until setData is called, so a missing list and an empty one are different states.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Ordered parts, each a type string with its text; the type values are not interpreted
         * anywhere in this class.
         */
        private List<ContentBean> content;
        private String createTime;
        /**
         * A long here, while KSTWResp and TWWZResp entries use a String id, so ids from these
         * responses need conversion before being compared.
         */
        private long id;
        private String status;
        /**
         * evaluateShow and evaluated are independent booleans; both are false until set, and
         * nothing here ties one to the other.
         */
        private boolean evaluateShow;
        private boolean evaluated;
        private String doctorName;
        private String doctorAvatar;
        private String doctorDepart;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isEvaluateShow() {
            return evaluateShow;
        }

        public void setEvaluateShow(boolean evaluateShow) {
            this.evaluateShow = evaluateShow;
        }

        public boolean isEvaluated() {
            return evaluated;
        }

        public void setEvaluated(boolean evaluated) {
            this.evaluated = evaluated;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }

        public String getDoctorDepart() {
            return doctorDepart;
        }

        public void setDoctorDepart(String doctorDepart) {
            this.doctorDepart = doctorDepart;
        }

        /**
         * Same two fields as the content parts in the other service responses, but a distinct
         * class, so instances cannot be assigned across those types.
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
