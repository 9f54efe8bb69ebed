/*
 * Drives the third Step 3 resolution option screen for one rule of a conflict. It shows the rule's
 * goal, two strategies, two risks and a two-line tactic box, all read from the held
 * ConflictVersion: rule index mConflictType, way 0 on the left, way 1 on the right, and resolution
 * method index mOptionType (fixed at 2). Lifecycle order matters: onCreate reads the story flag,
 * onCreateView picks one of four layouts, and onViewCreated binds views (initView) before filling
 * them (preViewsSetup). Results of the simple or advanced resolution screens come back through the
 * launcher or the base-class callbacks. Each result rewrites the resolved flags, hands the
 * conflict to Step3Activity and redraws the tactic box and tick icons.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.DeviceUtils;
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
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionThreeActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step3.beans.Step3ResolvedContent;
import com.melreria.decision_maker.views.step_util.DecisionCreationInterface;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The option 3 fragment of the step3 consists of Advance injection method.
 */
public class Step3_3Fragment extends BaseStep3Fragment implements View.OnClickListener, IResolutionOptions, IFragmentCommunicator, IResolutionAlertCallback, BaseStep3ResultCallback {

    /**
     * Inflated layout for this fragment; initView, showHelp and hideStillStuck look up child views
     * through it, so they only work after onCreateView has run.
     */
    private View mRootView;// root node

    /**
     * Title and body of the goal box; the body shows the rule goal's value, and its hint is passed
     * on when the box is tapped.
     */
    private TextView txtGoalsTitle;
    private TextView txtGoalsDetails;


    /**
     * Title and body of the left strategy box, filled from way 0's strategy.
     */
    private TextView txtStrategyLeftTitle;
    private TextView txtStrategyLeftDetails;


    /**
     * Title and body of the right strategy box, filled from way 1's strategy.
     */
    private TextView txtStrategyRightTitle;
    private TextView txtStrategyRightDetails;

    /**
     * Tactic box title plus two body lines: txtTacticDetails holds either the advanced how-to text
     * or the first condition message, and txtTacticDetails1 holds the second condition message or
     * is blanked.
     */
    private TextView txtTacticTitle;
    private TextView txtTacticDetails;
    private TextView txtTacticDetails1;


    /**
     * Title and body of the left risk box, filled from way 0's risk.
     */
    private TextView txtRiskLeftTitle;
    private TextView txtRiskLeftDetails;


    /**
     * Title and body of the right risk box, filled from way 1's risk.
     */
    private TextView txtRiskRightTitle;
    private TextView txtRiskRightDetails;


    /**
     * Header of the option, set from the method-3 caption resource.
     */
    private TextView txtHeaderTitle;
    /**
     * Container views of the six boxes; initListener gives each a string tag that onClick switches
     * on.
     */
    private View viewGoals, viewStrategyLeft, viewStrategyRight, viewTactic, viewRiskLeft, viewRiskRight;

    /**
     * Guideline that hideStillStuck moves to 98% when the fragment sits on the story-on-one-page
     * screen.
     */
    private Guideline guideline14;

    /**
     * Tick icons on the strategy boxes and cross icons on the risk boxes; resolveAction shows them
     * only once the option counts as resolved.
     */
    private ImageView imgSolveStrategyLeft;
    private ImageView imgSolveStrategyRight;
    private ImageView imgSolveRiskRight;
    private ImageView imgSolveRiskLeft;

    /**
     * Decorative images in the strategy and risk boxes, toggled together by showGraphics.
     */
    private ImageView mImgPotOfGold;
    private ImageView mImgMermaid;
    private ImageView mImgCructhes;
    private ImageView mImgAligator;

    /**
     * Decorative image in the goal box, toggled with the four images above.
     */
    private ImageView mImgSmiley;

    /**
     * Insights view that PostInsightsTask hides when it finishes, if one is held.
     */
    private InsightsForFourViews mInsightsStep3OptionView;
    /**
     * Bulb icon whose click opens the insights showcase; initView sets it GONE.
     */
    private ImageView imgShowInsights;
    /**
     * Set in onCreate from the IS_STORY_ON_ONE_PAGE argument; it decides which layout onCreateView
     * inflates and how many lines the tactic texts may use.
     */
    private boolean isStoryOnOnePage;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created; launching it from the still-stuck button starts
     * AdvanceResolutionThreeActivity.
     */
    private final ActivityResultLauncher<Intent> advanceResolutionThreeActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Every result is routed with request code 202, so handleActivityIntentResult takes
            // its advanced-resolution branch whatever the result code.
            handleActivityIntentResult(202, result.getResultCode(), result.getData());
        }
    });

    /**
     * Chooses among four layouts from two flags: story page or normal screen, and tabular or not.
     * For example, story mode with tabular off inflates fragment_step3_3_story. The view is stored
     * so later setup can find children in it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isStoryOnOnePage is already set here because onCreate runs before onCreateView.
        if(isStoryOnOnePage) {
            if(isTabularMode) {
                mRootView = inflater.inflate(R.layout.fragment_step3_3_tabular_story, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.fragment_step3_3_story, container, false);
            }
        } else {
            if(isTabularMode) {
                mRootView = inflater.inflate(R.layout.fragment_step3_3_tabular, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.fragment_step3_3, container, false);
            }
        }

        return mRootView;
    }

    /**
     * Reads the story flag before the view is inflated; a missing arguments bundle throws, and the
     * exception is only logged, leaving the flag false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() may return null; the catch keeps the fragment alive and falls back to the
        // normal layouts.
        try {
            isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Runs setup in a fixed order: initView binds views and reads arguments (including
     * mOptionType), preViewsSetup fills them from the conflict, then the one-time help, the result
     * callback registration and the story-page layout tweak follow.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: preViewsSetup dereferences the bound views, mConflictVersion and
        // mOptionType that initView sets.
        initView();
        preViewsSetup();
        showHelp();
        setResultCallback(this);
        hideStillStuck();
    }

    /**
     * Stores the host context and requires the host to implement IFragmentCommunicator; any other
     * host makes attach fail with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast is the only check; a host without the interface is rejected at attach time
        // rather than at first use.
        try {
            fragmentCommunicator = (IFragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Opens the option-3 info window once per install, tracked by the STEP_3_3_HINT_DISPLAYED
     * preference.
     */
    public void showHelp() {

        // The flag defaults to false, so the first visit in Step3Activity shows the window.
        if (!Preferences.getBoolean("STEP_3_3_HINT_DISPLAYED", false)) {

            if(mRootView.getContext() instanceof Step3Activity) {
                ((Step3Activity)mRootView.getContext()).openOptionInfoWindow(3);
                // The flag is written only when the window was actually opened, so hosts other
                // than Step3Activity leave it unset and the check repeats on later visits.
                Preferences.putBoolean("STEP_3_3_HINT_DISPLAYED", true);
            }
        }
    }

    /**
     * Fills every box from the conflict, then sets the resolved visuals. leftWay, rightWay and
     * tacticOption write the texts; isResolved then decides icon visibility and the resolve label.
     */
    private void preViewsSetup() {
        leftWay();
        rightWay();
        tacticOption();
        isResolved();
        super.checkResolved();
        // Graphics visibility follows the conflict's own flag, not a preference.
        showGraphics(mConflictVersion.isShowGraphics());
    }

    /**
     * Shows or hides all five decorative images together; true means VISIBLE, false means GONE so
     * they take no layout space.
     */
    public void showGraphics(boolean isShowGraphics) {
        if(isShowGraphics) {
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
     * Decides the resolved look from the method at index mOptionType. An option counts as resolved
     * if its resolved flag is set or either condition text is non-empty. Otherwise the icons are
     * hidden and the resolve label may blink. For example, flag false with conditions ["", ""]
     * gives the unresolved look, while flag false with ["a"] gives the resolved one.
     */
    private void isResolved() {
        // Short-circuit order means isConflictResolved is evaluated only when the resolved flag is
        // false.
        if (!mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved() && !isConflictResolved()) {
            resolveAction(View.GONE);
        } else {
            // resolveAction also starts the blink when the decision is editable, so clearAnimation
            // below is what stops a resolved option from blinking.
            resolveAction(View.VISIBLE);
            txtResolve.setText(getString(R.string.update));
            txtResolve.setText(getString(R.string.update));
            // Must run after resolveAction; called in the other order, the blink started there
            // would stay on.
            txtResolve.clearAnimation();
        }
        super.checkResolved();
    }

    /**
     * Returns true when either of the first two condition strings is non-empty. A null or short
     * list yields "" for the missing entries. For example, a null list gives false and ["", "x"]
     * gives true.
     */
    private boolean isConflictResolved() {
        // The null check runs before size() through && precedence inside the ternary, so a null
        // list yields "" instead of throwing.
        String condition1 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null &&
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 0 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0) : "";
        String condition2 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null &&
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 1 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1) : "";

        // TextUtils.isEmpty treats null entries as empty too, so a list holding null counts as
        // unresolved.
        return !TextUtils.isEmpty(condition1) || !TextUtils.isEmpty(condition2);
    }

    /**
     * Applies one visibility to the four tick and cross icons and, when the host reports the
     * decision editable, starts the blink animation on the resolve label.
     */
    private void resolveAction(int visibility) {
        imgSolveStrategyLeft.setVisibility(visibility);
        imgSolveStrategyRight.setVisibility(visibility);
        imgSolveRiskRight.setVisibility(visibility);
        imgSolveRiskLeft.setVisibility(visibility);
        // The cast assumes every host is a StepsBaseActivity; txtResolve comes from the base class
        // and must already be bound by initView.
        if(((StepsBaseActivity) mContext).isDecisionEditable()) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
            txtResolve.startAnimation(anim);
        }
    }


    /**
     * Fills the goal, left strategy and left risk bodies from the rule's goal and way 0. Each
     * value and default value starts as "" and is replaced only when its node is non-null, so
     * missing nodes still reach TextUtil.setDefaultHintTextView with empty strings.
     */
    private void leftWay() {
        // Guards against an empty rule list or empty way list, in which case the three boxes keep
        // whatever the layout holds.
        if (!mConflictVersion.getRules().isEmpty() && !mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
            // Way 0 is the left side of the diagram; rightWay reads way 1.
            Way left = mConflictVersion.getRules().get(mConflictType).getWays().get(0);
            if (left != null) {
                String strategyTitle = "";
                String strategyDes = "";
                String goalTitle = "";
                String goalDes = "";
                String riskTitle = "";
                String riskDes = "";
                if (left.getStrategy() != null) {
                    strategyTitle = left.getStrategy().getValue();
                    strategyDes = left.getStrategy().getDefaultValue();
                }
                if (mConflictVersion.getRules().get(mConflictType).getGoal() != null) {
                    goalTitle = mConflictVersion.getRules().get(mConflictType).getGoal().getValue();
                    goalDes = mConflictVersion.getRules().get(mConflictType).getGoal().getDefaultValue();
                }
                if (left.getRisk() != null) {
                    riskTitle = left.getRisk().getValue();
                    riskDes = left.getRisk().getDefaultValue();
                }

                // Conflict type 1 takes the Rule2 default titles and every other type takes the
                // Rule1 ones, matching the hints set in initView.
                String defaultGoal, defaultStrategy, defaultRisk;
                if(mConflictType == 1) {
                    defaultGoal = conflictResources.getDefaultNodeTitleRule2Goal();
                    defaultStrategy = conflictResources.getDefaultNodeTitleRule2Strategy1();
                    defaultRisk = conflictResources.getDefaultNodeTitleRule2Risk1();
                } else {
                    defaultGoal = conflictResources.getDefaultNodeTitleRule1Goal();
                    defaultStrategy = conflictResources.getDefaultNodeTitleRule1Strategy1();
                    defaultRisk = conflictResources.getDefaultNodeTitleRule1Risk1();
                }

                // Each call receives the entered value, the rule's default node title and the
                // node's own default value, in that order, plus the target view.
                TextUtil.setDefaultHintTextView(strategyTitle, defaultStrategy, strategyDes, txtStrategyLeftDetails);
                TextUtil.setDefaultHintTextView(goalTitle, defaultGoal, goalDes, txtGoalsDetails);
                TextUtil.setDefaultHintTextView(riskTitle, defaultRisk, riskDes, txtRiskLeftDetails);
            }

        }

    }


    /**
     * Right-side counterpart of leftWay: reads way 1 for the right strategy and right risk bodies,
     * with the same null-to-empty handling and the same conflict-type choice of default titles.
     * The goal box is filled only by leftWay.
     */
    private void rightWay() {
        if (!mConflictVersion.getRules().isEmpty() && !mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
            // Index 1 is the second way; the guard above only checks that the list is not empty.
            Way left = mConflictVersion.getRules().get(mConflictType).getWays().get(1);
            if (left != null) {
                String strategyTitle = "";
                String strategyDes = "";
                String riskTitle = "";
                String riskDes = "";
                if (left.getStrategy() != null) {
                    strategyTitle = left.getStrategy().getValue();
                    strategyDes = left.getStrategy().getDefaultValue();
                }
                if (left.getRisk() != null) {
                    riskTitle = left.getRisk().getValue();
                    riskDes = left.getRisk().getDefaultValue();
                }

                // Type 1 takes the Rule2 second-way defaults, all other types the Rule1 ones.
                String defaultStrategy, defaultRisk;
                if(mConflictType == 1) {
                    defaultStrategy = conflictResources.getDefaultNodeTitleRule2Strategy2();
                    defaultRisk = conflictResources.getDefaultNodeTitleRule2Risk2();
                } else {
                    defaultStrategy = conflictResources.getDefaultNodeTitleRule1Strategy2();
                    defaultRisk = conflictResources.getDefaultNodeTitleRule1Risk2();
                }

                TextUtil.setDefaultHintTextView(strategyTitle, defaultStrategy, strategyDes, txtStrategyRightDetails);
                TextUtil.setDefaultHintTextView(riskTitle, defaultRisk, riskDes, txtRiskRightDetails);
            }

        }

    }


    /**
     * Fills the tactic box in one of two ways. If the method was resolved by the advanced path
     * (resolvedBy "2") and its first data entry has a non-empty how-to value, that text alone is
     * shown. Otherwise each way's tactic is wrapped into a condition message by
     * setSubTacticOptions.
     */
    public void tacticOption() {
        // equalsIgnoreCase runs only after the null check; getData().get(0) is read only when
        // resolvedBy equals "2".
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase("2")
                && !mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue().isEmpty()) {
            // Lets the how-to text wrap to two lines and end in an ellipsis, and colours it with
            // the fixed hex colour also used in the tactic HTML elsewhere in this class.
            txtTacticDetails.setSingleLine(false);
            txtTacticDetails.setMaxLines(2);
            txtTacticDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails.setText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue());
            txtTacticDetails.setTextColor(Color.parseColor("#2A6FBD"));
            txtTacticDetails1.setText("");
        } else {
            // Tactics default to "" when the rule has no ways; a non-empty list is read at both
            // index 0 and index 1.
            String Way1Tactic = "", Way2Tactic = "";
            // In this branch the conditions, not the how-to, drive the displayed text.
            if (!mConflictVersion.getRules().get(mConflictType).getWays().isEmpty()) {
                Way1Tactic = mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue();
                Way2Tactic = mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue();
            }

            // Normalises null to "" so the later string concatenation never prints the word null.
            Way1Tactic = TextUtils.isEmpty(Way1Tactic) ? "" : Way1Tactic;
            Way2Tactic = TextUtils.isEmpty(Way2Tactic) ? "" : Way2Tactic;
            setSubTacticOptions(Way1Tactic, Way2Tactic);
        }
    }


    /**
     * Builds the two tactic lines as a localized message followed by the way's tactic in
     * parentheses, e.g. tactic "talk" gives "<message1> (talk)". When the method has conditions,
     * the condition text replaces the placeholder inside each message.
     */
    private void setSubTacticOptions(String way1Tactic, String way2Tactic) {

        // getString needs the fragment attached; this method is reached from view setup and result
        // handlers.
        String message1 = getString(R.string.step_3_3_tactic_message1) + " ("+way1Tactic+")";
        String message2 = getString(R.string.step_3_3_tactic_message2) + " ("+way2Tactic+")";

        // Substitution is attempted only when the conditions list exists and has at least one
        // entry; otherwise the plain messages are shown.
        if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null &&
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 0) {
            message1 = checkResolvedConditionAvailable1(message1);
            message2 = checkResolvedConditionAvailable2(message2);
        }

        txtTacticDetails.setText(message1);
        txtTacticDetails1.setText(message2);

    }

    /**
     * Applies condition 0 to the first message and then turns bullet points into commas via
     * TextUtil. With an empty list the message is returned unchanged.
     */
    private String checkResolvedConditionAvailable1(String message1) {
        String condition1 = message1;
        if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 0) {
            condition1 = getCondition1(message1);
            return TextUtil.replaceBulletPointByComma(condition1);
        }
        return message1;
    }

    /**
     * Applies condition 1 only when the list has a second, non-empty entry; otherwise the second
     * message is returned as built.
     */
    private String checkResolvedConditionAvailable2(String message2) {
        String condition2 = message2;
        if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 1 &&
                !mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1).isEmpty()) {
            condition2 = getCondition2(message2);
            return TextUtil.replaceBulletPointByComma(condition2);
        }
        return message2;
    }

    /**
     * Replaces every occurrence of the condition1 placeholder string in the message with condition
     * 0. An empty condition leaves the message, placeholder included, as it was. The caller must
     * ensure the list has an entry 0.
     */
    public String getCondition1(String message1) {
        String condition1 = message1;
        if(!mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0).isEmpty())
            condition1 = message1.replace(getString(R.string.condition1), mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0));
        return condition1;
    }

    /**
     * Same as getCondition1 for the condition2 placeholder and condition 1; the caller must ensure
     * the list has at least two entries.
     */
    public String getCondition2(String message1) {
        String condition1 = message1;
        if(!mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1).isEmpty())
            condition1 = message1.replace(getString(R.string.condition2), mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1));
        return condition1;
    }

    /**
     * Reads the fragment arguments and binds every view. It sets fixed titles, colours, hints,
     * icons and text sizes, and attaches click listeners. It must run before any method that reads
     * the text views or the conflict, which is why onViewCreated calls it first.
     */
    private void initView() {
        mConflictType = getArguments().getInt("conflict_type");
        // A conflict already held, for example one pushed through getDataFromFragment or kept
        // across reloadFragment's detach and attach, is not replaced by the original argument.
        if (mConflictVersion == null) {
            mConflictVersion = getArguments().getParcelable("conflict_data");
        }
        // VIEW_TYPE defaults to 0 and the UI edit mode defaults to true when the arguments omit
        // them.
        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // Fixes this fragment to resolution method index 2; every getMethods().get(mOptionType)
        // lookup in this class depends on it being set here.
        mOptionType = 2;

        // The cast assumes the host activity is an AppCompatActivity.
        mContext = (AppCompatActivity) getActivity();
        txtHeaderTitle = mRootView.findViewById(R.id.txt_step_3_option_title);
        txtHeaderTitle.setText(conflictResources.getCaptionResolutionMethod3());

        // All six boxes reuse one item layout, so their title, details and image children share
        // ids and are found through each container.
        viewGoals = mRootView.findViewById(R.id.layout_goals);
        viewStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        viewStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);
        viewTactic = mRootView.findViewById(R.id.layout_solution);
        viewRiskRight = mRootView.findViewById(R.id.layout_negt_of_not_change);
        viewRiskLeft = mRootView.findViewById(R.id.layout_negt_of_change);


        // Goal title text is set later, depending on the conflict type and blamed name.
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
        txtTacticDetails1 = viewTactic.findViewById(R.id.txt_details_1);
        txtTacticTitle.setText(conflictResources.getNodeGroupTacticMethod3());
        // Both tactic lines start in the blue text colour; tacticOption may recolour the first
        // line.
        txtTacticDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_color_text));
        txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_color_text));
        txtTacticDetails.setGravity(Gravity.CENTER);
        txtRiskLeftTitle = viewRiskLeft.findViewById(R.id.txt_title);
        txtRiskLeftDetails = viewRiskLeft.findViewById(R.id.txt_details);
        txtRiskLeftTitle.setText(conflictResources.getNodeGroupRisk1());

        txtRiskRightTitle = viewRiskRight.findViewById(R.id.txt_title);
        txtRiskRightDetails = viewRiskRight.findViewById(R.id.txt_details);

        // txtResolve is a base-class field; its click is routed to onClick, which calls the base
        // resolve only in Step3Activity.
        txtResolve = mRootView.findViewById(R.id.txt_step_3_option_resolve);
        txtResolve.setOnClickListener(this);
        txtRiskRightTitle.setText(conflictResources.getNodeGroupRisk2());
        guideline14 = mRootView.findViewById(R.id.guideline14);
        // Tapping the bulb opens the insights showcase.
        imgShowInsights = mRootView.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep3Option();
            }
        });
        // Starts hidden here.
        imgShowInsights.setVisibility(View.GONE);
        if(mContext instanceof Step3Activity) {
            if ((Preferences.getShowInsightsSettings() || mViewType == 3)) {
                imgShowInsights.setVisibility(View.GONE);
            }
        }

        // On the story-on-one-page screen every title and body gets a smaller size and an end
        // ellipsis.
        if(mContext instanceof StoryOnOnePageActivity) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being
            // scaled a second time.
            txtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtTacticTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtRiskLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtRiskRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_7sp));
            txtHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_8sp));
            txtResolve.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_8sp));

            // Bodies use the 10sp dimension, while titles use 7sp and header and resolve label
            // 8sp.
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

            txtRiskRightDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtRiskRightDetails.setEllipsize(TextUtils.TruncateAt.END);

            txtTacticDetails1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            txtTacticDetails1.setEllipsize(TextUtils.TruncateAt.END);
        }

        // On phones both tactic lines wrap to at most two lines; updateTextViewMaxLine, called at
        // the end of this method, overrides that max line count.
        if(!DeviceUtils.isTablet(mContext)) {
            txtTacticDetails1.setSingleLine(false);
            txtTacticDetails.setSingleLine(false);
            txtTacticDetails1.setMaxLines(2);
            txtTacticDetails.setMaxLines(2);
        }

        // Conflict type 1 uses the Rule2 goal title and hints; other types use Rule1. The click
        // handlers later pass these hints on as the data-entry hint.
        if (mConflictType == 1) {
            txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule2());
            txtStrategyLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule2Strategy1());
            txtStrategyRightDetails.setHint(conflictResources.getDefaultNodeTitleRule2Strategy2());
            txtRiskLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule2Risk1());
            txtRiskRightDetails.setHint(conflictResources.getDefaultNodeTitleRule2Risk2());
        } else {
            // A non-empty blamed-to name is put into the Rule1 goal title.
            if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null && !mConflictVersion.getBlamedToName().equals("")) {
                // String.replace swaps every occurrence of the localized "their" string with the
                // name followed by TextUtil.getAppostrophyS().
                String replaceNameTxtGoalsTitle = conflictResources.getNodeHeaderGoalRule1().replace(getString(R.string.their), mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
                txtGoalsTitle.setText(replaceNameTxtGoalsTitle);
            } else {
                txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule1());
            }
            txtStrategyLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule1Strategy1());
            txtStrategyRightDetails.setHint(conflictResources.getDefaultNodeTitleRule1Strategy2());
            txtRiskLeftDetails.setHint(conflictResources.getDefaultNodeTitleRule1Risk1());
            txtRiskRightDetails.setHint(conflictResources.getDefaultNodeTitleRule1Risk2());
        }

        // Still-stuck link starts hidden here; its click opens the advanced resolution screen.
        txtStillStuck = mRootView.findViewById(R.id.txt_still_stuck);
        txtStillStuck.setVisibility(View.GONE);
        txtStillStuck.setOnClickListener(this);

        ImageView infoButton = mRootView.findViewById(R.id.img_step_3_option_info);
        infoButton.setOnClickListener(this);

        // Strategy boxes get a tick and risk boxes a cross; resolveAction decides when they are
        // visible.
        imgSolveStrategyLeft = viewStrategyLeft.findViewById(R.id.img_solution);
        imgSolveStrategyRight = viewStrategyRight.findViewById(R.id.img_solution);
        imgSolveRiskRight = viewRiskRight.findViewById(R.id.img_solution);
        imgSolveRiskLeft = viewRiskLeft.findViewById(R.id.img_solution);

        // The strategy background images come from the same id in two containers, and the risk
        // images likewise.
        mImgPotOfGold = viewStrategyLeft.findViewById(R.id.img_strategy_bg);
        mImgMermaid = viewStrategyRight.findViewById(R.id.img_strategy_bg);

        mImgCructhes = viewRiskLeft.findViewById(R.id.img_risk_bg);
        mImgAligator = viewRiskRight.findViewById(R.id.img_risk_bg);

        mImgSmiley = viewGoals.findViewById(R.id.img_strategy_bg);


        // Drawables are loaded with the host context stored just above.
        imgSolveStrategyLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveStrategyRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveRiskRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_cross));
        imgSolveRiskLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_cross));

        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pot_of_gold));
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mermaid));

        mImgCructhes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.crutches));
        mImgAligator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.alligator));
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.smily));

        // Runs after the phone-specific setMaxLines calls, so its line limits are the ones that
        // stay.
        updateTextViewMaxLine();
        initListener();
    }

    /**
     * Tags each box so onClick can tell which one was tapped, then registers this fragment as the
     * click listener of all six.
     */
    private void initListener() {
        // The tag strings must match the case labels in onClick exactly.
        viewGoals.setTag("GOAL");
        viewStrategyLeft.setTag("STRATEGY1");
        viewStrategyRight.setTag("STRATEGY2");
        viewTactic.setTag("TACTIC");
        viewRiskLeft.setTag("RISK1");
        viewRiskRight.setTag("RISK2");

        // Listeners are added after tagging so a click always finds a tag.
        viewGoals.setOnClickListener(this);
        viewStrategyLeft.setOnClickListener(this);
        viewStrategyRight.setOnClickListener(this);
        viewTactic.setOnClickListener(this);
        viewRiskLeft.setOnClickListener(this);
        viewRiskRight.setOnClickListener(this);

    }

    /**
     * On the story-on-one-page screen the still-stuck link is hidden and the guideline is pushed
     * to 98% of the parent, giving the diagram nearly the full height.
     */
    private void hideStillStuck() {
        if(mContext instanceof StoryOnOnePageActivity) {
            txtStillStuck.setVisibility(View.GONE);
            // The layout params must belong to a ConstraintLayout because the guideline sits
            // inside one.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline14.getLayoutParams();
            params.guidePercent = 0.98f;
            guideline14.setLayoutParams(params);
        }
    }



    /**
     * Lets the host switch the UI edit mode; the TACTIC click reads this flag to choose between
     * resolving directly and offering the option dialog.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
    }

    /**
     * Handles the result of a resolution screen. Request 202 is the advanced path, which marks the
     * method resolved by "2" and clears its conditions. Request 201 is the simple path, which
     * marks it resolved by "1" and keeps the conditions. Both push the conflict to Step3Activity,
     * redraw the tactic box and log an analytics event, but only while the decision is editable.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        // Re-applies the saved language, defaulting to "en", before any strings are reloaded for
        // the redraw.
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        // A non-editable decision ignores the result entirely, leaving the held conflict
        // unchanged.
        if(((StepsBaseActivity)mContext).isDecisionEditable()) {
            // A null intent, for example a cancelled screen, skips both branches.
            if (requestCode == 202 && data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    mConflictVersion = bundle.getParcelable("conflict_data");
                    // The returned conflict replaces the held one, so every later lookup reads the
                    // edited copy.
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                    // "2" is the value tacticOption checks before showing the advanced how-to
                    // text.
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("2");
                    // Clearing the conditions keeps the advanced how-to from being mixed with old
                    // simple-path answers; the option still counts as resolved through the flag
                    // set above.
                    if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null) {
                        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().clear();
                    }
                    ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                    // Redraws the tactic box from the updated conflict before isResolved updates
                    // the icons.
                    tacticOption();
                    // Event name recorded for the advanced path.
                    List<String> events = new ArrayList<>();
                    events.add("step3_Option3_Advanced");
                    ((StepsBaseActivity) mContext).sendAnalyticEvent(events);
                }
                // Runs even when the bundle was null, so the icons reflect whatever conflict is
                // held.
                isResolved();
            } else if (requestCode == 201 && data != null) {
                // The simple path reads the extras without a bundle null check.
                Bundle bundle = data.getExtras();
                mConflictVersion = bundle.getParcelable("conflict_data");
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                // "1" marks the simple path; tacticOption then shows condition messages instead of
                // the how-to text.
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("1");
                ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                // Conditions are kept on this path, so setSubTacticOptions substitutes them into
                // the two messages.
                tacticOption();
                isResolved();
                List<String> events = new ArrayList<>();
                events.add("step3_Option3_Simple");
                ((StepsBaseActivity) mContext).sendAnalyticEvent(events);
            }
        }
    }

    /**
     * Routes taps by view id. The six boxes are told apart by their tags. A plain box opens a
     * read-only detail screen in Step3Activity and a dialog on the story page. The tactic box may
     * start a resolution. The info, resolve and still-stuck controls each act only in one host
     * type.
     */
    @Override
    public void onClick(View view) {
        // Called first for every tap so the shared utility can block rapid repeated touches.
        Utils.disableMultipleTouch(view, this);
        // Switching on resource ids in a switch requires them to be compile-time constants.
        switch (view.getId()) {
            case R.id.layout_goals:
            case R.id.layout_plus_of_change:
            case R.id.layout_plus_of_not_change:
            case R.id.layout_solution:
            case R.id.layout_negt_of_change:
            case R.id.layout_negt_of_not_change:
                // Boxes with no string tag fall through to the outer break without action.
                if(view.getTag() instanceof String) {
                    String tag = (String) view.getTag();
                    // Tags come from initListener; a tag not listed here does nothing.
                    switch (tag) {
                        case "GOAL":
                            // In Step3Activity the box opens the data-entry screen in a view-only
                            // form; every editable and edit-mode flag sent below is false.
                            if(mContext instanceof Step3Activity) {
                                Intent mInt = new Intent(mContext, PopUpDataEntryActivity.class);
                                mInt.putExtra("needToAnimatePrevious", true);
                                mInt.putExtra("isResolution", true);
                                mInt.putExtra("dataEntryToolbarTitle", txtGoalsTitle.getText());
                                mInt.putExtra("dataEntryColorTheme", "greenTheme");
                                mInt.putExtra("dataEntryCategoryTitle", txtGoalsTitle.getText());
                                mInt.putExtra("dataEntryHintText", txtGoalsDetails.getHint().toString());
                                mInt.putExtra("dataEntryValue", txtGoalsDetails.getText().toString()); // adding display selected data ui
                                mInt.putExtra("viewIdDataEntry", 0);
                                // These flags keep the data-entry screen from editing the
                                // conflict.
                                mInt.putExtra("IS_CONFLICT_EDITABLE", false);
                                mInt.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                mInt.putExtra("VIEW_TYPE", mViewType);
                                mInt.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                mInt.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(mInt);
                            } else {
                                // On other hosts the same title, value and hint are shown in a
                                // dialog coloured "GREEN".
                                new DialogStoryOnOnePage(getActivity(), "GREEN",
                                        txtGoalsTitle.getText().toString(), txtGoalsDetails.getText().toString(), txtGoalsDetails.getHint().toString()).showDialog();
                            }
                            break;
                        // Strategy boxes follow the goal pattern with the green theme.
                        case "STRATEGY1":
                            if(mContext instanceof Step3Activity) {
                                Intent mInt = new Intent(mContext, PopUpDataEntryActivity.class);
                                mInt.putExtra("needToAnimatePrevious", true);
                                mInt.putExtra("isResolution", true);
                                mInt.putExtra("dataEntryToolbarTitle", txtStrategyLeftTitle.getText());
                                mInt.putExtra("dataEntryColorTheme", "greenTheme");
                                mInt.putExtra("dataEntryCategoryTitle", txtStrategyLeftTitle.getText());
                                mInt.putExtra("dataEntryHintText", txtStrategyLeftDetails.getHint().toString());
                                mInt.putExtra("dataEntryValue", txtStrategyLeftDetails.getText().toString()); // adding display selected data ui
                                mInt.putExtra("viewIdDataEntry", 0);
                                mInt.putExtra("IS_CONFLICT_EDITABLE", false);
                                mInt.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                mInt.putExtra("VIEW_TYPE", mViewType);
                                mInt.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                mInt.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(mInt);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "GREEN",
                                        txtStrategyLeftTitle.getText().toString(), txtStrategyLeftDetails.getText().toString(), txtStrategyLeftDetails.getHint().toString()).showDialog();
                            }
                            break;
                        case "STRATEGY2":
                            if(mContext instanceof Step3Activity) {
                                Intent mInt = new Intent(mContext, PopUpDataEntryActivity.class);
                                mInt.putExtra("needToAnimatePrevious", true);
                                mInt.putExtra("isResolution", true);
                                mInt.putExtra("dataEntryToolbarTitle", txtStrategyRightTitle.getText());
                                mInt.putExtra("dataEntryColorTheme", "greenTheme");
                                mInt.putExtra("dataEntryCategoryTitle", txtStrategyRightTitle.getText());
                                mInt.putExtra("dataEntryHintText", txtStrategyRightDetails.getHint().toString());
                                mInt.putExtra("dataEntryValue", txtStrategyRightDetails.getText().toString()); // adding display selected data ui
                                mInt.putExtra("viewIdDataEntry", 0);
                                mInt.putExtra("IS_CONFLICT_EDITABLE", false);
                                mInt.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                mInt.putExtra("VIEW_TYPE", mViewType);
                                mInt.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                mInt.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(mInt);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "GREEN",
                                        txtStrategyRightTitle.getText().toString(), txtStrategyRightDetails.getText().toString(), txtStrategyRightDetails.getHint().toString()).showDialog();
                            }
                            break;
                        // Risk boxes follow the same pattern with the red theme and the "RED"
                        // dialog colour.
                        case "RISK1":
                            if(mContext instanceof Step3Activity) {
                                Intent mInt = new Intent(mContext, PopUpDataEntryActivity.class);
                                mInt.putExtra("needToAnimatePrevious", true);
                                mInt.putExtra("isResolution", true);
                                mInt.putExtra("dataEntryToolbarTitle", txtRiskLeftTitle.getText());
                                // Risk entries use the red theme, strategies and goal the green
                                // one.
                                mInt.putExtra("dataEntryColorTheme", "redTheme");
                                mInt.putExtra("dataEntryCategoryTitle", txtRiskLeftTitle.getText());
                                mInt.putExtra("dataEntryHintText", txtRiskLeftDetails.getHint().toString());
                                mInt.putExtra("dataEntryValue", txtRiskLeftDetails.getText().toString()); // adding display selected data ui
                                mInt.putExtra("viewIdDataEntry", 0);
                                mInt.putExtra("IS_CONFLICT_EDITABLE", false);
                                mInt.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                mInt.putExtra("VIEW_TYPE", mViewType);
                                mInt.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                mInt.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(mInt);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "RED",
                                        txtRiskLeftTitle.getText().toString(), txtRiskLeftDetails.getText().toString(), txtRiskLeftDetails.getHint().toString()).showDialog();
                            }
                            break;
                        case "RISK2":
                            if(mContext instanceof Step3Activity) {
                                Intent mInt = new Intent(mContext, PopUpDataEntryActivity.class);
                                mInt.putExtra("needToAnimatePrevious", true);
                                mInt.putExtra("isResolution", true);
                                mInt.putExtra("dataEntryToolbarTitle", txtRiskRightTitle.getText());
                                mInt.putExtra("dataEntryColorTheme", "redTheme");
                                mInt.putExtra("dataEntryCategoryTitle", txtRiskRightTitle.getText());
                                mInt.putExtra("dataEntryHintText", txtRiskRightDetails.getHint().toString());
                                mInt.putExtra("dataEntryValue", txtRiskRightDetails.getText().toString()); // adding display selected data ui
                                mInt.putExtra("viewIdDataEntry", 0);
                                mInt.putExtra("IS_CONFLICT_EDITABLE", false);
                                mInt.putExtra("IS_CONFLICT_LOCKED_KEY", false);
                                mInt.putExtra("VIEW_TYPE", mViewType);
                                mInt.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
                                mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                                mInt.putExtra("STEP_3_DETAILS_INFO", true);
                                startActivity(mInt);
                            } else {
                                new DialogStoryOnOnePage(getActivity(), "RED",
                                        txtRiskRightTitle.getText().toString(), txtRiskRightDetails.getText().toString(), txtRiskRightDetails.getHint().toString()).showDialog();
                            }
                            break;
                        // The tactic box acts differently from the others: it may start a
                        // resolution rather than only show details.
                        case "TACTIC":
                            if(mContext instanceof Step3Activity) {
                                // Uses the same resolved test as isResolved, so a resolved-looking
                                // option always shows its details instead.
                                if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolved() || isConflictResolved()) {
                                    showTacticInfo();
                                } else {
                                    // Editable for action with UI edit mode on resolves straight
                                    // away; without edit mode the user first picks in a dialog.
                                    if(((StepsBaseActivity)mContext).isDecisionEditableForAction()) {
                                        // isUILevelEditMode defaults to true from initView unless
                                        // the argument or updateIsUILevelEditMode changed it.
                                        if (isUILevelEditMode) {
                                            resolve();
                                        } else {
                                            // Offers enabling edit mode and resolving, or just
                                            // viewing the details.
                                            showResolveOption();
                                        }
                                    } else {
                                        // Decision not editable for action: only the details can
                                        // be viewed.
                                        showNonEditResolveOption();
                                    }
                                }
                            } else {
                                // On the story page the two tactic lines become HTML with each
                                // line in a font tag, separated by two line breaks.
                                String tacticMsg = "<font color=#2A6FBD>" + txtTacticDetails.getText().toString()
                                        + "</font><br><br><font color=#2A6FBD>" + txtTacticDetails1.getText().toString() + "</font>";

                                // Carries the two question titles and the raw condition answers; a
                                // missing or short conditions list gives "" answers.
                                Step3ResolvedContent step3ResolvedContent = new Step3ResolvedContent();
                                step3ResolvedContent.setContentTitleText("");
                                step3ResolvedContent.setFirstResolutionQueText(conflictResources.getSimpleResolutionMethod3Tactic1Title());
                                // Reads condition 0 only when the list is non-null and has at
                                // least one entry.
                                step3ResolvedContent.setFirstResolutionAnsText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 0 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0) : "");
                                step3ResolvedContent.setSecondResolutionQueText(conflictResources.getSimpleResolutionMethod3Tactic2Title());
                                step3ResolvedContent.setSecondResolutionAnsText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 1 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1) : "");

                                // Mode "STEP3_RESOLVED_TACTIC" with the resolved content and index
                                // 2, the same index as mOptionType.
                                new DialogStoryOnOnePage(getActivity(), "STEP3_RESOLVED_TACTIC",
                                        txtTacticTitle.getText().toString(), tacticMsg, "", true, step3ResolvedContent, 2).showDialog();
                            }
                            break;
                    }
                }
                break;
            // The info button acts only inside StoryOnOnePageActivity; on Step3Activity the info
            // window is opened by showHelp instead.
            case R.id.img_step_3_option_info:
                if (getActivity() instanceof StoryOnOnePageActivity) {
                    ((StoryOnOnePageActivity) getActivity()).openOptionInfoWindow(Constants.STEP_THREE);
                }
                break;
            // The resolve label starts the base resolution flow only within Step3Activity.
            case R.id.txt_step_3_option_resolve:
                if(mContext instanceof Step3Activity)
                super.resolve();
                break;
            // Opens the advanced resolution screen, but only in Step3Activity and only when the
            // decision is editable.
            case R.id.txt_still_stuck:
                if(mContext instanceof Step3Activity) {
                    if (((StepsBaseActivity) mContext).isDecisionEditable()) {
                        // Passes the option index, the whole conflict and the rule index so the
                        // advanced screen edits the same method this fragment reads.
                        Intent mInt = new Intent(mContext, AdvanceResolutionThreeActivity.class);
                        mInt.putExtra("optionId", mOptionType);
                        mInt.putExtra("conflict_data", mConflictVersion);
                        mInt.putExtra("conflict_type", mConflictType);

                        // Supplies the method-3 way-1 assumption, injection and how-to resource
                        // texts.
                        mInt.putExtra("assumption", conflictResources.getMethod3Way1ValueAssumption());
                        mInt.putExtra("injection", conflictResources.getMethod3Way1ValueInjection());
                        mInt.putExtra("howto", conflictResources.getMethod3Way1ValueHowTo());
                        mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                        // The result comes back through the launcher registered as a field and
                        // ends in handleActivityIntentResult with code 202.
                        advanceResolutionThreeActivityResultIntent.launch(mInt);
                        ((Step3Activity) mContext).animateNext();
                        // The label switches to the update text on launch, before any result
                        // arrives.
                        txtResolve.setText(getString(R.string.update));
                    }
                }
                break;
        }
    }

    /**
     * Opens the data-entry screen read-only, with the blue theme, for the tactic box. The two
     * displayed lines go in as HTML and the condition answers as a Step3ResolvedContent with
     * option index 2.
     */
    private void showTacticInfo() {
        // Same HTML shape as the story-page dialog: both lines in a font tag, joined by two line
        // breaks.
        String tacticMsg = "<font color=#2A6FBD>" + txtTacticDetails.getText().toString()
                + "</font><br><br><font color=#2A6FBD>" + txtTacticDetails1.getText().toString() + "</font>";
        Intent mInt = new Intent(mContext, PopUpDataEntryActivity.class);
        mInt.putExtra("needToAnimatePrevious", true);
        mInt.putExtra("isResolution", true);
        mInt.putExtra("dataEntryToolbarTitle", txtTacticTitle.getText());
        // Blue theme distinguishes the tactic from the green goal and strategies and the red
        // risks.
        mInt.putExtra("dataEntryColorTheme", "blueTheme");
        mInt.putExtra("dataEntryCategoryTitle", txtTacticTitle.getText());
        mInt.putExtra("dataEntryHintText", "");
        mInt.putExtra("dataEntryValue", tacticMsg); // adding display selected data ui
        mInt.putExtra("viewIdDataEntry", 0);
        mInt.putExtra("IS_CONFLICT_EDITABLE", false);
        mInt.putExtra("IS_CONFLICT_LOCKED_KEY", false);
        mInt.putExtra("VIEW_TYPE", mViewType);
        mInt.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", false);
        mInt.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        mInt.putExtra("STEP_3_DETAILS_INFO", true);
        // The answer setters are called more than once; only the last pair, after the conditions
        // are read below, sets what is sent.
        Step3ResolvedContent step3ResolvedContent = new Step3ResolvedContent();
        step3ResolvedContent.setContentTitleText("");
        step3ResolvedContent.setFirstResolutionQueText(conflictResources.getSimpleResolutionMethod3Tactic1Title());
        step3ResolvedContent.setFirstResolutionAnsText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 0 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0) : "");
        // This value is overwritten by condition1 before the extra is added.
        step3ResolvedContent.setFirstResolutionAnsText(txtTacticDetails.getText().toString());
        step3ResolvedContent.setSecondResolutionQueText(conflictResources.getSimpleResolutionMethod3Tactic2Title());
        step3ResolvedContent.setSecondResolutionAnsText(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 1 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1) : "");
        step3ResolvedContent.setSecondResolutionAnsText(txtTacticDetails1.getText().toString());

        // Answers default to "" so a null or empty list sends blank answers.
        String condition1 = "";
        String condition2 = "";
        // The methods list and the conditions list are both checked before any element is read.
        if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() > 0) {
            // A single condition fills only the first answer. For example ["a"] gives "a" and "".
            condition1 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() == 1 ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0) : "";
            // Exactly two conditions fill both answers, e.g. ["a", "b"] gives "a" and "b"; any
            // size other than 1 or 2 leaves both empty.
            if(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() == 2) {
                condition1 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0);
                condition2 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1);
            }
        }
        // These calls decide the answers carried by the extra.
        step3ResolvedContent.setFirstResolutionAnsText(condition1);
        step3ResolvedContent.setSecondResolutionAnsText(condition2);
        // The content object is put into the intent after its final values are set.
        mInt.putExtra("STEP_3_RESOLVED_CONTENT", step3ResolvedContent);
        // Same index 2 as mOptionType, identifying this resolution method to the detail screen.
        mInt.putExtra("STEP_3_NUMBER", 2);
        startActivity(mInt);
    }

    /**
     * Shows the host's resolve-option dialog. The first choice turns on edit mode in Step3Activity
     * and then resolves; the second only shows the tactic details.
     */
    private void showResolveOption() {
        ((StepsBaseActivity)mContext).step3ResolutionOptionDialog(
                ((StepsBaseActivity)mContext).showResolveOptionDialog(), new DecisionCreationInterface() {
                    @Override
                    public void optionOneSelected() {
                        ((Step3Activity)mContext).enableDisableEditMode();
                        resolve();
                    }

                    @Override
                    public void optionTwoSelected() {
                        showTacticInfo();
                    }
                });
    }

    /**
     * Dialog for decisions that cannot be edited for action: the first choice shows the tactic
     * details and the second takes no action here.
     */
    private void showNonEditResolveOption() {
        ((StepsBaseActivity)mContext).step3ResolutionOptionDialog(
                ((StepsBaseActivity)mContext).showNonEditResolveOptionDialog(), new DecisionCreationInterface() {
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
     * Simple-resolution choice from the resolution options dialog, handled by the base class; its
     * result arrives in onBaseStep3SimpleResolutionActivityResult.
     */
    @Override
    public void onClickSimpleResolution() {
        super.simpleResolution();
    }

    /**
     * Advanced-resolution choice, handled by the base class; its result arrives in
     * onBaseStep3AdvancedResolutionActivityResult.
     */
    @Override
    public void onClickAdvancedResolution() {
        super.advanceResolution();
    }

    /**
     * Skip choice, handled entirely by the base class.
     */
    @Override
    public void onClickSkipResolution() {
        super.skipResolution();
    }


    /**
     * Replaces the held conflict without redrawing; the new data appears the next time a fill
     * method runs, or at view creation, since initView keeps a conflict already set.
     */
    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        mConflictVersion = conflictVersion;
    }

    /**
     * Cancel from the resolution alert needs no action in this fragment.
     */
    @Override
    public void onClickCancel() {

    }

    /**
     * Refreshes the conflict through the base class and re-evaluates the resolved look, only when
     * the decision is editable.
     */
    @Override
    public void onClickRefresh() {
        // On a non-editable decision the refresh is ignored.
        if(((StepsBaseActivity)mContext).isDecisionEditable()) {
            super.refreshConflict();
            isResolved();
        }
    }

    @Override
    public void onClickEdit() {
        super.editConflict();
    }

    /**
     * Switches between tabular and normal layouts. It stores the mode in the field and in the
     * preference, then detaches and reattaches the fragment. That rebuilds the view: onCreateView
     * inflates the matching layout and onViewCreated rebinds and refills it.
     */
    public void reloadFragment(boolean isTabularMode) {
        if(isTabularMode) {
            this.isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            this.isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        // Detach followed by attach in one transaction destroys and recreates only the view, so
        // fields such as mConflictVersion survive.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // commit() schedules the transaction and can throw if called after the host saved its
        // state.
        ft.detach(this).attach(this).commit();
    }

    /**
     * Returns the conflict-specific insight text for option 3, falling back to the bundled string
     * when the resource text is null or empty.
     */
    public String getInsightMessage() {
        if(TextUtils.isEmpty(conflictResources.getStep3Option3Insights())) {
            return getString(R.string.step3_Option3_Insights);
        } else {
            return conflictResources.getStep3Option3Insights();
        }
    }


    /**
     * Shows a coach-mark style showcase over the two strategies, the two risks and the tactic,
     * with a title chosen by conflict type. When the user dismisses it, Step3Activity moves on to
     * option 4. When it is shown, a background task is started.
     */
    public void showInsightsStep3Option() {

        // Skipped when the fragment is no longer attached to an activity.
        if(getActivity() != null) {
            String contentText;
            if (TextUtils.isEmpty(conflictResources.getStep3Option3Insights())) {
                contentText = getString(R.string.step3_Option3_Insights);
            } else {
                contentText = conflictResources.getStep3Option3Insights();
            }


            // Conflict type 1 uses the step3a title and every other type the step3b title.
            String titleText = "";
            if(mConflictType == 1) {
                titleText = getString(R.string.step3a_option_3_Insights_title);
            } else {
                titleText = getString(R.string.step3b_option_3_Insights_title);
            }
            String btnOpt1Tag = "";
            String btnOpt2Tag = "";

            // Targets and the three colour arrays are matched by index, so each of the five
            // entries gives one target its highlight red, green and blue values.
            View[] targets = {viewStrategyLeft, viewStrategyRight, viewRiskRight, viewRiskLeft, viewTactic};
            // Changing the target order requires reordering all three colour arrays the same way.
            int[] highlightColorR = {93, 93, 254, 254, 27};
            int[] highlightColorG = {199, 199, 72, 72, 74};
            int[] highlightColorB = {93, 93, 72, 72, 126};


            // Dismissal happens on touch and on target touch, the option buttons are hidden, the
            // mask is a translucent black, and rounded corners with radius 20 are used unless the
            // tabular layout is active.
            new CustomInsightsView.Builder(getActivity(), 5, true, null)
                    .setHDMCoachGravity(Gravity.TOP)
                    .setTarget(targets)
                    .setHighlightRGB(highlightColorR, highlightColorG, highlightColorB)
                    .setTitleText(titleText)
                    .setTitleText1("")
                    .setContentText(contentText)
                    .setContentText1("")
                    .setDismissOnTouch(true)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .setMaskColour1(Color.argb(180, 0, 0, 0))
                    .setBtnOption1Tag(btnOpt1Tag)
                    .setBtnOption2Tag(btnOpt2Tag)
                    .setBtnOptionHide()
                    .setTargetTouchable(false)
                    .setDismissOnTargetTouch(true)
                    .withRectangleShape()
                    .setListener(new CustomInsightShowcaseListener() {
                        // Dismissing the showcase moves Step3Activity to option 4; other hosts do
                        // nothing.
                        @Override
                        public void onShowcaseDismissed(CustomInsightsView showcaseView) {
                            // getActivity may be null by the time of dismissal; the instanceof
                            // check is then false.
                            if(getActivity() instanceof Step3Activity) {
                                ((Step3Activity)getActivity()).gotoOption4();
                            }
                        }

                        // Starting the task on the thread pool executor lets its sleep run in
                        // parallel with other AsyncTasks instead of waiting on the serial
                        // executor.
                        @Override
                        public void onShowcaseDisplayed(CustomInsightsView showcaseView) {
                            new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).withRectangleCornerRadius(isTabularMode ? false : true,20).withRectangleCornerRadius1(isTabularMode ? false: true,20).show();

        }
    }

    /**
     * Simple-resolution result from the base class. A non-null intent replaces the held conflict,
     * marks the method resolved by "1" with its conditions kept, hands the conflict to
     * Step3Activity, redraws the tactic box and icons, and logs the simple-path event.
     */
    @Override
    public void onBaseStep3SimpleResolutionActivityResult(int requestCode, Intent data) {
        // A null intent, such as a cancelled screen, changes nothing.
        if (data != null) {
            // getExtras() is dereferenced directly, so a result intent must carry the
            // conflict_data extra.
            mConflictVersion = data.getExtras().getParcelable("conflict_data");
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
            // Kept conditions make setSubTacticOptions place the user's answers into the tactic
            // messages.
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("1");
            ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
            tacticOption();
            isResolved();
            List<String> events = new ArrayList<>();
            events.add("step3_Option3_Simple");
            ((StepsBaseActivity) mContext).sendAnalyticEvent(events);
        }
    }


    /**
     * Advanced-resolution result from the base class, handled the same way as request 202 in
     * handleActivityIntentResult. It restores the locale, requires an editable decision, marks the
     * method resolved by "2", clears its conditions, pushes the conflict and redraws.
     */
    @Override
    public void onBaseStep3AdvancedResolutionActivityResult(int requestCode, Intent data) {
        // Locale is restored before the redraw so reloaded strings follow the saved language.
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        if(((StepsBaseActivity)mContext).isDecisionEditable()) {
            if (data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    mConflictVersion = bundle.getParcelable("conflict_data");
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(true);
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy("2");
                    // Clearing the conditions lets the how-to text be the only tactic shown once
                    // resolved by "2".
                    if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions() != null) {
                        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().clear();
                    }
                    ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                    tacticOption();
                    List<String> events = new ArrayList<>();
                    events.add("step3_Option3_Advanced");
                    ((StepsBaseActivity) mContext).sendAnalyticEvent(events);
                }
                // Runs whenever the intent is non-null, even without extras, to refresh the icons
                // and label.
                isResolved();
            }
        }
    }


    /**
     * Background task that waits and then hides the held insights view on the main thread.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Runs off the main thread, so the sleep does not block the UI; it returns null because no
         * result is needed.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // Waits 5000 milliseconds; an interruption is only logged and the task still
                // continues to onPostExecute.
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        /**
         * Runs on the main thread after the wait, so touching the view here is allowed.
         */
        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            // Null check covers the case where no insights view is held.
            if (mInsightsStep3OptionView != null) {
                mInsightsStep3OptionView.hide();
            }
        }
    }


    /**
     * Caps the five box bodies at three lines and the two tactic lines at one line on the story
     * page or two elsewhere. Called last in initView, it overrides the earlier phone-only two-line
     * setting.
     */
    private void updateTextViewMaxLine() {
        txtGoalsDetails.setMaxLines(3);
        txtStrategyLeftDetails.setMaxLines(3);
        txtStrategyRightDetails.setMaxLines(3);
        txtRiskLeftDetails.setMaxLines(3);
        txtRiskRightDetails.setMaxLines(3);
        // The story page is denser, so each tactic line is limited to a single line there.
        txtTacticDetails.setMaxLines(isStoryOnOnePage ? 1 : 2);
        txtTacticDetails1.setMaxLines(isStoryOnOnePage ? 1 : 2);
    }
}
