/*
 * Stores the app's settings, session tokens, one-time showcase flags and JSON-serialized model
 * objects in one process-wide ObscuredSharedPreferences instance, reached through static helpers.
 * Builder.build must run before any other call, because every read and write goes through
 * getPreferences, which throws until the shared instance exists. The typed getters and putters
 * open their own editor and apply it, and the many named accessors below reduce to those calls
 * with a fixed key and a fixed default. Objects are kept as Gson JSON strings, ordered string sets
 * as a length entry plus indexed entries, and per-user welcome-popup state as one JSON array
 * string. The clear methods remove named groups of keys one at a time.
 */
package com.melreria.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.DecisionTags;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.qpcc.DecisionCriteriaResponse;
import com.melreria.lib.model.user.CredentialsData;
import com.melreria.lib.model.user.UserProfileData;
import com.melreria.lib.network.request.license_management.PurchaseLicenseRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member used in this class is static, so the stored state is shared by the whole process
 * rather than held per object.
 */
@SuppressWarnings("ALL")
public class Preferences {

    /**
     * Shared store created by initPrefs. It is null until Builder.build runs, and each later build
     * replaces it, so callers always see the file name and mode of the most recent build.
     */
    private static ObscuredSharedPreferences mPrefs;
    /**
     * Appended to the file name when the Builder is told to use the default file, so a name "a.b"
     * becomes "a.b_preferences".
     */
    private static final String DEFAULT_SUFFIX = "_preferences";

    /**
     * Key strings for stored values. A constant's name and its string can differ, so lookups must
     * use the constant. Changing a string here leaves data already saved under the old string
     * unreachable through these helpers.
     */
    public static final String USER_ID = "USERID";
    public static final String IS_AD_ID_SAVED = "is_add_id_saved";
    public static final String USER_KEY = "USER_KEY";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String USER_FIRST_NAME = "USER_FIRSTNAME";
    public static final String USER_LAST_NAME = "USER_LASTNAME";
    public static final String USER_GENDER = "USER_GENDER";
    public static final String USER_DOB = "USER_DOB";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_ADDRESS = "USER_ADDRESS";
    public static final String PROFILE_PIC = "PROFILE_PIC";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String LANGUAGE_NAME = "LANGUAGE_NAME";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String UDID = "UDID";
    public static final String USER_PROFILE_URL = "USER_PROFILE_URL";
    public static final String USER = "USER";
    public static final String REFRESHTOKEN = "REFRESHTOKEN";
    public static final String IS_SOCIAL_LOGIN = "IS_SOCIAL_LOGIN";
    public static final String SOCIAL_LOGIN_TYPE = "SOCIAL_LOGIN_TYPE";
    public static final String FACEBOOK_IMAGE = "FACEBOOK_IMAGE";
    public static final String PUSH_TOKEN_KEY = "PUSH_TOKEN_KEY";
    public static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    public static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN";
    public static final String CORE_ACCESS_TOKEN_KEY = "CORE_ACCESS_TOKEN_KEY";
    public static final String CORE_REFRESH_TOKEN_KEY = "CORE_REFRESH_TOKEN_KEY";
    public static final String IS_FACEBOOK_USER = "IS_FACEBOOK_USER";
    public static final String DASHBOARD_SELECTED_TAB = "DASHBOARD_SELECTED_TAB";
    public static final String APP_CURRENT_VERSION = "APP_CURRENT_VERSION";
    public static final String APP_UPDATES_NEW_VERSION = "APP_UPDATES_NEW_VERSION";
    public static final String APP_UPDATE_SHOWCASE = "APP_UPDATE_SHOWCASE";
    public static final String APP_UPDATES_NEW_VERSION_NAME =
            "APP_UPDATES_NEW_VERSION_NAME";
    public static final String APP_FIRST_TIME_SHOW_PROCONCLOUD_SETTINGS =
            "APP_FIRST_TIME_SHOW_PROCONCLOUD_SETTINGS";
    public static final String APP_FIRST_TIME_SHOW_ASSUMPTION_CHECKS_SETTINGS =
            "APP_FIRST_TIME_SHOW_ASSUMPTION_CHECKS_SETTINGS";
    public static final String APP_FIRST_TIME_SHOW_QPCC_SETTINGS =
            "APP_FIRST_TIME_SHOW_QPCC_SETTINGS";
    public static final String SHOW_PROCONCLOUD_SETTINGS = "SHOW_PROCONCLOUD_SETTINGS";
    public static final String SHOW_QPCC_METHOD_SETTINGS = "SHOW_QPCC_METHOD_SETTINGS";
    public static final String APP_FIRST_TIME_LAUNCH_DASHBOARD_MENU =
            "APP_FIRST_TIME_LAUNCH_DASHBOARD_MENU";
    public static final String APP_FIRST_TIME_LAUNCH_MY_DECISION =
            "APP_FIRST_TIME_LAUNCH_MY_DECISION";
    public static final String APP_FIRST_TIME_LAUNCH_SHARED_DECISION =
            "APP_FIRST_TIME_LAUNCH_SHARED_DECISION";
    public static final String APP_FIRST_TIME_LAUNCH_COMMUNITY_LIB =
            "APP_FIRST_TIME_LAUNCH_COMMUNITY_LIB";
    public static final String APP_FIRST_TIME_LAUNCH_CONFLICT_LIB_ITEM =
            "APP_FIRST_TIME_LAUNCH_CONFLICT_LIB_ITEM";
    public static final String APP_FIRST_TIME_LAUNCH_DASHBOARD_MULTISELECT_MENU =
            "APP_FIRST_TIME_LAUNCH_DASHBOARD_MULTISELECT_MENU";
    public static final String APP_FIRST_TIME_HELP_UI =
            "APP_FIRST_TIME_HELP_UI";
    public static final String APP_FIRST_TIME_LAUNCH_STEP1_INTRO =
            "APP_FIRST_TIME_LAUNCH_STEP1_INTRO";
    public static final String APP_FIRST_TIME_LAUNCH_STEP2_INTRO =
            "APP_FIRST_TIME_LAUNCH_STEP2_INTRO";
    public static final String APP_FIRST_TIME_MESSENGER_UI =
            "APP_FIRST_TIME_MESSENGER_UI";
    public static final String APP_FIRST_TIME_SHARE_CONFLICT_ITEM =
            "APP_FIRST_TIME_SHARE_CONFLICT_ITEM";
    public static final String SETTING_OPTION_INSIGHTS_ENABLED =
            "SETTING_OPTION_INSIGHTS_ENABLED";
    public static final String SETTING_OPTION_DECISION_CATEGORY_ANALYZE_ENABLED =
            "SETTING_OPTION_DECISION_CATEGORY_ANALYZE_ENABLED";
    public static final String SETTING_OPTION_BUSINESS_TYPE_ENABLED =
            "SETTING_OPTION_BUSINESS_TYPE_ENABLED";
    public static final String SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED =
            "SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED";
    public static final String SETTING_OPTION_FIRST_STEP_ENABLED =
            "SETTING_OPTION_FIRST_STEP_ENABLED";
    public static final String SETTING_APPLY_DEFAULT_CHEKED =
            "SETTING_APPLY_DEFAULT_CHEKED";
    public static final String ACCESS_RIGHT = "ACCESS_RIGHT";
    public static final String LICENSE_DATA = "LICENSE_DATA";
    public static final String LICENSE_EXPIRY_DATE = "LICENSE_EXPIRY_DATE";
    public static final String IS_LICENSE_PURCHASED = "IS_LICENSE_PURCHASED";
    public static final String IN_APP_RECEIPT_TOKEN = "IN_APP_RECEIPT_TOKEN";
    public static final String SHOW_ASSUMPTION_CHECKS = "SHOW_ASSUMPTION_CHECKS";
    public static final String SHOW_INSIGHTS = "SHOW_INSIGHTS";
    public static final String SHOW_INSIGHTS_IN_MESSENGER = "SHOW_INSIGHTS_IN_MESSENGER";
    public static final String LAST_SYNC_DATE = "LAST_SYNC_DATE";
    public static final String GOOGLE_FIREBASE_ENABLED = "GOOGLE_FIREBASE_ENABLED";
    public static final String CREDENTIALS = "CREDENTIALS";
    public static final String ALWAYS_SHARE_DECISION_ANONYMOUSLY =
            "ALWAYS_SHARE_DECISION_ANONYMOUSLY";
    public static final String RECEIVE_HDM_EMAIL =
            "RECEIVE_HDM_EMAIL";
    public static final String IS_NEW_INSTALL = "IS_NEW_INSTALL";
    public static final String PREVIOUS_APP_VERSION_CODE = "PREVIOUS_APP_VERSION_CODE";
    public static final String CREATE_DECISION_COUNT_USER_FEEDBACK =
            "CREATE_DECISION_COUNT_USER_FEEDBACK";
    public static final String DECISION_CREDIT_IN_VIEWER_MODE =
            "DECISION_CREDIT_IN_VIEWER_MODE";
    public static final String TTS_SPEECH_RATE = "TTS_SPEECH_RATE";
    public static final String TTS_PITCH_RATE = "TTS_PITCH_RATE";
    public static final String STEP_1_HINT_DISPLAYED = "STEP_1_HINT_DISPLAYED";
    public static final String STEP_2_HINT_DISPLAYED = "STEP_2_HINT_DISPLAYED";
    public static final String STEP_3_HINT_DISPLAYED = "STEP_3_HINT_DISPLAYED";
    /**
     * Stored under a string ending in _HINT_DISPLAYED even though the constant name says HELP. The
     * other three STEP_3_x_HELP constants follow the same pattern.
     */
    public static final String STEP_3_1_HELP_DISPLAYED = "STEP_3_1_HINT_DISPLAYED";
    public static final String STEP_3_1_IS_NOT_RESOLVED_DISPLAYED = "STEP_3_1_IS_NOT_RESOLVED_DISPLAYED";
    public static final String STEP_3_2_HELP_DISPLAYED = "STEP_3_2_HINT_DISPLAYED";
    public static final String STEP_3_2_IS_NOT_RESOLVED_DISPLAYED = "STEP_3_2_IS_NOT_RESOLVED_DISPLAYED";
    public static final String STEP_3_3_HELP_DISPLAYED = "STEP_3_3_HINT_DISPLAYED";
    public static final String STEP_3_3_IS_NOT_RESOLVED_DISPLAYED = "STEP_3_3_IS_NOT_RESOLVED_DISPLAYED";
    public static final String STEP_3_4_HELP_DISPLAYED = "STEP_3_4_HINT_DISPLAYED";
    public static final String STEP_3_4_IS_NOT_RESOLVED_DISPLAYED = "STEP_3_4_IS_NOT_RESOLVED_DISPLAYED";
    public static final String STEP_4_HINT_DISPLAYED = "STEP_4_HINT_DISPLAYED";
    public static final String STEP_5_HINT_DISPLAYED = "STEP_5_HINT_DISPLAYED";
    public static final String STEP_6_HINT_DISPLAYED = "STEP_6_HINT_DISPLAYED";
    public static final String NO_FORCE_UPDATE_VERSION = "NO_FORCE_UPDATE_VERSION";
    public static final String FORCE_UPDATE_APP = "FORCE_UPDATE_APP";
    public static final String APP_UPDATES_REMOTE_CONFIG_VERSION = "APP_UPDATES_REMOTE_CONFIG_VERSION";
    public static final String TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT = "TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT";
    public static final String HOUSEHOLD = "HOUSEHOLD";
    public static final String PREF_IS_INSIGHT2A_VIEWED = "pref_is_insight2a_viewed";
    public static final String PREF_IS_INSIGHT1_VIEWED = "pref_is_insight1_viewed";
    public static final String PREF_IS_INSIGHT1_2A_VIEWED = "pref_is_insight1_2a_viewed";
    public static final String PREF_IS_INSIGHT2B_VIEWED = "pref_is_insight2b_viewed";
    public static final String PREF_IS_INSIGHT1_2B_VIEWED = "pref_is_insight1_2b_viewed";
    public static final String PREF_IS_INSIGHT3A_1_VIEWED = "pref_is_insight3a_1_viewed";
    public static final String PREF_IS_INSIGHT3A_2_VIEWED = "pref_is_insight3a_2_viewed";
    public static final String PREF_IS_INSIGHT3A_3_VIEWED = "pref_is_insight3a_3_viewed";
    public static final String PREF_IS_INSIGHT3A_4_VIEWED = "pref_is_insight3a_4_viewed";
    public static final String PREF_IS_INSIGHT4A_VIEWED = "pref_is_insight4a_viewed";
    public static final String PREF_IS_INSIGHT5A_VIEWED = "pref_is_insight5a_viewed";
    public static final String KS = "KS";
    public static final String CREATE_DECISION_DIALOG_SETTING = "CREATE_DECISION_DIALOG_SETTING";
    private static final String USER_USERNAME = "USER_USERNAME";
    private static final String USER_CITY = "USER_CITY";
    public static final String SETTING_OPTION_MESSENGER_VIEW_ENABLED = "SETTING_OPTION_MESSENGER_VIEW_ENABLED";
    public static final String SETTING_OPTION_DONT_BLAME = "SETTING_OPTION_DONT_BLAME";
    public static final String SETTING_OPTION_BLAME = "SETTING_OPTION_BLAME";
    public static final String SETTING_OPTION_STORY_IMAGES_ENABLED = "SETTING_OPTION_STORY_IMAGES_ENABLED";
    public static final String VIDEO_PAUSE_TIME = "VIDEO_PAUSE_TIME";
    public static final String OFFLINE_LICENSE_PURCHASE_DATA = "OFFLINE_LICENSE_PURCHASE_DATA";
    public static final String APP_HARMONY_AVATAR_SETTINGS = "APP_HARMONY_AVATAR_SETTINGS";
    public static final String APP_HARMONY_AVATAR_GENDER_SETTINGS = "APP_HARMONY_AVATAR_GENDER_SETTINGS";
    public static final String IS_PCC_CHATBOT_CELL_SHOWCASE_DISPLAYED = "IS_PCC_CHATBOT_CELL_SHOWCASE_DISPLAYED";
    public static final String IS_QPCC_CHATBOT_CELL_SHOWCASE_DISPLAYED = "IS_QPCC_CHATBOT_CELL_SHOWCASE_DISPLAYED";
    /**
     * Private key, read and written only through setYoutubeAPIKey and getYoutubeAPIKey.
     */
    private static final String PREF_YOUTUBE_API_KEY = "PREF_YOUTUBE_API_KEY";
    public static final String IS_USER_LOGIN_FIRST_TIME = "IS_USER_LOGIN_FIRST_TIME";
    public static String NEED_TO_SHOW_INTRODUCTION_SCREEN_AT_ONE_STORY_PAGE = "NEED_TO_SHOW_INTRODUCTION_SCREEN_AT_ONE_STORY_PAGE";
    public static String NEED_TO_SHOW_FEEDBACK_POPUP = "NEED_TO_SHOW_FEEDBACK_POPUP";
    public static String IS_FEEDBACK_NOT_NOW = "IS_FEEDBACK_NOT_NOW";
    public static String IS_FEEDBACK_SHARED = "IS_FEEDBACK_SHARED";
    public static String IS_HDM_LIKE = "IS_HDM_LIKE";
    public static final String APP_OPEN_COUNT = "APP_OPEN_COUNT";
    public static String NEED_TO_SHOW_WELCOME_POPUP = "NEED_TO_SHOW_WELCOME_POPUP";


    public static final String IS_WELCOME_SCREEN_SHOWED = "IS_WELCOME_SCREEN_SHOWED";
    public static final String IS_SHOW_ME_AGAIN_ONBOARDING_SCREEN = "IS_SHOW_ME_AGAIN_ONBOARDING_SCREEN";


    /**
     * Separate keys hold the criteria for each language. getQPCCDecisionCriteria picks one of them
     * using the stored LANGUAGE code.
     */
    private static final String QPCC_DECISION_CRITERIA = "QPCC_DECISION_CRITERIA";
    private static final String QPCC_DECISION_CRITERIA_ES = "QPCC_DECISION_CRITERIA_ES";
    private static final String PREF_IS_DO_NOT_SHOW_WELCOME_POP_UP = "PREF_IS_DO_NOT_SHOW_WELCOME_POP_UP";
    /**
     * Read and written through isTDDAbleToSync and setTDDAbleToSync, and removed by
     * clearCoreUserDetails.
     */
    private static final String PREF_ABLE_TO_SYNC_AVAIL_TEST_DRIVE_DECISION = "pref_able_to_sync_avail_test_drive_decision";
    /**
     * The tag list JSON and the epoch-millisecond time of its last save are written independently.
     * Callers record the time themselves through setDecisionTagsListApiCallTime.
     */
    private static final String DECISION_TAGS_LIST = "DECISION_TAGS_LIST";
    private static final String DECISION_TAGS_LIST_API_CALL_TIME = "DECISION_TAGS_LIST_API_CALL_TIME";
    private static final String PREF_IS_HISTORY_MODE = "pref_is_history_mode";


    /**
     * Collects the file name, Context, mode and default-file flag. build then fills in defaults
     * and creates the shared store; nothing is stored until build runs.
     */
    @SuppressLint("CommitPrefEdits")
    public static final class Builder {
        private Context mContext;
        private String mKey;
        /**
         * -1 marks the mode as unset, and build turns it into MODE_PRIVATE.
         */
        private int mMode = -1;
        /**
         * When true, build appends DEFAULT_SUFFIX to the file name.
         */
        private boolean mUseDefault = false;

        /**
         * A null or empty name is accepted here and replaced by the package name inside build.
         */
        public Builder setPrefsName(String preferencesName) {
            mKey = preferencesName;
            return this;
        }

        public Builder setContext(Context ctx) {
            mContext = ctx;
            return this;
        }

        /**
         * Validates at once, so a bad mode fails at this call rather than inside build. Only the
         * four listed Context constants pass; any other int throws RuntimeException and leaves
         * mMode unchanged.
         */
        public Builder setMode(int mode) {
            if (mode != Context.MODE_PRIVATE && mode != Context.MODE_WORLD_READABLE
                    && mode != Context.MODE_WORLD_WRITEABLE
                    && mode != Context.MODE_MULTI_PROCESS) {
                throw new RuntimeException("The mode in the SharedPreference can only be set too "
                        + "ContextWrapper.MODE_PRIVATE, ContextWrapper.MODE_WORLD_READABLE, " +
                        "ContextWrapper.MODE_WORLD_WRITEABLE or ContextWrapper.MODE_MULTI_PROCESS");
            }
            mMode = mode;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            mUseDefault = useDefault;
            return this;
        }

        /**
         * A missing Context throws before any field is changed. build rewrites mKey and mMode in
         * place, so calling it twice on one Builder with the default flag set appends the suffix
         * twice.
         */
        public void build() {
            if (mContext == null) {
                throw new RuntimeException("Context not set, please set context before " +
                        "building the Prefs instance.");
            }
            // The package-name fallback runs before the suffix is added. An empty name with the
            // default flag therefore gives the package name followed by "_preferences".
            if (TextUtils.isEmpty(mKey)) {
                mKey = mContext.getPackageName();
            }
            if (mUseDefault) {
                mKey = mKey + DEFAULT_SUFFIX;
            }
            // Example: no name, no mode and the default flag on give the file
            // "<package>_preferences" opened in MODE_PRIVATE.
            if (mMode == -1) {
                mMode = Context.MODE_PRIVATE;
            }
            initPrefs(mContext, mKey, mMode);
        }
    }
    @SuppressWarnings("unused")
    @Deprecated
    public static void initPrefs(Context context) {
        new Builder()
                .setContext(context)
                .build();
    }

    /**
     * Replaces any previous store. The wrapper receives the platform SharedPreferences for the
     * given name and mode.
     */
    private static void initPrefs(Context context, String preferencesName, int mode) {
        mPrefs = new ObscuredSharedPreferences(context,
                context.getSharedPreferences(preferencesName, mode));
    }

    /**
     * Getter for ObscuredSharedPreferences.
     *
     * @return Either the ObscuredSharedPreferences instance if it is not null (has been init'ed
     * through the Builder), else throw a RuntimeException.
     */
    public static ObscuredSharedPreferences getPreferences() {
        // Every helper below calls this first, so using any of them before build ends in the
        // RuntimeException below.
        if (mPrefs != null) {
            return mPrefs;
        }
        throw new RuntimeException("Prefs class not correctly instantiated. " +
                "Please call Builder.setContext().build() in the Application class onCreate.");
    }

    public static Map<String, ?> getAll() {
        return getPreferences().getAll();
    }

    /**
     * The typed getters pass straight through to the wrapper, and each returns defaultValue when
     * the key is absent.
     */
    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    /**
     * Doubles are kept as their 64-bit pattern in a long entry, so the default is turned into bits
     * and turned back on the way out. With the key absent and a default of 1.5, the bits of 1.5
     * come back and decode to 1.5. Reading a key written by putLong reinterprets those bits
     * instead of converting the number.
     */
    public static double getDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(getPreferences().getLong(key,
                Double.doubleToLongBits(defaultValue)));
    }

    public static float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * Reads the unordered set saved by putStringSet. A set saved by putOrderedStringSet lives
     * under other entry names and is not found here.
     */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPreferences().getStringSet(key, defaultValue);
    }

    /**
     * Suffix of the entry that holds an ordered set's size. The elements themselves live under
     * key[0], key[1], and so on.
     */
    private static final String LENGTH = "#LENGTH";

    /**
     * Rebuilds the set in saved order from the indexed entries. If key#LENGTH is absent, the
     * default is returned. If it is present but negative, the result is an empty set rather than
     * the default. A missing index adds null. Example: tags#LENGTH=2, tags[0]="a" and tags[1]="b"
     * give the ordered set [a, b].
     */
    private static Set<String> getOrderedStringSet(String key, Set<String> defaultValue) {
        Set<String> result = defaultValue;
        if (getPreferences().contains(key + LENGTH)) {
            result = new LinkedHashSet<>();
            int size = getPreferences().getInt(key + LENGTH, -1);
            if (size >= 0) {
                for (int i = 0; i < size; i++) {
                    result.add(getPreferences().getString(key + "[" + i + "]", null));
                }
            }
        }
        return result;
    }

    /**
     * Each put opens its own editor and applies it straight away, so consecutive puts are separate
     * writes. Use edit() to group several changes into one apply.
     */
    public static void putLong(String key, long value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stores the raw bit pattern as a long so getDouble can restore the exact value. The same key
     * then also reads as a long through getLong.
     */
    public static void putDouble(String key, double value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    public static void putFloat(String key, float value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void putOrderedStringSet(String key, Set<String> value) {
        int i = 0;
        ObscuredSharedPreferences.Editor editor = getPreferences().edit();
        int oldLength = -1;
        // mPrefs cannot be null here, because getPreferences on the line above would already have
        // thrown.
        if (mPrefs.contains(key + LENGTH))
            oldLength = mPrefs.getInt(key + LENGTH, -1);
        editor.putInt(key + LENGTH, value.size());
        for (String aValue : value)
            editor.putString(key + "[" + (i++) + "]", aValue);
        // Starts at the new size, so only indices beyond the new set are removed. Example: an old
        // size of 4 and a new size of 2 removes key[2] and key[3]. When there was no earlier set,
        // oldLength is -1 and nothing is removed.
        while (i < oldLength)
            editor.remove(key + "[" + (i++) + "]");
        editor.apply();
    }

    /**
     * Removes both forms a key can take: the ordered-set entries (the length plus every indexed
     * element) when key#LENGTH exists, and the plain entry. A negative stored length leaves the
     * length and element entries in place. Removing an absent key changes nothing.
     */
    public static void remove(String key) {
        ObscuredSharedPreferences preferences = getPreferences();
        ObscuredSharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains(key + LENGTH)) {
            int length = preferences.getInt(key + LENGTH, -1);
            if (length >= 0) {
                editor.remove(key + LENGTH);
                for (int i = 0; i < length; i++) {
                    editor.remove(key + "[" + i + "]");
                }
            }
        }
        editor.remove(key);
        editor.apply();
    }

    /**
     * Checks only the plain key. A key saved only with putOrderedStringSet reports false here.
     */
    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    /**
     * Wipes every entry in the file, including tokens and flags outside the named clear groups.
     * The returned editor has already been applied, so any further puts on it need another apply.
     */
    public static ObscuredSharedPreferences.Editor clear() {
        ObscuredSharedPreferences.Editor editor = getPreferences().edit().clear();
        editor.apply();
        return editor;
    }

    /**
     * Returns an open editor whose changes stay pending until the caller applies or commits it.
     */
    public static ObscuredSharedPreferences.Editor edit() {
        return getPreferences().edit();
    }


    public static void clearUserId() {
        remove(USER_ID);
    }

    /**
     * Each remove applies its own editor, so the keys disappear one at a time rather than in one
     * change. Several keys here also appear in clearUserDetailsFromPrefs, and running both is
     * harmless because removing a missing key does nothing.
     */
    public static void clearCoreUserDetails() {
        remove(CORE_ACCESS_TOKEN_KEY);
        remove(CORE_REFRESH_TOKEN_KEY);
        remove(DECISION_CREDIT_IN_VIEWER_MODE);
        remove(LAST_SYNC_DATE);
        remove(CREATE_DECISION_COUNT_USER_FEEDBACK);
        remove(PREVIOUS_APP_VERSION_CODE);
        remove(IS_AD_ID_SAVED);
        remove(IS_PCC_CHATBOT_CELL_SHOWCASE_DISPLAYED);
        remove(IS_QPCC_CHATBOT_CELL_SHOWCASE_DISPLAYED);
        remove(PREF_ABLE_TO_SYNC_AVAIL_TEST_DRIVE_DECISION);
        remove(APP_HARMONY_AVATAR_SETTINGS);
        remove(APP_HARMONY_AVATAR_GENDER_SETTINGS);
        remove(LICENSE_EXPIRY_DATE);
        remove(SETTING_OPTION_DECISION_CATEGORY_ANALYZE_ENABLED);
        remove(SETTING_OPTION_MESSENGER_VIEW_ENABLED);
        remove(SETTING_OPTION_DONT_BLAME);
        remove(SETTING_OPTION_BLAME);
        remove(SETTING_OPTION_INSIGHTS_ENABLED);
        remove(SETTING_OPTION_STORY_IMAGES_ENABLED);
        remove(SETTING_OPTION_BUSINESS_TYPE_ENABLED);
        remove(SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED);
        remove(SETTING_OPTION_FIRST_STEP_ENABLED);
        remove(SETTING_APPLY_DEFAULT_CHEKED);
        remove(APP_OPEN_COUNT);
        remove(IS_FEEDBACK_NOT_NOW);
        remove(IS_FEEDBACK_SHARED);
        remove(IS_HDM_LIKE);
        remove(NEED_TO_SHOW_FEEDBACK_POPUP);
        remove(NEED_TO_SHOW_WELCOME_POPUP);
        remove(NEED_TO_SHOW_INTRODUCTION_SCREEN_AT_ONE_STORY_PAGE);
    }

    /**
     * Drops identity, tokens, credentials, license data and several settings. LANGUAGE,
     * LANGUAGE_NAME and the core tokens are kept, so isLogin, which checks CORE_ACCESS_TOKEN_KEY,
     * gives the same answer after this call.
     */
    public static void clearUserDetailsFromPrefs() {
        remove(USER_ID);
        remove(USER_FIRST_NAME);
        remove(USER_LAST_NAME);
        remove(USER_EMAIL);
        remove(USER_KEY);
        remove(COMPANY_NAME);
        remove(USER);
        remove(ACCESS_TOKEN_KEY);
        remove(REFRESH_TOKEN_KEY);
        remove(COUNTRY_CODE);
        remove(CREDENTIALS);
        remove(ACCESS_RIGHT);
        remove(LICENSE_EXPIRY_DATE);
        remove(LICENSE_DATA);
        remove(OFFLINE_LICENSE_PURCHASE_DATA);
        remove(IS_LICENSE_PURCHASED);
        remove(IS_SOCIAL_LOGIN);
        remove(SOCIAL_LOGIN_TYPE);
        remove(APP_FIRST_TIME_SHOW_PROCONCLOUD_SETTINGS);
        remove(APP_FIRST_TIME_SHOW_ASSUMPTION_CHECKS_SETTINGS);
        remove(APP_FIRST_TIME_SHOW_QPCC_SETTINGS);
        remove(SHOW_PROCONCLOUD_SETTINGS);
        remove(SHOW_INSIGHTS_IN_MESSENGER);
        remove(SHOW_ASSUMPTION_CHECKS);
        remove(SHOW_QPCC_METHOD_SETTINGS);
        remove(APP_UPDATE_SHOWCASE);
        remove(DECISION_CREDIT_IN_VIEWER_MODE);
        remove(TTS_SPEECH_RATE);
        remove(TTS_PITCH_RATE);
        remove(USER_GENDER);
        remove(APP_OPEN_COUNT);
        remove(IS_FEEDBACK_NOT_NOW);
        remove(IS_FEEDBACK_SHARED);
        remove(IS_HDM_LIKE);
        remove(NEED_TO_SHOW_FEEDBACK_POPUP);
        remove(NEED_TO_SHOW_WELCOME_POPUP);
        remove(NEED_TO_SHOW_INTRODUCTION_SCREEN_AT_ONE_STORY_PAGE);
    }

    /**
     * A null profile writes nothing. Fields that are null, and an id of 0, are skipped, so values
     * stored earlier survive instead of being cleared. The feature flags, avatar settings and the
     * full profile JSON under USER are written on every call, whatever their values.
     */
    public static void saveUserInfo(UserProfileData userProfileData) {

        if (userProfileData != null) {
            if (userProfileData.getId() != 0)
                putInt(USER_ID, userProfileData.getId());
            if (userProfileData.getFirstName() != null)
                putString(USER_FIRST_NAME, userProfileData.getFirstName());
            if (userProfileData.getLastName() != null)
                putString(USER_LAST_NAME, userProfileData.getLastName());
            if (userProfileData.getEmail() != null)
                putString(USER_EMAIL, userProfileData.getEmail());
            if (userProfileData.getKey() != null)
                putString(USER_KEY, userProfileData.getKey());
            if (userProfileData.getCompanyName() != null)
                putString(COMPANY_NAME, userProfileData.getCompanyName());
            if (userProfileData.getLanguageCode() != null)
                putString(LANGUAGE, userProfileData.getLanguageCode());
            // The country's id is stored as text, so an id of 7 becomes "7".
            if (userProfileData.getCountryInfo() != null)
                putString(COUNTRY_CODE, "" + userProfileData.getCountryInfo().getId());
            // Written when country info and a language name are both present.
            if (userProfileData.getCountryInfo() != null && userProfileData.getLanguageName() != null)
                putString(LANGUAGE_NAME, "" + userProfileData.getLanguageName());
            if (userProfileData.getUserGender() != null)
                putString(USER_GENDER, "" + userProfileData.getUserGender());

            // setInsightsSettingsShowcase writes the
            // APP_FIRST_TIME_SHOW_ASSUMPTION_CHECKS_SETTINGS key. The profile's insights flag
            // therefore lands there, not under SHOW_INSIGHTS.
            setProConCloudTemplateSettings(userProfileData.isProConCloud());
            setInsightsSettingsShowcase(userProfileData.isShowInsights());
            setShowQpccMethodSettings(userProfileData.isShowQPCC());
            setHarmonyAvatarSetting(userProfileData.getAvatar());
            setHarmonyAvatarGenderSetting(userProfileData.getAvatarGender());
            // The whole profile, including the fields already split out above, is also kept as a
            // single JSON string built by a fresh Gson.
            putString(USER, new Gson().toJson(userProfileData));
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void setSharedPreferences(String key, String value) {
        // Same as putString, offered under another name.
        putString(key, value);
    }

    @SuppressLint("ApplySharedPref")
    public static void setSharedPreferences(Map<String, String> keyValueMap) {
        // Applies one write per entry, in the map's iteration order. A null key or value throws
        // NullPointerException at toString, after the earlier entries have already been written.
        for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
            putString(entry.getKey().toString(), entry.getValue().toString());
        }
    }

    public static String getAccessToken() {
        // Returns "" rather than null when no token is stored.
        return getString(Preferences.ACCESS_TOKEN_KEY, "");
    }

    public static String getSharedPreferences(String key) {
        // Because "" is the default, a missing key and a stored empty value look the same to
        // callers.
        return getString(key, "");
    }

    public static String getPushToken() {
        // Read with "" as the default and written through setSharedPreferences, which reduces to
        // putString.
        return getString(PUSH_TOKEN_KEY, "");
    }

    @SuppressLint("ApplySharedPref")
    public static void setPushToken(String pushToken) {
        setSharedPreferences(PUSH_TOKEN_KEY, pushToken);
    }

    /**
     * With nothing stored the JSON is "", for which Gson returns null, so callers must handle a
     * null result.
     */
    public static CredentialsData getCredentials() {
        Gson gson = new Gson();
        String json = getString(Preferences.CREDENTIALS, "");
        CredentialsData credentialsData = gson.fromJson(json, CredentialsData.class);
        return credentialsData;
    }

    public static void setCredentials(CredentialsData credentialsData) {
        Gson gson = new Gson();
        // Gson turns a null argument into the text "null", which getCredentials reads back as
        // null.
        String json = gson.toJson(credentialsData);
        putString(Preferences.CREDENTIALS, json);
    }

    public static void setAccessRightInfo(int rightNumber) {
        // Stored as given under ACCESS_RIGHT and read back by getAccessRight.
        putInt(ACCESS_RIGHT, rightNumber);
    }

    public static String getLicenseExpiryDate() {
        // Returns null, not "", when no date is stored.
        return getString(LICENSE_EXPIRY_DATE, null);
    }

    public static void setLicenseExpiryDate(String date) {
        putString(LICENSE_EXPIRY_DATE, date);
    }

    public static boolean getDashboardMenuShowcase() {
        // Showcase getters default to true, so a flag that was never written reads as still to be
        // shown until its setter stores false.
        return getBoolean(APP_FIRST_TIME_LAUNCH_DASHBOARD_MENU, true);
    }

    public static void setDashboardMenuShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_DASHBOARD_MENU, showcase);
    }

    public static boolean getMyDecisionShowcase() {
        return getBoolean(APP_FIRST_TIME_LAUNCH_MY_DECISION, true);
    }

    public static void setMyDecisionShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_MY_DECISION, showcase);
    }

    public static boolean getSharedDecisionShowcase() {
        return getBoolean(APP_FIRST_TIME_LAUNCH_SHARED_DECISION, true);
    }

    public static boolean getFirstTimeHelpShowcase() {
        // Unlike most showcase getters, this one defaults to false.
        return getBoolean(APP_FIRST_TIME_HELP_UI, false);
    }

    public static void setSharedDecisionShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_SHARED_DECISION, showcase);
    }

    public static boolean getCommunityLibShowcase() {
        return getBoolean(APP_FIRST_TIME_LAUNCH_COMMUNITY_LIB, true);
    }

    public static void setCommunityLibShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_COMMUNITY_LIB, showcase);
    }

    public static boolean getConflictLibItemShowcase() {
        return getBoolean(APP_FIRST_TIME_LAUNCH_CONFLICT_LIB_ITEM, true);
    }

    public static void setConflictLibItemShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_CONFLICT_LIB_ITEM, showcase);
    }

    public static void setMessengerUiShowCase(boolean showCase) {
        putBoolean(APP_FIRST_TIME_MESSENGER_UI, showCase);
    }

    public static void setHelpUIShowCase(boolean showCase) {
        putBoolean(APP_FIRST_TIME_HELP_UI, showCase);
    }

    public static boolean getMessengerUiShowcase() {
        return getBoolean(APP_FIRST_TIME_MESSENGER_UI, true);
    }

    public static void setShareConfItemShowCase(boolean showCase) {
        putBoolean(APP_FIRST_TIME_SHARE_CONFLICT_ITEM, showCase);
    }

    public static boolean getShareConfItemShowcase() {
        return getBoolean(APP_FIRST_TIME_SHARE_CONFLICT_ITEM, true);
    }

    public static boolean getAssumptionCheckSettings() {
        // Returns false without reading storage. setAssumptionCheckSettings writes
        // SHOW_ASSUMPTION_CHECKS, which this method does not consult.
        return false;
    }

    public static void setProConCloudSettingsShowcase(boolean showCase) {
        putBoolean(APP_FIRST_TIME_SHOW_PROCONCLOUD_SETTINGS, showCase);
    }

    public static boolean getProConCloudSettingsShowcase() {
        return getBoolean(APP_FIRST_TIME_SHOW_PROCONCLOUD_SETTINGS, true);
    }

    public static void setInsightsSettingsShowcase(boolean showCase) {
        // Writes the key named for assumption checks. getInsightsSettingsShowcase reads that same
        // key, so the pair agree with each other. saveUserInfo also calls this with the profile's
        // insights flag.
        putBoolean(APP_FIRST_TIME_SHOW_ASSUMPTION_CHECKS_SETTINGS, showCase);
    }

    public static boolean getInsightsSettingsShowcase() {
        return getBoolean(APP_FIRST_TIME_SHOW_ASSUMPTION_CHECKS_SETTINGS, true);
    }

    public static void setQPCCSettingsShowcase(boolean showCase) {
        putBoolean(APP_FIRST_TIME_SHOW_QPCC_SETTINGS, showCase);
    }

    public static boolean getQPCCSettingsShowcase() {
        return getBoolean(APP_FIRST_TIME_SHOW_QPCC_SETTINGS, true);
    }

    public static void setHarmonyAvatarSetting(int avatarSetting) {
        putInt(APP_HARMONY_AVATAR_SETTINGS, avatarSetting);
    }

    public static int getHarmonyAvatarSetting() {
        // Returns avatar 1 when neither saveUserInfo nor the setter has stored a value.
        return getInt(APP_HARMONY_AVATAR_SETTINGS, 1);
    }

    public static void setHarmonyAvatarGenderSetting(String setting) {
        putString(APP_HARMONY_AVATAR_GENDER_SETTINGS, setting);
    }

    public static String getHarmonyAvatarGenderSetting() {
        // Returns "female" when no value is stored.
        return getString(APP_HARMONY_AVATAR_GENDER_SETTINGS, "female");
    }


    public static boolean getDashboardMultiSelectMenuShowcase() {
        // Returns false whatever the setter below has stored.
        return false;
    }

    public static void setDashboardMultiSelectMenuShowcase(boolean showcase) {
        putBoolean(
                APP_FIRST_TIME_LAUNCH_DASHBOARD_MULTISELECT_MENU, showcase
        );
    }

    public static boolean getStep1IntroShowcase() {
        return getBoolean(APP_FIRST_TIME_LAUNCH_STEP1_INTRO, true);
    }

    public static void setStep1IntroShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_STEP1_INTRO, showcase);
    }

    public static boolean getStep2IntroShowcase() {
        // Returns false whatever setStep2IntroShowcase has stored.
        return false;
    }

    public static void setStep2IntroShowcase(boolean showcase) {
        putBoolean(APP_FIRST_TIME_LAUNCH_STEP2_INTRO, showcase);
    }

    public static void setAppUpdatesShowcase(boolean showcase) {
        putBoolean(APP_UPDATE_SHOWCASE, showcase);
    }

    public static boolean getAppUpdatesShowcase() {
        // Defaults to true. The key is removed by clearUserDetailsFromPrefs, which brings that
        // default back.
        return getBoolean(APP_UPDATE_SHOWCASE, true);
    }

    public static void setUserLoginFirstTime(boolean isFirstTime) {
        putBoolean(IS_USER_LOGIN_FIRST_TIME, isFirstTime);
    }

    public static boolean isUserLoginFirstTime() {
        // Defaults to false when the flag was never written.
        return getBoolean(IS_USER_LOGIN_FIRST_TIME, false);
    }

    public static void setForceUpdateApp(boolean showForce) {
        putBoolean(FORCE_UPDATE_APP, showForce);
    }

    public static boolean isForceUpdateApp() {
        // Defaults to true, so with no stored value callers see a forced update as required until
        // setForceUpdateApp(false) runs.
        return getBoolean(FORCE_UPDATE_APP, true);
    }

    public static void setAppCurrentVersion(int versionNumber) {
        putInt(APP_CURRENT_VERSION, versionNumber);
    }

    public static int getAppCurrentVersion() {
        // Returns 22 when no version is stored.
        return getInt(APP_CURRENT_VERSION, 22);
    }

    public static void setAppUpdatesNewVersion(int versionNumber) {
        putInt(APP_UPDATES_NEW_VERSION, versionNumber);
    }

    public static int getAppUpdatesNewVersion() {
        // Falls back to the current version. With neither value stored this gives 22, and
        // comparing new against current finds them equal.
        return getInt(APP_UPDATES_NEW_VERSION, getAppCurrentVersion());
    }

    public static void setAppUpdatesRemoteConfigVersion(int versionNumber) {
        putInt(APP_UPDATES_REMOTE_CONFIG_VERSION, versionNumber);
    }

    public static int getAppUpdatedRemoteConfigVersion() {
        // -1 means no remote config version has been stored.
        return getInt(APP_UPDATES_REMOTE_CONFIG_VERSION, -1);
    }

    public static void setNoForceUpdateVersion(int versionCode) {
        putInt(NO_FORCE_UPDATE_VERSION, versionCode);
    }

    public static int getNOForceUpdateVersion() {
        // -1 means no version code has been stored.
        return getInt(NO_FORCE_UPDATE_VERSION, -1);
    }

    public static void setAppUpdatesNewVersionName(String version) {
        putString(APP_UPDATES_NEW_VERSION_NAME, version);
    }

    public static String getAppUpdatesNewVersionName() {
        // Returns "" when no version name is stored.
        return getString(APP_UPDATES_NEW_VERSION_NAME, "");
    }

    public static void setCreateDecisionDialogSetting(boolean show) {
        putBoolean(CREATE_DECISION_DIALOG_SETTING, show);
    }

    public static boolean getCreateDecisionDialogSetting() {
        // Defaults to false when never set.
        return getBoolean(CREATE_DECISION_DIALOG_SETTING, false);
    }

    public static boolean isLogin() {
        // Login state is the presence of a non-empty core access token; the ACCESS_TOKEN_KEY token
        // read by getAccessToken plays no part. A missing token and an empty token both count as
        // logged out.
        return !TextUtils.isEmpty(getSharedPreferences(CORE_ACCESS_TOKEN_KEY));
    }

    public static boolean isAdIdSent() {
        // Defaults to false, and clearCoreUserDetails brings that default back.
        return getBoolean(IS_AD_ID_SAVED, false);
    }

    public static void saveAdIdSendStatus(boolean isAdIdSent) {
        putBoolean(IS_AD_ID_SAVED, isAdIdSent);
    }

    public static LicenseInfoData getLicenseInfoData() {
        // Empty or missing data returns null before Gson runs. Otherwise the stored JSON is read a
        // second time and parsed, and malformed JSON makes Gson throw.
        if (getString(Preferences.LICENSE_DATA, "").equalsIgnoreCase("")) {
            return null;
        }

        Gson gson = new Gson();
        String json = getString(Preferences.LICENSE_DATA, "");
        LicenseInfoData obj = gson.fromJson(json, LicenseInfoData.class);
        return obj;
    }

    public static void setLicenseInfoData(LicenseInfoData license) {
        Gson gson = new Gson();
        String json = gson.toJson(license);
        putString(Preferences.LICENSE_DATA, json);
    }

    public static PurchaseLicenseRequest getPurchaseLicenseRequest() {
        // Returns null when no offline purchase is stored. The text "null", which
        // setPurchaseLicenseRequest writes for a null request, also parses to null.
        PurchaseLicenseRequest obj = null;
        String data = getString(OFFLINE_LICENSE_PURCHASE_DATA, null);
        if (data != null) {
            Gson gson = new Gson();
            obj = gson.fromJson(data, PurchaseLicenseRequest.class);
            return obj;
        }
        return null;


    }

    /**
     * Fills the slot used by the "en" branch of getQPCCDecisionCriteria.
     */
    public static void setQPCCDecisionCriteria(DecisionCriteriaResponse decisionCriteria) {
        Gson gson = new Gson();
        putString(QPCC_DECISION_CRITERIA, gson.toJson(decisionCriteria));
    }

    /**
     * Fills the slot used by the "es" branch of getQPCCDecisionCriteria.
     */
    public static void setQPCCDecisionCriteriaSpanish(DecisionCriteriaResponse decisionCriteria) {
        Gson gson = new Gson();
        putString(QPCC_DECISION_CRITERIA_ES, gson.toJson(decisionCriteria));
    }

    public static DecisionCriteriaResponse getQPCCDecisionCriteria() {
        // Picks the stored criteria by LANGUAGE. "en" reads the first slot and "es" the Spanish
        // one. Any other code, or no code, parses "" and returns null, and so does an empty slot
        // for the chosen language.
        DecisionCriteriaResponse obj = null;

        if ("en".equals(getString(LANGUAGE, ""))) {
            obj = new Gson().fromJson(getString(QPCC_DECISION_CRITERIA, ""), DecisionCriteriaResponse.class);
        } else if ("es".equals(getString(LANGUAGE, ""))) {
            obj = new Gson().fromJson(getString(QPCC_DECISION_CRITERIA_ES, ""), DecisionCriteriaResponse.class);
        } else {
            obj = new Gson().fromJson("", DecisionCriteriaResponse.class);
        }
        return obj;
    }

    public static void setPurchaseLicenseRequest(PurchaseLicenseRequest request) {
        Gson gson = new Gson();
        String json = gson.toJson(request);
        putString(OFFLINE_LICENSE_PURCHASE_DATA, json);
    }

    public static boolean getProConCloudTemplateSettings() {
        // Defaults to false. saveUserInfo overwrites it with the profile's flag on every save.
        return getBoolean(SHOW_PROCONCLOUD_SETTINGS, false);
    }

    public static void setProConCloudTemplateSettings(boolean showProConCloudTemplate) {
        putBoolean(SHOW_PROCONCLOUD_SETTINGS, showProConCloudTemplate);
    }

    public static boolean getShowInsightsSettings() {
        // Defaults to false. Only setShowInsightsSettings writes SHOW_INSIGHTS in this class;
        // saveUserInfo does not touch it.
        return getBoolean(SHOW_INSIGHTS, false);
    }

    public static void setShowInsightsSettings(boolean showInsights) {
        putBoolean(SHOW_INSIGHTS, showInsights);
    }

    public static void setAssumptionCheckSettings(boolean showProConCloudTemplate) {
        putBoolean(SHOW_ASSUMPTION_CHECKS, showProConCloudTemplate);
    }

    public static boolean getShowQpccMethodSettings() {
        // Defaults to false. saveUserInfo overwrites it with the profile's QPCC flag on every
        // save.
        return getBoolean(SHOW_QPCC_METHOD_SETTINGS, false);
    }

    public static void setShowQpccMethodSettings(boolean showQpccTemplate) {
        putBoolean(SHOW_QPCC_METHOD_SETTINGS, showQpccTemplate);
    }

    public static int getDecisionCreationCount() {
        // Returns 0 until a count is stored. clearCoreUserDetails removes the key, which brings 0
        // back.
        return getInt(CREATE_DECISION_COUNT_USER_FEEDBACK, 0);
    }

    @SuppressLint("ApplySharedPref")
    public static void setDecisionCreationCount(int count) {
        putInt(CREATE_DECISION_COUNT_USER_FEEDBACK, count);
    }

    public static boolean getIsGoogleFireBaseEnabled() {
        // Defaults to true when the flag was never written.
        return getBoolean(GOOGLE_FIREBASE_ENABLED, true);
    }

    public static void setIsGoogleFireBaseEnabled(boolean isGoogleFireBaseEnabled) {
        putBoolean(GOOGLE_FIREBASE_ENABLED, isGoogleFireBaseEnabled);
    }

    public static boolean getAlwaysShareDecisionsAnonymously() {
        // Defaults to false, and no clear method here removes it.
        return getBoolean(ALWAYS_SHARE_DECISION_ANONYMOUSLY, false);
    }

    public static void setAlwaysShareDecisionsAnonymously(boolean isAnonymousSharing) {
        putBoolean(ALWAYS_SHARE_DECISION_ANONYMOUSLY, isAnonymousSharing);
    }

    public static boolean getReceiveHDMEmail() {
        // Defaults to true, and no clear method here removes it.
        return getBoolean(RECEIVE_HDM_EMAIL, true);
    }

    public static void setReceiveHDMEmail(boolean receiveHDMEmail) {
        putBoolean(RECEIVE_HDM_EMAIL, receiveHDMEmail);
    }

    public static boolean getNewInstall() {
        // Defaults to true until setNewInstall stores false.
        return getBoolean(IS_NEW_INSTALL, true);
    }

    public static void setNewInstall(boolean isNewInstall) {
        putBoolean(IS_NEW_INSTALL, isNewInstall);
    }

    public static int getAppVersionCode() {
        // Returns 17 when no previous version code is stored.
        return getInt(PREVIOUS_APP_VERSION_CODE, 17);
    }

    @SuppressLint("ApplySharedPref")
    public static void setAppVersionCode(int versionCode) {
        putInt(PREVIOUS_APP_VERSION_CODE, versionCode);
    }

    public static @SuppressWarnings("SameReturnValue") int getDecisionCredit() {
        // Always returns 0. The value setDecisionCredit stores is not read back here.
        return 0;
    }

    @SuppressLint("ApplySharedPref")
    public static void setDecisionCredit(int decisionCredit) {
        putInt(DECISION_CREDIT_IN_VIEWER_MODE, decisionCredit);
    }

    public static int resetDecisionCredit() {
        // Stores 0, then returns getDecisionCredit, which is 0 in every case.
        setDecisionCredit(0);
        return getDecisionCredit();
    }

    public static int getAccessRight() {
        // -1 means no access right has been stored through setAccessRightInfo.
        return getInt(ACCESS_RIGHT, -1);
    }

    public static Map<String, String> getSharedPreferences(List<String> keys) {
        // Builds a map from each key to its string value, using "" when a key is absent. A read
        // that throws is logged and that key is left out, so the map can hold fewer entries than
        // the list. Repeated keys collapse into one entry, and an empty list gives an empty map.
        Map<String, String> keyValueMap = new HashMap<>();
        int sizeKeyList = keys.size();
        for (int i = 0; i < sizeKeyList; i++) {
            try {
                keyValueMap.put(keys.get(i), getString(keys.get(i), ""));
            } catch (Exception e) {
                LocalLog.d("Harmony", "key : " + keys.get(i) + " Exception while getting shared preferences value : " + e);
            }
        }
        return keyValueMap;
    }

    public static void resetHintDisplayedStatus() {
        // Sets the insight and not-resolved flags to false but the four step 3 help flags to true,
        // then clears the six step hints through resetShowHint(false). Each put applies on its
        // own.
        putBoolean(PREF_IS_INSIGHT1_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT1_2A_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT2A_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT1_2B_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT2B_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT3A_1_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT3A_2_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT3A_3_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT3A_4_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT4A_VIEWED, false);
        putBoolean(PREF_IS_INSIGHT5A_VIEWED, false);
        putBoolean(STEP_3_1_IS_NOT_RESOLVED_DISPLAYED, false);
        putBoolean(STEP_3_2_IS_NOT_RESOLVED_DISPLAYED, false);
        putBoolean(STEP_3_3_IS_NOT_RESOLVED_DISPLAYED, false);
        putBoolean(STEP_3_4_IS_NOT_RESOLVED_DISPLAYED, false);
        putBoolean(STEP_3_1_HELP_DISPLAYED, true);
        putBoolean(STEP_3_2_HELP_DISPLAYED, true);
        putBoolean(STEP_3_3_HELP_DISPLAYED, true);
        putBoolean(STEP_3_4_HELP_DISPLAYED, true);
        resetShowHint(false);
    }

    public static void resetShowHint(boolean status) {
        // Gives all six step-hint flags the same value.
        putBoolean(STEP_1_HINT_DISPLAYED, status);
        putBoolean(STEP_2_HINT_DISPLAYED, status);
        putBoolean(STEP_3_HINT_DISPLAYED, status);
        putBoolean(STEP_4_HINT_DISPLAYED, status);
        putBoolean(STEP_5_HINT_DISPLAYED, status);
        putBoolean(STEP_6_HINT_DISPLAYED, status);

    }

    public static boolean isHistoryModeEnabled() {
        // Defaults to false, and none of the clear methods here remove it.
        return getBoolean(PREF_IS_HISTORY_MODE, false);
    }

    public static void setHistoryModeEnabled(boolean historyMode) {
        putBoolean(PREF_IS_HISTORY_MODE, historyMode);
    }

    public static boolean isTDDAbleToSync() {
        // Defaults to false, and clearCoreUserDetails removes it.
        return getBoolean(PREF_ABLE_TO_SYNC_AVAIL_TEST_DRIVE_DECISION, false);
    }

    public static void setTDDAbleToSync(boolean isAbleToSync) {
        putBoolean(PREF_ABLE_TO_SYNC_AVAIL_TEST_DRIVE_DECISION, isAbleToSync);
    }

    public static List<DecisionTags> getDecisionTagsList() {
        // Returns null, not an empty list, when nothing is stored. The anonymous TypeToken
        // subclass keeps the ArrayList<DecisionTags> element type, which Gson needs in order to
        // build DecisionTags objects instead of generic maps.
        String json = getString(DECISION_TAGS_LIST, "");
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<DecisionTags>>() {
            }.getType();
            List<DecisionTags> list = gson.fromJson(json, listType);
            return list;
        } else
            return null;
    }

    public static void setDecisionTagsList(String decisionTagsList) {
        // Stores the JSON text as given, without checking it. getDecisionTagsList parses it later,
        // so malformed text fails only there.
        putString(DECISION_TAGS_LIST, decisionTagsList);
    }

    public static void setDecisionTagsListApiCallTime() {
        // Records the current wall-clock time in epoch milliseconds.
        putLong(DECISION_TAGS_LIST_API_CALL_TIME, System.currentTimeMillis());
    }

    public static Long getDecisionTagsListApiCallTime() {
        // Returns a boxed Long. The primitive default is widened and boxed, so 0 means the time
        // was never recorded.
        return getLong(DECISION_TAGS_LIST_API_CALL_TIME, 0);
    }


    public static void addUserIdToLocalDataBase(int userId) {
        // Keeps one entry per user in a JSON array under "preferences_pop_up_user", each object
        // holding user_id and is_welcome_pop_up_enabled. A user already listed is left unchanged;
        // a new user is appended as enabled. Example: empty storage and user 5 give an array with
        // one object for user 5, enabled true. If the stored text cannot be parsed, the exception
        // is printed and nothing is written.
        if (!checkIfUserAddedForPopUp(userId)) {
            String welcomePopUpUsersString = getAllWelcomePopUpUser();
            JSONArray jsonArray;
            try {
                if (welcomePopUpUsersString.isEmpty()) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(welcomePopUpUsersString);
                }
                JSONObject welcomeObject = new JSONObject();
                welcomeObject.put("is_welcome_pop_up_enabled", true);
                welcomeObject.put("user_id", userId);
                jsonArray.put(welcomeObject);
                putString("preferences_pop_up_user", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void updateWelcomePop(int userId, boolean isEnable) {
        // Changes the flag only for a user already in the array, so addUserIdToLocalDataBase must
        // run first. An unknown user is ignored. The first matching object is edited and the whole
        // array is written back.
        if (checkIfUserAddedForPopUp(userId)) {
            String welcomePopUpUsersString = getAllWelcomePopUpUser();
            JSONArray jsonArray;
            try {
                if (welcomePopUpUsersString.isEmpty()) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(welcomePopUpUsersString);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.getInt("user_id") == userId) {
                        jsonObject.put("is_welcome_pop_up_enabled", isEnable);
                        jsonArray.put(i, jsonObject);
                        break;
                    }
                }
                putString("preferences_pop_up_user", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getUserId() {
        // 0 means no user id is stored. saveUserInfo also skips writing an id of 0.
        return Preferences.getInt(Preferences.USER_ID, 0);
    }

    @SuppressLint("ApplySharedPref")
    public static void setUserId(int userId) {
        putInt(Preferences.USER_ID, userId);
    }

    public static boolean isWelcomePopUpEnabled(int userId) {
        // Defaults to true: a user never added, unreadable stored text, or no matching entry all
        // give true. Only a stored false turns the popup off.
        if (checkIfUserAddedForPopUp(userId)) {
            String welcomePopUpUsersString = getAllWelcomePopUpUser();
            JSONArray jsonArray;
            try {
                if (welcomePopUpUsersString.isEmpty()) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(welcomePopUpUsersString);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.getInt("user_id") == userId) {
                        return jsonObject.getBoolean("is_welcome_pop_up_enabled");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static String getAllWelcomePopUpUser() {
        // Raw JSON array text, or "" when nothing has been saved.
        return getString("preferences_pop_up_user", "");
    }

    private static boolean checkIfUserAddedForPopUp(int userId) {
        // Scans the array for a matching user_id. Empty or unparseable stored text gives false. An
        // element without user_id makes getInt throw JSONException, which also ends the scan with
        // false.
        String welcomePopUpUsersString = getAllWelcomePopUpUser();
        if (!welcomePopUpUsersString.isEmpty()) {
            JSONArray jsonArray;
            try {
                if (welcomePopUpUsersString.isEmpty()) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(welcomePopUpUsersString);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.getInt("user_id") == userId) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void setYoutubeAPIKey(String key) {
        // Stores the key under a private constant, and the getter returns "" when none is stored.
        putString(PREF_YOUTUBE_API_KEY, key);
    }

    public static String getYoutubeAPIKey() {
        return getString(PREF_YOUTUBE_API_KEY, "");
    }

    public static void clearUserOnboardingData() {
        // Removes only the onboarding-dismissed flag, so isOnBoardingDismissed reads false again
        // afterwards.
        remove(IS_SHOW_ME_AGAIN_ONBOARDING_SCREEN);
    }

    public static String getUserEmail(){
        // Returns "" when no email is stored. saveUserInfo writes it only when the profile carries
        // one.
        return Preferences.getString(Preferences.USER_EMAIL,"");
    }

    public static boolean isWelComeScreenShowed(){
        // Defaults to false. None of the clear methods here remove this flag.
        return Preferences.getBoolean(Preferences.IS_WELCOME_SCREEN_SHOWED,false);
    }

    public static void setIsWelComeScreenShowed(boolean isWelComeScreenShowed){
        Preferences.putBoolean(Preferences.IS_WELCOME_SCREEN_SHOWED,isWelComeScreenShowed);
    }

    public static boolean isOnBoardingDismissed(){
        // The flag lives under IS_SHOW_ME_AGAIN_ONBOARDING_SCREEN, and true here means onboarding
        // was dismissed.
        return Preferences.getBoolean(Preferences.IS_SHOW_ME_AGAIN_ONBOARDING_SCREEN,false);
    }

    public static void setOnBoardingDismissed(boolean onBoardingDismissed){
        Preferences.putBoolean(Preferences.IS_SHOW_ME_AGAIN_ONBOARDING_SCREEN,onBoardingDismissed);
    }
    public static void setAppOpenCount(int appOpenCount){
        // Stored as given, so incrementing is the caller's job, for example
        // setAppOpenCount(getAppOpenCount() + 1). Both clear methods remove it, which brings the 0
        // default back.
        Preferences.putInt(Preferences.APP_OPEN_COUNT,appOpenCount);
    }
    public static int getAppOpenCount(){
        return Preferences.getInt(Preferences.APP_OPEN_COUNT,0);
    }
    // Feedback
    public static boolean getIsFeedbackNotNow(){
        // All feedback flags default to false. Both clear methods remove them, which returns each
        // one to that default.
        return Preferences.getBoolean(Preferences.IS_FEEDBACK_NOT_NOW,false);
    }
    public static void setIsFeedbackNotNow(boolean isFeedbackNotNow){
        Preferences.putBoolean(Preferences.IS_FEEDBACK_NOT_NOW,isFeedbackNotNow);
    }
    public static boolean getIsFeedbackShared(){
        return Preferences.getBoolean(Preferences.IS_FEEDBACK_SHARED,false);
    }
    public static void setIsFeedbackShared(boolean isFeedbackShared){
        Preferences.putBoolean(Preferences.IS_FEEDBACK_SHARED,isFeedbackShared);
    }
    public static boolean getIsHdmLike(){
        return Preferences.getBoolean(Preferences.IS_HDM_LIKE,false);
    }
    public static void setIsHdmLike(boolean isHdmLike){
        Preferences.putBoolean(Preferences.IS_HDM_LIKE,isHdmLike);
    }
    public static void setNeedToShowFeedbackPopup(boolean needToShowFeedbackPopup){
        Preferences.putBoolean(Preferences.NEED_TO_SHOW_FEEDBACK_POPUP,needToShowFeedbackPopup);
    }
    public static boolean getNeedToShowFeedbackPopup(){
        // Defaults to false, so the feedback popup stays off until this flag is set.
        return Preferences.getBoolean(Preferences.NEED_TO_SHOW_FEEDBACK_POPUP,false);
    }
    public static void setNeedToShowWelcomePopup(boolean needToShowWelcomePopup){
        Preferences.putBoolean(Preferences.NEED_TO_SHOW_WELCOME_POPUP,needToShowWelcomePopup);
    }
    public static boolean getNeedToShowWelcomePopup(){
        // Defaults to false. This flag is separate from the per-user state read by
        // isWelcomePopUpEnabled.
        return Preferences.getBoolean(Preferences.NEED_TO_SHOW_WELCOME_POPUP,false);
    }
    public static void setIsIntroductionScreenOnOneStoryPageShow(boolean isIntroductionScreenOnOneStoryPageShow) {
        Preferences.putBoolean(Preferences.NEED_TO_SHOW_INTRODUCTION_SCREEN_AT_ONE_STORY_PAGE, isIntroductionScreenOnOneStoryPageShow);
    }
    public static boolean getIsIntroductionScreenOnOneStoryPageShow() {
        // Defaults to true, unlike the other popup flags here, so the introduction counts as still
        // to be shown until it is set to false. Both clear methods restore this default.
        return Preferences.getBoolean(Preferences.NEED_TO_SHOW_INTRODUCTION_SCREEN_AT_ONE_STORY_PAGE, true);
    }
}
