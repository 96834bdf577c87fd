package com.quavevik.highlightslibraryglobal.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the UTF-8 bytes of the 16-char key and a zero IV. Both methods
 * return null on any failure instead of throwing.
 */
public class Security {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String input, String key) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
            // A null input throws inside the try and gives null. NO_WRAP keeps the result on a
            // single line.
            byte[] encrypted = cipher.doFinal(input.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The Base64 input may contain line breaks or other whitespace.
    public static String decrypt(String input, String key) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws and the caller gets
        // null. A non-ASCII char adds bytes.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV must be 16 bytes, the AES block size. Both modes use the same one, so each reads
        // the other's output.
        cipher.init(mode, keySpec, new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
