/*
 * Request data naming an action, its target and the acting user, each set through its own setter
 * with no checks.
 */
package com.selvador.user.business.news.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * One user action (like, view, share) on a target.
 */
public class UserActionReqData extends BaseReqData {
    /**
     * Boxed Long, so the target may be left null when no id is set; an int id from ConsultBean
     * must be widened to fit.
     */
    private Long targetId;
    private String targetType;
    /**
     * Plain strings; no allowed values are checked for targetType, actionType or userType here.
     */
    private String actionType;
    private String userType;
    /**
     * Also a boxed Long, null until setUserId is called.
     */
    private Long userId;

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
