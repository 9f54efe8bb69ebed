package com.melreria.lib.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * The first non-empty of the three, else "". Callers pass the user's value first, then the
     * defaults in the order they prefer.
     */
    public static String setString(String value, String defaultValue, String resourceDefault) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return setDefString(defaultValue, resourceDefault);
    }

    /**
     * The server text when it is non-empty, else the local default ("" when both are missing).
     */
    public static String setDefString(String value, String defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue == null ? "" : defaultValue;
    }
}
