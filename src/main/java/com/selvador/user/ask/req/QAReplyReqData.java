/*
 * Request body for sending a reply to one question. It carries the question id as a string, the
 * reply as a list of Content items and a user-type code for the sender.
 */
package com.selvador.user.ask.req;

import com.selvador.user.ask.vo.Content;
import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * A patient's reply in a question's conversation.
 */
public class QAReplyReqData extends BaseReqData {
    private String questionId;
    /**
     * Each Content item has its own type, so one reply can mix text, image and audio items.
     */
    private List<Content> content;
    private String userType;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
