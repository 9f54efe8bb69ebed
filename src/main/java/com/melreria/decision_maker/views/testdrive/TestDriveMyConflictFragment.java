/*
 * Runs a test-drive screen that offers bundled example decisions and a single "do it yourself"
 * decision that the user builds and that is kept as JSON in shared preferences. onCreate picks up
 * the shared ConflictResources texts, onViewCreated binds the views and loads the examples from an
 * asset file, and onResume re-reads the saved decision to draw its card and a five-tick progress
 * slider whose labels are added only after layout. Card clicks go through selectDriveOptionType,
 * which either reopens the saved decision through a viewing-options dialog or starts a new one
 * through an options dialog and then a title dialog. createDecision fills a coach message panel
 * according to a type and action id and stores the metadata as the panel's tag. stepAList and
 * stepBList hold the label views that the colouring code reads by index 0 to 4, so each must hold
 * five entries whenever colouring runs.
 */
package com.melreria.decision_maker.views.testdrive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.discrete_slider.DiscreteSlider;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step_util.DecisionCreationDialogBean;
import com.melreria.decision_maker.views.step_util.DecisionViewingOptionsDialog;
import com.melreria.decision_maker.views.step_util.LaunchDecisionMetaData;
import com.melreria.decision_maker.views.step_util.LaunchDecisionSwitchInfo;
import com.melreria.decision_maker.views.step_util.OptionSelectionResult;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class TestDriveMyConflictFragment extends BaseFragment {
    /**
     * Log tag used by the Log.d calls in the catch blocks of onResume and addTickMarkTextLabels.
     */
    private static String TAG = TestDriveMyConflictFragment.class.getSimpleName();
    /**
     * Asset name that loadConflictVersionFromFile passes to FileUtils.readFromAssets; the JSON in
     * it must parse as a TestDriveExampleResponse.
     */
    private final String mLocalTestDriveResponseFile = "test_drive_config_response";
    /**
     * Views of the two side-by-side coach choices, bound in initCreateDecisionCoachView;
     * createDecision hides or shows them and changes their images and texts per message type.
     */
    ImageView imgPccCreateDecisionHelp, imgQpccCreateDecisionHelp;
    TextView txtPccCreateDecisionTitle, txtQpccCreateDecisionTitle;
    ImageView imgQpccCreateDecision, imgPccCreateDecision;
    private LinearLayout llQpccCreateDecision;
    private Button btnQpccCreateDecision;
    private LinearLayout llPccCreateDecision;
    private Button btnPccCreateDecision;
    private Context mContext;
    private DiscreteSlider discreteSlider;
    private ImageView img_decision_type;
    private RelativeLayout tick_mark_labels_rl_bottom;
    private RelativeLayout rlTickMarkLabels;
    /**
     * Kept in a field so the button listeners attached in onShow can dismiss this exact dialog; it
     * is set back to null after OK or Cancel closes it.
     */
    private AlertDialog userInputAlertDialog;
    /**
     * Last option set returned by a DecisionViewingOptionsDialog; each dialog callback overwrites
     * it before reading the switch list.
     */
    private LaunchDecisionMetaData decisionLaunchOptions;
    /**
     * The user's own test-drive decision, parsed from the "TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT"
     * preference; non-null means a saved decision exists, which decides the branch in onClick, in
     * selectDriveOptionType and in onResume's card drawing.
     */
    private ConflictVersion mConflictVersionDoItYourSelf;
    /**
     * Business example taken from entry 0 of the asset response and opened read-only in
     * Step1Activity by businessExample.
     */
    private ConflictVersion mBusinessConflictVersion;
    /**
     * Personal example from entry 1 of the asset response, used by personalExample.
     */
    private ConflictVersion mPersonalConflictVersion;
    /**
     * QPCC examples from entries 2 and 3; they are filled only when the response holds exactly
     * four entries and stay null otherwise.
     */
    private ConflictVersion mQPCCBusinessConflictVersion;
    private ConflictVersion mQPCCPersonalConflictVersion;
    private View rlAnalyzeLayout;
    private Button btnQpcc, btnPcc, btnOther; // btn for launch Decision Steps for proceed or QPCC
    private TextView txtVirtualAssistantMsgOne, txtVirtualAssistantMsgTwo; // textview for display alert option
    private CardView cardViewAddConflict, cardViewConflict;
    private AppCompatTextView txtAnalysisMethod, txtTitleVal;
    /**
     * Texts supplied by ConflictResourcesSingleton in onCreate; most lookups below fall back to a
     * string resource when a value is empty.
     */
    private ConflictResources mConflictResources;
    /**
     * Set to true as soon as businessExample or personalExample runs, even when no activity ends
     * up being launched.
     */
    private boolean isTDExampleAccessed = false;
    /**
     * Top-row step labels (1, 2a to 5a) and bottom-row labels (1, 2b to 5b); the colouring code
     * reads entries 0 to 4, so onViewCreated seeds five placeholders in each list, and
     * addTickMarkTextLabels later replaces them with the visible labels.
     */
    List<TextView> stepAList = new ArrayList<>();
    List<TextView> stepBList = new ArrayList<>();
    private AppCompatTextView etSearchConflict;

    /**
     * Public no-argument constructor, which the platform needs to re-create the fragment on its
     * own.
     */
    public TestDriveMyConflictFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is called before the static field is read on the next line; its return value
        // is ignored, and the fragment keeps the static mConflictResources.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_test_drive_my_conflict, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads store the host in mContext, which is then used to build labels,
        // dialogs and intents.
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Five unattached placeholder TextViews per list, so setPCCCompletedStepColor, called from
        // onResume before the layout callbacks have built the real labels, can call get(0) to
        // get(4) without an IndexOutOfBoundsException; colouring the placeholders has no visible
        // effect.
        stepAList.add(new TextView(mContext));
        stepAList.add(new TextView(mContext));
        stepAList.add(new TextView(mContext));
        stepAList.add(new TextView(mContext));
        stepAList.add(new TextView(mContext));
        stepBList.add(new TextView(mContext));
        stepBList.add(new TextView(mContext));
        stepBList.add(new TextView(mContext));
        stepBList.add(new TextView(mContext));
        stepBList.add(new TextView(mContext));
        // The coach panel views are bound here; the panel and btnOther start hidden and appear
        // only when createDecision chooses a message type.
        rlAnalyzeLayout = view.findViewById(R.id.rl_analyze_layout);
        txtVirtualAssistantMsgOne = view.findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = view.findViewById(R.id.txt_virtual_assistant_message_two);
        btnQpcc = view.findViewById(R.id.btn_qpcc);
        btnPcc = view.findViewById(R.id.btn_pcc);
        btnOther = view.findViewById(R.id.btn_other);
        img_decision_type = view.findViewById(R.id.img_decision_type);
        rlTickMarkLabels = view.findViewById(R.id.tick_mark_labels_rl);
        tick_mark_labels_rl_bottom = view.findViewById(R.id.tick_mark_labels_rl_bottom);
        discreteSlider = view.findViewById(R.id.discrete_slider);
        cardViewAddConflict = view.findViewById(R.id.cardViewAddConflict);
        txtAnalysisMethod = view.findViewById(R.id.txt_analysis_method);
        txtTitleVal = view.findViewById(R.id.txt_conf_title);
        cardViewConflict = view.findViewById(R.id.cardView_parent);
        // The fragment is the listener for every view registered here and in
        // initCreateDecisionCoachView, but onClick in this class has cases only for the two card
        // ids, so any other view's click matches no case there.
        cardViewAddConflict.setOnClickListener(this);
        cardViewConflict.setOnClickListener(this);
        rlAnalyzeLayout.setVisibility(View.GONE);
        btnOther.setVisibility(View.GONE);
        btnQpcc.setOnClickListener(this);
        btnPcc.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        rlAnalyzeLayout.setOnClickListener(this);
        // Loads the example decisions from the asset before the coach views are set up; a failure
        // leaves the example fields null and is only logged.
        getTestDriveConflictExample();
        initCreateDecisionCoachView(view);
        Preferences.setAccessRightInfo(2);
        // Removes the slider's change listener and turns off its seek-bar listener, so the slider
        // only displays progress and the fragment receives no callbacks from it.
        discreteSlider.setOnDiscreteSliderChangeListener(null);
        discreteSlider.disableOnDiscreteSeekBarLisener();
    }

    /**
     * Thin wrapper; the examples come from the bundled asset through loadConflictVersionFromFile.
     */
    private void getTestDriveConflictExample() {

        loadConflictVersionFromFile();
    }

    /**
     * Parses the asset JSON with Gson and takes the conflict details by position: 0 business and 1
     * personal, then 2 and 3 as the QPCC pair. Any exception, such as a missing asset or fewer
     * than two entries, is logged and leaves the fields it did not reach unchanged. For example, a
     * response with a single entry sets mBusinessConflictVersion and then throws on get(1), so
     * mPersonalConflictVersion stays as it was.
     */
    public void loadConflictVersionFromFile() {
        try {
            // Uses the activity when it is attached and otherwise falls back to getContext for the
            // asset lookup.
            String strJson = FileUtils.readFromAssets(getActivity() != null ? getActivity() :getContext(), mLocalTestDriveResponseFile);
            TestDriveExampleResponse testDriveExampleResponse = new Gson().fromJson(strJson, TestDriveExampleResponse.class);
            mBusinessConflictVersion = testDriveExampleResponse.getData().get(0).getConflictDetails();
            mPersonalConflictVersion = testDriveExampleResponse.getData().get(1).getConflictDetails();

            // The QPCC examples are read only when the size is exactly 4; a response with 3 or 5
            // entries leaves both QPCC fields unset.
            if (testDriveExampleResponse.getData().size() == 4) {
                mQPCCBusinessConflictVersion = testDriveExampleResponse.getData().get(2).getConflictDetails();
                mQPCCPersonalConflictVersion = testDriveExampleResponse.getData().get(3).getConflictDetails();
            }

        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
        }
    }

    public boolean isTDExampleAccessed() {
        return isTDExampleAccessed;
    }

    public void setTDExampleAccessed(boolean TDExampleAccessed) {
        isTDExampleAccessed = TDExampleAccessed;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from a step or chat activity that changed the
        // saved decision redraws the card with its new progress.
        String doItYourSelfTDConflict = Preferences.getSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT");
        // An empty or missing preference skips the whole block, so the card keeps whatever
        // visibility the layout or an earlier resume gave it.
        if (!TextUtils.isEmpty(doItYourSelfTDConflict)) {
            mConflictVersionDoItYourSelf = new Gson().fromJson(doItYourSelfTDConflict, ConflictVersion.class);
            if (mConflictVersionDoItYourSelf != null) {

                // Copies the status and step flags into an Item, the form that
                // Utils.getPCCCompletedStepNo takes.
                final Item item = getDecisionMetaData(mConflictVersionDoItYourSelf);
                cardViewConflict.setVisibility(View.VISIBLE);
                // A status below 0 skips the slider, method text and title and only hides the top
                // label row.
                if (mConflictVersionDoItYourSelf.getStatus() >= 0) {

                    // A status from 0 to 4 shows the step-progress form with two label rows; for
                    // example, status 2 takes this branch, and the slider position comes from the
                    // completed-step number computed from the Item, not from the status itself.
                    if (mConflictVersionDoItYourSelf.getStatus() < 5) {
                        tick_mark_labels_rl_bottom.setVisibility(View.VISIBLE);
                        discreteSlider.setTickMarkCount(5);
                        discreteSlider.setPosition(Utils.getPCCCompletedStepNo(item));
                        // The labels are placed from getMeasuredWidth, which is 0 before layout,
                        // so they are built in a global-layout callback; the callback removes
                        // itself first so it runs only once for each registration.
                        rlTickMarkLabels.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                rlTickMarkLabels.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // true builds the top row with the 2a to 5a names and refills
                                // stepAList.
                                addTickMarkTextLabels(baseActivity, discreteSlider, rlTickMarkLabels, true);
                            }
                        });
                        // false builds the bottom row with the 2b to 5b names into
                        // tick_mark_labels_rl_bottom and refills stepBList.
                        tick_mark_labels_rl_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                rlTickMarkLabels.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                addTickMarkTextLabels(baseActivity, discreteSlider, tick_mark_labels_rl_bottom, false);
                            }
                        });

                    } else {
                        // A status of 5 or more hides the bottom row and places the slider at
                        // getExperimentStatus, with the label set from
                        // addTickMarkTextLabelsForExperimentalStatus.
                        tick_mark_labels_rl_bottom.setVisibility(View.GONE);
                        discreteSlider.setTickMarkCount(5);
                        discreteSlider.setPosition(mConflictVersionDoItYourSelf.getExperimentStatus());

                        rlTickMarkLabels.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                rlTickMarkLabels.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                addTickMarkTextLabelsForExperimentalStatus(baseActivity, discreteSlider, rlTickMarkLabels);
                            }
                        });
                    }
                    // Method 1 shows the quantitative text; 0 and any other value show the analyse
                    // text.
                    if (mConflictVersionDoItYourSelf.getAnalysisMethod() == 0) {
                        txtAnalysisMethod.setText(baseActivity.getString(R.string.analyse_decision));
                    } else if (mConflictVersionDoItYourSelf.getAnalysisMethod() == 1) {
                        txtAnalysisMethod.setText(baseActivity.getString(R.string.quantitative_decision));
                    } else {
                        txtAnalysisMethod.setText(baseActivity.getString(R.string.analyse_decision));
                    }

                    // An empty title leaves whatever text txtTitleVal already shows.
                    if (!TextUtils.isEmpty(mConflictVersionDoItYourSelf.getTitle()))
                        txtTitleVal.setText(mConflictVersionDoItYourSelf.getTitle());
                } else {
                    rlTickMarkLabels.setVisibility(View.GONE);
                }
                // The null check comes first because comparing the Integer with == 2 unboxes it;
                // type 2 gets the personal icon, while 1, null and any other value get the
                // business icon.
                if (mConflictVersionDoItYourSelf.getDecisionType() != null) {
                    if (mConflictVersionDoItYourSelf.getDecisionType() == 2)
                        img_decision_type.setImageResource(R.drawable.ic_personal);
                    else if (mConflictVersionDoItYourSelf.getDecisionType() == 1)
                        img_decision_type.setImageResource(R.drawable.ic_business);
                    else {
                        img_decision_type.setImageResource(R.drawable.ic_business);
                    }
                } else {
                    img_decision_type.setImageResource(R.drawable.ic_business);
                }

                try {
                    // Wrapped in try because it reads list entries by index; an exception is
                    // logged and does not stop the resume.
                    setPCCCompletedStepColor(mConflictVersionDoItYourSelf, mContext);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }


            } else {
                // Gson returned null for a non-empty string, for example the JSON literal null, so
                // the card is hidden.
                cardViewConflict.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cardViewAddConflict:

                // The analytics event is logged only while a connection is available; the rest of
                // the click runs either way.
                if (Utils.isInternetConnected(mContext))
                    AnalyticsLogUtils.logEvent(mContext, "access_Do_It_Yourself_HDM_TestDrive");
                // Read again instead of using the onResume value, because the preference may have
                // changed since the last resume; Gson gives null for a null or empty string, so no
                // saved decision means null here.
                String doItYourSelfTDConflict = Preferences.getSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT");
                mConflictVersionDoItYourSelf = new Gson().fromJson(doItYourSelfTDConflict, ConflictVersion.class);
                // A user who already has a saved decision and whose host is a TestDriveActivity is
                // asked to register instead of creating a second one; with any other host, the
                // click reopens the saved decision through selectDriveOptionType.
                if (mConflictVersionDoItYourSelf != null && baseActivity instanceof TestDriveActivity) {
                    ((TestDriveActivity) baseActivity).showAlertToRegisterUserToAvail();
                } else {
                    selectDriveOptionType(3);
                }

                break;
            case R.id.cardView_parent:
                // The existing-decision card always goes through selectDriveOptionType, which
                // reopens the saved decision when one is set.
                selectDriveOptionType(3);
                break;

        }
    }

    /**
     * Each dialog text comes from mConflictResources when it is non-empty and otherwise from the
     * matching string resource; any exception in a lookup, such as mConflictResources being null,
     * also selects the string resource. The branch at the end depends only on whether a saved
     * decision exists, not on viewType.
     */
    private void selectDriveOptionType(int viewType) {
        DecisionCreationDialogBean decisionCreationDialogBean = new DecisionCreationDialogBean();
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText())) {
                decisionCreationDialogBean.setHtmlTxtMessageOne(mConflictResources.getMessengerConfirmationDialogText());
            } else {
                decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
            }
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
            decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        }

        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo())) {
                decisionCreationDialogBean.setTextBtnQpcc(mConflictResources.getMessengerConfirmationDialogBtnNo());
            } else {
                decisionCreationDialogBean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
            }
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
            decisionCreationDialogBean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        }

        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes())) {
                decisionCreationDialogBean.setTextBtnPcc(mConflictResources.getMessengerConfirmationDialogBtnYes());
            } else {
                decisionCreationDialogBean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
            }
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
            decisionCreationDialogBean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        }

        // Reopening a saved decision sets the Step 1 intro showcase flag and resets the hint
        // status before the options dialog, so those hints can show again in the step screens.
        if (mConflictVersionDoItYourSelf != null) {
            Preferences.setStep1IntroShowcase(true);
            Preferences.resetHintDisplayedStatus();
            showTestDriveDecision();

        } else {
            createNewDecision();
        }

    }

    private void showTestDriveDecision() {
        // The options come from Utils.getDecisionViewingOptions for the saved decision's analysis
        // method, and the dialog is marked as launch option 2, the reopen variant, unlike the
        // option 1 used by createNewDecision.
        List<LaunchDecisionSwitchInfo> list = Utils.getDecisionViewingOptions(mConflictVersionDoItYourSelf.getAnalysisMethod(), 2, mContext, 0);
        LaunchDecisionMetaData launchDecisionMetaData = new LaunchDecisionMetaData();
        launchDecisionMetaData.setLaunchingDialogOption(2);
        launchDecisionMetaData.setDecisionSwitchInfoList(list);
        DecisionViewingOptionsDialog decisionViewingOptionsDialog = new DecisionViewingOptionsDialog(mConflictVersionDoItYourSelf.getAnalysisMethod(), mContext, launchDecisionMetaData, new OptionSelectionResult() {
            @Override
            public void decisionLaunchingInfo(LaunchDecisionMetaData launchDecisionMetaData) {
                // The callback builds one intent, starting with Step1Activity as its target, and
                // each switch in the returned list may change the target class or add extras, so a
                // later entry can undo an earlier one.
                decisionLaunchOptions = launchDecisionMetaData;
                Intent intent = new Intent(mContext, Step1Activity.class);
                int iChatBotLaunch = 0;
                // With a null or empty switch list, nothing is launched and the dialog result is
                // dropped.
                if (decisionLaunchOptions != null && decisionLaunchOptions.getDecisionSwitchInfoList() != null && !decisionLaunchOptions.getDecisionSwitchInfoList().isEmpty()) {
                    for (int i = 0; i < decisionLaunchOptions.getDecisionSwitchInfoList().size(); i++) {
                        LaunchDecisionSwitchInfo launchDecisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(i);
                        // Option type 4 sets the decision's show-graphics flag directly on the
                        // saved ConflictVersion that is later sent as an extra.
                        if (launchDecisionSwitchInfo.getSettingOptionType() == 4) {
                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                mConflictVersionDoItYourSelf.setShowGraphics(true);
                            } else {
                                mConflictVersionDoItYourSelf.setShowGraphics(false);
                            }
                        }
                        // Option type 1 sets edit mode: the first choice opens the decision
                        // read-only (false) and the second editable (true).
                        if (launchDecisionSwitchInfo.getSettingOptionType() == 1) {
                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);

                            } else {
                                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                            }
                        }

                        // Option type 2 chooses between the chat bot and the step screens and
                        // records the choice in iChatBotLaunch, which the type 7 branch reads
                        // afterwards.
                        if (launchDecisionSwitchInfo.getSettingOptionType() == 2) {
                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                intent.setClass(mContext, ChatBotActivity.class);
                                intent.putExtra("IS_FROM_DASHBOARD", true);
                                intent.putExtra("LAUNCH_FROM_LIBRARY", true);
                                iChatBotLaunch = 1;


                            } else {
                                intent.setClass(mContext, Step1Activity.class);
                                iChatBotLaunch = 0;
                            }
                        }
                        if (launchDecisionSwitchInfo.getSettingOptionType() == 2) {
                            if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                intent.setClass(mContext, ChatBotActivity.class);
                                iChatBotLaunch = 1;

                            } else {
                                intent.setClass(mContext, Step1Activity.class);
                                iChatBotLaunch = 0;
                            }
                        }

                        // Option type 7 chooses where to resume, and it depends on iChatBotLaunch,
                        // so it acts on the chat choice only when a type 2 entry comes earlier in
                        // the list. For example, chat chosen and the second type 7 choice gives
                        // ChatBotActivity with NAVIGATED_FROM_STEP set to "LAST_COMPLETED".
                        if (launchDecisionSwitchInfo.getSettingOptionType() == 7) {
                            if (iChatBotLaunch == 1) {
                                if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                    intent.setClass(mContext, ChatBotActivity.class);
                                    intent.putExtra("NAVIGATED_FROM_STEP", "1");
                                } else {
                                    intent.setClass(mContext, ChatBotActivity.class);
                                    intent.putExtra("NAVIGATED_FROM_STEP", "LAST_COMPLETED");
                                }
                            } else {
                                if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                                    intent.setClass(mContext, Step1Activity.class);
                                } else {
                                    // For the step screens resumed at the last step, the step
                                    // status is refreshed first, and getExpectedLastStep returns
                                    // the intent used from then on; extras already put on the old
                                    // intent carry over only if that call reuses it.
                                    mConflictVersionDoItYourSelf = Utils.updateConflictStepStatus(mConflictVersionDoItYourSelf);
                                    final Item item = getDecisionMetaData(mConflictVersionDoItYourSelf);
                                    intent = getExpectedLastStep(intent, 3, 0, item);
                                }
                            }
                        }
                    }
                    // Analysis method 1 always turns graphics off, whatever the type 4 choice was.
                    if (mConflictVersionDoItYourSelf.getAnalysisMethod() == 1) {
                        mConflictVersionDoItYourSelf.setShowGraphics(false);
                    }
                    // The whole ConflictVersion is sent as an extra, along with view type 3 and
                    // test-drive type 3, the value this file uses for the user's own decision; the
                    // examples use 2 for business and 1 for personal.
                    intent.putExtra("conflict_data", mConflictVersionDoItYourSelf);
                    intent.putExtra("VIEW_TYPE",  3);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                    startActivity(intent);
                }
            }
        });
        // Not cancelable, so the dialog closes only through its own choices, which end in the
        // callback above.
        decisionViewingOptionsDialog.setCancelable(false);
        decisionViewingOptionsDialog.show();
    }

    /**
     * Builds a fresh Item carrying only the status, experiment status and nine step-completion
     * flags; other Item fields are left at their defaults.
     */
    private Item getDecisionMetaData(ConflictVersion conflictVersion) {
        Item item = new Item();
        item.setStatus(conflictVersion.getStatus());
        item.setExperimentStatus(conflictVersion.getExperimentStatus());
        item.setStep1Completed(conflictVersion.isStep1Completed());
        item.setStep2aCompleted(conflictVersion.isStep2aCompleted());
        item.setStep2bCompleted(conflictVersion.isStep2bCompleted());
        item.setStep3aCompleted(conflictVersion.isStep3aCompleted());
        item.setStep3bCompleted(conflictVersion.isStep3bCompleted());
        item.setStep4aCompleted(conflictVersion.isStep4aCompleted());
        item.setStep4bCompleted(conflictVersion.isStep4bCompleted());
        item.setStep5aCompleted(conflictVersion.isStep5aCompleted());
        item.setStep5bCompleted(conflictVersion.isStep5bCompleted());
        return item;

    }

    private void createNewDecision() {
        // Options for a new decision use analysis method 2 and the creation variant (launch option
        // 1) of the same dialog.
        final List<LaunchDecisionSwitchInfo> list = Utils.getDecisionViewingOptions(2, 3, mContext, 0);
        LaunchDecisionMetaData launchDecisionMetaData = new LaunchDecisionMetaData();
        launchDecisionMetaData.setLaunchingDialogOption(1);
        launchDecisionMetaData.setDecisionSwitchInfoList(list);
        final DecisionViewingOptionsDialog decisionViewingOptionsDialog = new DecisionViewingOptionsDialog(2, mContext, launchDecisionMetaData, new OptionSelectionResult() {
            @Override
            public void decisionLaunchingInfo(LaunchDecisionMetaData launchDecisionMetaData) {
                // The switch list is read without a null check here, and each option type sets one
                // choice: 5 the analysis method (first 0, else 1), 2 the view type (first 1 for
                // chat, else 0), 4 the story image, and 6 the decision type (first 2, else 1).
                decisionLaunchOptions = launchDecisionMetaData;
                QPCCMetaData qpccMetaData = new QPCCMetaData();
                // Stays null when the list has no type 6 entry, and the null is then passed on as
                // the decision type.
                Integer offlineOptionForDecisionType = null;
                boolean isDecisionStoryImage = false;
                for (int i = 0; i < decisionLaunchOptions.getDecisionSwitchInfoList().size(); i++) {
                    LaunchDecisionSwitchInfo launchDecisionSwitchInfo = decisionLaunchOptions.getDecisionSwitchInfoList().get(i);
                    if (launchDecisionSwitchInfo.getSettingOptionType() == 5) {
                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                            qpccMetaData.setAnalysisMethod(0);
                        } else {
                            qpccMetaData.setAnalysisMethod(1);
                        }
                    } else if (launchDecisionSwitchInfo.getSettingOptionType() == 2) {
                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                            qpccMetaData.setDecisionViewType(1);
                        } else {
                            qpccMetaData.setDecisionViewType(0);
                        }
                    } else if (launchDecisionSwitchInfo.getSettingOptionType() == 4) {
                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                            isDecisionStoryImage = true;
                        } else {
                            isDecisionStoryImage = false;
                        }
                    } else if (launchDecisionSwitchInfo.getSettingOptionType() == 6) {
                        if (launchDecisionSwitchInfo.isOptionFirstSelected()) {
                            offlineOptionForDecisionType = 2;
                        } else {
                            offlineOptionForDecisionType = 1;
                        }
                    }

                }
                qpccMetaData.setViewId(R.id.action_create);
                // View type 1 opens the chat bot directly in edit mode; any other value asks for a
                // title first through createDecisionDialog, passing the same choices on.
                if (qpccMetaData.getDecisionViewType() == 1) {
                    Intent intent = new Intent(getActivity(), ChatBotActivity.class);
                    Preferences.resetHintDisplayedStatus();
                    intent.putExtra("DISPLAY_STORY_IMAGE", isDecisionStoryImage);
                    intent.putExtra("IS_FROM_DASHBOARD", false);
                    intent.putExtra("VIEW_TYPE",  3);
                    intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
                    intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
                    intent.putExtra("OFFLINE_OPTION_FOR_DECISION_TYPE", offlineOptionForDecisionType);
                    startActivity(intent);
                } else {
                    createDecisionDialog(qpccMetaData.getAnalysisMethod(), qpccMetaData.getDecisionViewType(), isDecisionStoryImage, offlineOptionForDecisionType);
                }

            }
        });

        decisionViewingOptionsDialog.setCancelable(false);
        decisionViewingOptionsDialog.show();
    }

    private void businessExample(int tdExampleType) {
        // The flag is set before the type check, so an unknown tdExampleType (neither 0 nor 1)
        // also marks the examples as accessed while launching nothing.
        isTDExampleAccessed = true;
        // Type 0 opens the business example in the PCC Step1Activity and type 1 opens the QPCC one
        // in QPCCStep1Activity, in both cases read-only and with TEST_DRIVE_CONFLICT_TYPE 2.
        if (tdExampleType == 0) {
            if (mBusinessConflictVersion != null) {
                Intent intent = new Intent(getActivity(), Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                intent.putExtra("VIEW_TYPE",  3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mBusinessConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                // When the example is missing, the asset is loaded again and the method calls
                // itself, which repeats for as long as the load leaves the field null.
                loadConflictVersionFromFile();
                businessExample(tdExampleType);
            }

        } else if (tdExampleType == 1) {
            if (mQPCCBusinessConflictVersion != null) {
                Intent intent = new Intent(getActivity(), QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                intent.putExtra("VIEW_TYPE",  3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mQPCCBusinessConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                loadConflictVersionFromFile();
                businessExample(tdExampleType);
            }

        }
    }

    private void personalExample(int tdExampleType) {
        // Same as businessExample with TEST_DRIVE_CONFLICT_TYPE 1, but a missing example is not
        // reloaded here and the call launches nothing.
        isTDExampleAccessed = true;
        if (tdExampleType == 0) {
            if (mPersonalConflictVersion != null) {
                Intent intent = new Intent(getActivity(), Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                intent.putExtra("VIEW_TYPE",  3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mPersonalConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            }
        } else if (tdExampleType == 1) {
            if (mQPCCPersonalConflictVersion != null) {
                Intent intent = new Intent(getActivity(), QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                intent.putExtra("VIEW_TYPE",  3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mQPCCPersonalConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for a title for a new offline decision; the four parameters are passed unchanged to
     * createOfflineConflictDetails once a non-blank title is entered.
     */
    public void createDecisionDialog(final int analysisMethod, final int decisionViewType, final boolean isDecisionStoryImage, final Integer offlineOptionForDecisionType) {
        Preferences.setProConCloudTemplateSettings(true);
        final View mView = LayoutInflater.from(getActivity()).inflate(R.layout.user_input_dialog_box, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
        // The builder gets null listeners so the buttons do not close the dialog by default; the
        // real listeners are attached in onShow, because getButton returns null before the dialog
        // is shown.
        alertDialogBuilderUserInput.setPositiveButton(getActivity().getResources().getString(R.string.ok), null);
        alertDialogBuilderUserInput.setNegativeButton(getActivity().getResources().getString(R.string.cancel), null);
        alertDialogBuilderUserInput.setView(mView);
        TextView txtUserInputDialogTitle = mView.findViewById(R.id.txt_dialogTitle);
        txtUserInputDialogTitle.setText(mConflictResources.getCreateNewDecision());
        final EditText edtUserInputDialog = mView.findViewById(R.id.edt_userInputDialog);
        userInputAlertDialog = alertDialogBuilderUserInput.create();
        userInputAlertDialog.setCancelable(false);
        userInputAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                userInputAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The title is trimmed, so an entry of only spaces counts as empty, sets
                        // an error on the field and keeps the dialog open.
                        if (!edtUserInputDialog.getText().toString().trim().isEmpty()) {
                            edtUserInputDialog.setError(null);
                            // The offline decision is created and its activity started before the
                            // keyboard is hidden and the dialog dismissed; the field is then set
                            // to null, since the dialog is not reused.
                            createOfflineConflictDetails(edtUserInputDialog.getText().toString().trim(), analysisMethod, decisionViewType, isDecisionStoryImage, offlineOptionForDecisionType);
                            hideSoftKeyboard(mView);

                            userInputAlertDialog.dismiss();
                            userInputAlertDialog.cancel();
                            userInputAlertDialog = null;

                        } else {
                            edtUserInputDialog.setError(getActivity().getString(R.string.please_enter_conflict_title));
                        }
                    }
                });
                userInputAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userInputAlertDialog.dismiss();
                        userInputAlertDialog.cancel();
                        userInputAlertDialog = null;
                    }
                });
            }
        });
        // Asks for the soft keyboard to be visible when the dialog opens, so the title field is
        // ready for typing.
        userInputAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        userInputAlertDialog.show();
    }


    public void hideSoftKeyboard(View view) {
        // Hides the keyboard using the window token of the given view, here the dialog's content
        // view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void createOfflineConflictDetails(String conflictTitle, final int analysisMethod, final int decisionViewType, final boolean isDecisionStoryImage, final Integer offlineOptionForDecisionType) {
        // OfflineConflictCreationManagement builds the ConflictVersion from the title alone; a
        // null result launches nothing and gives no message.
        OfflineConflictCreationManagement offlineConflictCreationManagement = new OfflineConflictCreationManagement(getActivity());
        ConflictVersion conflictVersion = offlineConflictCreationManagement.createOfflineConflictDetails(conflictTitle);
        if (conflictVersion != null) {
            // The choices from the options dialog are copied onto the new decision, including a
            // decision type that may be null, before it opens in Step1Activity in edit mode as
            // test-drive type 3.
            conflictVersion.setAnalysisMethod(analysisMethod);
            conflictVersion.setDecisionViewType(decisionViewType);
            conflictVersion.setDecisionType(offlineOptionForDecisionType);
            Intent intent = new Intent(getActivity(), Step1Activity.class);
            Preferences.setStep1IntroShowcase(true);
            Preferences.resetHintDisplayedStatus();
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", true);
            conflictVersion.setShowGraphics(isDecisionStoryImage);
            intent.putExtra("VIEW_TYPE", 3);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 3);
            intent.putExtra("conflict_data", conflictVersion);
            startActivity(intent);
        }

    }


    private void createConfChat() {

        // Opens the chat bot as if from the dashboard, in view type 3, without passing a decision.
        Intent chatActivityIntent = new Intent(getActivity(), ChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        chatActivityIntent.putExtra("IS_FROM_DASHBOARD", true);
        chatActivityIntent.putExtra("VIEW_TYPE",  3);
        startActivity(chatActivityIntent);
    }

    private void createConfChatForQPCC() {

        // Same as createConfChat but opens QPCCChatBotActivity.
        Intent chatActivityIntent = new Intent(getActivity(), QPCCChatBotActivity.class);
        Preferences.resetHintDisplayedStatus();
        chatActivityIntent.putExtra("IS_FROM_DASHBOARD", true);
        chatActivityIntent.putExtra("VIEW_TYPE",  3);
        startActivity(chatActivityIntent);
    }

    /**
     * Add tick mark labels for 5 options
     */
    private void addTickMarkTextLabels(final Context context, final DiscreteSlider discreteSlider, final RelativeLayout relativeLayout, boolean isTopView) {
        // Only the list for the row being rebuilt is cleared, so entries 0 to 4 then refer to the
        // new labels of this row, while the other row's list stays unchanged.
        if (isTopView) {
            stepAList.clear();
        } else {
            stepBList.clear();
        }
        // Removes the labels of an earlier resume so repeated resumes do not stack copies in the
        // row.
        if (relativeLayout.getChildCount() > 0)
            relativeLayout.removeAllViews();

        // The tick radius is used as the thumb size; the space left after both offsets and two
        // radii is split into tickMarkCount - 1 equal gaps.
        final int tickMarkCount = discreteSlider.getTickMarkCount();
        final float thumbSize = discreteSlider.getTickMarkRadius();

        final int width = relativeLayout.getMeasuredWidth();
        final int leftOffset = Utils.dp2px(context, 32);
        final int rightOffset = Utils.dp2px(context, 32);
        int tickMarkSeparatorWidth = 0;
        if (tickMarkCount > 1) {
            // Example: width 1080 px, offsets of 96 px each and radius 12 give (1080 - 192 - 24) /
            // 4 = 216 px per gap; a tickMarkCount of 1 or less leaves the gap at 0, so every label
            // shares one left margin.
            tickMarkSeparatorWidth = (width - (leftOffset + rightOffset) - ((int) (thumbSize + thumbSize))) / (tickMarkCount - 1);

        }

        // Step 1 is the same for both rows; the other four names come from the a-set for the top
        // row and the b-set for the bottom row.
        final String _decisionStepName[] = {getString(R.string.decision_step1), isTopView ? getString(R.string.decision_step2a) : getString(R.string.decision_step2b), isTopView ? getString(R.string.decision_step3a) : getString(R.string.decision_step3b), isTopView ? getString(R.string.decision_step4a) : getString(R.string.decision_step4b), isTopView ? getString(R.string.decision_step5a) : getString(R.string.decision_step5b)};

        final int txtWidth = Utils.dp2px(context, 50);
        // The loop always makes five labels, whatever tickMarkCount is, so only a count of 5 lines
        // each label up with its own tick.
        for (int i = 0; i < _decisionStepName.length; i++) {
            final TextView textView = new TextView(context);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(txtWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setText(_decisionStepName[i]);
            textView.setGravity(Gravity.CENTER);

            // The setTextAppearance(int) overload is available only from API 23, so older devices
            // use the overload that also takes a Context.
            if (Utils.hasMarshMallow()) {
                textView.setTextAppearance(android.R.style.TextAppearance_Small);
            } else {
                textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
            }
            // The size is set after the text appearance, since applying the appearance would
            // otherwise replace this 9sp size.
            textView.setTextSize(9);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTypeface(Typeface.createFromAsset(baseActivity.getAssets(), "fonts/MontserratLight.otf"));
            // The label's left margin centres it on its tick: with a 150 px label, the gap of 216
            // and the values above, i = 0 gives 12 + 96 - 75 = 33 and i = 4 gives 33 + 864 = 897.
            layoutParams.setMargins(((int) thumbSize) + leftOffset + (i * tickMarkSeparatorWidth) - (txtWidth / 2), 0, 0, 0);

            textView.setLayoutParams(layoutParams);
            if (isTopView) {
                stepAList.add(textView);
                relativeLayout.addView(textView);
            } else {
                stepBList.add(textView);
                // The bottom row stores all five labels but adds only 1 to 4 to its layout, so
                // step 1 appears once, in the top row, while the indexes of both lists still
                // match.
                if (i > 0)
                    relativeLayout.addView(textView);

            }
        }
        // Labels are coloured from the highest completed step: steps up to it turn white and the
        // later ones reg_policy_color. For example, 3a done but not 4a gives white for entries 1
        // and 2 and reg_policy_color for 3 and 4; entry 0 (step 1) is then set to white in
        // stepAList.
        try {
            if (isTopView) {
                if (mConflictVersionDoItYourSelf.isStep5aCompleted()) {
                    stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (mConflictVersionDoItYourSelf.isStep4aCompleted()) {
                    stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (mConflictVersionDoItYourSelf.isStep3aCompleted()) {
                    stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (mConflictVersionDoItYourSelf.isStep2aCompleted()) {
                    stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                }
            } else {
                if (mConflictVersionDoItYourSelf.isStep5bCompleted()) {
                    stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (mConflictVersionDoItYourSelf.isStep4bCompleted()) {
                    stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (mConflictVersionDoItYourSelf.isStep3bCompleted()) {
                    stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
                    stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (mConflictVersionDoItYourSelf.isStep2bCompleted()) {
                    stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                    stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
                }
            }
            stepAList.get(0).setTextColor(ContextCompat.getColor(context, R.color.white));
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }


    }

    /**
     * Applies the same colouring as addTickMarkTextLabels to both rows at once; onResume calls it
     * before the layout callbacks have run, so it may colour the placeholders or the labels of the
     * previous resume, and the callbacks then colour the new labels again.
     */
    private void setPCCCompletedStepColor(ConflictVersion conflictVersion, Context context) {
        if (conflictVersion.isStep5aCompleted()) {
            stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (conflictVersion.isStep4aCompleted()) {
            stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (conflictVersion.isStep3aCompleted()) {
            stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (conflictVersion.isStep2aCompleted()) {
            stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            stepAList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepAList.get(1).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
        }
        if (conflictVersion.isStep5bCompleted()) {
            stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (conflictVersion.isStep4bCompleted()) {
            stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (conflictVersion.isStep3bCompleted()) {
            stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.white));
            stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (conflictVersion.isStep2bCompleted()) {
            stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            stepBList.get(4).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(3).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(2).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            stepBList.get(1).setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
        }
        stepAList.get(0).setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Add tick mark labels for 5 options
     */
    private void addTickMarkTextLabelsForExperimentalStatus(final Context context, final DiscreteSlider discreteSlider, final RelativeLayout relativeLayout) {

        // Removes earlier labels so the experimental row does not stack copies across resumes;
        // unlike the step rows, this row records nothing in stepAList or stepBList.
        if (relativeLayout.getChildCount() > 0)
            relativeLayout.removeAllViews();

        final int tickMarkCount = discreteSlider.getTickMarkCount();
        final float thumbSize = discreteSlider.getTickMarkRadius();


        // Same spacing formula as addTickMarkTextLabels; only the label width (30dp) and the label
        // texts differ.
        final int width = relativeLayout.getMeasuredWidth();
        final int leftOffset = Utils.dp2px(context, 32);
        final int rightOffset = Utils.dp2px(context, 32);
        int tickMarkSeparatorWidth = 0;
        if (tickMarkCount > 1) {
            tickMarkSeparatorWidth = (width - (leftOffset + rightOffset) - ((int) (thumbSize + thumbSize))) / (tickMarkCount - 1);

        }


        final String[] _decisionStepName = {"NS", "IP", "F", "C", "A"};

        final int txtWidth = Utils.dp2px(context, 30);

        // The loop runs tickMarkCount times and indexes the five-entry array; onResume sets the
        // count to 5 before this callback runs.
        for (int i = 0; i < tickMarkCount; i++) {
            final TextView textView = new TextView(context);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(txtWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setText(_decisionStepName[i]);
            textView.setGravity(Gravity.CENTER);

            if (Utils.hasMarshMallow()) {
                textView.setTextAppearance(android.R.style.TextAppearance_Small);
            } else {
                textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
            }
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTypeface(Typeface.createFromAsset(baseActivity.getAssets(), "fonts/MontserratLight.otf"));
            // Size 10 is applied after the appearance, and every label stays white, since this row
            // has no per-status colouring.
            textView.setTextSize(10);
            layoutParams.setMargins(((int) thumbSize) + leftOffset + (i * tickMarkSeparatorWidth) - (txtWidth / 2), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            relativeLayout.addView(textView);
        }
    }

    private void showViewerModeAlert() {
        QPCCMetaData qpccMetaData = new QPCCMetaData();
        // The message is the stored first name, then two breaks, then the viewer-mode warning;
        // newlines and "<br />" are both changed to "<br></br>" before TextUtil.setHtmlText
        // renders it.
        String title = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
        String strMessage = MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeCreateDecisionWarningMessage(), getString(R.string.viewer_license_create_decision)).replaceAll("\n", "<br></br>").replaceAll("<br />", "<br></br>");

        qpccMetaData.setMessage(title + strMessage);
        qpccMetaData.setScreenId(0);
        qpccMetaData.setType(12);
        // Shown as coach type 12 with action 1; createDecision writes the type and action onto the
        // metadata again before using it.
        createDecision(12, 1, qpccMetaData);
    }
    private void initCreateDecisionCoachView(View view) {
        // Binds both coach choices, gives them default titles (resource text or string fallback)
        // and the calculate and analyze icons, registers the fragment as their listener, and hides
        // both containers until createDecision shows them.
        llQpccCreateDecision = view.findViewById(R.id.ll_qpcc_create_decision);
        btnQpccCreateDecision = view.findViewById(R.id.btn_qpcc_create_decision);
        imgQpccCreateDecisionHelp = view.findViewById(R.id.img_qpcc_create_decision_help);
        txtQpccCreateDecisionTitle = view.findViewById(R.id.txt_qpcc_create_decision_title);
        imgQpccCreateDecision = view.findViewById(R.id.img_qpcc_create_decision);

        llPccCreateDecision = view.findViewById(R.id.ll_pcc_create_decision);
        btnPccCreateDecision = view.findViewById(R.id.btn_pcc_create_decision);
        imgPccCreateDecisionHelp = view.findViewById(R.id.img_pcc_create_decision_help);
        txtPccCreateDecisionTitle = view.findViewById(R.id.txt_pcc_create_decision_title);
        imgPccCreateDecision = view.findViewById(R.id.img_pcc_create_decision);

        txtQpccCreateDecisionTitle.setText(TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName2()) ? getString(R.string.Create_Decision_Dialog_Method_Name2) : mConflictResources.getCreateDecisionDialogMethodName2());
        txtPccCreateDecisionTitle.setText(TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName1()) ? getString(R.string.Create_Decision_Dialog_Method_Name1) : mConflictResources.getCreateDecisionDialogMethodName1());

        imgQpccCreateDecision.setImageResource(R.drawable.calculate_icon);
        imgPccCreateDecision.setImageResource(R.drawable.analyze_icon);

        btnQpccCreateDecision.setOnClickListener(this);
        imgQpccCreateDecisionHelp.setOnClickListener(this);
        imgQpccCreateDecision.setOnClickListener(this);

        btnPccCreateDecision.setOnClickListener(this);
        imgPccCreateDecisionHelp.setOnClickListener(this);
        imgPccCreateDecision.setOnClickListener(this);

        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
    }
    // Shows the coach message for the given message type and action.
    public void createDecision(int type, int actionId, QPCCMetaData metaData) {

        // The type and action are written into metaData, which becomes the panel's tag at the end,
        // so the shown message's metadata stays attached to the panel.
        metaData.setType(type);
        metaData.setAnalysisMethod(actionId);
        // Every choice sub-view is hidden first, so each branch below shows only what its message
        // needs; a type that matches no branch keeps only this reset and leaves rlAnalyzeLayout as
        // it was.
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
        imgQpccCreateDecisionHelp.setVisibility(View.GONE);
        imgPccCreateDecisionHelp.setVisibility(View.GONE);
        imgQpccCreateDecision.setVisibility(View.GONE);
        imgPccCreateDecision.setVisibility(View.GONE);
        txtQpccCreateDecisionTitle.setVisibility(View.GONE);
        txtPccCreateDecisionTitle.setVisibility(View.GONE);

        // Type 1 with action 0 or 1 shows the confirmation message with two buttons, each label
        // taken from mConflictResources or, when empty or on an exception, from the string
        // resource.
        if (type == 1 && (actionId == 1 || actionId == 0)) {

            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            try {
                if (mConflictResources.getMessengerConfirmationDialogText() != null && !TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText())) {

                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getMessengerConfirmationDialogText());
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.messenger_Confirmation_Dialog_Text));
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                txtVirtualAssistantMsgOne.setText(getString(R.string.messenger_Confirmation_Dialog_Text));
            }

            try {
                if (mConflictResources.getMessengerConfirmationDialogBtnNo() != null && !TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo())) {
                    btnQpcc.setText(mConflictResources.getMessengerConfirmationDialogBtnNo());
                } else {
                    btnQpcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                btnQpcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
            }

            try {
                if (mConflictResources.getMessengerConfirmationDialogBtnYes() != null && !TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes())) {
                    btnPcc.setText(mConflictResources.getMessengerConfirmationDialogBtnYes());
                } else {
                    btnPcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                btnPcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
            }
            if (actionId == 1) {
                btnPcc.setVisibility(View.VISIBLE);
            }
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        } else if (type == 2) {
            // For type 2 the panel is hidden first; action 1 shows it again only when the stored
            // version code is lower than the installed one and at least one decision was created.
            // For example, stored 40, installed 41 and a count of 3 show the like/dislike
            // question.
            rlAnalyzeLayout.setVisibility(View.GONE);
            if (actionId == 1) {
                try {
                    // versionCode is read from the package manager for this app's own package; a
                    // NameNotFoundException is logged and leaves the panel hidden.
                    int appCurrentVersion = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0).versionCode;
                    if (Preferences.getAppVersionCode() < appCurrentVersion && Preferences.getDecisionCreationCount() > 0) {
                        rlAnalyzeLayout.setVisibility(View.VISIBLE);
                        txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                        if (mConflictResources.getHdmLikeDislikeFeedback() != null && !TextUtils.isEmpty(mConflictResources.getHdmLikeDislikeFeedback())) {
                            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mContext.getString(R.string.hi_without_comma_label) + Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>" + mConflictResources.getHdmLikeDislikeFeedback());
                        } else {
                            txtVirtualAssistantMsgOne.setText(mContext.getString(R.string.hi_without_comma_label) + Preferences.getString("USER_FIRSTNAME", "") + getString(R.string.do_you_like_hdm) + "\n");
                        }

                        btnQpcc.setText(getString(R.string.yes));
                        btnPcc.setText(getString(R.string.no));
                        btnQpcc.setVisibility(View.VISIBLE);
                        btnPcc.setVisibility(View.VISIBLE);
                        btnOther.setVisibility(View.GONE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    com.melreria.decision_maker.utils.LocalLog.printStackTrace(e);
                }
            } else if (actionId == 2) {
                // Actions 2 and 3 show the same thank-you opening with Yes, a remind-later and a
                // no-thanks button; they differ only in the second sentence.
                txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                if (mConflictResources.getSubmitHDMFeedbackThankYouForTheFeedback() != null && !TextUtils.isEmpty(mConflictResources.getSubmitHDMFeedbackThankYouForTheFeedback())) {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getSubmitHDMFeedbackThankYouForTheFeedback() + "<br></br><br></br>" + mConflictResources.getSubmitHDMFeedbackItWillReallyHelpful());
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.thank_you_for_the_feedback) + "\n\n" + getString(R.string.it_will_really_helpful) + "\n");
                }

                btnQpcc.setText(getString(R.string.yes));
                if (mConflictResources.getSubmitHDMFeedbackRemindMeLater() != null && !TextUtils.isEmpty(mConflictResources.getSubmitHDMFeedbackRemindMeLater())) {
                    btnPcc.setText(mConflictResources.getSubmitHDMFeedbackRemindMeLater());
                } else {
                    btnPcc.setText(getString(R.string.remind_me_later));
                }

                if (mConflictResources.getSubmitHDMFeedbackNoThanks() != null && !TextUtils.isEmpty(mConflictResources.getSubmitHDMFeedbackNoThanks())) {
                    btnOther.setText(mConflictResources.getSubmitHDMFeedbackNoThanks());
                } else {
                    btnOther.setText(getString(R.string.no_thanks));
                }
                btnQpcc.setVisibility(View.VISIBLE);
                btnPcc.setVisibility(View.VISIBLE);
                btnOther.setVisibility(View.VISIBLE);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);
            } else if (actionId == 3) {

                txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                if (mConflictResources.getSubmitHDMFeedbackThankYouForTheFeedback() != null && !TextUtils.isEmpty(mConflictResources.getSubmitHDMFeedbackThankYouForTheFeedback())) {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getSubmitHDMFeedbackThankYouForTheFeedback() + "<br></br><br></br>" + mConflictResources.getSubmitHDMFeedbackMindMeGiveSomeComments());
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.thank_you_for_the_feedback) + "\n\n" + getString(R.string.mind_me_give_some_comments) + "\n");
                }

                btnQpcc.setText(getString(R.string.yes));
                if (mConflictResources.getSubmitHDMFeedbackRemindMeLater() != null && !TextUtils.isEmpty(mConflictResources.getSubmitHDMFeedbackRemindMeLater())) {
                    btnPcc.setText(mConflictResources.getSubmitHDMFeedbackRemindMeLater());
                } else {
                    btnPcc.setText(getString(R.string.remind_me_later));
                }

                if (mConflictResources.getSubmitHDMFeedbackNoThanks() != null && !TextUtils.isEmpty(mConflictResources.getSubmitHDMFeedbackNoThanks())) {
                    btnOther.setText(mConflictResources.getSubmitHDMFeedbackNoThanks());
                } else {
                    btnOther.setText(getString(R.string.no_thanks));
                }
                btnQpcc.setVisibility(View.VISIBLE);
                btnPcc.setVisibility(View.VISIBLE);
                btnOther.setVisibility(View.VISIBLE);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == 0) {
            // Type 0 shows something only for action 1; any other action keeps just the reset
            // above and leaves the panel's visibility unchanged.
            if (actionId == 1) {

                txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                if (mConflictResources.getShowcaseShowMeAround() != null && !TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAround())) {
                    try {
                        // An exception while rendering the HTML falls back to the plain
                        // show-me-around string.
                        TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getShowcaseShowMeAround());
                    } catch (Exception e) {
                        txtVirtualAssistantMsgOne.setText(getString(R.string.show_me_around));
                    }

                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.show_me_around));
                }

                btnQpcc.setText((mConflictResources.getShowcaseShowMeAroundOptionOne() == null || TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAroundOptionOne())) ? getString(R.string.show_me_around_option_one) : mConflictResources.getShowcaseShowMeAroundOptionOne());

                btnPcc.setText((mConflictResources.getShowcaseShowMeAroundOptionTwo() == null || TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAroundOptionTwo())) ? getString(R.string.show_me_around_option_two) : mConflictResources.getShowcaseShowMeAroundOptionTwo());

                btnQpcc.setVisibility(View.VISIBLE);
                btnPcc.setVisibility(View.VISIBLE);
                btnOther.setVisibility(View.GONE);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == 8) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            // The title and the quoted message are built as HTML with break tags, while types 9
            // and 10 below use plain text with newlines.
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, metaData.getTitle() + "<br></br>\"" + metaData.getMessage() + "\"<br></br>");
            btnQpcc.setText(getString(R.string.yes));
            btnPcc.setText(getString(R.string.no));

            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);

        } else if (type == 9) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            // Plain message with a single OK button; btnPcc is hidden.
            txtVirtualAssistantMsgOne.setText(metaData.getMessage() + "\n");
            btnQpcc.setText(getString(R.string.ok));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            // Plain title and quoted message with Continue and Cancel buttons.
            txtVirtualAssistantMsgOne.setText(metaData.getTitle() + "\n\"" + metaData.getMessage() + "\"\n");
            btnQpcc.setText(getString(R.string.continue_key));
            btnPcc.setText(getString(R.string.cancel));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 11) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            // HTML message with a single OK button.
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, metaData.getMessage() + "<br></br>");
            btnQpcc.setText(getString(R.string.ok));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 12) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);

            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, metaData.getMessage() + "<br></br>");
            // Option 1 text goes on btnQpcc and option 2 on btnPcc; each comes from
            // mConflictResources after validation, with a string resource as the fallback.
            String pccBtnName = MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeWarningMessageOption1(), getString(R.string.viewer_mode_warning_message_option1));
            String qpccBtnName = MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeWarningMessageOption2(), getString(R.string.viewer_mode_warning_message_option2));

            btnQpcc.setText(pccBtnName);
            btnPcc.setText(qpccBtnName);
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 30) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
            String title = "";
            // Only emptiness is checked here, so the string resource is used when the resource
            // text is empty.
            if (TextUtils.isEmpty(mConflictResources.getNewlyAddedFeaturesAvailableMessage())) {
                title = getString(R.string.newly_Added_Features_Available_Message);
            } else {
                title = mConflictResources.getNewlyAddedFeaturesAvailableMessage();
            }
            txtVirtualAssistantMsgOne.setText(title + "\n");
            btnQpcc.setText(getString(R.string.yes));
            btnPcc.setText(getString(R.string.no));

            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 31 && actionId == -2) {
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            try {
                // An exception while rendering the HTML, for example a null mConflictResources,
                // falls back to the plain examples message.
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getTestDriveExamplesPopupMessage());
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                txtVirtualAssistantMsgOne.setText(getString(R.string.test_drive_examples_popup_message));
            }
            try {
                if (mConflictResources.getApiBusinessConflict() == null || TextUtils.isEmpty(mConflictResources.getApiBusinessConflict())) {
                    btnPccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option1));
                } else {
                    btnPccCreateDecision.setText(mConflictResources.getApiBusinessConflict());
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                btnPccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option1));

            }

            try {
                if (mConflictResources.getApiPersonalConflict() == null || TextUtils.isEmpty(mConflictResources.getApiPersonalConflict())) {
                    btnQpccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option2));
                } else {
                    btnQpccCreateDecision.setText(mConflictResources.getApiPersonalConflict());
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                btnQpccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option2));

            }
            imgQpccCreateDecisionHelp.setVisibility(View.GONE);
            imgPccCreateDecisionHelp.setVisibility(View.GONE);
            imgQpccCreateDecision.setVisibility(View.VISIBLE);
            imgPccCreateDecision.setVisibility(View.VISIBLE);
            txtQpccCreateDecisionTitle.setVisibility(View.GONE);
            txtPccCreateDecisionTitle.setVisibility(View.GONE);
            imgPccCreateDecision.setImageResource(R.drawable.business_example);
            imgQpccCreateDecision.setImageResource(R.drawable.personal_example);
            btnQpcc.setVisibility(View.GONE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            llQpccCreateDecision.setVisibility(View.VISIBLE);
            llPccCreateDecision.setVisibility(View.VISIBLE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        } else if ((type == 1 || type == 31) && actionId == -1) {
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            if (type == 1) {
                try {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getCreateDecisionProcessConfirmationDialogText());
                } catch (Exception ex) {
                    com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                    txtVirtualAssistantMsgOne.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Text));
                }
            } else if (metaData.getDecisionViewType() == 21 || metaData.getDecisionViewType() == 20) {
                try {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getTestDriveExampleMessage());
                } catch (Exception ex) {
                    com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                    txtVirtualAssistantMsgOne.setText(getString(R.string.test_Drive_Coach_view_Example));
                }
            }
            try {
                if (mConflictResources.getCreateDecisionProcessConfirmationDialogBtnYes() == null || TextUtils.isEmpty(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnYes())) {
                    btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
                } else {
                    btnQpccCreateDecision.setText(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnYes());
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));

            }

            try {
                if (mConflictResources.getCreateDecisionProcessConfirmationDialogBtnNo() == null || TextUtils.isEmpty(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnNo())) {
                    btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
                } else {
                    btnPccCreateDecision.setText(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnNo());
                }
            } catch (Exception ex) {
                com.melreria.decision_maker.utils.LocalLog.printStackTrace(ex);
                btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));

            }


            imgQpccCreateDecisionHelp.setVisibility(View.VISIBLE);
            imgPccCreateDecisionHelp.setVisibility(View.VISIBLE);
            imgQpccCreateDecision.setVisibility(View.VISIBLE);
            imgPccCreateDecision.setVisibility(View.VISIBLE);
            txtQpccCreateDecisionTitle.setVisibility(View.VISIBLE);
            txtPccCreateDecisionTitle.setVisibility(View.VISIBLE);


            // The method titles and icons are set again because the type 31 example chooser above
            // replaces them with the example images.
            txtQpccCreateDecisionTitle.setText(TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName2()) ? getString(R.string.Create_Decision_Dialog_Method_Name2) : mConflictResources.getCreateDecisionDialogMethodName2());
            txtPccCreateDecisionTitle.setText(TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName1()) ? getString(R.string.Create_Decision_Dialog_Method_Name1) : mConflictResources.getCreateDecisionDialogMethodName1());
            imgQpccCreateDecision.setImageResource(R.drawable.calculate_icon);
            imgPccCreateDecision.setImageResource(R.drawable.analyze_icon);
            btnQpcc.setVisibility(View.GONE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            llQpccCreateDecision.setVisibility(View.VISIBLE);
            llPccCreateDecision.setVisibility(View.VISIBLE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        }

        // Set on every call, whichever branch ran, so the tag always holds the metadata of the
        // last call.
        rlAnalyzeLayout.setTag(metaData);

    }

    /**
     * Starts the showcase chain of this screen by calling showCasePrompt.
     */
    public void initShowCases() {

        showCasePrompt();

    }

    public void showCasePrompt() {
        // Runs only while attached, since the target is looked up in the activity's view tree and
        // the builder needs the activity.
        if (getActivity() != null) {

            // An empty resource text gives empty content, while the title is always followed by a
            // newline.
            String strMessage = (TextUtils.isEmpty(mConflictResources.getShowcaseCreateNewDecision())) ? "" : mConflictResources.getShowcaseCreateNewDecision();
            // Highlights the add card with a rectangle on a black mask at alpha 180; touching
            // anywhere dismisses the showcase.
            new MaterialShowcaseView.Builder(getActivity(), true).setTarget(getActivity().findViewById(R.id.cardViewAddConflict)).setTitleText((mConflictResources.getShowcaseTitleCreateNewDecision() + "\n")).setTitleTextAlignment(Gravity.CENTER).setTitleTextColor(Color.argb(255, 255, 255, 255)).setContentText(strMessage).setDismissOnTouch(true).setMaskColour(Color.argb(180, 0, 0, 0))
                    .withRectangleShape().setShapePadding(20).setListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                    ((TestDriveDecisionMakerFragment) getParentFragment()).showCaseOnConflictLibrary();

                }
            }).show();
        }

    }

    public void showMeAroundHDMCoachLater() {
        // The later showcase text has backslashes removed and "<br />" changed to newlines, since
        // it is shown as plain content text.
        String strMessage = "";

        if (mConflictResources.getShowcaseShowMeAroundLater() != null && !TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAroundLater())) {
            strMessage = mConflictResources.getShowcaseShowMeAroundLater();

            if (strMessage.contains("\\")) {
                // replaceAll takes a regular expression, so "\\\\" matches one backslash; for
                // example the text It\'s becomes It's.
                strMessage = strMessage.replaceAll("\\\\", "");
            }

            if (strMessage.contains("<br />")) {
                strMessage = strMessage.replaceAll("<br />", "\n");
            }

        } else {
            // The string resource is used when the resource text is null or empty, without the
            // clean-up above.
            strMessage = getString(R.string.show_me_around_later);
        }

        // Because + binds tighter than ?:, the trailing newline is added only to the
        // string-resource title, not to the resource text; the target is the activity's
        // imgDashHelp view, shown as a circle on the same mask.
        new MaterialShowcaseView.Builder(getActivity(), true).setTarget(getActivity().findViewById(R.id.imgDashHelp)).setTitleText(((mConflictResources.getShowcaseShowMeAroundOK() != null) && !TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAroundOK())) ? mConflictResources.getShowcaseShowMeAroundOK() : getString(R.string.show_me_around_ok) + "\n").setChatViewBackgroundImage(R.drawable.chat_gray).setContentText(strMessage).setDismissOnTouch(true).setTitleTextAlignment(Gravity.LEFT)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape().setShapePadding(20).setListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

            }
        }).show();

    }

}
