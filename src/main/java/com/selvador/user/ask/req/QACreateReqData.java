/*
 * Request bean for a free quick question: content items, tag codes and the asking user's id, each
 * stored as given by its setter.
 */
package com.selvador.user.ask.req;

import com.selvador.user.ask.vo.Content;
import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * Creates a free quick question.
 */
public class QACreateReqData extends BaseReqData {
    private List<Content> content;
    private List<String> tagCodes;
    /**
     * Held as a string, unlike the long ids used by the phone requests.
     */
    private String userId;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public List<String> getTagCodes() {
        return tagCodes;
    }

    public void setTagCodes(List<String> tagCodes) {
        this.tagCodes = tagCodes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
