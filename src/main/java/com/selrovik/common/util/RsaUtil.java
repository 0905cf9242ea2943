/*
 * Encrypts a UTF-8 string with the RSA public key embedded below and returns the ciphertext as
 * single-line Base64, or null when any step fails.
 */
package com.selrovik.common.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts for the server with its RSA public key (PKCS#1 padding); the result is Base64.
 */
public class RsaUtil {

    /**
     * An X.509 SubjectPublicKeyInfo in Base64, decoded and parsed again on every call.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAudcULh27OcFgmtJakFVGyMD/N0luch4CzzgzTdiggGRJcVNKeF6q2S3RAD7W03md+0S2uvbDkZz78PzjmVGj5PTsCd60xzIrtpc20kBug/VOng3mjumPMRHT/xXLKkC116/oTzex18vOn1+KwazHooMTcB1x9FWQU3hzfQ4J1P9Eu3O8Y4hphEAq7IBmUt6RcCqOisEpiexA9SH4peIM1itniu73VizPgrOZvzOZOl8/cCsMfyPtFwzcTEofKnDGMtVBIMe4zAjLmgieW2AMujOkzfl7QUzxaD4ZHLN7g+1VxdyZp+m3w9OlyqUUXVcaarYCNTEkwk+YNJI2b3OZmQIDAQAB";

    public static String encryptByPublic(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            // With PKCS#1 v1.5 padding the input must be at least 11 bytes shorter than the key's
            // modulus; longer text makes doFinal throw, which ends in null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Null data, through the exception from getBytes, also ends here.
            return null;
        }
    }
}
