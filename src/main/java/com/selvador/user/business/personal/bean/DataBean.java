/*
 * One report row, the element type of both the patient check and project list responses;
 * ReportAdapter shows checkId in the title and leaves the time blank when checkTime is zero or
 * less.
 */
package com.selvador.user.business.personal.bean;

import java.io.Serializable;

/**
 * 一份眼健康检查（或项目）报告：报告 id 和检查时间（毫秒）
 */
public class DataBean implements Serializable {

    private int checkId;
    private long checkTime;

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }
}
