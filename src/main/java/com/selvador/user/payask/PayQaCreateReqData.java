/*
 * Request body for creating a paid text consultation: the question content, the selected tag
 * codes, the operating user id and the PayInfo saying how it is paid. It is filled through setters
 * and sent in a BaseReq.
 */
package com.selvador.user.payask;

import com.selvador.user.ask.vo.Content;
import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * Creates a paid text consultation with a doctor.
 */
public class PayQaCreateReqData extends BaseReqData {
    private List<Content> content;
    /**
     * Kept as given, not copied. A null list is sent as null.
     */
    private List<String> tagCodes;
    private String lastOpUserId;
    private PayInfo payInfo;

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

    public String getLastOpUserId() {
        return lastOpUserId;
    }

    public void setLastOpUserId(String lastOpUserId) {
        this.lastOpUserId = lastOpUserId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
