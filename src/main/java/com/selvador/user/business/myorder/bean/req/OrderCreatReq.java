/*
 * Holds what is needed to book one exam: the site, item and visitor as long ids, the visit time as
 * a string, a free-text comment, and doctor, referrer and recommender ids. The site, item and
 * visitor ids are primitives and read 0 when unset, while doctorUid is a boxed Long that can stay
 * null.
 */
package com.selvador.user.business.myorder.bean.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Books an exam at a site for a visitor at a time.
 */
public class OrderCreatReq extends BaseReqData {
    private long siteId;
    private long orderItemId;
    private long visitorId;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String orderVisitTimeStr;
    private String comment;
    /**
     * Boxed, so it can stay null; unboxing a null value into a long throws NullPointerException.
     */
    private Long doctorUid;
    private String referer;
    private String refererId;
    /**
     * A string id here, while doctorUid is a Long.
     */
    private String recommendUid;

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public long getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(long visitorId) {
        this.visitorId = visitorId;
    }

    public String getOrderVisitTimeStr() {
        return orderVisitTimeStr;
    }

    public void setOrderVisitTimeStr(String orderVisitTimeStr) {
        this.orderVisitTimeStr = orderVisitTimeStr;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(Long doctorUid) {
        this.doctorUid = doctorUid;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getRefererId() {
        return refererId;
    }

    public void setRefererId(String refererId) {
        this.refererId = refererId;
    }

    public String getRecommendUid() {
        return recommendUid;
    }

    public void setRecommendUid(String recommendUid) {
        this.recommendUid = recommendUid;
    }
}
