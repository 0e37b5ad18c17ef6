/*
 * Holds the result of an adaptation test for sharing: a fit result, a tip text and a list of
 * ServiceBean entries, each reached through a plain getter and setter pair with no checks or
 * conversion.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: //自适配测试
 */
public class AdapterTest implements Serializable {
    /**
     * Starts as "yes", so an instance whose setter is never called still reports that value; the
     * setter accepts any string, null included.
     */
    private String gassesFitResult = "yes";//是否适合验光结果
    private String healthyTips;//健康贴士
    private List<ServiceBean> productServices;//服务组list

    public String getGassesFitResult() {
        return gassesFitResult;
    }

    public void setGassesFitResult(String gassesFitResult) {
        this.gassesFitResult = gassesFitResult;
    }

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

}
