/*
 * Immutable holder for one title string, set at construction and only read afterwards.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：设置导航栏的item是否可见，通过标题判断
 */

public class EventSetRightBarButtonHidde {
    private String title;

    public EventSetRightBarButtonHidde(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
