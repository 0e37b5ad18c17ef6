/*
 * Names the four colors a device light can be set to.
 */
package com.opensource.miband.model;

/**
 * 设备灯的颜色
 */
public enum LedColor {
    RED,
    BLUE,
    ORANGE,
    GREEN
}
