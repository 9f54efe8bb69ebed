/*
 * Checks email text against Android's built-in address pattern; null or empty input is rejected
 * before the pattern runs.
 */
package com.melreria.decision_maker.helpers;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationHelper {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
