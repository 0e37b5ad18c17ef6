/*
 * A marker object with no fields; only its type carries meaning.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：UI退出事件
 */

public class EventFinishActivity {
    public EventFinishActivity() {
    }
}
