/*
 * Carries one question's detail: the answering doctor's id, a liked flag and the list of
 * QuestionDetailInfo items for that question.
 */
package com.selvador.user.business.eyeknowledge.bean;

import com.selvador.user.ask.vo.QuestionDetailInfo;
import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class QADetailResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String doctorId;
        /**
         * Primitive boolean, so an absent flag reads as false; its getter uses the is-prefix form,
         * isLiked.
         */
        private boolean liked;
        /**
         * Null until set; check it before iterating the items.
         */
        private List<QuestionDetailInfo> list;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public List<QuestionDetailInfo> getList() {
            return list;
        }

        public void setList(List<QuestionDetailInfo> list) {
            this.list = list;
        }
    }
}
