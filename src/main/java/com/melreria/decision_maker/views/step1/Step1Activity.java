/*
 * Runs step one of a decision: it picks the decision from the launch extras, or inserts a new
 * record when none is passed and the view type is not 3, then shows it in a Step1Fragment and
 * wires the toolbar menu, footer buttons and coach panel around it. The activity and fragment
 * share mConflictVersion. The fragment pushes edits through getDataFromFragment, and a result from
 * step 2 comes back through handleActivityIntentResult, so the activity's copy is replaced each
 * time. Moving forward writes step one to the local DB on a pool thread, then launches step 2 or
 * the chat bot and finishes. Leaving backward saves locally, then syncs before returning to the
 * dashboard. View type 3 uses the test-drive menus and skips local saves.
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
import android.widget.Toast;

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
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Handles clicks for footer, toolbar and coach views itself. It receives the fragment's decision
 * through IFragmentCommunicator, lets the fragment change the previous-button look, and exits
 * through finishTaskAndExit for home navigation.
 */
public class Step1Activity extends StepsBaseActivity implements View.OnClickListener, IFragmentCommunicator,
        IPreviousButtonClickable, HomeNavigationInterface {

    /**
     * Icon and label of the previous button. They start in the inactive look and are switched by
     * enablePreviousButton and disablePreviousButton.
     */
    private ImageView mImg_previous;
    private RelativeLayout mRlStep1PlanningNext, mRlStep1PlanningPrevious;
    private TextView mTv_step4_previous;
    /**
     * The instance created in replaceFragments. Several methods instead look the fragment up by
     * R.id.container_body, which returns the same object once the transaction has committed.
     */
    private Step1Fragment mStep1Fragment;
    /**
     * Created in initViews, so updateConflictToDB must not run before initViews.
     */
    private StepOneQueryHelper mStepOneQueryHelper;
    /**
     * Created on the first info action and reused afterwards, so repeated taps never stack
     * dialogs.
     */
    private ConflictInfoDialog mConflictInfoDialog;
    /**
     * Captions and hint texts; several callers fall back to string resources when a value here is
     * empty.
     */
    private ConflictResources conflictResources;
    /**
     * Set by the first gotoNextScreen call, so a second call skips the insight and moves on at
     * once.
     */
    private boolean isStep1HintEnabled;
    private RelativeLayout rlManageConflictMenu;
    private RelativeLayout rlManageConflictMenuTop;
    private RelativeLayout rlManageConflictMenuBottom;
    /**
     * When true, no hint or showcase is shown at start, and forward navigation returns to
     * ChatBotActivity instead of step 2.
     */
    private boolean launchFromChatBot = false;
    private ImageView ivEditAccess;
    /**
     * Kept so TaskHideEditIcon can hide the same showcase after its delay.
     */
    private MaterialShowcaseView editVsViewModeShowcase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1);
        // Extras are read first because initConflict, the event-bus branch and the fragment
        // arguments all depend on mViewType.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }

        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }

        if (getIntent().hasExtra("LAUNCHING_FOR_CHAT_BOT_INSIGHTS")) {
            launchFromChatBot = getIntent().getExtras().getBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS");
        }
        // Defaults to edit mode when the extra is absent; showEditModeToast and the toggle actions
        // read this flag.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);


        // With no decision passed in, a new ConflictVersion carrying the view type is inserted and
        // the returned record becomes mConflictVersion. For view type 3 this method leaves
        // mConflictVersion as it is.
        if (!getIntent().hasExtra("conflict_data")) {
            // new decision
            if (mViewType != 3) {
                ConflictVersion conflictVersion = new ConflictVersion();
                conflictVersion.setViewType(mViewType);
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                mConflictVersion = baseDBHelper.insertNewConflict(this, conflictVersion, false);
            }
        } else {
            mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
            // The conflict type defaults to 1 when the caller omits it.
            mConflictType = getIntent().getExtras().getInt("conflict_type", 1);
        }
        initConflict(mConflictVersion);
        if (mViewType != 3)
        {//Subscribe to EventBus
            // The bus is only subscribed to for a full license and an editable decision. It is
            // started only when it has no observers, so a bus that is already running is not
            // restarted.
            if (LicenseUtils.isAccessRightFull() && isConflictEditable) {
                if (!RxBus.getInstance().hasObservers()) {
                    RxBus.getInstance().start();
                }
                subEventBus();
            }

        } else if (mViewType == 3) {
            // View type 3 turns the pro/con cloud template setting off in preferences.
            Preferences.setProConCloudTemplateSettings(false);
        }

        ConflictResourcesSingleton.getInstance(this);
        // conflictResources must be set before initViews, which reads the toolbar caption from it.
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        initViews();
        ConflictResourcesSingleton.getInstance(this);
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        initHDMCoach();
        setChatViewPlainBackground();
        // The fragment is created only after mConflictVersion has been resolved above, because the
        // decision is passed in its arguments.
        replaceFragments();
        // A chat-bot insight launch skips the hint and, through it, the intro showcase.
        if (!launchFromChatBot) {
            showHint();
        }
    }

    /**
     * The next listener is removed while the fragment shows the chat-bot insights, so taps on next
     * are ignored until it is attached again.
     */
    private void showInsights() {
        mRlStep1PlanningNext.setOnClickListener(null);
        Step1Fragment step1Fragment = (Step1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
        step1Fragment.showInsightsForChatBot();
        mRlStep1PlanningNext.setOnClickListener(this);
    }

    /**
     * OnStart
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On Stop
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    // ------------------------------------------------------- PRIVATE METHODS ---------------------------------------

    /**
     * Replace the existing fragments
     */
    private void replaceFragments() {
        // Each call builds a fresh fragment carrying the decision, view type and chat-bot flag.
        // replace discards whatever fragment container_body held before.
        mStep1Fragment = new Step1Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conflict_data", mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS", launchFromChatBot);
        mStep1Fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, mStep1Fragment);
        fragmentTransaction.commit();
    }

    /**
     * Init Views, initialize controls and its click listener
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    private void initViews() {
        // Requires conflictResources to be set, since the title comes from its gap-analysis
        // caption.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        super.setToolbarTitle(conflictResources.getCaptionGapAnalysis());
        mRlStep1PlanningPrevious = findViewById(R.id.rl_step1_planning_previous);
        mRlStep1PlanningNext = findViewById(R.id.rl_step1_planning_next);
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);
        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);
        // The manage menu and the all-steps overlay start hidden. Menu actions, close taps and
        // back presses hide them again.
        rlManageConflictMenu.setVisibility(View.GONE);

        rlManageConflictAllSteps.setVisibility(View.GONE);

        ImageView messengerView = findViewById(R.id.messengerView);
        messengerView.setOnClickListener(this);

        mImg_previous = findViewById(R.id.img_previous);
        mTv_step4_previous = findViewById(R.id.tv_step4_previous);
        //reset to default
        mImg_previous.setImageResource(R.drawable.ic_icon_left_arrow_deactive);
        mTv_step4_previous.setTextColor(ContextCompat.getColor(this, R.color.grey_400));
        TextView txtCloseSteps = findViewById(R.id.txt_steps_all_close);
        txtCloseSteps.setOnClickListener(this);
        mRlStep1PlanningPrevious.setOnClickListener(this);
        mRlStep1PlanningNext.setOnClickListener(this);
        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        // The base class decides whether the edit/view icon is shown for this decision.
        setEditAccessVisibility(ivEditAccess);

        //Conflict steps init
        mStepOneQueryHelper = new StepOneQueryHelper(this);
        initConflictSteps();
    }

    /**
     * Runs only while the intro flag is set. BackgroundTask clears the flag after showing the
     * showcase, so the intro normally appears once.
     */
    private void initShowCases() {
        if (Preferences.getStep1IntroShowcase()) {
            BackgroundTask backgroundTask = new BackgroundTask();
            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The hint is shown only if it was never displayed, insights are on and the hint text is
     * non-empty. When the hint finishes it is marked as displayed and the showcases follow. In
     * every other case, such as STEP_1_HINT_DISPLAYED already being true, showcases start at once.
     */
    private void showHint() {
        if (!Preferences.getBoolean("STEP_1_HINT_DISPLAYED", false)
                && Preferences.getShowInsightsSettings()) {
            if (!TextUtils.isEmpty(conflictResources.getStep1Hint())) {
                showStepsHint(getString(R.string.hint_label), conflictResources.getStep1Hint(), new StepsHintTracker() {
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
     * Needs the options menu to exist and the decision to be editable; otherwise nothing is shown.
     * The text describes the mode the toggle switches to: in edit mode it shows the view-mode
     * intro, and the reverse.
     */
    public void showEditModeToast() {

        if (menu != null && isDecisionEditableForAction()) {
            String editTextKey;
            if (isUILevelEditMode) {
                editTextKey = getString(R.string.view_mode_in_steps_intro);
            } else {
                editTextKey = getString(R.string.edit_mode_in_steps_intro);
            }
            // A circular spotlight on the toggle icon with a black mask at alpha 180 and 15 px
            // padding. Once it is displayed, TaskHideEditIcon hides it about 3 s later if the user
            // has not dismissed it by touch.
            editVsViewModeShowcase = new MaterialShowcaseView.Builder(this, true)
                    .setTarget(findViewById(R.id.action_view_mode_menus))
                    .setTitleText("")
                    .setChatViewBackgroundImage(R.drawable.chat_gray)
                    .setContentText(editTextKey)
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withCircleShape()
                    .setShapePadding(15)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            TaskHideEditIcon taskHideEditIcon = new TaskHideEditIcon();
                            taskHideEditIcon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                        }

                    })
                    .show();

        }
    }

    /**
     * Create the options menu, get the menu id by user action
     *
     * @param menu Menu object
     * @return boolean true or false
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored for BackgroundTask, which waits for this field, and for showEditModeToast, which
        // requires it.
        this.menu = menu;
        // Outside test drive the full menu is inflated. The cloud item is kept in proConCloudItem
        // so showProConCloudVisibility can refresh it later.
        if (mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                final MenuItem showGraphicsMenu = menu.findItem(R.id.img_menu_showgraphics);
                super.showGraphicsInitial(showGraphicsMenu);
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
            }

            if (menu != null) {
                MenuItem showInsight = menu.findItem(R.id.img_menu_showInsights);
                if (showInsight != null) {
                    super.showInsightInitial(showInsight);
                }
            }

        } else {
            // Test drive uses a logged-in or a non-login menu variant.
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
     * Menu options pre process
     *
     * @param menu menu object
     * @return super.onPrepareOptionsMenu(menu);
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again each time the menu is invalidated, for example after the edit/view toggle.
        // Item states are therefore reapplied here and not only on creation.
        this.menu = menu;
        if (mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            MenuItem showGraphicsMenu = menu.findItem(R.id.img_menu_showgraphics);
            super.showGraphicsInitial(showGraphicsMenu);
            super.showProConCloudInitial(proConCloudItem);
            // Disables options the current user lacks edit permission for.
            setMenuOptionDisableIfNotEditPermission(menu);
            MenuItem showInsight = menu.findItem(R.id.img_menu_showInsights);
            if (showInsight != null) {
                super.showInsightInitial(showInsight);
            }
        } else {
            if (Preferences.isLogin()) {
                setMenuOptionDisableIfTestDrive(menu);
            }
        }
        // Keeps the edit/view icon in step with isUILevelEditMode after each toggle.
        updateViewItem(ivEditAccess, isUILevelEditMode);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Menu item click event selection
     *
     * @param menuItem MenuItem object
     * @return super.onOptionsItemSelected(menuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.img_menu_save:
                save();
                break;

            case R.id.img_menu_save_as:
                saveAs();
                break;

            case R.id.img_menu_edit_title:
                // Title editing, console log and conflict info are ignored in test drive.
                if (mViewType != 3) {
                    editTitle();
                }
                break;

            case R.id.img_menu_console_log:
                if (mViewType != 3) {
                    consoleLog();
                }
                break;

            case R.id.img_menu_conflict_info:
                if (mViewType != 3) {
                    menuConflictInfo();
                }
                break;

            case R.id.img_menu_proconcloud:
                super.updateProfileDetails();
                break;

            case R.id.img_menu_showInsights:
                super.toggleInsight(menuItem.getItemId());
                break;
            case R.id.img_menu_showgraphics:
                rlManageConflictMenu.setVisibility(View.GONE);
                // The flag on the decision is flipped before the base class redraws, so the base
                // reads the new value.
                mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                super.showGraphics(menuItem.getItemId());
                break;

            case R.id.action_info:
                // Created once with the arguments 1 and -1, then only re-shown when it is not
                // already showing.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, super.getSupportFragmentManager(), 1, -1);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.showInfoDialog();
                }
                break;
            case R.id.action_all_steps:
                quickViewSteps();
                break;
            case R.id.action_view_mode_menus:
                // The same toggle as the icon click in onClick. The menu is invalidated so
                // onPrepareOptionsMenu refreshes the icon. Without edit rights, access message 2
                // is shown and the mode stays the same.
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
            case R.id.img_menu_expert_support:
                // The dialog callback fills the request with the decision id, its title and the
                // stored user email before sending it.
                PopUpUtils.askExpertSupportDialog(this, request -> {
                    request.setDecisionID(mConflictVersion.getId());
                    request.setDecisionName(mConflictVersion.getTitle());
                    request.setEmail(Preferences.getUserEmail());
                    askExpertSupport(request);
                });
                break;
            case R.id.img_menu_feedback:
                gotoJiraFeedbackScreen();
                break;
            case R.id.action_master_menus:
                // A test drive without login blocks the master menu with a warning and returns
                // false.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    String message = MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(),
                            this.getString(R.string.test_drive_access));
                    super.showAlertToRegisterUserToAvail(message, false);
                    return false;
                }
                break;
            case android.R.id.home:
                // Step-1 completion is reported before any save or exit.
                sendStepsCompletionEvent(1);
                boolean isHomeNavigated = false;
                // Saving happens only when the user may edit (full license or viewer-mode
                // editable), the decision is not locked, it is editable and this is not a test
                // drive. In that case the local update and server save run, and the exit is left
                // to the server reply handling in onUpdate or onError case 117. Otherwise the
                // screen exits at once.
                if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && !isLockedConflictEditable && isConflictEditable && mViewType != 3) {
                    updateConflictToDB();
                    super.saveToServerOnHomeNavigation(this);
                    isHomeNavigated = true;
                }
                if (!isHomeNavigated) {
                    finishTaskAndExit();
                }
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void finishTaskAndExit() {
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
        super.animatePrevious();
    }

    private void quickViewSteps() {
        // The binding is refreshed before the overlay becomes visible, so it shows current step
        // data.
        super.initDataBinding();
        rlManageConflictAllSteps.setVisibility(View.VISIBLE);
    }

    /**
     * Click Events
     *
     * @param view View object
     */
    @Override
    public void onClick(View view) {
        // Called before the switch, so every click passes through the repeated-touch guard.
        Utils.disableMultipleTouch(view, this);
        switch (view.getId()) {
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
            case R.id.btn_qpcc:
                // The coach panel's tag decides the meaning. For type 22, this button hides the
                // panel and records insight choice 1. Any other type or a missing tag, such as
                // type 23 from step1CongratsAndAskForStartOver, goes to the base handler.
                HDMCoachMetaData hdmCoachMeta = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMeta != null) {
                    if (hdmCoachMeta.getType() == 22) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep1(1);
                    } else {
                        super.onClick(view);
                    }
                } else {
                    super.onClick(view);
                }
                break;
            case R.id.btn_pcc:
                // For type 22 this button records insight choice 2 and moves straight on to step
                // 2.
                hdmCoachMeta = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMeta != null) {
                    if (hdmCoachMeta.getType() == 22) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        mConflictVersion.setInsightStep1(2);
                        moveToStep2();
                    } else {
                        super.onClick(view);
                    }
                } else {
                    super.onClick(view);
                }
                break;
            case R.id.rl_step1_planning_previous: {
                onPrevAction(mRlStep1PlanningPrevious);
            }
            break;

            case R.id.rl_step1_planning_next: {
                onNextAction(mRlStep1PlanningNext);
            }
            break;

            case R.id.txt_steps_all_close:
                // In test drive the close tap leaves the all-steps overlay visible.
                if (mViewType != 3) {
                    rlManageConflictAllSteps.setVisibility(View.GONE);
                }
                break;

            case R.id.rl_manage_conflict_menu_top:
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.messengerView:
                // launch chat bot
                Intent intent = new Intent(mContext, ChatBotActivity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("IS_FROM_DASHBOARD", false);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", getmTestDriveConfType());
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode());
                intent.putExtra("NAVIGATED_FROM_STEP", "1");
                startActivity(intent);
                break;
            case R.id.rl_analyze_layout:
                // Tapping the panel itself only hides it for type 22; other types go to the base
                // class.
                hdmCoachMeta = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMeta != null) {
                    if (hdmCoachMeta.getType() == 22) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    } else {
                        super.onClick(view);
                    }
                } else {
                    super.onClick(view);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void highlight(String message, boolean isAddition) {
        // Does nothing until replaceFragments has created the fragment.
        if (mStep1Fragment != null) {
            mStep1Fragment.highlight(message, isAddition);
        }
    }

    /**
     * Edit the title of the decision
     */
    private void editTitle() {
        rlManageConflictMenu.setVisibility(View.GONE);
        // Checks run in order. Without a full license or viewer-mode rights, access alert 3 is
        // shown. A locked decision shows the locked alert. A decision that is neither editable nor
        // viewer-mode editable shows the title alert. Only the remaining case renames.
        if (!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable) {
            super.showAccessRightsAlert(this, 3);
        } else {
            if (!isLockedConflictEditable) {
                if (!isConflictEditable && !isViewerModeConflictEditable) {
                    showAlertForEditConflictTitle();
                } else {
                    super.renameConflict();
                }
            } else {
                showAlertForLockedViewConflict();
            }
        }

    }

    private void consoleLog() {
        rlManageConflictMenu.setVisibility(View.GONE);
        AlertDialogListViewConsoleLog alertDialogListViewConsoleLog = new AlertDialogListViewConsoleLog();
        alertDialogListViewConsoleLog.showAlertDialog(this, mConflictVersion.getConsoleLogList());
    }

    /**
     * open conflict info dialog
     */
    private void menuConflictInfo() {
        rlManageConflictMenu.setVisibility(View.GONE);
        super.conflictInfo();
    }

    /**
     * Save as of the decision
     */
    private void saveAs() {
        rlManageConflictMenu.setVisibility(View.GONE);
        // Once canSaveAsDecision passes, the server save-as always runs. The local write before it
        // happens only when the decision is editable or viewer-mode editable.
        if (canSaveAsDecision()) {
            if (isConflictEditable || isViewerModeConflictEditable) {
                mConflictVersion = updateConflictStepStatus();
                super.updateFullConflictToDB(mConflictVersion);
            }
            super.saveAsToServer();
        }
    }

    /**
     * Save decision
     */
    private void save() {
        rlManageConflictMenu.setVisibility(View.GONE);
        // Runs only for an editable decision outside test drive. Step statuses are refreshed, the
        // full record is written locally, and only then is the server save started.
        if (isDecisionEditable() && mViewType != 3) {
            mConflictVersion = updateConflictStepStatus();
            super.updateFullConflictToDB(mConflictVersion);
            super.saveToServer();
        }
    }

    /**
     * Procon Cloud Visibility
     *
     * @param restResponse object to RestResponse
     */
    private void showProConCloudVisibility(RestResponse restResponse) {
        // A null response is ignored. Anything else is cast to EditProfileResponse, so this must
        // only receive that type.
        if (restResponse == null) {
            return;
        } else {
            EditProfileResponse editProfileResponse = (EditProfileResponse) restResponse;
            // On status 200 the cloud mode is switched, the menu item redrawn and the fragment
            // reloaded with the new mode. Any other status only toasts the server message, and
            // only when it is non-empty.
            if (200 == editProfileResponse.getStatusCode()) {
                rlManageConflictMenu.setVisibility(View.GONE);
                super.setProConCloud();
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }
                Step1Fragment step1Fragment = (Step1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
                step1Fragment.reloadFragment(super.isProConCloudMode());
            } else {
                String message = editProfileResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Here we include the previous button click for call step one
     */
    private void onPrevAction(View v) {
        // The fragment handles the tap and returns whether step one should be saved. The local
        // write then also needs edit rights, an editable decision and a non-test-drive view.
        if (((Step1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body)).prevBtnOnClick(mRlStep1PlanningNext, v)) {
            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                updateConflictToDB();
            }
        }
    }

    /**
     * Here we include next button click for call step one
     */
    public void onNextAction(View v) {
        // A null argument falls back to the next-button view, so callers may pass null.
        View view = (v == null) ? mRlStep1PlanningNext : v;
        if (((Step1Fragment) getSupportFragmentManager().findFragmentById(R.id.container_body)).nextBtnOnClick(view, mRlStep1PlanningPrevious)) {
            // After the fragment accepts the tap, chat-bot launches always go through
            // gotoNextScreen. Otherwise the insight path is taken only when insights are on,
            // insight 1 has not been viewed and history mode is off. For example, with history
            // mode on, the move is direct.
            if (launchFromChatBot) {
                gotoNextScreen();
            } else {
                if (Preferences.getShowInsightsSettings() && !Preferences.getBoolean("pref_is_insight1_viewed", false)
                        && !Preferences.isHistoryModeEnabled()) {
                    gotoNextScreen();
                } else {
                    moveToStep2();
                }
            }
        }
    }

    /**
     * Posts the delayed move to step 2 scheduled by gotoNextScreen. onPause removes it so the move
     * cannot fire after the screen is left.
     */
    Handler nextScreenHandler = new Handler();
    Runnable nextScreenRunnable = new Runnable() {
        @Override
        public void run() {
            moveToStep2();
        }
    };

    public void gotoNextScreen() {
        // The first call shows the step-1 insight and schedules the move after a delay computed
        // from the hint text. Any later call, such as a second tap on next during the delay, moves
        // at once. If the fragment is still null, only the flag is set.
        if (!isStep1HintEnabled) {
            isStep1HintEnabled = true;
            if (mStep1Fragment != null) {
                mStep1Fragment.showInsightsStep1();
                nextScreenHandler.postDelayed(nextScreenRunnable,
                        Utils.getStepDelayTime(mStep1Fragment.getStep1HintText()));
            }
        } else {
            moveToStep2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending delayed move so leaving the screen does not also launch step 2.
        nextScreenHandler.removeCallbacks(nextScreenRunnable);
    }

    /**
     * Saves step one in the background, then moves on to the next screen
     */
    public class SaveDataInBackgroundAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Pre execute
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Background decision updated
         *
         * @param params params object to Void
         * @return null
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Writes only for a full license or viewer-mode rights and an editable decision;
            // otherwise navigation proceeds without a save.
            if (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) {
                if (isConflictEditable) {
                    updateConflictToDB();
                }
            }
            return null;
        }

        /**
         * Post Execute
         *
         * @param aVoid null
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Chat-bot launches return to ChatBotActivity flagged for insights. The step-2 path
            // uses the result launcher, so data sent back reaches handleActivityIntentResult. Both
            // paths finish this activity.
            if (launchFromChatBot) {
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
                Intent intent = new Intent(Step1Activity.this, Step2Activity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("rule_type", 1);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                Step2ActivityResultIntent.launch(intent);
                finish();
            }
        }
    }

    public void moveToStep2() {
        // Completion is reported first. Outside test drive, navigation waits for the background
        // save. In test drive it happens at once with no save, and only the step-2 branch plays
        // the forward animation.
        sendStepsCompletionEvent(1);
        if (mViewType != 3) {
            SaveDataInBackgroundAsync backgroundAsync = new SaveDataInBackgroundAsync();
            backgroundAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (launchFromChatBot) {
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
                Intent intent = new Intent(this, Step2Activity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("rule_type", 1);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                Step2ActivityResultIntent.launch(intent);
                finish();
                super.animateNext();
            }
        }
    }

    private void step1CongratsAndAskForStartOver() {
        // Tag type 23 makes the coach buttons and panel fall through to the base click handler.
        // Empty server texts fall back to string resources, and the third button is hidden.
        HDMCoachMetaData hdmCoachMeta = new HDMCoachMetaData();
        String hintMsge = TextUtils.isEmpty(conflictResources.getInsightStep12()) ? this.getString(R.string.insight_step_1_2) :
                conflictResources.getInsightStep12();
        txtVirtualAssistantMsgOne.setText(hintMsge);
        hdmCoachMeta.setType(23);
        rlAnalyzeLayout.setTag(hdmCoachMeta);
        rlAnalyzeLayout.setVisibility(View.VISIBLE);

        String btnTxt = TextUtils.isEmpty(conflictResources.getStartOver()) ? this.getString(R.string.start_over) : conflictResources.getStartOver();
        btnOne.setText(btnTxt);

        btnTxt = TextUtils.isEmpty(conflictResources.getExit()) ? this.getString(R.string.exit) : conflictResources.getExit();
        btnTwo.setText(btnTxt);
        btnOne.setVisibility(View.VISIBLE);
        btnTwo.setVisibility(View.VISIBLE);
        btnThree.setVisibility(View.GONE);
    }


    /**
     * Updates step one in the local DB and marks the decision as pending sync
     */
    private void updateConflictToDB() {
        // The helper returns the updated record, which replaces the field before it is marked as
        // pending sync. Callers run this on both the main thread and a pool thread.
        mConflictVersion = mStepOneQueryHelper.updateStepOne(mConflictVersion);
        super.setSyncStatusPending(mConflictVersion);
    }

    /**
     * Closes an open menu, steps view or info dialog first; otherwise saves and leaves the screen
     */
    @Override
    public void onBackPressed() {

        // Overlays close one per press in this order: manage menu, all-steps view, info dialog.
        // Only when none is open does the press save and leave. That last branch matches the home
        // action, except that no completion event is sent.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null && rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            // dismissing the conflict info dialog.
            mConflictInfoDialog.dismiss();
        } else {
            boolean isHomeNavigated = false;
            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && !isLockedConflictEditable && isConflictEditable && mViewType != 3) {
                updateConflictToDB();
                super.saveToServerOnHomeNavigation(this);
                isHomeNavigated = true;
            }
            if (!isHomeNavigated) {
                finishTaskAndExit();
            }
        }
    }

    /**
     * Navigate to the dashboard
     */
    private void goToDashboard() {
        // Test-drive data is saved and the event bus stopped before leaving.
        super.saveConflictTestDrive();
        RxBus.getInstance().stop();
        // Only view type 0 asks the list to reload, with an offline variant of the broadcast when
        // there is no connection.
        if (mViewType == 0) {
            if (Utils.isInternetConnected(this)) {
                Intent reloadConflicts = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(reloadConflicts);
            } else {
                Intent reloadConflicts = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(reloadConflicts);
            }
        }

        Intent dashBoardIntent;
        // A test drive without login returns to TestDriveActivity; all other cases go to the
        // dashboard.
        if (mViewType == 3 && !Preferences.isLogin()) {
            dashBoardIntent = new Intent(this, TestDriveActivity.class);
        } else {
            dashBoardIntent = new Intent(this, DashBoardActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing dashboard instance and removes the
        // activities above it.
        dashBoardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(dashBoardIntent);
        finish();

    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Every result is routed with the fixed request code 101.
     */
    private final ActivityResultLauncher<Intent> Step2ActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(101, result.getResultCode(), result.getData());
                }
            });

    /**
     * Takes back the decision data returned by step 2
     *
     * @param requestCode different type request code we can find out within this method
     * @param data        result data
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. Any result with code 101 and non-null extras replaces the
        // decision and pushes it to the fragment held in mStep1Fragment.
        if (requestCode == 101 &&  data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mConflictVersion = extras.getParcelable("conflict_data");
                mStep1Fragment.getDataFromActivity(mConflictVersion);
            }
        }
    }

    /**
     * Interface Callback
     *
     * @param mConflictVersion object
     */
    @Override
    public void getDataFromFragment(ConflictVersion mConflictVersion) {
        // The fragment pushes its edited decision here. applyClickEvents is called so the base
        // class refreshes its handlers for the new state.
        this.mConflictVersion = mConflictVersion;
        applyClickEvents();
    }

    /**
     * Event bus for auto save
     */
    @Override
    protected void eventOnAutoSaveAction() {
        LocalLog.d("Event ", "Timer Event Step1");
        // The base class performs the auto-save.
        super.autoSave();
    }

    /**
     * OnDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Web service call back methods
     *
     * @param requestType request type we have used
     * @param response    RestResponse object
     */
    @Override
    public void onUpdate(int requestType, RestResponse response) {
        // Null responses are dropped without effect. Codes 111 to 113 go to the base save, save-as
        // and auto-save handlers. 114 handles a rename, 116 exits, and 1 handles the cloud-mode
        // reply.
        if (response != null) {
            switch (requestType) {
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
                    processRenamedResponse(response);
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                case 1:
                    showProConCloudVisibility(response);
                    break;
                case 117:
                    super.saveConflictOnHomeNavigation(response);
                    // After the home-navigation save, an editable decision the user may edit is
                    // unlocked; otherwise the screen exits. The reply for code 116 also ends in
                    // finishTaskAndExit.
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;
                default:
                    super.onUpdate(requestType, response);
                    break;
            }
        }
    }

    private void processRenamedResponse(RestResponse response) {
        Utils.handleRenamedConflict(response, this);
    }

    /**
     * On error response from service method call
     *
     * @param requestType service method request type
     * @param error       http error type
     */
    @Override
    public void onError(int requestType, Object error) {
        // A null error is ignored. Failed saves (111) and auto-saves (113) are logged to the
        // console and left pending sync. A failed save-as is only marked pending.
        if (error != null) {
            switch (requestType) {
                case 111:
                    super.addConsoleLogFailed();
                    super.setSyncStatusPending(mConflictVersion);
                    break;
                case 112:
                    super.setSyncStatusPending(mConflictVersion);
                    break;
                case 113:
                    super.addConsoleLogFailed();
                    super.setSyncStatusPending(mConflictVersion);
                    break;
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;
                case 117:
                    // Code 117 ends the same way on failure as on success, so leaving the screen
                    // does not depend on the save reaching the server.
                    if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
                        super.unlockConflict(this);
                    } else {
                        finishTaskAndExit();
                    }
                    break;

                case 116:
                    finishTaskAndExit();
                    break;
                default:
                    break;
            }
        }
    }

    // Called when the authorization token has expired
    @Override
    public void onAuthorizationTokenExpire() {
        super.exitFromAppOnAuthorizationExpired();
    }

    @Override
    public void disablePreviousButton() {
        // Restores the grey inactive look set at start.
        mImg_previous.setImageResource(R.drawable.ic_icon_left_arrow_deactive);
        mTv_step4_previous.setTextColor(ContextCompat.getColor(this, R.color.grey_400));
    }

    @Override
    public void enablePreviousButton() {
        // Switches to the active arrow with white text.
        mImg_previous.setImageResource(R.drawable.ic_icon_left_arrow_1);
        mTv_step4_previous.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Shows the intro showcase once the options menu exists.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings({"InfiniteLoopStatement", "ResultOfMethodCallIgnored"})
        @Override
        protected Object doInBackground(Object[] params) {
            // wait until the options menu has been created
            while (true) {
                // Returns only after onCreateOptionsMenu has stored the menu, so showEditModeToast
                // sees a non-null menu.
                if (menu != null) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // The intro flag is cleared even when showEditModeToast shows nothing for a
                // non-editable decision. If the call throws, the exception is logged and the flag
                // stays set.
                showEditModeToast();
                Preferences.setStep1IntroShowcase(false);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

    /**
     * Hides the edit/view showcase after a fixed delay.
     */
    private class TaskHideEditIcon extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Waits 3000 ms on a pool thread. The hide itself runs in onPostExecute on the
                // main thread.
                Thread.sleep(3000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Does nothing when no showcase was built.
            if (editVsViewModeShowcase != null) {
                editVsViewModeShowcase.hide();
            }
        }
    }

    @Override
    public boolean isDataUpdated() {
        // Exposes the base class's change flag unchanged.
        return super.isDataUpdated();
    }

    @Override
    public void setDataUpdated(boolean isDataUpdated) {
        super.setDataUpdated(isDataUpdated);
    }
}
