/*
 * Keeps a per-showcase "fired" flag in one private SharedPreferences file, so a single-use
 * showcase can check, set and clear it. Instance methods work on the ID given to the constructor.
 * The static reset methods take the context and ID directly, and resetAll wipes the flag of every
 * showcase. close drops the context, so no instance method should be called after it.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per showcase ID, whether a single-use showcase has already been shown.
 */
public class PrefsManager {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    /**
     * Joined with the showcase ID to form each flag's key, so the ID "intro" gives the key
     * "fired_intro".
     */
    private static final String FIRED = "fired_";

    private Context context;
    private final String showcaseID;

    public PrefsManager(Context context, String showcaseID) {
        this.context = context;
        this.showcaseID = showcaseID;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    boolean hasFired() {
        // A missing key reads as false, so a showcase that was never marked, or was reset, counts
        // as not yet shown.
        return getPrefs(context).getBoolean(FIRED + showcaseID, false);
    }

    void setFired() {
        // apply writes to disk asynchronously, but the in-memory preferences see the flag at once,
        // so a following hasFired returns true.
        getPrefs(context).edit().putBoolean(FIRED + showcaseID, true).apply();
    }

    void resetShowcase() {
        resetShowcase(context, showcaseID);
    }

    static void resetShowcase(Context context, String showcaseID) {
        getPrefs(context).edit().remove(FIRED + showcaseID).apply();
    }

    static void resetAll(Context context) {
        // clear removes every key in this preferences file, so every showcase counts as unshown
        // afterwards.
        getPrefs(context).edit().clear().apply();
    }

    void close() {
        // After this, hasFired, setFired and resetShowcase would pass a null context to getPrefs.
        context = null;
    }
}
