/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding and Base64-wraps the
 * ciphertext; it also computes MD5 hex digests. The constructor turns the constant key and IV
 * strings into a key object and an IV spec. These are held in static fields, so every instance
 * shares them, and a DesCipher must be constructed before encrypt or decrypt can work. Failures
 * are caught and turned into return values rather than thrown.
 */
package com.melvoza.camera.crypto;

import android.util.Base64;

import com.melvoza.camera.net.protocal.ConstValue;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    private static final byte[] key = ConstValue.DES_KEY.getBytes();
    private static final byte[] iv = ConstValue.DES_IV.getBytes();

    /**
     * Static but assigned by the constructor: they stay null until the first instance is built,
     * and each later construction replaces them.
     */
    private static AlgorithmParameterSpec ivSpec = null;
    private static Key secretKey = null;

    public DesCipher() {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key);
            ivSpec = new IvParameterSpec(iv);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            secretKey = keyFactory.generateSecret(desKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DES加密
     */
    public String encrypt(String data) {
        String enString;
        try {
            byte[] bytes;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // A new Cipher is made per call, so calls share no cipher state. If the constructor
            // failed, secretKey is null and init throws, which lands in the catch below.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            bytes = cipher.doFinal(data.getBytes("utf-8"));// 加密
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, so the
            // result carries line breaks.
            enString = new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields this fixed message instead of ciphertext, so the caller gets a
            // string either way.
            enString = "DES加密出错!!!";
        }
        return enString;
    }

    /**
     * DES解密; null when the data can't be decrypted
     */
    public String decrypt(String data) {
        String deString;
        try {
            byte[] bytes;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // data.getBytes() uses the platform default charset, which is enough for ASCII-only
            // Base64 text. A wrong key, wrong IV or bad padding makes doFinal throw, and the
            // method then returns null.
            bytes = cipher.doFinal(Base64.decode(data.getBytes(), Base64.DEFAULT)); // 解密
            deString = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            deString = null;
        }
        return deString;
    }

    /**
     * md5摘要（十六进制）
     */
    public String md5(String str) {
        String newStr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, and the loop left-pads to
                // two digits. For example, byte 10 gives "a" and then "0a", so a digest always
                // becomes 32 characters. If MD5 is unavailable, the method returns "".
                String tmp = Integer.toHexString(0xFF & aMessageDigest);
                while (tmp.length() < 2)
                    tmp = "0" + tmp;
                hexString.append(tmp);
            }
            newStr = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return newStr;
    }
}
