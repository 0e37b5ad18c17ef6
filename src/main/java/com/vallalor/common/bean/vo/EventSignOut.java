/*
 * A marker object with no fields; only its type carries meaning.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：退出登录的事件EventBus
 */

public class EventSignOut {
    public EventSignOut() {
    }
}
