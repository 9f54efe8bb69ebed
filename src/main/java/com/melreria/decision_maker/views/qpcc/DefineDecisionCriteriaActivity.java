/*
 * Hosts the screen where a decision's type and weighted criteria are defined, placing a
 * DefineDecisionCriteriaFragment in the container and managing the toolbar, navigation bar and an
 * in-screen assistant panel around it. onCreate reads the conflict and mode flags from the intent,
 * derives the editability flags from the conflict, builds the views and then attaches the fragment
 * with those flags. The previous, next, done and system back paths pull the edited ConflictVersion
 * from the fragment. When the license and flags allow, they save it and set its sync status. They
 * then either return it as a result or move on to QPCCStep2Activity. When editing is refused, the
 * access-message methods fill the assistant panel, or show a dialog, and tag the panel with an
 * HDMCoachMetaData whose type decides what its buttons and taps do.
 */
package com.melreria.decision_maker.views.qpcc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.AlertDialogListViewConsoleLog;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.step1.IPreviousButtonClickable;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;
import com.melreria.lib.utils.ToastUtils;

/**
 * Implements IFragmentCommunicator so the fragment can push its current ConflictVersion back, and
 * IPreviousButtonClickable, whose two callbacks do nothing here.
 */
public class DefineDecisionCriteriaActivity extends BaseActivity implements View.OnClickListener,
        IFragmentCommunicator, IPreviousButtonClickable {
    /**
     * Assistant panel that holds the message texts and the three buttons. Its tag is an
     * HDMCoachMetaData, or null, and onClick reads that tag's type to decide whether a tap hides
     * the panel or opens another screen.
     */
    private RelativeLayout rlAnalyzeLayout;
    /**
     * Copied from the ConflictVersion in initConflict and read by both editability checks and the
     * access messages. All three stay false when no conflict is available.
     */
    protected boolean isConflictEditable, isLockedConflictEditable, isViewerModeConflictEditable = false;
    protected BaseDBHelper mBaseDBHelper;
    /**
     * User-toggled view/edit state, flipped by the edit icon and pushed to the fragment. onCreate
     * replaces the false default with the intent value, which itself defaults to true.
     */
    protected boolean isUILevelEditMode = false;
    protected int mViewType;
    /**
     * The conflict shared by the fragment callback, the save path and every navigation intent.
     * Saving replaces it with the instance returned by the query helper.
     */
    protected ConflictVersion mConflictVersion;
    private RelativeLayout mRlStep1PlanningPrevious, mRlStep1PlanningNext, mRlCriteriaDefineDone;
    /**
     * Kept so the edit toggle can reach the fragment and the navigation paths can read its edited
     * data. Those paths check it for null first.
     */
    private DefineDecisionCriteriaFragment ddCriteriaFragment;
    private StepOneQueryHelper mStepOneQueryHelper;
    private ImageView imgEdit;
    /**
     * Decides where back and next lead. When true, this screen starts the neighbouring step
     * activities. When false, it finishes and hands its data back to the caller.
     */
    private boolean fromStep1;
    /**
     * When true, initViews swaps the previous/next bar for a single done button.
     */
    private boolean fromGenericScreen;
    /**
     * Created on the first info-menu tap and reused afterwards, so the same dialog is not shown
     * twice.
     */
    private ConflictInfoDialog mConflictInfoDialog;
    private TextView txtVirtualAssistantMsgOne, txtVirtualAssistantMsgTwo;
    private Button btnQpcc, btnPcc, btnOther;
    /**
     * Server-provided texts for the assistant messages. Each use falls back to a bundled string
     * resource when the text is missing or empty.
     */
    private ConflictResources conflictResources;

    /**
     * Test drive conflict type received from the previous screen
     */
    protected int mTestDriveConfType;

    /**
     * Conflict type received in the bundle from the previous screen
     */
    protected int mConflictType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_define_decision_criteria);
        mBaseDBHelper = new BaseDBHelper();
        // Each extra is read only if present, so missing keys keep the field defaults: view type
        // 0, test drive type 0, fromStep1 false.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        if (getIntent().hasExtra("FROM_STEP1_QPCC")) {
            fromStep1 = getIntent().getExtras().getBoolean("FROM_STEP1_QPCC");
        }
        // Three cases for the conflict. A passed conflict is used as is, together with its type.
        // With view type 3 and no conflict, mConflictVersion stays null. Otherwise a fresh
        // conflict with the current view type is inserted, and the returned instance is kept.
        if (getIntent().hasExtra("conflict_data")) {
            mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
            mConflictType = getIntent().getExtras().getInt("conflict_type", 1);
        } else if (mViewType == 3) {
            //Nothing to do
        } else {
            ConflictVersion conflictVersion = new ConflictVersion();
            conflictVersion.setViewType(mViewType);
            // Uses the inserted instance returned by the helper rather than the local object, so
            // any values the insert sets are carried into the rest of the screen.
            mConflictVersion = new BaseDBHelper().insertNewConflict(this, conflictVersion, false);
        }
        if (getIntent().hasExtra("GENERIC_SCREEN")) {
            fromGenericScreen = getIntent().getExtras().getBoolean("GENERIC_SCREEN");
        }
        // Defaults to true when the key is absent, so a caller that passes nothing opens in edit
        // mode if the conflict flags also allow it.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // Must run after the extras are read, because initConflict checks mViewType, and before
        // initViews, because the edit icon is drawn from the flags it sets.
        initConflict(mConflictVersion);
        ConflictResourcesSingleton.getInstance(this);
        // conflictResources has to be loaded before initViews, since the assistant methods read it
        // as soon as any of them is called.
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        initViews();
        ConflictResourcesSingleton.getInstance(this);
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        // The fragment is attached last, so its arguments carry the final conflict and edit flags.
        replaceFragments();
    }

    /**
     * Copies the conflict's three permission flags into the activity and writes them to the local
     * database unless the view type is 3. With a null conflict nothing changes: the flags keep
     * their values and mConflictVersion is not touched.
     */
    public void initConflict(ConflictVersion conflictVersion) {
        if (conflictVersion != null) {
            isConflictEditable = conflictVersion.isConflictEditable();
            isLockedConflictEditable = conflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = conflictVersion.isCanEditInViewerMode();
            //don't update local DB when view type is test drive
            if (mViewType != 3) {
                mBaseDBHelper.setEditableAndLockEditableConflict(this, conflictVersion);
            }
            mConflictVersion = conflictVersion;
        }
    }

    /**
     * To define the edit mode of the screen
     *
     * @return whether the decision can be edited in the current UI mode
     */
    public boolean isDecisionEditable() {
        boolean isEdiatble = false;
        // With full access, all three conditions must hold. For example, unlocked, editable and UI
        // mode false gives false, so the screen shows view mode. Without full access, only the
        // viewer-mode flag counts, and the UI toggle is ignored.
        if (LicenseUtils.isAccessRightFull()) {
            isEdiatble = !isLockedConflictEditable && isConflictEditable && isUILevelEditMode;
        } else {
            isEdiatble = isViewerModeConflictEditable;
        }
        return isEdiatble;
    }

    /**
     * To define whether edit actions are allowed, regardless of the UI edit mode
     *
     * @return whether the decision can be edited
     */
    public boolean isDecisionEditableForAction() {
        boolean isEdiatble = false;
        if (LicenseUtils.isAccessRightFull()) {
            // Differs from isDecisionEditable only by ignoring isUILevelEditMode. In the example
            // above this returns true, which lets the edit icon switch back to edit mode.
            isEdiatble = !isLockedConflictEditable && isConflictEditable;
        } else {
            isEdiatble = isViewerModeConflictEditable;
        }
        return isEdiatble;
    }

    /**
     * Packs the conflict, view type, editable flag and UI mode into the fragment's arguments.
     * replace swaps out any fragment already in container_body, and commit runs the swap
     * asynchronously.
     */
    private void replaceFragments() {
        ddCriteriaFragment = new DefineDecisionCriteriaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conflict_data", mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("IS_CONFLICT_EDITABLE", isConflictEditable);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        ddCriteriaFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, ddCriteriaFragment);
        fragmentTransaction.commit();
    }

    /**
     * Wires the toolbar, the navigation bar and the assistant panel, and sends every click to
     * onClick. It needs the edit flags, which initConflict sets first.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.tv_middle);
        ImageView imgBack = toolbar.findViewById(R.id.img_back);
        imgEdit = toolbar.findViewById(R.id.img_edit);
        imgBack.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgEdit.setVisibility(View.VISIBLE);
        // The icon is drawn before the test-drive check, so a hidden icon still has the right
        // drawable.
        updateViewEditMode(imgEdit);

        // For test drive types 1 and 2 the edit icon is hidden, so the mode cannot be toggled on
        // this screen.
        if (mTestDriveConfType == 1
                || mTestDriveConfType == 2) {
            imgEdit.setVisibility(View.GONE);
        }

        toolbarTitle.setText(R.string.define_decision_criteria);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        mRlStep1PlanningPrevious = findViewById(R.id.rl_step1_planning_previous);
        mRlStep1PlanningNext = findViewById(R.id.rl_step1_planning_next);

        mRlCriteriaDefineDone = findViewById(R.id.rl_criteria_define_done);
        mRlCriteriaDefineDone.setVisibility(View.GONE);
        // Opened from the generic screen, only the done button stays. Tapping it runs
        // onNextAction(false), so the result carries FINISH false.
        if (fromGenericScreen) {
            mRlStep1PlanningPrevious.setVisibility(View.GONE);
            mRlStep1PlanningNext.setVisibility(View.GONE);
            findViewById(R.id.dividerView).setVisibility(View.GONE);
            mRlCriteriaDefineDone.setVisibility(View.VISIBLE);
            mRlCriteriaDefineDone.setOnClickListener(this);
        }
        rlAnalyzeLayout = findViewById(R.id.rl_analyze_layout);
        ImageView imgAvatar = findViewById(R.id.imageView7);

        Utils.setHarmonyAvatar(this, imgAvatar);

        btnQpcc = findViewById(R.id.btn_qpcc);
        btnPcc = findViewById(R.id.btn_pcc);
        btnOther = findViewById(R.id.btn_other);
        txtVirtualAssistantMsgOne = findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = findViewById(R.id.txt_virtual_assistant_message_two);

        // The panel starts hidden with only btnQpcc visible, labelled as a thank-you.
        // showHarmonyAssistantForQPCCPermahInfo reveals this default content later.
        rlAnalyzeLayout.setVisibility(View.GONE);

        btnQpcc.setOnClickListener(this);
        btnPcc.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        btnOther.setVisibility(View.GONE);
        btnPcc.setVisibility(View.GONE);
        txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        btnQpcc.setText(getString(R.string.permah_info_thanks));
        rlAnalyzeLayout.setOnClickListener(this);
        // Autolink is enabled so links in the info text become tappable. If HTML rendering throws,
        // the same string is set as plain text instead.
        txtVirtualAssistantMsgOne.setAutoLinkMask(Linkify.ALL);

        try {
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, getString(R.string.permah_info));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            txtVirtualAssistantMsgOne.setText(getString(R.string.permah_info));
        }


        TextView txtClose = findViewById(R.id.txt_steps_all_close);
        txtClose.setOnClickListener(this);
        mRlStep1PlanningPrevious.setOnClickListener(this);
        mRlStep1PlanningNext.setOnClickListener(this);

        // Kept for updateConflictToDBForQPCC. setSyncStatusPending opens and closes its own helper
        // instead.
        mStepOneQueryHelper = new StepOneQueryHelper(this);
    }

    /**
     * Shows the edit or non-edit drawable from isDecisionEditable, so the icon follows both the
     * conflict flags and the UI toggle.
     */
    public void updateViewEditMode(ImageView imgView) {
        if (isDecisionEditable()) {
            imgView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.edit_access));
        } else {
            imgView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_edit));
        }
    }


    /**
     * Ends the screen one of two ways. Without fromStep1, it returns the conflict in an OK result,
     * with FINISH set to isNext, and finishes. With fromStep1, it starts QPCCStep2Activity with
     * rule type 1 and the current view and test drive types, then finishes this activity.
     */
    private void actionDone(boolean isNext) {
        if (!fromStep1) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("conflict_data", mConflictVersion);
            bundle.putBoolean("FINISH", isNext);
            resultIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            Intent intent = new Intent(this, QPCCStep2Activity.class);
            intent.putExtra("conflict_data", mConflictVersion);
            intent.putExtra("rule_type", 1);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
            startActivityForResult(intent, 101);
            finish();
        }
    }

    /**
     * Home simply finishes, without the save that onPrevAction performs. The info item shows the
     * conflict info dialog, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_info:
                // The dialog is built and shown on the first tap. Later taps reuse it and call
                // showInfoDialog only when it is not already showing.
                if (mConflictInfoDialog == null) {
                    mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 1, -1);
                    mConflictInfoDialog.showInfoDialog();
                } else {
                    if (!mConflictInfoDialog.isShowing()) {
                        mConflictInfoDialog.showInfoDialog();
                    }
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }


    private void processRenamedResponse(RestResponse restResponse) {
        Utils.handleRenamedConflict(restResponse, this);
    }


    private void menuConflictInfo() {
    }


    /**
     * Only changes visibility, so the panel shows whatever text, buttons and tag it last held.
     */
    public void showHarmonyAssistantForQPCCPermahInfo() {
        rlAnalyzeLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Handles clicks on the toolbar, the assistant panel and the navigation views
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Unlike the system back button, the toolbar back icon never saves the fragment's
                // edits. It finishes, or reopens QPCCStep1Activity with the current conflict when
                // it came from step 1.
                if (!fromStep1) {
                    finish();
                } else {
                    Intent intent = new Intent(this, QPCCStep1Activity.class);
                    intent.putExtra("conflict_data", mConflictVersion);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mTestDriveConfType);
                    intent.putExtra("conflict_type", mConflictType);
                    intent.putExtra("VIEW_TYPE", mViewType);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.img_menu_conflict_info:
                menuConflictInfo();
                break;
            case R.id.img_menu_console_log:
                consoleLog();
                break;
            case R.id.img_edit:
                // The toggle is allowed whenever the conflict permits editing, even if the UI is
                // in view mode. The fragment is told the new mode and then redraws, in that order.
                if (isDecisionEditableForAction()) {
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                    } else {
                        isUILevelEditMode = true;
                    }
                    updateViewEditMode(imgEdit);
                    if (ddCriteriaFragment != null) {
                        ddCriteriaFragment.updateIsUILevelEditMode(isUILevelEditMode);
                        ddCriteriaFragment.toggleUIOnEditVsViewMode();
                    }
                } else {
                    // Message type 2 is passed on to the view-only message text when the license
                    // is not full.
                    showAccessMessage(2);
                }
                break;
            case R.id.rl_analyze_layout:
                // A panel tagged with type 3 ignores taps on its background, so the user has to
                // choose one of its buttons. Any other tag, or no tag, hides it.
                HDMCoachMetaData metaDataModel = (HDMCoachMetaData) rlAnalyzeLayout.getTag();

                if (metaDataModel != null) {
                    if (metaDataModel.getType() != 3) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_qpcc:
                // For a type 3 tag, the first button hides the panel and opens
                // InAppPurchaseSubActivity. In every other case it only hides the panel.
                metaDataModel = (HDMCoachMetaData) rlAnalyzeLayout.getTag();

                if (metaDataModel != null) {
                    if (metaDataModel.getType() == 3) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(this, InAppPurchaseSubActivity.class);
                        startActivity(intent);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_pcc:
                rlAnalyzeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_other:
                // For a type 3 tag, this hides the panel and re-shows it through
                // createHDMCoachAlert(7), which retags it as type 7. In every other case it only
                // hides.
                metaDataModel = (HDMCoachMetaData) rlAnalyzeLayout.getTag();

                if (metaDataModel != null) {
                    if (metaDataModel.getType() == 3) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        createHDMCoachAlert(7);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_step1_planning_previous:
                onPrevAction();
                break;
            // Next passes true and done passes false. That value becomes FINISH in the returned
            // result when the screen did not come from step 1.
            case R.id.rl_step1_planning_next:
                onNextAction(true);
                break;
            case R.id.rl_criteria_define_done:
                onNextAction(false);
                break;
        }
    }

    /**
     * Shows a message only when editing is refused. Full access picks the locked or non-editable
     * text, and other licenses get the access-rights text unless viewer mode allows editing.
     * Example: full access, unlocked, editable, UI mode false is refused, but neither inner branch
     * matches, so nothing is shown.
     */
    public void showAccessMessage(int messageType) {
        if (!isDecisionEditable()) {
            if (LicenseUtils.isAccessRightFull()) {
                if (!isLockedConflictEditable) {
                    if (!isConflictEditable) {
                        showAlertForViewConflictNonEditable(messageType);
                    }
                } else {
                    showAlertForLockedViewConflict();
                }
            } else if (!isViewerModeConflictEditable) {
                showAccessRightsAlert(messageType);
            }
        }
    }

    /**
     * Only type 7 is handled; any other type does nothing. Type 7 shows one button and a
     * viewer-license text, and tags the panel with type 7 so taps can close it.
     */
    protected void createHDMCoachAlert(int alertType) {
        if (txtVirtualAssistantMsgOne != null) {
            switch (alertType) {

                case 7: {
                    btnQpcc.setVisibility(View.VISIBLE);
                    btnPcc.setVisibility(View.GONE);
                    btnOther.setVisibility(View.GONE);
                    txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                    HDMCoachMetaData metaDataModel = new HDMCoachMetaData();
                    metaDataModel.setType(7);
                    rlAnalyzeLayout.setTag(metaDataModel);
                    rlAnalyzeLayout.setVisibility(View.VISIBLE);
                    String buildingConflict = "";
                    // The server text is used only when it is non-empty. If it is missing, or HTML
                    // rendering throws, the bundled string resource is shown instead.
                    if (conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks() != null
                            && !TextUtils.isEmpty(conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks())) {
                        buildingConflict = conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks();
                        try {
                            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, buildingConflict);
                        } catch (Exception e) {
                            txtVirtualAssistantMsgOne.setText(getString(R.string.currently_have_viewer_license_thanks));
                        }
                    } else {
                        txtVirtualAssistantMsgOne.setText(getString(R.string.currently_have_viewer_license_thanks));
                    }
                    txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Normally fills the panel. If the message view is null, a modal dialog with the
     * locked-conflict text and an OK button is shown instead.
     */
    public void showAlertForLockedViewConflict() {
        if (txtVirtualAssistantMsgOne != null) {
            // View type 2 shows the viewer-license text. Every other view type shows the user's
            // first name, a blank line and the locked-conflict message.
            if (mViewType != 2) {
                String message = Preferences.getString("USER_FIRSTNAME", "") + "\n\n" +
                        MessageUtils.getLockedConflictAlertMessage(conflictResources, this) + "\n";
                txtVirtualAssistantMsgOne.setText(message);
            } else {
                txtVirtualAssistantMsgOne.setText(MessageUtils.getStringAfterValidation(conflictResources.getHdMCoachCurrentlyHaveViewerLicense(), getString(
                        R.string.currently_have_viewer_license
                )));
            }
            // The type 3 tag makes the panel ignore background taps, and it makes btnQpcc open the
            // purchase screen.
            HDMCoachMetaData metaDataModel = new HDMCoachMetaData();
            metaDataModel.setType(3);
            rlAnalyzeLayout.setTag(metaDataModel);
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            String optionOne = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(),
                    getString(R.string.viewer_mode_warning_message_option1));
            String optionTwo = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(),
                    getString(R.string.viewer_mode_warning_message_option2));
            btnQpcc.setText(optionOne);
            btnPcc.setText(optionTwo);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogLayout = inflater.inflate(R.layout.warning_dialog, null);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            TextView txtDialogTitle = dialogLayout.findViewById(R.id.txt_dialogTitle);
            txtDialogTitle.setVisibility(View.GONE);
            TextView txtDialogMsg = dialogLayout.findViewById(R.id.txt_dialogMsg);
            txtDialogMsg.setText(MessageUtils.getLockedConflictAlertMessage(conflictResources, this));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Builds the non-editable message in the panel and always shows the panel with a type 3 tag.
     * Full access gets one OK button (btnPcc, which only hides the panel). Other licenses get both
     * viewer-mode option buttons.
     */
    public void showAlertForViewConflictNonEditable(int messageType) {
        if (LicenseUtils.isAccessRightFull()) {
            try {
                // The HTML form uses <br></br> for line breaks. If rendering throws, the same text
                // is rebuilt with newlines and set as plain text.
                String message = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne,
                        message + MessageUtils.getNonEditableConflictMessage(conflictResources, this) + "<br></br>");
            } catch (Exception e) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(e);
                String message = Preferences.getString("USER_FIRSTNAME", "") + "\n\n";
                message += MessageUtils.getNonEditableConflictMessage(conflictResources, this) + "\n";
                txtVirtualAssistantMsgOne.setText(message);
            }
            btnQpcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            btnPcc.setVisibility(View.VISIBLE);
            btnPcc.setText(getString(R.string.ok));
        } else {
            txtVirtualAssistantMsgOne.setText(MessageUtils.getMessageForViewOnly(conflictResources, this, messageType));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            String optionOne = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(),
                    getString(R.string.viewer_mode_warning_message_option1));
            String optionTwo = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(),
                    getString(R.string.viewer_mode_warning_message_option2));
            btnQpcc.setText(optionOne);
            btnPcc.setText(optionTwo);
        }
        HDMCoachMetaData metaDataModel = new HDMCoachMetaData();
        metaDataModel.setType(3);
        rlAnalyzeLayout.setTag(metaDataModel);
        rlAnalyzeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the panel only when the license is not full. If the message view is null, a dialog is
     * used instead, again only without full access. Full access with a null view therefore shows
     * nothing.
     */
    public void showAccessRightsAlert(int messageType) {
        if (txtVirtualAssistantMsgOne != null) {
            if (!LicenseUtils.isAccessRightFull()) {
                String message = MessageUtils.getMessageForViewOnly(conflictResources, this, messageType);
                // setText shows plain text, so the four break-tag spellings are turned into
                // newlines. For example, "A<br/>B" becomes "A", a newline, "B". The result then
                // follows the user's first name and a blank line.
                String strForEmailClient = message.replaceAll("<br></br>", "\n")
                        .replaceAll("</ br>", "\n")
                        .replaceAll("<br/>", "\n")
                        .replaceAll("<br />", "\n");
                String messageWithName = "" + Preferences.getString("USER_FIRSTNAME", "")
                        +
                        "\n\n" + strForEmailClient;
                txtVirtualAssistantMsgOne.setText(messageWithName);
                HDMCoachMetaData metaDataModel = new HDMCoachMetaData();
                metaDataModel.setType(3);
                rlAnalyzeLayout.setTag(metaDataModel);
                String optionOne = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(),
                        getString(R.string.viewer_mode_warning_message_option1));
                String optionTwo = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(),
                        getString(R.string.viewer_mode_warning_message_option2));
                btnQpcc.setText(optionOne);
                btnPcc.setText(optionTwo);
                btnQpcc.setVisibility(View.VISIBLE);
                btnPcc.setVisibility(View.VISIBLE);
                btnOther.setVisibility(View.GONE);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogLayout = inflater.inflate(R.layout.warning_dialog, null);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            TextView txtDialogTitle = dialogLayout.findViewById(R.id.txt_dialogTitle);
            txtDialogTitle.setVisibility(View.GONE);
            TextView txtDialogMsg = dialogLayout.findViewById(R.id.txt_dialogMsg);
            // A view-only license gets a warning and a "not now" button that only dismisses. Any
            // other license without full access gets the expired-license text, and its cancel
            // button also opens the purchase screen. Both cases get a buy button.
            if (!LicenseUtils.isAccessRightFull()) {
                if (LicenseUtils.isAccessRightViewOnly()) {
                    txtDialogMsg.setText(getString(R.string.edit_warning_view_only_mode));
                    builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    txtDialogMsg.setText(conflictResources.getExpiredLicenceWarning());
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(DefineDecisionCriteriaActivity.this, InAppPurchaseSubActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                builder.setPositiveButton(getString(R.string.buy_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(DefineDecisionCriteriaActivity.this, InAppPurchaseSubActivity.class);
                        startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Shows the conflict's console log entries in a list dialog. It reads mConflictVersion, which
     * is null when onCreate skipped creating a conflict.
     */
    private void consoleLog() {
        AlertDialogListViewConsoleLog alertDialogListViewConsoleLog = new AlertDialogListViewConsoleLog();
        alertDialogListViewConsoleLog.showAlertDialog(this, mConflictVersion.getConsoleLogList());
    }



    /**
     * Runs for the previous button and for system back. Edits are pulled from the fragment only
     * when the screen is editable, and they are saved with no validation. actionDone(false) then
     * runs in every case.
     */
    private void onPrevAction() {
        if (ddCriteriaFragment != null && isDecisionEditable()) {
            mConflictVersion = ddCriteriaFragment.getDecisionData();
            // Saving also requires the conflict itself to be editable and a view type other than
            // 3. The license check repeats the one inside isDecisionEditable.
            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) &&
                    isConflictEditable && mViewType != 3) {
                updateConflictToDBForQPCC();
            }
        }
        actionDone(false);
    }

    /**
     * When editable, the fragment's data must pass validation before it is saved and the screen is
     * left. When not editable, the screen is left at once without reading the fragment.
     */
    private void onNextAction(final boolean isNext) {
        if (ddCriteriaFragment != null && isDecisionEditable()) {
            mConflictVersion = ddCriteriaFragment.getDecisionData();

            // A missing decision type is reported first. Otherwise a null or empty criteria list
            // is reported, so one criterion is enough to pass. In both cases the method returns
            // and the user stays on the screen.
            if (mConflictVersion.getDecisionType() == null || mConflictVersion.getListofCriteriaAndWeight() == null
                    || mConflictVersion.getListofCriteriaAndWeight().size() == 0) {

                if (mConflictVersion.getDecisionType() == null) {
                    ToastUtils.showShortToast(this, getString(R.string.please_define_decision_type));
                } else {
                    ToastUtils.showShortToast(this, getString(R.string.please_add_at_least_one_criteria));
                }
                return;
            }

            if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) &&
                    isConflictEditable && mViewType != 3) {
                updateConflictToDBForQPCC();
            }
            actionDone(isNext);
        } else {
            // Without edit rights nothing is validated or saved, and the conflict passed on is the
            // one last held by the activity.
            actionDone(isNext);
        }
    }

    /**
     * The conflict returned by updateDecisionCriteria replaces the field, so later navigation
     * carries it. Its sync status is then set to 1 through setSyncStatusPending.
     */
    private void updateConflictToDBForQPCC() {
        mConflictVersion = mStepOneQueryHelper.updateDecisionCriteria(mConflictVersion);
        setSyncStatusPending(mConflictVersion);
    }

    /**
     * Opens a separate query helper just for this update and sets status 1 for the conflict's id
     * and CId. Any exception is logged, not thrown, so navigation goes on even if this write
     * fails.
     */
    public void setSyncStatusPending(ConflictVersion conflictVersion) {
        StepOneQueryHelper stepOneQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(this);
            stepOneQueryHelper.updateSyncDBStatus(conflictVersion.getId(), conflictVersion.getCId(), 1);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            // The helper is closed in finally, so it is released whether or not the update threw.
            if (stepOneQueryHelper != null) {
                stepOneQueryHelper.close();
            }
        }
    }

    /**
     * Does not call the superclass, so leaving the screen depends on onPrevAction. Through
     * actionDone, that path always finishes this activity.
     */
    @Override
    public void onBackPressed() {
        onPrevAction();
    }

    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        mConflictVersion = conflictVersion;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void disablePreviousButton() {

    }

    @Override
    public void enablePreviousButton() {

    }
}
