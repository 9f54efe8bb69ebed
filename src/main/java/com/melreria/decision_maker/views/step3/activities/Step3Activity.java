/*
 * Runs step 3 of a decision: the user works through four resolution options, one at a time, for
 * the rule chosen by conflict_type. This activity holds the current option number and the shared
 * conflict. Each option fragment gets the conflict as an argument and pushes edits back through
 * getDataFromFragment. Next may first show an unresolved-option prompt and then an insight, each
 * recorded in Preferences per option, before showOption advances. Leaving for the resolution
 * selection or for step 2 saves the conflict locally when it is editable. The toolbar menu handles
 * saving, edit mode, graphics and the pro-con cloud, and onUpdate and onError route network
 * replies by request code.
 */
package com.melreria.decision_maker.views.step3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.decision_maker.views.step3.fragments.Step3_1ContainerFrag;
import com.melreria.decision_maker.views.step3.fragments.Step3_2ContainerFrag;
import com.melreria.decision_maker.views.step3.fragments.Step3_3ContainerFrag;
import com.melreria.decision_maker.views.step3.fragments.Step3_4ContainerFrag;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.lib.db_helpers.conflict.step_three.StepThreeQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Step 3: the four resolution options, one at a time in container_body. Each option is a container
 * fragment with its own "my" (conflict_type 1) and "their" (conflict_type 0) tabs. Next moves on
 * option by option and then to ResolutionSelectionActivity; previous goes back the same way and
 * then to step 2.
 */
public class Step3Activity extends StepsBaseActivity implements View.OnClickListener,
        IFragmentCommunicator, HomeNavigationInterface {

    /**
     * Option on screen, 1 to 4; it is saved as OPTION so a recreated activity resumes on the same
     * option.
     */
    private int mCurrentOption = 1;
    /**
     * Every per-option call is sent to this fragment by an instanceof check against the four
     * container types, and nothing happens if it is none of them.
     */
    private Fragment mCurrentContainer;
    private ImageView ivEditAccess;
    private RelativeLayout rlManageConflictMenu;
    /**
     * Created on the first info request and reused for later ones.
     */
    private ConflictInfoDialog mConflictInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step3);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with conflict_data.
        mConflictVersion = extras.getParcelable("conflict_data");
        mConflictType = extras.getInt("conflict_type", 1);
        mViewType = extras.getInt("VIEW_TYPE", 0);
        mTestDriveConfType = extras.getInt("TEST_DRIVE_CONFLICT_TYPE", 0);
        isUILevelEditMode = extras.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        int option = extras.getInt("OPTION", 1);
        // After recreation, the saved conflict, edit mode and option replace the intent values,
        // because the intent still holds the state from launch.
        if (savedInstanceState != null) {
            mConflictVersion = savedInstanceState.getParcelable("conflict_data");
            isUILevelEditMode = savedInstanceState.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
            option = savedInstanceState.getInt("OPTION", option);
        }

        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        // On recreation the FragmentManager has already restored the last container into
        // container_body, so it is reused; replacing it would lose its state. Only a fresh start
        // calls showOption.
        mCurrentContainer = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (mCurrentContainer == null) {
            // Out-of-range values fall back to option 1; OPTION 0 and OPTION 5 both open option 1.
            showOption(option < 1 || option > 4 ? 1 : option);
        } else {
            // The restored fragment keeps its own arguments, so only the option number is synced
            // here.
            mCurrentOption = option;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three values that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putParcelable("conflict_data", mConflictVersion);
        outState.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        outState.putInt("OPTION", mCurrentOption);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.setToolbarTitle(conflictResources.getStep3ATitle());

        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        findViewById(R.id.rl_manage_conflict_menu_top).setOnClickListener(this);
        findViewById(R.id.rl_manage_conflict_menu_bottom).setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);
        // Both overlay panels start hidden; menu items open them, and clicks and onBackPressed
        // close them.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        findViewById(R.id.txt_steps_all_close).setOnClickListener(this);
        findViewById(R.id.rl_previous_nav_container).setOnClickListener(this);
        findViewById(R.id.rl_next_nav_container).setOnClickListener(this);
        findViewById(R.id.messengerView).setOnClickListener(this);

        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        initConflictSteps();
    }

    /**
     * Puts the container of the given option (1 to 4) into container_body. The container gets the
     * current conflict, so edits made on other options are carried over.
     */
    private void showOption(int option) {
        // The number is set first so later calls such as actionNext see the new option, because
        // commit() runs the transaction asynchronously.
        mCurrentOption = option;
        Fragment container;
        switch (option) {
            case 2:
                container = new Step3_2ContainerFrag();
                break;
            case 3:
                container = new Step3_3ContainerFrag();
                break;
            case 4:
                container = new Step3_4ContainerFrag();
                break;
            default:
                container = new Step3_1ContainerFrag();
                break;
        }
        // The arguments carry the latest mConflictVersion, which getDataFromFragment keeps
        // current, so edits on one option carry into the next. The edit-mode flag travels the same
        // way, so later options open in the current mode.
        Bundle args = new Bundle();
        args.putInt("conflict_type", mConflictType);
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        container.setArguments(args);
        mCurrentContainer = container;
        // replace drops the previous container and is not added to the back stack, so going back
        // is handled by onBackPressed and actionPrevious rather than the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, container).commit();

        // Option 1 help appears only while STEP_3_1_HELP_DISPLAYED is false, and only after the
        // next layout pass, once the new fragment's views are in place.
        if (option == 1 && !Preferences.getBoolean(Preferences.STEP_3_1_HELP_DISPLAYED, false)) {
            final View body = findViewById(R.id.container_body);
            body.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it fires once. The checks skip the help
                    // if the user has already moved to another option or the activity is closing.
                    body.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mCurrentContainer instanceof Step3_1ContainerFrag && !isFinishing()) {
                        ((Step3_1ContainerFrag) mCurrentContainer).showHelp();
                    }
                }
            });
        }
    }

    /**
     * Public entry points for stepping forward to a fixed option.
     */
    public void gotoOption2() {
        showOption(2);
    }

    public void gotoOption3() {
        showOption(3);
    }

    public void gotoOption4() {
        showOption(4);
    }

    /**
     * Shows the step 3 information of the given option (1 to 4).
     */
    public void openOptionInfoWindow(int option) {
        // A request made while the dialog is showing is ignored; otherwise the existing dialog is
        // set to the new option and shown again.
        if (mConflictInfoDialog == null) {
            mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 3, option);
            mConflictInfoDialog.showInfoDialog();
        } else if (!mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.setmOptionId(option);
            mConflictInfoDialog.showInfoDialog();
        }
    }

    /**
     * Switches between edit and view mode and tells the option on screen.
     */
    public void enableDisableEditMode() {
        // The flag is shared by all options: it is forwarded to the visible container here and to
        // later ones through showOption's arguments.
        supportInvalidateOptionsMenu();
        isUILevelEditMode = !isUILevelEditMode;
        if (mCurrentContainer instanceof Step3_1ContainerFrag) {
            ((Step3_1ContainerFrag) mCurrentContainer).updateIsUILevelEditMode(isUILevelEditMode);
        } else if (mCurrentContainer instanceof Step3_2ContainerFrag) {
            ((Step3_2ContainerFrag) mCurrentContainer).updateIsUILevelEditMode(isUILevelEditMode);
        } else if (mCurrentContainer instanceof Step3_3ContainerFrag) {
            ((Step3_3ContainerFrag) mCurrentContainer).updateIsUILevelEditMode(isUILevelEditMode);
        } else if (mCurrentContainer instanceof Step3_4ContainerFrag) {
            ((Step3_4ContainerFrag) mCurrentContainer).updateIsUILevelEditMode(isUILevelEditMode);
        }
    }

    private void toggleEditMode() {
        // When the decision can't be edited, the mode stays as it is; the menu is still
        // invalidated and access message 2 is shown.
        if (isDecisionEditableForAction()) {
            enableDisableEditMode();
        } else {
            supportInvalidateOptionsMenu();
            showAccessMessage(2);
        }
    }

    /**
     * Next on an unresolved option first offers, once per option, the simple / advanced / skip
     * choice; skipping comes back through checkAndNavigateToNext.
     */
    private void actionNext() {
        // One key per option; for example, option 3 gives STEP_3_3_IS_NOT_RESOLVED_DISPLAYED.
        String notResolvedKey = "STEP_3_" + mCurrentOption + "_IS_NOT_RESOLVED_DISPLAYED";
        // Methods are indexed from 0, so option 1 reads method 0, the same index that
        // SimpleResolutionActivity receives as its optionId.
        boolean isResolved = mConflictVersion.getRules().get(mConflictType).getResolution()
                .getMethods().get(mCurrentOption - 1).isResolved();
        // The flag is stored before the prompt shows, so a second Next on the same option goes
        // straight to checkAndNavigateToNext, even if the option is still unresolved.
        if (!isResolved && isDecisionEditable() && !Preferences.getBoolean(notResolvedKey, false)) {
            Preferences.putBoolean(notResolvedKey, true);
            if (mCurrentContainer instanceof Step3_1ContainerFrag) {
                ((Step3_1ContainerFrag) mCurrentContainer).actionNextStep();
            } else if (mCurrentContainer instanceof Step3_2ContainerFrag) {
                ((Step3_2ContainerFrag) mCurrentContainer).actionNextStep();
            } else if (mCurrentContainer instanceof Step3_3ContainerFrag) {
                ((Step3_3ContainerFrag) mCurrentContainer).actionNextStep();
            } else if (mCurrentContainer instanceof Step3_4ContainerFrag) {
                ((Step3_4ContainerFrag) mCurrentContainer).actionNextStep();
            }
        } else {
            // A resolved or read-only option, or one whose prompt was already shown, skips the
            // prompt.
            checkAndNavigateToNext();
        }
    }

    /**
     * Moves to the next option, or after option 4 to the resolution selection. While the insight
     * of this option has not been seen, it is shown first; closing it moves on (the fragments call
     * gotoOption2..4 / gotoNextScreen).
     */
    public void checkAndNavigateToNext() {
        // For example, option 2 gives pref_is_insight3a_2_viewed; the key contains 3a whatever the
        // conflict type.
        String insightKey = "pref_is_insight3a_" + mCurrentOption + "_viewed";
        // The insight shows only when insights are enabled, this option's insight is not yet
        // viewed, and history mode is off; the viewed flag is stored before showing.
        if (Preferences.getShowInsightsSettings() && !Preferences.getBoolean(insightKey, false)
                && !Preferences.isHistoryModeEnabled()) {
            Preferences.putBoolean(insightKey, true);
            if (mCurrentContainer instanceof Step3_1ContainerFrag) {
                ((Step3_1ContainerFrag) mCurrentContainer).showInsightsStep3Option();
            } else if (mCurrentContainer instanceof Step3_2ContainerFrag) {
                ((Step3_2ContainerFrag) mCurrentContainer).showInsightsStep3Option();
            } else if (mCurrentContainer instanceof Step3_3ContainerFrag) {
                ((Step3_3ContainerFrag) mCurrentContainer).showInsightsStep3Option();
            } else if (mCurrentContainer instanceof Step3_4ContainerFrag) {
                ((Step3_4ContainerFrag) mCurrentContainer).showInsightsStep3Option();
            }
            // Returning here stops this Next from also changing the option, so the insight is not
            // replaced by the next container.
            return;
        }
        // Options 1 to 3 advance by one; option 4 leaves step 3.
        if (mCurrentOption < 4) {
            showOption(mCurrentOption + 1);
        } else {
            gotoNextScreen();
        }
    }

    /**
     * Saves step 3 locally when the user may edit it and opens the resolution selection.
     */
    public void gotoNextScreen() {
        // Both step 3 completion events, 31 and 32, are sent before leaving step 3 in either
        // direction.
        sendStepsCompletionEvent(31);
        sendStepsCompletionEvent(32);
        // Saving comes before the intent is built, because updateConflict replaces
        // mConflictVersion with the helper's returned version, and that version is the one passed
        // on.
        if (canUpdateConflict()) {
            updateConflict();
        }
        Intent intent = new Intent(this, ResolutionSelectionActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        // finish removes step 3 from the back stack.
        finish();
        super.animateNext();
    }

    private void actionPrevious() {
        // Options 2 to 4 step back one option; option 1 leaves for step 2.
        if (mCurrentOption > 1) {
            showOption(mCurrentOption - 1);
        } else {
            startStep2();
        }
    }

    private void startStep2() {
        sendStepsCompletionEvent(31);
        sendStepsCompletionEvent(32);
        if (canUpdateConflict()) {
            updateConflict();
        }
        Intent intent = new Intent(this, Step2Activity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        // The same conflict type is passed under both conflict_type and rule_type.
        intent.putExtra("rule_type", mConflictType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        startActivity(intent);
        finish();
        super.animatePrevious();
    }

    /**
     * A local save needs a full license or the viewer-mode edit right, an editable conflict, and a
     * view type other than 3.
     */
    private boolean canUpdateConflict() {
        return (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3;
    }

    private void updateConflict() {
        // Declared outside the try so that finally can close it.
        StepThreeQueryHelper stepThreeQueryHelper = null;
        try {
            stepThreeQueryHelper = new StepThreeQueryHelper(this);
            // On failure the exception is only logged, and mConflictVersion keeps its previous
            // value.
            mConflictVersion = stepThreeQueryHelper.updateStepThreeResolution(mConflictVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepThreeQueryHelper != null) {
                stepThreeQueryHelper.close();
            }
        }
        // The sync status is marked pending whether or not the database update succeeded.
        super.setSyncStatusPending(mConflictVersion);
    }

    private void startChatBot() {
        Intent intent = new Intent(mContext, ChatBotActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_FROM_DASHBOARD", false);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", getmTestDriveConfType());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode());
        // Conflict type 1 is reported as step 3a and type 0 as 3b; any other type sends no
        // NAVIGATED_FROM_STEP.
        if (mConflictType == 1) {
            intent.putExtra("NAVIGATED_FROM_STEP", "3a");
        } else if (mConflictType == 0) {
            intent.putExtra("NAVIGATED_FROM_STEP", "3b");
        }
        startActivity(intent);
    }

    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        // Fragments push their edited conflict here so the next showOption, save or navigation
        // uses it.
        mConflictVersion = conflictVersion;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createStepsMenu(menu, ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        prepareStepsMenu(menu, ivEditAccess, false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike canUpdateConflict, home also requires that the conflict is not locked;
                // the local save runs before the server save.
                if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable
                        && !isLockedConflictEditable && mViewType != 3) {
                    updateConflict();
                    super.saveToServerOnHomeNavigation(this);
                } else {
                    finishTaskAndExit();
                }
                return true;
            case R.id.action_all_steps:
                // View type 3 can't open the all-steps panel and gets a registration prompt
                // instead.
                if (mViewType != 3) {
                    super.initDataBinding();
                    rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                } else {
                    showAlertToRegisterUserToAvail(getString(R.string.test_drive_access), false);
                }
                return true;
            case R.id.action_info:
                openOptionInfoWindow(mCurrentOption);
                return true;
            case R.id.action_master_menus:
                // In view type 3 without login, a warning is shown and the item reports itself
                // unhandled by returning false.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources
                            .getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;
            case R.id.action_view_mode_menus:
                toggleEditMode();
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
                // Save runs in order: the step 3 resolution is written, then the step status and
                // the full conflict, then the server save.
                if (isDecisionEditable() && mViewType != 3) {
                    updateConflict();
                    mConflictVersion = updateConflictStepStatus();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServer();
                }
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Save as writes locally only when the conflict or its viewer-mode edit right
                // allows it, but still requests the server save-as whenever canSaveAsDecision
                // passes.
                if (canSaveAsDecision()) {
                    if (isConflictEditable || isViewerModeConflictEditable) {
                        mConflictVersion = updateConflictStepStatus();
                        super.updateFullConflictToDB(mConflictVersion);
                    }
                    super.saveAsToServer();
                }
                return true;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // The flag is flipped on the conflict first, and showGraphicsVisibility then gets
                // the flipped value.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                showGraphicsVisibility(mConflictVersion.isShowGraphics());
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the visible container is told about the graphics change.
     */
    private void showGraphicsVisibility(boolean isShown) {
        if (mCurrentContainer instanceof Step3_1ContainerFrag) {
            ((Step3_1ContainerFrag) mCurrentContainer).showGraphics(isShown);
        } else if (mCurrentContainer instanceof Step3_2ContainerFrag) {
            ((Step3_2ContainerFrag) mCurrentContainer).showGraphics(isShown);
        } else if (mCurrentContainer instanceof Step3_3ContainerFrag) {
            ((Step3_3ContainerFrag) mCurrentContainer).showGraphics(isShown);
        } else if (mCurrentContainer instanceof Step3_4ContainerFrag) {
            ((Step3_4ContainerFrag) mCurrentContainer).showGraphics(isShown);
        }
    }

    /**
     * Reads the pro-con cloud mode once and reloads only the visible container with it.
     */
    private void showProConCloudProcess() {
        boolean isProConCloud = super.isProConCloudMode();
        if (mCurrentContainer instanceof Step3_1ContainerFrag) {
            ((Step3_1ContainerFrag) mCurrentContainer).reloadFragment(isProConCloud);
        } else if (mCurrentContainer instanceof Step3_2ContainerFrag) {
            ((Step3_2ContainerFrag) mCurrentContainer).reloadFragment(isProConCloud);
        } else if (mCurrentContainer instanceof Step3_3ContainerFrag) {
            ((Step3_3ContainerFrag) mCurrentContainer).reloadFragment(isProConCloud);
        } else if (mCurrentContainer instanceof Step3_4ContainerFrag) {
            ((Step3_4ContainerFrag) mCurrentContainer).reloadFragment(isProConCloud);
        }
    }

    @Override
    public void onClick(View v) {
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.messengerView:
                startChatBot();
                break;
            case R.id.action_view_mode_menus:
                toggleEditMode();
                break;
            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            case R.id.rl_previous_nav_container:
                actionPrevious();
                break;
            case R.id.rl_next_nav_container:
                actionNext();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in this order: manage menu, all-steps panel, info
        // dialog. Only when none is open does it step back an option, and from option 1 to step 2,
        // so it never just finishes.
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
    protected void eventOnAutoSaveAction() {
        // Step 3 only logs here and uses the shared auto-save.
        LocalLog.d("Event ", "Timer Event Step3");
        super.autoSave();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        // Null responses are ignored. Request code 1 carries the pro-con cloud profile reply; 111,
        // 112 and 113 are save, save as and auto-save.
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
                    // After the home-navigation save, an editable conflict is unlocked; otherwise
                    // the screen exits directly.
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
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

    @Override
    public void onError(int errorCode, Object error) {
        if (error != null) {
            // Any non-null error leaves the conflict marked pending for sync; codes not listed,
            // such as 112, get nothing more.
            super.setSyncStatusPending(mConflictVersion);
            switch (errorCode) {
                case 111:
                case 113:
                    super.addConsoleLogFailed();
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 117:
                    // A failed home-navigation save still unlocks or exits, as onUpdate does, so
                    // the user can leave.
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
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
        // The cast expects the request code 1 reply to be an EditProfileResponse.
        EditProfileResponse editProfileResponse = (EditProfileResponse) response;
        // Status 200 hides the manage menu, switches on the pro-con cloud, updates its menu item
        // when present, and reloads the visible option.
        if (200 == editProfileResponse.getStatusCode()) {
            rlManageConflictMenu.setVisibility(View.GONE);
            super.setProConCloud();
            if (proConCloudItem != null) {
                super.showProConCloudInitial(proConCloudItem);
            }
            showProConCloudProcess();
        } else {
            String message = editProfileResponse.getMessage();
            // On failure, the server message is shown only when it is non-empty.
            if (message != null && !message.isEmpty()) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
