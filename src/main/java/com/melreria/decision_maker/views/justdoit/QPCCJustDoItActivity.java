/*
 * On creation it reads the conflict and its flags from the intent, builds the toolbar and two
 * hidden panels, and adds the fragment. The fragment reports status changes, done, previous and
 * help back through JustDoItComm. Before every save, setUserNote copies the fragment's note into
 * the shared mConflictVersion. The conflict is then written to the local database, and to the
 * server when online. Server replies come back through onUpdate or onError, keyed by service type.
 * Most editing paths require full license rights or viewer-mode editing, an editable and unlocked
 * conflict, and a view type other than 3, which gets the test drive menus.
 */
package com.melreria.decision_maker.views.justdoit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.interfaces.StepsParentChildClassComm;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.utils.eventbus.RxBus;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step5.activities.QPCCStep5Activity;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * "Just do it" for a QPCC decision: experiment status and note in QPCCJustDotItFragment. Previous
 * returns to QPCCStep5Activity; done saves and offers to share, then opens the dashboard.
 */
public class QPCCJustDoItActivity extends StepsBaseActivity implements JustDoItComm, HomeNavigationInterface {

    /**
     * Toolbar icon that switches between view mode and edit mode. Its clicks arrive in onClick
     * under R.id.action_view_mode_menus, and updateViewItem redraws it whenever the menu is built
     * or prepared.
     */
    private ImageView ivEditAccess;

    private RelativeLayout
            rlManageConflictMenu,           // Menu to manage share and other options
            rlManageConflictMenuTop, rlManageConflictMenuBottom; // view of top and bottom side of menu

    /**
     * Created only in addJustDotItFragment. setUserNote and both edit-mode toggles call it
     * directly, so they rely on onCreate having already run.
     */
    private QPCCJustDotItFragment justDotItFragment;

    /**
     * Created on the first info request and reused after that. The step id is reset on each later
     * show, so one instance serves both the toolbar info (step id 7) and the experiment help (step
     * id 6).
     */
    private ConflictInfoDialog mConflictInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_just_do_it_layout);
        // initInstances must run before initViews, because the toolbar title there reads
        // conflictResources. The fragment is added only after both steps have set mConflictType,
        // mViewType and the edit flag, since those values go into its arguments.
        initInstances();
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        subEventBus();
        addJustDotItFragment();
        showHint();
    }

    private void showHint(){
        // Three conditions must all hold: the hint has not been marked as displayed, insights are
        // enabled, and hint text exists. The flag is set only in onHintFinish, so the hint can
        // appear on later visits until that callback has run once.
        if(!Preferences.getBoolean("STEP_6_HINT_DISPLAYED", false) && Preferences.getShowInsightsSettings() && !TextUtils.isEmpty(conflictResources.getStep6Hint())){
            showStepsHint(getString(R.string.hint_label), conflictResources.getStep6Hint(), new StepsHintTracker() {
                @Override
                public void onHintFinish() {
                    Preferences.putBoolean("STEP_6_HINT_DISPLAYED", true);
                }
            });
        }
    }

    private void addJustDotItFragment(){

        justDotItFragment = new QPCCJustDotItFragment();

        // The callback is set before the transaction is committed, so it is in place once the
        // fragment starts.
        justDotItFragment.setJustDoItComm(this);

        Bundle bundle = new Bundle();
        bundle.putInt("conflict_type", mConflictType);
        // The fragment receives the conflict through its arguments, while this activity keeps its
        // own mConflictVersion reference. That reference is the one setExperimentStatus and
        // setUserNote change and the one every save sends.
        bundle.putParcelable("conflict_data", this.mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        justDotItFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.just_do_it_container, justDotItFragment);
        // The transaction is named and added to the back stack under "QPCCJustDotItFragment".
        fragmentTransaction.addToBackStack("QPCCJustDotItFragment");
        fragmentTransaction.commit();
    }

    /**
     * Initializing initInstances
     */
    private void initInstances() {
        // The intent must carry extras, or getExtras() returns null and this line throws. Edit
        // mode defaults to true when UI_LEVEL_CONFLICT_EDIT_MODE is absent.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // Records the experiment status on entry, so that sendAnalyticEvent can compare it with
        // the status on exit.
        lastExpStatus = ((ConflictVersion) mConflictVersion).getExperimentStatus();
        // VIEW_TYPE and TEST_DRIVE_CONFLICT_TYPE are read only when present. Otherwise the
        // inherited fields keep the values they already have.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        initConflict((ConflictVersion) mConflictVersion);

        // getInstance is called before the static mConflictResources field is read on the next
        // line. The return value itself is not used.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    private void initViews() {
        // Reads conflict_data a second time. A missing conflict_type gives 0, which falls into the
        // 6B title branch below.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        mConflictType = getIntent().getExtras().getInt("conflict_type");
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Type 1 gets the 6A title and any other type gets the 6B title. Each falls back to a
        // string resource when the resource text is empty.
        if(mConflictType == 1){
            super.setToolbarTitle(TextUtils.isEmpty(conflictResources.getStep6ATitle()) ? getString(R.string.step_6_a_title) : conflictResources.getStep6ATitle());
        }else{
            super.setToolbarTitle(TextUtils.isEmpty(conflictResources.getStep6BTitle()) ? getString(R.string.step_6_b_title) : conflictResources.getStep6BTitle());
        }

        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);

        // Tapping the areas above and below the menu closes it; see onClick.
        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);

        // Both panels start hidden. action_all_steps shows the steps panel, and
        // txt_steps_all_close, the back key or a tap on the menu's edges hide them again.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);

        TextView
                txtStepsAllClose = findViewById(R.id.txt_steps_all_close);

        txtStepsAllClose.setOnClickListener(this);

        rlManageConflictMenu.setOnClickListener(this);

        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        initConflictSteps();
    }

    @Override
    protected void eventOnAutoSaveAction() {
        // Only logs and delegates; the inherited autoSave does all the work.
        LocalLog.d("Event ", "Timer Event QPCCJustDoItActivity");
        super.autoSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu in the inherited field before any items are looked up.
        this.menu = menu;
        // View type 3 gets a test drive menu, chosen by login state. Every other type gets the
        // full steps menu, with its graphics, pro-con cloud and insight items set from their
        // current state.
        if (mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                MenuItem item1 = menu.findItem(R.id.img_menu_showgraphics);
                super.showGraphicsInitial(item1);
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
                MenuItem itemInsight = menu.findItem(R.id.img_menu_showInsights);
                if (itemInsight != null) {
                    super.showInsightInitial(itemInsight);
                }
            }
        } else {
            if (Preferences.isLogin()) {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_test_drive, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_non_login_test_drive, menu);
            }

        }

        // The edit icon is redrawn after each menu inflation. onPrepareOptionsMenu also passes
        // isUILevelEditMode so the icon matches the current mode.
        updateViewItem(ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidation, including the one made when edit mode toggles, so item
        // states are refreshed here as well as at creation. Outside test drives, items the user
        // cannot edit are disabled; a logged-in test drive gets its own disabling.
        if (mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            MenuItem item1 = menu.findItem(R.id.img_menu_showgraphics);
            super.showGraphicsInitial(item1);
            super.showProConCloudInitial(proConCloudItem);
            setMenuOptionDisableIfNotEditPermission(menu);
            MenuItem itemInsight = menu.findItem(R.id.img_menu_showInsights);
            if (itemInsight != null) {
                super.showInsightInitial(itemInsight);
            }
        } else {
            if (Preferences.isLogin()) {
                setMenuOptionDisableIfTestDrive(menu);
            }
        }
        updateViewItem(ivEditAccess, isUILevelEditMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Set to true only when Home starts a server save. In that case exiting waits for the type
        // 117 handlers instead of finishing immediately.
        boolean isConflictSave = false;
        switch (id) {
            case R.id.action_master_menus:
                // In a test drive without login, the master menu only shows a register prompt and
                // returns false. Otherwise the item is consumed without further action here.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;
            case R.id.action_all_steps:
                super.initDataBinding();
                rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                return true;
            case R.id.action_view_mode_menus:
                // Same logic as the ivEditAccess branch in onClick. The flag flips, and the
                // fragment is told, only when isDecisionEditableForAction allows it; otherwise
                // access message 2 is shown.
                supportInvalidateOptionsMenu();
                if (super.isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    justDotItFragment.setUILevelEditMode(isUILevelEditMode);
                } else {
                    showAccessMessage(2);
                }
                return true;
            case R.id.action_info:
                // The first request creates the dialog with step id 7. Later requests reuse it and
                // reset the step id, unless it is already showing.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 7, -1);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.setmStepId(7);
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Flips the flag stored on the conflict itself, then updates the menu item through
                // showGraphics.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                // When canSaveAsDecision passes, the note and the full conflict are written
                // locally only if the user may edit. saveAsToServer is called either way.
                if (canSaveAsDecision()) {
                    if (isConflictEditable || isViewerModeConflictEditable) {
                        setUserNote();
                        super.updateFullConflictToDB(mConflictVersion);
                    }
                    super.saveAsToServer();
                }
                return true;
            case R.id.img_menu_edit_title:
                if (mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    // Renaming needs full rights or viewer-mode editing. With those rights, a
                    // locked conflict gets the locked alert, and an unlocked one is renamed only
                    // if editable, otherwise the edit-title alert appears. Test drives (view type
                    // 3) do nothing here but still consume the item.
                    if (!LicenseUtils.isAccessRightFull() && !(isViewerModeConflictEditable)) {
                        showAccessRightsAlert(this, 3);
                    } else if (!isLockedConflictEditable) {
                        if (isConflictEditable || isViewerModeConflictEditable) {
                            super.renameConflict();
                        } else {
                            showAlertForEditConflictTitle();
                        }
                    } else {
                        showAlertForLockedViewConflict();
                    }
                }
                return true;
            case R.id.img_menu_console_log:
                if (mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    (new AlertDialogListViewConsoleLog()).showAlertDialog(this, mConflictVersion.getConsoleLogList());
                }
                return true;
            case R.id.img_menu_conflict_info:
                if (mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    super.conflictInfo();
                }
                return true;
            case R.id.img_menu_proconcloud:
                // Toggling the pro-con cloud goes through a profile update. Replies of service
                // type 1 are handled by showProConCloudVisibility.
                super.updateProfileDetails();
                return true;

            case R.id.img_menu_save:
                save();
                return true;
            case R.id.img_menu_expert_support:
                // The dialog hands back a request, which the lambda fills with the conflict's id
                // and title and the stored user email before sending.
                PopUpUtils.askExpertSupportDialog(this, request -> {
                    request.setDecisionID(mConflictVersion.getId());
                    request.setDecisionName(mConflictVersion.getTitle());
                    request.setEmail(Preferences.getUserEmail());
                    askExpertSupport(request);
                });
                return true;
            case R.id.img_menu_feedback:
                gotoJiraFeedbackScreen();
                return true;
            case android.R.id.home:
                // Home first logs any status change. It then saves and leaves the exit to the type
                // 117 handlers in onUpdate and onError, or it exits at once when the conditions
                // below fail. For example, a locked conflict or view type 3 skips the save and
                // calls finishTaskAndExit.
                sendAnalyticEvent();
                if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && !isLockedConflictEditable && isConflictEditable && mViewType != 3) {
                    setUserNote();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServerOnHomeNavigation(this);
                    isConflictSave = true;
                }
                if (!isConflictSave) {
                    finishTaskAndExit();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save requires isDecisionEditable and a view type other than 3; otherwise it only hides the
     * menu.
     */
    private void save() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (isDecisionEditable() && mViewType != 3) {
            setUserNote();
            // The result of updateConflictStepStatus replaces mConflictVersion before the local
            // write and the server save, so both use the returned object.
            mConflictVersion = updateConflictStepStatus();
            super.updateFullConflictToDB(mConflictVersion);
            super.saveToServer();
        }
    }

    @Override
    public void onClick(View v) {
        // Applied to every click before dispatch, including the default branch that falls through
        // to the base class.
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.action_view_mode_menus:
                supportInvalidateOptionsMenu();
                if (super.isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    justDotItFragment.setUILevelEditMode(isUILevelEditMode);

                } else {
                    showAccessMessage(2);
                }
                break;
            case R.id.rl_manage_conflict_menu_bottom:
            case R.id.rl_manage_conflict_menu_top:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            // Any id not handled here, such as the step buttons inside the all-steps panel, goes
            // to StepsBaseActivity.onClick.
            default:
                super.onClick(v);
        }
    }

    /**
     * An event is logged only when online, when the starting and current statuses are both above
     * 0, and when they differ. For example, entering with 1 and leaving with 3 logs
     * "decision_experiment_status_Completed". A change from 0 to 2 logs nothing, and neither does
     * any status outside 1 to 4.
     */
    private void sendAnalyticEvent(){
        if(Utils.isInternetConnected(this) && lastExpStatus > 0
                && ((ConflictVersion) mConflictVersion).getExperimentStatus() > 0
                && lastExpStatus != ((ConflictVersion) mConflictVersion).getExperimentStatus()){

            String piorityLabel = "";
            if (((ConflictVersion) mConflictVersion).getExperimentStatus() == 1) {
                piorityLabel = "InProgress";
            } else if (((ConflictVersion) mConflictVersion).getExperimentStatus() == 2) {
                piorityLabel = "Frozen";
            } else if (((ConflictVersion) mConflictVersion).getExperimentStatus() == 3) {
                piorityLabel = "Completed";
            }else if(((ConflictVersion) mConflictVersion).getExperimentStatus() == 4){
                piorityLabel = "Achieved";
            }

            String logEvent = "";
            if (!piorityLabel.isEmpty()) {
                logEvent = "decision_experiment_status_" + piorityLabel;
            }
            if(!logEvent.isEmpty()){
                AnalyticsLogUtils.logEvent(QPCCJustDoItActivity.this, logEvent);
            }
        }
    }

    @Override
    public void goToPreviousStep() {
        // Unlike Home, this path saves only locally. The note and the Just Do It fields go to the
        // database through updateJustDoItInfo, and the conflict is marked sync pending instead of
        // being sent to the server.
        sendAnalyticEvent();
        if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && isConflictEditable && !isLockedConflictEditable && mViewType != 3) {
            setUserNote();
            updateJustDoItInfo();
            super.setSyncStatusPending(mConflictVersion);
        }
        // Every context extra is forwarded, so QPCCStep5Activity reopens with the same conflict
        // object, type, test drive type, view type and edit mode. This activity then finishes
        // instead of staying on the stack beneath it.
        Intent intent = new Intent(QPCCJustDoItActivity.this, QPCCStep5Activity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        QPCCJustDoItActivity.this.finish();
        animatePrevious();
    }

    @Override
    public void doneClick() {
        // The branches: an editor with edit mode on saves; an editor with edit mode off, or with a
        // locked conflict, goes straight to the dashboard. Without rights, or in a test drive, the
        // user goes to the dashboard unless logged out in view type 3 with a test drive type other
        // than 3. For example, view type 3, test drive type 1 and no login gives the register
        // prompt.
        JustDoItActivity.hideKeyboard(this);
        sendAnalyticEvent();
        // Unlike goToPreviousStep, the outer check here does not require isConflictEditable. That
        // flag is checked inside, together with the edit mode.
        if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && mViewType != 3) {
            if (!isLockedConflictEditable) {
                if (isConflictEditable && isUILevelEditMode) {
                    setUserNote();
                    // The step status is set here only when offline.
                    if (!Utils.isInternetConnected(this)) {
                        mConflictVersion = updateConflictStepStatus();
                    }
                    super.updateFullConflictToDB(mConflictVersion);
                    // Only view type 0 broadcasts a list reload at this point. reloadList, used on
                    // replies and in onDestroy, also covers view type 1.
                    if(mViewType == 0){
                        if(Utils.isInternetConnected(this)){
                            Intent intentReload = new Intent("RELOAD_CONFLICT_LIST");
                            localBroadcastManager.sendBroadcast(intentReload);
                        }else{
                            Intent intentReload = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                            localBroadcastManager.sendBroadcast(intentReload);
                        }
                    }
                    // Online, onDoneSaveToServer is called and this method does not navigate.
                    // Offline, the user is sent to the dashboard at once.
                    if (Utils.isInternetConnected(this)) {
                        super.onDoneSaveToServer();
                    } else {
                        // RxBus is stopped before leaving on every dashboard exit in this rights
                        // branch. The no-rights branch below leaves without stopping it.
                        RxBus.getInstance().stop();
                        Intent intent = new Intent(QPCCJustDoItActivity.this, DashBoardActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP brings back an existing dashboard
                        // instance and drops the activities above it, instead of creating another
                        // dashboard.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        QPCCJustDoItActivity.this.finish();
                    }
                } else {
                    RxBus.getInstance().stop();
                    Intent intent = new Intent(QPCCJustDoItActivity.this, DashBoardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    QPCCJustDoItActivity.this.finish();
                }
            } else {
                RxBus.getInstance().stop();
                Intent intent = new Intent(QPCCJustDoItActivity.this, DashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                QPCCJustDoItActivity.this.finish();
            }
        } else {
            if (Preferences.isLogin() || mViewType != 3 || mTestDriveConfType == 3) {
                Intent intent = new Intent(QPCCJustDoItActivity.this, DashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                QPCCJustDoItActivity.this.finish();
            } else {
                showAlertToRegisterUserToAvail(getString(R.string.test_drive_non_login_example_done_message), true);
            }
        }
    }

    @Override
    public void showExperimentProgressHelp() {
        if (mConflictInfoDialog == null) {
            mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 6, -1);
            mConflictInfoDialog.showInfoDialog();
        } else if (!mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.setmStepId(6);
            mConflictInfoDialog.showInfoDialog();
        }
    }

    /**
     * Method to set Experiment Status of conflict
     *
     * @param expStatus Experiment Status of conflict
     */
    @Override
    public void setExperimentStatus(int expStatus) {
        ((ConflictVersion) mConflictVersion).setExperimentStatus(expStatus);
    }

    /**
     * Method to set UserNote
     */
    public void setUserNote() {
        // A null note from the fragment is stored as an empty string, so this path never writes a
        // null note onto the conflict.
        String strUserNote = justDotItFragment.getUserNoteText();
        if (strUserNote == null) {
            strUserNote = "";
        }
        ((ConflictVersion) mConflictVersion).setExperimentNotes(strUserNote);
    }

    /**
     * Writes only the Just Do It fields through StepOneQueryHelper. Any exception is logged and
     * swallowed, and the helper is closed whether or not the update succeeded.
     */
    private void updateJustDoItInfo() {
        StepOneQueryHelper dbHelper = null;
        try {
            dbHelper = new StepOneQueryHelper(this);
            dbHelper.updateJustDoItData((ConflictVersion) mConflictVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost visible layer first: the menu, then the steps panel, then the
        // info dialog. Only when none of them is open does it act like Previous, so the back key
        // never saves to the server.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.dismiss();
        } else {
            goToPreviousStep();
        }
    }

    @Override
    public void onUpdate(int serviceType, RestResponse object) {
        // A null response is ignored for every service type.
        if (object != null) {
            switch (serviceType) {
                case 1:
                    showProConCloudVisibility(object);
                    break;
                case 111:
                    super.saveConflict(object);
                    break;
                case 112:
                    super.saveAsConflict(object);
                    break;
                case 113:
                    super.autoSaveConflict(object);
                    break;
                case 114:
                    processRenamedResponse(object);
                    break;
                case 115:
                    // The done-save reply (115) and the home-save reply (117) both broadcast a
                    // list reload before their own handling.
                    reloadList();
                    processOnDoneSaveResponse(object);
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 117:
                    reloadList();
                    super.saveConflictOnHomeNavigation(object);

                    // After a home save, the conflict is unlocked only under the same edit
                    // conditions that started the save. Otherwise the activity exits directly.
                    if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable))
                            && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;
                case 119:
                    super.handlePublicShareResponse(object);
                    break;
                default:
                    super.onUpdate(serviceType, object);
                    break;
            }
        }
    }

    private void processOnDoneSaveResponse(RestResponse object) {
        if (object != null) {
            // The cast assumes that type 115 always delivers a GetConflictDetailsResponse.
            GetConflictDetailsResponse getConflictResponse = (GetConflictDetailsResponse) object;
            // Only status 200 keeps the returned version. The local edit and lock flags and the
            // seven step insight values are copied onto it from the current conflict before it is
            // written to the database.
            if (getConflictResponse.getStatusCode() == 200) {
                addConsoleLogSuccess();
                if (getConflictResponse.getConflictVersion() != null) {
                    ((ConflictVersion) getConflictResponse.getConflictVersion()).setConflictEditable(isConflictEditable);
                    ((ConflictVersion) getConflictResponse.getConflictVersion()).setLockConflictEditable(isLockedConflictEditable);

                    if (((ConflictVersion) mConflictVersion) != null) {
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep1(((ConflictVersion) mConflictVersion).getInsightStep1());
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep2aCheck1(((ConflictVersion) mConflictVersion).getInsightStep2aCheck1());
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep2aCheck21(((ConflictVersion) mConflictVersion).getInsightStep2aCheck21());
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep2aCheck22(((ConflictVersion) mConflictVersion).getInsightStep2aCheck22());
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep2bCheck1(((ConflictVersion) mConflictVersion).getInsightStep2bCheck1());
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep2bCheck21(((ConflictVersion) mConflictVersion).getInsightStep2bCheck21());
                        ((ConflictVersion) getConflictResponse.getConflictVersion()).setInsightStep2bCheck22(((ConflictVersion) mConflictVersion).getInsightStep2bCheck22());
                    }
                }
                updateFullConflictToDBDone((ConflictVersion) getConflictResponse.getConflictVersion());
                super.unlockConflictOnDone();
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                // The share prompt opens only after OK is tapped, and RxBus is stopped at that
                // moment rather than when the dialog appears.
                AlertDialog.Builder builder = new AlertDialog.Builder(QPCCJustDoItActivity.this);
                builder.setMessage(R.string.conflict_saved_successfully);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        RxBus.getInstance().stop();
                        QPCCJustDoItActivity.this.congratulateAndAskToShareDecision();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                super.unlockConflictOnDone();
                RxBus.getInstance().stop();
                CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                congratulateAndAskToShareDecision();
            }
        } else {
            // A null reply only clears the waiting UI and leaves the user on this screen.
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    /**
     * On status 200 the menu closes, the cloud setting is applied and the menu item is refreshed.
     * Otherwise a non-empty server message is shown as a short toast.
     */
    private void showProConCloudVisibility(RestResponse response) {
        if (response != null) {
            EditProfileResponse editProfileResponse = (EditProfileResponse) response;
            if (200 == editProfileResponse.getStatusCode()) {
                rlManageConflictMenu.setVisibility(View.GONE);
                super.setProConCloud();
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
            } else {
                String errorMessage = editProfileResponse.getMessage();
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void processRenamedResponse(RestResponse object) {
        Utils.handleRenamedConflict(object, this);
    }

    /**
     * Reached only through the share prompt's moveToNextStep callback below.
     */
    private void launchDashBoardActivity() {
        Intent intent = new Intent(QPCCJustDoItActivity.this, DashBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        QPCCJustDoItActivity.this.finish();
    }

    private void congratulateAndAskToShareDecision() {
        super.congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
            @Override
            public void moveToNextStep() {
                launchDashBoardActivity();
            }
        });
    }

    @Override
    public void onError(int serviceType, Object object) {
        // A null error object is ignored entirely. Any other error first marks the conflict sync
        // pending, then branches by service type.
        if (object != null) {
            super.setSyncStatusPending(mConflictVersion);
            switch (serviceType) {
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;
                case 111:
                case 113:
                    super.addConsoleLogFailed();
                    break;
                // A failed done save still unlocks, stops RxBus and shows the share prompt, the
                // same as the non-200 path in processOnDoneSaveResponse.
                case 115:
                    super.addConsoleLogFailed();
                    super.unlockConflictOnDone();
                    RxBus.getInstance().stop();
                    CustomProgressDialogDashBoard.setUIToWait(mContext, false);
                    congratulateAndAskToShareDecision();
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                // Mirrors the 117 success path without reloading or saving: unlock when the edit
                // conditions hold, otherwise exit.
                case 117:
                    if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable))
                            && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;
                case 119:
                    super.handlePublicShareOnError();
                    break;
                default:
                    break;
            }

        }
    }
    @Override
    public void onAuthorizationTokenExpire() {
        // An expired authorization token leaves the app through the base class.
        super.exitFromAppOnAuthorizationExpired();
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
        // Every destruction broadcasts a list reload for view types 0 and 1, whether or not
        // anything was saved.
        reloadList();
        super.onDestroy();
    }

    /**
     * Sends the online or offline reload action on the local broadcast manager, depending on
     * connectivity at the time of the call. Exceptions are logged and do not propagate.
     */
    private void reloadList(){
        try{
            if(mViewType == 0 || mViewType == 1){
                if(Utils.isInternetConnected(this)){
                    Intent intentReload = new Intent("RELOAD_CONFLICT_LIST");
                    localBroadcastManager.sendBroadcast(intentReload);
                }else{
                    Intent intentReload = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                    localBroadcastManager.sendBroadcast(intentReload);
                }
            }
        }catch(Exception ex){
            LocalLog.printStackTrace(ex);
        }
    }
}
