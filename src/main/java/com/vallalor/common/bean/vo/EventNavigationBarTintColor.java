/*
 * Immutable holder for one colour string, set once through the constructor.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：导航栏的颜色
 */
public class EventNavigationBarTintColor {
    private String color;

    public EventNavigationBarTintColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
