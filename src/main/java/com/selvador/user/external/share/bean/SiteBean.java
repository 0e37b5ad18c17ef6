/*
 * Describes a medical site for sharing: name, main image, phone and address as strings, plus lists
 * of Doctor entries, ImgBean environment images and ServiceBean services. All accessors store and
 * return values directly, so each list is the caller's own object and fields left unset stay null
 * rather than empty.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：医院
 */
public class SiteBean implements Serializable {
    private String siteName;//机构名称
    /**
     * The underscore carries into the accessor names getSiteImg_Main and setSiteImg_Main, which
     * form the property name siteImg_Main.
     */
    private String siteImg_Main;//机构图片
    private String sitePhone;//机构电话
    private String siteAddress;//机构地址
    /**
     * Elements are Doctor objects, a type from this same package since no import names it; the
     * list is kept by reference like the other two.
     */
    private List<Doctor> doctors;//医生list
    private List<ImgBean> siteImgs;//环境list
    private List<ServiceBean> productServices;//服务组list

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteImg_Main() {
        return siteImg_Main;
    }

    public void setSiteImg_Main(String siteImg_Main) {
        this.siteImg_Main = siteImg_Main;
    }

    public String getSitePhone() {
        return sitePhone;
    }

    public void setSitePhone(String sitePhone) {
        this.sitePhone = sitePhone;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    public List<ImgBean> getSiteImgs() {
        return siteImgs;
    }

    public void setSiteImgs(List<ImgBean> siteImgs) {
        this.siteImgs = siteImgs;
    }

    public List<ServiceBean> getProductServices() {
        return productServices;
    }

    public void setProductServices(List<ServiceBean> productServices) {
        this.productServices = productServices;
    }

}
