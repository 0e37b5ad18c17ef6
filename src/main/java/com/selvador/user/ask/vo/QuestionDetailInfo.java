/*
 * One record of a question's conversation. It holds a user-type string for the writer, a creation
 * time as a string and the Content items of the record. QAListDetailResp returns a list of these.
 */
package com.selvador.user.ask.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 问题的一条记录
 */
public class QuestionDetailInfo implements Serializable {

    private String userType;
    /**
     * Kept as a string, so ordering records by time requires parsing this value first.
     */
    private String createTime;
    private List<Content> content;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }
}
