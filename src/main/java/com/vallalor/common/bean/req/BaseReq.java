package com.vallalor.common.bean.req;

import com.vallalor.common.utils.CommonConfig;

/**
 * One request: the key (a short path that Service turns into a URL, or a full URL) and the data
 * sent as its JSON body. A request made without data sends a bare BaseReqData.
 */
public class BaseReq {

    /** 请求地址或接口key */
    private String key;
    /** 请求数据 */
    private BaseReqData reqData;
    /** 编码，null时使用UTF-8 */
    private String encoding;

    public BaseReq(String key) {
        this(key, new BaseReqData());
    }

    public BaseReq(String key, BaseReqData reqData) {
        this.key = key;
        this.reqData = reqData;
    }

    public String getKey() {
        return key;
    }

    public BaseReqData getReqData() {
        return reqData;
    }

    public void setReqData(BaseReqData reqData) {
        this.reqData = reqData;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Requests and replies are logged while the debug setting is on.
     */
    public boolean isLog() {
        return CommonConfig.isdeBug();
    }
}
