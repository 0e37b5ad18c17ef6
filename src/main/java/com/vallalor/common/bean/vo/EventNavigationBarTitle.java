/*
 * Immutable holder for one title string, set once through the constructor.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：导航栏的标题
 */

public class EventNavigationBarTitle {
    private String title;

    public EventNavigationBarTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
