package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * parseData reads nothing; only data2, set through setData2, is sent by toJson.
 */
public class SummaryAttchment extends CustomAttachment implements Serializable {

    private JSONObject data2;

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return data2;
    }

    public JSONObject getData2() {
        return data2;
    }

    public void setData2(JSONObject data2) {
        this.data2 = data2;
    }
}
