package com.selvador.user.contact.reminder;

/**
 * 小红点的标记 index
 */
public class ReminderId {
    public static final int HOME = -1;

    public static final int NEWS = 0;

    public static final int SERVICE = 1;

    public static final int EXPLORER = 2;

    public static final int PERSON = 3;
}
