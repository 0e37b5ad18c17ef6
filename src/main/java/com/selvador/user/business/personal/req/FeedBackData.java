/*
 * Feedback request carrying the user id, message content, contact details and two type tags, all
 * as strings; nothing in this class validates or trims them.
 */
package com.selvador.user.business.personal.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 意见反馈请求
 */
public class FeedBackData extends BaseReqData {

    /**
     * Sent as a string, whereas MsgCountReq and SysMsgReq carry the user id as a Long.
     */
    private String userId;
    /**
     * Free text with no length limit applied in this class.
     */
    private String content;
    private String contact;//联系方式
    private String userType;//m:患者
    private String termType;//ANDROID

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }
}
