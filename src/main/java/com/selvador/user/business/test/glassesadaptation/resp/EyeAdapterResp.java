/*
 * Holds a reply listing test records, where each DataBean wraps a ResultBean holding a String
 * testResult. Reading one result takes getData().get(i).getResult().getTestResult(), and any link
 * in that chain may be null.
 */
package com.selvador.user.business.test.glassesadaptation.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class EyeAdapterResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean implements Serializable {

            /**
             * A String here, whereas DryEyeResultREQ.ResultBean holds testResult as an int.
             */
            private String testResult;

            public String getTestResult() {
                return testResult;
            }

            public void setTestResult(String testResult) {
                this.testResult = testResult;
            }
        }
    }
}
