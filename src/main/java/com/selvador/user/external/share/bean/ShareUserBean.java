/*
 * A serializable data bean for the share-my-QR-code page, made of four string fields with plain
 * getters and setters.
 */
package com.selvador.user.external.share.bean;

/**
 * 分享“我的二维码”页面的数据：用户名、头像、性别、二维码地址
 */
public class ShareUserBean implements java.io.Serializable {

    /**
     * Every field is null until set. Being Serializable, a filled bean can be put into an Intent
     * or Bundle.
     */
    private String userName;
    private String userPortrait;
    private String sex;
    private String qrcode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
