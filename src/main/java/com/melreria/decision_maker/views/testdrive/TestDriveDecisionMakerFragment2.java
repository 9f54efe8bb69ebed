/*
 * Presents a test-drive screen with three cards (do-it-yourself, business example, personal
 * example). A card click becomes the launch of a conflict-analysis screen or chat bot, with extras
 * such as VIEW_TYPE 3, TEST_DRIVE_CONFLICT_TYPE and conflict_data. Example conflicts are loaded
 * into four ConflictVersion fields from a bundled asset JSON or from a TEST_DRIVE_EXAMPLE
 * response, and the launch methods read those fields later. onResume restores a saved
 * do-it-yourself conflict from preferences, and whether it exists decides which branch
 * selectDriveOptionType takes. onOptionSelected sends coach metadata either to new-decision
 * creation (chat or title dialog) or to the read-only examples.
 */
package com.melreria.decision_maker.views.testdrive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step_util.CustomDialogDecisionCreation;
import com.melreria.decision_maker.views.step_util.DecisionCreationDialogBean;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.reponse.GetConflict.testdrive_example.Datum;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;
import com.melreria.lib.utils.Preferences;

/**
 * Acts as the click listener for the three cards, as the CallbackInterface for results of request
 * type TEST_DRIVE_EXAMPLE, and as the IVirtualAssistantTestDriveCallback whose onOptionSelected
 * receives coach metadata.
 */
public class TestDriveDecisionMakerFragment2 extends BaseFragment implements View.OnClickListener, CallbackInterface, IVirtualAssistantTestDriveCallback {

    /**
     * Set in onCreateView. initViews looks up every card and label through it, so it must exist
     * before onActivityCreated runs.
     */
    private View mRootView;
    private CardView mCardViewDoItYourSelf;
    private CardView mCardViewBusiness;
    private CardView mCardViewPersonal;
    /**
     * Card labels. initViews fills them from the conflict resources, and onResume may later
     * overwrite tvDoItYourSelf with the saved conflict's title.
     */
    private TextView tvDoItYourSelf;
    private TextView tvBusinessExample;
    private TextView tvPersonalExample;

    /**
     * Set in onAttach, with getActivity() as a fallback in onActivityCreated. Used to build the
     * choice dialog and some chat bot intents.
     */
    private Context mContext;

    /**
     * Examples for the PCC screens, taken from entry 0 (business) and entry 1 (personal) of the
     * test-drive data list.
     */
    private ConflictVersion mBusinessConflictVersion;
    private ConflictVersion mPersonalConflictVersion;

    /**
     * QPCC examples from entries 2 and 3. They are assigned only when the list holds exactly four
     * entries; otherwise they keep their previous value, which is null until first assigned.
     */
    private ConflictVersion mQPCCBusinessConflictVersion;
    private ConflictVersion mQPCCPersonalConflictVersion;

    /**
     * Do-it-yourself conflict restored from preferences in onResume. When it is non-null,
     * selectDriveOptionType takes its first branch, and the do-it-yourself card opens the chat bot
     * with this conflict.
     */
    private ConflictVersion mConflictVersionDoItYourSelf;

    /**
     * Request type that onUpdate and onError check before handling a result.
     */
    private final int TEST_DRIVE_EXAMPLE = 1;

    /**
     * Asset file name that loadConflictVersionFromFile reads as the local source of example data.
     */
    private final String mLocalTestDriveResponseFile = "test_drive_config_response";
    private ConflictResources mConflictResources;
    /**
     * Title-input dialog built by createDecisionDialog. Each of its buttons sets this field back
     * to null after closing the dialog.
     */
    private AlertDialog userInputAlertDialog;
    /**
     * Set true by personalExample and businessExample on every call, even when no screen starts
     * because the example is null.
     */
    private boolean isTDExampleAccessed = false;

    // Personal: 1
    // Business: 2
    // Do it yourself: 3
    private final int DRIVE_TYPE = 0;

    /**
     * Values that onClick passes to selectDriveOptionType: the personal card passes 1, the
     * business card 2 and the do-it-yourself card 3. In the saved-conflict branch the value is
     * also forwarded as TEST_DRIVE_CONFLICT_TYPE.
     */
    private final int DRIVE_TYPE_YOUR_SELF = 1;
    private final int DRIVE_TYPE_BUSINESS = 2;
    private final int DRIVE_TYPE_PERSONAL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_test_drive_decision_maker2, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the context stored by onAttach. getActivity() is used only when none was stored.
        if (mContext == null && getActivity() != null) {
            mContext = getActivity();
        }
        // initViews needs mRootView, which onCreateView has already set. Loading the examples here
        // makes them available before the first card click.
        initViews();
        getTestDriveConflictExample();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so a conflict stored under this key while the
        // fragment was away replaces the label set in initViews. The views exist by now because
        // onActivityCreated runs before onResume.
        String json = Preferences.getSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT");
        if (!TextUtils.isEmpty(json)) {
            // A null title shows an empty label. An empty or missing preference leaves both the
            // field and the label as they were.
            mConflictVersionDoItYourSelf = new Gson().fromJson(json, ConflictVersion.class);
            if (mConflictVersionDoItYourSelf != null) {
                tvDoItYourSelf.setText(mConflictVersionDoItYourSelf.getTitle() != null ? mConflictVersionDoItYourSelf.getTitle() : "");
            }
        }
    }

    private void initViews() {
        mCardViewDoItYourSelf = mRootView.findViewById(R.id.card_view_do_it_yourself);
        mCardViewBusiness = mRootView.findViewById(R.id.card_view_business);
        mCardViewPersonal = mRootView.findViewById(R.id.card_view_personal);
        tvDoItYourSelf = mRootView.findViewById(R.id.tv_do_it_your_self);
        tvBusinessExample = mRootView.findViewById(R.id.tv_buisness_example);
        tvPersonalExample = mRootView.findViewById(R.id.tv_personal_example);

        // All three cards share this fragment's onClick, which tells them apart by view id.
        mCardViewDoItYourSelf.setOnClickListener(this);
        mCardViewBusiness.setOnClickListener(this);
        mCardViewPersonal.setOnClickListener(this);

        //Setting text for views
        ConflictResourcesSingleton.getInstance(getActivity());
        // The labels come from the static mConflictResources field, read right after getInstance,
        // not from the value getInstance returns.
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        tvDoItYourSelf.setText(mConflictResources.getTestDriveDoItYourself());
        tvBusinessExample.setText(mConflictResources.getApiBusinessConflict());
        tvPersonalExample.setText(mConflictResources.getApiPersonalConflict());

        // Stores access-right value 2 in preferences each time the views are set up.
        Preferences.setAccessRightInfo(2);
    }

    @Override
    public void onClick(View view) {
        // Trace: the do-it-yourself card sends DRIVE_TYPE_PERSONAL (3), which
        // selectDriveOptionType treats as the direct chat bot path. The personal card sends
        // DRIVE_TYPE_YOUR_SELF (1), which selectDriveOptionType maps to mPersonalConflictVersion.
        switch (view.getId()) {
            case R.id.card_view_business:
                selectDriveOptionType(DRIVE_TYPE_BUSINESS);
                break;
            case R.id.card_view_do_it_yourself:
                selectDriveOptionType(DRIVE_TYPE_PERSONAL);
                break;
            case R.id.card_view_personal:
                selectDriveOptionType(DRIVE_TYPE_YOUR_SELF);
                break;
            default:
                break;
        }
    }

    // type 0: PCC analysis, type 1: QPCC analysis
    private void personalExample(int type) {
        // Opens the personal example read-only: Step1Activity for type 0, QPCCStep1Activity for
        // type 1. With a null example or any other type, only the flag is set; unlike
        // businessExample, there is no reload from the asset file.
        isTDExampleAccessed = true;
        if (type == 0) {
            if (mPersonalConflictVersion != null) {
                Intent intent = new Intent(getActivity(), Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                // Every launch from this fragment sends VIEW_TYPE 3. TEST_DRIVE_CONFLICT_TYPE 1
                // here matches the value the read-only personal chat bot launch sends.
                intent.putExtra("VIEW_TYPE", 3);

                // Indicate as Personal or Business Conflict
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);

                // Controls editable ability of the conflict
                intent.putExtra("IS_CONFLICT_EDITABLE", false);

                // The example opens read-only because both IS_CONFLICT_EDITABLE and
                // UI_LEVEL_CONFLICT_EDIT_MODE are false.
                intent.putExtra("conflict_data", mPersonalConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            }
        } else if (type == 1) {
            if (mQPCCPersonalConflictVersion != null) {
                Intent qpccIntent = new Intent(getActivity(), QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                qpccIntent.putExtra("VIEW_TYPE", 3);

                // Controls editable ability of the conflict
                qpccIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                // Indicate as Personal or Business Conflict
                qpccIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);

                qpccIntent.putExtra("conflict_data", mQPCCPersonalConflictVersion);
                qpccIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(qpccIntent);
            }
        }

    }

    // type 0: PCC analysis, type 1: QPCC analysis
    private void businessExample(int type) {
        // Works like personalExample but sends TEST_DRIVE_CONFLICT_TYPE 2. A null example triggers
        // a reload from the asset file and one recursive call; if the reload leaves the field
        // null, nothing launches, so the recursion cannot repeat.
        isTDExampleAccessed = true;
        if (type == 0) {
            if (mBusinessConflictVersion != null) {
                Intent intent = new Intent(getActivity(), Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                intent.putExtra("VIEW_TYPE", 3);

                // Indicate as Personal or Business Conflict
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);

                // Controls editable ability of the conflict
                intent.putExtra("IS_CONFLICT_EDITABLE", false);

                intent.putExtra("conflict_data", mBusinessConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                // Example: for type 1 with a two-entry asset list, the QPCC business field stays
                // null after the reload, so no QPCC screen opens and only the flag changes.
                loadConflictVersionFromFile();
                // Retry only when the example could be loaded
                if (mBusinessConflictVersion != null)
                    businessExample(type);
            }
        } else if (type == 1) {
            if (mQPCCBusinessConflictVersion != null) {
                Intent qpccIntent = new Intent(getActivity(), QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                qpccIntent.putExtra("VIEW_TYPE", 3);

                // Controls editable ability of the conflict
                qpccIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                // Indicate as Personal or Business Conflict
                qpccIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);

                qpccIntent.putExtra("conflict_data", mQPCCBusinessConflictVersion);
                qpccIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(qpccIntent);
            } else {
                loadConflictVersionFromFile();
                // Retry only when the example could be loaded
                if (mQPCCBusinessConflictVersion != null)
                    businessExample(type);
            }
        }

    }

    private void doItYourSelf() {

        DecisionCreationDialogBean bean = new DecisionCreationDialogBean();
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText()))
                bean.setHtmlTxtMessageOne(mConflictResources.getMessengerConfirmationDialogText());
            else
                bean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            bean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        }

        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo()))
                bean.setTextBtnQpcc(mConflictResources.getMessengerConfirmationDialogBtnNo());
            else
                bean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            bean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        }

        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes()))
                bean.setTextBtnPcc(mConflictResources.getMessengerConfirmationDialogBtnYes());
            else
                bean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            bean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        }

        if (mConflictVersionDoItYourSelf != null) {
            Preferences.setStep1IntroShowcase(true);
            Preferences.resetHintDisplayedStatus();

            final CustomDialogDecisionCreation creation = new CustomDialogDecisionCreation(mContext, bean);
            creation.setDecisionCreation(new DecisionCreationInterface() {
                @Override
                public void optionOneSelected() {
                    creation.dismiss();
                    Intent intent = new Intent(getActivity(), Step1Activity.class);
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                    intent.putExtra("VIEW_TYPE", 3);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                    intent.putExtra("conflict_data", mConflictVersionDoItYourSelf);
                    startActivity(intent);
                }

                @Override
                public void optionTwoSelected() {
                    creation.dismiss();
                    Intent intent = new Intent(mContext, ChatBotActivity.class);
                    intent.putExtra("conflict_data", mConflictVersionDoItYourSelf);
                    intent.putExtra("VIEW_TYPE", 3);
                    intent.putExtra("IS_FROM_DASHBOARD", true);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                    startActivity(intent);
                }
            });
            creation.show();
        } else {
            final CustomDialogDecisionCreation creation = new CustomDialogDecisionCreation(mContext, bean);
            creation.setDecisionCreation(new DecisionCreationInterface() {
                @Override
                public void optionOneSelected() {
                    creation.dismiss();
                    HDMCoachMetaData coachMetaData = new HDMCoachMetaData();
                    coachMetaData.setType(1);
                    coachMetaData.setMethod(0);
                    coachMetaData.setSubType(0);
                    onOptionSelected(coachMetaData);
                }

                @Override
                public void optionTwoSelected() {
                    creation.dismiss();
                    Intent intent = new Intent(getActivity(), ChatBotActivity.class);
                    Preferences.resetHintDisplayedStatus();
                    intent.putExtra("IS_FROM_DASHBOARD", true);
                    intent.putExtra("VIEW_TYPE", 3);
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                    startActivity(intent);
                }
            });
            creation.show();
        }
    }

    /**
     * Builds the two-option dialog for a card, then shows it, except for DRIVE_TYPE_PERSONAL,
     * which skips the dialog and opens ChatBotActivity directly. The targets and extras depend on
     * whether mConflictVersionDoItYourSelf is set.
     */
    private void selectDriveOptionType(final int type) {

        DecisionCreationDialogBean bean = new DecisionCreationDialogBean();
        // Each dialog text comes from mConflictResources when it is non-empty. An empty value, or
        // any exception while reading it (such as a null resources object), falls back to the app
        // string resource. The message is set as HTML only when it comes from the resources.
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText()))
                bean.setHtmlTxtMessageOne(mConflictResources.getMessengerConfirmationDialogText());
            else
                bean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            bean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        }

        // The resource "No" text labels the QPCC button and the resource "Yes" text labels the PCC
        // button.
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo()))
                bean.setTextBtnQpcc(mConflictResources.getMessengerConfirmationDialogBtnNo());
            else
                bean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            bean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        }

        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes()))
                bean.setTextBtnPcc(mConflictResources.getMessengerConfirmationDialogBtnYes());
            else
                bean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            bean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        }

        // Saved-conflict branch: the Step1 intro showcase is enabled and the hint status is reset
        // before any dialog appears.
        if (mConflictVersionDoItYourSelf != null) {
            Preferences.setStep1IntroShowcase(true);
            Preferences.resetHintDisplayedStatus();

            final CustomDialogDecisionCreation creation = new CustomDialogDecisionCreation(mContext, bean);
            creation.setDecisionCreation(new DecisionCreationInterface() {
                @Override
                public void optionOneSelected() {
                    creation.dismiss();
                    // Option one opens Step1Activity in edit mode with the example chosen by type.
                    // For example, type 2 sends TEST_DRIVE_CONFLICT_TYPE 2 together with
                    // mBusinessConflictVersion.
                    Intent intent = new Intent(getActivity(), Step1Activity.class);
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                    intent.putExtra("VIEW_TYPE", 3);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", type);

                    switch (type) {
                        case DRIVE_TYPE_YOUR_SELF:
                            intent.putExtra("conflict_data", mPersonalConflictVersion);
                            break;
                        case DRIVE_TYPE_BUSINESS:
                            intent.putExtra("conflict_data", mBusinessConflictVersion);
                            break;
                        case DRIVE_TYPE_PERSONAL:
                            intent.putExtra("conflict_data", mConflictVersionDoItYourSelf);
                            break;
                    }

                    startActivity(intent);
                }

                @Override
                public void optionTwoSelected() {
                    creation.dismiss();
                    // Option two sends the same conflict choice to ChatBotActivity, with
                    // IS_FROM_DASHBOARD and edit mode both true.
                    Intent intent = new Intent(mContext, ChatBotActivity.class);

                    switch (type) {
                        case DRIVE_TYPE_YOUR_SELF:
                            intent.putExtra("conflict_data", mPersonalConflictVersion);
                            break;
                        case DRIVE_TYPE_BUSINESS:
                            intent.putExtra("conflict_data", mBusinessConflictVersion);
                            break;
                        case DRIVE_TYPE_PERSONAL:
                            intent.putExtra("conflict_data", mConflictVersionDoItYourSelf);
                            break;
                    }

                    intent.putExtra("VIEW_TYPE", 3);
                    intent.putExtra("IS_FROM_DASHBOARD", true);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", type);
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                    startActivity(intent);
                }
            });
            // The do-it-yourself card (type 3) never sees the dialog in this branch; the saved
            // conflict goes straight to the chat bot in edit mode.
            if (type == DRIVE_TYPE_PERSONAL) {
                Intent intent = new Intent(mContext, ChatBotActivity.class);
                intent.putExtra("conflict_data", mConflictVersionDoItYourSelf);
                intent.putExtra("VIEW_TYPE", 3);
                intent.putExtra("IS_FROM_DASHBOARD", true);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", type);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                startActivity(intent);
            } else {
                creation.show();
            }
        } else {
            // No saved conflict: the dialog leads to the read-only examples instead of editable
            // launches.
            final CustomDialogDecisionCreation creation = new CustomDialogDecisionCreation(mContext, bean);
            creation.setDecisionCreation(new DecisionCreationInterface() {
                @Override
                public void optionOneSelected() {
                    // Option one delegates to personalExample(0) or businessExample(0). The PCC
                    // Step1Activity therefore opens read-only, and a missing business example is
                    // first reloaded from the asset file.
                    creation.dismiss();
                    switch (type) {
                        case DRIVE_TYPE_YOUR_SELF:
                            personalExample(0);
                            break;
                        case DRIVE_TYPE_BUSINESS:
                            businessExample(0);
                            break;
                        case DRIVE_TYPE_PERSONAL:
                            HDMCoachMetaData coachMetaData = new HDMCoachMetaData();
                            coachMetaData.setType(1);
                            coachMetaData.setMethod(0);
                            coachMetaData.setSubType(0);
                            onOptionSelected(coachMetaData);
                            break;
                    }
                }

                @Override
                public void optionTwoSelected() {
                    // Option two opens ChatBotActivity read-only (edit mode false) with the
                    // example, sending TEST_DRIVE_CONFLICT_TYPE 1 for personal or 2 for business.
                    creation.dismiss();
                    switch (type) {
                        case DRIVE_TYPE_YOUR_SELF:
                            Intent intent = new Intent(getActivity(), ChatBotActivity.class);
                            intent.putExtra("conflict_data", mPersonalConflictVersion);
                            intent.putExtra("VIEW_TYPE", 3);
                            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                            startActivity(intent);
                            break;
                        case DRIVE_TYPE_BUSINESS:
                            Intent businessIntent = new Intent(getActivity(), ChatBotActivity.class);
                            businessIntent.putExtra("conflict_data", mBusinessConflictVersion);
                            businessIntent.putExtra("VIEW_TYPE", 3);
                            businessIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                            businessIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                            startActivity(businessIntent);
                            break;
                        case DRIVE_TYPE_PERSONAL:
                            Intent i = new Intent(getActivity(), ChatBotActivity.class);
                            Preferences.resetHintDisplayedStatus();
                            i.putExtra("IS_FROM_DASHBOARD", true);
                            i.putExtra("VIEW_TYPE", 3);
                            i.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                            i.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                            startActivity(i);
                            break;
                    }
                }
            });
            // As in the first branch, type 3 bypasses the dialog. Here the chat bot starts in edit
            // mode without conflict_data, with TEST_DRIVE_CONFLICT_TYPE 3.
            if (type == DRIVE_TYPE_PERSONAL) {
                Intent i = new Intent(getActivity(), ChatBotActivity.class);
                Preferences.resetHintDisplayedStatus();
                i.putExtra("IS_FROM_DASHBOARD", true);
                i.putExtra("VIEW_TYPE", 3);
                i.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                i.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                startActivity(i);
            } else {
                creation.show();
            }
        }
    }

    /**
     * At creation the examples come only from the local asset file.
     */
    private void getTestDriveConflictExample() {
        loadConflictVersionFromFile();
    }

    @Override
    public void onUpdate(int requestType, RestResponse response) {

        // Handles only TEST_DRIVE_EXAMPLE and ignores a null response. A non-200 status or a null
        // data list falls back to the asset file.
        if (requestType == TEST_DRIVE_EXAMPLE) {
            if (response != null) {
                TestDriveExampleResponse testDriveExampleResponse = (TestDriveExampleResponse) response;
                if (testDriveExampleResponse.getStatusCode() == 200 &&
                        testDriveExampleResponse.getData() != null) {
                    // Entry 0 fills the business example and entry 1 the personal one. A null
                    // entry leaves its field unchanged.
                    if (testDriveExampleResponse.getData().get(0) != null)
                        mBusinessConflictVersion = testDriveExampleResponse.getData().get(0).
                                getConflictDetails();
                    if (testDriveExampleResponse.getData().get(1) != null)
                        mPersonalConflictVersion = testDriveExampleResponse.getData().get(1).
                                getConflictDetails();
                    // Only a list of exactly four entries fills the QPCC examples. For example, a
                    // two-entry list leaves both QPCC fields as they were.
                    if(testDriveExampleResponse.getData().size() == 4) {
                        if (testDriveExampleResponse.getData().get(2) != null)
                            mQPCCBusinessConflictVersion = testDriveExampleResponse.getData().get(2).
                                    getConflictDetails();
                        if (testDriveExampleResponse.getData().get(3) != null)
                            mQPCCPersonalConflictVersion = testDriveExampleResponse.getData().get(3).
                                    getConflictDetails();
                    }
                } else {
                    loadConflictVersionFromFile();
                }
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {

    }

    @Override
    public void onError(int requestType, Object response) {
        // Any error for the example request falls back to the bundled asset data.
        if (requestType == TEST_DRIVE_EXAMPLE) {
            loadConflictVersionFromFile();
        }
    }

    /**
     * Reads the asset through the activity, or through the fragment's context when there is no
     * activity, parses it with Gson and assigns fields in the same index order as onUpdate. Fields
     * are assigned one at a time, and any exception is only logged. For example, a one-entry list
     * updates the business example and then throws at entry 1, leaving the other three fields
     * unchanged.
     */
    public void loadConflictVersionFromFile() {
        try {
            String data;
            data = FileUtils.readFromAssets(getActivity() == null ? getContext() : getActivity(), mLocalTestDriveResponseFile);

            TestDriveExampleResponse testDriveExampleResponse = new Gson().fromJson(data, TestDriveExampleResponse.class);
            mBusinessConflictVersion = testDriveExampleResponse.getData().get(0).
                    getConflictDetails();
            mPersonalConflictVersion = testDriveExampleResponse.getData().get(1).
                    getConflictDetails();

            if(testDriveExampleResponse.getData().size() == 4) {
                mQPCCBusinessConflictVersion = testDriveExampleResponse.getData().get(2).
                        getConflictDetails();
                mQPCCPersonalConflictVersion = testDriveExampleResponse.getData().get(3).
                        getConflictDetails();
            }

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Asks for a new decision title. On OK with a non-blank title, it creates an offline conflict
     * with the given analysis method and view type. getActivity() is dereferenced directly, so the
     * fragment must be attached.
     */
    public void createDecisionDialog(final int analysisMethod, final int decisionViewType) {
        // This preference is set before the dialog shows, so pressing Cancel does not undo it.
        Preferences.setProConCloudTemplateSettings(true);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View mView = inflater.inflate(R.layout.user_input_dialog_box, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The buttons get null listeners here and real ones in onShow. Without this, AlertDialog's
        // own button handling would close the dialog even when the title is empty.
        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), null);
        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), null);
        builder.setView(mView);
        ((TextView) mView.findViewById(R.id.txt_dialogTitle)).setText(mConflictResources.getCreateNewDecision());
        final EditText edtUserInputDialog = mView.findViewById(R.id.edt_userInputDialog);
        userInputAlertDialog = builder.create();
        // The dialog is not cancelable, so the back key and outside touches cannot close it; only
        // the two buttons can.
        userInputAlertDialog.setCancelable(false);
        userInputAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {

                Button buttonOpt = userInputAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonOpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The title is trimmed, so input of only spaces counts as empty and shows
                        // the error instead.
                        if (!edtUserInputDialog.getText().toString().trim().isEmpty()) {
                            edtUserInputDialog.setError(null);
                            createOfflineConflictDetails(edtUserInputDialog.getText().toString().trim(), analysisMethod, decisionViewType);
                            // The keyboard is hidden using the dialog view's window token while
                            // that view is still attached, before the dialog is dismissed.
                            hideSoftKeyboard(mView);
                            userInputAlertDialog.dismiss();
                            userInputAlertDialog.cancel();
                            userInputAlertDialog = null;
                        } else {
                            edtUserInputDialog.setError(getActivity().getString(R.string.please_enter_conflict_title));
                        }
                    }
                });

                Button buttonCancel = userInputAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userInputAlertDialog.dismiss();
                        userInputAlertDialog.cancel();
                        userInputAlertDialog = null;
                    }
                });
            }
        });
        // Asks for the soft keyboard to show when the dialog window appears, so the title can be
        // typed at once.
        userInputAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        userInputAlertDialog.show();

    }

    /**
     * Hides the keyboard for the window that holds the given view. Needs an attached activity to
     * reach the input method service.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds a new offline conflict from the title, records the chosen analysis method and view
     * type on it, then picks the target screen. If the manager returns null, nothing starts.
     */
    private void createOfflineConflictDetails(String str, int analysisMethod, int decisionViewType) {
        OfflineConflictCreationManagement conflictCreationManagement = new OfflineConflictCreationManagement(getActivity());
        ConflictVersion conflictVersion = conflictCreationManagement.createOfflineConflictDetails(str);

        if (conflictVersion != null) {
            conflictVersion.setAnalysisMethod(analysisMethod);
            conflictVersion.setDecisionViewType(decisionViewType);
            // Step1Activity is the default target. For example, method 0 with view type 0 stays on
            // Step1Activity, while method 1 with view type 0 switches to QPCCStep1Activity.
            Intent intent = new Intent(getActivity(), Step1Activity.class);
            Preferences.setStep1IntroShowcase(true);
            Preferences.resetHintDisplayedStatus();
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
            // Analysis method 1 is QPCC, decision view type 1 is the chat bot view
            if (conflictVersion.getAnalysisMethod() == 1) {
                if (conflictVersion.getDecisionViewType() == 1)
                    intent.setClass(mContext, QPCCChatBotActivity.class);
                else
                    intent.setClass(mContext, QPCCStep1Activity.class);

            } else {
                if (conflictVersion.getDecisionViewType() == 1)
                    intent.setClass(mContext, ChatBotActivity.class);

            }

            // Marks the new conflict as do-it-yourself (TEST_DRIVE_CONFLICT_TYPE 3) and passes it
            // as conflict_data.
            intent.putExtra("VIEW_TYPE", 3);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
            intent.putExtra("conflict_data", conflictVersion);
            startActivity(intent);
        }
    }

    /**
     * Reports whether an example has been opened since the flag was last cleared through
     * setTDExampleAccessed.
     */
    public boolean isTDExampleAccessed() {
        return isTDExampleAccessed;
    }

    public void setTDExampleAccessed(boolean TDExampleAccessed) {
        isTDExampleAccessed = TDExampleAccessed;
    }

    /**
     * Type 1 starts a new decision. With subType 1 it opens a chat (method 0 ChatBotActivity,
     * method 1 QPCCChatBotActivity, any other method nothing); any other subType opens the title
     * dialog with that method and subType. Type 20 opens the personal example and type 21 the
     * business example, using getMethod() as 0 for PCC or 1 for QPCC. All other types are ignored.
     */
    @Override
    public void onOptionSelected(HDMCoachMetaData coachMetaData) {


        if (coachMetaData.getType() == 1) {
            int method = coachMetaData.getMethod();
            int conflictVew = coachMetaData.getSubType();
            // Example: type 1 with method 0 and subType 0 calls createDecisionDialog(0, 0), and a
            // confirmed title then leads to Step1Activity.
            if (conflictVew == 1) {
                if (method == 0)
                    createConfChat();
                else if (method == 1)
                    createConfChatForQPCC();
            } else
                createDecisionDialog(method, conflictVew);
        } else {
            if (coachMetaData.getType() == 20) {
                personalExample(coachMetaData.getMethod());
            } else if (coachMetaData.getType() == 21) {
                businessExample(coachMetaData.getMethod());
            }
        }
    }

    /**
     * Starts a PCC chat along the dashboard path, with no conflict_data or
     * TEST_DRIVE_CONFLICT_TYPE extras, unlike the test-drive launches.
     */
    private void createConfChat() {
        Intent intent = new Intent(getActivity(), ChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        intent.putExtra("IS_FROM_DASHBOARD", true);
        intent.putExtra("VIEW_TYPE", 3);
        startActivity(intent);
    }

    /**
     * QPCC version of createConfChat, sending the same extras to QPCCChatBotActivity.
     */
    private void createConfChatForQPCC() {
        Intent intent = new Intent(getActivity(), QPCCChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        intent.putExtra("IS_FROM_DASHBOARD", true);
        intent.putExtra("VIEW_TYPE", 3);
        startActivity(intent);
    }
}
