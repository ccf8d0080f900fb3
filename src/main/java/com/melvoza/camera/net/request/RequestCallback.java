/*
 * Receives the outcome of an account or upload request.
 */
package com.melvoza.camera.net.request;

public interface RequestCallback {

    void onSuccess(Object response);

    void onFailure(String message);
}
