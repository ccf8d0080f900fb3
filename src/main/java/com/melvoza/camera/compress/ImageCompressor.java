/*
 * Configured through chained setters that each return the same object. compress() wraps the work
 * in a deferred Observable, so nothing is read or written until subscription, and source and
 * target must be set by then.
 */
package com.melvoza.camera.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;

/**
 * Compresses an image file: decodes it, scales both sides down by the level (level 2 halves them)
 * and writes it as a JPEG to the target file, which compress() emits.
 */
public class ImageCompressor {

    private File source;
    private File target;
    /**
     * The default of 1 keeps the original size; each side is divided by this value with integer
     * division.
     */
    private int level = 1;

    private ImageCompressor() {
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor();
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor into(File file) {
        this.target = file;
        return this;
    }

    public ImageCompressor setLevel(int level) {
        this.level = level;
        return this;
    }

    public Observable<File> compress() {
        return Observable.fromCallable(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
            // BindigFactory returns null for a file it cannot decode; this IOException then
            // reaches the subscriber through onError.
            if (bitmap == null) {
                throw new IOException("无法读取图片: " + source.getName());
            }
            // Each side floors to at least one pixel: 3000x2000 at level 4 gives 750x500.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / level), Math.max(1, bitmap.getHeight() / level), true);
            // try-with-resources closes the stream even when compress throws; an existing target
            // file is overwritten.
            try (OutputStream out = new FileOutputStream(target)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return target;
        });
    }
}
