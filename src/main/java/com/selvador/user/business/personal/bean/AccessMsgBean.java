/*
 * Response for a list of follow-up notices. Its data list holds one DataBean per notice, with
 * doctor, site, status, level and time fields as strings and a list of ContentBean parts, each
 * carrying a type, a file and a text. Every nested class is Serializable, which lets a single
 * notice be put into a Bundle or Intent extra.
 */
package com.selvador.user.business.personal.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class AccessMsgBean extends BaseResp {

    /**
     * Stays null until setData is called, so callers check it before iterating.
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
         * Ordered parts of the notice body, each with its own type, file and text; null until set.
         */
        private List<ContentBean> content;
        /**
         * Creation time is a string here, unlike the millisecond long used for report times in the
         * personal bean DataBean.
         */
        private String createTime;
        private String imageUrl;
        private String levelCode;
        private String doctorUid;
        private String doctorName;
        private String siteName;
        /**
         * Status fields are free-form strings; nothing in this class limits their values.
         */
        private String followUpStatus;
        /**
         * Primitive long, so it reads as zero when the notice has no id.
         */
        private long id;
        private String doctorStatus;
        /**
         * A string, unlike the long id above.
         */
        private String questionId;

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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getDoctorUid() {
            return doctorUid;
        }

        public void setDoctorUid(String doctorUid) {
            this.doctorUid = doctorUid;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getFollowUpStatus() {
            return followUpStatus;
        }

        public void setFollowUpStatus(String followUpStatus) {
            this.followUpStatus = followUpStatus;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(String doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        /**
         * One piece of notice content; nothing here enforces which of file or text is filled for a
         * given type.
         */
        public static class ContentBean implements Serializable {

            private String type;
            private String file;
            private String text;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getFile() {
                return file;
            }

            public void setFile(String file) {
                this.file = file;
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
