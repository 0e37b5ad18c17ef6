/*
 * Response model whose entries sit one level down: data is a single object whose list field
 * carries them, so callers read getData().getList(). Each entry holds ordered content parts,
 * creation time text, an unread count, status text, two evaluation flags, the doctor's name,
 * avatar and department, a string id, the patient's avatar and the last operating user id. The
 * layout matches TWWZResp's entries except that these have no channel field, yet the classes are
 * unrelated types.
 */
package com.selvador.user.business.myservice.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class KSTWResp extends BaseResp {

    /**
     * A single object, not a list; it is null until setData is called, and then getList may still
     * be null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null until setList is called, which differs from an empty list with no entries.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Shares every field with TWWZResp.DataBean.ListBean except channel, but the two are
         * separate classes, so code that handles both must treat each type on its own.
         */
        public static class ListBean implements Serializable {

            private List<ContentBean> content;
            private String createTime;
            /**
             * Primitive int, so it reads 0 both when the count is zero and when setUnread was
             * never called.
             */
            private int unread;
            private String status;
            /**
             * Two separate booleans, both false until set; nothing here keeps evaluated consistent
             * with evaluateShow.
             */
            private boolean evaluateShow;
            private boolean evaluated;
            private String doctorName;
            private String doctorAvatar;
            private String doctorDepart;
            /**
             * Kept as a String, unlike the long id of DHWZResp.DataBean, so a numeric id must be
             * parsed before use as a number.
             */
            private String id;
            private String patientAvatar;
            /**
             * Kept as text like id, so comparing it with a numeric user id needs a conversion
             * first.
             */
            private String lastOpUserId;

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

            public int getUnread() {
                return unread;
            }

            public void setUnread(int unread) {
                this.unread = unread;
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

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPatientAvatar() {
                return patientAvatar;
            }

            public void setPatientAvatar(String patientAvatar) {
                this.patientAvatar = patientAvatar;
            }

            public String getLastOpUserId() {
                return lastOpUserId;
            }

            public void setLastOpUserId(String lastOpUserId) {
                this.lastOpUserId = lastOpUserId;
            }

            /**
             * Same type and text pair as the other content part classes, but not interchangeable
             * with them; converting between responses needs a field copy.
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
