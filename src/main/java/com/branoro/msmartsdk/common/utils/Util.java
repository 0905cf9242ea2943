/*
 * Collects static helpers used across the SDK: hex conversion, SHA-256 and AES wrappers, parsing
 * of device hotspot names and QR codes, temporary device IDs, building and parsing binary device
 * messages, and listener callbacks that tolerate null. The AES key and the salted password hashes
 * are derived from MSmartSDK.getInstance().getAppKey(), so the SDK instance must hold its app key
 * before those helpers, parcel with encryption or parse of an encrypted frame are called. parcel
 * and parse work over the same 20-byte header and trailing checksum, and the body is encrypted
 * when the flag bit is set. Many text helpers return an empty string, null, zero or a default for
 * empty input instead of throwing.
 */
package com.branoro.msmartsdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * 设备热点名称: smart_<类型两位十六进制>_<SN后四位>
     */
    private static final String DEVICE_AP_PREFIX = "smart_";
    /**
     * Must match the whole name: group 1 is two hex digits for the type, group 2 four alphanumeric
     * characters from the SN. For example, smart_ac_1a2b gives type 0xAC.
     */
    private static final Pattern DEVICE_AP = Pattern.compile("^smart_([0-9a-fA-F]{2})_([0-9A-Za-z]{4})$");
    /**
     * 设备二维码: ms://t=<类型>&sn=<SN>，快连模式追加 &mode=<模式>，京东设备以 jd:// 开头
     */
    private static final Pattern QR_CODE = Pattern.compile("^ms://t=([0-9a-fA-F]{2})&sn=([0-9A-Za-z]{8,32})$");
    /**
     * QR_CODE requires the text to end right after the SN, so a code carrying this suffix fails
     * isQRCodeValid until getQRCodeWithoutMode strips it.
     */
    private static final String QR_MODE = "&mode=";
    private static final String JD_QR_PREFIX = "jd://";
    /**
     * 未写入ID的设备使用的默认ID，本地生成的临时ID以 f0 开头
     */
    private static final String DEFAULT_DEVICE_ID = "000000000000";
    /**
     * getDeviceId builds every temporary ID as this prefix plus 10 hex digits, 12 in all, the same
     * width as DEFAULT_DEVICE_ID. isFormalDeviceId uses the prefix to tell temporary IDs apart.
     */
    private static final String TEMP_DEVICE_ID_PREFIX = "f0";

    // 报文格式: 5A5A | 长度(2) | 标志(1) | 设备类型(1) | 协议版本(1) | 保留(1) | 子类型(2) | 消息类型(2) | 消息ID(2) | 设备ID(6) | body | 校验和(1)
    public static final int FRAME_HEADER_LENGTH = 20;
    /**
     * Bit 0 of the flag byte at offset 4. parse tests only this bit.
     */
    private static final int FLAG_ENCRYPTED = 0x01;

    //-------------------------------------------------------------------------------
    //                                      十六进制
    //--------------------------------------------------------------------------------

    public static String bytesToHexString(byte[] bytes) {
        // Null gives an empty string rather than an exception.
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking to 0..255 prints negative bytes as two digits: (byte)-1 gives ff, not a
            // sign-extended value.
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToUcHexString(byte[] bytes) {
        return bytesToHexString(bytes).toUpperCase(Locale.US);
    }

    public static String bytesToSpaceHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The separator goes only between bytes, so {0x5a, 0x5a} gives "5a 5a" with no
            // trailing space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // Null or an odd length gives null rather than a partial array. A non-hex pair makes
        // Integer.parseInt throw NumberFormatException.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 推送中的报文为带分隔符的十六进制文本，如 "5a,5a,..." 或 "5a 5a ..."
     */
    public static byte[] hexPushStringToBytes(String hex) {
        // Every non-hex character is dropped first, so "5a,5A" becomes "5a5A" and then two bytes.
        // Null passes through and yields null.
        return hexStringToBytes(hex == null ? null : hex.replaceAll("[^0-9a-fA-F]", ""));
    }

    public static String hexToDecString(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        // BigInteger handles IDs wider than a long. Non-hex text throws NumberFormatException.
        return new BigInteger(hex, 16).toString();
    }

    public static String decToHexString(String dec) {
        // Left-pads to at least 12 hex digits, the 6-byte device ID width used in frames. For
        // example, "255" becomes "ff" and then "0000000000ff". Longer values are returned unpadded
        // and untruncated.
        String hex = TextUtils.isEmpty(dec) ? "0" : new BigInteger(dec).toString(16);
        while (hex.length() < 12) {
            hex = "0" + hex;
        }
        return hex;
    }

    //-------------------------------------------------------------------------------
    //                                      加密
    //--------------------------------------------------------------------------------

    public static String encodeSHA256(String text) {
        // Any failure, including a null text that throws inside the try, is rethrown unchecked as
        // IllegalStateException.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The result is the lowercase hex of the 32-byte digest, 64 characters.
            return bytesToHexString(digest.digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 对已做过SHA256的密码再加上appKey做一次SHA256
     */
    public static String encodePasswordAfterSHA256(String sha256Password) {
        return encodeSHA256(sha256Password + MSmartSDK.getInstance().getAppKey());
    }

    public static String encodeSHA256Ex(String password) {
        // Hashes twice: SHA256(SHA256(password) + appKey), both as lowercase hex text.
        return encodePasswordAfterSHA256(encodeSHA256(password));
    }

    /**
     * AES密钥: appKey的MD5小写前16位
     */
    public static String getAESKey() {
        // Lowercases the MD5 text of the app key and keeps its first 16 characters. parcel and
        // parse turn them into 16 key bytes with getBytes, the size AES-128 needs.
        return MD5Encoder.encode32(MSmartSDK.getInstance().getAppKey()).toLowerCase(Locale.US).substring(0, 16);
    }

    public static String encodeAES128(String text) {
        return AES128Coder.encode(text, getAESKey());
    }

    public static String decodeAES128(String text) {
        return AES128Coder.decode(text, getAESKey());
    }

    public static String encodeAES128Ex(String password) {
        // Encrypts the SHA-256 hex text of the password, not the password itself.
        return encodeAES128(encodeSHA256(password));
    }

    //-------------------------------------------------------------------------------
    //                                      设备、热点与二维码
    //--------------------------------------------------------------------------------

    public static boolean isMideaDevice(String ssid) {
        // Requires an exact match, so a quoted SSID read straight from WifiInfo fails until
        // getSSIDFromWifiInfo strips the quotes.
        return !TextUtils.isEmpty(ssid) && DEVICE_AP.matcher(ssid).matches();
    }

    /**
     * 从热点名称或 "0xAC" 形式的类型文本中取设备类型
     */
    public static byte getDeviceTypeFromSSID(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return 0;
        }
        // Type text such as "0xAC" is read as hex and cast to a byte, keeping the low 8 bits: 0xAC
        // becomes -84. A non-hex remainder throws NumberFormatException.
        if (ssid.startsWith("0x") || ssid.startsWith("0X")) {
            return (byte) Integer.parseInt(ssid.substring(2), 16);
        }
        Matcher matcher = DEVICE_AP.matcher(ssid);
        if (matcher.matches()) {
            return (byte) Integer.parseInt(matcher.group(1), 16);
        }
        // Neither form matched, so the type is 0.
        return 0;
    }

    public static String convertDeviceTypeToString(byte type) {
        // Masks before formatting so that negative bytes print as 0x80..0xFF: (byte)-84 gives
        // "0xAC". getDeviceTypeFromSSID reads this form back.
        return String.format(Locale.US, "0x%02X", type & 0xFF);
    }

    public static String getSSIDFromSN(String sn, byte type) {
        // Uses the last four SN characters, the whole SN when it is shorter, or "0000" for null.
        // For example, SN ...1A2B with type 0xAC gives smart_ac_1A2B, with the type always written
        // in lowercase hex.
        String tail = sn == null ? "0000" : sn.length() >= 4 ? sn.substring(sn.length() - 4) : sn;
        return DEVICE_AP_PREFIX + String.format(Locale.US, "%02x", type & 0xFF) + "_" + tail;
    }

    public static String getSSIDFromWifiInfo(WifiInfo wifiInfo) {
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        // Removes the double quotes Android puts around SSIDs.
        return wifiInfo.getSSID().replace("\"", "");
    }

    public static boolean isQRCodeValid(String qrCode) {
        return !TextUtils.isEmpty(qrCode) && QR_CODE.matcher(qrCode).matches();
    }

    public static String getSNFromQRCode(String qrCode) {
        // Null is matched as an empty string, which never matches, so the result is null.
        Matcher matcher = QR_CODE.matcher(qrCode == null ? "" : qrCode);
        return matcher.matches() ? matcher.group(2) : null;
    }

    public static String getSSIDFromQRCode(String qrCode) {
        Matcher matcher = QR_CODE.matcher(qrCode == null ? "" : qrCode);
        if (!matcher.matches()) {
            return null;
        }
        return getSSIDFromSN(matcher.group(2), (byte) Integer.parseInt(matcher.group(1), 16));
    }

    public static boolean isQRCodeMSC(String qrCode) {
        // Checks only that the suffix is present; the rest of the code is not validated.
        return qrCode != null && qrCode.contains(QR_MODE);
    }

    public static String getQRCodeWithoutMode(String qrCode) {
        // Cuts at the first &mode=, dropping it and everything after. qrCode must not be null.
        int index = qrCode.indexOf(QR_MODE);
        return index < 0 ? qrCode : qrCode.substring(0, index);
    }

    public static boolean isJDQRCode(String qrCode) {
        return qrCode != null && qrCode.startsWith(JD_QR_PREFIX);
    }

    /**
     * 由热点名称和SN生成的临时设备ID(十六进制)；都为空时返回默认ID
     */
    public static String getDeviceId(String ssid, String sn) {
        // Only both null returns the default ID. If just one is null, string concatenation turns
        // it into the text "null" before hashing.
        if (ssid == null && sn == null) {
            return DEFAULT_DEVICE_ID;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((ssid + sn).getBytes("utf-8"));
            // Keeps the first 10 of the 32 MD5 hex digits, so the ID is the prefix plus 10 digits.
            // The same ssid and sn always give the same ID.
            return TEMP_DEVICE_ID_PREFIX + bytesToHexString(digest).substring(0, 10);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 云端分配的正式ID：既不是默认ID也不是本地临时ID
     */
    public static boolean isFormalDeviceId(String hexDeviceId) {
        // Null or empty input also counts as not formal.
        return !TextUtils.isEmpty(hexDeviceId) && !DEFAULT_DEVICE_ID.equals(hexDeviceId)
                && !hexDeviceId.startsWith(TEMP_DEVICE_ID_PREFIX);
    }

    /**
     * device must not be null. deviceType holds the "0xNN" text from convertDeviceTypeToString
     * rather than the raw byte.
     */
    public static Map<String, Object> convertDataDeviceToMap(DataDevice device, boolean isAdded) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceName", device.getName());
        map.put("deviceID", device.getDecDeviceId());
        map.put("deviceSN", device.getSN());
        map.put("deviceType", convertDeviceTypeToString(device.getType()));
        map.put("deviceSubType", device.getSubType());
        map.put("deviceSSID", device.getSSID());
        map.put("deviceDescription", device.getDescription());
        map.put("isAdded", isAdded);
        map.put("isActivated", device.isActivated());
        map.put("isOnline", device.isOnline());
        return map;
    }

    public static boolean checkChineseLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares only the language code, so any zh region counts. A null locale gives false.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * Makes up to count attempts with a 1000 ms timeout each and stops at the first reachable
     * result. Exceptions are logged and the loop tries again. A count of zero or less returns
     * false without trying.
     */
    public static boolean ping(String host, int count) {
        for (int i = 0; i < count; i++) {
            try {
                if (InetAddress.getByName(host).isReachable(1000)) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.e("Util", "ping " + host + " failed: " + e);
            }
        }
        return false;
    }

    //-------------------------------------------------------------------------------
    //                                      报文
    //--------------------------------------------------------------------------------

    public static byte[] parcel(DataMessageAppliances message, boolean encrypt) {
        // A null body becomes empty, and an empty body is sent unencrypted even when encrypt is
        // true, though the flag byte still records encrypt.
        byte[] body = message.mDataBody == null ? new byte[0] : message.mDataBody.toBytes();
        if (encrypt && body.length > 0) {
            body = AES128Coder.encode(body, getAESKey().getBytes());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length field covers the whole frame: header, body and checksum. An empty body gives
        // 20 + 0 + 1 = 21 = 0x0015.
        int length = FRAME_HEADER_LENGTH + body.length + 1;
        out.write(0x5A);
        out.write(0x5A);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each pair of writes
        // stores a 16-bit value big-endian, high byte first.
        out.write(length >> 8);
        out.write(length);
        out.write(encrypt ? FLAG_ENCRYPTED : 0);
        out.write(message.mDeviceType);
        out.write(message.mDeviceProtocol);
        // Reserved byte, always zero.
        out.write(0);
        out.write(message.mDeviceSubType >> 8);
        out.write(message.mDeviceSubType);
        out.write(message.mMessageType >> 8);
        out.write(message.mMessageType);
        out.write(message.mMessageId >> 8);
        out.write(message.mMessageId);
        // An empty ID falls back to twelve zeros. The hex text must decode to at least 6 bytes,
        // and only the first 6 are written.
        byte[] id = hexStringToBytes(TextUtils.isEmpty(message.mDeviceID) ? DEFAULT_DEVICE_ID : message.mDeviceID);
        out.write(id, 0, 6);
        out.write(body, 0, body.length);
        byte[] frame = out.toByteArray();
        byte[] result = new byte[frame.length + 1];
        System.arraycopy(frame, 0, result, 0, frame.length);
        // The checksum covers every byte before it and is appended last, completing the length
        // announced in the header.
        result[frame.length] = checksum(frame, frame.length);
        return result;
    }

    /**
     * 解析报文，长度或校验和不符时返回null
     */
    public static DataMessageAppliances parse(byte[] frame) {
        // Rejects frames that are too short, fail MessageManager.GetMessageHeader, carry a length
        // field different from the array length, or fail the checksum over all bytes but the last.
        if (frame == null || frame.length < FRAME_HEADER_LENGTH + 1 || MessageManager.GetMessageHeader(frame) != 0
                || MessageManager.GetMessageLength(frame) != frame.length
                || checksum(frame, frame.length - 1) != frame[frame.length - 1]) {
            return null;
        }
        byte[] id = new byte[6];
        // Bytes 14..19 hold the 6-byte device ID, which becomes 12 lowercase hex characters.
        System.arraycopy(frame, 14, id, 0, 6);
        // Bytes 5 and 6 supply type and protocol. Bytes 8-9 and 10-11 are combined big-endian,
        // with masking so a negative low byte does not sign-extend.
        DataMessageAppliances message = new DataMessageAppliances(frame[5], bytesToHexString(id), frame[6],
                (short) (((frame[8] & 0xFF) << 8) | (frame[9] & 0xFF)), (short) (((frame[10] & 0xFF) << 8) | (frame[11] & 0xFF)));
        // Bytes 12-13 give the message ID as an unsigned value 0..65535.
        message.mMessageId = ((frame[12] & 0xFF) << 8) | (frame[13] & 0xFF);
        byte[] body = new byte[frame.length - FRAME_HEADER_LENGTH - 1];
        System.arraycopy(frame, FRAME_HEADER_LENGTH, body, 0, body.length);
        // Decrypts only when the flag bit is set and the body is non-empty, mirroring parcel. A
        // failed decode makes the whole parse return null.
        if ((frame[4] & FLAG_ENCRYPTED) != 0 && body.length > 0) {
            body = AES128Coder.decode(body, getAESKey().getBytes());
            if (body == null) {
                return null;
            }
        }
        // Type 0x8020 gets DataBodyDevGetInformationResponse and every other type
        // DataBodyNetAppliances. The (short) cast is needed because the stored short is negative
        // for 0x8020 while the int literal is 32800.
        message.mDataBody = message.mMessageType == (short) 0x8020
                ? new DataBodyDevGetInformationResponse(body) : new DataBodyNetAppliances(body);
        return message;
    }

    /**
     * Returns the two's-complement negation of the byte sum, so all bytes including the checksum
     * sum to 0 mod 256. For example, 5A 5A sum to 180 and give 0x4C, since 180 + 76 = 256.
     */
    private static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) (-sum);
    }

    //-------------------------------------------------------------------------------
    //                                      回调
    //--------------------------------------------------------------------------------

    public static void notNull(Object listener, String name) {
        // Throws IllegalArgumentException carrying the given argument name.
        if (listener == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    /**
     * The callback helpers do nothing for a null listener, so callers may pass null to ignore the
     * result.
     */
    public static <T> void callOnSuccess(RequestCallback<T> callback, T data) {
        if (callback != null) {
            callback.onComplete(data);
        }
    }

    public static void callOnSuccess(MSmartMapListener listener, Map<String, Object> result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    public static void callOnFailure(RequestCallback<?> callback, int code) {
        callOnFailure(callback, new MSmartError(code));
    }

    public static void callOnFailure(RequestCallback<?> callback, MSmartError error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    public static void callOnFailure(MSmartListener listener, int code) {
        if (listener != null) {
            // The message text comes from Code.getCodeMessage for the code.
            listener.onError(code, Code.getCodeMessage(code));
        }
    }

    /**
     * error must not be null, since its code and message are read.
     */
    public static void callOnFailure(MSmartListener listener, MSmartError error) {
        if (listener != null) {
            listener.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }

    public static void callOnFailure(MSmartMapListener listener, int code) {
        if (listener != null) {
            listener.onError(code, Code.getCodeMessage(code));
        }
    }

    public static void callOnFailure(MSmartMapListener listener, MSmartError error) {
        if (listener != null) {
            listener.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }

    public static void callOnFailure(MSmartListListener listener, MSmartError error) {
        if (listener != null) {
            listener.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }
}
