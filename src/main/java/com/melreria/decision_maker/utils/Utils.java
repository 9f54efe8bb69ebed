package com.melreria.decision_maker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.push_notifications.OnFCMTokenReceivedInterface;
import com.melreria.decision_maker.views.other.WebViewActivity;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Utils {

    private static boolean isCrashAnalyticsEnabled;

    /**
     * Crash reports are sent only while the user keeps Google Firebase enabled in the profile.
     */
    public static void setEnableCrashAnalytics() {
        isCrashAnalyticsEnabled = Preferences.getIsGoogleFireBaseEnabled();
    }

    public static boolean isCrashAnalyticsEnabled() {
        return isCrashAnalyticsEnabled;
    }

    public static boolean hasMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isCredentialsNull(String accessToken, String refreshToken) {
        return com.melreria.lib.utils.Utils.isCredentialsNull(accessToken, refreshToken);
    }

    public static boolean isCredentialsEmpty(String accessToken, String refreshToken) {
        return com.melreria.lib.utils.Utils.isCredentialsEmpty(accessToken, refreshToken);
    }

    public static boolean isInternetConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Hands the device's FCM token to the listener; nothing is called while no token exists.
     */
    public static void registerFCMToken(OnFCMTokenReceivedInterface listener) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(token) && listener != null) {
            listener.onTokenReceived(token);
        }
    }

    public static void deleteFCMToken() {
        Preferences.setPushToken("");
    }

    /**
     * Applies the language code ("en", "es") to the context's resources.
     */
    public static void setAppLocale(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToastInCenter(String message, Context context) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The assistant avatars of one gender ("male" or "female"), in the order of their 1-based
     * avatar numbers.
     */
    public static List<Integer> getAvatarList(String gender) {
        if ("male".equalsIgnoreCase(gender)) {
            return new ArrayList<>(Arrays.asList(R.drawable.harmony_avatar_male_1, R.drawable.harmony_avatar_male_2));
        }
        return new ArrayList<>(Arrays.asList(R.drawable.harmony_avatar_female_1, R.drawable.harmony_avatar_female_2));
    }

    /**
     * Shows the avatar the user picked for the assistant, or the first one of its gender.
     */
    public static void setHarmonyAvatar(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        List<Integer> avatars = getAvatarList(Preferences.getHarmonyAvatarGenderSetting());
        int avatar = Preferences.getHarmonyAvatarSetting();
        if (avatar < 1 || avatar > avatars.size()) {
            avatar = 1;
        }
        imageView.setImageResource(avatars.get(avatar - 1));
    }

    /**
     * Sets the app font with the given Typeface style (Typeface.NORMAL, Typeface.BOLD, ...).
     */
    public static void setFont(TextView textView, int typeFace, Context context) {
        if (textView == null) {
            return;
        }
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratRegular.otf");
            textView.setTypeface(font, typeFace);
        } catch (Exception e) {
            textView.setTypeface(textView.getTypeface(), typeFace);
        }
    }

    /**
     * Removes the signed-in user's core details and the local decision database.
     */
    public static void clearUserInfoAndDB(Context context) {
        Preferences.clearCoreUserDetails();
        SQliteDBhelper dbHelper = null;
        try {
            dbHelper = new SQliteDBhelper(context);
            dbHelper.open();
            dbHelper.deleteDatabase(dbHelper.db);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        Preferences.remove("USER_FIRSTNAME");
    }

    /**
     * A user who never had a licence stored is a new user without subscription.
     */
    public static boolean isItNewUserWithoutSubscription() {
        return Preferences.getLicenseInfoData() == null;
    }

    public static String getCurrencySymbol(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getSymbol();
        } catch (Exception e) {
            return currencyCode;
        }
    }

    /**
     * Days in an ISO 8601 billing period such as "P7D", "P1W", "P1M" or "P1Y".
     */
    public static int parseFreeTrialDuration(String period) {
        if (TextUtils.isEmpty(period)) {
            return 0;
        }
        int days = 0;
        int number = 0;
        for (char c : period.toUpperCase(Locale.US).toCharArray()) {
            if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
            } else {
                if (c == 'D') {
                    days += number;
                } else if (c == 'W') {
                    days += number * 7;
                } else if (c == 'M') {
                    days += number * 30;
                } else if (c == 'Y') {
                    days += number * 365;
                }
                number = 0;
            }
        }
        return days;
    }

    /**
     * Opens the page in WebViewActivity when online, otherwise tells the user to check the
     * connection.
     */
    public static void showWebPage(Context context, ConflictResources conflictResources, String url, String title) {
        if (isInternetConnected(context)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("LAUNCH_URL", url);
            intent.putExtra("LAUNCH_TITLE", title);
            context.startActivity(intent);
        } else {
            String message = conflictResources != null ? conflictResources.getPleaseCheckYourInternetConnection() : null;
            showToastInCenter(TextUtils.isEmpty(message) ? context.getString(R.string.plz_chk_your_internet_conn) : message, context);
        }
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
