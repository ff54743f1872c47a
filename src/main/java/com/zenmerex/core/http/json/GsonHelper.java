/*
 * Serializes objects to JSON with one Gson in default configuration, shared because a Gson
 * instance is thread-safe.
 */
package com.zenmerex.core.http.json;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonHelper {
    private static final GsonHelper manager = new GsonHelper();
    private final Gson gson = new Gson();

    private GsonHelper() {}

    public static GsonHelper getMananger() {
        return manager;
    }

    public String GsonString(Object object) {
        return gson.toJson(object);
    }
}
