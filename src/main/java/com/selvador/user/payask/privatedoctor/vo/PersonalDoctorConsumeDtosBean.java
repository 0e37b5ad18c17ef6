/*
 * Use counts for one private-doctor service: how many uses it allows and how many are already
 * spent.
 */
package com.selvador.user.payask.privatedoctor.vo;

import java.io.Serializable;

/**
 * 私人医生服务的次数使用情况
 */
public class PersonalDoctorConsumeDtosBean implements Serializable {

    private int totalTimes;
    /**
     * Both are plain ints with no bound kept here, and both are 0 when unset.
     */
    private int consumeTimes;

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getConsumeTimes() {
        return consumeTimes;
    }

    public void setConsumeTimes(int consumeTimes) {
        this.consumeTimes = consumeTimes;
    }
}
