/*
 * Immutable event pairing a requested action with a user id; the constructor fixes both, and
 * afterwards they are only read.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：网页要求打开医生的某项服务（action）
 */

public class EventToDoctorService {
    private String action;
    private String userId;

    public EventToDoctorService(String action, String userId) {
        this.action = action;
        this.userId = userId;
    }

    public String getAction() {
        return action;
    }

    public String getUserId() {
        return userId;
    }
}
