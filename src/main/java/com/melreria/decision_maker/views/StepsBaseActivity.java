/*
 * Shared logic for the decision step screens, which subclass this activity. initConflict copies
 * the editing rights from the open decision; isDecisionEditable and isDecisionEditableForAction
 * combine them with the licence and the edit/view switch to gate menus, the edit icon and saves.
 * Saves store the decision locally first and then send it through GenericDAO under a request code.
 * Answers come back to onUpdate/onError or, for the planning and step 5 screens, to
 * onStepScreenUpdate/onStepScreenError: success stores the server copy as synced, and failure
 * marks the decision as waiting for a sync. Auto save subscribes to the RxBus timer, each tick
 * calls eventOnAutoSaveAction, and finishTaskAndExit stops the timer.
 */
package com.melreria.decision_maker.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.interfaces.StepsParentChildClassComm;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.utils.eventbus.RxBus;
import com.melreria.decision_maker.views.authentication.RegistrationActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.customviews.UserInputDialog;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step_util.CustomDialogDecisionCreation;
import com.melreria.decision_maker.views.step_util.DecisionCreationDialogBean;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.decision_maker.views.step_util.HomeNavigationInterface;
import com.melreria.decision_maker.views.step_util.RulesTabCommInterface;
import com.melreria.decision_maker.views.step_util.StepsHintTracker;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.model.conflict.ConsoleLog;
import com.melreria.lib.model.conflict.dashboard.GenericConflictLockRequest;
import com.melreria.lib.model.conflict.dashboard.RenameConflictReq;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.user.AskExpertSupportRequest;
import com.melreria.lib.model.user.EditProfileReq;
import com.melreria.lib.model.user.EditProfileResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.ConflictPublicShareRequest;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.SaveConflictRequest;
import com.melreria.lib.network.request.feedback.TheUserFeedbackRequest;
import com.melreria.lib.reponse.GetConflict.GetConflictDetailsResponse;
import com.melreria.lib.reponse.GetConflict.shareconflict.ConflictPublicShareResponse;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;
import com.melreria.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the decision step screens. It holds the open decision with its view type and the
 * editing rights the user has on it, the virtual assistant panel, the options menu actions shared
 * by every step (save, save as, rename, pro/con cloud, insights, graphics, expert support,
 * feedback), the all-steps overview, the step tabs, the auto-save timer and the server requests
 * behind them. Request codes: 1 profile update, 111 save, 112 save as, 113 auto save, 114 rename,
 * 115 save on done, 116 unlock and leave, 117 save on home navigation, 118 expert support,
 * 119 public share, 123 unlock after done, 125 feedback.
 */
public class StepsBaseActivity extends BaseActivity implements CallbackInterface, View.OnClickListener,
        IUserDialog {

    /**
     * These codes are also the callback ids passed to GenericDAO, and 112 and 114 double as
     * UserInputDialog ids. onStepScreenUpdate and onStepScreenError switch on the literal numbers,
     * so changing a value here means changing it there too.
     */
    protected static final int REQ_UPDATE_PROFILE = 1;
    protected static final int REQ_SAVE = 111;
    protected static final int REQ_SAVE_AS = 112;
    protected static final int REQ_AUTO_SAVE = 113;
    protected static final int REQ_RENAME = 114;
    protected static final int REQ_SAVE_ON_DONE = 115;
    protected static final int REQ_UNLOCK = 116;
    protected static final int REQ_SAVE_ON_HOME_NAVIGATION = 117;
    protected static final int REQ_ASK_EXPERT = 118;
    protected static final int REQ_PUBLIC_SHARE = 119;
    protected static final int REQ_UNLOCK_ON_DONE = 123;
    protected static final int REQ_FEEDBACK = 125;

    protected Context mContext;
    protected ConflictVersion mConflictVersion;
    /**
     * The code treats 0 as the user's own list (list reload, community sharing, save as), 2 as a
     * community decision and 3 as the test drive.
     */
    protected int mViewType;
    /**
     * Only the value 3, a guest's own test drive decision, is acted on here, in
     * saveConflictTestDrive.
     */
    protected int mTestDriveConfType;
    protected int mConflictType = 1;
    /**
     * The screen's edit/view switch, true at start; isDecisionEditable requires it on top of the
     * rights, while isDecisionEditableForAction ignores it.
     */
    protected boolean isUILevelEditMode = true;
    protected boolean isConflictEditable;
    protected boolean isLockedConflictEditable;
    protected boolean isViewerModeConflictEditable;
    protected int lastExpStatus;

    /**
     * Kept from createStepsMenu so that later toggles can update checked states and the mode icon;
     * it is null until the menu has been created, and each user checks for that.
     */
    protected Menu menu;
    protected MenuItem proConCloudItem;
    protected RelativeLayout rlManageConflictAllSteps;

    protected RelativeLayout rlAnalyzeLayout;
    protected RelativeLayout rlCoach;
    protected LinearLayout llHDMCoachView;
    protected Button btnOne, btnTwo, btnThree;
    protected TextView txtVirtualAssistantMsgOne, txtVirtualAssistantMsgTwo;

    protected TabLayout mTabLayout;
    protected ViewPager mTabViewPager;
    protected DashboardTabVPagerAdapter mRulesTabVPagerAdapter;

    private boolean isDataUpdated;
    /**
     * Chooses the flag set initDataBinding reads: five quick-decision steps when true, nine
     * regular steps when false.
     */
    private boolean isQpccSteps;
    /**
     * Only results with RESULT_OK are forwarded to it; cancelled results never reach the screen
     * through this path.
     */
    private StepBaseResultCallback resultCallback;
    /**
     * Holds the continuation while a community share request is pending; it is cleared before it
     * runs, so one answer advances exactly once.
     */
    private StepsParentChildClassComm shareNextStep;
    /**
     * Kept so that a new showcase can hide one still on screen; the dismiss listener sets it back
     * to null.
     */
    private MaterialShowcaseView editModeShowcase;

    /**
     * A single field instance is subscribed and unsubscribed, so RxBus's contains check can match
     * it and onDestroy removes the right object.
     */
    private final RxBus.Subscriber autoSaveSubscriber = new RxBus.Subscriber() {
        @Override
        public void onEvent() {
            eventOnAutoSaveAction();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // RxBus is a process-wide singleton that outlives this screen; without the unsubscribe it
        // would keep calling into, and holding, a destroyed activity.
        RxBus.getInstance().unsubscribe(autoSaveSubscriber);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here, and nothing is forwarded before
        // setResultCallback has been called.
        if (resultCallback != null && resultCode == RESULT_OK) {
            resultCallback.onBaseActivityResult(requestCode, data);
        }
    }

    // ------------------------------------------------------------ decision and rights

    /**
     * Takes the editing rights from the decision. A test drive decision (view type 3) is kept on
     * the device only, so it is always open to the guest.
     */
    protected void initConflict(ConflictVersion conflictVersion) {
        // A null decision leaves the previous rights as they were.
        if (conflictVersion == null) {
            return;
        }
        // Test drive: editable, not locked, and open in viewer mode, whatever the stored flags
        // say.
        if (mViewType == 3) {
            isConflictEditable = true;
            isLockedConflictEditable = false;
            isViewerModeConflictEditable = true;
        } else {
            // Outside the test drive the three rights are copied straight from the decision's own
            // flags.
            isConflictEditable = conflictVersion.isConflictEditable();
            isLockedConflictEditable = conflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = conflictVersion.isCanEditInViewerMode();
        }
    }

    public ConflictVersion getmConflictVersion() {
        return mConflictVersion;
    }

    public void setmConflictVersion(ConflictVersion conflictVersion) {
        this.mConflictVersion = conflictVersion;
    }

    public int getmViewType() {
        return mViewType;
    }

    public int getmTestDriveConfType() {
        return mTestDriveConfType;
    }

    public void setmConflictType(int conflictType) {
        this.mConflictType = conflictType;
    }

    public boolean isUILevelEditMode() {
        return isUILevelEditMode;
    }

    public boolean isConflictEditable() {
        return isConflictEditable;
    }

    public boolean isLockedConflictEditable() {
        return isLockedConflictEditable;
    }

    public boolean isViewerModeConflictEditable() {
        return isViewerModeConflictEditable;
    }

    /**
     * With full access the decision must be unlocked, editable and in UI edit mode; without it only
     * the viewer-mode flag and UI edit mode count.
     */
    public boolean isDecisionEditable() {
        // For example, with full access an unlocked, editable decision in edit mode gives true,
        // and the same decision while locked gives false. With a viewer licence, the viewer flag
        // set while the switch is in view mode also gives false.
        if (LicenseUtils.isAccessRightFull()) {
            return !isLockedConflictEditable && isConflictEditable && isUILevelEditMode;
        } else {
            return isViewerModeConflictEditable && isUILevelEditMode;
        }
    }

    /**
     * Same rules as isDecisionEditable, without UI edit mode.
     */
    public boolean isDecisionEditableForAction() {
        // Used where the current edit/view switch must not matter, such as enabling the save and
        // rename items and choosing the edit icon.
        if (LicenseUtils.isAccessRightFull()) {
            return !isLockedConflictEditable && isConflictEditable;
        } else {
            return isViewerModeConflictEditable;
        }
    }

    public boolean isDataUpdated() {
        return isDataUpdated;
    }

    public void setDataUpdated(boolean isDataUpdated) {
        this.isDataUpdated = isDataUpdated;
    }

    public void setResultCallback(StepBaseResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    // ------------------------------------------------------------ toolbar, hints, messages

    public void setToolbarTitle(String title) {
        // The action bar's own title is hidden when a custom toolbar_title view exists, so the
        // title does not appear twice.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // The custom title view wins and gets the marquee; a null title becomes "" there. Without
        // that view the plain action bar title is used instead.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title != null ? title : "");
            toolbarAnimateText(toolbarTitle);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The hint is a message dialog; the tracker hears when it is closed.
     */
    public void showStepsHint(String title, String message, final StepsHintTracker tracker) {
        showUserMessage(title, message, new DialogStatusCommInterface() {
            @Override
            public void dismiss() {
                if (tracker != null) {
                    tracker.onHintFinish();
                }
            }
        });
    }

    public void showMessage(String title, String message, DialogStatusCommInterface listener) {
        showUserMessage(title, message, listener);
    }

    // ------------------------------------------------------------ virtual assistant panel

    /**
     * The assistant panel and its three buttons start hidden; the alerts show them.
     */
    public void initHDMCoach() {
        // Must run after the content view is set and before any alert or tap, because
        // showCoachMessage and onClick use these views. The layout must contain the panel, the
        // three buttons and the first message view; the second message view may be absent.
        llHDMCoachView = findViewById(R.id.tv_message);
        rlAnalyzeLayout = findViewById(R.id.rl_analyze_layout);
        rlCoach = findViewById(R.id.rl_coach);
        btnOne = findViewById(R.id.btn_qpcc);
        btnTwo = findViewById(R.id.btn_pcc);
        btnThree = findViewById(R.id.btn_other);
        txtVirtualAssistantMsgOne = findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = findViewById(R.id.txt_virtual_assistant_message_two);
        rlAnalyzeLayout.setVisibility(View.GONE);
        btnOne.setVisibility(View.GONE);
        btnTwo.setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);
        // One listener serves all four views; onClick routes by view id and by the alert type
        // stored in the panel's tag.
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        rlAnalyzeLayout.setOnClickListener(this);
    }

    public void setChatViewPlainBackground() {
        if (llHDMCoachView != null) {
            llHDMCoachView.setBackgroundResource(R.drawable.chat_gray);
        }
    }

    /**
     * The alert type goes into the panel's tag so onClick knows which alert the tapped button
     * belongs to: 3 is a rights alert, 7 the thanks message. The second message line is hidden for
     * every alert.
     */
    private void showCoachMessage(String message, int type) {
        txtVirtualAssistantMsgOne.setText(message);
        if (txtVirtualAssistantMsgTwo != null) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        }
        HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
        hdmCoachMetaData.setType(type);
        rlAnalyzeLayout.setTag(hdmCoachMetaData);
        rlAnalyzeLayout.setVisibility(View.VISIBLE);
    }

    private void showViewerModeOptions() {
        // Each label is built from the server text and the app's own string, which is passed as
        // the second argument.
        btnOne.setText(MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(),
                getString(R.string.viewer_mode_warning_message_option1)));
        btnTwo.setText(MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(),
                getString(R.string.viewer_mode_warning_message_option2)));
        btnOne.setVisibility(View.VISIBLE);
        btnTwo.setVisibility(View.VISIBLE);
        btnThree.setVisibility(View.GONE);
    }

    /**
     * A single OK button: btnTwo with the label "OK". In onClick, with full access or any type
     * other than 3, btnTwo only closes the panel.
     */
    private void showOkOption() {
        btnOne.setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);
        btnTwo.setVisibility(View.VISIBLE);
        btnTwo.setText(getString(R.string.ok));
    }

    /**
     * Without full access the view-only message for screenType is shown with the buy options;
     * with full access nothing is shown.
     */
    public void showAccessRightsAlert(Context context, int screenType) {
        if (!LicenseUtils.isAccessRightFull()) {
            // Server messages may contain HTML line breaks written three ways; each is replaced by
            // a newline because the text is set as plain text. For example, "a<br />b" becomes
            // "a", newline, "b".
            String message = MessageUtils.getMessageForViewOnly(conflictResources, context, screenType)
                    .replaceAll("<br></br>", "\n").replaceAll("</ br>", "\n").replaceAll("<br />", "\n");
            // The message opens with the user's first name followed by a blank line.
            showCoachMessage(Preferences.getString(Preferences.USER_FIRST_NAME, "") + "\n\n" + message, 3);
            showViewerModeOptions();
        }
    }

    public void showAlertForLockedViewConflict() {
        if (!LicenseUtils.isAccessRightFull()) {
            String message = MessageUtils.getMessageForViewOnly(conflictResources, this, MessageUtils.MESSAGE_EDIT_DECISION);
            showCoachMessage(Preferences.getString(Preferences.USER_FIRST_NAME, "") + "\n\n" + message + "\n", 3);
            showViewerModeOptions();
        } else {
            String message = MessageUtils.getLockedConflictAlertMessage(conflictResources, this);
            showCoachMessage(Preferences.getString(Preferences.USER_FIRST_NAME, "") + "\n\n" + message + "\n", 3);
            showOkOption();
        }
    }

    /**
     * The decision may not be edited by this user: community decisions (view type 2) and others
     * have their own text.
     */
    public void showAlertForEditConflictTitle() {
        // With full access the decision is simply not the user's to change, so a plain explanation
        // with OK is shown. Without it, the view-only text and the buy options are shown.
        if (LicenseUtils.isAccessRightFull()) {
            String message = mViewType == 2
                    ? MessageUtils.getRestrictEditConflictTitleOnCommunityDecisionMessage(conflictResources, this)
                    : MessageUtils.getRestrictEditConflictTitleMessage(conflictResources, this);
            showCoachMessage(Preferences.getString(Preferences.USER_FIRST_NAME, "") + "\n\n" + message + "\n", 3);
            showOkOption();
        } else {
            showCoachMessage(MessageUtils.getMessageForViewOnly(conflictResources, this, MessageUtils.MESSAGE_EDIT_CONFLICT_TITLE), 3);
            showViewerModeOptions();
        }
    }

    /**
     * Explains why the decision cannot be edited; shows nothing when it can.
     */
    public void showAccessMessage(int screenType) {
        // The lock is checked before editability, so a decision that is both locked and not
        // editable shows the locked message. With a viewer licence only the viewer-mode flag
        // decides.
        if (LicenseUtils.isAccessRightFull()) {
            if (isLockedConflictEditable) {
                showAlertForLockedViewConflict();
            } else if (!isConflictEditable) {
                showAlertForEditConflictTitle();
            }
        } else if (!isViewerModeConflictEditable) {
            showAccessRightsAlert(this, screenType);
        }
    }

    /**
     * Only type 7, the thanks message after a viewer declined to buy, is handled.
     */
    protected void createHDMCoachAlert(int messageType) {
        // The stored type becomes 7, so a tap on btnOne no longer opens the purchase screen and
        // only hides the panel.
        if (messageType == 7) {
            btnOne.setText(MessageUtils.getStringAfterValidation(conflictResources.getHdMCoachThanks(), getString(R.string.thanks)));
            btnOne.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.GONE);
            btnThree.setVisibility(View.GONE);
            String thanks = conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks();
            // The app's own string is shown first and then replaced by the server's HTML text when
            // there is one; if parsing fails the error is logged and the app string stays.
            showCoachMessage(getString(R.string.currently_have_viewer_license_thanks), 7);
            if (!TextUtils.isEmpty(thanks)) {
                try {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, thanks);
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * A guest in the test drive is asked to register; with isExitOnCancel, declining leaves the
     * screen.
     */
    public void showAlertToRegisterUserToAvail(String message, final boolean isExitOnCancel) {
        PopUpUtils.showHarmonyDialog(this, "", message, getString(R.string.register_now),
                getString(R.string.not_now), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        startActivity(new Intent(StepsBaseActivity.this, RegistrationActivity.class));
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        // Leaving only happens on a screen that also implements
                        // HomeNavigationInterface; other screens just close the dialog.
                        if (isExitOnCancel && StepsBaseActivity.this instanceof HomeNavigationInterface) {
                            ((HomeNavigationInterface) StepsBaseActivity.this).finishTaskAndExit();
                        }
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The tag is null when no alert has been shown yet; then every button only hides the
        // panel.
        HDMCoachMetaData hdmCoachMetaData = rlAnalyzeLayout != null ? (HDMCoachMetaData) rlAnalyzeLayout.getTag() : null;
        int id = view.getId();
        // On a rights alert (type 3) the first button opens the purchase screen. In every case the
        // panel then hides.
        if (id == R.id.btn_qpcc) {
            if (hdmCoachMetaData != null && hdmCoachMetaData.getType() == 3) {
                startActivity(new Intent(this, InAppPurchaseSubActivity.class));
            }
            rlAnalyzeLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_pcc) {
            // The second button on a rights alert for a viewer-licence user is the decline choice:
            // it replaces the alert with the thanks message (type 7) instead of closing. Any other
            // case closes the panel.
            if (hdmCoachMetaData != null && hdmCoachMetaData.getType() == 3 && !LicenseUtils.isAccessRightFull()) {
                createHDMCoachAlert(7);
            } else {
                rlAnalyzeLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_other || id == R.id.rl_analyze_layout) {
            rlAnalyzeLayout.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------------------------ edit mode icon and showcases

    public void setEditAccessVisibility(ImageView ivEditAccess) {
        // The edit mode icon is hidden in the test drive and shown in every other view type.
        ivEditAccess.setVisibility(mViewType == 3 ? View.GONE : View.VISIBLE);
    }

    public void updateViewItem(ImageView ivEditAccess) {
        updateViewItem(ivEditAccess, isUILevelEditMode);
    }

    public void updateViewItem(ImageView ivEditAccess, boolean isEditMode) {
        if (ivEditAccess == null) {
            return;
        }
        // The edit icon appears only when the switch is on and the rights allow editing. For
        // example, edit mode on but the decision locked by someone else shows non_edit.
        boolean isEdit = isEditMode && isDecisionEditableForAction();
        ivEditAccess.setImageDrawable(ContextCompat.getDrawable(this, isEdit ? R.drawable.edit_access : R.drawable.non_edit));
        // The menu item mirrors the icon, but only once the menu exists.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_view_mode_menus);
            if (item != null) {
                item.setIcon(isEdit ? R.drawable.edit_access : R.drawable.non_edit);
            }
        }
    }

    /**
     * Points at the edit mode switch after a tap on a field of a decision in view mode.
     */
    public void showEditModeShowCase() {
        View target = findViewById(R.id.action_view_mode_menus);
        // When the switch is not on screen or the user cannot edit at all, the reason is shown in
        // the assistant panel instead of pointing at the switch.
        if (target == null || !isDecisionEditableForAction()) {
            showAccessMessage(MessageUtils.MESSAGE_EDIT_DECISION);
            return;
        }
        // A showcase still on screen is hidden first, so repeated taps do not stack overlays.
        if (editModeShowcase != null) {
            editModeShowcase.hide();
        }
        // The mask alpha of 180 out of 255 dims the rest of the screen to about 70% black around a
        // circle padded by 15.
        editModeShowcase = new MaterialShowcaseView.Builder(this, true)
                .setTarget(target)
                .setTitleText("")
                .setChatViewBackgroundImage(R.drawable.chat_gray)
                .setContentText(getString(R.string.showcase_edit_access_option))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape()
                .setShapePadding(15)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        // Cleared so that the next call does not try to hide an overlay that is
                        // already gone.
                        editModeShowcase = null;
                    }
                })
                .show();
    }

    // ------------------------------------------------------------ options menu

    public void setMenuOptionDisableIfNotEditPermission(Menu menu) {
        // Only save and rename depend on the rights; save as, info and the other items stay as the
        // menu defines them.
        boolean isEditable = isDecisionEditableForAction();
        setMenuItemEnabled(menu, R.id.img_menu_save, isEditable);
        setMenuItemEnabled(menu, R.id.img_menu_edit_title, isEditable);
    }

    /**
     * A signed-in user in the test drive cannot store, rename or inspect the example decision.
     */
    public void setMenuOptionDisableIfTestDrive(Menu menu) {
        // Applied to the signed-in test drive menu only; the guest menu is left as inflated.
        setMenuItemEnabled(menu, R.id.img_menu_save, false);
        setMenuItemEnabled(menu, R.id.img_menu_save_as, false);
        setMenuItemEnabled(menu, R.id.img_menu_edit_title, false);
        setMenuItemEnabled(menu, R.id.img_menu_console_log, false);
        setMenuItemEnabled(menu, R.id.img_menu_conflict_info, false);
    }

    private void setMenuItemEnabled(Menu menu, int itemId, boolean isEnabled) {
        // A missing item is skipped, because the three menu variants do not all contain the same
        // items.
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setEnabled(isEnabled);
        }
    }

    /**
     * The steps menu: the full one for a decision outside the test drive, else the test drive's
     * menu for a signed-in user or a guest; then the Edit/View control's state.
     */
    protected void createStepsMenu(Menu menu, ImageView ivEditAccess) {
        // Kept for later icon and checkbox updates (updateViewItem, showGraphics, toggleInsight,
        // setShareMenuItem).
        this.menu = menu;
        if (mViewType != 3) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps, menu);
            // Only the full menu carries the graphics, pro/con cloud and insights switches, so
            // their initial checked states are set here and not in the test drive branches.
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            // showGraphicsInitial checks for a null item itself, so no guard is needed on this
            // line.
            showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
            if (proConCloudItem != null) {
                showProConCloudInitial(proConCloudItem);
            }
            MenuItem item = menu.findItem(R.id.img_menu_showInsights);
            if (item != null) {
                showInsightInitial(item);
            }
        } else if (Preferences.isLogin()) {
            getMenuInflater().inflate(R.menu.menu_conflict_steps_test_drive, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_conflict_steps_non_login_test_drive, menu);
        }
        updateViewItem(ivEditAccess);
    }

    /**
     * Readies the steps menu before it shows: the switches, what may be changed, and "All steps"
     * where the screen offers it.
     */
    protected void prepareStepsMenu(Menu menu, ImageView ivEditAccess, boolean showAllSteps) {
        // The switches are re-read on each prepare, so a setting changed on another screen shows
        // correctly.
        if (mViewType != 3) {
            proConCloudItem = menu.findItem(R.id.img_menu_proconcloud);
            showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
            showProConCloudInitial(proConCloudItem);
            if (showAllSteps) {
                // The result is used without a null check, so passing showAllSteps as true
                // requires the full menu to contain action_all_steps.
                menu.findItem(R.id.action_all_steps).setVisible(true);
            }
            setMenuOptionDisableIfNotEditPermission(menu);
            MenuItem item = menu.findItem(R.id.img_menu_showInsights);
            if (item != null) {
                showInsightInitial(item);
            }
        } else if (Preferences.isLogin()) {
            // A signed-in user in the test drive gets the items disabled; the guest menu needs no
            // changes.
            setMenuOptionDisableIfTestDrive(menu);
        }
        updateViewItem(ivEditAccess, isUILevelEditMode);
    }

    /**
     * Readies the More menu before it opens: what may be changed and the current switches.
     */
    public void setShareMenuItem() {
        if (menu == null) {
            return;
        }
        // Each switch is re-read from the decision or the preferences, so the More menu matches
        // any change made since the menu was built.
        setMenuOptionDisableIfNotEditPermission(menu);
        showGraphicsInitial(menu.findItem(R.id.img_menu_showgraphics));
        showInsightInitial(menu.findItem(R.id.img_menu_showInsights));
        showProConCloudInitial(menu.findItem(R.id.img_menu_proconcloud));
    }

    public boolean isProConCloudMode() {
        return Preferences.getProConCloudTemplateSettings();
    }

    /**
     * Switches the pro/con cloud template after the server has stored the new profile setting.
     */
    public void setProConCloud() {
        // Flips the local preference only; showProConCloudVisibility calls it once the server has
        // answered 200.
        Preferences.setProConCloudTemplateSettings(!Preferences.getProConCloudTemplateSettings());
    }

    public void showProConCloudInitial(MenuItem item) {
        if (item != null) {
            item.setCheckable(true);
            item.setChecked(isProConCloudMode());
        }
    }

    public void showGraphicsInitial(MenuItem item) {
        // Needs an open decision, since the graphics flag belongs to the decision and not to the
        // user's preferences.
        if (item != null && mConflictVersion != null) {
            item.setCheckable(true);
            item.setChecked(mConflictVersion.isShowGraphics());
        }
    }

    public void showInsightInitial(MenuItem item) {
        if (item != null) {
            item.setCheckable(true);
            item.setChecked(Preferences.getShowInsightsSettings());
        }
    }

    /**
     * The caller has already flipped the decision's graphics flag; the menu follows it and the
     * decision is stored when it may be edited.
     */
    public void showGraphics(int menuItemId) {
        if (menu != null) {
            showGraphicsInitial(menu.findItem(menuItemId));
        }
        // The change is written locally only for an editable decision outside the test drive whose
        // user has full access or viewer-mode editing; otherwise it lives only in memory.
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3) {
            updateFullConflictToDB(mConflictVersion);
        }
    }

    public void toggleInsight(int menuItemId) {
        // The preference is flipped first, and the analytics event names the new state: enabled
        // when insights were off before.
        boolean isShowInsights = !Preferences.getShowInsightsSettings();
        Preferences.setShowInsightsSettings(isShowInsights);
        AnalyticsLogUtils.logEvent(this, isShowInsights ? AnalyticsLogUtils.EVENT_SHOW_GOAL_INSIGHT_ENABLED
                : AnalyticsLogUtils.EVENT_SHOW_GOAL_INSIGHT_DISABLED);
        if (menu != null) {
            showInsightInitial(menu.findItem(menuItemId));
        }
    }

    /**
     * Asks the server to store the opposite pro/con cloud setting (request 1); the screen applies
     * it with setProConCloud when the answer is 200.
     */
    public void updateProfileDetails() {
        if (!Utils.isInternetConnected(this)) {
            ToastUtils.showShortToast(this, conflictResources.getPleaseCheckYourInternetConnection());
            return;
        }
        // The other profile fields are sent back as stored so the edit keeps them. Only the
        // pro/con cloud value is inverted: if it is on now, the request carries false, and the
        // local setting stays on until the 200 answer.
        EditProfileReq request = new EditProfileReq.Builder()
                .withFirstName(Preferences.getString(Preferences.USER_FIRST_NAME, ""))
                .withLastName(Preferences.getString("USER_LASTNAME", ""))
                .withCompanyName(Preferences.getString("COMPANY_NAME", ""))
                .setProConCloud(!isProConCloudMode())
                .setInsights(Preferences.getShowInsightsSettings())
                .setIsQPCC(Preferences.getShowQpccMethodSettings())
                .build();
        // The answer arrives with request code 1, which onStepScreenUpdate passes to
        // showProConCloudVisibility.
        new GenericDAO(this, REQ_UPDATE_PROFILE, this).editProfile(request);
    }

    public void askExpertSupport(AskExpertSupportRequest request) {
        if (Utils.isInternetConnected(this)) {
            // The answer comes back as request 118, which onUpdate turns into a sent or not-sent
            // toast.
            new GenericDAO(this, REQ_ASK_EXPERT, this).submitToExpert(request);
        } else {
            ToastUtils.showShortToast(this, conflictResources.getPleaseCheckYourInternetConnection());
        }
    }

    /**
     * Asks for a comment and sends it as the user's feedback.
     */
    public void gotoJiraFeedbackScreen() {
        final EditText edtFeedback = new EditText(this);
        edtFeedback.setHint(R.string.feedback_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.feedback_title)
                .setView(edtFeedback)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    // Blank or whitespace-only text closes the dialog without sending anything.
                    String comments = edtFeedback.getText().toString().trim();
                    if (TextUtils.isEmpty(comments)) {
                        return;
                    }
                    if (Utils.isInternetConnected(this)) {
                        // The answer comes back as request 125, which onUpdate handles.
                        new GenericDAO(this, REQ_FEEDBACK, this).sendTheUserFeedback(new TheUserFeedbackRequest()
                                .setEmail(Preferences.getUserEmail())
                                .setComments(comments));
                    } else {
                        ToastUtils.showShortToast(this, conflictResources.getPleaseCheckYourInternetConnection());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The decision's details: title, author, version and the dates it was created and saved.
     */
    public void conflictInfo() {
        if (mConflictVersion == null) {
            return;
        }
        StringBuilder info = new StringBuilder();
        // valueOf turns a null field into "", so missing data never prints as the word "null".
        info.append(getString(R.string.conflict_info_title)).append(": ").append(valueOf(mConflictVersion.getTitle())).append("\n");
        // Without an author the whole author line is left out.
        if (mConflictVersion.getAuthor() != null) {
            info.append(getString(R.string.conflict_info_author)).append(": ")
                    .append(valueOf(mConflictVersion.getAuthor().getName())).append(" ")
                    .append(valueOf(mConflictVersion.getAuthor().getSurname())).append("\n");
        }
        info.append(getString(R.string.conflict_info_version)).append(": ").append(valueOf(mConflictVersion.getVersion())).append("\n");
        info.append(getString(R.string.conflict_info_created)).append(": ").append(valueOf(mConflictVersion.getCreationDate())).append("\n");
        info.append(getString(R.string.conflict_info_saved)).append(": ").append(valueOf(mConflictVersion.getLastSavedToServer()));
        showUserMessage(getString(R.string.conflict_info_label), info.toString(), null);
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    // ------------------------------------------------------------ all steps overview

    public void initConflictSteps() {
        isQpccSteps = false;
        // Nine labels, one per row, so every row is shown.
        setStepLabels(new int[]{R.string.all_steps_step1, R.string.all_steps_step2a, R.string.all_steps_step2b,
                R.string.all_steps_step3a, R.string.all_steps_step3b, R.string.all_steps_step4a,
                R.string.all_steps_step4b, R.string.all_steps_step5a, R.string.all_steps_step5b});
    }

    public void initQpccConflictSteps() {
        isQpccSteps = true;
        // Five labels; setStepLabels hides rows 6 to 9 for this variant.
        setStepLabels(new int[]{R.string.all_steps_qpcc_step1, R.string.all_steps_qpcc_step2,
                R.string.all_steps_qpcc_step3, R.string.all_steps_qpcc_step4, R.string.all_steps_qpcc_step5});
    }

    /**
     * Nine rows, the most either variant needs; row i shows label i and the done flag at index i
     * of initDataBinding's array.
     */
    private static final int[] STEP_ROW_IDS = {R.id.tv_all_steps_1, R.id.tv_all_steps_2, R.id.tv_all_steps_3,
            R.id.tv_all_steps_4, R.id.tv_all_steps_5, R.id.tv_all_steps_6, R.id.tv_all_steps_7,
            R.id.tv_all_steps_8, R.id.tv_all_steps_9};

    private void setStepLabels(int[] labels) {
        // Does nothing until a subclass has set rlManageConflictAllSteps.
        if (rlManageConflictAllSteps == null) {
            return;
        }
        // For the quick variant, rows 0 to 4 get labels and are shown, and rows 5 to 8 are hidden.
        for (int i = 0; i < STEP_ROW_IDS.length; i++) {
            TextView row = rlManageConflictAllSteps.findViewById(STEP_ROW_IDS[i]);
            if (row != null) {
                if (i < labels.length) {
                    row.setText(labels[i]);
                    row.setVisibility(View.VISIBLE);
                } else {
                    row.setVisibility(View.GONE);
                }
            }
        }
        // The done markers are refreshed right after relabelling, so the marks match the new row
        // meaning.
        initDataBinding();
    }

    /**
     * Marks each row of the overview done or open from the decision's step status.
     */
    public void initDataBinding() {
        if (rlManageConflictAllSteps == null || mConflictVersion == null) {
            return;
        }
        // The quick variant reads the step 1, 2a, 3a, 4a and 5a flags for its five rows, the same
        // mapping sendStepsCompletionEvent uses for steps 53 to 57.
        boolean[] done = isQpccSteps
                ? new boolean[]{mConflictVersion.isStep1Completed(), mConflictVersion.isStep2aCompleted(),
                mConflictVersion.isStep3aCompleted(), mConflictVersion.isStep4aCompleted(), mConflictVersion.isStep5aCompleted()}
                : new boolean[]{mConflictVersion.isStep1Completed(), mConflictVersion.isStep2aCompleted(),
                mConflictVersion.isStep2bCompleted(), mConflictVersion.isStep3aCompleted(), mConflictVersion.isStep3bCompleted(),
                mConflictVersion.isStep4aCompleted(), mConflictVersion.isStep4bCompleted(),
                mConflictVersion.isStep5aCompleted(), mConflictVersion.isStep5bCompleted()};
        for (int i = 0; i < done.length; i++) {
            TextView row = rlManageConflictAllSteps.findViewById(STEP_ROW_IDS[i]);
            if (row != null) {
                row.setSelected(done[i]);
                // A done row is selected and shows the done icon at its end; a resource id of 0
                // removes the icon from an open row.
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, done[i] ? R.drawable.ic_step_done : 0, 0);
            }
        }
    }

    public void applyClickEvents() {
        // Both variants only refresh the done markers.
        initDataBinding();
    }

    public void applyQpccClickEvents() {
        initDataBinding();
    }

    // ------------------------------------------------------------ step status

    /**
     * Step 1 needs the gap, the impact and the undesirable effect; step 2a/2b the goal, threat
     * and every way of rule 1/0; step 3a/3b a chosen resolution of rule 1/0. Steps 4 and 5 keep the
     * status their screens gave them.
     */
    public ConflictVersion updateConflictStepStatus() {
        // Returns null when no decision is open; otherwise the open decision itself, updated in
        // place.
        if (mConflictVersion == null) {
            return null;
        }
        mConflictVersion.setStep1Completed(isStep1DataFilled());
        // Rule index 1 is side a and index 0 is side b, so a list of rules [b, a] feeds steps 2b
        // and 2a in that order.
        mConflictVersion.setStep2aCompleted(isStep2DataFilled(1));
        mConflictVersion.setStep2bCompleted(isStep2DataFilled(0));
        mConflictVersion.setStep3aCompleted(isStep3DataFilled(1));
        mConflictVersion.setStep3bCompleted(isStep3DataFilled(0));
        return mConflictVersion;
    }

    private boolean isStep1DataFilled() {
        // Each of the three parts must exist and have a non-empty value; a blank impact alone
        // leaves step 1 open.
        return mConflictVersion.getGap() != null && !TextUtils.isEmpty(mConflictVersion.getGap().getValue())
                && mConflictVersion.getImpact() != null && !TextUtils.isEmpty(mConflictVersion.getImpact().getValue())
                && mConflictVersion.getUde() != null && !TextUtils.isEmpty(mConflictVersion.getUde().getValue());
    }

    private Rule getRule(ConflictVersion conflictVersion, int ruleType) {
        // Too few rules counts as not filled: a decision with only one rule has no rule 1, so
        // steps 2a and 3a stay open.
        if (conflictVersion == null || conflictVersion.getRules() == null || conflictVersion.getRules().size() <= ruleType) {
            return null;
        }
        return conflictVersion.getRules().get(ruleType);
    }

    public boolean isStep2DataFilled(int ruleType) {
        return isStep2DataFilled(mConflictVersion, ruleType);
    }

    public boolean isStep2AFullFill(ConflictVersion conflictVersion) {
        // The same check on a given decision instead of the open one, for rule 1 (step 2a).
        return isStep2DataFilled(conflictVersion, 1);
    }

    private boolean isStep2DataFilled(ConflictVersion conflictVersion, int ruleType) {
        Rule rule = getRule(conflictVersion, ruleType);
        // A rule without any ways is never complete, even with a goal and a threat.
        if (rule == null || rule.getGoal() == null || TextUtils.isEmpty(rule.getGoal().getValue())
                || rule.getThreat() == null || TextUtils.isEmpty(rule.getThreat().getValue())
                || rule.getWays() == null || rule.getWays().isEmpty()) {
            return false;
        }
        // Every way must carry a strategy, a tactic and a risk; one incomplete way leaves the
        // whole step open.
        for (Way way : rule.getWays()) {
            if (way.getStrategy() == null || TextUtils.isEmpty(way.getStrategy().getValue())
                    || way.getTactic() == null || TextUtils.isEmpty(way.getTactic().getValue())
                    || way.getRisk() == null || TextUtils.isEmpty(way.getRisk().getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when anything of step 2b (rule 0) has been written.
     */
    public boolean isStep2BHaveData(ConflictVersion conflictVersion) {
        Rule rule = getRule(conflictVersion, 0);
        if (rule == null) {
            return false;
        }
        // A goal or a threat alone is enough; ways are only looked at when both are empty.
        if ((rule.getGoal() != null && !TextUtils.isEmpty(rule.getGoal().getValue()))
                || (rule.getThreat() != null && !TextUtils.isEmpty(rule.getThreat().getValue()))) {
            return true;
        }
        if (rule.getWays() != null) {
            for (Way way : rule.getWays()) {
                if ((way.getStrategy() != null && !TextUtils.isEmpty(way.getStrategy().getValue()))
                        || (way.getTactic() != null && !TextUtils.isEmpty(way.getTactic().getValue()))
                        || (way.getRisk() != null && !TextUtils.isEmpty(way.getRisk().getValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isStep3DataFilled(int ruleType) {
        Rule rule = getRule(mConflictVersion, ruleType);
        // A selection of -1 means no resolution has been chosen; 0 or more counts as chosen.
        return rule != null && rule.getResolution() != null && rule.getResolution().getSelected() > -1;
    }

    /**
     * Reports a step as done to analytics once its data is complete. Steps: 1, 21/22 (2a/2b),
     * 31/32, 41/42, 51/52, and 53 to 57 for the five quick decision steps. Steps 4 and 5 are
     * complete once reached, also in the test drive, which reports nothing.
     */
    public void sendStepsCompletionEvent(int step) {
        if (mConflictVersion == null) {
            return;
        }
        // The flag is saved with the decision's next save.
        switch (step) {
            // The flags for steps 4 and 5 are set before the test drive return below, so test
            // drive decisions get them too.
            case 41: mConflictVersion.setStep4aCompleted(true); break;
            case 42: mConflictVersion.setStep4bCompleted(true); break;
            case 51: mConflictVersion.setStep5aCompleted(true); break;
            case 52: mConflictVersion.setStep5bCompleted(true); break;
            default: break;
        }
        if (mViewType == 3) {
            return;
        }
        // Steps 1 to 3 are recomputed from the content, so the event reflects the data as it is
        // now.
        updateConflictStepStatus();
        String event = null;
        boolean isCompleted = false;
        // For example, step 21 with one way of rule 1 missing its risk leaves the 2a flag false,
        // and no event is logged.
        switch (step) {
            case 1:
                event = AnalyticsLogUtils.DECISION_STEP1_COMPLETED;
                isCompleted = mConflictVersion.isStep1Completed();
                break;
            case 21:
                event = AnalyticsLogUtils.DECISION_STEP2A_COMPLETED;
                isCompleted = mConflictVersion.isStep2aCompleted();
                break;
            case 22:
                event = AnalyticsLogUtils.DECISION_STEP2B_COMPLETED;
                isCompleted = mConflictVersion.isStep2bCompleted();
                break;
            case 31:
                event = AnalyticsLogUtils.DECISION_STEP3A_COMPLETED;
                isCompleted = mConflictVersion.isStep3aCompleted();
                break;
            case 32:
                event = AnalyticsLogUtils.DECISION_STEP3B_COMPLETED;
                isCompleted = mConflictVersion.isStep3bCompleted();
                break;
            case 41:
                event = AnalyticsLogUtils.DECISION_STEP4A_COMPLETED;
                isCompleted = mConflictVersion.isStep4aCompleted();
                break;
            case 42:
                event = AnalyticsLogUtils.DECISION_STEP4B_COMPLETED;
                isCompleted = mConflictVersion.isStep4bCompleted();
                break;
            case 51:
                event = AnalyticsLogUtils.DECISION_STEP5A_COMPLETED;
                isCompleted = mConflictVersion.isStep5aCompleted();
                break;
            case 52:
                event = AnalyticsLogUtils.DECISION_STEP5B_COMPLETED;
                isCompleted = mConflictVersion.isStep5bCompleted();
                break;
            case 53:
                event = AnalyticsLogUtils.QPCC_DECISION_STEP1_COMPLETED;
                isCompleted = mConflictVersion.isStep1Completed();
                break;
            case 54:
                event = AnalyticsLogUtils.QPCC_DECISION_STEP2_COMPLETED;
                isCompleted = mConflictVersion.isStep2aCompleted();
                break;
            case 55:
                event = AnalyticsLogUtils.QPCC_DECISION_STEP3_COMPLETED;
                isCompleted = mConflictVersion.isStep3aCompleted();
                break;
            case 56:
                event = AnalyticsLogUtils.QPCC_DECISION_STEP4_COMPLETED;
                isCompleted = mConflictVersion.isStep4aCompleted();
                break;
            case 57:
                event = AnalyticsLogUtils.QPCC_DECISION_STEP5_COMPLETED;
                isCompleted = mConflictVersion.isStep5aCompleted();
                break;
            default:
                break;
        }
        // An unknown step leaves the event null, and a step whose data is incomplete logs nothing.
        if (event != null && isCompleted) {
            AnalyticsLogUtils.logEvent(this, event);
        }
    }

    public void sendAnalyticEvent(List<String> events) {
        // Offline, the events are dropped rather than kept for later; empty names in the list are
        // skipped.
        if (events == null || !Utils.isInternetConnected(this)) {
            return;
        }
        for (String event : events) {
            if (!TextUtils.isEmpty(event)) {
                AnalyticsLogUtils.logEvent(this, event);
            }
        }
    }

    // ------------------------------------------------------------ tabs

    /**
     * Tabs of a two-sided step in the activity's own tabLayout and viewPager; the listener hears
     * the selected page.
     */
    public void initTabView(List<Fragment> fragments, List<String> titles, RulesTabCommInterface listener) {
        // The layout must contain tabLayout and viewPager; the adapter created here is kept in
        // mRulesTabVPagerAdapter.
        mTabLayout = findViewById(R.id.tabLayout);
        mTabViewPager = findViewById(R.id.viewPager);
        mRulesTabVPagerAdapter = new DashboardTabVPagerAdapter(getSupportFragmentManager());
        initTabView(fragments, titles, mTabLayout, mTabViewPager, mRulesTabVPagerAdapter, listener);
    }

    public void initTabView(List<Fragment> fragments, List<String> titles, TabLayout tabLayout, ViewPager viewPager,
                            DashboardTabVPagerAdapter adapter, final RulesTabCommInterface listener) {
        // titles must have at least as many entries as fragments, since each title is taken at the
        // same index.
        for (int i = 0; i < fragments.size(); i++) {
            adapter.addFragment(fragments.get(i), titles.get(i));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager creates the tabs from the adapter's titles, so the custom views can
        // only be set after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab gets an inflated text view, with no parent, that carries the same
                // title, so the tabs use the app's own layout.
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }
        }
        // The listener hears page changes only; it is not called for the page shown first.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.rulesTabPageSelected(position);
                }
            }
        });
    }

    // ------------------------------------------------------------ step 3 dialogs and navigation

    public DecisionCreationDialogBean showResolveOptionDialog() {
        // Only builds the dialog content; the caller hands it to step3ResolutionOptionDialog.
        DecisionCreationDialogBean bean = new DecisionCreationDialogBean();
        bean.setTxtMessageOne(getString(R.string.resolve_option_message));
        bean.setTextBtnQpcc(getString(R.string.resolve_option_resolve));
        bean.setTextBtnPcc(getString(R.string.resolve_option_tactic_info));
        return bean;
    }

    public DecisionCreationDialogBean showNonEditResolveOptionDialog() {
        DecisionCreationDialogBean bean = new DecisionCreationDialogBean();
        // The read-only variant drops the resolve choice and offers the tactic info with a cancel
        // button.
        bean.setTxtMessageOne(getString(R.string.resolve_option_non_edit_message));
        bean.setTextBtnQpcc(getString(R.string.resolve_option_tactic_info));
        bean.setTextBtnPcc(getString(R.string.cancel));
        return bean;
    }

    /**
     * The dialog closes before the chosen option runs.
     */
    public void step3ResolutionOptionDialog(DecisionCreationDialogBean bean, final DecisionCreationInterface listener) {
        final CustomDialogDecisionCreation dialog = new CustomDialogDecisionCreation(this, bean);
        dialog.setDecisionCreation(new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {
                // The dialog closes before the callback, so the listener can open another dialog
                // or leave the screen without this one staying on top.
                dialog.dismiss();
                listener.optionOneSelected();
            }

            @Override
            public void optionTwoSelected() {
                dialog.dismiss();
                listener.optionTwoSelected();
            }
        });
        dialog.show();
    }

    public void moveToStep4() {
        Intent intent = new Intent(this, Step4Activity.class);
        // The decision and its mode settings travel as extras; this screen then finishes, so back
        // from step 4 does not return here.
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        startActivity(intent);
        finish();
        animateNext();
    }

    /**
     * The resolution is chosen but not planned yet: plan it now in step 4, or leave.
     */
    public void showResolutionSelectionNextNavDialog() {
        PopUpUtils.showHarmonyDialog(this, "", getString(R.string.resolution_selection_next_message),
                getString(R.string.resolution_selection_plan_now), getString(R.string.resolution_selection_later), "",
                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        moveToStep4();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        // Leaving only happens on a screen that implements
                        // HomeNavigationInterface; otherwise "later" just closes the dialog.
                        if (StepsBaseActivity.this instanceof HomeNavigationInterface) {
                            ((HomeNavigationInterface) StepsBaseActivity.this).finishTaskAndExit();
                        }
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    /**
     * Hook for the step 2b blame questions.
     */
    public void questionnaireQ2(Context context) {
    }

    // ------------------------------------------------------------ local storage

    /**
     * Stores the whole decision and marks it as waiting for a sync.
     */
    public void updateFullConflictToDB(ConflictVersion conflictVersion) {
        try {
            // The last argument 1 is the waiting-for-sync status, which updateFullConflictToDBDone
            // writes as 0. An exception is only logged, so the caller cannot tell whether the
            // write failed.
            new BaseDBHelper().updateConflict(this, conflictVersion, 1);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Stores the decision as the server returned it; it is in step with the server.
     */
    public void updateFullConflictToDBDone(ConflictVersion conflictVersion) {
        if (conflictVersion == null) {
            return;
        }
        try {
            new BaseDBHelper().updateConflict(this, conflictVersion, 0);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    public void setSyncStatusPending(ConflictVersion conflictVersion) {
        if (conflictVersion == null) {
            return;
        }
        // The helper is closed in finally, even when the update throws.
        StepOneQueryHelper stepOneQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(this);
            // Both the local id and the CId are passed, with status 1, the same waiting-for-sync
            // value the full update writes.
            stepOneQueryHelper.updateSyncDBStatus(conflictVersion.getId(), conflictVersion.getCId(), 1);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepOneQueryHelper != null) {
                stepOneQueryHelper.close();
            }
        }
    }

    /**
     * A guest's own test drive decision (test drive type 3) is kept so that it can be moved into
     * the account after registration.
     */
    public void saveConflictTestDrive() {
        if (mViewType == 3 && mTestDriveConfType == 3 && mConflictVersion != null) {
            // The whole decision is stored as JSON in the preferences, replacing any earlier copy.
            Preferences.setSharedPreferences(Preferences.TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT, new Gson().toJson(mConflictVersion));
        }
    }

    /**
     * Leaves the steps for the dashboard, or for the test drive when a guest is test driving. A
     * guest's own test drive decision is kept, the event bus stops and, for one's own decisions,
     * the decision list is asked to reload.
     */
    public void finishTaskAndExit() {
        // The guest's decision is kept before leaving, so work done in the test drive survives.
        saveConflictTestDrive();
        // stop() also drops every subscriber, including those of other step screens still alive.
        RxBus.getInstance().stop();
        if (mViewType == 0) {
            // Only the user's own list is reloaded; the list receives a different action when
            // there is no connection.
            localBroadcastManager.sendBroadcast(new Intent(Utils.isInternetConnected(this)
                    ? "RELOAD_CONFLICT_LIST" : "RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE"));
        }
        Intent intent;
        if (mViewType == 3 && !Preferences.isLogin()) {
            intent = new Intent(this, TestDriveActivity.class);
        } else {
            intent = new Intent(this, DashBoardActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing target screen forward and closes the
        // screens above it, instead of adding a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        // Turns off the wait screen that onDoneSaveToServer turned on.
        CustomProgressDialogDashBoard.setUIToWait(mContext, false);
    }

    public void addConsoleLogSuccess() {
        addConsoleLog(getString(R.string.console_log_success), getString(R.string.console_log_saved));
    }

    public void addConsoleLogFailed() {
        addConsoleLog(getString(R.string.console_log_failed), getString(R.string.console_log_not_saved));
    }

    private void addConsoleLog(String result, String message) {
        if (mConflictVersion == null) {
            return;
        }
        ConsoleLog consoleLog = new ConsoleLog();
        consoleLog.setResult(result);
        consoleLog.setResultMsg(message);
        // Locale.US keeps the digits and separators the same whatever language the app is in; the
        // time is stored to the millisecond.
        consoleLog.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        // The entry is added to the decision in memory and is kept once the decision is next
        // stored.
        mConflictVersion.addConsoleLogList(consoleLog);
    }

    // ------------------------------------------------------------ auto save

    public void subEventBus() {
        // Subscribing alone does not start the timer; ticks arrive only after RxBus.start() and
        // stop when finishTaskAndExit stops the bus.
        RxBus.getInstance().subscribe(autoSaveSubscriber);
    }

    /**
     * Called by each tick of the auto-save timer; the step screens save from here.
     */
    protected void eventOnAutoSaveAction() {
    }

    public void autoSave() {
        // Only an editable, unlocked decision outside the test drive, whose user has full access
        // or viewer-mode editing, is saved. For example, a viewer-licence user on an unlocked,
        // editable decision with the viewer flag set does get auto save.
        if (mConflictVersion == null || mViewType == 3 || !isConflictEditable || isLockedConflictEditable
                || !(LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)) {
            return;
        }
        // The step flags are recomputed, the decision is stored locally first so an offline edit
        // survives, and then it is sent only when online.
        mConflictVersion = updateConflictStepStatus();
        updateFullConflictToDB(mConflictVersion);
        if (Utils.isInternetConnected(this)) {
            SaveConflictRequest request = new SaveConflictRequest();
            request.setData(mConflictVersion);
            request.setAuto(true);
            // The answer returns as request 113 and goes to autoSaveConflict, which stays silent.
            new GenericDAO(this, REQ_AUTO_SAVE, this).autSaveConflict(request);
        }
    }

    // ------------------------------------------------------------ server requests

    private SaveConflictRequest getSaveRequest() {
        SaveConflictRequest request = new SaveConflictRequest();
        request.setData(mConflictVersion);
        // setAuto(false) marks a save the user started, unlike autoSave's true.
        request.setAuto(false);
        return request;
    }

    /**
     * Offline the decision stays stored locally and waits for the sync.
     */
    public void saveToServer() {
        if (Utils.isInternetConnected(this)) {
            // The answer comes back as request 111 and goes to saveConflict, which shows a toast.
            new GenericDAO(this, REQ_SAVE, this).saveConflict(true, getSaveRequest());
        } else {
            ToastUtils.showShortToast(this, getString(R.string.conflict_saved_locally));
        }
    }

    public void saveToServerOnHomeNavigation(HomeNavigationInterface homeNavigation) {
        if (Utils.isInternetConnected(this)) {
            new GenericDAO(this, REQ_SAVE_ON_HOME_NAVIGATION, this).saveConflict(true, getSaveRequest());
        } else {
            // Offline the screen leaves at once. Online, leaving waits for answer 117, which
            // onStepScreenUpdate and onStepScreenError pass to leaveAfterHomeNavigationSave.
            homeNavigation.finishTaskAndExit();
        }
    }

    /**
     * Saves when the user is done with the decision; the answer comes back as request 115.
     */
    public void onDoneSaveToServer() {
        // The wait screen stays on until finishTaskAndExit turns it off.
        CustomProgressDialogDashBoard.setUIToWait(this, true);
        new GenericDAO(this, REQ_SAVE_ON_DONE, this).saveConflict(false, getSaveRequest());
    }

    /**
     * Releases the decision for others and leaves (request 116); offline it only leaves.
     */
    public void unlockConflict(HomeNavigationInterface homeNavigation) {
        // Online, the answer 116 and the error 116 both lead to finishTaskAndExit, so the screen
        // leaves either way.
        if (Utils.isInternetConnected(this) && mConflictVersion != null) {
            new GenericDAO(this, REQ_UNLOCK, this)
                    .unLockConflict(new GenericConflictLockRequest().setConflictId(mConflictVersion.getId()), true);
        } else {
            homeNavigation.finishTaskAndExit();
        }
    }

    public void unlockConflictOnDone() {
        if (Utils.isInternetConnected(this) && mConflictVersion != null) {
            // The answer returns as 123, which onStepScreenUpdate leaves to the screen's own
            // onUpdate.
            new GenericDAO(this, REQ_UNLOCK_ON_DONE, this)
                    .unLockConflict(new GenericConflictLockRequest().setConflictId(mConflictVersion.getId()), false);
        }
    }

    /**
     * The server's copy keeps this screen's rights and the insight answers given here.
     */
    private ConflictVersion getServerCopy(RestResponse response) {
        // A response of another type or with a status other than 200 gives null, which
        // storeServerCopy treats as a failed save.
        if (!(response instanceof GetConflictDetailsResponse) || response.getStatusCode() != 200) {
            return null;
        }
        ConflictVersion serverCopy = ((GetConflictDetailsResponse) response).getConflictVersion();
        // With no open decision the server copy is returned unchanged.
        if (serverCopy != null && mConflictVersion != null) {
            // The server copy carries its own flags, so the rights this screen already uses and
            // the insight answers given locally are copied over it before it is stored.
            serverCopy.setConflictEditable(isConflictEditable);
            serverCopy.setLockConflictEditable(isLockedConflictEditable);
            serverCopy.setViewType(mConflictVersion.getViewType());
            serverCopy.setInsightStep1(mConflictVersion.getInsightStep1());
            serverCopy.setInsightStep2aCheck1(mConflictVersion.getInsightStep2aCheck1());
            serverCopy.setInsightStep2aCheck21(mConflictVersion.getInsightStep2aCheck21());
            serverCopy.setInsightStep2aCheck22(mConflictVersion.getInsightStep2aCheck22());
            serverCopy.setInsightStep2bCheck1(mConflictVersion.getInsightStep2bCheck1());
            serverCopy.setInsightStep2bCheck21(mConflictVersion.getInsightStep2bCheck21());
            serverCopy.setInsightStep2bCheck22(mConflictVersion.getInsightStep2bCheck22());
        }
        return serverCopy;
    }

    private boolean storeServerCopy(RestResponse response) {
        ConflictVersion serverCopy = getServerCopy(response);
        // On failure the decision gets a failed console log entry and is marked for sync. On
        // success it gets a success entry and the server copy is stored as synced.
        if (serverCopy == null) {
            addConsoleLogFailed();
            setSyncStatusPending(mConflictVersion);
            return false;
        }
        addConsoleLogSuccess();
        updateFullConflictToDBDone(serverCopy);
        return true;
    }

    public void saveConflict(RestResponse response) {
        if (storeServerCopy(response)) {
            // Only a manual save shows a toast; on failure the server's message is shown when it
            // has one.
            ToastUtils.showShortToast(this, getString(R.string.conflict_saved_successfully));
        } else if (response instanceof GetConflictDetailsResponse
                && !TextUtils.isEmpty(((GetConflictDetailsResponse) response).getMessage())) {
            ToastUtils.showShortToast(this, ((GetConflictDetailsResponse) response).getMessage());
        }
    }

    public void autoSaveConflict(RestResponse response) {
        // Auto save keeps the same storage rules but shows nothing to the user.
        storeServerCopy(response);
    }

    public void saveConflictOnHomeNavigation(RestResponse response) {
        storeServerCopy(response);
    }

    public void saveConflictForQPCCDone(RestResponse response) {
        storeServerCopy(response);
    }

    /**
     * The new copy becomes the open decision: it belongs to the user and may be edited.
     */
    public void saveAsConflict(RestResponse response) {
        ConflictVersion serverCopy = null;
        // Only a 200 answer of the conflict details type counts; anything else keeps the local
        // copy marked for sync.
        if (response instanceof GetConflictDetailsResponse && response.getStatusCode() == 200) {
            serverCopy = ((GetConflictDetailsResponse) response).getConflictVersion();
        }
        if (serverCopy != null) {
            // The copy is the user's own, editable and unlocked, whatever flags the server sent
            // back.
            serverCopy.setConflictEditable(true);
            serverCopy.setLockConflictEditable(false);
            serverCopy.setViewType(0);
            updateFullConflictToDBDone(serverCopy);
            mConflictVersion = serverCopy;
            ToastUtils.showShortToast(this, getString(R.string.conflict_saved_successfully));
        } else {
            setSyncStatusPending(mConflictVersion);
        }
        // The list reloads in both cases, so the new local or synced copy appears.
        localBroadcastManager.sendBroadcast(new Intent("RELOAD_CONFLICT_LIST"));
    }

    /**
     * Save as makes a new decision, which needs a full licence; the test drive has none.
     */
    public boolean canSaveAsDecision() {
        // In the test drive save as is refused without any message; a viewer-licence user sees the
        // buy options.
        if (mViewType == 3) {
            return false;
        }
        if (!LicenseUtils.isAccessRightFull()) {
            showAccessRightsAlert(this, MessageUtils.MESSAGE_VIEWER_MODE_GENERIC);
            return false;
        }
        return true;
    }

    public void saveAsToServer() {
        // The dialog is prefilled with the current title; the entered text comes back to
        // getUserInput with id 112.
        new UserInputDialog(this, getString(R.string.save_as_item), mConflictVersion.getTitle(), this, REQ_SAVE_AS).showInputDialog();
    }

    public void renameConflict() {
        new UserInputDialog(this, getString(R.string.rename_item), mConflictVersion.getTitle(), this, REQ_RENAME).showInputDialog();
    }

    @Override
    public void getUserInput(String input, int dialogId) {
        // The dialog id tells the two input dialogs apart; any other id is ignored.
        if (dialogId == REQ_SAVE_AS) {
            saveAsConflictRequest(input);
        } else if (dialogId == REQ_RENAME) {
            renameConflictRequest(input);
        }
    }

    @Override
    public void userDialogCancel(int dialogId) {
    }

    /**
     * The open decision becomes a new one (id -1, a new id, the new title, the user's own list),
     * stored locally as waiting for a sync and sent to the server when online.
     */
    private void saveAsConflictRequest(String title) {
        // An empty title stops the copy, and the open decision is left untouched.
        if (TextUtils.isEmpty(title)) {
            Utils.showToastInCenter(getString(R.string.plz_enter_conf_title), this);
            return;
        }
        // The open decision is changed in place into the copy: the local id becomes -1 and a fresh
        // CId is set, so it no longer carries the original's ids.
        mConflictVersion.setId(-1);
        mConflictVersion.setCId(Utils.getRandomUUID());
        mConflictVersion.setTitle(title);
        mConflictVersion.setViewType(0);
        mConflictVersion.setConflictEditable(true);
        mConflictVersion.setLockConflictEditable(false);
        ConflictVersion newConflictVersion = new BaseDBHelper().insertNewConflict(this, mConflictVersion, false);
        setSyncStatusPending(newConflictVersion);
        mConflictVersion = newConflictVersion;
        // The screen's own fields are switched to match, so menus, rights and later saves treat
        // the copy as the user's own editable decision.
        mViewType = 0;
        isConflictEditable = true;
        isLockedConflictEditable = false;
        // The offline reload action is sent because at this point the copy exists only on the
        // device.
        localBroadcastManager.sendBroadcast(new Intent("RELOAD_CONFLICT_LIST_ACTION_IN_OFFLINE"));
        // Online, the copy is sent at once and the answer returns as 112 to saveAsConflict.
        if (Utils.isInternetConnected(this)) {
            new GenericDAO(this, REQ_SAVE_AS, this).saveConflict(true, getSaveRequest());
        }
    }

    private void renameConflictRequest(String title) {
        if (TextUtils.isEmpty(title)) {
            Utils.showToastInCenter(getString(R.string.plz_enter_conf_title), this);
            return;
        }
        // Unlike save as, rename needs a connection; the answer 114 is handled by
        // Utils.handleRenamedConflict.
        if (!Utils.isInternetConnected(this)) {
            ToastUtils.showShortToast(this, conflictResources.getPleaseCheckYourInternetConnection());
            return;
        }
        new GenericDAO(this, REQ_RENAME, this).renameConflict(new RenameConflictReq.Builder()
                .withConflictId(mConflictVersion.getId()).withTitle(title).build());
    }

    // ------------------------------------------------------------ share after a finished step

    /**
     * A finished decision of the user's own list may be shared with the community; either answer
     * goes on to the next step, after the share request when one is sent.
     */
    public void congratulateAndAskToShareDecision(final StepsParentChildClassComm nextStep) {
        // Any failing condition skips the question and goes straight on: not the user's own list,
        // no decision, already shared, no full licence, or offline.
        if (mViewType != 0 || mConflictVersion == null || mConflictVersion.isSubmittedToCommunity()
                || !LicenseUtils.isAccessRightFull() || !Utils.isInternetConnected(this)) {
            nextStep.moveToNextStep();
            return;
        }
        PopUpUtils.showHarmonyDialog(this, getString(R.string.congratulations),
                getString(R.string.share_decision_with_community), getString(R.string.share),
                getString(R.string.not_now), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        // The continuation is stored before sending, so the share answer or the
                        // share error can run it.
                        shareNextStep = nextStep;
                        ConflictPublicShareRequest request = new ConflictPublicShareRequest();
                        request.setConflictId(mConflictVersion.getId());
                        // Whether the decision is shared anonymously follows the user's stored
                        // setting.
                        request.setAnonymous(Preferences.getAlwaysShareDecisionsAnonymously());
                        ArrayList<ConflictPublicShareRequest> requests = new ArrayList<>();
                        requests.add(request);
                        new GenericDAO(StepsBaseActivity.this, REQ_PUBLIC_SHARE, StepsBaseActivity.this).publicShare(requests, true);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        nextStep.moveToNextStep();
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    public void handlePublicShareResponse(RestResponse response) {
        if (response != null && response.getStatusCode() == 200) {
            // Marking the decision as shared means the question is not asked again for it.
            mConflictVersion.setSubmittedToCommunity(true);
            AnalyticsLogUtils.logEvent(this, AnalyticsLogUtils.DECISION_SHARED_TO_COMMUNITY);
            ToastUtils.showShortToast(this, getString(R.string.decision_shared_with_community));
        } else if (response instanceof ConflictPublicShareResponse
                && !TextUtils.isEmpty(((ConflictPublicShareResponse) response).getMessage())) {
            ToastUtils.showShortToast(this, ((ConflictPublicShareResponse) response).getMessage());
        }
        // The flow goes on to the next step whatever the share outcome.
        moveToNextStepAfterShare();
    }

    public void handlePublicShareOnError() {
        ToastUtils.showShortToast(this, getString(R.string.decision_not_shared));
        moveToNextStepAfterShare();
    }

    private void moveToNextStepAfterShare() {
        if (shareNextStep != null) {
            // The continuation is cleared before it runs, so a repeated answer cannot move on
            // twice.
            StepsParentChildClassComm nextStep = shareNextStep;
            shareNextStep = null;
            nextStep.moveToNextStep();
        }
    }

    /**
     * Menu items the planning and step 5 screens (QPCC step 4, QPCC step 5, step 5) handle alike:
     * console log, decision info, rename, expert support, feedback and the pro/con cloud setting.
     * manageConflictMenu is the screen's menu panel.
     */
    protected void onStepScreenMenuItem(int itemId, View manageConflictMenu) {
        switch (itemId) {
            case R.id.img_menu_console_log:
                // In the test drive the console log, info and rename items do nothing.
                if (mViewType != 3) {
                    manageConflictMenu.setVisibility(View.GONE);
                    new AlertDialogListViewConsoleLog().showAlertDialog(this, mConflictVersion.getConsoleLogList());
                }
                break;
            case R.id.img_menu_conflict_info:
                if (mViewType != 3) {
                    manageConflictMenu.setVisibility(View.GONE);
                    conflictInfo();
                }
                break;
            case R.id.img_menu_edit_title:
                if (mViewType != 3) {
                    manageConflictMenu.setVisibility(View.GONE);
                    // Rename goes through this decision tree. For example, full access, unlocked,
                    // not editable and the viewer flag off leads to showAlertForEditConflictTitle.
                    // A locked decision leads to the locked alert, and a viewer licence without
                    // viewer-mode editing leads to the buy options.
                    if (LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) {
                        if (!isLockedConflictEditable) {
                            if (isConflictEditable || isViewerModeConflictEditable) {
                                renameConflict();
                            } else {
                                showAlertForEditConflictTitle();
                            }
                        } else {
                            showAlertForLockedViewConflict();
                        }
                    } else {
                        // The screen type is passed as the literal 3 here.
                        showAccessRightsAlert(this, 3);
                    }
                }
                break;
            case R.id.img_menu_expert_support:
                // The dialog's request is completed with the decision's id and title and the
                // user's email before it is sent.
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
            case R.id.img_menu_proconcloud:
                // The setting changes only after the server answers 200, through
                // showProConCloudVisibility.
                updateProfileDetails();
                break;
        }
    }

    /**
     * Server answers that the planning and step 5 screens (QPCC step 4, QPCC step 5, step 5) handle
     * alike; manageConflictMenu is the screen's menu panel, hidden once the pro/con cloud setting is
     * answered. Returns false for an answer they leave to onUpdate.
     */
    protected boolean onStepScreenUpdate(int requestCode, RestResponse response, View manageConflictMenu) {
        // A null response returns true, so the caller treats it as handled and does nothing more.
        if (response != null) {
            switch (requestCode) {
                case 111:
                    saveConflict(response);
                    break;
                case 112:
                    saveAsConflict(response);
                    break;
                case 113:
                    autoSaveConflict(response);
                    break;
                case 114:
                    Utils.handleRenamedConflict(response, this);
                    break;
                case 117:
                    saveConflictOnHomeNavigation(response);
                    // After the save is handled, leaving goes either straight out or through an
                    // unlock first.
                    leaveAfterHomeNavigationSave();
                    break;
                case 1:
                    showProConCloudVisibility(response, manageConflictMenu);
                    break;
                case 119:
                    handlePublicShareResponse(response);
                    break;
                // The cast needs the subclass to implement HomeNavigationInterface, like every
                // other leaving path of these shared handlers.
                case 116:
                    ((HomeNavigationInterface) this).finishTaskAndExit();
                    break;
                default:
                    // Codes such as 115, 118, 123 and 125 return false and are left to the
                    // screen's onUpdate.
                    return false;
            }
        }
        return true;
    }

    private void leaveAfterHomeNavigationSave() {
        // Only a decision the user could edit goes through unlock, whose answer 116 then leaves.
        // Otherwise the screen leaves at once.
        if ((!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable)
                || !isConflictEditable || mViewType == 3) {
            ((HomeNavigationInterface) this).finishTaskAndExit();
        } else {
            unlockConflict((HomeNavigationInterface) this);
        }
    }

    protected void onStepScreenError(int errorCode, Object error, View manageConflictMenu) {
        if (error != null) {
            // Every error first marks the decision as waiting for a sync, whatever the request
            // was.
            setSyncStatusPending(mConflictVersion);
            switch (errorCode) {
                case 111:
                case 113:
                    addConsoleLogFailed();
                    break;
                // The cast needs the subclass to implement HomeNavigationInterface; a failed
                // unlock still leaves.
                case 116:
                    ((HomeNavigationInterface) this).finishTaskAndExit();
                    break;
                case 1:
                    manageConflictMenu.setVisibility(View.GONE);
                    break;
                case 119:
                    handlePublicShareOnError();
                    break;
                case 117:
                    // A failed save on home navigation still leaves; the pending mark set above
                    // keeps the change for a later sync.
                    leaveAfterHomeNavigationSave();
                    break;
            }
        }
    }

    private void showProConCloudVisibility(RestResponse response, View manageConflictMenu) {
        // The cast relies on request 1 always answering with an EditProfileResponse.
        EditProfileResponse editProfileResponse = (EditProfileResponse) response;
        if (200 == editProfileResponse.getStatusCode()) {
            manageConflictMenu.setVisibility(View.GONE);
            // The setting is flipped only on 200; on failure the panel stays open and the server's
            // message is shown when there is one.
            setProConCloud();
            if (proConCloudItem != null) {
                showProConCloudInitial(proConCloudItem);
            }
        } else {
            String message = editProfileResponse.getMessage();
            if (message != null && !message.isEmpty()) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ------------------------------------------------------------ CallbackInterface

    @Override
    public void onUpdate(int reqId, RestResponse response) {
        // A null response is ignored. Only expert support and feedback are answered here; other
        // codes do nothing in this method.
        if (response == null) {
            return;
        }
        switch (reqId) {
            case REQ_ASK_EXPERT:
                ToastUtils.showShortToast(this, getString(response.getStatusCode() == 200
                        ? R.string.expert_support_request_sent : R.string.request_not_sent));
                break;
            case REQ_FEEDBACK:
                ToastUtils.showShortToast(this, getString(response.getStatusCode() == 200
                        ? R.string.feedback_sent : R.string.request_not_sent));
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int reqId, Object error) {
        // Only the expert support and feedback requests report their failure here; other errors
        // are ignored in this method.
        if (reqId == REQ_ASK_EXPERT || reqId == REQ_FEEDBACK) {
            ToastUtils.showShortToast(this, getString(R.string.request_not_sent));
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        // An expired session clears the user's data and returns to sign-in on a fresh task.
        exitFromAppOnAuthorizationExpired();
    }
}
