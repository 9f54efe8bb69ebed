package com.melreria.decision_maker.utils;

import com.melreria.lib.utils.Preferences;

public class Utils {

    private static boolean isCrashAnalyticsEnabled;

    /**
     * Crash reports are sent only while the user keeps Google Firebase enabled in the profile.
     */
    public static void setEnableCrashAnalytics() {
        isCrashAnalyticsEnabled = Preferences.getIsGoogleFireBaseEnabled();
    }
}
