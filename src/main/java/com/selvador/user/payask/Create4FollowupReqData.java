/*
 * Request body for creating a follow-up question. It carries the question content as a list of
 * Content items, together with the user id, the related record id and a channel. It is filled
 * through setters and sent wrapped in a BaseReq, the way other request data in this code is.
 */
package com.selvador.user.payask;

import com.selvador.user.ask.vo.Content;
import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * Creates a follow-up question to a doctor, linked to record relateId.
 */
public class Create4FollowupReqData extends BaseReqData {
    /**
     * The list is held as given and is not copied. Changes made to it after setContent still show
     * up in the request.
     */
    private List<Content> content;
    private String lastOpUserId;
    private String relateId;
    private String channel;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public String getLastOpUserId() {
        return lastOpUserId;
    }

    public void setLastOpUserId(String lastOpUserId) {
        this.lastOpUserId = lastOpUserId;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
