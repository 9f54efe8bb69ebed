/*
 * Runs the summary step of a QPCC decision. onCreate reads the conflict and flags from the intent,
 * wires the toolbar, overlays and navigation buttons, then puts QpccStep5Fragment in
 * container_body. The fragment's expandable list adapter holds the edited texts. updateStep5Node
 * copies them into the rule node for mConflictType and writes the conflict locally before an edit
 * toggle, a save, home navigation or a move to step 4 or just do it. Storing happens only while
 * canEditStep holds, so read-only sessions pass the conflict on unchanged.
 */
package com.melreria.decision_maker.views.step5.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.justdoit.QPCCJustDoItActivity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataDetailsInfo;
import com.melreria.decision_maker.views.step5.fragments.QpccStep5Fragment;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.model.conflict.step_five.NecessaryAssumption;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_five.ParallelAssumptions;
import com.melreria.lib.model.conflict.step_five.Strategy_;
import com.melreria.lib.model.conflict.step_five.SufficiencyAssumptions;
import com.melreria.lib.model.conflict.step_five.Tactic__;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Step 5 (summary) of a QPCC decision, hosting QpccStep5Fragment. Previous returns to
 * QPCCStep4Activity, next opens QPCCJustDoItActivity; both first store the edited node texts.
 */
public class QPCCStep5Activity extends StepsBaseActivity implements View.OnClickListener, HomeNavigationInterface {

    /**
     * Set once in addStep5Fragment. updateStep5Node checks both it and its adapter for null, since
     * the adapter may still be missing.
     */
    private QpccStep5Fragment mStep5Fragment;
    private ImageView ivEditAccess;
    private RelativeLayout rlManageConflictMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qpcc_activity_step5);
        // Extras are read without a null check, so callers must always send them. Edit mode
        // defaults to true.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        // conflict_type defaults to 1 and picks the rule whose node updateStep5Node fills.
        mConflictType = getIntent().getExtras().getInt("conflict_type", 1);
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        addStep5Fragment();
        // Sends step completion event 51 each time this screen is created.
        sendStepsCompletionEvent(51);
    }

    private void initViews() {
        // getInstance is called only for its effect; the static mConflictResources field is read
        // after it.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from a string resource rather than from conflictResources.
        super.setToolbarTitle(getString(R.string.step_5_a_title));
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        findViewById(R.id.rl_manage_conflict_menu_top).setOnClickListener(this);
        findViewById(R.id.rl_manage_conflict_menu_bottom).setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        findViewById(R.id.txt_steps_all_close).setOnClickListener(this);
        // The previous and next buttons are in the activity layout, and both are routed through
        // onClick.
        findViewById(R.id.rl_step5_previous).setOnClickListener(this);
        findViewById(R.id.rl_step5_next).setOnClickListener(this);
        findViewById(R.id.messengerView).setOnClickListener(this);
        initQpccConflictSteps();
    }

    private void addStep5Fragment() {
        mStep5Fragment = new QpccStep5Fragment();
        Bundle args = new Bundle();
        args.putInt("conflict_type", mConflictType);
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        mStep5Fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace keeps a single fragment in container_body. The adapter that fragment builds is
        // read later by updateStep5Node.
        transaction.replace(R.id.container_body, mStep5Fragment);
        transaction.commit();
    }

    private boolean canEditStep() {
        // Requires full access or viewer-mode editing, an editable and unlocked conflict, the UI
        // edit mode switched on, and a view type other than 3. If any of these is missing,
        // updateStep5Node leaves the conflict untouched.
        return (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                && isConflictEditable && !isLockedConflictEditable && isUILevelEditMode && mViewType != 3;
    }

    /**
     * Copies the five group texts of QpccStep5Fragment (necessary assumption, strategy, parallel
     * assumptions, tactic, sufficiency assumptions) into the rule node and stores it.
     */
    private void updateStep5Node() {
        // Nothing is written when the step cannot be edited or the fragment has no adapter yet, so
        // leaving a read-only screen keeps the stored texts as they were.
        if (!canEditStep() || mStep5Fragment == null || mStep5Fragment.getAdapter() == null) {
            return;
        }
        ExpandableListAdapter adapter = mStep5Fragment.getAdapter();
        // The rule is chosen by mConflictType; with the default of 1, the node of rule 1 is
        // filled.
        Node node = mConflictVersion.getRules().get(mConflictType).getNode();
        // Each group gets a new value object holding that group's first child text, replacing the
        // object the node held before. Group indexes 0 to 4 must match the order the fragment
        // builds.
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
        SufficiencyAssumptions sufficiencyAssumptions = new SufficiencyAssumptions();
        sufficiencyAssumptions.setValue(getDetails(adapter, 4));
        node.setSufficiencyAssumptions(sufficiencyAssumptions);
        // Storage errors are logged and swallowed. The helper is closed in finally whether or not
        // the write succeeded.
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
        // The conflict is marked pending for sync even when the local write threw.
        super.setSyncStatusPending(mConflictVersion);
    }

    private String getDetails(ExpandableListAdapter adapter, int group) {
        // Reads child 0 of the group and casts it to ResolvedDataDetailsInfo. A null text becomes
        // an empty string, so a cleared field is stored as empty rather than null.
        String details = ((ResolvedDataDetailsInfo) adapter.getChild(group, 0)).getDetails();
        return details != null ? details : "";
    }

    /**
     * Opens "just do it"; also reached when the step 5 insight is dismissed.
     */
    public void gotoNextScreen() {
        // Edits are stored before the intent is built, so the conflict parcel passed on carries
        // them.
        updateStep5Node();
        Intent intent = new Intent(this, QPCCJustDoItActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        // finish removes this screen once the next one is started, and the transition runs
        // afterwards.
        finish();
        animateNext();
    }

    private void gotoPreviousScreen() {
        // Uses the same store-then-navigate order as gotoNextScreen, going back to
        // QPCCStep4Activity with the same extras.
        updateStep5Node();
        Intent intent = new Intent(this, QPCCStep4Activity.class);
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
        prepareStepsMenu(menu, ivEditAccess, true);
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleEditMode() {
        // Invalidating first makes the menu get prepared again for the new mode.
        supportInvalidateOptionsMenu();
        if (isDecisionEditableForAction()) {
            // Stored before the flip, because canEditStep needs isUILevelEditMode to be true.
            // Leaving edit mode (true, then false) saves the texts; entering it (false, then true)
            // writes nothing.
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
                // View type 3 without a login shows the registration alert and leaves the event
                // unconsumed.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(
                            conflictResources.getTestDriveNotAvailFeatureWarningMessage(),
                            getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;
            case android.R.id.home:
                // When editable, the texts go into the node and the whole conflict is written
                // locally. The base class then saves and navigates home with this activity as the
                // callback. Otherwise the screen exits without storing.
                if (canEditStep()) {
                    updateStep5Node();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServerOnHomeNavigation(this);
                } else {
                    finishTaskAndExit();
                }
                return true;
            case R.id.action_all_steps:
                super.applyQpccClickEvents();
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
                    // Node texts are copied in before the step status update, so the conflict that
                    // is written and uploaded includes them.
                    updateStep5Node();
                    mConflictVersion = updateConflictStepStatus();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServer();
                }
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                if (canSaveAsDecision()) {
                    // Save-as uploads in every allowed case, but local edits are copied and stored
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
                // Flips show-graphics on the conflict model before the base class redraws.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks repeated taps before dispatching.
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
            case R.id.messengerView:
                Intent bot = new Intent(mContext, QPCCChatBotActivity.class);
                bot.putExtra("conflict_data", mConflictVersion);
                bot.putExtra("VIEW_TYPE", mViewType);
                bot.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                bot.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                // The chat bot is told this screen is step 5a; this activity is not finished.
                bot.putExtra("NAVIGATED_FROM_STEP", "5a");
                startActivity(bot);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the overlay menu first, then the all-steps panel. Otherwise it acts like the
        // previous button, storing edits and opening step 4.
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
        // Timer hook that logs and runs the shared autoSave. updateStep5Node is not called here.
        LocalLog.d("Event ", "Timer Event QPCC Step5");
        super.autoSave();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        // The base onUpdate runs only for responses the step-screen handler did not take.
        if (!onStepScreenUpdate(requestCode, response, rlManageConflictMenu)) {
            super.onUpdate(requestCode, response);
        }
    }

    @Override
    public void onError(int errorCode, Object error) {
        // All errors go to the step-screen handler with the overlay menu; the base onError is not
        // called.
        onStepScreenError(errorCode, error, rlManageConflictMenu);
    }
}
