/*
 * Encodes router credentials as a byte stream written in field order.
 */
package com.branoro.msmartsdk.common.datas;

import java.io.ByteArrayOutputStream;

/**
 * 0x0068 写入路由器信息: 加密方式 | SSID长度 | SSID | 密码长度 | 密码
 */
public class DataBodyNetConfigWifiRequest extends DataBodyNetAppliances {

    public byte encryptMode;
    public byte ssidLenght;
    public String ssidContent;
    public byte passwordLenght;
    public String passwordContent;

    @Override
    public byte[] toBytes() {
        // ByteArrayOutputStream grows as needed and these write calls declare no IOException, so
        // no try block is needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encryptMode);
        // Both length bytes are written as set on the fields, not computed from the strings, so
        // callers must keep them equal to the encoded byte counts.
        out.write(ssidLenght);
        // ssidContent and passwordContent must be non-null; getBytes uses the platform default
        // charset.
        byte[] ssid = ssidContent.getBytes();
        out.write(ssid, 0, ssid.length);
        out.write(passwordLenght);
        byte[] password = passwordContent.getBytes();
        out.write(password, 0, password.length);
        return out.toByteArray();
    }
}
