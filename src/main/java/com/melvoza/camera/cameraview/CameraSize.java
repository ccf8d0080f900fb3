/*
 * Immutable width and height pair; equality and hash use both dimensions, while ordering compares
 * pixel area, which AspectRatioSizeMap's sorted sets rely on.
 */
package com.melvoza.camera.cameraview;

import android.support.annotation.NonNull;

public class CameraSize implements Comparable<CameraSize> {
    private final int width;
    private final int height;

    @Override
    public int compareTo(@NonNull CameraSize another) {
        return compareArea(another);
    }

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if(o != null) {
            if(this == o) {
                result = true;
            } else if(o instanceof CameraSize) {
                CameraSize other = (CameraSize)o;
                result = this.width == other.width && this.height == other.height;
            }
        }

        return result;
    }

    public String toString() {
        return this.width + "x" + this.height;
    }

    /**
     * Rotates width by 16 bits, then XORs in height. Example: 1920x1080 gives 125829120 XOR 1080 =
     * 125830200.
     */
    public int hashCode() {
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }

    /**
     * Positive when this size has more pixels. Example: 1920x1080 against 1280x720 gives 2073600 -
     * 921600 = 1152000. Different shapes with equal area, such as 4x3 and 6x2, compare as 0.
     */
    public int compareArea(@NonNull CameraSize another) {
        return this.width * this.height - another.width * another.height;
    }

}
