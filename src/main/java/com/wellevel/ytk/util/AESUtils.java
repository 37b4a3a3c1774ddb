/*
 * encrypt converts text to UTF-8 bytes, encrypts them with AES under the fixed key and
 * Base64-encodes the result; decrypt reverses those steps. Both return null for null input and for
 * any failure, such as bad Base64, wrong padding or a different key, after printing the stack
 * trace, so a caller must treat null as failure.
 */
package com.wellevel.ytk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密: the protocol that the app and its server share for the fields they send
 * encrypted (AES/ECB/PKCS5Padding, Base64 text).
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * The app and the server must use the same key bytes; otherwise decrypt fails padding checks
     * and returns null.
     */
    private static final byte[] KEY = "wellevel-ytk-key".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // trim removes surrounding whitespace, such as a trailing newline, which the basic
            // Base64 decoder rejects as an illegal character.
            return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
