/*
 * Runs step 1 of a decision flow: it reads the launching intent, builds or receives a
 * ConflictVersion, and hands it to a QPCCStep1Fragment placed in the body container. The fragment
 * sends edits back through getDataFromFragment, and QPCCStep2Activity's result comes back through
 * handleActivityIntentResult. Saves go through StepOneQueryHelper to the local store and through
 * base-class server calls, whose replies arrive in onUpdate and onError keyed by numeric type.
 * View type 3 is the test drive case, and it skips event-bus subscription, local saves and most
 * menu actions. onCreate must call initConflict before the editability checks, and initViews
 * before replaceFragments and the hint-then-showcase chain.
 */
package com.melreria.decision_maker.views.step1;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.qpcc.DefineDecisionCriteriaActivity;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

/**
 * Implements View.OnClickListener for the footer, menu panels and edit icon, IFragmentCommunicator
 * so the fragment can push its ConflictVersion back, and IPreviousButtonClickable so the fragment
 * can restyle the previous button.
 */
public class QPCCStep1Activity extends StepsBaseActivity implements View.OnClickListener, IFragmentCommunicator, IPreviousButtonClickable,
        HomeNavigationInterface {
    private RelativeLayout mRlStep1PlanningNext;
    private RelativeLayout mRlStep1PlanningPrevious;
    private QPCCStep1Fragment mQPCCStep1Fragment;
    private StepOneQueryHelper mStepOneQueryHelper;
    private ConflictInfoDialog mConflictInfoDialog;

    private RelativeLayout rlManageConflictMenu, rlManageConflictMenuTop, rlManageConflictMenuBottom;

    private ImageView mImg_previous;
    private TextView mTv_step4_previous;
    private ImageView ivEditAccess;

    /**
     * Created during construction on the main thread, so the delayed step-2 navigation it posts
     * runs on the UI thread; onPause and gotoNextScreen remove that callback so it does not fire a
     * second time or while the screen is away.
     */
    private Handler step1HintHandler = new Handler();
    private ConflictResources conflictResources;
    /**
     * When true, onCreate skips the hint and showcase, and the post-save navigation returns to the
     * chatbot instead of opening step 2.
     */
    private boolean launchFromChatBot = false;

    /**
     * Registered as a field initialiser so the launcher exists before the activity starts, which
     * registerForActivityResult requires; each result is passed on with request code 101 so that
     * handleActivityIntentResult's check accepts it.
     */
    private final ActivityResultLauncher<Intent> qPCCStep2ActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleActivityIntentResult(101, result.getResultCode(), result.getData());
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qpcc_activity_step1);

        // Each optional extra overwrites a base-class field only when present; otherwise the
        // inherited default stays.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }

        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }

        if(getIntent().hasExtra("LAUNCHING_FOR_CHAT_BOT_INSIGHTS")){
            launchFromChatBot = getIntent().getExtras().getBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS");
        }

        // Reads the extras bundle without a hasExtra guard and defaults to edit mode (true) when
        // the key is missing.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);

        // conflict_type defaults to 1 when the conflict comes in without it; in the test drive
        // case with no conflict_data, nothing is created here and the inherited mConflictVersion
        // is used.
        if (getIntent().hasExtra("conflict_data")) {
            mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
            mConflictType = getIntent().getExtras().getInt("conflict_type", 1);
        } else if (mViewType != 3) {
            //conflict version is not set from previous step, hence create it if it is not test drive
            ConflictVersion newConflictVersion = new ConflictVersion();
            newConflictVersion.setViewType(mViewType);
            mConflictVersion = new BaseDBHelper().insertNewConflict(this, newConflictVersion, false);
        }

        /*Initialising Conflict object*/
        initConflict(mConflictVersion);
        // The conflict is subscribed to the event bus only outside test drive and only when it is
        // editable: either a full license or viewer-mode editing, and the conflict itself
        // editable. The bus is started only when it has no observers, so a running bus is not
        // restarted.
        if (mViewType != 3 && ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable)) {
            //Check RxBus
            if (!RxBus.getInstance().hasObservers()) {
                RxBus.getInstance().start();
            }

            super.subEventBus();
        }

        // Read before initViews because the toolbar title comes from getCaptionGapAnalysis; it is
        // read again after the singleton is fetched once more.
        conflictResources= ConflictResourcesSingleton.getInstance(this).mConflictResources;
        initViews();
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.getInstance(this).mConflictResources;
        initHDMCoach();
        setChatViewPlainBackground();

        // Runs after initConflict and initViews, so the fragment's arguments carry the conflict
        // version that onCreate settled on.
        replaceFragments();
        // A chatbot launch skips the hint and with it the showcase chain that follows the hint.
        if(!launchFromChatBot){
            showHint();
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

    /**
     * This method is used to add or replace fragment into container
     */
    private void replaceFragments() {
        // The new fragment is kept in mQPCCStep1Fragment so handleActivityIntentResult can push
        // step 2's returned conflict into it; other handlers look it up by container id instead.
        mQPCCStep1Fragment = new QPCCStep1Fragment();
        Bundle args = new Bundle();
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        mQPCCStep1Fragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, mQPCCStep1Fragment);
        transaction.commit();
    }

    /**
     * Initialized Views
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Requires conflictResources to be non-null, which onCreate ensures by reading it before
        // calling initViews.
        super.setToolbarTitle(conflictResources.getCaptionGapAnalysis());

        //Footer
        mRlStep1PlanningPrevious = findViewById(R.id.rl_step1_planning_previous);
        mRlStep1PlanningNext = findViewById(R.id.rl_step1_planning_next);

        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);

        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);

        // Both panels start hidden: the manage menu closes via its top and bottom strips or most
        // menu actions, and the all-steps panel opens only through quickViewSteps.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);

        findViewById(R.id.messengerView).setOnClickListener(this);

        mImg_previous = findViewById(R.id.img_previous);
        mTv_step4_previous = findViewById(R.id.tv_step4_previous);

        /*Disable Previous button on first step*/
        mImg_previous.setImageResource(R.drawable.ic_icon_left_arrow_deactive);
        mTv_step4_previous.setTextColor(ContextCompat.getColor(this, R.color.grey_400));

        findViewById(R.id.txt_steps_all_close).setOnClickListener(this);
        mRlStep1PlanningPrevious.setOnClickListener(this);
        mRlStep1PlanningNext.setOnClickListener(this);

        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);

        // Must exist before any updateConflictToDB call, since that method goes through this
        // helper.
        mStepOneQueryHelper = new StepOneQueryHelper(this);

        initQpccConflictSteps();
    }

    /**
     * The step-1 hint is shown at most until it is finished once: the preference flag is set only
     * in onHintFinish. If insights are off, the flag is set, or the hint text is empty, it goes
     * straight to the showcase. For example, on a first launch with insights on and a hint text,
     * the hint shows, then finishing it sets the flag and runs initShowCases; on the next launch
     * the flag is true and initShowCases runs at once.
     */
    private void showHint() {
        if (!Preferences.getBoolean("STEP_1_HINT_DISPLAYED", false) && Preferences.getShowInsightsSettings()) {
            if (!TextUtils.isEmpty(conflictResources.getStep1Hint())) {
                showStepsHint(getString(R.string.hint_label),
                        conflictResources.getStep1Hint(),
                        new StepsHintTracker() {
                            @Override
                            public void onHintFinish() {
                                Preferences.putBoolean("STEP_1_HINT_DISPLAYED", true);
                                initShowCases();
                            }
                        });
            } else {
                initShowCases();
            }

        } else {
            initShowCases();
        }
    }

    /**
     * Runs only while the step-1 intro preference is true; the task it starts waits on a pool
     * thread until the menu exists, because the showcase targets the edit icon and checks the
     * menu.
     */
    private void initShowCases(){

        if(Preferences.getStep1IntroShowcase()){
            BackgroundTask backgroundTask = new BackgroundTask();
            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private MaterialShowcaseView editVsViewModeShowcase;

    /**
     * Needs the options menu to have been created and the decision to be editable; otherwise
     * nothing is shown. The message describes the mode a tap will switch to: in edit mode it shows
     * the view-mode intro, and in view mode the edit-mode intro. Besides being dismissed on touch,
     * the showcase hides itself after 3000 ms through TaskHideEditIcon, which starts when it is
     * displayed.
     */
    public void showEditModeToast() {

        if (menu != null && isDecisionEditableForAction()) {
            String message = getString(isUILevelEditMode ? R.string.view_mode_in_steps_intro : R.string.edit_mode_in_steps_intro);

            editVsViewModeShowcase = new MaterialShowcaseView.Builder(this, true)
                    .setTarget(ivEditAccess)
                    .setTitleText("")
                    .setChatViewBackgroundImage(R.drawable.chat_gray)
                    .setContentText(message)
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withCircleShape()
                    .setShapePadding(15)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            TaskHideEditIcon backgroundTask = new TaskHideEditIcon();
                            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Storing the menu is what ends BackgroundTask's wait and lets showEditModeToast pass its
        // menu check.
        this.menu = menu;

        // Three menu sets: the full steps menu outside test drive, and two test-drive menus chosen
        // by login state.
        if (mViewType != 3) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);

            if (menu != null) {
                //Show ProConCloud option
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);

                //Show Hide Graphs View
                MenuItem showGraphicsMenu = menu.findItem(R.id.img_menu_showgraphics);
                super.showGraphicsInitial(showGraphicsMenu);

                //Show ProConCloud option
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }

                //InsightsMenu
                MenuItem insightsMenu = menu.findItem(R.id.img_menu_showInsights);
                if (insightsMenu != null) {
                    super.showInsightInitial(insightsMenu);
                }
            }
        } else if (Preferences.isLogin()) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps_test_drive, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_conflict_steps_non_login_test_drive, menu);
        }

        // Runs for every view type, after whichever menu was inflated.
        updateViewItem(ivEditAccess);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs again each time the menu is invalidated, for example after the edit-mode toggle, so
        // the icons follow the current state. It looks up action_all_steps without a null check,
        // so this branch relies on menu_conflict_steps having been inflated. The graphics item is
        // first set up by the base class and then hidden.
        if (mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);

            MenuItem showGraphicsMenu = menu.findItem(R.id.img_menu_showgraphics);
            super.showGraphicsInitial(showGraphicsMenu);

            //Show ProConCloud option
            super.showProConCloudInitial(proConCloudItem);

            //quick view steps
            menu.findItem(R.id.action_all_steps).setVisible(true);

            //Hide Graphs
            MenuItem hideGraphicsView = menu.findItem(R.id.img_menu_showgraphics);
            hideGraphicsView.setVisible(false);
            setMenuOptionDisableIfNotEditPermission(menu);

            //InsightsMenu
            MenuItem insightsMenu = menu.findItem(R.id.img_menu_showInsights);
            if (insightsMenu != null) {
                super.showInsightInitial(insightsMenu);
            }
        } else if (Preferences.isLogin()) {
            // Disable menu options for logged in test drive users
            setMenuOptionDisableIfTestDrive(menu);
        }

        // Passes the current flag so the edit icon shows the mode chosen by the most recent
        // toggle.
        updateViewItem(ivEditAccess, isUILevelEditMode);

        super.onCreateOptionsMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // In test drive these three items do nothing but are still reported as handled by
            // returning true.
            case R.id.img_menu_console_log:
                if (mViewType != 3) consoleLog();
                return true;

            case R.id.img_menu_edit_title:
                if (mViewType != 3) editTitle();
                return true;

            case R.id.img_menu_conflict_info:
                if (mViewType != 3) menuConflictInfo();
                return true;

            case R.id.img_menu_save:
                save();
                return true;

            case R.id.img_menu_save_as:
                saveAs();
                return true;

            // Flips the conflict's own graphics flag before the base class updates the view, so
            // the base sees the new value.
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(item.getItemId());
                return true;

            case R.id.img_menu_showInsights:
                super.toggleInsight(item.getItemId());
                return true;

            case R.id.action_all_steps:
                quickViewSteps();
                return true;

            case R.id.img_menu_proconcloud:
                super.updateProfileDetails();
                return true;

            case R.id.img_menu_feedback:
                gotoJiraFeedbackScreen();
                return true;

            case R.id.img_menu_expert_support:
                // The callback fills the expert-support request with the decision id, title and
                // the stored user email before it is submitted.
                PopUpUtils.askExpertSupportDialog(this, request -> {
                    request.setDecisionID(mConflictVersion.getId());
                    request.setDecisionName(mConflictVersion.getTitle());
                    request.setEmail(Preferences.getUserEmail());
                    askExpertSupport(request);
                });
                return true;

            // Same exit path as the last branch of onBackPressed. When the conflict can be saved
            // (editable, not locked, not test drive), it is written locally and sent to the
            // server, and leaving happens later in the type-117 reply. Otherwise the screen exits
            // at once.
            case android.R.id.home:
                sendStepsCompletionEvent(53);

                boolean hasConflictSaved = false;
                if (((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && !isLockedConflictEditable)
                        && isConflictEditable && mViewType != 3) {
                    updateConflictToDB();
                    saveToServerOnHomeNavigation(this);
                    hasConflictSaved = true;
                }

                if (!hasConflictSaved)
                    finishTaskAndExit();
                return true;
            case R.id.action_info:

                // The dialog is built once on first use and reused; it is shown again only if it
                // is not already showing, so taps do not stack dialogs.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(QPCCStep1Activity.this,
                            getSupportFragmentManager(),
                            1,
                            -1);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;

            case R.id.action_master_menus:
                // A test-drive user who is not logged in gets a registration prompt, and the item
                // is reported as not handled.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(),
                            getString(R.string.test_drive_access)), false);
                    return false;
                }
                return true;

            case R.id.action_view_mode_menus:
                // The menu is re-prepared after this handler returns, so onPrepareOptionsMenu
                // reads the flag flipped below. Users without edit rights keep their mode and get
                // access message 2.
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

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void finishTaskAndExit() {
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        super.animatePrevious();
    }

    /**
     * Step click handlers are attached before the panel becomes visible, so its entries respond as
     * soon as they appear.
     */
    private void quickViewSteps() {

        applyQpccClickEvents();
        rlManageConflictAllSteps.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            // Event 53 is sent before the fragment validates the step; navigation only happens if
            // onNextAction's fragment check passes.
            case R.id.rl_step1_planning_next:
                sendStepsCompletionEvent(53);
                onNextAction(mRlStep1PlanningNext);
                break;

            case R.id.rl_step1_planning_previous:
                onPrevAction(mRlStep1PlanningPrevious);
                break;

            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;

            case R.id.messengerView:
                launchMessenger();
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

            case R.id.txt_steps_all_close:
                // In test drive this close tap leaves the all-steps panel as it is.
                if (mViewType != 3)
                    rlManageConflictAllSteps.setVisibility(View.GONE);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Opens the chatbot with the same conflict, view type, edit mode and test-drive type that step
     * 2 gets, and marks step "1" as the origin; this activity is not finished.
     */
    private void launchMessenger() {

        sendStepsCompletionEvent(53);
        Intent launchMessengerTool = new Intent(mContext, QPCCChatBotActivity.class);
        launchMessengerTool.putExtra("conflict_data", mConflictVersion);
        launchMessengerTool.putExtra("VIEW_TYPE", mViewType);
        launchMessengerTool.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode());
        launchMessengerTool.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        launchMessengerTool.putExtra("NAVIGATED_FROM_STEP", "1");
        startActivity(launchMessengerTool);
    }


    /**
     * Checks run in this order: license or viewer-mode editing (else access alert 3), then lock
     * state (else the locked alert), then editability. Renaming goes ahead when either the
     * conflict or viewer-mode editing allows it; the reply comes back as onUpdate type 114.
     */
    private void editTitle() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (!(LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)) {
            showAccessRightsAlert(this, 3);
        } else {
            if (!isLockedConflictEditable) {

                if(!isConflictEditable && !isViewerModeConflictEditable){
                    showAlertForEditConflictTitle();
                }else renameConflict();

            } else {
                showAlertForLockedViewConflict();
            }
        }
    }

    /**
     * Lists the console log entries held on the current conflict version.
     */
    private void consoleLog() {
        rlManageConflictMenu.setVisibility(View.GONE);

        AlertDialogListViewConsoleLog alertDialog = new AlertDialogListViewConsoleLog();
        alertDialog.showAlertDialog(this, mConflictVersion.getConsoleLogList());
    }

    private void menuConflictInfo() {
        rlManageConflictMenu.setVisibility(View.GONE);
        conflictInfo();
    }

    /**
     * The local step status and full save happen only when the conflict is editable, but the
     * server save-as runs whenever canSaveAsDecision allows it; the reply is handled as type 112.
     */
    private void saveAs() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (canSaveAsDecision()) {
            if(isConflictEditable || isViewerModeConflictEditable){
                // update conflict status before save as
                mConflictVersion = updateConflictStepStatus();
                updateFullConflictToDB(mConflictVersion);
            }

            saveAsToServer();
        }
    }

    /**
     * The step status is refreshed and the full conflict written locally before the server save,
     * so the server call follows the latest local state; replies are handled as type 111.
     */
    private void save() {
        rlManageConflictMenu.setVisibility(View.GONE);
        if (isDecisionEditable() && mViewType != 3) {
            // update conflict status before save
            mConflictVersion = updateConflictStepStatus();
            updateFullConflictToDB(mConflictVersion);
            saveToServer();
        }
    }

    /**
     * Handles reply type 1 and casts it to EditProfileResponse. On status 200 the local ProCon
     * cloud setting is updated, the menu item refreshed and the fragment reloaded in the new mode.
     * Any other status shows the server's message as a toast, but only when the message is
     * non-empty.
     */
    private void showProConCloudVisibility(RestResponse restResponse) {
        if (restResponse != null) {
            final EditProfileResponse editProfileResponse = (EditProfileResponse) restResponse;
            if (200 == editProfileResponse.getStatusCode()) {
                rlManageConflictMenu.setVisibility(View.GONE);
                //ProCon Cloud Updated at Server need to update locally
                setProConCloud();
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
                QPCCStep1Fragment fragment = (QPCCStep1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
                fragment.reloadFragment(super.isProConCloudMode());
            } else {
                String message = editProfileResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    ToastUtils.showShortToast(getApplicationContext(), message);
                }
            }
        }
    }

    private void onPrevAction(View mCancelBtn) {
        // The fragment decides whether going back is allowed. Only when it returns true, and the
        // user may edit outside test drive, is step one written to the local store.
        QPCCStep1Fragment fragment = (QPCCStep1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fragment.prevBtnOnClick(mRlStep1PlanningNext, mCancelBtn)
                && (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                && isConflictEditable && mViewType != 3) {
            updateConflictToDB();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the delayed navigation here stops step 2 from being opened while this screen is
        // not in front.
        step1HintHandler.removeCallbacks(step1HintRunnable);
    }

    /**
     * The fragment validates first. If insights are enabled, insight 1 has not been viewed and
     * history mode is off, the insight is shown and navigation is delayed by
     * Utils.getStepDelayTime of the hint text, cast to long milliseconds. Otherwise, outside test
     * drive, gotoNextScreen saves in the background and then navigates; in test drive, step 2
     * opens at once with no local save.
     */
    public void onNextAction(View mContinueBtn) {
        QPCCStep1Fragment fragment = (QPCCStep1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fragment.nextBtnOnClick(mContinueBtn, mRlStep1PlanningPrevious)) {

            if (mViewType != 3) {
                if (Preferences.getShowInsightsSettings() &&
                        !Preferences.getBoolean("pref_is_insight1_viewed", false) &&
                        !Preferences.isHistoryModeEnabled()) {

                    fragment.showInsightsStep1();

                    // Adding Delay for Insight Completion
                    step1HintHandler.postDelayed(step1HintRunnable, (long) Utils.getStepDelayTime(fragment.getStepHint1Text()));
                } else {

                    gotoNextScreen();
                }
            } else {
                if (Preferences.getShowInsightsSettings() &&
                        !Preferences.getBoolean("pref_is_insight1_viewed", false) &&
                        !Preferences.isHistoryModeEnabled()) {
                    fragment.showInsightsStep1();

                    // Adding Delay for Insight Completion
                    step1HintHandler.postDelayed(step1HintRunnable, (long) Utils.getStepDelayTime(fragment.getStepHint1Text()));
                } else {

                    Intent intentQPCCStep2Activity = new Intent(this, QPCCStep2Activity.class);
                    intentQPCCStep2Activity.putExtra("conflict_data", mConflictVersion);
                    intentQPCCStep2Activity.putExtra("rule_type", 1);
                    intentQPCCStep2Activity.putExtra("VIEW_TYPE", mViewType);
                    intentQPCCStep2Activity.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                    intentQPCCStep2Activity.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                    qPCCStep2ActivityResultIntent.launch(intentQPCCStep2Activity);
                    // This activity finishes right after step 2 is launched.
                    finish();
                    super.animateNext();
                }
            }
        }
    }

    /***************************
     * Method to Update Conflict
     *
     * @return None
     ***************************/
    private void updateConflictToDB() {
        // The helper returns the stored version, which replaces the field so later saves use it;
        // the conflict is then marked as pending sync. SaveDataInBackgroundAsync calls this method
        // from a pool thread.
        mConflictVersion = mStepOneQueryHelper.updateStepOne(mConflictVersion);
        super.setSyncStatusPending(mConflictVersion);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer, in order: the manage menu, then the all-steps panel,
        // then the info dialog; only when none is open does it save or exit, as the home item
        // does.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            //Hide Manage Graphs Menu
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            //Hide Manage All Steps Menu
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else {
            if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
                mConflictInfoDialog.dismiss();
            } else {
                boolean hasConflictSaved = false;
                if (((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && !isLockedConflictEditable)
                        && isConflictEditable && mViewType != 3) {
                    updateConflictToDB();
                    saveToServerOnHomeNavigation(this);
                    hasConflictSaved = true;
                }

                if (!hasConflictSaved)
                    finishTaskAndExit();
            }
        }
    }

    /***************************
     * Method to Goto Dashboard and Conflict List
     *
     * @return None
     ***************************/
    private void goToDashboard() {
        // Save Test Drive Conflict
        super.saveConflictTestDrive();

        //Stop Event Bus
        RxBus.getInstance().stop();

        // The conflict-list reload broadcast is sent only for view type 0, with a different action
        // name when there is no internet connection.
        if (mViewType == 0) {
            if (Utils.isInternetConnected(this)) {
                Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(intent);
            }
        }

        Intent intentDashboardActivity;
        // Test-drive users who are not logged in go back to TestDriveActivity; everyone else goes
        // to the dashboard. CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and
        // removes the activities above it.
        if (mViewType == 3 && !Preferences.isLogin()) {
            intentDashboardActivity = new Intent(this, TestDriveActivity.class);
        } else {
            intentDashboardActivity = new Intent(this, DashBoardActivity.class);
        }

        intentDashboardActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentDashboardActivity);
        finish();
    }

    /**
     * Accepts only request code 101 with non-null data and extras. The returned conflict replaces
     * the field and is passed to the fragment created in replaceFragments.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data){

        if (requestCode == 101 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mConflictVersion = extras.getParcelable("conflict_data");
                mQPCCStep1Fragment.getDataFromActivity(mConflictVersion);
            }
        }
    }

    /**
     * Runs the delayed branch of onNextAction: outside test drive it saves and navigates through
     * gotoNextScreen; in test drive it opens step 2 directly, without the next-step animation.
     */
    private Runnable step1HintRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewType != 3) {
                gotoNextScreen();
            } else {
                Intent intentQPCCStep2Activity = new Intent(QPCCStep1Activity.this, QPCCStep2Activity.class);
                intentQPCCStep2Activity.putExtra("conflict_data", mConflictVersion);
                intentQPCCStep2Activity.putExtra("rule_type", 1);
                intentQPCCStep2Activity.putExtra("VIEW_TYPE", mViewType);
                intentQPCCStep2Activity.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                intentQPCCStep2Activity.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                qPCCStep2ActivityResultIntent.launch(intentQPCCStep2Activity);
                finish();
            }
        }
    };

    public void gotoNextScreen() {
        // Removing any pending runnable first keeps a direct call and the delayed one from both
        // starting the save-and-navigate task.
        step1HintHandler.removeCallbacks(step1HintRunnable);
        SaveDataInBackgroundAsync backgroundAsync = new SaveDataInBackgroundAsync();
        backgroundAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void launchDefineDecisionCriteria() {
        // Passes view type 0 regardless of mViewType and finishes this activity after starting the
        // criteria screen.
        Intent intent = new Intent(mContext, DefineDecisionCriteriaActivity.class);
        intent.putExtra("FROM_STEP1_QPCC", true);
        intent.putExtra("VIEW_TYPE", 0);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        finish();
    }

    /**
     * Saves the conflict in a background thread, then moves to the next screen.
     */
    class SaveDataInBackgroundAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The local write happens only when the user may edit, the conflict is editable, the
            // UI is in edit mode and it is not test drive; otherwise navigation goes ahead without
            // saving.
            if (
                    (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                            && isConflictEditable
                            && isUILevelEditMode
                            && mViewType != 3) {
                updateConflictToDB();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after the save. A chatbot launch returns to the chatbot;
            // otherwise step 2 opens with the conflict just saved.
            if(launchFromChatBot){
                Intent launchMessengerTool = new Intent(mContext, QPCCChatBotActivity.class);
                launchMessengerTool.putExtra("conflict_data", mConflictVersion);
                launchMessengerTool.putExtra("VIEW_TYPE", mViewType);
                launchMessengerTool.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode());
                launchMessengerTool.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                startActivity(launchMessengerTool);
                finish();
            }else {
                Intent intentQPCCStep2Activity = new Intent(QPCCStep1Activity.this, QPCCStep2Activity.class);
                intentQPCCStep2Activity.putExtra("conflict_data", mConflictVersion);
                intentQPCCStep2Activity.putExtra("rule_type", 1);
                intentQPCCStep2Activity.putExtra("VIEW_TYPE", mViewType);
                intentQPCCStep2Activity.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                intentQPCCStep2Activity.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                qPCCStep2ActivityResultIntent.launch(intentQPCCStep2Activity);
                finish();
                animateNext();
            }
        }
    }

    /**
     * Overridden method to receive Fragment data sync
     */
    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        // Later saves, navigation extras and menu actions all use the version the fragment pushed
        // last.
        this.mConflictVersion = conflictVersion;
    }


    /**
     * Method overridden from StepsBaseActivity class
     */
    @Override
    protected void eventOnAutoSaveAction() {
        // Called by the base-class timer; the auto-save reply is handled as type 113.
        LocalLog.d("Event ", "Timer Event Step1");
        autoSave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onUpdate(int type, RestResponse restResponse) {

        // Null replies are ignored. Types 1, 111, 112, 113 and 114 go to their handlers. After a
        // 117 home-navigation save, editors unlock the conflict and others exit. Type 116 exits,
        // and any other type goes to the base class.
        if (restResponse != null) {
            switch (type) {
                case 1:
                    showProConCloudVisibility(restResponse);
                    break;

                case 111:
                    saveConflict(restResponse);
                    break;

                case 112:
                    saveAsConflict(restResponse);
                    break;

                case 113:
                    autoSaveConflict(restResponse);
                    break;

                case 114:
                    processRenamedResponse(restResponse);
                    break;

                case 117:
                    saveConflictOnHomeNavigation(restResponse);
                    if (((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) && mViewType != 3) {
                        unlockConflict(QPCCStep1Activity.this);
                    } else finishTaskAndExit();
                    break;

                case 116:
                    finishTaskAndExit();
                    break;

                default:
                    super.onUpdate(type, restResponse);
                    break;
            }
        }
    }

    private void processRenamedResponse(RestResponse restResponse) {
        Utils.handleRenamedConflict(restResponse, this);
    }

    @Override
    public void onError(int type, Object restError) {

        // Failures still move the exit path forward: a 117 error unlocks or exits just as a
        // success does. Failed save and auto-save (111, 113) add a console log entry and mark the
        // conflict pending; a failed save-as (112) only marks it pending. Other error types are
        // not passed to the base class.
        if (restError != null) {
            switch (type) {
                case 117:
                    if (((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable) && mViewType != 3) {
                        unlockConflict(QPCCStep1Activity.this);
                    } else finishTaskAndExit();
                    break;
                case 113:
                    addConsoleLogFailed();
                    setSyncStatusPending(mConflictVersion);
                    break;

                case 111:
                    addConsoleLogFailed();
                    setSyncStatusPending(mConflictVersion);
                    break;

                case 112:
                    setSyncStatusPending(mConflictVersion);
                    break;

                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;

                case 116:
                    finishTaskAndExit();
                    break;
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        // An expired authorization token exits the app through the base-class handler.
        exitFromAppOnAuthorizationExpired();
    }

    /**
     * Method overriden from IPreviousButtonClickable while replacing fragments
     * To be called from child fragments who wishes to modify previous button properties
     */
    @Override
    public void disablePreviousButton() {
        // Same styling as initViews applies on first display: inactive arrow and grey_400 text.
        mImg_previous.setImageResource(R.drawable.ic_icon_left_arrow_deactive);
        mTv_step4_previous.setTextColor(ContextCompat.getColor(this, R.color.grey_400));
    }

    @Override
    public void enablePreviousButton() {
        // Active arrow with white text; fragments call this when going back becomes possible.
        mImg_previous.setImageResource(R.drawable.ic_icon_left_arrow_1);
        mTv_step4_previous.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public boolean isDataUpdated() {
        // Exposes the base-class dirty flag to the fragment through the communicator interface.
        return super.isDataUpdated();
    }

    @Override
    public void setDataUpdated(boolean isDataUpdated) {
        super.setDataUpdated(isDataUpdated);
    }

    /**
     * Sleeps 3000 ms on a pool thread, then hides the edit-mode showcase on the main thread; the
     * null check covers the case where no showcase was built.
     */
    private class TaskHideEditIcon extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (editVsViewModeShowcase != null)
                editVsViewModeShowcase.hide();
        }
    }

    /**
     * Polls on a pool thread until onCreateOptionsMenu has stored the menu, then on the main
     * thread shows the edit-mode showcase and clears the intro preference.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Wait until the options menu has been created
            while (menu == null) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                // The preference is cleared only after showEditModeToast returns normally, even
                // when it showed nothing because the decision was not editable; if it throws, the
                // flag stays set and the showcase is tried again on a later launch.
                showEditModeToast();
                Preferences.setStep1IntroShowcase(false);

            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

}
