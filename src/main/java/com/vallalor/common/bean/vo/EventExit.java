/*
 * A marker object with no fields; only its type carries meaning.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：发生退出的事件
 */

public class EventExit {
    public EventExit() {
    }
}
