/*
 * Checks a mainland mobile number; for example, "13800138000" matches, while 12 digits or embedded
 * spaces fail.
 */
package com.prisadex.lealcoach.utils;

import java.util.regex.Pattern;

public class RegularUtils {
    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isPhone(String phone) {
        // A null phone throws NullPointerException, so callers must pass a string.
        return PHONE.matcher(phone).matches();
    }
}
