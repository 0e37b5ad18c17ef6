/*
 * A serializable holder for the fields of one push message, made of seven strings that are read
 * and written only through getters and setters. It does no parsing or checks of its own, so any
 * field can be null if the sender left it out.
 */
package com.selvador.user.message.vo;

import java.io.Serializable;

/**
 * 推送消息（极光推送的自定义消息与通知附加字段）
 */
public class PushMsg implements Serializable {

    private String infoId;//消息id
    private String infoType;//消息类型：QUESTION_MSG、PAY_QUESTION_MSG、RELATIONSHIP_MSG、ACTIVITY_MSG 等
    private String infoRegion;//消息栏目：mlxx、hdxx、sftz、wzxx
    private String infoTitle;//标题
    private String infoContent;//内容
    private String infoExtContent;//扩展内容（问诊状态、链接等）
    private String infoSts;//状态（总结所属问诊类型等）

    /**
     * The accessors store and return values unchanged. Checking infoType or infoRegion against the
     * listed values is left to the code that reads them.
     */
    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getInfoRegion() {
        return infoRegion;
    }

    public void setInfoRegion(String infoRegion) {
        this.infoRegion = infoRegion;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getInfoExtContent() {
        return infoExtContent;
    }

    public void setInfoExtContent(String infoExtContent) {
        this.infoExtContent = infoExtContent;
    }

    public String getInfoSts() {
        return infoSts;
    }

    public void setInfoSts(String infoSts) {
        this.infoSts = infoSts;
    }
}
