/*
 * Hosts the fourth step of a conflict as two tabs, each a Step4PlanningFragment for one side of
 * the conflict, with the toolbar, options menu and save, rename and exit actions around them.
 * onCreate reads the ConflictVersion and mode flags from the intent extras, binds the views, then
 * builds the tabs, and the tab shown first comes from the conflict_type extra. The conflict, view
 * type and edit-mode flag live in fields shared with StepsBaseActivity, and each tab change
 * updates mConflictType, the toolbar title and the step completion event. Server work is started
 * through base-class calls, and its results come back through onUpdate and onError keyed by
 * request code, where some codes close the screen through finishTaskAndExit.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step4.fragments.Step4PlanningFragment;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.RulesTabCommInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class Step4Activity extends StepsBaseActivity implements View.OnClickListener,
        HomeNavigationInterface, RulesTabCommInterface {
    /**
     * Fragment for tab 1 ("their conflicts"), built with conflict_type 0. It sits in the pager
     * only when rule 0 has a selected resolution, but it is created and kept either way, so the
     * null checks below pass once initTabs has run.
     */
    Step4PlanningFragment step4FragmentB;
    /**
     * Fragment for tab 0 ("my conflicts"), built with conflict_type 1 and placed in the pager only
     * when rule 1 has a selected resolution.
     */
    Step4PlanningFragment step4FragmentA;
    /**
     * Side being viewed: 1 means tab 0, step 4a and event 41; 0 means tab 1, step 4b and event 42.
     * It is set from the intent in initViews and again on each tab change.
     */
    private int mConflictType = 0;
    private ImageView ivEditAccess;
    private RelativeLayout rlManageConflictMenu;
    private RelativeLayout rlManageConflictMenuBottom;
    private RelativeLayout rlManageConflictMenuTop;
    /**
     * Created on the first use of the info action and reused after that, so repeated taps do not
     * stack a second dialog. onBackPressed dismisses it while it is showing.
     */
    private ConflictInfoDialog mConflictInfoDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_four_home_layout);
        // getExtras() must not be null, so the intent has to carry conflict_data or this throws.
        // Edit mode defaults to true when its extra is missing.
        mConflictVersion = (ConflictVersion) getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // VIEW_TYPE and the test-drive type are read only when present; otherwise the inherited
        // values stay.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        // Order matters: views are bound before the tabs are built, and initTabs reads
        // mConflictType, which initViews sets from the intent.
        initConflict(mConflictVersion);
        initViews();
        initHDMCoach();
        setChatViewPlainBackground();
        super.subEventBus();
        initTabs();
        showHint();
    }



    private void initTabs() {
        // Fragment A plans side 1 and fragment B side 0. Both get the same conflict, view type and
        // current edit mode in their arguments.
        step4FragmentA = new Step4PlanningFragment();
        Bundle args = new Bundle();
        args.putInt("conflict_type", 1);
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        step4FragmentA.setArguments(args);

        step4FragmentB = new Step4PlanningFragment();
        Bundle args1 = new Bundle();
        args1.putInt("conflict_type", 0);
        args1.putParcelable("conflict_data", mConflictVersion);
        args1.putInt("VIEW_TYPE", mViewType);
        args1.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        step4FragmentB.setArguments(args1);

        // One blank placeholder stands in for any tab whose rule has no resolution selected. If
        // neither rule has one, this same instance fills both slots.
        Fragment fragment = new Fragment();

        List<Fragment> listFragment = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();

        listTitle.add(getString(R.string.my_conflicts_label));
        listTitle.add(getString(R.string.their_conflicts));

        // getRules() must hold at least two rules. Tab 0 pairs with rule index 1 and tab 1 with
        // rule index 0, and -1 means nothing chosen; for example, selected 2 on rule 1 puts
        // fragment A on tab 0.
        if (mConflictVersion.getRules().get(1).getResolution().getSelected() > -1) {
            listFragment.add(step4FragmentA);
        } else {
            listFragment.add(fragment);
        }

        if (mConflictVersion.getRules().get(0).getResolution().getSelected() > -1) {
            listFragment.add(step4FragmentB);
        } else {
            listFragment.add(fragment);
        }

        initTabView(listFragment, listTitle, this);
        super.setToolbarTitle(conflictResources.getStep4ATitle());
        // The start follows mConflictType: 0 opens tab 1 and reports event 42, and any other value
        // stays on tab 0 and reports 41. Unlike rulesTabPageSelected, this sends the event whether
        // or not the step is already completed.
        if (mConflictType == 0) {
            mTabViewPager.setCurrentItem(1);
            sendStepsCompletionEvent(42);
        } else {
            sendStepsCompletionEvent(41);
        }

    }

    /**
     * Opens the chatbot with the same conflict and mode extras this screen received. mContext is
     * cast to StepsBaseActivity, so it must be one. NAVIGATED_FROM_STEP is "4a" for type 1 and
     * "4b" for type 0, and any other type leaves it out.
     */
    private void startChatBot() {
        Intent bot = new Intent(mContext, ChatBotActivity.class);
        bot.putExtra("conflict_data", mConflictVersion);
        bot.putExtra("VIEW_TYPE", mViewType);
        bot.putExtra("IS_FROM_DASHBOARD", false);
        bot.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        bot.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        if (mConflictType == 1) {
            bot.putExtra("NAVIGATED_FROM_STEP", "4a");
        } else if (mConflictType == 0) {
            bot.putExtra("NAVIGATED_FROM_STEP", "4b");
        }
        startActivity(bot);
    }

    /**
     * Called on each tab change. Position 0 maps to type 1 (step 4a) and any other position to
     * type 0 (4b). The completion event is sent only while that step is not yet completed, and the
     * chosen type is then handed to the base class.
     */
    @Override
    public void rulesTabPageSelected(int position) {
        if (position == 0) {//my conflict
            mConflictType = 1;
            super.setToolbarTitle(conflictResources.getStep4ATitle());
            if (!mConflictVersion.isStep4aCompleted()) {
                sendStepsCompletionEvent(41);
            }
        } else {
            mConflictType = 0;
            super.setToolbarTitle(conflictResources.getStep4BTitle());
            if (!mConflictVersion.isStep4bCompleted()) {
                sendStepsCompletionEvent(42);
            }
        }
        setmConflictType(mConflictType);
    }

    /**
     * All three checks must pass: the hint is not yet marked as displayed, insights are turned on,
     * and the hint text is non-empty. The flag is written only from onHintFinish, so until that
     * callback runs the hint is offered again on each create.
     */
    private void showHint() {
        if (!Preferences.getBoolean("STEP_4_HINT_DISPLAYED", false) &&
                Preferences.getShowInsightsSettings() &&
                !TextUtils.isEmpty(conflictResources.getStep4Hint())) {
            showStepsHint(getString(R.string.hint_label), conflictResources.getStep4Hint(), new StepsHintTracker() {
                @Override
                public void onHintFinish() {
                    Preferences.putBoolean("STEP_4_HINT_DISPLAYED", true);
                }
            });
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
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

    private void initViews() {
        // The conflict is read again from the same extra as in onCreate. conflict_type defaults to
        // 0 when absent, which makes initTabs open tab 1.
        mConflictVersion = (ConflictVersion) getIntent().getExtras().getParcelable("conflict_data");
        mConflictType = getIntent().getExtras().getInt("conflict_type");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Provisional title; initTabs replaces it with the 4A title.
        super.setToolbarTitle(conflictResources.getStep4BTitle());
        rlManageConflictMenu = findViewById(R.id.rl_manage_conflict_menu);
        rlManageConflictAllSteps = findViewById(R.id.rl_manage_conflict_all_steps);
        rlManageConflictMenuTop = findViewById(R.id.rl_manage_conflict_menu_top);
        rlManageConflictMenuBottom = findViewById(R.id.rl_manage_conflict_menu_bottom);
        rlManageConflictMenuTop.setOnClickListener(this);
        rlManageConflictMenuBottom.setOnClickListener(this);
        // Both overlay panels start hidden. The all-steps panel is opened from its menu action,
        // and each panel is closed from onClick or onBackPressed.
        rlManageConflictMenu.setVisibility(View.GONE);
        rlManageConflictAllSteps.setVisibility(View.GONE);
        ivEditAccess = findViewById(R.id.action_view_mode_menus);
        ivEditAccess.setOnClickListener(this);
        setEditAccessVisibility(ivEditAccess);
        TextView txtStepAllClose = findViewById(R.id.txt_steps_all_close);
        txtStepAllClose.setOnClickListener(this);

        rlManageConflictMenu.setOnClickListener(this);
        // Previous and next are sent on to the fragment on the current tab in onClick.
        findViewById(R.id.rl_step4_planning_previous).setOnClickListener(this);
        findViewById(R.id.rl_step4_planning_next).setOnClickListener(this);
        initConflictSteps();
        ImageView messenger = findViewById(R.id.messengerView);
        messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChatBot();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu=menu;
        if (mViewType!=3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            if (menu != null) {
                proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
                super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
                if (proConCloudItem != null) {
                    super.showProConCloudInitial(proConCloudItem);
                }

                MenuItem item = menu.findItem(R.id.img_menu_showInsights);
                if (item != null) {
                    super.showInsightInitial(item);
                }
            }
        } else {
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


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mViewType!=3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            super.showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
            super.showProConCloudInitial(proConCloudItem);
            setMenuOptionDisableIfNotEditPermission(menu);
            MenuItem item = menu.findItem(R.id.img_menu_showInsights);
            if (item != null) {
                super.showInsightInitial(item);
            }
        } else {
            if (Preferences.isLogin()) {
                setMenuOptionDisableIfTestDrive(menu);
            }
        }
        updateViewItem(ivEditAccess,isUILevelEditMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean  onOptionsItemSelected(MenuItem item) {
        // Records whether a home-navigation save was started; without one the screen exits at
        // once.
        boolean isListChanged;
        switch (item.getItemId()) {
            // Same toggle as the action_view_mode_menus branch in onClick; keep the two in step.
            // The fragment on the current tab is told the new mode, and so is the other fragment
            // once it has been added. The invalidate only schedules a menu rebuild, so
            // onPrepareOptionsMenu still sees the toggled value.
            case R.id.action_view_mode_menus: {
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    if (step4FragmentA != null && step4FragmentB != null) {
                        if (mTabViewPager.getCurrentItem() == 0 || step4FragmentA.isAdded()) {
                            step4FragmentA.updateIsUILevelEditMode(isUILevelEditMode);
                        }
                        if (mTabViewPager.getCurrentItem() == 1 || step4FragmentB.isAdded()) {
                            step4FragmentB.updateIsUILevelEditMode(isUILevelEditMode);
                        }
                    }
                } else {
                    showAccessMessage(2);
                }
            }
            return true;
            case R.id.action_master_menus: {
                // In a test drive without login, the master menu shows a register prompt and
                // returns false, so the event is not counted as handled. Every other case only
                // returns true.
                if (mViewType == 3 && !Preferences.isLogin()) {
                    showAlertToRegisterUserToAvail(MessageUtils
                            .getStringAfterValidation(conflictResources.
                                    getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)), false);
                    return false;
                } else {
                    return true;

                }
            }
            case R.id.action_info:
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this,
                            getSupportFragmentManager(), 4, -1);
                    mConflictInfoDialog.showInfoDialog();
                } else if (!mConflictInfoDialog.isShowing()) {
                    mConflictInfoDialog.showInfoDialog();
                }
                return true;
            case android.R.id.home:  // Respond to the action bar's Up/Home button
            {
                isListChanged = false;
                // A save on exit needs full rights or viewer editing, an unlocked and editable
                // conflict, and no test drive. The current tab's fragment writes its data with
                // update4Step before the save. In that case the screen stays open here, and code
                // 117 in onUpdate and onError then chooses between exiting and unlocking.
                if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                        && !isLockedConflictEditable && isConflictEditable
                        && mViewType!=3) {
                    if (mTabViewPager.getCurrentItem() == 0) {
                        step4FragmentA.update4Step();
                    } else if (mTabViewPager.getCurrentItem() == 1) {
                        step4FragmentB.update4Step();
                    }
                    super.saveToServerOnHomeNavigation(this);
                    isListChanged = true;
                }
                if (!isListChanged) finishTaskAndExit();
            }
            return true;

            case R.id.action_all_steps:
                // The all-steps data is bound before its panel is shown; txt_steps_all_close or
                // back hides it again.
                super.initDataBinding();
                rlManageConflictAllSteps.setVisibility(View.VISIBLE);
                return true;
            default:
                // Ids not handled above are matched here, and anything left over goes to the base
                // class.
                switch (item.getItemId()) {
                    case R.id.img_menu_console_log: {
                        // Console log, conflict info and rename do nothing in test drive, and each
                        // first closes the manage menu.
                        if (mViewType!=3) {
                            rlManageConflictMenu.setVisibility(View.GONE);
                            AlertDialogListViewConsoleLog alertDialogListViewConsoleLog =
                                    new AlertDialogListViewConsoleLog();
                            alertDialogListViewConsoleLog.showAlertDialog(this,
                                    mConflictVersion.getConsoleLogList());
                        }
                    }
                    return true;
                    case R.id.img_menu_conflict_info:
                        if (mViewType!=3) {
                            rlManageConflictMenu.setVisibility(View.GONE);
                            super.conflictInfo();
                        }
                        return true;
                    case R.id.img_menu_edit_title:
                        if (mViewType!=3) {
                            rlManageConflictMenu.setVisibility(View.GONE);
                            // Rename checks three things in order: full rights or viewer editing,
                            // then an unlocked conflict, then edit permission. Each failed check
                            // shows its own alert; for example, full rights on a locked conflict
                            // shows the locked-conflict alert.
                            if (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) {
                                if (!isLockedConflictEditable) {
                                    if (isConflictEditable || isViewerModeConflictEditable) {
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
                        return true;

                    case R.id.img_menu_expert_support:
                        // The dialog hands back a request, which is filled with the decision id,
                        // title and stored user email before it is sent.
                        PopUpUtils.askExpertSupportDialog(this, request->{
                            request.setDecisionID(mConflictVersion.getId());
                            request.setDecisionName(mConflictVersion.getTitle());
                            request.setEmail(Preferences.getUserEmail());
                            askExpertSupport(request);
                        });
                        return true;

                    case R.id.img_menu_feedback:
                        gotoJiraFeedbackScreen();
                        return true;

                    case R.id.img_menu_proconcloud:
                        super.updateProfileDetails();
                        return true;
                    case R.id.img_menu_save:
                        save();
                        return true;

                    case R.id.img_menu_save_as:
                        rlManageConflictMenu.setVisibility(View.GONE);
                        // Once canSaveAsDecision passes, the save-as request is always sent. The
                        // step status is written to the local database first only when the user
                        // may edit.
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
                        // The show-graphics flag is flipped on the conflict object before the base
                        // class applies it.
                        mConflictVersion.setShowGraphics(!mConflictVersion.isShowGraphics());
                        super.showGraphics(item.getItemId());
                        return true;

                    default:
                        return super.onOptionsItemSelected(item);
                }
        }
    }

    @Override
    public void finishTaskAndExit() {
        goToDashboard();
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    private void goToDashboard() {
        // The test-drive conflict is saved and the event bus stopped before navigating.
        saveConflictTestDrive();
        RxBus.getInstance().stop();

        // View type 0 also asks the conflict list to reload, and uses the offline action when
        // there is no connection.
        if (mViewType==0) {
            if (Utils.isInternetConnected(Step4Activity.this)) {
                Intent intentReloadConflictList = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intentReloadConflictList);
            } else {
                Intent intentReloadConflictList = new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE");
                localBroadcastManager.sendBroadcast(intentReloadConflictList);
            }
        }

        Intent intent;
        // A test drive without login returns to the test-drive screen, and all other cases go to
        // the dashboard. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and
        // drops the activities above it, and finish() then closes this one.
        if (mViewType==3 && !Preferences.isLogin()) {
            intent = new Intent(Step4Activity.this, TestDriveActivity.class);
        } else {
            intent = new Intent(Step4Activity.this, DashBoardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void save() {
        // Saves only when the decision is editable and not in test drive. The step status is
        // recomputed, written to the local database and then sent to the server, in that order.
        rlManageConflictMenu.setVisibility(View.GONE);
        if (isDecisionEditable() && mViewType!=3) {
            mConflictVersion = updateConflictStepStatus();
            super.updateFullConflictToDB(mConflictVersion);
            super.saveToServer();
        }
    }


    @Override
    public void onClick(View v) {
        // Blocks repeated taps before dispatching.
        Utils.disableMultipleTouch(v, this);
        switch (v.getId()) {
            case R.id.rl_manage_conflict_menu_top:
            // The areas above and below the manage menu act as a backdrop that closes it.
            case R.id.rl_manage_conflict_menu_bottom:
                rlManageConflictMenu.setVisibility(View.GONE);
                break;
            case R.id.rl_step4_planning_previous:
                // Both fragments exist once initTabs has run, and the one matching the current tab
                // handles the action.
                if (step4FragmentA != null && step4FragmentB != null) {
                    if (mTabViewPager.getCurrentItem() == 0) {
                        step4FragmentA.actionBack();
                    } else if (mTabViewPager.getCurrentItem() == 1) {
                        step4FragmentB.actionBack();
                    }
                }
                break;
            case R.id.rl_step4_planning_next:
                if (step4FragmentA != null && step4FragmentB != null) {
                    if (mTabViewPager.getCurrentItem() == 0) {
                        step4FragmentA.moveToNextStep();
                    } else if (mTabViewPager.getCurrentItem() == 1) {
                        step4FragmentB.moveToNextStep();
                    }
                }
                break;
            case R.id.txt_steps_all_close:
                rlManageConflictAllSteps.setVisibility(View.GONE);
                break;
            case R.id.action_view_mode_menus:
                // Reached when the edit-access icon itself is tapped. Without edit permission the
                // mode stays as it is and an access message is shown.
                supportInvalidateOptionsMenu();
                if (isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    if (step4FragmentA != null && step4FragmentB != null) {
                        if (mTabViewPager.getCurrentItem() == 0 || step4FragmentA.isAdded()) {
                            step4FragmentA.updateIsUILevelEditMode(isUILevelEditMode);
                        }
                        if (mTabViewPager.getCurrentItem() == 1 || step4FragmentB.isAdded()) {
                            step4FragmentB.updateIsUILevelEditMode(isUILevelEditMode);
                        }
                    }
                } else {
                    showAccessMessage(2);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost item first: the manage menu, then the all-steps panel, then the
        // info dialog. Only after that does the current tab's fragment get to step back.
        // super.onBackPressed is never called, so leaving the screen is up to that fragment.
        if (rlManageConflictMenu != null && rlManageConflictMenu.getVisibility() == View.VISIBLE) {
            rlManageConflictMenu.setVisibility(View.GONE);
        } else if (rlManageConflictAllSteps != null &&
                rlManageConflictAllSteps.getVisibility() == View.VISIBLE) {
            rlManageConflictAllSteps.setVisibility(View.GONE);
        } else if (mConflictInfoDialog != null && mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.dismiss();
        } else if (step4FragmentA != null && step4FragmentB != null) {
            if (mTabViewPager.getCurrentItem() == 0) {
                step4FragmentA.actionBack();
            } else if (mTabViewPager.getCurrentItem() == 1) {
                step4FragmentB.actionBack();
            }
        }
    }

    @Override
    protected void eventOnAutoSaveAction() {
        LocalLog.d("Event ", "Timer Event Step4");
        super.autoSave();
    }

    @Override
    public void onUpdate(int requestCode, RestResponse response) {
        // A null response is ignored. Each request code goes to its handler: 111 save, 112 save
        // as, 113 auto-save, 114 rename, 119 public share, and 1 the profile update behind the
        // pro-con cloud. Unknown codes go to the base class.
        if (response != null) {
            switch (requestCode) {
                case 111: {
                    super.saveConflict(response);
                }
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
                case 117:
                    super.saveConflictOnHomeNavigation(response);
                    // After the home-navigation save, the screen exits at once if the user cannot
                    // edit, the conflict is not editable, or this is a test drive. Otherwise the
                    // base class unlocks the conflict.
                    if ((!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable)
                            || !isConflictEditable
                            || mViewType==3) {
                        finishTaskAndExit();
                    } else {
                        super.unlockConflict(this);
                    }
                    break;
                case 1:
                    showProConCloudVisibility(response);
                    break;
                case 119: {
                    super.handlePublicShareResponse(response);
                }
                break;
                // Code 116 closes the screen on success and on error alike.
                case 116:
                    finishTaskAndExit();
                    break;
                default:
                    super.onUpdate(requestCode, response);
                    break;

            }
        }
    }

    @Override
    public void onError(int errorCode, Object error) {
        // A null error is ignored. Any other error marks the conflict's sync as pending before the
        // switch, so codes with no case here, such as 112 and 114, get only that mark.
        if (error != null) {
            super.setSyncStatusPending(mConflictVersion);
            switch (errorCode) {
                case 111: {
                    super.addConsoleLogFailed();
                }
                break;
                case 113:
                    super.addConsoleLogFailed();
                    break;
                case 116:
                    finishTaskAndExit();
                    break;
                // A failed profile update only closes the manage menu.
                case 1:
                    rlManageConflictMenu.setVisibility(View.GONE);
                    break;
                case 119: {
                    super.handlePublicShareOnError();
                }
                break;
                case 117:
                    // This is the same exit-or-unlock choice as on success, so leaving the screen
                    // does not depend on the save succeeding.
                    if ((!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable) || !isConflictEditable
                            || mViewType==3) {
                        finishTaskAndExit();
                    } else {
                        super.unlockConflict(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        super.exitFromAppOnAuthorizationExpired();
    }

    private void processRenamedResponse(RestResponse response) {
        Utils.handleRenamedConflict(response, this);
    }

    /**
     * Handles request code 1, and the response must be an EditProfileResponse for the cast. Status
     * 200 closes the manage menu, lets the base class update the pro-con cloud setting and
     * refreshes its menu item if there is one. Any other status shows the server message as a
     * toast when it is non-empty.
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
                String message = editProfileResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
