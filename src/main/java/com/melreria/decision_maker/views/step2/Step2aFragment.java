/*
 * Shows and edits the second step of a conflict as a board of eight boxes: a left and a right
 * tactic card, a strategy box and a risk box on each side, and a goal box and a threat box. They
 * are filled from the first rule of type 1 in the ConflictVersion passed in the arguments. The
 * lifecycle runs initView, then preViewsSetup, then either the chat-insight layout or the intro
 * tour. After that the host drives a reveal sequence through nextBtnOnClick and prevBtnOnClick, or
 * the user opens and closes boxes with arrow images. Clicking a box opens PopUpDataEntryActivity;
 * its result is routed by the title view's string-resource tag, written into the model and sent
 * back through IFragmentCommunicator. Yes/no assumption checks and insight overlays record answers
 * on the model and can chain further editors.
 */
package com.melreria.decision_maker.views.step2;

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
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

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
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.InsightsStep2QuadView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseDualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.InsightsActionCallback;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IQuadShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;

/**
 * Serves as the View.OnClickListener for every box, arrow and the chat button. It also serves as
 * the InsightsActionCallback, so the insight and assumption overlays built here report their two
 * buttons through onOption1Click and onOption2Click.
 */
public class Step2aFragment extends BaseFragment implements View.OnClickListener, InsightsActionCallback {

    /**
     * Holds the conflict being edited. preViewsSetup reads it, saved edits are written into its
     * rules, and after each change the whole object goes back to the host. getDataFromActivity can
     * replace it with a newer instance from the host.
     */
    private ConflictVersion mConflictVersion;
    float dX, dY;
    int lastAction = 0;
    GestureDetector gestureDetector;
    /**
     * Host callback obtained in onAttach(Context). handleActivityIntentResult sends the updated
     * model through it after every saved field.
     */
    private IFragmentCommunicator fragmentCommunicator;
    /**
     * Set by both onAttach overloads. Its runtime type (Step2Activity, StoryOnOnePageActivity or
     * any StepsBaseActivity) decides the click behaviour, whether the tour runs and where the
     * editor's permission extras come from.
     */
    private Context mContext;
    /**
     * The eight box cards. Each card's tag holds an Integer, 0 or 1. It stays 0 until the Next
     * sequence has auto-opened that card's editor once; then it becomes 1, so the editor is not
     * offered again. showInsightsForChat sets every card to 1 from the start.
     */
    private CardView mLayoutTacticLeft, mLayoutTacticRight, mLayoutStrategyLeft, mLayoutStrategyRight, mLayoutRiskLeft, mLayoutRiskRight, mLayoutGoals, mLayoutThreat;
    private AppCompatButton mBtnShortcut;
    /**
     * VIEW_TYPE argument. It is forwarded to the editor and chat screens. The value 3 narrows
     * editing rights in nextBtnOnClick and takes part in the insight bulb conditions.
     */
    private int mViewType;
    private View mRootView;
    private ImageView mImgCructhes, mImgSad, mImgSmiley, mImgMermaid, mImgPotOfGold, mImgAligator;
    /**
     * Arrow images that open and close their boxes. They exist only in the non-tabular layouts, so
     * every use below is wrapped in a !isTabularMode check.
     */
    private ImageView mImgPlusOfChange, mImgNegtOfChange, mImgPlusOfNotChange, mImgNegtOfNotChange, mImgGoals, mImgMyProblem, mImgThreat;
    /**
     * Title and detail texts of each box. initView tags each title view with a string resource id.
     * That id travels to the editor as viewIdDataEntry and comes back in the result to identify
     * the edited field.
     */
    private TextView mTxtTacticLeftTitle, mTxtTacticLeftDetail, mTxtTacticRightTitle, mTxtTacticRightDetail, mTxtStrategyLeftTitle, mTxtStrategyLeftDetail, mTxtStrategyRightTitle, mTxtStrategyRightDetail,
            mTxtGoalsTitle, mTxtGoalsDetail, mTxtRiskLeftTitle, mTxtRiskLeftDetail, mTxtRiskRightTitle, mTxtRiskRightDetail, mTxtThreatTitle, mTxtThreatDetail, vsButton;
    /**
     * Title and detail containers inside each card, looked up by the shared child ids rl_title and
     * rl_details.
     */
    private RelativeLayout mRlNoChangeTitle, mRlNoChangeDetail, mRlSolutionTitle, mRlSolutionDetail, mRlNegtOfNotChangeTitle, mRlNegtOfNotChangeDetail, mRlPlusOfNotChangeTitle, mRlPlusOfNotChangeDetail,
            mRlPlusOfChangeTitle, mRlPlusOfChangeDetail, mRlGoalsTitle, mRlGoalsDetail, mRlNegtOfChangeTitle, mRlNegtOfChangeDetail, mRlThreatTitle, mRlThreatDetail;
    /**
     * Root view height and width. The global layout listener installed by fabProcessing refreshes
     * them on every layout pass.
     */
    int screenHight, screenWidth;
    private View mLayoutConfMenu;
    private ConstraintLayout step2aConstraintLayout;
    private FloatingActionButton mFabMessanger;
    private ImageView imageViewTacticLeft, imageViewTacticRight;
    /**
     * Read once in onCreate from the IS_STORY_ON_ONE_PAGE argument. It selects between the story
     * layouts and the step-screen layouts.
     */
    private boolean isStoryOnOnePage;
    /**
     * Starting value only. onCreateView and initView re-read TabularUtil.isTabularMode(), so each
     * inflation follows the current setting.
     */
    private boolean isTabularMode = TabularUtil.isTabularMode();
    /**
     * Labels and default hints supplied through ConflictResourcesSingleton. Most texts here use
     * this first and fall back to app string resources when its value is empty.
     */
    private ConflictResources conflictResources;
    /*
     *Insights
     */
    private boolean launchForChatBotInsights = false;
    /**
     * Light-bulb buttons inside the two tactic cards. They open the left and right insight
     * overlays. initView starts both hidden.
     */
    private ImageView imgShowInsightsLeft, imgShowInsightsRight;
    /**
     * Kept so the option callbacks and PostInsightsTask can hide whichever overlay
     * showInsightsStep2aLeft or showInsightsStep2aRight put up.
     */
    private InsightsStep2DualView mInsightsStep2LeftView, mInsightsStep2RightView;
    /**
     * Assumption-check overlays currently on screen. A non-null field means that check is showing,
     * and each step2aCheck method only builds a new overlay while its field is null.
     */
    private InsightsStep2QuadView step2aInsightsCheck1;
    private InsightsStep2DualView step2aInsightsCheck21, step2aInsightsCheck22;

    /**
     * Requires the fragment arguments to exist. If the IS_STORY_ON_ONE_PAGE flag is absent, the
     * step-screen layout is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
    }

    /**
     * Picks one of four layouts from two flags: story page versus step screen, and tabular versus
     * cloud. For example, story with tabular on inflates fragment_step2a_story_tabular, while
     * neither flag gives fragment_step2a. The tabular flag is re-read here so the detach and
     * attach in reloadFragment re-inflates with the new mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTabularMode = TabularUtil.isTabularMode();
        mRootView = inflater.inflate(isStoryOnOnePage ? (isTabularMode ? R.layout.fragment_step2a_story_tabular : R.layout.fragment_step2a_story) : (isTabularMode ? R.layout.fragment_step2a_tabular : R.layout.fragment_step2a),
                container, false);
        return mRootView;
    }

    /**
     * Both onAttach overloads store the context. This overload receives the Activity directly and
     * does not look up the host callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * The order matters. initView binds views and reads arguments such as
     * LAUNCHING_FOR_CHAT_BOT_INSIGHTS. preViewsSetup then fills texts and hides boxes. Only after
     * both has run can the chat layout reveal every box or the intro tour spotlight the cards.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        preViewsSetup();
        if (launchForChatBotInsights) {
            showInsightsForChat();
        } else {
            initShowCases();
        }

    }

    /**
     * The host must implement IFragmentCommunicator. If it does not, attaching fails with a
     * ClassCastException carrying the host's toString.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            fragmentCommunicator = (IFragmentCommunicator) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Reads the arguments, binds the child views of every card and assigns the tags used later for
     * routing results and sequencing Next presses. It then wires clicks one way for the story page
     * and another for the step screen. Each card is searched for the same child ids (txt_title,
     * txt_details, rl_title, rl_details), so every card must include the shared box layout.
     */
    private void initView() {
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mViewType = getArguments().getInt("VIEW_TYPE");
        isTabularMode = TabularUtil.isTabularMode();
        launchForChatBotInsights = getArguments().getBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS");
        //Conflict Resource initializing
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        // Arrow images are bound and given click listeners only in the cloud layouts. In tabular
        // mode these fields stay null.
        if (!isTabularMode) {
            mImgMyProblem = mRootView.findViewById(R.id.img_my_problem);
            mImgPlusOfChange = mRootView.findViewById(R.id.img_plus_of_change);
            mImgPlusOfNotChange = mRootView.findViewById(R.id.img_plus_of_not_change);
            mImgGoals = mRootView.findViewById(R.id.img_goals);
            mImgNegtOfChange = mRootView.findViewById(R.id.img_negt_of_change);
            mImgNegtOfNotChange = mRootView.findViewById(R.id.img_negt_of_not_change);
            mImgThreat = mRootView.findViewById(R.id.img_threat);
            mImgMyProblem.setOnClickListener(this);
            mImgPlusOfChange.setOnClickListener(this);
            mImgPlusOfNotChange.setOnClickListener(this);
            mImgGoals.setOnClickListener(this);
            mImgNegtOfChange.setOnClickListener(this);
            mImgNegtOfNotChange.setOnClickListener(this);
            mImgThreat.setOnClickListener(this);
        }

        // The left tactic card is the layout_solution view and the right one is layout_no_change.
        // The strategy and risk cards map to the plus-of and negative-of change or not-change
        // views.
        mLayoutTacticLeft = mRootView.findViewById(R.id.layout_solution);
        mLayoutTacticRight = mRootView.findViewById(R.id.layout_no_change);
        ViewCompat.setElevation(mLayoutTacticLeft, 2f);
        ViewCompat.setElevation(mLayoutTacticRight, 2f);

        mLayoutStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        mLayoutStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);

        step2aConstraintLayout = mRootView.findViewById(R.id.step2aConstraintLayout);

        mLayoutGoals = mRootView.findViewById(R.id.layout_goals);

        mLayoutRiskLeft = mRootView.findViewById(R.id.layout_negt_of_change);
        mLayoutRiskRight = mRootView.findViewById(R.id.layout_negt_of_not_change);

        mLayoutThreat = mRootView.findViewById(R.id.layout_threat);

        // Applied to the inner side of each tactic detail text: as a right margin on the left card
        // and as a left margin on the right card.
        int textMarginTactic = (int) getResources().getDimension(R.dimen.change_and_no_change_text_margin);

        mTxtTacticLeftTitle = mLayoutTacticLeft.findViewById(R.id.txt_title);
        mTxtTacticLeftDetail = mLayoutTacticLeft.findViewById(R.id.txt_details);
        mRlSolutionTitle = mLayoutTacticLeft.findViewById(R.id.rl_title);
        mRlSolutionDetail = mLayoutTacticLeft.findViewById(R.id.rl_details);
        imageViewTacticLeft = mLayoutTacticLeft.findViewById(R.id.img_change_bg);
        imageViewTacticLeft.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.change_bg));
        // This tag is a string resource id. OpenEditMode sends it as viewIdDataEntry and
        // handleActivityIntentResult switches on it, so it must match one of the cases there.
        mTxtTacticLeftTitle.setTag(R.string.solution_change);
        RelativeLayout.LayoutParams layoutParamsTactic0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsTactic0.setMargins(0, 0, textMarginTactic, 0);
        mTxtTacticLeftDetail.setLayoutParams(layoutParamsTactic0);
        mTxtTacticLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));


        mTxtTacticRightTitle = mLayoutTacticRight.findViewById(R.id.txt_title);
        mTxtTacticRightDetail = mLayoutTacticRight.findViewById(R.id.txt_details);
        mRlNoChangeTitle = mLayoutTacticRight.findViewById(R.id.rl_title);
        mRlNoChangeDetail = mLayoutTacticRight.findViewById(R.id.rl_details);
        imageViewTacticRight = mLayoutTacticRight.findViewById(R.id.img_change_bg);
        imageViewTacticRight.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nochange_bg));
        // The right tactic card's result key is the not_change_2a string id.
        mTxtTacticRightTitle.setTag(R.string.not_change_2a);
        RelativeLayout.LayoutParams layoutParamsTactic1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsTactic1.setMargins(textMarginTactic, 0, 0, 0);
        mTxtTacticRightDetail.setLayoutParams(layoutParamsTactic1);
        mTxtTacticRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtStrategyLeftTitle = mLayoutStrategyLeft.findViewById(R.id.txt_title);
        mTxtStrategyLeftDetail = mLayoutStrategyLeft.findViewById(R.id.txt_details);
        mRlPlusOfChangeTitle = mLayoutStrategyLeft.findViewById(R.id.rl_title);
        mRlPlusOfChangeDetail = mLayoutStrategyLeft.findViewById(R.id.rl_details);
        mImgPotOfGold = mLayoutStrategyLeft.findViewById(R.id.img_strategy_bg);
        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pot_of_gold));
        // Strategy, goal, risk and threat titles are tagged the same way, each with the string id
        // that handleActivityIntentResult uses to pick the field to update.
        mTxtStrategyLeftTitle.setTag(R.string.plus_of_change);
        mTxtStrategyLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtStrategyRightTitle = mLayoutStrategyRight.findViewById(R.id.txt_title);
        mTxtStrategyRightDetail = mLayoutStrategyRight.findViewById(R.id.txt_details);
        mRlPlusOfNotChangeTitle = mLayoutStrategyRight.findViewById(R.id.rl_title);
        mRlPlusOfNotChangeDetail = mLayoutStrategyRight.findViewById(R.id.rl_details);
        mImgMermaid = mLayoutStrategyRight.findViewById(R.id.img_strategy_bg);
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mermaid));
        mTxtStrategyRightTitle.setTag(R.string.plus_of_not_change);
        mTxtStrategyRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtGoalsTitle = mLayoutGoals.findViewById(R.id.txt_title);
        mTxtGoalsDetail = mLayoutGoals.findViewById(R.id.txt_details);
        mRlGoalsTitle = mLayoutGoals.findViewById(R.id.rl_title);
        mRlGoalsDetail = mLayoutGoals.findViewById(R.id.rl_details);
        mImgSmiley = mLayoutGoals.findViewById(R.id.img_strategy_bg);
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.smily));
        mTxtGoalsTitle.setTag(R.string.my_goals);
        mTxtGoalsDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtRiskRightTitle = mLayoutRiskRight.findViewById(R.id.txt_title);
        mTxtRiskRightDetail = mLayoutRiskRight.findViewById(R.id.txt_details);
        mRlNegtOfNotChangeTitle = mLayoutRiskRight.findViewById(R.id.rl_title);
        mRlNegtOfNotChangeDetail = mLayoutRiskRight.findViewById(R.id.rl_details);
        mTxtRiskRightTitle.setTag(R.string.negative_of_not_change);
        mImgAligator = mLayoutRiskRight.findViewById(R.id.img_risk_bg);
        mImgAligator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.alligator));
        mTxtRiskRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtRiskLeftTitle = mLayoutRiskLeft.findViewById(R.id.txt_title);
        mTxtRiskLeftDetail = mLayoutRiskLeft.findViewById(R.id.txt_details);
        mRlNegtOfChangeTitle = mLayoutRiskLeft.findViewById(R.id.rl_title);
        mRlNegtOfChangeDetail = mLayoutRiskLeft.findViewById(R.id.rl_details);
        mTxtRiskLeftTitle.setTag(R.string.negative_of_change);
        mImgCructhes = mLayoutRiskLeft.findViewById(R.id.img_risk_bg);
        mImgCructhes.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.crutches));
        mTxtRiskLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtThreatTitle = mLayoutThreat.findViewById(R.id.txt_title);
        mTxtThreatDetail = mLayoutThreat.findViewById(R.id.txt_details);
        mRlThreatTitle = mLayoutThreat.findViewById(R.id.rl_title);
        mRlThreatDetail = mLayoutThreat.findViewById(R.id.rl_details);
        mImgSad = mLayoutThreat.findViewById(R.id.img_risk_bg);
        mImgSad.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sad));
        mTxtThreatTitle.setTag(R.string.my_threat);
        mTxtThreatDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        vsButton = mRootView.findViewById(R.id.fb_action_vs);
        ViewCompat.setElevation(vsButton, 20f);

        // The bulbs live inside the tactic cards, and each opens the insight overlay for its own
        // side.
        imgShowInsightsLeft = mLayoutTacticLeft.findViewById(R.id.img_bulb);
        imgShowInsightsLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep2aLeft();
            }
        });
        imgShowInsightsLeft.setVisibility(View.GONE);

        imgShowInsightsRight = mLayoutTacticRight.findViewById(R.id.img_bulb);
        imgShowInsightsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep2aRight();
            }
        });
        imgShowInsightsRight.setVisibility(View.GONE);

        // The detector's listener returns true for every single tap-up, so each tap counts as
        // handled.
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());


        // Every card starts at 0, meaning nextBtnOnClick may still auto-open its editor once.
        mLayoutTacticLeft.setTag(0);
        mLayoutTacticRight.setTag(0);
        mLayoutStrategyLeft.setTag(0);
        mLayoutRiskLeft.setTag(0);
        mLayoutStrategyRight.setTag(0);
        mLayoutRiskRight.setTag(0);
        mLayoutGoals.setTag(0);
        mLayoutThreat.setTag(0);

        // On the story page the tactic cards, arrows and VS button are hidden. The remaining boxes
        // get small fixed fonts with an end ellipsis, and taps on cards open a read-only dialog
        // through initDialogBoxGesture instead of the editor.
        if (mContext instanceof StoryOnOnePageActivity) {
            mLayoutTacticLeft.setVisibility(View.GONE);
            mLayoutTacticRight.setVisibility(View.GONE);
            if (!isTabularMode) {
                mImgPlusOfChange.setVisibility(View.GONE);
                mImgPlusOfNotChange.setVisibility(View.GONE);
                mImgNegtOfChange.setVisibility(View.GONE);
                mImgNegtOfNotChange.setVisibility(View.GONE);
                mImgMyProblem.setVisibility(View.GONE);
            }
            vsButton.setVisibility(View.GONE);

            float boxTitleFont = 0;
            float boxDetailFont = 0;
            // getDimension already returns pixels, so the sizes below are applied with
            // COMPLEX_UNIT_PX to avoid a second conversion. Tablets get the 11sp and 12sp
            // dimensions; phones get 7sp and 10sp.
            if (DeviceUtils.isTablet(mContext)) {
                boxTitleFont = getResources().getDimension(R.dimen.text_11sp);
                boxDetailFont = getResources().getDimension(R.dimen.text_12sp);
            } else {
                boxTitleFont = getResources().getDimension(R.dimen.text_7sp);
                boxDetailFont = getResources().getDimension(R.dimen.text_10sp);
            }

            mTxtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtTacticLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtTacticRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtRiskLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtRiskRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);
            mTxtThreatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxTitleFont);

            mTxtStrategyLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtStrategyLeftDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtStrategyRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtStrategyRightDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtGoalsDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtGoalsDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtTacticLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtTacticLeftDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtTacticRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtTacticRightDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtRiskLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtRiskLeftDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtRiskRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtRiskRightDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtThreatDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxDetailFont);
            mTxtThreatDetail.setEllipsize(TextUtils.TruncateAt.END);

            // The story boxes show their pictures here. preViewsSetup runs afterwards and applies
            // the model's graphics flag through showGraphics, which can hide them again.
            mImgCructhes.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
            mImgSad.setVisibility(View.VISIBLE);
            mImgAligator.setVisibility(View.VISIBLE);

            initDialogBoxGesture();


        } else {
            // On the step screen, clicking any card opens the editor for that box, and the chat
            // button is bound and wired.
            mLayoutTacticLeft.setOnClickListener(this);
            mLayoutTacticRight.setOnClickListener(this);

            mLayoutStrategyLeft.setOnClickListener(this);
            mLayoutStrategyRight.setOnClickListener(this);

            mLayoutGoals.setOnClickListener(this);

            mLayoutRiskLeft.setOnClickListener(this);
            mLayoutRiskRight.setOnClickListener(this);

            mLayoutThreat.setOnClickListener(this);

            mFabMessanger = mRootView.findViewById(R.id.fab_Messanger);
            mFabMessanger.setOnClickListener(this);
            initBoxPlace();
        }
    }


    /**
     * Only hides the VS button, so the first Next press in nextBtnOnClick has something to reveal.
     */
    private void initBoxPlace() {

        vsButton.setVisibility(View.GONE);
    }

    /**
     * Marks every card as already offered, so nextBtnOnClick never auto-opens an editor in this
     * mode. It also makes all eight boxes and the VS button visible at once, overriding what
     * preViewsSetup hid just before.
     */
    private void showInsightsForChat() {
        mLayoutTacticLeft.setTag(1);
        mLayoutTacticRight.setTag(1);
        mLayoutStrategyLeft.setTag(1);
        mLayoutRiskLeft.setTag(1);
        mLayoutStrategyRight.setTag(1);
        mLayoutRiskRight.setTag(1);
        mLayoutGoals.setTag(1);
        mLayoutThreat.setTag(1);

        if (mLayoutTacticLeft.getVisibility() != View.VISIBLE) {
            mLayoutTacticLeft.setVisibility(View.VISIBLE);
        }
        if (mLayoutTacticRight.getVisibility() != View.VISIBLE) {
            mLayoutTacticRight.setVisibility(View.VISIBLE);
        }
        if (mLayoutStrategyLeft.getVisibility() != View.VISIBLE) {
            mLayoutStrategyLeft.setVisibility(View.VISIBLE);
        }
        if (mLayoutRiskLeft.getVisibility() != View.VISIBLE) {
            mLayoutRiskLeft.setVisibility(View.VISIBLE);
        }
        if (mLayoutStrategyRight.getVisibility() != View.VISIBLE) {
            mLayoutStrategyRight.setVisibility(View.VISIBLE);
        }
        if (mLayoutRiskRight.getVisibility() != View.VISIBLE) {
            mLayoutRiskRight.setVisibility(View.VISIBLE);
        }
        if (mLayoutGoals.getVisibility() != View.VISIBLE) {
            mLayoutGoals.setVisibility(View.VISIBLE);
        }
        if (mLayoutThreat.getVisibility() != View.VISIBLE) {
            mLayoutThreat.setVisibility(View.VISIBLE);
        }
        vsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the titles, detail texts and hints of all eight boxes from the first type-1 rule. It
     * then hides everything except the tactic cards, applies the model's graphics flag and, off
     * the story page, starts tracking the root size. If no model was passed, nothing here runs and
     * the views keep their layout defaults.
     */
    private void preViewsSetup() {
        if (mConflictVersion != null) {

            // Finds the first rule whose type is 1; assigning the size to i ends the loop early.
            // For rule types [0, 1, 1] it picks index 1 and keeps tacticIndex = 1. If no rule
            // matches, rule stays null and every existence flag below is false.
            Rule rule = null;
            int tacticIndex = 0;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    rule = mConflictVersion.getRules().get(i);
                    tacticIndex = i;
                    i = mConflictVersion.getRules().size();
                }
            }

            //keys check
            boolean isRuleExist = rule != null;
            // Each flag builds on the previous one with a short-circuit and, so a getter only runs
            // when the parts before it exist. A value counts as usable only when it is non-empty
            // and not the text null in any letter case. For example, "NULL" leaves the field blank
            // while "Move abroad" is shown.
            boolean isWaysExist = isRuleExist && rule.getWays() != null && rule.getWays().size() > 0;
            boolean isWayIndex0Exist = isWaysExist && rule.getWays().get(0) != null;
            boolean isTacticExistWay0 = isWayIndex0Exist && rule.getWays().get(0).getTactic() != null;
            boolean isTacticExistWayValue0 = isTacticExistWay0 && rule.getWays().get(0).getTactic().getValue() != null;
            boolean isTacticValueExistWay0 = isTacticExistWayValue0 && !rule.getWays().get(0).getTactic().getValue().equals("");
            boolean isTacticNotNullWay0 = isTacticExistWayValue0 && !rule.getWays().get(0).getTactic().getValue().equalsIgnoreCase("null");
            boolean isTacticExistWayDefault0 = isTacticExistWay0 && rule.getWays().get(0).getTactic().getDefaultValue() != null;
            boolean isTacticDefaultValueExistW0 = isTacticExistWayDefault0 && !rule.getWays().get(0).getTactic().getDefaultValue().equals("");
            boolean isTacticDefaultNotNullWay0 = isTacticExistWayDefault0 && !rule.getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase("null");


            // The same chain for the second way, which feeds the right-hand tactic, strategy and
            // risk boxes.
            boolean isWayIndex1Exist = isWaysExist && rule.getWays().get(1) != null;
            boolean isTacticExistWay1 = isWayIndex1Exist && rule.getWays().get(1).getTactic() != null;
            boolean isTacticExistWayValue1 = isTacticExistWay1 && rule.getWays().get(1).getTactic().getValue() != null;
            boolean isTacticValueExistWay1 = isTacticExistWayValue1 && !rule.getWays().get(1).getTactic().getValue().equals("");
            boolean isTacticNotNullWay1 = isTacticExistWayValue1 && !rule.getWays().get(1).getTactic().getValue().equalsIgnoreCase("null");
            boolean isTacticExistWayDefault1 = isTacticExistWay1 && rule.getWays().get(1).getTactic().getDefaultValue() != null;
            boolean isTacticDefaultValueExistW1 = isTacticExistWayDefault1 && !rule.getWays().get(1).getTactic().getDefaultValue().equals("");
            boolean isTacticDefaultNotNullWay1 = isTacticExistWayDefault1 && !rule.getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase("null");

            // Titles come straight from conflictResources. The detail text is set only when a
            // usable value exists, so an empty box shows its hint instead.
            mTxtTacticLeftTitle.setText(conflictResources.getNodeHeaderTactic1Rule2());
            if (isTacticValueExistWay0 && isTacticNotNullWay0) {
                mTxtTacticLeftDetail.setText(rule.getWays().get(0).getTactic().getValue());
            }
            // Hint priority for every box: first the conflictResources default when it is
            // non-empty; otherwise the rule's own default if usable; otherwise the
            // conflictResources default anyway, even when it is empty.
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Tactic1())) {
                mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic1());
            } else {
                if (isTacticDefaultValueExistW0 && isTacticDefaultNotNullWay0) {
                    mTxtTacticLeftDetail.setHint(rule.getWays().get(0).getTactic().getDefaultValue());
                } else {
                    mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic1());
                }
            }

            // The right tactic uses way 1 under the same text and hint rules.
            mTxtTacticRightTitle.setText(conflictResources.getNodeHeaderTactic2Rule2());
            if (isTacticValueExistWay1 && isTacticNotNullWay1) {
                mTxtTacticRightDetail.setText(rule.getWays().get(1).getTactic().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Tactic2())) {
                mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic2());
            } else {
                if (isTacticDefaultValueExistW1 && isTacticDefaultNotNullWay1) {
                    mTxtTacticRightDetail.setHint(rule.getWays().get(1).getTactic().getDefaultValue());
                } else {
                    mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic2());
                }
            }

            // Strategy flags for ways 0 and 1, built exactly like the tactic flags but from
            // getStrategy().
            boolean isStrategyExistWay0 = isWayIndex0Exist && rule.getWays().get(0).getStrategy() != null;
            boolean isStrategyExistWayValue0 = isStrategyExistWay0 && rule.getWays().get(0).getStrategy().getValue() != null;
            boolean isStrategyValueExistWay0 = isStrategyExistWayValue0 && !rule.getWays().get(0).getStrategy().getValue().equals("");
            boolean isStrategyNotNullWay0 = isStrategyExistWayValue0 && !rule.getWays().get(0).getStrategy().getValue().equalsIgnoreCase("null");
            boolean isStrategyExistWayDefault0 = isStrategyExistWay0 && rule.getWays().get(0).getStrategy().getDefaultValue() != null;
            boolean isStrategyDefaultValueExistW0 = isStrategyExistWayDefault0 && !rule.getWays().get(0).getStrategy().getDefaultValue().equals("");
            boolean isStrategyDefaultNotNullWay0 = isStrategyExistWayDefault0 && !rule.getWays().get(0).getStrategy().getDefaultValue().equalsIgnoreCase("null");


            boolean isStrategyExistWay1 = isWayIndex1Exist && rule.getWays().get(1).getStrategy() != null;
            boolean isStrategyExistWayValue1 = isStrategyExistWay1 && rule.getWays().get(1).getStrategy().getValue() != null;
            boolean isStrategyValueExistWay1 = isStrategyExistWayValue1 && !rule.getWays().get(1).getStrategy().getValue().equals("");
            boolean isStrategyNotNullWay1 = isStrategyExistWayValue1 && !rule.getWays().get(1).getStrategy().getValue().equalsIgnoreCase("null");
            boolean isStrategyExistWayDefault1 = isStrategyExistWay1 && rule.getWays().get(1).getStrategy().getDefaultValue() != null;
            boolean isStrategyDefaultValueExistW1 = isStrategyExistWayDefault1 && !rule.getWays().get(1).getStrategy().getDefaultValue().equals("");
            boolean isStrategyDefaultNotNullWay1 = isStrategyExistWayDefault1 && !rule.getWays().get(1).getStrategy().getDefaultValue().equalsIgnoreCase("null");



            // The left strategy box shows way 0's strategy and the right one way 1's, following
            // the same hint priority.
            mTxtStrategyLeftTitle.setText(conflictResources.getNodeHeaderStrategy1Rule2());
            if (isStrategyValueExistWay0 && isStrategyNotNullWay0) {
                mTxtStrategyLeftDetail.setText(rule.getWays().get(0).getStrategy().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Strategy1())) {
                mTxtStrategyLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Strategy1());
            } else {
                if (isStrategyDefaultValueExistW0 && isStrategyDefaultNotNullWay0) {
                    mTxtStrategyLeftDetail.setHint(rule.getWays().get(0).getStrategy().getDefaultValue());
                } else {
                    mTxtStrategyLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Strategy1());
                }
            }

            mTxtStrategyRightTitle.setText(conflictResources.getNodeHeaderStrategy2Rule2());
            if (isStrategyValueExistWay1 && isStrategyNotNullWay1) {
                mTxtStrategyRightDetail.setText(rule.getWays().get(1).getStrategy().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Strategy2())) {
                mTxtStrategyRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Strategy2());
            } else {
                if (isStrategyDefaultValueExistW1 && isStrategyDefaultNotNullWay1) {
                    mTxtStrategyRightDetail.setHint(rule.getWays().get(1).getStrategy().getDefaultValue());
                } else {
                    mTxtStrategyRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Strategy2());
                }
            }
            // The goal and threat hang off the rule itself rather than a way, so their flags
            // depend only on isRuleExist.
            mTxtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule2());
            boolean isGoalExist = isRuleExist && rule.getGoal() != null;
            boolean isGoalExistValue = isGoalExist && rule.getGoal().getValue() != null;
            boolean isGoalValueExistWay = isGoalExistValue && !rule.getGoal().getValue().equals("");
            boolean isGoalNotNullWay = isGoalExistValue && !rule.getGoal().getValue().equalsIgnoreCase("null");
            boolean isGoalExistDefault = isGoalExist && rule.getGoal().getDefaultValue() != null;
            boolean isGoalDefaultValueExist = isGoalExistDefault && !rule.getGoal().getDefaultValue().equals("");
            boolean isGoalDefaultNotNull = isGoalExistDefault && !rule.getGoal().getDefaultValue().equalsIgnoreCase("null");

            if (isGoalValueExistWay && isGoalNotNullWay) {
                mTxtGoalsDetail.setText(rule.getGoal().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Goal())) {
                mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule2Goal());
            } else {
                if (isGoalDefaultValueExist && isGoalDefaultNotNull) {
                    mTxtGoalsDetail.setHint(rule.getGoal().getDefaultValue());
                } else {
                    // This is the only place the model changes in this method. When the goal
                    // exists but has no usable default, the conflictResources default is stored as
                    // its default value; tacticIndex points at the same rule object as rule.
                    if (isGoalExist) {
                        mConflictVersion.getRules().get(tacticIndex).getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule2Goal());
                        mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule2Goal());
                    } else {
                        mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule2Goal());
                    }
                }
            }

            mTxtRiskLeftTitle.setText(conflictResources.getNodeHeaderRisk1Rule2());

            // Risk flags for way 0 feed the left risk box. The right risk below repeats this for
            // way 1.
            boolean isRiskExistWay0 = isWayIndex0Exist && rule.getWays().get(0).getRisk() != null;
            boolean isRiskExistWayValue0 = isRiskExistWay0 && rule.getWays().get(0).getRisk().getValue() != null;
            boolean isRiskValueExistWay0 = isRiskExistWayValue0 && !rule.getWays().get(0).getRisk().getValue().equals("");
            boolean isRiskNotNullWay0 = isRiskExistWayValue0 && !rule.getWays().get(0).getRisk().getValue().equalsIgnoreCase("null");
            boolean isRiskExistWayDefault0 = isRiskExistWay0 && rule.getWays().get(0).getRisk().getDefaultValue() != null;
            boolean isRiskDefaultValueExistW0 = isRiskExistWayDefault0 && !rule.getWays().get(0).getRisk().getDefaultValue().equals("");
            boolean isRiskDefaultNotNullWay0 = isRiskExistWayDefault0 && !rule.getWays().get(0).getRisk().getDefaultValue().equalsIgnoreCase("null");

            if (isRiskValueExistWay0 && isRiskNotNullWay0) {
                mTxtRiskLeftDetail.setText(rule.getWays().get(0).getRisk().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Risk1())) {
                mTxtRiskLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Risk1());
            } else {
                if (isRiskDefaultValueExistW0 && isRiskDefaultNotNullWay0) {
                    mTxtRiskLeftDetail.setHint(rule.getWays().get(0).getRisk().getDefaultValue());
                } else {
                    mTxtRiskLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Risk1());
                }
            }

            mTxtRiskRightTitle.setText(conflictResources.getNodeHeaderRisk2Rule2());
            boolean isRiskExistWay1 = isWayIndex1Exist && rule.getWays().get(1).getRisk() != null;
            boolean isRiskExistWayValue1 = isRiskExistWay1 && rule.getWays().get(1).getRisk().getValue() != null;
            boolean isRiskValueExistWay1 = isRiskExistWayValue1 && !rule.getWays().get(1).getRisk().getValue().equals("");
            boolean isRiskNotNullWay1 = isRiskExistWayValue1 && !rule.getWays().get(1).getRisk().getValue().equalsIgnoreCase("null");
            boolean isRiskExistWayDefault1 = isRiskExistWay1 && rule.getWays().get(1).getRisk().getDefaultValue() != null;
            boolean isRiskDefaultValueExistW1 = isRiskExistWayDefault1 && !rule.getWays().get(1).getRisk().getDefaultValue().equals("");
            boolean isRiskDefaultNotNullWay1 = isRiskExistWayDefault1 && !rule.getWays().get(1).getRisk().getDefaultValue().equalsIgnoreCase("null");

            if (isRiskValueExistWay1 && isRiskNotNullWay1) {
                mTxtRiskRightDetail.setText(rule.getWays().get(1).getRisk().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Risk2())) {
                mTxtRiskRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Risk2());
            } else {
                if (isRiskDefaultValueExistW1 && isRiskDefaultNotNullWay1) {
                    mTxtRiskRightDetail.setHint(rule.getWays().get(1).getRisk().getDefaultValue());
                } else {
                    mTxtRiskRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Risk2());
                }
            }

            mTxtThreatTitle.setText(conflictResources.getNodeHeaderThreatRule2());
            // The threat flags follow the goal pattern, but no default is ever written back to the
            // model.
            boolean isThreatExist = isRuleExist && rule.getThreat() != null;
            boolean isThreatValue = isThreatExist && rule.getThreat().getValue() != null;
            boolean isThreatValueExist = isThreatValue && !rule.getThreat().getValue().equals("");
            boolean isThreatNotNull = isThreatValue && !rule.getThreat().getValue().equalsIgnoreCase("null");
            boolean isThreatDefaultValue = isThreatExist && rule.getThreat().getDefaultValue() != null;
            boolean isThreatDefaultValueExist = isThreatDefaultValue && !rule.getThreat().getDefaultValue().equals("");
            boolean isDefaultThreatNotNull = isThreatDefaultValue && !rule.getThreat().getDefaultValue().equalsIgnoreCase("null");

            if (isThreatValueExist && isThreatNotNull) {
                mTxtThreatDetail.setText(rule.getThreat().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Threat())) {
                mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule2Threat());
            } else {
                if (isThreatDefaultValueExist && isDefaultThreatNotNull) {
                    mTxtThreatDetail.setHint(rule.getThreat().getDefaultValue());
                } else {
                    mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule2Threat());
                }
            }
            // The threat card's elevation is reset to 0, while initView raised the tactic cards to
            // 2.
            ViewCompat.setElevation(mLayoutThreat, 0f);
            // Hiding comes after the texts are filled, so the Next sequence and the arrows can
            // reveal the boxes one by one starting from just the tactic cards.
            preHideLayouts();
            // The graphics flag on the model overrides whatever initView set for the background
            // images.
            showGraphics(mConflictVersion.isShowGraphics());

            // Root-size tracking runs only on the step screen.
            if (!(mContext instanceof StoryOnOnePageActivity)) {
                fabProcessing();
            }

        }
    }

    /**
     * The tour starts only inside Step2Activity and only while the intro preference is still set.
     * BackgroundTask clears the preference before the first step, so the tour runs once.
     */
    private void initShowCases() {
        if (mContext instanceof Step2Activity && Preferences.getStep2IntroShowcase()) {
            new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Removes the click listeners from the root and every card and makes them unclickable, so taps
     * no longer open editors or dialogs. enableDialogMode reverses this.
     */
    public void enableZoom() {
        //on Click
        mRootView.setOnClickListener(null);
        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticRight.setOnClickListener(null);
        mLayoutStrategyLeft.setOnClickListener(null);
        mLayoutStrategyRight.setOnClickListener(null);
        mLayoutGoals.setOnClickListener(null);
        mLayoutRiskLeft.setOnClickListener(null);
        mLayoutRiskRight.setOnClickListener(null);
        mLayoutThreat.setOnClickListener(null);
        //Clickable
        mRootView.setClickable(false);
        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticRight.setClickable(false);
        mLayoutStrategyLeft.setClickable(false);
        mLayoutStrategyRight.setClickable(false);
        mLayoutGoals.setClickable(false);
        mLayoutRiskLeft.setClickable(false);
        mLayoutRiskRight.setClickable(false);
        mLayoutThreat.setClickable(false);
    }

    /**
     * Restores the clickable root and cards, with this fragment as their listener.
     */
    public void enableDialogMode() {
        initDialogBoxGesture();
    }

    /**
     * First step of the intro tour. Each step's dismiss callback starts the next, in this order:
     * tactic left, tactic right, strategy arrow left, strategy left, risk arrow left, risk left,
     * strategy arrow right, strategy right, risk arrow right, risk right, goal arrow, goal, threat
     * arrow, threat.
     */
    private void showCasePromptStep2() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutTacticLeft)
                .setDismissText(getString(R.string.step2_tactic_left_show_case_msg_title))
                .setContentText(getString(R.string.step2_tactic_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleShape()
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        // The card gets a highlight background while it is spotlighted. On
                        // dismissal the background is cleared, the content padding is zeroed and
                        // the card is redrawn before the next step.
                        mLayoutTacticLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutTacticLeft.setBackground(null);
                        mLayoutTacticLeft.setContentPadding(0, 0, 0, 0);
                        mLayoutTacticLeft.invalidate();
                        showCasePromptStep2TacticRight();
                    }
                })
                .show();
    }

    /**
     * Second card step. Its dismissal moves on to the arrow that opens the left strategy box.
     */
    private void showCasePromptStep2TacticRight() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutTacticRight)
                .setDismissText(getString(R.string.step2_tactic_right_show_case_msg_title))
                .setContentText(getString(R.string.step2_tactic_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setShapePadding(-8)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutTacticRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutTacticRight.setBackground(null);
                        mLayoutTacticRight.setContentPadding(0, 0, 0, 0);
                        mLayoutTacticRight.invalidate();
                        // Continues to the first arrow step, which needs the cloud layout's arrow
                        // images as its target.
                        showCasePromptStep2StrategyArrowLeft();

                    }
                })
                .show();
    }

    /**
     * Arrow step. Dismissing it runs processPlusOfChange so the left strategy box is open before
     * the next step spotlights it.
     */
    private void showCasePromptStep2StrategyArrowLeft() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgPlusOfChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_arrow_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .withCircleShape()
                .setShapePadding(20)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setListener(new IShowcaseListener() {

                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        processPlusOfChange();
                        showCasePromptStep2StrategyLeft();
                    }
                })
                .show();
    }

    /**
     * Spotlights the left strategy box that the previous arrow step just opened.
     */
    private void showCasePromptStep2StrategyLeft() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutStrategyLeft)
                .setDismissText(getString(R.string.step2_strategy_left_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {

                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutStrategyLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutStrategyLeft.setBackground(null);
                        mLayoutStrategyLeft.setContentPadding(0, 0, 0, 0);
                        mLayoutStrategyLeft.invalidate();
                        showCasePromptStep2RiskArrowLeft();
                    }
                })
                .show();
    }

    /**
     * Dismissing this step opens the left risk box through processNegtOfChange before that box is
     * spotlighted.
     */
    private void showCasePromptStep2RiskArrowLeft() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgNegtOfChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_arrow_left_show_case_msg_description))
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
                        processNegtOfChange();
                        showCasePromptStep2RiskLeft();
                    }
                })
                .show();
    }

    /**
     * After the left risk box, the tour crosses to the right side's strategy arrow.
     */
    private void showCasePromptStep2RiskLeft() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutRiskLeft)
                .setDismissText(getString(R.string.step2_risk_left_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setShapePadding(-8)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutRiskLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutRiskLeft.setBackground(null);
                        mLayoutRiskLeft.setContentPadding(0, 0, 0, 0);
                        mLayoutRiskLeft.invalidate();
                        showCasePromptStep2StrategyArrowRight();

                    }
                })
                .show();
    }

    /**
     * Opens the right strategy box through processPlusOfNotChange on dismissal. With both strategy
     * boxes now open, showGoalArrow shows the goal arrow that a later step targets.
     */
    private void showCasePromptStep2StrategyArrowRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgPlusOfNotChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_arrow_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withCircleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        processPlusOfNotChange();
                        showCasePromptStep2StrategyRight();
                    }
                })
                .show();
    }

    /**
     * Spotlights the right strategy box, then continues to the right risk arrow.
     */
    private void showCasePromptStep2StrategyRight() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutStrategyRight)
                .setDismissText(getString(R.string.step2_strategy_right_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutStrategyRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }


                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutStrategyRight.setBackground(null);
                        mLayoutStrategyRight.setContentPadding(0, 0, 0, 0);
                        mLayoutStrategyRight.invalidate();
                        showCasePromptStep2RiskArrowRight();

                    }
                })
                .show();
    }

    /**
     * Opens the right risk box on dismissal. With both risks open, the threat arrow becomes
     * visible for a later step.
     */
    private void showCasePromptStep2RiskArrowRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgNegtOfNotChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_arrow_right_show_case_msg_description))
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
                        processNegtOfNotChange();
                        showCasePromptStep2RiskRight();
                    }
                })
                .show();
    }

    /**
     * Spotlights the right risk box, then continues to the goal arrow.
     */
    private void showCasePromptStep2RiskRight() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutRiskRight)
                .setDismissText(getString(R.string.step2_risk_right_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setShapePadding(-8)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutRiskRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutRiskRight.setBackground(null);
                        mLayoutRiskRight.setContentPadding(0, 0, 0, 0);
                        mLayoutRiskRight.invalidate();
                        showCasePromptStep2GoalArrow();

                    }
                })
                .show();
    }

    /**
     * Opens the goal box through processGoals on dismissal.
     */
    private void showCasePromptStep2GoalArrow() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgGoals)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_goal_arrow_show_case_msg_description))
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
                        processGoals();
                        showCasePromptStep2Goal();

                    }
                })
                .show();
    }

    /**
     * Spotlights the goal box, then continues to the threat arrow.
     */
    private void showCasePromptStep2Goal() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutGoals)
                .setDismissText(getString(R.string.step2_goal_show_case_msg_title))
                .setContentText(getString(R.string.step2_goal_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setShapePadding(-8)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutGoals.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutGoals.setBackground(null);
                        mLayoutGoals.setContentPadding(0, 0, 0, 0);
                        mLayoutGoals.invalidate();
                        showCasePromptStep2ThreatArrow();

                    }
                })
                .show();
    }

    /**
     * Opens the threat box through processThreat on dismissal.
     */
    private void showCasePromptStep2ThreatArrow() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgThreat)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_threat_arrow_show_case_msg_description))
                .setDismissOnTouch(true)
                .withCircleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(20)
                .setListener(new IShowcaseListener() {

                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        processThreat();
                        showCasePromptStep2Threat();
                    }
                })
                .show();
    }

    /**
     * Last tour step. Its dismissal only restores the card's look and starts nothing further.
     */
    private void showCasePromptStep2Threat() {

        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutThreat)
                .setDismissText(getString(R.string.step2_threat_show_case_msg_title))
                .setContentText(getString(R.string.step2_threat_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        mLayoutThreat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mLayoutThreat.setBackground(null);
                        mLayoutThreat.setContentPadding(0, 0, 0, 0);
                        mLayoutThreat.invalidate();

                    }
                })
                .show();
    }


    /**
     * Shows or hides the six box pictures and both tactic backgrounds together.
     */
    public void showGraphics(boolean isShow) {
        if (isShow) {
            mImgCructhes.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
            mImgSad.setVisibility(View.VISIBLE);
            mImgAligator.setVisibility(View.VISIBLE);


            imageViewTacticRight.setVisibility(View.VISIBLE);
            imageViewTacticLeft.setVisibility(View.VISIBLE);
        } else {

            mImgCructhes.setVisibility(View.GONE);
            mImgSmiley.setVisibility(View.GONE);
            mImgPotOfGold.setVisibility(View.GONE);
            mImgMermaid.setVisibility(View.GONE);
            mImgSad.setVisibility(View.GONE);
            mImgAligator.setVisibility(View.GONE);
            imageViewTacticRight.setVisibility(View.GONE);
            imageViewTacticLeft.setVisibility(View.GONE);
        }

    }


    /**
     * Stores the template choice, then detaches and reattaches this fragment, which runs
     * onCreateView and the whole setup again. Those methods re-read TabularUtil.isTabularMode(),
     * so the field set here only lasts until then.
     */
    public void reloadFragment(boolean isTab) {
        if (isTab) {
            //Show tabular
            isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            //Show cloud
            isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        getFragmentManager().beginTransaction().detach(Step2aFragment.this).attach(Step2aFragment.this).commit();
    }

    /**
     * Leaves only the tactic cards on screen. Arrow images for the goal and threat are hidden as
     * well, since they should appear only once both boxes they sit between are open.
     */
    private void preHideLayouts() {
        mLayoutStrategyLeft.setVisibility(View.GONE);
        mLayoutStrategyRight.setVisibility(View.GONE);
        mLayoutGoals.setVisibility(View.GONE);
        mLayoutRiskLeft.setVisibility(View.GONE);
        mLayoutRiskRight.setVisibility(View.GONE);
        mLayoutThreat.setVisibility(View.GONE);
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
            mImgGoals.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every click target wired in initView and initDialogBoxGesture.
     * Utils.disableMultipleTouch is called with the view first, before the action runs.
     */
    @Override
    public void onClick(View view) {
        Utils.disableMultipleTouch(view, this);

        switch (view.getId()) {

            case R.id.btn_shortcut:
                if (getActivity() instanceof Step2Activity)
                    ((Step2Activity) getActivity()).replaceFragments(0, false);
                break;
            // Launching chat needs the host to be a StepsBaseActivity, because both edit-mode
            // extras come from casting mContext.
            case R.id.fab_Messanger:
                Intent chatIntent = new Intent(mContext, ChatBotActivity.class);
                chatIntent.putExtra("conflict_data", mConflictVersion);
                chatIntent.putExtra("VIEW_TYPE", mViewType);
                chatIntent.putExtra("IS_FROM_DASHBOARD", false);
                chatIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
                chatIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
                startActivity(chatIntent);
                break;
            // Arrow taps toggle or open their boxes through the matching process method.
            case R.id.img_goals:
                processGoals();
                break;
            case R.id.img_negt_of_change:
                processNegtOfChange();
                break;
            case R.id.img_negt_of_not_change:
                processNegtOfNotChange();
                break;
            case R.id.img_plus_of_change:
                processPlusOfChange();
                break;
            case R.id.img_plus_of_not_change:
                processPlusOfNotChange();
                break;
            case R.id.img_threat:
                processThreat();
                break;
            // Box clicks in Step2Activity open the editor without a shared-element transition. In
            // StoryOnOnePageActivity they show a read-only dialog with a colour name, and in any
            // other host they do nothing. The editor takes title, hint and text, while the dialog
            // takes title, text and hint.
            case R.id.layout_goals:
                // The title view is passed as both view arguments so that its string-resource tag
                // becomes the result key.
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtGoalsTitle.getText().toString(), mTxtGoalsDetail.getHint().toString(), mTxtGoalsDetail.getText().toString(), "greenTheme", mTxtGoalsTitle, mTxtGoalsTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "GREEN", mTxtGoalsTitle.getText().toString(), mTxtGoalsDetail.getText().toString(), mTxtGoalsDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_negt_of_change:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtRiskLeftTitle.getText().toString(), mTxtRiskLeftDetail.getHint().toString(), mTxtRiskLeftDetail.getText().toString(), "redTheme", mTxtRiskLeftTitle, mTxtRiskLeftTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtRiskLeftTitle.getText().toString(), mTxtRiskLeftDetail.getText().toString(), mTxtRiskLeftDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_negt_of_not_change:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtRiskRightTitle.getText().toString(), mTxtRiskRightDetail.getHint().toString(), mTxtRiskRightDetail.getText().toString(), "redTheme", mTxtRiskRightTitle, mTxtRiskRightTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtRiskRightTitle.getText().toString(), mTxtRiskRightDetail.getText().toString(), mTxtRiskRightDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_no_change:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtTacticRightTitle.getText().toString(), mTxtTacticRightDetail.getHint().toString(), mTxtTacticRightDetail.getText().toString(), "blueTheme", mTxtTacticRightTitle, mTxtTacticRightTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "BLUE", mTxtTacticRightTitle.getText().toString(), mTxtTacticRightDetail.getText().toString(), mTxtTacticRightDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_plus_of_change:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtStrategyLeftTitle.getText().toString(), mTxtStrategyLeftDetail.getHint().toString(), mTxtStrategyLeftDetail.getText().toString(), "greenTheme", mTxtStrategyLeftTitle, mTxtStrategyLeftTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "GREEN", mTxtStrategyLeftTitle.getText().toString(), mTxtStrategyLeftDetail.getText().toString(), mTxtStrategyLeftDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_plus_of_not_change:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtStrategyRightTitle.getText().toString(), mTxtStrategyRightDetail.getHint().toString(), mTxtStrategyRightDetail.getText().toString(), "greenTheme", mTxtStrategyRightTitle, mTxtStrategyRightTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "GREEN", mTxtStrategyRightTitle.getText().toString(), mTxtStrategyRightDetail.getText().toString(), mTxtStrategyRightDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_solution:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtTacticLeftTitle.getText().toString(), mTxtTacticLeftDetail.getHint().toString(), mTxtTacticLeftDetail.getText().toString(), "blueTheme", mTxtTacticLeftTitle, mTxtTacticLeftTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "BLUE", mTxtTacticLeftTitle.getText().toString(), mTxtTacticLeftDetail.getText().toString(), mTxtTacticLeftDetail.getHint().toString()).showDialog();
                break;
            case R.id.layout_threat:
                if (mContext instanceof Step2Activity)
                    OpenEditMode(false, mTxtThreatTitle.getText().toString(), mTxtThreatDetail.getHint().toString(), mTxtThreatDetail.getText().toString(), "redTheme", mTxtThreatTitle, mTxtThreatTitle, false);
                else if (mContext instanceof StoryOnOnePageActivity)
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtThreatTitle.getText().toString(), mTxtThreatDetail.getText().toString(), mTxtThreatDetail.getHint().toString()).showDialog();
                break;
        }
    }

    //Result Launcher Intent
    private final ActivityResultLauncher<Intent> popUpDataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer, so registration happens during construction,
                // as the Activity Result API requires before the fragment is started. Every result
                // is forwarded with request code 1, the only code handleActivityIntentResult
                // accepts.
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1,result.getResultCode(),result.getData());
                }
            });

    /**
     * Launches PopUpDataEntryActivity with the box's title, hint, current text, colour theme and
     * the host's edit permissions. The tag of rlDetails is sent as viewIdDataEntry, so that tag
     * must be an Integer; callers pass a title view tagged with a string resource id. With
     * isZoomable, rlTitle becomes a shared element named view_title. The last flag is sent as
     * FROM_ASSUMPTION_CHECKS, which handleActivityIntentResult reads from the result to continue
     * the assumption chain.
     */
    private void OpenEditMode(boolean isZoomable, String categoryTitle, String hintText, String editTextValue, String theme, View rlTitle, View rlDetails, boolean callFromStep2aInsightsCheck) {
        Intent intent = new Intent(getContext(), PopUpDataEntryActivity.class);
        // Casting mContext requires the host to be a StepsBaseActivity whenever the editor opens.
        intent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
        intent.putExtra("dataEntryToolbarTitle", categoryTitle);
        intent.putExtra("dataEntryCategoryTitle", categoryTitle);
        intent.putExtra("dataEntryHintText", hintText);
        intent.putExtra("dataEntryValue", editTextValue);
        intent.putExtra("dataEntryColorTheme", theme);
        intent.putExtra("viewIdDataEntry", (int) rlDetails.getTag());
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        intent.putExtra("FROM_ASSUMPTION_CHECKS", callFromStep2aInsightsCheck);
        if (isZoomable) {
            Pair<View, String> pair1 = Pair.create(rlTitle, "view_title");
            ActivityOptionsCompat transition = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1);
            popUpDataEntryActivityResultIntent.launch(intent,transition);
        } else {
            popUpDataEntryActivityResultIntent.launch(intent);
        }
    }

    /**
     * Arrow tap for the threat box: slides it in and hides its arrow. On the story page, once the
     * goal and threat boxes both report VISIBLE, the host is told step 1 has been viewed; the goal
     * handlers run the same check.
     */
    private void processThreat() {
        Animations.slideToBottom(mLayoutThreat);
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE && mContext instanceof StoryOnOnePageActivity)
            ((StoryOnOnePageActivity) mContext).setStepViewed(1, true);
    }

    /**
     * The Next-sequence version of processThreat. The editor is chained after the slide only when
     * editing is allowed.
     */
    private void processThreatOnNext(boolean isZoomable) {
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE && mContext instanceof StoryOnOnePageActivity)
            ((StoryOnOnePageActivity) mContext).setStepViewed(1, true);
        int tag = (int) mLayoutThreat.getTag();
        // Auto-edits only on the first pass (tag 0), only when editing is allowed, and only when
        // both the shown text and the model's rule 1 threat are empty. Otherwise the box just
        // slides in. The tag is set to 1 before sliding, so a repeated press cannot open a second
        // editor.
        if (isZoomable && tag == 0 && TextUtils.isEmpty(mTxtThreatDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getThreat().getValue())) {
            mLayoutThreat.setTag(1);
            slideToBottom(mLayoutThreat, true, mTxtThreatTitle.getText().toString(), mTxtThreatDetail.getHint().toString(), mTxtThreatDetail.getText().toString(), "redTheme", mLayoutThreat, mTxtThreatTitle);
        } else
            Animations.slideToBottom(mLayoutThreat);
    }

    /**
     * Toggles the left risk box. Opening it switches the arrow icon, slides the box in and may
     * reveal the threat arrow. Closing it restores the arrow, hides the threat arrow and also
     * hides the threat box, because the threat only makes sense with both risks open.
     */
    private void processNegtOfChange() {
        if (mLayoutRiskLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            Animations.slideToBottom(mLayoutRiskLeft);
            showThreatArrow();
            // The right insights pair this box with the right strategy box, matching the two
            // targets of showInsightsStep2aRight.
            if (mLayoutStrategyRight.getVisibility() == View.VISIBLE)
                enableInsightsRight();
            else
                disableInsightsRight();
        } else {
            disableInsightsRight();
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootom(mLayoutRiskLeft);
            if (mLayoutThreat.getVisibility() == View.VISIBLE)
                mLayoutThreat.setVisibility(View.GONE);

        }
    }

    /**
     * Mirror of processNegtOfChange for the right risk box. It pairs with the left strategy box,
     * as showInsightsStep2aLeft does.
     */
    private void processNegtOfNotChange() {

        if (mLayoutRiskRight.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            Animations.slideToBottom(mLayoutRiskRight);
            showThreatArrow();
            if (mLayoutStrategyLeft.getVisibility() == View.VISIBLE)
                enableInsightsLeft();
            else
                disableInsightsLeft();
        } else {
            disableInsightsLeft();
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootom(mLayoutRiskRight);
            if (mLayoutThreat.getVisibility() == View.VISIBLE)
                mLayoutThreat.setVisibility(View.GONE);
        }
    }

    /**
     * The threat arrow appears only when both risk boxes are visible and arrows exist, that is,
     * outside tabular mode.
     */
    private void showThreatArrow() {
        if (mLayoutRiskLeft.getVisibility() == View.VISIBLE && mLayoutRiskRight.getVisibility() == View.VISIBLE && !isTabularMode)
            mImgThreat.setVisibility(View.VISIBLE);
    }

    /**
     * Arrow tap for the goal box: slides it in, hides its arrow and applies the same story-page
     * viewed check as processThreat.
     */
    private void processGoals() {
        Animations.slideToTop(mLayoutGoals);
        if (!isTabularMode) {
            mImgGoals.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE && mContext instanceof StoryOnOnePageActivity)
            ((StoryOnOnePageActivity) mContext).setStepViewed(1, true);
    }

    /**
     * The Next-sequence version of processGoals. When editing is allowed and the goal is still
     * empty on screen and in rule 1, it marks the card and opens the editor after the slide.
     */
    private void processGoalsOnNext(boolean isZoomable) {
        if (!isTabularMode) {
            mImgGoals.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE && mContext instanceof StoryOnOnePageActivity)
            ((StoryOnOnePageActivity) mContext).setStepViewed(1, true);

        int tag = (int) mLayoutGoals.getTag();
        if (isZoomable && tag == 0 && TextUtils.isEmpty(mTxtGoalsDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getGoal().getValue())) {
            mLayoutGoals.setTag(1);
            slideToTop(mLayoutGoals, true, mTxtGoalsTitle.getText().toString(), mTxtGoalsDetail.getHint().toString(), mTxtGoalsDetail.getText().toString(), "greenTheme", mLayoutGoals, mTxtGoalsTitle);
        } else
            Animations.slideToTop(mLayoutGoals);
    }

    /**
     * Toggles the right strategy box, swapping its arrow icon. Closing it also hides the goal box
     * and goal arrow, because the goal needs both strategies open.
     */
    private void processPlusOfNotChange() {

        if (mLayoutStrategyRight.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
            }
            Animations.slideToTop(mLayoutStrategyRight);
            showGoalArrow();
            if (mLayoutRiskLeft.getVisibility() == View.VISIBLE)
                enableInsightsRight();
            else
                disableInsightsRight();
        } else {
            disableInsightsRight();
            if (!isTabularMode) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgGoals.setVisibility(View.GONE);
            }
            Animations.returnFromTop(mLayoutStrategyRight);
            if (mLayoutGoals.getVisibility() == View.VISIBLE)
                mLayoutGoals.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the left strategy box like processPlusOfNotChange. Opening it enables the left
     * insights only when the right risk box is already visible.
     */
    private void processPlusOfChange() {

        if (mLayoutStrategyLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
            }
            Animations.slideToTop(mLayoutStrategyLeft);
            showGoalArrow();
            if (mLayoutRiskRight.getVisibility() == View.VISIBLE)
                enableInsightsLeft();
            else
                disableInsightsLeft();
        } else {
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgGoals.setVisibility(View.GONE);
            }

            Animations.returnFromTop(mLayoutStrategyLeft);
            if (mLayoutGoals.getVisibility() == View.VISIBLE)
                mLayoutGoals.setVisibility(View.GONE);
            disableInsightsLeft();
        }
    }

    /**
     * The goal arrow appears only when both strategy boxes are visible and the layout has arrows.
     */
    private void showGoalArrow() {
        if (mLayoutStrategyRight.getVisibility() == View.VISIBLE && mLayoutStrategyLeft.getVisibility() == View.VISIBLE) {
            if (!isTabularMode)
                mImgGoals.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Makes the box visible and animates it from 100 px below to its place over 300 ms. Both
     * navigation buttons are blocked during the animation, so a second press cannot start another
     * step halfway. At the end the buttons are re-enabled, the fill-after animation is cleared and
     * the editor opens.
     */
    public void slideToTopWithButton(View mLayout, View mBtnNext, View mBtnPrevious, boolean isZoomable, String categoryTitle, String hintText, String editTextValue, String theme, View rlTitle, View rlDetails) {
        mLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 100, 0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBtnNext.setClickable(false);
                mBtnPrevious.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayout.clearAnimation();
                mLayout.setEnabled(true);
                mBtnNext.setClickable(true);
                mBtnPrevious.setClickable(true);
                OpenEditMode(isZoomable, categoryTitle, hintText, editTextValue, theme, rlTitle, rlDetails, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLayout.startAnimation(animate);
    }

    /**
     * Same as slideToTopWithButton but moving from 50 px above to 1 px below its place, over 100
     * ms.
     */
    public void slideToBottomWithButton(View mLayout, View mBtnNext, View mBtnPrevious, boolean isZoomable, String categoryTitle, String hintText, String editTextValue, String theme, View rlTitle, View rlDetails) {
        mLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, -50, 1);
        animate.setDuration(100);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBtnNext.setClickable(false);
                mBtnPrevious.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayout.clearAnimation();
                mLayout.setEnabled(true);
                mBtnNext.setClickable(true);
                mBtnPrevious.setClickable(true);
                OpenEditMode(isZoomable, categoryTitle, hintText, editTextValue, theme, rlTitle, rlDetails, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


        });
        mLayout.startAnimation(animate);
    }

    /**
     * Button-free version of slideToTopWithButton, used by the goal's Next step. It takes 300 ms
     * and opens the editor when the animation ends.
     */
    public void slideToTop(View mLayout, boolean isZoomable, String categoryTitle, String hintText, String editTextValue, String theme, View rlTitle, View rlDetails) {
        mLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 100, 0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayout.clearAnimation();
                mLayout.setEnabled(true);
                OpenEditMode(isZoomable, categoryTitle, hintText, editTextValue, theme, rlTitle, rlDetails, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayout.startAnimation(animate);
    }


    /**
     * Button-free downward slide over 300 ms, used by the threat's Next step, with the editor
     * opening when the animation ends.
     */
    public void slideToBottom(View mLayout, boolean isZoomable, String categoryTitle, String hintText, String editTextValue, String theme, View rlTitle, View rlDetails) {
        mLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, -50, 1);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayout.clearAnimation();
                mLayout.setEnabled(true);
                OpenEditMode(isZoomable, categoryTitle, hintText, editTextValue, theme, rlTitle, rlDetails, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLayout.startAnimation(animate);
    }


    /**
     * Routes an editor result by viewIdDataEntry. The matching detail text and rule 1 field
     * receive editTextDataEntry, and then the host gets the whole model. Null data, missing
     * extras, any request code other than 1 and unknown ids are ignored.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (bundle.getInt("viewIdDataEntry")) {
                    case R.string.my_goals:
                        // Goal and threat writes go to rules.get(1) directly. preViewsSetup, by
                        // contrast, found its rule by type.
                        mTxtGoalsDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getGoal().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.my_threat:
                        mTxtThreatDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getThreat().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.negative_of_change:
                        mTxtRiskLeftDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(0).getRisk().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        // Continues the assumption chain after editing the left risk: when check 1
                        // is 2 and check 21 is still -1, the right strategy editor opens next,
                        // again flagged as coming from the checks.
                        boolean isStep2aInsightsCheckCall = bundle.getBoolean("FROM_ASSUMPTION_CHECKS");
                        if (isStep2aInsightsCheckCall) {
                            if (mConflictVersion.getInsightStep2aCheck1() == 2 && mConflictVersion.getInsightStep2aCheck21() == -1 && mContext instanceof Step2Activity) {
                                OpenEditMode(false, mTxtStrategyRightTitle.getText().toString(), mTxtStrategyRightDetail.getHint().toString(), mTxtStrategyRightDetail.getText().toString(), "greenTheme", mTxtStrategyRightTitle, mTxtStrategyRightTitle, true);
                            }
                        }
                        break;
                    case R.string.negative_of_not_change:
                        mTxtRiskRightDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(1).getRisk().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.not_change_2a:
                        mTxtTacticRightDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(1).getTactic().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.plus_of_change:
                        mTxtStrategyLeftDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(0).getStrategy().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        // After an edit of the left strategy that came from the checks: with check
                        // 1 at 2 and check 21 at -1, the left risk editor opens next; otherwise,
                        // when check 21 is 2, the right risk editor opens. For example, with
                        // values 2 and -1 the edits run left strategy, left risk, right strategy,
                        // then right risk.
                        boolean fromAssumptionChecks = bundle.getBoolean("FROM_ASSUMPTION_CHECKS");
                        if (fromAssumptionChecks) {
                            if (mConflictVersion.getInsightStep2aCheck1() == 2 && mConflictVersion.getInsightStep2aCheck21() == -1) {
                                if (mContext instanceof Step2Activity) {
                                    OpenEditMode(false, mTxtRiskLeftTitle.getText().toString(), mTxtRiskLeftDetail.getHint().toString(), mTxtRiskLeftDetail.getText().toString(), "redTheme", mTxtRiskLeftTitle, mTxtRiskLeftTitle, true);
                                }
                            } else if (mConflictVersion.getInsightStep2aCheck21() == 2 && mContext instanceof Step2Activity) {
                                OpenEditMode(false, mTxtRiskRightTitle.getText().toString(), mTxtRiskRightDetail.getHint().toString(), mTxtRiskRightDetail.getText().toString(), "redTheme", mTxtRiskRightTitle, mTxtRiskRightTitle, true);
                            }
                        }
                        break;
                    case R.string.plus_of_not_change:
                        mTxtStrategyRightDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(1).getStrategy().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        // After an edit of the right strategy that came from the checks: with
                        // check 1 at 2 and check 21 at -1, the right risk editor opens; otherwise,
                        // when check 22 is 2, the left risk editor opens.
                        boolean assumptionsCheck = bundle.getBoolean("FROM_ASSUMPTION_CHECKS");
                        if (assumptionsCheck) {
                            if (mConflictVersion.getInsightStep2aCheck1() == 2 && mConflictVersion.getInsightStep2aCheck21() == -1) {
                                if (mContext instanceof Step2Activity) {
                                    OpenEditMode(false, mTxtRiskRightTitle.getText().toString(), mTxtRiskRightDetail.getHint().toString(), mTxtRiskRightDetail.getText().toString(), "redTheme", mTxtRiskRightTitle, mTxtRiskRightTitle, true);
                                }
                            } else if (mConflictVersion.getInsightStep2aCheck22() == 2 && mContext instanceof Step2Activity) {
                                OpenEditMode(false, mTxtRiskLeftTitle.getText().toString(), mTxtRiskLeftDetail.getHint().toString(), mTxtRiskLeftDetail.getText().toString(), "redTheme", mTxtRiskLeftTitle, mTxtRiskLeftTitle, true);
                            }
                        }
                        break;
                    // This id saves nothing; it asks the host to run its edit-mode tour.
                    case R.string.showcase_edit_access_option:
                        ((StepsBaseActivity) mContext).showEditModeShowCase();
                        break;
                    case R.string.solution_change:
                        mTxtTacticLeftDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(0).getTactic().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Replaces the model reference only. Texts already shown are not refreshed until the view is
     * rebuilt.
     */
    public void getDataFromActivity(ConflictVersion mConflictVersion) {
        this.mConflictVersion = mConflictVersion;
    }

    /**
     * With show true, every box slides in, the side arrows show their open icons, the goal and
     * threat arrows are hidden and the VS button appears. With false, all arrows and the VS button
     * are hidden and every box, tactics included, animates away through returnFromTop.
     */
    public void showAllBoxesEnable(boolean show) {

        if (show) {
            if (!isTabularMode) {
                mImgMyProblem.setVisibility(View.VISIBLE);
                mImgPlusOfChange.setVisibility(View.VISIBLE);
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));

                mImgPlusOfNotChange.setVisibility(View.VISIBLE);
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));

                mImgGoals.setVisibility(View.GONE);

                mImgNegtOfChange.setVisibility(View.VISIBLE);
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));

                mImgNegtOfNotChange.setVisibility(View.VISIBLE);
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
                mImgThreat.setVisibility(View.GONE);
            }
            mLayoutTacticLeft.setVisibility(View.VISIBLE);
            mLayoutTacticRight.setVisibility(View.VISIBLE);
            Animations.slideToTop(mLayoutStrategyLeft);
            Animations.slideToTop(mLayoutStrategyRight);
            Animations.slideToTop(mLayoutGoals);


            Animations.slideToBottom(mLayoutRiskLeft);
            Animations.slideToBottom(mLayoutRiskRight);
            Animations.slideToBottom(mLayoutThreat);
            vsButton.setVisibility(View.VISIBLE);

        } else {
            if (!isTabularMode) {
                mImgGoals.setVisibility(View.GONE);
                mImgPlusOfChange.setVisibility(View.GONE);
                mImgPlusOfNotChange.setVisibility(View.GONE);
                mImgNegtOfChange.setVisibility(View.GONE);
                mImgNegtOfNotChange.setVisibility(View.GONE);
                mImgThreat.setVisibility(View.GONE);
                mImgMyProblem.setVisibility(View.GONE);
            }
            vsButton.setVisibility(View.GONE);
            Animations.returnFromTop(mLayoutGoals);
            Animations.returnFromTop(mLayoutStrategyLeft);
            Animations.returnFromTop(mLayoutStrategyRight);
            Animations.returnFromTop(mLayoutTacticLeft);
            Animations.returnFromTop(mLayoutTacticRight);
            Animations.returnFromTop(mLayoutRiskLeft);
            Animations.returnFromTop(mLayoutRiskRight);
            Animations.returnFromTop(mLayoutThreat);
        }

    }

    /**
     * Reports the left strategy box's visibility as a View constant, or INVISIBLE before initView
     * has bound it.
     */
    public int isStep2aBoxVisile() {
        if (mLayoutStrategyLeft != null)
            return mLayoutStrategyLeft.getVisibility();
        else
            return View.INVISIBLE;


    }

    /**
     * Each press performs exactly one step, in this order: show the VS button; auto-edit the empty
     * left tactic; the same for the right tactic; reveal the left strategy, then the right
     * strategy, the goal, the left risk, the right risk and the threat. An empty box reached while
     * editing is allowed opens its editor after the slide. A box already visible is skipped. Any
     * exception is logged and the press reports not finished.
     */
    public boolean nextBtnOnClick(View nextBtnView, View preBtnView) {
        try {
            boolean isFinished = false;
            int tagTacticLeft = (int) mLayoutTacticLeft.getTag();
            int tagTacticRight = (int) mLayoutTacticRight.getTag();
            int tagStrategyLeft = (int) mLayoutStrategyLeft.getTag();
            int tagStrategyRight = (int) mLayoutStrategyRight.getTag();
            int tagRiskLeft = (int) mLayoutRiskLeft.getTag();
            int tagRiskRight = (int) mLayoutRiskRight.getTag();
            StepsBaseActivity activity = null;
            boolean canEdit = false;
            if (getActivity() instanceof StepsBaseActivity)
                activity = (StepsBaseActivity) getActivity();

            // Editing is allowed when the host is a StepsBaseActivity whose decision is editable
            // and either the view type is not 3 or the test-drive type is 3. For example, view
            // type 3 with test-drive type 2 gives false, so boxes only slide in.
            canEdit = activity != null && activity.isDecisionEditable() && (mViewType != 3 || activity.getmTestDriveConfType() == 3) ? true : false;
            if (View.GONE == vsButton.getVisibility()) {
                // The first press after preViewsSetup only reveals the VS button, since
                // initBoxPlace hid it.
                vsButton.setVisibility(View.VISIBLE);
            } else if (canEdit && tagTacticLeft == 0 && TextUtils.isEmpty(mTxtTacticLeftDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(0).getTactic().getValue())) {
                mLayoutTacticLeft.setTag(1);
                OpenEditMode(true, mTxtTacticLeftTitle.getText().toString(), mTxtTacticLeftDetail.getHint().toString(), mTxtTacticLeftDetail.getText().toString(), "blueTheme", mLayoutTacticLeft, mTxtTacticLeftTitle, false);
            } else if (canEdit && tagTacticRight == 0 && TextUtils.isEmpty(mTxtTacticRightDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(1).getTactic().getValue())) {
                mLayoutTacticRight.setTag(1);
                OpenEditMode(true, mTxtTacticRightTitle.getText().toString(), mTxtTacticRightDetail.getHint().toString(), mTxtTacticRightDetail.getText().toString(), "blueTheme", mLayoutTacticRight, mTxtTacticRightTitle, false);
            } else if (mLayoutStrategyLeft.getVisibility() == View.GONE) {

                if (!isTabularMode) {
                    mImgPlusOfChange.setImageResource(0);
                    mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                }
                if (canEdit && tagStrategyLeft == 0 && TextUtils.isEmpty(mTxtStrategyLeftDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(0).getStrategy().getValue())) {

                    mLayoutStrategyLeft.setTag(1);
                    slideToTopWithButton(mLayoutStrategyLeft, nextBtnView, preBtnView, true, mTxtStrategyLeftTitle.getText().toString(), mTxtStrategyLeftDetail.getHint().toString(), mTxtStrategyLeftDetail.getText().toString(), "greenTheme", mLayoutStrategyLeft, mTxtStrategyLeftTitle);
                } else
                    Animations.slideToTopWithButton(mLayoutStrategyLeft, nextBtnView, preBtnView);
                showGoalArrow();
            } else if (mLayoutStrategyRight.getVisibility() == View.GONE) {
                // Revealing the right strategy enables the right insights without checking the
                // left risk box, unlike processPlusOfNotChange.
                enableInsightsRight();
                if (!isTabularMode) {
                    mImgPlusOfNotChange.setImageResource(0);
                    mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
                }
                if (canEdit && tagStrategyRight == 0 && TextUtils.isEmpty(mTxtStrategyRightDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(1).getStrategy().getValue())) {

                    mLayoutStrategyRight.setTag(1);
                    slideToTopWithButton(mLayoutStrategyRight, nextBtnView, preBtnView, true, mTxtStrategyRightTitle.getText().toString(), mTxtStrategyRightDetail.getHint().toString(), mTxtStrategyRightDetail.getText().toString(), "greenTheme", mLayoutStrategyRight, mTxtStrategyRightTitle);
                } else
                    Animations.slideToTopWithButton(mLayoutStrategyRight, nextBtnView, preBtnView);
                showGoalArrow();
            } else if (mLayoutGoals.getVisibility() == View.GONE) {

                // The goal step delegates to processGoalsOnNext, passing canEdit as the zoom and
                // auto-edit flag.
                processGoalsOnNext(canEdit);
            } else if (mLayoutRiskLeft.getVisibility() == View.GONE) {

                if (!isTabularMode) {
                    mImgNegtOfChange.setImageResource(0);
                    mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
                }
                if (canEdit && tagRiskLeft == 0 && TextUtils.isEmpty(mTxtRiskLeftDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(0).getRisk().getValue())) {
                    mLayoutRiskLeft.setTag(1);
                    slideToBottomWithButton(mLayoutRiskLeft, nextBtnView, preBtnView, true, mTxtRiskLeftTitle.getText().toString(), mTxtRiskLeftDetail.getHint().toString(), mTxtRiskLeftDetail.getText().toString(), "redTheme", mLayoutRiskLeft, mTxtRiskLeftTitle);
                } else
                    Animations.slideToBottomWithButton(mLayoutRiskLeft, nextBtnView, preBtnView);
                showThreatArrow();

            } else if (mLayoutRiskRight.getVisibility() == View.GONE) {
                // Revealing the right risk enables the left insights, the pair shown by
                // showInsightsStep2aLeft.
                enableInsightsLeft();
                if (!isTabularMode) {
                    mImgNegtOfNotChange.setImageResource(0);
                    mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
                }
                if (canEdit && tagRiskRight == 0 && TextUtils.isEmpty(mTxtRiskRightDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(1).getRisk().getValue())) {
                    mLayoutRiskRight.setTag(1);
                    slideToBottomWithButton(mLayoutRiskRight, nextBtnView, preBtnView, true, mTxtRiskRightTitle.getText().toString(), mTxtRiskRightDetail.getHint().toString(), mTxtRiskRightDetail.getText().toString(), "redTheme", mLayoutRiskRight, mTxtRiskRightTitle);
                } else
                    Animations.slideToBottomWithButton(mLayoutRiskRight, nextBtnView, preBtnView);
                showThreatArrow();
            } else if (mLayoutThreat.getVisibility() == View.GONE) {
                processThreatOnNext(canEdit);
            } else isFinished = true;

            // True only when every box was already visible, telling the host this step has nothing
            // more to reveal.
            return isFinished;
        }catch (Exception e){
            LocalLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * Shows the side arrows with their closed icons for any box still hidden, and shows both
     * tactic cards. It does not touch the goal and threat arrows.
     */
    public void showStep2aStart() {
        if (!isTabularMode) {
            mImgMyProblem.setVisibility(View.VISIBLE);
            mImgPlusOfChange.setVisibility(View.VISIBLE);
            if (mLayoutStrategyLeft.getVisibility() == View.GONE) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
            }
            mImgPlusOfNotChange.setVisibility(View.VISIBLE);
            if (mLayoutStrategyRight.getVisibility() == View.GONE) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
            }
            mImgNegtOfChange.setVisibility(View.VISIBLE);
            if (mLayoutRiskLeft.getVisibility() == View.GONE) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }
            mImgNegtOfNotChange.setVisibility(View.VISIBLE);
            if (mLayoutRiskRight.getVisibility() == View.GONE) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }
        }
        mLayoutTacticLeft.setVisibility(View.VISIBLE);
        mLayoutTacticRight.setVisibility(View.VISIBLE);

    }

    /**
     * Reverses nextBtnOnClick one step per press: hide the threat, then the right risk, the left
     * risk, the goal, the right strategy, the left strategy, and finally the VS button. It returns
     * true once nothing is left to hide. Hiding a box restores its arrow icon and clears its
     * insights pairing; hiding the goal or threat shows its arrow again.
     */
    public boolean prevBtnOnClick(View nextBtnView, View preBtnView) {
        boolean isFinished = false;
        if (mLayoutThreat.getVisibility() == View.VISIBLE) {

            Animations.returnFromBootomWithButton(mLayoutThreat, nextBtnView, preBtnView);
            if (!isTabularMode) {
                mImgThreat.setVisibility(View.VISIBLE);
            }

        } else if (mLayoutRiskRight.getVisibility() == View.VISIBLE) {
            disableInsightsLeft();
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }

            Animations.returnFromBootomWithButton(mLayoutRiskRight, nextBtnView, preBtnView);
        } else if (mLayoutRiskLeft.getVisibility() == View.VISIBLE) {
            disableInsightsRight();
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }

            Animations.returnFromBootomWithButton(mLayoutRiskLeft, nextBtnView, preBtnView);
        } else if (mLayoutGoals.getVisibility() == View.VISIBLE) {
            Animations.returnFromTopWithButton(mLayoutGoals, nextBtnView, preBtnView);
            if (!isTabularMode) {
                mImgGoals.setVisibility(View.VISIBLE);
            }

        } else if (mLayoutStrategyRight.getVisibility() == View.VISIBLE) {
            disableInsightsRight();
            if (!isTabularMode) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgGoals.setVisibility(View.GONE);
            }

            Animations.returnFromTopWithButton(mLayoutStrategyRight, nextBtnView, preBtnView);
        } else if (mLayoutStrategyLeft.getVisibility() == View.VISIBLE) {
            disableInsightsLeft();
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
            }

            Animations.returnFromTopWithButton(mLayoutStrategyLeft, nextBtnView, preBtnView);
        } else if (vsButton.getVisibility() == View.VISIBLE) {
            vsButton.setVisibility(View.GONE);
        } else
            isFinished = true;
        return isFinished;
    }

    /**
     * Gesture listener that claims every single tap-up.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Makes the root and every card clickable with this fragment as the listener. It is used on
     * the story page and by enableDialogMode, and it undoes enableZoom.
     */
    private void initDialogBoxGesture() {
        //on Click
        mRootView.setOnClickListener(this);
        mLayoutTacticLeft.setOnClickListener(this);
        mLayoutTacticRight.setOnClickListener(this);
        mLayoutStrategyLeft.setOnClickListener(this);
        mLayoutStrategyRight.setOnClickListener(this);
        mLayoutGoals.setOnClickListener(this);
        mLayoutRiskLeft.setOnClickListener(this);
        mLayoutRiskRight.setOnClickListener(this);
        mLayoutThreat.setOnClickListener(this);
        //Clickable
        mRootView.setClickable(true);
        mLayoutTacticLeft.setClickable(true);
        mLayoutTacticRight.setClickable(true);
        mLayoutStrategyLeft.setClickable(true);
        mLayoutStrategyRight.setClickable(true);
        mLayoutGoals.setClickable(true);
        mLayoutRiskLeft.setClickable(true);
        mLayoutRiskRight.setClickable(true);
        mLayoutThreat.setClickable(true);
    }

    /**
     * Installs a global layout listener that copies the root view's size into screenHight and
     * screenWidth. The listener is never removed, so the values track every layout pass.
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
     * Builds the same chat intent as the chat-button branch of onClick. The host must be a
     * StepsBaseActivity for the edit-mode and test-drive extras.
     */
    private void createConfChat() {

        Intent chatIntent = new Intent(getActivity(), ChatBotActivity.class);
        chatIntent.putExtra("conflict_data", mConflictVersion);
        chatIntent.putExtra("VIEW_TYPE", mViewType);
        chatIntent.putExtra("IS_FROM_DASHBOARD", false);
        chatIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        chatIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());

        startActivity(chatIntent);
    }

    /**
     * Starts the intro tour from initShowCases on the thread pool. The background part waits for
     * an attached activity; the UI part runs on the main thread.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object doInBackground(Object... params) {
            // Holds the background thread until getActivity() is non-null, since the tour builders
            // are given the activity.
            while (getActivity() == null) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // The preference is cleared before the first step, so the tour is not repeated.
            Preferences.setStep2IntroShowcase(false);
            showCasePromptStep2();
        }
    }

    /**
     * Maps an assumption id to its check overlay. The base id and its _X suggestion variant share
     * a handler. isShow false and unknown ids do nothing; nothing is hidden here.
     */
    public void highlight(String assumptionID, boolean isShow) {
        switch (assumptionID) {

            case "CHECK_A_1":
            case "CHECK_A_1_X": {
                if (isShow) {
                    step2aCheck1(assumptionID);
                }
                break;
            }

            case "CHECK_A_21":
            case "CHECK_A_21_X": {
                if (isShow) {
                    step2aCheck2_1(assumptionID);
                }
                break;
            }
            case "CHECK_A_22":
            case "CHECK_A_22_X": {
                if (isShow) {
                    step2aCheck2_2(assumptionID);
                }
                break;

            }
        }
    }

    /**
     * Builds the quad check only when none is showing. Its targets are passed in the order
     * strategy left, risk left, strategy right, risk right. The attached listener does nothing on
     * display or dismissal.
     */
    private void step2aCheck1(String assumptionID) {
        if (step2aInsightsCheck1 == null) {
            step2aInsightsCheck1 = initStep2aAssumptionCheck1(mLayoutStrategyLeft, mLayoutRiskLeft, mLayoutStrategyRight, mLayoutRiskRight, assumptionID);
            step2aInsightsCheck1.addShowcaseListener(new IQuadShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(InsightsStep2QuadView showcaseView) {
                }

                @Override
                public void onShowcaseDismissed(InsightsStep2QuadView showcaseView) {

                }
            });

        }

    }

    /**
     * Builds the check 21 overlay over the left strategy and right risk boxes if none is currently
     * showing.
     */
    private void step2aCheck2_1(String assumptionID) {

        if (step2aInsightsCheck21 == null) {
            step2aInsightsCheck21 = initStep2aAssumptionCheck2_1(mLayoutStrategyLeft, mLayoutRiskRight, assumptionID);
            step2aInsightsCheck21.addShowcaseListener(new IDualShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {
                }

                @Override
                public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {

                }
            });
        }

    }

    /**
     * Builds the check 22 overlay over the right strategy and left risk boxes if none is currently
     * showing.
     */
    private void step2aCheck2_2(String assumptionID) {
        if (step2aInsightsCheck22 == null) {
            step2aInsightsCheck22 = initStep2aAssumptionCheck2_2(mLayoutStrategyRight, mLayoutRiskLeft, assumptionID);
            step2aInsightsCheck22.addShowcaseListener(new IDualShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {

                }
            });


        }
    }


    /**
     * Lazily built dual spotlights. setShowcasesForInSights creates each once and keeps it.
     */
    private MaterialShowcaseDualView.Builder showcaseACheck21;
    private MaterialShowcaseDualView.Builder showcaseACheck22;


    /**
     * Fills each spotlight field only while it is null, so repeated calls reuse the same builders.
     * check 21 targets the right strategy and left risk, and check 22 the left strategy and right
     * risk.
     */
    private void setShowcasesForInSights() {
        if (showcaseACheck21 == null) {
            showcaseACheck21 = initShowCase().setTarget(mLayoutStrategyRight, mLayoutRiskLeft).setListener(new com.melreria.decision_maker.views.customviews.materialshowcaseview.IDualShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseDualView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseDualView showcaseView) {

                }
            });
        }
        if (showcaseACheck22 == null) {
            showcaseACheck22 = initShowCase().setTarget(mLayoutStrategyLeft, mLayoutRiskRight).setListener(new com.melreria.decision_maker.views.customviews.materialshowcaseview.IDualShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseDualView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseDualView showcaseView) {

                }
            });
        }
    }

    /**
     * Shared builder with empty texts, a translucent mask on both targets and touch-to-dismiss
     * enabled. Corners are rounded only outside tabular mode.
     */
    private MaterialShowcaseDualView.Builder initShowCase() {
        return new MaterialShowcaseDualView.Builder(getActivity(), true, false)
                .setTitleText("")
                .setTitleText1("")
                .setContentText("")
                .setContentText1("")
                .setDismissOnTouch(true)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setTargetTouchable(true)
                .setDismissOnTargetTouch(true)
                .withRectangleShape()
                .withRectangleShape1()
                .setShapePadding(0)
                .setShapePadding1(0)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20);

    }

    /**
     * Chooses the title and body from conflictResources, falling back to string resources when
     * they are empty. CHECK_A_1 offers yes and no; CHECK_A_1_X offers the two suggestion options.
     * Both buttons carry the same tag, so onOption1Click and onOption2Click tell them apart by
     * which method is called. Any other id leaves every text empty.
     */
    private InsightsStep2QuadView initStep2aAssumptionCheck1(View uiElement1, View uiElement2, View uiElement3, View uiElement4, String assumptionID) {
        String dialogTitle = "";
        String dialogContent = "";
        String option1Text = "";
        String option1Tag = "";
        String option2Text = "";
        String option2Tag = "";

        switch (assumptionID) {
            case "CHECK_A_1": {
                dialogTitle = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck1Title()) ? getString(R.string.insight_step_2a_check_1_title) : conflictResources.getInsightStep2aCheck1Title();
                dialogContent = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck1()) ? getString(R.string.insight_step_2_a_check_1) : conflictResources.getInsightStep2ACheck1();
                option1Text = getString(R.string.yes);
                option1Tag = "CHECK_A_1";
                option2Text = getString(R.string.no);
                option2Tag = "CHECK_A_1";
                break;
            }

            case "CHECK_A_1_X": {
                dialogTitle = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck1Title()) ? getString(R.string.insight_step_2a_check_1_title) : conflictResources.getInsightStep2aCheck1Title();
                dialogContent = TextUtils.isEmpty(conflictResources.getInsightStep2acheck1Suggestion()) ? getString(R.string.insight_step_2_a_check_1_Suggestion) : conflictResources.getInsightStep2acheck1Suggestion();
                option1Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption1()) ? getString(R.string.insight_step_2_checks_Suggestion_Option1) : conflictResources.getInsightStep2ChecksSuggestionOption1();
                option1Tag = "CHECK_A_1_X";
                option2Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption2()) ? getString(R.string.insight_step_2_checks_Suggestion_Option2) : conflictResources.getInsightStep2ChecksSuggestionOption2();
                option2Tag = "CHECK_A_1_X";
                break;
            }

        }

        // The four targets take two highlight colours, one shared by the strategy boxes and one by
        // the risk boxes, following the argument order from step2aCheck1. Touches on the mask or
        // the targets do not dismiss it; only the option buttons do, through the callback.
        return new InsightsStep2QuadView.Builder(getActivity(), true, false, this)
                .setTarget(uiElement1, uiElement2, uiElement3, uiElement4)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(254, 72, 72)
                .setHighlight3RGB(93, 199, 93)
                .setHighlight4RGB(254, 72, 72)
                .setTitleText(dialogTitle)
                .setTitleText1("")
                .setContentText(dialogContent)
                .setContentText1("")
                .setDismissOnTouch(false)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(false)
                .withRectangleShape()
                .withRectangleShape1()
                .withRectangleShape2()
                .withRectangleShape3()
                .setShapePadding(0)
                .setShapePadding1(0)
                .setShapePadding2(0)
                .setShapePadding3(0)
                .setBtnOption1Text(option1Text)
                .setBtnOption2Text(option2Text)
                .setBtnOption1Tag(option1Tag)
                .setBtnOption2Tag(option2Tag)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .withRectangleCornerRadius2(!isTabularMode, 20)
                .withRectangleCornerRadius3(!isTabularMode, 20)
                .show();
    }

    /**
     * Same text selection as check 1, using the check 2 title and the check 21 body or suggestion.
     * Both targets share one highlight colour.
     */
    private InsightsStep2DualView initStep2aAssumptionCheck2_1(View uiElement1, View uiElement2, String assumptionID) {
        String dialogTitle = "";
        String dialogContent = "";
        String option1Text = "";
        String option1Tag = "";
        String option2Text = "";
        String option2Tag = "";

        switch (assumptionID) {
            case "CHECK_A_21": {
                dialogTitle = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck2Title()) ? getString(R.string.insight_step_2a_check_2_title) : conflictResources.getInsightStep2aCheck2Title();
                dialogContent = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck21()) ? getString(R.string.insight_step_2_a_check_1) : conflictResources.getInsightStep2ACheck21();
                option1Text = getString(R.string.yes);
                option1Tag = "CHECK_A_21";
                option2Text = getString(R.string.no);
                option2Tag = "CHECK_A_21";
                break;
            }

            case "CHECK_A_21_X": {
                dialogTitle = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck2Title()) ? getString(R.string.insight_step_2a_check_2_title) : conflictResources.getInsightStep2aCheck2Title();
                dialogContent = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck21Suggestion()) ? getString(R.string.insight_step_2_a_check_2_1_Suggestion) : conflictResources.getInsightStep2aCheck21Suggestion();
                option1Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption1()) ? getString(R.string.insight_step_2_checks_Suggestion_Option1) : conflictResources.getInsightStep2ChecksSuggestionOption1();
                option1Tag = "CHECK_A_21_X";
                option2Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption2()) ? getString(R.string.insight_step_2_checks_Suggestion_Option2) : conflictResources.getInsightStep2ChecksSuggestionOption2();
                option2Tag = "CHECK_A_21_X";
                break;
            }

        }

        return new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                .setTarget(uiElement1, uiElement2)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(93, 199, 93)
                .setTitleText(dialogTitle)
                .setTitleText1("")
                .setContentText(dialogContent)
                .setContentText1("")
                .setDismissOnTouch(false)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(false)
                .withRectangleShape()
                .withRectangleShape1()
                .setShapePadding(0)
                .setShapePadding1(0)
                .setBtnOption1Text(option1Text)
                .setBtnOption2Text(option2Text)
                .setBtnOption1Tag(option1Tag)
                .setBtnOption2Tag(option2Tag)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * Check 22 uses the check 3 title. Its suggestion variant reads the check 21 suggestion text.
     * Both targets share the risk-side highlight colour.
     */
    private InsightsStep2DualView initStep2aAssumptionCheck2_2(View uiElement1, View uiElement2, String assumptionID) {
        String dialogTitle = "";
        String dialogContent = "";
        String option1Text = "";
        String option1Tag = "";
        String option2Text = "";
        String option2Tag = "";

        switch (assumptionID) {
            case "CHECK_A_22": {
                dialogTitle = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck3Title()) ? getString(R.string.insight_step_2a_check_3_title) : conflictResources.getInsightStep2aCheck3Title();
                dialogContent = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck22()) ? getString(R.string.insight_step_2_a_check_2) : conflictResources.getInsightStep2ACheck22();
                option1Text = getString(R.string.yes);
                option1Tag = "CHECK_A_22";
                option2Text = getString(R.string.no);
                option2Tag = "CHECK_A_22";
                break;
            }

            case "CHECK_A_22_X": {
                dialogTitle = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck3Title()) ? getString(R.string.insight_step_2a_check_3_title) : conflictResources.getInsightStep2aCheck3Title();
                dialogContent = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck21Suggestion()) ? getString(R.string.insight_step_2_a_check_2_1_Suggestion) : conflictResources.getInsightStep2aCheck21Suggestion();
                option1Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption1()) ? getString(R.string.insight_step_2_checks_Suggestion_Option1) : conflictResources.getInsightStep2ChecksSuggestionOption1();
                option1Tag = "CHECK_A_22_X";
                option2Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption2()) ? getString(R.string.insight_step_2_checks_Suggestion_Option2) : conflictResources.getInsightStep2ChecksSuggestionOption2();
                option2Tag = "CHECK_A_22_X";
                break;
            }

        }


        return new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                .setTarget(uiElement1, uiElement2)
                .setHighlight1RGB(254, 72, 72)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(dialogTitle)
                .setTitleText1("")
                .setContentText(dialogContent)
                .setContentText1("")
                .setDismissOnTouch(false)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(false)
                .withRectangleShape()
                .withRectangleShape1()
                .setShapePadding(0)
                .setShapePadding1(0)
                .setBtnOption1Text(option1Text)
                .setBtnOption2Text(option2Text)
                .setBtnOption1Tag(option1Tag)
                .setBtnOption2Tag(option2Tag)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * First-button answers. Yes to CHECK_A_1 stores 2 and asks CHECK_A_21. Yes to CHECK_A_21
     * stores 1 and asks CHECK_A_21_X. Yes to CHECK_A_22 stores 1 and asks CHECK_A_22_X. The first
     * option of a suggestion stores 2 and opens the matching strategy editor flagged as coming
     * from the checks, which starts the chain in handleActivityIntentResult.
     */
    @Override
    public void onOption1Click(String checkId) {
        if (checkId != null) {
            switch (checkId) {
                case "CHECK_A_1": {
                    if (step2aInsightsCheck1 != null) {
                        step2aInsightsCheck1.hide();
                        // The field is nulled before the next check is asked, so the step method's
                        // null check builds a fresh overlay.
                        step2aInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck1(2);
                    step2aCheck2_1("CHECK_A_21");
                    break;
                }

                case "CHECK_A_1_X": {
                    if (step2aInsightsCheck1 != null) {
                        step2aInsightsCheck1.hide();
                        step2aInsightsCheck1 = null;
                    }
                    // Whichever button is chosen on the suggestion, check 1 ends at 2.
                    mConflictVersion.setInsightStep2aCheck1(2);

                    if (mContext instanceof Step2Activity) {
                        OpenEditMode(false, mTxtStrategyLeftTitle.getText().toString(), mTxtStrategyLeftDetail.getHint().toString(), mTxtStrategyLeftDetail.getText().toString(), "greenTheme", mTxtStrategyLeftTitle, mTxtStrategyLeftTitle, true);
                    }
                    break;
                }

                case "CHECK_A_21": {
                    if (step2aInsightsCheck21 != null) {
                        step2aInsightsCheck21.hide();
                        step2aInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck21(1);
                    step2aCheck2_1("CHECK_A_21_X");
                    break;
                }

                case "CHECK_A_22": {
                    if (step2aInsightsCheck22 != null) {
                        step2aInsightsCheck22.hide();
                        step2aInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck22(1);
                    step2aCheck2_2("CHECK_A_22_X");

                    break;
                }

                case "CHECK_A_21_X": {
                    if (step2aInsightsCheck21 != null) {
                        step2aInsightsCheck21.hide();
                        step2aInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck21(2);

                    if (mContext instanceof Step2Activity) {
                        OpenEditMode(false, mTxtStrategyLeftTitle.getText().toString(), mTxtStrategyLeftDetail.getHint().toString(), mTxtStrategyLeftDetail.getText().toString(), "greenTheme", mTxtStrategyLeftTitle, mTxtStrategyLeftTitle, true);
                    }
                    break;
                }

                case "CHECK_A_22_X": {
                    if (step2aInsightsCheck22 != null) {
                        step2aInsightsCheck22.hide();
                        step2aInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck22(2);

                    if (mContext instanceof Step2Activity) {
                        OpenEditMode(false, mTxtStrategyRightTitle.getText().toString(), mTxtStrategyRightDetail.getHint().toString(), mTxtStrategyRightDetail.getText().toString(), "greenTheme", mTxtStrategyRightTitle, mTxtStrategyRightTitle, true);
                    }
                    break;
                }

                // The left insight's first option hides the overlay and records that it was seen.
                case "STEP_2_INSIGHT_1_OPTION_1": {
                    if (mInsightsStep2LeftView != null) {
                        mInsightsStep2LeftView.hide();
                        Preferences.putBoolean("pref_is_insight1_2a_viewed", true);
                    }
                    break;
                }
                case "STEP_2_INSIGHT_2_OPTION_1": {
                    if (mInsightsStep2RightView != null) {
                        mInsightsStep2RightView.hide();
                        Preferences.putBoolean("pref_is_insight2a_viewed", true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Second-button answers. No to CHECK_A_1 stores 1 and re-asks as CHECK_A_1_X. No to CHECK_A_21
     * stores 2 and moves to CHECK_A_22. No to CHECK_A_22 stores 2 and ends the checks. For
     * example, answering no then the suggestion's second option leaves check 1 at 2 and shows
     * CHECK_A_21.
     */
    @Override
    public void onOption2Click(String checkId) {
        if (checkId != null) {
            switch (checkId) {
                case "CHECK_A_1": {
                    if (step2aInsightsCheck1 != null) {
                        step2aInsightsCheck1.hide();
                        step2aInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck1(1);
                    // Because step2aInsightsCheck1 was just set to null, this call is allowed to
                    // show the suggestion variant.
                    step2aCheck1("CHECK_A_1_X");
                    break;
                }

                case "CHECK_A_1_X": {
                    if (step2aInsightsCheck1 != null) {
                        step2aInsightsCheck1.hide();
                        step2aInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck1(2);
                    step2aCheck2_1("CHECK_A_21");
                    break;
                }

                case "CHECK_A_21": {
                    if (step2aInsightsCheck21 != null) {
                        step2aInsightsCheck21.hide();
                        step2aInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck21(2);
                    step2aCheck2_2("CHECK_A_22");
                    break;
                }
                case "CHECK_A_22": {
                    if (step2aInsightsCheck22 != null) {
                        step2aInsightsCheck22.hide();
                        step2aInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck22(2);


                    break;
                }

                case "CHECK_A_21_X": {
                    if (step2aInsightsCheck21 != null) {
                        step2aInsightsCheck21.hide();
                        step2aInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck21(2);
                    step2aCheck2_2("CHECK_A_22");
                    break;
                }
                case "CHECK_A_22_X": {
                    if (step2aInsightsCheck22 != null) {
                        step2aInsightsCheck22.hide();
                        step2aInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2aCheck22(2);


                    break;
                }

                // The double underscore matches the tag set in showInsightsStep2aLeft exactly;
                // both must change together. This option moves the host to the next insight
                // without recording the seen preference.
                case "STEP_2_INSIGHT_1__OPTION_2": {
                    if (mInsightsStep2LeftView != null) {
                        mInsightsStep2LeftView.hide();

                        if (getActivity() instanceof Step2Activity) {
                            ((Step2Activity) getActivity()).gotoStep2a2Insight();
                        }
                    }
                    break;
                }

                // The right insight's second option records that it was seen and asks the host to
                // move to its next screen.
                case "STEP_2_INSIGHT_2_OPTION_2": {
                    if (mInsightsStep2RightView != null) {
                        mInsightsStep2RightView.hide();
                        Preferences.putBoolean("pref_is_insight2a_viewed", true);
                        if (getActivity() instanceof Step2Activity) {
                            ((Step2Activity) getActivity()).gotoNextScreen();
                        }
                    }
                    break;
                }

            }
        }
    }

    /**
     * Left insight text from conflictResources, or the app string when that is empty.
     */
    public String getStep1HintText() {
        return TextUtils.isEmpty(conflictResources.getStep2a1Insights()) ? getString(R.string.step2a1_Insights) : conflictResources.getStep2a1Insights();

    }

    /**
     * Right insight text with the same fallback.
     */
    public String getStep2HintText() {
        return TextUtils.isEmpty(conflictResources.getStep2a2Insights()) ? getString(R.string.step2a2_Insights) : conflictResources.getStep2a2Insights();
    }

    /**
     * Spotlights the left strategy and right risk boxes with the left insight text and two answer
     * buttons tagged STEP_2_INSIGHT_1_OPTION_1 and STEP_2_INSIGHT_1__OPTION_2. Nothing happens
     * when the fragment is detached.
     */
    public void showInsightsStep2aLeft() {
        if (getActivity() != null) {
            String dialogContent = TextUtils.isEmpty(conflictResources.getStep2a1Insights()) ? getString(R.string.step2a1_Insights) : conflictResources.getStep2a1Insights();
            String dialogTitle = TextUtils.isEmpty(conflictResources.getStep2aInsights_Title()) ? getString(R.string.step2a_Insights_Title) : conflictResources.getStep2aInsights_Title();
            mInsightsStep2LeftView = new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(mLayoutStrategyLeft, mLayoutRiskRight)
                    .setHighlight1RGB(93, 199, 93)
                    .setHighlight2RGB(93, 199, 93)
                    .setTitleText(dialogTitle)
                    .setTitleText1("")
                    .setContentText(dialogContent)
                    .setContentText1("")
                    .setDismissOnTouch(false)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .setTargetTouchable(false)
                    .setDismissOnTargetTouch(false)
                    .withRectangleShape()
                    .withRectangleShape1()
                    .setShapePadding(0)
                    .setShapePadding1(0)
                    .setBtnOption1TextSize(13)
                    .setBtnOption2TextSize(13)
                    .setBtnOption1Text(mContext.getString(R.string.exaggerated_label))
                    .setBtnOption2Text(mContext.getString(R.string.not_exaggerated_label))
                    .setBtnOption1Tag("STEP_2_INSIGHT_1_OPTION_1")
                    .setBtnOption2Tag("STEP_2_INSIGHT_1__OPTION_2")
                    .setListener(new IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {

                        }
                    })
                    .withRectangleCornerRadius(!isTabularMode, 20)
                    .withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();
        }

    }

    /**
     * Spotlights the right strategy and left risk boxes with the right insight text. Its button
     * tags are handled in the option callbacks.
     */
    public void showInsightsStep2aRight() {
        if (getActivity() != null) {
            String dialogContent = TextUtils.isEmpty(conflictResources.getStep2a2Insights()) ? getString(R.string.step2a2_Insights) : conflictResources.getStep2a2Insights();
            String dialogTitle = TextUtils.isEmpty(conflictResources.getStep2aInsights_Title()) ? getString(R.string.step2a_Insights_Title) : conflictResources.getStep2aInsights_Title();
            mInsightsStep2RightView = new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(mLayoutStrategyRight, mLayoutRiskLeft)
                    .setHighlight1RGB(254, 72, 72)
                    .setHighlight2RGB(254, 72, 72)
                    .setTitleText(dialogTitle)
                    .setTitleText1("")
                    .setContentText(dialogContent)
                    .setContentText1("")
                    .setDismissOnTouch(false)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .setTargetTouchable(false)
                    .setDismissOnTargetTouch(false)
                    .withRectangleShape()
                    .withRectangleShape1()
                    .setShapePadding(0)
                    .setShapePadding1(0)
                    .setBtnOption1TextSize(13)
                    .setBtnOption2TextSize(13)
                    .setBtnOption1Text(mContext.getString(R.string.exaggerated_label))
                    .setBtnOption2Text(mContext.getString(R.string.not_exaggerated_label))
                    .setBtnOption1Tag("STEP_2_INSIGHT_2_OPTION_1")
                    .setBtnOption2Tag("STEP_2_INSIGHT_2_OPTION_2")
                    .setListener(new IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {

                        }
                    })
                    .withRectangleCornerRadius(!isTabularMode, 20)
                    .withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();
        }
    }

    /**
     * Acts only when the host is Step2Activity and either the insights preference is on or the
     * view type is 3.
     */
    private void enableInsightsLeft() {
        if (mContext instanceof Step2Activity) {
            if (Preferences.getShowInsightsSettings() || this.mViewType == 3)
                imgShowInsightsLeft.setVisibility(View.GONE);
        }

    }

    /**
     * Changes the left bulb only when the host is Step2Activity.
     */
    private void disableInsightsLeft() {
        if (mContext instanceof Step2Activity)
            imgShowInsightsLeft.setVisibility(View.GONE);
    }

    /**
     * Right-side counterpart of enableInsightsLeft, with the same conditions.
     */
    private void enableInsightsRight() {
        if (mContext instanceof Step2Activity) {
            if (Preferences.getShowInsightsSettings() || this.mViewType == 3)
                imgShowInsightsRight.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the right bulb only when the host is Step2Activity.
     */
    private void disableInsightsRight() {
        if (mContext instanceof Step2Activity)
            imgShowInsightsRight.setVisibility(View.GONE);
    }

    /**
     * Sleeps 5 seconds in the background, then hides the left or right insight overlay depending
     * on the type, either 2A_LEFT or 2A_RIGHT in any letter case. Any other type, or a null type,
     * hides nothing.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {
        private String type;

        PostInsightsTask(String type) {
            this.type = type;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // An interrupted sleep is logged, and the hide still runs when the background part
                // returns.
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (type != null) {
                if (type.equalsIgnoreCase("2A_LEFT")) {
                    if (mInsightsStep2LeftView != null) {
                        mInsightsStep2LeftView.hide();
                    }
                } else if (type.equalsIgnoreCase("2A_RIGHT")) {
                    if (mInsightsStep2RightView != null) {
                        mInsightsStep2RightView.hide();
                    }
                }

            }

        }
    }
}
