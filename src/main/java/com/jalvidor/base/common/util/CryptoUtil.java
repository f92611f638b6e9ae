package com.jalvidor.base.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What passwords become before they leave the device: encrypt for account passwords (SHA-256),
 * hash for gesture patterns (MD5), both as lower-case hex.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String encrypt(String text) {
        return digest("SHA-256", text);
    }

    public static String hash(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
