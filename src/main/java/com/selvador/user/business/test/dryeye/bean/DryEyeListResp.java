/*
 * Response for a test record list: data holds one DataBean per record, each wrapping a ResultBean
 * with an int testResult and a result string for each eye. The primitive testResult reads as zero
 * when not set, while result, leftEye and rightEye stay null.
 */
package com.selvador.user.business.test.dryeye.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class DryEyeListResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null until set; each record nests its outcome one level down, so reading it takes
         * getResult() first.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean implements Serializable {

            /**
             * An int whose values this class does not define; leftEye and rightEye are separate
             * strings.
             */
            private int testResult;
            private String leftEye;
            private String rightEye;

            public int getTestResult() {
                return testResult;
            }

            public void setTestResult(int testResult) {
                this.testResult = testResult;
            }

            public String getLeftEye() {
                return leftEye;
            }

            public void setLeftEye(String leftEye) {
                this.leftEye = leftEye;
            }

            public String getRightEye() {
                return rightEye;
            }

            public void setRightEye(String rightEye) {
                this.rightEye = rightEye;
            }
        }
    }
}
