package com.melvoza.camera.event;

/**
 * Posted by the bind-phone page; type 1: the phone was verified, 2: binding was ignored (phone null).
 */
public class PageEvent {
    private final String phone;
    private final int type;

    public PageEvent(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }
}
