package com.selvador.user.contact.model;

public interface SettingType {
    /**
     * Item类型: 默认
     */
    int TYPE_DEFAULE = 1;
    /**
     * Item类型: 开关
     */
    int TYPE_TOGGLE = 2;
    /**
     * Item类型：组头
     */
    int TYPE_HEAD = 3;
    /**
     * Item类型：分隔符
     */
    int TYPE_SEPERATOR = 4;
    /**
     * Item类型：线
     */
    int TYPE_LINE = 5;
}
