/*
 * Response holding a single summary record for a question. The record sits in a nested DataBean,
 * and BaseResp's common fields stay at the top level.
 */
package com.selvador.user.ask.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class GetSummaryResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The kind of summary as a string code. This class checks no values.
         */
        private String summaryType;
        /**
         * A Long id, matching SummaryReq.questionId, unlike the String ids used by CreateAskResp
         * and the reply and read requests.
         */
        private Long questionId;
        private String doctorName;
        /**
         * Suggestion text, stored separately from the main content text below.
         */
        private String suggContent;
        private String content;
        /**
         * A boxed Long, so a missing time stays null rather than reading as 0. The same holds for
         * revisitTime.
         */
        private Long updateTime;
        private Long revisitTime;
        /**
         * May be null. getTags returns the stored list itself, not a copy, so changes through it
         * affect this bean.
         */
        private List<String> tags;

        public String getSummaryType() {
            return summaryType;
        }

        public void setSummaryType(String summaryType) {
            this.summaryType = summaryType;
        }

        public Long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(Long questionId) {
            this.questionId = questionId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getSuggContent() {
            return suggContent;
        }

        public void setSuggContent(String suggContent) {
            this.suggContent = suggContent;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public Long getRevisitTime() {
            return revisitTime;
        }

        public void setRevisitTime(Long revisitTime) {
            this.revisitTime = revisitTime;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
