/*
 * Holds an eye health assessment summary for sharing: a share of users exceeded, a composite index
 * value and three text sections for history, habits and symptoms. Every field is a String with a
 * plain getter and setter, so no arithmetic, rounding or range check happens here.
 */
package com.selvador.user.external.share.bean;

import java.io.Serializable;

/**
 * 描述：眼健康评估结果
 */
public class ShareAssessmentResult implements Serializable{
    /**
     * Kept as text rather than a number, so any percent sign or decimal format is set by whoever
     * fills it and passed on unchanged.
     */
    private String userProportion; //超出全国用户比例
    private String comprehensiveExponentValue;//综合指数值
    private String medicalHistory;//既往病史
    private String livingHabits;//生活习惯
    private String symptomsFeeling;//症状感受

    public String getUserProportion() {
        return userProportion;
    }

    public void setUserProportion(String userProportion) {
        this.userProportion = userProportion;
    }

    public String getComprehensiveExponentValue() {
        return comprehensiveExponentValue;
    }

    public void setComprehensiveExponentValue(String comprehensiveExponentValue) {
        this.comprehensiveExponentValue = comprehensiveExponentValue;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public void setMedicalHistory(String medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public String getLivingHabits() {
        return livingHabits;
    }

    public void setLivingHabits(String livingHabits) {
        this.livingHabits = livingHabits;
    }

    public String getSymptomsFeeling() {
        return symptomsFeeling;
    }

    public void setSymptomsFeeling(String symptomsFeeling) {
        this.symptomsFeeling = symptomsFeeling;
    }

}
