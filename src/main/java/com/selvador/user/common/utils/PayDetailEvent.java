/*
 * Wraps one PushMsg, set at construction and only readable afterwards, as a payment-detail event
 * object.
 */
package com.selvador.user.common.utils;

import com.selvador.user.message.vo.PushMsg;

public class PayDetailEvent {
    private PushMsg msg;
    public PayDetailEvent(PushMsg msg){
        this.msg = msg;
    }
    public PushMsg getMsg(){
        return msg;
    }
}
