/*
 * Collects a doctor's profile for a shared page: identity and workplace text, fields of expertise,
 * counters and a rating, two lists of items from other modules, prices and flags for two
 * consultation kinds, and their descriptions. Every accessor reads or writes its field directly,
 * and toString renders the whole state as one line of text. Primitive fields default to 0 or false
 * (ifAccept to true), while the Double and Boolean fields start null, so callers must tell "not
 * set" apart from zero or false.
 */
package com.selvador.user.external.share.bean;

import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.business.news.resp.Consult2Resp;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：医生分享的Bean对象
 */
public class ShareDoctorBean implements Serializable{
    private String doctorPortrait;//医生头像
    private String doctorName;//医生姓名
    private String doctorPost;//医生职位
    private String workUnits;//医生单位
    /**
     * The array is stored and returned by reference, so changes a caller makes to its elements
     * show up here; toString prints its elements through Arrays.toString.
     */
    private String[] goodAtField;//医生所属领域
    private String introduction;//医生简介
    /**
     * Starts true, so a doctor counts as accepting until setIfAccept(false) is called.
     */
    private boolean ifAccept = true;//是否受理

    /**
     * These three counters are ints starting at 0; praiseRate is a double with no scale fixed in
     * this class.
     */
    private int spotCount;//点赞数量
    private int browerCount;//阅读数量
    private int consultCount;//会诊数量
    private double praiseRate;//好评率

    /**
     * Element types are nested classes from the news and eye knowledge response packages; the
     * setters keep the caller's list itself, and toString prints each list through its own
     * toString.
     */
    private List <Consult2Resp.DataBeanX.DataBean> yszl;//医生专栏list
    private List <QAListResp.DataBean> selectionQA;//精选问答list

    /**
     * Boxed, so a missing price stays null; unboxing a null into a caller's double variable throws
     * NullPointerException.
     */
    private Double privateValue;//私人医生单价
    private Double photoValue;//图文医生单价

    private Double originalPrice;//原价
    /**
     * Boxed as well, so null, true and false are three distinct states.
     */
    private Boolean privateDoctor;//是否能预约
    private Boolean photoInquiry;//是否能图文问诊
    private String privateContent;//私人医生说明
    private String photoContent;//图文问诊说明
    private boolean isPersonDoctor;//是否为个人主页

    /**
     * The accessor pair is named for a property personDoctor, not for the isPersonDoctor field.
     */
    public boolean isPersonDoctor() {
        return isPersonDoctor;
    }

    public void setPersonDoctor(boolean personDoctor) {
        isPersonDoctor = personDoctor;
    }

    public int getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(int consultCount) {
        this.consultCount = consultCount;
    }

    public double getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(double praiseRate) {
        this.praiseRate = praiseRate;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrivateContent() {
        return privateContent;
    }

    public void setPrivateContent(String privateContent) {
        this.privateContent = privateContent;
    }

    public String getPhotoContent() {
        return photoContent;
    }

    public void setPhotoContent(String photoContent) {
        this.photoContent = photoContent;
    }

    public Double getPrivateValue() {
        return privateValue;
    }

    public void setPrivateValue(Double privateValue) {
        this.privateValue = privateValue;
    }

    public Double getPhotoValue() {
        return photoValue;
    }

    public void setPhotoValue(Double photoValue) {
        this.photoValue = photoValue;
    }

    public Boolean getPrivateDoctor() {
        return privateDoctor;
    }

    public void setPrivateDoctor(Boolean privateDoctor) {
        this.privateDoctor = privateDoctor;
    }

    /**
     * Returns the boxed value, which is null until the setter runs; the setter takes a primitive
     * boolean, so once set the field can no longer be reset to null through it.
     */
    public Boolean isPhotoInquiry() {
        return photoInquiry;
    }

    public void setPhotoInquiry(boolean photoInquiry) {
        this.photoInquiry = photoInquiry;
    }

    public String getDoctorPortrait() {
        return doctorPortrait;
    }

    public void setDoctorPortrait(String doctorPortrait) {
        this.doctorPortrait = doctorPortrait;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPost() {
        return doctorPost;
    }

    public void setDoctorPost(String doctorPost) {
        this.doctorPost = doctorPost;
    }

    public String getWorkUnits() {
        return workUnits;
    }

    public void setWorkUnits(String workUnits) {
        this.workUnits = workUnits;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String[] getGoodAtField() {
        return goodAtField;
    }

    public void setGoodAtField(String[] goodAtField) {
        this.goodAtField = goodAtField;
    }

    public boolean isIfAccept() {
        return ifAccept;
    }

    public void setIfAccept(boolean ifAccept) {
        this.ifAccept = ifAccept;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public void setSpotCount(int spotCount) {
        this.spotCount = spotCount;
    }

    public int getBrowerCount() {
        return browerCount;
    }

    public void setBrowerCount(int browerCount) {
        this.browerCount = browerCount;
    }

    public List <Consult2Resp.DataBeanX.DataBean> getYszl() {
        return yszl;
    }

    public void setYszl(List <Consult2Resp.DataBeanX.DataBean> yszl) {
        this.yszl = yszl;
    }

    public List <QAListResp.DataBean> getSelectionQA() {
        return selectionQA;
    }

    public void setSelectionQA(List <QAListResp.DataBean> selectionQA) {
        this.selectionQA = selectionQA;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and the rest printed bare; a null doctorName comes
        // out as doctorName='null', and a goodAtField of {"a","b"} as goodAtField=[a, b].
        return "ShareDoctorBean{" +
                "doctorPortrait='" + doctorPortrait + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", doctorPost='" + doctorPost + '\'' +
                ", workUnits='" + workUnits + '\'' +
                ", goodAtField=" + Arrays.toString(goodAtField) +
                ", introduction='" + introduction + '\'' +
                ", ifAccept=" + ifAccept +
                ", spotCount=" + spotCount +
                ", browerCount=" + browerCount +
                ", consultCount=" + consultCount +
                ", praiseRate=" + praiseRate +
                ", yszl=" + yszl +
                ", selectionQA=" + selectionQA +
                ", privateValue=" + privateValue +
                ", photoValue=" + photoValue +
                ", originalPrice=" + originalPrice +
                ", privateDoctor=" + privateDoctor +
                ", photoInquiry=" + photoInquiry +
                ", privateContent='" + privateContent + '\'' +
                ", photoContent='" + photoContent + '\'' +
                ", isPersonDoctor=" + isPersonDoctor +
                '}';
    }
}
