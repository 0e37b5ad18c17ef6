/*
 * Holds the fuller form of a service, an image, a name and a description, as three strings with
 * plain accessors. Unlike ServiceBean it has only the default constructor, so every field starts
 * null and is filled through the setters.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;

/**
 * @Description: //服务对象详细
 */
public class ServiceDetailBean implements Serializable{
    private String productServiceImg;//服务详细图片
    private String productServiceName;//详细服务名称
    private String productServiceDescription;//详细服务描述

    public String getProductServiceImg() {
        return productServiceImg;
    }

    public void setProductServiceImg(String productServiceImg) {
        this.productServiceImg = productServiceImg;
    }

    public String getProductServiceName() {
        return productServiceName;
    }

    public void setProductServiceName(String productServiceName) {
        this.productServiceName = productServiceName;
    }

    public String getProductServiceDescription() {
        return productServiceDescription;
    }

    public void setProductServiceDescription(String productServiceDescription) {
        this.productServiceDescription = productServiceDescription;
    }
}
