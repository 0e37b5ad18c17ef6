/*
 * Builds the body for storing a finished dry-eye test. type names the kind of test, data holds the
 * tester's sex, age and one entry per answered question, and result holds a single integer score.
 * None of the nested beans has logic: the caller fills each one and sets it on the outer object.
 */
package com.selvador.user.business.test.dryeye.bean;

import com.vallalor.common.bean.req.BaseReqData;

import java.util.List;

/**
 * Saves one dry-eye test: the answers given (data) and the score worked out (result).
 */
public class DryEyeResultREQ extends BaseReqData {
    /**
     * A free string chosen by the caller; nothing here checks its value.
     */
    private String type;
    private DataBean data;
    private ResultBean result;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class DataBean {
        private String sex;
        /**
         * Age as an int that defaults to 0, so an unset age can't be told apart from a real 0.
         */
        private int userage;
        /**
         * The order and size of this list are whatever the caller builds; nothing here matches it
         * against the question list.
         */
        private List<TestDataBean> testData;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getUserage() {
            return userage;
        }

        public void setUserage(int userage) {
            this.userage = userage;
        }

        public List<TestDataBean> getTestData() {
            return testData;
        }

        public void setTestData(List<TestDataBean> testData) {
            this.testData = testData;
        }

        /**
         * One answer: the option picked for a question.
         */
        public static class TestDataBean {
            /**
             * A String, matching the option id type in DryEyeQuestionResp.OptionsBean, while
             * questionId stays an int like the question's own id.
             */
            private String optionId;
            private int questionId;

            public String getOptionId() {
                return optionId;
            }

            public void setOptionId(String optionId) {
                this.optionId = optionId;
            }

            public int getQuestionId() {
                return questionId;
            }

            public void setQuestionId(int questionId) {
                this.questionId = questionId;
            }
        }
    }

    public static class ResultBean {
        /**
         * The score as a single int; this class only carries the number and does not compute it.
         */
        private int testResult;

        public int getTestResult() {
            return testResult;
        }

        public void setTestResult(int testResult) {
            this.testResult = testResult;
        }
    }
}
