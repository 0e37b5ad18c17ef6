/*
 * One item of a message's content, used alike by replies, by conversation records and by the reply
 * request. Besides the type, text and file fields, it can carry eye data, inquiry entries, order
 * and site details, a summary id, a timestamp and follow-up items. Nothing in this class ties a
 * type value to the fields that are filled, so readers check each field for null.
 */
package com.selvador.user.ask.vo;

import com.netease.nim.uikit.model.InquryInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 消息内容
 */
public class Content implements Serializable {

    /** text/image/audio */
    private String type;
    private String text;
    private String file;
    private EyeInfo eyeInfo;
    private List<InquryInfo> inquryInfo;
    private Long orderItemId;
    /**
     * Boxed Integer, so an absent site reads as null.
     */
    private Integer siteId;
    private String orderItemName;
    private String siteName;
    /**
     * A primitive long, unlike the boxed ids around it, so an absent summary reads as 0, not null.
     */
    private long summaryId;
    /**
     * An Integer, while orderItemId is a Long, so this field only holds values up to 2147483647.
     */
    private Integer orderId;
    private Long timestamp;
    /**
     * Nested follow-up items, each with its own type, text and file.
     */
    private List<FollowUp> followup;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public EyeInfo getEyeInfo() {
        return eyeInfo;
    }

    public void setEyeInfo(EyeInfo eyeInfo) {
        this.eyeInfo = eyeInfo;
    }

    public List<InquryInfo> getInquryInfo() {
        return inquryInfo;
    }

    public void setInquryInfo(List<InquryInfo> inquryInfo) {
        this.inquryInfo = inquryInfo;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getOrderItemName() {
        return orderItemName;
    }

    public void setOrderItemName(String orderItemName) {
        this.orderItemName = orderItemName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(long summaryId) {
        this.summaryId = summaryId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<FollowUp> getFollowup() {
        return followup;
    }

    public void setFollowup(List<FollowUp> followup) {
        this.followup = followup;
    }
}
