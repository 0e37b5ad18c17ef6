/*
 * Request bean for one page of a question's records, with the question id, offset, page size,
 * device id, user type and user id. Every field, numbers included, is a string.
 */
package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Asks for one question's records, a page at a time.
 */
public class QAListDetailReqData extends BaseReqData {
    private String questionId;
    /**
     * Paging values are strings, so the caller converts numbers, e.g. an offset of 20 is set as
     * "20".
     */
    private String offset;
    private String pageSize;
    private String deviceId;
    private String userType;
    private String userId;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
