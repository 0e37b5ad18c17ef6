/*
 * Holds a vision test result for sharing: an overall result, separate left and right eye readings,
 * a tip text and a list of ServiceBean entries. Its tip and service list match those in
 * AdapterTest and ShareDryEyeTest, but the three classes share no parent type, so code filling
 * them handles each separately.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: //视力检测分享对象
 */
public class ShareEyeTest implements Serializable {
    private String eyesTestResult;//视力检测结果
    /**
     * Eye readings are kept as strings, so no parsing, comparison or range check happens here; a
     * reading such as "1.0" comes back exactly as set.
     */
    private String leftEyesight;//左眼视力
    private String rightEyesight;//右眼视力
    private String healthyTips;//健康贴士
    private List<ServiceBean> productServices;//服务组list

    public String getEyesTestResult() {
        return eyesTestResult;
    }

    public void setEyesTestResult(String eyesTestResult) {
        this.eyesTestResult = eyesTestResult;
    }

    public String getLeftEyesight() {
        return leftEyesight;
    }

    public void setLeftEyesight(String leftEyesight) {
        this.leftEyesight = leftEyesight;
    }

    public String getRightEyesight() {
        return rightEyesight;
    }

    public void setRightEyesight(String rightEyesight) {
        this.rightEyesight = rightEyesight;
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
