/*
 * Converts between plaintext and AES ciphertext in ECB mode with PKCS5 padding. The string methods
 * hex-decode or hex-encode through Util and hand off to the byte-array overloads, which build a
 * new Cipher on each call, so calls share no state. Every method catches all exceptions, prints
 * the stack trace and returns null, so callers must check for null rather than catch.
 */
package com.branoro.msmartsdk.common.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128加密解密纯Java实现
 */
public class AES128Coder {
    /**
     * 解密方法,若出现异常则返回null
     *
     * @param passString 要解密的字符串
     * @param key        密钥
     * @return 明文
     */
    public static String decode(String passString, String key) {
        String data = null;
        try {
            byte[] value = Util.hexStringToBytes(passString);
            // The key bytes use the platform default charset. If the byte overload returns null,
            // the String constructor throws, and the catch turns that into a null result.
            data = new String(decode(value, key.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解密方法,若出现异常则返回null
     *
     * @param values 解密字节数组
     * @param key    密钥字节数组
     * @return 明文字节数组
     */
    public static byte[] decode(byte[] values, byte[] key) {
        byte[] value = null;
        try {
            // AES needs a key of 16, 24 or 32 bytes; any other length makes init throw, which ends
            // in a null return.
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            value = cipher.doFinal(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 加密方法,若出现异常则返回null
     *
     * @param message 要加密的字符串
     * @param key     密钥
     * @return 密文的十六进制字符串
     */
    public static String encode(String message, String key) {
        String values = null;
        try {
            // The plaintext is encoded as UTF-8 here, while the string decode rebuilds text with
            // the default charset.
            byte[] byteData = encode(message.getBytes("utf-8"), key.getBytes());
            values = Util.bytesToUcHexString(byteData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 加密方法,若出现异常则返回null
     *
     * @param values 要加密的字节数组
     * @param key    密钥字节数组
     * @return 密文字节数组
     */
    public static byte[] encode(byte[] values, byte[] key) {
        byte[] value = null;
        try {
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            value = cipher.doFinal(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
