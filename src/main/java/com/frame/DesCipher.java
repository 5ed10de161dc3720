package com.frame;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the encrypted fields exchanged with the server (the "u" parameter, user data and
 * order replies): DES with a fixed 8-byte key, carried as Base64 text. Plain JVM code can use it too.
 */
public class DesCipher {

    private static final byte[] KEY = "eG9k2Lq7".getBytes(StandardCharsets.US_ASCII);

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Input that is not Base64 of a ciphertext under this key throws; callers catch it and keep
     * what they had.
     */
    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
