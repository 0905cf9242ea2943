/*
 * Builds and parses the byte frames exchanged with an appliance over UART. A frame is a 0xAA
 * header, a length byte, device type, three reserved bytes, flag, two version bytes, a type code,
 * the payload and a trailing check byte. toObject reads such a frame from bytes. initialAttr
 * recomputes length and check code from the fields, so it must run after editing fields and before
 * toBytes, which writes messageLength + 1 bytes.
 */
package com.branoro.msmartsdk.middleware.plugin;

public class UartDataFormat {

    // 数据头
    public byte header = (byte) 0xAA;
    // 长度
    public byte messageLength;
    // 设备类型
    public byte deviceType;
    // 预留
    public byte[] reverse = new byte[3];
    // 报文标识
    public byte messageFlag;
    // 报文命令或类型
    public byte messageTypeCode;
    // 应用层协议版本号
    public byte applianceProtocolVersion;
    // 设备协议版本号
    public byte deviceProtocolVersion;
    // 数据报文的内容
    public byte[] message;
    // 数据的校验码
    public byte messageCheckCode;

    // 最小数据长度
    public static final int MIN_DATA_LENGTH = 12;

    /**
     * A null payload becomes one zero byte, so the shortest frame is 10 + 1 = 11 length plus the
     * check byte, matching MIN_DATA_LENGTH of 12.
     */
    private void updateLength() {

        if (message == null) {
            message = new byte[1];
        }
        this.messageLength = (byte)(10 + message.length);
    }

    /**
     * Every byte after the header is summed, and the check byte is its two's-complement negation,
     * so the low byte of the sum plus the check is zero. For example, a low byte of 0xF5 gives
     * 0x0B, and 0xF5 + 0x0B = 0x100. Signed byte sums differ only by multiples of 256, so the low
     * byte is unaffected.
     */
    private void computeCheckCode() {

        int total = 0;
        total += messageLength;
        total += deviceType;
        if (reverse != null) {
            for (int i = 0; i < reverse.length; i++) {
                total += reverse[i];
            }
        }
        total += messageFlag;
        total += applianceProtocolVersion;
        total += deviceProtocolVersion;
        total += messageTypeCode;

        if (message != null) {
            for (int i = 0; i < message.length; i++) {
                total += message[i];
            }
        }

        messageCheckCode = (byte)(~total + 1);
    }

    /**
     * Returns null for null input, input shorter than 12 bytes, a wrong header, a length below
     * 11, or a length larger than the input holds.
     */
    public static UartDataFormat toObject(byte[] data) {

        UartDataFormat dataFormat = null;
        if (data != null && data.length >= MIN_DATA_LENGTH) {

            dataFormat = new UartDataFormat();
            dataFormat.header = data[0];
            dataFormat.messageLength = data[1];
            // messageLength is a signed byte, so any length byte of 0x80 or more reads as negative
            // and fails the check against 11.
            if (dataFormat.header != (byte) 0xAA || dataFormat.messageLength < 11
                    || dataFormat.messageLength > data.length) {
                return null;
            }
            dataFormat.deviceType = data[2];
            if (dataFormat.reverse == null) {
                dataFormat.reverse = new byte[3];
            }
            System.arraycopy(data, 3, dataFormat.reverse, 0, 3);
            dataFormat.messageFlag = data[6];
            dataFormat.applianceProtocolVersion = data[7];
            dataFormat.deviceProtocolVersion = data[8];
            dataFormat.messageTypeCode = data[9];
            // A 12-byte input with length 11 yields a 1-byte payload copied from index 10. The
            // check byte is neither read nor verified here.
            dataFormat.message = new byte[dataFormat.messageLength - 10];
            System.arraycopy(data, 10, dataFormat.message, 0, dataFormat.messageLength - 10);
        }

        return dataFormat;
    }

    public void initialAttr() {

        updateLength();
        computeCheckCode();
    }

    public byte[] toBytes() {

        // Correct output depends on messageLength being 10 + message.length, which initialAttr
        // guarantees. The check byte then lands just after the payload.
        byte[] data = new byte[this.messageLength + 1];
        data[0] = header;
        data[1] = messageLength;
        data[2] = deviceType;
        System.arraycopy(reverse, 0, data, 3, 3);
        data[6] = messageFlag;
        data[7] = applianceProtocolVersion;
        data[8] = deviceProtocolVersion;
        data[9] = messageTypeCode;
        if (message != null) {
            System.arraycopy(message, 0, data, 10, message.length);
        }
        data[data.length - 1] = messageCheckCode;

        return data;
    }
}
