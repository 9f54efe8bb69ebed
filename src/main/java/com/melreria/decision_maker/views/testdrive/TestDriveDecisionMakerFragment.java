package com.melreria.decision_maker.views.testdrive;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.CustomAlertWithEditNRatingDialog;
import com.melreria.decision_maker.views.customviews.CustomViewPager;
import com.melreria.decision_maker.views.customviews.HelpInfoDialog;
import com.melreria.decision_maker.views.customviews.NewlyFeaturesDialog;
import com.melreria.decision_maker.views.customviews.interfaces.ICustomAlertWithEditDialog;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.dashboard.LocalExoPlayerActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.individual_conflicts.helper.IVirtualAssistantCallback;
import com.melreria.decision_maker.views.offline_conflict.SavedLocallyActivity;
import com.melreria.decision_maker.views.search.SearchActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step_util.CustomDialogDecisionCreation;
import com.melreria.decision_maker.views.step_util.DecisionCreationDialogBean;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.model.utils.NewlyAddedFeatureData;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.feedback.TheUserFeedbackRequest;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.reponse.GetConflict.testdrive_example.TestDriveExampleResponse;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;

public class TestDriveDecisionMakerFragment extends BaseFragment implements IVirtualAssistantCallback, View.OnClickListener, ICustomAlertWithEditDialog,
        NewlyFeaturesDialog.NewlyFeatureDialogInterface, CallbackInterface {

    private static String TAG = "TestDriveDecisionMakerFragment";

    /**
     * Tab strip bound to mTabViewPager in preViewsSetup; its custom tab views are the targets of
     * the showcase tour at the end of this class.
     */
    protected TabLayout mTabLayout;

    /**
     * Pager holding the three tab fragments, found in initViews and given its adapter by
     * setupViewPager.
     */
    protected CustomViewPager mTabViewPager;

    /**
     * Main assistant text; server strings are set as HTML through TextUtil.setHtmlText, while most
     * local fallbacks are set as plain text with newlines.
     */
    private TextView txtVirtualAssistantMsgOne;

    /**
     * Second assistant line; the popups built in this class hide it.
     */
    private TextView txtVirtualAssistantMsgTwo;

    /**
     * btnQpcc, btnPcc and btnOther are the overlay's generic answer buttons; their labels change
     * per popup, so what a press means depends on the type and method in the layout tag, not on
     * the button's name.
     */
    private Button btnQpcc;

    private Button btnPcc;

    private Button btnOther;

    /**
     * Search row; in this screen its tap goes to the host activity's registration alert instead of
     * a search.
     */
    private RelativeLayout rlSearchConflict;

    /**
     * Overlay container: its visibility shows or hides the assistant, and its tag carries the
     * current QPCCMetaData that onClick dispatches on.
     */
    private View rlAnalyzeLayout;

    /**
     * Set to this fragment in onAttach, so onOptionSelected calls made from onClick and close land
     * in this class's own onOptionSelected.
     */
    private IVirtualAssistantCallback mIVirtualAssistantCallback;

    /**
     * Target of the showcase actions in onOptionSelected; created anew by setupViewPager.
     */
    private TestDriveMyConflictFragment mMyConflictFragment;

    /**
     * The shared and library tabs each get their own TestDriveLockedModeFragment instance.
     */
    private TestDriveLockedModeFragment mSharedConflictFragment;

    private TestDriveLockedModeFragment mConflictLibraryFragment;

    /**
     * Example decisions parsed from the asset JSON: entries 0 and 1 fill the business and personal
     * versions, entries 2 and 3 the QPCC pair; all four stay null until
     * loadConflictVersionFromFile succeeds in setting them.
     */
    private ConflictVersion mBusinessConflictVersion;

    private ConflictVersion mPersonalConflictVersion;

    private ConflictVersion mQPCCBusinessConflictVersion;

    private ConflictVersion mQPCCPersonalConflictVersion;

    /**
     * Tab indexes; they match the order of the addFragment calls in setupViewPager, so reordering
     * those calls means changing these too.
     */
    private final int MY_CONFLICT_TAB_NO = 0;

    private final int SHARED_CONFLICT_TAB_NO = 1;

    private final int CONFLICT_LIBRARY_TAB_NO = 2;

    /**
     * Asset file name read by loadConflictVersionFromFile.
     */
    private final String mLocalTestDriveResponseFile = "test_drive_config_response";

    /**
     * Host context from onAttach; several click handlers cast it to TestDriveActivity.
     */
    private Context mContext;

    private DashboardTabVPagerAdapter mDashboardTabVPagerAdapter;

    /**
     * Toolbar view found in initViews.
     */
    protected Toolbar mActionBarToolbar;

    /**
     * Request code handed to GenericDAO when onClickNegative sends feedback.
     */
    private final int SEND_USER_FEEDBACK = 4;

    /**
     * Server-provided strings taken from ConflictResourcesSingleton in onCreate; most overlay
     * labels read from it first and fall back to a local string resource.
     */
    private ConflictResources mConflictResources;

    /**
     * The QPCC row (calculate icon) and the PCC row (analyze icon) each have a button, help icon,
     * title and image; they stay hidden until createDecision shows them for the method-choice or
     * example-picker popups.
     */
    private LinearLayout llQpccCreateDecision;

    private Button btnQpccCreateDecision;

    ImageView imgQpccCreateDecisionHelp;

    TextView txtQpccCreateDecisionTitle;

    ImageView imgQpccCreateDecision;

    private LinearLayout llPccCreateDecision;

    private Button btnPccCreateDecision;

    ImageView imgPccCreateDecisionHelp;

    TextView txtPccCreateDecisionTitle;

    ImageView imgPccCreateDecision;

    /**
     * List handed to NewlyFeaturesDialog by showNewlyAddedFeatures.
     */
    private ArrayList<NewlyAddedFeatureData> featureList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is called before the static mConflictResources field is read; the field is
        // dereferenced by initCreateDecisionCoachView from onViewCreated, so this read has to
        // happen here in onCreate.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_test_drive_decision_maker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: preViewsSetup uses mTabLayout and mTabViewPager, which
        // initViews assigns.
        initViews(view);
        preViewsSetup();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for the TestDriveActivity casts and package lookups; the callback
        // points back at this fragment.
        mContext = context;
        mIVirtualAssistantCallback = this;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    private void preViewsSetup() {
        // Both branches use fixed tab mode; only the gravity differs, filling the width on tablets
        // and centering the tabs on phones.
        if (DeviceUtils.isTablet(getContext())) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
        // The adapter is attached before setupWithViewPager so the tabs are created from the
        // adapter's page titles.
        setupViewPager(mTabViewPager);
        mTabLayout.setupWithViewPager(mTabViewPager);
        // Each tab gets an inflated TextView carrying its original title; the showcase tour later
        // targets these custom views, so a tab without one is skipped by the tour.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_textview, null);
                tab.setCustomView(tv);
                tv.setText(tab.getText());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews(View view) {
        // Cast to RelativeLayout but stored as a View; only its visibility, tag and click listener
        // are used.
        rlAnalyzeLayout = (RelativeLayout) view.findViewById(R.id.rl_analyze_layout);
        txtVirtualAssistantMsgOne = (TextView) view.findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = (TextView) view.findViewById(R.id.txt_virtual_assistant_message_two);
        btnQpcc = (Button) view.findViewById(R.id.btn_qpcc);
        btnPcc = (Button) view.findViewById(R.id.btn_pcc);
        btnOther = (Button) view.findViewById(R.id.btn_other);
        // All three answer buttons and the overlay background share onClick, which tells them
        // apart by view id.
        btnQpcc.setOnClickListener(this);
        btnPcc.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        rlAnalyzeLayout.setOnClickListener(this);

        mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Options image: asks the host activity for createDecision with type 31 and method -2, the
        // pair that this class's createDecision renders as the business/personal example picker;
        // screen id 0 and view id action_create ride along in the metadata.
        ImageView image = view.findViewById(R.id.dashOptionMenu);
        image.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                QPCCMetaData qpccMetaData = new QPCCMetaData();
                qpccMetaData.setScreenId(0);
                qpccMetaData.setViewId(R.id.action_create);
                ((TestDriveActivity)mContext).createDecision(31, -2, qpccMetaData);
            }
        });
        // The help icon starts the coach flow through showCoatchUI.
        ImageView image2 = view.findViewById(R.id.imgDashHelp);
        image2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                showCoatchUI();
            }
        });
        rlSearchConflict = (RelativeLayout) view.findViewById(R.id.rlSearchConflict);
        rlSearchConflict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside TestDriveActivity the tap shows that activity's registration alert; with
                // any other host it does nothing.
                if (mContext instanceof TestDriveActivity) {
                    ((TestDriveActivity) mContext).showAlertToRegisterUserToAvail();
                }
            }
        });
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mTabViewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        ImageView image3 = view.findViewById(R.id.imgFableVideo);
        image3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                launchFableVideo();
            }
        });
        // Wires the two create-decision rows, whose clicks also go to onClick.
        initCreateDecisionCoachView(view);


    }

    public void showCoatchUI() {
        // Moves to the first tab before asking the host activity for a type 0, method 1 popup,
        // which this class's createDecision renders as the show-me-around prompt; the tour started
        // from that prompt highlights the tabs starting with this one.
        mTabViewPager.setCurrentItem(0);
        QPCCMetaData qpccMetaData = new QPCCMetaData();
        ((TestDriveActivity)mContext).createDecision(0, 1, qpccMetaData);
    }


    private void launchFableVideo() {
        // Plays the bundled fable video from the app's assets through LocalExoPlayerActivity with
        // the local hint turned off.
        final Intent videoLiveIntent = new Intent(baseActivity, LocalExoPlayerActivity.class);
        videoLiveIntent.putExtra("VIDEO_URL", "file:///android_asset/video/hdm_fable.mp4");
        videoLiveIntent.putExtra("IS_SHOW_VIDEO_LOCAL_HINT", false);
        videoLiveIntent.putExtra("TITLE", getString(R.string.decision_making_fable));
        startActivity(videoLiveIntent);
    }

    public void setupViewPager(CustomViewPager viewPager) {
        // Page order here fixes the tab indexes: 0 my decisions, 1 shared, 2 library, matching the
        // TAB_NO constants used by the tab-selection methods.
        mMyConflictFragment = new TestDriveMyConflictFragment();
        mSharedConflictFragment = new TestDriveLockedModeFragment();
        mConflictLibraryFragment = new TestDriveLockedModeFragment();

        mDashboardTabVPagerAdapter = new DashboardTabVPagerAdapter(getChildFragmentManager());
        mDashboardTabVPagerAdapter.addFragment(mMyConflictFragment, getString(R.string.my_decisions));
        mDashboardTabVPagerAdapter.addFragment(mSharedConflictFragment, getString(R.string.shared_conflicts));
        mDashboardTabVPagerAdapter.addFragment(mConflictLibraryFragment, getString(R.string.conflicts_library));

        // A limit of 3 exceeds the two other pages, so no tab fragment's view is released when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mDashboardTabVPagerAdapter);
    }

    @Override
    public void setLibrarySelection(int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The popup state (type and option) is kept as the tag of the assistant layout
        QPCCMetaData qpccMetaData = (QPCCMetaData) rlAnalyzeLayout.getTag();
        // The type picks the popup family and the analysis method the step within it; for example
        // type 2 with method 1 is the like question, method 2 the rating offer and method 3 the
        // comment request.
        int popUpType = qpccMetaData.getType();
        int analysisMethod = qpccMetaData.getAnalysisMethod();
        switch (view.getId()) {
            // btnQpcc: hiding the overlay first means branches that re-enter createDecision show
            // it again with new content, while the rest leave it closed.
            case R.id.btn_qpcc:
                rlAnalyzeLayout.setVisibility(View.GONE);
                if (popUpType == 1) {
                    // Type 1 with method -1 is the method-choice step; this press turns the
                    // overlay into the messenger confirmation popup via createDecision(1, 1).
                    if (analysisMethod == -1) {
                        createDecision(1, 1, qpccMetaData);
                    } else {
                        // Otherwise the stored method is forwarded with view type 0; this class's
                        // onOptionSelected reacts only to type 0, so for type 1 the visible effect
                        // is the hidden overlay.
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (mIVirtualAssistantCallback != null) {
                            qpccMetaData.setAnalysisMethod(analysisMethod);
                            qpccMetaData.setDecisionViewType(0);
                            mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                        }
                    }
                } else if (popUpType == 2) {
                    // Yes to the like question: show the thank-you popup offering a rating (type
                    // 2, method 2).
                    if (analysisMethod == 1) {
                        createDecision(2, 2, qpccMetaData);
                    } else if (analysisMethod == 2) {
                        // Yes to the rating offer stores the installed version code and a creation
                        // count of -1. createDecision asks the like question only when the stored
                        // version is below the installed one and the count is positive: stored 5,
                        // installed 6, count 3 asks; afterwards stored 6 against installed 6 does
                        // not.
                        try {
                            PackageInfo packageInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
                            int appVersionCode = packageInfo.versionCode;
                            Preferences.setDecisionCreationCount(-1);
                            Preferences.setAppVersionCode(appVersionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            LocalLog.printStackTrace(e);
                        }
                        rlAnalyzeLayout.setVisibility(View.GONE);

                        String appPackageName = baseActivity.getPackageName();
                        try {
                            // The market scheme opens the store app; if no activity handles it,
                            // the https store page opens in a browser instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    } else if (analysisMethod == 3) {
                        // Yes to giving comments opens the comment dialog; its Submit label sits
                        // on the negative option, so the typed text arrives in onClickNegative.
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        String mTxtMessageThreeString = mConflictResources.getSubmitHDMFeedbackPleaseProvideCommentFeedback();
                        Bundle props = new Bundle();
                        props.putString("DIALOG_TITLE", "");
                        // Falls back to the local prompt when the server message is null or empty.
                        props.putString("DIALOG_MESSAGE",
                                (mTxtMessageThreeString == null || TextUtils.isEmpty(mTxtMessageThreeString)) ? getString(R.string.please_provide_comment_feedback) : mTxtMessageThreeString);
                        props.putString("EDIT_TEXT_HINT", getString(R.string.comment_label));
                        props.putString("POSITIVE_OPTION", "");
                        props.putString("NEGATIVE_OPTION", getString(R.string.submit));
                        props.putString("NEUTRAL_OPTION", "");

                        props.putString("SLIDER_ONE_TITLE", "");
                        props.putString("SLIDER_TWO_TITLE", "");
                        props.putInt("TYPE", CustomAlertWithEditNRatingDialog.Options.TEST_DRIVE_FEEDBACK_NEGATIVE.ordinal());
                        new CustomAlertWithEditNRatingDialog(baseActivity, props, this).showInputDialog();
                    }
                } else if (popUpType == 0) {
                    // Show-me-around accepted: method 2 makes onOptionSelected start the showcases
                    // on the my-decisions fragment.
                    if (analysisMethod == 1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        qpccMetaData.setAnalysisMethod(2);
                        if (mIVirtualAssistantCallback != null) {
                            mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                        }
                    }
                } else if (popUpType == 8 || popUpType == 9 || popUpType == 10 || popUpType == 11 || popUpType == 12) {
                    // For types 8 to 12, method 2 is forwarded, but onOptionSelected here acts
                    // only on type 0, so the press just closes the overlay.
                    rlAnalyzeLayout.setVisibility(View.GONE);
                    qpccMetaData.setAnalysisMethod(2);
                    if (mIVirtualAssistantCallback != null) {
                        mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                    }
                } else if (popUpType == 7) {
                    // Type 7 is the one-button coach alert set up by createHDMCoachAlert; pressing
                    // closes it.
                    rlAnalyzeLayout.setVisibility(View.GONE);
                } else if (popUpType == 30) {
                    // Yes to the newly-added-features prompt opens the features dialog; its close
                    // callback later runs the coach-later path.
                    rlAnalyzeLayout.setVisibility(View.GONE);
                    showNewlyAddedFeatures();
                }
                break;
            // btnPcc: mirrors btnQpcc with the second answer for each popup.
            case R.id.btn_pcc:
                rlAnalyzeLayout.setVisibility(View.GONE);
                if (popUpType == 1) {
                    // Shows the same confirmation popup as btnQpcc, but through method 0, and
                    // forwards with view type 1 instead of 0.
                    if (analysisMethod == -1) {
                        createDecision(1, 0, qpccMetaData);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (mIVirtualAssistantCallback != null) {
                            qpccMetaData.setAnalysisMethod(analysisMethod);
                            qpccMetaData.setDecisionViewType(1);
                            mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                        }
                    }
                } else if (popUpType == 2) {
                    // No to the like question: ask for comments instead (type 2, method 3).
                    if (analysisMethod == 1) {
                        createDecision(2, 3, qpccMetaData);
                    } else if (analysisMethod == 2 || analysisMethod == 3) {
                        // Remind me later: the overlay closes and no preference is written, so the
                        // like-question conditions stay as they were for the next
                        // createDecision(2, 1).
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else if (popUpType == 0 || popUpType == 30) {
                    // Declining show-me-around or the features prompt: the type is set to 0 so
                    // onOptionSelected handles it, and method 3 calls showMeAroundHDMCoachLater.
                    if (analysisMethod == 1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        qpccMetaData.setAnalysisMethod(3);
                        qpccMetaData.setType(0);
                        mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                    }
                } else if (popUpType == 8 || popUpType == 10 || popUpType == 12) {
                    // For these types method 3 is forwarded; onOptionSelected ignores their type,
                    // so the press closes the overlay.
                    rlAnalyzeLayout.setVisibility(View.GONE);
                    qpccMetaData.setAnalysisMethod(3);
                    mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                }
                break;
            case R.id.btn_other:
                // No thanks to the rating or comment offer stores the same version code and -1
                // count as accepting the rating, so the like question stops appearing, but nothing
                // is opened.
                if (popUpType == 2) {
                    if (analysisMethod == 2 || analysisMethod == 3) {
                        try {
                            PackageInfo packageInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
                            int appVersionCode = packageInfo.versionCode;
                            Preferences.setDecisionCreationCount(-1);
                            Preferences.setAppVersionCode(appVersionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            LocalLog.printStackTrace(e);
                        }
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else if (popUpType == 12) {
                    // The second option of the viewer-mode warning (type 12) replaces it with the
                    // type 7 coach alert.
                    rlAnalyzeLayout.setVisibility(View.GONE);
                    createHDMCoachAlert(7);
                }
                break;
            // The QPCC row's button and image share this case.
            case R.id.btn_qpcc_create_decision:
            case R.id.img_qpcc_create_decision:
                rlAnalyzeLayout.setVisibility(View.GONE);
                if (popUpType == 1) {
                    // createDecision(1, 1) stores this same metadata object as the tag with method
                    // 1, then performClick runs onClick for btnPcc at once; that call finds type 1
                    // with method 1, hides the overlay and forwards with view type 1, which
                    // onOptionSelected ignores.
                    if (analysisMethod == -1) {
                        createDecision(1, 1, qpccMetaData);
                        btnPcc.performClick();
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (mIVirtualAssistantCallback != null) {
                            qpccMetaData.setAnalysisMethod(analysisMethod);
                            qpccMetaData.setDecisionViewType(0);
                            mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                        }
                    }
                } else if (popUpType == 31) {
                    // Example picker, personal side: with the method-settings preference on, view
                    // type 20 records the personal pick and createDecision(31, -1) asks for the
                    // method next; with it off, the personal example goes straight to the dialog
                    // with method 0.
                    if (analysisMethod == -2) {
                        if (Preferences.getShowQpccMethodSettings()) {
                            qpccMetaData.setDecisionViewType(20);
                            createDecision(31, -1, qpccMetaData);
                        } else {
                            rlAnalyzeLayout.setVisibility(View.GONE);
                            selectDriveOptionType(1, 0);
                        }
                    } else if (analysisMethod == -1) {
                        // Method choice after the picker: this row is the calculate (QPCC, method
                        // 1) option, and view type 20 from the first step selects the personal
                        // example, anything else the business one.
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (qpccMetaData.getDecisionViewType() == 20) {
                            selectDriveOptionType(1, 1);
                        } else {
                            selectDriveOptionType(2, 1);
                        }
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Same flow for the analyze (PCC) row: view type 21 marks the business pick, and both
            // method-choice outcomes here use method 0.
            case R.id.btn_pcc_create_decision:
            case R.id.img_pcc_create_decision:
                rlAnalyzeLayout.setVisibility(View.GONE);
                if (popUpType == 1) {
                    if (analysisMethod == -1) {
                        createDecision(1, 0, qpccMetaData);
                        btnPcc.performClick();
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (mIVirtualAssistantCallback != null) {
                            qpccMetaData.setAnalysisMethod(analysisMethod);
                            qpccMetaData.setDecisionViewType(1);
                            mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
                        }
                    }
                } else if (popUpType == 31) {
                    if (analysisMethod == -2) {
                        if (Preferences.getShowQpccMethodSettings()) {
                            qpccMetaData.setDecisionViewType(21);
                            createDecision(31, -1, qpccMetaData);
                        } else {
                            rlAnalyzeLayout.setVisibility(View.GONE);
                            selectDriveOptionType(2, 0);
                        }
                    } else if (analysisMethod == -1) {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                        if (qpccMetaData.getDecisionViewType() == 20) {
                            selectDriveOptionType(1, 0);
                        } else {
                            selectDriveOptionType(2, 0);
                        }
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Help icons show a fixed image with a title and message from resources, or local
            // strings when those are empty.
            case R.id.img_pcc_create_decision_help:
                String mPccTitle = TextUtils.isEmpty(mConflictResources.getIntroHelpAnalyzeItTitle()) ? getString(R.string.Intro_Help_Analyze_It_Title) : mConflictResources.getIntroHelpAnalyzeItTitle();
                String mPccMessage = TextUtils.isEmpty(mConflictResources.getIntroHelpAnalyzeItMessage()) ? getString(R.string.Intro_Help_Analyze_It_Message) : mConflictResources.getIntroHelpAnalyzeItMessage();
                new HelpInfoDialog(baseActivity, R.drawable.pcc_help, mPccTitle, mPccMessage).showInfoDialog();
                break;
            case R.id.img_qpcc_create_decision_help:
                String mQpccTitle = TextUtils.isEmpty(mConflictResources.getIntroHelpCalculateItTitle()) ? getString(R.string.Intro_Help_Calculate_It_Title) : mConflictResources.getIntroHelpCalculateItTitle();
                String mQpccMessage = TextUtils.isEmpty(mConflictResources.getIntroHelpCalculateItMessage()) ? getString(R.string.Intro_Help_Calculate_It_Message) : mConflictResources.getIntroHelpCalculateItMessage();
                new HelpInfoDialog(baseActivity, R.drawable.qpcc_help, mQpccTitle, mQpccMessage).showInfoDialog();
                break;
            // Tapping the overlay background dismisses it and leaves the tag as it is.
            case R.id.rl_analyze_layout:
                rlAnalyzeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh opens the locally saved decisions and search opens SearchActivity; the other
        // listed ids do nothing here and go on to super, while unlisted ids are consumed by
        // returning true without calling super.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                startActivity(new Intent(baseActivity, SavedLocallyActivity.class));
                break;
            case R.id.action_logout:
                break;
            case R.id.action_test_drive:
                break;
            case R.id.action_search:
                startActivity(new Intent(baseActivity, SearchActivity.class));
                break;
            case R.id.action_create:
                break;
            case R.id.action_coach:
                break;
            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Declares an options menu so onOptionsItemSelected receives item clicks.
        setHasOptionsMenu(true);
    }

    private void initCreateDecisionCoachView(View view) {
        llQpccCreateDecision = (LinearLayout) view.findViewById(R.id.ll_qpcc_create_decision);
        btnQpccCreateDecision = (Button) view.findViewById(R.id.btn_qpcc_create_decision);
        imgQpccCreateDecisionHelp = (ImageView) view.findViewById(R.id.img_qpcc_create_decision_help);
        txtQpccCreateDecisionTitle = (TextView) view.findViewById(R.id.txt_qpcc_create_decision_title);
        imgQpccCreateDecision = (ImageView) view.findViewById(R.id.img_qpcc_create_decision);

        llPccCreateDecision = (LinearLayout) view.findViewById(R.id.ll_pcc_create_decision);
        btnPccCreateDecision = (Button) view.findViewById(R.id.btn_pcc_create_decision);
        imgPccCreateDecisionHelp = (ImageView) view.findViewById(R.id.img_pcc_create_decision_help);
        txtPccCreateDecisionTitle = (TextView) view.findViewById(R.id.txt_pcc_create_decision_title);
        imgPccCreateDecision = (ImageView) view.findViewById(R.id.img_pcc_create_decision);
        // The QPCC row gets method name 2 and the calculate icon, the PCC row method name 1 and
        // the analyze icon; createDecision reapplies this pairing for the method-choice popup.
        String mQpccTitle = TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName2()) ? getString(R.string.Create_Decision_Dialog_Method_Name2) : mConflictResources.getCreateDecisionDialogMethodName2();
        txtQpccCreateDecisionTitle.setText(mQpccTitle);
        String mPccTitle = TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName1()) ? getString(R.string.Create_Decision_Dialog_Method_Name1) : mConflictResources.getCreateDecisionDialogMethodName1();
        txtPccCreateDecisionTitle.setText(mPccTitle);
        imgQpccCreateDecision.setImageResource(R.drawable.calculate_icon);
        imgPccCreateDecision.setImageResource(R.drawable.analyze_icon);
        // Both buttons and images route to onClick, where each image shares its row's case.
        btnQpccCreateDecision.setOnClickListener(this);
        imgQpccCreateDecisionHelp.setOnClickListener(this);
        imgQpccCreateDecision.setOnClickListener(this);
        btnPccCreateDecision.setOnClickListener(this);
        imgPccCreateDecisionHelp.setOnClickListener(this);
        imgPccCreateDecision.setOnClickListener(this);
        // Rows start hidden; createDecision shows them only for the method-choice and
        // example-picker popups.
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
        ImageView image1 = view.findViewById(R.id.imageView7);
        Utils.setHarmonyAvatar(baseActivity,image1);
    }

    /**
     * Shows the virtual assistant popup for the given popup type and option,
     * and stores the popup state as the tag of the assistant layout.
     */
    public void createDecision(int type, int methodType, QPCCMetaData qpccMetaData) {
        // The passed object is changed in place and then becomes the tag, so the caller's metadata
        // and the tag are the same instance.
        qpccMetaData.setType(type);
        qpccMetaData.setAnalysisMethod(methodType);
        // Every create-decision widget is reset to hidden so a popup does not keep rows from the
        // previous one; the branches below turn on what they need.
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
        imgQpccCreateDecisionHelp.setVisibility(View.GONE);
        imgPccCreateDecisionHelp.setVisibility(View.GONE);
        imgQpccCreateDecision.setVisibility(View.GONE);
        imgPccCreateDecision.setVisibility(View.GONE);
        txtQpccCreateDecisionTitle.setVisibility(View.GONE);
        txtPccCreateDecisionTitle.setVisibility(View.GONE);
        // Method-choice popup: the two create rows replace the generic buttons. Type 1 gets the
        // confirmation text; type 31 gets the example message only when the view type is 20 or 21,
        // otherwise the earlier text stays.
        if ((type == 1 || type == 31) && methodType == -1) {
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            if (type == 1) {
                try {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getCreateDecisionProcessConfirmationDialogText());
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                    txtVirtualAssistantMsgOne.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Text));
                }
            } else if (qpccMetaData.getDecisionViewType() == 21 || qpccMetaData.getDecisionViewType() == 20) {
                try {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getTestDriveExampleMessage());
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                    txtVirtualAssistantMsgOne.setText(getString(R.string.test_Drive_Coach_view_Example));
                }
            }
            // The Yes text goes on the QPCC row's button and the No text on the PCC row's; a null,
            // empty or throwing server value selects the local string.
            try {
                if (mConflictResources.getCreateDecisionProcessConfirmationDialogBtnYes() != null && !TextUtils.isEmpty(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnYes())) {
                    btnQpccCreateDecision.setText(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnYes());
                } else {
                    btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnQpccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_Yes));
            }
            try {
                if (mConflictResources.getCreateDecisionProcessConfirmationDialogBtnNo() != null && !TextUtils.isEmpty(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnNo())) {
                    btnPccCreateDecision.setText(mConflictResources.getCreateDecisionProcessConfirmationDialogBtnNo());
                } else {
                    btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnPccCreateDecision.setText(getString(R.string.create_Decision_Process_Confirmation_Dialog_Btn_No));
            }
            imgQpccCreateDecisionHelp.setVisibility(View.VISIBLE);
            imgPccCreateDecisionHelp.setVisibility(View.VISIBLE);
            imgQpccCreateDecision.setVisibility(View.VISIBLE);
            imgPccCreateDecision.setVisibility(View.VISIBLE);
            txtQpccCreateDecisionTitle.setVisibility(View.VISIBLE);
            txtPccCreateDecisionTitle.setVisibility(View.VISIBLE);
            String mQpccTitle = TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName2()) ? getString(R.string.Create_Decision_Dialog_Method_Name2) : mConflictResources.getCreateDecisionDialogMethodName2();
            txtQpccCreateDecisionTitle.setText(mQpccTitle);
            String mPccTitle = TextUtils.isEmpty(mConflictResources.getCreateDecisionDialogMethodName1()) ? getString(R.string.Create_Decision_Dialog_Method_Name1) : mConflictResources.getCreateDecisionDialogMethodName1();
            txtPccCreateDecisionTitle.setText(mPccTitle);
            imgQpccCreateDecision.setImageResource(R.drawable.calculate_icon);
            imgPccCreateDecision.setImageResource(R.drawable.analyze_icon);
            btnQpcc.setVisibility(View.GONE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            llQpccCreateDecision.setVisibility(View.VISIBLE);
            llPccCreateDecision.setVisibility(View.VISIBLE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        } else if (type == 1 && (methodType == 1 || methodType == 0)) {
            // Messenger confirmation: the No label goes on btnQpcc and the Yes label on btnPcc, so
            // a Yes press reaches the btn_pcc case of onClick.
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            try {
                if (mConflictResources.getMessengerConfirmationDialogText() != null && !TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText())) {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getMessengerConfirmationDialogText());
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.messenger_Confirmation_Dialog_Text));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                txtVirtualAssistantMsgOne.setText(getString(R.string.messenger_Confirmation_Dialog_Text));
            }
            try {
                if (mConflictResources.getMessengerConfirmationDialogBtnNo() != null && !TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo())) {
                    btnQpcc.setText(mConflictResources.getMessengerConfirmationDialogBtnNo());
                } else {
                    btnQpcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnQpcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
            }
            try {
                if (mConflictResources.getMessengerConfirmationDialogBtnYes() != null && !TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes())) {
                    btnPcc.setText(mConflictResources.getMessengerConfirmationDialogBtnYes());
                } else {
                    btnPcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnPcc.setText(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
            }
            if (methodType == 1) {
                btnPcc.setVisibility(View.VISIBLE);
            }

            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        } else if (type == 2) {
            // Feedback family: the overlay starts hidden and each method turns it on only when it
            // has content to show.
            rlAnalyzeLayout.setVisibility(View.GONE);
            // Like question, shown when the stored version code is below the installed one and the
            // creation count is above 0: stored 4, installed 5, count 2 shows it, while count -1
            // from the rating answers or stored 5 keeps the overlay hidden; the tag is still
            // replaced at the end.
            if (methodType == 1) {
                try {
                    PackageInfo packageInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
                    int appVersionCode = packageInfo.versionCode;
                    if (Preferences.getAppVersionCode() < appVersionCode && Preferences.getDecisionCreationCount() > 0) {
                        rlAnalyzeLayout.setVisibility(View.VISIBLE);
                        txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                        if (mConflictResources.getHdmLikeDislikeFeedback() != null && !TextUtils.isEmpty(mConflictResources.getHdmLikeDislikeFeedback())) {
                            // Server text is HTML, so the greeting, stored first name and message
                            // are joined with br tags; the local fallback builds plain text with a
                            // newline.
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
                    LocalLog.printStackTrace(e);
                }
            } else if (methodType == 2) {
                // Thank-you with rating offer: the three buttons are yes, remind later and no
                // thanks, handled under type 2 method 2 in onClick.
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
            } else if (methodType == 3) {
                // Thank-you asking for comments; the same three buttons, handled under type 2
                // method 3.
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
            // Show-me-around prompt: only method 1 draws content; other methods leave the overlay
            // as it was but still replace the tag.
            if (methodType == 1) {
                txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                if (mConflictResources.getShowcaseShowMeAround() != null && !TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAround())) {
                    try {
                        TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getShowcaseShowMeAround());
                    } catch (Exception e) {
                        txtVirtualAssistantMsgOne.setText(getString(R.string.show_me_around));
                    }
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.show_me_around));
                }
                btnQpcc.setText((mConflictResources.getShowcaseShowMeAroundOptionOne() != null && !TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAroundOptionOne())) ? mConflictResources.getShowcaseShowMeAroundOptionOne() : getString(R.string.show_me_around_option_one));
                btnPcc.setText((mConflictResources.getShowcaseShowMeAroundOptionTwo() != null && !TextUtils.isEmpty(mConflictResources.getShowcaseShowMeAroundOptionTwo())) ? mConflictResources.getShowcaseShowMeAroundOptionTwo() : getString(R.string.show_me_around_option_two));

                btnQpcc.setVisibility(View.VISIBLE);
                btnPcc.setVisibility(View.VISIBLE);
                btnOther.setVisibility(View.GONE);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == 8) {
            // Types 8 to 12 show caller-supplied text: 8 quotes the message under the title with
            // Yes/No, 9 shows the message with OK only, 10 is like 8 in plain text with
            // Continue/Cancel, 11 is HTML with OK, 12 is HTML with the two viewer-mode options.
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            // HTML is needed for the br tags; title and message come from the caller's metadata.
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, qpccMetaData.getTitle() + "<br></br>\"" + qpccMetaData.getMessage() + "\"<br></br>");
            btnQpcc.setText(getString(R.string.yes));
            btnPcc.setText(getString(R.string.no));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 9) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            txtVirtualAssistantMsgOne.setText(qpccMetaData.getMessage() + "\n");
            btnQpcc.setText(getString(R.string.ok));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            txtVirtualAssistantMsgOne.setText(qpccMetaData.getTitle() + "\n\"" + qpccMetaData.getMessage() + "\"\n");
            btnQpcc.setText(getString(R.string.continue_key));
            btnPcc.setText(getString(R.string.cancel));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 11) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, qpccMetaData.getMessage() + "<br></br>");
            btnQpcc.setText(getString(R.string.ok));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 12) {
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            TextUtil.setHtmlText(txtVirtualAssistantMsgOne, qpccMetaData.getMessage() + "<br></br>");
            String mQpccOption = MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeWarningMessageOption1(), getString(R.string.viewer_mode_warning_message_option1));
            String mPccOption = MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeWarningMessageOption2(), getString(R.string.viewer_mode_warning_message_option2));

            btnQpcc.setText(mQpccOption);
            btnPcc.setText(mPccOption);
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 30) {
            // Newly-added-features prompt with Yes/No; onClick opens the features dialog on yes.
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
            txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);
            String mtxtVirtualAssistantMsg = TextUtils.isEmpty(mConflictResources.getNewlyAddedFeaturesAvailableMessage()) ? getString(R.string.newly_Added_Features_Available_Message) : mConflictResources.getNewlyAddedFeaturesAvailableMessage();
            txtVirtualAssistantMsgOne.setText(mtxtVirtualAssistantMsg + "\n");
            btnQpcc.setText(getString(R.string.yes));
            btnPcc.setText(getString(R.string.no));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.VISIBLE);
            btnOther.setVisibility(View.GONE);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        } else if (type == 31 && methodType == -2) {
            // Example picker: the PCC row becomes the business example and the QPCC row the
            // personal one, shown with example images and without help icons or titles; onClick's
            // type 31 method -2 cases read the pick.
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            try {
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getTestDriveExamplesPopupMessage());
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                txtVirtualAssistantMsgOne.setText(getString(R.string.test_drive_examples_popup_message));
            }
            try {
                if (mConflictResources.getApiBusinessConflict() != null && !TextUtils.isEmpty(mConflictResources.getApiBusinessConflict())) {
                    btnPccCreateDecision.setText(mConflictResources.getApiBusinessConflict());
                } else {
                    btnPccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option1));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
                btnPccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option1));
            }
            try {
                if (mConflictResources.getApiPersonalConflict() != null && !TextUtils.isEmpty(mConflictResources.getApiPersonalConflict())) {
                    btnQpccCreateDecision.setText(mConflictResources.getApiPersonalConflict());
                } else {
                    btnQpccCreateDecision.setText(getString(R.string.test_drive_examples_popup_message_option2));
                }
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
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
        }
        // The tag is replaced on each call, even when no branch matched, so the next onClick
        // dispatches on these type and method values.
        rlAnalyzeLayout.setTag(qpccMetaData);

    }

    @Override
    public void onClickPositive(String msg, int[] arr, int type) {

    }

    @Override
    public void onClickNegative(String msg, int[] arr, int type) {
        // Runs when the comment dialog is submitted; the version name stays empty when the package
        // lookup fails or gives a blank name.
        String versionName = "";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (!TextUtils.isEmpty(pInfo.versionName)) {
                versionName = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
        // The request carries the SEND_USER_FEEDBACK code and this fragment as callback, along
        // with the comment text and the email stored in preferences.
        GenericDAO<ConflictVersion> conflictVersionGenericDAO = new GenericDAO<>((CallbackInterface) this, SEND_USER_FEEDBACK, baseActivity);
        TheUserFeedbackRequest theUserFeedbackRequest = new TheUserFeedbackRequest()
                .setAppVersion(versionName)
                .setComments(msg)
                .setEmail(Preferences.getString("USER_EMAIL", ""));
        conflictVersionGenericDAO.sendTheUserFeedback(theUserFeedbackRequest);
    }

    @Override
    public void onClickNeutral(String msg, int[] arr, int type) {

    }

    @Override
    public void onOptionSelected(QPCCMetaData optionCode) {
        // Reached from onClick and close through mIVirtualAssistantCallback; only type 0 acts:
        // method 2 starts the my-decisions showcases and method 3 defers the coach tour.
        if (optionCode.getType() == 0) {
            if (optionCode.getAnalysisMethod() == 2) {
                mMyConflictFragment.initShowCases();
            } else if (optionCode.getAnalysisMethod() == 3) {
                mMyConflictFragment.showMeAroundHDMCoachLater();
            }
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {

    }

    @Override
    public void onUpdate(int requestCode, RestResponse serviceResponse) {

    }

    @Override
    public void onError(int requestCode, Object messageObj) {

    }

    private void showNewlyAddedFeatures() {
        // This fragment is the dialog's listener, so the dialog's close callback comes back to
        // close() below.
        new NewlyFeaturesDialog(baseActivity, featureList, this).showInfoDialog();
    }

    @Override
    public void close() {
        // Acts like declining show-me-around: type 0 with method 3 calls showMeAroundHDMCoachLater
        // through onOptionSelected.
        QPCCMetaData qpccMetaData = new QPCCMetaData();
        qpccMetaData.setType(0);
        qpccMetaData.setAnalysisMethod(3);
        mIVirtualAssistantCallback.onOptionSelected(qpccMetaData);
    }

    /**
     * Acts only for execution type 7 with the text view present; it sets its own tag of type 7
     * instead of using createDecision, so the next btnQpcc press hits the type 7 branch of onClick
     * and closes the overlay.
     */
    protected void createHDMCoachAlert(int typeOfExecution) {
        llQpccCreateDecision.setVisibility(View.GONE);
        llPccCreateDecision.setVisibility(View.GONE);
        if (txtVirtualAssistantMsgOne != null && typeOfExecution == 7) {
            // The single Thanks button uses the server label when it is non-empty, otherwise the
            // local one.
            btnQpcc.setText((mConflictResources.getHdMCoachThanks() != null && !TextUtils.isEmpty(mConflictResources.getHdMCoachThanks())) ? mConflictResources.getHdMCoachThanks() : getString(R.string.thanks));
            btnQpcc.setVisibility(View.VISIBLE);
            btnPcc.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            txtVirtualAssistantMsgTwo.setVisibility(View.GONE);

            QPCCMetaData qpccMetaData = new QPCCMetaData();
            qpccMetaData.setType(7);
            rlAnalyzeLayout.setTag(qpccMetaData);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
            if (mConflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks() != null && !TextUtils.isEmpty(mConflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks())) {
                try {
                    TextUtil.setHtmlText(txtVirtualAssistantMsgOne, mConflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks());
                } catch (Exception e) {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.currently_have_viewer_license_thanks));
                }
            } else {
                txtVirtualAssistantMsgOne.setText(getString(R.string.currently_have_viewer_license_thanks));
            }
            txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Builds the confirmation dialog for one example: driveType 2 is the business example and 1
     * the personal one (they pass TEST_DRIVE_CONFLICT_TYPE 2 and 1); methodType 0 uses the PCC
     * data, 1 the QPCC data. Other driveType values dismiss the dialog and start nothing.
     */
    private void selectDriveOptionType(int driveType, int methodType) {
        DecisionCreationDialogBean decisionCreationDialogBean = new DecisionCreationDialogBean();
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogText())) {
                decisionCreationDialogBean.setHtmlTxtMessageOne(mConflictResources.getMessengerConfirmationDialogText());
            } else {
                decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
            }
        } catch (Exception e) {
            com.melreria.lib.helpers.logs.LocalLog.printStackTrace(e);
            decisionCreationDialogBean.setTxtMessageOne(getString(R.string.messenger_Confirmation_Dialog_Text));
        }
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnNo())) {
                // As in createDecision, the No text labels the QPCC button and the Yes text the
                // PCC button.
                decisionCreationDialogBean.setTextBtnQpcc(mConflictResources.getMessengerConfirmationDialogBtnNo());
            } else {
                decisionCreationDialogBean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
            }
        } catch (Exception e) {
            com.melreria.lib.helpers.logs.LocalLog.printStackTrace(e);
            decisionCreationDialogBean.setTextBtnQpcc(getString(R.string.messenger_Confirmation_Dialog_Btn_No));
        }
        try {
            if (!TextUtils.isEmpty(mConflictResources.getMessengerConfirmationDialogBtnYes())) {
                decisionCreationDialogBean.setTextBtnPcc(mConflictResources.getMessengerConfirmationDialogBtnYes());
            } else {
                decisionCreationDialogBean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
            }
        } catch (Exception e) {
            com.melreria.lib.helpers.logs.LocalLog.printStackTrace(e);
            decisionCreationDialogBean.setTextBtnPcc(getString(R.string.messenger_Confirmation_Dialog_Btn_Yes));
        }
        CustomDialogDecisionCreation customDialogDecisionCreation = new CustomDialogDecisionCreation(baseActivity, decisionCreationDialogBean);
        customDialogDecisionCreation.setDecisionCreation(new DecisionCreationInterface() {
            // Option one opens the step flow through businessExample or personalExample, which
            // load the examples themselves when needed.
            @Override
            public void optionOneSelected() {
                customDialogDecisionCreation.dismiss();
                switch (driveType) {
                    case 2:
                        businessExample(methodType);
                        break;
                    case 1:
                        personalExample(methodType);
                        break;
                }
            }

            // Option two opens the chat bot: ChatBotActivity for method 0, QPCCChatBotActivity
            // otherwise, with the matching example as conflict_data, view type 3 and edit mode
            // off.
            @Override
            public void optionTwoSelected() {
                customDialogDecisionCreation.dismiss();
                // The examples are read from assets on first use, as the step flow does.
                if (mBusinessConflictVersion == null) {
                    // One load fills the business and personal examples together, and the QPCC
                    // pair as well when the asset holds four entries.
                    loadConflictVersionFromFile();
                }
                switch (driveType) {
                    case 2:
                        if (methodType == 0) {
                            Intent businessIntent = new Intent(baseActivity, ChatBotActivity.class);
                            businessIntent.putExtra("conflict_data", mBusinessConflictVersion);
                            businessIntent.putExtra("VIEW_TYPE", 3);
                            businessIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                            businessIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                            startActivity(businessIntent);
                        } else {
                            Intent businessIntent = new Intent(baseActivity, QPCCChatBotActivity.class);
                            businessIntent.putExtra("conflict_data", mQPCCBusinessConflictVersion);
                            businessIntent.putExtra("VIEW_TYPE", 3);
                            businessIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                            businessIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                            startActivity(businessIntent);
                        }
                        break;

                    case 1:
                        if (methodType == 0) {
                            Intent personalIntent = new Intent(baseActivity, ChatBotActivity.class);
                            personalIntent.putExtra("conflict_data", mPersonalConflictVersion);
                            personalIntent.putExtra("VIEW_TYPE", 3);
                            personalIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                            personalIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                            startActivity(personalIntent);
                        } else {
                            Intent personalIntent = new Intent(baseActivity, QPCCChatBotActivity.class);
                            personalIntent.putExtra("conflict_data", mQPCCPersonalConflictVersion);
                            personalIntent.putExtra("VIEW_TYPE", 3);
                            personalIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                            personalIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                            startActivity(personalIntent);
                        }
                        break;
                }
            }
        });
        customDialogDecisionCreation.show();
    }

    /**
     * Launches the business example in the step flow, Step1Activity for method 0 and
     * QPCCStep1Activity for method 1, read-only with view type 3 and conflict type 2; hint status
     * is reset and history mode turned off before starting.
     */
    private void businessExample(int methodType) {
        if (methodType == 0) {
            if (mBusinessConflictVersion != null) {
                Intent businessIntent = new Intent(baseActivity, Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                businessIntent.putExtra("VIEW_TYPE", 3);
                businessIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                businessIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                businessIntent.putExtra("conflict_data", mBusinessConflictVersion);
                businessIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(businessIntent);
            } else {
                // Not loaded yet: load and retry once; the retry finds the field set and launches,
                // and if loading left it null nothing starts, so the recursion goes at most one
                // level deep.
                loadConflictVersionFromFile();
                if (mBusinessConflictVersion != null) {
                    businessExample(methodType);
                }
            }
        } else if (methodType == 1) {
            if (mQPCCBusinessConflictVersion != null) {
                Intent businessIntent = new Intent(baseActivity, QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                businessIntent.putExtra("VIEW_TYPE", 3);
                businessIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 2);
                businessIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                businessIntent.putExtra("conflict_data", mQPCCBusinessConflictVersion);
                businessIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(businessIntent);
            } else {
                loadConflictVersionFromFile();
                if (mQPCCBusinessConflictVersion != null) {
                    businessExample(methodType);
                }
            }
        }
    }

    /**
     * Same as businessExample for the personal example, passing conflict type 1.
     */
    private void personalExample(int methodType) {
        if (methodType == 0) {
            if (mPersonalConflictVersion != null) {
                Intent personalIntent = new Intent(baseActivity, Step1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                personalIntent.putExtra("VIEW_TYPE", 3);
                personalIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                personalIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                personalIntent.putExtra("conflict_data", mPersonalConflictVersion);
                personalIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(personalIntent);
            } else {
                // Loads and retries once; a failed load leaves the field null and starts nothing.
                loadConflictVersionFromFile();
                if (mPersonalConflictVersion != null) {
                    personalExample(methodType);
                }
            }
        } else if (methodType == 1) {
            if (mQPCCPersonalConflictVersion != null) {
                Intent personalIntent = new Intent(baseActivity, QPCCStep1Activity.class);
                Preferences.resetHintDisplayedStatus();
                Preferences.setHistoryModeEnabled(false);
                personalIntent.putExtra("VIEW_TYPE", 3);
                personalIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", 1);
                personalIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                personalIntent.putExtra("conflict_data", mQPCCPersonalConflictVersion);
                personalIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                startActivity(personalIntent);
            } else {
                loadConflictVersionFromFile();
                if (mQPCCPersonalConflictVersion != null) {
                    personalExample(methodType);
                }
            }
        }
    }

    /**
     * Parses the asset JSON with Gson into TestDriveExampleResponse and copies conflict details by
     * position.
     */
    public void loadConflictVersionFromFile() {
        try {
            String mLocalFileResponse = FileUtils.readFromAssets(baseActivity, mLocalTestDriveResponseFile);
            Gson gson = new Gson();
            TestDriveExampleResponse testDriveExampleResponse = gson.fromJson(mLocalFileResponse, TestDriveExampleResponse.class);
            // Entries 0 and 1 are required; with exactly 2 entries only the PCC pair is set, with
            // 3 the QPCC pair stays unset too, and with exactly 4 all four fields are filled.
            mBusinessConflictVersion = testDriveExampleResponse.getData().get(0).getConflictDetails();
            mPersonalConflictVersion = testDriveExampleResponse.getData().get(1).getConflictDetails();
            if (testDriveExampleResponse.getData().size() == 4)
            {
                mQPCCBusinessConflictVersion = testDriveExampleResponse.getData().get(2).getConflictDetails();
                mQPCCPersonalConflictVersion = testDriveExampleResponse.getData().get(3).getConflictDetails();
            }
        } catch (Exception e) {
            // A missing asset, bad JSON or too few entries ends here and is logged; fields
            // assigned before the failure keep their new values and the rest keep their old ones.
            com.melreria.lib.helpers.logs.LocalLog.printStackTrace(e);
        }
    }

    /**
     * Starts the tab tour: select the my-decisions tab, then show its showcase; each dismissal
     * advances to the next tab's showcase.
     */
    public void showCaseOnConflictLibrary() {
        onMyConflictTabSelected();
        showMyDecisionShowcase();
    }

    public void onMyConflictTabSelected() {
        // The null check covers calls made before onViewCreated has assigned the pager.
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(MY_CONFLICT_TAB_NO);
        }
    }

    public void onSharedConflictTabSelected() {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(SHARED_CONFLICT_TAB_NO);
        }
    }

    public void onConflictLibraryTabSelected() {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(CONFLICT_LIBRARY_TAB_NO);
        }
    }

    private void showMyDecisionShowcase() {
        // Targets the custom tab view set in preViewsSetup; the showcase is skipped when that view
        // is missing or the fragment has no activity.
        View view = mTabLayout.getTabAt(0).getCustomView();
        if (view != null && getActivity() != null) {
            // Opaque white title over a black mask at alpha 180 of 255, with a rectangular cut-out
            // padded by 20.
            new MaterialShowcaseView.Builder(getActivity(), true).setTarget(view)
                    .setTitleText(mConflictResources.getShowcaseTitleMyDecisions() + "\n").setTitleTextAlignment(Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255)).setContentText(mConflictResources.getShowcaseMyDecisions())
                    .setDismissOnTouch(true).withRectangleShape().setMaskColour(Color.argb(180, 0, 0, 0)).setShapePadding(20)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                            // The pager moves to the shared tab before its showcase appears, so
                            // the highlighted tab is the selected one.
                            onSharedConflictTabSelected();
                            showSharedDecisionShowcase();
                        }
                    }).show();
        }
    }

    private void showSharedDecisionShowcase() {
        View view = mTabLayout.getTabAt(1).getCustomView();
        if (view != null && getActivity() != null) {
            new MaterialShowcaseView.Builder(getActivity(), true).setTarget(view)
                    .setTitleText(mConflictResources.getShowcaseTitleSharedDecisions() + "\n").setTitleTextAlignment(Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255)).setContentText(mConflictResources.getShowcaseSharedDecisions())
                    .setDismissOnTouch(true).setMaskColour(Color.argb(180, 0, 0, 0)).withRectangleShape().setShapePadding(20)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                            // Same hand-off to the library tab for the third step.
                            onConflictLibraryTabSelected();
                            showConflictLibShowcase();

                        }
                    }).show();
        }
    }

    private void showConflictLibShowcase() {
        LocalLog.d("SHOW_CONFLICT_LIB_SHOWCASE", "SHOW_CONFLICT_LIB_SHOWCASE");
        View view = mTabLayout.getTabAt(2).getCustomView();
        if (view != null && getActivity() != null) {
            new MaterialShowcaseView.Builder(getActivity(), true).setTarget(view)
                    .setTitleText(mConflictResources.getShowcaseTitleCommunityLibrary() + "\n").setTitleTextAlignment(Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255)).setContentText(mConflictResources.getShowcaseCommunityDecisions())
                    .setDismissOnTouch(true).setMaskColour(Color.argb(180, 0, 0, 0)).withRectangleShape().setShapePadding(20)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                            // Last step returns to the first tab and hands over to the host
                            // activity's help screen; this cast needs a TestDriveActivity host.
                            onMyConflictTabSelected();
                            ((TestDriveActivity) getActivity()).showShowcaseHelpScreen();
                        }
                    }).show();
        }
    }

}
