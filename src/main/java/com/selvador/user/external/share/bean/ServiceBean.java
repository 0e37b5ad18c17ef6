/*
 * Describes one service as a picture address and a name; SiteBean, ShareEyeTest, ShareDryEyeTest
 * and AdapterTest each keep lists of these.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;

/**
 * @Description: //服务对象
 */
public class ServiceBean implements Serializable {
    private String productServicePicture;//服务图片地址
    private String productServiceName;//服务名称

    /**
     * The only constructor, so every instance is built with both values supplied; either may be
     * null, and the setters can replace them later.
     */
    public ServiceBean(String productServicePicture, String productServiceName) {
        this.productServicePicture = productServicePicture;
        this.productServiceName = productServiceName;
    }

    public String getProductServicePicture() {
        return productServicePicture;
    }

    public void setProductServicePicture(String productServicePicture) {
        this.productServicePicture = productServicePicture;
    }

    public String getProductServiceName() {
        return productServiceName;
    }

    public void setProductServiceName(String productServiceName) {
        this.productServiceName = productServiceName;
    }

}
