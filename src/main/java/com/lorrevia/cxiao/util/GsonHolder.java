/*
 * Holds one shared Gson that skips static and transient fields and leaves characters such as < > &
 * unescaped; Gson instances can be used from several threads.
 */
package com.lorrevia.cxiao.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * Json反序列化工具
 *
 */
public class GsonHolder {
    private static final Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(
                    Modifier.STATIC | Modifier.TRANSIENT)
            .disableHtmlEscaping()
            .create();

    /**
     * 获取 Gson实例
     * @return 返回 Gson实例
     */
    public static Gson getGson() {
        return gson;
    }
}
