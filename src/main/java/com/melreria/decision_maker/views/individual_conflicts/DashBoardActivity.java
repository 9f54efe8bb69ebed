/*
 * onCreate binds the coach views and registers the download receiver, which onDestroy unregisters.
 * On a fresh start it also picks the first tab, and it fetches the country and language lists when
 * their cached JSON is missing. createDecision fills the overlay for a popup type and stores the
 * QPCCMetaData as its tag. onClick reads the tag back, sets the analysis method or decision view
 * type for the pressed button, and either hands the data to the current fragment or reopens
 * createDecision for the next question. Downloaded decision ids are kept per user as JSON lists in
 * Preferences. Logout is confirmed first, and only a 200 from the server clears local data and
 * returns to sign-in.
 */
package com.melreria.decision_maker.views.individual_conflicts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.HelpInfoDialog;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.dashboard.InsightTabFragment;
import com.melreria.decision_maker.views.individual_conflicts.fragment.DecisionMakerFragment;
import com.melreria.decision_maker.views.individual_conflicts.helper.IVirtualAssistantCallback;
import com.melreria.decision_maker.views.my_profile_info.fragments.SettingAvatarDialogFragment;
import com.melreria.decision_maker.views.my_profile_info.fragments.UserProfileFragment;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step_util.CustomDialogDecisionCreation;
import com.melreria.decision_maker.views.step_util.DecisionCreationDialogBean;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.model.user.CountryListResponse;
import com.melreria.lib.model.user.LogoutResponse;
import com.melreria.lib.model.user.lang.LanguageListResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of a signed-in user: a bottom navigation over container_body, whose items show the
 * decision lists, the insights and the profile. The virtual assistant overlay rl_analyze_layout
 * asks the user's choices; its state is the QPCCMetaData kept as the overlay's tag, and the
 * answer goes to the decision lists' fragment through IVirtualAssistantCallback.
 */
public class DashBoardActivity extends BaseActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, CallbackInterface {

    /**
     * Request ids given to GenericDAO and told apart in onUpdate and onError.
     */
    private final int LOGOUT = 1;
    private final int COUNTRY_LIST = 2;
    private final int LANGUAGE_LIST = 3;
    private final int UPDATE_USER_DECISION_CREDIT = 206;
    /**
     * Asset file read by getExampleConflict for the example decisions.
     */
    private final String mLocalTestDriveResponseFile = "test_drive_config_response";

    private BottomNavigationView mBottomNavigationView;
    private RelativeLayout rlAnalyzeLayout;
    private TextView txtVirtualAssistantMsgOne;
    private TextView txtVirtualAssistantMsgTwo;
    private Button btnQpcc;
    private Button btnPcc;
    private Button btnOther;
    private LinearLayout llQpccCreateDecision;
    private LinearLayout llPccCreateDecision;
    private Button btnQpccCreateDecision;
    private Button btnPccCreateDecision;
    private ImageView imgQpccCreateDecisionHelp;
    private ImageView imgPccCreateDecisionHelp;
    private ImageView imgQpccCreateDecision;
    private ImageView imgPccCreateDecision;
    private TextView txtQpccCreateDecisionTitle;
    private TextView txtPccCreateDecisionTitle;

    /**
     * Kept here for the fragments through the getters and setters below; the activity itself only
     * sets the starting values.
     */
    private boolean isFirstLaunch = true;
    private String prevToastText = "";
    /**
     * Filled from the assets on first use and then reused.
     */
    private List<ConflictVersion> mExampleConflicts;

    /** Marks a decision the background download stored (list type 3, 4 or 8) in its list. */
    private final BroadcastReceiver mDecisionDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing DECISION_VIEW_TYPE defaults to 0, which matches no branch, so the
            // broadcast changes nothing. A null cid is dropped later in addDownloadedEntry.
            String cid = intent.getStringExtra("DECISION_CID_KEY");
            int viewType = intent.getIntExtra("DECISION_VIEW_TYPE", 0);
            if (viewType == 3) {
                setDownloadedMyDecisionEntry(cid);
            } else if (viewType == 4) {
                setDownloadedSharedDecisionEntry(cid);
            } else if (viewType == 8) {
                setDownloadedCommunityDecisionEntry(cid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Called before the static mConflictResources is read on the next line; the returned
        // instance itself is not kept.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        // The overlay views must be bound before the first tab selection below, because
        // onNavigationItemSelected hides rlAnalyzeLayout.
        initHDMCoach();
        // Registered for the activity's whole life and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(mDecisionDownloadedReceiver, new IntentFilter("DECISION_DOWNLOADED_ACTION"));
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // After recreation the fragment manager restores the shown fragment. The tab is therefore
        // not selected again, and neither the push action nor the language prompt is repeated.
        if (savedInstanceState == null) {
            // Goes through onNavigationItemSelected, which puts a DecisionMakerFragment into
            // container_body.
            mBottomNavigationView.setSelectedItemId(R.id.action_decisionmakr);
            // Runs after the default tab is set, so a licence notification can still switch to the
            // profile tab.
            handlePushAction();
            if (Utils.askToChangeLaunguage(isNavFromLoginScreen())) {
                setupLanguageActionSheet(this::restartActivityAfterLanguageChange);
            }
        }
        // The community filter and the sharing dialogs read these lists from the preferences.
        if (TextUtils.isEmpty(Preferences.getString(Constants.COUNTRY_LIST_KEY, ""))) {
            // The result is cached in onUpdate. A failure is silent, because onError only handles
            // LOGOUT, so the next onCreate asks again.
            new GenericDAO<>(this, COUNTRY_LIST, this).getCountryList(false);
        }
        if (TextUtils.isEmpty(Preferences.getString(Constants.LANGUAGE_LIST_KEY, ""))) {
            new GenericDAO<>(this, LANGUAGE_LIST, this).getLanguageList(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        localBroadcastManager.unregisterReceiver(mDecisionDownloadedReceiver);
        super.onDestroy();
    }

    private void initHDMCoach() {
        rlAnalyzeLayout = findViewById(R.id.rl_analyze_layout);
        txtVirtualAssistantMsgOne = findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = findViewById(R.id.txt_virtual_assistant_message_two);
        btnQpcc = findViewById(R.id.btn_qpcc);
        btnPcc = findViewById(R.id.btn_pcc);
        btnOther = findViewById(R.id.btn_other);
        llQpccCreateDecision = findViewById(R.id.ll_qpcc_create_decision);
        llPccCreateDecision = findViewById(R.id.ll_pcc_create_decision);
        btnQpccCreateDecision = findViewById(R.id.btn_qpcc_create_decision);
        btnPccCreateDecision = findViewById(R.id.btn_pcc_create_decision);
        imgQpccCreateDecisionHelp = findViewById(R.id.img_qpcc_create_decision_help);
        imgPccCreateDecisionHelp = findViewById(R.id.img_pcc_create_decision_help);
        imgQpccCreateDecision = findViewById(R.id.img_qpcc_create_decision);
        imgPccCreateDecision = findViewById(R.id.img_pcc_create_decision);
        txtQpccCreateDecisionTitle = findViewById(R.id.txt_qpcc_create_decision_title);
        txtPccCreateDecisionTitle = findViewById(R.id.txt_pcc_create_decision_title);
        Utils.setHarmonyAvatar(this, (ImageView) findViewById(R.id.imageView7));

        // Every overlay control shares this activity's onClick, which tells them apart by view id.
        // The overlay itself is included, so a tap on its background closes it.
        View[] clickables = {rlAnalyzeLayout, btnQpcc, btnPcc, btnOther, btnQpccCreateDecision, btnPccCreateDecision,
                imgQpccCreateDecisionHelp, imgPccCreateDecisionHelp, imgQpccCreateDecision, imgPccCreateDecision};
        for (View view : clickables) {
            view.setOnClickListener(this);
        }
        // Hidden until createDecision shows it.
        rlAnalyzeLayout.setVisibility(View.GONE);
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
    }

    /**
     * A notification about the licence opens the profile, one about a decision shared with the
     * user opens the shared decisions tab.
     */
    private void handlePushAction() {
        // A missing extra gives null, which matches no branch.
        String action = getIntent().getStringExtra("PUSH_ACTION");
        if ("LICENSE".equals(action) || "LICENSE_EXPIRED".equals(action)) {
            changeNavigationItem(R.id.action_myprofile);
        } else if ("CONFLICT_SHARED".equals(action)) {
            // Only stores tab index 1 in Preferences; nothing here switches the tab, so the value
            // takes effect wherever DASHBOARD_SELECTED_TAB is read.
            Preferences.putInt("DASHBOARD_SELECTED_TAB", 1);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_body);
        Fragment next = null;
        int id = item.getItemId();
        if (id == R.id.action_decisionmakr) {
            // Reselecting the tab already shown creates no new fragment, so the current fragment
            // keeps its state.
            next = current instanceof DecisionMakerFragment ? null : new DecisionMakerFragment();
        } else if (id == R.id.action_insights) {
            next = current instanceof InsightTabFragment ? null : new InsightTabFragment();
        } else if (id == R.id.action_myprofile) {
            next = current instanceof UserProfileFragment ? null : new UserProfileFragment();
        }
        if (next != null) {
            // The overlay is hidden on every real tab change, so a question never stays open over
            // a different tab.
            rlAnalyzeLayout.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, next).commit();
        }
        // Always true, so the item is marked selected even when nothing was replaced.
        return true;
    }

    public void changeNavigationItem(int itemId) {
        mBottomNavigationView.setSelectedItemId(itemId);
    }

    public RelativeLayout getRlAnalyzeLayout() {
        return rlAnalyzeLayout;
    }

    private IVirtualAssistantCallback getVirtualAssistantCallback() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Null when the current fragment does not implement the callback, for example the profile
        // tab; onOptionSelected then drops the choice.
        return fragment instanceof IVirtualAssistantCallback ? (IVirtualAssistantCallback) fragment : null;
    }

    private void onOptionSelected(QPCCMetaData qpccMetaData) {
        IVirtualAssistantCallback callback = getVirtualAssistantCallback();
        if (callback != null) {
            callback.onOptionSelected(qpccMetaData);
        }
    }

    /**
     * Creating a decision without choosing the method: PCC, with the question whether to go
     * through the messenger.
     */
    public void showPccInMessenger() {
        QPCCMetaData qpccMetaData = new QPCCMetaData();
        // These values travel in the overlay's tag; onClick later passes them, with the chosen
        // button, to the fragment.
        qpccMetaData.setScreenId(0);
        qpccMetaData.setViewId(R.id.action_create);
        // Type 1 with method 0 takes the messenger question branch of createDecision.
        createDecision(1, 0, qpccMetaData);
    }

    private String textOr(String serverText, int fallbackId) {
        // Server texts may be missing, so a null or empty value falls back to the bundled string.
        return TextUtils.isEmpty(serverText) ? getString(fallbackId) : serverText;
    }

    /**
     * A null label hides that button, so callers pass only the buttons a question needs; (null,
     * null, null) hides all three.
     */
    private void showCoachButtons(String one, String two, String three) {
        btnQpcc.setText(one);
        btnQpcc.setVisibility(one == null ? View.GONE : View.VISIBLE);
        if (two != null) {
            btnPcc.setText(two);
        }
        btnPcc.setVisibility(two == null ? View.GONE : View.VISIBLE);
        if (three != null) {
            btnOther.setText(three);
        }
        btnOther.setVisibility(three == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Wrapped in try, so a failure while rendering the HTML still leaves the bundled plain text on
     * screen.
     */
    private void setCoachHtml(String html, int fallbackId) {
        try {
            if (TextUtils.isEmpty(html)) {
                txtVirtualAssistantMsgOne.setText(getString(fallbackId));
            } else {
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne, html);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            txtVirtualAssistantMsgOne.setText(getString(fallbackId));
        }
    }

    /**
     * Shows the virtual assistant popup for the given popup type and option, and stores the popup
     * state as the tag of the assistant layout. Types: 0 show me around, 1 create a decision
     * (option -1 asks the method, 0 and 1 ask whether to use the messenger), 8 unlock question, 9 and 11 notices, 10 continue question, 12 and 35 viewer mode
     * warning, 31 examples (option -2 asks which, -1 asks the method), 33 about this app.
     */
    public void createDecision(int type, int methodType, QPCCMetaData qpccMetaData) {
        // Stored before the branches, so the tag carries the type and method even when no branch
        // matches.
        qpccMetaData.setType(type);
        qpccMetaData.setAnalysisMethod(methodType);
        // Reset on every call: both create rows hidden and only the first message line visible.
        // Each branch then turns on what it needs.
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
        txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
        txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        boolean show = true;

        // Type 1 or 31 with method -1 asks for the method. The first row is QPCC with the
        // calculate icon and the second PCC with the analyze icon, both with help icons.
        if ((type == 1 || type == 31) && methodType == -1) {
            if (type == 1) {
                setCoachHtml(conflictResources.getCreateDecisionProcessConfirmationDialogText(), R.string.create_Decision_Process_Confirmation_Dialog_Text);
            } else {
                setCoachHtml(conflictResources.getTestDriveExampleMessage(), R.string.test_Drive_Coach_view_Example);
            }
            btnQpccCreateDecision.setText(textOr(conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes(), R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
            btnPccCreateDecision.setText(textOr(conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo(), R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
            txtQpccCreateDecisionTitle.setText(textOr(conflictResources.getCreateDecisionDialogMethodName2(), R.string.Create_Decision_Dialog_Method_Name2));
            txtPccCreateDecisionTitle.setText(textOr(conflictResources.getCreateDecisionDialogMethodName1(), R.string.Create_Decision_Dialog_Method_Name1));
            imgQpccCreateDecision.setImageResource(R.drawable.calculate_icon);
            imgPccCreateDecision.setImageResource(R.drawable.analyze_icon);
            showCreateDecisionRows(true);
        } else if (type == 31 && methodType == -2) {
            setCoachHtml(conflictResources.getTestDriveExamplesPopupMessage(), R.string.test_drive_examples_popup_message);
            btnPccCreateDecision.setText(textOr(conflictResources.getApiBusinessConflict(), R.string.test_drive_examples_popup_message_option1));
            btnQpccCreateDecision.setText(textOr(conflictResources.getApiPersonalConflict(), R.string.test_drive_examples_popup_message_option2));
            imgPccCreateDecision.setImageResource(R.drawable.business_example);
            imgQpccCreateDecision.setImageResource(R.drawable.personal_example);
            showCreateDecisionRows(false);
        } else if (type == 1 && (methodType == 0 || methodType == 1)) {
            setCoachHtml(conflictResources.getMessengerConfirmationDialogText(), R.string.messenger_Confirmation_Dialog_Text);
            showCoachButtons(textOr(conflictResources.getMessengerConfirmationDialogBtnNo(), R.string.messenger_Confirmation_Dialog_Btn_No),
                    textOr(conflictResources.getMessengerConfirmationDialogBtnYes(), R.string.messenger_Confirmation_Dialog_Btn_Yes), null);
        } else if (type == 0 && methodType == 1) {
            setCoachHtml(conflictResources.getShowcaseShowMeAround(), R.string.show_me_around);
            showCoachButtons(textOr(conflictResources.getShowcaseShowMeAroundOptionOne(), R.string.show_me_around_option_one),
                    textOr(conflictResources.getShowcaseShowMeAroundOptionTwo(), R.string.show_me_around_option_two), null);
        } else if (type == 8) {
            // Title and message are placed unescaped into HTML, with the message in quotes.
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, qpccMetaData.getTitle() + "<br></br>\"" + qpccMetaData.getMessage() + "\"<br></br>");
            showCoachButtons(getString(R.string.yes), getString(R.string.no), null);
        } else if (type == 9) {
            txtVirtualAssistantMsgOne.setText(qpccMetaData.getMessage() + "\n");
            showCoachButtons(getString(R.string.ok), null, null);
        } else if (type == 10) {
            txtVirtualAssistantMsgOne.setText(qpccMetaData.getTitle() + "\n\"" + qpccMetaData.getMessage() + "\"\n");
            showCoachButtons(getString(R.string.continue_key), getString(R.string.cancel), null);
        } else if (type == 11) {
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, qpccMetaData.getMessage() + "<br></br>");
            showCoachButtons(getString(R.string.ok), null, null);
        } else if (type == 12 || type == 35) {
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, qpccMetaData.getMessage() + "<br></br>");
            showCoachButtons(MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(), getString(R.string.viewer_mode_warning_message_option1)),
                    MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(), getString(R.string.viewer_mode_warning_message_option2)), null);
        } else if (type == 33) {
            txtVirtualAssistantMsgOne.setText(getString(R.string.about_this_app_message) + "\n");
            showCoachButtons(getString(R.string.ok), null, null);
        } else {
            // Any other combination, for example type 0 with method 0, leaves the overlay's
            // visibility as it was, though the tag below is still replaced.
            show = false;
        }
        if (show) {
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        }
        // Replaced on every call, so onClick always reads the state of the last popup shown.
        rlAnalyzeLayout.setTag(qpccMetaData);
    }

    /**
     * Shared by the method choice and the example choice. The three coach buttons are hidden
     * because the rows carry their own buttons.
     */
    private void showCreateDecisionRows(boolean withHelp) {
        int helpVisibility = withHelp ? View.VISIBLE : View.GONE;
        imgQpccCreateDecisionHelp.setVisibility(helpVisibility);
        imgPccCreateDecisionHelp.setVisibility(helpVisibility);
        txtQpccCreateDecisionTitle.setVisibility(helpVisibility);
        txtPccCreateDecisionTitle.setVisibility(helpVisibility);
        imgQpccCreateDecision.setVisibility(View.VISIBLE);
        imgPccCreateDecision.setVisibility(View.VISIBLE);
        showCoachButtons(null, null, null);
        llQpccCreateDecision.setVisibility(View.VISIBLE);
        llPccCreateDecision.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The help icons open a dialog and return before the overlay is hidden, so the question
        // stays on screen behind it.
        if (id == R.id.img_pcc_create_decision_help) {
            new HelpInfoDialog(this, R.drawable.pcc_help, textOr(conflictResources.getIntroHelpAnalyzeItTitle(), R.string.Intro_Help_Analyze_It_Title),
                    textOr(conflictResources.getIntroHelpAnalyzeItMessage(), R.string.Intro_Help_Analyze_It_Message)).showInfoDialog();
            return;
        } else if (id == R.id.img_qpcc_create_decision_help) {
            new HelpInfoDialog(this, R.drawable.qpcc_help, textOr(conflictResources.getIntroHelpCalculateItTitle(), R.string.Intro_Help_Calculate_It_Title),
                    textOr(conflictResources.getIntroHelpCalculateItMessage(), R.string.Intro_Help_Calculate_It_Message)).showInfoDialog();
            return;
        }
        // Any other click closes the overlay first, including a tap on the overlay itself.
        rlAnalyzeLayout.setVisibility(View.GONE);
        QPCCMetaData qpccMetaData = (QPCCMetaData) rlAnalyzeLayout.getTag();
        // A background tap, or a click with no stored state, only closes the overlay.
        if (qpccMetaData == null || id == R.id.rl_analyze_layout) {
            return;
        }
        int popUpType = qpccMetaData.getType();
        int analysisMethod = qpccMetaData.getAnalysisMethod();

        // btnQpcc means different things by type. For type 1 it sets decision view type 0; for the
        // others listed it sets analysis method 2.
        if (id == R.id.btn_qpcc) {
            if (popUpType == 1) {
                qpccMetaData.setDecisionViewType(0);
                onOptionSelected(qpccMetaData);
            } else if ((popUpType == 0 && analysisMethod == 1) || (popUpType >= 8 && popUpType <= 12) || popUpType == 35) {
                qpccMetaData.setAnalysisMethod(2);
                onOptionSelected(qpccMetaData);
            }
        } else if (id == R.id.btn_pcc) {
            if (popUpType == 1) {
                qpccMetaData.setDecisionViewType(1);
                onOptionSelected(qpccMetaData);
            } else if ((popUpType == 0 && analysisMethod == 1) || popUpType == 8 || popUpType == 10 || popUpType == 12 || popUpType == 35) {
                qpccMetaData.setAnalysisMethod(3);
                onOptionSelected(qpccMetaData);
            }
        } else if (id == R.id.btn_qpcc_create_decision || id == R.id.img_qpcc_create_decision) {
            onCreateDecisionRow(qpccMetaData, true);
        } else if (id == R.id.btn_pcc_create_decision || id == R.id.img_pcc_create_decision) {
            onCreateDecisionRow(qpccMetaData, false);
        }
    }

    /**
     * The first row is QPCC (and the personal example), the second PCC (and the business
     * example).
     */
    private void onCreateDecisionRow(QPCCMetaData qpccMetaData, boolean qpccRow) {
        int popUpType = qpccMetaData.getType();
        int analysisMethod = qpccMetaData.getAnalysisMethod();
        if (popUpType == 1 && analysisMethod == -1) {
            // Method choice: the first row asks the messenger question for QPCC (method 1), the
            // second for PCC (method 0). createDecision shows the overlay again straight away.
            createDecision(1, qpccRow ? 1 : 0, qpccMetaData);
        } else if (popUpType == 31 && analysisMethod == -2) {
            // When the method setting is on, the example kind is remembered as decision view type
            // 20 (personal) or 21 (business), and the method is asked next. Otherwise the PCC
            // example opens directly.
            if (Preferences.getShowQpccMethodSettings()) {
                qpccMetaData.setDecisionViewType(qpccRow ? 20 : 21);
                createDecision(31, -1, qpccMetaData);
            } else {
                selectExampleOption(qpccRow, 0);
            }
        } else if (popUpType == 31 && analysisMethod == -1) {
            // Second step of the examples: decision view type 20 means the personal example was
            // picked. The first row then gives QPCC (1) and the second PCC (0).
            selectExampleOption(qpccMetaData.getDecisionViewType() == 20, qpccRow ? 1 : 0);
        }
    }

    /**
     * Asks whether to open the example in the steps or in the messenger. methodType 0 is PCC, 1
     * QPCC.
     */
    private void selectExampleOption(final boolean personal, final int methodType) {
        // For example, personal with QPCC selects the fourth asset entry; a missing entry gives
        // null.
        final ConflictVersion example = getExampleConflict(personal, methodType);
        if (example == null) {
            Utils.showToastInCenter(getString(R.string.something_went_wrong), this);
            return;
        }
        DecisionCreationDialogBean decisionCreationDialogBean = new DecisionCreationDialogBean();
        // The server's HTML text is preferred; otherwise the bundled plain string is used.
        if (!TextUtils.isEmpty(conflictResources.getMessengerConfirmationDialogText())) {
            decisionCreationDialogBean.setHtmlTxtMessageOne(conflictResources.getMessengerConfirmationDialogText());
        } else {
            decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        }
        decisionCreationDialogBean.setTextBtnQpcc(textOr(conflictResources.getMessengerConfirmationDialogBtnNo(), R.string.messenger_Confirmation_Dialog_Btn_No));
        decisionCreationDialogBean.setTextBtnPcc(textOr(conflictResources.getMessengerConfirmationDialogBtnYes(), R.string.messenger_Confirmation_Dialog_Btn_Yes));
        final CustomDialogDecisionCreation dialog = new CustomDialogDecisionCreation(this, decisionCreationDialogBean);
        dialog.setDecisionCreation(new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {
                dialog.dismiss();
                // Option one opens the step screens for the method, non-editable, after resetting
                // hint status and turning history mode off.
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                Intent intent = new Intent(DashBoardActivity.this, methodType == 0 ? Step1Activity.class : QPCCStep1Activity.class);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                startExample(intent, example, personal);
            }

            @Override
            public void optionTwoSelected() {
                dialog.dismiss();
                // Option two opens the chatbot screen matching the method.
                startExample(new Intent(DashBoardActivity.this, methodType == 0 ? ChatBotActivity.class : QPCCChatBotActivity.class), example, personal);
            }
        });
        dialog.show();
    }

    private void startExample(Intent intent, ConflictVersion example, boolean personal) {
        // Extras shared by both routes; TEST_DRIVE_CONFLICT_TYPE is 1 for the personal and 2 for
        // the business example.
        intent.putExtra("VIEW_TYPE", 3);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", personal ? 1 : 2);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        intent.putExtra("conflict_data", example);
        startActivity(intent);
    }

    /**
     * The examples asset lists PCC business, PCC personal, QPCC business and QPCC personal.
     */
    private ConflictVersion getExampleConflict(boolean personal, int methodType) {
        // Parsed once and cached. If parsing fails before the list is created, the next call tries
        // again. If it fails while filling, the partly filled list stays cached.
        if (mExampleConflicts == null) {
            try {
                TestDriveExampleResponse response = new Gson().fromJson(FileUtils.readFromAssets(this, mLocalTestDriveResponseFile), TestDriveExampleResponse.class);
                mExampleConflicts = new ArrayList<>();
                for (int i = 0; i < response.getData().size(); i++) {
                    mExampleConflicts.add(response.getData().get(i).getConflictDetails());
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                return null;
            }
        }
        // Indices run PCC business 0, PCC personal 1, QPCC business 2, QPCC personal 3. For
        // example, QPCC (1) and personal gives 2 + 1 = 3.
        int index = (methodType == 0 ? 0 : 2) + (personal ? 1 : 0);
        // If the asset holds fewer entries, the result is null, which selectExampleOption reports
        // with a toast.
        return index < mExampleConflicts.size() ? mExampleConflicts.get(index) : null;
    }

    /**
     * The last step of the dashboard tour points at the help icon, which starts the tour again.
     */
    public void showShowcaseHelpScreen() {
        View target = findViewById(R.id.imgDashHelp);
        // Null when the current tab's layout has no help icon; nothing is shown then.
        if (target == null) {
            return;
        }
        new MaterialShowcaseView.Builder(this, true)
                .setTarget(target)
                .setTitleText(getString(R.string.showcase_title_help) + "\n")
                .setTitleTextAlignment(Gravity.CENTER)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setContentText(getString(R.string.showcase_help))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape()
                .setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        // Recorded on dismissal, not on display.
                        Preferences.setHelpUIShowCase(true);
                    }
                })
                .show();
    }

    /**
     * Points at the messenger icon of the first decision in the list, when one is shown.
     */
    public void showMessengerUIShowcase() {
        View target = findViewById(R.id.img_chat);
        // With no visible chat icon, such as an empty list or another tab, the flag is cleared
        // just as it would be after the showcase.
        if (target == null || !target.isShown()) {
            Preferences.setMessengerUiShowCase(false);
            return;
        }
        new MaterialShowcaseView.Builder(this, true)
                .setTarget(target)
                .setTitleText(getString(R.string.showcase_title_messenger) + "\n")
                .setTitleTextAlignment(Gravity.CENTER)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setContentText(getString(R.string.showcase_messenger))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape()
                .setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        Preferences.setMessengerUiShowCase(false);
                    }
                })
                .show();
    }

    public boolean isNavFromLoginScreen() {
        return getIntent().getBooleanExtra("NAVIGATED_FROM_LOGIN_SCREEN", false);
    }

    /**
     * A test-drive decision waits to be synced while the user can only view decisions.
     */
    public boolean isShowTDDSyncPendingInViewMode() {
        // Both must hold: a test-drive decision able to sync and a view-only access right.
        return Preferences.isTDDAbleToSync() && LicenseUtils.isAccessRightViewOnly();
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        isFirstLaunch = firstLaunch;
    }

    public String getPrevToastText() {
        return prevToastText;
    }

    public void setPrevToastText(String prevToastText) {
        this.prevToastText = prevToastText;
    }

    /**
     * Each key is a prefix plus the user id, so every user has separate lists. A missing or empty
     * value gives a new empty list. Each call returns a fresh list, so changes must be written
     * back.
     */
    private List<String> getDownloadedList(String key) {
        String json = Preferences.getString(key + Preferences.getUserId(), "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    private void addDownloadedEntry(String key, String cid) {
        List<String> list = getDownloadedList(key);
        // A null or duplicate id leaves the stored list untouched.
        if (cid != null && !list.contains(cid)) {
            list.add(cid);
            Preferences.putString(key + Preferences.getUserId(), new Gson().toJson(list));
        }
    }

    public List<String> getDownloadedMyDecisionList() {
        return getDownloadedList("DOWNLOADED_MY_DECISIONS_");
    }

    public List<String> getDownloadedSharedDecisionList() {
        return getDownloadedList("DOWNLOADED_SHARED_DECISIONS_");
    }

    public List<String> getDownloadedCommunityDecisionList() {
        return getDownloadedList("DOWNLOADED_COMMUNITY_DECISIONS_");
    }

    public void setDownloadedMyDecisionEntry(String cid) {
        addDownloadedEntry("DOWNLOADED_MY_DECISIONS_", cid);
    }

    public void setDownloadedSharedDecisionEntry(String cid) {
        addDownloadedEntry("DOWNLOADED_SHARED_DECISIONS_", cid);
    }

    public void setDownloadedCommunityDecisionEntry(String cid) {
        addDownloadedEntry("DOWNLOADED_COMMUNITY_DECISIONS_", cid);
    }

    public void removeDownloadedMyDecisionEntry(String cid) {
        List<String> list = getDownloadedMyDecisionList();
        // remove returns true only when the id was present; otherwise nothing is written.
        if (list.remove(cid)) {
            Preferences.putString("DOWNLOADED_MY_DECISIONS_" + Preferences.getUserId(), new Gson().toJson(list));
        }
    }

    /**
     * Asks for confirmation, signs the user out on the server and returns to sign-in.
     */
    public void doLogout() {
        // Checked before the confirmation, so an offline user is never asked.
        if (!Utils.isInternetConnected(this)) {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), this);
            return;
        }
        String message = textOr(conflictResources.getLogoutConfirmationMessage(), R.string.logout_prompt_message);
        // Empty title and neutral label. Only the positive button sends the request; cancel does
        // nothing.
        PopUpUtils.showHarmonyDialog(this, "", message, getString(R.string.yes), getString(R.string.cancel), "", new PopUpUtils.OnHarmonyDialogListener() {
            @Override
            public void onPositiveBtnClicked() {
                LogoutRequest logoutRequest = new LogoutRequest();
                // The request carries this device's push token.
                logoutRequest.setDeviceToken(Preferences.getPushToken());
                new GenericDAO(DashBoardActivity.this, LOGOUT, DashBoardActivity.this).logout(logoutRequest);
            }

            @Override
            public void onNegativeBtnClicked() {
            }

            @Override
            public void onNeutralBtnClicked() {
            }
        });
    }

    private void finishLogout() {
        // Runs only after the server confirmed the logout with 200.
        Utils.clearUserInfoAndDB(this);
        Utils.deleteFCMToken();
        Intent intent = new Intent(this, LoginActivity.class);
        // These flags clear the task, so back from the login screen cannot return to the
        // dashboard.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUpdate(int reqId, RestResponse response) {
        if (reqId == LOGOUT) {
            // Any response with code 200 signs out. Otherwise a LogoutResponse with text shows its
            // message, and the user stays signed in.
            if (response != null && response.getStatusCode() == 200) {
                finishLogout();
            } else if (response instanceof LogoutResponse && !TextUtils.isEmpty(((LogoutResponse) response).getMessage())) {
                Utils.showToastInCenter(((LogoutResponse) response).getMessage(), this);
            }
        } else if (reqId == COUNTRY_LIST && ((CountryListResponse) response).getData() != null) {
            Preferences.putString(Constants.COUNTRY_LIST_KEY, new Gson().toJson(((CountryListResponse) response).getData()));
        } else if (reqId == LANGUAGE_LIST && ((LanguageListResponse) response).getData() != null) {
            Preferences.putString(Constants.LANGUAGE_LIST_KEY, new Gson().toJson(((LanguageListResponse) response).getData()));
        }
    }

    @Override
    public void onError(int reqId, Object error) {
        if (reqId == LOGOUT) {
            // Only logout failures are shown; list fetch failures stay silent.
            Utils.showToastInCenter(getString(R.string.something_went_wrong), this);
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        exitFromAppOnAuthorizationExpired();
    }

    /**
     * Passing true restores the normal window and shows the bottom navigation. Passing false hides
     * the navigation and sets the window to full screen.
     */
    public void changeVideoSize(boolean isFullScreen) {
        if (isFullScreen) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mBottomNavigationView.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Lets the user pick the avatar shown as the profile picture; the dialog is found again by
     * its tag "dialog" when it closes.
     */
    public void updateUserProfile() {
        // The fragment manager shows the dialog on its own; nothing is kept here.
        new SettingAvatarDialogFragment().show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Back first closes the overlay, then pops the insights tab's inner back stack, and only
        // after that leaves the activity.
        if (rlAnalyzeLayout.getVisibility() == View.VISIBLE) {
            rlAnalyzeLayout.setVisibility(View.GONE);
        } else if (fragment instanceof InsightTabFragment && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            ((InsightTabFragment) fragment).popFragment();
        } else {
            super.onBackPressed();
        }
    }
}
