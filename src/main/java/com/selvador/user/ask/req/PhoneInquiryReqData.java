/*
 * Request bean for a paid phone consultation: content items, a visit window as start and end
 * strings, the member archive id, payment details, a last-operator id and the ifBefore flag. Each
 * is stored and returned unchanged.
 */
package com.selvador.user.ask.req;

import com.selvador.user.ask.vo.Content;
import com.selvador.user.payask.PayInfo;
import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * Creates a paid phone consultation for a doctor at a chosen visit time.
 */
public class PhoneInquiryReqData extends BaseReqData {
    /**
     * Boxed, so it stays null when never set, unlike the primitive archive id.
     */
    private Long lastOpUserId;
    private List<Content> content;
    /**
     * Defaults to false when never set.
     */
    private boolean ifBefore;
    private String visitStartTime;
    private String visitEndTime;
    /**
     * Primitive, so an archive id that is never set is 0 rather than null.
     */
    private long memberArchiveId;
    /**
     * The PayInfo object is stored by reference.
     */
    private PayInfo payInfo;

    public Long getLastOpUserId() {
        return lastOpUserId;
    }

    public void setLastOpUserId(Long lastOpUserId) {
        this.lastOpUserId = lastOpUserId;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public boolean isIfBefore() {
        return ifBefore;
    }

    public void setIfBefore(boolean ifBefore) {
        this.ifBefore = ifBefore;
    }

    public String getVisitStartTime() {
        return visitStartTime;
    }

    public void setVisitStartTime(String visitStartTime) {
        this.visitStartTime = visitStartTime;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public long getMemberArchiveId() {
        return memberArchiveId;
    }

    public void setMemberArchiveId(long memberArchiveId) {
        this.memberArchiveId = memberArchiveId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
