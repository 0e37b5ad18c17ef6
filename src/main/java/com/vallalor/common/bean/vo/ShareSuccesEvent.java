/*
 * A marker object with no fields; only its type carries meaning.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：分享成功的事件EventBus
 */

public class ShareSuccesEvent {

    public ShareSuccesEvent() {
    }
}
