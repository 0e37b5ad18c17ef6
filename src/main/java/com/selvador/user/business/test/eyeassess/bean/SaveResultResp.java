/*
 * Holds the reply returned after saving an assessment; its data carries only a percent value as a
 * double and stays null until set.
 */
package com.selvador.user.business.test.eyeassess.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class SaveResultResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private double percent;

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }
    }
}
