/*
 * Shared 4:3 ratio that the camera view falls back to by default.
 */
package com.melvoza.camera.cameraview;

public interface AspectRatioDefaults {
    AspectRatio DEFAULT_RATIO = AspectRatio.of(4  , 3);
}
