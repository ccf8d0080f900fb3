/*
 * Camera picture callback that forwards the picture bytes and camera to
 * DCameraView.onPictureCaptured for the view given at creation.
 */
package com.melvoza.camera.cameraview;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {

    private final DCameraView view;

    private PictureTakenCallback(DCameraView view) {
        this.view = view;
    }

    public static Camera.PictureCallback create(DCameraView view) {
        return new PictureTakenCallback(view);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        view.onPictureCaptured(data, camera);
    }
}
