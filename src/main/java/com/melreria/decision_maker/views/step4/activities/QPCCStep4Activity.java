/*
 * Runs the planning screen of a QPCC decision. onCreate reads the conflict and mode flags from the
 * intent, wires the toolbar, overlay menus and chat button, then places QPCCStep4PlanningFragment
 * in container_body with the same values as arguments. The activity and the fragment share the UI
 * edit mode; toggleEditMode flips it here and pushes it to the fragment. Menu, click and back
 * events close any open overlay or dialog first. Saving and home navigation go through
 * StepsBaseActivity, and the fragment writes its lists into the conflict before a home save.
 * Network results go to the shared step-screen handlers.
 */
package com.melreria.decision_maker.views.step4.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.step4.fragments.QPCCStep4PlanningFragment;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Step 4 (planning) of a QPCC decision. QPCCStep4PlanningFragment holds the planning lists and
 * its own previous/next buttons; back goes through the fragment's actionBack.
 */
public class QPCCStep4Activity extends StepsBaseActivity implements View.OnClickListener, HomeNavigationInterface {

    /**
     * Created once in addPlanningFragment; every call into it from this activity is guarded by a
     * null check.
     */
    private QPCCStep4PlanningFragment mPlanningFragment;
    private ImageView ivEditAccess;
    private RelativeLayout rlManageConflictMenu;
    /**
     * Built on the first info-menu tap and reused afterwards, so later taps only show it again.
     */
    private ConflictInfoDialog mConflictInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qpcc_activity_step4);
        // getExtras() is used without a null check, so callers must always send extras. Edit mode
        // defaults to true when the caller omits it.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // VIEW_TYPE and TEST_DRIVE_CONFLICT_TYPE are read only when sent; otherwise the values
        // already held by the base class stay in place.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        // conflict_type falls back to 1 when absent.
        mConflictType = getIntent().getExtras().getInt("conflict_type", 1);
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        addPlanningFragment();
        // Sends step completion event 41 each time this screen is created.
        sendStepsCompletionEvent(41);
        // showHint must come after initViews, which fills the conflictResources that supply the
        // hint text.
        showHint();
    }

    private void initViews() {
        // getInstance is called only for its effect. Its return value is dropped, and the static
        // mConflictResources field is read on the next line.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.setToolbarTitle(conflictResources.getStep4ATitle());
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        findViewById(R.id.rl_manage_conflict_menu_top).setOnClickListener(this);
        findViewById(R.id.rl_manage_conflict_menu_bottom).setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);
        // Both overlay panels start hidden. The menu items show them, and onBackPressed or the
        // close views hide them again.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        findViewById(R.id.txt_steps_all_close).setOnClickListener(this);
        findViewById(R.id.messengerView).setOnClickListener(this);
        initQpccConflictSteps();
    }

    private void addPlanningFragment() {
        mPlanningFragment = new QPCCStep4PlanningFragment();
        Bundle args = new Bundle();
        args.putInt("conflict_type", mConflictType);
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        mPlanningFragment.setArguments(args);
        // replace swaps out whatever is in container_body, so only this fragment shows there.
        // commit is asynchronous, so mPlanningFragment exists before its view does.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, mPlanningFragment);
        transaction.commit();
    }

    private void showHint() {
        // The hint shows only when it has not been finished before, insights are switched on and
        // the step 4 hint text is not empty. The stored flag is written only from onHintFinish, so
        // a hint that is never finished keeps showing on later visits.
        if (!Preferences.getBoolean("STEP_4_HINT_DISPLAYED", false) && Preferences.getShowInsightsSettings()
                && !TextUtils.isEmpty(conflictResources.getStep4Hint())) {
            showStepsHint(getString(R.string.hint_label), conflictResources.getStep4Hint(), new StepsHintTracker() {
                @Override
                public void onHintFinish() {
                    Preferences.putBoolean("STEP_4_HINT_DISPLAYED", true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The steps menu is built before the base call, and true is returned so the menu is shown.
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
        // Invalidating first makes onPrepareOptionsMenu run again, so the edit icon follows the
        // new mode.
        supportInvalidateOptionsMenu();
        if (isDecisionEditableForAction()) {
            // Nothing is stored before the flip. The fragment receives the new value so its lists
            // switch mode too.
            isUILevelEditMode = !isUILevelEditMode;
            if (mPlanningFragment != null) {
                mPlanningFragment.updateIsUILevelEditMode(isUILevelEditMode);
            }
        } else {
            showAccessMessage(2);
        }
    }

    /**
     * True only with full access rights or viewer-mode editing, on an editable, unlocked conflict
     * whose view type is not 3. The UI edit mode is not part of this check.
     */
    private boolean canEditStep() {
        return (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                && !isLockedConflictEditable && isConflictEditable && mViewType != 3;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_mode_menus:
                toggleEditMode();
                return true;
            case R.id.action_master_menus:
                // For view type 3 without a login, the registration alert is shown and false is
                // returned, leaving the menu event unconsumed.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(
                            conflictResources.getTestDriveNotAvailFeatureWarningMessage(),
                            getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;
            case R.id.action_info:
                // The dialog is created once with the arguments 4 and -1 and then reused. A tap
                // while it is already showing does nothing.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 4, -1);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;
            case android.R.id.home:
                // When the step can be edited, the fragment first copies its lists into the
                // conflict through update4Step. The base class then saves and navigates home, with
                // this activity passed as the HomeNavigationInterface. Otherwise the screen exits
                // without saving.
                if (canEditStep() && mPlanningFragment != null) {
                    mPlanningFragment.update4Step();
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
                // The overlay menu is hidden before the save work starts.
                rlManageConflictMenu.setVisibility(View.GONE);
                // Saving needs an editable decision and a view type other than 3. The step status
                // update returns the conflict that is then written locally and sent to the server.
                if (isDecisionEditable() && mViewType != 3) {
                    mConflictVersion = updateConflictStepStatus();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServer();
                }
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Save-as uploads whenever canSaveAsDecision allows it, but the local copy is
                // refreshed only when the conflict is editable by this user.
                if (canSaveAsDecision()) {
                    if (isConflictEditable || isViewerModeConflictEditable) {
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
                // The show-graphics flag is flipped on the conflict model before the base class
                // redraws.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are blocked before any branch runs.
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            case R.id.action_view_mode_menus:
                toggleEditMode();
                break;
            case R.id.messengerView:
                // Opens the QPCC chat bot with the current conflict and flags, tagged as coming
                // from step 4a. This activity is not finished.
                Intent bot = new Intent(mContext, QPCCChatBotActivity.class);
                bot.putExtra("conflict_data", mConflictVersion);
                bot.putExtra("VIEW_TYPE", mViewType);
                bot.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                bot.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                bot.putExtra("NAVIGATED_FROM_STEP", "4a");
                startActivity(bot);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the overlay menu, then the all-steps panel, then
        // the info dialog. Only when none of these is open does the fragment handle it.
        // super.onBackPressed is never called, so with no fragment, back does nothing.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.dismiss();
        } else if (mPlanningFragment != null) {
            mPlanningFragment.actionBack();
        }
    }

    @Override
    protected void eventOnAutoSaveAction() {
        // Called by the base timer; it only logs and runs the shared autoSave.
        LocalLog.d("Event ", "Timer Event QPCC Step4");
        super.autoSave();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        // The step-screen handler gets the response first, and the base onUpdate runs only when it
        // returns false.
        if (!onStepScreenUpdate(requestCode, response, rlManageConflictMenu)) {
            super.onUpdate(requestCode, response);
        }
    }

    @Override
    public void onError(int errorCode, Object error) {
        // Every error goes to the step-screen handler together with the overlay menu; the base
        // onError is not called.
        onStepScreenError(errorCode, error, rlManageConflictMenu);
    }
}
