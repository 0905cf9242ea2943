/*
 * Input validators that reject null or empty strings first and then require the whole string to
 * match.
 */
package com.branoro.msmartsdk.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegularManager {

    /**
     * Eleven digits, starting with 1 and followed by a digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // 6-20位，不含空白
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean checkMobileNumber(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkMailRegular(String mail) {
        return !TextUtils.isEmpty(mail) && MAIL.matcher(mail).matches();
    }

    public static boolean checkPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }
}
