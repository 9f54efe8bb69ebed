/*
 * Tabular mode is on exactly when Preferences.getProConCloudTemplateSettings() returns true, and
 * off otherwise.
 */
package com.melreria.decision_maker.views.Tabular;

import com.melreria.lib.utils.Preferences;

public class TabularUtil {
    public static boolean isTabularMode() {
        boolean mode = false;
        if (Preferences.getProConCloudTemplateSettings()) {
            mode = true;
        }
        return mode;
    }

}
