/*
 * Holds every field that any login flow may send, and each flow fills only its own subset: phone
 * with passwd, phone with code, or the openId group for a third-party account. Nothing here checks
 * which fields belong together, so unset strings stay null and skipBind stays false.
 */
package com.selvador.user.business.login.bean;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 登录请求：手机号+密码、手机号+验证码、第三方账号（检查绑定、直接登录、绑定登录）、绑定手机
 */
public class LoginReqData extends BaseReqData {

    private String phone;
    private String passwd;
    private String type;//m:手机
    private String code;//短信验证码
    /**
     * Together with openId and unionId, this names the third-party account; a phone-based login
     * leaves all three null.
     */
    private String openIdSource;//第三方平台：weixin/qq/weibo
    private String openId;
    private String unionId;
    /**
     * A primitive, so a request that never sets it carries false, not an absent value.
     */
    private boolean skipBind;
    private String nickName;
    private String displayImage;
    private String sex;//M/F
    /**
     * Same field and spelling as in RegisterReqData, so both requests can be filled from one
     * device value.
     */
    private String termTyp;//设备类型：ANDROID

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public boolean isSkipBind() {
        return skipBind;
    }

    public void setSkipBind(boolean skipBind) {
        this.skipBind = skipBind;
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

    public String getTermTyp() {
        return termTyp;
    }

    public void setTermTyp(String termTyp) {
        this.termTyp = termTyp;
    }
}
