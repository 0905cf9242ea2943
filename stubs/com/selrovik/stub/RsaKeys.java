// Stand-in for the API server's RSA key: the private half of the key pair whose public half is in RsaUtil.
package com.selrovik.stub;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaKeys {

    private static final String PRIVATE_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC51xQuHbs5wWCa0lqQVUbIwP83"
            + "SW5yHgLPODNN2KCAZElxU0p4XqrZLdEAPtbTeZ37RLa69sORnPvw/OOZUaPk9OwJ3rTHMiu2lzbS"
            + "QG6D9U6eDeaO6Y8xEdP/FcsqQLXXr+hPN7HXy86fX4rBrMeigxNwHXH0VZBTeHN9DgnU/0S7c7xj"
            + "iGmEQCrsgGZS3pFwKo6KwSmJ7ED1Ifil4gzWK2eK7vdWLM+Cs5m/M5k6Xz9wKwx/I+0XDNxMSh8q"
            + "cMYy1UEgx7jMCMuaCJ5bYAy6M6TN+XtBTPFoPhkcs3uD7VXF3Jmn6bfD06XKpRRdVxpqtgI1MSTC"
            + "T5g0kjZvc5mZAgMBAAECggEAQhygGrnL+cNwDRPpUPBtYoy6Hl56spE3maVaJwb6LkK/F9g0JXc0"
            + "G1ffwtEYFpps1889nGyd7UbmH/ivNUNkZVa2Q9qdAEI6Z9YKlCiEyF/zzGmQjGXNYX0AqH4FzS3B"
            + "Iw56u/fJxkXEZ1ETaUwApzEvMJLhD7WCxxcSKrpcSA++XdHe5z1/wRQrTTtfg2VBCTDm1U17mPnn"
            + "tt3H0tX7p7SjsAxvWHzeX3vlsNkIiicsjeJRsOAg++p5iIKy6lDbFA1aA6jDJto3RMeCgD4MBqQH"
            + "ItfEIWIELM8uR8j3dBQDuLyMD7fBzTxjFrSNmNIIKTYADhgA1xy2cwdndGCGgwKBgQDnIJUimfh0"
            + "g59LpjqrktOj8HV7/qriXYafU/1LvF1QiIEuGYLFenYENbI4gQOTrHUvC+EpIRYGzwWWQjs35OFM"
            + "EdtvZbEOn9eMIUyF1EnIaIJetgiW9y/p8x3KCkhpAvmDKm0bB2NJEnDB/qu+ZYZmoPF2cPHIrcEr"
            + "ooaCutuWzwKBgQDN1tz9WvyDhTG98H4Pqc3+TJ9II8gh4+qDRBdBZFL+tGHgXQaAf/ziA+ERhJA0"
            + "bVr7qnLWnJVjC1+tLWVO4a+tjO9SRX9f93BjhoR3cazFUaoYW0XwnP2zpDHe8QvjEuiGspnac8sd"
            + "KKnCMMm3afylR9ByF/i5ZSEPSk6+COljFwKBgQC9h7yEKVrSwPSp5mCKPdcLwq20xnt/MU6p7Qfz"
            + "ST4EQkwcb5MLOYb5oMbLCxDR0kQuFkHHpngXkUB1nU5OYYRXCvW0/eEZqv3ozY2g2RrAGuN9oyyc"
            + "D4vc/x5YheInKudNJkdeOMq0K0kH7D0N3tc95ZDcnXXIKKQVkitXnL9hhQKBgCW6OA8H2jiQ9SkH"
            + "J1Pfn634hUlHparwh08/77NAnCWrEjV5V3O+Aa+7XklDrtqtIHv4JcxILulUcFjhdSwcGYMJzeOa"
            + "cVo5lBPp1+W8pBoWecK1GACeBbIjajCepbsdABmQKrrrdlMF3PeG0bIYbwIsQ3xmAGSasJCI4h3a"
            + "rExJAoGBAKL5rwFFVVEF9CnQq9f+M4w1/aG4ThoRMNpmH9n+d/j65+INKSTkUR2zqLkt0+6q+v2Z"
            + "Y+O10LqDjNR7W1QU9h7fnRXO7XcxYkKyRNRVqQ86yhDBAJj7SqVc379Sqa+YhKEdH85p35vdUX5p"
            + "2oBmL/y4ByqI/eH+XRL4pjsd73j9";

    /**
     * The text that RsaUtil.encryptByPublic encrypted to the given Base64.
     */
    public static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
    }
}
