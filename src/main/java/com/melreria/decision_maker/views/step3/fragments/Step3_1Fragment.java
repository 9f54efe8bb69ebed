package com.melreria.decision_maker.views.step3.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.CustomInsightsView;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionAlertCallback;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionOptions;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.CustomInsightShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step2.PopUpDataEntryActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step3.beans.Step3ResolvedContent;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every cell and button it binds, and passes itself to
 * setResultCallback so that the resolution screens' results arrive at the two
 * onBaseStep3…ActivityResult methods below.
 */
public class Step3_1Fragment extends BaseStep3Fragment implements View.OnClickListener, IResolutionOptions, IResolutionAlertCallback, BaseStep3ResultCallback {

    /**
     * Root of whichever of the four layouts onCreateView inflated; initView finds every child
     * through it, so it must be set before onViewCreated runs.
     */
    private View mRootView;
    /**
     * Cell containers; initView gives each of them except viewRiskRight a String tag, and onClick
     * switches on that tag to decide what a tap opens.
     */
    private View viewGoals;
    private View viewStrategyLeft;
    private View viewStrategyRight;
    private View viewTactic;
    private View viewRiskLeft;
    /**
     * The still-stuck cell; in the story-on-one-page host it is made invisible, and it never
     * receives a tag.
     */
    private View viewRiskRight;
    private TextView txtHeaderTitle;
    private TextView txtTacticTitle;
    private TextView txtTacticDetails1;
    private TextView txtTacticDetails2;
    private TextView txtRiskLeftTitle;
    private TextView txtRiskLeftDetails;
    private TextView txtStrategyLeftTitle;
    private TextView txtStrategyLeftDetails;
    private TextView txtStrategyRightTitle;
    private TextView txtStrategyRightDetails;
    private TextView txtTacticDetails;
    private TextView txtGoalsTitle;
    private TextView txtGoalsDetails;
    /**
     * Tick and cross markers inside the cells; resolveAction toggles the right strategy tick and
     * the risk cross, while the left strategy tick keeps its layout visibility.
     */
    private ImageView imgSolveStrategyLeft;
    private ImageView imgSolveStrategyRight;
    private ImageView imgSolveRiskLeft;
    /**
     * Decorative images that showGraphics shows or removes together, according to the conflict
     * version's show-graphics flag.
     */
    private ImageView mImgPotOfGold;
    private ImageView mImgMermaid;
    private ImageView mImgCructhes;
    private ImageView mImgSmiley;
    /**
     * Insight overlays that the delayed tasks hide; each task checks its own field for null before
     * calling hide.
     */
    private InsightsStep2DualView mInsightsStep3View;
    private InsightsStep2DualView mInsightsStep3OptionView;

    /**
     * Bulb button whose tap opens the option insight overlay; initView leaves it GONE.
     */
    private ImageView imgShowInsights;
    /**
     * Set from the arguments in onCreate; it selects the story layouts and, in
     * updateTextViewMaxLine, one-line tactic text.
     */
    private boolean isStoryOnOnePage;

    /**
     * Picks one layout from two flags: the story flag from the arguments and tabular mode from the
     * base class, which reloadFragment changes. For example, story false and tabular true inflates
     * fragment_step3_1_tabular. attachToRoot is false because the fragment manager attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        if (isStoryOnOnePage) {
            if (isTabularMode) {
                mRootView = inflater.inflate(R.layout.fragment_step3_1_tabular_story, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.fragment_step3_1_story, container, false);
            }
        } else {
            if (isTabularMode) {
                mRootView = inflater.inflate(R.layout.fragment_step3_1_tabular, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.fragment_step3_1, container, false);
            }
        }
        return mRootView;
    }

    /**
     * onCreate runs before onCreateView, so the story flag is already known when the layout is
     * chosen. With no arguments, getArguments() returns null and the call throws; the exception is
     * logged and the flag keeps its default of false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * The order matters: initView binds and labels the views, preViewsSetup fills them from
     * mConflictVersion, and only then does the fragment register to receive resolution results,
     * which write into those same views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        preViewsSetup();
        setResultCallback(this);
    }

    /**
     * The host must implement IFragmentCommunicator; if it does not, attaching fails at once with
     * a ClassCastException that names the activity, rather than failing later at first use.
     * mContext is set here and set again in initView.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
        try {
            fragmentCommunicator = (IFragmentCommunicator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Reads the conflict type from the arguments and uses it from here on as the index into the
     * version's rule list, so type 1 reads rule 1. The view type defaults to 0 and the UI
     * edit-mode flag defaults to true.
     */
    private void initView() {
        mConflictType = getArguments().getInt("conflict_type");
        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // The conflict data is read from the arguments only while no version is held. A version
        // updated by a resolution result therefore survives when reloadFragment rebuilds the view.
        if (mConflictVersion == null)
            mConflictVersion = getArguments().getParcelable("conflict_data");
        // Fixed at 0: this fragment always reads and writes resolution method 0 of the rule.
        mOptionType = 0;
        txtHeaderTitle = (TextView) mRootView.findViewById(R.id.txt_step_3_option_title);
        txtHeaderTitle.setText(conflictResources.getCaptionResolutionMethod1());
        // From here on, the instanceof checks against Step3Activity and StoryOnOnePageActivity on
        // this context decide which host-specific behaviour applies throughout the fragment.
        mContext = getActivity();
        viewGoals = mRootView.findViewById(R.id.layout_goals);
        viewStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        viewStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);
        viewTactic = mRootView.findViewById(R.id.layout_solution);
        viewRiskLeft = mRootView.findViewById(R.id.layout_negt_of_change);
        viewRiskRight = mRootView.findViewById(R.id.layout_still_stuck);

        // Every cell layout reuses the child ids txt_title and txt_details, so each lookup must be
        // scoped to its cell view and not to mRootView.
        txtGoalsTitle = (TextView) viewGoals.findViewById(R.id.txt_title);
        txtGoalsDetails = (TextView) viewGoals.findViewById(R.id.txt_details);

        txtStrategyLeftTitle = (TextView) viewStrategyLeft.findViewById(R.id.txt_title);
        txtStrategyLeftDetails = (TextView) viewStrategyLeft.findViewById(R.id.txt_details);
        txtStrategyLeftTitle.setText(conflictResources.getNodeGroupStrategy1());

        txtStrategyRightTitle = (TextView) viewStrategyRight.findViewById(R.id.txt_title);
        txtStrategyRightDetails = (TextView) viewStrategyRight.findViewById(R.id.txt_details);
        txtStrategyRightTitle.setText(conflictResources.getNodeGroupStrategy2());


        txtTacticTitle = (TextView) viewTactic.findViewById(R.id.txt_title);
        txtTacticDetails = (TextView) viewTactic.findViewById(R.id.txt_details);
        txtTacticDetails1 = (TextView) viewTactic.findViewById(R.id.txt_details_1);
        txtTacticDetails2 = (TextView) viewTactic.findViewById(R.id.txt_details_2);
        txtTacticTitle.setText(conflictResources.getNodeGroupTacticMethod1());
        // The tactic line is tinted blue; the two answer lines below it are coloured later, by
        // tacticOption or by the result callbacks.
        txtTacticDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_color_text));


        txtRiskLeftTitle = (TextView) viewRiskLeft.findViewById(R.id.txt_title);
        txtRiskLeftDetails = (TextView) viewRiskLeft.findViewById(R.id.txt_details);


        txtResolve = (TextView) mRootView.findViewById(R.id.txt_step_3_option_resolve);
        txtResolve.setOnClickListener(this);
        imgShowInsights = (ImageView) mRootView.findViewById(R.id.img_bulb);

        // Tapping the bulb opens the overlay that highlights three cells; the listener only has an
        // effect while the bulb is visible.
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep3Option();
            }
        });

        imgShowInsights.setVisibility(View.GONE);

        if (mContext instanceof Step3Activity) {

            if (Preferences.getShowInsightsSettings() || mViewType == 3) {
                imgShowInsights.setVisibility(View.GONE);
            }
        }

        // The story host shows the option compactly. getDimension returns pixels, hence
        // COMPLEX_UNIT_PX. Titles use text_7sp, the header and the resolve button use text_8sp,
        // and details use text_10sp with an end ellipsis when the text is clipped.
        if(mContext instanceof StoryOnOnePageActivity){
            txtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtTacticTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtRiskLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));

            txtHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_8sp));
            txtResolve.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_8sp));

            txtGoalsDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtGoalsDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtStrategyLeftDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtStrategyLeftDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtStrategyRightDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtStrategyRightDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtTacticDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtRiskLeftDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtRiskLeftDetails.setEllipsize(TextUtils.TruncateAt.END);

            txtTacticDetails1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtTacticDetails1.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtTacticDetails2.setEllipsize(TextUtils.TruncateAt.END);
        }

        txtRiskLeftTitle.setText(conflictResources.getNodeGroupRisk1());
        // On phones the two tactic answer lines may wrap to two lines. updateTextViewMaxLine,
        // which runs at the end of initView, sets the max line count again, to 1 in story mode.
        if (!DeviceUtils.isTablet(mContext)) {
            txtTacticDetails1.setSingleLine(false);
            txtTacticDetails2.setSingleLine(false);
            txtTacticDetails1.setMaxLines(2);
            txtTacticDetails2.setMaxLines(2);
        }

        // Conflict type 1 takes the rule-2 captions and hints, and every other type takes the
        // rule-1 ones; a hint shows whenever its detail view has no text.
        if (mConflictType == 1) {
            txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule2());
            txtStrategyLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule2Strategy1());
            txtStrategyRightDetails.setHint(conflictResources.getDefaultNodeTitleRule2Strategy2());
            txtRiskLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule2Risk1());
        } else {

            // When a blamed person's name is set, the goal header is personalised: the localised
            // R.string.their text inside it is replaced by the name plus TextUtil's possessive
            // suffix. A null or empty name, or a missing version, keeps the header unchanged.
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                String title = conflictResources.getNodeHeaderGoalRule1().
                        replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
                txtGoalsTitle.setText(title);
            } else {
                txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule1());
            }

            txtStrategyLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule1Strategy1());
            txtStrategyRightDetails.setHint(conflictResources.getDefaultNodeTitleRule1Strategy2());
            txtRiskLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule1Risk1());
        }

        // The still-stuck link starts hidden, and a tap on it reaches onClick, which acts only
        // under Step3Activity.
        txtStillStuck = (TextView) viewRiskRight.findViewById(R.id.txt_still_stuck);
        txtStillStuck.setVisibility(View.GONE);
        txtStillStuck.setOnClickListener(this);

        ImageView imgResolutionInfo = (ImageView) mRootView.findViewById(R.id.img_step_3_option_info);
        imgResolutionInfo.setOnClickListener(this);


        // Each marker is looked up inside its own cell, because the cells share the child ids
        // img_solution and img_strategy_bg.
        imgSolveStrategyLeft = (ImageView) viewStrategyLeft.findViewById(R.id.img_solution);
        imgSolveStrategyRight = (ImageView) viewStrategyRight.findViewById(R.id.img_solution);
        imgSolveRiskLeft = (ImageView) viewRiskLeft.findViewById(R.id.img_solution);
        mImgPotOfGold = (ImageView) viewStrategyLeft.findViewById(R.id.img_strategy_bg);
        mImgMermaid = (ImageView) viewStrategyRight.findViewById(R.id.img_strategy_bg);
        mImgCructhes = (ImageView) viewRiskLeft.findViewById(R.id.img_risk_bg);
        mImgSmiley = (ImageView) viewGoals.findViewById(R.id.img_strategy_bg);


        imgSolveStrategyLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveStrategyRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveRiskLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_cross));
        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pot_of_gold));
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mermaid));
        mImgCructhes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.crutches));
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.smily));

        // onClick dispatches cell taps on these exact strings, so renaming a tag here means
        // updating its switch. The "Tactic" tag sits on the text view, not on a cell, and matches
        // no case; viewRiskRight gets no tag, so its tap fails the instanceof String check and
        // does nothing.
        txtTacticDetails.setTag("Tactic");
        viewGoals.setTag("GOAL");
        viewStrategyLeft.setTag("STRATEGY1");
        viewStrategyRight.setTag("STRATEGY2");
        viewTactic.setTag("TACTIC");
        viewRiskLeft.setTag("RISK");

        // These run last: hideStillStuck and updateTextViewMaxLine adjust views configured above,
        // and listeners are attached only after every tag exists.
        hideStillStuck();
        updateTextViewMaxLine();
        initListener();
    }

    /**
     * Every cell, including the untagged still-stuck cell, routes to the shared onClick.
     */
    private void initListener() {
        viewGoals.setOnClickListener(this);
        viewStrategyLeft.setOnClickListener(this);
        viewStrategyRight.setOnClickListener(this);
        viewTactic.setOnClickListener(this);
        viewRiskLeft.setOnClickListener(this);
        viewRiskRight.setOnClickListener(this);
    }


    /**
     * INVISIBLE rather than GONE keeps the cell's space in the story layout; the cell stays
     * visible in other hosts.
     */
    private void hideStillStuck() {
        if (mContext instanceof StoryOnOnePageActivity) {
            viewRiskRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public setter whose value is read only when the tactic cell is tapped: true resolves at
     * once, false first shows the resolve-or-view dialog.
     */
    public void updateIsUILevelEditMode(boolean uiLevelEditMode) {
        this.isUILevelEditMode = uiLevelEditMode;
    }

    /**
     * Needs a non-null mConflictVersion, since every step dereferences it. It fills the strategy,
     * risk and goal text from way 0, the second strategy from way 1 and the tactic with its
     * answers, then sets the resolution markers and the graphics.
     */
    private void preViewsSetup() {
        leftWay();
        rightWay();
        tacticOption();
        isResolved();
        super.checkResolved();
        showGraphics(mConflictVersion.isShowGraphics());
    }

    /**
     * Acts only under Step3Activity: it opens option-info window 1 through the root view's context
     * and stores true under "STEP_3_1_HINT_DISPLAYED" in the preferences.
     */
    public void showHelp() {
        if (mContext instanceof Step3Activity) {
            ((Step3Activity) mRootView.getContext()).openOptionInfoWindow(1);
            Preferences.putBoolean("STEP_3_1_HINT_DISPLAYED", true);
        }
    }

    /**
     * Toggles the four decorative images together; GONE also gives up their layout space.
     */
    public void showGraphics(boolean isShow) {
        if (isShow) {
            mImgCructhes.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
        } else {
            mImgCructhes.setVisibility(View.GONE);
            mImgSmiley.setVisibility(View.GONE);
            mImgPotOfGold.setVisibility(View.GONE);
            mImgMermaid.setVisibility(View.GONE);
        }
    }

    /**
     * The option counts as resolved when method 0 carries the resolved flag or when either answer
     * has text. If resolved, the markers show, the button reads "update", and clearAnimation
     * cancels the blink that resolveAction may have just started. If not, the markers hide and the
     * button blinks while the decision is editable.
     */
    private void isResolved() {
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved() || isConflictResolved()) {
            resolveAction(View.VISIBLE);
            txtResolve.setText(getString(R.string.update));
            txtResolve.clearAnimation();

        } else {
            resolveAction(View.GONE);
        }

        super.checkResolved();
    }

    /**
     * Example: answers "" and "Ask for help" give true; two empty or null answers give false,
     * because TextUtils.isEmpty treats null as empty. Method 0's data list needs at least two
     * entries.
     */
    private boolean isConflictResolved(){
        String first = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
        String second = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();
        return !TextUtils.isEmpty(first) || !TextUtils.isEmpty(second);
    }

    /**
     * The cast requires the host to be a StepsBaseActivity. The blink starts whenever the decision
     * is editable, whatever the visibility passed in, so isResolved clears it again in the
     * resolved case.
     */
    private void resolveAction(int visibility) {
        imgSolveStrategyRight.setVisibility(visibility);
        imgSolveRiskLeft.setVisibility(visibility);
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
            txtResolve.startAnimation(animation);
        }
    }

    /**
     * Reads the strategy and risk of way 0 and the rule's goal, each as an entered value plus a
     * stored default; a missing node leaves both strings as "". Nothing is written if the rule
     * list or the way list is empty, or if way 0 is null.
     */
    private void leftWay() {
        if (!mConflictVersion.getRules().isEmpty()) {
            if (!mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
                Way way = mConflictVersion.getRules().get(mConflictType).getWays().get(0);
                if (way != null) {
                    String strategyValue = "";
                    String strategyDefault = "";
                    String riskValue = "";
                    String riskDefault = "";
                    String goalValue = "";
                    String goalDefault = "";

                    if (way.getStrategy() != null) {
                        strategyValue = way.getStrategy().getValue();
                        strategyDefault = way.getStrategy().getDefaultValue();
                    }
                    if (way.getRisk() != null) {
                        riskValue = way.getRisk().getValue();
                        riskDefault = way.getRisk().getDefaultValue();
                    }
                    if (mConflictVersion.getRules().get(mConflictType).getGoal() != null) {
                        goalValue = mConflictVersion.getRules().get(mConflictType).getGoal().getValue();
                        goalDefault = mConflictVersion.getRules().get(mConflictType).getGoal().getDefaultValue();
                    }

                    // Fallback texts for the goal, strategy and risk, chosen by conflict type the
                    // same way as the hints in initView; each value, fallback and default triple
                    // then goes to TextUtil.setDefaultHintTextView with its view.
                    String blameToName = "", strategyDefaultRule ="", riskDefaultRule ="";
                    if (mConflictType == 1) {
                        blameToName = conflictResources.getDefaultNodeTitleRule2Goal();
                        strategyDefaultRule = conflictResources.getDefaultNodeTitleRule2Strategy1();
                        riskDefaultRule = conflictResources.getDefaultNodeTitleRule2Risk1();
                    }else {
                        blameToName = conflictResources.getDefaultNodeTitleRule1Goal();
                        strategyDefaultRule = conflictResources.getDefaultNodeTitleRule1Strategy1();
                        riskDefaultRule = conflictResources.getDefaultNodeTitleRule1Risk1();
                    }

                    TextUtil.setDefaultHintTextView(strategyValue, strategyDefaultRule, strategyDefault, txtStrategyLeftDetails);
                    TextUtil.setDefaultHintTextView(riskValue, riskDefaultRule, riskDefault, txtRiskLeftDetails);
                    TextUtil.setDefaultHintTextView(goalValue, blameToName, goalDefault, txtGoalsDetails);
                }
            }
        }
    }

    /**
     * Fills the right strategy cell from way 1, with the rule-2 or rule-1 fallback chosen by
     * conflict type. The emptiness check alone does not make index 1 exist, so the rule is
     * expected to hold at least two ways.
     */
    private void rightWay() {
        if (!mConflictVersion.getRules().isEmpty()) {
            if (!mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
                Way way = mConflictVersion.getRules().get(mConflictType).getWays().get(1);
                String strategyValue = "";
                String strategyDefault = "";

                if (way.getStrategy() != null) {
                    strategyValue = way.getStrategy().getValue();
                    strategyDefault = way.getStrategy().getDefaultValue();
                }

                String strategy1  = mConflictType == 1? conflictResources.getDefaultNodeTitleRule2Strategy2():conflictResources.getDefaultNodeTitleRule1Strategy2();

                TextUtil.setDefaultHintTextView(strategyValue, strategy1, strategyDefault, txtStrategyRightDetails);
            }
        }
    }

    /**
     * Reads the tactic text from way 0, and the two how-to answers of method mOptionType with
     * their stored defaults. There are three outcomes: with both answers filled the resolved
     * display is used; otherwise placeholders fill the gaps, and the display is resolved if the
     * method is flagged resolved and shows plain sub-options if it is not.
     */
    public void tacticOption() {
        if (!mConflictVersion.getRules().isEmpty()) {
            if (!mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
                Way way = mConflictVersion.getRules().get(mConflictType).getWays().get(0);
                String tacticValue = way.getTactic().getValue();
                String firstAnswer = "";
                String secondAnswer = "";

                String firstAnswerDefault = "";
                String secondAnswerDefault = "";

                // With no methods, the answers and their defaults stay "", which leads to the
                // placeholder branch below.
                if (!mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().isEmpty()) {
                    firstAnswer = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
                    secondAnswer = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();

                    firstAnswerDefault = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getDefaultValue();
                    secondAnswerDefault = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getDefaultValue();
                }
                String hint1 = conflictResources.getSimpleResolutionMethod1Question1();
                String hint2 = conflictResources.getSimpleResolutionMethod1Question2();

                // An empty or null tactic hides the tactic line, and the value is normalised to ""
                // before being passed on.
                if(TextUtils.isEmpty(tacticValue)) {
                    txtTacticDetails.setVisibility(View.GONE);
                    tacticValue="";
                }


                // The advanced-result callback stores resolvedBy "2" and the simple one stores
                // "1". For example, "2" colours both answer lines in colorPrimary, while null or
                // "1" colours them green and red.
                if (!TextUtils.isEmpty(firstAnswer) && !TextUtils.isEmpty(secondAnswer) ) {
                    setTacticAsResolved(tacticValue, firstAnswer, secondAnswer);
                    if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase("2" )){
                        txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    } else {
                        txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                        txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    }

                } else {
                    // StringUtil.setString receives the answer, its stored default and the
                    // question text as the last fallback.
                    firstAnswer = StringUtil.setString(firstAnswer, firstAnswerDefault, hint1);
                    secondAnswer = StringUtil.setString(secondAnswer, secondAnswerDefault, hint2);
                    // Placeholder answers still get the resolved labels and colours when the
                    // method carries the resolved flag.
                    if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved()) {
                        setTacticAsResolved(tacticValue, firstAnswer, secondAnswer);
                        if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase("2" )){
                            txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                            txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        } else {
                            txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                            txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        }

                    } else {
                        setSubTacticOptions(tacticValue, firstAnswer, secondAnswer);
                    }
                }
            }
        }

    }

    /**
     * Unresolved display: the answers appear without prefix labels, the first always green and the
     * second always red. The tactic line gets the tactic caption and " : " in front, or is hidden
     * when empty.
     */
    private void setSubTacticOptions(String tacticValue, String firstAnswer, String secondAnswer) {
        if(!TextUtils.isEmpty(tacticValue)) {
            txtTacticDetails.setText(conflictResources.getNodeGroupTactic1() + " : " + TextUtil.replaceBulletPointByComma(tacticValue));
        } else {
            txtTacticDetails.setVisibility(View.GONE);
        }
        txtTacticDetails1.setText(TextUtil.replaceBulletPointByComma(firstAnswer));
        txtTacticDetails2.setText(TextUtil.replaceBulletPointByComma(secondAnswer));
        txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
    }

    /**
     * Resolved display: each answer gets the first_plus_lable or second_plus_label prefix. With an
     * empty tactic the tactic line is left as it is, since tacticOption has already hidden it. If
     * either answer is null, nothing is written at all.
     */
    private void setTacticAsResolved(String tacticValue, String firstAnswer, String secondAnswer) {
        if(!TextUtils.isEmpty(tacticValue)) {
            if (firstAnswer != null && secondAnswer != null) {
                txtTacticDetails.setText(conflictResources.getNodeGroupTactic1() + " : " + TextUtil.replaceBulletPointByComma(tacticValue));
                txtTacticDetails1.setText(mContext.getString(R.string.first_plus_lable) + TextUtil.replaceBulletPointByComma(firstAnswer));
                txtTacticDetails2.setText(mContext.getString(R.string.second_plus_label) + TextUtil.replaceBulletPointByComma(secondAnswer));
            }
        } else {
            if (firstAnswer != null && secondAnswer != null) {
                txtTacticDetails1.setText(mContext.getString(R.string.first_plus_lable) + TextUtil.replaceBulletPointByComma(firstAnswer));
                txtTacticDetails2.setText(mContext.getString(R.string.second_plus_label) + TextUtil.replaceBulletPointByComma(secondAnswer));
            }
        }
    }




    /**
     * Dispatches first on the view id, then, for cells, on the String tag set in initView.
     */
    @Override
    public void onClick(@NonNull View view) {
        Utils.disableMultipleTouch(view, this);
        switch (view.getId()) {
            // The info icon acts only in the story host, opening its info window for
            // Constants.STEP_ONE; under Step3Activity the tap does nothing here.
            case R.id.img_step_3_option_info:
                if (getActivity() instanceof StoryOnOnePageActivity)
                    ((StoryOnOnePageActivity) getActivity()).openOptionInfoWindow(Constants.STEP_ONE);

                break;
            case R.id.layout_goals:
            case R.id.layout_negt_of_change:
            case R.id.layout_plus_of_change:
            case R.id.layout_plus_of_not_change:
            case R.id.layout_solution:
            case R.id.layout_still_stuck:
                if (view.getTag() instanceof String) {
                    switch ((String) view.getTag()) {

                        // Under Step3Activity an unresolved tactic is resolved directly in UI edit
                        // mode, or else the user is asked whether to resolve or view. If the
                        // decision is not editable for action, only viewing is offered. A tactic
                        // that is already resolved opens its details at once.
                        case "TACTIC":
                            if (mContext instanceof Step3Activity) {
                                if(!mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved() && !isConflictResolved()){
                                    if (((StepsBaseActivity) mContext).isDecisionEditableForAction()) {
                                        if(isUILevelEditMode){
                                            super.resolve();
                                        } else {
                                            showResolveOption();
                                        }

                                    } else {
                                        showNonEditResolveOption();
                                    }
                                } else {
                                    showTacticInfo();
                                }
                            } else {
                                // Other hosts get a dialog built from the tactic cell's current
                                // text: the tactic centred, then each answer line in its own font
                                // colour, with the raw values carried in a Step3ResolvedContent.
                                Step3ResolvedContent content = new Step3ResolvedContent();
                                String tacticValue = mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue();
                                String firstQuestion = conflictResources.getSimpleResolutionMethod1Question1();
                                String firstAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
                                String secondQuestion = conflictResources.getSimpleResolutionMethod1Question2();
                                String secondAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();

                                content.setContentTitleText(tacticValue);
                                content.setFirstResolutionQueText(firstQuestion);
                                content.setFirstResolutionAnsText(firstAnswerText);
                                content.setSecondResolutionQueText(secondQuestion);
                                content.setSecondResolutionAnsText(secondAnswerText);

                                String textMessage = "<center><font color=#000000>"
                                        + txtTacticDetails.getText().toString()
                                        + "</font></center><br><br>"
                                        + "<font color=#2b932b>"
                                        + txtTacticDetails1.getText().toString()
                                        + "</font>"
                                        + "<br><br>"
                                        + "<font color=#7f2424>"
                                        + txtTacticDetails2.getText().toString()
                                        + "</font>";



                                new DialogStoryOnOnePage(getActivity(),
                                        "STEP3_RESOLVED_TACTIC",
                                        txtTacticTitle.getText().toString(), textMessage,
                                        "",true,content,0).showDialog();
                            }
                            break;

                        case "RISK":
                            // Under Step3Activity the risk detail opens the data-entry screen
                            // read-only: both editable flags and UI edit mode are false and
                            // STEP_3_DETAILS_INFO is true. The title, category, hint and current
                            // text come from the risk cell, and the theme is red.
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra("dataEntryToolbarTitle", txtRiskLeftTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme", "redTheme");
                                dataEntryIntent.putExtra("dataEntryCategoryTitle", txtRiskLeftTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText", txtRiskLeftDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue", txtRiskLeftDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry", 0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                                dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(dataEntryIntent);
                            } else {
                                // Other hosts get a popup carrying the colour key, the title, the
                                // current text and the hint.
                                new DialogStoryOnOnePage(getActivity(), "RED", txtRiskLeftTitle.getText().toString(),
                                        txtRiskLeftDetails.getText().toString(),
                                        txtRiskLeftDetails.getHint().toString()).showDialog();
                            }
                            break;
                        // Same read-only screen as the risk case, built from the goal cell with
                        // the green theme.
                        case "GOAL":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra("dataEntryToolbarTitle", txtGoalsTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme", "greenTheme");
                                dataEntryIntent.putExtra("dataEntryCategoryTitle", txtGoalsTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText", txtGoalsDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue", txtGoalsDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry", 0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                                dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(dataEntryIntent);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "GREEN", txtGoalsTitle.getText().toString(),
                                        txtGoalsDetails.getText().toString(),
                                        txtGoalsDetails.getHint().toString()).showDialog();
                            }
                            break;
                        // Same read-only screen, built from the left strategy cell with the green
                        // theme.
                        case "STRATEGY1":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra("dataEntryToolbarTitle", txtStrategyLeftTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme", "greenTheme");
                                dataEntryIntent.putExtra("dataEntryCategoryTitle", txtStrategyLeftTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText", txtStrategyLeftDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue", txtStrategyLeftDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry", 0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                                dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(dataEntryIntent);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "GREEN", txtStrategyLeftTitle.getText().toString(),
                                        txtStrategyLeftDetails.getText().toString(),
                                        txtStrategyLeftDetails.getHint().toString()).showDialog();
                            }
                            break;
                        // Same read-only screen, built from the right strategy cell with the green
                        // theme.
                        case "STRATEGY2":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra("dataEntryToolbarTitle", txtStrategyRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme", "greenTheme");
                                dataEntryIntent.putExtra("dataEntryCategoryTitle", txtStrategyRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText", txtStrategyRightDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue", txtStrategyRightDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry", 0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                                dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(dataEntryIntent);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "GREEN", txtStrategyRightTitle.getText().toString(),
                                        txtStrategyRightDetails.getText().toString(),
                                        txtStrategyRightDetails.getHint().toString()).showDialog();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // The resolve button starts the base class's resolve flow only under Step3Activity;
            // other hosts ignore the tap.
            case R.id.txt_step_3_option_resolve:
                if (mContext instanceof Step3Activity)
                    super.resolve();
                break;
            // The still-stuck link starts the base class's still-stuck flow for option one, only
            // under Step3Activity.
            case R.id.txt_still_stuck:
                if (mContext instanceof Step3Activity) {
                    super.stillStuckOption1();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens the read-only data-entry screen for the tactic with the blue theme and no hint; the
     * HTML summary of the three tactic lines goes in dataEntryValue.
     */
    private void showTacticInfo() {
        String textMessage = "<center><font color=#000000>"
                + txtTacticDetails.getText().toString()
                + "</font></center><br><br>"
                + "<font color=#2b932b>"
                + txtTacticDetails1.getText().toString()
                + "</font>"
                + "<br><br>"
                + "<font color=#7f2424>"
                + txtTacticDetails2.getText().toString()
                + "</font>";
        Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
        dataEntryIntent.putExtra("needToAnimatePrevious", true);
        dataEntryIntent.putExtra("isResolution", true);
        dataEntryIntent.putExtra("dataEntryToolbarTitle", txtTacticTitle.getText());
        dataEntryIntent.putExtra("dataEntryColorTheme", "blueTheme");
        dataEntryIntent.putExtra("dataEntryCategoryTitle", txtTacticTitle.getText());
        dataEntryIntent.putExtra("dataEntryHintText", "");
        dataEntryIntent.putExtra("dataEntryValue", textMessage);
        dataEntryIntent.putExtra("viewIdDataEntry", 0);
        dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", false);
        dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
        dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
        dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
        dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        dataEntryIntent.putExtra("STEP_3_DETAILS_INFO", true);

        // Also attaches the raw tactic, the questions and the answers under
        // STEP_3_RESOLVED_CONTENT, with STEP_3_NUMBER set to the same 0 as mOptionType.
        Step3ResolvedContent content = new Step3ResolvedContent();
        String tacticValue = mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue();
        String firstQuestion = conflictResources.getSimpleResolutionMethod1Question1();
        String firstAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
        String secondQuestion = conflictResources.getSimpleResolutionMethod1Question2();
        String secondAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();

        content.setContentTitleText(tacticValue);
        content.setFirstResolutionQueText(firstQuestion);
        content.setFirstResolutionAnsText(firstAnswerText);
        content.setSecondResolutionQueText(secondQuestion);
        content.setSecondResolutionAnsText(secondAnswerText);
        // An empty answer is replaced by its prefix label alone; for example, a blank first answer
        // becomes just the first_plus_lable text.
        if(TextUtils.isEmpty(content.getFirstResolutionAnsText())){
            content.setFirstResolutionAnsText(mContext.getString(R.string.first_plus_lable));
        }
        if(TextUtils.isEmpty(content.getSecondResolutionAnsText())){
            content.setSecondResolutionAnsText(mContext.getString(R.string.second_plus_label));
        }
        dataEntryIntent.putExtra("STEP_3_RESOLVED_CONTENT", content);
        dataEntryIntent.putExtra("STEP_3_NUMBER", 0);

        startActivity(dataEntryIntent);
    }


    /**
     * Option one switches the activity's edit mode through enableDisableEditMode and then runs the
     * inherited resolve(); option two opens the tactic details. The Step3Activity cast holds
     * because onClick reaches this only under that host.
     */
    private void showResolveOption() {
        ((StepsBaseActivity) mContext).step3ResolutionOptionDialog(((StepsBaseActivity) mContext).showResolveOptionDialog(), new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {  //resolve
                ((Step3Activity) mContext).enableDisableEditMode();
                resolve();

            }

            @Override
            public void optionTwoSelected() {  //view
                showTacticInfo();
            }
        });
    }

    /**
     * View-only variant for decisions that are not editable: option one opens the tactic details,
     * and option two has no action here.
     */
    private void showNonEditResolveOption() {
        ((StepsBaseActivity) mContext).step3ResolutionOptionDialog(((StepsBaseActivity) mContext).showNonEditResolveOptionDialog(), new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {
                showTacticInfo();
            }

            @Override
            public void optionTwoSelected() {

            }
        });
    }


    /**
     * The simple, advanced and skip choices each delegate straight to the base class flow of the
     * same kind.
     */
    @Override
    public void onClickSimpleResolution() {
        super.simpleResolution();
    }

    @Override
    public void onClickAdvancedResolution() {
        super.advanceResolution();
    }

    @Override
    public void onClickSkipResolution() {
        super.skipResolution();
    }

    /**
     * Refreshes only while the decision is editable, then re-runs isResolved so that the markers
     * and the button match the refreshed data.
     */
    @Override
    public void onClickRefresh() {
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            super.refreshConflict();
            isResolved();
        }
    }

    /**
     * Delegates to the base class edit flow.
     */
    @Override
    public void onClickEdit() {
        super.editConflict();
    }

    /**
     * Stores the tabular choice both in the field and in Preferences. It then detaches and
     * reattaches the fragment, so onCreateView and onViewCreated run again, inflate the other
     * layout and rebind it. mConflictVersion is kept, because initView reads the arguments only
     * while it is null.
     */
    public void reloadFragment(boolean isProConAsTemplateSelected) {
        if (isProConAsTemplateSelected) {
            isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Uses the option insight text from the conflict resources, or the bundled string when that
     * text is empty.
     */
    public String getInsightMessage(){
        String insightsTitle = TextUtils.isEmpty(conflictResources.getStep3Option1Insights())? getString(R.string.step3_Option1_Insights):conflictResources.getStep3Option1Insights();
        return insightsTitle;
    }


    /**
     * Runs only while an activity is attached. It highlights the right strategy, risk and tactic
     * cells in a three-target overlay, with the title chosen by conflict type. Once displayed, it
     * starts PostInsightsTask; when dismissed under Step3Activity, it moves on to option two.
     */
    public void showInsightsStep3Option() {
        if (getActivity() != null) {
            String descriptionText = TextUtils.isEmpty(conflictResources.getStep3Option1Insights())? getString(R.string.step3_Option1_Insights):conflictResources.getStep3Option1Insights();

            String title = mConflictType == 1? getString(R.string.step3a_option_1_Insights_title) : getString(R.string.step3b_option_1_Insights_title);



            View targetToHighlight1 = viewStrategyRight;

            View targetToHighlight2 = viewRiskLeft;

            View targetToHighlight3 = viewTactic;

            View[] targets = new View[3];
            targets[0] = targetToHighlight1;
            targets[1] = targetToHighlight2;
            targets[2] = targetToHighlight3;

            // One int array per target, passed to setHighlightRGB in the same order as the targets
            // array.
            int[] target1 = {93, 254, 27};
            int[] target2 = {199, 72, 74};
            int[] target3 = {93, 72,  126};

            new CustomInsightsView.Builder(getActivity(), 3, true,null)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(targets)
                    .setHighlightRGB(target1,target2,target3)
                    .setTitleText(title)
                    .setTitleText1("")
                    .setContentText(descriptionText)
                    .setContentText1("")
                    .setDismissOnTouch(true)
                    .setTitleTextColor(Color.argb(0xff, 0xff, 0xff, 0xff))
                    .setMaskColour(Color.argb(180, 0x0, 0x0, 0x0))
                    .setMaskColour1(Color.argb(180, 0x0, 0x0, 0x0))
                    .setBtnOption1Tag("")
                    .setBtnOption2Tag("")
                    .setBtnOptionHide()
                    .setTargetTouchable(false)
                    .setDismissOnTargetTouch(true)
                    .withRectangleShape()
                    .setListener(new CustomInsightShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(CustomInsightsView customInsightsView) {
                            PostInsightsTask t = new PostInsightsTask();
                            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                        @Override
                        public void onShowcaseDismissed(CustomInsightsView customInsightsView) {
                            if(getActivity() instanceof  Step3Activity){
                            ((Step3Activity)getActivity()).gotoOption2();
                            }
                        }
                    }).withRectangleCornerRadius(!isTabularMode, 20)
                    .withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();


        }
    }


    /**
     * Cancel leaves the fragment unchanged.
     */
    @Override
    public void onClickCancel() {

    }

    /**
     * Resets the app locale to the saved "LANGUAGE", defaulting to "en", then acts only when the
     * decision is editable and data was returned. The requestCode is not used.
     */
    @Override
    public void onBaseStep3SimpleResolutionActivityResult(int requestCode, Intent data) {
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Takes the updated version from the extras under conflict_data, marks method 0
                // resolved by "1" and hands it to Step3Activity before redrawing.
                mConflictVersion = bundle.getParcelable("conflict_data");
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("1");
                ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);

                String tacticValue = mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue();
                String firstAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
                String secondAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();

                // Redraws the tactic cell in green and red, re-syncs the markers and then sends
                // the "step3_Option1_Simple" analytics event.
                setTacticAsResolved(tacticValue, firstAnswerText, secondAnswerText);
                txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                isResolved();
                List<String> analyticList = new ArrayList<>();
                analyticList.add("step3_Option1_Simple");
                ((StepsBaseActivity) mContext).sendAnalyticEvent(analyticList);
            }
        }
    }

    /**
     * Mirrors the simple callback but stores resolvedBy "2" and colours both answers in
     * colorPrimary, matching tacticOption. If the extras bundle is null, no update is made, but
     * isResolved still runs.
     */
    @Override
    public void onBaseStep3AdvancedResolutionActivityResult(int requestCode, Intent data) {
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    mConflictVersion = bundle.getParcelable("conflict_data");
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("2");
                    ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                    String tacticValue = mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue();
                    String firstAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
                    String secondAnswerText = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();
                    setTacticAsResolved(tacticValue, firstAnswerText, secondAnswerText);

                    txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    List<String> analyticList = new ArrayList<>();
                    analyticList.add("step3_Option1_Advanced");
                    ((StepsBaseActivity) mContext).sendAnalyticEvent(analyticList);
                }

                isResolved();
            }
        }
    }


    /**
     * Shows the general step-three insight overlay, centred and without targets, with a title
     * chosen by conflict type. It keeps the overlay in mInsightsStep3View so that
     * PostStep3InsightsTask can hide it after five seconds, and marks the version's step-three
     * hint as shown.
     */
    private void showInsightsStep3() {
        if (getActivity() != null) {
            String descriptionText = "";
            descriptionText  =  TextUtils.isEmpty(conflictResources.getStep3Insights())? getString(R.string.step3_Insights):conflictResources.getStep3Insights();
            String title = "";
            if (mConflictType == 1) {
                title = getString(R.string.step3a_Insights_title);
            } else {
                title = getString(R.string.step3b_Insights_title);
            }
            mInsightsStep3View = new InsightsStep2DualView.Builder(getActivity(), true, false,null)
                    .setHDMCoachGravity(Gravity.CENTER)
                    .setTarget(null,null)
                    .setHighlight1RGB(93, 199, 93)
                    .setHighlight2RGB(93, 199, 93)
                    .setTitleText(title)
                    .setTitleText1("")
                    .setContentText(descriptionText)
                    .setContentText1("")
                    .setDismissOnTouch(true)
                    .setTitleTextColor(Color.argb(0xff, 0xff, 0xff, 0xff))
                    .setMaskColour(Color.argb(180, 0x0, 0x0, 0x0))
                    .setMaskColour1(Color.argb(180, 0x0, 0x0, 0x0))
                    .setBtnOption1Tag("")
                    .setBtnOption2Tag("")
                    .setBtnOptionHide()
                    .setTargetTouchable(false)
                    .setDismissOnTargetTouch(true)
                    .setListener(new IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(InsightsStep2DualView customInsightsView) {
                            PostStep3InsightsTask t = new PostStep3InsightsTask();
                            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView customInsightsView) {

                        }
                    }).show();
            mConflictVersion.setShowStep3Hint(true);



        }
    }




    /**
     * Detail texts are capped at three lines, and the tactic lines at one line in story mode or
     * two otherwise. Since this runs after initView's phone-only setMaxLines(2), these values win.
     */
    private void updateTextViewMaxLine() {
        txtGoalsDetails.setMaxLines(3);
        txtStrategyLeftDetails.setMaxLines(3);
        txtStrategyRightDetails.setMaxLines(3);
        txtRiskLeftDetails.setMaxLines(3);


        txtTacticDetails.setMaxLines(isStoryOnOnePage ? 1 : 2);
        txtTacticDetails1.setMaxLines(isStoryOnOnePage ? 1 : 2);
        txtTacticDetails2.setMaxLines(isStoryOnOnePage ? 1 : 2);
    }



    /**
     * Sleeps 5000 ms on AsyncTask's thread pool, so it is not queued behind other tasks on the
     * serial default executor. onPostExecute then runs on the UI thread and hides the option
     * overlay if one is stored. As an inner class, it holds a reference to this fragment until it
     * finishes.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An interrupted sleep is logged and the task still completes, so the hide can
                // come early.
                long loading_ms = 5000L;  //5 sec
                Thread.sleep(loading_ms);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mInsightsStep3OptionView != null) {
                mInsightsStep3OptionView.hide();
            }
        }
    }



    /**
     * Same five-second delay as PostInsightsTask, but it hides the general step-three overlay kept
     * in mInsightsStep3View.
     */
    private class PostStep3InsightsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                long loading_ms = 5000L;  //5 sec
                Thread.sleep(loading_ms);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mInsightsStep3View != null) {
                mInsightsStep3View.hide();
            }
        }
    }



}
