/*
 * Lists how the device can vibrate: with the light, until a stop call, or without it.
 */
package com.opensource.miband.model;

/**
 * 设备震动模式
 */
public enum VibrationMode {
    VIBRATION_WITH_LED,
    VIBRATION_UNTIL_CALL_STOP,
    VIBRATION_WITHOUT_LED
}
