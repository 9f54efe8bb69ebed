/*
 * Shows the first step of a conflict as three stacked cards (my problem, impact on me, impact on
 * others) filled from the ConflictVersion in the fragment arguments. The second and third cards
 * start hidden and are revealed one at a time, either by the arrow images or by the host calling
 * nextBtnOnClick/prevBtnOnClick, which return true when the host should leave this fragment.
 * Tapping a card opens PopUpDataEntryActivity under QPCCStep1Activity, or a read-only
 * DialogStoryOnOnePage under QPCCStoryOnOnePageActivity. Editor results come back through the
 * registered launcher into handleActivityIntentResult, which writes the text into both the card
 * and mConflictVersion and pushes the model to the host. onCreate must read the arguments before
 * onCreateView picks a layout, and initView must find the views before preViewsSetup fills them.
 */
package com.melreria.decision_maker.views.step1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Animations;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.Tabular.TabularUtil;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.step2.PopUpDataEntryActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

/**
 * The host must implement IFragmentCommunicator and IPreviousButtonClickable for the edit-result
 * and card-reveal paths. A failed cast in onAttach is only logged, which leaves that field null.
 */
public class QPCCStep1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host seen as StepsBaseActivity. It is set in onAttach(Activity) and set again in
     * onViewCreated; it supplies the edit-permission flags and the step navigation calls.
     */
    private StepsBaseActivity mContext;
    /**
     * The raw Context from onAttach(Context). onClick and the insights methods test it against
     * QPCCStep1Activity to decide between edit mode and dialog mode.
     */
    private Context context;
    private CardView mLayoutMyProblem;
    private TextView mTxtMyProblemTitle;
    private TextView mTxtMyProblemValue;
    private ImageView mImgArrowImpactOnMe;
    private ImageView mImgArrowImpactOnOthers;
    private View mRootView;

    private CardView mLayoutImpactOnMe;
    private TextView mTxtImpactOnMeTitle;
    private TextView mTxtImpactOnMeValue;
    private CardView mLayoutImpactOnOthers;
    private TextView mTxtImpactOnOthersTitle;
    private TextView mTxtImpactOnOthersValue;
    private ImageView mImgPrevArrowTheirConf;
    private ImageView mImgNextArrowMyConf;
    private FloatingActionButton mFabMessenger;

    private RelativeLayout mRlMyProblemTitle;
    private RelativeLayout mRlMyProblemDetails;
    private RelativeLayout mRlImpactOnMeTitle;
    private RelativeLayout mRlImpactOnMeDetails;
    private RelativeLayout mRlImpactOnOthersTitle;
    private RelativeLayout mRlImpactOnOthersDetails;

    private IPreviousButtonClickable iPreviousButtonClickable;
    private IFragmentCommunicator mIfragmentCommunicator;
    private ConflictVersion mConflictVersion;
    private boolean isStoryOnOnePage;

    /**
     * Lets the FAB touch listener tell a single tap, which opens the chat, apart from a drag,
     * which moves the button.
     */
    private GestureDetector gestureDetector;
    /**
     * Offset between the FAB's position and the finger's raw position, captured on ACTION_DOWN so
     * the button keeps its grab point while dragged.
     */
    private float dX;
    private float dY;
    private int lastAction = 0;
    /**
     * Root view size, refreshed on every global layout. The FAB drag uses it as the upper bound
     * for the button's x and y.
     */
    private int screenHight, screenWidth;
    private ImageView imgShowInsights;
    private InsightsStep2DualView mInsightsStep1View;
    private MaterialShowcaseView editVsViewModeShowcase;
    private int mViewType;
    /**
     * Built in getConflictDataFromDB from the host.
     */
    private StepOneQueryHelper mStepOneQueryHelper;
    private ConflictResources conflictResources;
    /**
     * Trimmed card text captured when the editor opens. updateDataUpdatedStatus compares the
     * returned text against it and then resets it to "".
     */
    private String preTextValue = "";
    // for tabular
    private boolean isTabularMode = TabularUtil.isTabularMode();
    private MaterialShowcaseView.Builder showcaseMyProblem;
    private MaterialShowcaseView.Builder showcaseImpactOnOthers;
    private MaterialShowcaseView.Builder showcaseImpactOnMe;

    /**
     * The arguments bundle has to be present here, because getArguments() is dereferenced without
     * a check. This flag must be read before onCreateView, which uses it to pick the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
    }

    /**
     * Both casts share one try block. If the first cast fails, the second is never attempted, so
     * both fields stay null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            mIfragmentCommunicator = (IFragmentCommunicator) context;
            iPreviousButtonClickable = (IPreviousButtonClickable) context;
        } catch (ClassCastException e) {
            LocalLog.printStackTrace(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two flags choose among four layouts. For example, story-on-one-page plus tabular gives
        // fragment_step1_story_on_one_page_tabular, and neither flag gives fragment_step1. Tabular
        // layouts have no impact arrows, which is why every arrow access elsewhere is guarded by
        // !isTabularMode.
        mRootView = inflater.inflate(isStoryOnOnePage ? isTabularMode ? R.layout.fragment_step1_story_on_one_page_tabular
                : R.layout.fragment_step1_story_on_one_page : isTabularMode ? R.layout.fragment_step1_tabular
                : R.layout.fragment_step1, container, false);
        return mRootView;
    }

    /**
     * Unlike the Context overload, this cast is not caught, so a host that is not a
     * StepsBaseActivity throws a ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mContext = (StepsBaseActivity) activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run first, because preViewsSetup writes into the text views it finds and
        // reads mContext to decide whether to set up the FAB.
        mContext = (StepsBaseActivity) getContext();
        initView();
        preViewsSetup();
    }

    /**
     * The ConflictVersion comes from the "conflict_data" Parcelable in the arguments, not from a
     * query. The result is null if that key is absent, and preViewsSetup then shows hints only.
     * The method also creates the query helper into its field.
     */
    private ConflictVersion getConflictDataFromDB() {
        mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        ConflictVersion conflictVersion = getArguments().getParcelable("conflict_data");
        return conflictVersion;
    }

    private void initView() {
        // getInstance is called first for its side effect. The static mConflictResources field is
        // read right after, and the header texts are taken from it.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        // 0 when the argument is missing. The value 3 is tested in nextBtnOnClick and
        // enableInsights.
        mViewType = getArguments().getInt("VIEW_TYPE");

        if (!isTabularMode) {
            mImgArrowImpactOnMe = mRootView.findViewById(R.id.img_arrow_impactonme);
            mImgArrowImpactOnOthers = mRootView.findViewById(R.id.img_arrow_impactOnOthers);
            mImgArrowImpactOnOthers.setVisibility(View.GONE);
            mImgArrowImpactOnOthers.setOnClickListener(this);
            mImgArrowImpactOnMe.setOnClickListener(this);
        }

        mImgPrevArrowTheirConf = mRootView.findViewById(R.id.img_prev_arrow_their_conf);
        mImgNextArrowMyConf = mRootView.findViewById(R.id.img_next_arrow_my_conf);

        mLayoutMyProblem = mRootView.findViewById(R.id.layout_my_problem);
        mLayoutImpactOnMe = mRootView.findViewById(R.id.layout_impact_on_me);
        mLayoutImpactOnOthers = mRootView.findViewById(R.id.layout_impact_on_others);

        // Per-card marker read by nextBtnOnClick. It is 0 until the editor has been opened
        // automatically for that card, then 1, so each empty card auto-opens its editor at most
        // once per view creation.
        mLayoutMyProblem.setTag(0);
        mLayoutImpactOnMe.setTag(0);
        mLayoutImpactOnOthers.setTag(0);

        // Each card includes the same child ids (txt_title, txt_details, and so on), so lookups
        // are scoped to the card view to get that card's copy.
        mTxtMyProblemTitle = mLayoutMyProblem.findViewById(R.id.txt_title);
        mTxtMyProblemValue = mLayoutMyProblem.findViewById(R.id.txt_details);
        mRlMyProblemTitle = mLayoutMyProblem.findViewById(R.id.rl_title);
        mRlMyProblemDetails = mLayoutMyProblem.findViewById(R.id.rl_details);
        mTxtMyProblemTitle.setText(conflictResources.getNodeHeaderUde());
        // The R.string id becomes the card's key. OpenEditMode sends it to the editor as
        // viewIdDataEntry, and handleActivityIntentResult switches on the returned value to know
        // which card and model part to update.
        mTxtMyProblemTitle.setTag(R.string.my_problem);

        mTxtImpactOnMeTitle = mLayoutImpactOnMe.findViewById(R.id.txt_title);
        mTxtImpactOnMeValue = mLayoutImpactOnMe.findViewById(R.id.txt_details);
        mRlImpactOnMeTitle = mLayoutImpactOnMe.findViewById(R.id.rl_title);
        mRlImpactOnMeDetails = mLayoutImpactOnMe.findViewById(R.id.rl_details);
        mTxtImpactOnMeTitle.setText(conflictResources.getNodeHeaderGap());
        mTxtImpactOnMeTitle.setTag(R.string.impact_on_me);

        mTxtImpactOnOthersTitle = mLayoutImpactOnOthers.findViewById(R.id.txt_title);
        mTxtImpactOnOthersValue = mLayoutImpactOnOthers.findViewById(R.id.txt_details);
        mRlImpactOnOthersTitle = mLayoutImpactOnOthers.findViewById(R.id.rl_title);
        mRlImpactOnOthersDetails = mLayoutImpactOnOthers.findViewById(R.id.rl_details);
        mTxtImpactOnOthersTitle.setText(conflictResources.getNodeHeaderImpact());
        mTxtImpactOnOthersTitle.setTag(R.string.impact_on_others);

        // Only the first card is visible at start. Arrows, next/previous or showAllBoxesEnable
        // reveal the others.
        mLayoutImpactOnMe.setVisibility(View.GONE);
        mLayoutImpactOnOthers.setVisibility(View.GONE);

        mImgPrevArrowTheirConf.setOnClickListener(this);
        mImgNextArrowMyConf.setOnClickListener(this);

        imgShowInsights = mLayoutMyProblem.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(this);
        imgShowInsights.setVisibility(View.GONE);
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // The story-on-one-page host gets smaller fixed text. getDimension returns pixels, so the
        // sizes are applied as COMPLEX_UNIT_PX to avoid scaling them a second time.
        if (mContext instanceof QPCCStoryOnOnePageActivity) {

            float titleSize;
            float valueSize;
            if (DeviceUtils.isTablet(mContext)) {
                titleSize = getResources().getDimension(R.dimen.text_8sp);
                valueSize = getResources().getDimension(R.dimen.text_9sp);
            } else {
                titleSize = getResources().getDimension(R.dimen.zoom_view_component_title_size);
                valueSize = getResources().getDimension(R.dimen.zoom_view_component_details_size);
            }

            mTxtMyProblemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtImpactOnMeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtImpactOnOthersTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            mTxtMyProblemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
            mTxtImpactOnMeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
            mTxtImpactOnOthersValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
            initDialogBoxGesture();
        } else {
            mLayoutMyProblem.setOnClickListener(this);
            mLayoutImpactOnMe.setOnClickListener(this);
            mLayoutImpactOnOthers.setOnClickListener(this);
            // The FAB is looked up only in this branch. preViewsSetup calls fabProcessing only
            // under the same non-story condition, so the two stay in step.
            mFabMessenger = mRootView.findViewById(R.id.fab_Messanger);
            mFabMessenger.setOnClickListener(this);
        }
        // Limits each value to two lines on the one-page summary.
        if (isStoryOnOnePage) {
            updateTextViewMaxLine();
        }
    }

    /**
     * Makes all three cards and the root respond to onClick. enableZoom undoes exactly these
     * listeners and the clickable flags.
     */
    private void initDialogBoxGesture() {
        mLayoutMyProblem.setOnClickListener(this);
        mLayoutImpactOnMe.setOnClickListener(this);
        mLayoutImpactOnOthers.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        mLayoutMyProblem.setClickable(true);
        mLayoutImpactOnMe.setClickable(true);
        mLayoutImpactOnOthers.setClickable(true);
    }

    /**
     * This toggles the next-arrow view. GONE, rather than INVISIBLE, also removes its layout
     * space.
     */
    public void showLeftArrow(boolean show) {
        if (show) {
            mImgNextArrowMyConf.setVisibility(View.VISIBLE);
        } else {
            mImgNextArrowMyConf.setVisibility(View.GONE);
        }
    }

    public void showRightArrow(boolean show) {
        if (show) {
            mImgPrevArrowTheirConf.setVisibility(View.VISIBLE);
        } else {
            mImgPrevArrowTheirConf.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only outside story-on-one-page mode and while the intro preference is still set.
     * BackgroundTask clears that preference after showing the prompt.
     */
    private void initShowCases() {
        if (!isStoryOnOnePage && Preferences.getStep1IntroShowcase()) {
            new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Public entry for the host to restore click handling after enableZoom.
     */
    public void enableDialogMode() {
        initDialogBoxGesture();
    }

    /**
     * Returns a View visibility constant, not a boolean. It gives INVISIBLE when called before
     * initView has found the second card, so callers compare against View.VISIBLE.
     */
    public int isStep1BoxesVisible() {
        if (mLayoutImpactOnMe != null) {
            return mLayoutImpactOnMe.getVisibility();
        }
        return View.INVISIBLE;
    }

    /**
     * Removes every listener and clickable flag set by initDialogBoxGesture. Taps then are not
     * consumed by the cards and fall through to the parent views.
     */
    public void enableZoom() {
        mLayoutMyProblem.setOnClickListener(null);
        mLayoutMyProblem.setClickable(false);
        mLayoutImpactOnMe.setOnClickListener(null);
        mLayoutImpactOnMe.setClickable(false);
        mLayoutImpactOnOthers.setOnClickListener(null);
        mLayoutImpactOnOthers.setClickable(false);
        mRootView.setOnClickListener(null);
        mRootView.setClickable(false);
    }

    /**
     * Highlights the first card with a rectangle mask. The card gets a showcase background while
     * the prompt is displayed, and its background and content padding are cleared again on
     * dismiss.
     */
    public void showCasePromptStep1MyProblem() {
        showcaseMyProblem = new MaterialShowcaseView.Builder(mContext, false)
                .setTarget(mLayoutMyProblem)
                .setDismissText(getString(R.string.step1_my_problem_show_case_msg_title))
                .setContentText(getString(R.string.step1_my_problem_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleShape()
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutMyProblem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutMyProblem.setBackground(null);
                        mLayoutMyProblem.setContentPadding(0, 0, 0, 0);
                        mLayoutMyProblem.invalidate();
                    }
                });
        showcaseMyProblem.show();
    }

    /**
     * With a model present, TextUtil gets the stored value, the resource default title and the
     * model default for each card. Without one, only the three hint texts are set.
     */
    private void preViewsSetup() {
        mConflictVersion = getConflictDataFromDB();
        if (mConflictVersion != null) {
            TextUtil.setDefaultHintTextView(mConflictVersion.getUde().getValue(), conflictResources.getDefaultNodeTitleUde(), mConflictVersion.getUde().getDefaultValue(), mTxtMyProblemValue);
            TextUtil.setDefaultHintTextView(mConflictVersion.getGap().getValue(), conflictResources.getDefaultNodeTitleGap(), mConflictVersion.getGap().getDefaultValue(), mTxtImpactOnMeValue);
            TextUtil.setDefaultHintTextView(mConflictVersion.getImpact().getValue(), conflictResources.getDefaultNodeTitleImpact(), mConflictVersion.getImpact().getDefaultValue(), mTxtImpactOnOthersValue);
        } else {
            mTxtMyProblemValue.setHint(conflictResources.getDefaultNodeTitleUde());
            mTxtImpactOnMeValue.setHint(conflictResources.getDefaultNodeTitleGap());
            mTxtImpactOnOthersValue.setHint(conflictResources.getDefaultNodeTitleImpact());
        }

        // The FAB exists only in the step-activity branch of initView, so its drag handling is set
        // up only there.
        if (!(mContext instanceof QPCCStoryOnOnePageActivity)) {
            fabProcessing();
        }
    }

    @Override
    public void onClick(View view) {

        // Guards against a burst of taps before any navigation or editor launch happens.
        Utils.disableMultipleTouch(view, this);
        Intent intent;

        switch (view.getId()) {
            case R.id.layout_my_problem:
                // Edit mode is chosen by the raw context being QPCCStep1Activity, and dialog mode
                // by mContext being QPCCStoryOnOnePageActivity. Under any other host a card tap
                // does nothing.
                if (context instanceof QPCCStep1Activity) {
                    OpenEditMode(false, mTxtMyProblemTitle.getText().toString(), mTxtMyProblemValue.getHint().toString(), mTxtMyProblemValue.getText().toString(), mLayoutMyProblem, mTxtMyProblemTitle);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialog = new DialogStoryOnOnePage(getActivity(),
                            "RED", mTxtMyProblemTitle.getText().toString(),
                            mTxtMyProblemValue.getText().toString(), mTxtMyProblemValue.getHint().toString());
                    dialog.showDialog();
                }
                break;
            case R.id.layout_impact_on_me:
                if (context instanceof QPCCStep1Activity) {
                    OpenEditMode(false, mTxtImpactOnMeTitle.getText().toString(), mTxtImpactOnMeValue.getHint().toString(), mTxtImpactOnMeValue.getText().toString(), mLayoutImpactOnMe, mTxtImpactOnMeTitle);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialog = new DialogStoryOnOnePage(getActivity(),
                            "RED", mTxtImpactOnMeTitle.getText().toString(),
                            mTxtImpactOnMeValue.getText().toString(), mTxtImpactOnMeValue.getHint().toString());
                    dialog.showDialog();
                }
                break;
            case R.id.layout_impact_on_others:
                if (context instanceof QPCCStep1Activity) {
                    OpenEditMode(false, mTxtImpactOnOthersTitle.getText().toString(), mTxtImpactOnOthersValue.getHint().toString(), mTxtImpactOnOthersValue.getText().toString(), mLayoutImpactOnOthers, mTxtImpactOnOthersTitle);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialog = new DialogStoryOnOnePage(getActivity(),
                            "RED", mTxtImpactOnOthersTitle.getText().toString(),
                            mTxtImpactOnOthersValue.getText().toString(), mTxtImpactOnOthersValue.getHint().toString());
                    dialog.showDialog();
                }
                break;
            case R.id.img_arrow_impactOnOthers:
                processingImpactOnOthers();
                break;
            case R.id.img_arrow_impactonme:
                processingImpactOnMe();
                break;
            case R.id.img_prev_arrow_their_conf:
            case R.id.img_next_arrow_my_conf:
                // Both arrow ids share this path. The model is refreshed from the host before
                // moving on, so the chat and later edits use the host's copy.
                mConflictVersion = ((StepsBaseActivity) context).getmConflictVersion();
                if (mContext instanceof QPCCStep1Activity)
                    ((QPCCStep1Activity) mContext).onNextAction(view);
                else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    // A tabular one-page host marks step 1 as viewed; otherwise the one-page host
                    // is asked to show step 1.
                    if (isTabularMode)
                        ((QPCCStoryOnOnePageActivity) mContext).setStepViewed(1, true, true);
                    else ((QPCCStoryOnOnePageActivity) mContext).showStep(1);
                }

                break;
            case R.id.fab_Messanger:
                // Same extras as createConfChat: model, view type and the host's UI-level edit
                // mode.
                intent = new Intent(mContext, QPCCChatBotActivity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
                startActivity(intent);
                break;

            case R.id.img_bulb:
                showInsightsStep1();
                break;

        }
    }

    /**
     * Toggles the second card. Revealing it swaps the arrow to ic_arrow_1_up with FIT_XY, shows
     * the third-card arrow and enables the previous button. Hiding reverses each of these steps.
     */
    private void processingImpactOnMe() {
        if (mLayoutImpactOnMe.getVisibility() != View.VISIBLE) {
            if (!isTabularMode) {
                mImgArrowImpactOnMe.setImageResource(0);
                mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_XY);
                mImgArrowImpactOnOthers.setVisibility(View.VISIBLE);
            }
            mLayoutImpactOnMe.setVisibility(View.VISIBLE);
            Animations.slideToTop(mLayoutImpactOnMe);
            iPreviousButtonClickable.enablePreviousButton();
        } else {
            // The third card is collapsed first, so it never stays open once the second one is
            // hidden.
            if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE) {
                processingImpactOnOthers();
            }
            if (!isTabularMode) {
                mImgArrowImpactOnMe.setImageResource(0);
                mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImgArrowImpactOnOthers.setVisibility(View.GONE);
            }
            Animations.returnFromTop(mLayoutImpactOnMe);
            iPreviousButtonClickable.disablePreviousButton();
            // Collapsing the second card tells the one-page host that step 0 is no longer fully
            // viewed.
            if (mContext instanceof QPCCStoryOnOnePageActivity) {
                ((QPCCStoryOnOnePageActivity) mContext).setStepViewed(0, false);
            }
        }
    }

    /**
     * Toggles the third card. Opening it marks step 0 as viewed in the one-page host. Closing it
     * leaves the previous button enabled, because the second card is still open.
     */
    private void processingImpactOnOthers() {
        if (mLayoutImpactOnOthers.getVisibility() != View.VISIBLE) {
            enableInsights();
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mLayoutImpactOnOthers.setVisibility(View.VISIBLE);
            Animations.slideToTop(mLayoutImpactOnOthers);
            iPreviousButtonClickable.enablePreviousButton();
            if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE
                    && mContext instanceof QPCCStoryOnOnePageActivity) {
                ((QPCCStoryOnOnePageActivity) mContext).setStepViewed(0, true);
            }
        } else {
            disableInsights();
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            Animations.returnFromTop(mLayoutImpactOnOthers);
        }
    }

    /**
     * A stored default counts as missing when it is null, "" or the literal text "null" in any
     * case. Such a default is replaced by the first card's hint, and then the card's current text
     * is copied into the model value.
     */
    private void getMappingData() {
        if (mConflictVersion.getUde().getDefaultValue() == null || "".equals(mConflictVersion.getUde().getDefaultValue()) || "null".equalsIgnoreCase(mConflictVersion.getUde().getDefaultValue())) {
            mConflictVersion.getUde().setDefaultValue(mTxtMyProblemValue.getHint().toString());
        }
        mConflictVersion.getUde().setValue(mTxtMyProblemValue.getText().toString());
    }

    /**
     * Sends the host's permission flags, the card title (as both toolbar and category title),
     * hint, current value, the red theme and the card's R.string key. The key is read back from
     * the result to route the text.
     */
    private void OpenEditMode(boolean isZoomable, String title, String hint, String data, View layoutType, View textTitle) {
        Intent intent = new Intent(getContext(), PopUpDataEntryActivity.class);
        intent.putExtra("IS_CONFLICT_EDITABLE", mContext.isConflictEditable());
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", mContext.isLockedConflictEditable());
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", mContext.isViewerModeConflictEditable());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
        intent.putExtra("dataEntryToolbarTitle", title);
        intent.putExtra("dataEntryCategoryTitle", title);
        intent.putExtra("dataEntryHintText", hint);
        intent.putExtra("dataEntryValue", data);
        intent.putExtra("dataEntryColorTheme", "redTheme");
        intent.putExtra("viewIdDataEntry", (int) textTitle.getTag());
        intent.putExtra("VIEW_TYPE", mViewType);
        // Saved trimmed so that whitespace-only edits do not count as a change in
        // updateDataUpdatedStatus.
        preTextValue = (data != null) ? data.trim() : "";

        // With isZoomable the card view is the shared element named "view_title", so the editor
        // animates out of the card. The editor has to use the same transition name for the
        // animation to match.
        if (isZoomable) {
            Pair<View, String> pair = Pair.create(layoutType, "view_title");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            popUpDataEntryActivityResultIntent.launch(intent, options);
        } else {
            popUpDataEntryActivityResultIntent.launch(intent);
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, before it is started, as registerForActivityResult requires. The result code is
     * not examined; only a non-null data Intent changes anything.
     */
    private final ActivityResultLauncher<Intent> popUpDataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            }
    );


    /**
     * Public so the host can forward results as well. Request 1 carries a single edited text keyed
     * by viewIdDataEntry. Request 101 carries a whole replacement ConflictVersion under
     * "conflict_data".
     */
    public void handleActivityIntentResult( int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            Bundle result = data.getExtras();
            if (result != null) {
                // A missing key reads as 0, which matches no case, so the result is ignored.
                switch (result.getInt("viewIdDataEntry")) {
                    case R.string.my_problem:
                        mTxtMyProblemValue.setText(result.getString("editTextDataEntry"));
                        // Card text and model part are kept in step: Ude for my problem, Gap for
                        // impact on me, Impact for impact on others. The whole model is then
                        // pushed to the host.
                        mConflictVersion.getUde().setValue(result.getString("editTextDataEntry"));
                        mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
                        updateDataUpdatedStatus(result.getString("editTextDataEntry"));
                        break;

                    case R.string.impact_on_me:
                        mTxtImpactOnMeValue.setText(result.getString("editTextDataEntry"));
                        mConflictVersion.getGap().setValue(result.getString("editTextDataEntry"));
                        mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
                        updateDataUpdatedStatus(result.getString("editTextDataEntry"));
                        break;

                    case R.string.impact_on_others:
                        mTxtImpactOnOthersValue.setText(result.getString("editTextDataEntry"));
                        mConflictVersion.getImpact().setValue(result.getString("editTextDataEntry"));
                        mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
                        updateDataUpdatedStatus(result.getString("editTextDataEntry"));
                        break;

                    // This key asks the host to show its edit-mode showcase instead of updating a
                    // card.
                    case R.string.showcase_edit_access_option:
                        ((StepsBaseActivity) context).showEditModeShowCase();
                        break;
                }

            }
        } else if (requestCode == 101 && data != null) {
            Bundle result = data.getExtras();
            if (result != null) {
                mConflictVersion = result.getParcelable("conflict_data");
                mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
            }
        }
    }

    /**
     * Assumes the host is QPCCStep1Activity. Once the host's updated flag is true it is not
     * cleared here. For example, pre "abc" and new " abc " compare equal after trimming and leave
     * the flag alone, while a new "abd" sets it.
     */
    private void updateDataUpdatedStatus(String newValue) {
        if (!((QPCCStep1Activity) mContext).isDataUpdated()) {
            newValue = (newValue != null) ? newValue.trim() : "";
            if (!newValue.equals(preTextValue)) {
                ((QPCCStep1Activity) mContext).setDataUpdated(true);
            }
        }
        // Reset after each result. A later result with no fresh OpenEditMode call is therefore
        // compared against "".
        preTextValue = "";
    }

    /**
     * Lets the host replace the model the fragment edits, for example after it reloads the
     * conflict.
     */
    public void getDataFromActivity(ConflictVersion mConflictVersion) {
        this.mConflictVersion = mConflictVersion;
    }

    /**
     * Opens or closes both lower cards together with their animations. The previous button state
     * is left to the caller.
     */
    public void showAllBoxesEnable(boolean isEnable) {
        if (isEnable) {
            if (!isTabularMode) {
                mImgArrowImpactOnMe.setImageResource(0);
                mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_XY);
                mImgArrowImpactOnOthers.setVisibility(View.VISIBLE);
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mLayoutImpactOnMe.setVisibility(View.VISIBLE);
            Animations.slideToTop(mLayoutImpactOnMe);

            mLayoutImpactOnOthers.setVisibility(View.VISIBLE);
            Animations.slideToTop(mLayoutImpactOnOthers);

        } else {
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImgArrowImpactOnMe.setImageResource(0);
                mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImgArrowImpactOnOthers.setVisibility(View.GONE);
            }
            Animations.returnFromTop(mLayoutImpactOnOthers);
            Animations.returnFromTop(mLayoutImpactOnMe);

        }
    }

    private void fabProcessing() {

        // The root's size is only known after layout, so it is captured on every layout pass
        // rather than once in onViewCreated.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHight = mRootView.getHeight();
                screenWidth = mRootView.getWidth();
            }
        });

        mFabMessenger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The detector sees every event first. A confirmed single tap on ACTION_UP opens
                // the chat and ends handling of that event.
                boolean gesture = gestureDetector.onTouchEvent(event);
                if (gesture) {
                    // a single tap opens the conflict chat
                    createConfChat();
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: the FAB at x=500 touched at raw x=520 gives dX=-20. Moving the
                        // finger to raw 600 then places the FAB at x=580.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX() + dX;
                        float y = event.getRawY() + dY;
                        // A position is applied only when it lies strictly inside (0, root width −
                        // FAB width) and the matching vertical range. With a 1080-wide root and a
                        // 150-wide FAB, x must fall in (0, 930). Outside that range the FAB stays
                        // where it is for that event instead of being clamped.
                        if (x <= 0 || x >= screenWidth - v.getWidth() || y <= 0 || y >= screenHight - v.getHeight()) {
                        } else {
                            v.setX(x);
                            v.setY(y);
                        }
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                        }

                        break;
                    default:
                        // Other actions, such as ACTION_CANCEL, are not consumed.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Opens the chat for the current model with the fragment's view type and the host's UI-level
     * edit mode.
     */
    private void createConfChat() {
        Intent intent = new Intent(getActivity(), QPCCChatBotActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
        startActivity(intent);
    }

    /**
     * The field is set before the detach/attach pair. The field initializer ran only at
     * construction, so the rebuilt view reads this value when onCreateView picks the layout, and
     * initView resets the card tags to 0.
     */
    public void reloadFragment(boolean isTabularMode) {
        if (isTabularMode) {
            this.isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            this.isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Collapses the top open card: the third before the second. Example: with both open, the first
     * call hides the third and returns false; the second call hides the second and disables the
     * previous button; the third call returns true so the host can leave.
     */
    public boolean prevBtnOnClick(View nxtBtn, View prevBtn) {
        boolean isFragmentNavigation = false;
        if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE) {
            disableInsights();
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            Animations.returnFromTopWithButton(mLayoutImpactOnOthers, nxtBtn, prevBtn);
        } else {
            if (mLayoutImpactOnMe.getVisibility() == View.VISIBLE) {
                if (!isTabularMode) {
                    mImgArrowImpactOnMe.setImageResource(0);
                    mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                    mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mImgArrowImpactOnOthers.setVisibility(View.GONE);
                }
                Animations.returnFromTopWithButton(mLayoutImpactOnMe, nxtBtn, prevBtn);
                iPreviousButtonClickable.disablePreviousButton();
            } else {
                isFragmentNavigation = true;
            }
        }
        return isFragmentNavigation;
    }

    /**
     * Each call advances one step: fill the first card, reveal the second, reveal the third, then
     * return true. Example: for an empty conflict in edit mode, press 1 opens the editor for card
     * 1, press 2 reveals card 2 and opens its editor, press 3 does the same for card 3, and press
     * 4 returns true.
     */
    public boolean nextBtnOnClick(View nxtBtn, View prevBtn) {
        int rootLayoutCount = (int) mLayoutMyProblem.getTag();
        int ImpactOnMeCount = (int) mLayoutImpactOnMe.getTag();
        int ImpactOnOthersCount = (int) mLayoutImpactOnOthers.getTag();
        // Editing counts only when the decision is editable and either the view type is not 3 or
        // the host's test-drive conflict type is 3.
        boolean isEditMode = mContext.isDecisionEditable() && (mViewType != 3 || mContext.getmTestDriveConfType() == 3);
        boolean isFragmentNavigation = false;
        // A card auto-opens only when its text and the matching model value are both empty and its
        // tag is still 0. A cancelled editor leaves the tag at 1, so the next press moves on
        // instead of reopening it.
        if (isEditMode && rootLayoutCount == 0 && TextUtils.isEmpty(mTxtMyProblemValue.getText()) && TextUtils.isEmpty((mConflictVersion.getUde().getValue()))) {
            mLayoutMyProblem.setTag(1);
            OpenEditMode(true, mTxtMyProblemTitle.getText().toString(), mTxtMyProblemValue.getHint().toString(), mTxtMyProblemValue.getText().toString(), mLayoutMyProblem, mTxtMyProblemTitle);
        } else {
            if (mLayoutImpactOnMe.getVisibility() != View.VISIBLE) {

                if (!isTabularMode) {
                    mImgArrowImpactOnMe.setImageResource(0);
                    mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                    mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImgArrowImpactOnOthers.setVisibility(View.VISIBLE);
                }
                iPreviousButtonClickable.enablePreviousButton();
                if (isEditMode && ImpactOnMeCount == 0 && TextUtils.isEmpty(mTxtImpactOnMeValue.getText()) && TextUtils.isEmpty((mConflictVersion.getGap().getValue()))) {
                    mLayoutImpactOnMe.setTag(1);
                    // For an empty card, the card slides up first and the editor opens only when
                    // the animation ends.
                    slideToTopWithButton(mLayoutImpactOnMe, nxtBtn, prevBtn, true, mTxtImpactOnMeTitle.getText().toString(), mTxtImpactOnMeValue.getHint().toString(), mTxtImpactOnMeValue.getText().toString(), mLayoutImpactOnMe, mTxtImpactOnMeTitle);
                    mLayoutImpactOnMe.setVisibility(View.VISIBLE);
                } else {
                    Animations.slideToTopWithButton(mLayoutImpactOnMe, nxtBtn, prevBtn);
                }
            } else {

                if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE) {
                    isFragmentNavigation = true;
                } else {
                    enableInsights();
                    if (!isTabularMode) {
                        mImgArrowImpactOnOthers.setImageResource(0);
                        mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                        mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    iPreviousButtonClickable.enablePreviousButton();
                    if (isEditMode && ImpactOnOthersCount == 0 && TextUtils.isEmpty(mTxtImpactOnOthersValue.getText()) && TextUtils.isEmpty((mConflictVersion.getImpact().getValue()))) {
                        mLayoutImpactOnOthers.setTag(1);
                        slideToTopWithButton(mLayoutImpactOnOthers, nxtBtn, prevBtn, true, mTxtImpactOnOthersTitle.getText().toString(), mTxtImpactOnOthersValue.getHint().toString(), mTxtImpactOnOthersValue.getText().toString(), mLayoutImpactOnOthers, mTxtImpactOnOthersTitle);
                        mLayoutImpactOnOthers.setVisibility(View.VISIBLE);
                    } else {
                        Animations.slideToTopWithButton(mLayoutImpactOnOthers, nxtBtn, prevBtn);
                    }
                }
            }
        }
        return isFragmentNavigation;
    }

    /**
     * Slides the card up from 100 px below over 300 ms. Both navigation buttons stay unclickable
     * until the slide ends, so a second press cannot start another step meanwhile. Only after the
     * animation is cleared and the buttons are re-enabled does the editor open, with the passed
     * title, hint and value.
     */
    public void slideToTopWithButton(final View view, final View nxtBtn, final View prevBtn, boolean isZoomable, String title, String hint, String data, View layoutType, View textTitle) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 100, 0f);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nxtBtn.setClickable(false);
                prevBtn.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setEnabled(true);
                nxtBtn.setClickable(true);
                prevBtn.setClickable(true);

                OpenEditMode(isZoomable, title, hint, data, layoutType, textTitle);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.startAnimation(animate);
    }

    /**
     * Shown only while the host decision is editable. The highlight targets the activity's
     * action_view_mode_menus view, and TaskHideEditIcon hides it about 3 seconds after it appears.
     */
    public void showEditModeToast() {
        if (getActivity() == null) {
            return;
        }

        boolean isEditMode = ((StepsBaseActivity) getActivity()).isDecisionEditable();
        if (isEditMode) {
            String msg = getString(R.string.edit_mode_in_steps_intro);
            editVsViewModeShowcase = new MaterialShowcaseView.Builder(getActivity(), true)
                    .setTarget(getActivity().findViewById(R.id.action_view_mode_menus))
                    .setTitleText("")
                    .setChatViewBackgroundImage(R.drawable.chat_gray)
                    .setContentText(msg)
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withCircleShape()
                    .setShapePadding(15)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            new TaskHideEditIcon().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                        }
                    })
                    .show();
        }
    }

    private void enableInsights() {
        if (context instanceof QPCCStep1Activity && (Preferences.getShowInsightsSettings() || mViewType == 3)) {
            imgShowInsights.setVisibility(View.GONE);
        }
    }

    /**
     * Only a QPCCStep1Activity host changes the bulb; other hosts keep the state initView set.
     */
    private void disableInsights() {
        if (context instanceof QPCCStep1Activity) {
            imgShowInsights.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the server-provided step 1 insight text when it is non-empty, otherwise the bundled
     * string.
     */
    public String getStepHint1Text() {
        return !TextUtils.isEmpty(conflictResources.getStep1Insights()) ? conflictResources.getStep1Insights() : getString(R.string.step1_Insights);
    }

    /**
     * Records that the insight was seen, then highlights the second and third cards together with
     * the same title and text fallback as getStepHint1Text. PostInsightsTask hides the highlight
     * after about 5 seconds. Dismissal asks the QPCCStep1Activity host to go to the next screen.
     */
    public void showInsightsStep1() {
        if (getActivity() == null) {
            return;
        }
        Preferences.putBoolean("pref_is_insight1_viewed", true);

        String msg = !TextUtils.isEmpty(conflictResources.getStep1Insights()) ? conflictResources.getStep1Insights() : getString(R.string.step1_Insights);

        String title = !TextUtils.isEmpty(conflictResources.getStep1InsightsTitle()) ? conflictResources.getStep1InsightsTitle() : getString(R.string.step1_Insights_Title);

        mInsightsStep1View = new InsightsStep2DualView.Builder(getActivity(), true, false, null)
                .setTarget(mLayoutImpactOnMe, mLayoutImpactOnOthers)
                .setHDMCoachGravity(Gravity.BOTTOM)
                .setHighlight1RGB(254, 72, 72)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(
                        title
                )
                .setTitleText1("")
                .setContentText(
                        msg
                )
                .setContentText1("")
                .setDismissOnTouch(true)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setBtnOption1Tag("")
                .setBtnOption2Tag("")
                .setBtnOptionHide()
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(true)
                .withRectangleShape()
                .withRectangleShape1()
                .setShapePadding(0)
                .setShapePadding1(0)
                .setListener(new IDualShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {
                        new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {
                        if (getActivity() != null) {
                            ((QPCCStep1Activity) getActivity()).gotoNextScreen();
                        }
                    }
                })
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * Keeps each card compact on the one-page summary.
     */
    private void updateTextViewMaxLine() {
        mTxtMyProblemValue.setMaxLines(2);
        mTxtImpactOnMeValue.setMaxLines(2);
        mTxtImpactOnOthersValue.setMaxLines(2);
    }

    /**
     * Delays the edit-mode intro until the fragment has an activity. doInBackground loops until
     * getActivity() is non-null, then onPostExecute runs on the main thread.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            while (getActivity() == null) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The preference is cleared only if showEditModeToast returns without throwing. After
            // an exception the intro stays pending.
            try {
                showEditModeToast();
                Preferences.setStep1IntroShowcase(false);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

    /**
     * Waits 3 seconds on a pool thread, then hides the edit-mode highlight on the main thread. The
     * null check covers hosts where it was never built.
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
            if (editVsViewModeShowcase != null) {
                editVsViewModeShowcase.hide();
            }
        }
    }

    /**
     * Same pattern as TaskHideEditIcon with a 5 second delay, applied to the insights highlight.
     */
    private class PostInsightsTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (mInsightsStep1View != null) {
                mInsightsStep1View.hide();
            }
        }

    }

    /**
     * Returning true from onSingleTapUp makes GestureDetector.onTouchEvent return true for the
     * ACTION_UP of a tap, which the FAB listener treats as a click. A drag beyond the touch slop
     * is not reported as a single tap, so it reaches the move handling.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

}
