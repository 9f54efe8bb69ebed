/*
 * Runs step 2 of a QPCC decision. onCreate reads the view type, test-drive type, edit mode and
 * ConflictVersion from the intent extras, builds the toolbar and menu overlays, and then places
 * QPCCStep2aFragment. The fragment hands its edited copy back through getDataFromFragment, so
 * mConflictVersion is the copy that updateConflict writes, that the next and previous screens
 * receive, and that menu saves store. Leaving the step first asks the fragment whether it may go,
 * and local writes through StepTwoQueryHelper happen only when canEditStep holds and UI edit mode
 * is on. Server replies reach onUpdate and onError by request code, and most are passed to
 * base-class handlers.
 */
package com.melreria.decision_maker.views.step2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.qpcc.DefineDecisionCriteriaActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_two.StepTwoQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Step 2 of a QPCC decision: the two options of the type-1 rule, hosted in QPCCStep2aFragment.
 * Previous returns to QPCCStep1Activity; next opens the result screen once a decision type and
 * criteria exist, otherwise the criteria screen, whose FINISH result the fragment turns into the
 * result screen.
 */
public class QPCCStep2Activity extends StepsBaseActivity implements View.OnClickListener, IFragmentCommunicator, HomeNavigationInterface {

    /**
     * Captions and messages for the toolbar title and the test-drive warning; filled in initViews
     * from ConflictResourcesSingleton.
     */
    private ConflictResources conflictResources;
    private StepTwoQueryHelper mStepTwoQueryHelper;
    /**
     * Set anew by each replaceFragments call; it is null until onCreate places the first one,
     * hence the null checks before every use.
     */
    private QPCCStep2aFragment mQPCCStep2aFragment;
    private RelativeLayout rlManageConflictMenu, rlManageConflictMenuTop, rlManageConflictMenuBottom;
    private ImageView ivEditAccess;
    /**
     * Created on the first info tap and reused afterwards, so only one info dialog exists per
     * screen.
     */
    private ConflictInfoDialog mConflictInfoDialog;

    /**
     * Passes the criteria screen's result to the fragment with the fixed request code 103 and the
     * raw result code and data; if no fragment is set, the result is dropped.
     */
    private final ActivityResultLauncher<Intent> defineDecisionCriteriaResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (mQPCCStep2aFragment != null) {
                mQPCCStep2aFragment.handleActivityIntentResult(103, result.getResultCode(), result.getData());
            }
        }
    });

    /**
     * The later calls read getExtras() without a null check, so the intent must carry extras.
     * VIEW_TYPE and TEST_DRIVE_CONFLICT_TYPE keep their inherited values when absent, while the
     * edit mode defaults to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qpcc_activity_step2);

        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        // A missing rule_type falls back to 1, the only rule this step has.
        replaceFragments(getIntent().getExtras().getInt("rule_type", 1), false);
    }

    private void initViews() {
        // getInstance is called for its effect of filling the static mConflictResources, which the
        // next line reads; the toolbar title needs it right after.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.setToolbarTitle(conflictResources.getCaptionRuleConflictExecution());

        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);
        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);
        // Both overlays start hidden; the menu and the all-steps action open them, and
        // onBackPressed closes them.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);

        findViewById(R.id.messengerView).setOnClickListener(this);
        findViewById(R.id.txt_steps_all_close).setOnClickListener(this);
        findViewById(R.id.rl_step1_planning_previous).setOnClickListener(this);
        findViewById(R.id.rl_step1_planning_next).setOnClickListener(this);

        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);

        mStepTwoQueryHelper = new StepTwoQueryHelper(this);
        initQpccConflictSteps();
    }

    /**
     * QPCC step 2 has the type-1 rule only, so the rule type is kept and the options fragment is
     * placed again.
     */
    public void replaceFragments(int ruleType, boolean isBack) {
        // Each call builds a new fragment from the current mConflictVersion, so edits already
        // returned through getDataFromFragment are carried into it. commit() only schedules the
        // replacement, so the fragment's views do not exist yet when this returns.
        mConflictType = ruleType;
        mQPCCStep2aFragment = new QPCCStep2aFragment();
        Bundle args = new Bundle();
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("IS_STORY_ON_ONE_PAGE", false);
        mQPCCStep2aFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, mQPCCStep2aFragment);
        transaction.commit();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Editable step: the rules are written locally, then the home-navigation save runs, whose
        // reply the 117 branches of onUpdate and onError finish. Otherwise the screen exits with
        // no save.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (canEditStep()) {
                    updateConflict();
                    super.saveToServerOnHomeNavigation(this);
                } else {
                    finishTaskAndExit();
                }
                return true;
            case R.id.action_all_steps:
                super.applyQpccClickEvents();
                rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                return true;
            case R.id.action_info:
                // The first tap builds the dialog for step 2 and the current rule; later taps
                // refresh the option id and show it only if it is not already open, so a tap while
                // it is showing does nothing.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 2, mConflictType);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.setmOptionId(mConflictType);
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;
            case R.id.action_master_menus:
                // View type 3 is handled as test-drive access here; a logged-out user gets the
                // register prompt and the tap reports false.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                }
                setShareMenuItem();
                return true;
            case R.id.action_view_mode_menus:
                toggleEditMode();
                return true;
            case R.id.img_menu_console_log:
            case R.id.img_menu_conflict_info:
            case R.id.img_menu_expert_support:
            case R.id.img_menu_feedback:
            case R.id.img_menu_proconcloud:
                onStepScreenMenuItem(item.getItemId(), rlManageConflictMenu);
                return true;
            case R.id.img_menu_edit_title:
                if (mViewType != 3) {
                    editTitle();
                }
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                // The local write needs edit rights, but once canSaveAsDecision passes the server
                // save-as runs either way, so a read-only conflict can still be saved as a new
                // one.
                if (canSaveAsDecision()) {
                    if (isConflictEditable || isViewerModeConflictEditable) {
                        mConflictVersion = updateConflictStepStatus();
                        super.updateFullConflictToDB(mConflictVersion);
                    }
                    super.saveAsToServer();
                }
                return true;
            case R.id.img_menu_save:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Save needs edit rights and is blocked in view type 3; the local write comes
                // first so the server save sends the updated version.
                if (isDecisionEditable() && mViewType != 3) {
                    mConflictVersion = updateConflictStepStatus();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServer();
                }
                return true;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // The flag is flipped on the model before the base class and the fragment are
                // told, so both read the new value.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                if (mQPCCStep2aFragment != null) {
                    mQPCCStep2aFragment.showGraphics(mConflictVersion.isShowGraphics());
                }
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * All four conditions must hold. Example: full license, editable and unlocked but view type 3
     * gives false, so home navigation exits without saving.
     */
    private boolean canEditStep() {
        return (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable
                && !isLockedConflictEditable && mViewType != 3;
    }

    private void toggleEditMode() {
        // supportInvalidateOptionsMenu only schedules the rebuild, so onPrepareOptionsMenu runs
        // after the mode below has been flipped.
        supportInvalidateOptionsMenu();
        if (isDecisionEditableForAction()) {
            isUILevelEditMode = !isUILevelEditMode;
        } else {
            showAccessMessage(2);
        }
    }

    private void editTitle() {
        rlManageConflictMenu.setVisibility(View.GONE);
        // The checks run in order and only the first failing one is reported. Example: viewer-mode
        // editing allowed but the conflict locked shows the locked alert, even if the conflict is
        // also not editable.
        if (!(LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)) {
            showAccessRightsAlert(this, 3);
        } else if (isLockedConflictEditable) {
            showAlertForLockedViewConflict();
        } else if (!isConflictEditable && !isViewerModeConflictEditable) {
            showAlertForEditConflictTitle();
        } else {
            super.renameConflict();
        }
    }

    @Override
    public void onClick(View v) {
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.rl_step1_planning_previous:
                actionPrevious();
                break;
            case R.id.rl_step1_planning_next:
                actionNext();
                break;
            case R.id.messengerView:
                // The chatbot opens on top without finishing this screen; "2a" tells it which step
                // it came from.
                Intent intent = new Intent(mContext, QPCCChatBotActivity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                intent.putExtra("NAVIGATED_FROM_STEP", "2a");
                startActivity(intent);
                break;
            case R.id.action_view_mode_menus:
                toggleEditMode();
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void actionNext() {
        // A null fragment blocks next, and so does a fragment veto; previous differs, since a null
        // fragment does not block it.
        if (mQPCCStep2aFragment == null || !mQPCCStep2aFragment.nextBtnOnClick()) {
            return;
        }
        if (canEditStep() && isUILevelEditMode) {
            updateConflict();
        }
        // The result screen needs a decision type and at least one criterion. Example: a decision
        // type with an empty criteria list opens the criteria screen instead.
        if (mConflictVersion.getDecisionType() != null && mConflictVersion.getListofCriteriaAndWeight() != null
                && mConflictVersion.getListofCriteriaAndWeight().size() > 0) {
            Intent intent = new Intent(this, QPCCResultActivity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("rule_type", 1);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            startActivity(intent);
            finish();
            super.animateNext();
        } else {
            Intent intent = new Intent(this, DefineDecisionCriteriaActivity.class);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            // Unlike the result branch, this one keeps the activity open, because the criteria
            // result must come back through defineDecisionCriteriaResultIntent.
            defineDecisionCriteriaResultIntent.launch(intent);
        }
    }

    public void actionPrevious() {
        if (mQPCCStep2aFragment != null && !mQPCCStep2aFragment.prevBtnOnClick()) {
            return;
        }
        if (canEditStep() && isUILevelEditMode) {
            updateConflict();
        }
        Intent intent = new Intent(this, QPCCStep1Activity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        // The current rule type goes back as conflict_type so step 1 opens on the same rule.
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        finish();
        super.animatePrevious();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first, in the order menu, all-steps panel, info dialog;
        // only when none is open does it go to the previous step, with the same fragment check and
        // save.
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

    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        // The fragment's copy replaces the activity's; nothing is written until updateConflict or
        // a menu save runs.
        mConflictVersion = conflictVersion;
    }

    private void updateConflict() {
        // The helper returns the updated version, which replaces the field so later saves and
        // intents carry it; it is then marked as pending sync.
        mConflictVersion = mStepTwoQueryHelper.updateStepTwoRules(mConflictVersion);
        super.setSyncStatusPending(mConflictVersion);
    }

    @Override
    protected void eventOnAutoSaveAction() {
        LocalLog.d("Event ", "Timer Event QPCC Step2");
        super.autoSave();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        // A null response is ignored for every code. Code 1 is the ProConCloud profile change, 111
        // to 113 save, save-as and autosave, 114 rename, 117 home-navigation save, and 119 public
        // share; any other code goes to the base class.
        if (response != null) {
            switch (requestCode) {
                case 1:
                    showProConCloudVisibility(response);
                    break;
                case 111:
                    super.saveConflict(response);
                    break;
                case 112:
                    super.saveAsConflict(response);
                    break;
                case 113:
                    super.autoSaveConflict(response);
                    break;
                case 114:
                    Utils.handleRenamedConflict(response, this);
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 117:
                    super.saveConflictOnHomeNavigation(response);
                    leaveAfterHomeNavigationSave();
                    break;
                case 119:
                    super.handlePublicShareResponse(response);
                    break;
                default:
                    super.onUpdate(requestCode, response);
                    break;
            }
        }
    }

    private void leaveAfterHomeNavigationSave() {
        // Same rights test as canEditStep without the lock check. When it holds, the conflict is
        // unlocked rather than the screen exiting here.
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
            super.unlockConflict(this);
        } else {
            finishTaskAndExit();
        }
    }

    @Override
    public void onError(int requestCode, Object error) {
        // Any non-null error first marks the conflict as pending sync. Codes 112 and 114 have no
        // branch, and there is no default, so for them nothing more happens.
        if (error != null) {
            super.setSyncStatusPending(mConflictVersion);
            switch (requestCode) {
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;
                case 111:
                case 113:
                    super.addConsoleLogFailed();
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 117:
                    leaveAfterHomeNavigationSave();
                    break;
                case 119:
                    super.handlePublicShareOnError();
                    break;
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        super.exitFromAppOnAuthorizationExpired();
    }

    private void showProConCloudVisibility(RestResponse response) {
        // The cast relies on code 1 replies being EditProfileResponse. On status 200 the menu
        // closes, ProConCloud mode is applied and the fragment reloads with it; otherwise only a
        // non-empty server message is shown.
        EditProfileResponse editProfileResponse = (EditProfileResponse) response;
        if (200 == editProfileResponse.getStatusCode()) {
            rlManageConflictMenu.setVisibility(View.GONE);
            super.setProConCloud();
            if (proConCloudItem != null) {
                super.showProConCloudInitial(proConCloudItem);
            }
            if (mQPCCStep2aFragment != null) {
                mQPCCStep2aFragment.reloadFragment(super.isProConCloudMode());
            }
        } else {
            String message = editProfileResponse.getMessage();
            if (message != null && !message.isEmpty()) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
