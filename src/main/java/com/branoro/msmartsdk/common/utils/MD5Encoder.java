/*
 * MD5 digest of UTF-8 text as uppercase hex; any failure, including null input, surfaces as
 * IllegalStateException.
 */
package com.branoro.msmartsdk.common.utils;

import java.security.MessageDigest;

public class MD5Encoder {

    /**
     * 32位大写MD5
     */
    public static String encode32(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return Util.bytesToUcHexString(digest.digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
