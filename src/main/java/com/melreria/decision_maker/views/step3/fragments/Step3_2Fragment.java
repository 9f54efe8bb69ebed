/*
 * Shows the second resolution option of step 3 for one conflict: a goal panel, two strategy
 * panels, a risk panel and a tactic panel with two answer lines, all read from the rule at index
 * mConflictType of mConflictVersion and from resolution method index mOptionType (fixed at 1). The
 * lifecycle order matters: onCreate reads the story flag, onCreateView picks one of four layouts
 * from that flag and isTabularMode, and onViewCreated runs initView, then preViewsSetup, then
 * showHelp, then registers the fragment as the result callback. Tapping a tagged panel opens
 * PopUpDataEntryActivity when the host is Step3Activity, or a DialogStoryOnOnePage otherwise. The
 * tactic panel instead chooses between resolving, a choice dialog or a read-only summary,
 * depending on the resolved state and edit permissions. When a simple or advanced resolution
 * screen returns, its result replaces mConflictVersion, marks the method resolved by "1" or "2",
 * passes the version to Step3Activity and recolours the answer lines.
 */
package com.melreria.decision_maker.views.step3.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
 * <p>
 *     This fragment is part of the package {views.step3.fragments}.
 * </p><br>
 *
 * <p>
 *     This fragment shows the second resolution option of step 3. It
 *     inflates a normal or tabular layout, each with a story-on-one-page
 *     variant. This class implements custom interfaces for reloading the
 *     current fragment, checking if the conflict is resolved & display
 *     resolve option dialog if the conflict is not resolved. Also has an
 *     inner class that hides the insights view after a delay.
 * </p>
 *
 * @see BaseStep3Fragment
 * @see android.view.View.OnClickListener
 * @see com.melreria.decision_maker.views.customviews.interfaces.IResolutionOptions
 * @see com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator
 * @see com.melreria.decision_maker.views.customviews.interfaces.IResolutionAlertCallback
 * @see BaseStep3ResultCallback
 *
 */
public class Step3_2Fragment extends BaseStep3Fragment
        implements View.OnClickListener, IResolutionOptions, IFragmentCommunicator,
        IResolutionAlertCallback, BaseStep3ResultCallback {

    /**
     * Background images of the right risk panel, both strategy panels and the goal panel;
     * showGraphics shows or hides all four together.
     */
    private ImageView mImgPotOfGold, mImgMermaid, mImgAligator, mImgSmiley;
    /**
     * Titles and detail texts of each panel. The tactic panel has three detail lines:
     * txtTacticDetails holds the tactic itself, and txtTacticDetails1 and txtTacticDetails2 hold
     * the two answers.
     */
    private TextView txtHeaderTitle, txtGoalsTitle, txtGoalsDetails,
            txtStrategyLeftDetails, txtStrategyRightDetails, txtStrategyLeftTitle,
            txtStrategyRightTitle, txtTacticTitle, txtTacticDetails,
            txtTacticDetails1, txtTacticDetails2,
            txtRiskRightTitle, txtRiskRightDetails;
    /**
     * imgShowInsights is the bulb that opens the insights showcase; the other three are the tick
     * and cross markers inside the panels.
     */
    private ImageView imgShowInsights, imgSolveStrategyRight, imgSolveStrategyLeft, imgSolveRiskRight;
    /**
     * mRootView is the inflated layout that every lookup in initView starts from; viewRiskLeft
     * only hosts the still-stuck text, and the other five panels are the click targets tagged in
     * initListener.
     */
    private View mRootView, viewGoals, viewStrategyLeft, viewStrategyRight,
            viewTactic, viewRiskLeft, viewRiskRight;
    /**
     * Read from the arguments in onCreate, so it is already set when onCreateView picks a layout;
     * it also limits the tactic lines to one line in updateTextViewMaxLine.
     */
    private boolean isStoryOnOnePage;
    /**
     * Hidden by PostInsightsTask when it is not null.
     */
    private InsightsStep2DualView mInsightsStep3OptionView;

    /**
     * Picks one of four layouts: story and tabular gives fragment_step3_2_tabular_story, story
     * alone gives fragment_step3_2_story, tabular alone gives fragment_step3_2_tabular, and
     * neither gives fragment_step3_2. The result is stored in mRootView because initView looks up
     * every widget from that field rather than from the view parameter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (isStoryOnOnePage) {
            if (isTabularMode)
                mRootView = inflater
                        .inflate(R.layout.fragment_step3_2_tabular_story,
                                container, false);
            else
                mRootView = inflater
                        .inflate(R.layout.fragment_step3_2_story,
                                container, false);
        } else if (isTabularMode) {
            // The tabular layout without the story variant, used after reloadFragment(true) or
            // when isTabularMode was already set.
            mRootView = inflater
                    .inflate(R.layout.fragment_step3_2_tabular,
                            container, false);
        }
        else {
            mRootView = inflater
                    .inflate(R.layout.fragment_step3_2,
                            container, false);
        }
        // The same view is later passed to onViewCreated; detaching and reattaching the fragment
        // runs this again, so a change to isTabularMode takes effect here.
        return mRootView;
    }

    /**
     * Runs before onCreateView, so the layout choice can see the story flag read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments bundle was set, the call throws; the exception is logged and
        // isStoryOnOnePage keeps its default false, so a non-story layout is used.
        try {
            isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE",
                    false);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * initView must run before preViewsSetup, because preViewsSetup writes into the views that
     * initView binds and reads mOptionType, which initView sets. setResultCallback hands this
     * fragment to the base class as the BaseStep3ResultCallback whose two result methods appear at
     * the end of the class.
     */
    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        preViewsSetup();
        showHelp();
        setResultCallback(this);
    }

    /**
     * Opens the option-2 info window only once: it requires that the preference flag is still
     * false and that the host is Step3Activity, and it passes 2 to openOptionInfoWindow.
     */
    public void showHelp() {
        if (!Preferences.getBoolean("STEP_3_2_HINT_DISPLAYED", false)
                && mRootView.getContext() instanceof Step3Activity) {
            ((Step3Activity) mRootView.getContext())
                    .openOptionInfoWindow(2);
            // The flag is written after the window opens, so later views of this option skip the
            // hint until the preference is cleared; on other hosts the flag stays false.
            Preferences
                    .putBoolean("STEP_3_2_HINT_DISPLAYED",
                            true);
        }
    }

    /**
     * Keeps the context for the casts made later, and binds fragmentCommunicator to the host
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // If the host does not implement IFragmentCommunicator, the cast fails and is rethrown
            // as a ClassCastException naming the context, so attaching to an unsuitable host fails
            // at once rather than later.
            fragmentCommunicator = (IFragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * This function is used to initialize the resources and widgets
     * used in fragment.
     */
    private void initView() {
        // Unlike onCreate, this assumes the arguments bundle exists. conflict_data is read only
        // when no version is held yet, so a version already set through getDataFromFragment or a
        // result handler survives the view being rebuilt by reloadFragment.
        mConflictType = getArguments().getInt("conflict_type");
        if (mConflictVersion == null)
            mConflictVersion = getArguments().getParcelable("conflict_data");
        // VIEW_TYPE defaults to 0 and is forwarded unchanged in every data-entry intent;
        // UI_LEVEL_CONFLICT_EDIT_MODE defaults to true.
        mViewType = getArguments().getInt("VIEW_TYPE",
                0);
        isUILevelEditMode = getArguments().getBoolean(
                "UI_LEVEL_CONFLICT_EDIT_MODE", true);

        // Index of this option's method in getResolution().getMethods(). The result handlers also
        // use it as the index into getWays(), which gives the same way (index 1) that rightWay and
        // tacticOption read.
        mOptionType = 1;
        // Replaces the context stored in onAttach with the host activity; if the host is not an
        // AppCompatActivity, the cast throws here. Later code further casts mContext to
        // StepsBaseActivity or Step3Activity.
        mContext = (AppCompatActivity) getActivity();

        // The header caption comes from conflictResources, not from a string resource.
        txtHeaderTitle = ((TextView) mRootView.findViewById(R.id.txt_step_3_option_title));
        txtHeaderTitle.setText(conflictResources.getCaptionResolutionMethod2());

        // Each panel includes the same child ids (txt_title, txt_details, img_solution), so the
        // children are looked up inside each panel to get that panel's own copy.
        viewGoals = mRootView.findViewById(R.id.layout_goals);
        viewStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        viewStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);
        viewTactic = mRootView.findViewById(R.id.layout_solution);
        viewRiskRight = mRootView.findViewById(R.id.layout_negt_of_not_change);
        viewRiskLeft = mRootView.findViewById(R.id.layout_still_stuck);

        // The goal title is set further down because it depends on the conflict type and the
        // blamed name.
        txtGoalsTitle = (TextView) viewGoals.findViewById(R.id.txt_title);
        txtGoalsDetails = (TextView) viewGoals.findViewById(R.id.txt_details);

        txtStrategyLeftTitle = (TextView) viewStrategyLeft
                .findViewById(R.id.txt_title);
        txtStrategyLeftDetails = (TextView) viewStrategyLeft
                .findViewById(R.id.txt_details);
        // Strategy titles are fixed captions; their details are filled later by leftWay and
        // rightWay.
        txtStrategyLeftTitle.setText(conflictResources.getNodeGroupStrategy1());

        txtStrategyRightTitle = (TextView) viewStrategyRight
                .findViewById(R.id.txt_title);
        txtStrategyRightDetails = (TextView) viewStrategyRight
                .findViewById(R.id.txt_details);
        txtStrategyRightTitle.setText(conflictResources
                .getNodeGroupStrategy2());

        // The tactic panel adds txt_details_1 and txt_details_2 for the two answers, below the
        // main tactic line.
        txtTacticTitle = (TextView) viewTactic.findViewById(R.id.txt_title);
        txtTacticDetails = (TextView) viewTactic
                .findViewById(R.id.txt_details);
        txtTacticDetails1 = (TextView) viewTactic
                .findViewById(R.id.txt_details_1);
        txtTacticDetails2 = (TextView) viewTactic
                .findViewById(R.id.txt_details_2);
        txtTacticTitle.setText(conflictResources
                .getNodeGroupTacticMethod2());
        // The main tactic line is always blue; the two answer lines get their colours in
        // tacticOption and setTacticAsResolved.
        txtTacticDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_color_text));

        txtRiskRightTitle = (TextView) viewRiskRight.findViewById(R.id.txt_title);
        txtRiskRightDetails = (TextView) viewRiskRight.findViewById(R.id.txt_details);
        // Lets the risk text scroll vertically inside its bounded height instead of being cut off.
        txtRiskRightDetails.setMovementMethod(new ScrollingMovementMethod());
        txtRiskRightTitle.setText(conflictResources.getNodeGroupRisk2());

        // Clicks on the resolve text go to onClick, which acts only inside Step3Activity.
        txtResolve = mRootView.findViewById(R.id.txt_step_3_option_resolve);
        txtResolve.setOnClickListener(this);

        // Tapping the bulb opens the insights showcase built in showInsightsStep3Option.
        imgShowInsights = (ImageView) mRootView.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep3Option();
            }
        });
        imgShowInsights.setVisibility(View.GONE);
        if (mContext instanceof Step3Activity && (Preferences.getShowInsightsSettings() || mViewType == 3)) {
            imgShowInsights.setVisibility(View.GONE);
        }

        // On the story page everything is shrunk: panel titles to 7sp, the header and resolve text
        // to 8sp, and the detail texts to 10sp with an ellipsis at the end. COMPLEX_UNIT_PX is
        // used because getDimension already returns pixels, so passing sp would scale the size
        // twice.
        if (mContext instanceof StoryOnOnePageActivity) {
            txtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_7sp));
            txtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_7sp));
            txtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_7sp));
            txtTacticTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_7sp));
            txtRiskRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_7sp));
            txtHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_8sp));
            txtResolve.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_8sp));
            txtGoalsDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtGoalsDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtStrategyLeftDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtStrategyLeftDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtStrategyRightDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtStrategyRightDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtTacticDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtRiskRightDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtRiskRightDetails.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtTacticDetails1.setEllipsize(TextUtils.TruncateAt.END);
            txtTacticDetails2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_10sp));
            txtTacticDetails2.setEllipsize(TextUtils.TruncateAt.END);
        }
        // On phones the two answer lines may wrap. updateTextViewMaxLine runs later in initView
        // and sets their maximum again, to 1 on the story page and 2 otherwise, so those limits
        // are the ones that hold.
        if(!DeviceUtils.isTablet(mContext)) {
            txtTacticDetails1.setSingleLine(false);
            txtTacticDetails2.setSingleLine(false);
            txtTacticDetails1.setMaxLines(2);
            txtTacticDetails2.setMaxLines(2);

        }

        // Captions depend on the conflict type
        if (mConflictType == 1) {
            // The conflict type also selects the rule index: type 1 uses the Rule2 caption set,
            // and any other value uses the Rule1 set.
            txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule2());


            // These hints show while a detail is empty and are also passed as dataEntryHintText
            // when a panel is tapped, so the tap handlers read getHint() from them.
            txtStrategyLeftDetails.setHint(conflictResources
                    .getDefaultNodeTitleRule2Strategy1());
            txtStrategyRightDetails.setHint(conflictResources
                    .getDefaultNodeTitleRule2Strategy2());

            txtRiskRightDetails.setHint(conflictResources.getDefaultNodeTitleRule2Risk2());
        } else {
            // With a non-empty blamed name, the R.string.their text inside the goal header is
            // replaced by the name followed by TextUtil.getAppostrophyS(). With a null or empty
            // name, the header is used as it is.
            if (this.mConflictVersion != null && this.mConflictVersion.getBlamedToName()!=null && !mConflictVersion.getBlamedToName().equals("")){
                String header = conflictResources.getNodeHeaderGoalRule1().replace(getString(R.string.their), mConflictVersion.getBlamedToName()+TextUtil.getAppostrophyS());
                txtGoalsTitle.setText(header);
            }else {
                txtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule1());
            }

            txtStrategyLeftDetails.setHint(conflictResources
                    .getDefaultNodeTitleRule1Strategy1());
            txtStrategyRightDetails.setHint(conflictResources
                    .getDefaultNodeTitleRule1Strategy2());

            txtRiskRightDetails.setHint(conflictResources.getDefaultNodeTitleRule1Risk2());
        }

        // The still-stuck text starts hidden but keeps its click listener; onClick sends it to
        // stillStuckOption2 only inside Step3Activity.
        txtStillStuck = (TextView) viewRiskLeft.findViewById(R.id.txt_still_stuck);
        txtStillStuck.setVisibility(View.GONE);
        txtStillStuck.setOnClickListener(this);

        // The info icon acts only when the host is StoryOnOnePageActivity; see onClick.
        ImageView imgInfo = (ImageView) mRootView
                .findViewById(R.id.img_step_3_option_info);
        imgInfo.setOnClickListener(this);
        // Ticks go on both strategy panels and a cross on the risk panel; resolveAction toggles
        // only the left strategy and risk markers.
        imgSolveStrategyLeft = (ImageView) viewStrategyLeft
                .findViewById(R.id.img_solution);
        imgSolveStrategyRight = (ImageView) viewStrategyRight
                .findViewById(R.id.img_solution);
        imgSolveRiskRight = (ImageView) viewRiskRight
                .findViewById(R.id.img_solution);

        //PoGs Images and Bg declaration
        mImgPotOfGold = (ImageView) viewStrategyLeft.findViewById(R.id.img_strategy_bg);
        // The four background images get their drawables here, and showGraphics controls their
        // visibility from the conflict version's flag.
        mImgMermaid = (ImageView) viewStrategyRight.findViewById(R.id.img_strategy_bg);
        mImgAligator = (ImageView) viewRiskRight.findViewById(R.id.img_risk_bg);
        mImgSmiley = (ImageView) viewGoals.findViewById(R.id.img_strategy_bg);

        imgSolveStrategyLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveStrategyRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_tick));
        imgSolveRiskRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_resolve_cross));

        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pot_of_gold));
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mermaid));
        mImgAligator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.alligator));
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.smily));

        // Runs after every lookup because it needs viewRiskLeft.
        hideStillStuck();

        // Runs after the phone-only branch, so its maximum line counts are the ones that apply.
        updateTextViewMaxLine();

        // Listeners and tags are set last, once every panel reference exists.
        initListener();
    }


    /**
     * This implements the functionality of clicking the
     * layout opens a new activity. Based on the Tag of
     * view, the detail activity is opened.
     */
    private void initListener() {
        // onClick relies on these tags: each tag string must match a case in its inner switch, and
        // a panel with no tag or an unknown tag falls through to the default and does nothing.
        // viewRiskLeft gets no listener; only its still-stuck child has one.
        viewGoals.setOnClickListener(this);
        viewStrategyLeft.setOnClickListener(this);
        viewStrategyRight.setOnClickListener(this);
        viewTactic.setOnClickListener(this);
        viewRiskRight.setOnClickListener(this);

        viewGoals.setTag("GOAL");
        viewStrategyLeft.setTag("STRATEGY1");
        viewStrategyRight.setTag("STRATEGY2");
        viewTactic.setTag("TACTIC");
        viewRiskRight.setTag("RISK");
    }


    /**
     * This function is used to hide the Still Stuck layout in
     * StoryOnOnePage
     */
    private void hideStillStuck() {
        // INVISIBLE rather than GONE keeps the panel's space in the layout, so the other panels on
        // the story page do not shift.
        if (mContext instanceof StoryOnOnePageActivity) {
            viewRiskLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes what a tap on an unresolved tactic does: true calls resolve directly, and false
     * shows the resolution choice dialog first.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
    }


    /**
     * This function fills the option's views, checks if the conflict is
     * resolved and sets up the PoG image visibility.
     */
    private void preViewsSetup() {
        // Fills the detail texts first and then evaluates the resolved state, so the markers and
        // resolve text match the data just shown. It requires mConflictVersion to be non-null,
        // because showGraphics reads its flag.
        leftWay();
        rightWay();
        tacticOption();
        isResolved();
        super.checkResolved();
        showGraphics(mConflictVersion.isShowGraphics());

    }

    /**
     * This function is used to show or hide the PoG images
     */
    public void showGraphics(boolean flag) {
        // Toggles all four background images together; GONE also removes their space from the
        // layout.
        if (flag) {
            mImgAligator.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
        } else {
            mImgAligator.setVisibility(View.GONE);
            mImgSmiley.setVisibility(View.GONE);
            mImgPotOfGold.setVisibility(View.GONE);
            mImgMermaid.setVisibility(View.GONE);
        }
    }


    /**
     * Checks if this option is resolved, either by its resolved flag or by
     * its entered answers, and updates the resolve views accordingly
     */
    private void isResolved() {
        // The option counts as unresolved only when its method flag is false and both answers are
        // empty. For example, a false flag with answer one "x" and answer two empty counts as
        // resolved: the markers show and the resolve text reads "update".
        if (!(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                .get(mOptionType).isResolved()) && !isConflictResolved()) {
            resolveAction(View.GONE);
        } else {
            resolveAction(View.VISIBLE);
            txtResolve.setText(getString(R.string.update));
            txtResolve.setText(getString(R.string.update));
            // resolveAction starts the blink whenever the decision is editable, whatever
            // visibility it is given, so the resolved branch stops the animation afterwards; an
            // unresolved option keeps blinking.
            txtResolve.clearAnimation();
        }
        super.checkResolved();
    }


    /**
     * Checks if any answer of this option's resolution method has been entered.
     *
     * @return true if at least one answer is not empty else false
     */
    private boolean isConflictResolved() {
        // Requires at least two entries in the method's data list. TextUtils.isEmpty treats null
        // as empty, so it returns false only when both answers are null or "".
        boolean isResolved = false;
        String tactic1 = mConflictVersion.getRules().get(mConflictType).getResolution()
                .getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
        String tactic2 = mConflictVersion.getRules().get(mConflictType).getResolution().
                getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();

        if (!TextUtils.isEmpty(tactic1) || !TextUtils.isEmpty(tactic2)) {
            isResolved =  true;
        }
        return isResolved;
    }

    /**
     * Sets the visibility of the resolve images of this option
     *
     * @param action visibility of ImageView
     */
    private void resolveAction(int action) {
        // Only the left strategy tick and the risk cross follow the resolved state; the right
        // strategy tick is left as initView set it.
        imgSolveStrategyLeft.setVisibility(action);
        imgSolveRiskRight.setVisibility(action);
        // Requires the host to be a StepsBaseActivity, otherwise the cast throws.
        if(((StepsBaseActivity) mContext).isDecisionEditable()) {
            // Animate the resolve text only when the decision is editable
            Animation animate = AnimationUtils.loadAnimation(getContext(),
                    R.anim.blink);

            txtResolve.startAnimation(animate);
        }
    }

    /**
     * Fills the goal and the left strategy from the rule's goal and from its first way. If there
     * are no rules or the rule has no ways, it returns at once and the views keep their hints.
     */
    private void leftWay() {
        if (mConflictVersion.getRules().isEmpty() || mConflictVersion.getRules().get(mConflictType).getWays().isEmpty())
            return;
        Way objWay = mConflictVersion.getRules().get(mConflictType).getWays().get(0);

        // A missing strategy or goal node leaves these as empty strings, so the TextUtil call
        // below receives "" rather than null.
        String goal = "", strategy = "", defautlgoal = "", defaultStrategy = "";
        if (objWay.getStrategy() != null) {
            strategy = objWay.getStrategy().getValue();
            defaultStrategy = objWay.getStrategy().getDefaultValue();
        }
        if (mConflictVersion.getRules().get(mConflictType).getGoal() != null) {
            goal = mConflictVersion.getRules().get(mConflictType).getGoal().getValue();
            defautlgoal = mConflictVersion.getRules().get(mConflictType).getGoal().getDefaultValue();
        }

        // Captions depend on the conflict type
        String defaultGoal;
        String defautlStrategyLabel;
        if (mConflictType == 1) {
            defaultGoal = conflictResources.getDefaultNodeTitleRule2Goal();
            defautlStrategyLabel = conflictResources.getDefaultNodeTitleRule2Strategy1();

        } else {
            defaultGoal = conflictResources.getDefaultNodeTitleRule1Goal();
            defautlStrategyLabel = conflictResources.getDefaultNodeTitleRule1Strategy1();
        }
        // Hands the entered value, the caption label and the stored default to
        // TextUtil.setDefaultHintTextView, which fills the view.
        TextUtil.setDefaultHintTextView(strategy,defautlStrategyLabel,defaultStrategy,txtStrategyLeftDetails);
        TextUtil.setDefaultHintTextView(goal,defaultGoal,defautlgoal,txtGoalsDetails);

    }

    /**
     * Like leftWay, but reads the second way (index 1) for the right strategy and the risk.
     */
    private void rightWay() {
        if (mConflictVersion.getRules().isEmpty() || mConflictVersion.getRules().get(mConflictType).getWays().isEmpty())
            return;
        Way objWay = mConflictVersion.getRules().get(mConflictType).getWays().get(1);
        // A missing strategy or risk node leaves its values as empty strings.
        String strategy2 = "", risk = "", defaultStrategy2 = "", defaultRisk = "";

        if (objWay.getStrategy() != null) {
            strategy2 = objWay.getStrategy().getValue();
            defaultStrategy2 = objWay.getStrategy().getDefaultValue();
        }
        if (objWay.getRisk() != null) {
            risk = objWay.getRisk().getValue();
            defaultRisk = objWay.getRisk().getDefaultValue();
        }

        // Captions depend on the conflict type
        String defaultStrategy2Label;
        String defaultRiskLabel;
        if (mConflictType == 1) {
            defaultStrategy2Label = conflictResources.getDefaultNodeTitleRule2Strategy2();
            defaultRiskLabel = conflictResources.getDefaultNodeTitleRule2Risk2();

        } else {
            defaultStrategy2Label = conflictResources.getDefaultNodeTitleRule1Strategy2();
            defaultRiskLabel = conflictResources.getDefaultNodeTitleRule1Risk2();
        }

        // The right strategy and the risk use the type-specific captions chosen above, matching
        // the hints set in initView.
        TextUtil.setDefaultHintTextView(strategy2,defaultStrategy2Label,defaultStrategy2,txtStrategyRightDetails);
        TextUtil.setDefaultHintTextView(risk,defaultRiskLabel,defaultRisk,txtRiskRightDetails);

    }

    /**
     * Fills the tactic panel from the second way's tactic and this method's two answers. With both
     * answers present, or with the method flagged resolved, it shows the resolved form. Otherwise
     * it shows each answer, or its fallback text, in green and red.
     */
    public void tacticOption() {
        if (mConflictVersion.getRules().isEmpty() || mConflictVersion.getRules().get(mConflictType).getWays().isEmpty())
            return;

        String tactic = mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue();
        String methodValue1 = "", methodValue2 = "", defaultTactic1 = "", defaultTactic2 = "";
        // When the methods list is empty, the answers and defaults stay "", so the
        // resolved-by-answers branch cannot be taken.
        if (!mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().isEmpty()) {
            methodValue1 = mConflictVersion.getRules().get(mConflictType).getResolution()
                    .getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
            methodValue2 = mConflictVersion.getRules().get(mConflictType).getResolution()
                    .getMethods().get(mOptionType).getData().get(1).getHowTo().getValue();

            defaultTactic1 = mConflictVersion.getRules().get(mConflictType).getResolution()
                    .getMethods().get(mOptionType).getData().get(0).getHowTo().getDefaultValue();
            defaultTactic2 = mConflictVersion.getRules().get(mConflictType).getResolution()
                    .getMethods().get(mOptionType).getData().get(1).getHowTo().getDefaultValue();
        }

        // The two question captions serve as the fallback text when an answer and its default are
        // both missing.
        String resolution2Question1 = conflictResources.getSimpleResolutionMethod2Question1();
        String resolution2Question2 = conflictResources.getSimpleResolutionMethod2Question2();

        // An empty tactic hides the main line and is turned into "", so setTacticAsResolved and
        // setSubTacticOptions see an empty string rather than null.
        if (TextUtils.isEmpty(tactic)) {
            txtTacticDetails.setVisibility(View.GONE);
            tactic = "";
        }

        // Both answers present: for example, "x" and "y" give the labelled lines "first label + x"
        // and "second label + y".
        if (!TextUtils.isEmpty(methodValue1) && !TextUtils.isEmpty(methodValue2)) {
            setTacticAsResolved(tactic,methodValue1,methodValue2);
            // resolvedBy "2" comes from the advanced result handler and colours both lines with
            // the primary colour; any other value, including null or the simple handler's "1",
            // gives green and red. The comparison ignores case.
            if (mConflictVersion.getRules().get(mConflictType).getResolution()
                    .getMethods().get(mOptionType).isResolvedBy() != null &&
                    mConflictVersion.getRules().get(mConflictType).getResolution()
                            .getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase("2")) {
                txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            } else {
                txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
        } else {
            // string building for question and answer.
            String tactic1Text = StringUtil.setString(methodValue1,defaultTactic1,resolution2Question1);
            // Each line is built by StringUtil.setString from the entered answer, its stored
            // default and the matching question caption.
            String tactic2Text = StringUtil.setString(methodValue2,defaultTactic2,resolution2Question2);

            // A method flagged resolved with one or both answers missing is still shown in the
            // resolved, labelled form.
            if (mConflictVersion.getRules().get(mConflictType).getResolution()
                    .getMethods().get(mOptionType).isResolved()) {
                setTacticAsResolved(tactic, methodValue1, methodValue2);
                if (mConflictVersion.getRules().get(mConflictType).getResolution()
                        .getMethods().get(mOptionType).isResolvedBy() != null &&
                        mConflictVersion.getRules().get(mConflictType).getResolution()
                                .getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase("2")) {
                    txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                } else {
                    txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }
            } else {
                // Neither answered nor flagged: show the prompt lines built above.
                setSubTacticOptions(tactic, tactic1Text, tactic2Text);
            }
        }
    }

    /**
     * This function is used to set the methods option for
     * option 2
     *
     * @param tactic deafult tacric displayed
     * @param tactic1 defult plus change option
     * @param tactic2 default plus not chnage option
     */
    private void setSubTacticOptions(String tactic, String tactic1, String tactic2) {
        // The main line reads the not_change_cap_tactic caption, a space, and the tactic passed
        // through TextUtil.replaceBulletPointByComma; with no tactic, the line is hidden.
        if (!TextUtils.isEmpty(tactic)) {
            txtTacticDetails.setText(getString(R.string.not_change_cap_tactic)
                    + " " + TextUtil.replaceBulletPointByComma(tactic));
        } else {
            txtTacticDetails.setVisibility(View.GONE);
        }
        txtTacticDetails1.setText(TextUtil.replaceBulletPointByComma(tactic1));

        txtTacticDetails2.setText(TextUtil.replaceBulletPointByComma(tactic2));

        // An unresolved option always shows green for the first line and red for the second.
        txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
    }


    /**
     * Shows the tactic and both answers with their labels and colors them
     * by how the option was resolved.
     *
     * @param tactic default tactic displayed
     * @param tactic1 default plus of change
     * @param tactic2 defult plus for not change option
     */
    private void setTacticAsResolved(String tactic, String tactic1, String tactic2) {
        // A null answer leaves both answer lines unchanged; an empty tactic leaves the main line
        // as tacticOption set it, already hidden.
        if (!TextUtils.isEmpty(tactic)) {
            if (tactic1 != null && tactic2 != null) {
                txtTacticDetails.setText(getString(R.string.not_change_cap_tactic)
                        + " " + TextUtil.replaceBulletPointByComma(tactic));
                // The labels first_plus_lable and second_plus_label are put in front of each
                // answer; an empty answer leaves the label alone.
                txtTacticDetails1.setText(mContext.getString(R.string.first_plus_lable) + TextUtil.replaceBulletPointByComma(tactic1));
                txtTacticDetails2.setText(mContext.getString(R.string.second_plus_label) + TextUtil.replaceBulletPointByComma(tactic2));
            }
        } else if (tactic1 != null && tactic2 != null) {
            txtTacticDetails1.setText(mContext.getString(R.string.first_plus_lable) + TextUtil.replaceBulletPointByComma(tactic1));
            txtTacticDetails2.setText(mContext.getString(R.string.second_plus_label) + TextUtil.replaceBulletPointByComma(tactic2));
        }

        // The colouring repeats the rule in tacticOption, so the result handlers get the same
        // colours when they call this method.
        if (mConflictVersion.getRules().get(mConflictType).getResolution()
                .getMethods().get(mOptionType).isResolvedBy() != null &&
                mConflictVersion.getRules().get(mConflictType).getResolution()
                        .getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase("2")) {
            txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else {
            txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }


    /**
     * Method to handle click events in this option
     *
     * @param view particular view which is clicked by user
     */
    @Override
    public void onClick(View view) {
        // Called first on every click, before any branch.
        Utils.disableMultipleTouch(view, Step3_2Fragment.this);
        switch (view.getId()) {
            // Resolving from the header text is possible only inside Step3Activity; on other hosts
            // the tap does nothing.
            case R.id.txt_step_3_option_resolve:
                if (mContext instanceof Step3Activity)
                    super.resolve();
                break;

            // Opens the info window with Constants.STEP_TWO, and only on the story page.
            case R.id.img_step_3_option_info:
                if (getActivity() instanceof StoryOnOnePageActivity) {
                    ((StoryOnOnePageActivity) getActivity())
                            .openOptionInfoWindow(Constants.STEP_TWO);
                }
                break;

            // All five panel ids share one branch; the actual target is chosen by the tag that
            // initListener set.
            case R.id.layout_goals:
            case R.id.layout_plus_of_change:
            case R.id.layout_plus_of_not_change:
            case R.id.layout_solution:
            case R.id.layout_negt_of_not_change:
                if (view.getTag() instanceof String) {
                    switch ((String) view.getTag()) {
                        // Inside Step3Activity the goal opens PopUpDataEntryActivity as a
                        // read-only detail view with the green theme: the editable, locked,
                        // viewer-mode and UI-level flags are all false and STEP_3_DETAILS_INFO is
                        // true. It passes the title, hint and text currently shown. On other hosts
                        // a GREEN story dialog shows the same three strings.
                        case "GOAL":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext,
                                        PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra(
                                        "dataEntryToolbarTitle",
                                        txtGoalsTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme",
                                        "greenTheme");
                                dataEntryIntent.putExtra(
                                        "dataEntryCategoryTitle",
                                        txtGoalsTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText",
                                        txtGoalsDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue",
                                        txtGoalsDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry",
                                        0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra(
                                        "VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_EDITABLE_IN_VIEWER_MODE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "UI_LEVEL_CONFLICT_EDIT_MODE",
                                        false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO",
                                        true);
                                startActivity(dataEntryIntent);
                            } else {
                                DialogStoryOnOnePage dialogStoryOnOnePage = new
                                        DialogStoryOnOnePage(getActivity(), "GREEN",
                                        txtGoalsTitle.getText().toString(),
                                        txtGoalsDetails.getText().toString(),
                                        txtGoalsDetails.getHint().toString());
                                dialogStoryOnOnePage.showDialog();
                            }
                            break;

                        // Same extras as the goal case, built from the left strategy's title, hint
                        // and text; the four panel cases must be kept in sync when an extra
                        // changes.
                        case "STRATEGY1":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext,
                                        PopUpDataEntryActivity.class);

                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra(
                                        "dataEntryToolbarTitle",
                                        txtStrategyLeftTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme",
                                        "greenTheme");
                                dataEntryIntent.putExtra(
                                        "dataEntryCategoryTitle",
                                        txtStrategyLeftTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText",
                                        txtStrategyLeftDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue",
                                        txtStrategyLeftDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry",
                                        0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra(
                                        "VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_EDITABLE_IN_VIEWER_MODE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "UI_LEVEL_CONFLICT_EDIT_MODE",
                                        false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO",
                                        true);
                                startActivity(dataEntryIntent);
                            } else {
                                DialogStoryOnOnePage dialogStoryOnOnePage = new
                                        DialogStoryOnOnePage(getActivity(), "GREEN",
                                        txtStrategyLeftTitle.getText().toString(),
                                        txtStrategyLeftDetails.getText().toString(),
                                        txtStrategyLeftDetails.getHint().toString());
                                dialogStoryOnOnePage.showDialog();
                            }
                            break;

                        // Same extras again, built from the right strategy's views, with the green
                        // theme.
                        case "STRATEGY2":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext,
                                        PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra(
                                        "dataEntryToolbarTitle",
                                        txtStrategyRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme",
                                        "greenTheme");
                                dataEntryIntent.putExtra(
                                        "dataEntryCategoryTitle",
                                        txtStrategyRightTitle.getText());
                                dataEntryIntent
                                        .putExtra(
                                                "dataEntryHintText",
                                                txtStrategyRightDetails
                                                        .getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue",
                                        txtStrategyRightDetails.getText()
                                                .toString());
                                dataEntryIntent.putExtra("viewIdDataEntry",
                                        0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra(
                                        "VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_EDITABLE_IN_VIEWER_MODE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "UI_LEVEL_CONFLICT_EDIT_MODE",
                                        false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO",
                                        true);
                                startActivity(dataEntryIntent);
                            } else {
                                DialogStoryOnOnePage dialogStoryOnOnePage = new
                                        DialogStoryOnOnePage(getActivity(), "GREEN",
                                        txtStrategyRightTitle.getText().toString(),
                                        txtStrategyRightDetails.getText().toString(),
                                        txtStrategyRightDetails.getHint().toString());
                                dialogStoryOnOnePage.showDialog();
                            }
                            break;

                        // Same extras, built from the risk views, but with redTheme, and the story
                        // dialog uses RED.
                        case "RISK":
                            if (mContext instanceof Step3Activity) {
                                Intent dataEntryIntent = new Intent(mContext,
                                        PopUpDataEntryActivity.class);
                                dataEntryIntent.putExtra("needToAnimatePrevious", true);
                                dataEntryIntent.putExtra("isResolution", true);
                                dataEntryIntent.putExtra(
                                        "dataEntryToolbarTitle",
                                        txtRiskRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryColorTheme",
                                        "redTheme");
                                dataEntryIntent.putExtra(
                                        "dataEntryCategoryTitle",
                                        txtRiskRightTitle.getText());
                                dataEntryIntent.putExtra("dataEntryHintText",
                                        txtRiskRightDetails.getHint().toString());
                                dataEntryIntent.putExtra("dataEntryValue",
                                        txtRiskRightDetails.getText().toString());
                                dataEntryIntent.putExtra("viewIdDataEntry",
                                        0);
                                dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_LOCKED_KEY", false);
                                dataEntryIntent.putExtra(
                                        "VIEW_TYPE", mViewType);
                                dataEntryIntent.putExtra(
                                        "IS_CONFLICT_EDITABLE_IN_VIEWER_MODE",
                                        false);
                                dataEntryIntent.putExtra(
                                        "UI_LEVEL_CONFLICT_EDIT_MODE",
                                        false);
                                dataEntryIntent.putExtra("STEP_3_DETAILS_INFO",
                                        true);
                                startActivity(dataEntryIntent);
                            } else {
                                DialogStoryOnOnePage dialogStoryOnOnePage = new
                                        DialogStoryOnOnePage(getActivity(), "RED",
                                        txtRiskRightTitle.getText().toString(),
                                        txtRiskRightDetails.getText().toString(),
                                        txtRiskRightDetails.getHint().toString());
                                dialogStoryOnOnePage.showDialog();
                            }
                            break;

                        // An unresolved tactic inside Step3Activity checks edit rights. If the
                        // decision is editable and UI edit mode is on, resolve runs directly; if
                        // editable with edit mode off, the choice dialog appears; if not editable,
                        // the non-edit dialog appears. A resolved tactic shows the summary screen.
                        case "TACTIC":
                            if (mContext instanceof Step3Activity) {
                                if (!(mConflictVersion.getRules().get(mConflictType)
                                        .getResolution().getMethods().get(mOptionType).isResolved())
                                        && !isConflictResolved()) {
                                    // show resolve option dialog

                                    if (((StepsBaseActivity) mContext).isDecisionEditableForAction()) {
                                        if (isUILevelEditMode) {
                                            // edit mode on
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

                                // On other hosts the main tactic line is centred and the two
                                // answer lines are wrapped in font tags. This text, together with
                                // a Step3ResolvedContent holding the raw answers and question
                                // captions, goes to a STEP3_RESOLVED_TACTIC story dialog with
                                // index 1.
                                String tacticText = "<center><font color=#000000>"
                                        + txtTacticDetails.getText().toString()
                                        + "</font></center>"
                                        + "<br><br><font color=#2b932b>"
                                        + txtTacticDetails1.getText().toString()
                                        + "</font>"
                                        + "<br><br><font color=#7f2424>"
                                        + txtTacticDetails2.getText().toString()
                                        + "</font>";
                                Step3ResolvedContent step3ResolvedContent = new
                                        Step3ResolvedContent();
                                step3ResolvedContent.setContentTitleText(mConflictVersion
                                        .getRules().get(mConflictType).getWays().get(1)
                                        .getTactic().getValue());
                                step3ResolvedContent.setFirstResolutionQueText
                                        (conflictResources.getSimpleResolutionMethod2Question1());
                                step3ResolvedContent.setFirstResolutionAnsText(mConflictVersion
                                        .getRules().get(mConflictType).getResolution()
                                        .getMethods().get(mOptionType).getData()
                                        .get(0).getHowTo().getValue());
                                step3ResolvedContent.setSecondResolutionQueText
                                        (conflictResources.getSimpleResolutionMethod2Question2());
                                step3ResolvedContent.setSecondResolutionAnsText(mConflictVersion
                                        .getRules().get(mConflictType).getResolution()
                                        .getMethods().get(mOptionType).getData()
                                        .get(1).getHowTo().getValue());

                                DialogStoryOnOnePage dialogStoryOnOnePage = new
                                        DialogStoryOnOnePage(getActivity(),
                                        "STEP3_RESOLVED_TACTIC",
                                        txtTacticTitle.getText().toString(),
                                        tacticText, "", true, step3ResolvedContent, 1);
                                dialogStoryOnOnePage.showDialog();
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            // Reachable even though the text starts hidden, for example after the base class shows
            // it; it acts only inside Step3Activity.
            case R.id.txt_still_stuck:
                if (mContext instanceof Step3Activity)
                    super.stillStuckOption2();
                break;
        }
    }

    /**
     * This functionality displays information as solution in {@linkplain Step3Activity} activity
     */
    private void showTacticInfo() {
        // Builds the same tagged text as the story-page tactic case and opens it in
        // PopUpDataEntryActivity with the blue theme and the read-only flags.
        String tacticText = "<center><font color=#000000>"
                + txtTacticDetails.getText().toString()
                + "</font></center>"
                + "<br><br><font color=#2b932b>"
                + txtTacticDetails1.getText().toString()
                + "</font>"
                + "<br><br><font color=#7f2424>"
                + txtTacticDetails2.getText().toString()
                + "</font>";
        Intent intentPopUpDataEntryActivity = new Intent(mContext,
                PopUpDataEntryActivity.class);
        intentPopUpDataEntryActivity.putExtra("needToAnimatePrevious", true);
        intentPopUpDataEntryActivity.putExtra("isResolution",true);
        intentPopUpDataEntryActivity.putExtra("dataEntryToolbarTitle",
                txtTacticTitle.getText());
        intentPopUpDataEntryActivity.putExtra("dataEntryColorTheme","blueTheme");
        intentPopUpDataEntryActivity.putExtra("dataEntryCategoryTitle",
                txtTacticTitle.getText());
        intentPopUpDataEntryActivity.putExtra("dataEntryHintText","");
        intentPopUpDataEntryActivity.putExtra("dataEntryValue",tacticText);
        intentPopUpDataEntryActivity.putExtra("viewIdDataEntry",0);
        intentPopUpDataEntryActivity.putExtra("IS_CONFLICT_EDITABLE",false);
        intentPopUpDataEntryActivity.putExtra("IS_CONFLICT_LOCKED_KEY",false);
        intentPopUpDataEntryActivity.putExtra("VIEW_TYPE",mViewType);
        intentPopUpDataEntryActivity.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE",false);
        intentPopUpDataEntryActivity.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",false);
        intentPopUpDataEntryActivity.putExtra("STEP_3_DETAILS_INFO",true);

        // Carries the tactic, both question captions and both raw answers, so the screen can show
        // questions next to answers.
        Step3ResolvedContent step3ResolvedContent = new Step3ResolvedContent();
        step3ResolvedContent.setContentTitleText(mConflictVersion
                .getRules().get(mConflictType).getWays().get(1).getTactic().getValue());
        step3ResolvedContent.setFirstResolutionQueText
                (conflictResources.getSimpleResolutionMethod2Question1());
        step3ResolvedContent.setFirstResolutionAnsText(mConflictVersion
                .getRules().get(mConflictType).getResolution().
                getMethods().get(mOptionType)
                .getData().get(0).getHowTo().getValue());
        step3ResolvedContent.setSecondResolutionQueText
                (conflictResources.getSimpleResolutionMethod2Question2());
        step3ResolvedContent.setSecondResolutionAnsText(mConflictVersion
                .getRules().get(mConflictType).getResolution()
                .getMethods().get(mOptionType)
                .getData().get(1).getHowTo().getValue());

        // A missing answer is replaced by its label: for example, an empty second answer makes the
        // second answer text the second_plus_label string.
        if (TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText())) {
            step3ResolvedContent
                    .setFirstResolutionAnsText(mContext.getString(R.string.first_plus_lable));
        }
        if (TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionAnsText())) {
            step3ResolvedContent
                    .setSecondResolutionAnsText(mContext.getString(R.string.second_plus_label));
        }

        intentPopUpDataEntryActivity.putExtra
                ("STEP_3_RESOLVED_CONTENT", step3ResolvedContent);
        // STEP_3_NUMBER 1 matches the index passed by the story dialog for this option.
        intentPopUpDataEntryActivity.putExtra("STEP_3_NUMBER",
                1);
        startActivity(intentPopUpDataEntryActivity);
    }


    /**
     * This function shows the resolution option dialog: option one switches
     * to edit mode and resolves, option two shows the tactic info.
     */
    private void showResolveOption() {
        ((StepsBaseActivity) mContext).step3ResolutionOptionDialog(
                ((StepsBaseActivity) mContext).showResolveOptionDialog(),
                new DecisionCreationInterface() {
                    // Option one switches Step3Activity's edit mode and then runs the inherited
                    // resolve, so it requires a Step3Activity host; option two only shows the
                    // read-only summary.
                    @Override
                    public void optionOneSelected() {
                        ((Step3Activity) mContext).enableDisableEditMode();
                        resolve();
                    }

                    @Override
                    public void optionTwoSelected() {
                        showTacticInfo();
                    }
                });
    }



    /**
     * For decisions that cannot be edited: option one shows the summary, and option two does
     * nothing here.
     */
    private void showNonEditResolveOption() {
        ((StepsBaseActivity) mContext).step3ResolutionOptionDialog(
                ((StepsBaseActivity) mContext).showNonEditResolveOptionDialog(),
                new DecisionCreationInterface() {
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
     * This function is used to implement {@linkplain IResolutionOptions} callback
     * to perform simple and advance resolution process
     */
    @Override
    public void onClickSimpleResolution() {
        // The options dialog is dismissed before the base flow starts, so it must exist when this
        // callback fires.
        mResolutionsOptionsDialog.dismiss();
        super.simpleResolution();
    }

    @Override
    public void onClickAdvancedResolution() {
        mResolutionsOptionsDialog.dismiss();
        super.advanceResolution();
    }

    /**
     * Unlike the other two choices, this passes straight to the base class without touching the
     * dialog.
     */
    @Override
    public void onClickSkipResolution() {
        super.skipResolution();
    }

    /**
     * Only replaces the held version; the views show it once preViewsSetup runs again, for example
     * after the view is rebuilt.
     */
    @Override
    public void getDataFromFragment(
            ConflictVersion objConflictVersion) {
        this.mConflictVersion = objConflictVersion;
    }

    @Override
    public void onClickCancel() {

    }

    /**
     * Only editable decisions refresh; afterwards the resolved state is evaluated again against
     * the refreshed data.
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
     * This function is used to relaunch this same fragment either in
     * tabular or digital mode based on the new value
     *
     * @param isNewMode new mode value
     */
    public void reloadFragment(boolean isNewMode) {
        // The mode is kept in the inherited field and in the preference, so the choice also
        // applies beyond this instance.
        if (isNewMode) {
            isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);
        } else {
            isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        // Detaching and reattaching rebuilds the view: onCreateView picks the matching layout, and
        // initView keeps the held version because it reads conflict_data only when none is set.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }


    /**
     * This function is used to generate advice for user
     *
     * @return advice string
     */
    public String getInsightMessage() {
        // Uses the caption from conflictResources and falls back to the string resource when that
        // caption is null or empty.
        return TextUtils.isEmpty(conflictResources.getStep3Option2Insights()) ? getString(R.string.step3_Option2_Insights) : conflictResources.getStep3Option2Insights();

    }

    /**
     * This function shows a showcase view to user for assisting
     * user instructions.
     */
    public void showInsightsStep3Option() {
        // Does nothing when the fragment is detached. The title depends on the conflict type, type
        // 1 or any other value, like the captions in initView.
        if (getActivity() != null) {
            final String contentText = getInsightMessage();
            String title = mConflictType == 1 ? getString(R.string.step3a_option_2_Insights_title) : getString(R.string.step3b_option_2_Insights_title);

            // The three colour arrays line up with mTarget by position: viewStrategyLeft uses the
            // first entries (93, 199, 93), viewRiskRight the second and viewTactic the third.
            View[] mTarget = new View[]{viewStrategyLeft, viewRiskRight, viewTactic};
            int[] mTargetRed = new int[]{93, 254, 27};
            int[] mTargetGreen = new int[]{199, 72, 74};
            int[] mTargetBlue = new int[]{93, 72, 126};

            // Corners are rounded with radius 20 only when not in tabular mode; the touch settings
            // dismiss the showcase on any touch and pass no touch through to the targets.
            new CustomInsightsView.Builder(getActivity(), 3, true, null)
                    .setHDMCoachGravity(48)
                    .setTarget(mTarget)
                    .setHighlightRGB(mTargetRed,mTargetGreen,mTargetBlue)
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
                        // Showing the showcase starts a PostInsightsTask on the thread pool, which
                        // waits five seconds and then hides mInsightsStep3OptionView if one is
                        // set.
                        @Override
                        public void onShowcaseDisplayed(CustomInsightsView showcaseView) {
                            // starts waiting to hide
                            new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                        // Dismissing the showcase moves Step3Activity on to option 3; on other
                        // hosts nothing follows.
                        @Override
                        public void onShowcaseDismissed(CustomInsightsView showcaseView) {
                            if (getActivity() instanceof Step3Activity) {
                                ((Step3Activity) getActivity()).gotoOption3();
                            }
                        }
                    }).withRectangleCornerRadius(!isTabularMode, 20).withRectangleCornerRadius1(!isTabularMode, 20)
                    .show();

        }
    }

    /**
     * Handles the result of the simple resolution screen.
     *
     * @param requestCode request code of the result
     * @param data intent holding the updated conflict data
     */
    @Override
    public void onBaseStep3SimpleResolutionActivityResult
    (int requestCode, Intent data) {
        // Resets the app locale from the saved LANGUAGE preference, defaulting to txt_en, before
        // any text is built. The data is handled only when the decision is editable and an intent
        // came back.
        Utils.setAppLocale(baseActivity,
                Preferences.getString("LANGUAGE", getString(R.string.txt_en)));
        if(((StepsBaseActivity) mContext).isDecisionEditable()  && data != null) {
            // Assumes the returned intent has extras; the version read from them replaces the held
            // one and is then marked resolved by "1", the simple path.
            mConflictVersion = data.getExtras().getParcelable("conflict_data");
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                    .get(mOptionType).setResolved(true);
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                    .get(mOptionType).setResolvedBy("1");

            ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
            // Way index mOptionType (1) supplies the tactic, the same way that tacticOption reads
            // from index 1.
            setTacticAsResolved(mConflictVersion.getRules().get(mConflictType).getWays().get(mOptionType).
                            getTactic().getValue(),
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                            .get(mOptionType).getData().get(0).getHowTo().getValue(),
                    mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                            .get(mOptionType).getData().get(1).getHowTo().getValue()
            );
            // The simple-resolution colours: green for the first answer and red for the second.
            txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            // checking if conflict is resolved or not
            isResolved();
            // send analytics event
            List<String> param = new ArrayList<>();
            // The analytics event names this option and the simple path.
            param.add("step3_Option2_Simple");
            ((StepsBaseActivity) mContext).sendAnalyticEvent(param);
        }
    }

    /**
     * Handles the result of the advanced resolution screen.
     *
     * @param requestCode request code of the result
     * @param data intent holding the updated conflict data
     */
    @Override
    public void onBaseStep3AdvancedResolutionActivityResult
    (int requestCode, Intent data) {
        Utils.setAppLocale(baseActivity,
                Preferences.getString("LANGUAGE", getString(R.string.txt_en)));

        // Like the simple handler, but it also checks that the bundle is not null, marks the
        // method resolved by "2" and uses the primary colour for both lines. The resolved state is
        // evaluated again even when no bundle came back.
        if(((StepsBaseActivity) mContext).isDecisionEditable() && data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                mConflictVersion = bundle.getParcelable("conflict_data");
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().
                        get(mOptionType).setResolved(true);
                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().
                        get(mOptionType).setResolvedBy("2");

                ((Step3Activity) mContext).getDataFromFragment(mConflictVersion);
                setTacticAsResolved(mConflictVersion.getRules().get(mConflictType).getWays().get(mOptionType).
                                getTactic().getValue(),
                        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                                .get(mOptionType).getData().get(0).getHowTo().getValue(),
                        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods()
                                .get(mOptionType).getData().get(1).getHowTo().getValue()
                );
                txtTacticDetails1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                txtTacticDetails2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // send analytics event
                List<String> param = new ArrayList<>();
                // The analytics event names this option and the advanced path.
                param.add("step3_Option2_Advanced");
                ((StepsBaseActivity) mContext).sendAnalyticEvent(param);
            }
            // checking if conflict is resolved or not
            isResolved();
        }
    }


    /*
    * updating max line for all textview
    * */
    private void updateTextViewMaxLine() {
        // Detail texts show at most three lines, and the tactic lines one line on the story page
        // or two otherwise. initView calls this after its phone-only branch, so these limits
        // override that branch.
        txtGoalsDetails.setMaxLines(3);
        txtStrategyLeftDetails.setMaxLines(3);
        txtStrategyRightDetails.setMaxLines(3);
        txtRiskRightDetails.setMaxLines(3);
        txtTacticDetails.setMaxLines(isStoryOnOnePage ? 1 : 2);
        txtTacticDetails1.setMaxLines(isStoryOnOnePage ? 1 : 2);
        txtTacticDetails2.setMaxLines(isStoryOnOnePage ? 1 : 2);
    }

    /**
     * This inner class waits a few seconds in the background and then
     * hides the insights view
     */
    private class PostInsightsTask extends
            AsyncTask<String, Integer, String> {
        /**
         * The generic parameters go unused: execution passes no arguments, and the result is
         * always null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Blocks the pool thread for 5000 ms (five seconds); an interruption is logged and
                // the task still finishes normally.
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so hiding the view here is allowed; a null view is skipped.
            if (mInsightsStep3OptionView != null) {
                mInsightsStep3OptionView.hide();
            }
        }
    }

}
