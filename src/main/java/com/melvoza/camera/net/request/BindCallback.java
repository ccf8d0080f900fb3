package com.melvoza.camera.net.request;

/**
 * A RequestCallback for callers that only act on success.
 */
public abstract class BindCallback implements RequestCallback {

    @Override
    public void onFailure(String message) {
    }
}
