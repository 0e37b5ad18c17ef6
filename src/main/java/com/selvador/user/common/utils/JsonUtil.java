package com.selvador.user.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 解析（fastjson）
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
