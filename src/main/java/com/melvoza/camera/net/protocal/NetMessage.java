package com.melvoza.camera.net.protocal;

import com.google.gson.JsonElement;

/**
 * Answer of the account server: code 0 means the request was handled, message is shown to the
 * user, data holds the result (a boolean or a user).
 */
public class NetMessage {
    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
