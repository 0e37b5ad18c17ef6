package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.model.InquryInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the inquiry list for display only; the list is not written to JSON. toJson sends just
 * data2 ({} until setData2).
 */
public class AskDetailTipsAttchment extends CustomAttachment implements Serializable {

    private List<InquryInfo> inquryInfo;
    private JSONObject data2 = new JSONObject();

    public AskDetailTipsAttchment(List<InquryInfo> inquryInfo) {
        super();
        this.inquryInfo = inquryInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        // Returns data2 unchanged, so the packed payload is whatever setData2 last stored.
        return data2;
    }

    public List<InquryInfo> getInquryInfo() {
        return inquryInfo;
    }

    public void setInquryInfo(List<InquryInfo> inquryInfo) {
        this.inquryInfo = inquryInfo;
    }

    public JSONObject getData2() {
        return data2;
    }

    public void setData2(JSONObject data2) {
        this.data2 = data2;
    }
}
