package com.melvoza.camera.event;

import com.melvoza.camera.data.model.BindInfo;

/**
 * Posted when a user is signed in; type 1: logged in, 2: registered.
 */
public class UserEvent {
    private final BindInfo user;
    private final int type;

    public UserEvent(BindInfo user, int type) {
        this.user = user;
        this.type = type;
    }

    public BindInfo getUser() {
        return user;
    }
}
