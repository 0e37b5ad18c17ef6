/*
 * Holds the current account in a static field. Within this class it is only read, or reset to null
 * by clear.
 */
package com.selvador.user.common.utils;

/**
 * 云信账号缓存：当前登录的云信账号，注销时清除
 */
public class DemoCache {

    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void clear() {
        account = null;
    }
}
