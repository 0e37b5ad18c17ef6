/*
 * Request body shared by several coupon and price calls. Every field is a String or a boxed
 * number, so each starts null and stays null unless the caller sets it. A call sets only what it
 * needs: for example, a paged call sets offset and pageSize, and every other field goes out
 * absent.
 */
package com.selvador.user.business.coupon.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Shared by the coupon, price and order-price calls; fields a call does not set stay null and are left out.
 */
public class CouponReq extends BaseReqData {
    private String code;
    private String couponType;
    /**
     * A Long here, while the coupon responses carry doctorUid as a String.
     */
    private Long doctorUid;
    private Long scope;
    /**
     * Boxed: left unset it is null and is left out, rather than being sent as 0.0.
     */
    private Double price;
    private String orderType;
    private Long orderNo;
    private String status;
    /**
     * offset and pageSize are boxed, so a call that does not page sends neither. An offset of 0 is
     * a set value and is sent.
     */
    private Integer offset;
    private Integer pageSize;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public Long getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(Long doctorUid) {
        this.doctorUid = doctorUid;
    }

    public Long getScope() {
        return scope;
    }

    public void setScope(Long scope) {
        this.scope = scope;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
