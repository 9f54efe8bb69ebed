package com.melreria.decision_maker.utils;

/**
 * Holds only static fields and no methods, so other code reads the values directly as
 * Constants.NAME. Most fields are final; the few that are not can be reassigned at run time, and
 * every later reader then sees the new value.
 */
public class Constants {
    //Please don't change Tag name
    public static final String TAG_NAME = "Decision Maker : ";
    public static final String EMPTY_STRING = "";
    /**
     * A key string. A value stored under it can only be read back by code that uses this same
     * field or the identical text.
     */
    public static final String RULE_TYPE = "rule_type";
    public static final String BUNDLE_POSITION_TAG = "position";
    //Constants static type
    public static final int ABOUT_THIS_APP_REQ_CODE = 11;

    //criteriaType field
    public static final int CRITERIA_TYPE_MY_OWN = 0;
    public static final int CRITERIA_TYPE_PERMAH = 1;
    //Criteria rating values
    public static final int CRITERIA_RATE_MUCH_WORSE = -3;
    public static final int CRITERIA_RATE_WORSE = -1;
    public static final int CRITERIA_RATE_SAME = 0;
    public static final int CRITERIA_RATE_BETTER = 1;
    public static final int CRITERIA_RATE_MUCH_BETTER = 3;
    //Decision types
    public static final int DECISION_TYPE_OTHER = 0;
    public static final int DECISION_TYPE_BUSSINESS = 1;
    public static final int DECISION_TYPE_PERSONAL = 2;
    //Start activity result code
    public static final String LICENSE_MESSAGE = "License_Message";
    public static final int GOOGLE_AUTH_REQ_ID = 0;
    public static final int FACEBOOK_AUTH_REQ_ID = 1;
    public static final int STAKEHOLDER_RESERVATION_DATA_REQ_CODE = 2;
    public static final int STAKEHOLDER_RESERVATION_EDIT_CONTENT_REQ = 3;
    public static final int UPDATE_USER_PROFILE_INFO_REQ = 2;
    public static final int UPDATE_USER_PROFILE_FOR_LANG = 3;
    /**
     * Both results sit in the 200s, above the small request codes listed earlier.
     */
    public static final int ON_SIMPLE_RESOLUTION_RESULT = 201;
    public static final int ON_ADVANCED_RESOLUTION_RESULT = 202;
    /**
     * This text and the next one are used as keys, and each value is identical to its field name.
     */
    public static final String IS_STORY_ON_ONE_PAGE = "IS_STORY_ON_ONE_PAGE";
    public static final String IS_SHOW_VIDEO_LOCAL_HINT = "IS_SHOW_VIDEO_LOCAL_HINT";
    public static final int SUCCESS_CODE = 200;
    public static final String LANGUAGE_CODE_ENGLISH = "en";
    public static final String LOCAL_LIST_FILE = "local_file_list";
    public static final String TUTORIAL_VIDEO_URL = "file:///android_asset/video/tutorial.mp4";
    /**
     * Despite the name, this holds a full iframe element and not a bare address. It has to be
     * rendered as HTML, for example in a web view, rather than opened as a link. The 100% width
     * and height make the player fill whatever container hosts it.
     */
    public static final String YOUTUBE_TUTORIAL_VIDEO_URL = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/GyiCcAPa1qw?si=IPW8IkreDP_nl0OS\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" referrerpolicy=\"strict-origin-when-cross-origin\" allowfullscreen></iframe>";
    public static final String FABLE_VIDEO_URL = "file:///android_asset/video/hdm_fable.mp4";
    /**
     * Same iframe form as the tutorial entry above. The markup continues on the next line as a
     * single string literal.
     */
    public static final String YOUTUBE_FABLE_VIDEO_URL =
            "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/moWxV5e4rGU?si=QgNbPwl4eFksQqMq\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" referrerpolicy=\"strict-origin-when-cross-origin\" allowfullscreen></iframe>";
    /**
     * The query string ends with the parameter name but no value, so a caller appends a language
     * code. Appending LANGUAGE_CODE_ENGLISH gives a URL whose query ends in languageCode=en.
     */
    public static final String PRIVACY_POLICY_URL = "https://www.app-vendor.example/Home/Privacy?languageCode=";
    public static final String TERMS_OF_USE_URL = "https://www.app-vendor.example/Home/Terms?languageCode=";
    /**
     * These ids choose between the privacy and terms pages. They are separate from the URL strings
     * themselves.
     */
    public static final int PRIVACY_POLICY_URL_ID = 1;
    public static final int TERMS_OF_USE_URL_ID = 2;
    public static final String USER_REG_OBJECT = "USER_REG_OBJECT";
    public static final String FROM_ASSUMPTION_CHECKS = "FROM_ASSUMPTION_CHECKS";
    /**
     * These keys pass a data entry screen its header, title, hint, theme, toolbar text and current
     * value. Sender and receiver must use the same field for each one.
     */
    public static final String DATA_ENTRY_CATEGORY_HEADER = "dataEntryCategoryHeader";
    public static final String DATA_ENTRY_CATEGORY_TITLE = "dataEntryCategoryTitle";
    public static final String DATA_ENTRY_HINT_TEXT = "dataEntryHintText";
    public static final String DATA_ENTRY_COLOR_THEME = "dataEntryColorTheme";
    public static final String DATA_ENTRY_TOOLBAR_TITLE = "dataEntryToolbarTitle";
    public static final String DATA_ENTRY_VALUE = "dataEntryValue";
    public static final String IS_NEW_CREATED_DESION = "IS_NEW_CREATED_DESION";
    /**
     * Three short keys in lower case. Unlike most keys here, their values do not repeat the field
     * name.
     */
    public static final String ASSUMPTION = "assumption";
    public static final String INJECTION = "injection";
    public static final String HOWTO = "howto";
    public static final String IS_CONFLICT_EDITABLE_IN_VIEWER_MODE = "IS_CONFLICT_EDITABLE_IN_VIEWER_MODE";


    //Constants to communicate information between parent activity and fragment or between two fragments
    public static final String STAKEHOLDER_HEADER_TITLE = "STAKEHOLDER_HEADER_TITLE";
    /**
     * The values are camelCase strings that differ from their field names. Only the value is
     * compared at run time, so the field name does not matter to a receiver.
     */
    public static final String VIEWID_DATAENTRY = "viewIdDataEntry";
    public static final String EDITTEXTVALUE_DATAENTRY = "editTextDataEntry";
    /**
     * These registration keys and the country and language list keys are the exact strings matched
     * on lookup. Renaming the field is harmless, but changing the value breaks every reader.
     */
    public static final String USER_REGISTRATION_SURNAME_KEY = "surname";
    public static final String USER_REGISTRATION_ORGANIZATION_KEY = "organization";
    public static final String USER_REGISTRATION_FIRST_NAME_KEY = "firstName";
    public static final String USER_REGISTRATION_COUNTRY_CODE_KEY = "countryCode";
    public static final String USER_REGISTRATION_EMAIL_ID_KEY = "emailID";
    public static final String RESOURCE_UPDATE_ACTION = "RESOURCE_UPDATE_ACTION";
    public static final String COUNTRY_LIST_KEY = "country_list";
    public static final String LANGUAGE_LIST_KEY = "language_list";
    /**
     * Gender values are stored in lower case. Any comparison must match this case exactly, unless
     * the caller ignores case.
     */
    public static final String APP_HARMONY_GENDER_MALE = "male";
    public static final String APP_HARMONY_GENDER_FEMALE = "female";

    /**
     * The action strings in this group are matched by value. RELOAD_CONFLICT_AFTER_IMPORT carries
     * "RELOAD_CONFLICT_LIST_AFTER_IMPORT" and RELOAD_CONFLICT_LIST_ACTION carries
     * "RELOAD_CONFLICT_LIST", so a receiver must register for the constant and not for the field
     * name.
     */
    public static final String REFRESH_MY_DECISION_LIST = "REFRESH_MY_DECISION_LIST";
    public static final String REFRESH_SHARED_DECISION_LIST = "REFRESH_SHARED_DECISION_LIST";
    public static final String REFRESH_COMMUNITY_DECISION_LIST = "REFRESH_COMMUNITY_DECISION_LIST";
    public static final String RELOAD_COMMUNITY_DECISION_LIST = "RELOAD_COMMUNITY_DECISION_LIST";
    public static final String RELOAD_CONFLICT_AFTER_IMPORT = "RELOAD_CONFLICT_LIST_AFTER_IMPORT";
    public static final String RELOAD_CONFLICT_LIST_ACTION = "RELOAD_CONFLICT_LIST";
    public static final String RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE = "RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE";
    public static final String RELOAD_LICENSE_INFO_LIST_ACTION = "RELOAD_LICENSE_INFO_LIST_ACTION";
    public static final String RELOAD_SHARED_CONFLICT_LIST_ACTION = "RELOAD_SHARED_CONFLICT_LIST_ACTION";
    /**
     * Keys for the fields of one licence entry: expiry, period, name, count and price.
     */
    public static final String LICENSE_EXPIRED_DATE_KEY = "licenseExpDate";
    public static final String LICENSE_PERIOD_IN_MONTH_KEY = "periodInMonth";
    public static final String LICENSE_NAME_KEY = "licenseName";
    public static final String LICENSE_COUNT_KEY = "count";
    public static final String LICENSE_PRICE_KEY = "licensePrice";
    public static final String DELETE_MY_CONFLICT_ACTION = "DELETE_MY_CONFLICT_ACTION";
    public static final String DELETE_SHARED_CONFLICT_ACTION = "DELETE_SHARED_CONFLICT_ACTION";
    public static final String INDIVIDUAL_CONFLICT_UPDATE_ACTION = "INDIVIDUAL_CONFLICT_UPDATE_ACTION";
    public static final String UPDATE_DYNAMIC_RESOURCES = "UPDATE_DYNAMIC_RESOURCES";
    public static final String UPDATE_TDD_DECISION_ACTION = "UPDATE_TDD_DECISION_ACTION";
    public static final String STATUS_CHANGE_INDIVIDUAL_CONFLICT = "STATUS_CHANGE_INDIVIDUAL_CONFLICT";
    public static final String UPDATE_ON_LOGOUT = "UPDATE_ON_LOGOUT";
    public static final String RENAME_INDIVIDUAL_CONFLICT = "RENAME_INDIVIDUAL_CONFLICT";
    /**
     * A boolean default with no key of its own. The key under which the edit or view mode is
     * stored is UI_LEVEL_CONFLICT_EDIT_MODE on the next line.
     */
    public static final boolean UI_LEVEL_EDIT_VS_VIEW_MODE_DEFAULT_VALUE = true;
    public static final String UI_LEVEL_CONFLICT_EDIT_MODE = "UI_LEVEL_CONFLICT_EDIT_MODE";
    public static final String UPDATED_CONFLICT_STATUS = "UPDATED_CONFLICT_STATUS";
    public static final String UPDATED_CONFLICT_EXPERIMENT_STATUS = "UPDATED_CONFLICT_EXPERIMENT_STATUS";
    public static final String UPDATED_CONFLICT_TITLE = "UPDATED_CONFLICT_TITLE";
    /**
     * Profile field names read from the social login response. Each value must match the
     * provider's field name exactly, including underscores.
     */
    public static final String FACEBOOK_FIELD_ID = "id";
    public static final String FACEBOOK_FIELD_FIRST_NAME = "first_name";
    public static final String FACEBOOK_FIELD_LAST_NAME = "last_name";
    public static final String FACEBOOK_FIELD_EMAIL = "email";
    /**
     * A numeric country code is used as the default when no other code is chosen.
     */
    public static final int DEFAULT_COUNTRY_CODE = 227;
    public static final int EDITING_RESULT_OK = 1;
    public static final String DIALOG_DATA_NOT_FOUND = "Data not found";

    public static final String DISPLAY_STORY_IMAGE_KEY = "DISPLAY_STORY_IMAGE";
    public static final String IS_CONFLICT_EDITABLE_KEY = "IS_CONFLICT_EDITABLE";
    /**
     * Unlike STEP_1 on the next line, this field is not final, so the compiler does not inline it.
     * Its value is read at run time.
     */
    public static int STEP_ONE = 1;
    public static final int STEP_1 = 1;
    /**
     * The tens digit is the step number and the units digit is the branch, with 1 for A and 2 for
     * B. Dividing by 10 recovers the step, so 42 / 10 is 4, and taking the value modulo 10
     * recovers the branch, so 42 % 10 is 2, meaning B.
     */
    public static final int STEP_2A = 21;
    public static final int STEP_2B = 22;
    public static final int STEP_3A = 31;
    public static final int STEP_3B = 32;
    public static final int STEP_4A = 41;
    public static final int STEP_4B = 42;
    public static final int STEP_5A = 51;
    public static final int STEP_5B = 52;
    /**
     * The value 7 lies outside the 21 to 52 range of the step and branch codes, so it cannot be
     * mistaken for one of them.
     */
    public static final int STEP_ID_JUST_DO_IT = 7;
    /**
     * The completion markers are strings rather than ints. They are compared as text, so "2a" and
     * "2A" are different values.
     */
    public static final String NON_STEP_COMPLETED = "0";
    public static final String COMPLETED_STEP_ONE = "1";
    public static final String COMPLETED_STEP_2A = "2a";
    public static final String COMPLETED_STEP_2B = "2b";
    /**
     * Step 3 records both the branch and the chosen option in one string. For example, "3b Option
     * 2" means branch B with option 2.
     */
    public static final String COMPLETED_STEP_3A_OPTION_1 = "3a Option 1";
    public static final String COMPLETED_STEP_3A_OPTION_2 = "3a Option 2";
    public static final String COMPLETED_STEP_3A_OPTION_3 = "3a Option 3";
    public static final String COMPLETED_STEP_3A_OPTION_4 = "3a Option 4";
    public static final String COMPLETED_STEP_3A_RESOLUTION_OPTION = "3a Resolution option";
    public static final String COMPLETED_STEP_3B_OPTION_1 = "3b Option 1";
    public static final String COMPLETED_STEP_3B_OPTION_2 = "3b Option 2";
    public static final String COMPLETED_STEP_3B_OPTION_3 = "3b Option 3";
    public static final String COMPLETED_STEP_3B_OPTION_4 = "3b Option 4";
    public static final String COMPLETED_STEP_3B_RESOLUTION_OPTION = "3b Resolution option";
    public static final String COMPLETED_STEP_4A = "4a";
    public static final String COMPLETED_STEP_4B = "4b";
    public static final String COMPLETED_STEP_5A = "5a";
    public static final String COMPLETED_STEP_5B = "5b";
    public static final String COMPLETED_QPCC_STEP_3 = "QPCC_STEP_3";
    /**
     * This field and the similar ONE, ZERO and THREE fields are not final. Code can reassign them,
     * and the change is seen by every later reader.
     */
    public static int ONE = 1;
    public static final String HM_CV_ID = "hm_cv_id";
    public static final int INDEX_FOR_STEP_5_COMPLETED_5A_OR_5B = 8; //starting from 0
    /**
     * This value is 5, a plain step number, and it sits apart from the two-digit branch codes such
     * as 51 and 52.
     */
    public static final int STEP_5_COMPLETED_VALUE = 5;
    public static final String LAST_COMPLETED = "LAST_COMPLETED";
    public static final String NAVIGATED_FROM_STEP = "NAVIGATED_FROM_STEP";
    public static final String SHOW_RESULT = "SHOW_RESULT";
    /**
     * The resolution kind is stored as the text "1" or "2", not as an int. It must be compared
     * with equals, not with ==.
     */
    public static final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    public static final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";
    public static final String IS_CONFLICT_LOCKED_KEY = "IS_CONFLICT_LOCKED_KEY";
    public static final String NEW_USER_WITHOUT_SUBSCRIPTION = "NEW_USER_WITHOUT_SUBSCRIPTION";
    public static final String CRASH_REPORT_CAUSE = "CRASH_REPORT_CAUSE";
    public static final String CRASH_REPORT_STACK_TRACE = "CRASH_REPORT_STACK_TRACE";
    /**
     * A long and not final, so the duration can be changed at run time for every later animation.
     */
    public static long CREATE_DECISION_ANIM_DURATION = 710L;
    /**
     * The three reservation keys match the numbered CONTAINER_ values defined further down.
     */
    public static final String RESERVATION_CONTAINER_FIRST_INFO_KEY = "RESERVATION_CONTAINER_FIRST_INFO";
    public static final String RESERVATION_CONTAINER_SECOND_INFO_KEY = "RESERVATION_CONTAINER_SECOND_INFO";
    public static final String RESERVATION_CONTAINER_THIRD_INFO_KEY = "RESERVATION_CONTAINER_THIRD_INFO";
    /**
     * The field name has a TAG_ prefix but the value does not. Only the value is seen at run time.
     */
    public static final String TAG_AUDIO_SAMMURY_OR_FULL_ANALAYIS = "AUDIO_SAMMURY_OR_FULL_ANALAYIS";
    public static final String TAG_INTENT_IS_IT_FROM_TEST_DRIVE = "TAG_INTENT_IS_IT_FROM_TEST_DRIVE";
    public static final String TAG_NEED_TO_SHOW_THREE_OPTIONS = "TAG_NEED_TO_SHOW_THREE_OPTIONS";
    /**
     * These are product tags 1 and 2, kept separate from the licence month keys.
     */
    public static final int TAG_PRODUCT_1 = 1;
    public static final int TAG_PRODUCT_2 = 2;
    public static final String NEED_TO_ANIMATE_PREVIOUS_KEY = "needToAnimatePrevious";
    public static final String IS_FROM_DASHBOARD = "IS_FROM_DASHBOARD";
    public static final String NAVIGATED_FROM_EDITED_PROFILE_LANGUAGE_CHANGE = "NAVIGATED_FROM_EDITED_PROFILE_LANGUAGE_CHANGE";
    //Network
    public static final String DIALOG_NO_INTERNET_CONNECTION = "No internet connection";
    //Error
    public static final String UNKNOWN_ERROR_MESSAGE = "Please try again !";
    public static final String ERROR_MESSAGE = "Could not connected, Please try again !";
    public static final String STR_SUCCESS_VALUE = "Success";
    public static final String DATA_NOT_FOUND = "Data not found !";
    /**
     * This is a plain int flag. It shares the value 2 with other flags in this class, so it is
     * meaningful only in the context where it is checked.
     */
    public static final int CREATE_NEW_DECISION = 2;
    /**
     * An upper bound on the number of criteria fields: at most 8.
     */
    public static final int MAX_CRITERIA_FIELDS_THRESHOLD = 8;
    /**
     * The value -1 lies outside the 0 and 1 used by the blaming flags, so it can be told apart
     * from either choice.
     */
    public static final int DEFAULT_BLAMED_VALUE = -1;
    /**
     * The view types are 0, 1 and 11. They are not contiguous, so code must not iterate over them
     * as a range.
     */
    public static final int DECISION_VIEW_TYPE_PROCONCLOUD = 0;
    public static final int DECISION_VIEW_TYPE_MESSENGER = 1;
    public static final int DECISION_VIEW_TYPE_GRAPHICAL = 11;
    public static final String CONFLICT_ID = "conflict_id";
    public static final String SELECTED_DECISION_ID = "DecisionId";
    public static final String CONFLICT_NAME = "conflict_name";
    /**
     * The int setting options 1 to 7 and the blame option 8 are all distinct. The string
     * SETTING_OPTION_ fields that follow are keys, not option ids.
     */
    public static final int SETTING_OPTION_MANUAL_EDIT = 1;
    public static final int SETTING_OPTION_DECISION_VIEW_MODE = 2;
    public static final int SETTING_OPTION_INSIGHTS = 3;
    public static final int SETTING_OPTION_STORY_IMAGES = 4;
    public static final String SETTING_OPTION_AGE = "SETTING_OPTION_AGE";
    public static final String SETTING_OPTION_GENDER = "SETTING_OPTION_GENDER";
    public static final String SETTING_OPTION_KEYWORD = "SETTING_OPTION_KEYWORD";
    public static final String SETTING_OPTION_COUNTRY_CODE = "SETTING_OPTION_COUNTRY_CODE";
    public static final String SETTING_OPTION_LANGUAGE_CODE = "SETTING_OPTION_LANGUAGE_CODE";
    public static final String BUNDLE_DECISION_FILTER_DATA = "BUNDLE_DECISION_FILTER_DATA";
    public static final String CONFLICT_TYPE = "conflict_type";
    public static final String DYNAMIC_RESOURCE_UPDATED_ACTION = "DYNAMIC_RESOURCE_UPDATED";
    public static final String REQUEST_LANDSCAPE_MODE = "REQUEST_LANDSCAPE_MODE";
    public static final String CONFLICT_DATA = "conflict_data";
    /**
     * The insight bundle keys below each name one screen group. Every value equals its field name.
     */
    public static final String BUNDLE_INSIGHTS_SCREENS = "BUNDLE_INSIGHTS_SCREENS";
    public static final String IS_SUBSCRIBING_ON_LOGIN = "IS_SUBSCRIBING_ON_LOGIN";
    public static final String BUNDLE_INSIGHTS_PROCONCLOUD_OVERVIEW = "BUNDLE_INSIGHTS_PROCONCLOUD_OVERVIEW";
    public static final String BUNDLE_INSIGHTS_PROCONCLOUD_STORY = "BUNDLE_INSIGHTS_PROCONCLOUD_STORY";
    public static final String BUNDLE_INSIGHTS_BUSINESS_ANALYSE = "BUNDLE_INSIGHTS_BUSINESS_ANALYSE";
    public static final String BUNDLE_INSIGHTS_BUSINESS_CALCULATE = "BUNDLE_INSIGHTS_BUSINESS_CALCULATE";
    public static final String BUNDLE_INSIGHTS_PERSONAL_ANALYSE = "BUNDLE_INSIGHTS_PERSONAL_ANALYSE";
    public static final String BUNDLE_INSIGHTS_PERSONAL_CALCULATE = "BUNDLE_INSIGHTS_PERSONAL_CALCULATE";
    public static final String BUNDLE_INSIGHTS_TUTORIALS = "BUNDLE_INSIGHTS_TUTORIALS";
    public static int ZERO = 0;
    /**
     * A step two action is either 0, to move on, or 1, to switch rule.
     */
    public static final int STEP_TWO_ACTION_MOVE_TO_NEXT = 0;
    public static final int STEP_TWO_ACTION_SWITCH_RULE = 1;
    public static final String CHAT_BOT_STEP3_COMPLETED_OPTION = "CHAT_BOT_STEP3_COMPLETED_OPTION";
    public static final String CURRENT_CHAT_BOT_RULE = "CURRENT_CHAT_BOT_RULE";
    public static final String CHAT_BOT_LIST_INDEX = "CHAT_BOT_LIST_INDEX";
    /**
     * These timing values are ordered 500 < 800 < 900 < 1000. Changing one can reorder the events
     * that rely on them.
     */
    public static final int CHAT_BOT_PRE_NAVIGATION_DELAY = 1000;
    public static final int CHAT_MESSAGE_AUTO_TIMER = 500;
    public static final int CHAT_MESSAGE_CLICK_TIME = 900;
    public static final int CHAT_MESSAGE_PROGRESS_AUTO_TIMER = 800;
    /**
     * The value -1 marks "nothing selected". It is distinct from THEIR_RULE (0) and MY_RULE (1).
     */
    public static final int MSG_SELECTION_NON = -1;
    public static final int THEIR_RULE = 0;
    public static final int MY_RULE = 1;
    public static int STEP_TWO = 2;
    public static int STEP_FOUR = 4;
    public static int STEP_THREE = 3;
    /**
     * Info keys, each equal to its own name.
     */
    public static final String HOW_TO_INFO = "HOW_TO_INFO";
    public static final String WHY_ONE_INFO = "WHY_ONE_INFO";
    public static final String WHY_TWO_INFO = "WHY_TWO_INFO";
    public static final String WHAT_FOR_INFO = "WHAT_FOR_INFO";
    public static final int SETTING_OPTION_FIRST_OR_LAST_STEP = 7;
    public static final int SETTING_OPTION_DECISION_CATEGORY = 5;
    public static final int SETTING_OPTION_DECISION_TYPE = 6;
    public static final int SETTING_DONT_BLAME_OR_BLAME = 8;
    public static final String SELECTED_MAIN_HEADER_INDEX = "SELECTED_MAIN_HEADER_INDEX";
    public static final String LAUNCHING_FOR_CHAT_BOT_AUDIO = "LAUNCHING_FOR_CHAT_BOT_AUDIO";
    public static final String LAUNCH_FROM_LIBRARY = "LAUNCH_FROM_LIBRARY";
    public static final String OFFLINE_OPTION_FOR_DECISION_TYPE = "OFFLINE_OPTION_FOR_DECISION_TYPE";
    public static final String VIEW_TYPE = "VIEW_TYPE";
    /**
     * View types 0 to 2 are separate from the list types 3, 4 and 8 further down, so the two
     * families never collide.
     */
    public static final int VIEW_TYPE_MY_CONFLICT = 0;
    public static final int VIEW_TYPE_SHARED_CONFLICT = 1;
    public static final int VIEW_TYPE_CONFLICT_LIBRARY = 2;
    public static final String SELECTED_CONFLICT_POSITION = "SELECTED_CONFLICT_POSITION";
    public static final String TEST_DRIVE_CONFLICT_TYPE = "TEST_DRIVE_CONFLICT_TYPE";
    /**
     * A selector id. The four step 3 text keys after it identify the option number, the step, the
     * details and the resolved content.
     */
    public static final int STEP3_RESOLUTION_SELECTOR = 1;
    public static int THREE = 3;
    public static final String RESOLUTION_OPTION_NUMBER = "RESOLUTION_OPTION_NUMBER";
    public static final String STEP_3_NUMBER = "STEP_3_NUMBER";
    public static final String STEP_3_DETAILS_INFO = "STEP_3_DETAILS_INFO";
    public static final String STEP_3_RESOLVED_CONTENT = "STEP_3_RESOLVED_CONTENT";
    //Request code for syncing an offline created conflict
    public static final int SYNC_OFFLINE_CREATED_CONFLICT_REQ = 11;
    /**
     * A result code of 103 is checked after criteria have been defined.
     */
    public static final int DEFINE_CRITERIA_DONE = 103;


    //code when user update the details and sync to server
    public static final int API_TAG_FOR_EDIT_PROFILE = 2;
    public static final int NEW_USER_IN_APP_PURCHASE = 10;
    /**
     * Unlike PRIVACY_POLICY_URL, these addresses already carry a fixed source parameter, so
     * nothing is appended to them.
     */
    public static final String IN_APP_PURCHASE_TERMS_OF_USE_URL = "https://www.app-vendor.example/Home/Terms?source=MobApp";
    public static final String IN_APP_PURCHASE_PRIVACY_POLICY_URL = "https://www.app-vendor.example/Home/Privacy?source=MobApp";
    public static final String IN_APP_PURCHASE_CANCELLATION_URL = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&oco=1#";

    /**
     * The QPCC steps are consecutive, so step n has the value 52 + n. For example, QPCC_STEP_3 is
     * 55. The range starts just above STEP_5B (52), so it does not overlap the branch step codes.
     */
    public static final int QPCC_STEP_1 = 53;
    public static final int QPCC_STEP_2 = 54;
    public static final int QPCC_STEP_3 = 55;
    public static final int QPCC_STEP_4 = 56;
    public static final int QPCC_STEP_5 = 57;
    public static final int TEST_DRIVE = 3;
    //Color codes for QPCC
    public static final int COLOR_CODE_RED = 1;
    public static final int COLOR_CODE_GREEN = 2;
    public static final int COLOR_CODE_BLUE = 3;

    /**
     * Chat item actions: 1 is edit, 2 is play and 3 is copy.
     */
    public static final int CHATBOT_EDIT_ITEM = 1;
    public static final int CHATBOT_PLAY_ITEM = 2;
    public static final int CHATBOT_COPY_ITEM = 3;
    public static final String TITLE = "TITLE";
    public static final String VIDEO_URL = "VIDEO_URL";

    // Decision analysis mode
    public static final int DECISION_ANALYSIS_MODE = 0;
    // 0 for standard
    public static final int DECISION_ANALYSIS_METHOD_STANDARD = 0;
    // 1 for quantitative
    public static final int DECISION_ANALYSIS_METHOD_QUANTITATIVE = 1;


    // Test drive coach marks
    public static final int HDM_COACH_SHOW_ME_AROUND = 0;
    // Binding coach marks
    public static final int HDM_COACH_ANALYSIS_METHOD_SELECTION = 1;
    /**
     * Every HDM_COACH id in this class is distinct, so each one can serve as a unique key for its
     * coach mark. The gaps, such as 4 to 6 and 13, leave room for more ids.
     */
    public static final int HDM_COACH_THE_USER_FEEDBACK = 2;
    // Access right management
    public static final int HDM_COACH_ACCESS_RIGHT_VIEW_RIGHT = 3;
    public static final int HDM_COACH_THANKS = 7;
    public static final int HDM_COACH_DASHBOARD_UNLOCK_DECISION = 8;
    public static final int HDM_COACH_DASHBOARD_ALREADY_LOCK_DECISION = 9;
    public static final int HDM_COACH_DASHBOARD_DECISION_BULK_SHARE_VALIDATION = 10;
    public static final int HDM_COACH_DASHBOARD_DECISION_VIEW_ONLY = 11;
    public static final int HDM_COACH_DASHBOARD_DECISION_ACCESS_RIGHT_VIEW = 12;
    /**
     * This id (35) is numbered above the next one (34), so the ids do not follow their order in
     * the source.
     */
    public static final int HDM_COACH_DASHBOARD_SYNC_TDD_MESSAGE = 35;
    public static final int HDM_COACH_STEP_3_NEXT_NAV_OPTION = 34;

    public static final int HDM_COACH_TEST_DRIVE_EXIT_SCENARIO = 14;
    public static final int HDM_COACH_TEST_DRIVE_REGISTER_TO_AVAIL_FEATURES = 15;
    public static final int HDM_COACH_TEST_DRIVE_PRINT_ANALYSIS = 16;
    public static final int HDM_COACH_TEST_DRIVE_FEEDBACK = 17;
    public static final int HDM_COACH_QPCC_FINAL_RESULT_SHOW = 18;
    public static final int HDM_COACH_QPCC_FINAL_RESULTS_EQUAL = 19;
    public static final int HDM_COACH_TEST_DRIVE_VIEW_PERSONAL_EXAMPLE = 20;
    public static final int HDM_COACH_TEST_DRIVE_VIEW_BUSSINESS_EXAMPLE = 21;

    /**
     * Theme names are stored as camelCase strings.
     */
    public static final String RED_THEME = "redTheme";
    public static final String GREEN_THEME = "greenTheme";
    public static final String BLUE_THEME = "blueTheme";


    public static final String STEP_FIVE_RESOLVED_CONTENT = "STEP_FIVE_RESOLVED_CONTENT";
    public static final String STAKEHOLDER_CHILD_EXTRA = "STAKEHOLDER_CHILD_EXTRA";


    //Chat Styles
    public static final int PRE_ONBOARDING_CHAT_LEFT = 0;
    public static final int PRE_ONBOARDING_CHAT_RIGHT = 1;
    public static final int PRE_ONBOARDING_CHAT_IN_PROGRESS = 2;


    //Data Entry Constant
    public static final String ITEMID_CHATBOT = "viewIdChatBot";

    // DMA Chatbot rules processing
    public static final String STEP_2_INSIGHT_1_OPTION_1 = "STEP_2_INSIGHT_1_OPTION_1";
    /**
     * These option keys are compared as whole strings, so the exact text of each value matters.
     */
    public static final String STEP_2_INSIGHT_1_OPTION_2 = "STEP_2_INSIGHT_1__OPTION_2";
    public static final String STEP_2_INSIGHT_2_OPTION_1 = "STEP_2_INSIGHT_2_OPTION_1";
    public static final String STEP_2_INSIGHT_2_OPTION_2 = "STEP_2_INSIGHT_2_OPTION_2";

    /**
     * A negative marker for a conflict created offline, distinct from any zero-or-positive id.
     */
    public static final int OFFLINE_CREATED_CONFLICT_ID = -1;
    public static final int OFFLINE_CREATED_CONFLICT_RIGHT = 59;
    /**
     * Master types run 1 to 3. Business is 1 here but 2 in TYPE_BUSINESS, so values from the two
     * families must not be mixed.
     */
    public static final int MASTER_DECISION_TYPE_BUSSINESS = 1;
    public static final int MASTER_DECISION_TYPE_PERSONAL = 2;
    public static final int MASTER_DECISION_TYPE_PERMAH = 3;

    //Step 3 Resolution Options

    public static final int STEP_3_OPTION_1 = 0;
    public static final int STEP_3_OPTION_2 = 1;
    public static final int STEP_3_OPTION_3 = 2;
    public static final int STEP_3_OPTION_4 = 3;
    /**
     * These tokens take the form <side_NAME>. Each a-prefixed token has a b-prefixed twin that
     * differs only in that letter.
     */
    public static final String STEP_4A_SELECTED_OPTION = "<a_SELECTED_OPTION>";
    public static final String STEP_4B_SELECTED_OPTION = "<b_SELECTED_OPTION>";
    public static final String STEP_4_QPCC_RESULT = "<qpcc_RESULT>";
    public static final int STEP_RESULT = 101;
    public static final String NAVIGATED_FROM_LOGIN_SCREEN = "NAVIGATED_FROM_LOGIN_SCREEN";
    public static final String SHOW_QPCC_RESULT_PAGE = "SHOW_QPCC_RESULT_PAGE";
    public static final String A_CHANGE = "<a_CHANGE>";
    public static final String B_CHANGE = "<b_CHANGE>";
    public static final String A_GOAL = "<a_GOAL>";
    public static final String B_GOAL = "<b_GOAL>";
    public static final String A_THREAT = "<a_THREAT>";
    public static final String B_THREAT = "<b_THREAT>";
    public static final String A_CRUTCHES = "<a_CRUTCHES>";
    public static final String B_CRUTCHES = "<b_CRUTCHES>";
    public static final String A_NO_CHANGE = "<a_NO_CHANGE>";
    public static final String B_NO_CHANGE = "<b_NO_CHANGE>";
    public static final String A_ALLIGATOR = "<a_ALLIGATOR>";
    public static final String B_ALLIGATOR = "<b_ALLIGATOR>";
    public static final String A_MERMAID = "<a_MERMAID>";
    public static final String B_MERMAID = "<b_MERMAID>";
    public static final String A_POT_OF_GOLD = "<a_POT_OF_GOLD>";
    public static final String B_POT_OF_GOLD = "<b_POT_OF_GOLD>";
    /**
     * Three possible QPCC outcomes: 0 means no winner, 1 means change wins and 2 means no change
     * wins.
     */
    public static final int QPCC_NO_WINNER = 0;
    public static final int QPCC_CHANGE_WINNER = 1;
    public static final int QPCC_NO_CHANGE_WINNER = 2;


    /**
     * Permission request code 123. It is distinct from the other request codes in this class.
     */
    public static final int NOTIFICATION_PERMISSION_CODE = 123;
    public static final String LAUNCHING_FOR_CHAT_BOT_INSIGHTS = "LAUNCHING_FOR_CHAT_BOT_INSIGHTS";

    public static final int WAY_CHANGE_KEY = 0;

    //Decision Type

    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_BUSINESS = 2;
    public static final int TYPE_DO_IT_YOUR_SELF = 3;

    /**
     * There are two 0/1 pairs. One says who is blamed and the other says whether blaming happens
     * at all.
     */
    public static final int BLAMING_TO_OTHER = 1;
    public static final int BLAMING_MY_SELF = 0;
    public static final int DOES_BLAMING = 1;
    public static final int DOES_NOT_BLAMING = 0;

    // In app purchase
    public static final int LICENSE_1_MONTH_KEY = 1;
    public static final int LICENSE_3_MONTH_KEY = 3;
    public static final int LICENSE_6_MONTH_KEY = 6;
    public static final int LICENSE_12_MONTH_KEY = 12;
    public static final int LICENSE_12_MONTH_NEW_KEY = 12;


    /**
     * The prices are doubles, with one for each licence period.
     */
    public static final double LICENSE_1_MONTH_PRICE_IN_DOLLAR = 0.0;
    public static final double LICENSE_3_MONTH_PRICE_IN_DOLLAR = 0.0;
    public static final double LICENSE_6_MONTH_PRICE_IN_DOLLAR = 0.0;
    public static final double LICENSE_12_MONTH_PRICE_IN_DOLLAR = 0.0;
    public static final double LICENSE_12_MONTHS_NEW_PRICE_IN_DOLLAR = 0.0;


    public static final int WAY_NOT_CHANGE_KEY = 1;
    public static final int YES_BUT = 1;
    public static final int YES_AND = 2;
    /**
     * Two criteria keys, 222 and 111, chosen far from the other small codes.
     */
    public static final int RISK_CRITERIA_KEY = 222;
    public static final int STRATEGY_CRITERIA_KEY = 111;
    //DMA voice settings
    public static final int DEFAULT_SPEECH_RATE = 100;
    public static final int DEFAULT_PITCH = 100;
    public static final int MIN_PITCH = 50;
    public static final int MAX_PITCH = 150;
    public static final int MIN_SPEECH_RATE = 50;
    public static final int MAX_SPEECH_RATE = 150;
    /**
     * The default period of 3 matches LICENSE_3_MONTH_KEY.
     */
    public static final int DEFAULT_LICENSE_PERIOD = 3;
    /**
     * The value begins with an underscore, so it can be appended to another event name as a
     * suffix.
     */
    public static final String EVENT_TEST_DRIVE = "_TestDrive";

    public static final String IS_CONFLICT_MULTI_SELECT = "multi_select";
    public static final String IS_RESOLUTION = "isResolution";
    public static final String OPTION_ID = "optionId";

    /**
     * Both scales are non-final floats. At 1.1, a size of 100 becomes 110.
     */
    public static float SCALE_X = 1.1f;
    public static float SCALE_Y = 1.1f;

    /**
     * Non-final, so the value 15 can be changed at run time.
     */
    public static int Edit_MODE = 15;
    public static final int CONTAINER_FIRST = 1;
    public static final int CONTAINER_SECOND = 2;
    public static final int CONTAINER_THIRD = 3;
    public static final int CONTAINER_FOUR = 4;

    //Fonts
    public static final int FONT_DEFAULT = 0;
    public static final int FONT_MONSTER_REGULAR = 1;

    /**
     * The featured decisions list scrolls automatically after a delay of 5000.
     */
    public static final int FEATURED_DECISIONS_AUTO_SCROLL_DELAY = 5000;

    //Decision dialog options
    public static final int VIEW_DIALOG_WITH_CREATE_NEW_DECISION_OPTIONS = 1;
    public static final int VIEW_DIALOG_WITH_EXITING_DECISION_OPTIONS = 2;
    public static final int VIEW_DIALOG_WITH_TEST_DRIVE_CREATE_NEW_DECISION = 3;

    /**
     * Neither -1 nor the feedback and status values on the next lines are final.
     */
    public static int DECISION_CREATION_COUNT_NONE = -1;
    public static int FEEDBACK_NOT_NOW = 9;
    public static int FEEDBACK_SHARED = 12;
    public static int COMMUNITY_LIB_STATUS_APPROVED = 1;

    public static final int LIST_TYPE_MY_DECISION_LIB = 3;
    public static final int LIST_TYPE_SHARED_DECISION_LIB = 4;
    public static final int LIST_TYPE_COMMUNITY_LIB = 8;

    /**
     * The code 102 is used for sharing a single private conflict.
     */
    public static final int SINGLE_PRIVATE_CONFLICT_SHARE = 102;

    //Onboarding coach marks
    public static final int HDM_COACH_INSIGHT_A_STEP_1 = 22;
    public static final int HDM_COACH_INSIGHT_A_STEP_1_START_OVER_OR_EXIT = 23;

    public static final int HDM_COACH_INSIGHT_A_CHECK_1 = 24;
    public static final int HDM_COACH_INSIGHT_A_CHECK_21 = 25;

    public static final int HDM_COACH_INSIGHT_A_CHECK_22 = 26;
    public static final int HDM_COACH_INSIGHT_B_CHECK_1 = 27;
    public static final int HDM_COACH_INSIGHT_B_CHECK_21 = 28;
    public static final int HDM_COACH_INSIGHT_B_CHECK_22 = 29;
    public static final int HDM_COACH_NEWLY_ADDED_FEATURES = 30;
    public static final int HDM_COACH_SOLVED_EXAMPLES = 31;
    public static final int HDM_COACH_WARN_BEFORE_PUBLIC_SHARE = 32;
    public static final int HDM_COACH_ABOUT_APP = 33;

    /**
     * The resolution options are zero-based like the STEP_3_OPTION_ values, and option n equals n
     * - 1.
     */
    public static final int RESOLUTION_OPTION_1 = 0;
    public static final int RESOLUTION_OPTION_2 = 1;
    public static final int RESOLUTION_OPTION_3 = 2;
    public static final int RESOLUTION_OPTION_4 = 3;

}
