/*
 * Produces a 16-character lower-case hex string from the MD5 digest of a text encoded as UTF-8.
 */
package com.valtania.app.jsReader.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要.
 */
public class MD5Utils {

    /** The middle 16 hex digits (8..24) of the 32-digit lower-case MD5 of str. */
    public static String strToMd5By16(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in the range 00..ff, and %02x pads each
                // to two digits, so the full digest is always 32 characters long before it is cut.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
