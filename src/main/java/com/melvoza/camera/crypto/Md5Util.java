/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex digits; for example,
 * byte -1 becomes 255 and prints as "ff". If MD5 is unavailable, it returns the input unchanged.
 * Input bytes use the platform default charset.
 */
package com.melvoza.camera.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String original) {
        String hashedPassword;
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(original.getBytes());
            final byte[] bytes = md.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                sb.append(String.format("%02x", aByte & 0xff));
            }
            hashedPassword = sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            hashedPassword = original;
        }
        return hashedPassword;
    }
}
