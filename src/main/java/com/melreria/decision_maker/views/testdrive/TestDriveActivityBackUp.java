/*
 * Runs a test-drive screen where a bottom navigation bar swaps fragments in container_body, and a
 * coach panel (rl_analyze_layout) asks the user questions. createDecision,
 * showAlertToRegisterUser, showAlertToRegisterUserToAvail and showAlertForFeedback fill the
 * panel's text and buttons, then store an HDMCoachMetaData in the panel's tag. onClick reads that
 * tag's type (1, 14, 15, 17, 20 or 21) to decide whether a button goes back to the hosted
 * fragment, to login or registration, or to a feedback dialog. Feedback from that dialog comes
 * back through onClickPositive or onClickNegative and is sent under task id FEEDBACK; onUpdate or
 * onError then shows a toast and exits. initViews must bind the views before any of these run,
 * because they all use the fields it sets.
 */
package com.melreria.decision_maker.views.testdrive;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.authentication.RegistrationActivity;
import com.melreria.decision_maker.views.customviews.CustomAlertWithEditNRatingDialog;
import com.melreria.decision_maker.views.customviews.HelpInfoDialog;
import com.melreria.decision_maker.views.customviews.interfaces.ICustomAlertWithEditDialog;
import com.melreria.decision_maker.views.individual_conflicts.fragment.OverViewFragment;
import com.melreria.decision_maker.views.individual_conflicts.fragment.StoryFragment;
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;
import com.melreria.decision_maker.views.my_profile_info.fragments.UserProfileFragment;
import com.melreria.decision_maker.views.tutorial.TutorialVideoFragment;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.feedback.FeedbackCategory;
import com.melreria.lib.network.request.feedback.FeedbackRequest;
import com.melreria.lib.network.request.feedback.FeedbackResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LibConstants;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;
import com.melreria.lib.utils.ToastUtils;

/**
 * One instance serves as the navigation listener, the click listener for every coach view, the
 * network callback for the feedback request and the listener of the feedback dialog, so all of
 * these share the fields below.
 */
public class TestDriveActivityBackUp extends BaseActivity implements IUserDialog,
        BottomNavigationView.OnNavigationItemSelectedListener, CallbackInterface, View.OnClickListener, ICustomAlertWithEditDialog {

    /**
     * Task id handed to GenericDAO with the feedback request; onUpdate and onError ignore any
     * callback whose taskId differs from it.
     */
    private final int FEEDBACK = 1;
    /**
     * Bottom bar whose selection decides which fragment sits in container_body; changeVideoSize
     * also hides and shows it.
     */
    private BottomNavigationView mBottomNavigationView;
    /**
     * Coach panel whose tag holds the HDMCoachMetaData for the question now on screen; every
     * button case in onClick reads that tag before acting.
     */
    private FrameLayout rlAnalyzeLayout;
    /**
     * Bound to btn_qpcc, btn_pcc and btn_other. Their labels change with each question, so what a
     * press means depends on the type stored in the panel's tag, not on the button.
     */
    private Button btnOne, btnTwo, btnThree;
    /**
     * Server-supplied texts for labels and messages; most getters used here have a local string
     * resource to fall back on when they are empty or throw.
     */
    private ConflictResources conflictResources;
    private TextView txtVirtualAssistantMsgOne;
    private TextView txtVirtualAssistantMsgTwo;
    /**
     * The two create-decision rows: the qpcc row maps a choice to method 1 and the pcc row maps it
     * to method 0 in onClick.
     */
    private LinearLayout llQpccCreateDecision;
    private Button btnQpccCreateDecision;
    private Button btnPccCreateDecision;
    private LinearLayout llPccCreateDecision;
    /**
     * Taken from the fragment in container_body on each createDecision call. It stays null when
     * that fragment does not implement the interface, and then coach choices only hide the panel.
     */
    private IVirtualAssistantTestDriveCallback mIVirtualAssistantTestDriveCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_test_drive_backup);

        // Views are bound first; preViewsSetup triggers a navigation click, which needs the
        // listener fields and the container to exist.
        initViews();

        preViewsSetup();

    }

    private void initViews() {
        mBottomNavigationView = findViewById(R.id.bottom_navigation);

        // getInstance is called with this context before the static mConflictResources field is
        // read, so the field is read only after the singleton has been set up.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        // Runs after conflictResources is read, because initCreateDecisionCoachView uses it at
        // once to pick the row titles.
        initHDMCoach();

        initCreateDecisionCoachView();
    }

    /**
     * Binds both create-decision rows, sets their titles and icons, registers this activity for
     * their clicks and hides them until createDecision shows them.
     */
    private void initCreateDecisionCoachView() {

        llQpccCreateDecision = findViewById(R.id.ll_qpcc_create_decision);
        btnQpccCreateDecision = findViewById(R.id.btn_qpcc_create_decision);
        ImageView imgQpccCreateDecisionHelp=findViewById(R.id.img_qpcc_create_decision_help);
        TextView txtQpccCreateDecisionTitle=findViewById(R.id.txt_qpcc_create_decision_title);
        ImageView imgQpccCreateDecision=findViewById(R.id.img_qpcc_create_decision);

        llPccCreateDecision = findViewById(R.id.ll_pcc_create_decision);
        btnPccCreateDecision = findViewById(R.id.btn_pcc_create_decision);
        ImageView imgPccCreateDecisionHelp=findViewById(R.id.img_pcc_create_decision_help);
        TextView txtPccCreateDecisionTitle=findViewById(R.id.txt_pcc_create_decision_title);
        ImageView imgPccCreateDecision=findViewById(R.id.img_pcc_create_decision);

        // TextUtils.isEmpty counts null as empty, so a missing or blank server title falls back to
        // the local string. The qpcc row uses method name 2 and the pcc row uses method name 1.
        txtQpccCreateDecisionTitle.setText(TextUtils.isEmpty(conflictResources.getCreateDecisionDialogMethodName2())?getString(R.string.Create_Decision_Dialog_Method_Name2):conflictResources.getCreateDecisionDialogMethodName2());
        txtPccCreateDecisionTitle.setText(TextUtils.isEmpty(conflictResources.getCreateDecisionDialogMethodName1())?getString(R.string.Create_Decision_Dialog_Method_Name1):conflictResources.getCreateDecisionDialogMethodName1());
        imgQpccCreateDecision.setImageResource(R.drawable.calculate_icon);
        imgPccCreateDecision.setImageResource(R.drawable.analyze_icon);
        Utils.setHarmonyAvatar(this,((ImageView) findViewById(R.id.imageView7)));


        // Each row's button and its icon share one case in onClick, so tapping either does the
        // same thing; the help icons open HelpInfoDialog.
        btnQpccCreateDecision.setOnClickListener(this);
        imgQpccCreateDecisionHelp.setOnClickListener(this);
        imgQpccCreateDecision.setOnClickListener(this);
        btnPccCreateDecision.setOnClickListener(this);
        imgPccCreateDecisionHelp.setOnClickListener(this);
        imgPccCreateDecision.setOnClickListener(this);


        // Rows start hidden. Only the type 1/method -1 and type 20/21 branches of createDecision
        // make them visible.
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);


    }

    /**
     * Binds the coach panel, its two message views and three buttons, then hides all of them so
     * nothing shows until a question is set.
     */
    public void initHDMCoach() {


        rlAnalyzeLayout = findViewById(R.id.rl_analyze_layout);
        Utils.setHarmonyAvatar(this,((ImageView) findViewById(R.id.imageView7)));
        btnOne = findViewById(R.id.btn_qpcc);
        btnTwo = findViewById(R.id.btn_pcc);
        btnThree = findViewById(R.id.btn_other);

        txtVirtualAssistantMsgOne = findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = findViewById(R.id.txt_virtual_assistant_message_two);

        rlAnalyzeLayout.setVisibility(View.GONE);
        btnOne.setVisibility(View.GONE);
        btnTwo.setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);

        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);

        // Tapping the panel itself also comes to onClick: it hides the panel for types 1, 20 and
        // 21 and finishes the activity for type 17.
        rlAnalyzeLayout.setOnClickListener(this);
    }

    private void preViewsSetup() {
        // The listener has to be registered before the click below, or the first selection would
        // not load a fragment.
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Simulates a tap on the decision-maker item so onNavigationItemSelected loads
        // TestDriveDecisionMakerFragment as the first content.
        mBottomNavigationView.findViewById(R.id.action_decisionmakr).performClick();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each case asks a helper for a fragment. A null answer means that fragment class is
        // already in container_body, so no transaction is made and the current instance keeps its
        // state.
        switch (item.getItemId()) {

            case R.id.action_decisionmakr:
                // Declared in the first case but usable in the later ones, since all switch cases
                // share one scope; each case assigns it before use.
                FragmentTransaction transaction;
                Fragment frag = actionDecisionMakerTestDrive();
                if (frag != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_body, frag);
                    transaction.commit();
                }
                break;

            case R.id.action_myprofile:
                Fragment frag1 = actionUserProfile();
                if (frag1 != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_body, frag1);
                    transaction.commit();
                }
                break;

            case R.id.action_overview:
                Fragment frag2 = actionOverView();
                if (frag2 != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_body, frag2);
                    transaction.commit();
                }
                break;

        }
        // Returning true marks the tapped item as selected even when nothing was replaced.
        return true;

    }

    /**
     * Returns null when container_body already holds this fragment class, else a new instance.
     * Example: with the decision maker on screen, tapping overview gets a new OverViewFragment;
     * tapping overview again finds OverViewFragment and gets null.
     */
    private Fragment actionDecisionMakerTestDrive() {
        Fragment fraga = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fraga != null && fraga instanceof TestDriveDecisionMakerFragment) {
            return null;
        } else {
            return new TestDriveDecisionMakerFragment();
        }
    }


    /**
     * Same check as actionDecisionMakerTestDrive, for OverViewFragment.
     */
    private Fragment actionOverView() {
        Fragment fraga = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fraga != null && fraga instanceof OverViewFragment) {
            return null;
        } else {
            return new OverViewFragment();
        }
    }

    /**
     * Same check, for UserProfileFragment.
     */
    private Fragment actionUserProfile() {
        Fragment fraga = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fraga != null && fraga instanceof UserProfileFragment) {
            return null;
        } else {
            return new UserProfileFragment();
        }
    }

    /**
     * Same check, for StoryFragment.
     */
    private Fragment actionStoryView() {
        Fragment fraga = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fraga != null && fraga instanceof StoryFragment) {
            return null;
        } else {
            return new StoryFragment();
        }
    }

    /**
     * Same check, for TutorialVideoFragment.
     */
    private Fragment actionTutorialView() {
        Fragment fraga = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fraga != null && fraga instanceof TutorialVideoFragment) {
            return null;
        } else {
            return new TutorialVideoFragment();
        }
    }


    /**
     * Handles the feedback reply. A FeedbackResponse with status 200 shows the server message or a
     * thank-you text, clears the preference and exits. A null reply or another response class
     * shows the send error and exits. A FeedbackResponse with any other status shows nothing and
     * does not exit.
     */
    @Override
    public void onUpdate(int taskId, RestResponse restResponse) {
        if (taskId == FEEDBACK) {
            if (restResponse != null && restResponse instanceof FeedbackResponse) {
                FeedbackResponse response = (FeedbackResponse) restResponse;
                if (response.getStatusCode() == 200) {
                    // The server message is used only if it is non-null, not empty and not the
                    // literal text "null" in any letter case; otherwise the local thank-you string
                    // is shown.
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("") && !response.getMessage().equalsIgnoreCase("null")) {
                        ToastUtils.showLongToast(TestDriveActivityBackUp.this, response.getMessage());
                    } else {
                        ToastUtils.showLongToast(TestDriveActivityBackUp.this, getString(R.string.feedback_thank_you));

                    }
                    // Empties the preference that showAlertToRegisterUser checks to choose between
                    // the register prompt and the feedback or finish path.
                    Preferences.setSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT", "");
                    exitFromApp();
                }
            } else {
                ToastUtils.showLongToast(TestDriveActivityBackUp.this, getString(R.string.feedback_send_error));

                exitFromApp();
            }
        }
    }

    /**
     * Any error for the feedback task is treated like a failed reply: an error toast, then exit.
     */
    @Override
    public void onError(int taskId, Object object) {
        if (taskId == FEEDBACK) {
            ToastUtils.showLongToast(TestDriveActivityBackUp.this, getString(R.string.feedback_send_error));
            exitFromApp();
        }
    }

    /**
     * Only echoes the entered text in a long toast after the insert-input label; dialogId is not
     * used.
     */
    @Override
    public void getUserInput(String input, int dialogId) {
        Toast.makeText(this, getString(R.string.label_insert_input_msg) + input, Toast.LENGTH_LONG).show();
    }

    @Override
    public void userDialogCancel(int dialogId) {

    }

    /**
     * super is not called, so Back never pops or finishes directly; showAlertToRegisterUser
     * decides whether the activity finishes.
     */
    @Override
    public void onBackPressed() {

        showAlertToRegisterUser();
    }

    /**
     * Sets up the coach panel for a question. type 1 with method -1 shows both create-decision
     * rows; type 1 with method 0 or 1 shows the messenger confirmation with btnOne and btnTwo;
     * type 20 or 21 shows the example message with both rows. Any other pair only hides the rows
     * and stores the tag.
     */
    public void createDecision(int type, int method, HDMCoachMetaData hdmCoachMetaData) {
        // The coach's choice goes to the fragment in container_body, when it takes one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        mIVirtualAssistantTestDriveCallback = fragment instanceof IVirtualAssistantTestDriveCallback ? (IVirtualAssistantTestDriveCallback) fragment : null;

        // Writes type and method into the caller's object, which becomes the panel tag. onClick
        // later sets method to 0 or 1 on this same object before passing it to the fragment.
        hdmCoachMetaData.setType(type);
        hdmCoachMetaData.setMethod(method);

        // Hides both rows first, so rows left from an earlier question do not stay visible in the
        // messenger branch, which does not use them.
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);

        if (type == 1 && method == -1) {
            rlAnalyzeLayout.setVisibility(View.VISIBLE);

            // Any exception while reading or rendering the server text, including a null
            // conflictResources, is logged and the local confirmation text is shown instead.
            try {
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne, conflictResources.getCreateDecisionProcessConfirmationDialogText());
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                txtVirtualAssistantMsgOne.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Text));
            }

            try {
                // The server's Yes label goes on the qpcc row, which leads to method 1 in onClick;
                // an empty label or an exception falls back to the local string.
                if (conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes() != null && !TextUtils.isEmpty(conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes())) {
                    btnQpccCreateDecision.setText(conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes());
                } else {
                    btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
            }

            try {
                // The server's No label goes on the pcc row, which leads to method 0 in onClick.
                if (conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo() != null && !TextUtils.isEmpty(conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo())) {
                    btnPccCreateDecision.setText(conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo());
                } else {
                    btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
            }

            // Only the two create-decision rows act as answers here; the three generic buttons and
            // the second message are hidden.
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
            btnThree.setVisibility(View.GONE);
            llQpccCreateDecision.setVisibility(View.VISIBLE);
            llPccCreateDecision.setVisibility(View.VISIBLE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);

        } else if (type == 1
                && (method == 1
                || method == 0)) {
            // Messenger confirmation: btnOne gets the No label and btnTwo the Yes label. In
            // onClick, btnOne (btn_qpcc) with type 1 sets method 1, and btnTwo (btn_pcc) sets
            // method 0.
            rlAnalyzeLayout.setVisibility(View.VISIBLE);

            try {
                // Uses HTML rendering for a non-empty server text and the plain local string when
                // it is null or empty.
                if (conflictResources.getMessengerConfirmationDialogText() != null && !TextUtils.isEmpty(conflictResources.getMessengerConfirmationDialogText())) {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, conflictResources.getMessengerConfirmationDialogText());
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.messenger_Confirmation_Dialog_Text));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                txtVirtualAssistantMsgOne.setText(getString(R.string.messenger_Confirmation_Dialog_Text));
            }

            try {
                if (conflictResources.getMessengerConfirmationDialogBtnNo() != null && !TextUtils.isEmpty(conflictResources.getMessengerConfirmationDialogBtnNo())) {
                    btnOne.setText(conflictResources.getMessengerConfirmationDialogBtnNo());
                } else {
                    btnOne.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnOne.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
            }

            try {
                if (conflictResources.getMessengerConfirmationDialogBtnYes() != null && !TextUtils.isEmpty(conflictResources.getMessengerConfirmationDialogBtnYes())) {
                    btnTwo.setText(conflictResources.getMessengerConfirmationDialogBtnYes());
                } else {
                    btnTwo.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnTwo.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
            }
            if (method == 1) {
                btnTwo.setVisibility(View.VISIBLE);
            }
            // Both answer buttons are shown for method 0 and method 1 alike; btnThree and the
            // second message stay hidden.
            btnOne.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.GONE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        } else if (type == 21
                || type == 20) {

            // Example question for types 20 and 21: it reuses the create-decision Yes/No labels on
            // the two rows.
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            try {
                // An exception from the example text or its rendering falls back to the local
                // example string.
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne, conflictResources.getTestDriveExampleMessage());
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                txtVirtualAssistantMsgOne.setText(getString(R.string.test_Drive_Coach_view_Example));
            }

            try {
                if (conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes() != null && !TextUtils.isEmpty(conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes())) {
                    btnQpccCreateDecision.setText(conflictResources.getCreateDecisionProcessConfirmationDialogBtnYes());
                } else {
                    btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
            }

            try {
                if (conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo() != null && !TextUtils.isEmpty(conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo())) {
                    btnPccCreateDecision.setText(conflictResources.getCreateDecisionProcessConfirmationDialogBtnNo());
                } else {
                    btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
            }

            // As in the method -1 branch, only the two rows are offered as answers.
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
            llQpccCreateDecision.setVisibility(View.VISIBLE);
            llPccCreateDecision.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.GONE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        }
        // Stored for every call, including type and method pairs that matched no branch, so the
        // next click always reads this call's metadata.
        rlAnalyzeLayout.setTag(hdmCoachMetaData);
    }

    /**
     * Every answer case first reads the panel's tag; the type in it, set by createDecision or a
     * show… method, picks the action. A null tag usually only hides the panel.
     */
    @Override
    public void onClick(View v) {
        HDMCoachMetaData hdmCoachMetaData = null;

        switch (v.getId()) {
            // btnThree is shown only by showAlertForFeedback, so with type 17 this is the "getting
            // there" answer and opens the neutral feedback dialog.
            case R.id.btn_other:
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {
                    if (hdmCoachMetaData.getType() == 17) {

                        rlAnalyzeLayout.setVisibility(View.GONE);
                        // Fields this dialog does not use are passed as empty strings. Only the
                        // NEGATIVE_OPTION label is filled, with the submit text, and TYPE carries
                        // the Options ordinal.
                        Bundle bundle = new Bundle();
                        bundle.putString("DIALOG_TITLE", "");
                        bundle.putString("DIALOG_MESSAGE", getString(R.string.feedback_neutral_message));
                        bundle.putString("EDIT_TEXT_HINT", conflictResources.getTestDriveSuggestion());
                        bundle.putString("POSITIVE_OPTION", "");
                        bundle.putString("NEGATIVE_OPTION", conflictResources.getTestDriveFeedbackSubmit());
                        bundle.putString("NEUTRAL_OPTION", "");
                        bundle.putString("SLIDER_ONE_TITLE", "");
                        bundle.putString("SLIDER_TWO_TITLE", "");
                        bundle.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_NEUTRAL.ordinal());
                        CustomAlertWithEditNRatingDialog customAlertWithRadioOptionDialog =
                                new CustomAlertWithEditNRatingDialog(this, bundle, this);
                        customAlertWithRadioOptionDialog.showInputDialog();
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;

            // btnTwo: type 14 (Cancel on the register prompt) moves on to the feedback prompt;
            // type 17 (the No answer) opens the negative dialog; type 1 and types 20/21 send
            // method 0 to the fragment.
            case R.id.btn_pcc:
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {

                    int type = hdmCoachMetaData.getType();

                    if (type == 14) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        showAlertForFeedback();
                    } else if (type == 17) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("DIALOG_TITLE", "");
                        bundle.putString("DIALOG_MESSAGE", conflictResources.getTestDriveFeedbackNegativeMessage());
                        bundle.putString("EDIT_TEXT_HINT", conflictResources.getTestDriveComment());
                        bundle.putString("POSITIVE_OPTION", "");
                        bundle.putString("NEGATIVE_OPTION", conflictResources.getTestDriveFeedbackSubmit());
                        bundle.putString("NEUTRAL_OPTION", "");
                        bundle.putString("SLIDER_ONE_TITLE", "");
                        bundle.putString("SLIDER_TWO_TITLE", "");
                        bundle.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_NEGATIVE.ordinal());
                        CustomAlertWithEditNRatingDialog customAlertWithRadioOptionDialog =
                                new CustomAlertWithEditNRatingDialog(this, bundle, this);
                        customAlertWithRadioOptionDialog.showInputDialog();

                    } else if (type == 1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        // With no fragment callback the panel only hides and the answer is
                        // dropped; for type 1 the method and subType are left unchanged in that
                        // case.
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            hdmCoachMetaData.setMethod(0);
                            hdmCoachMetaData.setSubType(0);
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }

                    } else if (type == 20
                            || type == 21) {

                        // Types 20 and 21 set method 0 but do not reset subType, unlike type 1.
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        hdmCoachMetaData.setMethod(0);
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;

            // The pcc row sends method 0 for type 1 and for types 20/21, like btn_pcc. A null tag
            // does nothing here, so the panel stays as it is.
            case R.id.btn_pcc_create_decision:
            case R.id.img_pcc_create_decision:
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {
                    int type = hdmCoachMetaData.getType();
                    rlAnalyzeLayout.setVisibility(View.GONE);

                    if (type == 1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            hdmCoachMetaData.setMethod(0);
                            hdmCoachMetaData.setSubType(0);
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }

                    } else if (type == 20
                            || type == 21) {

                        rlAnalyzeLayout.setVisibility(View.GONE);
                        hdmCoachMetaData.setMethod(0);
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                }
                break;

            // btnOne: type 14 opens login, type 15 opens registration, type 17 (the Yes answer)
            // opens the positive dialog with two rating sliders, and type 1 or 20/21 send method 1
            // to the fragment.
            case R.id.btn_qpcc:
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {

                    int type = hdmCoachMetaData.getType();

                    if (type == 14) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(this, LoginActivity.class);
                        // These flags start login in a fresh task and clear the old one, so this
                        // activity is removed and Back from login does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (type == 15) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(this, RegistrationActivity.class);
                        // Tells RegistrationActivity that the user came from the test drive.
                        intent.putExtra("FROM_TEST_DRIVE", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (type == 17) {

                        // Unlike the other answers, the panel is not hidden before this dialog
                        // opens.
                        Bundle bundle = new Bundle();
                        bundle.putString("DIALOG_TITLE", "");
                        bundle.putString("DIALOG_MESSAGE", conflictResources.getTestDriveFeedbackPositiveMessage());
                        bundle.putString("EDIT_TEXT_HINT", conflictResources.getTestDriveComment());
                        bundle.putString("POSITIVE_OPTION", "");
                        bundle.putString("NEGATIVE_OPTION", conflictResources.getTestDriveFeedbackSubmit());
                        bundle.putString("NEUTRAL_OPTION", "");
                        // Only the positive dialog gets slider titles; onClickPositive and
                        // onClickNegative read its two ratings as rates[0] and rates[1].
                        bundle.putString("SLIDER_ONE_TITLE", conflictResources.getTestDriveEaseOfUse());
                        bundle.putString("SLIDER_TWO_TITLE", conflictResources.getTestDriveInsightsGained());
                        bundle.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_POSITIVE.ordinal());
                        CustomAlertWithEditNRatingDialog customAlertWithRadioOptionDialog =
                                new CustomAlertWithEditNRatingDialog(this, bundle, this);
                        customAlertWithRadioOptionDialog.showInputDialog();

                    } else if (type == 1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            hdmCoachMetaData.setMethod(1);
                            hdmCoachMetaData.setSubType(0);
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }

                    } else if (type == 20
                            || type == 21) {

                        rlAnalyzeLayout.setVisibility(View.GONE);
                        hdmCoachMetaData.setMethod(1);
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;

            // The qpcc row sends method 1, the counterpart of the pcc row's method 0. A null tag
            // does nothing.
            case R.id.btn_qpcc_create_decision:
            case R.id.img_qpcc_create_decision:
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {
                    int type = hdmCoachMetaData.getType();
                    rlAnalyzeLayout.setVisibility(View.GONE);
                    if (type == 1) {
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            hdmCoachMetaData.setMethod(1);
                            hdmCoachMetaData.setSubType(0);
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }

                    } else if (type == 20
                            || type == 21) {

                        rlAnalyzeLayout.setVisibility(View.GONE);
                        hdmCoachMetaData.setMethod(1);
                        if (mIVirtualAssistantTestDriveCallback != null) {
                            mIVirtualAssistantTestDriveCallback.onOptionSelected(hdmCoachMetaData);
                        }
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                }
                break;

            // Takes the same register, feedback or finish path as the Back key.
            case R.id.img_back:
                showAlertToRegisterUser();
                break;

            // Help texts come from the server when non-empty and otherwise from the local string
            // resources.
            case R.id.img_pcc_create_decision_help:
                String pccTitle = TextUtils.isEmpty(conflictResources.getIntroHelpAnalyzeItTitle())?
                        getString(R.string.Intro_Help_Analyze_It_Title):conflictResources.getIntroHelpAnalyzeItTitle();
                String pccMessage = TextUtils.isEmpty(conflictResources.getIntroHelpAnalyzeItMessage())?
                        getString(R.string.Intro_Help_Analyze_It_Message):conflictResources.getIntroHelpAnalyzeItMessage();
                new HelpInfoDialog(this, R.drawable.pcc_help, pccTitle,pccMessage).showInfoDialog();
                break;

            case R.id.img_qpcc_create_decision_help:
                String calculateTitle = TextUtils.isEmpty(conflictResources.getIntroHelpCalculateItTitle())?
                        getString(R.string.Intro_Help_Calculate_It_Title):conflictResources.getIntroHelpCalculateItTitle();
                String calculateMessage = TextUtils.isEmpty(conflictResources.getIntroHelpCalculateItMessage())?
                        getString(R.string.Intro_Help_Calculate_It_Message):conflictResources.getIntroHelpCalculateItMessage();
                new HelpInfoDialog(this, R.drawable.qpcc_help, calculateTitle, calculateMessage).showInfoDialog();

                break;

            // A tap on the panel outside its buttons: type 17 finishes the activity without
            // sending feedback; types 1, 20 and 21 only hide the panel; other types leave it as it
            // is.
            case R.id.rl_analyze_layout:
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {

                    int type = hdmCoachMetaData.getType();
                    if (type == 17) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        finish();
                    } else if (type == 21
                            || type == 20) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    } else if (type == 1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    /**
     * Nothing happens unless the fragment in container_body is a TestDriveDecisionMakerFragment or
     * TestDriveDecisionMakerFragment2. With the preference set, the user is asked to register.
     * Without it, the user gets the feedback prompt if a TestDriveDecisionMakerFragment2 example
     * was opened, and otherwise the activity finishes.
     */
    public void showAlertToRegisterUser() {
        // && binds tighter than ||, and instanceof is false for null, so this condition holds
        // whenever the container holds either fragment class and is false when it is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container_body) != null
                && getSupportFragmentManager().findFragmentById(R.id.container_body)
                instanceof TestDriveDecisionMakerFragment2 || getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof TestDriveDecisionMakerFragment) {
            // Cast only for TestDriveDecisionMakerFragment2. For TestDriveDecisionMakerFragment it
            // stays null, so the example check below fails and the activity finishes.
            TestDriveDecisionMakerFragment2 testDriveDecisionMakerFragment = getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof TestDriveDecisionMakerFragment2
                    ? (TestDriveDecisionMakerFragment2) getSupportFragmentManager().findFragmentById(R.id.container_body) : null;

            // A non-empty value picks the register prompt; onUpdate empties it after feedback is
            // sent.
            String isTestDriveDoItYourSelf = Preferences.getSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT");

            llQpccCreateDecision.setVisibility(View.GONE);
            llPccCreateDecision.setVisibility(View.GONE);

            // When the coach message view is bound, the prompt appears in the panel; otherwise a
            // non-cancelable AlertDialog shows the same text.
            if (!TextUtils.isEmpty(isTestDriveDoItYourSelf)) {
                if (txtVirtualAssistantMsgOne != null) {
                    txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                    txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
                    txtVirtualAssistantMsgOne.setText(conflictResources.getTestDriveSaveDecision());

                    HDMCoachMetaData metaData = new HDMCoachMetaData();
                    // Type 14 makes btnOne (Register) open login and btnTwo (Cancel) open the
                    // feedback prompt.
                    metaData.setType(14);

                    rlAnalyzeLayout.setTag(metaData);

                    rlAnalyzeLayout.setVisibility(View.VISIBLE);
                    btnOne.setText(conflictResources.getTestDriveRegister());
                    btnTwo.setText(getString(R.string.cancel));
                    btnOne.setVisibility(View.VISIBLE);
                    btnTwo.setVisibility(View.VISIBLE);
                    btnThree.setVisibility(View.GONE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = LayoutInflater.from(this).inflate(R.layout.warning_dialog, null);
                    builder.setView(view);
                    // Not cancelable, so the dialog can be left only through one of its two
                    // buttons.
                    builder.setCancelable(false);
                    TextView txtTitle = view.findViewById(R.id.txt_dialogTitle);
                    txtTitle.setVisibility(View.GONE);
                    TextView txtMsg = view.findViewById(R.id.txt_dialogMsg);
                    txtMsg.setText(conflictResources.getTestDriveSaveDecision());

                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel moves on to the feedback prompt instead of finishing.
                            showAlertForFeedback();
                        }
                    });

                    builder.setPositiveButton(conflictResources.getTestDriveRegister(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(TestDriveActivityBackUp.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                // The feedback prompt appears only when a TestDriveDecisionMakerFragment2 reports
                // that an example was accessed; otherwise the activity finishes at once.
                if (testDriveDecisionMakerFragment != null && testDriveDecisionMakerFragment.isTDExampleAccessed()) {
                    showAlertForFeedback();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * true shows the navigation bar and clears FLAG_FULLSCREEN; false hides the bar and sets
     * FLAG_FULLSCREEN on the window.
     */
    public void changeVideoSize(boolean isFullScreen) {
        if (isFullScreen) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mBottomNavigationView.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows an access prompt tagged type 15: btnOne (Register) opens RegistrationActivity through
     * btn_qpcc, and btnTwo (Cancel) falls to btn_pcc's else branch, which only hides the panel.
     */
    public void showAlertToRegisterUserToAvail() {
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);

        if (txtVirtualAssistantMsgOne != null) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
            txtVirtualAssistantMsgOne.setText(getString(R.string.test_drive_access));

            HDMCoachMetaData metaData = new HDMCoachMetaData();
            metaData.setType(15);
            rlAnalyzeLayout.setTag(metaData);

            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            btnOne.setText(conflictResources.getTestDriveRegister());
            btnTwo.setText(getString(R.string.cancel));
            btnOne.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.GONE);
        } else {
            // In the dialog form, the register button opens LoginActivity, and Cancel only
            // dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.warning_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            TextView txtTitle = view.findViewById(R.id.txt_dialogTitle);
            txtTitle.setVisibility(View.GONE);
            TextView txtMsg = view.findViewById(R.id.txt_dialogMsg);
            txtMsg.setText(getString(R.string.test_drive_access));

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(conflictResources.getTestDriveRegister(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(TestDriveActivityBackUp.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * Shows the three-answer feedback question tagged type 17: btnOne (Yes) opens the positive
     * dialog, btnTwo (No) opens the negative one and btnThree (getting there) opens the neutral
     * one.
     */
    public void showAlertForFeedback() {
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);

        if (txtVirtualAssistantMsgOne != null) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
            String msg = conflictResources.getTestDriveFeedbackTitle();
            if (msg != null) {
                // If the title contains this exact opening-paragraph marker, the marker becomes
                // two tabs and each "</p>" a newline. Example: "Hi<br/><p
                // style='text-align:justify;'>Go</p>" becomes "Hi\t\tGo\n". Without the marker,
                // any "</p>" is left as it is.
                if (msg.contains("<br/><p style='text-align:justify;'>")) {
                    msg = msg.replace("<br/><p style='text-align:justify;'>", "\t\t");
                    msg = msg.replaceAll("</p>", "\n");
                }
            } else {
                // A null server title falls back to the local string; an empty one is shown as is.
                msg = getString(R.string.test_drive_feedback_title);
            }
            txtVirtualAssistantMsgOne.setText(msg);

            HDMCoachMetaData metaData = new HDMCoachMetaData();
            metaData.setType(17);

            rlAnalyzeLayout.setTag(metaData);

            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            btnOne.setText(conflictResources.getTestDriveFeedbackYes());
            btnTwo.setText(conflictResources.getTestDriveFeedbackNo());
            btnThree.setText(conflictResources.getTestDriveFeedbackGettingThere());
            btnOne.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.warning_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            TextView txtTitle = view.findViewById(R.id.txt_dialogTitle);
            txtTitle.setVisibility(View.GONE);
            TextView txtMsg = view.findViewById(R.id.txt_dialogMsg);
            String msg = conflictResources.getTestDriveFeedbackTitle();
            if (msg != null) {
                if (msg.contains("<br/><p style='text-align:justify;'>")) {
                    // Same rewrite as the panel form, except that the marker becomes one tab.
                    msg = msg.replace("<br/><p style='text-align:justify;'>", "\t");
                    msg = msg.replaceAll("</p>", "\n");
                }
            } else {
                msg = getString(R.string.test_drive_feedback_title);
            }
            txtMsg.setText(msg);
            // Keeps the message's current font family but sets the normal style.
            txtMsg.setTypeface(txtMsg.getTypeface(), Typeface.NORMAL);

            // Dialog buttons match the panel buttons: No opens the negative dialog, Yes the
            // positive one with sliders, and the neutral button the suggestion dialog.
            builder.setNegativeButton(conflictResources.getTestDriveFeedbackNo(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("DIALOG_TITLE", "");
                    bundle.putString("DIALOG_MESSAGE", conflictResources.getTestDriveFeedbackNegativeMessage());
                    bundle.putString("EDIT_TEXT_HINT", conflictResources.getTestDriveComment());
                    bundle.putString("POSITIVE_OPTION", "");
                    bundle.putString("NEGATIVE_OPTION", conflictResources.getTestDriveFeedbackSubmit());
                    bundle.putString("NEUTRAL_OPTION", "");
                    bundle.putString("SLIDER_ONE_TITLE", "");
                    bundle.putString("SLIDER_TWO_TITLE", "");
                    bundle.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_NEGATIVE.ordinal());
                    CustomAlertWithEditNRatingDialog customAlertWithRadioOptionDialog =
                            new CustomAlertWithEditNRatingDialog(TestDriveActivityBackUp.this, bundle, TestDriveActivityBackUp.this);
                    customAlertWithRadioOptionDialog.showInputDialog();
                }
            });

            builder.setPositiveButton(conflictResources.getTestDriveFeedbackYes(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("DIALOG_TITLE", "");
                    bundle.putString("DIALOG_MESSAGE", conflictResources.getTestDriveFeedbackPositiveMessage());
                    bundle.putString("EDIT_TEXT_HINT", conflictResources.getTestDriveComment());
                    bundle.putString("POSITIVE_OPTION", "");
                    bundle.putString("NEGATIVE_OPTION", conflictResources.getTestDriveFeedbackSubmit());
                    bundle.putString("NEUTRAL_OPTION", "");
                    bundle.putString("SLIDER_ONE_TITLE", conflictResources.getTestDriveEaseOfUse());
                    bundle.putString("SLIDER_TWO_TITLE", conflictResources.getTestDriveInsightsGained());
                    bundle.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_POSITIVE.ordinal());
                    CustomAlertWithEditNRatingDialog customAlertWithRadioOptionDialog =
                            new CustomAlertWithEditNRatingDialog(TestDriveActivityBackUp.this, bundle, TestDriveActivityBackUp.this);
                    customAlertWithRadioOptionDialog.showInputDialog();
                }
            });


            builder.setNeutralButton(conflictResources.getTestDriveFeedbackGettingThere(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("DIALOG_TITLE", "");
                    bundle.putString("DIALOG_MESSAGE", getString(R.string.feedback_neutral_message));
                    bundle.putString("EDIT_TEXT_HINT", conflictResources.getTestDriveSuggestion());
                    bundle.putString("POSITIVE_OPTION", "");
                    bundle.putString("NEGATIVE_OPTION", conflictResources.getTestDriveFeedbackSubmit());
                    bundle.putString("NEUTRAL_OPTION", "");
                    bundle.putString("SLIDER_ONE_TITLE", "");
                    bundle.putString("SLIDER_TWO_TITLE", "");
                    bundle.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_NEUTRAL.ordinal());
                    CustomAlertWithEditNRatingDialog customAlertWithRadioOptionDialog =
                            new CustomAlertWithEditNRatingDialog(TestDriveActivityBackUp.this, bundle, TestDriveActivityBackUp.this);
                    customAlertWithRadioOptionDialog.showInputDialog();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Builds and sends a feedback request. Non-empty rates become two categories, so the array
     * needs at least two entries; an empty array sends no categories. Example: rates {4, 5} give
     * category one rating 4 and category two rating 5.
     */
    @Override
    public void onClickPositive(String suggestion, int[] rates, int option) {
        FeedbackCategory feedbackCategory1 = new FeedbackCategory();
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        if (rates.length != 0) {
            feedbackCategory1.setCategoryID(LibConstants.FeedbackCategoryEnum.TEST_DRIVE_FEEDBACK_CATEGORY_ONE.ordinal());
            feedbackCategory1.setRating(rates[0]);
            FeedbackCategory feedbackCategory2 = new FeedbackCategory();
            feedbackCategory2.setCategoryID(LibConstants.FeedbackCategoryEnum.TEST_DRIVE_FEEDBACK_CATEGORY_TWO.ordinal());
            feedbackCategory2.setRating(rates[1]);
            FeedbackCategory[] feedbackCategories = {feedbackCategory1, feedbackCategory2};
            feedbackRequest.setFeedbackCategories(feedbackCategories);
        } else {
            FeedbackCategory[] feedbackCategories = new FeedbackCategory[0];
            feedbackRequest.setFeedbackCategories(feedbackCategories);
        }

        feedbackRequest.setComments(suggestion);
        // Feedback status 1 is set for every request sent from this activity.
        feedbackRequest.setFeedbackStatus(1);

        if (NetworkUtils.isNetworkAvailable(this)) {
            // Task id FEEDBACK with this activity as the callback sends the reply to onUpdate or
            // onError.
            GenericDAO genericDAO = new GenericDAO<>(this, FEEDBACK, this);
            genericDAO.sendFeedback(feedbackRequest);
        } else {
            // Without a network connection nothing is sent: the user sees the connection message
            // and the app exits.
            ToastUtils.showLongToast(this,getConflictResources().getPleaseCheckYourInternetConnection());
            exitFromApp();
        }
    }

    @Override
    public void onClickNegative(String comment, int[] rates, int option) {
        FeedbackCategory feedbackCategory1 = new FeedbackCategory();
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        if (rates.length != 0 && option == CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_POSITIVE.ordinal()) {
            feedbackCategory1.setCategoryID(LibConstants.FeedbackCategoryEnum.TEST_DRIVE_FEEDBACK_CATEGORY_ONE.ordinal());
            feedbackCategory1.setRating(rates[0]);
            FeedbackCategory feedbackCategory2 = new FeedbackCategory();
            feedbackCategory2.setCategoryID(LibConstants.FeedbackCategoryEnum.TEST_DRIVE_FEEDBACK_CATEGORY_TWO.ordinal());
            feedbackCategory2.setRating(rates[1]);
            FeedbackCategory[] feedbackCategories = {feedbackCategory1, feedbackCategory2};
            feedbackRequest.setFeedbackCategories(feedbackCategories);
        } else {
            FeedbackCategory[] feedbackCategories = new FeedbackCategory[0];
            feedbackRequest.setFeedbackCategories(feedbackCategories);
        }

        feedbackRequest.setComments(comment);
        feedbackRequest.setFeedbackStatus(1);

        if (NetworkUtils.isNetworkAvailable(this)) {
            GenericDAO genericDAO = new GenericDAO<>(this, FEEDBACK, this);
            genericDAO.sendFeedback(feedbackRequest);
        } else {
            ToastUtils.showLongToast(this,getConflictResources().getPleaseCheckYourInternetConnection());
            exitFromApp();
        }
    }

    @Override
    public void onClickNeutral(String comment, int[] rates, int option) {

    }

    @Override
    public void onAuthorizationTokenExpire() {

    }
}
