/*
 * Shows step one of a conflict as three stacked cards: the problem, its impact on me and its
 * impact on others. The cards are filled from a ConflictVersion taken from the fragment arguments,
 * and the second and third are revealed one at a time by arrow taps or by the host's next/previous
 * buttons through nextBtnOnClick and prevBtnOnClick. Editing goes through PopUpDataEntryActivity,
 * and each result is written into mConflictVersion and pushed to the host through
 * IFragmentCommunicator. The host type decides behaviour: a Step1Activity edits and persists,
 * while a StoryOnOnePageActivity only shows read-only dialogs. onViewCreated must run initView
 * before preViewsSetup, because the second writes into views and resources the first binds.
 */
package com.melreria.decision_maker.views.step1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Animations;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.Tabular.TabularUtil;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep1View;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.InsightsActionCallback;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step2.PopUpDataEntryActivity;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

/**
 * Listens for clicks on every card and arrow, and implements InsightsActionCallback so the two
 * buttons of the InsightsStep1View built in highLightMyProblem call back into onOption1Click and
 * onOption2Click.
 */
public class Step1Fragment extends BaseFragment implements View.OnClickListener, InsightsActionCallback {

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, and
     * fabProcessing measures it on each layout pass.
     */
    private View mRootView;
    /**
     * The three cards. Each card's tag holds an int, 0 or 1, reset to 0 in initView;
     * nextBtnOnClick opens the editor automatically only while a card's tag is 0 and then sets it
     * to 1.
     */
    private CardView mLayoutMyProblem, mLayoutImpactOnMe, mLayoutImpactOnOthers;
    /**
     * The text of these views is the user's entry and the hint is the default title; both are read
     * when opening the editor and when mapping back into the model.
     */
    private TextView mTxtMyProblemValue, mTxtImpactOnMeValue, mTxtImpactOnOthersValue;
    /**
     * Each title view's tag holds a string resource id that OpenEditMode sends as viewIdDataEntry,
     * so handleActivityIntentResult knows which card the returned text belongs to.
     */
    private TextView mTxtMyProblemTitle, mTxtImpactOnMeTitle, mTxtImpactOnOthersTitle;
    /**
     * The two impact arrows are looked up only in the non-tabular layouts and stay null in tabular
     * mode, which is why the changes to them sit behind !isTabularMode checks; the prev/next
     * arrows exist in every layout.
     */
    private ImageView mImgArrowImpactOnMe, mImgArrowImpactOnOthers, mImgPrevArrowTheirConf, mImgNextArrowMyConf;

    private RelativeLayout mRlMyProblemTitle, mRlImpactOnMeTitle, mRlImpactOnOthersTitle;
    private RelativeLayout mRlMyProblemDetails, mRlImpactOnMeDetails, mRlImpactOnOthersDetails;
    /*used for mapping*/
    private StepOneQueryHelper mStepOneQueryHelper;
    /**
     * Working model for this step. It is replaced from the arguments, from the host on an arrow
     * tap, from Step2Activity's result, or through getDataFromActivity; edits change its fields in
     * place.
     */
    private ConflictVersion mConflictVersion;
    /**
     * Host cast in onAttach; it receives the whole model after every accepted edit.
     */
    private IFragmentCommunicator mIfragmentCommunicator;
    /**
     * From the VIEW_TYPE argument. The value 3 limits editing in nextBtnOnClick and opens the
     * insights gate in enableInsights; it is also forwarded to every activity this fragment
     * launches.
     */
    private int mViewType;
    /**
     * Supplies card titles, default hints and insight texts. An empty string from it falls back to
     * a string resource wherever TextUtils.isEmpty is checked.
     */
    private ConflictResources conflictResources;
    /**
     * Host activity, cast in both onAttach overloads and again in onViewCreated; a host that is
     * not a StepsBaseActivity throws ClassCastException there.
     */
    private StepsBaseActivity mContext;
    /**
     * Bulb inside the first card; a click on it opens showInsightsStep1.
     */
    private ImageView imgShowInsights;
    /**
     * Read once in onCreate. It selects the story layouts, limits the values to two lines and
     * stops initShowCases from running.
     */
    private boolean isStoryOnOnePage;
    /**
     * Kept so that TaskHideEditIcon can hide this showcase three seconds after it appears.
     */
    private MaterialShowcaseView editVsViewModeShowcase;
    private MaterialShowcaseView.Builder showcaseMyProblem, showcaseImpactOnMe, showcaseImpactOnOthers;

    /**
     * Remaining gesture and size fields; screenHight and screenWidth are filled by the layout
     * listener in fabProcessing.
     */
    private int lastAction = 0;
    private Context context;
    private IPreviousButtonClickable iPreviousButtonClickable;
    private FloatingActionButton mFabMessanger;
    private int screenHight, screenWidth;
    /**
     * Built in initView with SingleTapConfirm.
     */
    private GestureDetector gestureDetector;
    private float dX, dY;
    /**
     * Non-null only while the assumption-check overlay is on screen; both option callbacks test it
     * and null it, so a second tap on an option does nothing.
     */
    private InsightsStep1View mAssumptionCheckStep1View;
    /**
     * Dual insights overlay; PostInsightsTask hides it five seconds after it is displayed.
     */
    private InsightsStep2DualView mInsightsStep1View;
    /**
     * Read from TabularUtil when the instance is built and changed only by reloadFragment; it
     * chooses the layout and guards every access to the impact arrows.
     */
    private boolean isTabularMode = TabularUtil.isTabularMode();
    /**
     * Trimmed value held by a card when its editor was opened; updateDataUpdatedStatus compares
     * the returned text with it and then resets it to "".
     */
    private String preTextValue = "";
    /**
     * Set from the LAUNCHING_FOR_CHAT_BOT_INSIGHTS argument inside initView, so onViewCreated
     * tests it only after initView has run.
     */
    private boolean launchFromChatBot = false;


    /**
     * The arguments bundle is required; if getArguments() returned null, this line would throw a
     * NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
    }

    /**
     * Both casts share one try, so a host lacking IFragmentCommunicator also leaves
     * iPreviousButtonClickable unset. The failure is only logged, and later calls on either field
     * would then throw.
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
        // Picks one of four layouts, story mode first and then tabular. For example, story mode on
        // with tabular off gives fragment_step1_story_on_one_page, and both off gives
        // fragment_step1.
        return mRootView = inflater.inflate(isStoryOnOnePage ? isTabularMode ? R.layout.fragment_step1_story_on_one_page_tabular : R.layout.fragment_step1_story_on_one_page : isTabularMode ? R.layout.fragment_step1_tabular : R.layout.fragment_step1, container, false);
    }

    /**
     * Fragment's onAttach(Context) forwards to this overload when the host is an activity, so it
     * runs from inside the super call in the other onAttach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (StepsBaseActivity) activity;

    }

    /**
     * initView reads the arguments and binds views, then preViewsSetup fills them. The chat-bot
     * reveal must come last because it needs both the bound cards and the flag initView reads.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = (StepsBaseActivity) getContext();
        initView();
        preViewsSetup();

        if (launchFromChatBot) {
            showInsightsForChatBot();
        }
    }

    /**
     * Returns the parcelable "conflict_data" argument, or null when it is absent. It also creates
     * the query helper that the prev/next arrow clicks use later to persist step one.
     */
    private ConflictVersion getConflictDataFromDB() {
        mStepOneQueryHelper = new StepOneQueryHelper(mContext);
        return getArguments().getParcelable("conflict_data");
    }


    /**
     * Binds all views, labels the cards from conflictResources and leaves only the first card
     * visible. The click wiring depends on whether the host is a story page or an editing screen.
     */
    private void initView() {
        // Called for its side effect: it fills the static mConflictResources read on the next
        // line.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        mViewType = getArguments().getInt("VIEW_TYPE");
        launchFromChatBot = getArguments().getBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS");
        // The impact arrows only exist outside tabular layouts. The impact-on-others arrow starts
        // hidden because its card is hidden.
        if (!isTabularMode) {
            mImgArrowImpactOnMe = (ImageView) mRootView.findViewById(R.id.img_arrow_impactonme);
            mImgArrowImpactOnOthers = (ImageView) mRootView.findViewById(R.id.img_arrow_impactOnOthers);
            mImgArrowImpactOnOthers.setVisibility(View.GONE);
            mImgArrowImpactOnOthers.setOnClickListener(this);
            mImgArrowImpactOnMe.setOnClickListener(this);
        }

        mImgPrevArrowTheirConf = (ImageView) mRootView.findViewById(R.id.img_prev_arrow_their_conf);
        mImgNextArrowMyConf = (ImageView) mRootView.findViewById(R.id.img_next_arrow_my_conf);

        mLayoutMyProblem = (CardView) mRootView.findViewById(R.id.layout_my_problem);
        mLayoutImpactOnMe = (CardView) mRootView.findViewById(R.id.layout_impact_on_me);
        mLayoutImpactOnOthers = (CardView) mRootView.findViewById(R.id.layout_impact_on_others);

        // Tag 0 means the editor has not yet been opened automatically for this card.
        mLayoutMyProblem.setTag(0);
        mLayoutImpactOnMe.setTag(0);
        mLayoutImpactOnOthers.setTag(0);

        mTxtMyProblemTitle = (TextView) mLayoutMyProblem.findViewById(R.id.txt_title);
        mTxtMyProblemValue = (TextView) mLayoutMyProblem.findViewById(R.id.txt_details);

        mRlMyProblemTitle = (RelativeLayout) mLayoutMyProblem.findViewById(R.id.rl_title);
        mRlMyProblemDetails = (RelativeLayout) mLayoutMyProblem.findViewById(R.id.rl_details);


        mTxtMyProblemTitle.setText(conflictResources.getNodeHeaderUde());
        // This resource id returns as viewIdDataEntry and is matched by the switch in
        // handleActivityIntentResult.
        mTxtMyProblemTitle.setTag(R.string.my_problem);

        mTxtImpactOnMeTitle = (TextView) mLayoutImpactOnMe.findViewById(R.id.txt_title);
        mTxtImpactOnMeValue = (TextView) mLayoutImpactOnMe.findViewById(R.id.txt_details);

        mRlImpactOnMeTitle = (RelativeLayout) mLayoutImpactOnMe.findViewById(R.id.rl_title);
        mRlImpactOnMeDetails = (RelativeLayout) mLayoutImpactOnMe.findViewById(R.id.rl_details);


        mTxtImpactOnMeTitle.setText(conflictResources.getNodeHeaderGap());
        mTxtImpactOnMeTitle.setTag(R.string.impact_on_me);

        mTxtImpactOnOthersTitle = (TextView) mLayoutImpactOnOthers.findViewById(R.id.txt_title);
        mTxtImpactOnOthersValue = (TextView) mLayoutImpactOnOthers.findViewById(R.id.txt_details);

        mRlImpactOnOthersTitle = (RelativeLayout) mLayoutImpactOnOthers.findViewById(R.id.rl_title);
        mRlImpactOnOthersDetails = (RelativeLayout) mLayoutImpactOnOthers.findViewById(R.id.rl_details);


        mTxtImpactOnOthersTitle.setText(conflictResources.getNodeHeaderImpact());
        mTxtImpactOnOthersTitle.setTag(R.string.impact_on_others);

        // Only the problem card is shown at first; the arrows or next presses reveal the others in
        // order.
        mLayoutImpactOnMe.setVisibility(View.GONE);
        mLayoutImpactOnOthers.setVisibility(View.GONE);

        mImgPrevArrowTheirConf.setOnClickListener(this);
        mImgNextArrowMyConf.setOnClickListener(this);
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // The bulb starts hidden.
        imgShowInsights = (ImageView) mLayoutMyProblem.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(this);
        imgShowInsights.setVisibility(View.GONE);


        // In a story page the cards are small previews: tablets get 11sp titles and 12sp values,
        // other devices get 7sp and 10sp, and long values end in an ellipsis.
        if (mContext instanceof StoryOnOnePageActivity) {
            float txtTitleSize, txtValueSize;
            if (DeviceUtils.isTablet(mContext)) {
                txtTitleSize = getResources().getDimension(R.dimen.text_11sp);
                txtValueSize = getResources().getDimension(R.dimen.text_12sp);
            } else {
                txtTitleSize = getResources().getDimension(R.dimen.text_7sp);
                txtValueSize = getResources().getDimension(R.dimen.text_10sp);
            }
            // getDimension already returns pixels, so the sizes are applied as COMPLEX_UNIT_PX to
            // avoid scaling them a second time.
            mTxtMyProblemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitleSize);
            mTxtImpactOnMeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitleSize);
            mTxtImpactOnOthersTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitleSize);

            mTxtMyProblemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtValueSize);
            mTxtMyProblemValue.setEllipsize(TextUtils.TruncateAt.END);

            mTxtImpactOnMeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtValueSize);
            mTxtImpactOnMeValue.setEllipsize(TextUtils.TruncateAt.END);

            mTxtImpactOnOthersValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtValueSize);
            mTxtImpactOnOthersValue.setEllipsize(TextUtils.TruncateAt.END);

            initDialogBoxGesture();
        } else {
            // On an editing screen the cards open the editor and the floating button opens the
            // chat bot.
            mLayoutMyProblem.setOnClickListener(this);
            mLayoutImpactOnMe.setOnClickListener(this);
            mLayoutImpactOnOthers.setOnClickListener(this);
            mFabMessanger = (FloatingActionButton) mRootView.findViewById(R.id.fab_Messanger);
            mFabMessanger.setOnClickListener(this);
        }
        // Story-on-one-page layouts limit every value to two lines.
        if (isStoryOnOnePage) {
            updateTextViewMaxLine();
        }
    }

    /**
     * Sets every card tag to 1, so nextBtnOnClick will not open an editor automatically, and shows
     * both impact cards at once without animation.
     */
    void showInsightsForChatBot() {
        mLayoutMyProblem.setTag(1);
        mLayoutImpactOnMe.setTag(1);
        mLayoutImpactOnOthers.setTag(1);
        if (mLayoutImpactOnMe.getVisibility() != View.VISIBLE)
            mLayoutImpactOnMe.setVisibility(View.VISIBLE);

        if (mLayoutImpactOnOthers.getVisibility() != View.VISIBLE)
            mLayoutImpactOnOthers.setVisibility(View.VISIBLE);

    }

    /**
     * Routes taps on the three cards, and on the root, to onClick; enableDialogMode calls it again
     * after enableZoom has removed these listeners.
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
     * Shows or removes from layout the arrow with id img_next_arrow_my_conf.
     */
    public void showLeftArrow(boolean isShow) {
        if (isShow) {
            mImgNextArrowMyConf.setVisibility(View.VISIBLE);
        } else {
            mImgNextArrowMyConf.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or removes from layout the arrow with id img_prev_arrow_their_conf.
     */
    public void showRightArrow(boolean isShow) {
        if (isShow) {
            mImgPrevArrowTheirConf.setVisibility(View.VISIBLE);
        } else {
            mImgPrevArrowTheirConf.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the intro only outside story mode and while the Step1 intro preference is set;
     * BackgroundTask clears that preference after showing it, so it appears once.
     */
    private void initShowCases() {
        if (!isStoryOnOnePage) {
            if (Preferences.getStep1IntroShowcase()) {
                new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Only for editable decisions. The showcase circles the activity's action_view_mode_menus
     * item, and when it appears a TaskHideEditIcon is started that hides it after three seconds.
     */
    public void showEditModeToast() {
        if (getActivity() != null && (((StepsBaseActivity) getActivity()).isDecisionEditable())) {
            String detailsText = getString(R.string.edit_mode_in_steps_intro);
            editVsViewModeShowcase = new MaterialShowcaseView.Builder(getActivity(), true)
                    .setTarget(getActivity().findViewById(R.id.action_view_mode_menus))
                    .setTitleText("")
                    .setChatViewBackgroundImage(R.drawable.chat_gray)
                    .setContentText(detailsText)
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withCircleShape()
                    .setShapePadding(15)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            TaskHideEditIcon task = new TaskHideEditIcon();
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        }
                    }).show();
        }
    }

    /**
     * Only the "CHECK_1_1" position reacts, and only on the first time; any other id falls through
     * the switch with no effect.
     */
    public void highlight(String positionId, boolean isFirstTime) {
        switch (positionId) {
            case "CHECK_1_1":
                if (isFirstTime) {
                    highLightMyProblem();
                }
                break;
        }
    }

    /**
     * Only for editable decisions. The overlay cannot be dismissed by touch, so it closes through
     * one of its two buttons, which call onOption1Click or onOption2Click on this fragment.
     */
    private void highLightMyProblem() {
        if (getActivity() != null && (((StepsBaseActivity) getActivity()).isDecisionEditable())) {
            String detailsText = TextUtils.isEmpty(conflictResources.getStep1Check1()) ? getString(R.string.step1_Check1) : conflictResources.getStep1Check1();
            String title = TextUtils.isEmpty(conflictResources.getInsightStep1Check1Title()) ? getString(R.string.insight_step_1_1_title) : conflictResources.getInsightStep1Check1Title();
            String btn1Name = getString(R.string.insight_step_1_1_Suggestion_Option1);
            String btn2Name = getString(R.string.insight_step_1_1_Suggestion_Option2);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{
                    Color.RED, Color.RED, Color.RED, Color.RED
            });
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setSize(500, 150);


            mAssumptionCheckStep1View = new InsightsStep1View.Builder(getActivity(), true, this)
                    .setTarget(mLayoutMyProblem)
                    .setHighlightRGB(254, 72, 72)
                    .setTitleText(title)
                    .setTitleTextAlignment(Gravity.LEFT)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setContentText(detailsText)
                    .setBtnOption1Text(btn1Name)
                    .setBtnOption2Text(btn2Name)
                    .setBtnOption1Tag("")
                    .setBtnOption2Tag("")
                    .setDismissOnTouch(false)
                    .withRectangleShape()
                    .withRectangleCornerRadius(!isTabularMode, 0)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .setShapePadding(0)
                    .setListener(new com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(InsightsStep1View showcaseView) {
                        }

                        @Override
                        public void onShowcaseDismissed(InsightsStep1View showcaseView) {

                        }
                    }).show();


        }
    }

    /**
     * Closes the assumption overlay, sets the step-one insight flag to 1, and asks a Step1Activity
     * host to move to step two.
     */
    @Override
    public void onOption1Click(String tag) {
        if (mAssumptionCheckStep1View != null) {
            mAssumptionCheckStep1View.removeFromWindow();
            mAssumptionCheckStep1View = null;
            mConflictVersion.setInsightStep1(1);
            if (mContext instanceof Step1Activity) {
                ((Step1Activity) mContext).moveToStep2();
            }
        }
    }

    /**
     * Closes the overlay and opens the problem editor with the shared-element transition and
     * fromAssumptionChecks set to true. The result handler sets the insight flag only when the
     * returned extras carry FROM_ASSUMPTION_CHECKS as true.
     */
    @Override
    public void onOption2Click(String tag) {
        if (mAssumptionCheckStep1View != null) {
            mAssumptionCheckStep1View.removeFromWindow();
            mAssumptionCheckStep1View = null;
            OpenEditMode(true, mTxtMyProblemTitle.getText().toString(), mTxtMyProblemValue.getHint().toString(), mTxtMyProblemValue.getText().toString(), mLayoutMyProblem, mTxtMyProblemTitle, true);
        }
    }


    /**
     * Restores the click routing that enableZoom removed.
     */
    public void enableDialogMode() {
        initDialogBoxGesture();
    }

    /**
     * Removes click listeners and clickability from the three cards and the root, so taps pass
     * through them while zooming; enableDialogMode restores them.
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
     * First link of the walkthrough chain: dismissing this arrow showcase reveals the impact-on-me
     * card and shows its showcase, whose dismissal leads to the second arrow, then the
     * impact-on-others card.
     */
    public void showCasePromptStep1Arrow1() {
        //Step 1 Show case
        new MaterialShowcaseView.Builder(mContext, false)
                .setTarget(mImgArrowImpactOnMe)
                .setDismissText(getString(R.string.step1_arrow1_show_case_msg_title))
                .setContentText(getString(R.string.step1_arrow1_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape()
                .setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        processingOnImpactOnMeShowcase();
                        showCasePromptStep1ImpactOnMe();
                    }
                }).show();
    }

    /**
     * The card gets a highlight background while it is showcased. On dismissal the background is
     * removed and padding reset to zero before the next arrow showcase starts.
     */
    public void showCasePromptStep1ImpactOnMe() {
        //Step 1 Show case
        showcaseImpactOnMe = new MaterialShowcaseView.Builder(mContext, false)
                .setTarget(mLayoutImpactOnMe)
                .setDismissText(getString(R.string.step1_impact_on_me_show_case_msg_title))
                .setContentText(getString(R.string.step1_impact_on_me_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleShape()
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutImpactOnMe.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutImpactOnMe.setBackground(null);
                        mLayoutImpactOnMe.setContentPadding(0, 0, 0, 0);
                        mLayoutImpactOnMe.invalidate();

                        showCasePromptStep1Arrow2();
                    }
                });
        showcaseImpactOnMe.show();
    }

    /**
     * Dismissing this showcase reveals the impact-on-others card and then showcases it.
     */
    public void showCasePromptStep1Arrow2() {
        //Step 1 Show case
        new MaterialShowcaseView.Builder(mContext, false)
                .setTarget(mImgArrowImpactOnOthers)
                .setDismissText(getString(R.string.step1_arrow1_show_case_msg_title))
                .setContentText(getString(R.string.step1_arrow2_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape()
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        processingImpactOnOthersShowcase();
                        showCasePromptStep1ImpactOnOthers();
                    }
                }).show();
    }

    /**
     * Last link of the walkthrough chain; its dismissal only restores the card's look and starts
     * nothing further.
     */
    public void showCasePromptStep1ImpactOnOthers() {
        //Step 1 Show case
        showcaseImpactOnOthers = new MaterialShowcaseView.Builder(mContext, false)
                .setTarget(mLayoutImpactOnOthers)
                .setDismissText(getString(R.string.step1_impact_on_others_show_case_msg_title))
                .setContentText(getString(R.string.step1_impact_on_others_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutImpactOnOthers.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutImpactOnOthers.setBackground(null);
                        mLayoutImpactOnOthers.setContentPadding(0, 0, 0, 0);
                        mLayoutImpactOnOthers.invalidate();
                    }

                });
        showcaseImpactOnOthers.show();


    }

    /**
     * With a model, TextUtil sets each value view from the stored value, the resource default
     * title and the model's own default. Without one, only the default titles are set, as hints.
     * Layout tracking starts only outside story pages.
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

        if (!(mContext instanceof StoryOnOnePageActivity)) {
            fabProcessing();
        }
    }

    /**
     * Method to control all 3 boxes
     * @param isAll, true: will enable 3 boxes
     *               false: will disable 3 boxes
     */
    public void showAllBoxesEnable(boolean isAll) {
        // In the show branch both arrows switch to the filled drawable stretched with FIT_XY; in
        // the hide branch they go back to the outline drawable with FIT_CENTER, and only the
        // impact-on-others arrow is removed.
        if (isAll) { // Show all 3 boxes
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

        } else { // Hide all 3 boxes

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

    /**
     * Returns the second card's visibility constant, not a boolean: VISIBLE once step one is
     * expanded, otherwise GONE; INVISIBLE means the views were never bound.
     */
    public int isStep1BoxesVisible() {
        if (mLayoutImpactOnMe != null) {
            return mLayoutImpactOnMe.getVisibility();
        }
        return View.INVISIBLE;
    }


    /**
     * Utils.disableMultipleTouch is called first for every click, whatever view was tapped.
     */
    @Override
    public void onClick(View view) {
        Utils.disableMultipleTouch(view, this);
        Intent mIntent;
        switch (view.getId()) {
            case R.id.img_arrow_impactonme:
                processingImpactOnMe();
                break;
            case R.id.img_arrow_impactOnOthers:
                processingImpactOnOthers();
                break;
            // For a Step1Activity host this copies the screen text into the model, saves it with
            // updateStepOne, hands the saved copy back to the host, and opens Step2Activity with
            // rule_type 0; its result comes back as request 101. On a story page it moves one step
            // back only when getBlamedTo() is 0 or 1.
            case R.id.img_prev_arrow_their_conf:
                mConflictVersion = ((StepsBaseActivity) context).getmConflictVersion();
                if (mContext instanceof Step1Activity) {
                    getMappingData();
                    mConflictVersion = mStepOneQueryHelper.updateStepOne(mConflictVersion);
                    mContext.setmConflictVersion(mConflictVersion);
                    mIntent = new Intent(getActivity(), Step2Activity.class);
                    mIntent.putExtra("conflict_data", mConflictVersion);
                    mIntent.putExtra("rule_type", 0);
                    mIntent.putExtra("VIEW_TYPE", mViewType);
                    mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
                    step2AActivityResultIntent.launch(mIntent);
                    ((StepsBaseActivity) getActivity()).animatePrevious();
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    if (mConflictVersion.getBlamedTo() == 0 || mConflictVersion.getBlamedTo() == 1) {
                        if (isTabularMode) {
                            ((StoryOnOnePageActivity) mContext).setStepViewed(-1, true, true);
                        } else {
                            ((StoryOnOnePageActivity) mContext).showStep(-1);
                        }
                    }
                }
                break;
            // Same save-and-open path as the previous arrow, but with rule_type 1 and a forward
            // animation; on a story page it always moves one step forward.
            case R.id.img_next_arrow_my_conf:
                mConflictVersion = ((StepsBaseActivity) context).getmConflictVersion();

                if (mContext instanceof Step1Activity) {
                    getMappingData();
                    mConflictVersion = mStepOneQueryHelper.updateStepOne(mConflictVersion);
                    mContext.setmConflictVersion(mConflictVersion);
                    mIntent = new Intent(getActivity(), Step2Activity.class);
                    mIntent.putExtra("conflict_data", mConflictVersion);
                    mIntent.putExtra("rule_type", 1 /*Next*/);
                    mIntent.putExtra("VIEW_TYPE", mViewType);
                    mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
                    step2AActivityResultIntent.launch(mIntent);
                    ((StepsBaseActivity) getActivity()).animateNext();
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    if (isTabularMode) {
                        ((StoryOnOnePageActivity) mContext).setStepViewed(1, true, true);
                    } else {
                        ((StoryOnOnePageActivity) mContext).showStep(1);
                    }
                }

                break;
            // On a Step1Activity host a card tap opens the editor without transition; on a story
            // page it opens a read-only dialog showing the card's title, value and hint.
            case R.id.layout_my_problem:
                if (context instanceof Step1Activity) {
                    OpenEditMode(false, mTxtMyProblemTitle.getText().toString(), mTxtMyProblemValue.getHint().toString(), mTxtMyProblemValue.getText().toString(), mLayoutMyProblem, mTxtMyProblemTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtMyProblemTitle.getText().toString(), mTxtMyProblemValue.getText().toString(), mTxtMyProblemValue.getHint().toString()).showDialog();
                }
                break;
            case R.id.layout_impact_on_me:

                if (context instanceof Step1Activity) {
                    OpenEditMode(false, mTxtImpactOnMeTitle.getText().toString(), mTxtImpactOnMeValue.getHint().toString(), mTxtImpactOnMeValue.getText().toString(), mLayoutImpactOnMe, mTxtImpactOnMeTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtImpactOnMeTitle.getText().toString(), mTxtImpactOnMeValue.getText().toString(), mTxtImpactOnMeValue.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_impact_on_others:
                if (context instanceof Step1Activity) {
                    OpenEditMode(false, mTxtImpactOnOthersTitle.getText().toString(), mTxtImpactOnOthersValue.getHint().toString(), mTxtImpactOnOthersValue.getText().toString(), mLayoutImpactOnOthers, mTxtImpactOnOthersTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtImpactOnOthersTitle.getText().toString(), mTxtImpactOnOthersValue.getText().toString(), mTxtImpactOnOthersValue.getHint().toString()).showDialog();
                }
                break;
            // Opens the chat bot with the current model, marking that it was not started from the
            // dashboard.
            case R.id.fab_Messanger:
                Intent intent = new Intent(mContext, ChatBotActivity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("IS_FROM_DASHBOARD", false);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mContext.getmTestDriveConfType());
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
                startActivity(intent);
                break;
            case R.id.img_bulb:
                showInsightsStep1();
                break;
        }
    }


    /**
     * Changes the bulb only on a Step1Activity host, and only when the insights preference is on
     * or the view type is 3.
     */
    private void enableInsights() {
        if (context instanceof Step1Activity && (Preferences.getShowInsightsSettings() || mViewType == 3)) {
            imgShowInsights.setVisibility(View.GONE);
        }
    }

    private void disableInsights() {
        if (context instanceof Step1Activity) {
            imgShowInsights.setVisibility(View.GONE);
        }
    }

    /**
     * Same text as the insights overlay body, with the string-resource fallback when
     * conflictResources has none.
     */
    public String getStep1HintText() {
        return TextUtils.isEmpty(conflictResources.getStep1Insights()) ? getString(R.string.step1_Insights) : conflictResources.getStep1Insights();
    }


    /**
     * Overlays both impact cards at once. When it appears, PostInsightsTask hides it after five
     * seconds; on dismissal the viewed flag is stored and a Step1Activity host moves to its next
     * screen.
     */
    public void showInsightsStep1() {
        if (getActivity() != null) {
            String detailsText = TextUtils.isEmpty(conflictResources.getStep1Insights()) ? getString(R.string.step1_Insights) : conflictResources.getStep1Insights();
            String title = TextUtils.isEmpty(conflictResources.getStep1InsightsTitle()) ? getString(R.string.step1_Insights_Title) : conflictResources.getStep1InsightsTitle();

            mInsightsStep1View = new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                    .setTarget(mLayoutImpactOnMe, mLayoutImpactOnOthers)
                    .setHDMCoachGravity(Gravity.BOTTOM)
                    .setHighlight1RGB(254, 72, 72)
                    .setHighlight2RGB(254, 72, 72)
                    .setTitleText(title)
                    .setTitleText1("")
                    .setContentText(detailsText)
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
                            Preferences.putBoolean("pref_is_insight1_viewed", true);
                            if (getActivity() != null && getActivity() instanceof Step1Activity) {
                                ((Step1Activity) getActivity()).gotoNextScreen();
                            }
                        }
                    })
                    .withRectangleCornerRadius(!isTabularMode, 20)
                    .withRectangleCornerRadius1(!isTabularMode, 20).show();
        }
    }


    /**
     * Default values are filled from the hints only when missing, empty or the text "null" in any
     * case; for example, a default of "NULL" is replaced by the hint. The values themselves are
     * always overwritten with the current text, even when it is empty.
     */
    private void getMappingData() {
        if (mConflictVersion.getUde().getDefaultValue() == null || "".equals(mConflictVersion.getUde().getDefaultValue()) || "null".equalsIgnoreCase(mConflictVersion.getUde().getDefaultValue())) {
            mConflictVersion.getUde().setDefaultValue(mTxtMyProblemValue.getHint().toString());
        }
        if (mConflictVersion.getGap().getDefaultValue() == null || "".equals(mConflictVersion.getGap().getDefaultValue()) || "null".equalsIgnoreCase(mConflictVersion.getGap().getDefaultValue())) {
            mConflictVersion.getGap().setDefaultValue(mTxtImpactOnMeValue.getHint().toString());
        }
        if (mConflictVersion.getImpact().getDefaultValue() == null || "".equals(mConflictVersion.getImpact().getDefaultValue()) || "null".equalsIgnoreCase(mConflictVersion.getImpact().getDefaultValue())) {
            mConflictVersion.getImpact().setDefaultValue(mTxtImpactOnOthersValue.getHint().toString());
        }
        mConflictVersion.getUde().setValue(mTxtMyProblemValue.getText().toString());
        mConflictVersion.getGap().setValue(mTxtImpactOnMeValue.getText().toString());
        mConflictVersion.getImpact().setValue(mTxtImpactOnOthersValue.getText().toString());
    }

    /**
     * Walkthrough version of opening the second card: it only reveals, never collapses, and does
     * nothing if the card is already visible.
     */
    private void processingOnImpactOnMeShowcase() {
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
        }


    }

    /**
     * Toggles the second card. On collapse, the third card is collapsed first through
     * processingImpactOnOthers, so the cards close top-down; then the previous button is disabled
     * and a story host records step 0 as not viewed.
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
            if (mContext instanceof StoryOnOnePageActivity) {
                ((StoryOnOnePageActivity) mContext).setStepViewed(0, false);
            }
        }


    }

    /**
     * Walkthrough version of opening the third card: it reveals only, and a story host records
     * step 0 as viewed.
     */
    private void processingImpactOnOthersShowcase() {
        if (mLayoutImpactOnOthers.getVisibility() != View.VISIBLE) {
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mLayoutImpactOnOthers.setVisibility(View.VISIBLE);
            Animations.slideToTop(mLayoutImpactOnOthers);
            iPreviousButtonClickable.enablePreviousButton();
            if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE) {
                if (mContext instanceof StoryOnOnePageActivity) {
                    ((StoryOnOnePageActivity) mContext).setStepViewed(0, true);
                }
            }
        }
    }

    /**
     * Toggles the third card. The open branch records step 0 as viewed on a story host; the close
     * branch leaves the second card and the previous button as they are.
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
            if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE) {
                if (mContext instanceof StoryOnOnePageActivity) {
                    ((StoryOnOnePageActivity) mContext).setStepViewed(0, true);
                }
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
     * Registered in a field initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires. The code 101 is only a local label telling
     * handleActivityIntentResult that the result came from Step2Activity.
     */
    private final ActivityResultLauncher<Intent> step2AActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(101, result.getResultCode(), result.getData());
                }
            });


    /**
     * Results from the data-entry editor are passed on with the local code 1.
     */
    private final ActivityResultLauncher<Intent> popUpDataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            });

    /**
     * Only non-null result data with extras is applied; resultCode is passed in but not checked.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                // The id is the title tag sent by OpenEditMode. Each card case updates its text
                // view and model field, notifies the host and refreshes the changed flag.
                switch (mBundle.getInt("viewIdDataEntry")) {
                    case R.string.my_problem:
                        mTxtMyProblemValue.setText(mBundle.getString("editTextDataEntry"));
                        mConflictVersion.getUde().setValue(mBundle.getString("editTextDataEntry"));
                        mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
                        updateDataUpdatedStatus(mBundle.getString("editTextDataEntry"));
                        // Only the problem card records the assumption-check flag.
                        if (mBundle.getBoolean("FROM_ASSUMPTION_CHECKS")) {
                            mConflictVersion.setInsightStep1(1);
                        }
                        break;
                    case R.string.impact_on_me:
                        mTxtImpactOnMeValue.setText(mBundle.getString("editTextDataEntry"));
                        mConflictVersion.getGap().setValue(mBundle.getString("editTextDataEntry"));
                        mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
                        updateDataUpdatedStatus(mBundle.getString("editTextDataEntry"));
                        break;
                    case R.string.impact_on_others:
                        mTxtImpactOnOthersValue.setText(mBundle.getString("editTextDataEntry"));
                        mConflictVersion.getImpact().setValue(mBundle.getString("editTextDataEntry"));
                        mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
                        updateDataUpdatedStatus(mBundle.getString("editTextDataEntry"));
                        break;
                    // This id is not a card: the editor asks the host to show its edit-mode
                    // showcase instead.
                    case R.string.showcase_edit_access_option:
                        ((StepsBaseActivity) context).showEditModeShowCase();
                        break;
                }
            }
        } else if (requestCode == 101 && data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                // Step2Activity returns the whole model, which replaces the local copy and is
                // passed on to the host.
                mConflictVersion = mBundle.getParcelable("conflict_data");
                mIfragmentCommunicator.getDataFromFragment(mConflictVersion);
            }
        }
    }

    /**
     * Sets the host's changed flag only when the trimmed returned text differs from preTextValue.
     * For example, opening with " abc " stores "abc", and a returned "abc  " trims to "abc", so
     * nothing changes. The flag is never cleared here.
     */
    private void updateDataUpdatedStatus(String valueAfterEdit) {
        if (!((Step1Activity) mContext).isDataUpdated()) {
            String afterEditValueRemovedSpace = (valueAfterEdit != null ? valueAfterEdit.trim() : "");
            if (!afterEditValueRemovedSpace.equals(preTextValue)) {
                ((Step1Activity) mContext).setDataUpdated(true);
            }
        }
        preTextValue = "";
    }

    /**
     * Lets the host push its current model into the fragment.
     */
    public void getDataFromActivity(ConflictVersion mConFictVersion) {
        mConflictVersion = mConFictVersion;
    }


    /**
     * Each call advances one stage and returns true only when all three cards are already visible,
     * so the host can then handle the press itself. On a fresh empty editable conflict, press one
     * opens the problem editor, press two reveals card two and opens its editor after the slide,
     * press three does the same for card three, and press four returns true.
     */
    public boolean nextBtnOnClick(View ToggleView, View button_layout_view) {
        boolean isConsumed = false;
        int tagPos1 = (int) mLayoutMyProblem.getTag();
        int tagPos2 = (int) mLayoutImpactOnMe.getTag();
        int tagPos3 = (int) mLayoutImpactOnOthers.getTag();

        boolean isEditable = false;
        // Editable means the decision is editable, and either the view type is not 3 or the
        // test-drive type is 3.
        if (mContext.isDecisionEditable() && (mViewType != 3 || mContext.getmTestDriveConfType() == 3)) {
            isEditable = true;
        }

        // Both the shown text and the stored value must be empty, and the tag still 0, before the
        // editor opens by itself.
        if (isEditable && tagPos1 == 0 && TextUtils.isEmpty(mTxtMyProblemValue.getText()) && TextUtils.isEmpty(mConflictVersion.getUde().getValue())) {
            mLayoutMyProblem.setTag(1);
            OpenEditMode(true, mTxtMyProblemTitle.getText().toString(), mTxtMyProblemValue.getHint().toString(), mTxtMyProblemValue.getText().toString(), mLayoutMyProblem, mTxtMyProblemTitle, false);

        } else if (mLayoutImpactOnMe.getVisibility() != View.VISIBLE) {
            if (!isTabularMode) {
                mImgArrowImpactOnMe.setImageResource(0);
                mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_XY);
                mImgArrowImpactOnOthers.setVisibility(View.VISIBLE);
            }
            iPreviousButtonClickable.enablePreviousButton();
            if (isEditable && tagPos2 == 0 && TextUtils.isEmpty(mTxtImpactOnMeValue.getText()) && TextUtils.isEmpty(mConflictVersion.getGap().getValue())) {
                mLayoutImpactOnMe.setTag(1);
                slideToTopWithButton(mLayoutImpactOnMe, ToggleView, button_layout_view, true, mTxtImpactOnMeTitle.getText().toString(), mTxtImpactOnMeValue.getHint().toString(), mTxtImpactOnMeValue.getText().toString(), mLayoutImpactOnMe, mTxtImpactOnMeTitle);
                mLayoutImpactOnMe.setVisibility(View.VISIBLE);
            } else {
                Animations.slideToTopWithButton(mLayoutImpactOnMe, ToggleView, button_layout_view);
            }

        } else if (mLayoutImpactOnOthers.getVisibility() != View.VISIBLE) {
            enableInsights();
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            iPreviousButtonClickable.enablePreviousButton();
            if (isEditable && tagPos3 == 0 && TextUtils.isEmpty(mTxtImpactOnOthersValue.getText()) && TextUtils.isEmpty(mConflictVersion.getImpact().getValue())) {
                mLayoutImpactOnOthers.setTag(1);
                slideToTopWithButton(mLayoutImpactOnOthers, ToggleView, button_layout_view, true, mTxtImpactOnOthersTitle.getText().toString(), mTxtImpactOnOthersValue.getHint().toString(), mTxtImpactOnOthersValue.getText().toString(), mLayoutImpactOnOthers, mTxtImpactOnOthersTitle);
                mLayoutImpactOnOthers.setVisibility(View.VISIBLE);
            } else {
                Animations.slideToTopWithButton(mLayoutImpactOnOthers, ToggleView, button_layout_view);
            }

        } else {
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * Slides the view up by 100 pixels over 300 ms while both buttons are unclickable, then opens
     * the editor only once the animation has ended. The last argument must carry the int
     * resource-id tag that OpenEditMode reads.
     */
    public void slideToTopWithButton(final View view, final View nxtBtnView, final View prevBtnView, boolean isZoomable, String categoryTitle, String hintText, String editTextValue, View rlTitle, View rlDetails) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation move = new TranslateAnimation(0, 0, 100, 0);
        move.setDuration(300);
        move.setFillAfter(true);
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nxtBtnView.setClickable(false);
                prevBtnView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setEnabled(true);
                nxtBtnView.setClickable(true);
                prevBtnView.setClickable(true);
                OpenEditMode(isZoomable, categoryTitle, hintText, editTextValue, rlTitle, rlDetails, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(move);
    }

    /**
     * Opens the data entry popup; rlTitle is the shared transition view,
     * rlDetails carries the string id tag identifying the edited box.
     */
    private void OpenEditMode(boolean isZoomable, String categoryTitle, String hintText, String editTextValeu, View rlTitle, View rlDetails, boolean fromAssumptionChecks) {
        // Launches the editor with the card's title, hint and current text, the editability flags
        // from the host, and the card's resource id, which comes back as viewIdDataEntry.
        Intent mIntent = new Intent(getContext(), PopUpDataEntryActivity.class);
        mIntent.putExtra("IS_CONFLICT_EDITABLE", mContext.isConflictEditable());
        mIntent.putExtra("IS_CONFLICT_LOCKED_KEY", mContext.isLockedConflictEditable());
        mIntent.putExtra("dataEntryToolbarTitle", categoryTitle);
        mIntent.putExtra("dataEntryCategoryTitle", categoryTitle);
        mIntent.putExtra("dataEntryHintText", hintText);
        mIntent.putExtra("dataEntryValue", editTextValeu);
        mIntent.putExtra("dataEntryColorTheme", "redTheme");
        // The tag must be an Integer; the callers pass title views whose tags initView set to
        // string resource ids.
        mIntent.putExtra("viewIdDataEntry", (int) rlDetails.getTag());
        mIntent.putExtra("VIEW_TYPE", mViewType);
        mIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", mContext.isViewerModeConflictEditable());
        mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
        mIntent.putExtra("FROM_ASSUMPTION_CHECKS", fromAssumptionChecks);

        // The trimmed text at opening time is the baseline updateDataUpdatedStatus compares the
        // result with.
        preTextValue = editTextValeu != null ? editTextValeu.trim() : "";

        // In zoom mode the card is shared with the editor under the transition name "view_title".
        if (isZoomable) {
            Pair<View, String> pair1 = Pair.create(rlTitle, "view_title");

            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1);
            popUpDataEntryActivityResultIntent.launch(mIntent, activityOptions);
        } else {
            popUpDataEntryActivityResultIntent.launch(mIntent);
        }
    }

    /**
     * Collapses the topmost visible card first, so presses undo nextBtnOnClick in reverse. The
     * previous button is disabled only when card two closes, and true is returned when only the
     * first card is left.
     */
    public boolean prevBtnOnClick(View ToggleView, View button_layout_view) {
        boolean isConsumed = false;

        if (mLayoutImpactOnOthers.getVisibility() == View.VISIBLE) {
            disableInsights();
            if (!isTabularMode) {
                mImgArrowImpactOnOthers.setImageResource(0);
                mImgArrowImpactOnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnOthers.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            Animations.returnFromTopWithButton(mLayoutImpactOnOthers, ToggleView, button_layout_view);
        } else if (mLayoutImpactOnMe.getVisibility() == View.VISIBLE) {
            if (!isTabularMode) {
                mImgArrowImpactOnMe.setImageResource(0);
                mImgArrowImpactOnMe.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgArrowImpactOnMe.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImgArrowImpactOnOthers.setVisibility(View.GONE);
            }
            Animations.returnFromTopWithButton(mLayoutImpactOnMe, ToggleView, button_layout_view);
            iPreviousButtonClickable.disablePreviousButton();
        } else {
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * With zoom on, the view is shown and both buttons become unclickable; with zoom off, the view
     * is enabled and both buttons become clickable again.
     */
    private void setEnableAndDisableWhileZoom(boolean isZoomEnabled, View zoomView, View nextBtn, View prevBtn) {

        zoomView.setVisibility(View.VISIBLE);
        if (isZoomEnabled) {
            nextBtn.setClickable(false);
            prevBtn.setClickable(false);
        } else {
            zoomView.setEnabled(true);
            nextBtn.setClickable(true);
            prevBtn.setClickable(true);
        }
    }


    /**
     * Reports every single tap as handled by returning true from onSingleTapUp.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }


    /**
     * Stores the root's size on every layout pass; the listener is never removed, so the fields
     * always hold the latest layout.
     */
    private void fabProcessing() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHight = mRootView.getHeight();
                screenWidth = mRootView.getWidth();
            }
        });
    }

    /**
     * Opens the chat bot with the same extras as the floating button, except IS_FROM_DASHBOARD.
     */
    private void createConfChat() {
        Intent mIntent = new Intent(getActivity(), ChatBotActivity.class);
        mIntent.putExtra("conflict_data", mConflictVersion);
        mIntent.putExtra("VIEW_TYPE", mViewType);
        mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", mContext.isUILevelEditMode());
        mIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", mContext.getmTestDriveConfType());
        startActivity(mIntent);
    }

    /**
     * Stores the new mode in the field and in the preference, then detaches and reattaches this
     * same instance. onCreateView runs again with the updated field and picks the matching layout,
     * and initView rebinds every view.
     */
    public void reloadFragment(boolean isPriorTabular) {

        if (isPriorTabular) {
            isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        // Reload current fragment
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        fragTransaction.detach(this).attach(this).commit();
    }

    /**
     * Two lines keeps each value short enough for the compact story-on-one-page cards.
     */
    private void updateTextViewMaxLine() {
        mTxtMyProblemValue.setMaxLines(2);
        mTxtImpactOnMeValue.setMaxLines(2);
        mTxtImpactOnOthersValue.setMaxLines(2);
    }

    /**
     * Background Task for hiding edit access showcase (after 3 seconds)
     */
    private class TaskHideEditIcon extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The sleep runs on a pool thread; the hide happens in onPostExecute on the main
                // thread.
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
     * Background Task that waits until the fragment is attached to an activity,
     * then shows the edit mode intro showcase
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Loops with no pause on a pool thread until the fragment has an activity, so the
            // showcase is only built once getActivity() is non-null.
            while (getActivity() == null) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The preference is cleared only after showEditModeToast returns. If that call throws,
            // the exception is logged and the intro stays pending.
            try {
                showEditModeToast();
                Preferences.setStep1IntroShowcase(false);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
    }

    /**
     * Background Task for hiding the insights view (after 5 seconds)
     */
    private class PostInsightsTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Waits five seconds on a pool thread before the overlay is hidden on the main
                // thread.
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


}
