/*
 * Request body for asking a question under one contract, naming the contract by id and carrying
 * the question's content items, tag codes, the last operating user and a channel. It also carries
 * the device id and login token that every BaseReqData picks up when it is created.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.selvador.user.ask.vo.Content;
import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * Creates a question under an active private-doctor contract.
 */
public class SignPayAskCreateReqData extends BaseReqData {
    private List<Content> content;
    private List<String> tagCodes;
    private String lastOpUserId;
    /**
     * contractId is a primitive long, so it holds 0 when it was never set, not null.
     */
    private long contractId;
    private String channel;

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

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
