/*
 * Helpers for the token request headers: a random nonce, the current Unix time in seconds, and a
 * SHA-1 hex digest. The methods are independent and share only the Random.
 */
package com.hj.librongcloud.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class StringUtils {

    private static final Random random = new Random();

    /** A random number, as the token request's Nonce header. */
    public static String getNonce() {
        // nextInt excludes its bound, so the value lies in 0 to 2147483646 and is never negative.
        return String.valueOf(random.nextInt(Integer.MAX_VALUE));
    }

    /** Seconds since 1970, as the token request's Timestamp header. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** SHA-1 of the UTF-8 bytes, as lower-case hex. */
    public static String getSha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so
                // the 20-byte digest always gives 40 characters. For example, byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is required on every Java platform, so this branch is not expected to run; a
            // null text throws NullPointerException before it.
            throw new IllegalStateException(e);
        }
    }
}
