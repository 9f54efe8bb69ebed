/*
 * Runs the result screen for a conflict in the step2 package. It takes a ConflictVersion from the
 * intent, shows it in a QPCCResultFragment, and moves the user back to QPCCStep2Activity or on to
 * QPCCStep4Activity, the chat bot or the just-do-it screen. mConflictVersion is the shared state:
 * the fragment, menu actions, dialogs and save callbacks all read or replace it, so each
 * navigation step first pulls the latest copy from the fragment. Edits go to the local database
 * through the query helpers before server saves are sent with GenericDAO, and the replies come
 * back to onUpdate or onError keyed by request code. Moving forward runs
 * showAnalysisFeedbackMessage, which compares two tactic totals and offers the next step, a
 * rescore or a save-as path.
 */
package com.melreria.decision_maker.views.step2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.utils.eventbus.RxBus;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.customviews.QuestionnaireInputDialog;
import com.melreria.decision_maker.views.customviews.UserInputDialog;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.justdoit.QPCCJustDoItActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_two.StepTwoQueryHelper;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.SaveConflictRequest;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.List;

/**
 * Acts as click listener, fragment communicator, questionnaire input receiver and home navigation
 * target at once, so one instance routes view clicks, fragment data and dialog input. Much of the
 * shared state (mConflictVersion, mViewType, menu, the edit and rights flags) is inherited from
 * StepsBaseActivity.
 */
public class QPCCResultActivity extends StepsBaseActivity implements View.OnClickListener, IFragmentCommunicator, IQuestionnaireInputInterface, HomeNavigationInterface {

    private QuestionnaireInputDialog mQuestionnaireInputDialog;
    private RelativeLayout mRlStep1PlanningPrevious;
    private RelativeLayout mRlStep1PlanningNext;
    /**
     * Points at the most recently added result fragment; replaceFragments overwrites it on each
     * call, and navigation, edit-mode toggles and the messenger intent all query this one
     * instance.
     */
    private QPCCResultFragment mQPCCResultFragment;
    /**
     * Created in initViews; updateConflict writes the step two rules through it and keeps the
     * conflict it returns.
     */
    private StepTwoQueryHelper mStepTwoQueryHelper;
    /**
     * Created on the first info menu tap and kept, so later taps only update the option id and
     * show it again if it is not already showing.
     */
    private ConflictInfoDialog mConflictInfoDialog;
    private Toolbar mToolbar;
    /**
     * Server-provided texts. Where an optional text is read for display, an empty value falls back
     * to a string resource.
     */
    private ConflictResources conflictResources;
    /**
     * Buttons of the winning-result panel. They start hidden, and showAnalysisFeedbackMessage
     * decides which ones to reveal for a win or a tie.
     */
    protected Button btnOneWinning, btnTwoWinning, btnThreeWinning, btnJustDoIt;
    protected TextView txtVirtualAssistantMsgOneWinning, txtVirtualAssistantMsgTwoWinning;
    protected RelativeLayout rlAnalyzeLayoutWinning;
    private ImageView mImg_next;
    private TextView mTv_step_next;
    private TextView txtStepsAllClose;
    private ImageView ivEditAccess;
    private RelativeLayout rlManageConflictMenu;
    private RelativeLayout rlManageConflictMenuBottom;
    private RelativeLayout rlManageConflictMenuTop;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started. Every result is forwarded to handleActivityIntentResult with
     * request code 1.
     */
    private final ActivityResultLauncher<Intent> qPCCStep4ActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            });
    /**
     * The two handlers chain hints: hint1Runnable calls gotoStep2, which posts hint2Runnable,
     * which calls gotoNextScreen. onPause removes both callbacks so neither fires after the screen
     * leaves the foreground.
     */
    private Handler hint1Handler = new Handler();
    private Handler hint2Handler = new Handler();
    private Runnable hint1Runnable = new Runnable () {
        @Override
        public void run() {
            gotoStep2();
        }
    };
    private Runnable hint2Runnable = new Runnable () {
        @Override
        public void run() {
            gotoNextScreen();
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step2_qpcc);
        // VIEW_TYPE and the test-drive type keep their inherited values when the extras are
        // absent.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            this.mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            this.mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        // Edit mode defaults to true when the flag is missing from the extras.
        this.isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        initHDMCoachForWinningOption();
        subEventBus();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so extras without rule_type give conflict
            // type 0, while a null bundle gives 1.
            this.mConflictType = extras.getInt("rule_type");
            replaceFragments(extras.getInt("rule_type"), false);
        } else {
            this.mConflictType = 1;
            replaceFragments(1, false);
        }
    }

    /**
     * Binds the winning-result panel, hides it along with all four buttons, and sends their clicks
     * and the panel's own click to onClick. A tap on the panel background simply hides it.
     */
    public void initHDMCoachForWinningOption () {
        rlAnalyzeLayoutWinning = findViewById(R.id.rl_analyze_layout_winning);
        btnOneWinning = findViewById(R.id.btn_qpcc_winning);
        btnTwoWinning = findViewById(R.id.btn_pcc_winning);
        btnThreeWinning = findViewById(R.id.btn_other_winning);
        btnJustDoIt = findViewById(R.id.btn_just_do_it);
        txtVirtualAssistantMsgOneWinning = findViewById(R.id.txt_virtual_assistant_message_one_winning);
        txtVirtualAssistantMsgTwoWinning = findViewById(R.id.txt_virtual_assistant_message_two_winning);
        Utils.setHarmonyAvatar(this, (ImageView) findViewById(R.id.imageView7_winning));
        rlAnalyzeLayoutWinning.setVisibility(View.GONE);
        btnOneWinning.setVisibility(View.GONE);
        btnTwoWinning.setVisibility(View.GONE);
        btnThreeWinning.setVisibility(View.GONE);
        btnJustDoIt.setVisibility(View.GONE);
        btnJustDoIt.setOnClickListener(this);
        btnOneWinning.setOnClickListener(this);
        btnTwoWinning.setOnClickListener(this);
        btnThreeWinning.setOnClickListener(this);
        rlAnalyzeLayoutWinning.setOnClickListener(this);
    }

    @Override
    public void onStart () {
        super.onStart();
    }

    @Override
    public void onStop () {
        super.onStop();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
    }

    /**
     * Adds a new QPCCResultFragment on top rather than replacing one. The fragment at the top of
     * the back stack is hidden, and the new one is added with its class name as both tag and
     * back-stack name. The field then points at the new instance. ruleType is only stored in
     * mConflictType. Example: after a second call there are two back-stack entries, and only the
     * newer fragment is visible.
     */
    public void replaceFragments (int ruleType, boolean isBack) {
        mQPCCResultFragment = new QPCCResultFragment();
        super.setToolbarTitle(conflictResources.getCaptionRuleConflictExecution());
        enableDisableHelpMenu(true);

        // SHOW_RESULT marks the new fragment as a result page. When it is true, the title switches
        // to the step 3A caption and the help item is hidden. Otherwise the execution caption set
        // above stays and help remains visible.
        if (getIntent().hasExtra("SHOW_RESULT")) {
            boolean showResult = getIntent().getBooleanExtra("SHOW_RESULT", false);
            mQPCCResultFragment.setResultPage(showResult);
            if (showResult) {
                super.setToolbarTitle(conflictResources.getStep3ATitle());
                enableDisableHelpMenu(false);
            }
        }

        Bundle ruleFragmentBundle = new Bundle();
        ruleFragmentBundle.putParcelable("conflict_data", mConflictVersion);
        ruleFragmentBundle.putInt("VIEW_TYPE", mViewType);
        ruleFragmentBundle.putInt("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        ruleFragmentBundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        mQPCCResultFragment.setArguments(ruleFragmentBundle);
        this.mConflictType = ruleType;
        String backStateName = mQPCCResultFragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Hiding the previous top fragment keeps its state in memory while only the newly added
        // fragment is shown.
        if (manager.getBackStackEntryCount() > 0) {
            Fragment prevFragment = manager.findFragmentByTag((manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName()));
            ft.hide(prevFragment);
        }
        ft.add(R.id.container_body, mQPCCResultFragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(backStateName);
        ft.commit();
    }

    /**
     * menu stays null until onCreateOptionsMenu stores it, so a call made earlier, such as the one
     * from onCreate, changes nothing. For that reason onCreateOptionsMenu applies the SHOW_RESULT
     * rule again.
     */
    private void enableDisableHelpMenu (boolean status) {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.action_info);
            if (menuItem != null) {
                if (status) {
                    menuItem.setVisible(true);
                } else {
                    menuItem.setVisible(false);
                }
            }
        }
    }

    public void setActionBarTitle (String actionBarTitle) {
        getSupportActionBar().setTitle(actionBarTitle);
    }

    private void initViews () {
        // Initialize views
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before setActionBarTitle or a toolbar title
        // call can reach it.
        setSupportActionBar(mToolbar);
        mRlStep1PlanningPrevious = findViewById(R.id.rl_step1_planning_previous);
        mRlStep1PlanningNext = findViewById(R.id.rl_step1_planning_next);
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);
        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);
        // The manage menu and the all-steps overlay start hidden. quickViewSteps, the close text,
        // the menu's top and bottom strips and onBackPressed switch them later.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        findViewById(R.id.messengerView).setOnClickListener(this);
        txtStepsAllClose = findViewById(R.id.txt_steps_all_close);
        txtStepsAllClose.setOnClickListener(this);
        mRlStep1PlanningPrevious.setOnClickListener(this);
        mRlStep1PlanningNext.setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);
        mStepTwoQueryHelper = new StepTwoQueryHelper(this);
        // getInstance is called before the static mConflictResources field is read, and every
        // caption in this screen comes from that field.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        // The edit-access icon in the layout mirrors the action_view_mode_menus menu item, and
        // onClick handles it with the same toggle logic.
        setEditAccessVisibility(ivEditAccess);
        initQpccConflictSteps();
        mImg_next = findViewById(R.id.img_arrow_next);
        mTv_step_next = findViewById(R.id.tv_step4_next);
    }

    /**
     * Besides enabling the next layout, swaps its look: the active arrow with white text when
     * enabled, the inactive arrow with grey 400 text otherwise.
     */
    public void enableNextButton (boolean isEnabled) {
        mRlStep1PlanningNext.setEnabled(isEnabled);
        if (isEnabled) {
            mImg_next.setImageResource(R.drawable.ic_icon_right_arrow_1);
            mTv_step_next.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            mImg_next.setImageResource(R.drawable.ic_icon_right_arrow_deactive);
            mTv_step_next.setTextColor(ContextCompat.getColor(this, R.color.grey_400));

        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        this.menu = menu;
        boolean showResult = false;
        if (getIntent().hasExtra("SHOW_RESULT")) {
            showResult = getIntent().getBooleanExtra("SHOW_RESULT", false);
        }
        if (this.mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
                MenuItem showInsights = menu.findItem(R.id.img_menu_showInsights);
                if (showInsights != null) {
                    super.showInsightInitial(showInsights);
                }
                if (showResult) {
                    enableDisableHelpMenu(false);
                }
            }
        } else {
            if (Preferences.isLogin()) {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_test_drive, menu);
                if (showResult) {
                    enableDisableHelpMenu(false);
                }
            } else {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_non_login_test_drive, menu);
                if (showResult) {
                    enableDisableHelpMenu(false);
                }
            }
        }
        updateViewItem(ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        if (this.mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
            super.showProConCloudInitial(proConCloudItem);
            menu.findItem(R.id.action_all_steps).setVisible(true);
            menu.findItem(R.id.img_menu_showgraphics).setVisible(false);
            setMenuOptionDisableIfNotEditPermission(menu);
            MenuItem showInsights = menu.findItem(R.id.img_menu_showInsights);
            if (showInsights != null) {
                super.showInsightInitial(showInsights);
            }
        } else {
            // Logged-out test-drive users get no extra item disabling at this point.
            if (Preferences.isLogin()) {
                setMenuOptionDisableIfTestDrive(menu);
            }
        }
        updateViewItem(ivEditAccess, this.isUILevelEditMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                sendStepsCompletionEvent(54);
                sendStepsCompletionEvent(55);
                // Saves locally and starts the home-navigation server save only when the user has
                // full rights or viewer-edit rights, the conflict is editable and not locked, and
                // the view type is not 3. In every other case the screen exits to the dashboard at
                // once.
                if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && !isLockedConflictEditable && isConflictEditable && this.mViewType != 3) {
                    updateConflict();
                    super.saveToServerOnHomeNavigation(this);
                    isHandled = true;
                }
                if (!isHandled) {
                    finishTaskAndExit();
                }
                return true;

            case R.id.action_all_steps:
                quickViewSteps();
                return true;
            case R.id.action_info:
                // The dialog is built once with option id 2 and the current conflict type. Later
                // taps refresh the option id, because mConflictType can change through
                // replaceFragments.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 2, mConflictType);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.setmOptionId(mConflictType);
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;
            case R.id.action_master_menus:
                // Logged-out users in view type 3 get a register prompt, and the tap is reported
                // as not handled.
                if (this.mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                } else {
                    setShareMenuItem();
                    return true;
                }
            case R.id.action_view_mode_menus:
                // Invalidates the menu first so its icon is rebuilt. The UI edit mode flips only
                // when the decision is editable for this action, and the new mode is pushed into
                // the fragment. Otherwise access message 2 is shown. onClick repeats this logic
                // for the toolbar icon.
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (this.isUILevelEditMode) {
                        this.isUILevelEditMode = false;
                    } else {
                        this.isUILevelEditMode = true;
                    }
                    if (mQPCCResultFragment != null) {
                        mQPCCResultFragment.updateIsUILevelEditMode(isUILevelEditMode);
                    }
                } else {
                    showAccessMessage(2);
                }
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;

            case R.id.img_menu_console_log:
                if (this.mViewType != 3) {
                    consoleLog();
                }
                return true;
            case R.id.img_menu_edit_title:
                if (this.mViewType != 3) {
                    editTitle();
                }
                return true;
            case R.id.img_menu_save:
                save();
                return true;
            case R.id.img_menu_save_as:
                saveAs();
                return true;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Flips the graphics flag stored on the conflict itself and applies the new value
                // to every result fragment in the back stack.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                showGraphicsVisibility(mConflictVersion.isShowGraphics());
                return true;
            case R.id.img_menu_proconcloud:
                // Takes the fragment's current data before the optional local save, so on-screen
                // edits are not lost. The profile update runs whether or not the local save did.
                mConflictVersion = mQPCCResultFragment.getDataFromQPCCResultActivity();
                if (LicenseUtils.isAccessRightFull() && isConflictEditable && mViewType != 3) {
                    updateConflict();
                }
                super.updateProfileDetails();
                return true;
            case R.id.img_menu_expert_support:
                // The dialog's callback fills the request with the current conflict id and title
                // and the stored user email before sending it.
                PopUpUtils.askExpertSupportDialog(this, askExpertSupportRequest -> {
                    askExpertSupportRequest.setDecisionID(mConflictVersion.getId());
                    askExpertSupportRequest.setDecisionName(mConflictVersion.getTitle());
                    askExpertSupportRequest.setEmail(Preferences.getUserEmail());
                    askExpertSupport(askExpertSupportRequest);
                });
                return true;

            case R.id.img_menu_feedback:
                gotoJiraFeedbackScreen();
                return true;

            case R.id.img_menu_conflict_info:
                if (this.mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    super.conflictInfo();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishTaskAndExit () {
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    /**
     * The base class wires the step shortcuts before the all-steps overlay becomes visible.
     */
    private void quickViewSteps () {
        super.applyQpccClickEvents();
        rlManageConflictAllSteps.setVisibility(View.VISIBLE);
    }

    /**
     * Saves test-drive data and stops the RxBus first. For view type 0 a local broadcast asks the
     * conflict list to reload, using the offline action name when there is no internet. Logged-out
     * view type 3 returns to TestDriveActivity, and every other case goes to DashBoardActivity.
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of that target in the task and drops
     * the activities above it.
     */
    private void goToDashboard () {
        saveConflictTestDrive();
        RxBus.getInstance().stop();
        if (mViewType == 0) {
            if (Utils.isInternetConnected(this)) {
                Intent completed = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(completed);
            } else {
                Intent completed = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(completed);
            }
        }
        Intent intent;
        if (this.mViewType == 3 && !Preferences.isLogin()) {
            intent = new Intent(this, TestDriveActivity.class);
        } else {
            intent = new Intent(this, DashBoardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick (View view) {
        // Repeated taps are guarded before any branch runs.
        Utils.disableMultipleTouch(view, QPCCResultActivity.this);
        switch (view.getId()) {
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            case R.id.btn_qpcc_winning:
                // The three winning buttons read the HDMCoachMetaData tag that
                // showAnalysisFeedbackMessage set. Only types 18 and 19 act. Any other type, or a
                // missing tag, just hides the panel.
                HDMCoachMetaData oneWinnerTag = (HDMCoachMetaData) rlAnalyzeLayoutWinning.getTag();
                if (oneWinnerTag != null) {
                    switch (oneWinnerTag.getType()) {
                        case 18:
                        case 19:
                            rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                            // With edit rights, the list is told to reload, the full conflict is
                            // stored, and saveToServerOnNext(false) runs; its success, failure and
                            // offline paths all end in goToQPCCStep4. Without rights the screen
                            // goes straight to step 4 without saving.
                            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && this.mViewType != 3) {
                                localBroadcastManager.sendBroadcast(new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE"));
                                updateFullConflictToDB(mConflictVersion);
                                saveToServerOnNext(false);
                            } else {
                                goToQPCCStep4();
                            }
                            break;
                        default:
                            rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                            break;
                    }
                }else {
                    rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_pcc_winning:
                HDMCoachMetaData twoWinnerTag = (HDMCoachMetaData) rlAnalyzeLayoutWinning.getTag();
                if (twoWinnerTag != null) {
                    switch (twoWinnerTag.getType()) {
                        case 18:
                        case 19:
                            rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                            // The rescore choice returns to the previous step through the same
                            // checks as the back button.
                            actionPrevious();
                            break;
                        default:
                            rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                            break;
                    }
                }else {
                    rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_other_winning:
                HDMCoachMetaData threeWinnerTag = (HDMCoachMetaData) rlAnalyzeLayoutWinning.getTag();
                if (threeWinnerTag != null) {
                    switch (threeWinnerTag.getType()) {
                        case 18:
                        case 19:
                            rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                            updateFullConflictToDB(mConflictVersion);
                            // Passing true makes every outcome of this save, online, failed or
                            // offline, end at the save-as prompt of saveAsToServerQPCC.
                            saveToServerOnNext(true);
                            break;
                        default:
                            rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                            break;
                    }
                }else {
                    rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_just_do_it:
                // Hands the current conflict, its type and the view, test-drive and edit-mode
                // flags to QPCCJustDoItActivity, then finishes this screen.
                Intent intent = new Intent(this, QPCCJustDoItActivity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("conflict_type", mConflictType);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_analyze_layout_winning:
                rlAnalyzeLayoutWinning.setVisibility(View.GONE);
                break;
            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.rl_step1_planning_previous:
                actionPrevious();
                break;
            case R.id.rl_step1_planning_next:
                actionNext(mRlStep1PlanningNext);
                break;
            case R.id.messengerView:
                // Completion events 54 and 55 are sent before leaving, as in the other forward and
                // backward exits.
                sendStepsCompletionEvent(54);
                sendStepsCompletionEvent(55);
                Intent messengerIntent = new Intent(this, QPCCChatBotActivity.class);
                messengerIntent.putExtra("conflict_data", mConflictVersion);
                messengerIntent.putExtra("VIEW_TYPE", mViewType);
                messengerIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                // Reads the edit mode through the context cast to StepsBaseActivity rather than
                // the field, which yields the same instance here.
                messengerIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
                // The chat bot is told where it was opened from: QPCC_STEP_3 when the fragment is
                // showing its result page, 2a otherwise.
                if (mQPCCResultFragment.isResultPage()) {
                    messengerIntent.putExtra("NAVIGATED_FROM_STEP", "QPCC_STEP_3");
                } else {
                    messengerIntent.putExtra("NAVIGATED_FROM_STEP", "2a");
                }
                startActivity(messengerIntent);
                finish();
                break;
            case R.id.action_view_mode_menus:
                // Same toggle as the action_view_mode_menus menu case, reached here through the
                // layout icon.
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (this.isUILevelEditMode) {
                        this.isUILevelEditMode = false;
                    } else {
                        this.isUILevelEditMode = true;
                    }
                    if (mQPCCResultFragment != null) {
                        mQPCCResultFragment.updateIsUILevelEditMode(isUILevelEditMode);
                    }
                } else {
                    showAccessMessage(2);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Checks in a fixed order. Without access rights, alert 3 is shown. If the conflict is locked,
     * the locked-view alert is shown. Otherwise renaming is allowed for an editable conflict or in
     * viewer-edit mode, and any other case gets the title-edit alert.
     */
    private void editTitle () {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) {
            if (!isLockedConflictEditable) {
                if (isConflictEditable || isViewerModeConflictEditable) {
                    super.renameConflict();
                } else {
                    showAlertForEditConflictTitle();
                }
            } else {
                showAlertForLockedViewConflict();
            }
        } else {
            showAccessRightsAlert(this, 3);
        }
    }

    /**
     * Gives callers outside this class a way to show access message 2.
     */
    public void showAccessRightsAlertForQPCC () {
        showAccessMessage(2);
    }

    private void consoleLog () {
        rlManageConflictMenu.setVisibility(View.GONE);
        AlertDialogListViewConsoleLog alertDialogListViewConsoleLog = new AlertDialogListViewConsoleLog();
        // Shows the console log entries stored on the current conflict in a list dialog.
        alertDialogListViewConsoleLog.showAlertDialog(this, mConflictVersion.getConsoleLogList());
    }

    /**
     * Runs only when canSaveAsDecision allows it. An editable conflict first gets its step status
     * refreshed and is stored locally, then the overridden saveAsToServer opens the name dialog.
     */
    private void saveAs () {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (canSaveAsDecision()) {
            if (isConflictEditable || isViewerModeConflictEditable) {
                mConflictVersion = updateConflictStepStatus();
                updateFullConflictToDB(mConflictVersion);
            }
            super.saveAsToServer();
        }
    }

    /**
     * Needs an editable decision and a view type other than 3; otherwise the tap only closes the
     * manage menu.
     */
    private void save () {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (isDecisionEditable() && this.mViewType != 3) {
            mConflictVersion = updateConflictStepStatus();
            updateFullConflictToDB(mConflictVersion);
            super.saveToServer();
        }
    }

    /**
     * Refreshes the step status, then shows the analysis feedback. The actual save waits for the
     * button the user picks there.
     */
    private void saveOnNext () {
        mConflictVersion = updateConflictStepStatus();
        showAnalysisFeedbackMessage();
    }

    /**
     * Takes the first rule of type 1 and compares the tactic totals of its first two ways, using
     * -1000 to mean no value yet. It then fills the score summary template and shows it in the
     * winning panel, or in an AlertDialog when that panel's text view is missing. Example: totals
     * 5 and 3 give winner 5 and loser 3 with only node 1 flagged, so the template gets the tactic
     * 1 header, +5 and +3. Totals 3 and 5 flag node 2 as the winner, with 3 as the loser.
     */
    private void showAnalysisFeedbackMessage () {
        String scoreMessage = "";
        String winningNode = "";
        String looseNode = "";
        Rule rule = null;
        int winningValue = -1000,looseValue=-1000;
        boolean isNode1Present = false;
        boolean isNode2Present = false;
        // Setting i to the list size ends the loop at the first rule whose type is 1. If no such
        // rule exists, rule stays null and every exists flag below is false.
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() == 1) {
                rule = mConflictVersion.getRules().get(i);
                i = mConflictVersion.getRules().size();
            }
        }

        boolean isDataRuleExist =  rule != null;

        boolean isDataWayExist = (isDataRuleExist && rule.getWays()!= null && rule.getWays().size() > 0) ;
        boolean isFirstWayExist = (isDataWayExist && rule.getWays().get(0) != null);
        boolean isSecondWayExist = (isDataWayExist && rule.getWays().get(1) != null);

        boolean isFirstTacticExist = (isFirstWayExist && rule.getWays().get(0).getTactic() != null);
        boolean isSecondTacticExist = (isSecondWayExist && rule.getWays().get(1).getTactic() != null);
        if (isFirstTacticExist) {
            winningValue = rule.getWays().get(0).getTactic().getTotal();
            isNode1Present = true;
        }

        // >= gives a tie to the second way. Example: totals 4 and 4 flag both nodes, so the tie
        // check further down is needed to tell a tie from a win.
        if (isSecondTacticExist && (rule.getWays().get(1).getTactic().getTotal() >= winningValue)) {
            if (isFirstTacticExist) {
                // looseValue stays -1000 unless both tactics exist.
                looseValue = winningValue;
            }
            winningValue = rule.getWays().get(1).getTactic().getTotal();
            isNode2Present = true;
        } else {
            if (isSecondTacticExist && isFirstTacticExist) {
                looseValue = rule.getWays().get(1).getTactic().getTotal();
            }
        }

        // When neither tactic has a total, the message stays empty but the panel or dialog is
        // still shown.
        if (winningValue != -1000)
        {
            String qpccStep3ScoreSummaryTxt;
            // An empty server template falls back to the bundled QPCC_Step3_Score_Summary string.
            if (TextUtils.isEmpty(conflictResources.getQPCCStep3ScoreSummary())) {
                qpccStep3ScoreSummaryTxt = mContext.getString(R.string.QPCC_Step3_Score_Summary);
            } else {
                qpccStep3ScoreSummaryTxt = conflictResources.getQPCCStep3ScoreSummary();
            }
            if (isNode1Present && !isNode2Present)
            {
                // Only one of the two winner branches applies. {Winning_Node} gets the first
                // tactic's header, and {Winning_Node_Value} gets that tactic's value, or nothing
                // when the value is empty.
                qpccStep3ScoreSummaryTxt = qpccStep3ScoreSummaryTxt.replace("{Winning_Node}", winningNode + conflictResources.getNodeHeaderTactic1Rule2());
                winningNode += (!TextUtils.isEmpty(rule.getWays().get(0).getTactic().getValue())) ? rule.getWays().get(0).getTactic().getValue() : "";
                qpccStep3ScoreSummaryTxt = qpccStep3ScoreSummaryTxt.replace("{Winning_Node_Value}", winningNode);
                qpccStep3ScoreSummaryTxt += "\n";
            }
            if (isNode2Present)
            {
                // Here the placeholders are filled from the second way's header and tactic value,
                // because node 2 is the winner in this branch.
                qpccStep3ScoreSummaryTxt = qpccStep3ScoreSummaryTxt.replace("{Winning_Node}", looseNode + conflictResources.getNodeHeaderTactic2Rule2());
                looseNode += (!TextUtils.isEmpty(rule.getWays().get(1).getTactic().getValue())) ? rule.getWays().get(1).getTactic().getValue() : "";
                qpccStep3ScoreSummaryTxt = qpccStep3ScoreSummaryTxt.replace("{Winning_Node_Value}", looseNode);
                qpccStep3ScoreSummaryTxt += "\n";
            }
            // Positive numbers get a leading plus, while zero and negatives print as they are.
            // Example: 7 becomes +7, 0 stays 0, and -2 stays -2.
            String winPoint = ((winningValue > 0) ? "+" + winningValue : winningValue + "");
            String loosePoint = ((looseValue > 0) ? "+" + looseValue : looseValue + "");
            qpccStep3ScoreSummaryTxt = qpccStep3ScoreSummaryTxt.replace("{Winning_Value}", winPoint);
            qpccStep3ScoreSummaryTxt = qpccStep3ScoreSummaryTxt.replace("{Loosing_Value}", loosePoint);
            // On a tie, the whole filled summary is thrown away and replaced by the bold
            // equal-score text, again with a server-or-resource fallback.
            if (isNode1Present && isNode2Present) {
                if (rule.getWays().get(0).getTactic().getTotal() == rule.getWays().get(1).getTactic().getTotal()) {
                    if (TextUtils.isEmpty(conflictResources.getQPCCStep3ScoreEqual())) {
                        qpccStep3ScoreSummaryTxt = "<strong style=\"color: black;\">"+mContext.getString(R.string.QPCC_Step3_Score_Equal)+"</strong><br><br>";
                    } else {
                        qpccStep3ScoreSummaryTxt = "<strong style=\"color: black;\">"+conflictResources.getQPCCStep3ScoreEqual()+"</strong><br><br>";
                    }
                }
            }

            scoreMessage = qpccStep3ScoreSummaryTxt;
        } else {
            scoreMessage = "";
        }

        String htmlText=scoreMessage;


        if (txtVirtualAssistantMsgOneWinning != null) {
            txtVirtualAssistantMsgTwoWinning.setVisibility(View.GONE);
            txtVirtualAssistantMsgOneWinning.setVisibility(View.VISIBLE);
            TextUtil.setHtmlText(txtVirtualAssistantMsgOneWinning, htmlText);
            HDMCoachMetaData oneWinnerTag = new HDMCoachMetaData();

            // Tag 19 means both tactics were scored, and 18 means only one was. onClick treats
            // both types the same way.
            if(isNode1Present && isNode2Present){
                oneWinnerTag.setType(19);
            }else{
                oneWinnerTag.setType(18);
            }
            // Each button label prefers the server text and falls back to a string resource when
            // that text is empty.
            btnOneWinning.setText((TextUtils.isEmpty(conflictResources.getQpccStep3ButtonGoToNextStep())) ? mContext.getString(R.string.qpcc_winner_pop_up_option_1) : conflictResources.getQpccStep3ButtonGoToNextStep());
            btnTwoWinning.setText((TextUtils.isEmpty(conflictResources.getQPCCStep3ButtonRescore())) ? mContext.getString(R.string.qpcc_winner_pop_up_option_2) : conflictResources.getQPCCStep3ButtonRescore());
            btnThreeWinning.setText((TextUtils.isEmpty(conflictResources.getQpccStep3ButtonAnalyze())) ? mContext.getString(R.string.qpcc_winner_pop_up_option_3) : conflictResources.getQpccStep3ButtonAnalyze());
            btnJustDoIt.setText(getString(R.string.label_just_do_it));

            // The default layout for a decided result offers next step, rescore and just do it,
            // with analyze hidden.
            btnOneWinning.setVisibility(View.VISIBLE);
            btnTwoWinning.setVisibility(View.VISIBLE);
            btnThreeWinning.setVisibility(View.GONE);
            btnJustDoIt.setVisibility(View.VISIBLE);

            if (isNode1Present && isNode2Present)
            {
                // On a tie, next step and just do it are swapped for rescore and analyze, and the
                // status is left alone. Every decided result, including the single-tactic case,
                // sets status 4.
                if (rule.getWays().get(0).getTactic().getTotal() == rule.getWays().get(1).getTactic().getTotal())
                {
                    btnOneWinning.setVisibility(View.GONE);
                    btnJustDoIt.setVisibility(View.GONE);
                    btnTwoWinning.setVisibility(View.VISIBLE);
                    btnThreeWinning.setVisibility(View.VISIBLE);
                }
                else
                {
                    mConflictVersion.setStatus(4);
                }
            }
            else
            {
                mConflictVersion.setStatus(4);
            }

            // The tag must be set before the panel is shown, because the button handlers read it
            // to decide what to do.
            rlAnalyzeLayoutWinning.setTag(oneWinnerTag);
            rlAnalyzeLayoutWinning.setVisibility(View.VISIBLE);
        } else {
            // This fallback dialog cannot be cancelled, so the user must pick a button. With both
            // tactics present, its only button returns to the previous step. Otherwise OK saves
            // with the save-as follow-up, Save reloads the list and saves toward step 4, and
            // Analyse returns to the previous step.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            View promptView = LayoutInflater.from(mContext)
                    .inflate(R.layout.warning_dialog, null);
            alertDialogBuilder.setView(promptView);
            alertDialogBuilder.setCancelable(false);
            TextView dialogTitle = promptView.findViewById(R.id.txt_dialogTitle);
            dialogTitle.setVisibility(View.GONE);
            TextView message = promptView.findViewById(R.id.txt_dialogMsg);
            message.setGravity(Gravity.LEFT);
            TextUtil.setHtmlText(message, htmlText);

            if (isNode1Present && isNode2Present)
            {
                alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                        actionPrevious();
                    }
                });
            }
            else
            {


                alertDialogBuilder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateFullConflictToDB(mConflictVersion);
                        saveToServerOnNext(true);
                    }
                });

                alertDialogBuilder.setPositiveButton(mContext.getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                        localBroadcastManager.sendBroadcast(new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE"));
                        updateFullConflictToDB(mConflictVersion);
                        saveToServerOnNext(false);
                    }
                });

                alertDialogBuilder.setNeutralButton(mContext.getString(R.string.analyse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                        actionPrevious();
                    }
                });
            }
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    }
    /**
     * Online, sends the conflict as a non-auto save, with request code 121 when the flag is true
     * and 120 otherwise. onUpdate and onError both continue from those codes: to the save-as
     * prompt for 121 and to step 4 for 120. Offline, the same follow-up runs at once without a
     * server call.
     */
    public void saveToServerOnNext (boolean isActionPrevious) {
        // check for Internet Connection
        if (Utils.isInternetConnected(this)) {
            SaveConflictRequest saveRequest = new SaveConflictRequest();
            saveRequest.setData(mConflictVersion);
            saveRequest.setAuto(false);
            if (isActionPrevious) {
                new GenericDAO(this, 121, this).saveConflict(true, saveRequest);
            } else {
                new GenericDAO(this, 120, this).saveConflict(true, saveRequest);
            }
        } else {
            if (isActionPrevious) {
                saveAsToServerQPCC();
            } else {
                goToQPCCStep4();
            }
        }
    }

    private void goToQPCCStep4 () {
        // For view type 3 with test-drive type 3, the test drive is saved and the user is asked to
        // register instead of moving on. Otherwise QPCCStep4Activity opens through the result
        // launcher, this screen finishes, and the forward animation plays.
        if ((this.mViewType == 3) && (this.mTestDriveConfType == 3)) {
            saveConflictTestDrive();
            showAlertToRegisterUserToAvail(conflictResources.getTestDriveSaveDecision(), true);
        } else {
            Intent intent = new Intent(this, QPCCStep4Activity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("conflict_type", mConflictType);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            qPCCStep4ActivityResultIntent.launch(intent);
            finish();
            super.animateNext();
        }
    }

    @Override
    public void saveAsToServer () {
        // The name dialog is tagged with action 112, which getUserInput passes on to the base
        // class.
        new UserInputDialog(this, getResources().getString(R.string.save_as_item), mConflictVersion.getTitle(), this, 112).showInputDialog();
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Pending hint callbacks are dropped so they cannot change the title or fragment while the
        // screen is paused.
        hint1Handler.removeCallbacks(hint1Runnable);
        hint2Handler.removeCallbacks(hint2Runnable);
    }

    /**
     * Removes any pending first hint, shows the fragment's right-hand step 2a insight, and
     * schedules gotoNextScreen after a delay that Utils derives from the hint 2 text. Nothing is
     * scheduled without a fragment.
     */
    public void gotoStep2() {
        hint1Handler.removeCallbacks(hint1Runnable);
        if (mQPCCResultFragment != null) {
            mQPCCResultFragment.showInsightsStep2aRight();
            hint2Handler.postDelayed(hint2Runnable, Utils.getStepDelayTime(mQPCCResultFragment.getHint2Text()));
        }
    }

    /**
     * Ends the hint chain by switching to the step 3A title with the help item hidden.
     */
    public void gotoNextScreen() {
        hint2Handler.removeCallbacks(hint2Runnable);
        super.setToolbarTitle(conflictResources.getStep3ATitle());
        enableDisableHelpMenu(false);
    }

    /**
     * The fragment decides the outcome. When isResultPageNext is true, the latest data is taken,
     * step 3 starts, and completion events 54 and 55 follow. When it is false, the screen stays
     * and only the title changes to the step 3A caption, with help hidden. Nothing happens without
     * a fragment.
     */
    public void actionNext (View view) {
        if (mQPCCResultFragment != null){
            if (mQPCCResultFragment.isResultPageNext()) {
                mConflictVersion = mQPCCResultFragment.getDataFromQPCCResultActivity();
                startStep3();
                sendStepsCompletionEvent(54);
                sendStepsCompletionEvent(55);
            } else {
                super.setToolbarTitle(conflictResources.getStep3ATitle());
                enableDisableHelpMenu(false);
            }
        }
    }

    /**
     * Picks the message prefix: the anonymous-user label for anonymous sharing, otherwise the
     * author's name, or the generic author label when that name is empty. OK then starts step 3.
     */
    private void showBlamingStatusToSharedUser () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!mConflictVersion.isSharedAnonymously()) {
            if (!TextUtils.isEmpty(mConflictVersion.getAuthor().getName())) {
                builder.setMessage(mConflictVersion.getAuthor().getName() + " " + conflictResources.getSharedUserDidNotBlamingMessage());
            } else {
                builder.setMessage(conflictResources.getLableAuthorOfThisDecision() + " " + conflictResources.getSharedUserDidNotBlamingMessage());
            }
        } else {
            builder.setMessage(conflictResources.getLableAnonymousUser() + " " + conflictResources.getSharedUserDidNotBlamingMessage());
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                dialog.dismiss();
                startStep3();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Saves the step two rules locally only with full or viewer-edit rights, an editable conflict
     * and a view type other than 3. The next step is launched in every case.
     */
    private void startStep3 () {
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && this.mViewType != 3) {
            updateConflict();
        }
        launchStep3();
    }

    /**
     * Test-drive types 1 and 2 skip the analysis feedback and go straight to step 4. Every other
     * type shows the feedback first.
     */
    private void launchStep3 () {
        if ((this.mTestDriveConfType == 1) || (this.mTestDriveConfType == 2)) {
            goToQPCCStep4();
        } else {
            saveOnNext();
        }
    }

    /**
     * Mirrors actionNext. When the fragment allows going back, the latest data is taken and saved
     * locally if rights, edit state, UI edit mode and view type allow. QPCCStep2Activity then
     * opens with the conflict type as both conflict_type and rule_type, and this screen finishes.
     * Otherwise only the title and help item return to the rule execution state. onCreate always
     * sets the fragment before this can run.
     */
    public void actionPrevious () {
        if (mQPCCResultFragment.isResultPagePrevious()) {
            sendStepsCompletionEvent(54);
            sendStepsCompletionEvent(55);
            mConflictVersion = mQPCCResultFragment.getDataFromQPCCResultActivity();
            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && isUILevelEditMode && this.mViewType != 3) {
                updateConflict();
            }
            Intent intent = new Intent(this, QPCCStep2Activity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("conflict_type", mConflictType);
            intent.putExtra("rule_type", mConflictType);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            startActivity(intent);
            finish();
            super.animatePrevious();
        } else {
            super.setToolbarTitle(conflictResources.getCaptionRuleConflictExecution());
            enableDisableHelpMenu(true);
        }
    }

    @Override
    public void onBackPressed () {
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.dismiss();
        } else {
            actionPrevious();
        }
    }

    /**
     * A showcase extra equal to the edit-access resource id shows the edit-mode showcase and stops
     * there. For request code 101, the returned conflict replaces mConflictVersion and is pushed
     * into each attached QPCCResultFragment or Step2bFragment, but only when the back stack is not
     * empty and the intent carries extras.
     */
    public void handleActivityIntentResult (int requestCode, int resultCode, Intent data) {
        if (data != null && data.hasExtra("viewIdDataEntry") && R.string.showcase_edit_access_option ==   data.getIntExtra("viewIdDataEntry", -1)) {
            ((StepsBaseActivity) mContext).showEditModeShowCase();
        } else if (requestCode == 101) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    mConflictVersion = extras.getParcelable("conflict_data");
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                        for (int i = 0; i < fragmentList.size(); i++) {
                            if (fragmentList.get(i) instanceof QPCCResultFragment) {
                                ((QPCCResultFragment) fragmentList.get(i)).getDataFromActivity(mConflictVersion);
                            } else if(fragmentList.get(i) instanceof Step2bFragment) {
                                ((Step2bFragment) fragmentList.get(i)).getDataFromActivity(mConflictVersion);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getDataFromFragment (ConflictVersion mConflictVersion) {
        this.mConflictVersion = mConflictVersion;
    }

    @Override
    protected void eventOnAutoSaveAction () {
        LocalLog.d("Event ", "Timer Event Step2");
        super.autoSave();
    }

    /**
     * Writes the step two rules through the helper, keeps the conflict it returns, and marks that
     * conflict's sync status as pending.
     */
    private void updateConflict () {
        LocalLog.d("UPDATE_RECORD_QPCC_RESULT", "UPDATE_RECORD_QPCC_RESULT");
        mConflictVersion = mStepTwoQueryHelper.updateStepTwoRules(mConflictVersion);
        super.setSyncStatusPending(mConflictVersion);
    }

    @Override
    public void onUpdate (int requestCode, RestResponse result) {
        if (result != null) {
            switch (requestCode) {
                case 1:
                    showProConCloudVisibility(result);
                    break;

                case 111:
                    super.saveConflict(result);
                    break;
                case 112:
                    super.saveAsConflict(result);
                    break;
                case 113:
                    super.autoSaveConflict(result);
                    break;
                case 114:
                    processRenamedResponse(result);
                    break;
                case 120:
                    super.saveConflictForQPCCDone(result);
                    goToQPCCStep4();
                    break;
                case 121:
                    super.saveConflictForQPCCDone(result);
                    saveAsToServerQPCC();
                    break;
                case 122:
                    saveAsConflictForQPCC(result);
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 117:
                    super.saveConflictOnHomeNavigation(result);
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && this.mViewType != 3) {
                        super.unlockConflict(QPCCResultActivity.this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;
                case 119:
                    super.handlePublicShareResponse(result);
                    break;
                default:
                    super.onUpdate(requestCode, result);
                    break;
            }
        }
    }

    /**
     * Status 200 stores the server's copy locally, and any other status marks the current conflict
     * as pending. Either way the list is told to reload and the screen finishes.
     */
    public void saveAsConflictForQPCC (RestResponse result) {
        if (result != null) {
            GetConflictDetailsResponse response = (GetConflictDetailsResponse) result;
            if (response.getStatusCode() == 200) {
                updateFullConflictToDBDone(response.getConflictVersion());
            } else {
                setSyncStatusPending(mConflictVersion);
            }

            Intent completed = new Intent("RELOAD_CONFLICT_LIST");
            localBroadcastManager.sendBroadcast(completed);
            finish();
        }
    }

    public void saveAsToServerQPCC () {
        // Action 122 sends the entered name through getUserInput to saveAsConflictRequestForQPCC.
        new UserInputDialog(this, getResources().getString(R.string.save_as_item), mConflictVersion.getTitle(), this, 122).showInputDialog();
    }
    /**
     * Turns the current conflict object into a new one: analysis method and view type 0, id -1, a
     * fresh random CId and the given title. It is inserted locally and its sync status set to 1
     * before the server save with code 122. Offline, the screen finishes after the local insert. A
     * null or empty title only shows a toast and changes nothing.
     */
    private void saveAsConflictRequestForQPCC (String conflictTitle) {
        if (conflictTitle != null && !conflictTitle.isEmpty()) {
            mConflictVersion.setAnalysisMethod(0);
            mConflictVersion.setId(-1);
            mConflictVersion.setCId(Utils.getRandomUUID());
            mConflictVersion.setTitle(conflictTitle);
            BaseDBHelper baseDBHelper = new BaseDBHelper();
            mConflictVersion.setViewType(0);
            ConflictVersion newConflictVersion = baseDBHelper.insertNewConflict(this, mConflictVersion, false);
            StepOneQueryHelper stepOneQueryHelper = null;
            // The helper is closed in finally, so it is released even when the status update
            // throws; the exception is only logged.
            try {
                stepOneQueryHelper = new StepOneQueryHelper(this);
                stepOneQueryHelper.updateSyncDBStatus(newConflictVersion.getId(), newConflictVersion.getCId(), 1);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                if (stepOneQueryHelper != null) {
                    stepOneQueryHelper.close();
                }
            }
            SaveConflictRequest saveConflictRequest = new SaveConflictRequest();
            saveConflictRequest.setData(newConflictVersion);
            // The reload broadcast goes out before the network check, so the list refreshes
            // whether or not the server save is attempted.
            Intent saveAsConflict = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
            localBroadcastManager.sendBroadcast(saveAsConflict);
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                new GenericDAO(this, 122, this).saveConflict(true, saveConflictRequest);
            } else {
                finish();
            }

        } else {
            Utils.showToastInCenter(getString(R.string.plz_enter_conf_title), this);
        }
    }
    private void processRenamedResponse (RestResponse result) {
        Utils.handleRenamedConflict(result, this);
    }

    @Override
    public void onError (int requestCode, Object error) {
        if (error != null) {
            super.setSyncStatusPending(mConflictVersion);
            switch (requestCode) {
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;
                case 117:
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && this.mViewType != 3) {
                        super.unlockConflict(QPCCResultActivity.this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;
                case 120:
                    super.addConsoleLogFailed();
                    goToQPCCStep4();
                    break;
                case 121:
                    super.addConsoleLogFailed();
                    saveAsToServerQPCC();
                    break;
                case 122:
                    finish();
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 119:
                    super.handlePublicShareOnError();
                    break;
                case 113:
                case 111:
                    super.addConsoleLogFailed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire () {
        super.exitFromAppOnAuthorizationExpired();
    }

    /**
     * Looks up each back-stack entry by its name used as a tag and applies the graphics flag to
     * every result fragment found.
     */
    private void showGraphicsVisibility (boolean isVisible) {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            Fragment fragment = manager.findFragmentByTag(manager.getBackStackEntryAt(i).getName());
            if (fragment != null && fragment instanceof QPCCResultFragment) {
                ((QPCCResultFragment) fragment).showGraphics(isVisible);
            }
        }
    }

    /**
     * Same traversal as showGraphicsVisibility, reloading each result fragment with the current
     * pro/con cloud mode.
     */
    private void showProConCloudProcess () {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            Fragment fragment = manager.findFragmentByTag(manager.getBackStackEntryAt(i).getName());
            if (fragment != null && fragment instanceof QPCCResultFragment) {
                ((QPCCResultFragment) fragment).reloadFragment(isProConCloudMode());
            }
        }
    }

    /**
     * Opens a StepOneQueryHelper, stores the conflict version, keeps the returned copy, and closes
     * the helper in finally. On failure the exception is logged and mConflictVersion keeps its
     * previous value.
     */
    private void updateConflictToDB () {
        StepOneQueryHelper stepOneQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(mContext);
            mConflictVersion = stepOneQueryHelper.updateConflictVersion(mConflictVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepOneQueryHelper != null) {
                stepOneQueryHelper.close();
            }
        }
    }

    @Override
    public void getUserInput (String userName) {
        mConflictVersion.setBlamedTo(1);
        mConflictVersion.setIsDiscovered(1);
        mConflictVersion.setBlamedToName(userName);
        if (LicenseUtils.isAccessRightFull() && isConflictEditable) {
            updateConflictToDB();
            updateConflict();
        }
        replaceFragments(0, true);
    }

    @Override
    public void getUserInput (String data, int actionType) {
        switch (actionType) {
            case 122:
                saveAsConflictRequestForQPCC(data);
                break;
            default:
                super.getUserInput(data, actionType);
                break;
        }
    }

    @Override
    public void userDialogCancel () {
        mConflictVersion.setBlamedTo(1);
        mConflictVersion.setIsDiscovered(1);
        mConflictVersion.setBlamedToName("");
        if (LicenseUtils.isAccessRightFull() && isConflictEditable) {
            updateConflictToDB();
            updateConflict();
        }
        replaceFragments(0, false);
    }

    /**
     * Returns the first non-null attached fragment that is currently visible, or null when none
     * is.
     */
    private Fragment getVisibleFragment () {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
    /**
     * The result is cast to EditProfileResponse. Status 200 hides the manage menu, switches
     * pro/con cloud in the base class, refreshes the menu icon and reloads the result fragments.
     * Any other status shows the server message as a toast when it is not empty.
     */
    private void showProConCloudVisibility (RestResponse result) {
        if (result != null) {
            EditProfileResponse response = (EditProfileResponse) result;
            if (200 == response.getStatusCode()) {
                rlManageConflictMenu.setVisibility(View.GONE);
                super.setProConCloud();
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
                showProConCloudProcess();
            } else {
                String errorMessage = response.getMessage();
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
