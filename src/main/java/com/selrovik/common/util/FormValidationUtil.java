package com.selrovik.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of form fields.
 */
public class FormValidationUtil {

    public enum ValidateMsg {
        OK,
        PHONE_NUM_ERROR
    }

    /**
     * A mainland mobile number: 11 digits, starting with 13 to 19.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static ValidateMsg vPhone(String phone) {
        if (TextUtils.isEmpty(phone) || !PHONE.matcher(phone).matches()) {
            return ValidateMsg.PHONE_NUM_ERROR;
        }
        return ValidateMsg.OK;
    }
}
