/*
 * Sends Wi-Fi credentials to a device by UDP multicast for quick-connect. buildData packs the SSID
 * and password, optionally encrypts them through MSCManager and appends MSCManager's CRC16.
 * execute then sends the result over and over as three-byte packets until the request is cancelled
 * or the send duration runs out. Any exception during sending becomes MSmartError 1004, and the
 * socket is closed on every exit.
 */
package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.configure.InternalRequest;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 快连组播：数据 SSID长度 | SSID | 密码长度 | 密码 (有aesKey时AES加密) 加CRC16，
 * 每包带序号与两个数据字节，发往组播地址 239.序号.字节1.字节2 (系统属性 msmartsdk.msc.host 可指定目的地址)，
 * 循环发送直到取消或超过一分钟
 */
class MulticastRequest extends InternalRequest {

    public static final String PROPERTY_MSC_HOST = "msmartsdk.msc.host";
    public static final String PROPERTY_MSC_PORT = "msmartsdk.msc.port";
    /**
     * The loop runs for at most 60000 ms, measured from just after the socket is created.
     */
    private static final long SEND_DURATION = 60 * 1000;

    private final MSCManager manager;
    private final String ssid;
    private final String password;
    private final String aesKey;

    MulticastRequest(MSCManager manager, String ssid, String password, String aesKey, MulticastCallback callback) {
        super(callback);
        this.manager = manager;
        this.ssid = ssid;
        this.password = password;
        this.aesKey = aesKey;
    }

    private byte[] buildData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();
        // write(int) keeps only the low eight bits, so each length takes exactly one byte in the
        // payload.
        out.write(ssidBytes.length);
        out.write(ssidBytes, 0, ssidBytes.length);
        out.write(passwordBytes.length);
        out.write(passwordBytes, 0, passwordBytes.length);
        byte[] data = out.toByteArray();
        // An empty aesKey sends the bytes unencrypted. Otherwise aesEncrypt replaces them, and the
        // CRC below covers the encrypted bytes.
        if (aesKey.length() > 0) {
            data = manager.aesEncrypt(aesKey.getBytes(), data);
        }
        int crc = manager.crc16(data, data.length);
        byte[] result = new byte[data.length + 2];
        System.arraycopy(data, 0, result, 0, data.length);
        // The CRC is appended high byte first. Example: SSID "ab", password "c" and no key give 02
        // 61 62 01 63 plus two CRC bytes, seven bytes in all.
        result[data.length] = (byte) (crc >> 8);
        result[data.length + 1] = (byte) crc;
        return result;
    }

    @Override
    protected Bundle execute() {
        byte[] data = buildData();
        String host = System.getProperty(PROPERTY_MSC_HOST);
        // The port is 7083 unless the system property overrides it.
        int port = Integer.parseInt(System.getProperty(PROPERTY_MSC_PORT, "7083"));
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            long end = System.currentTimeMillis() + SEND_DURATION;
            // The whole payload is sent again on each pass, so a device that misses a packet can
            // pick it up on a later pass.
            while (!isCancelled() && System.currentTimeMillis() < end) {
                // Each packet holds its index and two payload bytes. For the seven-byte example,
                // indexes 0 to 3 are sent and index 3 pads its second byte with zero.
                for (int index = 0; index * 2 < data.length && !isCancelled(); index++) {
                    byte first = data[index * 2];
                    byte second = index * 2 + 1 < data.length ? data[index * 2 + 1] : 0;
                    byte[] packet = {(byte) index, first, second};
                    // Without an override host, the payload bytes are also encoded in the group
                    // address. Index 0 of the example goes to 239.0.2.97. Masking with 0xFF keeps
                    // bytes above 127 from turning into negative numbers in the address.
                    InetAddress target = InetAddress.getByName(host != null ? host
                            : "239." + index + "." + (first & 0xFF) + "." + (second & 0xFF));
                    socket.send(new DatagramPacket(packet, packet.length, target, port));
                    // Waits 10 ms after every packet.
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            // Any exception in the loop, including an interrupted sleep, is rethrown as
            // MSmartError 1004 carrying the exception text.
            throw new MSmartError(1004, e.toString());
        } finally {
            // The socket is null if its creation threw, so this check avoids a
            // NullPointerException in finally.
            if (socket != null) {
                socket.close();
            }
        }
        return new Bundle();
    }
}
