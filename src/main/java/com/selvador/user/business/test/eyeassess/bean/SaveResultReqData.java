/*
 * Builds the body that stores an eye-health assessment: a total score plus one ResultBean per
 * question type. The nested bean matches QueryResultResp.DataBean.ResultBean.Result field for
 * field, so what is saved has the same shape as what a query returns.
 */
package com.selvador.user.business.test.eyeassess.bean;

import com.vallalor.common.bean.req.BaseReqData;

import java.io.Serializable;
import java.util.List;

/**
 * 保存眼健康评估结果：总分和每个题型的得分、选中的选项
 */
public class SaveResultReqData extends BaseReqData {

    /**
     * The total across all types; nothing here checks that it equals the sum of the typescore
     * values.
     */
    private int score;
    private List<ResultBean> result;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private int typeid;//题型id
        private int typescore;//题型得分
        private List<Integer> ids;//选中的选项id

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
