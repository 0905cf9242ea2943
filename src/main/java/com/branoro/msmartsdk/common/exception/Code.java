/*
 * Maps numeric error codes to English descriptions. The table is filled once in a static
 * initializer when the class loads, and since it is private and nothing else writes to it, lookups
 * always see the same set. Codes outside the table still yield a message instead of null.
 */
package com.branoro.msmartsdk.common.exception;

import android.util.SparseArray;

/**
 * 错误码与错误描述
 */
public class Code {

    /**
     * SparseArray maps int keys without boxing them to Integer.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(1001, "Response data parse failed");
        MESSAGES.put(1002, "Invalid parameters");
        MESSAGES.put(1003, "Network unavailable");
        MESSAGES.put(1004, "Network error");
        MESSAGES.put(1005, "Request timeout");
        MESSAGES.put(1006, "Server response timeout");
        MESSAGES.put(1007, "Wrong HTTP status code");
        MESSAGES.put(1008, "SDK is not initialized");
        MESSAGES.put(3103, "Push message is invalid");
        MESSAGES.put(3104, "Push message is not for the current user");
        MESSAGES.put(3105, "New password is the same as the old one");
        MESSAGES.put(3106, "Account is invalid");
        MESSAGES.put(4001, "SSID is not a device access point");
        MESSAGES.put(4002, "QR code is invalid");
        MESSAGES.put(4032, "Get device information failed");
        MESSAGES.put(4038, "Configure parameters are invalid");
        MESSAGES.put(4051, "Send data parameters are invalid");
        MESSAGES.put(4053, "No current family");
        MESSAGES.put(4056, "Device is offline");
        MESSAGES.put(4058, "Parse push message failed");
        MESSAGES.put(4060, "Device id is empty");
        MESSAGES.put(4063, "Device not found");
        MESSAGES.put(4065, "WAN transport is not supported");
        MESSAGES.put(4066, "Neither LAN nor WAN transport is supported");
        MESSAGES.put(4067, "Device not found in database");
        MESSAGES.put(4068, "Multicast parameters are invalid");
        MESSAGES.put(4072, "Identify type is invalid");
        MESSAGES.put(4073, "Device SSID is invalid");
        MESSAGES.put(4074, "Share parameters are invalid");
        MESSAGES.put(6015, "Create device channel failed");
        MESSAGES.put(6016, "Create device channel failed while identifying");
    }

    public static String getCodeMessage(int code) {
        String message = MESSAGES.get(code);
        // get returns null for an absent key, which becomes generic text: code 42 gives "Unknown
        // error 42".
        return message == null ? "Unknown error " + code : message;
    }
}
