/*
 * Reads push-notification extras from an Intent. checkNotificationActions accepts an intent only
 * if it has an action and a PUSH_ACTION extra equal to one of six fixed strings.
 * getNotificationAction returns that extra. The two data getters return the PUSH_DATA bundle, or
 * null. getNotificationAction reads the extras without checking them, so it needs an intent that
 * has extras, such as one that passed checkNotificationActions.
 */
package com.melreria.decision_maker.utils;

import android.content.Intent;
import android.os.Bundle;

public class ActionUtils {

    /**
     * This method use to check that the intent carries a known push notification action
     */
    public static boolean checkNotificationActions(Intent intent){

        // An intent with no action is rejected even when it carries PUSH_ACTION.
        if (intent != null && intent.getAction() != null && intent.hasExtra("PUSH_ACTION")) {
            String push_action = intent.getExtras().getString("PUSH_ACTION");
            // Matching is exact and case-sensitive: "LICENSE" returns true, while "license" or any
            // seventh value returns false.
            if(push_action != null && ("CONFLICT_UPDATED".equals(push_action) ||
                    "CONFLICT_DELETED".equals(push_action) ||
                    "CONFLICT_SHARED".equals(push_action) ||
                    "LICENSE".equals(push_action) ||
                    "Intro_Discount_Notification".equals(push_action) ||
                    "MARKETING".equals(push_action))) {
                return true;
            }
        }

    return false;
    }

    /**
     * This method use to get notification action
     */
    public static String getNotificationAction(Intent intent) {
        LocalLog.d("PUSH_ACTION", "" + intent.getExtras().getString("PUSH_ACTION"));
        return intent.getExtras().getString("PUSH_ACTION");
    }

    /**
     * This method use to get notification data after verifying nullability
     */
    public static Bundle getNotificationData(Intent intent){

        // Returns null when the intent, its action, the PUSH_DATA extra or the bundle is missing,
        // so callers must check the result for null.
        if(intent != null && intent.getAction() != null && intent.hasExtra("PUSH_DATA")) {
            Bundle data = intent.getExtras().getBundle("PUSH_DATA");
            if(data != null) {
                return data;
            }
        }

    return null;
    }
    /**
     * Performs the same checks as getNotificationData and returns the same PUSH_DATA bundle.
     */
    public static Bundle getNotificationDataFromSystemTrayNotification(Intent intent){

        if(intent != null && intent.getAction() != null && intent.hasExtra("PUSH_DATA")) {
            Bundle data = intent.getExtras().getBundle("PUSH_DATA");
            if(data != null) {
                return data;
            }
        }

        return null;
    }
}
