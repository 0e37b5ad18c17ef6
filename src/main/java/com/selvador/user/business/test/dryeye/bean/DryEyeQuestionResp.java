/*
 * Holds a reply listing dry-eye questions: data is a list of questions, each with a type name,
 * question text, numeric id and a list of options, and each option carries a title, a score and a
 * string id. The nested beans have no logic beyond getters and setters, and they are Serializable,
 * so they can be written to a Java object stream.
 */
package com.selvador.user.business.test.dryeye.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class DryEyeQuestionResp extends BaseResp {

    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<OptionsBean> options;
        private String typeName;
        private String question;
        /**
         * The question id is an int while the option id below is a String, and
         * DryEyeResultREQ.TestDataBean keeps the same two types when pairing an answer with its
         * question.
         */
        private int id;

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public static class OptionsBean implements Serializable {

            private String title;
            /**
             * Score for picking this option; an int field reads 0 when never set.
             */
            private int score;
            private String id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
