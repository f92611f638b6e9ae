package com.jalvidor.lib.util;

import com.google.gson.Gson;

/**
 * JSON to objects, through one shared Gson.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
