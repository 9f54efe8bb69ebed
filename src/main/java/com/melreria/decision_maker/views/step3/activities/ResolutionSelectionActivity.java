/*
 * Hosts the step 3 resolution-option screen as two tabs of ResolutionSelectionFragment: the first
 * tab edits rule index 1 (conflict type 1, "3a") and the second edits rule index 0 (conflict type
 * 0, "3b"). The conflict travels in intent extras, is held in mConflictVersion, and is written
 * back from both fragments' selections before any navigation to Step3Activity or step 4. Saving,
 * syncing and unlocking are delegated to StepsBaseActivity, and their server results return
 * through onUpdate and onError as numeric type codes. The selected option index and its
 * resolved-by type are kept in fields that drive both the step 4 update and the text-building
 * helpers.
 */
package com.melreria.decision_maker.views.step3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.interfaces.StepsParentChildClassComm;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.utils.eventbus.RxBus;
import com.melreria.decision_maker.views.StepBaseResultCallback;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step3.fragments.ResolutionSelectionFragment;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.RulesTabCommInterface;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_three.StepThreeQueryHelper;
import com.melreria.lib.model.conflict.step_four.Insufficiency;
import com.melreria.lib.model.conflict.step_four.UnDesirableEffect;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
This is activity which holds fragment which shows resolution options for conflict
*/
public class ResolutionSelectionActivity extends StepsBaseActivity implements View.OnClickListener, HomeNavigationInterface, RulesTabCommInterface, StepBaseResultCallback {

    private RelativeLayout rlManageConflictMenu;
    /**
     * Holds the resolved-by value of the chosen method ("1" simple, "2" advanced). It is set in
     * onCreate from the saved selection and in setResolutionSelection. It stays null when no
     * method has been selected, and then the step 3 and step 4 branches of getResolvedContents add
     * no text.
     */
    private String resolutionMethodType;
    /**
     * The fragment for the first tab, built for conflict type 1; its selection is always stored
     * into rule index 1.
     */
    private ResolutionSelectionFragment resolutionSelFragmentA;
    /**
     * The fragment for the second tab, built for conflict type 0; its selection is always stored
     * into rule index 0.
     */
    private ResolutionSelectionFragment resolutionSelFragmentB;
    private ImageView ivEditAccess;
    /**
     * Index of the chosen method within the current rule's resolution methods. It is set only in
     * setResolutionSelection and starts at 0, so it is 0 until the user picks a method.
     */
    private int selectedResolutionOption;
    private TextView mTxtStepsAllClose;
    /**
     * Created lazily on the first info menu tap and then reused, so only one info dialog instance
     * exists per activity.
     */
    private ConflictInfoDialog mConflictInfoDialog;

    private final int CONTAINER_FIRST = 1;
    private final int CONTAINER_SECOND = 2;
    private final int CONTAINER_THIRD = 3;
    private final int CONTAINER_FOUR = 4;
    /**
     * These two values are compared with Method.isResolvedBy() to choose between the
     * simple-resolution and advanced-resolution wording in getResolvedContents.
     */
    private final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    private final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";
    /**
     * Snapshot of the shared conflict resources taken in onCreate. It supplies the default node
     * titles, captions and alerts used throughout this class.
     */
    private ConflictResources mConflictResources;
    private ExpandableListView mResOptionExpandableListView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResultCallback(this);
        setContentView(R.layout.activity_resolution_selection_layout);

        // getInstance must run before the static mConflictResources field is read, because it is
        // what populates that field.
        ConflictResourcesSingleton.getInstance(mContext);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        // Also stored in the inherited conflictResources field so that base-class helpers and
        // setToolbarTitle see the same resources.
        conflictResources = mConflictResources;

        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }

        // The edit mode defaults to true when the caller did not pass the flag.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",true);
        Bundle mBundle = getIntent().getExtras();
        if(mBundle!=null) {
            mConflictVersion = mBundle.getParcelable("conflict_data");
            mConflictType = mBundle.getInt("conflict_type");

            // A selected value of -1 or lower means no method was chosen yet; in that case
            // resolutionMethodType stays null. Example: selected 2 reads
            // methods.get(2).isResolvedBy() of the rule at index mConflictType.
            if (mConflictVersion!=null && mConflictVersion.getRules().get(mConflictType).getResolution().getSelected() > -1) {
                resolutionMethodType = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mConflictVersion.getRules().get(mConflictType).getResolution().getSelected()).isResolvedBy();
            }
        }
        // The order matters: initViews wires listeners that depend on the conflict, and initTabs
        // runs last because it needs mConflictVersion, the resources and the tab pager created by
        // initTabView.
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        initTabs();
    }

    /**
     * Replacing fragment in segment container
     */
    private void replaceFragments() {
        resolutionSelFragmentA = new ResolutionSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("conflict_type", mConflictType);
        bundle.putParcelable("conflict_data", mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        resolutionSelFragmentA.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, resolutionSelFragmentA);
        fragmentTransaction.commit();
    }

    /**
     * Each fragment gets its own Bundle carrying a fixed conflict type (1 for the first tab, 0 for
     * the second). The fragments' order in the list defines the tab positions that
     * rulesTabPageSelected maps back to conflict types.
     */
    private void initTabs() {

        resolutionSelFragmentA = new ResolutionSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("conflict_type", 1);
        bundle.putParcelable("conflict_data", mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
        resolutionSelFragmentA.setArguments(bundle);


        resolutionSelFragmentB = new ResolutionSelectionFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("conflict_type", 0);
        bundle1.putParcelable("conflict_data", mConflictVersion);
        bundle1.putInt("VIEW_TYPE", mViewType);
        bundle1.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
        resolutionSelFragmentB.setArguments(bundle1);

        List<Fragment> addFragmentList = new ArrayList<Fragment>();
        List<String> addTitleList = new ArrayList<String>();

        addFragmentList.add(resolutionSelFragmentA);
        addFragmentList.add(resolutionSelFragmentB);

        addTitleList.add(getString(R.string.my_conflicts_label));
        addTitleList.add(getString(R.string.their_conflicts));

        initTabView(addFragmentList, addTitleList, this);
        super.setToolbarTitle(conflictResources.getStep3ATitle());
        // The pager opens on the first tab, so when the caller asked for conflict type 0 the
        // second tab is selected. The pager's page-selected callback then keeps mConflictType and
        // the title in sync.
        if (mConflictType == 0) {
            mTabViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void rulesTabPageSelected(int tabPos) {
        if (tabPos == 0) {
            mConflictType = 1;
            super.setToolbarTitle(conflictResources.getStep3ATitle());
        } else {
            mConflictType = 0;
            super.setToolbarTitle(conflictResources.getStep3BTitle());
        }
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
     * Pushes the shared edit-mode flag to both tabs. Both fragments must already exist, so this
     * relies on initTabs having run in onCreate.
     */
    public void updateEditVsViewMode() {
        resolutionSelFragmentA.updateEditVsViewMode(isUILevelEditMode);
        resolutionSelFragmentB.updateEditVsViewMode(isUILevelEditMode);
    }

    private void initViews() {


        // The conflict and type are read from the extras again here, so any change made to them
        // earlier in onCreate is replaced by the intent's values before the views are wired.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mConflictVersion = extras.getParcelable("conflict_data");
            mConflictType = extras.getInt("conflict_type");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.setToolbarTitle(conflictResources.getStep3ATitle());

        ConflictResourcesSingleton.getInstance(this);
        // The singleton is consulted again, refreshing the inherited conflictResources field after
        // the toolbar title was set from it.
        conflictResources=ConflictResourcesSingleton.mConflictResources;
        rlManageConflictMenu = (RelativeLayout) findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = (RelativeLayout) findViewById(R.id.rl_manage_conflict_all_steps);
        RelativeLayout mRlManageConflictMenuTop=(RelativeLayout)findViewById(R.id.rl_manage_conflict_menu_top);
        RelativeLayout mRlManageConflictMenuDown=(RelativeLayout)findViewById(R.id.rl_manage_conflict_menu_bottom);
        mRlManageConflictMenuTop.setOnClickListener(this);
        mRlManageConflictMenuDown.setOnClickListener(this);


        // The manage-conflict menu and the all-steps panel start hidden. They are shown from the
        // options menu and closed by onClick or onBackPressed.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        mTxtStepsAllClose = (TextView) findViewById(R.id.txt_steps_all_close);
        mTxtStepsAllClose.setOnClickListener(this);
        rlManageConflictMenu.setOnClickListener(this);
        RelativeLayout rlPreviousNavContainer = (RelativeLayout) findViewById(R.id.rl_previous_nav_container);
        RelativeLayout rlNextNavContainer = (RelativeLayout) findViewById(R.id.rl_next_nav_container);
        rlNextNavContainer.setOnClickListener(this);
        rlPreviousNavContainer.setOnClickListener(this);
        ivEditAccess = (ImageView) findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        initConflictSteps();

        ImageView messengerView = findViewById(R.id.messengerView);
        messengerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChatBot();
            }
        });
    }

    /**
     * Passes the current conflict and mode flags to the chat bot. NAVIGATED_FROM_STEP is "3a" text
     * for type 1 and "3b" text for type 0; any other type leaves the extra unset.
     */
    private void startChatBot() {
        Intent intent = new Intent(mContext, ChatBotActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_FROM_DASHBOARD", false);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",((StepsBaseActivity) mContext).isUILevelEditMode());
        if (mConflictType == 1) {
            intent.putExtra("NAVIGATED_FROM_STEP", "3a Resolution option");
        }else if (mConflictType == 0) {
            intent.putExtra("NAVIGATED_FROM_STEP", "3b Resolution option");
        }
        startActivity(intent);
    }

    /**
     * View type 3 gets one of the two test-drive menus, chosen by login state; all other view
     * types get the full steps menu, with the pro/con cloud item forced invisible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if(mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                    proConCloudItem.setVisible(false);
                }
                MenuItem showInsightItem = menu.findItem(R.id.img_menu_showInsights);
                if(showInsightItem != null){
                    super.showInsightInitial(showInsightItem);
                }
            }
        }else {
            if (Preferences.isLogin()){
                getMenuInflater().inflate(R.menu.menu_conflict_steps_test_drive, menu);
            }else {
                getMenuInflater().inflate(R.menu.menu_conflict_steps_non_login_test_drive, menu);
            }
        }
        updateViewItem(ivEditAccess);
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
            if (proConCloudItem != null) {
                proConCloudItem.setVisible(false);
            }
            super.showProConCloudInitial(proConCloudItem);
            setMenuOptionDisableIfNotEditPermission(menu);
            MenuItem showInsightItem = menu.findItem(R.id.img_menu_showInsights);
            if(showInsightItem != null){
                super.showInsightInitial(showInsightItem);
            }
        }else if (Preferences.isLogin()){
            setMenuOptionDisableIfTestDrive(menu);
        }
        updateViewItem(ivEditAccess);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The first switch handles the info, all-steps, view-mode and master-menu items and
        // returns. Any other id breaks out to the second switch.
        switch (item.getItemId()) {

            case R.id.action_info:
                if (mConflictInfoDialog == null) {
                    // The dialog is constructed only on the first tap; later taps just reshow it
                    // if it is not already visible.
                    mConflictInfoDialog = new ConflictInfoDialog(ResolutionSelectionActivity.this, getSupportFragmentManager(), 3, 5);
                    mConflictInfoDialog.setmSliderSize(3);
                    mConflictInfoDialog.showInfoDialog();
                } else {
                    if (!mConflictInfoDialog.isShowing()) {
                        mConflictInfoDialog.showInfoDialog();
                    }
                }
                return true;
            case R.id.action_all_steps:
                super.initDataBinding();
                rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                return true;
            case R.id.action_view_mode_menus:
                // The menu is invalidated before the flag flips so that the view/edit icon is
                // redrawn. Without edit rights, the mode stays as it is and an access message is
                // shown.
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    updateEditVsViewMode();
                } else {
                    showAccessMessage(2);
                }
                return true;

            case R.id.action_master_menus:
                /*
                    Restrict free user to access Master menu
                 */
                if(mViewType == 3 && !Preferences.isLogin()){
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)),false);
                    return false;
                }else {
                    return true;
                }
            default:
                break;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                boolean isSyncData = false;
                // The conflict is saved and synced on home only for users with full access or
                // viewer-edit rights, on a conflict that is not locked and is editable, outside
                // test drive. In that case leaving is deferred to the type-117 result in onUpdate
                // or onError.
                if (((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && !isLockedConflictEditable) && isConflictEditable && mViewType != 3) {
                    isSyncData = true;
                    mConflictVersion = updateConflictStepStatus();
                    super.updateFullConflictToDB(mConflictVersion);
                    super.saveToServerOnHomeNavigation(this);
                }

                // Without a sync there is no server callback to wait for, so the screen exits at
                // once.
                if(!isSyncData) {
                    finishTaskAndExit();
                }
                return true;
            case R.id.img_menu_expert_support:
                // The expert-support request is filled with the conflict id, title and the stored
                // user email before it is sent.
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
            case R.id.img_menu_save:
                // save() breaks instead of returning, so the item is also passed on to the base
                // class's onOptionsItemSelected at the end.
                save();
                break;
            case R.id.img_menu_save_as:
                rlManageConflictMenu.setVisibility(View.GONE);
                // Save-as requires full access and is skipped in test drive. The local copy is
                // refreshed first only when the user may edit it, so the server copy is based on
                // the latest step status.
                if (LicenseUtils.isAccessRightFull() && mViewType != 3) {
                    if(isConflictEditable || isViewerModeConflictEditable) {
                        mConflictVersion = updateConflictStepStatus();
                        super.updateFullConflictToDB(mConflictVersion);
                    }
                    super.saveAsToServer();
                }
                break;

            // Rename
            case R.id.img_menu_edit_title:
                // Rename is ignored in test drive. Otherwise the checks go from access rights, to
                // the lock, to edit rights, and each failing check shows its own alert.
                if(mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    if ((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable))) {
                        if (!isLockedConflictEditable) {
                            if ((isConflictEditable || (isViewerModeConflictEditable))) {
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
                break;

            case R.id.img_menu_console_log:
                if(mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    AlertDialogListViewConsoleLog mAlertDialogListViewDateField = new AlertDialogListViewConsoleLog();
                    mAlertDialogListViewDateField.showAlertDialog(ResolutionSelectionActivity.this, mConflictVersion.getConsoleLogList());
                }
                break;

            case R.id.img_menu_proconcloud:
                super.updateProfileDetails();
                break;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // The graphics flag is flipped on the conflict itself before the base class
                // redraws, so it is persisted with the next save.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return super.onOptionsItemSelected(item);
            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;

            case R.id.img_menu_conflict_info:
                if(mViewType != 3) {
                    rlManageConflictMenu.setVisibility(View.GONE);
                    super.conflictInfo();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishTaskAndExit() {
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext,false);
    }

    /**
     * Go back to dashboard activity.
     */
    private void goToDashboard() {

       // The test-drive state is saved and the event bus is stopped before leaving, so no further
       // bus events reach this screen.
       saveConflictTestDrive();

        RxBus.getInstance().stop();
        // Only view type 0 broadcasts a reload of the conflict list; the action name tells
        // listeners whether the device was online when the broadcast was sent.
        if (mViewType == 0) {
            // For local broadcast message - Conflict reload action
            if(Utils.isInternetConnected(this)) {
                Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);
            }else{
                Intent intent = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(intent);
            }
        }
        Intent mIntent;
        // Test-drive users who are not logged in return to TestDriveActivity; everyone else goes
        // to DashBoardActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance of that
        // screen and pops the activities above it.
        if(mViewType == 3 && !Preferences.isLogin()){
            mIntent = new Intent(this, TestDriveActivity.class);
        }else {
            mIntent = new Intent(this, DashBoardActivity.class);
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // These two cases do nothing, which stops clicks on the menu's top and bottom rows
            // from reaching super.onClick in the default case.
            case R.id.rl_manage_conflict_menu_bottom:
                break;
            case R.id.rl_manage_conflict_menu_top:
                break;
            // This repeats the options-menu toggle for the standalone edit icon, so both entry
            // points behave the same.
            case R.id.action_view_mode_menus:
                supportInvalidateOptionsMenu();
                if(isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    updateEditVsViewMode();
                }else{
                    showAccessMessage(2);
                }
                break;
           case R.id.rl_previous_nav_container:
                // Saving selected resolution
                    try {
                        // Rule 1 takes the first tab's selection and rule 0 the second tab's. Any
                        // exception is only logged, so navigation back still happens.
                        mConflictVersion.getRules().get(1).getResolution().setSelected(resolutionSelFragmentA.getSelectedResolution());
                        mConflictVersion.getRules().get(0).getResolution().setSelected(resolutionSelFragmentB.getSelectedResolution());
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }
                // Update the local database only when the user may edit the conflict
                    if (((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && isConflictEditable )) {
                        updateStep4ConflictResolution(mConflictType);
                        StepThreeQueryHelper stepThreeQueryHelper = null;
                        try {
                            stepThreeQueryHelper = new StepThreeQueryHelper(ResolutionSelectionActivity.this);
                            stepThreeQueryHelper.updateStepThreeResolution(mConflictVersion);
                        } catch (Exception e) {
                            LocalLog.printStackTrace(e);
                        } finally {
                            if (null != stepThreeQueryHelper) {
                                stepThreeQueryHelper.close();
                            }
                        }
                    }

                Intent mIntent = new Intent(ResolutionSelectionActivity.this, Step3Activity.class);
                mIntent.putExtra("conflict_data", mConflictVersion);
                mIntent.putExtra("conflict_type", mConflictType);
                mIntent.putExtra("VIEW_TYPE", mViewType);
                mIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
                // OPTION 4 is passed to Step3Activity on the way back. onBackPressed sends the
                // same value.
                mIntent.putExtra("OPTION", 4);
                startActivity(mIntent);
                finish();
                super.animatePrevious();
                break;

            case R.id.rl_next_nav_container:
                // Validating and choosing resolution option
                boolean isResolutionChoosen = false;
                // Only the visible tab's selection is checked; a negative value means nothing is
                // chosen. Example: on the second tab with selection -1, the choose-resolution
                // alert is shown and step 4 is not opened.
                if (mTabViewPager.getCurrentItem() == 0) {
                    if (resolutionSelFragmentA.getSelectedResolution() >= 0) {
                        isResolutionChoosen = true;
                    }
                } else {
                    if (resolutionSelFragmentB.getSelectedResolution() >= 0) {
                        isResolutionChoosen = true;
                    }
                }

                if (isResolutionChoosen) {
                    chooseResolutionMethod();
                } else {
                    showMessage(getConflictResources().getChooseYourResolutionAlert());
                }
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Saves locally and then to the server only when the decision is editable and not a test
     * drive; otherwise it just closes the menu.
     */
    private void save() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if(isDecisionEditable() && mViewType!= 3) {
            mConflictVersion = updateConflictStepStatus();
            super.updateFullConflictToDB(mConflictVersion);
            super.saveToServer();
        }
    }


    /**
     * Records the chosen method index and its resolved-by type in the shared fields, writes the
     * index into the given rule, and then rebuilds step 4. The rebuild reads those two fields, so
     * they must be set first. Example: option 1 on conflict 0 reads
     * rules[0].methods[1].isResolvedBy().
     */
    public void setResolutionSelection(int selectedResolutionMethod, int selectedConflict) {

        this.selectedResolutionOption = selectedResolutionMethod;
        this.resolutionMethodType = mConflictVersion.getRules().get(selectedConflict).getResolution().getMethods().get(this.selectedResolutionOption).isResolvedBy();
        // Saving data
        mConflictVersion.getRules().get(selectedConflict).getResolution().setSelected(this.selectedResolutionOption);
        // Update Step 4 conflict
        updateStep4ConflictResolution(selectedConflict);
    }



    // Navigate to step 4
    private void chooseResolutionMethod() {
        // Both tabs' selections are committed before branching, so even read-only users carry the
        // current choice to step 4 in the parcel.
        mConflictVersion.getRules().get(1).getResolution().setSelected(resolutionSelFragmentA.getSelectedResolution());
        mConflictVersion.getRules().get(0).getResolution().setSelected(resolutionSelFragmentB.getSelectedResolution());

        // Users without edit rights, or on a conflict that is not editable, go straight on without
        // any update or persistence.
        if ((!LicenseUtils.isAccessRightFull() && !(isViewerModeConflictEditable)) || !isConflictEditable ) {
            launchStep4Activity();
        } else {
            // Update the local database only when the user may edit the conflict
            updateStep4ConflictResolution(mConflictType);
           // Outside test drive the resolution is written to the local database and a
           // congratulation/share prompt is shown; step 4 opens only from that prompt's
           // moveToNextStep callback. Test drive skips both and proceeds at once.
           if(mViewType != 3) {
               StepThreeQueryHelper stepThreeQueryHelper = null;
               try {
                   stepThreeQueryHelper = new StepThreeQueryHelper(ResolutionSelectionActivity.this);
                   stepThreeQueryHelper.updateStepThreeResolution(mConflictVersion);
               } catch (Exception e) {
                   LocalLog.printStackTrace(e);
               } finally {
                   if (null != stepThreeQueryHelper) {
                       stepThreeQueryHelper.close();
                   }
               }
               super.congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
                   @Override
                   public void moveToNextStep() {
                       launchStep4Activity();
                   }
               });
           }else {
               launchStep4Activity();
           }
        }
    }

    private void launchStep4Activity() {

        // A test drive of test-drive conflict type 3 stops here: the test-drive state is saved and
        // a registration prompt is shown instead of opening step 4.
        if(mViewType == 3 && mTestDriveConfType == 3) {
            saveConflictTestDrive();
            showAlertToRegisterUserToAvail(conflictResources.getTestDriveSaveDecision(),true);
        }else{
            // Step 4 opens directly when the decision is editable and step 4 is already complete
            // for this conflict type, or when the view type is 2. Every other case goes through
            // the next-navigation dialog.
            if (isDecisionEditable() && Utils.isStep4Completed(mConflictVersion,mConflictType)) {
                moveToStep4();
            } else {
                if (mViewType == 2) {
                    moveToStep4();
                } else {
                    showResolutionSelectionNextNavDialog();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open overlays one at a time: the manage menu first, then the all-steps
        // panel, then the info dialog. Only when none is open does it leave the screen.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.dismiss();
        } else {
            // Update step 4 only when the user may edit the conflict
            if (((LicenseUtils.isAccessRightFull() || (isViewerModeConflictEditable)) && isConflictEditable )) {
                updateStep4ConflictResolution(mConflictType);
            }
            Intent mIntent = new Intent(ResolutionSelectionActivity.this, Step3Activity.class);
            mIntent.putExtra("conflict_data", mConflictVersion);
            mIntent.putExtra("conflict_type", mConflictType);
            mIntent.putExtra("VIEW_TYPE", mViewType);
            mIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
            mIntent.putExtra("OPTION", 4);
            startActivity(mIntent);
            finish();
            animatePrevious();

        }
    }

    @Override
    protected void eventOnAutoSaveAction() {
        LocalLog.d("Event ", "Timer Event Step3 Resolution");
        super.autoSave();
    }

    @Override
    public void onUpdate(int type, RestResponse response) {
        // A null response is ignored, so no type code is acted on in that case.
        if (response != null) {

            switch (type) {
                case 1:
                    showProConCloudVisibility(response);
                    break;

                case 111:
                    super.saveConflict(response);
                    break;

                case 113:
                    super.autoSaveConflict(response);
                    break;

                // The home-navigation save has finished: read-only users, non-editable conflicts
                // and test drives exit now, while editors first unlock the conflict and exit on a
                // later callback.
                case 117:
                    super.saveConflictOnHomeNavigation(response);
                    if ((!LicenseUtils.isAccessRightFull() && !(isViewerModeConflictEditable)) ||
                            !isConflictEditable || mViewType == 3) {
                        finishTaskAndExit();
                    } else {
                        // Unlock the conflict
                        super.unlockConflict(this);
                    }

                    break;
                case 112:
                    super.saveAsConflict(response);
                    break;

                // This type only triggers the exit path, which is also what the non-unlock branch
                // of 117 does.
                case 116:
                    finishTaskAndExit();
                    break;
                case 114:
                    processRenamedResponse(response);
                    break;
                case 119:
                    super.handlePublicShareResponse(response);
                    break;

                default:
                    super.onUpdate(type, response);
                    break;
            }

        }


    }

    @Override
    public void onError(int type, Object error) {
        // Any non-null error marks the conflict's sync as pending before the type-specific
        // handling. Types without a case get no further handling.
        if (error != null) {
            super.setSyncStatusPending(mConflictVersion);
            switch (type) {
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;

                case 117:
                    // Because && binds tighter than ||, this evaluates the same as the
                    // parenthesized test in onUpdate's 117 case. A failed home save still exits or
                    // unlocks, so the user is not stuck on the screen.
                    if (!LicenseUtils.isAccessRightFull() && !(isViewerModeConflictEditable) ||
                            !isConflictEditable || mViewType == 3) {
                        finishTaskAndExit();
                    } else {
                        super.unlockConflict(this);
                    }
                    break;
                case 116:
                    finishTaskAndExit();
                    break;

                case 111:
                case 113:
                    super.addConsoleLogFailed();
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


    private void processRenamedResponse(RestResponse restResponse) {
        Utils.handleRenamedConflict(restResponse, this);
    }



    /**
     * The parameter shadows the field of the same name, so callers choose which rule is updated.
     * The result replaces mConflictVersion, which means later reads see the rebuilt step 4 data.
     */
    private void updateStep4ConflictResolution(int mConflictType){
      mConflictVersion =Utils.updateStep4(mConflictVersion,mConflictType,mViewType,mContext,resolutionMethodType,
              selectedResolutionOption,mConflictResources);
    }


    /**
     * Returns the tactic of the given way, else its default value, else the local default value
     */
    private String getTacticTitle(List<Way> waysList, int index) {
        // Falls back from the user's value, to the stored default, to a resource title. Index 0
        // uses the Tactic1 resource titles and any other index uses Tactic2; getLocalDefaultValue
        // is given the Rule2 and Rule1 candidates along with mConflictType.
        String value = waysList.get(index).getTactic().getValue();
        String defaultValue = waysList.get(index).getTactic().getDefaultValue();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (!TextUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        return index == 0
                ? Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1())
                : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2());
    }

    /**
     * Returns the strategy of the given way, else its default value, else the local default value
     */
    private String getStrategyTitle(List<Way> waysList, int index) {
        // Same fallback chain as getTacticTitle, using the Strategy1 titles for index 0 and
        // Strategy2 otherwise.
        String value = waysList.get(index).getStrategy().getValue();
        String defaultValue = waysList.get(index).getStrategy().getDefaultValue();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (!TextUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        return index == 0
                ? Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1())
                : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2());
    }

    /**
     * Returns the risk of the given way, else its default value, else the local default value
     */
    private String getRiskTitle(List<Way> waysList, int index) {
        // Same fallback chain again. Here both candidates passed to getLocalDefaultValue are the
        // Rule2 risk title for the given index.
        String value = waysList.get(index).getRisk().getValue();
        String defaultValue = waysList.get(index).getRisk().getDefaultValue();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (!TextUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        return index == 0
                ? Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1())
                : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2());
    }

    private String getTextOrEmpty(String value) {
        // Turns null or empty into "", so the concatenations below never print the word "null".
        return !TextUtils.isEmpty(value) ? value : "";
    }

    /**
     * Builds the statement text for one step (1 to 4) of the rule at mConflictType; any other step
     * returns "". Steps 3 and 4 depend on resolutionMethodType and selectedResolutionOption, so
     * they yield nothing until a method is chosen. The indexed lookups assume the rule has at
     * least two ways and that the chosen method has the data entries that each branch reads.
     */
    private String getResolvedContents(int currentStep) {
        String statementStepFourString = "";
            List<Way> waysList = mConflictVersion.getRules().get(mConflictType).getWays();
            switch (currentStep) {
                case 1:
                    String problemOfString = StringUtil.setString(mConflictVersion.getUde().getValue(), mConflictVersion.getUde().getDefaultValue(),
                            mConflictResources.getDefaultNodeTitleProblem());
                    String gapString = StringUtil.setString(mConflictVersion.getGap().getValue(), mConflictVersion.getGap().getDefaultValue(), mConflictResources.getDefaultNodeTitleGap());
                    String impactString = StringUtil.setString(mConflictVersion.getImpact().getValue(), mConflictVersion.getImpact().getDefaultValue(),
                            mConflictResources.getDefaultNodeTitleImpact());


                    // The problem statement has three lines, joined by the problem-of,
                    // which-result-in and and strings; each value falls back through
                    // StringUtil.setString to the resource default title.
                    statementStepFourString += mContext.getString(R.string.problem_of) + " " + problemOfString + "\n";
                    statementStepFourString += mContext.getString(R.string.which_result_in) + " " + gapString + "\n";
                    statementStepFourString += mContext.getString(R.string.and) + " " + impactString;
                   break;

                case 2:
                    String opportunityToStr = mContext.getString(R.string.opportunity_to);
                    String andStr = "AND";
                    String withOutLosingStr = mContext.getString(R.string.without_risk_of);
                    // The step 2 layout is: opportunity-to, strategy A, AND, strategy B, a blank
                    // line, without-risk-of, risk A, AND, risk B, with each item on its own line.
                    String aStaken = StringUtil.setString(waysList.get(0).getStrategy().getValue(), waysList.get(0).getStrategy().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1()));
                    String andStaken = StringUtil.setString(waysList.get(1).getStrategy().getValue(), waysList.get(1).getStrategy().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2()));

                    String risk1stNodeA = StringUtil.setString(waysList.get(0).getRisk().getValue(), waysList.get(0).getRisk().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1()));
                    String risk2ndNodeA = StringUtil.setString(waysList.get(1).getRisk().getValue(), waysList.get(1).getRisk().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2()));


                    statementStepFourString += opportunityToStr + "\n";
                    statementStepFourString += aStaken + "\n";
                    statementStepFourString += andStr + "\n" + andStaken + "\n";


                    statementStepFourString += "\n" + withOutLosingStr + "\n";

                    statementStepFourString += risk1stNodeA + "\n";
                    statementStepFourString += andStr + "\n" + risk2ndNodeA + "\n";
                    break;
                case 3:
                    // Simple resolution options 0 and 1 build two viability sentences from a
                    // tactic and the opposite way's strategy and risk. Options 2 and 3 use fixed
                    // best-practice text from the resources, and any other index adds nothing.
                    if (RESOLVED_BY_SIMPLE_RESOLUTION.equals(resolutionMethodType)) {
                        switch (selectedResolutionOption) {
                            case 0:
                                statementStepFourString += mContext.getString(R.string.viability_assum_1) + " " + mConflictResources.getNodeGroupTactic1() + " " + getTacticTitle(waysList, 0)
                                        + " " + mContext.getString(R.string.without_losing) + " " + getStrategyTitle(waysList, 1) + "\n\n"

                                        + mContext.getString(R.string.viability_assum_2) + " " + mConflictResources.getNodeGroupTactic1() + " " + getTacticTitle(waysList, 0)
                                        + " " + mContext.getString(R.string.without_gaining) + " " + getRiskTitle(waysList, 0);
                                break;

                            case 1:
                                statementStepFourString += mContext.getString(R.string.viability_assum_1) + " " + mConflictResources.getNodeGroupTactic2() + " " + getTacticTitle(waysList, 1)
                                        + " " + mContext.getString(R.string.and_still_achieve) + " " + mContext.getString(R.string.pot_of_gold) + " " + getStrategyTitle(waysList, 0) + "\n\n"

                                        + mContext.getString(R.string.viability_assum_2) + " " + mConflictResources.getNodeGroupTactic2() + " " + getTacticTitle(waysList, 1)
                                        + " " + mContext.getString(R.string.and_still_get_rid_of) + " " + mContext.getString(R.string.alligators) + " " + getRiskTitle(waysList, 1);
                                break;

                            case 2:
                                statementStepFourString += mConflictResources.getBestPracticeParallelAssumptionsForMethodsOption3SimpleResolution() + "\n";
                                break;

                            case 3:
                                statementStepFourString += mConflictResources.getBestPracticeParallelAssumptionsForMethodsOption4SimpleResolution() + "\n";
                                break;
                        }
                    } else if (RESOLVED_BY_ADVANCE_RESOLUTION.equals(resolutionMethodType)) {
                        List<Method> methods = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods();
                        switch (selectedResolutionOption) {
                            case 0: {
                                // A question mark follows only a strategy / risk entered by the user
                                String strategyB = !TextUtils.isEmpty(waysList.get(1).getStrategy().getValue()) ? waysList.get(1).getStrategy().getValue() + " ?" : getStrategyTitle(waysList, 1);
                                String riskA = !TextUtils.isEmpty(waysList.get(0).getRisk().getValue()) ? waysList.get(0).getRisk().getValue() + " ?" : getRiskTitle(waysList, 0);
                                Data firstData = methods.get(selectedResolutionOption).getData().get(0);
                                String firstInjection = getTextOrEmpty(firstData.getInjection().getValue());
                                statementStepFourString += mContext.getString(R.string.conflict_assum_chall) + "\n " + mContext.getString(R.string.why)
                                        + " " + getTacticTitle(waysList, 0) + " " + mContext.getString(R.string.jeopardize) + " " + strategyB
                                        + "\n" + mContext.getString(R.string.first_plus) + " " + firstInjection
                                        + "\n" + mContext.getString(R.string.second_why) + " " + getTacticTitle(waysList, 0) + " " + mContext.getString(R.string.result_in) + " " + riskA
                                        + "\n" + mContext.getString(R.string.second_plus) + " " + getTextOrEmpty(methods.get(selectedResolutionOption).getData().get(1).getInjection().getValue()) + "\n";
                                break;
                            }

                            case 1: {
                                Data firstData = methods.get(selectedResolutionOption).getData().get(0);
                                // Empty injections leave no stray space after the plus labels,
                                // unlike option 0, which always inserts a space.
                                String firstInjection = firstData.getInjection().getValue();
                                String firstPart = mContext.getString(R.string.conflict_assum_chall) + "\n" + mContext.getString(R.string.why)
                                        + " " + getTacticTitle(waysList, 1) + " " + mContext.getString(R.string.jeopardize) + " " + getStrategyTitle(waysList, 0)
                                        + "\n" + mContext.getString(R.string.first_plus) + (!TextUtils.isEmpty(firstInjection) ? " " + firstInjection : "")
                                        + "\n" + mContext.getString(R.string.second_why) + " " + getTacticTitle(waysList, 1) + " " + mContext.getString(R.string.result_in) + " " + getRiskTitle(waysList, 1)
                                        + "\n" + mContext.getString(R.string.second_plus);
                                String secondInjection = methods.get(selectedResolutionOption).getData().get(1).getInjection().getValue();
                                statementStepFourString += firstPart + (!TextUtils.isEmpty(secondInjection) ? " " + secondInjection : "") + "\n";
                                break;
                            }

                            case 2: {
                                Data firstData = methods.get(selectedResolutionOption).getData().get(0);
                                String assumption = firstData.getAssumption().getValue();
                                String injection = firstData.getInjection().getValue();
                                // Options 2 and 3 add a bullet line for the assumption and for the
                                // injection only when each one is non-empty.
                                statementStepFourString += mContext.getString(R.string.conflict_assum_chall_adv_op3) + " " + mContext.getString(R.string.why_is)
                                        + " " + getTacticTitle(waysList, 0) + " " + mContext.getString(R.string.in_conflict_with)
                                        + " " + getTacticTitle(waysList, 1) + " " + mContext.getString(R.string.or_under_condition_causes)
                                        + (!TextUtils.isEmpty(assumption) ? "\n" + mContext.getString(R.string.dot) + " " + assumption : "")
                                        + (!TextUtils.isEmpty(injection) ? "\n" + mContext.getString(R.string.dot) + " " + injection : "") + "\n";
                                break;
                            }

                            case 3: {
                                String firstPart = mContext.getString(R.string.conflict_assum_chall_adv_op3) + " " + mContext.getString(R.string.why_is_there_no)
                                        + " " + mContext.getString(R.string.opportunity_to) + "\n" + getStrategyTitle(waysList, 0) + "\n"
                                        + "\n" + getStrategyTitle(waysList, 1) + "\n"
                                        + "\n" + mContext.getString(R.string.without_risk_of) + "\n" + getRiskTitle(waysList, 0) + "\n"
                                        + "\n" + getRiskTitle(waysList, 1) + "\n";
                                Data firstData = methods.get(selectedResolutionOption).getData().get(0);
                                String assumption = firstData.getAssumption().getValue();
                                String injection = firstData.getInjection().getValue();
                                statementStepFourString += firstPart
                                        + (!TextUtils.isEmpty(assumption) ? "\n" + mContext.getString(R.string.dot) + " " + assumption : "")
                                        + (!TextUtils.isEmpty(injection) ? "\n" + mContext.getString(R.string.dot) + " " + injection : "") + "\n";
                                break;
                            }
                        }
                    }
                    break;
                case 4:
                    // Step 4 lists the how-to entries for the chosen method. In simple mode,
                    // options 0 and 1 always read methods 0 and 1, which is the same as the
                    // selected index in those cases.
                    List<Method> methods = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods();
                    if (RESOLVED_BY_SIMPLE_RESOLUTION.equals(resolutionMethodType)) {
                        switch (selectedResolutionOption) {
                            case 0: {
                                List<Data> dataList = methods.get(0).getData();
                                String firstPart = mConflictResources.getCaptionResolutionMethod1() + "\n" + getTacticTitle(waysList, 0)
                                        + "\n" + mContext.getString(R.string.first_plus) + " " + getTextOrEmpty(dataList.get(0).getHowTo().getValue())
                                        + "\n" + mContext.getString(R.string.second_plus) + " ";
                                statementStepFourString += firstPart + getTextOrEmpty(dataList.get(1).getHowTo().getValue()) + "\n";
                                break;
                            }

                            case 1: {
                                List<Data> dataList = methods.get(1).getData();
                                String firstPart = mConflictResources.getCaptionResolutionMethod2() + "\n" + getTacticTitle(waysList, 1)
                                        + "\n" + mContext.getString(R.string.first_plus) + " " + getTextOrEmpty(dataList.get(0).getHowTo().getValue())
                                        + "\n" + mContext.getString(R.string.second_plus) + " ";
                                statementStepFourString += firstPart + getTextOrEmpty(dataList.get(1).getHowTo().getValue()) + "\n";
                                break;
                            }

                            case 2: {
                                String firstCondition;
                                String secondCondition;
                                Method method = methods.get(selectedResolutionOption);
                                // Up to two conditions are used: one condition gives an empty
                                // second, and a null or empty list gives two empty strings. A null
                                // first entry is printed as "" below.
                                if (methods.get(2).getConditions() != null && !method.getConditions().isEmpty()) {
                                    firstCondition = method.getConditions().get(0);
                                    secondCondition = method.getConditions().size() > 1 ? method.getConditions().get(1) : "";
                                } else {
                                    secondCondition = "";
                                    firstCondition = "";
                                }
                                statementStepFourString += mConflictResources.getCaptionResolutionMethod3() + "\n" + mContext.getString(R.string.when)
                                        + " " + (firstCondition == null ? "" : firstCondition) + " " + mContext.getString(R.string.then_lower_case)
                                        + " " + mConflictResources.getNodeGroupTactic1() + "\n(" + getTacticTitle(waysList, 0) + ")"
                                        + " " + mContext.getString(R.string.else_) + " " + mContext.getString(R.string.when) + " " + secondCondition
                                        + "\n" + mContext.getString(R.string.then_lower_case) + " " + mConflictResources.getNodeGroupTactic2()
                                        + " (" + getTacticTitle(waysList, 1) + ")";
                                break;
                            }

                            case 3:
                                // Option 3 prints only the caption and the first data entry's
                                // how-to.
                                statementStepFourString += mConflictResources.getCaptionResolutionMethod4() + "\n"
                                        + getTextOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getHowTo().getValue());
                                break;
                        }
                    } else if (RESOLVED_BY_ADVANCE_RESOLUTION.equals(resolutionMethodType)) {
                        switch (selectedResolutionOption) {
                            case 0: {
                                List<Data> dataList = methods.get(selectedResolutionOption).getData();
                                String firstPart = mConflictResources.getCaptionResolutionMethod1() + "\n" + getTacticTitle(waysList, 0)
                                        + "\n" + mContext.getString(R.string.first_plus) + " " + getTextOrEmpty(dataList.get(0).getHowTo().getValue())
                                        + "\n" + mContext.getString(R.string.second_plus) + " ";
                                statementStepFourString += firstPart + getTextOrEmpty(dataList.get(1).getHowTo().getValue()) + "\n";
                                break;
                            }

                            case 1: {
                                List<Data> dataList = methods.get(selectedResolutionOption).getData();
                                String firstPart = mConflictResources.getCaptionResolutionMethod2() + "\n" + getTacticTitle(waysList, 1)
                                        + "\n" + mContext.getString(R.string.first_plus) + " " + getTextOrEmpty(dataList.get(0).getHowTo().getValue())
                                        + "\n" + mContext.getString(R.string.second_plus) + " ";
                                statementStepFourString += firstPart + getTextOrEmpty(dataList.get(1).getHowTo().getValue()) + "\n";
                                break;
                            }

                            case 2: {
                                Data firstData = methods.get(selectedResolutionOption).getData().get(0);
                                // Advanced options 2 and 3 print the caption, then the injection
                                // and the how-to of the first data entry, each after a dot marker
                                // with no space in between.
                                String firstPart = mConflictResources.getCaptionResolutionMethod3() + "\n" + mContext.getString(R.string.dot)
                                        + getTextOrEmpty(firstData.getInjection().getValue())
                                        + "\n" + mContext.getString(R.string.dot);
                                statementStepFourString += firstPart + getTextOrEmpty(firstData.getHowTo().getValue()) + "\n";
                                break;
                            }

                            case 3: {
                                Data firstData = methods.get(selectedResolutionOption).getData().get(0);
                                String firstPart = mConflictResources.getCaptionResolutionMethod4() + "\n" + mContext.getString(R.string.dot)
                                        + getTextOrEmpty(firstData.getInjection().getValue())
                                        + "\n" + mContext.getString(R.string.dot);
                                statementStepFourString += firstPart + getTextOrEmpty(firstData.getHowTo().getValue()) + "\n";
                                break;
                            }
                        }
                    }
                    break;
            }

        return statementStepFourString;
    }


    /**
     * Return the Constructed String from Insufficiencies and UndesirableEffects Data
     */
    private String getProcessedResolutionInfo(int currentStep, String resAdvanced, List<Insufficiency> insufficiencies, List<UnDesirableEffect> undesirableEffects) {
       // A null prefix becomes "", so the method returns "" rather than null when there is nothing
       // to add.
       if(resAdvanced==null){
           resAdvanced="";
       }
        // Text is added only when at least one of the two lists has entries, and only for steps 3
        // and 4; any other step returns the prefix unchanged.
        if ((insufficiencies != null && !insufficiencies.isEmpty()) || (undesirableEffects != null && !undesirableEffects.isEmpty())) {
                switch (currentStep) {

                    case 3:
                        // Step 3 lists each entry's first value and step 4 each entry's second
                        // value, with insufficiencies listed before undesirable effects. Example:
                        // the prefix "P" at step 3 with one insufficiency of value "X" and
                        // stakeholder "S" gives "P", a newline, the yes-but header, then a
                        // newline, the dot, " X (S)".
                        resAdvanced = resAdvanced + "\n" + getString(R.string.yes_but_raised);
                        if (insufficiencies != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(resAdvanced);
                            for (int i = 0; i < insufficiencies.size(); i++) {
                                builder.append("\n" + getString(R.string.dot));
                                builder.append(insufficiencies.get(i).getValue1().getValue() != null ? " " + insufficiencies.get(i).getValue1().getValue() : "");
                                // A null stakeholder still prints empty parentheses " ()"; a null
                                // value prints nothing before them.
                                builder.append(insufficiencies.get(i).getStakeholder().getValue() != null ? " (" + insufficiencies.get(i).getStakeholder().getValue() + ")" : " ()");
                            }
                            resAdvanced = builder.toString();
                        }
                        if ( undesirableEffects != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(resAdvanced);
                            for (int i = 0; i < undesirableEffects.size(); i++) {
                                builder.append("\n" + getString(R.string.dot));
                                builder.append(undesirableEffects.get(i).getValue1().getValue() != null ? " " + undesirableEffects.get(i).getValue1().getValue() : "");
                                builder.append(undesirableEffects.get(i).getStakeholder().getValue() != null ? " (" + undesirableEffects.get(i).getStakeholder().getValue() + ")" : " ()");
                            }
                            resAdvanced = builder.toString();
                        }
                        break;
                    case 4:
                        resAdvanced = resAdvanced + "\n" + getString(R.string.to_overcome_yes_buts);
                        if ( insufficiencies != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(resAdvanced);
                            for (int i = 0; i < insufficiencies.size(); i++) {
                                builder.append("\n" + getString(R.string.dot));
                                builder.append(insufficiencies.get(i).getValue2().getValue() != null ? " " + insufficiencies.get(i).getValue2().getValue() : "");
                                builder.append(insufficiencies.get(i).getStakeholder().getValue() != null ? " (" + insufficiencies.get(i).getStakeholder().getValue() + ")" : " ()");
                            }
                            resAdvanced = builder.toString();
                        }
                        if ( undesirableEffects != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(resAdvanced);
                            for (int i = 0; i < undesirableEffects.size(); i++) {
                                builder.append("\n" + getString(R.string.dot));
                                builder.append(undesirableEffects.get(i).getValue2().getValue() != null ? " " + undesirableEffects.get(i).getValue2().getValue() : "");
                                builder.append(undesirableEffects.get(i).getStakeholder().getValue() != null ? " (" + undesirableEffects.get(i).getStakeholder().getValue() + ")" : " ()");
                            }
                            resAdvanced = builder.toString();
                        }
                        break;
             }
        }
        return resAdvanced;
    }




    /**
     * Showing visibility of Pro con cloud icon
     */
    private void showProConCloudVisibility(RestResponse response) {
        // The response is cast to EditProfileResponse. Status 200 hides the menu and refreshes the
        // pro/con cloud state and icon; any other status shows the server message as a toast, but
        // only when the message is non-empty.
        if (response != null) {
            EditProfileResponse editProfileResponse = (EditProfileResponse) response;
            if (200 == editProfileResponse.getStatusCode()) {
                rlManageConflictMenu.setVisibility(View.GONE);
                super.setProConCloud();
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
            } else {
                String error = editProfileResponse.getMessage();
                if (error != null && !error.isEmpty()) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Show messages
     */
    private void showMessage(String message) {
        // Shows the message under the standard message title; dismissing the dialog takes no
        // further action.
        showMessage(getString(R.string.message_label), message, new DialogStatusCommInterface() {
            @Override
            public void dismiss() {}
        });
    }


    @Override
    public void onBaseActivityResult(int requestCode, Intent data) {

        // Replaces the held conflict with the one returned by the called screen. This needs a
        // non-null Intent; when the bundle is missing, the current conflict is kept.
        Bundle mBundle = data.getExtras();
        if (mBundle != null) {
            mConflictVersion = mBundle.getParcelable("conflict_data");
        }

    }


}
