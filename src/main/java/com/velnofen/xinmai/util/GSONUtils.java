package com.velnofen.xinmai.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Plain Gson: several beans read from the server have no @Expose, so every field is mapped.
 */
public class GSONUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return gson.fromJson(json, token.getType());
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
