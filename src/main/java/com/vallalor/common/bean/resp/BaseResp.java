/*
 * Holds the fields shared by server responses: a return code, a message, a time and a key. It
 * classifies the code through isOk and isTokenError. Both checks compare rspCd against a class
 * constant.
 */
package com.vallalor.common.bean.resp;

import java.io.Serializable;

public class BaseResp  implements Serializable {

    protected static final long serialVersionUID = -8794405047340431477L;

    public static final String RESP_OK = "success";

    /**
     * This field is not final, so reassigning it anywhere changes what isTokenError matches for
     * every instance.
     */
    public static  String RESP_USER_INFO_ERROR = "unauthenticated";
    public static final String RESP_NET_ERROR = "RESP_NET_ERROR";
    public static final String RESP_PARSER_ERROR = "RESP_PARSER_ERROR";

    public boolean isTokenError(){
        // Calling equals on the constant means a null rspCd gives false instead of throwing.
        return RESP_USER_INFO_ERROR.equals(rspCd);
    }

    public boolean isOk(){
       // Only the exact, case-sensitive code "success" counts as OK, and a null code is not OK.
       return RESP_OK.equals(rspCd) ;
    }

    /** 返回码 */
    private String rspCd;
    /** 返回信息 */
    private String rspInf;
    /** 返回时间 */
    private String rspTm;
    /** key */
    private String key;

    public String getRspCd() {
        return rspCd;
    }

    public String getRspInf() {
        return rspInf;
    }

    public void setRspCd(String rspCd) {
        this.rspCd = rspCd;
    }

    public void setRspInf(String rspInf) {
        this.rspInf = rspInf;
    }

    public String getRspTm() {
        return rspTm;
    }

    public void setRspTm(String rspTm) {
        this.rspTm = rspTm;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseResp{");
        sb.append("rspCd='").append(rspCd).append('\'');
        sb.append(", rspInf='").append(rspInf).append('\'');
        sb.append(", rspTm='").append(rspTm).append('\'');
        sb.append(", key='").append(key).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
