/*
 * Immutable event carrying the red-dot count for the doctor relation entry.
 */
package com.selvador.user.common.utils;

/**
 * 医患关系（新的医生消息）小红点数：0 隐藏
 */
public class Event_NewRed_relation {

    private final int msg;

    public Event_NewRed_relation(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
