/*
 * Wraps one PushMsg, set at construction and exposed only through its getter, as a detail-refresh
 * event object.
 */
package com.selvador.user.common.utils;

import com.selvador.user.message.vo.PushMsg;

public class RefreshDetailEvent {
    private PushMsg msg;
    public RefreshDetailEvent(PushMsg msg){
        this.msg = msg;
    }
    public PushMsg getMsg(){
        return msg;
    }
}
