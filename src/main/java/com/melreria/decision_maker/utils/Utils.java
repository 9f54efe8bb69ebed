/*
 * Gathers static helpers that the decision screens share. They cover preference-backed settings,
 * toasts and the keyboard, sizing and drawing of views, the locale, and many operations on a
 * ConflictVersion. The ConflictVersion helpers reach into the rules list by index (conflictType),
 * into the selected resolution and into the step 5 node. Some of them chain: updateStep4 clears
 * the node and refills it through initNodeContent. initStep5QPCC builds its texts with
 * getResolvedContents and stores them through setNodeContent. The only field that changes is the
 * crash-analytics flag, which reads false until setEnableCrashAnalytics copies the preference.
 */
package com.melreria.decision_maker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ligl.android.widget.iosdialog.IOSSheetDialog;
import com.melreria.decision_maker.BuildConfig;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.push_notifications.OnFCMTokenReceivedInterface;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.justdoit.JustDoItComm;
import com.melreria.decision_maker.views.other.WebViewActivity;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.decision_maker.views.step5.fragments.Step5Fragment;
import com.melreria.decision_maker.views.step_util.LaunchDecisionSwitchInfo;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.DecisionTags;
import com.melreria.lib.model.conflict.dashboard.RenameConflictResponse;
import com.melreria.lib.model.conflict.dashboard.RenameConflictResponseData;
import com.melreria.lib.model.conflict.step_five.NecessaryAssumption;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_five.ParallelAssumptions;
import com.melreria.lib.model.conflict.step_five.Strategy_;
import com.melreria.lib.model.conflict.step_five.Tactic__;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Tactic;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Utils {

    /**
     * A cached copy of the preference. Readers see false until setEnableCrashAnalytics runs, and
     * they keep the old value if the preference later changes without another call.
     */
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
        // True on API level 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isCredentialsNull(String accessToken, String refreshToken) {
        // The fully qualified name is required because this class is also called Utils.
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
        // getToken can return null while no token exists yet; TextUtils.isEmpty treats null and ""
        // alike.
        String token = FirebaseInstanceId.getInstance().getToken();
        // A null listener is skipped as well, so callers can pass none.
        if (!TextUtils.isEmpty(token) && listener != null) {
            listener.onTokenReceived(token);
        }
    }

    public static void deleteFCMToken() {
        // Only the copy stored in preferences is blanked; no Firebase API is called here.
        Preferences.setPushToken("");
    }

    /**
     * Applies the language code ("en", "es") to the context's resources.
     */
    public static void setAppLocale(Context context, String language) {
        // A null context or empty code leaves the current locale untouched.
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = new Locale(language);
        // Replacing the JVM default as well changes what Locale.getDefault() reports afterwards,
        // including the device-language check in askToChangeLaunguage.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Strings read from this Resources object after the update come from the new locale's
        // resources.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // A view that is not attached to a window has a null window token.
            view = new View(activity);
        }
        // getSystemService may return null, hence the check below.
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
        // Any value other than "male" (ignoring case), including null, selects the female avatars.
        if ("male".equalsIgnoreCase(gender)) {
            // A fresh ArrayList is returned on every call, so callers may modify it.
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
        // Stored numbers are 1-based. A value outside 1..size, such as 0 or 3 with two avatars,
        // falls back to avatar 1.
        if (avatar < 1 || avatar > avatars.size()) {
            avatar = 1;
        }
        // Converts the 1-based number to a list index; avatar 2 becomes index 1.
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
            // The font file is read from assets on every call.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratRegular.otf");
            textView.setTypeface(font, typeFace);
        } catch (Exception e) {
            // If loading the asset throws, the requested style is applied to the view's current
            // typeface instead.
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
            // deleteDatabase is passed the handle that open() set up on the previous line, so the
            // two calls must stay in this order.
            dbHelper.deleteDatabase(dbHelper.db);
        } catch (Exception e) {
            // A failure is only logged; the finally block and the first-name removal still run.
            LocalLog.printStackTrace(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        // The first name lives under its own key and is removed separately from the core details.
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
            // "USD" gives "$" in a US default locale. An unknown code throws
            // IllegalArgumentException and the code itself is returned; null throws too and comes
            // back as null.
            return Currency.getInstance(currencyCode).getSymbol();
        } catch (Exception e) {
            return currencyCode;
        }
    }

    /**
     * Days in an ISO 8601 billing period such as "P7D", "P1W", "P1M" or "P1Y".
     */
    public static int parseFreeTrialDuration(String period) {
        // Null or empty input gives 0 days.
        if (TextUtils.isEmpty(period)) {
            return 0;
        }
        int days = 0;
        int number = 0;
        // Digits accumulate into a number until a letter ends it. "P1M2D" gives 1 month = 30, then
        // 2 days, for 32 in total.
        for (char c : period.toUpperCase(Locale.US).toCharArray()) {
            if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
            } else {
                if (c == 'D') {
                    days += number;
                } else if (c == 'W') {
                    days += number * 7;
                } else if (c == 'M') {
                    // A month counts as 30 days and a year as 365.
                    days += number * 30;
                } else if (c == 'Y') {
                    days += number * 365;
                }
                // Every letter resets the pending number, including P, T and units not handled
                // here. So "PT12H" yields 0, because the 12 is dropped at H.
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
            // The server-sent text is preferred. The bundled string is used when the resources are
            // null or their message is empty.
            String message = conflictResources != null ? conflictResources.getPleaseCheckYourInternetConnection() : null;
            showToastInCenter(TextUtils.isEmpty(message) ? context.getString(R.string.plz_chk_your_internet_conn) : message, context);
        }
    }

    /**
     * Blocks a second tap on the view for one second; the caller is the screen handling the click.
     */
    public static void disableMultipleTouch(final View view, Object caller) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        // postDelayed runs the runnable on the UI thread, where the view is re-enabled 1000 ms
        // later.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Delay in ms before a step moves on after showing an insight: the time to read the message
     * at 200 words a minute, at least 5 seconds.
     */
    public static int getStepDelayTime(String message) {
        // Trimming first stops leading whitespace from producing an empty first token. A
        // whitespace-only message still counts as one word.
        int words = TextUtils.isEmpty(message) ? 0 : message.trim().split("\\s+").length;
        // Each word counts 300 ms. 25 words give 7500 ms, while 10 words give 3000, which is
        // raised to the 5000 minimum.
        return Math.max(5000, words * 300);
    }

    /**
     * Of two default texts, the first belongs to side a (conflict type 1), the second to side b.
     */
    public static String getLocalDefaultValue(int conflictType, String sideAValue, String sideBValue) {
        // Any type other than 1, such as 0, picks the side b value.
        return conflictType == 1 ? sideAValue : sideBValue;
    }

    public static String getUserNoteText(EditText editText) {
        // A null EditText gives null, not an empty string.
        return editText != null ? editText.getText().toString() : null;
    }

    /**
     * Clicks of the "just do it" page: previous, done, progress help, and the note when the page
     * is not in edit mode.
     */
    public static void handleJustDoItClickEvent(Context context, View view, JustDoItComm justDoItComm) {
        // Unmatched ids, and a note tap outside a StepsBaseActivity, do nothing. For the first
        // three ids justDoItComm must be non-null.
        int id = view.getId();
        if (id == R.id.rl_step5_experiment_previous) {
            justDoItComm.goToPreviousStep();
        } else if (id == R.id.rl_step5_experiment_done) {
            justDoItComm.doneClick();
        } else if (id == R.id.exp_help_img) {
            justDoItComm.showExperimentProgressHelp();
        } else if (id == R.id.et_user_note && context instanceof StepsBaseActivity) {
            ((StepsBaseActivity) context).showEditModeShowCase();
        }
    }

    /**
     * Marks the label of the experiment status (0 to 4) among the five labels under the seek bar.
     */
    public static void updateProgress(int status, Context context, TextView... labels) {
        // Only the label at index status is highlighted. A status outside 0..labels.length-1
        // leaves every label unselected.
        for (int i = 0; i < labels.length; i++) {
            labels[i].setTextColor(ContextCompat.getColor(context, i == status
                    ? R.color.experiment_status_selected : R.color.experiment_status_unselected));
            // A null typeface with a style selects the default family in that style, replacing any
            // custom font set earlier.
            labels[i].setTypeface(null, i == status ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Answer of a rename (request 114) on a step screen: the new title goes to the local copy and
     * the database.
     */
    public static void handleRenamedConflict(RestResponse response, BaseActivity activity) {
        // The cast requires the rename response type; any other RestResponse throws
        // ClassCastException here.
        RenameConflictResponse renameConflictResponse = (RenameConflictResponse) response;
        if (200 == renameConflictResponse.getStatusCode()) {
            RenameConflictResponseData data = renameConflictResponse.getData();
            if (data != null && !TextUtils.isEmpty(data.getcId()) && !TextUtils.isEmpty(data.getTitle())) {
                StepOneQueryHelper stepOneQueryHelper = new StepOneQueryHelper(activity);
                stepOneQueryHelper.renameConflictTitle(data.getcId(), data.getTitle());
                stepOneQueryHelper.close();
                // The in-memory version held by a step screen gets the new title too, so the
                // screen shows it without reloading.
                if (activity instanceof StepsBaseActivity && ((StepsBaseActivity) activity).getmConflictVersion() != null) {
                    ((StepsBaseActivity) activity).getmConflictVersion().setTitle(data.getTitle());
                }
            }
            // The return value is discarded. The static mConflictResources field is read on the
            // next line, so this call has to come first.
            ConflictResourcesSingleton.getInstance(activity);
            // The success toast also appears when the data lacked an id or a title and nothing was
            // renamed.
            showToastInCenter(ConflictResourcesSingleton.mConflictResources.getRenameDecisionSuccess(), activity);
        } else if (!TextUtils.isEmpty(renameConflictResponse.getMessage())) {
            showToastInCenter(renameConflictResponse.getMessage(), activity);
        }
    }

    /**
     * An empty stakeholder row of the first yes-but category (insufficiency), keyed 1 to 3:
     * stakeholder, change of the insufficiency, sufficiency to achieve.
     */
    public static Map<Integer, InsufficiencyReservationInfo> getReservationInfoArrayList(Context context, ConflictResources conflictResources) {
        return getReservationRow(context, R.string.label_stakeholder_1, R.string.label_changeInsufficiency_1, R.string.label_achieveSufficiency_1);
    }

    /**
     * An empty row of the second yes-but category (undesirable effects).
     */
    public static Map<Integer, InsufficiencyReservationInfo> get2ndYesButReservationInfoArrayList(Context context, ConflictResources conflictResources) {
        return getReservationRow(context, R.string.label_stakeholder_2, R.string.label_changeInsufficiency_2, R.string.label_achieveSufficiency_2);
    }

    /**
     * An empty row of the third yes-but category (obstacles).
     */
    public static Map<Integer, InsufficiencyReservationInfo> get3rdYesButReservationInfoArrayList(Context context, ConflictResources conflictResources) {
        return getReservationRow(context, R.string.label_stakeholder_3, R.string.label_changeInsufficiency_3, R.string.label_achieveSufficiency_3);
    }

    private static Map<Integer, InsufficiencyReservationInfo> getReservationRow(Context context, int... titles) {
        Map<Integer, InsufficiencyReservationInfo> row = new HashMap<>();
        // Keys are the 1-based positions of the title ids. For the first category, key 1 holds the
        // stakeholder label and key 3 the sufficiency label.
        for (int i = 0; i < titles.length; i++) {
            InsufficiencyReservationInfo info = new InsufficiencyReservationInfo();
            info.setContainerTitle(context.getString(titles[i]));
            // The hint is the label_enter text, a space, and the title.
            info.setContainerHint(context.getString(R.string.label_enter) + " " + context.getString(titles[i]));
            // Values start empty so the row shows blank input fields.
            info.setContainerValue("");
            row.put(i + 1, info);
        }
        return row;
    }

    public static String getResolvedObstacleContents(ConflictVersion conflictVersion, int conflictType, List<Obstacle> obstacleList, Context context) {
        // The same arguments are passed on, reordered: context first and conflictType last.
        return StepsUtils.getResolvedContents(context, obstacleList, conflictVersion, conflictType);
    }

    /**
     * Sizes an expandable list inside a scroll view to the height of all its rows.
     */
    public static void setExpandableHeight(ExpandableListView listView, Context context) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured at most as wide as the screen, with unlimited height, which gives each
        // row its full natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // A null convertView makes the adapter build a fresh view for every measurement.
            View groupView = adapter.getGroupView(group, listView.isGroupExpanded(group), null, listView);
            groupView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += groupView.getMeasuredHeight();
            // A collapsed group adds only its header height.
            if (listView.isGroupExpanded(group)) {
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    // The last child is flagged with isLastChild true, as the list itself would
                    // pass.
                    View childView = adapter.getChildView(group, child, child == adapter.getChildrenCount(group) - 1, null, listView);
                    childView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                    height += childView.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is counted between each pair of groups. 3 groups with 100px rows and 2px
        // dividers give 300 + 2×2 = 304px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getGroupCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Fills the step-5 node of the rule of conflictType where it is still empty: necessary
     * assumption, strategy, parallel assumptions and tactic from the resolved contents of the
     * selected resolution (containers 1 to 4).
     */
    public static void initNodeContent(ConflictVersion conflictVersion, int conflictType, String resolutionMethodType, int selectedResolutionOption, ConflictResources conflictResources, Context context) {
        // conflictType is used as the list index. The rule and its node must exist, or this
        // throws.
        Node node = conflictVersion.getRules().get(conflictType).getNode();
        // A missing section object is created first so the setValue calls below have a target.
        if (node.getNecessaryAssumption() == null) {
            node.setNecessaryAssumption(new NecessaryAssumption());
        }
        if (TextUtils.isEmpty(node.getNecessaryAssumption().getValue())) {
            // Container 1 is the necessary assumption; containers 2, 3 and 4 follow for strategy,
            // parallel assumptions and tactic, and each section is filled only when its text is
            // empty.
            node.getNecessaryAssumption().setValue(Step5Fragment.getResolvedContents(1, conflictVersion, conflictType, resolutionMethodType, selectedResolutionOption, conflictResources, context));
        }
        if (node.getStrategy() == null) {
            node.setStrategy(new Strategy_());
        }
        if (TextUtils.isEmpty(node.getStrategy().getValue())) {
            node.getStrategy().setValue(Step5Fragment.getResolvedContents(2, conflictVersion, conflictType, resolutionMethodType, selectedResolutionOption, conflictResources, context));
        }
        if (node.getParallelAssumptions() == null) {
            node.setParallelAssumptions(new ParallelAssumptions());
        }
        if (TextUtils.isEmpty(node.getParallelAssumptions().getValue())) {
            node.getParallelAssumptions().setValue(Step5Fragment.getResolvedContents(3, conflictVersion, conflictType, resolutionMethodType, selectedResolutionOption, conflictResources, context));
        }
        if (node.getTactic() == null) {
            node.setTactic(new Tactic__());
        }
        if (TextUtils.isEmpty(node.getTactic().getValue())) {
            node.getTactic().setValue(Step5Fragment.getResolvedContents(4, conflictVersion, conflictType, resolutionMethodType, selectedResolutionOption, conflictResources, context));
        }
    }

    private static String valueOrDefault(String value, String defaultValue, String localDefaultValue) {
        // Returns the first non-empty of value and defaultValue, otherwise localDefaultValue even
        // if that is empty. ("", "X", "Y") gives "X"; (null, "", "Y") gives "Y".
        return !TextUtils.isEmpty(value) ? value : !TextUtils.isEmpty(defaultValue) ? defaultValue : localDefaultValue;
    }

    public static String getRandomUUID() {
        // A random UUID string in the standard 36-character form.
        return UUID.randomUUID().toString();
    }

    /**
     * Speech rate or pitch for a 0..7 seek-bar position: 0.5 at 0, rising by 0.25 a step, so the
     * default position 2 is the engine's normal 1.0.
     */
    public static float getTTSVoiceValue(int position) {
        // Position 7 gives 2.25. Nothing clamps the input, so position -2 would give 0.0.
        return 0.5f + 0.25f * position;
    }

    /**
     * A deep copy, so a change to one criterion's weight or rating leaves the original alone. Null
     * gives null.
     */
    public static HDMDecisionCriteria getCopyOfCriteriaObject(HDMDecisionCriteria criteria) {
        if (criteria == null) {
            return null;
        }
        // The copy is a JSON round trip. Only fields Gson serializes survive, and transient fields
        // come back with default values.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(criteria), HDMDecisionCriteria.class);
    }

    public static ArrayList<HDMDecisionCriteria> getCopyOfCriteriaList(List<HDMDecisionCriteria> criteriaList) {
        if (criteriaList == null) {
            return null;
        }
        ArrayList<HDMDecisionCriteria> copy = new ArrayList<>();
        for (HDMDecisionCriteria criteria : criteriaList) {
            // A null element stays null in the copy, and the order is kept.
            copy.add(getCopyOfCriteriaObject(criteria));
        }
        return copy;
    }
    /**
     * Copies the three texts of a one-entry resolution page into Data entry 0 of the method.
     */
    public static void savePageData(ConflictVersion conflictVersion, int conflictType, int optionType,
                                    TextView assumption, TextView injection, TextView howTo) {
        // Every link must exist: the rule at conflictType, its resolution, the method at
        // optionType and Data entry 0. Entry 0 also needs non-null assumption, injection and
        // howTo.
        Data data = conflictVersion.getRules().get(conflictType).getResolution().getMethods().get(optionType).getData().get(0);
        // Fields are stored exactly as shown, so an empty field overwrites with an empty string.
        data.getAssumption().setValue(assumption.getText().toString());
        data.getInjection().setValue(injection.getText().toString());
        data.getHowTo().setValue(howTo.getText().toString());
    }

    /**
     * Advanced options 1 and 2: the first three texts go to Data entry 0, the last three to entry 1.
     */
    public static void savePageDataAdvanceOption1And2(ConflictVersion conflictVersion, int conflictType, int optionType,
                                                      TextView assumption1, TextView injection1, TextView howTo1,
                                                      TextView assumption2, TextView injection2, TextView howTo2) {
        // Entry 0 is written through savePageData; entry 1 must already exist for the lines below.
        savePageData(conflictVersion, conflictType, optionType, assumption1, injection1, howTo1);
        Data data = conflictVersion.getRules().get(conflictType).getResolution().getMethods().get(optionType).getData().get(1);
        data.getAssumption().setValue(assumption2.getText().toString());
        data.getInjection().setValue(injection2.getText().toString());
        data.getHowTo().setValue(howTo2.getText().toString());
    }

    public static boolean isStep4Completed(ConflictVersion conflictVersion, int conflictType) {
        // Type 1 reads the side a flag; every other type reads side b.
        return conflictType == 1 ? conflictVersion.isStep4aCompleted() : conflictVersion.isStep4bCompleted();
    }

    /**
     * The selected resolution of rule conflictType changed: the rule's step 5 node is filled again
     * from it (initNodeContent) and stored locally, except in a test drive (view type 3).
     */
    public static ConflictVersion updateStep4(ConflictVersion conflictVersion, int conflictType, int viewType, Context context,
                                              String resolvedBy, int selectedOption, ConflictResources resources) {
        Node node = conflictVersion.getRules().get(conflictType).getNode();
        // initNodeContent fills only empty sections, so clearing them first makes it rebuild all
        // four from the new resolution instead of keeping the old texts.
        if (node.getNecessaryAssumption() != null) node.getNecessaryAssumption().setValue("");
        if (node.getStrategy() != null) node.getStrategy().setValue("");
        if (node.getParallelAssumptions() != null) node.getParallelAssumptions().setValue("");
        if (node.getTactic() != null) node.getTactic().setValue("");
        initNodeContent(conflictVersion, conflictType, resolvedBy, selectedOption, resources, context);
        if (viewType != 3) {
            StepFiveQueryHelper stepFiveQueryHelper = null;
            try {
                stepFiveQueryHelper = new StepFiveQueryHelper(context);
                // The version returned by the helper replaces the local reference and goes back to
                // the caller. If it throws, the version refilled in memory is returned unsaved.
                conflictVersion = stepFiveQueryHelper.updateStepFiveNode(conflictVersion);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                if (stepFiveQueryHelper != null) {
                    stepFiveQueryHelper.close();
                }
            }
        }
        return conflictVersion;
    }

    /**
     * Copies the decision database to external storage under the given name, for inspection.
     * Failures are only logged.
     */
    public static void copyDB(String name) {
        // The path is built from the application id; when no database file exists there, nothing
        // is copied.
        File source = new File("/data/data/" + BuildConfig.APPLICATION_ID + "/databases/decision_maker.db");
        if (!source.exists()) {
            return;
        }
        // Try-with-resources closes both streams, including when the copy fails part way.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name + ".db"))) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * After sign-in the user is asked for the app language when the device uses another language
     * the app offers.
     */
    public static boolean askToChangeLaunguage(boolean isNavFromLoginScreen) {
        // This reads the JVM default locale, which setAppLocale replaces. After the app locale is
        // applied, it reports the app language.
        String deviceLanguage = Locale.getDefault().getLanguage();
        // Coming from login with device "es" and nothing stored (the default is "en") gives true.
        // Device "fr", or device "es" with "es" stored, gives false.
        return isNavFromLoginScreen && ("en".equals(deviceLanguage) || "es".equals(deviceLanguage))
                && !deviceLanguage.equals(Preferences.getString(Preferences.LANGUAGE, "en"));
    }

    public static int dp2px(Context context, int dp) {
        // Rounded to the nearest pixel: 3dp at density 2.625 is 7.875, which becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Same conversion as dp2px, without rounding.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private static final int[] DECISION_ROW_COLORS = {R.color.decision_row_color_1, R.color.decision_row_color_2,
            R.color.decision_row_color_3, R.color.decision_row_color_4};

    /**
     * The colour resource of a list row's status bar; the colours repeat every four rows.
     */
    public static int getColorByPosition(int position) {
        // Math.abs keeps negative positions in range. Position 5 gives index 1, and -2 gives index
        // 2.
        return DECISION_ROW_COLORS[Math.abs(position) % DECISION_ROW_COLORS.length];
    }

    /**
     * Index of the highest completed PCC step on the five-step bar: step 1 is 0, step 5 is 4.
     */
    public static int getPCCCompletedStepNo(Item item) {
        // Checked from step 5 downwards, so the highest completed step on either side wins. The
        // step 1 flag is never read, so 0 covers both "step 1 done" and "nothing done".
        if (item.isStep5aCompleted() || item.isStep5bCompleted()) {
            return 4;
        } else if (item.isStep4aCompleted() || item.isStep4bCompleted()) {
            return 3;
        } else if (item.isStep3aCompleted() || item.isStep3bCompleted()) {
            return 2;
        } else if (item.isStep2aCompleted() || item.isStep2bCompleted()) {
            return 1;
        }
        return 0;
    }

    public static String[] getTagsArray(List<DecisionTags> decisionTags) {
        if (decisionTags == null) {
            // Null gives an empty array. Order is kept, and each tag's name lands at its own
            // index.
            return new String[0];
        }
        String[] tags = new String[decisionTags.size()];
        for (int i = 0; i < decisionTags.size(); i++) {
            tags[i] = decisionTags.get(i).getName();
        }
        return tags;
    }

    public static String getFormattedTags(List<String> tags) {
        // Joined with a bare comma: ["a", "b"] gives "a,b", and null gives "".
        return tags == null ? "" : TextUtils.join(",", tags);
    }

    /**
     * The decision tags are fetched again once a day.
     */
    public static boolean isTagsApiCallValid() {
        Long lastCall = Preferences.getDecisionTagsListApiCallTime();
        // 24 hours is 86,400,000 ms. Never called (null) or last called 25 hours ago gives true; 2
        // hours ago gives false.
        return lastCall == null || System.currentTimeMillis() - lastCall > 24 * 60 * 60 * 1000L;
    }

    public static boolean isNeedToShowUnshareOption(Item item) {
        return item != null && item.isNeedToShowUnsharePubliclyOptions();
    }

    public static String getUnsharePublicTitle(Context context, boolean isNeedToShowUnshareOption) {
        return isNeedToShowUnshareOption ? context.getString(R.string.unshare_publicly) : "";
    }

    public static void showLongToastInCenter(String message, Context context) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Offers renaming the decision or opening it for editing.
     */
    public static void showDecisionEditDialog(Context context, final DecisionEditAndRenameInterface listener) {
        IOSSheetDialog.SheetItem[] items = {
                new IOSSheetDialog.SheetItem(context.getString(R.string.rename_item), IOSSheetDialog.SheetItem.BLUE),
                new IOSSheetDialog.SheetItem(context.getString(R.string.txt_edit), IOSSheetDialog.SheetItem.BLUE)
        };
        new IOSSheetDialog.Builder(context).setCancelText(context.getString(R.string.cancel))
                .setData(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 is rename and 1 is edit. Any other value
                        // calls neither.
                        if (which == 0) {
                            listener.onRenameDecisionClicked();
                        } else if (which == 1) {
                            listener.onEditDecisionClicked();
                        }
                    }
                }).show();
    }

    /**
     * Builds one switch row from its setting type, two label ids, and whether the first label is
     * the selected one.
     */
    private static LaunchDecisionSwitchInfo switchInfo(Context context, int settingOptionType, int firstTextId, int secondTextId, boolean firstSelected) {
        LaunchDecisionSwitchInfo info = new LaunchDecisionSwitchInfo();
        info.setSettingOptionType(settingOptionType);
        info.setSwitchTextOptionFirst(context.getString(firstTextId));
        info.setSwitchTextOptionSecond(context.getString(secondTextId));
        info.setOptionFirstSelected(firstSelected);
        return info;
    }

    /**
     * The switches of the dialog shown before a decision is created (launchingOption 1, or 3 in
     * the test drive) or opened (2). Setting types: 1 view or edit, 2 steps or messenger, 3
     * insights, 4 story images, 5 analyse (PCC) or calculate (QPCC), 6 personal or business, 7
     * first or last completed step, 8 without or with blaming. Each switch starts on the choice
     * stored last time. Decisions of others (screenId 1 shared, 2 community) open without the
     * view-or-edit switch. For creation the view switch is row 2 and the story images row 3,
     * which the dialog links for analysisMethod 2.
     */
    public static List<LaunchDecisionSwitchInfo> getDecisionViewingOptions(int analysisMethod, int launchingOption, Context context, int screenId) {
        List<LaunchDecisionSwitchInfo> list = new ArrayList<>();
        // The view row negates this flag when steps is listed first. Either way, the messenger
        // choice ends up selected exactly when this flag is true.
        boolean messenger = Preferences.getBoolean("SETTING_OPTION_MESSENGER_VIEW_ENABLED", false);
        // The shared and community lists and the test drive open the messenger for the first
        // choice, my list the steps.
        LaunchDecisionSwitchInfo view = screenId == 1 || screenId == 2 || context instanceof TestDriveActivity
                ? switchInfo(context, 2, R.string.switch_messenger, R.string.switch_steps, messenger)
                : switchInfo(context, 2, R.string.switch_steps, R.string.switch_messenger, !messenger);
        // Images and insights start on the first choice unless stored otherwise. The blame row's
        // first choice defaults to false, so its second label, switch_blame, starts selected.
        LaunchDecisionSwitchInfo images = switchInfo(context, 4, R.string.switch_images_on, R.string.switch_images_off,
                Preferences.getBoolean("SETTING_OPTION_STORY_IMAGES_ENABLED", true));
        LaunchDecisionSwitchInfo insights = switchInfo(context, 3, R.string.switch_insights_on, R.string.switch_insights_off,
                Preferences.getBoolean("SETTING_OPTION_INSIGHTS_ENABLED", true));
        LaunchDecisionSwitchInfo blame = switchInfo(context, 8, R.string.switch_dont_blame, R.string.switch_blame,
                Preferences.getBoolean("SETTING_OPTION_DONT_BLAME", false));
        // Opening order: view-or-edit, view, first-or-last step, images, insights. Creation order:
        // analyse, personal, view, images, insights, blame.
        if (launchingOption == 2) {
            // The opening list has five rows for screenId 0 and four for every other screen.
            if (screenId == 0) {
                list.add(switchInfo(context, 1, R.string.txt_view, R.string.txt_edit,
                        Preferences.getBoolean("SETTING_OPTION_OPEN_IN_VIEW_MODE_ENABLED", true)));
            }
            list.add(view);
            list.add(switchInfo(context, 7, R.string.switch_first_step, R.string.switch_last_step,
                    Preferences.getBoolean("SETTING_OPTION_FIRST_STEP_ENABLED", false)));
            list.add(images);
            list.add(insights);
        } else {
            list.add(switchInfo(context, 5, R.string.switch_analyze, R.string.switch_calculate,
                    Preferences.getBoolean("SETTING_OPTION_DECISION_CATEGORY_ANALYZE_ENABLED", true)));
            // The stored flag means business, so the first choice, personal, is selected when the
            // flag is false, which is its default.
            list.add(switchInfo(context, 6, R.string.switch_personal, R.string.switch_business,
                    !Preferences.getBoolean("SETTING_OPTION_BUSINESS_TYPE_ENABLED", false)));
            list.add(view);
            list.add(images);
            list.add(insights);
            list.add(blame);
        }
        return list;
    }

    /**
     * Sets the completion flags of steps 1, 2a/2b and 3a/3b from the data the decision holds, as
     * the step screens do; the rules are indexed by type (1 side a, 0 side b). Steps 4 and 5 keep
     * their status.
     */
    public static ConflictVersion updateConflictStepStatus(ConflictVersion conflictVersion) {
        if (conflictVersion == null) {
            return null;
        }
        // Step 1 needs text in gap, impact and UDE together. An empty impact alone makes it
        // incomplete.
        conflictVersion.setStep1Completed(conflictVersion.getGap() != null && !TextUtils.isEmpty(conflictVersion.getGap().getValue())
                && conflictVersion.getImpact() != null && !TextUtils.isEmpty(conflictVersion.getImpact().getValue())
                && conflictVersion.getUde() != null && !TextUtils.isEmpty(conflictVersion.getUde().getValue()));
        conflictVersion.setStep2aCompleted(isStepTwoFilled(getRuleOfType(conflictVersion, 1)));
        conflictVersion.setStep2bCompleted(isStepTwoFilled(getRuleOfType(conflictVersion, 0)));
        com.melreria.lib.model.conflict.step_two.Rule ruleA = getRuleOfType(conflictVersion, 1);
        com.melreria.lib.model.conflict.step_two.Rule ruleB = getRuleOfType(conflictVersion, 0);
        // Step 3 counts as done once a resolution option is selected: getSelected() of -1 means
        // none, and 0 or more means one was chosen.
        conflictVersion.setStep3aCompleted(ruleA != null && ruleA.getResolution() != null && ruleA.getResolution().getSelected() > -1);
        conflictVersion.setStep3bCompleted(ruleB != null && ruleB.getResolution() != null && ruleB.getResolution().getSelected() > -1);
        return conflictVersion;
    }

    private static com.melreria.lib.model.conflict.step_two.Rule getRuleOfType(ConflictVersion conflictVersion, int ruleType) {
        // With a single rule there is no index 1, so side a reads as incomplete instead of
        // throwing.
        if (conflictVersion.getRules() == null || conflictVersion.getRules().size() <= ruleType) {
            return null;
        }
        return conflictVersion.getRules().get(ruleType);
    }

    private static boolean isStepTwoFilled(com.melreria.lib.model.conflict.step_two.Rule rule) {
        // Goal and threat both need text, and there must be at least one way.
        if (rule == null || rule.getGoal() == null || TextUtils.isEmpty(rule.getGoal().getValue())
                || rule.getThreat() == null || TextUtils.isEmpty(rule.getThreat().getValue())
                || rule.getWays() == null || rule.getWays().isEmpty()) {
            return false;
        }
        // Every way needs strategy, tactic and risk text; one incomplete way makes the whole step
        // incomplete.
        for (Way way : rule.getWays()) {
            if (way.getStrategy() == null || TextUtils.isEmpty(way.getStrategy().getValue())
                    || way.getTactic() == null || TextUtils.isEmpty(way.getTactic().getValue())
                    || way.getRisk() == null || TextUtils.isEmpty(way.getRisk().getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * QPCC step 5: fills the node texts that are still empty (necessary assumption, strategy,
     * parallel assumptions, tactic) from the decision.
     */
    public static void initStep5QPCC(ConflictVersion conflictVersion, Context context, ConflictResources conflictResources, int conflictType) {
        // conflictType is used as the list index; the rule and its node must exist.
        Node node = conflictVersion.getRules().get(conflictType).getNode();
        if (node.getNecessaryAssumption() == null) {
            node.setNecessaryAssumption(new NecessaryAssumption());
        }
        if (node.getStrategy() == null) {
            node.setStrategy(new Strategy_());
        }
        if (node.getParallelAssumptions() == null) {
            node.setParallelAssumptions(new ParallelAssumptions());
        }
        if (node.getTactic() == null) {
            node.setTactic(new Tactic__());
        }
        // Every section is written back through setNodeContent, unlike in initNodeContent.
        // Existing text wins, then the built text, then "". All four texts are built even when the
        // node already has content.
        setNodeContent(conflictVersion, node, conflictType,
                valueOrDefault(node.getNecessaryAssumption().getValue(), getResolvedContents(1, context, conflictVersion, conflictResources, conflictType), ""),
                valueOrDefault(node.getStrategy().getValue(), getResolvedContents(2, context, conflictVersion, conflictResources, conflictType), ""),
                valueOrDefault(node.getParallelAssumptions().getValue(), getResolvedContents(3, context, conflictVersion, conflictResources, conflictType), ""),
                valueOrDefault(node.getTactic().getValue(), getResolvedContents(4, context, conflictVersion, conflictResources, conflictType), ""));
    }

    /**
     * Stores the four QPCC step 5 section texts in the node of the rule of conflictType.
     */
    public static void setNodeContent(ConflictVersion conflictVersion, Node node, int conflictType, String necessaryAssumption,
                                      String strategy, String parallelAssumptions, String tactic) {
        // All four section objects must be non-null; initStep5QPCC creates them before calling.
        node.getNecessaryAssumption().setValue(necessaryAssumption);
        node.getStrategy().setValue(strategy);
        node.getParallelAssumptions().setValue(parallelAssumptions);
        node.getTactic().setValue(tactic);
        // Stores the node on the rule at index conflictType, which also attaches a node that is
        // not yet there.
        conflictVersion.getRules().get(conflictType).setNode(node);
    }

    /**
     * QPCC step 5: the text of section 1 to 4, as QpccStep5Fragment builds it. The winning way is
     * the one of the first rule of type 1 whose tactic has the higher total; a tie has no winner.
     */
    public static String getResolvedContents(int containerId, Context context, ConflictVersion conflictVersion,
                                             ConflictResources conflictResources, int conflictType) {
        // Section 1 is three lines joined by newlines: UDE, gap and impact, each after its bundled
        // label.
        if (containerId == 1) {
            return context.getString(R.string.problem_of) + " " + StringUtil.setString(conflictVersion.getUde().getValue(),
                    conflictResources.getDefaultNodeTitleProblem(), conflictVersion.getUde().getDefaultValue())
                    + "\n" + context.getString(R.string.which_result_in) + " " + StringUtil.setString(conflictVersion.getGap().getValue(),
                    conflictResources.getDefaultNodeTitleGap(), conflictVersion.getGap().getDefaultValue())
                    + "\n" + context.getString(R.string.and) + " " + StringUtil.setString(conflictVersion.getImpact().getValue(),
                    conflictResources.getDefaultNodeTitleImpact(), conflictVersion.getImpact().getDefaultValue());
        }
        if (containerId == 2) {
            String goal = StringUtil.setString(conflictVersion.getRules().get(conflictType).getGoal().getValue(), " ",
                    conflictResources.getDefaultNodeTitleRule1Goal());
            // A goal starting with the achieve label has its first match replaced by the
            // to-achieve-more label.
            if (goal.startsWith(context.getString(R.string.achieve_label))) {
                goal = goal.replaceFirst(context.getString(R.string.achieve_label), context.getString(R.string.to_achieve_more_label));
            }
            return goal + "\n";
        }
        // Sections 3 and 4 share this search. If no type-1 rule has at least two ways, both
        // tactics stay "" and winner stays -1.
        String[] tactics = {"", ""};
        int winner = -1;
        for (Rule rule : conflictVersion.getRules()) {
            if (rule.getType() == 1 && rule.getWays() != null && rule.getWays().size() > 1) {
                Tactic tactic1 = rule.getWays().get(0).getTactic();
                Tactic tactic2 = rule.getWays().get(1).getTactic();
                tactics[0] = tactic1 == null ? "" : valueOrDefault(tactic1.getValue(), conflictResources.getDefaultNodeTitleRule2Tactic1(), "");
                tactics[1] = tactic2 == null ? "" : valueOrDefault(tactic2.getValue(), conflictResources.getDefaultNodeTitleRule2Tactic1(), "");
                if (tactic1 != null && tactic2 != null) {
                    // Totals 4 and 7 give winner 1, the second way. 7 and 4 give 0, and 5 and 5
                    // give -1.
                    winner = tactic1.getTotal() == tactic2.getTotal() ? -1 : tactic2.getTotal() > tactic1.getTotal() ? 1 : 0;
                } else {
                    // When only one of the two tactics exists, that one wins.
                    winner = tactic1 != null ? 0 : tactic2 != null ? 1 : -1;
                }
                // Only the first type-1 rule with two or more ways is used.
                break;
            }
        }
        if (containerId == 3) {
            String bestPractice = TextUtils.isEmpty(conflictResources.getBestPracticeParallelAssumptionsQPCC())
                    ? context.getString(R.string.BestPractice_ParallelAssumptions_QPCC) : conflictResources.getBestPracticeParallelAssumptionsQPCC();
            // {winner} and {looser} take the winning and losing tactic texts. Without a winner
            // both become empty.
            return bestPractice.replace("{winner}", winner == -1 ? "" : tactics[winner])
                    .replace("{looser}", winner == -1 ? "" : tactics[1 - winner]) + "\n";
        }
        // Container 4, and any id outside 1 to 3, returns the winning tactic text, or just a
        // newline when there is none.
        return (winner == -1 ? "" : tactics[winner]) + "\n";
    }

    /**
     * The whole content of a scroll view drawn into a bitmap, as tall as its child.
     */
    public static Bitmap getScrollViewBitMap(Context context, ScrollView scrollView) {
        // The scroll view must have a child; its laid-out height sets the bitmap height.
        View child = scrollView.getChildAt(0);
        // createBitmap rejects a zero width or height, which a view has before its first layout,
        // so each is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent parts of the content from staying transparent in the
        // image.
        canvas.drawColor(ContextCompat.getColor(context, R.color.white));
        // The child draws itself at its own origin, so parts scrolled out of view are included
        // too.
        child.draw(canvas);
        return bitmap;
    }
}
