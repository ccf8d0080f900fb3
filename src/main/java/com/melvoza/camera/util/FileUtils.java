package com.melvoza.camera.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Every photo, video, thumbnail and recording lives directly in the app dir; stored paths are
 * relative to it.
 */
public class FileUtils {

    public static String getAppDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The photo dir as stored paths name it: relative to the app dir, so empty.
     */
    public static String getPhotoDirPath() {
        return "";
    }

    /**
     * The video dir as stored paths name it, like getPhotoDirPath.
     */
    public static String getVideoDirPath() {
        return getPhotoDirPath();
    }

    public static String getStorageDir(Context context) {
        return getAppDir(context);
    }

    public static String getRecordDir(Context context) {
        return getAppDir(context);
    }

    public static String getPhotoDir(Context context) {
        return getAppDir(context);
    }

    /**
     * The MD5 of the file's content in hex, or null when it cannot be read.
     */
    public static String computeFileKey(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Writes the bitmap as a JPEG; false when it cannot be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String generateFileName(String ext) {
        return "IMG_" + DateUtils.now() + ext;
    }
}
