/*
 * Carries one page of question entries, each with a title, the answering doctor's name,
 * department, avatar and id, and view and like counts. HomeFragment requests it with a
 * QueryByCatReqData page, keeps at most three entries and passes questionId, the doctor fields and
 * likeCount to the detail screen when one is tapped.
 */
package com.selvador.user.business.eyeknowledge.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class QAListResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Referenced elsewhere as QAListResp.DataBean, including in HomeFragment's list type, so
     * renaming or moving it breaks those references.
     */
    public static class DataBean implements Serializable {

        private String title;
        private String doctorName;
        private String doctorDepart;
        /**
         * Both counts are primitive ints, so a missing count shows as 0.
         */
        private int viewCount;
        private int likeCount;
        private String doctorAvatar;
        private String questionId;
        /**
         * Both ids are strings; HomeFragment sends doctorId under the extra key userId, not
         * doctorId.
         */
        private String doctorId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }
    }
}
