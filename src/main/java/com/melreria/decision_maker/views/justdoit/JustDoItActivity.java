/*
 * Runs the final Just Do It step of a decision. onCreate reads the conflict version and flags from
 * the launching intent, builds the toolbar and overlay panels, and adds a JustDotItFragment that
 * reports back through JustDoItComm. The user's note and experiment status move from the fragment
 * into the shared mConflictVersion. That version is then written to the local database and, when
 * the conflict is editable and the device is online, sent to the server. Server replies arrive in
 * onUpdate and onError by service type. Most paths end at the dashboard, the test-drive screen or
 * the previous step. The intent must be read before the views and the fragment are built.
 */
package com.melreria.decision_maker.views.justdoit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step3.activities.ResolutionSelectionActivity;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Activity To manage all the layouts and Business Logic for
 * Just do it layout of our Conflict Resolutions
 */
public class JustDoItActivity extends StepsBaseActivity implements JustDoItComm, HomeNavigationInterface {

    /**
     * imgShowInsights opens the step 6 insights showcase but is hidden right after it is wired in
     * initViews. ivEditAccess is the edit-mode toggle, and its taps are handled in onClick.
     */
    private ImageView
            imgShowInsights, // helpful information about the current conflict
            ivEditAccess;

    /**
     * The overlay menu and its top and bottom tap areas. A tap on either area hides the menu, and
     * most menu actions hide it before acting.
     */
    private RelativeLayout
            rlManageConflictMenu,           // Menu to manage share and other options
            rlManageConflictMenuTop, rlManageConflictMenuBottom; // view of top and bottom side of menu

    /**
     * Built by showInsightsStep6 and hidden by PostInsightsTask after its delay. It stays null
     * until the showcase is first requested, which is why onPostExecute checks it.
     */
    private InsightsStep2DualView mInsightsStep6View;

    /**
     * The child fragment that holds the note input. setUserNote reads from it, so every save path
     * depends on addJustDotItFragment having run in onCreate.
     */
    private JustDotItFragment  justDotItFragment;

    /**
     * Created on first use and then reused. Its step id is switched to 7 by the info menu item and
     * to 6 by showExperimentProgressHelp before each reuse.
     */
    private ConflictInfoDialog mConflictInfoDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_just_do_it_layout);
        // The order matters. initInstances loads conflictResources and the conflict, and initViews
        // needs both for the toolbar title. initViews also sets mConflictType, which
        // addJustDotItFragment later passes to the fragment.
        initInstances();
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        subEventBus();
        addJustDotItFragment();
        // The hint check runs last because it reads conflictResources, which initInstances loads.
        showHint();
    }

    private void showHint(){
        // The hint shows only when three things hold: the preference flag is unset, insights are
        // enabled in settings, and the loaded step 6 hint text is not empty.
        if(!Preferences.getBoolean("STEP_6_HINT_DISPLAYED", false) && Preferences.getShowInsightsSettings() && !TextUtils.isEmpty(conflictResources.getStep6Hint())){
            showStepsHint(getString(R.string.hint_label), conflictResources.getStep6Hint(), new StepsHintTracker() {
                @Override
                public void onHintFinish() {
                    // The flag is stored only when the hint finishes, so leaving the screen before
                    // that shows the hint again on the next visit.
                    Preferences.putBoolean("STEP_6_HINT_DISPLAYED", true);
                }
            });
        }
    }

    private void addJustDotItFragment(){

        justDotItFragment = new JustDotItFragment();

        // The fragment reports notes, status changes, done and back actions through this
        // activity's JustDoItComm methods.
        justDotItFragment.setJustDoItComm(this);

        // The fragment receives the same conflict data, type, view type and edit mode that this
        // activity read, under the same keys it used.
        Bundle bundle = new Bundle();
        bundle.putInt("conflict_type", mConflictType);
        bundle.putParcelable("conflict_data", this.mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        justDotItFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This replaces any fragment in the container and records a back stack entry.
        // onBackPressed never calls the superclass, so the back key does not pop this entry.
        fragmentTransaction.replace(R.id.just_do_it_container, justDotItFragment);
        fragmentTransaction.addToBackStack("JustDotItFragment");
        fragmentTransaction.commit();
    }

    /**
     * Initializing initInstances
     */
    private void initInstances() {
        // getExtras() is dereferenced directly, so the activity must be started with extras that
        // include conflict_data.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        // The edit mode defaults to true when the launching intent leaves it out.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // Keeps the experiment status as it was on arrival, so sendAnalyticEvent can tell whether
        // the user changed it.
        lastExpStatus = ((ConflictVersion) mConflictVersion).getExperimentStatus();
        // The view type and test-drive type keep their existing values when their extras are
        // absent.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        initConflict((ConflictVersion) mConflictVersion);

        // The return value is not used here. The resources are taken from the static field on the
        // next line, after this call.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    private void initViews() {
        // Reads the conflict data again, then the conflict type. A missing type reads as 0, and
        // type 0 selects the 6B title below.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        mConflictType = getIntent().getExtras().getInt("conflict_type");
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Type 1 uses the 6A title and any other type uses 6B. Each falls back to a string
        // resource when the loaded title is empty.
        if(mConflictType == 1){
            super.setToolbarTitle(TextUtils.isEmpty(conflictResources.getStep6ATitle()) ? getString(R.string.step_6_a_title) : conflictResources.getStep6ATitle());
        }else{
            super.setToolbarTitle(TextUtils.isEmpty(conflictResources.getStep6BTitle()) ? getString(R.string.step_6_b_title) : conflictResources.getStep6BTitle());
        }

        imgShowInsights = findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep6();
            }
        });
        // The click listener stays attached, but the bulb starts hidden.
        imgShowInsights.setVisibility(View.GONE);
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        // The all-steps panel field belongs to the base activity. It starts hidden and is shown by
        // the all-steps menu item. The close label and the back key hide it again.
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);

        // These clicks go through this activity's onClick. Any id that onClick does not list is
        // passed to the base class.
        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);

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
        LocalLog.d("Event ", "Timer Event JustDoItActivity");
        super.autoSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu reference for the base class.
        this.menu = menu;
        // Any view type other than 3 gets the full step menu and its toggle items. View type 3
        // gets one of two test-drive menus, chosen by login state.
        if (mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                MenuItem item1 = menu.findItem(R.id.img_menu_showgraphics);
                super.showGraphicsInitial(item1);
                // The pro/con cloud item may be missing from the inflated menu, hence the null
                // check.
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

        // Runs for both menu kinds, so the edit toggle view matches its state from the start.
        updateViewItem(ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mViewType != 3) {
            // This runs each time the menu is prepared, so the graphics, cloud and insight items
            // show changes made since the menu was created.
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            MenuItem item1 = menu.findItem(R.id.img_menu_showgraphics);
            super.showGraphicsInitial(item1);
            super.showProConCloudInitial(proConCloudItem);
            // Outside view type 3, items are disabled when the user lacks edit permission. In view
            // type 3, only logged-in users get the test-drive disabling.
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
        // Passes the current edit mode, so the toggle reflects a flip made in
        // onOptionsItemSelected or onClick.
        updateViewItem(ivEditAccess, isUILevelEditMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isConflictSave = false;
        switch (id) {
            case R.id.action_master_menus:
                // A logged-out user in view type 3 gets a register prompt, and the item is
                // reported as not handled by returning false.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;
            case R.id.action_all_steps:
                // Data binding is refreshed before the all-steps panel becomes visible, so it
                // shows current step data.
                super.initDataBinding();
                rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                return true;
            case R.id.action_view_mode_menus:
                // Invalidating first makes the next onPrepareOptionsMenu redraw the toggle with
                // the mode flipped below.
                supportInvalidateOptionsMenu();
                // The mode flips only when the base class allows editing. Otherwise access message
                // 2 is shown and the mode stays as it is. The fragment is told of each flip so its
                // inputs follow.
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
                // Built once with step id 7 and shown. A later tap while it is showing does
                // nothing. Otherwise the dialog is reset to 7, since showExperimentProgressHelp
                // may have left it at 6.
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
                // Flips the stored show-graphics flag before the base class applies it to the
                // item.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return true;
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                // When save-as is allowed, an editable conflict first gets its note copied and the
                // local DB updated, so the server copy includes the latest text. A non-editable
                // conflict is sent as stored.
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
                    // Rename checks run in this order. Without full access and without viewer edit
                    // rights, access alert 3 is shown. A locked conflict gets the locked alert. An
                    // editable one is renamed, and any other gets the edit-title alert.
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
                super.updateProfileDetails();
                return true;

            case R.id.img_menu_save:
                save();
                return true;
            case R.id.img_menu_expert_support:
                // The dialog builds a request, and this conflict's id and title plus the stored
                // user email are added before it is sent.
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
                // Logs any status change before the user leaves the screen.
                sendAnalyticEvent();
                // The save path runs only when the user may edit, the conflict is editable and
                // unlocked, and the view type is not 3. Leaving is then left to the server reply,
                // service type 117. In every other case the activity exits at once. For example, a
                // locked conflict with full access skips the save and calls finishTaskAndExit
                // directly.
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

    @Override
    public void finishTaskAndExit() {
        // Reached directly and from the service type 116 and 117 replies. The waiting UI is
        // cleared after navigation has been started.
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    private void goToDashboard() {
        // Stops the shared event bus before leaving, so no further bus events reach this activity.
        RxBus.getInstance().stop();
        saveConflictTestDrive();
        // Only view type 0 broadcasts a list reload here. The online or offline action is chosen
        // by connectivity at this moment.
        if(mViewType == 0){
            if(Utils.isInternetConnected(this)){
                Intent intentReload = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intentReload);
            }else{
                Intent intentReload = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(intentReload);
            }
        }
        Intent intent;
        // A logged-out user in view type 3 returns to the test-drive screen, and everyone else
        // goes to the dashboard. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the
        // target and removes the activities above it.
        if (mViewType == 3 && !Preferences.isLogin()) {
            intent = new Intent(JustDoItActivity.this, TestDriveActivity.class);
        } else {
            intent = new Intent(JustDoItActivity.this, DashBoardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        JustDoItActivity.this.finish();
    }


    private void save() {
        rlManageConflictMenu.setVisibility(View.GONE);
        // Saves only when the decision is editable and the view type is not 3. The note is pulled
        // from the fragment, and the step status is updated. The returned version replaces
        // mConflictVersion before the DB write and the server upload.
        if (isDecisionEditable() && mViewType != 3) {
            setUserNote();
            mConflictVersion = updateConflictStepStatus();
            super.updateFullConflictToDB(mConflictVersion);
            super.saveToServer();
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against rapid repeated taps before dispatching the click.
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            // The same edit-mode toggle as the menu item with this id, with the same permission
            // check and fragment update.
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
            default:
                // Any other id, including the overlay menu itself, goes to the base class.
                super.onClick(v);
        }
    }

    /**
     * Logs one analytics event when four things hold: the device is online, the status on arrival
     * was positive, the current status is positive, and the two differ. Statuses 1 to 4 map to
     * labels. For example, a change from 1 to 3 logs decision_experiment_status_Completed. Any
     * other positive status leaves the label empty, and nothing is logged.
     */
    private void sendAnalyticEvent(){
        //For Analytics track status change only when status is set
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
                AnalyticsLogUtils.logEvent(JustDoItActivity.this, logEvent);
            }
        }
    }


    @Override
    public void goToPreviousStep() {
        sendAnalyticEvent();
        // For an editable, unlocked conflict outside view type 3, the note is stored through
        // updateJustDoItInfo and the conflict is marked sync pending. No server call is made on
        // this path.
        if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && isConflictEditable && !isLockedConflictEditable && mViewType != 3) {
            setUserNote();
            updateJustDoItInfo();
            super.setSyncStatusPending(mConflictVersion);
        }
        Intent intent = new Intent(JustDoItActivity.this, StepFiveHomeActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        // Routing uses the resolution selections, where an index above -1 means one is selected.
        // If the current type has one, go to step five with the same type. Otherwise try the other
        // type, 0 for 1 and 1 for 0. If neither has one, go to ResolutionSelectionActivity with
        // type 1. Example: type 1 with rule 1 unselected and rule 0 selected opens step five with
        // type 0.
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getSelected() > -1) {
            intent.putExtra("conflict_type", mConflictType);
        } else if (1 == mConflictType) {
            if (mConflictVersion.getRules().get(0).getResolution().getSelected() > -1) {
                intent.putExtra("conflict_type", 0);
            } else {
                intent.setClass(JustDoItActivity.this, ResolutionSelectionActivity.class);
                intent.putExtra("conflict_type", 1);
            }
        } else if (0 == mConflictType) {
            if (mConflictVersion.getRules().get(1).getResolution().getSelected() > -1) {
                intent.putExtra("conflict_type", 1);
            } else {
                intent.setClass(JustDoItActivity.this, ResolutionSelectionActivity.class);
                intent.putExtra("conflict_type", 1);
            }
        } else {
            intent.setClass(JustDoItActivity.this, ResolutionSelectionActivity.class);
            intent.putExtra("conflict_type", 1);
        }
        // Passes the test-drive type, view type and edit mode on, so the previous screen opens in
        // the same mode.
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        JustDoItActivity.this.finish();
        // The previous-step transition is applied after finish so it animates this exit.
        animatePrevious();
    }


    @Override
    public void doneClick() {
        // Hides the keyboard before any dialog or navigation.
        JustDoItActivity.hideKeyboard(this);
        sendAnalyticEvent();
        // A user who may edit, outside view type 3, saves only when the conflict is unlocked,
        // editable and in UI edit mode. If any of these is false, the user goes to the dashboard
        // without saving.
        if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && mViewType != 3) {
            if (!isLockedConflictEditable) {
                if (isConflictEditable && isUILevelEditMode) {
                    setUserNote();
                    // The step status is updated locally only when offline. Online, the status is
                    // left to the server exchange started by onDoneSaveToServer.
                    if (!Utils.isInternetConnected(this)) {
                        mConflictVersion = updateConflictStepStatus();
                    }
                    super.updateFullConflictToDB(mConflictVersion);
                    // Only view type 0 broadcasts a reload here. The action matches the current
                    // connectivity.
                    if(mViewType == 0){
                        if(Utils.isInternetConnected(this)){
                            Intent intentReload = new Intent("RELOAD_CONFLICT_LIST");
                            localBroadcastManager.sendBroadcast(intentReload);
                        }else{
                            Intent intentReload = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                            localBroadcastManager.sendBroadcast(intentReload);
                        }
                    }
                    // Online, the activity waits for the service type 115 reply, which finishes
                    // the flow. Offline, it stops the bus and goes straight to the dashboard.
                    if (Utils.isInternetConnected(this)) {
                        super.onDoneSaveToServer();
                    } else {
                        RxBus.getInstance().stop();
                        Intent intent = new Intent(JustDoItActivity.this, DashBoardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        JustDoItActivity.this.finish();
                    }
                } else {
                    RxBus.getInstance().stop();
                    Intent intent = new Intent(JustDoItActivity.this, DashBoardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    JustDoItActivity.this.finish();
                }
            } else {
                RxBus.getInstance().stop();
                Intent intent = new Intent(JustDoItActivity.this, DashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                JustDoItActivity.this.finish();
            }
        } else {
            // For users without edit rights, or in view type 3, the dashboard opens when any one
            // of three holds: the user is logged in, the view type is not 3, or the test-drive
            // type is 3. A logged-out test-drive user with any other test-drive type gets a
            // register prompt instead.
            if (Preferences.isLogin() || mViewType != 3 || mTestDriveConfType == 3) {
                Intent intent = new Intent(JustDoItActivity.this, DashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                JustDoItActivity.this.finish();
            } else {
                showAlertToRegisterUserToAvail(getString(R.string.test_drive_non_login_example_done_message), true);
            }
        }
    }

    @Override
    public void showExperimentProgressHelp() {
        // Shares mConflictInfoDialog with the info menu item. When created here it starts at step
        // id 6, and when reused it is switched back to 6.
        if (mConflictInfoDialog == null) {
            mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 6, -1);
            mConflictInfoDialog.showInfoDialog();
        } else if (!mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.setmStepId(6);
            mConflictInfoDialog.showInfoDialog();
        }
    }

    /**
     * Method to hide keyboard
     *
     * @param activity current Activity
     */
    public static void hideKeyboard(Activity activity) {
        // When the focused view is an EditText with a window token, the keyboard is hidden through
        // that token. Otherwise the window's soft input mode is set to always hidden. Exceptions
        // are logged, not thrown.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            View v = activity.getCurrentFocus();
            if (v != null && v.getWindowToken() != null && EditText.class.isAssignableFrom(v.getClass())) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception ex) {
            LocalLog.d("Decision Maker : ", ex.getMessage());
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
        // The fragment must already be attached, which onCreate ensures. A null note is stored as
        // an empty string, so stored notes are never null.
        String strUserNote = justDotItFragment.getUserNoteText();
        if (strUserNote == null) {
            strUserNote = "";
        }
        ((ConflictVersion) mConflictVersion).setExperimentNotes(strUserNote);
    }

    /**
     * Passes the whole conflict to updateJustDoItData with a helper made for this call. Errors are
     * logged, and the helper is closed in finally whether or not the update succeeded.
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
        // Back closes open layers in this order: overlay menu, all-steps panel, info dialog. Only
        // when none is open does it go to the previous step. Example: with the menu and the info
        // dialog both open, the first back press closes only the menu.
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

    /**
     * Simple private inner class for postInsights. This is use to wait for 5 second on completion of tutorail
     * Then hiding the showcase.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... ss) {

            // Runs on a worker thread so the wait does not block the UI. If the sleep is
            // interrupted, the exception is logged and the task still reaches onPostExecute.
            try {
                //waiting for 5 seconds before hiding the showcase
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // onPostExecute runs on the UI thread, so hiding the showcase view is allowed here.
            if (mInsightsStep6View != null) {
                mInsightsStep6View.hide();
            }
        }
    }


    @Override
    public void onUpdate(int serviceType, RestResponse object) {
        // Null responses are ignored. Each listed service type goes to its handler, and any
        // unlisted type is passed to the base class.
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
                    // The list reload is broadcast before the done reply is processed.
                    reloadList();
                    processOnDoneSaveResponse(object);
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 117:
                    // After the home-navigation save reply, a user who may edit an editable
                    // conflict outside view type 3 has it unlocked by the base class. Everyone
                    // else exits at once.
                    reloadList();
                    super.saveConflictOnHomeNavigation(object);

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
            // Both casts assume that the service type 115 reply is a GetConflictDetailsResponse
            // holding a ConflictVersion.
            GetConflictDetailsResponse getConflictResponse = (GetConflictDetailsResponse) object;
            // On status 200, success is logged, and the local editability flags and step insights
            // are copied onto the server copy before it is written to the DB. Then the conflict is
            // unlocked and a saved dialog is shown, and its OK button leads to the share prompt.
            // Any other status skips the DB write and the dialog but still unlocks and shows the
            // share prompt.
            if (getConflictResponse.getStatusCode() == 200) {
                //Add any console log events if present into db
                addConsoleLogSuccess();
                // Preserve insights from the local conflict data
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
                AlertDialog.Builder builder = new AlertDialog.Builder(JustDoItActivity.this);
                builder.setMessage(R.string.conflict_saved_successfully);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        RxBus.getInstance().stop();
                        JustDoItActivity.this.congratulateAndAskToShareDecision();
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
            // A null reply only clears the wait state and leaves the user on this screen.
            CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        }
    }

    private void showProConCloudVisibility(RestResponse response) {
        if (response != null) {
            EditProfileResponse editProfileResponse = (EditProfileResponse) response;
            // On 200, the overlay menu is hidden and the ProConCloud setting is applied again to
            // its menu item. Otherwise the server message is shown as a toast if there is one.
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

    private void launchDashBoardActivity() {
        Intent intent = new Intent(JustDoItActivity.this, DashBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        JustDoItActivity.this.finish();
    }

    private void congratulateAndAskToShareDecision() {
        // The base class calls moveToNextStep when the share prompt is done, which opens the
        // dashboard and finishes this activity.
        super.congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
            @Override
            public void moveToNextStep() {
                launchDashBoardActivity();
            }
        });
    }

    @Override
    public void onError(int serviceType, Object object) {
        // A non-null error first marks the conflict sync pending, whatever the service type.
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
                // A failed done save still unlocks the conflict, stops the bus and shows the share
                // prompt, just as a non-200 done reply does.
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
                // The same unlock-or-exit choice as a successful 117 reply, but without the reload
                // broadcast.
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
                // Other service types do nothing beyond marking sync pending.
                default:
                    break;
            }

        }
    }
    @Override
    public void onAuthorizationTokenExpire() {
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
        // Broadcasts a reload on every destroy, so view types 0 and 1 refresh their list however
        // the activity is left.
        reloadList();
        super.onDestroy();
    }

    private void reloadList(){
        try{
            // Unlike goToDashboard, view type 1 also triggers a reload here. The action follows
            // connectivity, and any error is logged rather than thrown.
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

    /**
     * To show Showcase view
     */
    private void showInsightsStep6() {
        // The content falls back to a string resource when the loaded insights text is empty. The
        // title is 6A for type 1 and 6B for any other type.
        String text2 = TextUtils.isEmpty(conflictResources.getStep6Insights())? getString(R.string.step6_Insights) : conflictResources.getStep6Insights();
        String title = "";

        if (mConflictType == 1) {
            title = getString(R.string.step6a_Insights_title);
        } else {
            title = getString(R.string.step6b_Insights_title);
        }

        // The showcase has no target. Its second text slots and option tags are empty, and the
        // option buttons are hidden. Touching it dismisses it. Once displayed, PostInsightsTask
        // hides it after five seconds.
        mInsightsStep6View = new InsightsStep2DualView.Builder(this, true, false, null)
                .setHDMCoachGravity(16)
                .setTarget(null, null)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(title)
                .setTitleText1("")
                .setContentText(text2)
                .setContentText1("")
                .setDismissOnTouch(true)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setBtnOption1Tag("")
                .setBtnOption2Tag("")
                .setBtnOptionHide()
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(true)
                .setListener(new IDualShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(InsightsStep2DualView step2DualShowcaseView) {
                        // Uses the thread pool executor, so the five-second wait does not queue
                        // behind other AsyncTasks on the default serial executor.
                        new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onShowcaseDismissed(InsightsStep2DualView step2DualShowcaseView) {

                    }
                })
                .show();
    }

}
