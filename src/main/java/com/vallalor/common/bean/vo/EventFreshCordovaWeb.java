/*
 * A marker object with no fields; only its type carries meaning.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：刷新浏览器
 */

public class EventFreshCordovaWeb {
    public EventFreshCordovaWeb() {
    }
}
