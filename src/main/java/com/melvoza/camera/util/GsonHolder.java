/*
 * Holds one Gson instance, created eagerly at class load and shared by every caller.
 */
package com.melvoza.camera.util;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonHolder {

    private static final GsonHolder INSTANCE = new GsonHolder();
    private final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
