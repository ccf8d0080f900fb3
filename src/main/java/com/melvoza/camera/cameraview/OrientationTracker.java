/*
 * Turns device orientation sensor angles into an image rotation for the current camera, and caches
 * it for DCameraView to read for still rotation and the recording hint. The sensor listener runs
 * only between start and stop, and start records which camera's info is used. The cached value
 * changes only when the computed rotation changes.
 */
package com.melvoza.camera.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.OrientationEventListener;

public class OrientationTracker {
    private int currentOrientation = 0;
    private int cameraId = 0;
    private final OrientationEventListener orientationListener;

    public OrientationTracker(Context context) {
        orientationListener = new OrientationEventListener(context) {
            // Starts at -1, so the first known reading is always stored.
            private int lastRotation = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                // The orientation is unknown, for example, when the device lies flat.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int rotation = calculateRotation(orientation);
                Log.d("角度2",rotation+"");
                if (lastRotation != rotation) {
                    lastRotation = rotation;
                    OrientationTracker.this.setOrientation(lastRotation);
                }
            }
        };
    }


    /**
     * Reads the camera info on every call.
     */
    private int calculateRotation(int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        // Rounds to the nearest multiple of 90: 44 becomes 0, 50 becomes 90, and 350 becomes 360,
        // which the modulo below folds to 0.
        orientation = (orientation + 45) / 90 * 90;
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 with the device at 90 gives 180; a back sensor at 90
            // with the device at 0 gives 90.
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }
        return rotation;
    }


    public void start(int cameraId) {
        orientationListener.enable();
        this.cameraId = cameraId;
    }

    public void stop() {
        orientationListener.disable();
    }


    /**
     * Stays 0 until the first known reading arrives.
     */
    public int getOrientation() {
        return currentOrientation;
    }

    void setOrientation(int orientation) {
        currentOrientation = orientation;
    }
}
