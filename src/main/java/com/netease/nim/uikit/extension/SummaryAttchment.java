package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderSummary;

import java.io.Serializable;

/**
 * parseData reads nothing; only data2 ({} until setData2), is sent by toJson. listener handles a tap
 * on this card.
 */
public class SummaryAttchment extends CustomAttachment implements Serializable {

    private JSONObject data2 = new JSONObject();
    public transient MsgViewHolderSummary.OnItemListener listener;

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
