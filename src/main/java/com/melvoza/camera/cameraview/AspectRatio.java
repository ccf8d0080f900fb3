/*
 * Reduces width and height by their greatest common divisor when built, so equality, hashing and
 * the text form all work on the reduced pair, and frames of one shape compare equal.
 */
package com.melvoza.camera.cameraview;

/**
 * A width:height ratio kept in lowest terms, so 640x480 and 320x240 give the same key.
 */
public class AspectRatio {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int divisor = gcd(x, y);
        return new AspectRatio(x / divisor, y / divisor);
    }

    /**
     * Euclid's algorithm: gcd(1920, 1080) steps through remainders 840, 240, 120 and 0 and returns
     * 120, so of(1920, 1080) is 16:9.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    /**
     * True when the size reduces to this ratio.
     */
    public boolean matches(CameraSize size) {
        int divisor = gcd(size.getWidth(), size.getHeight());
        return x == size.getWidth() / divisor && y == size.getHeight() / divisor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio other = (AspectRatio) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Rotates x by 16 bits before the XOR, so swapped pairs such as 4:3 and 3:4 hash
        // differently.
        return y ^ (x << 16 | x >>> 16);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
