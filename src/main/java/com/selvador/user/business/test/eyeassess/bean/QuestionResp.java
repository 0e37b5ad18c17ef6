/*
 * Holds the reply listing eye-assessment question types. Each DataBean is one type with an id, a
 * title, a type string, min and max scores and its entries in questions. Each QuestionsBean
 * carries a text in options, a score, a suggestion and an id. These two levels have the same
 * shapes as the two halves of AssessQItem: parentId, title, type and the score range on one side,
 * and currentId, itemName, score and detail on the other.
 */
package com.selvador.user.business.test.eyeassess.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class QuestionResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Each element holds one choosable text, with its score and suggestion.
         */
        private List<QuestionsBean> questions;
        private int id;
        /**
         * Score bounds for this type; they read 0 when the reply leaves them out.
         */
        private int maxScore;
        private String title;
        private int minScore;
        private String type;

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(int maxScore) {
            this.maxScore = maxScore;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMinScore() {
            return minScore;
        }

        public void setMinScore(int minScore) {
            this.minScore = minScore;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public static class QuestionsBean implements Serializable {

            /**
             * A single String rather than a list: the text of this one entry.
             */
            private String options;
            private int score;
            private String suggest;
            private int id;

            public String getOptions() {
                return options;
            }

            public void setOptions(String options) {
                this.options = options;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getSuggest() {
                return suggest;
            }

            public void setSuggest(String suggest) {
                this.suggest = suggest;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
