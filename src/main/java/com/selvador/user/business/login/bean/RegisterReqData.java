/*
 * One bean serves three calls, so each call fills only the fields its step needs and the rest stay
 * null. There is no validation or other logic.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 注册、设置密码、第三方账号绑定请求
 */
public class RegisterReqData extends BaseReqData {

    private String phone;
    /**
     * Same type code field as in GetCodeReqData and LoginReqData.
     */
    private String type;//m:手机
    private String termTyp;//设备类型：ANDROID
    private String passwd;
    /**
     * openIdSource and openId are the same pair as in LoginReqData, but this bean has no unionId
     * or skipBind.
     */
    private String openIdSource;
    private String openId;
    private String nickName;
    private String displayImage;
    /**
     * Unlike LoginReqData, no comment here fixes the allowed values, and nothing in this class
     * limits it to M or F.
     */
    private String sex;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTermTyp() {
        return termTyp;
    }

    public void setTermTyp(String termTyp) {
        this.termTyp = termTyp;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getOpenIdSource() {
        return openIdSource;
    }

    public void setOpenIdSource(String openIdSource) {
        this.openIdSource = openIdSource;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
