/*
 * Shows one decision as eight text boxes around a central vs marker: two tactic boxes, two
 * strategy boxes, a goal box, two risk boxes and a threat box. They are filled from the first
 * type-0 rule of a ConflictVersion and revealed step by step. onAttach, onCreateView and
 * onViewCreated bind the views in initView, then preViewsSetup copies values and hints from the
 * model and ConflictResources and hides every box except the tactics. The host advances and
 * rewinds the reveal with nextBtnOnClick and prevBtnOnClick, and arrow images toggle single boxes.
 * Tapping a box opens PopUpDataEntryActivity, whose result handleActivityIntentResult writes into
 * both the detail TextView and mConflictVersion before passing the model to the
 * IFragmentCommunicator host. Assumption-check and insight overlays chain from one to the next
 * through onOption1Click and onOption2Click, keyed by string tags. Each title TextView's tag holds
 * the string resource id that names its box in the editor round trip.
 */
package com.melreria.decision_maker.views.step2;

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
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseDualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.InsightsActionCallback;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IQuadShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

public class Step2bFragment extends BaseFragment implements View.OnClickListener, InsightsActionCallback {
    public static final String CONFLICT_DATA = "CONFLICT_DATA";
    FloatingActionButton mFabMessanger;
    GestureDetector gestureDetector;
    float dX, dY;
    int lastAction = 0;
    /**
     * Root view size in pixels, refreshed on every global layout pass by the listener that
     * fabProcessing installs; both stay 0 in story-on-one-page hosts, where that listener is never
     * added.
     */
    int screenWidth, screenHight;
    private View mRootView;
    private ConstraintLayout step2aConstraintLayout;
    /**
     * Read from the VIEW_TYPE argument. Value 3 narrows editing rights in nextBtnOnClick to
     * test-drive type 3 and also satisfies the bulb conditions in enableInsightsLeft/Right
     * whatever the insights preference is; the value is also forwarded to the editor and the chat
     * bot.
     */
    private int mViewType;
    /**
     * The model shared with the host. Edits write into it and the same reference goes to
     * fragmentCommunicator.getDataFromFragment; getDataFromActivity replaces it and blameUpdates
     * patches its blame fields from outside.
     */
    private ConflictVersion mConflictVersion;
    /**
     * Server texts taken from ConflictResourcesSingleton. Most titles, hints and overlay texts
     * prefer these; they fall back to local string resources only where TextUtils.isEmpty is
     * checked.
     */
    private ConflictResources conflictResources;

    /**
     * Box containers. Each carries an Integer tag that starts at 0 and becomes 1 once the
     * next-button flow has auto-opened the editor for that box. That limits the automatic prompt
     * to one per box per view creation.
     */
    private View mLayoutTacticLeft;
    private View mLayoutTacticRight;
    private View mLayoutStrategyLeft;
    private View mLayoutStrategyRight;
    private View mLayoutGoals;
    private View mLayoutRiskLeft;
    private View mLayoutRiskRight;
    private View mLayoutThreat;
    /**
     * Arrow images between the boxes, bound only outside tabular mode; every use below is guarded
     * by !isTabularMode because in tabular mode they are never assigned.
     */
    private ImageView mImgMyProblem;
    private ImageView mImgPlusOfChange;
    private ImageView mImgPlusOfNotChange;
    private ImageView mImgGoals;
    private ImageView mImgNegtOfChange;
    private ImageView mImgNegtOfNotChange;
    /**
     * Pictures inside the strategy, goal, risk and threat boxes; showGraphics switches these six
     * together with the two tactic backgrounds.
     */
    private ImageView mImgCructhes;
    private ImageView mImgSmiley;
    private ImageView mImgAligator;
    private ImageView mImgPotOfGold;
    private ImageView mImgMermaid;
    private ImageView mImgSad;
    private ImageView mImgThreat;
    private ImageView imageViewTacticLeft;
    private ImageView imageViewTacticRight;
    /**
     * Bulb icons on the two tactic boxes that open the insight overlays; both start GONE.
     */
    private ImageView imgShowInsightsLeft, imgShowInsightsRight;

    /**
     * Central marker between the tactic boxes. Its visibility is the first step of the
     * next/previous sequence: while it is GONE the stepwise reveal has not begun.
     */
    private TextView vsButton;

    /**
     * Each box layout holds a txt_title and a txt_details view. The title's tag routes editor
     * results, and the detail's text or hint is what the editor and the story dialog receive.
     */
    private TextView mTxtTacticLeftTitle, mTxtTacticLeftDetail, mTxtTacticRightTitle, mTxtTacticRightDetail;
    private RelativeLayout mRlSolutionTitle, mRlSolutionDetail;
    private RelativeLayout mRlNoChangeTitle, mRlNoChangeDetail;
    private TextView mTxtStrategyLeftTitle, mTxtStrategyLeftDetail, mTxtStrategyRightTitle, mTxtStrategyRightDetail;
    private RelativeLayout mRlPlusOfChangeTitle, mRlPlusOfChangeDetail;
    private RelativeLayout mRlPlusOfNotChangeTitle, mRlPlusOfNotChangeDetail;

    private TextView mTxtGoalsTitle, mTxtGoalsDetail;
    private RelativeLayout mRlGoalsTitle, mRlGoalsDetail;
    private TextView mTxtThreatTitle, mTxtThreatDetail;
    private RelativeLayout mRlThreatTitle, mRlThreatDetail;

    private TextView mTxtRiskLeftTitle, mTxtRiskLeftDetail, mTxtRiskRightTitle, mTxtRiskRightDetail;
    private RelativeLayout mRlNegtOfChangeTitle, mRlNegtOfChangeDetail;
    private RelativeLayout mRlNegtOfNotChangeTitle, mRlNegtOfNotChangeDetail;

    private Context mContext;
    private AppCompatButton mBtnShortcut;
    /**
     * Taken from the IS_STORY_ON_ONE_PAGE argument in onCreate; it only chooses between the story
     * and regular layouts in onCreateView. Runtime behaviour branches on the host class instead.
     */
    private boolean isStoryOnOnePage;
    /**
     * The host activity, cast in onAttach; every edit and arrow toggle hands mConflictVersion to
     * it through getDataFromFragment.
     */
    private IFragmentCommunicator fragmentCommunicator;

    // Insight components
    private InsightsStep2DualView mInsightsStep2RightView, mInsightsStep2LeftView;

    /**
     * Set once at construction and read again in onCreateView and initView. The inflated layout
     * and the null guards on the arrow images therefore follow the mode in force when the view is
     * created.
     */
    private boolean isTabularMode = TabularUtil.isTabularMode();
    /**
     * Currently shown assumption-check overlays, where null means none is up. step2bCheck1,
     * step2bCheck2_1 and step2bCheck2_2 only build one while the field is null. The option
     * handlers hide and null the field before chaining, which lets the same field hold the
     * follow-up suggestion overlay.
     */
    private InsightsStep2QuadView step2bInsightsCheck1;
    private MaterialShowcaseDualView.Builder showcaseBCheck21;
    private InsightsStep2DualView step2bInsightsCheck21;
    private MaterialShowcaseDualView.Builder showcaseBCheck22;
    private InsightsStep2DualView step2bInsightsCheck22;
    /**
     * Copied from the LAUNCHING_FOR_CHAT_BOT_INSIGHTS argument in initView and checked once in
     * onViewCreated.
     */
    private boolean launchForChatBotInsights = false;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is started. Every PopUpDataEntryActivity launch in OpenEditMode
     * goes through this launcher.
     */
    private final ActivityResultLauncher<Intent> popUpDataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Passes a fixed request code of 1, the only code handleActivityIntentResult
                    // acts on.
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing flag defaults to the regular, non-story
        // layout.
        isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again so that a detach/attach from reloadFragment picks up the new mode. Four
        // layouts result: story or regular, each in tabular or box form.
        isTabularMode = TabularUtil.isTabularMode();
        if (isStoryOnOnePage) {
            mRootView = inflater.inflate(isTabularMode ? R.layout.fragment_step2b_story_tabular : R.layout.fragment_step2b_story, container, false);
        } else {
            mRootView = inflater.inflate(isTabularMode ? R.layout.fragment_step2b_tabular : R.layout.fragment_step2b, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because preViewsSetup writes into the views it binds and reads
        // the conflictResources it loads. showInsightsForChat runs last so its visibility changes
        // override the hiding done at the end of preViewsSetup.
        initView();
        preViewsSetup();
        if (launchForChatBotInsights) {
            showInsightsForChat();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            // The host must implement IFragmentCommunicator; otherwise attachment fails with a
            // ClassCastException whose message starts with the host's toString().
            fragmentCommunicator = (IFragmentCommunicator) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    private void initView() {
        // Reads the conflict_data Parcelable, VIEW_TYPE and the chat-bot flag from the fragment
        // arguments; all later model access goes through the mConflictVersion read here.
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mViewType = getArguments().getInt("VIEW_TYPE");
        launchForChatBotInsights = getArguments().getBoolean("LAUNCHING_FOR_CHAT_BOT_INSIGHTS");
        isTabularMode = TabularUtil.isTabularMode();
        // The returned instance is ignored; the texts are read from the static mConflictResources
        // field once this call has run.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        // Arrow images exist only in the non-tabular layouts, so they are looked up only here.
        if (!isTabularMode) {
            mImgMyProblem = mRootView.findViewById(R.id.img_my_problem);
            mImgPlusOfChange = mRootView.findViewById(R.id.img_plus_of_change);
            mImgPlusOfNotChange = mRootView.findViewById(R.id.img_plus_of_not_change);
            mImgGoals = mRootView.findViewById(R.id.img_goals);
            mImgNegtOfChange = mRootView.findViewById(R.id.img_negt_of_change);
            mImgNegtOfNotChange = mRootView.findViewById(R.id.img_negt_of_not_change);
            mImgThreat = mRootView.findViewById(R.id.img_threat);
        }
        //tactic
        mLayoutTacticLeft = mRootView.findViewById(R.id.layout_solution);
        mLayoutTacticRight = mRootView.findViewById(R.id.layout_no_change);
        // Elevation 2 for the tactic boxes and 20 for the vs marker, so the marker is drawn above
        // the boxes.
        ViewCompat.setElevation(mLayoutTacticLeft, 2.0f);
        ViewCompat.setElevation(mLayoutTacticRight, 2.0f);
        //strategy
        mLayoutStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        mLayoutStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);
        step2aConstraintLayout = (ConstraintLayout) mRootView.findViewById(R.id.step2aConstraintLayout);
        //goals
        mLayoutGoals = mRootView.findViewById(R.id.layout_goals);
        //risk
        mLayoutRiskLeft = mRootView.findViewById(R.id.layout_negt_of_change);
        mLayoutRiskRight = mRootView.findViewById(R.id.layout_negt_of_not_change);
        //Threat
        mLayoutThreat = mRootView.findViewById(R.id.layout_threat);

        vsButton = mRootView.findViewById(R.id.fb_action_vs);
        ViewCompat.setElevation(vsButton, 20.0f);

        //tactic
        int margin_left_right = (int) getResources().getDimension(R.dimen.change_and_no_change_text_margin);

        mTxtTacticLeftTitle = mLayoutTacticLeft.findViewById(R.id.txt_title);
        mTxtTacticLeftDetail = mLayoutTacticLeft.findViewById(R.id.txt_details);
        mRlSolutionTitle = mLayoutTacticLeft.findViewById(R.id.rl_title);
        mRlSolutionDetail = mLayoutTacticLeft.findViewById(R.id.rl_details);
        imageViewTacticLeft = mLayoutTacticLeft.findViewById(R.id.img_change_bg);
        imageViewTacticLeft.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.change_bg));
        // This string resource id is sent by OpenEditMode as viewIdDataEntry and switched on in
        // handleActivityIntentResult. Changing it, or giving two titles the same id, breaks the
        // write-back for this box.
        mTxtTacticLeftTitle.setTag(R.string.solution_change);
        RelativeLayout.LayoutParams params_change = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params_change.setMargins(0, 0, margin_left_right, 0);
        // The new params are MATCH_PARENT in both directions plus the margin; they replace
        // whatever params the layout XML gave this detail view.
        mTxtTacticLeftDetail.setLayoutParams(params_change);

        mTxtTacticRightTitle = mLayoutTacticRight.findViewById(R.id.txt_title);
        mTxtTacticRightDetail = mLayoutTacticRight.findViewById(R.id.txt_details);
        mRlNoChangeTitle = mLayoutTacticRight.findViewById(R.id.rl_title);
        mRlNoChangeDetail = mLayoutTacticRight.findViewById(R.id.rl_details);
        imageViewTacticRight = mLayoutTacticRight.findViewById(R.id.img_change_bg);
        imageViewTacticRight.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nochange_bg));
        mTxtTacticRightTitle.setTag(R.string.not_change_2b);
        RelativeLayout.LayoutParams params_nochange = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params_nochange.setMargins(margin_left_right, 0, 0, 0);
        mTxtTacticRightDetail.setLayoutParams(params_nochange);

        //Strategy
        mTxtStrategyLeftTitle = mLayoutStrategyLeft.findViewById(R.id.txt_title);
        mTxtStrategyLeftDetail = mLayoutStrategyLeft.findViewById(R.id.txt_details);
        mRlPlusOfChangeTitle = mLayoutStrategyLeft.findViewById(R.id.rl_title);
        mRlPlusOfChangeDetail = mLayoutStrategyLeft.findViewById(R.id.rl_details);
        mTxtStrategyLeftTitle.setTag(R.string.plus_of_change);
        mImgPotOfGold = mLayoutStrategyLeft.findViewById(R.id.img_strategy_bg);
        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pot_of_gold));

        mTxtStrategyRightTitle = mLayoutStrategyRight.findViewById(R.id.txt_title);
        mTxtStrategyRightDetail = mLayoutStrategyRight.findViewById(R.id.txt_details);
        mRlPlusOfNotChangeTitle = mLayoutStrategyRight.findViewById(R.id.rl_title);
        mRlPlusOfNotChangeDetail = mLayoutStrategyRight.findViewById(R.id.rl_details);
        mTxtStrategyRightTitle.setTag(R.string.plus_of_not_change);
        mImgMermaid = mLayoutStrategyRight.findViewById(R.id.img_strategy_bg);
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mermaid));

        //Goals
        mTxtGoalsTitle = mLayoutGoals.findViewById(R.id.txt_title);
        mTxtGoalsDetail = mLayoutGoals.findViewById(R.id.txt_details);
        mRlGoalsTitle = mLayoutGoals.findViewById(R.id.rl_title);
        mRlGoalsDetail = mLayoutGoals.findViewById(R.id.rl_details);
        mTxtGoalsTitle.setTag(R.string.their_goals);
        mImgSmiley = mLayoutGoals.findViewById(R.id.img_strategy_bg);
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.smily));

        //Risk
        mTxtRiskLeftTitle = mLayoutRiskLeft.findViewById(R.id.txt_title);
        mTxtRiskLeftDetail = mLayoutRiskLeft.findViewById(R.id.txt_details);
        mRlNegtOfChangeTitle = mLayoutRiskLeft.findViewById(R.id.rl_title);
        mRlNegtOfChangeDetail = mLayoutRiskLeft.findViewById(R.id.rl_details);
        mTxtRiskLeftTitle.setTag(R.string.negative_of_change);
        mImgAligator = mLayoutRiskRight.findViewById(R.id.img_risk_bg);
        mImgAligator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.alligator));

        mTxtRiskRightTitle = mLayoutRiskRight.findViewById(R.id.txt_title);
        mTxtRiskRightDetail = mLayoutRiskRight.findViewById(R.id.txt_details);
        mRlNegtOfChangeTitle = mLayoutRiskRight.findViewById(R.id.rl_title);
        mRlNegtOfNotChangeDetail = mLayoutRiskRight.findViewById(R.id.rl_details);
        mTxtRiskRightTitle.setTag(R.string.negative_of_not_change);
        mImgCructhes = mLayoutRiskLeft.findViewById(R.id.img_risk_bg);
        mImgCructhes.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.crutches));

        //Threat
        mTxtThreatTitle = mLayoutThreat.findViewById(R.id.txt_title);
        mTxtThreatDetail = mLayoutThreat.findViewById(R.id.txt_details);
        mRlThreatTitle = mLayoutThreat.findViewById(R.id.rl_title);
        mRlThreatDetail = mLayoutThreat.findViewById(R.id.rl_details);
        mTxtThreatTitle.setTag(R.string.their_threat);
        mImgSad = mLayoutThreat.findViewById(R.id.img_risk_bg);
        mImgSad.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sad));

        // All eight detail views get the same hint color, so an empty box shows its default text
        // in that shade.
        mTxtRiskLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtRiskRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtThreatDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtGoalsDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        mTxtStrategyRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtStrategyLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtTacticRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtTacticLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        // The left bulb opens the overlay pairing strategy left with risk right; the right bulb
        // opens the one pairing strategy right with risk left.
        imgShowInsightsLeft = mLayoutTacticLeft.findViewById(R.id.img_bulb);
        imgShowInsightsLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep2bLeft();
            }
        });
        imgShowInsightsLeft.setVisibility(View.GONE);

        imgShowInsightsRight = mLayoutTacticRight.findViewById(R.id.img_bulb);
        imgShowInsightsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep2bRight();
            }
        });
        imgShowInsightsRight.setVisibility(View.GONE);
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // Arrow taps reach onClick, where each arrow toggles its box and then hands the model to
        // the host.
        if (!isTabularMode) {
            mImgMyProblem.setOnClickListener(this);
            mImgPlusOfChange.setOnClickListener(this);
            mImgPlusOfNotChange.setOnClickListener(this);
            mImgGoals.setOnClickListener(this);
            mImgNegtOfChange.setOnClickListener(this);
            mImgNegtOfNotChange.setOnClickListener(this);
            mImgThreat.setOnClickListener(this);
        }
        // Every box tag starts at 0, so each box can trigger the automatic editor prompt once, in
        // nextBtnOnClick, processGoalsOnNext or processThreatOnNext.
        mLayoutTacticLeft.setTag(0);
        mLayoutTacticRight.setTag(0);
        mLayoutStrategyLeft.setTag(0);
        mLayoutRiskLeft.setTag(0);
        mLayoutStrategyRight.setTag(0);
        mLayoutRiskRight.setTag(0);
        mLayoutGoals.setTag(0);
        mLayoutThreat.setTag(0);

        // In a story-on-one-page host the boxes are read-only. Tactic boxes, arrows and the marker
        // are hidden, text is shrunk and ellipsized, and taps open DialogStoryOnOnePage instead of
        // the editor.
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

            float titleTextSize = 0;
            float detailsTextSize = 0;
            // getDimension returns pixels, which is why the sizes below use COMPLEX_UNIT_PX.
            // Tablets get the text_11sp/text_12sp dimens and phones the text_7sp/text_10sp ones.
            if (DeviceUtils.isTablet(mContext)) {
                titleTextSize = getResources().getDimension(R.dimen.text_11sp);
                detailsTextSize = getResources().getDimension(R.dimen.text_12sp);
            } else {
                titleTextSize = getResources().getDimension(R.dimen.text_7sp);
                detailsTextSize = getResources().getDimension(R.dimen.text_10sp);
            }

            mTxtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtTacticLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtTacticRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtRiskLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtRiskRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            mTxtThreatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            mTxtStrategyLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            // Ellipsizing at the end lets long stored values fit the smaller boxes of the
            // single-page view.
            mTxtStrategyLeftDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtStrategyRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtStrategyRightDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtGoalsDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtGoalsDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtTacticLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtTacticLeftDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtTacticRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtTacticRightDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtRiskLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtRiskLeftDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtRiskRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtRiskRightDetail.setEllipsize(TextUtils.TruncateAt.END);
            mTxtThreatDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSize);
            mTxtThreatDetail.setEllipsize(TextUtils.TruncateAt.END);

            // The box pictures are forced visible in this mode, whatever the layout sets.
            mImgCructhes.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
            mImgSad.setVisibility(View.VISIBLE);
            mImgAligator.setVisibility(View.VISIBLE);
            // Routes taps on the root and on every box to onClick and makes them clickable.
            initDialogBoxGesture();
        } else {
            // Regular step screen: each box opens the editor on tap, and the floating button opens
            // the chat bot.
            mLayoutTacticLeft.setOnClickListener(this);
            mLayoutTacticRight.setOnClickListener(this);
            mLayoutStrategyLeft.setOnClickListener(this);
            mLayoutStrategyRight.setOnClickListener(this);
            mLayoutGoals.setOnClickListener(this);
            mLayoutRiskLeft.setOnClickListener(this);
            mLayoutRiskRight.setOnClickListener(this);
            mLayoutThreat.setOnClickListener(this);
            // The floating button is looked up only in this branch, so the field stays null in
            // story hosts.
            mFabMessanger = mRootView.findViewById(R.id.fab_Messanger);
            mFabMessanger.setOnClickListener(this);

            initBoxPlace();
        }
    }

    /**
     * Sets the starting state of the vs marker: hidden, so the first next press only reveals it.
     */
    private void initBoxPlace() {
        vsButton.setVisibility(View.GONE);
    }

    /**
     * Runs when LAUNCHING_FOR_CHAT_BOT_INSIGHTS is true. All tags become 1, so no box triggers an
     * automatic editor prompt. Every box plus the marker becomes visible at once, which skips the
     * stepwise reveal.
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
     * Fills titles, values and hints for the eight boxes from the first rule of type 0, then hides
     * the later boxes. A stored value is shown only when it is non-null, not empty and not the
     * text null in any letter case. For example, a value of NULL leaves the detail empty so its
     * hint shows. Most hints prefer the ConflictResources default, then the model's default, then
     * the resource default again.
     */
    private void preViewsSetup() {
        Rule rule = null;
        // Assigning the list size to i ends the loop at the first match, so later type-0 rules are
        // ignored; if no rule has type 0, rule stays null.
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() == 0) {
                rule = mConflictVersion.getRules().get(i);
                i = mConflictVersion.getRules().size();
            }
        }
        // The flags form a chain: each is tested only if the one before it is true, so every
        // guarded check below dereferences only objects an earlier flag has confirmed.
        boolean isRule0 = false;
        if (rule != null) {
            isRule0 = true;
        }

        boolean isWays = false;
        if (isRule0) {
            if (rule.getWays() != null) {
                isWays = true;
            }
        }

        boolean isWayZ = false;
        if (isWays) {
            if (rule.getWays().get(0) != null) {
                isWayZ = true;
            }
        }

        boolean isTacticWay0 = false;
        if (isWayZ) {
            if (rule.getWays().get(0).getTactic() != null) {
                isTacticWay0 = true;
            }
        }

        boolean istactic0Valuenotnull = false;
        if (isTacticWay0) {
            if (rule.getWays().get(0).getTactic().getValue() != null) {
                istactic0Valuenotnull = true;
            }
        }

        boolean istactic0ValuenotEmpty = false;
        if (istactic0Valuenotnull) {
            // An empty string and the literal text null in any case both count as no value; the
            // value is displayed only when both of these flags are true.
            if (!rule.getWays().get(0).getTactic().getValue().equals("")) {
                istactic0ValuenotEmpty = true;
            }
        }

        boolean istactic0Valueknotnull = false;
        if (istactic0Valuenotnull) {
            if (!rule.getWays().get(0).getTactic().getValue().equalsIgnoreCase("null")) {
                istactic0Valueknotnull = true;
            }
        }

        boolean istactic0DefaultValuenotnull = false;
        if (isTacticWay0) {
            if (rule.getWays().get(0).getTactic().getDefaultValue() != null) {
                istactic0DefaultValuenotnull = true;
            }
        }

        boolean istactic0DefaultValuenotEmpty = false;
        if (istactic0DefaultValuenotnull) {
            if (!rule.getWays().get(0).getTactic().getDefaultValue().equals("")) {
                istactic0DefaultValuenotEmpty = true;
            }
        }

        boolean istactic0DefaultValuekKnotnull = false;
        if (istactic0DefaultValuenotnull) {
            if (!rule.getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase("null")) {
                istactic0DefaultValuekKnotnull = true;
            }
        }

        // Undiscovered means blamed 1, blamedTo 0 and isDiscovered -1. Discovered means blamed 1,
        // blamedTo 1 and isDiscovered 1. Any other combination leaves both flags false, and the
        // goal and threat defaults below are then left as received.
        boolean checkblamedisUndiscovered = false;
        if (mConflictVersion.getBlamed() == 1) {
            if (mConflictVersion.getBlamedTo() == 0) {
                if (mConflictVersion.getIsDiscovered() == -1) {
                    checkblamedisUndiscovered = true;
                }
            }
        }

        boolean checkblamedisdiscovered = false;
        if (mConflictVersion.getBlamed() == 1) {
            if (mConflictVersion.getBlamedTo() == 1) {
                if (mConflictVersion.getIsDiscovered() == 1) {
                    checkblamedisdiscovered = true;
                }
            }
        }

        // These combine the blame state with the presence of way 0's tactic, not with the goal or
        // threat whose defaults they later gate.
        boolean isUndiscoveredAndOneToOne = false;
        if (isTacticWay0) {
            if (checkblamedisUndiscovered) {
                isUndiscoveredAndOneToOne = true;
            }
        }

        boolean isdiscoveredAndOneToOne = false;
        if (isTacticWay0) {
            if (checkblamedisdiscovered) {
                isdiscoveredAndOneToOne = true;
            }
        }

        // Replaces the model's tactic default with the resource text, so the default carried on in
        // mConflictVersion is the resource one. The default-value flags above were computed from
        // the value as received.
        rule.getWays().get(0).getTactic().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Tactic1());
        mTxtTacticLeftTitle.setText(conflictResources.getNodeHeaderTactic1Rule1());
        // The value is shown only when it is non-empty and not the text null; otherwise the detail
        // keeps its empty text and the hint below shows instead.
        if (istactic0ValuenotEmpty && istactic0Valueknotnull) {
            mTxtTacticLeftDetail.setText(rule.getWays().get(0).getTactic().getValue());
        }
        // Three-level fallback. First the resource default if it is non-empty, then the model's
        // default if it passes the empty and null-text checks. Otherwise the resource default is
        // used anyway, which may itself be empty.
        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Tactic1())) {
            mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule1Tactic1());
        } else {
            if (istactic0DefaultValuenotEmpty && istactic0DefaultValuekKnotnull) {
                mTxtTacticLeftDetail.setHint(rule.getWays().get(0).getTactic().getDefaultValue());
            } else {
                mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule1Tactic1());
            }
        }

        // Checks only that way 1 exists; it gates the checks on way 1's strategy and risk below as
        // well as its tactic.
        boolean isTacticWay1 = false;
        if (isWays) {
            if (rule.getWays().get(1) != null) {
                isTacticWay1 = true;
            }
        }

        boolean istactic1Valueknotnull = false;
        if (isTacticWay1) {
            if (rule.getWays().get(1).getTactic() != null) {
                istactic1Valueknotnull = true;
            }
        }

        boolean istactic1Valuenotnull = false;
        if (istactic1Valueknotnull) {
            if (rule.getWays().get(1).getTactic().getValue() != null) {
                istactic1Valuenotnull = true;
            }
        }


        boolean istactic1Valuek1Notnull = false;
        if (istactic1Valuenotnull) {
            if (!rule.getWays().get(1).getTactic().getValue().equals("")) {
                istactic1Valuek1Notnull = true;
            }
        }

        boolean istactic1Valuek2Notnull = false;
        if (istactic1Valuenotnull) {
            if (!rule.getWays().get(1).getTactic().getValue().equalsIgnoreCase("null")) {
                istactic1Valuek2Notnull = true;
            }
        }

        boolean istactic1DefaultValuenotnull = false;
        if (istactic1Valueknotnull) {
            if (rule.getWays().get(1).getTactic().getDefaultValue() != null) {
                istactic1DefaultValuenotnull = true;
            }
        }

        boolean istactic1DefaultValuenotEmpty = false;
        if (istactic1DefaultValuenotnull) {
            if (!rule.getWays().get(1).getTactic().getDefaultValue().equals("")) {
                istactic1DefaultValuenotEmpty = true;
            }
        }

        boolean istactic1DefaultValuekKnotnull = false;
        if (istactic1DefaultValuenotnull) {
            if (!rule.getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase("null")) {
                istactic1DefaultValuekKnotnull = true;
            }
        }

        // Same overwrite as for the left tactic: way 1's tactic default becomes the resource text
        // before display.
        rule.getWays().get(1).getTactic().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Tactic2());
        mTxtTacticRightTitle.setText(conflictResources.getNodeHeaderTactic2Rule1());
        if (istactic1Valuek1Notnull && istactic1Valuek2Notnull) {
            mTxtTacticRightDetail.setText(rule.getWays().get(1).getTactic().getValue());
        }

        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Tactic2())) {
            mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule1Tactic2());
        } else {
            if (istactic1DefaultValuenotEmpty && istactic1DefaultValuekKnotnull) {
                mTxtTacticRightDetail.setHint(rule.getWays().get(1).getTactic().getDefaultValue());
            } else {
                mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule1Tactic2());
            }
        }

        // Unlike the tactics, way 0's strategy default is not overwritten, so the model's own
        // default reaches the fallback unchanged.
        boolean isStrategyWay0 = false;
        if (isWayZ) {
            if (rule.getWays().get(0).getStrategy() != null) {
                isStrategyWay0 = true;
            }
        }

        boolean isstratgy0ValueNotNull = false;
        if (isStrategyWay0) {
            if (rule.getWays().get(0).getStrategy().getValue() != null) {
                isstratgy0ValueNotNull = true;
            }
        }

        boolean isstratgy0ValueNotEmpty = false;
        if (isstratgy0ValueNotNull) {
            if (!rule.getWays().get(0).getStrategy().getValue().equals("")) {
                isstratgy0ValueNotEmpty = true;
            }
        }

        boolean isstratgy0ValueKNotNull = false;
        if (isstratgy0ValueNotNull) {
            if (!rule.getWays().get(0).getStrategy().getValue().equalsIgnoreCase("null")) {
                isstratgy0ValueKNotNull = true;
            }
        }

        boolean isstratgy0DefaultValueNotNull = false;
        if (isStrategyWay0) {
            if (rule.getWays().get(0).getStrategy().getDefaultValue() != null) {
                isstratgy0DefaultValueNotNull = true;
            }
        }

        boolean isstratgy0DefaultValueNotEmpty = false;
        if (isstratgy0DefaultValueNotNull) {
            if (!rule.getWays().get(0).getStrategy().getDefaultValue().equals("")) {
                isstratgy0DefaultValueNotEmpty = true;
            }
        }

        boolean isstratgy0DefaultValuekNotlNull = false;
        if (isstratgy0DefaultValueNotNull) {
            if (!rule.getWays().get(0).getStrategy().getDefaultValue().equalsIgnoreCase("null")) {
                isstratgy0DefaultValuekNotlNull = true;
            }
        }

        mTxtStrategyLeftTitle.setText(conflictResources.getNodeHeaderStrategy1Rule1());
        if (isstratgy0ValueNotEmpty && isstratgy0ValueKNotNull) {
            mTxtStrategyLeftDetail.setText(rule.getWays().get(0).getStrategy().getValue());
        }
        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Strategy1())) {
            mTxtStrategyLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule1Strategy1());
        } else {
            if (isstratgy0DefaultValueNotEmpty && isstratgy0DefaultValuekNotlNull) {
                mTxtStrategyLeftDetail.setHint(rule.getWays().get(0).getStrategy().getDefaultValue());
            } else {
                mTxtStrategyLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule1Strategy1());
            }
        }

        // The title comes straight from the resource header, with no check that conflictResources
        // is non-null.
        mTxtStrategyRightTitle.setText(conflictResources.getNodeHeaderStrategy2Rule1());

        boolean isstratgy1Valueknotnull = false;
        if (isTacticWay1) {
            if (rule.getWays().get(1).getStrategy() != null) {
                isstratgy1Valueknotnull = true;
            }
        }

        // Way 1's strategy default is overwritten before its flags are computed, so the fallback
        // checks below test the resource text rather than the received one.
        rule.getWays().get(1).getStrategy().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Strategy2());

        boolean isstratgy1Valuenotnull = false;
        if (isstratgy1Valueknotnull) {
            if (rule.getWays().get(1).getStrategy().getValue() != null) {
                isstratgy1Valuenotnull = true;
            }
        }

        boolean istactic1Valuek1notNotnull = false;
        if (isstratgy1Valuenotnull) {
            if (!rule.getWays().get(1).getStrategy().getValue().equals("")) {
                istactic1Valuek1notNotnull = true;
            }
        }

        boolean istactic1Valuek2notNotnull = false;
        if (isstratgy1Valuenotnull) {
            if (!rule.getWays().get(1).getStrategy().getValue().equalsIgnoreCase("null")) {
                istactic1Valuek2notNotnull = true;
            }
        }

        boolean isstratgy1DefaultValuenotnull = false;
        if (isstratgy1Valueknotnull) {
            if (rule.getWays().get(1).getStrategy().getDefaultValue() != null) {
                isstratgy1DefaultValuenotnull = true;
            }
        }

        boolean isstratgy1DefaultValuenotEmpty = false;
        if (isstratgy1DefaultValuenotnull) {
            if (!rule.getWays().get(1).getStrategy().getDefaultValue().equals("")) {
                isstratgy1DefaultValuenotEmpty = true;
            }
        }

        boolean isstratgy1DefaultValuek1nNotNull = false;
        if (isstratgy1DefaultValuenotnull) {
            if (!rule.getWays().get(1).getStrategy().getDefaultValue().equalsIgnoreCase("null")) {
                isstratgy1DefaultValuek1nNotNull = true;
            }
        }

        if (istactic1Valuek1notNotnull && istactic1Valuek2notNotnull) {
            mTxtStrategyRightDetail.setText(rule.getWays().get(1).getStrategy().getValue());
        }
        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Strategy2())) {
            mTxtStrategyRightDetail.setHint(conflictResources.getDefaultNodeTitleRule1Strategy2());
        } else {
            if (isstratgy1DefaultValuenotEmpty && isstratgy1DefaultValuek1nNotNull) {
                mTxtStrategyRightDetail.setHint(rule.getWays().get(1).getStrategy().getDefaultValue());
            } else {
                mTxtStrategyRightDetail.setHint(conflictResources.getDefaultNodeTitleRule1Strategy2());
            }
        }

        // Personalizes the goal title. Every occurrence of the R.string.their text in the resource
        // header is replaced by the blamed name followed by TextUtil.getAppostrophyS(); with no
        // name, the header is used as is.
        if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
            String goalTitle = conflictResources.getNodeHeaderGoalRule1().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
            mTxtGoalsTitle.setText(goalTitle);
        } else {
            mTxtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule1());
        }

        boolean isrule0goalNotnull = false;
        if (isRule0) {
            if (rule.getGoal() != null) {
                isrule0goalNotnull = true;
            }
        }

        // Sets the goal default from the blame state. When undiscovered, the R.string.their text
        // becomes the uppercased R.string.your text. When discovered, it becomes the name plus
        // suffix if a name is set. In every other state the model's default stays as received.
        if (isUndiscoveredAndOneToOne && isrule0goalNotnull) {
            rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal().replace(getString(R.string.their), getString(R.string.your).toUpperCase()));
        } else if (isdiscoveredAndOneToOne && isrule0goalNotnull) {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
            } else {
                rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal());
            }
        }

        boolean isgoalNotnull = false;
        if (isrule0goalNotnull) {
            if (rule.getGoal().getValue() != null) {
                isgoalNotnull = true;
            }
        }

        boolean isgoalNotEmpty = false;
        if (isgoalNotnull) {
            if (!rule.getGoal().getValue().equals("")) {
                isgoalNotEmpty = true;
            }
        }

        boolean isgoalNotKnull = false;
        if (isgoalNotnull) {
            if (!rule.getGoal().getValue().equalsIgnoreCase("null")) {
                isgoalNotKnull = true;
            }
        }

        boolean isgoaldefaultNotnull = false;
        if (isrule0goalNotnull) {
            if (rule.getGoal().getDefaultValue() != null) {
                isgoaldefaultNotnull = true;
            }
        }

        boolean isgoaldefaultNotEmpty = false;
        if (isgoaldefaultNotnull) {
            if (!rule.getGoal().getDefaultValue().equals("")) {
                isgoaldefaultNotEmpty = true;
            }
        }

        boolean isgoaldefaultNotkNull = false;
        if (isgoaldefaultNotnull) {
            if (!rule.getGoal().getDefaultValue().equalsIgnoreCase("null")) {
                isgoaldefaultNotkNull = true;
            }
        }

        // A stored goal value is displayed only when non-empty and not the text null.
        if (isgoalNotEmpty && isgoalNotKnull) {
            mTxtGoalsDetail.setText(rule.getGoal().getValue());
        }
        // Unlike the tactic, strategy and risk boxes, the goal hint prefers the model's default,
        // just personalized above, over the raw resource text. It then falls back to a resource
        // default personalized with the name.
        if (isgoaldefaultNotEmpty && isgoaldefaultNotkNull) {
            mTxtGoalsDetail.setHint(rule.getGoal().getDefaultValue());
        } else {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule1Goal().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
            } else {
                mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule1Goal());
            }
        }

        mTxtRiskLeftTitle.setText(conflictResources.getNodeHeaderRisk1Rule1());

        boolean isrisk0Valuenotnull = false;
        if (isWayZ) {
            if (rule.getWays().get(0).getRisk() != null) {
                isrisk0Valuenotnull = true;
            }
        }

        // Way 0's risk default is overwritten with the resource text before its flags are
        // computed.
        rule.getWays().get(0).getRisk().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Risk1());

        boolean isrisk0ValueNotnull = false;
        if (isrisk0Valuenotnull) {
            if (rule.getWays().get(0).getRisk().getValue() != null) {
                isrisk0ValueNotnull = true;
            }
        }

        boolean isrisk0ValueNotEmpty = false;
        if (isrisk0ValueNotnull) {
            if (!rule.getWays().get(0).getRisk().getValue().equals("")) {
                isrisk0ValueNotEmpty = true;
            }
        }

        boolean isrisk0ValuekNotnull = false;
        if (isrisk0ValueNotnull) {
            if (!rule.getWays().get(0).getRisk().getValue().equalsIgnoreCase("null")) {
                isrisk0ValuekNotnull = true;
            }
        }

        boolean isrisk0DefaultValuenotnull = false;
        if (isrisk0Valuenotnull) {
            if (rule.getWays().get(0).getRisk().getDefaultValue() != null) {
                isrisk0DefaultValuenotnull = true;
            }
        }

        boolean isrisk0DefaultValuenotEmpty = false;
        if (isrisk0DefaultValuenotnull) {
            if (!rule.getWays().get(0).getRisk().getDefaultValue().equals("")) {
                isrisk0DefaultValuenotEmpty = true;
            }
        }

        boolean isrisk0DefaultValuek1nNotNull = false;
        if (isrisk0DefaultValuenotnull) {
            if (!rule.getWays().get(0).getRisk().getDefaultValue().equalsIgnoreCase("null")) {
                isrisk0DefaultValuek1nNotNull = true;
            }
        }

        // The left risk value is shown under the same non-empty, non-null-text rule; its hint then
        // prefers the resource default.
        if (isrisk0ValueNotEmpty && isrisk0ValuekNotnull) {
            mTxtRiskLeftDetail.setText(rule.getWays().get(0).getRisk().getValue());
        }
        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Risk1())) {
            mTxtRiskLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule1Risk1());
        } else {
            if (isrisk0DefaultValuenotEmpty && isrisk0DefaultValuek1nNotNull) {
                mTxtRiskLeftDetail.setHint(rule.getWays().get(0).getRisk().getDefaultValue());
            } else {
                mTxtRiskLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule1Risk1());
            }
        }

        mTxtRiskRightTitle.setText(conflictResources.getNodeHeaderRisk2Rule1());

        boolean isrisk1Valueknotnull = false;
        if (isTacticWay1) {
            if (rule.getWays().get(1).getRisk() != null) {
                isrisk1Valueknotnull = true;
            }
        }

        rule.getWays().get(1).getRisk().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Risk2());

        boolean isrisk1Valuenotnull = false;
        if (isrisk1Valueknotnull) {
            if (rule.getWays().get(1).getRisk().getValue() != null) {
                isrisk1Valuenotnull = true;
            }
        }

        boolean isrisk1Valuek1notNotnull = false;
        if (isrisk1Valuenotnull) {
            if (!rule.getWays().get(1).getRisk().getValue().equals("")) {
                isrisk1Valuek1notNotnull = true;
            }
        }

        boolean isrisk1Valuek2notNotnull = false;
        if (isrisk1Valuenotnull) {
            if (!rule.getWays().get(1).getRisk().getValue().equalsIgnoreCase("null")) {
                isrisk1Valuek2notNotnull = true;
            }
        }
        boolean isrisk1DefaultValuenotnull = false;
        if (isrisk1Valueknotnull) {
            if (rule.getWays().get(1).getRisk().getDefaultValue() != null) {
                isrisk1DefaultValuenotnull = true;
            }
        }

        boolean isrisk1DefaultValuenotEmpty = false;
        if (isrisk1DefaultValuenotnull) {
            if (!rule.getWays().get(1).getRisk().getDefaultValue().equals("")) {
                isrisk1DefaultValuenotEmpty = true;
            }
        }

        boolean isrisk1DefaultValuek1nNotNull = false;
        if (isrisk1DefaultValuenotnull) {
            if (!rule.getWays().get(1).getRisk().getDefaultValue().equalsIgnoreCase("null")) {
                isrisk1DefaultValuek1nNotNull = true;
            }
        }

        if (isrisk1Valuek1notNotnull && isrisk1Valuek2notNotnull) {
            mTxtRiskRightDetail.setText(rule.getWays().get(1).getRisk().getValue());
        }

        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Risk2())) {
            mTxtRiskRightDetail.setHint(conflictResources.getDefaultNodeTitleRule1Risk2());
        } else {
            if (isrisk1DefaultValuenotEmpty && isrisk1DefaultValuek1nNotNull) {
                mTxtRiskRightDetail.setHint(rule.getWays().get(1).getRisk().getDefaultValue());
            } else {
                mTxtRiskRightDetail.setHint(conflictResources.getDefaultNodeTitleRule1Risk2());
            }
        }

        // R.string.their_percentage_threat is a format string that receives the name plus suffix;
        // without a name the resource header is used.
        if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
            mTxtThreatTitle.setText(getResources().getString(R.string.their_percentage_threat, mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
        } else {
            mTxtThreatTitle.setText(conflictResources.getNodeHeaderThreatRule1());
        }

        boolean isrule0threatNotnull = false;
        if (isRule0) {
            if (rule.getThreat() != null) {
                isrule0threatNotnull = true;
            }
        }

        // Threat default follows the same blame rules as the goal default: uppercased
        // R.string.your when undiscovered, and the name plus suffix when discovered with a name.
        if (isUndiscoveredAndOneToOne && isrule0threatNotnull) {
            rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat().replace(getString(R.string.their), getString(R.string.your).toUpperCase()));
        } else if (isdiscoveredAndOneToOne && isrule0threatNotnull) {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
            } else {
                rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat());
            }
        }

        boolean isthreatvalueNotnull = false;
        if (isrule0threatNotnull) {
            if (rule.getThreat().getValue() != null) {
                isthreatvalueNotnull = true;
            }
        }

        boolean isthreatvalueNotlEmpty = false;
        if (isthreatvalueNotnull) {
            if (!rule.getThreat().getValue().equals("")) {
                isthreatvalueNotlEmpty = true;
            }
        }

        boolean isthreatvalueNotknull = false;
        if (isthreatvalueNotnull) {
            if (!rule.getThreat().getValue().equalsIgnoreCase("null")) {
                isthreatvalueNotknull = true;
            }
        }

        boolean isthreatdefaultValueNotnull = false;
        if (isrule0threatNotnull) {
            if (rule.getThreat().getDefaultValue() != null) {
                isthreatdefaultValueNotnull = true;
            }
        }

        boolean isthreatdefaultValueNotEmpty = false;
        if (isthreatdefaultValueNotnull) {
            if (!rule.getThreat().getDefaultValue().equals("")) {
                isthreatdefaultValueNotEmpty = true;
            }
        }

        boolean isthreatdefaultValueNotkNull = false;
        if (isthreatdefaultValueNotnull) {
            if (!rule.getThreat().getDefaultValue().equalsIgnoreCase("null")) {
                isthreatdefaultValueNotkNull = true;
            }
        }

        // A stored threat value is displayed only when non-empty and not the text null.
        if (isthreatvalueNotlEmpty && isthreatvalueNotknull) {
            mTxtThreatDetail.setText(rule.getThreat().getValue());
        }

        // The threat hint prefers the resource default, then the model's default, then the
        // resource default personalized with the name. It is an empty string when
        // conflictResources is null.
        if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule1Threat())) {
            mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule1Threat());
        } else if (isthreatdefaultValueNotEmpty && isthreatdefaultValueNotkNull) {
            mTxtThreatDetail.setHint(rule.getThreat().getDefaultValue());
        } else {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                if (conflictResources != null) {
                    mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule1Threat().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
                } else {
                    mTxtThreatDetail.setHint("");
                }
            } else {
                if (conflictResources != null) {
                    mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule1Threat());
                } else {
                    mTxtThreatDetail.setHint("");
                }
            }
        }
        // Resets the threat box's elevation to 0.
        ViewCompat.setElevation(mLayoutThreat, 0.0f);

        // Hides all but the tactic boxes so the next button can reveal them in order. The size
        // listener is added only outside story hosts.
        preHideLayouts();
        if (!(mContext instanceof StoryOnOnePageActivity)) {
            fabProcessing();
        }
    }

    /**
     * A true argument makes the six box pictures and both tactic backgrounds visible; false hides
     * all eight.
     */
    public void showGraphics(boolean isHideAll) {
        if (isHideAll) {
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
     * Saves the choice with Preferences.setProConCloudTemplateSettings, then detaches and
     * reattaches this fragment so onCreateView inflates the matching layout. On reattach,
     * onCreateView overwrites isTabularMode again with TabularUtil.isTabularMode(). The commit
     * runs asynchronously, so the view swap happens after this method returns.
     */
    public void reloadFragment(boolean isTabularModeEnabled) {
        if (isTabularModeEnabled) {
            isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Sets the starting state of the reveal: only the two tactic boxes remain visible.
     */
    private void preHideLayouts() {
        mLayoutStrategyLeft.setVisibility(View.GONE);
        mLayoutStrategyRight.setVisibility(View.GONE);
        mLayoutGoals.setVisibility(View.GONE);
        mLayoutRiskLeft.setVisibility(View.GONE);
        mLayoutRiskRight.setVisibility(View.GONE);
        mLayoutThreat.setVisibility(View.GONE);

        // Goal and threat arrows start hidden; showGoalArrow and showThreatArrow show them only
        // once both boxes feeding them are visible.
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
            mImgGoals.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Utils.disableMultipleTouch(v, this);
        // Box taps, arrow taps and the floating button are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_shortcut:
                if (getActivity() instanceof Step2Activity) {
                    ((Step2Activity) getActivity()).replaceFragments(1, false);
                }
                break;

            // A Step2Activity host opens the editor without the zoom transition, passing the box's
            // current title, hint and text. A StoryOnOnePageActivity host shows the same content
            // read-only with a color name. Any other host does nothing.
            case R.id.layout_solution:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtTacticLeftTitle.getText().toString();
                    String hintText = mTxtTacticLeftDetail.getHint().toString();
                    String editTextValue = mTxtTacticLeftDetail.getText().toString();
                    String theme = "blueTheme";
                    // The title view serves both as the transition view and as the source of the
                    // viewIdDataEntry tag.
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtTacticLeftTitle, mTxtTacticLeftTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "BLUE", mTxtTacticLeftTitle.getText().toString(), mTxtTacticLeftDetail.getText().toString(), mTxtTacticLeftDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_no_change:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtTacticRightTitle.getText().toString();
                    String hintText = mTxtTacticRightDetail.getHint().toString();
                    String editTextValue = mTxtTacticRightDetail.getText().toString();
                    String theme = "blueTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtTacticRightTitle, mTxtTacticRightTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "BLUE", mTxtTacticRightTitle.getText().toString(), mTxtTacticRightDetail.getText().toString(), mTxtTacticRightDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_plus_of_change:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtStrategyLeftTitle.getText().toString();
                    String hintText = mTxtStrategyLeftDetail.getHint().toString();
                    String editTextValue = mTxtStrategyLeftDetail.getText().toString();
                    String theme = "greenTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtStrategyLeftTitle, mTxtStrategyLeftTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "GREEN", mTxtStrategyLeftTitle.getText().toString(), mTxtStrategyLeftDetail.getText().toString(), mTxtStrategyLeftDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_plus_of_not_change:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtStrategyRightTitle.getText().toString();
                    String hintText = mTxtStrategyRightDetail.getHint().toString();
                    String editTextValue = mTxtStrategyRightDetail.getText().toString();
                    String theme = "greenTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtStrategyRightTitle, mTxtStrategyRightTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "GREEN", mTxtStrategyRightTitle.getText().toString(), mTxtStrategyRightDetail.getText().toString(), mTxtStrategyRightDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_goals:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtGoalsTitle.getText().toString();
                    String hintText = mTxtGoalsDetail.getHint().toString();
                    String editTextValue = mTxtGoalsDetail.getText().toString();
                    String theme = "greenTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtGoalsTitle, mTxtGoalsTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "GREEN", mTxtGoalsTitle.getText().toString(), mTxtGoalsDetail.getText().toString(), mTxtGoalsDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_negt_of_change:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtRiskLeftTitle.getText().toString();
                    String hintText = mTxtRiskLeftDetail.getHint().toString();
                    String editTextValue = mTxtRiskLeftDetail.getText().toString();
                    String theme = "redTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtRiskLeftTitle, mTxtRiskLeftTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtRiskLeftTitle.getText().toString(), mTxtRiskLeftDetail.getText().toString(), mTxtRiskLeftDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_negt_of_not_change:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtRiskRightTitle.getText().toString();
                    String hintText = mTxtRiskRightDetail.getHint().toString();
                    String editTextValue = mTxtRiskRightDetail.getText().toString();
                    String theme = "redTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtRiskRightTitle, mTxtRiskRightTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtRiskRightTitle.getText().toString(), mTxtRiskRightDetail.getText().toString(), mTxtRiskRightDetail.getHint().toString()).showDialog();
                }
                break;

            case R.id.layout_threat:
                if (getActivity() instanceof Step2Activity) {
                    String categoryTitle = mTxtThreatTitle.getText().toString();
                    String hintText = mTxtThreatDetail.getHint().toString();
                    String editTextValue = mTxtThreatDetail.getText().toString();
                    String theme = "redTheme";
                    OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtThreatTitle, mTxtThreatTitle, false);
                } else if (mContext instanceof StoryOnOnePageActivity) {
                    new DialogStoryOnOnePage(getActivity(), "RED", mTxtThreatTitle.getText().toString(), mTxtThreatDetail.getText().toString(), mTxtThreatDetail.getHint().toString()).showDialog();
                }
                break;

            // Arrow taps toggle a box and then pass mConflictVersion to the host via
            // getDataFromFragment.
            case R.id.img_plus_of_change:
                processPlusOfChange();
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                break;

            case R.id.img_plus_of_not_change:
                processPlusOfNotChange();
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                break;

            case R.id.img_goals:
                processGoals();
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                break;

            case R.id.img_negt_of_change:
                processNegtOfChange();
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                break;

            case R.id.img_negt_of_not_change:
                processNegtOfNotChange();
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                break;

            case R.id.img_threat:
                processThreat();
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                break;

            // Casts mContext to StepsBaseActivity to read the test-drive type and edit mode, so
            // this branch needs such a host.
            case R.id.fab_Messanger:
                Intent chatBotIntent = new Intent(mContext, ChatBotActivity.class);
                chatBotIntent.putExtra("conflict_data", mConflictVersion);
                chatBotIntent.putExtra("VIEW_TYPE", mViewType);
                chatBotIntent.putExtra("IS_FROM_DASHBOARD", false);
                chatBotIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
                chatBotIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
                startActivity(chatBotIntent);
                break;
        }
    }

    /**
     * Builds the PopUpDataEntryActivity intent from the host's edit flags and the box's title,
     * hint, text and theme. It launches through the registered launcher, so the result returns to
     * handleActivityIntentResult. mContext must be a StepsBaseActivity or the casts throw.
     * animationText's tag must be an Integer. fromInsightsCheck travels as FROM_ASSUMPTION_CHECKS.
     */
    private void OpenEditMode(boolean allowZoom, String categoryTitle, String hintText, String editTextValue, String theme, View animationView, View animationText, boolean fromInsightsCheck) {
        Intent fullScreenDataEntryIntent = new Intent(getContext(), PopUpDataEntryActivity.class);
        fullScreenDataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
        fullScreenDataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
        fullScreenDataEntryIntent.putExtra("dataEntryToolbarTitle", categoryTitle);
        // The same title is sent for both the toolbar and the category.
        fullScreenDataEntryIntent.putExtra("dataEntryCategoryTitle", categoryTitle);
        fullScreenDataEntryIntent.putExtra("dataEntryHintText", hintText);
        fullScreenDataEntryIntent.putExtra("dataEntryValue", editTextValue);
        fullScreenDataEntryIntent.putExtra("dataEntryColorTheme", theme);
        // The title's tag holds the string id that identifies the edited box
        fullScreenDataEntryIntent.putExtra("viewIdDataEntry", (int) animationText.getTag());
        fullScreenDataEntryIntent.putExtra("VIEW_TYPE", mViewType);
        fullScreenDataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
        fullScreenDataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        fullScreenDataEntryIntent.putExtra("FROM_ASSUMPTION_CHECKS", fromInsightsCheck);
        // With allowZoom, the editor opens through a shared-element transition from animationView
        // named view_title. Only the automatic prompts of the next-button flow pass true.
        if (allowZoom) {
            Pair<View, String> pair = Pair.create(animationView, "view_title");
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            popUpDataEntryActivityResultIntent.launch(fullScreenDataEntryIntent, activityOptionsCompat);
        } else {
            popUpDataEntryActivityResultIntent.launch(fullScreenDataEntryIntent);
        }
    }

    /**
     * Toggles the left risk box. Showing it switches its arrow to the ic_arrow_1_down icon,
     * reveals the threat arrow once both risks are visible, and updates the right bulb, whose
     * overlay pairs this box with the right strategy box. Hiding it also hides the threat box and
     * arrow.
     */
    private void processNegtOfChange() {
        if (mLayoutRiskLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            Animations.slideToBottom(mLayoutRiskLeft);
            showThreatArrow();
            // Checked after the slide call, so it sees whatever visibility the slide leaves.
            if (mLayoutStrategyRight.getVisibility() == View.VISIBLE) {
                enableInsightsRight();
            } else {
                disableInsightsRight();
            }
        } else {
            // Hiding path: the bulb is updated before the arrow changes and the box slides out.
            disableInsightsRight();
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootom(mLayoutRiskLeft);
            if (mLayoutThreat.getVisibility() == View.VISIBLE) {
                mLayoutThreat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of processNegtOfChange for the right risk box. The bulb that depends on it is the
     * left one, whose overlay pairs the left strategy box with this box.
     */
    private void processNegtOfNotChange() {
        if (mLayoutRiskRight.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            Animations.slideToBottom(mLayoutRiskRight);
            showThreatArrow();
            if (mLayoutStrategyLeft.getVisibility() == View.VISIBLE) {
                enableInsightsLeft();
            } else {
                disableInsightsLeft();
            }
        } else {
            disableInsightsLeft();
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootom(mLayoutRiskRight);
            if (mLayoutThreat.getVisibility() == View.VISIBLE) {
                mLayoutThreat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the threat arrow only when both risk boxes are visible and the arrow images exist.
     */
    private void showThreatArrow() {
        if ((mLayoutRiskLeft.getVisibility() == View.VISIBLE) && (mLayoutRiskRight.getVisibility() == View.VISIBLE) && !isTabularMode) {
            mImgThreat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arrow tap for the threat box: slides the box in and hides its arrow, with no toggle back.
     * The box is closed by prevBtnOnClick or by hiding a risk box. When goal and threat are both
     * visible afterwards, a story host is told via setStepViewed(-1, true).
     */
    private void processThreat() {
        Animations.slideToBottom(mLayoutThreat);
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE) {
            if (mContext instanceof StoryOnOnePageActivity) {
                ((StoryOnOnePageActivity) mContext).setStepViewed(-1, true);
            }
        }
    }

    /**
     * Next-button version of processThreat; it reports setStepViewed(1, true). For an editable
     * conflict whose threat box has not yet auto-prompted and whose threat is empty, it marks the
     * tag and uses this class's slideToBottom, which opens the editor with zoom when the slide
     * ends. Otherwise only the shared Animations slide runs.
     */
    private void processThreatOnNext(boolean isConflictEditable) {
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
        }
        // Runs before the slide, so on the call that first reveals the threat box this check still
        // sees it GONE.
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE) {
            if (mContext instanceof StoryOnOnePageActivity) {
                ((StoryOnOnePageActivity) mContext).setStepViewed(1, true);
            }
        }
        int tag = (int) mLayoutThreat.getTag();
        if (isConflictEditable) {
            if (tag == 0) {
                // Both the view and rules.get(0) must be empty. For example, a stored value of the
                // text null keeps the view empty but the model non-empty, so no prompt opens.
                // Requires a non-null threat object on the first rule.
                if (TextUtils.isEmpty(mTxtThreatDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getThreat().getValue())) {
                    mLayoutThreat.setTag(1);
                    String categoryTitle = mTxtThreatTitle.getText().toString();
                    String hintText = mTxtThreatDetail.getHint().toString();
                    String editTextValue = mTxtThreatDetail.getText().toString();
                    String theme = "redTheme";
                    slideToBottom(mLayoutThreat, true, categoryTitle, hintText, editTextValue, theme, mLayoutThreat, mTxtThreatTitle);
                } else {
                    Animations.slideToBottom(mLayoutThreat);
                }
            } else {
                Animations.slideToBottom(mLayoutThreat);
            }
        } else {
            Animations.slideToBottom(mLayoutThreat);
        }
    }

    /**
     * Arrow tap for the goal box: slides it in from below and hides its arrow. The story-host
     * notification uses -1, as in processThreat.
     */
    private void processGoals() {
        Animations.slideToTop(mLayoutGoals);
        if (!isTabularMode) {
            mImgGoals.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE) {
            if (mContext instanceof StoryOnOnePageActivity) {
                ((StoryOnOnePageActivity) mContext).setStepViewed(-1, true);
            }
        }
    }

    /**
     * Next-button version for the goal box; it mirrors processThreatOnNext, but with the upward
     * slide, the green theme and the goal value of rules.get(0).
     */
    private void processGoalsOnNext(boolean isConflictEditable) {
        if (!isTabularMode) {
            mImgGoals.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE) {
            if (mContext instanceof StoryOnOnePageActivity) {
                ((StoryOnOnePageActivity) mContext).setStepViewed(1, true);
            }
        }
        int tag = (int) mLayoutGoals.getTag();
        if (isConflictEditable) {
            if (tag == 0) {
                // The prompt opens only if both the goal detail view and the model's goal value
                // are empty.
                if (TextUtils.isEmpty(mTxtGoalsDetail.getText()) && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getGoal().getValue())) {
                    mLayoutGoals.setTag(1);
                    String categoryTitle = mTxtGoalsTitle.getText().toString();
                    String hintText = mTxtGoalsDetail.getHint().toString();
                    String editTextValue = mTxtGoalsDetail.getText().toString();
                    String theme = "greenTheme";
                    slideToTop(mLayoutGoals, true, categoryTitle, hintText, editTextValue, theme, mLayoutGoals, mTxtGoalsTitle);
                } else {
                    Animations.slideToTop(mLayoutGoals);
                }
            } else {
                Animations.slideToTop(mLayoutGoals);
            }
        } else {
            Animations.slideToTop(mLayoutGoals);
        }
    }

    /**
     * Toggles the right strategy box. Showing it switches the arrow to ic_arrow_1_up, reveals the
     * goal arrow once both strategies are visible, and updates the right bulb depending on the
     * left risk box. Hiding it also hides the goal box and its arrow.
     */
    private void processPlusOfNotChange() {
        if (mLayoutStrategyRight.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
            }
            Animations.slideToTop(mLayoutStrategyRight);
            showGoalArrow();
            if (mLayoutRiskLeft.getVisibility() == View.VISIBLE) {
                enableInsightsRight();
            } else {
                disableInsightsRight();
            }
        } else {
            disableInsightsRight();
            if (!isTabularMode) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgGoals.setVisibility(View.GONE);
            }
            Animations.returnFromTop(mLayoutStrategyRight);
            if (mLayoutGoals.getVisibility() == View.VISIBLE) {
                mLayoutGoals.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of processPlusOfNotChange for the left strategy box. Its bulb is the left one, which
     * depends on the right risk box; on hiding, the bulb is updated last.
     */
    private void processPlusOfChange() {
        if (mLayoutStrategyLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
            }
            Animations.slideToTop(mLayoutStrategyLeft);
            showGoalArrow();
            if (mLayoutRiskRight.getVisibility() == View.VISIBLE) {
                enableInsightsLeft();
            } else {
                disableInsightsLeft();
            }
        } else {
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
                mImgGoals.setVisibility(View.GONE);
            }
            Animations.returnFromTop(mLayoutStrategyLeft);
            if (mLayoutGoals.getVisibility() == View.VISIBLE) {
                mLayoutGoals.setVisibility(View.GONE);
            }
            disableInsightsLeft();
        }
    }

    /**
     * Shows the goal arrow only when both strategy boxes are visible and not in tabular mode.
     */
    private void showGoalArrow() {
        if (mLayoutStrategyRight.getVisibility() == View.VISIBLE && mLayoutStrategyLeft.getVisibility() == View.VISIBLE) {
            if (!isTabularMode) {
                mImgGoals.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies an editor result. The viewIdDataEntry extra, which is the title tag sent by
     * OpenEditMode, selects the box. editTextDataEntry is then written to that box's detail view
     * and to the matching field of rules.get(0), and the updated model goes to the host. The
     * resultCode is not consulted; a null intent or missing extras changes nothing.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // getInt returns 0 for a missing key, and 0 matches none of the string
                    // resource ids used as cases.
                    switch (extras.getInt("viewIdDataEntry")) {

                        case R.string.plus_of_change:
                            mTxtStrategyLeftDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getWays().get(0).getStrategy().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            // Continues the assumption-check flow after a left strategy edit. With
                            // check 1 at 2 and check 21 at -1, the left risk editor opens next;
                            // otherwise, once check 21 is 2, the right risk editor opens. For
                            // example, CHECK_B_21_X option 1 sets check 21 to 2, so the returning
                            // edit leads to the right risk.
                            if (extras.getBoolean("FROM_ASSUMPTION_CHECKS")) {
                                if ((mConflictVersion.getInsightStep2bCheck1() == 2) && (mConflictVersion.getInsightStep2bCheck21() == -1)) {
                                    if (mContext instanceof Step2Activity) {
                                        String categoryTitle = mTxtRiskLeftTitle.getText().toString();
                                        String hintText = mTxtRiskLeftDetail.getHint().toString();
                                        String editTextValue = mTxtRiskLeftDetail.getText().toString();
                                        String theme = "redTheme";
                                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtRiskLeftTitle, mTxtRiskLeftTitle, true);
                                    }
                                } else if ((mConflictVersion.getInsightStep2bCheck21() == 2)) {
                                    if (mContext instanceof Step2Activity) {
                                        String categoryTitle = mTxtRiskRightTitle.getText().toString();
                                        String hintText = mTxtRiskRightDetail.getHint().toString();
                                        String editTextValue = mTxtRiskRightDetail.getText().toString();
                                        String theme = "redTheme";
                                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtRiskRightTitle, mTxtRiskRightTitle, true);
                                    }
                                }
                            }
                            break;

                        case R.string.plus_of_not_change:
                            mTxtStrategyRightDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getWays().get(1).getStrategy().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            // After a right strategy edit, the right risk editor opens when check
                            // 1 is 2 and check 21 is -1; otherwise it is the left risk editor when
                            // check 22 is 2. CHECK_B_22 is reached only after check 21 is set, so
                            // the CHECK_B_22_X path lands on the left risk.
                            if (extras.getBoolean("FROM_ASSUMPTION_CHECKS")) {
                                if ((mConflictVersion.getInsightStep2bCheck1() == 2) && (mConflictVersion.getInsightStep2bCheck21() == -1)) {
                                    if (mContext instanceof Step2Activity) {
                                        String categoryTitle = mTxtRiskRightTitle.getText().toString();
                                        String hintText = mTxtRiskRightDetail.getHint().toString();
                                        String editTextValue = mTxtRiskRightDetail.getText().toString();
                                        String theme = "redTheme";
                                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtRiskRightTitle, mTxtRiskRightTitle, true);
                                    }
                                } else if ((mConflictVersion.getInsightStep2bCheck22() == 2)) {
                                    if (mContext instanceof Step2Activity) {
                                        String categoryTitle = mTxtRiskLeftTitle.getText().toString();
                                        String hintText = mTxtRiskLeftDetail.getHint().toString();
                                        String editTextValue = mTxtRiskLeftDetail.getText().toString();
                                        String theme = "redTheme";
                                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtRiskLeftTitle, mTxtRiskLeftTitle, true);
                                    }
                                }
                            }
                            break;

                        case R.string.negative_of_change:
                            mTxtRiskLeftDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getWays().get(0).getRisk().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            // After a left risk edit from a check, the right strategy editor
                            // follows only while check 1 is 2 and check 21 is still -1; the other
                            // combinations end the chain here.
                            if (extras.getBoolean("FROM_ASSUMPTION_CHECKS")) {
                                if ((mConflictVersion.getInsightStep2bCheck1() == 2) && (mConflictVersion.getInsightStep2bCheck21() == -1)) {
                                    if (mContext instanceof Step2Activity) {
                                        String categoryTitle = mTxtStrategyRightTitle.getText().toString();
                                        String hintText = mTxtStrategyRightDetail.getHint().toString();
                                        String editTextValue = mTxtStrategyRightDetail.getText().toString();
                                        String theme = "greenTheme";
                                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtStrategyRightTitle, mTxtStrategyRightTitle, true);
                                    }
                                }
                            }
                            break;

                        case R.string.negative_of_not_change:
                            mTxtRiskRightDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getWays().get(1).getRisk().setValue(extras.getString("editTextDataEntry"));
                            // The right risk and the remaining boxes end the chain: they only
                            // store the value and notify the host.
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            break;

                        case R.string.their_goals:
                            mTxtGoalsDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getGoal().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            break;

                        case R.string.solution_change:
                            mTxtTacticLeftDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getWays().get(0).getTactic().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            break;

                        case R.string.not_change_2b:
                            mTxtTacticRightDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getWays().get(1).getTactic().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            break;

                        case R.string.their_threat:
                            mTxtThreatDetail.setText(extras.getString("editTextDataEntry"));
                            mConflictVersion.getRules().get(0).getThreat().setValue(extras.getString("editTextDataEntry"));
                            fragmentCommunicator.getDataFromFragment(mConflictVersion);
                            break;

                        // A result carrying this id edits no box; it asks the host to show its
                        // edit-mode showcase, so the host must be a StepsBaseActivity.
                        case R.string.showcase_edit_access_option:
                            ((StepsBaseActivity) mContext).showEditModeShowCase();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Swaps only the model reference. Views keep showing the earlier values until an edit or
     * blameUpdates changes them.
     */
    public void getDataFromActivity(ConflictVersion mConflictVersion) {
        this.mConflictVersion = mConflictVersion;
    }

    /**
     * Reports the left strategy box's visibility, which turns VISIBLE at the first reveal past the
     * tactic stage. Before the views are bound it returns View.INVISIBLE.
     */
    public int isStep2bBoxVisible() {
        if (mLayoutStrategyLeft != null) {
            return mLayoutStrategyLeft.getVisibility();
        } else {
            return View.INVISIBLE;
        }
    }

    /**
     * Advances the reveal one step per call and returns true only when every box is already
     * visible, which tells the host to move on. The order is: vs marker; for an editable conflict,
     * an editor prompt for the right and then the left tactic if still empty and not yet prompted;
     * strategy left, strategy right, goals, risk left, risk right, threat. For example, a fresh
     * editable conflict with empty tactics needs three presses before strategy left appears.
     */
    public boolean nextBtnOnClick(View btnNext, View btnBack) {
        boolean goto3b = false;
        // Tags are read once at the start; each branch below sets the tag of the box it prompts to
        // 1 itself.
        int tacticLeft = (int) mLayoutTacticLeft.getTag();
        int tacticRight = (int) mLayoutTacticRight.getTag();
        int strategyLeft = (int) mLayoutStrategyLeft.getTag();
        int riskLeft = (int) mLayoutRiskLeft.getTag();
        int strategyRigth = (int) mLayoutStrategyRight.getTag();
        int riskRight = (int) mLayoutRiskRight.getTag();

        // Editable when the host is a StepsBaseActivity reporting isDecisionEditable. For view
        // type 3, its test-drive type must also be 3. For example, view type 3 with test-drive
        // type 2 gives false, so boxes slide in without editor prompts.
        boolean isConflictEditable = false; //if user has edit rights or not
        StepsBaseActivity stepsBaseActivity = null;
        if (getActivity() instanceof StepsBaseActivity) {
            stepsBaseActivity = (StepsBaseActivity) getActivity();
        }
        if ((stepsBaseActivity != null) && stepsBaseActivity.isDecisionEditable()) {
            if (mViewType == 3) {
                if (stepsBaseActivity.getmTestDriveConfType() == 3) {
                    isConflictEditable = true;
                }
            } else {
                isConflictEditable = true;
            }
        }

        // First press of the sequence only reveals the marker.
        if (vsButton.getVisibility() == View.GONE) {
            vsButton.setVisibility(View.VISIBLE);
        } else if (isConflictEditable && (tacticRight == 0)
                && TextUtils.isEmpty(mTxtTacticRightDetail.getText())
                && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getWays().get(1).getTactic().getValue())) {
            mLayoutTacticRight.setTag(1);
            String categoryTitle = mTxtTacticRightTitle.getText().toString();
            String hintText = mTxtTacticRightDetail.getHint().toString();
            String editTextValue = mTxtTacticRightDetail.getText().toString();
            String theme = "blueTheme";
            OpenEditMode(true, categoryTitle, hintText, editTextValue, theme, mLayoutTacticRight, mTxtTacticRightTitle, false);
        } else if (isConflictEditable && (tacticLeft == 0)
                && TextUtils.isEmpty(mTxtTacticLeftDetail.getText())
                && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getWays().get(0).getTactic().getValue())) {
            mLayoutTacticLeft.setTag(1);
            String categoryTitle = mTxtTacticLeftTitle.getText().toString();
            String hintText = mTxtTacticLeftDetail.getHint().toString();
            String editTextValue = mTxtTacticLeftDetail.getText().toString();
            String theme = "blueTheme";
            OpenEditMode(true, categoryTitle, hintText, editTextValue, theme, mLayoutTacticLeft, mTxtTacticLeftTitle, false);
        } else if (mLayoutStrategyLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
            }
            if (isConflictEditable && (strategyLeft == 0)
                    && TextUtils.isEmpty(mTxtStrategyLeftDetail.getText())
                    && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getWays().get(0).getStrategy().getValue())) {
                mLayoutStrategyLeft.setTag(1);
                String categoryTitle = mTxtStrategyLeftTitle.getText().toString();
                String hintText = mTxtStrategyLeftDetail.getHint().toString();
                String editTextValue = mTxtStrategyLeftDetail.getText().toString();
                String theme = "greenTheme";
                slideToTopWithButton(mLayoutStrategyLeft, btnNext, btnBack, true, categoryTitle, hintText, editTextValue, theme, mLayoutStrategyLeft, mTxtStrategyLeftTitle);
            } else {
                Animations.slideToTopWithButton(mLayoutStrategyLeft, btnNext, btnBack);
            }
            // Passes only once both strategy boxes are visible, so on the first strategy step the
            // goal arrow stays hidden.
            showGoalArrow();
        } else if (mLayoutStrategyRight.getVisibility() == View.GONE) {
            // The right bulb is updated before the slide, without the risk-box check that
            // processPlusOfNotChange makes.
            enableInsightsRight();
            if (!isTabularMode) {
                mImgPlusOfNotChange.setImageResource(0);
                mImgPlusOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_up));
            }
            if (isConflictEditable && (strategyRigth == 0)
                    && TextUtils.isEmpty(mTxtStrategyRightDetail.getText())
                    && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getWays().get(1).getStrategy().getValue())) {
                mLayoutStrategyRight.setTag(1);
                String categoryTitle = mTxtStrategyRightTitle.getText().toString();
                String hintText = mTxtStrategyRightDetail.getHint().toString();
                String editTextValue = mTxtStrategyRightDetail.getText().toString();
                String theme = "greenTheme";
                slideToTopWithButton(mLayoutStrategyRight, btnNext, btnBack, true, categoryTitle, hintText, editTextValue, theme, mLayoutStrategyRight, mTxtStrategyRightTitle);
            } else {
                Animations.slideToTopWithButton(mLayoutStrategyRight, btnNext, btnBack);
            }
            showGoalArrow();
        } else if (mLayoutGoals.getVisibility() == View.GONE) {
            // Goals are revealed through processGoalsOnNext, which runs its own prompt check with
            // the same edit flag.
            processGoalsOnNext(isConflictEditable);
        } else if (mLayoutRiskLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            if (isConflictEditable && (riskLeft == 0)
                    && TextUtils.isEmpty(mTxtRiskLeftDetail.getText())
                    && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getWays().get(0).getRisk().getValue())) {
                mLayoutRiskLeft.setTag(1);
                String categoryTitle = mTxtRiskLeftTitle.getText().toString();
                String hintText = mTxtRiskLeftDetail.getHint().toString();
                String editTextValue = mTxtRiskLeftDetail.getText().toString();
                String theme = "redTheme";
                slideToBottomWithButton(mLayoutRiskLeft, btnNext, btnBack, true, categoryTitle, hintText, editTextValue, theme, mLayoutRiskLeft, mTxtRiskLeftTitle);
            } else {
                Animations.slideToBottomWithButton(mLayoutRiskLeft, btnNext, btnBack);
            }
            showThreatArrow();
        } else if (mLayoutRiskRight.getVisibility() == View.GONE) {
            // Mirrors the right-strategy step: the left bulb is updated before the right risk box
            // slides in.
            enableInsightsLeft();
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            if (isConflictEditable && (riskRight == 0)
                    && TextUtils.isEmpty(mTxtRiskRightDetail.getText())
                    && TextUtils.isEmpty(mConflictVersion.getRules().get(0).getWays().get(1).getRisk().getValue())) {
                mLayoutRiskRight.setTag(1);
                String categoryTitle = mTxtRiskRightTitle.getText().toString();
                String hintText = mTxtRiskRightDetail.getHint().toString();
                String editTextValue = mTxtRiskRightDetail.getText().toString();
                String theme = "redTheme";
                slideToBottomWithButton(mLayoutRiskRight, btnNext, btnBack, true, categoryTitle, hintText, editTextValue, theme, mLayoutRiskRight, mTxtRiskRightTitle);
            } else {
                Animations.slideToBottomWithButton(mLayoutRiskRight, btnNext, btnBack);
            }
            showThreatArrow();
        } else if (mLayoutThreat.getVisibility() == View.GONE) {
            // The threat is the last box; once it is visible, the next call falls through to
            // returning true.
            processThreatOnNext(isConflictEditable);
        } else {
            goto3b = true;
        }
        return goto3b;
    }

    /**
     * Makes the view visible and slides it up 100 px into place over 300 ms. Next and back stay
     * unclickable meanwhile, so a second press cannot start another step mid-animation. At the end
     * it clears the animation, re-enables the view and both buttons, and opens the editor.
     * TranslateAnimation deltas are pixels relative to the laid-out position.
     */
    public void slideToTopWithButton(final View view, final View btnNext, final View btnBack,
                                     final boolean allowZoom, final String categoryTitle, final String hintText,
                                     final String editTextValue, final String theme, final View animationView, final View animationText) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                100,
                0);
        animate.setDuration(300);
        // fillAfter holds the end offset until onAnimationEnd clears it.
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btnNext.setClickable(false);
                btnBack.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setEnabled(true);
                btnNext.setClickable(true);
                btnBack.setClickable(true);
                OpenEditMode(allowZoom, categoryTitle, hintText, editTextValue, theme, animationView, animationText, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Same as slideToTopWithButton, but the box moves from 50 px above to 1 px below its laid-out
     * position, a 51 px drop. Clearing the animation at the end snaps it back by that 1 px.
     */
    public void slideToBottomWithButton(final View view, final View btnNext, final View btnBack,
                                        final boolean allowZoom, final String categoryTitle, final String hintText,
                                        final String editTextValue, final String theme, final View animationView, final View animationText) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -50,
                1);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btnNext.setClickable(false);
                btnBack.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setEnabled(true);
                btnNext.setClickable(true);
                btnBack.setClickable(true);
                OpenEditMode(allowZoom, categoryTitle, hintText, editTextValue, theme, animationView, animationText, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }


    /**
     * Button-less upward slide that opens the editor when it ends; processGoalsOnNext uses it for
     * the goal prompt.
     */
    public void slideToTop(final View view, final boolean allowZoom, final String categoryTitle,
                           final String hintText, final String editTextValue, final String theme, final View animationView, final View animationText) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                100,
                0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                view.clearAnimation();
                view.setEnabled(true);
                OpenEditMode(allowZoom, categoryTitle, hintText, editTextValue, theme, animationView, animationText, false);
            }
        });
        view.startAnimation(animate);
    }

    /**
     * Button-less downward slide (50 px above to 1 px below) that opens the editor when it ends.
     * Unlike Animations.slideToBottom, it ends in the editor; processThreatOnNext uses it.
     */
    public void slideToBottom(final View view, final boolean allowZoom, final String categoryTitle,
                              final String hintText, final String editTextValue, final String theme, final View animationView, final View animationText) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -50,
                1);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                view.clearAnimation();
                view.setEnabled(true);
                OpenEditMode(allowZoom, categoryTitle, hintText, editTextValue, theme, animationView, animationText, false);
            }
        });
        view.startAnimation(animate);
    }

    /**
     * true shows every box at once with the outer arrows in their ic_arrow_1 icons and the goal
     * and threat arrows hidden. false hides every box, arrow and the marker.
     */
    public void showAllBoxesEnable(boolean isShowAll) {
        if (isShowAll) {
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
            // The tactic boxes are set visible directly; the other six go through the Animations
            // slides.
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
     * Restores the entry state of the step. Tactic boxes and the four outer arrows are shown, and
     * each arrow gets the ic_arrow_up/ic_arrow_down icon only if its box is still hidden. Arrows
     * of boxes already revealed keep their current icon.
     */
    public void showStep2bStart() {
        if (!isTabularMode) {
            mImgMyProblem.setVisibility(View.VISIBLE);
        }
        mLayoutTacticLeft.setVisibility(View.VISIBLE);
        mLayoutTacticRight.setVisibility(View.VISIBLE);
        if (!isTabularMode) {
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
    }

    /**
     * Reverses nextBtnOnClick one step per call, closing the most recently revealed box first. The
     * order is threat, right risk, left risk, goals, right strategy, left strategy, then the vs
     * marker. It returns true only when nothing is left to close, telling the host to go back.
     * Tactic boxes are never hidden here.
     */
    public boolean prevBtnOnClick(View btnNext, View btnBack) {
        boolean goto2a = false;
        // After the threat box is closed, its arrow shows again because both risk boxes are still
        // visible at this point.
        if (mLayoutThreat.getVisibility() == View.VISIBLE) {
            Animations.returnFromBootomWithButton(mLayoutThreat, btnNext, btnBack);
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
            Animations.returnFromBootomWithButton(mLayoutRiskRight, btnNext, btnBack);
        } else if (mLayoutRiskLeft.getVisibility() == View.VISIBLE) {
            disableInsightsRight();
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }
            Animations.returnFromBootomWithButton(mLayoutRiskLeft, btnNext, btnBack);
        } else if (mLayoutGoals.getVisibility() == View.VISIBLE) {
            // After the goal box is closed, its arrow shows again because both strategy boxes are
            // still visible.
            Animations.returnFromTopWithButton(mLayoutGoals, btnNext, btnBack);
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
            Animations.returnFromTopWithButton(mLayoutStrategyRight, btnNext, btnBack);
        } else if (mLayoutStrategyLeft.getVisibility() == View.VISIBLE) {
            disableInsightsLeft();
            if (!isTabularMode) {
                mImgPlusOfChange.setImageResource(0);
                mImgPlusOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up));
            }
            Animations.returnFromTopWithButton(mLayoutStrategyLeft, btnNext, btnBack);
        } else if (vsButton.getVisibility() == View.VISIBLE) {
            vsButton.setVisibility(View.GONE);
        } else {
            // Nothing left open and the marker is hidden, so the host may return to the previous
            // step.
            goto2a = true;
        }
        return goto2a;
    }

    /**
     * Returns true from onSingleTapUp so single taps are reported as handled; every other gesture
     * keeps the SimpleOnGestureListener default.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Routes taps on the root and every box to onClick and forces them clickable. enableZoom
     * undoes exactly these settings, and enableDialogMode reapplies them.
     */
    private void initDialogBoxGesture() {
        mRootView.setOnClickListener(this);

        mLayoutTacticLeft.setOnClickListener(this);
        mLayoutTacticRight.setOnClickListener(this);
        mLayoutStrategyLeft.setOnClickListener(this);
        mLayoutStrategyRight.setOnClickListener(this);
        mLayoutGoals.setOnClickListener(this);
        mLayoutRiskLeft.setOnClickListener(this);
        mLayoutRiskRight.setOnClickListener(this);
        mLayoutThreat.setOnClickListener(this);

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
     * Removes the listeners and clickability set by initDialogBoxGesture, so the root and boxes
     * stop consuming taps.
     */
    public void enableZoom() {
        mRootView.setOnClickListener(null);

        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticRight.setOnClickListener(null);
        mLayoutStrategyLeft.setOnClickListener(null);
        mLayoutStrategyRight.setOnClickListener(null);
        mLayoutGoals.setOnClickListener(null);
        mLayoutRiskLeft.setOnClickListener(null);
        mLayoutRiskRight.setOnClickListener(null);
        mLayoutThreat.setOnClickListener(null);

        mRootView.setClickable(false);

        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticRight.setClickable(false);
        mLayoutStrategyLeft.setClickable(false);
        mLayoutStrategyRight.setClickable(false);
        mLayoutGoals.setClickable(false);
        mLayoutRiskLeft.setClickable(false);
        mLayoutRiskRight.setClickable(false);
        mLayoutThreat.setClickable(false);
    }

    public void enableDialogMode() {
        initDialogBoxGesture();
    }

    /**
     * The listener is never removed, so the stored sizes follow every layout pass; it only records
     * them.
     */
    private void fabProcessing() {
        final ViewTreeObserver observer = mRootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new
           ViewTreeObserver.OnGlobalLayoutListener() {

               @Override
               public void onGlobalLayout() {
                   screenHight = mRootView.getHeight();
                   screenWidth = mRootView.getWidth();
               }
           }
        );
    }

    /**
     * The same chat bot launch as the floating button in onClick, but the intent is built with
     * getActivity() instead of mContext; mContext must still be a StepsBaseActivity.
     */
    private void createConfChat() {
        Intent chatBotIntent = new Intent(getActivity(), ChatBotActivity.class);
        chatBotIntent.putExtra("conflict_data", mConflictVersion);
        chatBotIntent.putExtra("VIEW_TYPE", mViewType);
        chatBotIntent.putExtra("IS_FROM_DASHBOARD", false);
        chatBotIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        chatBotIntent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        startActivity(chatBotIntent);
    }

    /**
     * Sleeps five seconds off the main thread, then on the main thread hides the left or right
     * insight overlay chosen by type, 2B_LEFT or 2B_RIGHT in any case. An interrupted sleep is
     * logged and the hide still follows. A null or other type hides nothing.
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
        protected String doInBackground(String[] params) {
            try {
                Thread.sleep(5000L);
            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (type != null) {
                if (type.equalsIgnoreCase("2B_LEFT")) {
                    if (mInsightsStep2LeftView != null) {
                        mInsightsStep2LeftView.hide();
                    }
                } else if (type.equalsIgnoreCase("2B_RIGHT")) {
                    if (mInsightsStep2RightView != null) {
                        mInsightsStep2RightView.hide();
                    }
                }
            }
        }
    }

    /**
     * Copies the four blame fields from conflictData and derives goal and threat defaults with the
     * same blame rules as preViewsSetup. It works on rules.get(0) and resets to the plain resource
     * default when neither blame state applies. Titles change only in the discovered-with-name
     * case, so a later change to another state keeps the personalized title. Hints change only
     * when the new default is non-empty.
     */
    public void blameUpdates(ConflictVersion conflictData) {
        mConflictVersion.setBlamed(conflictData.getBlamed());
        mConflictVersion.setBlamedTo(conflictData.getBlamedTo());
        mConflictVersion.setIsDiscovered(conflictData.getIsDiscovered());
        mConflictVersion.setBlamedToName(conflictData.getBlamedToName());

        boolean checkblamedisUndiscovered = false;
        if (mConflictVersion.getBlamed() == 1) {
            if (mConflictVersion.getBlamedTo() == 0) {
                if (mConflictVersion.getIsDiscovered() == -1) {
                    checkblamedisUndiscovered = true;
                }
            }
        }

        boolean checkblamedisdiscovered = false;
        if (mConflictVersion.getBlamed() == 1) {
            if (mConflictVersion.getBlamedTo() == 1) {
                if (mConflictVersion.getIsDiscovered() == 1) {
                    checkblamedisdiscovered = true;
                }
            }
        }

        // Uses the first rule directly rather than searching for type 0; its goal and threat
        // objects must be non-null here.
        Rule rule = mConflictVersion.getRules().get(0);

        if (checkblamedisUndiscovered) {
            rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal().replace(getString(R.string.their), getString(R.string.your).toUpperCase()));
        } else if (checkblamedisdiscovered) {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
                String goalTitle = conflictResources.getNodeHeaderGoalRule1().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
                mTxtGoalsTitle.setText(goalTitle);
            } else {
                rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal());
            }
        } else {
            rule.getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Goal());
        }

        // The hint is updated only when the new default is non-empty, so an empty resource default
        // leaves the previous hint visible.
        if (rule.getGoal() != null && !TextUtils.isEmpty(rule.getGoal().getDefaultValue())) {
            mTxtGoalsDetail.setHint(rule.getGoal().getDefaultValue());
        }

        if (checkblamedisUndiscovered) {
            rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat().replace(getString(R.string.their), getString(R.string.your).toUpperCase()));
        } else if (checkblamedisdiscovered) {
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS()));
                String threatTitle = conflictResources.getNodeHeaderThreatRule1().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
                mTxtThreatTitle.setText(threatTitle);
            } else {
                rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat());
            }
        } else {
            rule.getThreat().setDefaultValue(conflictResources.getDefaultNodeTitleRule1Threat());
        }

        if (rule.getThreat() != null && !TextUtils.isEmpty(rule.getThreat().getDefaultValue())) {
            mTxtThreatDetail.setHint(rule.getThreat().getDefaultValue());
        }
    }

    /**
     * Entry point for the assumption-check question overlays: the key chooses one of the three,
     * and showCase false does nothing. Unknown keys are ignored.
     */
    public void highlight(String view, boolean showCase){
        switch(view){
            case "CHECK_B_1":
                if(showCase){
                    step2bCheck1(view);
                }
                break;

            case "CHECK_B_21":
                if(showCase){
                    step2bCheck2_1(view);
                }
                break;

            case "CHECK_B_22":
                if(showCase){
                    step2bCheck2_2(view);
                }
                break;

        }
    }

    /**
     * First-button handler for every overlay this fragment builds, keyed by the tag given to the
     * overlay. Each check branch hides and clears its overlay before recording an answer in
     * mConflictVersion. It then either chains to the next overlay or opens an editor with
     * fromInsightsCheck true, which handleActivityIntentResult continues.
     */
    @Override
    public void onOption1Click(String value){
        if(value != null){
            switch(value){
                // Suggestion accepted: check 1 becomes 2 and the left strategy editor opens in
                // assumption-check mode, but only in a Step2Activity host.
                case "CHECK_B_1_X":
                    if(step2bInsightsCheck1 != null){
                        step2bInsightsCheck1.hide();
                        step2bInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck1(2);
                    if(mContext instanceof Step2Activity){
                        String categoryTitle = mTxtStrategyLeftTitle.getText().toString();
                        String hintText = mTxtStrategyLeftDetail.getHint().toString();
                        String editTextValue = mTxtStrategyLeftDetail.getText().toString();
                        String theme = "greenTheme";
                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtStrategyLeftTitle, mTxtStrategyLeftTitle, true);
                    }
                    break;

                // Check 21's suggestion also leads to the left strategy editor; its result then
                // chooses the next editor from the check values.
                case "CHECK_B_21_X":
                    if(step2bInsightsCheck21 != null){
                        step2bInsightsCheck21.hide();
                        step2bInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck21(2);
                    if(mContext instanceof Step2Activity){
                        String categoryTitle = mTxtStrategyLeftTitle.getText().toString();
                        String hintText = mTxtStrategyLeftDetail.getHint().toString();
                        String editTextValue = mTxtStrategyLeftDetail.getText().toString();
                        String theme = "greenTheme";
                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtStrategyLeftTitle, mTxtStrategyLeftTitle, true);
                    }
                    break;

                // Check 22's suggestion leads to the right strategy editor instead.
                case "CHECK_B_22_X":
                    if(step2bInsightsCheck22 != null){
                        step2bInsightsCheck22.hide();
                        step2bInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck22(2);
                    if(mContext instanceof Step2Activity){
                        String categoryTitle = mTxtStrategyRightTitle.getText().toString();
                        String hintText = mTxtStrategyRightDetail.getHint().toString();
                        String editTextValue = mTxtStrategyRightDetail.getText().toString();
                        String theme = "greenTheme";
                        OpenEditMode(false, categoryTitle, hintText, editTextValue, theme, mTxtStrategyRightTitle, mTxtStrategyRightTitle, true);
                    }
                    break;

                // First button of the check 1 question: records 2 and moves straight to the check
                // 21 question without a suggestion.
                case "CHECK_B_1":
                    if(step2bInsightsCheck1 != null){
                        step2bInsightsCheck1.hide();
                        step2bInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck1(2);
                    step2bCheck2_1("CHECK_B_21");
                    break;

                // First button of the check 21 question: records 1 and shows its suggestion
                // overlay, unlike check 1, where the first button skips the suggestion.
                case "CHECK_B_21":
                    if(step2bInsightsCheck21 != null){
                        step2bInsightsCheck21.hide();
                        step2bInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck21(1);
                    step2bCheck2_1("CHECK_B_21_X");
                    break;

                // Same pattern for check 22: records 1 and shows the CHECK_B_22_X suggestion.
                case "CHECK_B_22":
                    if(step2bInsightsCheck22 != null){
                        step2bInsightsCheck22.hide();
                        step2bInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck22(1);
                    step2bCheck2_2("CHECK_B_22_X");
                    break;

                // Closes the left insight and records it as viewed in preferences; nothing happens
                // if the overlay was never built.
                case "STEP_2_INSIGHT_1_OPTION_1":
                    if(mInsightsStep2LeftView != null){
                        mInsightsStep2LeftView.hide();
                        Preferences.putBoolean("pref_is_insight1_2b_viewed", true);
                    }
                    break;

                // Closes the right insight and records it under its own preference key.
                case "STEP_2_INSIGHT_2_OPTION_1":
                    if(mInsightsStep2RightView != null){
                        mInsightsStep2RightView.hide();
                        Preferences.putBoolean("pref_is_insight2b_viewed", true);
                    }
                    break;
            }
        }
    }

    /**
     * Second-button handler. A full run of second buttons goes: CHECK_B_1 sets check 1 to 1 and
     * shows its suggestion; CHECK_B_1_X sets 2 and shows CHECK_B_21; CHECK_B_21 sets check 21 to 2
     * and shows CHECK_B_22; CHECK_B_22 sets check 22 to 2. After that no overlay remains.
     */
    @Override
    public void onOption2Click(String value){
        if(value != null){
            switch(value){
                case "CHECK_B_1":
                    if(step2bInsightsCheck1 != null){
                        step2bInsightsCheck1.hide();
                        step2bInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck1(1);
                    step2bCheck1("CHECK_B_1_X");
                    break;

                case "CHECK_B_1_X":
                    if(step2bInsightsCheck1 != null){
                        step2bInsightsCheck1.hide();
                        step2bInsightsCheck1 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck1(2);
                    // Declining the check 1 suggestion still records 2 and moves on to the check
                    // 21 question.
                    step2bCheck2_1("CHECK_B_21");
                    break;

                case "CHECK_B_21":
                    if(step2bInsightsCheck21 != null){
                        step2bInsightsCheck21.hide();
                        step2bInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck21(2);
                    // Both the check 21 question and its suggestion lead to the check 22 question
                    // when declined.
                    step2bCheck2_2("CHECK_B_22");
                    break;

                case "CHECK_B_21_X":
                    if(step2bInsightsCheck21 != null){
                        step2bInsightsCheck21.hide();
                        step2bInsightsCheck21 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck21(2);
                    step2bCheck2_2("CHECK_B_22");
                    break;

                case "CHECK_B_22":
                    if(step2bInsightsCheck22 != null){
                        step2bInsightsCheck22.hide();
                        step2bInsightsCheck22 = null;
                    }
                    // Check 22 is the last question; declining it records 2 and ends the chain.
                    mConflictVersion.setInsightStep2bCheck22(2);
                    break;

                case "CHECK_B_22_X":
                    if(step2bInsightsCheck22 != null){
                        step2bInsightsCheck22.hide();
                        step2bInsightsCheck22 = null;
                    }
                    mConflictVersion.setInsightStep2bCheck22(2);
                    break;

                // This tag must equal the one set in showInsightsStep2bLeft character for
                // character, double underscore included. No preference is written here; a
                // Step2Activity host moves on to its second insight.
                case "STEP_2_INSIGHT_1__OPTION_2":
                    if(mInsightsStep2LeftView != null){
                        mInsightsStep2LeftView.hide();
                        if(getActivity() instanceof Step2Activity){
                            ((Step2Activity)getActivity()).gotoStep2b2Insight();
                        }
                    }
                    break;

                // Records the right insight as viewed, then a Step2Activity host advances to its
                // next screen.
                case "STEP_2_INSIGHT_2_OPTION_2":
                    if(mInsightsStep2RightView != null){
                        mInsightsStep2RightView.hide();
                        Preferences.putBoolean("pref_is_insight2b_viewed", true);
                        if(getActivity() instanceof Step2Activity){
                            ((Step2Activity)getActivity()).goto3bNextScreen();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds and shows the four-target overlay only when none is up; the listener attached
     * afterwards has empty callbacks.
     */
    private void step2bCheck1(String stepBCheck){
        if(step2bInsightsCheck1 == null){
            step2bInsightsCheck1 = initStep2bAssumptionCheck1(mLayoutStrategyLeft, mLayoutRiskLeft, mLayoutStrategyRight, mLayoutRiskRight, stepBCheck);
            IQuadShowcaseListener listener = new IQuadShowcaseListener() {
                @Override
                public void onShowcaseDismissed(InsightsStep2QuadView showcaseView) {
                }

                @Override
                public void onShowcaseDisplayed(InsightsStep2QuadView showcaseView) {
                }
            };
            step2bInsightsCheck1.addShowcaseListener(listener);
        }
    }

    /**
     * Same guard for the check 21 overlay, which targets the left strategy and right risk boxes.
     */
    private void step2bCheck2_1(String stepBCheck){
        if(step2bInsightsCheck21 == null){
            step2bInsightsCheck21 = initStep2bAssumptionCheck2_1(mLayoutStrategyLeft, mLayoutRiskRight, stepBCheck);
            IDualShowcaseListener listener = new IDualShowcaseListener() {
                @Override
                public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {
                }

                @Override
                public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {
                }
            };
            step2bInsightsCheck21.addShowcaseListener(listener);
        }
    }

    /**
     * Same guard for the check 22 overlay, which targets the right strategy and left risk boxes.
     */
    private void step2bCheck2_2(String stepBCheck){
        if(step2bInsightsCheck22 == null){
            step2bInsightsCheck22 = initStep2bAssumptionCheck2_2(mLayoutStrategyRight, mLayoutRiskLeft, stepBCheck);
            IDualShowcaseListener listener = new IDualShowcaseListener() {
                @Override
                public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {
                }

                @Override
                public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {
                }
            };
            step2bInsightsCheck22.addShowcaseListener(listener);
        }
    }

    /**
     * Builds and shows an overlay over both strategy and both risk boxes. CHECK_B_1 shows the
     * question with yes/no buttons, and CHECK_B_1_X the suggestion with the suggestion option
     * texts. Each text prefers the ConflictResources value and falls back to the local string when
     * empty. Any other key yields empty texts and an empty tag.
     */
    private InsightsStep2QuadView initStep2bAssumptionCheck1(View target12bCheck1_1, View target22bCheck1_2, View target32bCheck1_3, View target42bCheck1_4, String stepBCheck){
        String titleText = "";
        String contextText = "";
        String dismissOption1Text = "";
        String dismissOption2Text = "";
        String btnTag = "";

        switch(stepBCheck){
            case "CHECK_B_1":
                titleText = TextUtils.isEmpty(conflictResources.getInsightStep2bCheck1Title())? getString(R.string.insight_step_2b_check_1_title) : conflictResources.getInsightStep2bCheck1Title();
                contextText = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck1())? getString(R.string.insight_step_2_a_check_1) : conflictResources.getInsightStep2ACheck1();
                dismissOption1Text = getString(R.string.yes);
                dismissOption2Text = getString(R.string.no);
                btnTag = "CHECK_B_1";
                break;

            case "CHECK_B_1_X":
                titleText = TextUtils.isEmpty(conflictResources.getInsightStep2bCheck1Title())? getString(R.string.insight_step_2b_check_1_title) : conflictResources.getInsightStep2bCheck1Title();
                contextText = TextUtils.isEmpty(conflictResources.getInsightStep2acheck1Suggestion())? getString(R.string.insight_step_2_a_check_1_Suggestion) : conflictResources.getInsightStep2acheck1Suggestion();
                dismissOption1Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption1())? getString(R.string.insight_step_2_checks_Suggestion_Option1) : conflictResources.getInsightStep2ChecksSuggestionOption1();
                dismissOption2Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption2())? getString(R.string.insight_step_2_checks_Suggestion_Option2) : conflictResources.getInsightStep2ChecksSuggestionOption2();
                btnTag = "CHECK_B_1_X";
                break;

            default:
                break;
        }
        // Targets one and three share one highlight RGB and two and four another, matching the
        // order strategy, risk, strategy, risk. Both buttons get the same tag, so only the handler
        // they reach, onOption1Click or onOption2Click, tells them apart.
        return new InsightsStep2QuadView.Builder(getActivity(), true, false, this)
                .setTarget(target12bCheck1_1, target22bCheck1_2, target32bCheck1_3, target42bCheck1_4)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(254, 72, 72)
                .setHighlight3RGB(93, 199, 93)
                .setHighlight4RGB(254, 72, 72)
                .setTitleText(titleText)
                .setTitleText1("")
                .setContentText(contextText)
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
                .setBtnOption1Text(dismissOption1Text)
                .setBtnOption2Text(dismissOption2Text)
                .setBtnOption1Tag(btnTag)
                .setBtnOption2Tag(btnTag)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .withRectangleCornerRadius2(!isTabularMode, 20)
                .withRectangleCornerRadius3(!isTabularMode, 20)
                .show();
    }

    /**
     * Two-target version for check 21 over the left strategy and right risk boxes, both
     * highlighted with the strategy RGB; the key selects the question or the suggestion texts.
     */
    private InsightsStep2DualView initStep2bAssumptionCheck2_1(View target12bCheck2_1, View target22bCheck2_1, String stepBCheck){
        String titleText = "";
        String contextText = "";
        String dismissOption1Text = "";
        String dismissOption2Text = "";
        String btnTag = "";

        switch(stepBCheck){
            case "CHECK_B_21":
                titleText = TextUtils.isEmpty(conflictResources.getInsightStep2bCheck2Title())? getString(R.string.insight_step_2b_check_2_title) : conflictResources.getInsightStep2bCheck2Title();
                contextText = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck21())? getString(R.string.insight_step_2_a_check_1) : conflictResources.getInsightStep2ACheck21();
                dismissOption1Text = getString(R.string.yes);
                dismissOption2Text = getString(R.string.no);
                btnTag = "CHECK_B_21";
                break;

            case "CHECK_B_21_X":
                titleText = TextUtils.isEmpty(conflictResources.getInsightStep2bCheck2Title())? getString(R.string.insight_step_2b_check_2_title) : conflictResources.getInsightStep2bCheck2Title();
                contextText = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck21Suggestion())? getString(R.string.insight_step_2_a_check_2_1_Suggestion) : conflictResources.getInsightStep2aCheck21Suggestion();
                dismissOption1Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption1())? getString(R.string.insight_step_2_checks_Suggestion_Option1) : conflictResources.getInsightStep2ChecksSuggestionOption1();
                dismissOption2Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption2())? getString(R.string.insight_step_2_checks_Suggestion_Option2) : conflictResources.getInsightStep2ChecksSuggestionOption2();
                btnTag = "CHECK_B_21_X";
                break;

            default:
                break;
        }
        // Corner radius 20 is requested with !isTabularMode as its flag, as in every overlay here.
        return new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                .setTarget(target12bCheck2_1, target22bCheck2_1)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(93, 199, 93)
                .setTitleText(titleText)
                .setTitleText1("")
                .setContentText(contextText)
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
                .setBtnOption1Text(dismissOption1Text)
                .setBtnOption2Text(dismissOption2Text)
                .setBtnOption1Tag(btnTag)
                .setBtnOption2Tag(btnTag)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * Two-target version for check 22 over the right strategy and left risk boxes, highlighted
     * with the risk RGB.
     */
    private InsightsStep2DualView initStep2bAssumptionCheck2_2(View target12bCheck2_2, View target22bCheck2_2, String stepBCheck){
        String titleText = "";
        String contextText = "";
        String dismissOption1Text = "";
        String dismissOption2Text = "";
        String btnTag = "";

        switch(stepBCheck){
            case "CHECK_B_22":
                titleText = TextUtils.isEmpty(conflictResources.getInsightStep2bCheck3Title())? getString(R.string.insight_step_2b_check3_title) : conflictResources.getInsightStep2bCheck3Title();
                contextText = TextUtils.isEmpty(conflictResources.getInsightStep2ACheck22())? getString(R.string.insight_step_2_a_check_2) : conflictResources.getInsightStep2ACheck22();
                dismissOption1Text = getString(R.string.yes);
                dismissOption2Text = getString(R.string.no);
                btnTag = "CHECK_B_22";
                break;

            case "CHECK_B_22_X":
                titleText = TextUtils.isEmpty(conflictResources.getInsightStep2bCheck3Title())? getString(R.string.insight_step_2b_check3_title) : conflictResources.getInsightStep2bCheck3Title();
                // The CHECK_B_22_X suggestion uses the same resource and fallback text as the
                // check 21 suggestion.
                contextText = TextUtils.isEmpty(conflictResources.getInsightStep2aCheck21Suggestion())? getString(R.string.insight_step_2_a_check_2_1_Suggestion) : conflictResources.getInsightStep2aCheck21Suggestion();
                dismissOption1Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption1())? getString(R.string.insight_step_2_checks_Suggestion_Option1) : conflictResources.getInsightStep2ChecksSuggestionOption1();
                dismissOption2Text = TextUtils.isEmpty(conflictResources.getInsightStep2ChecksSuggestionOption2())? getString(R.string.insight_step_2_checks_Suggestion_Option2) : conflictResources.getInsightStep2ChecksSuggestionOption2();
                btnTag = "CHECK_B_22_X";
                break;

            default:
                break;
        }
        return new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                .setTarget(target12bCheck2_2, target22bCheck2_2)
                .setHighlight1RGB(254, 72, 72)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(titleText)
                .setTitleText1("")
                .setContentText(contextText)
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
                .setBtnOption1Text(dismissOption1Text)
                .setBtnOption2Text(dismissOption2Text)
                .setBtnOption1Tag(btnTag)
                .setBtnOption2Tag(btnTag)
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * Lazily creates two showcase builders, one pairing strategy right with risk left and one
     * pairing strategy left with risk right, each with an empty listener. They are stored, not
     * shown here.
     */
    private void setShowcasesForInSights() {
        if (showcaseBCheck21 == null) {
            showcaseBCheck21 = initShowCase()
                    .setTarget(mLayoutStrategyRight, mLayoutRiskLeft) //strategy right step2b
                    .setListener(new com.melreria.decision_maker.views.customviews.materialshowcaseview.IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseDualView showcaseView) {
                        }

                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseDualView showcaseView) {
                        }
                    });
        }

        if (showcaseBCheck22 == null) {
            showcaseBCheck22 = initShowCase()
                    .setTarget(mLayoutStrategyLeft, mLayoutRiskRight) //strategy left step2b
                    .setListener(new com.melreria.decision_maker.views.customviews.materialshowcaseview.IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseDualView showcaseView) {
                        }

                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseDualView showcaseView) {
                        }
                    });
        }
    }

    /**
     * Returns a MaterialShowcaseDualView Builder with empty texts that is not shown yet.
     */
    private MaterialShowcaseDualView.Builder initShowCase() {
        // Both main texts stay empty, and the builder is dismissible by touch on the mask or on
        // the targets.
        String titleText = "";
        String contextText = "";

        return new MaterialShowcaseDualView.Builder(getActivity(), false, false)
                .setTitleText(titleText)
                .setTitleText1("")
                .setContentText(contextText)
                .setContentText1("")
                .setDismissOnTouch(true)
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
     * Left insight text: the ConflictResources value when non-empty, otherwise the local
     * step2b1_Insights string.
     */
    public String getStep1HintText(){
        String infoText = TextUtils.isEmpty(conflictResources.getStep2b1Insights())? getString(R.string.step2b1_Insights) : conflictResources.getStep2b1Insights();
        return infoText;
    }

    /**
     * Right insight text with the same fallback, using step2b2_Insights.
     */
    public String getStep2HintText(){
        String infoText = TextUtils.isEmpty(conflictResources.getStep2b2Insights())? getString(R.string.step2b2_Insights) : conflictResources.getStep2b2Insights();
        return infoText;
    }

    /**
     * Shows the left insight overlay over the left strategy and right risk boxes. Its two buttons
     * are tagged for onOption1Click and onOption2Click. Nothing happens when the fragment has no
     * activity. Each call builds a new overlay and overwrites the field.
     */
    public void showInsightsStep2bLeft() {
        if (getActivity() != null) {
            String infoText = "";
            String title = "";
            infoText = TextUtils.isEmpty(conflictResources.getStep2b1Insights()) ? getString(R.string.step2b1_Insights) : conflictResources.getStep2b1Insights();
            title = TextUtils.isEmpty(conflictResources.getStep2bInsightsTitle()) ? getString(R.string.step2b_Insights_Title) : conflictResources.getStep2bInsightsTitle();

            mInsightsStep2LeftView = new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(mLayoutStrategyLeft, mLayoutRiskRight)
                    .setHighlight1RGB(93, 199, 93)
                    .setHighlight2RGB(93, 199, 93)
                    .setTitleText(title)
                    .setTitleText1("")
                    .setContentText(infoText)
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
                    .setBtnOption1TextSize(13f)
                    .setBtnOption2TextSize(13f)
                    .setBtnOption1Text(mContext.getString(R.string.exaggerated_label))
                    .setBtnOption2Text(mContext.getString(R.string.not_exaggerated_label))
                    .setBtnOption1Tag("STEP_2_INSIGHT_1_OPTION_1")
                    .setBtnOption2Tag("STEP_2_INSIGHT_1__OPTION_2")
                    .setListener(new IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {

                        }
                    })
                    .withRectangleCornerRadius(!isTabularMode, 20)
                    .withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();
        }
    }

    /**
     * Right counterpart over the right strategy and left risk boxes, using the risk highlight RGB
     * and the STEP_2_INSIGHT_2 tags.
     */
    public void showInsightsStep2bRight() {
        if (getActivity() != null) {
            String infoText = "";
            String title = "";
            infoText = TextUtils.isEmpty(conflictResources.getStep2b2Insights()) ? getString(R.string.step2b2_Insights) : conflictResources.getStep2b2Insights();
            title = TextUtils.isEmpty(conflictResources.getStep2bInsightsTitle()) ? getString(R.string.step2b_Insights_Title) : conflictResources.getStep2bInsightsTitle();

            mInsightsStep2RightView = new InsightsStep2DualView.Builder(getActivity(), true, false, this)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(mLayoutStrategyRight, mLayoutRiskLeft)
                    .setHighlight1RGB(254, 72, 72)
                    .setHighlight2RGB(254, 72, 72)
                    .setTitleText(title)
                    .setTitleText1("")
                    .setContentText(infoText)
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
                    .setBtnOption1TextSize(13f)
                    .setBtnOption2TextSize(13f)
                    .setBtnOption1Text(mContext.getString(R.string.exaggerated_label))
                    .setBtnOption2Text(mContext.getString(R.string.not_exaggerated_label))
                    .setBtnOption1Tag("STEP_2_INSIGHT_2_OPTION_1")
                    .setBtnOption2Tag("STEP_2_INSIGHT_2_OPTION_2")
                    .setListener(new IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {

                        }
                    })
                    .withRectangleCornerRadius(!isTabularMode, 20)
                    .withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();
        }
    }

    private void enableInsightsLeft() {
        // Acts only in a Step2Activity host when either the insights preference is on or the view
        // type is 3; in that case it sets the left bulb to GONE.
        if (mContext instanceof Step2Activity && (Preferences.getShowInsightsSettings() || mViewType == 3)) {
            imgShowInsightsLeft.setVisibility(View.GONE);
        }
    }

    private void disableInsightsLeft() {
        // Acts only in a Step2Activity host, where it sets the left bulb to GONE.
        if (mContext instanceof Step2Activity) {
            imgShowInsightsLeft.setVisibility(View.GONE);
        }
    }

    private void enableInsightsRight() {
        // Same conditions as enableInsightsLeft, applied to the right bulb.
        if (mContext instanceof Step2Activity && (Preferences.getShowInsightsSettings() || mViewType == 3)) {
            imgShowInsightsRight.setVisibility(View.GONE);
        }
    }

    private void disableInsightsRight() {
        // Acts only in a Step2Activity host, where it sets the right bulb to GONE.
        if (mContext instanceof Step2Activity) {
            imgShowInsightsRight.setVisibility(View.GONE);
        }
    }
}
