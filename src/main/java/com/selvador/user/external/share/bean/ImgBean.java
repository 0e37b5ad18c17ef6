/*
 * Carries one image entry as three independent strings, a link, a name and a description, read and
 * written through plain accessors that store values as given with no validation, so any of them
 * may be null.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;

/**
 * 描述：医院图片
 */
public class ImgBean implements Serializable{

    private String siteImg;//图片链接
    private String siteImgName;
    private String siteImgDescription;//图片描述

    public String getSiteImg() {
        return siteImg;
    }

    public void setSiteImg(String siteImg) {
        this.siteImg = siteImg;
    }

    public String getSiteImgName() {
        return siteImgName;
    }

    public void setSiteImgName(String siteImgName) {
        this.siteImgName = siteImgName;
    }

    public String getSiteImgDescription() {
        return siteImgDescription;
    }

    public void setSiteImgDescription(String siteImgDescription) {
        this.siteImgDescription = siteImgDescription;
    }

}
