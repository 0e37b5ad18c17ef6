package com.selvador.user.contact.model;

/**
 * 启动Activity传入的 Intent参数
 */
public interface Extras {
    String EXTRA_ACCOUNT = "account";
    String EXTRA_DATA = "data";
    String EXTRA_FROM = "from";
    String EXTRA_FROM_NOTIFICATION = "from_notification";
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
