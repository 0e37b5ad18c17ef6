/*
 * Holds the reply to a query for a stored eye-health assessment: a total score, a percent value
 * and a per-type breakdown. The breakdown is wrapped twice, since data.result is a ResultBean
 * whose own result field is the list, so reading it takes getData().getResult().getResult(). Each
 * Result entry has the same fields as SaveResultReqData.ResultBean: type id, type score and the
 * chosen option ids.
 */
package com.selvador.user.business.test.eyeassess.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class QueryResultResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int score;
        /**
         * Held as a double, so a fractional value survives parsing.
         */
        private double percent;
        private ResultBean result;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean implements Serializable {

            private List<Result> result;

            public List<Result> getResult() {
                return result;
            }

            public void setResult(List<Result> result) {
                this.result = result;
            }

            public static class Result implements Serializable {

                private int typeid;
                private int typescore;
                /**
                 * Option ids as boxed Integers; null when the reply leaves the field out.
                 */
                private List<Integer> ids;

                public int getTypeid() {
                    return typeid;
                }

                public void setTypeid(int typeid) {
                    this.typeid = typeid;
                }

                public int getTypescore() {
                    return typescore;
                }

                public void setTypescore(int typescore) {
                    this.typescore = typescore;
                }

                public List<Integer> getIds() {
                    return ids;
                }

                public void setIds(List<Integer> ids) {
                    this.ids = ids;
                }
            }
        }
    }
}
