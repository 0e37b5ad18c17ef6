/*
 * Holds a dry eye test result for sharing: an int result value, an advice text and a list of
 * ServiceBean entries, each behind a plain getter and setter.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: //干眼症测试
 */
public class ShareDryEyeTest implements Serializable {
    /**
     * An int, so it reads 0 until set, and that default can't be told apart from a value
     * explicitly set to 0.
     */
    private int dryeyeResultValue;//是否干燥结果
    private String healthyTips;//建议
    private List<ServiceBean> productServices;//服务组list

    public String getHealthyTips() {
        return healthyTips;
    }

    public void setHealthyTips(String healthyTips) {
        this.healthyTips = healthyTips;
    }

    public List<ServiceBean> getProductServices() {
        return productServices;
    }

    public void setProductServices(List<ServiceBean> productServices) {
        this.productServices = productServices;
    }

    public int getDryeyeResultValue() {
        return dryeyeResultValue;
    }

    public void setDryeyeResultValue(int dryeyeResultValue) {
        this.dryeyeResultValue = dryeyeResultValue;
    }

}
