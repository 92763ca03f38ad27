package com.neusoft.shared.newwork.utils;

/**
 * Input checks by regular expression.
 */
public class RegexUtils {

    /** Whether the text is an 11-digit mainland mobile number (1, then 3-9, then 9 digits). */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
