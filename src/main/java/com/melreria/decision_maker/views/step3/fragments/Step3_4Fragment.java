/*
 * Shows resolution method four of step three for one rule of a conflict. The screen has a goal,
 * two strategy/risk pairs taken from the rule's first two ways, and a tactic panel holding the
 * method's how-to text. Arguments pick the rule (conflict_type) and one of four layouts (story
 * page or not, tabular or not). onViewCreated runs initView to bind views and read state,
 * preViewsSetup to fill them, and isResolved to toggle the tick and cross marks and the Update
 * label. Taps open read-only detail screens or dialogs, or start the resolve flow from the tactic
 * panel. Results from simple or advanced resolution replace the shared mConflictVersion, mark
 * method index 3 as resolved, hand the copy to the host Step3Activity and redraw the tactic panel.
 */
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.CustomInsightsView;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsForFourViews;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionAlertCallback;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionOptions;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.CustomInsightShowcaseListener;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step2.PopUpDataEntryActivity;
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionFourActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step3.beans.Step3ResolvedContent;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Strategy;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides click handling, the fragment answers the resolution option dialog (IResolutionOptions),
 * conflict pushes from the host (IFragmentCommunicator), alert actions (IResolutionAlertCallback)
 * and results forwarded from the base class (BaseStep3ResultCallback), which onViewCreated
 * registers with setResultCallback(this).
 */
public class Step3_4Fragment extends BaseStep3Fragment implements View.OnClickListener, IResolutionOptions, IFragmentCommunicator, IResolutionAlertCallback, BaseStep3ResultCallback {

    private final int METHOD_NO = 4;
    /**
     * Located in initView; hideStillStuck moves it to 0.98 of its parent when the host is the
     * story page, after the still-stuck link is hidden there.
     */
    Guideline guideline14;
    /**
     * Each panel has a title and a details view. They share the child ids txt_title and
     * txt_details, so each one is looked up inside its own panel rather than from the root.
     */
    private TextView txtHeaderTitle, txtGoalsTitle, txtGoalsDetails, txtStrategyLeftTitle,
            txtStrategyLeftDetails, txtStrategyRightTitle, txtStrategyRightDetails, txtTacticTitle, txtTacticDetails,
            txtRiskLeftTitle, txtRiskLeftDetails, txtRiskRightTitle, txtRiskRightDetails;

    /**
     * Bulb icon that opens showInsightsStep3Option on click; initView sets it to GONE.
     */
    private ImageView imgShowInsights;

    /**
     * The six tappable panels. initListener tags each one with a string, and onClick branches on
     * that tag after matching the view id.
     */
    private View viewGoals, viewStrategyLeft, viewStrategyRight, viewTactic, viewRiskLeft, viewRiskRight;

    /**
     * Assigned in onCreateView and read by initView and showHelp, so both must run after the view
     * is inflated.
     */
    private View mRootView;


    /**
     * Read once in onCreate. It selects the story layouts in onCreateView and limits the tactic
     * details to two lines in updateTextViewMaxLine.
     */
    private boolean isStoryOnOnePage;

    /**
     * Hidden by PostInsightsTask when it finishes, but only if the field is non-null at that
     * point.
     */
    private InsightsForFourViews mInsightsStep3OptionView;
    /**
     * Decorative images, one per strategy, risk and goal panel. showGraphics shows or hides all
     * five together.
     */
    private ImageView mImgPotOfGold, mImgMermaid, mImgCructhes, mImgAligator, mImgSmiley;
    /**
     * Resolution marks: the two strategy panels get a tick drawable and the two risk panels a
     * cross drawable. resolveAction and the advanced-result paths set their visibility.
     */
    private ImageView imgSolveStrategyLeft, imgSolveStrategyRight, imgSolveRiskLeft, imgSolveRiskRight;

    /**
     * Registered as a field initializer so that registration happens while the fragment is being
     * constructed, before it starts, as the AndroidX result API requires. Results from
     * AdvanceResolutionFourActivity come back here.
     */
    private final ActivityResultLauncher<Intent> advanceResolutionFourActivityResultIntent =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Request code 202 is hard-wired so handleActivityIntentResult takes its
                    // advanced-resolution branch. That method decides on the returned Intent and
                    // its extras, not on the result code passed along.
                    Step3_4Fragment.this.handleActivityIntentResult(202, result.getResultCode(), result.getData());
                }
            });

    /**
     * Picks one of four layouts from two flags. Example: isStoryOnOnePage true and isTabularMode
     * false inflates fragment_step3_4_story. reloadFragment changes isTabularMode and detaches and
     * reattaches the fragment so this runs again with the new layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (isStoryOnOnePage) {
            if (isTabularMode)
                mRootView = inflater.inflate(R.layout.fragment_step3_4_tabular_story, container, false);
            else
                mRootView = inflater.inflate(R.layout.fragment_step3_4_story, container, false);
        } else {
            if (isTabularMode)
                mRootView = inflater.inflate(R.layout.fragment_step3_4_tabular, container, false);
            else
                mRootView = inflater.inflate(R.layout.fragment_step3_4, container, false);
        }
        // Kept in mRootView because initView and showHelp look up views through it rather than
        // through the view passed to onViewCreated.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order below matters: initView must run first because it reads mConflictType,
        // mConflictVersion and mOptionType from the arguments and binds every view that later
        // steps touch.
        super.onViewCreated(view, savedInstanceState);
        // Needs mConflictVersion populated; with no "conflict_data" argument and no earlier push,
        // the lookups in preViewsSetup would fail on null.
        initView();
        preViewsSetup();
        showHelp();
        // Registers this fragment as the receiver for simple and advanced resolution results that
        // the base class launches.
        setResultCallback(this);
        // Runs after initView because txtStillStuck and guideline14 are assigned there.
        hideStillStuck();
    }

    /**
     * Runs before onCreateView, so the story flag is known when the layout is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If getArguments() returns null, the call throws NullPointerException, which is
            // caught and logged, and the flag keeps its default of false.
            isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Decides the resolved look. The method at index mOptionType (3) of the current rule counts as
     * resolved when its flag is set or its first how-to value is non-empty. It then delegates to
     * the base class's checkResolved.
     */
    private void isResolved() {


        boolean isMethodResolved = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved();
        // Trace of the resolved case: resolveAction(VISIBLE) shows the four marks and, when the
        // decision is editable, starts the blink; clearAnimation then stops it. In the GONE case
        // the blink started by resolveAction stays running.
        if (isMethodResolved || isConflictResolved()) {
            resolveAction(View.VISIBLE);
            // The button reads Update once something is resolved. The still-stuck click sets the
            // same label before the advanced result returns.
            txtResolve.setText(getString(R.string.update));
            txtResolve.setText(getString(R.string.update));
            txtResolve.clearAnimation();
        } else {
            resolveAction(View.GONE);
        }
        // Runs after the local marks are set, so whatever the base class decides about shared
        // controls comes last.
        super.checkResolved();
    }

    /**
     * True when the first data entry of method index 3 has a how-to value; TextUtils.isEmpty
     * treats null as empty, so a null value counts as unresolved. It requires at least one data
     * entry, otherwise get(0) throws IndexOutOfBoundsException.
     */
    private boolean isConflictResolved() {
        return !(TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                .get(mOptionType).getData().get(0).getHowTo().getValue()));
    }

    /**
     * Takes View.VISIBLE or View.GONE and applies it to the four marks only; the goal and tactic
     * panels carry no mark.
     */
    private void resolveAction(int resolved) {

        imgSolveStrategyLeft.setVisibility(resolved);
        imgSolveStrategyRight.setVisibility(resolved);
        imgSolveRiskLeft.setVisibility(resolved);
        imgSolveRiskRight.setVisibility(resolved);

        // Assumes the host is a StepsBaseActivity; any other context throws ClassCastException
        // here.
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
            txtResolve.startAnimation(animation);
        }

    }

    /**
     * One-time hint. A Preferences flag records that the option-four info window was opened, so it
     * opens on the first visit only.
     */
    public void showHelp() {
        // The flag is written only inside the Step3Activity branch, so showing this fragment on
        // the story page leaves the hint pending for a later Step3 visit.
        if (!Preferences.getBoolean("STEP_3_4_HINT_DISPLAYED", false)) {
            if (mContext instanceof Step3Activity) {
                ((Step3Activity) mRootView.getContext()).openOptionInfoWindow(4);
                Preferences.putBoolean("STEP_3_4_HINT_DISPLAYED", true);
            }
        }
    }

    /**
     * Stores the context early; initView later reassigns mContext to getActivity(), which is the
     * same host once the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // Fails fast at attach time if the host cannot receive conflict updates, instead of
            // failing later on first use.
            fragmentCommunicator = (IFragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Fills the left way (goal, strategy 1, risk 1) and the right way (strategy 2, risk 2), then
     * the tactic, then the resolved state. The graphics flag is applied last.
     */
    private void preViewsSetup() {
        leftWay();
        rightWay();
        tacticOption();
        isResolved();
        // Calls the base check again after isResolved, which already invoked it once.
        checkResolved();
        showGraphics(mConflictVersion.isShowGraphics());
    }

    /**
     * One switch for all five decorative images, driven by the conflict version's isShowGraphics.
     */
    public void showGraphics(boolean showGraphic) {
        if (showGraphic) {
            mImgAligator.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
            mImgCructhes.setVisibility(View.VISIBLE);
        } else {
            mImgAligator.setVisibility(View.GONE);
            mImgSmiley.setVisibility(View.GONE);
            mImgPotOfGold.setVisibility(View.GONE);
            mImgMermaid.setVisibility(View.GONE);
            mImgCructhes.setVisibility(View.GONE);
        }
    }

    /**
     * Fills goal, strategy 1 and risk 1 from the first way of rule mConflictType. Each value and
     * its default start as "" and are read only when the owning object is non-null, so a missing
     * strategy, goal or risk passes empty strings on to TextUtil.
     */
    private void leftWay() {
        // An empty ways list leaves these three panels with only the hints set in initView.
        if (!mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
            Way way = mConflictVersion.getRules().get(mConflictType).getWays().get(0);
            if (way != null) {
                Strategy strategy = way.getStrategy();
                String strategyValue = "";
                String strategyDefaultValue = "";
                if (strategy != null) {
                    strategyValue = way.getStrategy().getValue();
                    strategyDefaultValue = way.getStrategy().getDefaultValue();
                }

                String ruleGoal = "";
                String ruleGoalDefaultValue = "";
                // The goal belongs to the rule, not the way, so it is read from the rule itself.
                if (null != mConflictVersion.getRules().get(mConflictType).getGoal()) {
                    ruleGoal = mConflictVersion.getRules().get(mConflictType).getGoal().getValue();
                    ruleGoalDefaultValue = mConflictVersion.getRules().get(mConflictType).getGoal().getDefaultValue();
                }

                String risk = "";
                String riskDefaultValue = "";
                if (way.getRisk() != null) {
                    risk = way.getRisk().getValue();
                    riskDefaultValue = way.getRisk().getDefaultValue();
                }


                String goal = "";
                String strategyTitle = "";
                String riskTitle = "";

                // Conflict type 1 uses the Rule2 titles; any other value, for example 0, uses the
                // Rule1 titles.
                if (mConflictType == 1) {
                    goal = conflictResources.getDefaultNodeTitleRule2Goal();
                    strategyTitle = conflictResources.getDefaultNodeTitleRule2Strategy1();
                    riskTitle = conflictResources.getDefaultNodeTitleRule2Risk1();
                } else {
                    goal = conflictResources.getDefaultNodeTitleRule1Goal();
                    strategyTitle = conflictResources.getDefaultNodeTitleRule1Strategy1();
                    riskTitle = conflictResources.getDefaultNodeTitleRule1Risk1();
                }


                //Strategy 1
                String finalStrategyTitle = strategyTitle;
                // Each call passes the stored value, the default title, the stored default value
                // and the target view to TextUtil, which decides what the view shows.
                TextUtil.setDefaultHintTextView(strategyValue, finalStrategyTitle, strategyDefaultValue, txtStrategyLeftDetails);

                //Goal
                String finalGoal = goal;
                TextUtil.setDefaultHintTextView(ruleGoal, finalGoal, ruleGoalDefaultValue, txtGoalsDetails);

                //Risk 1
                TextUtil.setDefaultHintTextView(risk, riskTitle, riskDefaultValue, txtRiskLeftDetails);
            }
        }
    }

    /**
     * Fills strategy 2 and risk 2 from the second way. The guard checks only that the list is
     * non-empty, so it needs at least two ways: with exactly one, get(1) throws
     * IndexOutOfBoundsException.
     */
    private void rightWay() {
        if (!mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
            Way way = mConflictVersion.getRules().get(mConflictType).getWays().get(1);
            if (way != null) {
                // The title arguments come from the Rule2 getters for both conflict types; only
                // the third argument, the placeholder, changes with mConflictType below.
                String strategyTitle = conflictResources.getDefaultNodeTitleRule2Strategy2();
                String strategyValue = "";
                if (way.getStrategy() != null) {
                    strategyValue = way.getStrategy().getValue();
                }

                String riskTitle = conflictResources.getDefaultNodeTitleRule2Risk2();
                String risk = "";

                if (way.getRisk() != null) {
                    risk = way.getRisk().getValue();
                }


                // Conflict type 1 uses the Rule2 placeholders; any other type uses the Rule1 ones,
                // matching the hints set in initView.
                String strategyPlaceholder = "";
                String riskPlaceholder = "";
                if (mConflictType == 1) {
                    strategyPlaceholder = conflictResources.getDefaultNodeTitleRule2Strategy2();
                    riskPlaceholder = conflictResources.getDefaultNodeTitleRule2Risk2();
                } else {
                    strategyPlaceholder = conflictResources.getDefaultNodeTitleRule1Strategy2();
                    riskPlaceholder = conflictResources.getDefaultNodeTitleRule1Risk2();
                }


                //Strategy 2
                TextUtil.setDefaultHintTextView(strategyValue, strategyTitle, strategyPlaceholder, txtStrategyRightDetails);

                //Risk 2
                TextUtil.setDefaultHintTextView(risk, riskTitle, riskPlaceholder, txtRiskRightDetails);
            }
        }
    }

    /**
     * Writes the tactic panel. When the method is resolved, the how-to text is shown with bullet
     * points turned into commas. Otherwise the text is cleared and the method-four how-to resource
     * is shown as a hint.
     */
    public void tacticOption() {
        boolean isMethodResolved = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved();
        // Same resolved test as isResolved; both read method index mOptionType, so mOptionType
        // must be set (initView sets it to 3) before this runs.
        if (isMethodResolved || isConflictResolved()) {
            String value = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                    .get(mOptionType).getData().get(0).getHowTo().getValue();
            // Only the displayed copy is converted; the stored how-to value keeps its bullets, and
            // the detail screens receive the raw value.
            String txtDetails = TextUtil.replaceBulletPointByComma(value);
            txtTacticDetails.setText(txtDetails);
        } else {
            // Clearing the text matters on redraw: a previously resolved value would otherwise
            // stay visible behind the hint.
            txtTacticDetails.setText("");
            txtTacticDetails.setHint(conflictResources.getMethod4Way1ValueHowTo());
        }
    }

    /**
     * Reads state from the arguments, binds every view, sets titles and hints, wires clicks and
     * applies story-page sizing. preViewsSetup, hideStillStuck and the click handlers all depend
     * on fields set here.
     */
    private void initView() {
        mConflictType = getArguments().getInt("conflict_type");
        // A version already pushed through getDataFromFragment, or kept from before a reattach,
        // takes precedence over the argument copy.
        if (mConflictVersion == null) {
            mConflictVersion = getArguments().getParcelable("conflict_data");
        }
        // VIEW_TYPE defaults to 0 and edit mode to true when the keys are absent.
        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // Index 3 is the fourth entry of the rule's methods list (zero-based), which is method
        // four.
        mOptionType = 3;
        // From here on mContext is the host activity, which the instanceof checks below use to
        // tell Step3Activity from StoryOnOnePageActivity.
        mContext = getActivity();

        // Header caption for method four, taken from conflictResources.
        txtHeaderTitle = mRootView.findViewById(R.id.txt_step_3_option_title);
        txtHeaderTitle.setText(conflictResources.getCaptionResolutionMethod4());
        viewGoals = mRootView.findViewById(R.id.layout_goals);
        viewStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        viewStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);
        viewTactic = mRootView.findViewById(R.id.layout_solution);
        viewRiskRight = mRootView.findViewById(R.id.layout_negt_of_not_change);
        viewRiskLeft = mRootView.findViewById(R.id.layout_negt_of_change);

        // Goal title and details come from the goal panel; the goal title text is set below
        // according to the conflict type.
        txtGoalsTitle = viewGoals.findViewById(R.id.txt_title);
        txtGoalsDetails = viewGoals.findViewById(R.id.txt_details);

        txtStrategyLeftTitle = viewStrategyLeft.findViewById(R.id.txt_title);
        txtStrategyLeftDetails = viewStrategyLeft.findViewById(R.id.txt_details);
        txtStrategyLeftTitle.setText(conflictResources.getNodeGroupStrategy1());

        txtStrategyRightTitle = viewStrategyRight.findViewById(R.id.txt_title);
        txtStrategyRightDetails = viewStrategyRight.findViewById(R.id.txt_details);
        txtStrategyRightTitle.setText(conflictResources.getNodeGroupStrategy2());

        txtTacticTitle = viewTactic.findViewById(R.id.txt_title);
        txtTacticDetails = viewTactic.findViewById(R.id.txt_details);
        // The color from resources set a few lines below replaces this parsed color; the centered
        // gravity stays.
        txtTacticDetails.setGravity(Gravity.CENTER);
        txtTacticDetails.setTextColor(Color.parseColor("#2A6FBD"));

        txtTacticTitle.setText(conflictResources.getNodeGroupTacticMethod4());
        // Resource color lookup needs an attached activity, which is the case during
        // onViewCreated.
        txtTacticDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_color_text));

        txtRiskLeftTitle = viewRiskLeft.findViewById(R.id.txt_title);
        txtRiskLeftDetails = viewRiskLeft.findViewById(R.id.txt_details);
        txtRiskLeftTitle.setText(conflictResources.getNodeGroupRisk1());

        txtRiskRightTitle = viewRiskRight.findViewById(R.id.txt_title);
        txtRiskRightDetails = viewRiskRight.findViewById(R.id.txt_details);
        guideline14 = mRootView.findViewById(R.id.guideline14);
        txtRiskRightTitle.setText(conflictResources.getNodeGroupRisk2());

        String strategyPlaceHolder1;
        String strategyPlaceHolder2;
        String riskPlaceHolder1;
        String riskPlaceHolder2;

        // Conflict type 1 takes the Rule2 goal header and placeholders. Any other type takes the
        // Rule1 set, with the goal header personalized when a blamed name exists.
        if (mConflictType == 1) {
            txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule2());

            strategyPlaceHolder1 = conflictResources.getDefaultNodeTitleRule2Strategy1();
            riskPlaceHolder1 = conflictResources.getDefaultNodeTitleRule2Risk1();

            strategyPlaceHolder2 = conflictResources.getDefaultNodeTitleRule2Strategy2();
            riskPlaceHolder2 = conflictResources.getDefaultNodeTitleRule2Risk2();

        } else {
            // Personalizes only when the version exists and the blamed name is neither null nor
            // empty; otherwise the plain Rule1 header is used.
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {

                String headerGoalRule1 = conflictResources.getNodeHeaderGoalRule1();
                // Replaces the localized R.string.their text in the header with the blamed name
                // plus the possessive suffix from TextUtil. If the header lacks that text, it is
                // left unchanged.
                headerGoalRule1 = headerGoalRule1.replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
                txtGoalsTitle.setText(headerGoalRule1);

            } else {
                txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule1());
            }
            strategyPlaceHolder1 = conflictResources.getDefaultNodeTitleRule1Strategy1();
            riskPlaceHolder1 = conflictResources.getDefaultNodeTitleRule1Risk1();

            strategyPlaceHolder2 = conflictResources.getDefaultNodeTitleRule1Strategy2();
            riskPlaceHolder2 = conflictResources.getDefaultNodeTitleRule1Risk2();
        }

        // Hints are set here so that leftWay and rightWay, which run later in preViewsSetup, find
        // a placeholder already in place when a way has no value.
        txtStrategyLeftDetails.setHint(strategyPlaceHolder1);
        txtStrategyLeftDetails.setHint(strategyPlaceHolder1);
        txtStrategyRightDetails.setHint(strategyPlaceHolder2);
        txtRiskLeftDetails.setHint(riskPlaceHolder1);
        txtRiskRightDetails.setHint(riskPlaceHolder2);


        // Hidden on entry; the base class can show it again. On the story page hideStillStuck
        // keeps it hidden.
        txtStillStuck = mRootView.findViewById(R.id.txt_still_stuck);
        txtStillStuck.setVisibility(View.GONE);
        // A click on this link launches AdvanceResolutionFourActivity through the result launcher.
        txtStillStuck.setOnClickListener(this);

        ImageView imgInfo = mRootView.findViewById(R.id.img_step_3_option_info);
        imgInfo.setOnClickListener(this);


        // txtResolve is a base-class field; onClick routes its taps to super.resolve() only inside
        // Step3Activity.
        txtResolve = mRootView.findViewById(R.id.txt_step_3_option_resolve);
        txtResolve.setOnClickListener(this);

        // Marks are looked up by the shared child id img_solution inside each panel.
        imgSolveStrategyLeft = viewStrategyLeft.findViewById(R.id.img_solution);
        imgSolveStrategyRight = viewStrategyRight.findViewById(R.id.img_solution);
        imgSolveRiskRight = viewRiskRight.findViewById(R.id.img_solution);
        imgSolveRiskLeft = viewRiskLeft.findViewById(R.id.img_solution);

        // Strategy and goal panels share the id img_strategy_bg and risk panels use img_risk_bg,
        // so each image is found through its own panel.
        mImgPotOfGold = viewStrategyLeft.findViewById(R.id.img_strategy_bg);
        mImgMermaid = viewStrategyRight.findViewById(R.id.img_strategy_bg);
        mImgCructhes = viewRiskLeft.findViewById(R.id.img_risk_bg);
        mImgAligator = viewRiskRight.findViewById(R.id.img_risk_bg);
        mImgSmiley = viewGoals.findViewById(R.id.img_strategy_bg);
        imgSolveStrategyLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveStrategyRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveRiskRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_cross));
        imgSolveRiskLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_cross));
        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pot_of_gold));
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mermaid));
        mImgCructhes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.crutches));
        mImgAligator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.alligator));
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.smily));

        // This tag is on the details TextView; onClick's dispatch reads the "TACTIC" tag set on
        // the panel in initListener.
        txtTacticDetails.setTag("Tactic");
        imgShowInsights = mRootView.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep3Option();
            }
        });
        // This line and the conditional below both set GONE, so the bulb starts hidden in every
        // host.
        imgShowInsights.setVisibility(View.GONE);
        if (mContext instanceof Step3Activity) {
            if (Preferences.getShowInsightsSettings() || mViewType == 3) {
                imgShowInsights.setVisibility(View.GONE);
            }
        }

        // Shrinks titles and details for the story page. getDimension returns pixels, so
        // COMPLEX_UNIT_PX keeps the size from being scaled a second time.
        if (mContext instanceof StoryOnOnePageActivity) {
            txtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtTacticTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtRiskLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtRiskRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_8sp));
            txtResolve.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_8sp));
            txtGoalsDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            // Ellipsizing works together with the line caps from updateTextViewMaxLine: text
            // longer than the cap ends in an ellipsis.
            txtGoalsDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtStrategyLeftDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtStrategyLeftDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtStrategyRightDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtStrategyRightDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtTacticDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtRiskLeftDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtRiskLeftDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtRiskRightDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtRiskRightDetails.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Line caps apply in every host; listeners are wired last, after all views exist.
        updateTextViewMaxLine();
        initListener();
    }

    /**
     * All six panels share this fragment as listener; the string tags let onClick branch per panel
     * inside one grouped case.
     */
    private void initListener() {
        viewGoals.setOnClickListener(this);
        viewStrategyLeft.setOnClickListener(this);
        viewStrategyRight.setOnClickListener(this);
        viewTactic.setOnClickListener(this);
        viewRiskLeft.setOnClickListener(this);
        viewRiskRight.setOnClickListener(this);

        // These exact strings are matched in onClick's inner switch; a panel with a changed tag
        // would be ignored there.
        viewGoals.setTag("GOAL");
        viewStrategyLeft.setTag("STRATEGY1");
        viewStrategyRight.setTag("STRATEGY2");
        viewTactic.setTag("TACTIC");
        viewRiskLeft.setTag("RISK1");
        viewRiskRight.setTag("RISK2");
    }

    /**
     * Only on the story page: keeps the still-stuck link hidden and moves guideline14.
     */
    private void hideStillStuck() {
        if (mContext instanceof StoryOnOnePageActivity) {
            txtStillStuck.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline14.getLayoutParams();
            // guidePercent is a fraction of the parent, so 0.98F places the guideline at 98
            // percent of it.
            params.guidePercent = 0.98F;
            guideline14.setLayoutParams(params);
        }
    }

    /**
     * Read on the next tactic tap and passed to AdvanceResolutionFourActivity; it does not redraw
     * anything by itself.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
    }

    /**
     * Handles both resolution results. 202 (advanced) records resolvedBy "2", shows the marks and
     * both risk panels, and logs step3_Option4_Advanced. 201 (simple) records resolvedBy "1" and
     * logs step3_Option4_Simple. Nothing happens unless the decision is editable, and any returned
     * Intent counts, whatever the result code.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {

        // Restores the saved app language (default "en") first, since the returning activity may
        // have left a different locale.
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        // Results are dropped entirely for a non-editable decision, so the stored conflict stays
        // unchanged.
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            // Any other request code falls through and nothing happens.
            if (requestCode == 202) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Replaces the shared conflict with the copy returned by the activity; the
                        // flags below are set on that copy before it goes to the host.
                        mConflictVersion = extras.getParcelable("conflict_data");
                        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                        // In the advanced path a returned Intent without extras skips the update
                        // but still redraws the tactic and marks from the old version.
                        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("2");
                        ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                    }
                    // Redraws the tactic from the new version, forces marks and risk panels
                    // visible, then isResolved recomputes them; with the flag just set it keeps
                    // them VISIBLE and shows Update.
                    tacticOption();
                    imgSolveStrategyLeft.setVisibility(View.VISIBLE);
                    imgSolveStrategyRight.setVisibility(View.VISIBLE);
                    imgSolveRiskRight.setVisibility(View.VISIBLE);
                    imgSolveRiskLeft.setVisibility(View.VISIBLE);
                    viewRiskLeft.setVisibility(View.VISIBLE);
                    viewRiskRight.setVisibility(View.VISIBLE);
                    // Also runs the base class's checkResolved through isResolved.
                    isResolved();
                    // The analytics call takes a list of screen names; this path sends one entry.
                    List<String> screenName = new ArrayList<>();
                    screenName.add("step3_Option4_Advanced");
                    ((StepsBaseActivity) mContext).sendAnalyticEvent(screenName);
                }
            } else if (requestCode == 201) {
                // Unlike the 202 branch, extras are not null-checked here; an Intent without
                // extras makes getParcelable throw NullPointerException.
                if (null != data) {
                    Bundle extras = data.getExtras();
                    // The copy returned by the simple flow becomes the shared version before it is
                    // marked resolved.
                    mConflictVersion = extras.getParcelable("conflict_data");
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                    // "1" marks the simple path, as opposed to "2" for the advanced path above.
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("1");
                    ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                    tacticOption();
                    isResolved();
                    List<String> screenName = new ArrayList<>();
                    screenName.add("step3_Option4_Simple");
                    ((StepsBaseActivity) mContext).sendAnalyticEvent(screenName);
                }
            }
        }

    }

    /**
     * Routes every click wired in initView. Clicks go through Utils.disableMultipleTouch first;
     * then the view id selects the action, and for the six panels the tag selects which panel was
     * tapped.
     */
    @Override
    public void onClick(View view) {
        // Called before any branch, so it applies to every click, including ones that end up doing
        // nothing.
        Utils.disableMultipleTouch(view, this);
        switch (view.getId()) {
            // Acts only on the story page; inside Step3Activity a tap on the info icon does
            // nothing here.
            case R.id.img_step_3_option_info:
                if (getActivity() instanceof StoryOnOnePageActivity) {
                    ((StoryOnOnePageActivity) getActivity()).openOptionInfoWindow(Constants.STEP_FOUR);
                }
                break;
            case R.id.layout_goals:
            case R.id.layout_plus_of_change:
            case R.id.layout_plus_of_not_change:
            case R.id.layout_negt_of_not_change:
            case R.id.layout_negt_of_change:
            case R.id.layout_solution:
                // A panel without a String tag is ignored, which is why initListener must run
                // before any click.
                if (view.getTag() instanceof String) {
                    String tag = (String) view.getTag();
                    switch (tag) {
                        // Same pattern for goal, strategies and risks: Step3Activity opens a
                        // read-only PopUpDataEntryActivity with the panel's title, hint and text;
                        // other hosts open a DialogStoryOnOnePage. Goal and strategies use the
                        // green theme, risks the red one.
                        case "GOAL":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra("dataEntryToolbarTitle", txtGoalsTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme", "greenTheme");
                                dataEntryIntent.putExtra("dataEntryCategoryTitle", txtGoalsTitle.getText());
                                // getHint().toString() requires a hint on the details view; a null
                                // hint would throw NullPointerException here.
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
                                DialogStoryOnOnePage objDialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), "GREEN", txtGoalsTitle.getText().toString(), txtGoalsDetails.getText().toString(), txtGoalsDetails.getHint().toString());
                                objDialogStoryOnOnePage.showDialog();
                            }
                            break;
                        // Identical to GOAL apart from the views read, which come from the left
                        // strategy panel.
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
                                DialogStoryOnOnePage objDialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), "GREEN", txtStrategyLeftTitle.getText().toString(), txtStrategyLeftDetails.getText().toString(), txtStrategyLeftDetails.getHint().toString());
                                objDialogStoryOnOnePage.showDialog();
                            }
                            break;
                        // Identical to STRATEGY1 but reads the right strategy panel.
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
                                DialogStoryOnOnePage objDialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), "GREEN", txtStrategyRightTitle.getText().toString(), txtStrategyRightDetails.getText().toString(), txtStrategyRightDetails.getHint().toString());
                                objDialogStoryOnOnePage.showDialog();
                            }
                            break;
                        // Tactic tap in Step3Activity: a resolved method only shows its how-to.
                        // Otherwise, an editable decision in UI edit mode resolves directly, an
                        // editable decision outside edit mode first asks through a dialog, and a
                        // non-editable one offers the view-only dialog.
                        case "TACTIC":
                            if (mContext instanceof Step3Activity) {
                                // Same resolved test as isResolved and tacticOption, so all three
                                // agree on the current state.
                                boolean isMethodResolved = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved();
                                if (isMethodResolved || isConflictResolved()) {
                                    showTacticInfo();
                                } else {
                                    // Uses isDecisionEditableForAction here, while other handlers
                                    // check isDecisionEditable.
                                    if (((StepsBaseActivity) mContext).isDecisionEditableForAction()) {
                                        if (isUILevelEditMode) {
                                            resolve();
                                        } else {
                                            showResolveOption();
                                        }
                                    } else {
                                        showNonEditResolveOption();
                                    }
                                }
                            } else {
                                // Wraps the shown tactic text in centered HTML with a fixed font
                                // color for the dialog. Example: text "A, B" gives "<center><font
                                // color=#2A6FBD>A, B</font></center>"; empty text gives "".
                                String howTo = !TextUtils.isEmpty(txtTacticDetails.getText()) ? "<center><font color=#2A6FBD>" + (txtTacticDetails.getText().toString().isEmpty() ? txtTacticDetails.getHint() : txtTacticDetails.getText()).toString() + "</font></center>" : "";
                                Step3ResolvedContent step3ResolvedContent = new Step3ResolvedContent();
                                step3ResolvedContent.setContentTitleText("");
                                step3ResolvedContent.setFirstResolutionQueText(conflictResources.getSimpleResolutionMethod4Tactic1SubTitle());
                                // The answer text is the stored how-to value, bullets included,
                                // not the comma version shown in the panel; get(0) again needs a
                                // data entry.
                                step3ResolvedContent.setFirstResolutionAnsText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue());
                                step3ResolvedContent.setSecondResolutionQueText("");
                                step3ResolvedContent.setSecondResolutionAnsText("");

                                // The dialog type string and the trailing 3 select the
                                // resolved-tactic layout of DialogStoryOnOnePage.
                                DialogStoryOnOnePage objDialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), "STEP3_RESOLVED_TACTIC", txtTacticTitle.getText().toString(), howTo, "", true, step3ResolvedContent, 3);
                                objDialogStoryOnOnePage.showDialog();
                            }
                            break;
                        // Identical to RISK2 apart from the views read; both risk panels use the
                        // red theme.
                        case "RISK1":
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
                                DialogStoryOnOnePage objDialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), "RED", txtRiskLeftTitle.getText().toString(), txtRiskLeftDetails.getText().toString(), txtRiskLeftDetails.getHint().toString());
                                objDialogStoryOnOnePage.showDialog();
                            }
                            break;
                        case "RISK2":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext, PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra("dataEntryToolbarTitle", txtRiskRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme", "redTheme");
                                dataEntryIntent.putExtra("dataEntryCategoryTitle", txtRiskRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText", txtRiskRightDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue", txtRiskRightDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry", 0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", false);
                                dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(dataEntryIntent);
                            } else {
                                DialogStoryOnOnePage objDialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), "RED", txtRiskRightTitle.getText().toString(), txtRiskRightDetails.getText().toString(), txtRiskRightDetails.getHint().toString());
                                objDialogStoryOnOnePage.showDialog();
                            }
                            break;
                    }
                }
                break;
            // Resolve applies only inside Step3Activity; on the story page the button does
            // nothing.
            case R.id.txt_step_3_option_resolve:
                if (mContext instanceof Step3Activity) {
                    super.resolve();
                }
                break;
            // The "still stuck" link opens the advanced method-four flow, but only in
            // Step3Activity and only for an editable decision.
            case R.id.txt_still_stuck:
                if (mContext instanceof Step3Activity) {
                    if (((StepsBaseActivity) mContext).isDecisionEditable()) {
                        // Passes the option index, conflict copy and rule type, plus the
                        // method-four assumption, injection and how-to texts from
                        // conflictResources for the advanced screen.
                        Intent intent = new Intent(mContext, AdvanceResolutionFourActivity.class);
                        intent.putExtra("optionId", mOptionType);
                        intent.putExtra("conflict_data", mConflictVersion);
                        intent.putExtra("conflict_type", mConflictType);
                        intent.putExtra("assumption", conflictResources.getMethod4Way1ValueAssumption());
                        intent.putExtra("injection", conflictResources.getMethod4Way1ValueInjection());
                        intent.putExtra("howto", conflictResources.getMethod4Way1ValueHowTo());
                        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                        // The result returns through the launcher callback, which calls
                        // handleActivityIntentResult with 202.
                        advanceResolutionFourActivityResultIntent.launch(intent);
                        ((Step3Activity) mContext).animateNext();
                        // The label switches to Update right after launch, before any result
                        // arrives.
                        txtResolve.setText(getString(R.string.update));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens PopUpDataEntryActivity as a read-only view of the tactic. The value is the same HTML
     * wrapping used on the story page, the theme is blue and there is no hint. A
     * Step3ResolvedContent holds the method-four subtitle and the raw stored how-to.
     */
    private void showTacticInfo() {
        // Empty details give an empty value, so the detail screen then shows only the resolved
        // content.
        String howTo = !TextUtils.isEmpty(txtTacticDetails.getText()) ? "<center><font color=#2A6FBD>" + (txtTacticDetails.getText().toString().isEmpty() ? txtTacticDetails.getHint() : txtTacticDetails.getText()).toString() + "</font></center>" : "";
        Intent step3BaseActivityIntent = new Intent(mContext, PopUpDataEntryActivity.class);
        step3BaseActivityIntent.putExtra("needToAnimatePrevious", true);
        step3BaseActivityIntent.putExtra("isResolution", true);
        step3BaseActivityIntent.putExtra("dataEntryToolbarTitle", txtTacticTitle.getText());
        step3BaseActivityIntent.putExtra("dataEntryColorTheme", "blueTheme");
        step3BaseActivityIntent.putExtra("dataEntryCategoryTitle", txtTacticTitle.getText());
        step3BaseActivityIntent.putExtra("dataEntryHintText", "");
        step3BaseActivityIntent.putExtra("dataEntryValue", howTo);
        step3BaseActivityIntent.putExtra("viewIdDataEntry", 0);
        step3BaseActivityIntent.putExtra("IS_CONFLICT_EDITABLE", false);
        step3BaseActivityIntent.putExtra("IS_CONFLICT_LOCKED_KEY", false);
        step3BaseActivityIntent.putExtra("VIEW_TYPE", mViewType);
        step3BaseActivityIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
        step3BaseActivityIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        step3BaseActivityIntent.putExtra("STEP_3_DETAILS_INFO", true);
        Step3ResolvedContent fourResolvedContent = new Step3ResolvedContent();
        fourResolvedContent.setContentTitleText("");
        fourResolvedContent.setFirstResolutionQueText(conflictResources.getSimpleResolutionMethod4Tactic1SubTitle());
        // Raw stored value with bullets; requires the method to have at least one data entry.
        fourResolvedContent.setFirstResolutionAnsText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue());
        fourResolvedContent.setSecondResolutionQueText("");
        fourResolvedContent.setSecondResolutionAnsText("");
        step3BaseActivityIntent.putExtra("STEP_3_RESOLVED_CONTENT", fourResolvedContent);
        // Same 3 passed to DialogStoryOnOnePage on the story page, so both hosts present the
        // tactic the same way.
        step3BaseActivityIntent.putExtra("STEP_3_NUMBER", 3);
        startActivity(step3BaseActivityIntent);
    }

    /**
     * Asks the user in a two-choice dialog supplied by the host. Option one switches the host into
     * edit mode and then resolves; option two shows the tactic read-only.
     */
    private void showResolveOption() {
        ((StepsBaseActivity) mContext).step3ResolutionOptionDialog(((StepsBaseActivity) mContext).showResolveOptionDialog(), new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {
                ((Step3Activity) mContext).enableDisableEditMode();
                // Runs after enableDisableEditMode so that resolution starts in edit mode.
                resolve();
            }

            @Override
            public void optionTwoSelected() {
                showTacticInfo();
            }
        });
    }

    /**
     * View-only variant for a decision not editable for action: option one shows the tactic and
     * option two closes without action.
     */
    private void showNonEditResolveOption() {
        ((StepsBaseActivity) mContext).step3ResolutionOptionDialog(((StepsBaseActivity) mContext).showNonEditResolveOptionDialog(), new DecisionCreationInterface() {
            @Override
            public void optionOneSelected() {
                showTacticInfo();
            }

            // Left empty: choosing the second option only dismisses the dialog.
            @Override
            public void optionTwoSelected() {

            }
        });
    }

    /**
     * The three resolution choices hand off to the base class, whose results come back through the
     * BaseStep3ResultCallback methods below.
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
     * Cancel needs no cleanup here; nothing was changed before the dialog.
     */
    @Override
    public void onClickCancel() {

    }

    /**
     * Only swaps the reference; nothing is redrawn until tacticOption or isResolved runs or the
     * view is rebuilt, where initView keeps this non-null version.
     */
    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        mConflictVersion = conflictVersion;
    }

    /**
     * Refresh is ignored for a non-editable decision; otherwise the base class refreshes the
     * conflict and the resolved marks are recomputed.
     */
    @Override
    public void onClickRefresh() {
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            super.refreshConflict();
            isResolved();
        }
    }

    @Override
    public void onClickEdit() {
        super.editConflict();
    }

    /**
     * Stores the tabular choice both in the field and in Preferences, then rebuilds the view.
     */
    public void reloadFragment(boolean isTabular) {
        if (isTabular) {
            isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        // Detach followed by attach destroys and recreates only the view, so onCreateView runs
        // with the new isTabularMode while onCreate, and therefore isStoryOnOnePage, is not rerun.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // commit() schedules the transaction asynchronously; the new layout appears on a later
        // main-thread pass.
        ft.detach(this).attach(this).commit();
    }

    /**
     * Falls back to the bundled string when conflictResources has no option-four insight (null or
     * empty).
     */
    public String getInsightMessage() {
        String message = TextUtils.isEmpty(conflictResources.getStep3Option4Insights()) ? getString(R.string.step3_Option4_Insights) : conflictResources.getStep3Option4Insights();
        return message;
    }

    /**
     * Shows a showcase overlay over the two strategy, two risk and tactic panels, with the title
     * chosen by conflict type. Does nothing when the fragment has no activity.
     */
    public void showInsightsStep3Option() {
        if (getActivity() != null) {
            String contentText = TextUtils.isEmpty(conflictResources.getStep3Option4Insights()) ? getString(R.string.step3_Option4_Insights) : conflictResources.getStep3Option4Insights();
            // Conflict type 1 uses the step3a title; any other type uses the step3b title.
            String title = mConflictType == 1 ? getString(R.string.step3a_option_4_Insights_title) : getString(R.string.step3b_option_4_Insights_title);
            // The goal panel is not highlighted; the three color arrays below each have five
            // entries, the same as the length of this array, and the builder gets the count 5.
            View[] target = {viewStrategyLeft, viewStrategyRight, viewRiskRight, viewRiskLeft, viewTactic};
            // Built against getActivity(), checked non-null just above, so the overlay attaches to
            // the current host.
            new CustomInsightsView.Builder(getActivity(), 5, true, null)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(target)
                    .setHighlightRGB(new int[]{93, 93, 254, 254, 27}, new int[]{199, 199, 72, 72, 74}, new int[]{93, 93, 72, 72, 126})
                    .setTitleText(title)
                    .setTitleText1("")
                    .setContentText(contentText)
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
                    .setListener(new CustomInsightShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(CustomInsightsView showcaseView) {
                            // On display, a background task waits five seconds and then hides
                            // mInsightsStep3OptionView if it is set.
                            PostInsightsTask mAsyncTask = new PostInsightsTask();
                            // THREAD_POOL_EXECUTOR lets the wait run in parallel instead of
                            // queueing behind other AsyncTasks on the default serial executor.
                            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(CustomInsightsView showcaseView) {
                            // Dismissing the overlay moves Step3Activity to its next screen; other
                            // hosts stay where they are.
                            if (getActivity() instanceof Step3Activity) {
                                ((Step3Activity) getActivity()).gotoNextScreen();
                            }
                        }
                    })
                    .withRectangleCornerRadius(!isTabularMode, 20).withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();
        }
    }


    /**
     * Simple-resolution result forwarded by the base class; it mirrors the 201 branch of
     * handleActivityIntentResult but skips the locale and editability checks.
     */
    @Override
    public void onBaseStep3SimpleResolutionActivityResult(int requestCode, Intent data) {
        if (data != null) {
            // Assumes extras are present; an Intent without extras makes this throw
            // NullPointerException.
            mConflictVersion = data.getExtras().getParcelable("conflict_data");
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("1");
            ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
            tacticOption();
            isResolved();
            List<String> screenName = new ArrayList<>();
            screenName.add("step3_Option4_Simple");
            ((StepsBaseActivity) mContext).sendAnalyticEvent(screenName);
        }
    }

    /**
     * Advanced-resolution result forwarded by the base class; same steps as the 202 branch of
     * handleActivityIntentResult.
     */
    @Override
    public void onBaseStep3AdvancedResolutionActivityResult(int requestCode, Intent data) {

        // Here the language default comes from R.string.txt_en rather than the literal used in
        // handleActivityIntentResult.
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", getString(R.string.txt_en)));
        if (((StepsBaseActivity) mContext).isDecisionEditable()) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    mConflictVersion = extras.getParcelable("conflict_data");
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("2");
                    ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                }
                tacticOption();
                imgSolveStrategyLeft.setVisibility(View.VISIBLE);
                imgSolveStrategyRight.setVisibility(View.VISIBLE);
                imgSolveRiskRight.setVisibility(View.VISIBLE);
                imgSolveRiskLeft.setVisibility(View.VISIBLE);
                viewRiskLeft.setVisibility(View.VISIBLE);
                viewRiskRight.setVisibility(View.VISIBLE);
                isResolved();
                List<String> screenName = new ArrayList<>();
                screenName.add("step3_Option4_Advanced");
                ((StepsBaseActivity) mContext).sendAnalyticEvent(screenName);
            }
        }
    }


    /**
     * Timer task for the insight overlay: sleeps off the main thread, then hides the insight view
     * on the main thread, where onPostExecute runs.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An interruption is logged and the task still completes, so the hide step in
                // onPostExecute runs either way.
                Thread.sleep(5000);
            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // onPostExecute runs on the main thread, where view calls such as hide belong.
            if (mInsightsStep3OptionView != null)
                mInsightsStep3OptionView.hide();
        }
    }


    /**
     * Caps the detail views at three lines. The tactic gets two lines on the story page and four
     * elsewhere; with the story page's END ellipsize, longer text is cut off with an ellipsis.
     */
    private void updateTextViewMaxLine() {
        int maxLine = 3;
        // Example: isStoryOnOnePage true gives 2, false gives 4.
        int maxLineForTactic = isStoryOnOnePage ? 2 : 4;
        txtGoalsDetails.setMaxLines(maxLine);
        txtStrategyLeftDetails.setMaxLines(maxLine);
        txtStrategyRightDetails.setMaxLines(maxLine);
        txtRiskLeftDetails.setMaxLines(maxLine);
        txtRiskRightDetails.setMaxLines(maxLine);
        txtTacticDetails.setMaxLines(maxLineForTactic);
    }


}
