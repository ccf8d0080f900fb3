/*
 * Runnable that carries captured picture bytes to DCameraView.processImage, so decoding and
 * listener callbacks run on whichever thread executes it.
 */
package com.melvoza.camera.cameraview;

final class ImageSaveTask implements Runnable {

    private final DCameraView view;
    private final byte[] imageData;

    private ImageSaveTask(DCameraView view, byte[] imageData) {
        this.view = view;
        this.imageData = imageData;
    }

    public static Runnable create(DCameraView view, byte[] imageData) {
        return new ImageSaveTask(view, imageData);
    }

    @Override
    public void run() {
        view.processImage(imageData);
    }
}
