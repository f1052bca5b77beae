/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.obleto.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON Util
 *
 */
public class JsonUtil {
    /**
     * serializeNulls writes null fields as JSON null instead of omitting them.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * Serialization Object
     */
    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String jsonStr,Class<T> clazz) {
        return gson.fromJson(jsonStr,clazz);
    }
}
