/*
 * Runs step 2 of a decision flow as two tabbed fragments over one shared ConflictVersion. The
 * conflict is read from the launching Intent, edited through the fragments and query helpers, then
 * handed on to Step 1, Step 3 or the chat bot. Tab index 0 holds Step2aFragment and index 1 holds
 * Step2bFragment, and mConflictType mirrors the tab (1 for tab 0, 0 for tab 1). Next first lets
 * the current fragment page internally, may then play timed insight animations, and finally
 * nextActionAfterInsights chooses between validation dialogs, the blame questionnaire and
 * Step3Activity. Server saves are started through the base class and their results come back
 * through onUpdate and onError, keyed by event id.
 */
package com.melreria.decision_maker.views.step2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.interfaces.StepsParentChildClassComm;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.utils.eventbus.RxBus;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.customviews.QuestionnaireInputDialog;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.RulesTabCommInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_two.StepTwoQueryHelper;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, fragment, questionnaire, home-navigation and tab-callback interfaces so
 * fragments, dialogs and the pager can call back here. Many fields used below, such as
 * mConflictVersion, mViewType, mTabViewPager, mRulesTabVPagerAdapter and rlAnalyzeLayout, are not
 * declared in this class and come from StepsBaseActivity.
 */
public class Step2Activity extends StepsBaseActivity implements View.OnClickListener, IFragmentCommunicator, IQuestionnaireInputInterface, HomeNavigationInterface, RulesTabCommInterface {

    /**
     * Server-provided captions, hints and dialog texts. It is filled in initViews, so showHint and
     * the tab callbacks depend on initViews having run first.
     */
    private ConflictResources conflictResources;

    /**
     * Created in initViews and used by updateConflict to write the step-two rules of the current
     * conflict.
     */
    private StepTwoQueryHelper mStepTwoQueryHelper;
    private Toolbar mToolbar;
    /**
     * Previous and next buttons; they are also passed into the fragments' nextBtnOnClick and
     * prevBtnOnClick so the fragments can change them while paging internally.
     */
    private RelativeLayout mRlStep1PlanningPrevious, mRlStep1PlanningNext;
    /**
     * Overlay menu plus its top and bottom tap areas; most menu actions, the back key and some
     * errors hide it.
     */
    private RelativeLayout rlManageConflictMenu, rlManageConflictMenuTop, rlManageConflictMenuBottom;

    private ImageView ivEditAccess;
    private TextView txtStepsAllClose;


    /**
     * True when the chat bot opened this screen to replay insights: the hint is skipped, insights
     * always play on Next, and nextActionAfterInsights returns to ChatBotActivity instead of
     * moving to Step 3.
     */
    private boolean launchForChatBotInsights = false;

    /**
     * Created lazily on the first negative answer in questionnaireQ2 and reused afterwards; its
     * results arrive through getUserInput or userDialogCancel.
     */
    private QuestionnaireInputDialog mQuestionnaireInputDialog;
    /**
     * Created lazily on the first info request; onBackPressed dismisses it while it is showing.
     */
    private ConflictInfoDialog mConflictInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step2);

        // Each optional extra keeps the inherited default when it is absent.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }

        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }

        if (getIntent().hasExtra("LAUNCHING_FOR_CHAT_BOT_INSIGHTS")) {
            launchForChatBotInsights = getIntent().getExtras().getBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS");
        }

        // The extras bundle and the "conflict_data" parcel are dereferenced without null checks,
        // so the launching Intent must carry a conflict.
        Bundle mBundle = getIntent().getExtras();
        mConflictVersion = mBundle.getParcelable("conflict_data");

        // With the don't-blame setting on, blamed is forced to 0 before anything reads it, so
        // questionnaireQ1 skips the blame questions and goes straight to Step 3.
        if (Preferences.getBoolean("SETTING_OPTION_DONT_BLAME", false))
            mConflictVersion.setBlamed(0);

        // Edit mode defaults to true when the extra is missing.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);

        // initViews loads conflictResources, which showHint and the tab callbacks read, so it has
        // to run before them.
        initConflict(mConflictVersion);
        initViews();

        initHDMCoach();

        // set messengerBack view
        setChatViewPlainBackground();
        super.subEventBus();

        // Bundle.getInt returns 0 for a missing key, so an Intent without "rule_type" yields type
        // 0 and initTabs then opens tab 1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            mConflictType = bundle.getInt("rule_type");
        else
            mConflictType = 1;

        // initTabs reads mConflictType, so it must follow the assignment above.
        initTabs();

        if (!launchForChatBotInsights)
            showHint();
    }

    /**
     * Shows the step-2 hint at most once. It returns early when the hint was already shown, when
     * insights are off in settings, or when the server sent no hint text. The shown flag is
     * written only from onHintFinish, so the hint counts as displayed only after the tracker
     * reports it finished.
     */
    private void showHint() {
        if (Preferences.getBoolean("STEP_2_HINT_DISPLAYED", false) || !Preferences.getShowInsightsSettings()
                || TextUtils.isEmpty(conflictResources.getStep2Hint()))
            return;

        showStepsHint(getString(R.string.hint_label), conflictResources.getStep2Hint(), new StepsHintTracker() {
            @Override
            public void onHintFinish() {
                Preferences.putBoolean("STEP_2_HINT_DISPLAYED", true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the conflict type and moves the pager to match: type 0 selects tab 1, any other type
     * selects tab 0. With updateBlamed true, the current conflict is first pushed into
     * Step2bFragment so it reflects new blame data. For example, getUserInput calls
     * replaceFragments(0, true): Step2bFragment receives the new name, and the pager moves to tab
     * 1 if it is not already there.
     */
    public void replaceFragments(int type, boolean updateBlamed) {
        mConflictType = type;
        if (updateBlamed)
            ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).blameUpdates(mConflictVersion);
        // The current item is checked first so the pager is only moved when it is on the other
        // tab.
        if (mConflictType == 0) {
            if (mTabViewPager.getCurrentItem() != 1)
                mTabViewPager.setCurrentItem(1);
        } else {
            if (mTabViewPager.getCurrentItem() != 0)
                mTabViewPager.setCurrentItem(0);
        }
    }

    private void initViews() {
        // getInstance is called for its effect of loading the static mConflictResources field read
        // on the next line; the returned instance is not kept.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        //init toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The title starts with the tab-0 caption; rulesTabPageSelected and updateTitle replace it
        // when tab 1 is shown.
        super.setToolbarTitle(conflictResources.getCaptionRuleConflictExecution());

        //init views
        mRlStep1PlanningPrevious = findViewById(R.id.rl_step1_planning_previous);
        mRlStep1PlanningNext = findViewById(R.id.rl_step1_planning_next);
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);

        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);

        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);

        // Both overlays start hidden and are opened later by menu actions.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        //set listeners
        ImageView messageView = (ImageView) findViewById(R.id.messengerView);
        messageView.setOnClickListener(this);

        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);

        txtStepsAllClose = findViewById(R.id.txt_steps_all_close);
        txtStepsAllClose.setOnClickListener(this);

        setEditAccessVisibility(ivEditAccess);

        mRlStep1PlanningPrevious.setOnClickListener(this);
        mRlStep1PlanningNext.setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);

        // The helper needs this activity as context, so it is created here rather than at field
        // declaration.
        mStepTwoQueryHelper = new StepTwoQueryHelper(this);

        initConflictSteps();

    }

    /**
     * Builds the two tabs. Each fragment gets its own Bundle with the same conflict, view type and
     * chat-bot flag. The list order fixes the indices: 0 is Step2aFragment and 1 is
     * Step2bFragment. Every getFragment(0) and getFragment(1) cast in this class relies on that
     * order.
     */
    private void initTabs() {

        Fragment step2aFragment = new Step2aFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conflict_data", mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS", launchForChatBotInsights);
        step2aFragment.setArguments(bundle);

        Fragment step2bFragment = new Step2bFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("conflict_data", mConflictVersion);
        bundle2.putInt("VIEW_TYPE", mViewType);
        bundle2.putBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS", launchForChatBotInsights);
        step2bFragment.setArguments(bundle2);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(step2aFragment);
        fragments.add(step2bFragment);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.my_conflicts_label));
        titles.add(getString(R.string.their_conflicts));

        initTabView(fragments, titles, this);
        // Tab 0 is the default; only type 0 moves to tab 1.
        if (mConflictType == 0) {
            mTabViewPager.setCurrentItem(1);
        }
    }

    /**
     * Keeps mConflictType and the toolbar in step with the selected page. Page 0 sets type 1 and
     * the execution caption. Page 1 sets type 0 and the planning caption, replacing the localized
     * word for "their" with the blamed-to name plus apostrophe-s. For example, a name X turns
     * "their plan" into "X's plan". After that it may open the blame questionnaire.
     */
    @Override
    public void rulesTabPageSelected(int position) {
        if (position == 0) {
            super.setToolbarTitle(conflictResources.getCaptionRuleConflictExecution());
            mConflictType = 1;
        } else {
            mConflictType = 0;
            // An empty or missing name keeps the caption unchanged.
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                super.setToolbarTitle(conflictResources.getCaptionRuleConflictPlanning().replace(getString(R.string.their),
                        mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
            } else {
                super.setToolbarTitle(conflictResources.getCaptionRuleConflictPlanning());
            }

            // nothing to ask when the blamed person is already known or step 2b already has data
            if (mConflictVersion.getBlamedTo() == 0 || mConflictVersion.getBlamedTo() == 1 ||
                    isStep2BHaveData(mConflictVersion))
                return;

           // Reached only when BlamedTo is neither 0 nor 1 and step 2b has no data, meaning nobody
           // has answered who is blamed.
           handleTheirDecisionSelection();
        }
    }

    /**
     * Reapplies the tab-1 caption with the current blamed-to name. getUserInput calls it after
     * replaceFragments has already set the type to 0, so the check passes and the new name
     * appears.
     */
    private void updateTitle() {
        if (mConflictType == 0) {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                super.setToolbarTitle(conflictResources.getCaptionRuleConflictPlanning().replace(getString(R.string.their),
                        mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
            } else {
                super.setToolbarTitle(conflictResources.getCaptionRuleConflictPlanning());
            }
        }
    }

    /**
     * Handles opening tab 1 before the blame question is answered; type 1 here means the user
     * stays in step 2 instead of moving to Step 3. Users with edit rights in edit mode are asked
     * the questionnaire once 2a is complete, or are told to finish 2a first. Editors in view mode
     * see the not-blaming message and are sent back to tab 0. Users without edit rights go through
     * showMessageAndMoveToNext(1).
     */
    private void handleTheirDecisionSelection() {

        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) {
            if (isUILevelEditMode) {
                if (isStep2AFullFill(mConflictVersion)) {
                    if (!isQuestionnaireCompleted()) {
                        questionnaireQ1(mContext, 1);
                    }
                } else {
                    validateStep2A(mContext, 1);
                }
            } else {
                if (!isQuestionnaireCompleted()) {
                    showMessage(getString(R.string.message_label), conflictResources.getSharedUserDidNotBlamingMessage(),
                            new DialogStatusCommInterface() {
                                @Override
                                public void dismiss() {
                                    if (mTabViewPager.getCurrentItem() != 0)
                                        mTabViewPager.setCurrentItem(0);
                                }
                            });
                }
            }
        } else {
            if (!isQuestionnaireCompleted()) {
                showMessageAndMoveToNext(1);
            }
        }
    }

    /**
     * Stores the menu in the inherited field. A view type other than 3 gets the main menu, and its
     * graphics, pro/con cloud and insight items are set to their initial state. View type 3 is the
     * test drive and gets a smaller menu that depends on login. The edit icon is refreshed in both
     * cases, and returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                //show initially the toggle graphics option
                super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
                //show initially the proconcloud option
                if (proConCloudItem != null)
                    super.showProConCloudInitial(proConCloudItem);

                //show initially the insights option
                MenuItem insightItem = menu.findItem(R.id.img_menu_showInsights);
                if (insightItem != null)
                    super.showInsightInitial(insightItem);
            }
        } else {
            //test drive: logged in users get the save, save as, share options
            if (Preferences.isLogin()) {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_test_drive, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_non_login_test_drive, menu);
            }
        }

        updateViewItem(ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Runs again after every invalidation, for example from the edit-mode toggle. It re-syncs item
     * states, disables items the user may not use, and redraws the edit icon with the current
     * isUILevelEditMode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            //show initially the toggle graphics option
            super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
            //show initially the proconcloud option
            super.showProConCloudInitial(proConCloudItem);

            setMenuOptionDisableIfNotEditPermission(menu);

            //show initially the insights option
            MenuItem insightItem = menu.findItem(R.id.img_menu_showInsights);
            if (insightItem != null)
                super.showInsightInitial(insightItem);
        } else {
            //test drive with a logged in user
            if (Preferences.isLogin()) {
                setMenuOptionDisableIfTestDrive(menu);
            }
        }
        updateViewItem(ivEditAccess, isUILevelEditMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // The same two completion events are sent before every exit from this step: home,
                // Step 3 and Step 1.
                sendStepsCompletionEvent(21);
                sendStepsCompletionEvent(22);

                boolean isDecisionSaved = false;
                // Editors who are not locked out and not in test drive save first. The exit then
                // happens in onUpdate or onError for event 117, which unlocks and exits, or exits
                // directly. Everyone else leaves at once.
                if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && !isLockedConflictEditable && mViewType != 3) {
                    updateConflict();
                    super.saveToServerOnHomeNavigation(this);
                    isDecisionSaved = true;
                }

                if (!isDecisionSaved)
                    finishTaskAndExit();

                return true;
            case R.id.action_all_steps:
                quickViewSteps();
                return true;

            case R.id.action_info:
                // The dialog is built once with the current type. Later requests pass the updated
                // type and show it only when it is not already open.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 2, mConflictType);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.setmOptionId(mConflictType);
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;

            case R.id.action_master_menus: // display other options
                // A test drive without login cannot use these options, so a registration alert is
                // shown and the item is reported as not handled.
                if (mViewType == 3 && !Preferences.isLogin()) { //can't register user so display warning message
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                }
                setShareMenuItem();
                return true;

            case R.id.action_view_mode_menus:
                // The menu rebuild is posted to run after this handler returns, so
                // onPrepareOptionsMenu sees the flag flipped below.
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                } else {
                    showAccessMessage(2);
                }
                return true;

            case R.id.img_menu_conflict_info:
                if (mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    super.conflictInfo();
                }
                return true;

            case R.id.img_menu_feedback:
                gotoJiraFeedbackScreen();
                return true;

            case R.id.img_menu_proconcloud:
                super.updateProfileDetails();
                return true;

            case R.id.img_menu_console_log:
                if (mViewType != 3) {
                    consoleLog();
                }
                return true;

            case R.id.img_menu_edit_title:
                if (mViewType != 3) {
                    editTitle();
                }
                return true;

            case R.id.img_menu_save_as:
                saveAs();
                return true;

            case R.id.img_menu_save:
                save();
                return true;

            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Flips the stored graphics flag first; the menu icon and the visible fragment are
                // then updated from the new value.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                showGraphicsVisibility(mConflictVersion.isShowGraphics());
                return true;

            case R.id.img_menu_expert_support:
                // The dialog builds the request. This callback fills in the conflict id, the title
                // and the user's email before sending it.
                PopUpUtils.askExpertSupportDialog(this, request -> {
                    request.setDecisionID(mConflictVersion.getId());
                    request.setDecisionName(mConflictVersion.getTitle());
                    request.setEmail(Preferences.getUserEmail());
                    askExpertSupport(request);
                });
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves this screen first, then clears the base wait UI using the stored context.
     */
    @Override
    public void finishTaskAndExit() {
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    /**
     * Shows the all-steps overlay after the base class binds its data; the close text or the back
     * key hides it again. A test drive gets the registration alert instead.
     */
    private void quickViewSteps() {
        //all_steps
        if (mViewType != 3) {
            super.initDataBinding();
            rlManageConflictAllSteps.setVisibility(View.VISIBLE);
        } else {
            showAlertToRegisterUserToAvail(getString(R.string.test_drive_access), false);
        }
    }

    /**
     * Saves the test-drive conflict and stops the RxBus instance. Only view type 0 broadcasts a
     * list reload, using the offline action when there is no connection. A logged-out test drive
     * returns to TestDriveActivity and everyone else to DashBoardActivity. CLEAR_TOP with
     * SINGLE_TOP reuses an existing instance of the target in the back stack and removes the
     * screens above it, and finish drops this one.
     */
    private void goToDashboard() {
        saveConflictTestDrive();

        RxBus.getInstance().stop();

        if (mViewType == 0) {
            if (Utils.isInternetConnected(this)) {
                //send broadcast to refresh list
                Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);
            } else {
                //send broadcast to refresh list
                Intent intent = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(intent);
            }
        }

        Intent intent = null;
        if (mViewType == 3 && !Preferences.isLogin()) {
            intent = new Intent(this, TestDriveActivity.class);
        } else {
            intent = new Intent(this, DashBoardActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        // Every click first goes through disableMultipleTouch before it is dispatched.
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.messengerView:
                Intent intent = new Intent(mContext, ChatBotActivity.class);

                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("IS_FROM_DASHBOARD", false);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
                // The chat bot is told which half of step 2 it came from: type 1 maps to "2a" and
                // type 0 to "2b".
                if (mConflictType == 1)
                    intent.putExtra("NAVIGATED_FROM_STEP", "2a");
                else if (mConflictType == 0)
                    intent.putExtra("NAVIGATED_FROM_STEP", "2b");
                startActivity(intent);
                break;

            case R.id.btn_qpcc:
                HDMCoachMetaData tagObject = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (tagObject != null) {
                    // 24-26: step 2a insights, 27-29: step 2b insights
                    int currentInsight = tagObject.getType();

                    // For a known insight type, btn_qpcc hides the coach, stores 1 in the matching
                    // insight field and runs the Next flow again through actionNext; btn_pcc below
                    // stores 2 for the same fields.
                    if (currentInsight == 24) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2aCheck1(1);
                        actionNext(mRlStep1PlanningNext);
                    } else if (currentInsight == 25) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2aCheck21(1);
                        actionNext(mRlStep1PlanningNext);
                    } else if (currentInsight == 26) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2aCheck22(1);
                        actionNext(mRlStep1PlanningNext);
                    }

                    if (currentInsight == 27) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2bCheck1(1);
                        actionNext(mRlStep1PlanningNext);
                    } else if (currentInsight == 28) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2bCheck21(1);
                        actionNext(mRlStep1PlanningNext);
                    } else if (currentInsight == 29) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2bCheck22(1);
                        actionNext(mRlStep1PlanningNext);
                    } else {
                        super.onClick(v);
                    }
                } else {
                    super.onClick(v);
                }

                break;

            case R.id.btn_pcc:
                HDMCoachMetaData tagObject1 = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (tagObject1 != null) {
                    int currentInsight = tagObject1.getType();

                    // This answer records 2 and, except for type 24, highlights the matching field
                    // in the current tab's fragment. It stays on the page instead of advancing.
                    if (currentInsight == 24) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2aCheck1(2);
                    } else if (currentInsight == 25) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2aCheck21(2);
                        highlight("CHECK_A_21", false);
                    } else if (currentInsight == 26) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2aCheck22(2);
                        highlight("CHECK_A_22", false);
                    }

                    if (currentInsight == 27) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2bCheck1(2);
                        highlight("CHECK_B_1", false);
                    } else if (currentInsight == 28) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2bCheck21(2);
                        highlight("CHECK_B_21", false);
                    } else if (currentInsight == 29) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep2bCheck22(2);
                        highlight("CHECK_B_22", false);
                    } else {
                        super.onClick(v);
                    }
                } else {
                    super.onClick(v);
                }

                break;

            case R.id.rl_analyze_layout:
                HDMCoachMetaData tagObject2 = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (tagObject2 != null) {
                    int currentInsight = tagObject2.getType();

                    // Tapping the coach panel itself closes it for the step-2 insight types
                    // without recording an answer.
                    if (currentInsight == 24 || currentInsight == 25 || currentInsight == 26
                            || currentInsight == 27 || currentInsight == 28 || currentInsight == 29) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    } else {
                        super.onClick(v);
                    }
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.action_view_mode_menus:
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                } else {
                    showAccessMessage(2);
                }
                break;
            case R.id.txt_steps_all_close: //all_steps
                rlManageConflictAllSteps.setVisibility(View.GONE);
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

            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Forwards to the fragment of the current tab; tab 0 is cast to Step2aFragment and tab 1 to
     * Step2bFragment.
     */
    private void highlight(String viewId, boolean isHighlighted) {
        if (mTabViewPager.getCurrentItem() == 0)
            ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).highlight(viewId, isHighlighted);
        else if (mTabViewPager.getCurrentItem() == 1)
            ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).highlight(viewId, isHighlighted);
    }

    /**
     * Checks run in a fixed order: missing license or viewer rights, then a locked conflict, then
     * a non-editable conflict; only when all pass does the base class rename.
     */
    private void editTitle() {
        rlManageConflictMenu.setVisibility(View.GONE);

        rlManageConflictMenu.setVisibility(View.GONE);

        if (!(LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable))
            showAccessRightsAlert(this, 3);
        else if (isLockedConflictEditable)
            showAlertForLockedViewConflict();
        else {
            if (!isConflictEditable && !isViewerModeConflictEditable)
                showAlertForEditConflictTitle();
            else
                super.renameConflict();
        }
    }

    /**
     * Shows the conflict's stored console log entries in a list dialog.
     */
    private void consoleLog() {
        rlManageConflictMenu.setVisibility(View.GONE);
        AlertDialogListViewConsoleLog alertDialogListViewConsoleLog = new AlertDialogListViewConsoleLog();
        alertDialogListViewConsoleLog.showAlertDialog(this, mConflictVersion.getConsoleLogList());
    }

    /**
     * Returns early when the base class forbids save-as. The step status and the full conflict are
     * written locally only when the conflict is editable, but the server save-as runs either way;
     * its result arrives as event 112.
     */
    private void saveAs() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (!canSaveAsDecision()) return;
        if (isConflictEditable || isViewerModeConflictEditable) {
            mConflictVersion = updateConflictStepStatus();
            super.updateFullConflictToDB(mConflictVersion);
        }

        super.saveAsToServer();
    }

    /**
     * Returns early without edit permission and in test drive. Otherwise it updates the step
     * status, writes the full conflict locally and starts the server save. Success comes back as
     * event 111 in onUpdate; a failure adds a console log entry in onError.
     */
    private void save() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (!isDecisionEditable()) return;
        if (mViewType == 3)
            return;

        mConflictVersion = updateConflictStepStatus();
        super.updateFullConflictToDB(mConflictVersion);
        super.saveToServer();

    }

    /**
     * Shows the assumption check insight for the given check key
     */
    public void showAssumptionCheck2(String propertyName) {
        switch (propertyName) {
            case "CHECK_A_21":
                String step2aCheck21 = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck21()) ? getString(R.string.insight_step_2_a_check_2_1) :
                        conflictResources.getInsightStep2ACheck21();
                txtVirtualAssistantMsgOne.setText(step2aCheck21);
                HDMCoachMetaData metaData2A21 = new HDMCoachMetaData();
                metaData2A21.setType(25);
                rlAnalyzeLayout.setTag(metaData2A21);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);

                // The 10 dp top margin is converted to pixels for the current display, and the
                // params are set back before requestLayout so the change takes effect.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();
                layoutParams.setMargins(0, (int) Utils.convertDpToPixel(10, mContext), 0, 0);
                rlCoach.setLayoutParams(layoutParams);

                rlCoach.requestLayout();
                btnOne.setText(!TextUtils.isEmpty(conflictResources.getNoTheyAreRealistic()) ? conflictResources.getNoTheyAreRealistic() : getString(R.string.no_they_are_realistic));
                btnTwo.setText(!TextUtils.isEmpty(conflictResources.getYesLetMeReviewThem()) ? conflictResources.getYesLetMeReviewThem() : getString(R.string.yes_let_me_review_them));
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.VISIBLE);
                btnThree.setVisibility(View.GONE);
                break;
            case "CHECK_A_22":
                String step2aCheck22 = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck22()) ? getString(R.string.insight_step_2_a_check_2_2) :
                        conflictResources.getInsightStep2ACheck22();
                txtVirtualAssistantMsgOne.setText(step2aCheck22);
                HDMCoachMetaData metaData2A22 = new HDMCoachMetaData();
                metaData2A22.setType(26);
                rlAnalyzeLayout.setTag(metaData2A22);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();
                layoutParams1.setMargins(0, (int) Utils.convertDpToPixel(10, mContext), 0, 0);
                rlCoach.setLayoutParams(layoutParams1);

                rlCoach.requestLayout();
                btnOne.setText(!TextUtils.isEmpty(conflictResources.getNoTheyAreRealistic()) ? conflictResources.getNoTheyAreRealistic() : getString(R.string.no_they_are_realistic));
                btnTwo.setText(!TextUtils.isEmpty(conflictResources.getYesLetMeReviewThem()) ? conflictResources.getYesLetMeReviewThem() : getString(R.string.yes_let_me_review_them));
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.VISIBLE);
                btnThree.setVisibility(View.GONE);
                break;
            case "CHECK_B_21":
                String step2bCheck21 = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck21()) ? getString(R.string.insight_step_2_b_check_2_1) :
                        conflictResources.getInsightStep2ACheck21();
                txtVirtualAssistantMsgOne.setText(step2bCheck21);
                HDMCoachMetaData metaData2B21 = new HDMCoachMetaData();
                metaData2B21.setType(28);
                rlAnalyzeLayout.setTag(metaData2B21);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();
                layoutParams2.setMargins(0, (int) Utils.convertDpToPixel(10, mContext), 0, 0);
                rlCoach.setLayoutParams(layoutParams2);

                rlCoach.requestLayout();
                btnOne.setText(!TextUtils.isEmpty(conflictResources.getNoTheyAreRealistic()) ? conflictResources.getNoTheyAreRealistic() : getString(R.string.no_they_are_realistic));
                btnTwo.setText(!TextUtils.isEmpty(conflictResources.getYesLetMeReviewThem()) ? conflictResources.getYesLetMeReviewThem() : getString(R.string.yes_let_me_review_them));
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.VISIBLE);
                btnThree.setVisibility(View.GONE);
                break;
            case "CHECK_B_22":
                String step2bCheck22 = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck22()) ? getString(R.string.insight_step_2_b_check_2_2) :
                        conflictResources.getInsightStep2ACheck22();
                txtVirtualAssistantMsgOne.setText(step2bCheck22);
                HDMCoachMetaData metaData2B22 = new HDMCoachMetaData();
                metaData2B22.setType(29);
                rlAnalyzeLayout.setTag(metaData2B22);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();
                layoutParams3.setMargins(0, (int) Utils.convertDpToPixel(10, mContext), 0, 0);
                rlCoach.setLayoutParams(layoutParams3);

                rlCoach.requestLayout();
                btnOne.setText(!TextUtils.isEmpty(conflictResources.getNoTheyAreRealistic()) ? conflictResources.getNoTheyAreRealistic() : getString(R.string.no_they_are_realistic));
                btnTwo.setText(!TextUtils.isEmpty(conflictResources.getYesLetMeReviewThem()) ? conflictResources.getYesLetMeReviewThem() : getString(R.string.yes_let_me_review_them));
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.VISIBLE);
                btnThree.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * All four handlers use the looper of the thread that constructs the activity. They drive a
     * two-stage insight chain per tab: the first runnable shows the right-hand insight and
     * schedules the second, and the second continues with nextActionAfterInsights.
     */
    private Handler first2ABulbHandler = new Handler();
    private Handler second2ABulbHandler = new Handler();

    private Handler first2BBulbHandler = new Handler();
    private Handler second2BBulbHandler = new Handler();

    private Runnable first2ABulbRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the chain when the user has left tab 0, so nextActionAfterInsights is not
            // reached from a stale animation.
            if (mTabViewPager.getCurrentItem() != 0)
                return;
            ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).showInsightsStep2aRight();
            // The delay comes from Utils.getStepDelayTime applied to the fragment's second hint
            // text, so it varies with that text.
            second2ABulbHandler.postDelayed(second2ABulbRunnable, (long) Utils.getStepDelayTime(((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).getStep2HintText()));
        }
    };

    private Runnable second2ABulbRunnable = new Runnable() {
        @Override
        public void run() {
            nextActionAfterInsights();
        }
    };

    private Runnable first2BBulbRunnable = new Runnable() {
        @Override
        public void run() {
            // Same guard for tab 1; the chain stops if the user switched away.
            if (mTabViewPager.getCurrentItem() != 1)
                return;
            ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).showInsightsStep2bRight();
            second2BBulbHandler.postDelayed(second2BBulbRunnable, (long) Utils.getStepDelayTime(((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).getStep2HintText()));
        }
    };

    private Runnable second2BBulbRunnable = new Runnable() {
        @Override
        public void run() {
            nextActionAfterInsights();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Remove the insight callbacks
        first2ABulbHandler.removeCallbacks(first2ABulbRunnable);
        second2ABulbHandler.removeCallbacks(second2ABulbRunnable);

        first2BBulbHandler.removeCallbacks(first2BBulbRunnable);
        second2BBulbHandler.removeCallbacks(second2BBulbRunnable);
    }

    /**
     * Display the first insight for step 2a
     */
    public void gotoStep2a1Insight() {
        // Starts the 2a chain with the left insight, then waits a delay based on the first hint
        // text before first2ABulbRunnable shows the right one.
        Step2aFragment step2AFragment = (Step2aFragment) mRulesTabVPagerAdapter.getFragment(0);
        step2AFragment.showInsightsStep2aLeft();
        first2ABulbHandler.postDelayed(first2ABulbRunnable, (long) Utils.getStepDelayTime(step2AFragment.getStep1HintText()));
    }

    /**
     * Display the additional insight for step 2a
     */
    public void gotoStep2a2Insight() {
        // Clear previous animation callbacks
        first2ABulbHandler.removeCallbacks(first2ABulbRunnable);

        Step2aFragment step2AFragment = (Step2aFragment) mRulesTabVPagerAdapter.getFragment(0);
        step2AFragment.showInsightsStep2aRight();
        first2ABulbHandler.postDelayed(first2ABulbRunnable, (long) Utils.getStepDelayTime(step2AFragment.getStep1HintText()));
    }

    /**
     * Go to next screen of animated insight for step 2a
     */
    public void gotoNextScreen() {
        // Clear previous animation callbacks
        second2ABulbHandler.removeCallbacks(second2ABulbRunnable);

        nextActionAfterInsights();
    }

    public void gotoStep2b1Insight() {
        // Starts the 2b chain with the left insight; first2BBulbRunnable continues after a delay
        // based on the first hint text.
        Step2bFragment step2BFragment = (Step2bFragment) mRulesTabVPagerAdapter.getFragment(1);
        step2BFragment.showInsightsStep2bLeft();
        first2BBulbHandler.postDelayed(first2BBulbRunnable, (long) Utils.getStepDelayTime(step2BFragment.getStep1HintText()));
    }

    public void gotoStep2b2Insight() {
        // Clear previous animation callbacks
        first2BBulbHandler.removeCallbacks(first2BBulbRunnable);

        Step2bFragment step2BFragment = (Step2bFragment) mRulesTabVPagerAdapter.getFragment(1);
        step2BFragment.showInsightsStep2bRight();
        first2BBulbHandler.postDelayed(first2BBulbRunnable, (long) Utils.getStepDelayTime(step2BFragment.getStep1HintText()));
    }

    /**
     * Go to next screen of animated insight for step 2b
     */
    public void goto3bNextScreen() {

        // Clear previous animation callbacks
        second2BBulbHandler.removeCallbacks(second2BBulbRunnable);

        nextActionAfterInsights();
    }

    /**
     * hit on click button on right tab show layout and binding of data to step 2a ,2b fragment
     */
    public void actionNext(View view) {

        if(mTabViewPager.getCurrentItem() == 0) {
            // next button actions done from Fragment
            boolean isBothNextActionDone = ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).nextBtnOnClick(view, mRlStep1PlanningPrevious);
            if (isBothNextActionDone) {

                if(launchForChatBotInsights) {
                    gotoStep2a1Insight();
                } else {
                    if (Preferences.getShowInsightsSettings() && !Preferences.getBoolean("pref_is_insight2a_viewed", false) && !Preferences.isHistoryModeEnabled()) {
                        if (!Preferences.getBoolean("pref_is_insight1_2a_viewed", false))
                            gotoStep2a1Insight();
                        else
                            gotoStep2a2Insight();
                    } else {
                        nextActionAfterInsights();
                    }
                }
            }

        } else if (mTabViewPager.getCurrentItem() == 1) {
            // next button actions done from Fragment
            boolean isBothNextActionDone = ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).nextBtnOnClick(view, mRlStep1PlanningPrevious);
            if (isBothNextActionDone) {

                if(launchForChatBotInsights) {
                    gotoStep2b1Insight();
                } else {
                    if (Preferences.getShowInsightsSettings() && !Preferences.getBoolean("pref_is_insight2b_viewed", false) && !Preferences.isHistoryModeEnabled()) {
                        if (!Preferences.getBoolean("pref_is_insight1_2b_viewed", false))
                            gotoStep2b1Insight();
                        else
                            gotoStep2b2Insight();
                    } else {
                        nextActionAfterInsights();
                    }
                }

            }
        }
    }

    /**
     * to open next activity
     */
    public void nextActionAfterInsights() {
        if(launchForChatBotInsights) {
            Intent intent = new Intent(mContext, ChatBotActivity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("IS_FROM_DASHBOARD", false);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", getmTestDriveConfType());
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode());
            intent.putExtra("LAUNCHING_FOR_CHAT_BOT_INSIGHTS", true);
            startActivity(intent);
            finish();
        } else {
            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) {
                if (isUILevelEditMode) {
                    if (mTabViewPager.getCurrentItem() == 0) { // 2a panel displayed
                        if (isStep2AFullFill(mConflictVersion)) {
                            if (isQuestionnaireCompleted()) {
                                startStep3(mConflictType);
                            } else {
                                questionnaireQ1(mContext, 0);
                            }
                        } else {
                            validateStep2A(mContext, 0);
                        }
                    } else { // 2b panel displayed
                        if (isQuestionnaireCompleted()) {
                            if (isStep2DataFilled(0)) {
                                startStep3(mConflictType);
                            } else {
                                validateStep2B(mContext);
                            }
                        } else {
                            questionnaireQ1(mContext, 0);
                        }
                    }
                } else {
                    if (!isQuestionnaireCompleted()) {
                        // In view mode with no blame answer, Step 3 is always opened as type 1,
                        // the tab-0 type.
                        mConflictType = 1;
                    }
                    startStep3(mConflictType);
                }
            } else {
                // Without edit rights the user only gets a message, and Step 3 opens when it is
                // dismissed because type is 0.
                showMessageAndMoveToNext(0);
            }
        }
    }

    /**
     * Chooses the message shown to users without edit rights. When the questionnaire is open, the
     * not-blamed text is used if any of the first four methods of rule 1 is resolved. When it is
     * answered, the continue-with-3a or 3b text is used if any of the first four methods of rules
     * 0 or 1 is resolved. Otherwise the only-completed-step-two text is used. The lists must hold
     * rule indices 0 and 1 with at least four methods each, or get throws
     * IndexOutOfBoundsException.
     */
    private void showMessageAndMoveToNext(int type) {
        if(!isQuestionnaireCompleted()) { // Case 1
            boolean isAnyAlternateSelected = false;
            if (((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(0)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(1)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(2)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(3)).isResolved()) {
                isAnyAlternateSelected = true;
            }

            // Type 1, the tab-switch path, uses the local string; type 0 uses the server text for
            // viewed decisions.
            showNextMovementMessage(type == 1 ? getString(R.string.author_did_not_blame) : conflictResources.getAuthorNotBlamedOnStep2ForViewDecisions(),
                    getString(R.string.only_completed_step_two),
                    isAnyAlternateSelected ? true : false,
                    type);
        } else { // case 2
            boolean isAnyAlternateSelected = false;
            if (((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(0)).isResolved()||
                    ((Method) mConflictVersion.getRules().get(0).getResolution().getMethods().get(0)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(1)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(0).getResolution().getMethods().get(1)).isResolved()) {
                isAnyAlternateSelected = true;
            }

            // This second check sets the same flag, so together the two checks cover methods 0 to
            // 3 of both rules.
            if (((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(2)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(0).getResolution().getMethods().get(2)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(1).getResolution().getMethods().get(3)).isResolved() ||
                    ((Method) mConflictVersion.getRules().get(0).getResolution().getMethods().get(3)).isResolved()) {
                isAnyAlternateSelected = true;
            }

            showNextMovementMessage(mConflictType == 1 ? getString(R.string.continue_with_3a) : getString(R.string.continue_with_3b),
                    getString(R.string.only_completed_step_two),
                    isAnyAlternateSelected ? true : false,
                    type);
        }
    }

    /**
     * Both branches differ only in the text shown. On dismiss, type 0 opens Step 3; type 1 returns
     * to tab 0 when the questionnaire is still unanswered.
     */
    private void showNextMovementMessage(String message, String defMessage, boolean isAnyAlternateSelected, int type) {

        if (isAnyAlternateSelected) {
            showMessage(getString(R.string.message_label), message, new DialogStatusCommInterface() {
                @Override
                public void dismiss() {
                    if (type == 0)
                        startStep3(mConflictType);
                    else if (!isQuestionnaireCompleted() && mTabViewPager.getCurrentItem() != 0)
                        mTabViewPager.setCurrentItem(0);
                }
            });
        } else {
            showMessage(getString(R.string.message_label), defMessage, new DialogStatusCommInterface() {
                @Override
                public void dismiss() {
                    if (type == 0)
                        startStep3(mConflictType);
                    else if (!isQuestionnaireCompleted() && mTabViewPager.getCurrentItem() != 0)
                        mTabViewPager.setCurrentItem(0);
                }
            });
        }
    }

    /**
     * && binds tighter than ||, so this is (blamed is 1 and blamedTo is 0 or 1) or step 2b has
     * data. For example, blamed 0 with blamedTo 1 and an empty 2b gives false, and blamed 0 with
     * 2b data gives true.
     */
    private boolean isQuestionnaireCompleted() {
        return (mConflictVersion.getBlamed() == 1 && (mConflictVersion.getBlamedTo() == 0 ||
                mConflictVersion.getBlamedTo() == 1) || isStep2BHaveData(mConflictVersion));
    }

    /**
     * A blamed value of 0 sends the user to tab 0 and shows the author's status. Otherwise only
     * type 0 continues to Step 3.
     */
    private void handleBlamingForSharedUser(int type) {
        if (mConflictVersion.getBlamed() == 0) {
            mTabViewPager.setCurrentItem(0);
            showBlamingStatusToSharedUser(type);
        } else if (type == 0) {
            startStep3(mConflictType);
        }
    }

    private void showBlamingStatusToSharedUser(int type) {
        // The message starts with the author's name, or a generic author label when the name is
        // empty, or an anonymous label when shared anonymously. getAuthor() is dereferenced
        // whenever the decision is not anonymous. The dialog has only an OK button, which opens
        // Step 3 for type 0.
        PopUpUtils.showHarmonyDialog(this, "",
                (!mConflictVersion.isSharedAnonymously() ? (!TextUtils.isEmpty(mConflictVersion.getAuthor().getName()) ?
                        mConflictVersion.getAuthor().getName() : conflictResources.getLableAuthorOfThisDecision()) :
                        conflictResources.getLableAnonymousUser()) + " " + conflictResources.getSharedUserDidNotBlamingMessage(),
                getString(R.string.ok),
                "",
                "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        if (type == 0)
                            startStep3(mConflictType);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    /**
     * to go to next activity step3
     *
     * @param ruleType
     */
    public void startStep3(int ruleType) {

        // Step 3 opens directly when the user lacks rights, the conflict is not editable, locked
        // or a test drive, or view mode is on. Otherwise the step-two rules are saved first and
        // the base class shows its congratulate-and-share flow, whose moveToNextStep callback
        // launches Step 3.
        if ((!(LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) || !isConflictEditable || isLockedConflictEditable || mViewType == 3) || !isUILevelEditMode) {
            launchStep3(ruleType);
        } else {
            updateConflict();
            super.congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
                @Override
                public void moveToNextStep() {
                    launchStep3(ruleType);
                }
            });
        }
    }

    private void launchStep3(int ruleType) {
        sendStepsCompletionEvent(21);
        sendStepsCompletionEvent(22);
        // The rule type travels as "conflict_type" with the conflict and UI state; finish removes
        // this screen, so the back key in Step 3 does not return here through the back stack.
        Intent intent = new Intent(this, Step3Activity.class);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("conflict_type", ruleType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        finish();
        super.animateNext();
    }

    /**
     * handles the previous button of the step 2a, 2b fragments
     */
    public void actionPrevious() {
        // Mirrors actionNext: the fragment pages backwards first and returns true only when both
        // of its previous actions are done, and only then does Step 1 open.
        if (mTabViewPager.getCurrentItem() == 0) {
            boolean isBothPrevActionDone = ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).prevBtnOnClick(mRlStep1PlanningNext, mRlStep1PlanningPrevious);
            if (isBothPrevActionDone) {
                startStep1();
            }
        } else if (mTabViewPager.getCurrentItem() == 1) {
            boolean isBothPrevActionDone = ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).prevBtnOnClick(mRlStep1PlanningNext, mRlStep1PlanningPrevious);
            if (isBothPrevActionDone) {
                startStep1();
            }
        }
    }

    /**
     * to go step1 from step2
     */
    private void startStep1() {
        sendStepsCompletionEvent(21);
        sendStepsCompletionEvent(22);
        // Step-two rules are saved here only when full rights, viewer editing and conflict editing
        // all hold and this is not a test drive.
        if (LicenseUtils.isAccessRightFull() && isViewerModeConflictEditable && isConflictEditable && mViewType != 3) {
            updateConflict();
        }
        // The Step 1 intro showcase preference is set to false before Step 1 opens.
        Preferences.setStep1IntroShowcase(false);
        Intent intent = new Intent(this, Step1Activity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        startActivity(intent);
        finish();
        super.animatePrevious();
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: the menu overlay, the all-steps overlay, then the info
        // dialog. Only when none is open does it go to Step 1, so back never leaves the flow
        // straight to the dashboard.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.dismiss();
        } else {
            startStep1();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns an updated conflict. It replaces the shared field and is passed only
        // to the current tab's fragment.
        if (requestCode == 101 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mConflictVersion = bundle.getParcelable("conflict_data");
                if (mTabViewPager.getCurrentItem() == 0) {
                    ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).getDataFromActivity(mConflictVersion);
                } else if (mTabViewPager.getCurrentItem() == 1) {
                    ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).getDataFromActivity(mConflictVersion);
                }
            }
        }
    }

    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        // Fragments push their edited conflict back through this call, so the activity's copy
        // stays current before save or navigation.
        mConflictVersion = conflictVersion;
        applyClickEvents();
    }

    @Override
    protected void eventOnAutoSaveAction() {
        // Called by the base auto-save timer; the result comes back as event 113.
        LocalLog.d("Event ", "Timer Event Step2");
        super.autoSave();
    }

    private void updateConflict() {
        // The helper returns the conflict after writing the step-two rules, and that result
        // replaces the field. It is then marked as pending sync so a later save sends it.
        mConflictVersion = mStepTwoQueryHelper.updateStepTwoRules(mConflictVersion);
        super.setSyncStatusPending(mConflictVersion);
    }

    @Override
    public void onUpdate(int eventId, RestResponse mRestResponse) {
        // A null response is ignored. Events not listed go to the base class.
        if (mRestResponse != null) {
            switch (eventId) {
                case 1: // pro/con cloud
                    showProConCloudVisibility(mRestResponse);
                    break;
                case 112: // save as
                    super.saveAsConflict(mRestResponse);
                    break;

                case 111: // save
                    super.saveConflict(mRestResponse);
                    break;

                case 116: // unlock on navigation
                    finishTaskAndExit();
                    break;

                case 113: // auto save
                    super.autoSaveConflict(mRestResponse);
                    break;

                case 117: // update on home navigation
                    super.saveConflictOnHomeNavigation(mRestResponse);

                    // After a home-navigation save, editors unlock the conflict, whose result
                    // arrives as event 116 and exits; everyone else exits here.
                    if((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;

                case 114: // rename
                    processRenamedResponse(mRestResponse);
                    break;

                case 119: // public share
                    super.handlePublicShareResponse(mRestResponse);
                    break;

                default:
                    super.onUpdate(eventId, mRestResponse);
                    break;
            }
        }
    }

    private void processRenamedResponse(RestResponse mRestResponse) {
        Utils.handleRenamedConflict(mRestResponse, this);
    }

    @Override
    public void onError(int eventId, Object mRestError) {
        // Any non-null error first marks the conflict as pending sync so the change is not lost.
        // The navigation events 116 and 117 still unlock or exit, so a failed save does not keep
        // the user on this screen. A null error is ignored entirely.
        if (mRestError != null) {
            super.setSyncStatusPending(mConflictVersion);

            switch (eventId) {
                case 113: // auto save
                    super.addConsoleLogFailed();
                    break;

                case 111: // save
                    super.addConsoleLogFailed();
                    break;

                case 116: // unlock on navigation
                    finishTaskAndExit();
                    break;

                case 117: // update on home navigation
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;

                case 1: // pro/con cloud
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;
                case 119: // public share
                    super.handlePublicShareOnError();
                    break;
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        super.exitFromAppOnAuthorizationExpired();
    }

    /**
     * to show the Graphics in Conflict
     *
     */
    private void showGraphicsVisibility(boolean isShown) {
        // Only the fragment of the current tab is updated.
        if (mTabViewPager.getCurrentItem() == 0)
            ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).showGraphics(isShown);
        else if (mTabViewPager.getCurrentItem() == 1)
            ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).showGraphics(isShown);
    }

    /**
     * to show the Pro/con/cloud-s options in the Conflict
     *
     */
    private void showProConCloudProcess() {
        // Reloads only the current tab's fragment with the base class's pro/con cloud mode.
        if (mTabViewPager.getCurrentItem() == 0)
            ((Step2aFragment) mRulesTabVPagerAdapter.getFragment(0)).reloadFragment(super.isProConCloudMode());
        else if (mTabViewPager.getCurrentItem() == 1)
            ((Step2bFragment) mRulesTabVPagerAdapter.getFragment(1)).reloadFragment(super.isProConCloudMode());
    }

    /**
     * Writes the conflict version row through the step-one helper and keeps the returned conflict.
     * An exception is logged and swallowed and leaves the field unchanged. The helper is always
     * closed in finally once created.
     */
    private void updateConflictToDB() {
        //update conflict version in db
        StepOneQueryHelper mStepOneQueryHelper = null;
        try {
            mStepOneQueryHelper = new StepOneQueryHelper(mContext);
            mConflictVersion = mStepOneQueryHelper.updateConflictVersion(mConflictVersion);

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (mStepOneQueryHelper != null)
                mStepOneQueryHelper.close();
        }
    }

    /**
     * OK sends the user to tab 0 to fill step 2a. Skip continues: with the questionnaire answered,
     * only type 0 opens Step 3; without an answer, the questionnaire starts with the same type.
     * The third button has an empty label and does nothing.
     */
    public void validateStep2A(final Context context, final int type) {
        PopUpUtils.showHarmonyDialog(context, "", conflictResources.getMobileStep4aFillStep2a(),
                context.getString(R.string.ok), context.getString(R.string.skip), "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        if (mTabViewPager.getCurrentItem() != 0)
                            mTabViewPager.setCurrentItem(0);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        if (isQuestionnaireCompleted()) {
                            if (type == 0)
                                startStep3(mConflictType);
                        } else {
                            questionnaireQ1(mContext, type);
                        }
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    /**
     * OK sends the user to tab 1 to fill step 2b; Skip opens Step 3 anyway.
     */
    public void validateStep2B(final Context context) {
        PopUpUtils.showHarmonyDialog(context, "", conflictResources.getMobileStep4bFillStep2b(),
                context.getString(R.string.ok), context.getString(R.string.skip), "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        if (mTabViewPager.getCurrentItem() != 1)
                            mTabViewPager.setCurrentItem(1);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        startStep3(mConflictType);
                    }

                    @Override
                    public void onNeutralBtnClicked() {

                    }
                });
    }

    /**
     * When blamed is 0 there is nothing to ask and Step 3 starts; otherwise the blame question is
     * shown.
     */
    public void questionnaireQ1(final Context context, int type) {
        if (mConflictVersion.getBlamed() == 0) {
            startStep3(mConflictType);
        } else {
            askBlamingQuestions(context);
        }
    }

    private void askBlamingQuestions(Context context) {
        questionnaireQ2(mContext);
    }

    @Override
    public void questionnaireQ2(Context context) {
        // The positive button carries answer 2 and the negative button answer 1. Answer 2 stores
        // blamedTo 0, isDiscovered -1 and an empty name, saves when editable and moves to tab 1
        // with a blame update. Answer 1 opens the name input dialog, which then calls getUserInput
        // or userDialogCancel.
        PopUpUtils.showHarmonyDialog(context, "", conflictResources.getStep2bQuestion2(),
                conflictResources.getStep2bQuestion2Answer2(), conflictResources.getStep2bQuestion2Answer1(),
                "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mConflictVersion.setBlamedTo(0);
                        mConflictVersion.setIsDiscovered(-1);// used for no/yes case
                        mConflictVersion.setBlamedToName("");
                        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) {
                            // The version row is written before the step-two rules; both run only
                            // with edit rights.
                            updateConflictToDB();
                            updateConflict();
                        }
                        replaceFragments(0, true);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        if (mQuestionnaireInputDialog == null) {
                            mQuestionnaireInputDialog = new QuestionnaireInputDialog(mContext, Step2Activity.this, conflictResources);
                            mQuestionnaireInputDialog.showInputDialog();
                        } else
                            mQuestionnaireInputDialog.showInputDialog();

                    }

                    @Override
                    public void onNeutralBtnClicked() {

                    }
                });
    }

    /**
     * @param userName
     */
    @Override
    public void getUserInput(String userName) {
        // Stores blamedTo 1, isDiscovered 1 and the entered name, saves when editable, then moves
        // to tab 1 with a blame update. updateTitle runs after replaceFragments has set type 0, so
        // the caption picks up the name.
        mConflictVersion.setBlamedTo(1);
        mConflictVersion.setIsDiscovered(1);
        mConflictVersion.setBlamedToName(userName);

        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) {
            updateConflictToDB();
            updateConflict();
        }
        replaceFragments(0, true);
        updateTitle();
    }

    @Override
    public void userDialogCancel() {
        // Same as getUserInput but with an empty name. The fragment is not sent a blame update and
        // the title is left as it is.
        mConflictVersion.setBlamedTo(1);
        mConflictVersion.setIsDiscovered(1);
        mConflictVersion.setBlamedToName("");

        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) {
            updateConflictToDB();
            updateConflict();
        }
        replaceFragments(0, false);
    }

    /**
     * Returns the first non-null visible fragment known to the fragment manager, or null when none
     * is visible.
     */
    private Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * to show the Pro/con/cloud-s options in the Conflict
     *
     * @param mRestResponse
     */
    private void showProConCloudVisibility(RestResponse mRestResponse) {
        if (mRestResponse != null) {
            EditProfileResponse response = (EditProfileResponse) mRestResponse;
            if (200 == response.getStatusCode()) {
                rlManageConflictMenu.setVisibility(View.GONE);
                super.setProConCloud();
                //show initially the proconcloud default option
                if (proConCloudItem != null)
                    super.showProConCloudInitial(proConCloudItem);

                showProConCloudProcess();
            } else {
                String message = response.getMessage();
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
