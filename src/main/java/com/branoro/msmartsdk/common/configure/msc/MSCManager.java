/*
 * Checks an SSID, password and AES key, then sends them through a MulticastRequest executed on an
 * InternalClient built with true, with MulticastCallback wrapping the caller's callback.
 * MulticastRequest receives this manager and sits in the same package, so the package-private
 * crc16 and aesEncrypt helpers are open to it. Starting a send first calls stopSendMulticast;
 * stopping and reset both cancel all requests on the same client.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MSCManager implements IMSCManager {

    private InternalClient client;
    private Context context;

    public MSCManager() {
        context = MSmartSDK.getInstance().getAppContext();
        init();
    }
    
    /**
     * MSB-first CRC over the first length bytes with polynomial 0x1021 and initial value 0: each
     * data bit is compared with the register's top bit before the shift, and the polynomial is
     * XORed in when they differ. For {0x01}, seven zero bits leave crc at 0 and the final set bit
     * yields 0x1021. The int register grows past 16 bits inside the loop, so the final mask keeps
     * the low 16.
     */
    int crc16(byte[] bytes, int length) {
        int crc = 0x0000;
        int polynomial = 0x1021;
        for (int index = 0; index < length; index++) {
            byte b = bytes[index];
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }
            }
        }
        crc &= 0xffff;
        return crc;
    }

    private void init() {
        client = new InternalClient(true);
    }

    /**
     * Accepts exactly 16 characters or the empty string; null, or lengths such as 8 or 32, make
     * startSendMulticast report 4068.
     */
    private boolean isValidKey(String aesKey) {
        return aesKey != null && (aesKey.length() == 16 || aesKey.length() == 0);
    }

    /**
     * AES in ECB mode with PKCS5 padding rounds output up to the next 16-byte block: 10 bytes give
     * 16, exactly 16 give 32. Any caught exception, such as a key not 16, 24 or 32 bytes long, is
     * logged and null is returned.
     */
    byte[] aesEncrypt(final byte[] sKey, final byte[] sSrc) {
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKey _key = new SecretKeySpec(sKey, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, _key);
            encrypted = cipher.doFinal(sSrc);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (InvalidKeyException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (IllegalStateException e) {
            LogUtils.e("MSCManager", e.toString());
        } catch (BadPaddingException e) {
            LogUtils.e("MSCManager", e.toString());
        }

        return encrypted;
    }

    @Override
    public void reset(RequestCallback<Void> callback) {
        client.cancelAllRequests();
        Util.callOnSuccess(callback, null);
        LogUtils.i("MSCManager", "reset success");
    }

    @Override
    public void startSendMulticast(String SSID, String password, String aesKey, final RequestCallback<Void> callback) {
    	Util.notNull(callback, "startSendMulticast callBack");
        // The SSID must be non-empty and the password non-null, so an empty password passes.
        if ((TextUtils.isEmpty(SSID)) || (password == null) || (!isValidKey(aesKey))) {
            LogUtils.e("MSCManager", "start send msc failed : " + Code.getCodeMessage(4068));
        	callback.onFailure(new MSmartError(4068));
        	return;
        }
        stopSendMulticast();
        client.execute(context, new MulticastRequest(this, SSID, password, aesKey, new MulticastCallback(this, callback)));
        LogUtils.d("MSCManager", "start send msc : ssid = " + SSID);
    }

    @Override
    public void stopSendMulticast() {
        client.cancelAllRequests();
        LogUtils.i("MSCManager", "stop send multicast");
    }
}
