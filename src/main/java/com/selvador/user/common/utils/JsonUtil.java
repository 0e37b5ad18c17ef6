package com.selvador.user.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to beans (fastjson: fields by getter/setter name).
 */
public class JsonUtil {

    /**
     * The bean of type clazz read from json; null for null or empty text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
