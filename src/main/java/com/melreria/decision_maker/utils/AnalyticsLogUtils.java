/*
 * Sends named events to both Facebook App Events and Firebase Analytics, and holds the event-name
 * strings that callers pass in. Each logEvent overload checks for a context, then sends to
 * Facebook and then to Firebase inside one try block, controlled by two static flags. The
 * two-argument form builds its own one-entry bundle for Firebase. The three-argument form passes
 * the caller's bundle to both services. Failures are written to the debug log and never reach the
 * caller.
 */
package com.melreria.decision_maker.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogUtils {

    //Event Constants starts here

    public static final String EVENT_SEARCH = "search_on_dashboard_screen";
    /**
     * Enabled and disabled are logged as two separate event names, not as one name with a
     * parameter.
     */
    public static final String EVENT_SHOW_GOAL_INSIGHT_DISABLED = "show_goal_and_insight_disabled";
    public static final String EVENT_SHOW_GOAL_INSIGHT_ENABLED = "show_goal_and_insight_enabled";
    public static final String EVENT_HELP_TAB_VIEWED = "help_tab_viewed";
    public static final String EVENT_HELP_POP_UP_VIEWED = "help_popup_viewed";
    public static final String EVENT_TEXT_TO_SPEECH_FUNCTIONALITY = "speech_functionality";

    /**
     * Registration is split into one event name per sign-up route. The HDM and test-drive names
     * below are separate events again.
     */
    public static final String EVENT_GOOGLE_USER_REGISTERED = "google_user_registered";
    public static final String EVENT_FACEBOOK_USER_REGISTERED = "facebook_user_registered";
    public static final String EVENT_NEW_USER_REGISTERED = "new_user_registered";

    public static final String EVENT_NEW_HDM_USER_REGISTERED = "new_hdm_user_registered";

    public static final String NEW_HDM_USER_REGISTERED_TESTDRIVE = "new_hdm_user_registered_testDrive";

    public static final String EVENT_DECISION_SHARED = "decision_shared";

    /**
     * The EVENT_KEY_ constants are short lowercase keys rather than event names, suited to a
     * Bundle passed to the three-argument logEvent.
     */
    public static final String EVENT_LICENSE_PURCHASED = "license_purchased";
    public static final String EVENT_KEY_PRICE = "price";
    public static final String EVENT_KEY_CURRENCY_CODE = "currency_code";
    public static final String EVENT_KEY_DISCOUNT = "discount";
    public static final String EVENT_KEY_PURCHASE_AMOUNT = "purchases_amount";
    public static final String EVENT_KEY_PERIOD = "period";

    /**
     * Decision creation is recorded as paired names by view, by type and by mode. A single
     * decision may therefore match one name from each pair.
     */
    public static final String EVENT_DECISION_CREATED_IN_MESSENGER_VIEW = "decision_created_in_messenger_view";
    public static final String EVENT_DECISION_CREATED_IN_GRAPHICAL_VIEW = "decision_created_in_graphical_view";

    public static final String EVENT_DECISION_CREATED_TYPE_PERSONAL = "decision_created_type_personal";
    public static final String EVENT_DECISION_CREATED_TYPE_BUSINESS ="decision_created_type_business";

    public static final String EVENT_DECISION_CREATED_IN_PCC_MODE = "decision_created_in_pcc_mode";
    public static final String EVENT_DECISION_CREATED_IN_QPCC_MODE = "decision_created_in_qpcc_mode";


    //Event Constants ends here

    private static String TAG = "AnalyticsLogUtils";

    /**
     * Both flags start true, and nothing in this class changes them, so each event goes to both
     * services.
     */
    private static boolean isFacebookAnalyticsOn = true;
    private static boolean isFirebaseAnalyticsOn = true;
    /**
     * Method: logEvent
     * Purpose: To log an event
     *
     * @param context   Context param
     * @param eventName EventName param
     */
    public static void logEvent(Context context, String eventName) {
        // A null context makes the call a silent no-op: neither service receives the event.
        if (context != null) {
            try {
                // Facebook is called first inside the same try block. If it throws, the Firebase
                // call for that event is skipped.
                if (isFacebookAnalyticsOn)
                    AppEventsLogger.newLogger(context).logEvent(eventName);
                if (isFirebaseAnalyticsOn) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle params = new Bundle();
                    // Adds one entry with an empty key and empty value, so Firebase gets a bundle
                    // with one entry rather than an empty one.
                    params.putString("", "");
                    firebaseAnalytics.logEvent(eventName, params);
                }
            }
            catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", so logging
                // itself cannot throw here.
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Same flow as the two-argument version, but the same caller-supplied bundle object goes to
     * both services unchanged. A null bundle is passed through as is.
     */
    public static void logEvent(Context context, String eventName, Bundle bundle) {
        if (context != null) {
            try {
                if(isFacebookAnalyticsOn)
                    AppEventsLogger.newLogger(context).logEvent(eventName, bundle);
                if(isFirebaseAnalyticsOn) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    // Unlike the two-argument form, no entry is added, so Firebase gets exactly
                    // what the caller built.
                    firebaseAnalytics.logEvent(eventName, bundle);
                }
            } catch (Exception e) {
                // Errors from either service are swallowed after a debug log, so the caller cannot
                // tell whether the event was sent.
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }
    }


    /**
     * These names use mixed case, unlike the lowercase names above. When passed to logEvent they
     * are sent exactly as written.
     */
    public static final String ACCESS_BUSINESS_ANALYSE_EXAMPLE_HDM_TESTDRIVE = "access_Business_Analyse_Example_HDM_TestDrive";
    public static final String ACCESS_PERSONAL_ANALYSE_EXAMPLE_HDM_TESTDRIVE = "access_Personal_Analyse_Example_HDM_TestDrive";
    public static final String ACCESS_BUSINESS_CALCULATE_EXAMPLE_HDM_TESTDRIVE = "access_Business_Calculate_Example_HDM_TestDrive";
    public static final String ACCESS_PERSONAL_CALCULATE_EXAMPLE_HDM_TESTDRIVE = "access_Personal_Calculate_Example_HDM_TestDrive";
    public static final String ACCESS_DO_IT_YOURSELF_HDM_TESTDRIVE = "access_Do_It_Yourself_HDM_TestDrive";
    public static final String ACCESS_STORY_ON_PAGE_HDM_TESTDRIVE = "access_Story_On_Page_HDM_TestDrive";
    public static final String ACCESS_STORY_ON_PAGE_HDM = "access_Story_On_Page_HDM";
    public static final String ACCESS_STORY_ON_PAGE_PDF_HDM_TESTDRIVE = "access_Story_On_Page_PDF_HDM_TestDrive";
    public static final String ACCESS_STORY_ON_PAGE_PDF_HDM = "access_Story_On_Page_PDF_HDM";
    public static final String ACCESS_HDM_TESTDRIVE = "access_HDM_TestDrive";

    //Decision Progress Constants starts here.
    public static final String STEP3_OPTION1_SIMPLE = "step3_Option1_Simple";
    /**
     * Together with the line above, each of options 1 to 4 has one Simple and one Advanced name,
     * eight in all.
     */
    public static final String STEP3_OPTION1_ADVANCED = "step3_Option1_Advanced";
    public static final String STEP3_OPTION2_SIMPLE = "step3_Option2_Simple";
    public static final String STEP3_OPTION2_ADVANCED = "step3_Option2_Advanced";
    public static final String STEP3_OPTION3_SIMPLE = "step3_Option3_Simple";
    public static final String STEP3_OPTION3_ADVANCED = "step3_Option3_Advanced";
    public static final String STEP3_OPTION4_SIMPLE = "step3_Option4_Simple";
    public static final String STEP3_OPTION4_ADVANCED = "step3_Option4_Advanced";
    /**
     * Step 1 has one completion name, while steps 2 to 5 each have an a and a b variant.
     */
    public static final String DECISION_STEP1_COMPLETED = "decision_Step1_Completed";
    public static final String DECISION_STEP2A_COMPLETED = "decision_Step2a_Completed";
    public static final String DECISION_STEP2B_COMPLETED = "decision_Step2b_Completed";
    public static final String DECISION_STEP3A_COMPLETED = "decision_Step3a_Completed";
    public static final String DECISION_STEP3B_COMPLETED = "decision_Step3b_Completed";
    public static final String DECISION_STEP4A_COMPLETED = "decision_Step4a_Completed";
    public static final String DECISION_STEP4B_COMPLETED = "decision_Step4b_Completed";
    public static final String DECISION_STEP5A_COMPLETED = "decision_Step5a_Completed";
    public static final String DECISION_STEP5B_COMPLETED = "decision_Step5b_Completed";

    /**
     * The QPCC flow has one name for each of steps 1 to 5, with no a/b split, plus a qpcc_ prefix.
     */
    public static final String QPCC_DECISION_STEP1_COMPLETED = "qpcc_decision_Step1_Completed";
    public static final String QPCC_DECISION_STEP2_COMPLETED = "qpcc_decision_Step2_Completed";
    public static final String QPCC_DECISION_STEP3_COMPLETED = "qpcc_decision_Step3_Completed";
    public static final String QPCC_DECISION_STEP4_COMPLETED = "qpcc_decision_Step4_Completed";
    public static final String QPCC_DECISION_STEP5_COMPLETED = "qpcc_decision_Step5_Completed";


    /**
     * The four experiment-status names map one-to-one onto the qpcc_ versions further down.
     */
    public static final String DECISION_SHARED_TO_COMMUNITY = "decision_Shared_To_Community";
    public static final String DECISION_EXPERIMENT_STATUS_FROZEN = "decision_experiment_status_Frozen";
    public static final String DECISION_EXPERIMENT_STATUS_ACHIEVED = "decision_experiment_status_Achieved";
    public static final String DECISION_EXPERIMENT_STATUS_COMPLETED = "decision_experiment_status_Completed";
    public static final String DECISION_EXPERIMENT_STATUS_IN_PROGRESS = "decision_experiment_status_InProgress";

    /**
     * These are qpcc_-prefixed counterparts of the four status names above, one per status.
     */
    public static final String QPCC_DECISION_EXPERIMENT_STATUS_FROZEN = "qpcc_decision_experiment_status_Frozen";
    public static final String QPCC_DECISION_EXPERIMENT_STATUS_ACHIEVED = "qpcc_decision_experiment_status_Achieved";
    public static final String QPCC_DECISION_EXPERIMENT_STATUS_COMPLETED = "qpcc_decision_experiment_status_Completed";
    public static final String QPCC_DECISION_EXPERIMENT_STATUS_IN_PROGRESS = "qpcc_decision_experiment_status_InProgress";



}
