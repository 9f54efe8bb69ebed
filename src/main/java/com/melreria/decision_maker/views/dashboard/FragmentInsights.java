/*
 * Runs the insights dashboard, whose nine image tiles either open child screens inside the parent
 * InsightTabFragment, play the tutorial or fable video, or start a read-only example decision. The
 * example decisions come from a bundled JSON asset. That asset is parsed in onViewCreated into
 * four ConflictVersion fields, which the show methods send to step or chat screens as intent
 * extras. An example tile first opens a confirmation dialog, and its two choices pick the
 * step-based screen or the chat screen. Stored tokens read at view creation, together with the
 * connection state at click time, decide whether videos play from local assets or from YouTube.
 */
package com.melreria.decision_maker.views.dashboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.individual_conflicts.fragment.OverViewFragment;
import com.melreria.decision_maker.views.individual_conflicts.fragment.StoryFragment;
import com.melreria.decision_maker.views.onboarding.introduction.OnBoardingActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step_util.CustomDialogDecisionCreation;
import com.melreria.decision_maker.views.step_util.DecisionCreationDialogBean;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.decision_maker.views.youtube.YoutubePlayerActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.reponse.GetConflict.testdrive_example.Datum;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;
import com.melreria.lib.utils.Preferences;

/**
 * Must be hosted as a child of InsightTabFragment, because onClick casts getParentFragment() to
 * that type for the story and overview tiles.
 */
public class FragmentInsights extends BaseFragment implements View.OnClickListener {

    /**
     * Host context, captured in onAttach and used for dialogs, connectivity checks and intents, so
     * it is only valid once the fragment is attached.
     */
    private Context context;
    /**
     * Preference values taken once in onViewCreated, so clicks see them as they stood when the
     * view was created, not as they stand at click time.
     */
    String accessToken, refreshToken, isLicensePurchased;
    /**
     * Example decisions filled by loadConflictVersionFromFile from data entries 0 to 3 in that
     * order; the two QPCC fields stay null unless the parsed data has exactly four entries.
     */
    private ConflictVersion mBusinessConflictVersion, mPersonalConflictVersion, mQPCCBusinessConflictVersion, mQPCCPersonalConflictVersion;
    /**
     * Asset name handed to FileUtils.readFromAssets when the example decisions are loaded.
     */
    private final String mLocalTestDriveResponseFile = "test_drive_config_response";
    /**
     * Dialog text overrides, which may be null; selectDriveOptionType tolerates that through its
     * catch fallbacks to string resources.
     */
    private ConflictResources mConflictResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_insights_layout2, container, false);
        // Runs after onAttach has set context, which getViewReferences passes on to
        // ConflictResourcesSingleton.
        getViewReferences(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads store the context, so the field is set whichever variant the platform
        // invokes.
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same assignment for the Activity variant, which older platform levels call instead of
        // the Context one.
        this.context = activity;
    }

    /**
     * Every tile uses this fragment as its click listener, so onClick tells them apart by view id.
     */
    private void getViewReferences(View view) {
        // The returned instance is ignored, and the resources are read from the class's static
        // field right after, so this call has to come first and mConflictResources is whatever
        // that field holds afterwards.
        ConflictResourcesSingleton.getInstance(context);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        ((ImageView) view.findViewById(R.id.imgProConCloudContainer)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgProConCloudTheoryContainer)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgPccStoryContainer)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgTutorialContainer)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgBusinessAnalysis)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgPersonalAnalysis)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgBusinessCal)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgPersonalCal)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgFableContainer)).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the example decisions before any tile can be clicked, so the show methods find
        // their fields filled whenever the asset parses.
        loadConflictVersionFromFile();

        // Stored tokens checked by the video tiles; if both are present and the device is online,
        // the YouTube player is used instead of the bundled file.
        accessToken = Preferences.getSharedPreferences("CORE_ACCESS_TOKEN_KEY");
        refreshToken = Preferences.getSharedPreferences("CORE_REFRESH_TOKEN_KEY");
        isLicensePurchased = Preferences.getSharedPreferences("IS_LICENSE_PURCHASED");
    }

    @Override
    public void onClick(View v) {
        // Example tiles map to selectDriveOptionType(conflict type, briefing type), where 1 means
        // personal and 2 business, and 0 means the analysis example and 1 the calculation example.
        // For example, imgBusinessCal passes (2, 1).
        switch (v.getId()) {
            // pushFragment replaces the tab's container and adds the change to the back stack, so
            // Back returns to this screen.
            case R.id.imgPccStoryContainer:
                ((InsightTabFragment) getParentFragment()).pushFragment(new StoryFragment());
                break;
            case R.id.imgPersonalCal:
                selectDriveOptionType(1, 1);
                break;
            case R.id.imgBusinessCal:
                selectDriveOptionType(2, 1);
                break;
            case R.id.imgBusinessAnalysis:
                selectDriveOptionType(2, 0);
                break;
            case R.id.imgPersonalAnalysis:
                selectDriveOptionType(1, 0);
                break;
            case R.id.imgTutorialContainer:
                // check internet
                if (Utils.isCredentialsEmpty(accessToken, refreshToken) || !Utils.isInternetConnected(context)) {
                    // local video
                    Intent intent = new Intent(baseActivity, LocalExoPlayerActivity.class);
                    // The local-hint flag set next is true only when tokens exist but the device
                    // is offline; with empty tokens it is false whatever the connection state.
                    intent.putExtra("VIDEO_URL", "file:///android_asset/video/tutorial.mp4");
                    // show hint
                    intent.putExtra("IS_SHOW_VIDEO_LOCAL_HINT", !Utils.isCredentialsEmpty(accessToken, refreshToken) && !Utils.isInternetConnected(context));

                    intent.putExtra("TITLE", getString(R.string.app_tutorial_video));
                    startActivity(intent);
                } else {
                    // youtube video => tutorial video
                    String youtubeVideoCode = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/GyiCcAPa1qw?si=IPW8IkreDP_nl0OS\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" referrerpolicy=\"strict-origin-when-cross-origin\" allowfullscreen></iframe>";

                    // The iframe markup is sent as a plain string extra to YoutubePlayerActivity,
                    // with the same title resource that the local branch uses.
                    Intent intent = new Intent(baseActivity, YoutubePlayerActivity.class);
                    intent.putExtra("YOUTUBE_VIDEO_TITLE", context.getString(R.string.app_tutorial_video));
                    intent.putExtra("YOUTUBE_VIDEO_CODE", youtubeVideoCode);
                    startActivity(intent);
                }
                break;
            case R.id.imgFableContainer:
                // Same choice and hint rule as the tutorial tile, applied to the fable asset and
                // its YouTube embed.
                if (Utils.isCredentialsEmpty(accessToken, refreshToken) || !Utils.isInternetConnected(context)) {
                    // local video
                    Intent intent = new Intent(baseActivity, LocalExoPlayerActivity.class);
                    intent.putExtra("VIDEO_URL", "file:///android_asset/video/hdm_fable.mp4");
                    intent.putExtra("IS_SHOW_VIDEO_LOCAL_HINT", !Utils.isCredentialsEmpty(accessToken, refreshToken) && !Utils.isInternetConnected(context));
                    intent.putExtra("TITLE", getString(R.string.decision_making_fable));
                    startActivity(intent);
                } else {
                    // youtube video
                    String youtubeVideoCode = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/moWxV5e4rGU?si=QgNbPwl4eFksQqMq\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" referrerpolicy=\"strict-origin-when-cross-origin\" allowfullscreen></iframe>";

                    Intent intent = new Intent(baseActivity, YoutubePlayerActivity.class);
                    intent.putExtra("YOUTUBE_VIDEO_TITLE", context.getString(R.string.decision_making_fable));
                    intent.putExtra("YOUTUBE_VIDEO_CODE", youtubeVideoCode);
                    startActivity(intent);
                }
                break;
            case R.id.imgProConCloudContainer:
                ((InsightTabFragment) getParentFragment()).pushFragment(new OverViewFragment());
                break;
            case R.id.imgProConCloudTheoryContainer:
                // The extra's key is the text of a string resource rather than a literal, so the
                // receiving activity has to look it up through the same resource.
                Intent theoryIntent = new Intent(context, OnBoardingActivity.class);
                theoryIntent.putExtra(getString(R.string.txt_from_help_screen), true);
                startActivity(theoryIntent);
                break;
        }
    }

    /**
     * Builds a two-button dialog, then routes the choice: option one passes 11 and option two
     * passes 1 as calculationType to the show method picked by conflictVersionType and
     * briefingType. Values outside 1/2 or 0/1 only dismiss the dialog. For example, (1, 0) with
     * option two calls showPersonalAnalysisExample(1), which opens ChatBotActivity.
     */
    private void selectDriveOptionType(int conflictVersionType, int briefingType) {
        DecisionCreationDialogBean decisionCreationDialogBean = new DecisionCreationDialogBean();
        // Each text has its own try block, so a failure such as mConflictResources being null
        // falls back to the resource string for that one text only.
        try {
            if(!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText())) {
                decisionCreationDialogBean.setHtmlTxtMessageOne(mConflictResources.getMessengerConfirmationDialogText());
            } else {
                decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        }
        // The "No" text goes on the Qpcc button here, and the next block puts the "Yes" text on
        // the Pcc button.
        try {
            if(!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo())) {
                decisionCreationDialogBean.setTextBtnQpcc(mConflictResources.getMessengerConfirmationDialogBtnNo());
            } else {
                decisionCreationDialogBean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            decisionCreationDialogBean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        }
        try {
            if(!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes())) {
                decisionCreationDialogBean.setTextBtnPcc(mConflictResources.getMessengerConfirmationDialogBtnYes());
            } else {
                decisionCreationDialogBean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            decisionCreationDialogBean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        }
        CustomDialogDecisionCreation dialog = new CustomDialogDecisionCreation(context, decisionCreationDialogBean);
        dialog.setDecisionCreation(new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {
                // The dialog is dismissed before the example screen is launched.
                dialog.dismiss();
                // A value of 11 leads to the step-based screens, Step1Activity for analysis and
                // QPCCStep1Activity for calculation.
                switch (conflictVersionType) {
                    case 1:
                        // personal
                        if (briefingType == 0) {
                            showPersonalAnalysisExample(11);
                        } else if (briefingType == 1) {
                            showPersonalCalExample(11);
                        }
                        break;
                    case 2:
                        // business
                        if (briefingType == 0) {
                            showBusinessAnalysisExample(11);
                        } else if (briefingType == 1) {
                            showBusinessCalExample(11);
                        }
                        break;
                }
            }

            @Override
            public void optionTwoSelected() {
                dialog.dismiss();
                // A value of 1 leads to the chat screens, ChatBotActivity for analysis and
                // QPCCChatBotActivity for calculation.
                switch (conflictVersionType) {
                    case 1:
                        // personal
                        if(briefingType == 0) {
                            showPersonalAnalysisExample(1);
                        } else if (briefingType==1) {
                            showPersonalCalExample(1);
                        }
                        break;
                    case 2:
                        // business
                        if(briefingType == 0) {
                            showBusinessAnalysisExample(1);
                        } else if (briefingType==1) {
                            showBusinessCalExample(1);
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the business analysis example read-only: 11 starts Step1Activity, 1 starts
     * ChatBotActivity, and any other value starts nothing. VIEW_TYPE 3 and
     * TEST_DRIVE_CONFLICT_TYPE 2 are sent with it, where the personal variants send 1.
     */
    private void showBusinessAnalysisExample(int calculationType){
        // The analytics event is logged only for users who are not logged in and are online.
        if(!Preferences.isLogin() && Utils.isInternetConnected(context)) {
            AnalyticsLogUtils.logEvent(context, "access_Business_Analyse_Example_HDM_TestDrive");
        }

        Intent intent = null;
        if (calculationType == 11) {
            intent = new Intent(baseActivity, Step1Activity.class);
        } else if (calculationType == 1) {
            intent = new Intent(baseActivity, ChatBotActivity.class);
        }
        if (intent != null) {
            intent.putExtra("conflict_data", mBusinessConflictVersion);
            intent.putExtra("VIEW_TYPE", 3);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
            startActivity(intent);
        }
    }

    /**
     * Mirrors the business analysis launch, but sends the personal example with
     * TEST_DRIVE_CONFLICT_TYPE 1.
     */
    private void showPersonalAnalysisExample(int calculationType){
        if(!Preferences.isLogin() && Utils.isInternetConnected(context)) {
            AnalyticsLogUtils.logEvent(context, "access_Personal_Analyse_Example_HDM_TestDrive");
        }

        Intent intent = null;
        if (calculationType == 11) {
            intent = new Intent(baseActivity, Step1Activity.class);
        } else if (calculationType == 1) {
            intent = new Intent(baseActivity, ChatBotActivity.class);
        }
        if (intent != null) {
            intent.putExtra("conflict_data", mPersonalConflictVersion);
            intent.putExtra("VIEW_TYPE", 3);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
            startActivity(intent);
        }
    }

    /**
     * Calculation examples use the QPCC screens: 11 starts QPCCStep1Activity and 1 starts
     * QPCCChatBotActivity.
     */
    private void showPersonalCalExample(int calculationType) {
        if (!Preferences.isLogin() && Utils.isInternetConnected(context)) {
            AnalyticsLogUtils.logEvent(context, "access_Personal_Calculate_Example_HDM_TestDrive");
        }

        Intent intent = null;
        if (calculationType == 11) {
            intent = new Intent(baseActivity, QPCCStep1Activity.class);
        } else if (calculationType == 1) {
            intent = new Intent(baseActivity, QPCCChatBotActivity.class);
        }
        // Graphics are switched off on the field object itself before it is attached, so the
        // setting also stays on this fragment's copy for later launches.
        mQPCCPersonalConflictVersion.setShowGraphics(false);
        if (intent != null) {
            intent.putExtra("conflict_data", mQPCCPersonalConflictVersion);
            intent.putExtra("VIEW_TYPE", 3);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
            startActivity(intent);
        }
    }

    private void showBusinessCalExample(int calculationType) {
        if (!Preferences.isLogin() && Utils.isInternetConnected(context)) {
            AnalyticsLogUtils.logEvent(context, "access_Business_Calculate_Example_HDM_TestDrive");
        }

        Intent intent = null;
        if (calculationType == 11) {
            intent = new Intent(baseActivity, QPCCStep1Activity.class);
        } else if (calculationType == 1) {
            intent = new Intent(baseActivity, QPCCChatBotActivity.class);
        }
        // Same graphics switch as the personal calculation example, applied to the business QPCC
        // decision.
        mQPCCBusinessConflictVersion.setShowGraphics(false);
        if (intent != null) {
            intent.putExtra("conflict_data", mQPCCBusinessConflictVersion);
            intent.putExtra("VIEW_TYPE", 3);
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
            intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
            startActivity(intent);
        }
    }

    /**
     * Tries the YouTube app first through the vnd.youtube scheme. If no activity handles that
     * scheme, startActivity throws ActivityNotFoundException, and the watch page URL is opened
     * through whatever handles http links.
     */
    public void watchYoutubeVideo(String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    /**
     * Each call re-reads and re-parses the asset and overwrites the fields. Any exception, such as
     * a missing file or fewer than two data entries, is only logged, and fields assigned before
     * the failure keep their new values.
     */
    public void loadConflictVersionFromFile() {
        try {
            String jsonObj = FileUtils.readFromAssets(baseActivity, mLocalTestDriveResponseFile);

            TestDriveExampleResponse baseTestDriveExampleResponse = new Gson().fromJson(jsonObj, TestDriveExampleResponse.class);
            mBusinessConflictVersion = ((Datum) baseTestDriveExampleResponse.getData().get(0)).getConflictDetails();
            mPersonalConflictVersion = ((Datum) baseTestDriveExampleResponse.getData().get(1)).getConflictDetails();
            // Only an exact count of four sets the QPCC fields; with two, three or five entries
            // they keep their earlier values, which are null on the first load.
            if (baseTestDriveExampleResponse.getData().size() == 4) {
                mQPCCBusinessConflictVersion = ((Datum) baseTestDriveExampleResponse.getData().get(2)).getConflictDetails();
                mQPCCPersonalConflictVersion = ((Datum) baseTestDriveExampleResponse.getData().get(3)).getConflictDetails();
            }

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    private void businessExample(int calculationType){
        if(calculationType==0) {
            if (mBusinessConflictVersion != null) {
                Intent intent = new Intent(baseActivity, Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                intent.putExtra("VIEW_TYPE", 3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mBusinessConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                loadConflictVersionFromFile();
                businessExample(calculationType);
            }
        }  else if(calculationType == 1) {
            if (mQPCCBusinessConflictVersion != null) {
                Intent intent = new Intent(baseActivity, QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                intent.putExtra("VIEW_TYPE", 3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mQPCCBusinessConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                loadConflictVersionFromFile();
                businessExample(calculationType);
            }
        }
    }

    private void personalExample(int calculationType){
        if(calculationType==0) {
            if (mPersonalConflictVersion != null) {
                Intent intent = new Intent(baseActivity, Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                intent.putExtra("VIEW_TYPE", 3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mPersonalConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                loadConflictVersionFromFile();
                personalExample(calculationType);
            }

        } else if(calculationType == 1) {
            if (mQPCCPersonalConflictVersion != null) {
                Intent intent = new Intent(baseActivity, QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                intent.putExtra("VIEW_TYPE", 3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                intent.putExtra("IS_CONFLICT_EDITABLE", false);
                intent.putExtra("conflict_data", mQPCCPersonalConflictVersion);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(intent);
            } else {
                loadConflictVersionFromFile();
                personalExample(calculationType);
            }
        }


    }
}
