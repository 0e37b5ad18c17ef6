/*
 * Response for the detail of a question's conversation. It holds the conversation's records as
 * QuestionDetailInfo entries, plus the status, both parties' names and avatars, and flags about
 * the conversation. Each record holds a user type, a creation time and a list of Content items, so
 * a screen walks the list and then each record's content. Unlike PhoneQuestionDetailResp, the
 * times here are strings and the doctor id is a String, so callers parse them before doing any
 * arithmetic.
 */
package com.selvador.user.ask.resp;

import com.selvador.user.ask.vo.QuestionDetailInfo;
import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class QAListDetailResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Records of the conversation. getList returns the stored list itself, which may be null.
         */
        private List<QuestionDetailInfo> list;
        /**
         * One status string for the question and another for the doctor. Nothing in this class
         * links their values.
         */
        private String status;
        private String doctorStatus;
        private String doctorAvatar;
        private String patientAvatar;
        private String doctorName;
        private String doctorDepart;
        /**
         * Doctor id as a String, whereas PhoneQuestionDetailResp keeps lastOpUserId as a long.
         */
        private String doctorId;
        private String patientName;
        /**
         * Primitive booleans default to false, so an unset evaluated or complained flag reads as
         * "not evaluated" or "not complained".
         */
        private boolean evaluated;
        private boolean complained;
        /**
         * Times kept as strings. This class fixes no format, so callers parse them before
         * comparing.
         */
        private String createTime;
        private String updateTime;
        /** 秒 */
        private String processTimeout;
        private String interaction;

        public List<QuestionDetailInfo> getList() {
            return list;
        }

        public void setList(List<QuestionDetailInfo> list) {
            this.list = list;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(String doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }

        public String getPatientAvatar() {
            return patientAvatar;
        }

        public void setPatientAvatar(String patientAvatar) {
            this.patientAvatar = patientAvatar;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorDepart() {
            return doctorDepart;
        }

        public void setDoctorDepart(String doctorDepart) {
            this.doctorDepart = doctorDepart;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public boolean isEvaluated() {
            return evaluated;
        }

        public void setEvaluated(boolean evaluated) {
            this.evaluated = evaluated;
        }

        public boolean isComplained() {
            return complained;
        }

        public void setComplained(boolean complained) {
            this.complained = complained;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getProcessTimeout() {
            return processTimeout;
        }

        public void setProcessTimeout(String processTimeout) {
            this.processTimeout = processTimeout;
        }

        public String getInteraction() {
            return interaction;
        }

        public void setInteraction(String interaction) {
            this.interaction = interaction;
        }
    }
}
