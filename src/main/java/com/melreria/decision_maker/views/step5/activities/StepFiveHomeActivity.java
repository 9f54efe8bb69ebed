/*
 * Runs step 5 of a standard decision as two tabs, one per rule: rule 1 in tab 0 and rule 0 in tab
 * 1. A blank Fragment takes the place of a tab whose rule has no selected resolution. onCreate
 * reads the conflict and flags, wires the views and builds the tabs. rulesTabPageSelected keeps
 * mConflictType, the toolbar title and the completion events in line with the visible tab.
 * updateStep5Node writes the texts of both tabs into their rule nodes at once, before edit
 * toggles, saves, home navigation and moves to step 4 or just do it, while canEditStep holds.
 */
package com.melreria.decision_maker.views.step5.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.justdoit.JustDoItActivity;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step5.adapter.StepFiveExpListAdapter;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataDetailsInfo;
import com.melreria.decision_maker.views.step5.fragments.Step5Fragment;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.RulesTabCommInterface;
import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.model.conflict.step_five.NecessaryAssumption;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_five.ParallelAssumptions;
import com.melreria.lib.model.conflict.step_five.Strategy_;
import com.melreria.lib.model.conflict.step_five.Tactic__;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the two step-5 tabs: tab 0 holds step5FragmentA (conflict_type 1, step 5a) and tab 1
 * holds step5FragmentB (conflict_type 0, step 5b). A rule without a selected resolution gets a
 * blank page in its slot.
 */
public class StepFiveHomeActivity extends StepsBaseActivity implements View.OnClickListener,
        HomeNavigationInterface, RulesTabCommInterface {
    /**
     * Both tab fragments are always created in initTabs, even when a tab shows a blank page in
     * their place.
     */
    Step5Fragment step5FragmentA;
    Step5Fragment step5FragmentB;
    /**
     * This private field hides the inherited mConflictType used by the QPCC step screens. The base
     * class is given tab changes through setmConflictType in rulesTabPageSelected. 1 means tab 0
     * (step 5a) and 0 means tab 1 (step 5b).
     */
    private int mConflictType = 0;
    private ImageView ivEditAccess;
    private RelativeLayout rlManageConflictMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_five_home_layout);
        // Extras are read without a null check. Edit mode defaults to true.
        mConflictVersion = (ConflictVersion) getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        // No default is given, so a missing conflict_type reads as 0 and opens the second tab.
        mConflictType = getIntent().getExtras().getInt("conflict_type");
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        // Tabs are built last, once the conflict and views are ready, because the fragment
        // arguments carry mConflictVersion and the current flags.
        initTabs();
    }

    private void initTabs() {
        // Fragment A is built for rule 1 and fragment B for rule 0, matching tab 0 and tab 1.
        step5FragmentA = newStep5Fragment(1);
        step5FragmentB = newStep5Fragment(0);

        List<Fragment> listFragment = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();
        listTitle.add(getString(R.string.my_conflicts_label));
        listTitle.add(getString(R.string.their_conflicts));

        // A selected resolution index of -1 or lower gives a blank page. For example, with rule 1
        // selected at 2 and rule 0 at -1, tab 0 shows step5FragmentA and tab 1 an empty Fragment,
        // while step5FragmentB still exists but is not placed in a tab.
        listFragment.add(isResolutionSelected(1) ? step5FragmentA : new Fragment());
        listFragment.add(isResolutionSelected(0) ? step5FragmentB : new Fragment());

        initTabView(listFragment, listTitle, this);
        // The starting tab follows conflict_type. 0 selects tab 1 with the 5b title and event 52.
        // Any other value stays on tab 0 with the 5a title and event 51, sent whether or not the
        // step is already completed.
        if (mConflictType == 0) {
            mTabViewPager.setCurrentItem(1);
            super.setToolbarTitle(getString(R.string.step_5_b_title));
            sendStepsCompletionEvent(52);
        } else {
            super.setToolbarTitle(getString(R.string.step_5_a_title));
            sendStepsCompletionEvent(51);
        }
    }

    /**
     * Each fragment gets its own argument bundle with the shared conflict, view type and edit
     * mode; only conflict_type differs.
     */
    private Step5Fragment newStep5Fragment(int conflictType) {
        Step5Fragment fragment = new Step5Fragment();
        Bundle args = new Bundle();
        args.putInt("conflict_type", conflictType);
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isResolutionSelected(int conflictType) {
        // Reads the rule for the given type. A selected value of 0 or more means a resolution was
        // picked.
        return mConflictVersion.getRules().get(conflictType).getResolution().getSelected() > -1;
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        findViewById(R.id.rl_manage_conflict_menu_top).setOnClickListener(this);
        findViewById(R.id.rl_manage_conflict_menu_bottom).setOnClickListener(this);
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        rlManageConflictMenu.setOnClickListener(this);
        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        TextView txtStepAllClose = findViewById(R.id.txt_steps_all_close);
        txtStepAllClose.setOnClickListener(this);
        findViewById(R.id.rl_step5_previous).setOnClickListener(this);
        findViewById(R.id.rl_step5_next).setOnClickListener(this);
        // Uses the standard initConflictSteps, where the QPCC screens call initQpccConflictSteps.
        initConflictSteps();
        ImageView messenger = findViewById(R.id.messengerView);
        // The chat button has its own listener, so onClick has no case for it.
        messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChatBot();
            }
        });
    }

    private void startChatBot() {
        Intent bot = new Intent(mContext, ChatBotActivity.class);
        bot.putExtra("conflict_data", mConflictVersion);
        bot.putExtra("VIEW_TYPE", mViewType);
        bot.putExtra("IS_FROM_DASHBOARD", false);
        bot.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        bot.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        // The step tag follows mConflictType: 1 gives 5a, and any other value gives 5b.
        bot.putExtra("NAVIGATED_FROM_STEP", mConflictType == 1 ? "5a" : "5b");
        startActivity(bot);
    }

    @Override
    public void rulesTabPageSelected(int position) {
        // Position 0 maps to rule 1 and any other position to rule 0. Unlike initTabs, the
        // completion event is sent only while that step is not yet completed.
        if (position == 0) {
            mConflictType = 1;
            super.setToolbarTitle(getString(R.string.step_5_a_title));
            if (!mConflictVersion.isStep5aCompleted()) {
                sendStepsCompletionEvent(51);
            }
        } else {
            mConflictType = 0;
            super.setToolbarTitle(getString(R.string.step_5_b_title));
            if (!mConflictVersion.isStep5bCompleted()) {
                sendStepsCompletionEvent(52);
            }
        }
        // Passes the new type to the base class as well as keeping it in this class's own field.
        setmConflictType(mConflictType);
    }

    private Step5Fragment getCurrentFragment() {
        return mTabViewPager.getCurrentItem() == 0 ? step5FragmentA : step5FragmentB;
    }

    private boolean canEditStep() {
        // Same gate as the QPCC step 5 screen: full access or viewer-mode editing, an editable and
        // unlocked conflict, UI edit mode on, and a view type other than 3.
        return (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                && isConflictEditable && !isLockedConflictEditable && isUILevelEditMode && mViewType != 3;
    }

    /**
     * Copies the edited texts of both tabs into their rule nodes and stores them. Group order is
     * the one Step5Fragment builds: necessary assumption, strategy, parallel assumptions, tactic.
     */
    private void updateStep5Node() {
        // When editing is not allowed nothing is touched, the sync status included.
        if (!canEditStep()) {
            return;
        }
        // Both tabs are written on every call, not just the visible one. The whole conflict then
        // goes to storage in one updateStepFiveNode call.
        updateNode(step5FragmentA, 1);
        updateNode(step5FragmentB, 0);
        // Storage failures are logged and swallowed, and the helper is closed in finally.
        StepFiveQueryHelper stepFiveQueryHelper = null;
        try {
            stepFiveQueryHelper = new StepFiveQueryHelper(this);
            stepFiveQueryHelper.updateStepFiveNode(mConflictVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepFiveQueryHelper != null) {
                stepFiveQueryHelper.close();
            }
        }
        // The conflict is marked pending for sync even after a failed local write.
        super.setSyncStatusPending(mConflictVersion);
    }

    private void updateNode(Step5Fragment fragment, int conflictType) {
        // A null fragment or adapter is skipped, leaving that rule node's values as they were.
        if (fragment == null || fragment.getStepFiveExpListAdapter() == null) {
            return;
        }
        StepFiveExpListAdapter adapter = fragment.getStepFiveExpListAdapter();
        // Fragment A fills rule 1 and fragment B rule 0, as passed in by updateStep5Node. Only
        // groups 0 to 3 are read.
        Node node = mConflictVersion.getRules().get(conflictType).getNode();
        // Each group's value is a new object that replaces the node's previous one.
        NecessaryAssumption necessaryAssumption = new NecessaryAssumption();
        necessaryAssumption.setValue(getDetails(adapter, 0));
        node.setNecessaryAssumption(necessaryAssumption);
        Strategy_ strategy = new Strategy_();
        strategy.setValue(getDetails(adapter, 1));
        node.setStrategy(strategy);
        ParallelAssumptions parallelAssumptions = new ParallelAssumptions();
        parallelAssumptions.setValue(getDetails(adapter, 2));
        node.setParallelAssumptions(parallelAssumptions);
        Tactic__ tactic = new Tactic__();
        tactic.setValue(getDetails(adapter, 3));
        node.setTactic(tactic);
    }

    private String getDetails(StepFiveExpListAdapter adapter, int group) {
        // Child 0 holds the group's text; a null text becomes an empty string.
        String details = ((ResolvedDataDetailsInfo) adapter.getChild(group, 0)).getDetails();
        return details != null ? details : "";
    }

    /**
     * Opens "just do it" for the tab on screen.
     */
    public void gotoNextScreen() {
        // Stores both tabs before building the intent, and passes on the visible tab's
        // conflict_type.
        updateStep5Node();
        Intent intent = new Intent(this, JustDoItActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        // finish drops this screen once the next one has been started.
        finish();
        animateNext();
    }

    private void gotoPreviousScreen() {
        // Stores edits, then reopens Step4Activity for the visible tab's rule.
        updateStep5Node();
        Intent intent = new Intent(this, Step4Activity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        finish();
        animatePrevious();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createStepsMenu(menu, ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Passes false where the QPCC step screens pass true.
        prepareStepsMenu(menu, ivEditAccess, false);
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleEditMode() {
        supportInvalidateOptionsMenu();
        if (isDecisionEditableForAction()) {
            // Stored before the flip because canEditStep requires edit mode to be on. Leaving edit
            // mode saves the texts; entering it writes nothing.
            updateStep5Node();
            isUILevelEditMode = !isUILevelEditMode;
        } else {
            showAccessMessage(2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_mode_menus:
                toggleEditMode();
                return true;
            case R.id.action_master_menus:
                // View type 3 without a login shows the registration alert and returns false.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(
                            conflictResources.getTestDriveNotAvailFeatureWarningMessage(),
                            getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;
            case android.R.id.home:
                // When editable, both tabs are stored, the conflict is written locally, and the
                // base class saves and navigates home with this activity as the callback.
                // Otherwise the screen exits without storing.
                if (canEditStep() && !isLockedConflictEditable) {
                    updateStep5Node();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServerOnHomeNavigation(this);
                } else {
                    finishTaskAndExit();
                }
                return true;
            case R.id.action_all_steps:
                // The all-steps panel is prepared through initDataBinding here, where the QPCC
                // screens use applyQpccClickEvents.
                super.initDataBinding();
                rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                return true;
            case R.id.img_menu_console_log:
            case R.id.img_menu_conflict_info:
            case R.id.img_menu_edit_title:
            case R.id.img_menu_expert_support:
            case R.id.img_menu_feedback:
            case R.id.img_menu_proconcloud:
                onStepScreenMenuItem(item.getItemId(), rlManageConflictMenu);
                return true;
            case R.id.img_menu_save:
                rlManageConflictMenu.setVisibility(View.GONE);
                if (isDecisionEditable() && mViewType != 3) {
                    // Both tab texts go into the conflict before its status update, local write
                    // and upload.
                    updateStep5Node();
                    mConflictVersion = updateConflictStepStatus();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServer();
                }
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                if (canSaveAsDecision()) {
                    // Save-as uploads whenever it is allowed. Local edits are copied and written
                    // only when the conflict is editable by this user.
                    if (isConflictEditable || isViewerModeConflictEditable) {
                        updateStep5Node();
                        mConflictVersion = updateConflictStepStatus();
                        super.updateFullConflictToDB(mConflictVersion);
                    }
                    super.saveAsToServer();
                }
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // The show-graphics flag is flipped on the model before the base class redraws.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are blocked before dispatch.
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.rl_step5_previous:
                gotoPreviousScreen();
                break;
            case R.id.rl_step5_next:
                gotoNextScreen();
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            case R.id.action_view_mode_menus:
                toggleEditMode();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the overlay menu first, then the all-steps panel. Otherwise it acts as the
        // previous button.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else {
            gotoPreviousScreen();
        }
    }

    @Override
    protected void eventOnAutoSaveAction() {
        // Timer hook that logs and runs the shared autoSave, without calling updateStep5Node.
        LocalLog.d("Event ", "Timer Event Step5");
        super.autoSave();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        // The base onUpdate gets only the responses the step-screen handler does not take.
        if (!onStepScreenUpdate(requestCode, response, rlManageConflictMenu)) {
            super.onUpdate(requestCode, response);
        }
    }

    @Override
    public void onError(int errorCode, Object error) {
        // All errors go to the step-screen handler; the base onError is not called.
        onStepScreenError(errorCode, error, rlManageConflictMenu);
    }
}
