/*
 * Immutable event naming the section whose red dot should be refreshed, using one of the tags
 * listed below.
 */
package com.selvador.user.common.utils;

/**
 * 请求刷新某一栏目的小红点（mlxx、hdxx、sftz、wzxx、kswz、twwz、relation）
 */
public class Event_NewRed_req {

    private final String tag;

    public Event_NewRed_req(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
