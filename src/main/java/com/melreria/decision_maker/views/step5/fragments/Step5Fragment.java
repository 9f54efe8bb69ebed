/*
 * Shows the fifth step of a conflict as a five-group expandable list, each group holding one text
 * entry taken from the selected rule's node, and lets the user open an editor for an entry.
 * onCreateView reads the conflict version and rule index from the arguments, fetches the shared
 * resource strings, calls a helper to prepare node content, and then builds the header and child
 * lists for StepFiveExpListAdapter. Tapping a child either launches DataEntryActivity through a
 * result launcher registered in the constructor or, on one-page hosts, opens a dialog. Edited text
 * comes back through handleActivityIntentResult and is written into childList by group title. The
 * static getResolvedContents builds a multi-line description for a numbered container from the
 * rule's ways and resolution methods.
 */
package com.melreria.decision_maker.views.step5.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.decision_maker.views.step5.adapter.StepFiveExpListAdapter;
import com.melreria.decision_maker.views.step5.beans.ExpandableListSelectedItemInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataDetailsInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataTitleInfo;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the fifth step fragment class.
 *
 * @see BaseFragment
 */
public class Step5Fragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener, StepFiveExpListAdapter.ItemClickListener {
    /**
     * Request code that the launcher callback passes into handleActivityIntentResult, which treats
     * returned text as an edit only when the code matches this value.
     */
    private static final int REQUEST_CODE_DATA_ENTRY = 1;

    /**
     * Five group headers built by setResolvedData in a fixed order. The group positions 0 to 4
     * used elsewhere depend on that order: the colour-theme choice in onChildItemClickListener and
     * the expandGroup(1) and expandGroup(3) calls.
     */
    List<ResolvedDataTitleInfo> headerList;
    /**
     * Maps each header title to a one-item child list. The key is the title text, so two headers
     * with equal titles would share one key, and the later put would replace the earlier list.
     */
    HashMap<String, List<ResolvedDataDetailsInfo>> childList;
    StepFiveExpListAdapter stepFiveExpListAdapter;
    ExpandableListView expandableListView;
    /**
     * Shared resource strings copied from ConflictResourcesSingleton in initViews. This field must
     * be set before setResolvedData and showInsightsStep5 read it.
     */
    private ConflictResources mConflictResources;
    /**
     * getResolvedContents compares these two values with the isResolvedBy() result of the selected
     * method. "1" picks the simple branch and "2" the advanced branch. Any other value leaves
     * containers three and four as the empty string.
     */
    private static final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    private static final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";
    /**
     * Container positions accepted by getResolvedContents.
     */
    private static final int CONTAINER_FIRST = 1;
    private static final int CONTAINER_SECOND = 2;
    private static final int CONTAINER_THIRD = 3;
    private static final int CONTAINER_FOUR = 4;
    private String[] tickMarkTitles = null;
    /**
     * Obstacles from the selected rule's resolution yes-but section, filled in getConflictDetails
     * and passed to Utils.getResolvedObstacleContents to fill the fifth group.
     */
    private List<Obstacle> obstacleList;
    private RelativeLayout rlManageConflictMenuTop;
    private RelativeLayout rlManageConflictMenu;
    private RelativeLayout rlManageConflictMenuBottom;
    private RelativeLayout rlTickMarksLabel;
    /**
     * isResolvedBy() value of the selected resolution method. It decides between the simple and
     * advanced text layouts.
     */
    private String resolutionMethodType;
    /**
     * Index of the chosen method in the resolution's method list. It serves both as a list index
     * and as the 0 to 3 switch case in getResolvedContents.
     */
    private int selectedResolutionOption;
    /**
     * Host context stored by onAttach. Several paths cast it to StepsBaseActivity or
     * StepFiveHomeActivity, so those paths assume a host of that type.
     */
    private Context mContext;
    StepFiveQueryHelper stepFiveQueryHelper;

    private View mRootView;
    /**
     * Conflict data read from the "conflict_data" parcel argument. Every rule lookup starts from
     * it.
     */
    ConflictVersion mConflictVersion;
    /**
     * mConflictType indexes getRules(), picks the insights title (1 versus any other value) and is
     * passed to Utils.getLocalDefaultValue. mViewType comes from the VIEW_TYPE argument and is
     * forwarded to DataEntryActivity.
     */
    protected int mConflictType, mViewType;
    private ConflictInfoDialog mConflictInfoDialog;
    private ImageView imgShowInsights;
    /**
     * Kept after show() so that PostInsightsTask can hide the same overlay once its delay ends.
     */
    private InsightsStep2DualView mInsightsStep5View;
    private boolean isUILevelEditMode;

    private int mLastExpandedGroupPosition = -1;

    /**
     * Launcher used for DataEntryActivity. It has to be assigned during construction because the
     * Activity Result API requires registration before the fragment reaches the created state.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent;

    /**
     * Registers the launcher as part of construction. The callback forwards the result code and
     * intent together with the fixed request code, so the shared handler can tell data-entry
     * results apart.
     */
    public Step5Fragment() {
        dataEntryActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        handleActivityIntentResult(REQUEST_CODE_DATA_ENTRY, result.getResultCode(), result.getData());
                    }
                });
    }

    /**
     * Both onAttach overloads store the host, so mContext is set whichever overload the framework
     * calls. It is ready before onCreateView reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The call order matters. getConflictDetails fills the rule-derived fields; initViews sets
     * mConflictResources and the list view; only then can Utils.initNodeContent and
     * setResolvedData use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //setting screen based on single page view or multiple view
        if (mContext instanceof StoryOnOnePageActivity || mContext instanceof QPCCStoryOnOnePageActivity) {
            mRootView = inflater.inflate(R.layout.step5_fragment_layout_one_page, container, false);
        } else
            mRootView = inflater.inflate(R.layout.step5_fragment_layout, container, false);

        getConflictDetails();
        initViews();
        // Receives every derived field and runs before setResolvedData reads the node's values.
        Utils.initNodeContent(mConflictVersion, mConflictType, resolutionMethodType, selectedResolutionOption, mConflictResources, mContext);
        setResolvedData();
        // Only StoryOnOnePageActivity hosts, not QPCCStoryOnOnePageActivity, pass the list to
        // Utils.setExpandableHeight. This happens after setResolvedData has attached the adapter.
        if (mContext instanceof StoryOnOnePageActivity)
            Utils.setExpandableHeight(expandableListView, mContext);
        return mRootView;
    }

    //getting conflict details
    private void getConflictDetails() {
        // The arguments bundle must exist and must carry the "conflict_data" parcel, because it is
        // dereferenced without a check. Missing "VIEW_TYPE" or "conflict_type" ints default to 0.
        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mConflictType = getArguments().getInt("conflict_type");
        // The chain first takes the rule at mConflictType and the selected index of its
        // resolution. That index then picks the method whose isResolvedBy() gives the type. For
        // example, selected 2 reads methods.get(2). An out-of-range index throws here, before any
        // view is built.
        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType).getResolution().getSelected();
        resolutionMethodType = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(selectedResolutionOption).isResolvedBy();
        obstacleList = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles();
    }

    /**
     * Initializing the layout views
     */
    private void initViews() {
        // getInstance is called only for its effect of filling the static mConflictResources
        // field. The return value is ignored, and the field is read on the next line.
        ConflictResourcesSingleton.getInstance(mContext);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        TextView txtHeaderText = mRootView.findViewById(R.id.txtHeaderText);
        // A null or empty resolved-header string shows as an empty header instead of "null".
        txtHeaderText.setText(!TextUtils.isEmpty(mConflictResources.decisionDataResolved) ? mConflictResources.decisionDataResolved : "");
        imgShowInsights = mRootView.findViewById(R.id.img_bulb);
        // Tapping the bulb opens the insights overlay through showInsightsStep5.
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep5();
            }
        });
        imgShowInsights.setVisibility(View.GONE);
        if (Preferences.getShowInsightsSettings() || mViewType == 3) {
            imgShowInsights.setVisibility(View.GONE);
        }
        // This fragment is the group-expand listener, and setResolvedData later attaches the
        // adapter to this same view.
        expandableListView = mRootView.findViewById(R.id.step_five_expandable_list_view);
        expandableListView.setOnGroupExpandListener(this);
    }

    /**
     * Showing the step five insights
     */
    public void showInsightsStep5() {
        // Uses the step-five insights text from resources, or the bundled step5_Insights string
        // when that text is null or empty.
        String insights = TextUtils.isEmpty(mConflictResources.getStep5Insights()) ? getString(R.string.step5_Insights) : mConflictResources.getStep5Insights();
        String headerTitle;
        // A conflict type of 1 gets the step5a title, and every other value, including 0, gets the
        // step5b title.
        if (mConflictType == 1)
            headerTitle = getString(R.string.step5a_Insights_title);
        else headerTitle = getString(R.string.step5b_Insights_title);
        // The builder casts the host to StepsBaseActivity. The two highlight calls take RGB
        // components, and the masks use alpha 180 of 255, about 71 percent opaque black. Both
        // extra text slots are empty and the option buttons are hidden, so only the title and
        // insights text appear. The overlay closes on any touch.
        mInsightsStep5View = new InsightsStep2DualView.Builder((StepsBaseActivity) mContext, true, false, null)
                .setHDMCoachGravity(Gravity.CENTER_VERTICAL)
                .setTarget(null, null)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(headerTitle)
                .setTitleText1("")
                .setContentText(insights)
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
                .setListener(new IDualShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {
                        // Runs the delay task on the thread-pool executor so the five-second wait
                        // happens off the main thread and does not queue behind other AsyncTasks
                        // on the default serial executor.
                        PostInsightsTask postInsightsTask = new PostInsightsTask();
                        postInsightsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {
                        ((StepFiveHomeActivity) mContext).gotoNextScreen();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * AsyncTask that hides the insights view after a delay
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(5000);
            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mInsightsStep5View != null)
                mInsightsStep5View.hide();


        }
    }

    /**
     * Returns the adapter built by setResolvedData. It stays null before onCreateView runs, or if
     * setResolvedData threw before assigning it.
     */
    public StepFiveExpListAdapter getStepFiveExpListAdapter() {
        return stepFiveExpListAdapter;
    }

    /**
     * Returns the value if it is not empty, else the default value if it is not empty, else the local default value
     */
    private static String getValueOrDefault(String value, String defaultValue, String localDefaultValue) {
        return !TextUtils.isEmpty(value) ? value : !TextUtils.isEmpty(defaultValue) ? defaultValue : localDefaultValue;
    }

    /**
     * Returns the value if it is not empty, else an empty string
     */
    private static String getValueOrEmpty(String value) {
        return !TextUtils.isEmpty(value) ? value : "";
    }


    /**
     * Get the resolution details
     *
     * @param containerPosition int value
     */
    public static String getResolvedContents(int containerPosition, ConflictVersion mConflictVersion, int mConflictType, String resolutionMethodType,
                                             int selectedResolutionOption, ConflictResources mConflictResources, Context mContext) {
        // Works only on its parameters, so other code can call it without a fragment instance. It
        // returns "" for an unknown container position, for a method type matching neither
        // constant, and for an option outside 0 to 3.
        String resolvedActionText = "";
        // Containers two to four read ways 0 and 1, so the rule must hold at least two ways for
        // those positions.
        List<Way> wayList = mConflictVersion.getRules().get(mConflictType).getWays();
        switch (containerPosition) {
            case CONTAINER_FIRST:
                // Container one gives three lines: the problem_of label with the ude value, the
                // which_result_in label with the gap value, and the and label with the impact
                // value. Each line uses StringUtil.setString with a resource default as the last
                // argument, for example "<problem_of> X\n<which_result_in> Y\n<and> Z".
                String problem = mContext.getString(
                        R.string.problem_of)
                        + " "
                        + StringUtil.setString(
                        mConflictVersion.getUde().getValue(),
                        mConflictVersion.getUde().getDefaultValue(),
                        mConflictResources.getDefaultNodeTitleProblem());
                String problem1 = problem + "\n" + mContext.getString(R.string.which_result_in) + " " +
                        StringUtil.setString(mConflictVersion.getGap().getValue(),
                                mConflictVersion.getGap().getDefaultValue(),
                                mConflictResources.getDefaultNodeTitleGap());
                resolvedActionText = problem1 + "\n" + mContext.getString(R.string.and) + " " + StringUtil.setString(mConflictVersion.getImpact().getValue(),
                        mConflictVersion.getImpact().getDefaultValue(),
                        mConflictResources.getDefaultNodeTitleImpact());
                break;
            case CONTAINER_SECOND:
                // Container two lists the two strategies joined by an "AND" line, a blank line,
                // the without_risk_of label, and then the two risks joined the same way, ending
                // with a newline. The "AND" text is a literal and does not come from string
                // resources.
                resolvedActionText = mContext.getString(R.string.opportunity_to) + "\n" +
                        StringUtil.setString(wayList.get(0).getStrategy().getValue(), wayList.get(0).getStrategy().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1()));
                resolvedActionText += "\nAND";
                resolvedActionText += "\n" + StringUtil.setString(wayList.get(1).getStrategy().getValue(), wayList.get(1).getStrategy().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2()));
                resolvedActionText += "\n";
                resolvedActionText += "\n" + mContext.getString(R.string.without_risk_of);
                resolvedActionText += "\n" + StringUtil.setString(wayList.get(0).getRisk().getValue(), wayList.get(0).getRisk().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1()));
                resolvedActionText += "\nAND";
                resolvedActionText += "\n" + StringUtil.setString(wayList.get(1).getRisk().getValue(), wayList.get(1).getRisk().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2()));
                resolvedActionText += "\n";
                break;
            case CONTAINER_THIRD:
                // For the simple resolution, options 0 and 1 build two viability-assumption
                // paragraphs separated by a blank line. Options 2 and 3 use fixed best-practice
                // text from resources, followed by a newline.
                if (RESOLVED_BY_SIMPLE_RESOLUTION.equals(resolutionMethodType)) {
                    switch (selectedResolutionOption) {
                        case 0:
                            // Option 0 pairs way 0's tactic with way 1's strategy after
                            // without_losing, and then with way 0's risk after without_gaining.
                            // Each value falls back through getValueOrDefault to a local default
                            // chosen by conflict type.
                            String head1 = mContext.getString(R.string.viability_assum_1) + " " + mConflictResources.getNodeGroupTactic1();
                            head1 += " " + getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()))
                                    + " " + mContext.getString(R.string.without_losing);
                            head1 += " " + getValueOrDefault(
                                    wayList.get(1).getStrategy().getValue(),
                                    wayList.get(1).getStrategy().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2()))
                                    + "\n\n" + mContext.getString(R.string.viability_assum_2) + " " + mConflictResources.getNodeGroupTactic1();
                            head1 += " " + getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()))
                                    + " " + mContext.getString(R.string.without_gaining);
                            head1 += " " + getValueOrDefault(
                                    wayList.get(0).getRisk().getValue(),
                                    wayList.get(0).getRisk().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1()));
                            resolvedActionText = head1;
                            break;
                        case 1:
                            // Option 1 mirrors option 0 with way 1's tactic. It links that tactic
                            // to way 0's strategy through the and_still_achieve and pot_of_gold
                            // strings, and to way 1's risk through and_still_get_rid_of and
                            // alligators.
                            head1 = mContext.getString(R.string.viability_assum_1) + " " + mConflictResources.getNodeGroupTactic2();
                            head1 += " " + getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()))
                                    + " " + mContext.getString(R.string.and_still_achieve) + " " + mContext.getString(R.string.pot_of_gold);
                            head1 += " " + getValueOrDefault(
                                    wayList.get(0).getStrategy().getValue(),
                                    wayList.get(0).getStrategy().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1()))
                                    + "\n\n" + mContext.getString(R.string.viability_assum_2) + " " + mConflictResources.getNodeGroupTactic2();
                            head1 += " " + getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()))
                                    + " " + mContext.getString(R.string.and_still_get_rid_of) + " " + mContext.getString(R.string.alligators);
                            head1 += " " + getValueOrDefault(
                                    wayList.get(1).getRisk().getValue(),
                                    wayList.get(1).getRisk().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2()));
                            resolvedActionText = head1;
                            break;
                        case 2:
                            resolvedActionText = mConflictResources.getBestPracticeParallelAssumptionsForMethodsOption3SimpleResolution() + "\n";
                            break;
                        case 3:
                            resolvedActionText = mConflictResources.getBestPracticeParallelAssumptionsForMethodsOption4SimpleResolution() + "\n";
                            break;
                    }
                } else if (RESOLVED_BY_ADVANCE_RESOLUTION.equals(resolutionMethodType)) {
                    // Advanced options 0 and 1 read data entries 0 and 1 of the selected method.
                    // Options 2 and 3 read only entry 0.
                    List<Method> methods = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods();

                    switch (selectedResolutionOption) {
                        case 0:
                            // Option 0 gives challenge lines for way 0's tactic against way 1's
                            // strategy and way 0's risk, each followed by the matching injection
                            // line. Its first line break is followed by a space, unlike option 1.
                            String head = mContext.getString(R.string.conflict_assum_chall) + "\n " + mContext.getString(R.string.why);
                            head += " " + getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()))
                                    + " " + mContext.getString(R.string.jeopardize);
                            // a filled-in value gets a question mark, a default one does not
                            String strategyValue = wayList.get(1).getStrategy().getValue();
                            head += " " + (!TextUtils.isEmpty(strategyValue) ? strategyValue + " ?" : getValueOrDefault(
                                    strategyValue,
                                    wayList.get(1).getStrategy().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2())));
                            // An empty injection still gets the space after first_plus, so the
                            // line then ends in a trailing space.
                            head += "\n" + mContext.getString(R.string.first_plus) + " " +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getInjection().getValue());
                            head += "\n" + mContext.getString(R.string.second_why) + " " + getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()))
                                    + " " + mContext.getString(R.string.result_in);
                            // Same rule as the strategy above: an entered risk value gets " ?"
                            // appended, and a fallback value is shown without it.
                            String riskValue = wayList.get(0).getRisk().getValue();
                            head += " " + (!TextUtils.isEmpty(riskValue) ? riskValue + " ?" : getValueOrDefault(
                                    riskValue,
                                    wayList.get(0).getRisk().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1())));
                            head += "\n" + mContext.getString(R.string.second_plus) + " " +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(1).getInjection().getValue()) + "\n";
                            resolvedActionText = head;
                            break;
                        case 1:
                            head = mContext.getString(R.string.conflict_assum_chall) + "\n" + mContext.getString(R.string.why);
                            head += " " + getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()))
                                    + " " + mContext.getString(R.string.jeopardize);
                            head += " " + getValueOrDefault(
                                    wayList.get(0).getStrategy().getValue(),
                                    wayList.get(0).getStrategy().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1()))
                                    + "\n" + mContext.getString(R.string.first_plus);
                            // Unlike option 0, the space is added only when the injection is
                            // present, so an empty injection leaves no trailing space. Entered
                            // values also get no " ?" suffix in this option.
                            String firstInjection = methods.get(selectedResolutionOption).getData().get(0).getInjection().getValue();
                            head += (!TextUtils.isEmpty(firstInjection) ? " " + firstInjection : "") + "\n" + mContext.getString(R.string.second_why);
                            head += " " + getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()))
                                    + " " + mContext.getString(R.string.result_in);
                            head += " " + getValueOrDefault(
                                    wayList.get(1).getRisk().getValue(),
                                    wayList.get(1).getRisk().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2()))
                                    + "\n" + mContext.getString(R.string.second_plus);
                            String secondInjection = methods.get(selectedResolutionOption).getData().get(1).getInjection().getValue();
                            head += (!TextUtils.isEmpty(secondInjection) ? " " + secondInjection : "") + "\n";
                            resolvedActionText = head;
                            break;
                        case 2:
                            // Option 2 sets the two tactics against each other, then adds
                            // dot-bulleted assumption and injection lines only when each is
                            // non-empty. For example, assumption "A" with an empty injection ends
                            // as "...\n<dot> A\n".
                            head = mContext.getString(R.string.conflict_assum_chall_adv_op3) + " " + mContext.getString(R.string.why_is);
                            head += " " + getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()))
                                    + " " + mContext.getString(R.string.in_conflict_with);
                            head += " " + getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()))
                                    + " " + mContext.getString(R.string.or_under_condition_causes);
                            String assumption = methods.get(selectedResolutionOption).getData().get(0).getAssumption().getValue();
                            head += !TextUtils.isEmpty(assumption) ? "\n" + mContext.getString(R.string.dot) + " " + assumption : "";
                            String injection = methods.get(selectedResolutionOption).getData().get(0).getInjection().getValue();
                            head += !TextUtils.isEmpty(injection) ? "\n" + mContext.getString(R.string.dot) + " " + injection : "";
                            head += "\n";
                            resolvedActionText = head;
                            break;
                        case 3:
                            // Option 3 puts both strategies and then both risks on their own
                            // lines, each followed by a blank line. It ends with the same optional
                            // assumption and injection bullets as option 2.
                            head = mContext.getString(R.string.conflict_assum_chall_adv_op3) + " " + mContext.getString(R.string.why_is_there_no) + " " + mContext.getString(R.string.opportunity_to);
                            head += "\n" + getValueOrDefault(
                                    wayList.get(0).getStrategy().getValue(),
                                    wayList.get(0).getStrategy().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1())) + "\n";
                            head += "\n" + getValueOrDefault(
                                    wayList.get(1).getStrategy().getValue(),
                                    wayList.get(1).getStrategy().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2())) + "\n";
                            head += "\n" + mContext.getString(R.string.without_risk_of);
                            head += "\n" + getValueOrDefault(
                                    wayList.get(0).getRisk().getValue(),
                                    wayList.get(0).getRisk().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1())) + "\n";
                            head += "\n" + getValueOrDefault(
                                    wayList.get(1).getRisk().getValue(),
                                    wayList.get(1).getRisk().getDefaultValue(),
                                    Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2())) + "\n";
                            assumption = methods.get(selectedResolutionOption).getData().get(0).getAssumption().getValue();
                            head += !TextUtils.isEmpty(assumption) ? "\n" + mContext.getString(R.string.dot) + " " + assumption : "";
                            injection = methods.get(selectedResolutionOption).getData().get(0).getInjection().getValue();
                            head += !TextUtils.isEmpty(injection) ? "\n" + mContext.getString(R.string.dot) + " " + injection : "";
                            head += "\n";
                            resolvedActionText = head;
                            break;
                    }
                }
                break;
            case CONTAINER_FOUR:
                List<Method> methods = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods();
                // Simple options 0 and 1 give the method caption, the matching tactic, and the two
                // howTo lines of data entries 0 and 1. The method index is written as 0 or 1,
                // which equals the selected option in each case.
                if (RESOLVED_BY_SIMPLE_RESOLUTION.equals(resolutionMethodType)) {
                    switch (selectedResolutionOption) {
                        case 0:
                            String head1 = mConflictResources.getCaptionResolutionMethod1() + "\n";
                            head1 += getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()
                                    )
                            );
                            head1 += "\n" + (mContext.getString(R.string.first_plus)) + " " +
                                    getValueOrEmpty(methods.get(0).getData().get(0).getHowTo().getValue());
                            head1 += "\n" + (mContext.getString(R.string.second_plus)) + " " +
                                    getValueOrEmpty(methods.get(0).getData().get(1).getHowTo().getValue()) + "\n";
                            resolvedActionText = head1;
                            break;
                        case 1:
                            head1 = mConflictResources.getCaptionResolutionMethod2() + "\n";
                            head1 += getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()
                                    )
                            );
                            head1 += "\n" + (mContext.getString(R.string.first_plus)) + " " +
                                    getValueOrEmpty(methods.get(1).getData().get(0).getHowTo().getValue());
                            head1 += "\n" + (mContext.getString(R.string.second_plus)) + " " +
                                    getValueOrEmpty(methods.get(1).getData().get(1).getHowTo().getValue()) + "\n";
                            resolvedActionText = head1;
                            break;
                        case 2:
                            head1 = mConflictResources.getCaptionResolutionMethod3() + "\n";
                            String firstCondition;
                            String secondCondition;
                            // This case only runs when the selected option is 2, so both indices
                            // name the same method. A null or empty list gives two empty
                            // conditions. The second condition is used only when the list holds
                            // exactly two entries; for example, a three-entry list leaves it "".
                            if (methods.get(2).getConditions() != null && !methods.get(selectedResolutionOption).getConditions().isEmpty()) {
                                firstCondition = methods.get(selectedResolutionOption).getConditions().get(0);
                                secondCondition = methods.get(selectedResolutionOption).getConditions().size() == 2
                                        ? methods.get(selectedResolutionOption).getConditions().get(1) : "";
                            } else {
                                secondCondition = "";
                                firstCondition = "";
                            }
                            // Builds a when/then/else text that sets each condition beside its
                            // tactic group name and tactic value. A null first condition prints as
                            // "".
                            head1 += mContext.getString(R.string.when) + " " + (
                                    firstCondition == null ? "" : firstCondition
                            ) + " " + mContext.getString(R.string.then_lower_case) + " " + mConflictResources.getNodeGroupTactic1();
                            head1 += "\n" + "(" + getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()
                                    )
                            ) + ")" + " " + mContext.getString(R.string.else_) + " " +
                                    mContext.getString(R.string.when) + " " + secondCondition;
                            head1 += "\n" + mContext.getString(R.string.then_lower_case) + " " + mConflictResources.getNodeGroupTactic2();
                            String tacticValue = wayList.get(1).getTactic().getValue();
                            head1 += " (" + (!TextUtils.isEmpty(tacticValue) ? tacticValue : getValueOrDefault(
                                    tacticValue,
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()
                                    )
                            ) + ")");
                            resolvedActionText = head1;
                            break;
                        // Option 3 is just the caption and the howTo of the selected method's
                        // first data entry, with no trailing newline.
                        case 3:
                            head1 = mConflictResources.getCaptionResolutionMethod4() + "\n";
                            head1 += getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getHowTo().getValue());
                            resolvedActionText = head1;
                            break;
                    }
                } else if (RESOLVED_BY_ADVANCE_RESOLUTION.equals(resolutionMethodType)) {
                    // Advanced options 0 and 1 match the simple layout but index by the selected
                    // option. Options 2 and 3 add the dot-prefixed injection and howTo of the
                    // first data entry, with no space after the dot.
                    switch (selectedResolutionOption) {
                        case 0:
                            String head1 = mConflictResources.getCaptionResolutionMethod1() + "\n";
                            head1 += getValueOrDefault(
                                    wayList.get(0).getTactic().getValue(),
                                    wayList.get(0).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic1(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic1()
                                    )
                            );
                            head1 += "\n" + (mContext.getString(R.string.first_plus)) + " " +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getHowTo().getValue());
                            head1 += "\n" + (mContext.getString(R.string.second_plus)) + " " +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(1).getHowTo().getValue()) + "\n";
                            resolvedActionText = head1;
                            break;
                        case 1:
                            head1 = mConflictResources.getCaptionResolutionMethod2() + "\n";
                            head1 += getValueOrDefault(
                                    wayList.get(1).getTactic().getValue(),
                                    wayList.get(1).getTactic().getDefaultValue(),
                                    Utils.getLocalDefaultValue(
                                            mConflictType,
                                            mConflictResources.getDefaultNodeTitleRule2Tactic2(),
                                            mConflictResources.getDefaultNodeTitleRule1Tactic2()
                                    )
                            );
                            head1 += "\n" + (mContext.getString(R.string.first_plus)) + " " +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getHowTo().getValue());
                            head1 += "\n" + (mContext.getString(R.string.second_plus)) + " " +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(1).getHowTo().getValue()) + "\n";
                            resolvedActionText = head1;
                            break;
                        case 2:
                            head1 = mConflictResources.getCaptionResolutionMethod3() + "\n";
                            head1 += (mContext.getString(R.string.dot)) +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getInjection().getValue());
                            head1 += "\n" + (mContext.getString(R.string.dot)) +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getHowTo().getValue()) + "\n";
                            resolvedActionText = head1;
                            break;
                        case 3:
                            head1 = mConflictResources.getCaptionResolutionMethod4() + "\n";
                            head1 += (mContext.getString(R.string.dot)) +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getInjection().getValue());
                            head1 += "\n" + (mContext.getString(R.string.dot)) +
                                    getValueOrEmpty(methods.get(selectedResolutionOption).getData().get(0).getHowTo().getValue()) + "\n";
                            resolvedActionText = head1;
                            break;
                    }
                }
                break;
        }
        // Still "" when no case above matched.
        return resolvedActionText;
    }

    /**
     * Set the resolved data into the user readable format
     */
    private void setResolvedData() {
        // The whole build is inside a try block. Any exception, such as a missing node value
        // holder, is logged, and the list is left without a new adapter.
        try {
            headerList = new ArrayList<>();

            // The five headers take their titles from resources. Their theme strings (red at
            // positions 0, 2 and 4, green at 1, blue at 3) match the mapping used in
            // onChildItemClickListener.
            ResolvedDataTitleInfo resolvedDataTitleInfo1 = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo1.setTitle(mConflictResources.getNecessaryAssumption());
            resolvedDataTitleInfo1.setColorTheme("redTheme");
            headerList.add(resolvedDataTitleInfo1);

            ResolvedDataTitleInfo resolvedDataTitleInfo2 = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo2.setTitle(mConflictResources.getStrategy());
            resolvedDataTitleInfo2.setColorTheme("greenTheme");
            headerList.add(resolvedDataTitleInfo2);

            ResolvedDataTitleInfo resolvedDataTitleInfo3 = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo3.setTitle(mConflictResources.getParallelAssumptions());
            resolvedDataTitleInfo3.setColorTheme("redTheme");
            headerList.add(resolvedDataTitleInfo3);

            ResolvedDataTitleInfo resolvedDataTitleInfo4 = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo4.setTitle(mConflictResources.getTactic());
            resolvedDataTitleInfo4.setColorTheme("blueTheme");
            headerList.add(resolvedDataTitleInfo4);

            ResolvedDataTitleInfo resolvedDataTitleInfo5 = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo5.setTitle(mConflictResources.getSufficiencyAssumptions());
            resolvedDataTitleInfo5.setColorTheme("redTheme");
            headerList.add(resolvedDataTitleInfo5);

            childList = new HashMap<>();

            // Each of the first four groups gets one child holding the selected rule's node value,
            // with null shown as "". Hint text is always empty.
            Node node = mConflictVersion.getRules().get(mConflictType).getNode();
            List<ResolvedDataDetailsInfo> resolvedDetailsList = new ArrayList<>();
            ResolvedDataDetailsInfo resolvedDataDetailsInfo1 = new ResolvedDataDetailsInfo();
            String necessaryAssumptionValue = node.getNecessaryAssumption().getValue();
            resolvedDataDetailsInfo1.setDetails(necessaryAssumptionValue == null ? "" : necessaryAssumptionValue);
            resolvedDataDetailsInfo1.setHintText("");
            resolvedDataDetailsInfo1.setColorTheme("redTheme");
            resolvedDetailsList.add(resolvedDataDetailsInfo1);
            childList.put(headerList.get(0).getTitle(), resolvedDetailsList);

            resolvedDetailsList = new ArrayList<>();
            ResolvedDataDetailsInfo resolvedDataDetailsInfo2 = new ResolvedDataDetailsInfo();
            String strategyInfoValue = node.getStrategy().getValue();
            resolvedDataDetailsInfo2.setDetails(strategyInfoValue == null ? "" : strategyInfoValue);
            resolvedDataDetailsInfo2.setHintText("");
            resolvedDataDetailsInfo2.setColorTheme("greenTheme");
            resolvedDetailsList.add(resolvedDataDetailsInfo2);
            childList.put(headerList.get(1).getTitle(), resolvedDetailsList);

            resolvedDetailsList = new ArrayList<>();
            ResolvedDataDetailsInfo resolvedDataDetailsInfo3 = new ResolvedDataDetailsInfo();
            String parallelAssumptionValue = node.getParallelAssumptions().getValue();
            resolvedDataDetailsInfo3.setDetails(parallelAssumptionValue == null ? "" : parallelAssumptionValue);
            resolvedDataDetailsInfo3.setHintText("");
            resolvedDataDetailsInfo3.setColorTheme("redTheme");
            resolvedDetailsList.add(resolvedDataDetailsInfo3);
            childList.put(headerList.get(2).getTitle(), resolvedDetailsList);

            resolvedDetailsList = new ArrayList<>();
            ResolvedDataDetailsInfo resolvedDataDetailsInfo4 = new ResolvedDataDetailsInfo();
            String tacticValue = node.getTactic().getValue();
            resolvedDataDetailsInfo4.setDetails(tacticValue == null ? "" : tacticValue);
            resolvedDataDetailsInfo4.setHintText("");
            resolvedDataDetailsInfo4.setColorTheme("blueTheme");
            resolvedDetailsList.add(resolvedDataDetailsInfo4);
            childList.put(headerList.get(3).getTitle(), resolvedDetailsList);

            resolvedDetailsList = new ArrayList<>();
            ResolvedDataDetailsInfo resolvedDataDetailsInfo5 = new ResolvedDataDetailsInfo();
            // The fifth group takes its text from Utils.getResolvedObstacleContents and not from
            // the node.
            String obstacle = Utils.getResolvedObstacleContents(mConflictVersion, mConflictType, obstacleList, mContext);
            resolvedDataDetailsInfo5.setDetails(obstacle == null ? "" : obstacle);
            resolvedDataDetailsInfo5.setHintText("");
            resolvedDataDetailsInfo5.setColorTheme("redTheme");
            resolvedDetailsList.add(resolvedDataDetailsInfo5);
            childList.put(headerList.get(4).getTitle(), resolvedDetailsList);


            // The adapter receives both lists and this fragment as its click listener. Groups 1
            // and 3 are expanded only after setAdapter, because expandGroup needs the adapter in
            // place.
            stepFiveExpListAdapter = new StepFiveExpListAdapter(headerList, childList, mContext, mConflictResources);
            stepFiveExpListAdapter.setItemClickListener(this);
            expandableListView.setAdapter(stepFiveExpListAdapter);
            expandableListView.expandGroup(1);
            expandableListView.expandGroup(3);
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
        }
    }

    /**
     * Getting the resolved contents
     *
     * @return String value of resolved contents
     */
    private String getResolvedContents() {
        // If obstacles exist, it writes one numbered line per obstacle in the form "<obs>n)
        // stakeholder : value1", then a second run in the form "<io>n) stakeholder : value2". With
        // two obstacles this gives obs 1 and 2, then io 1 and 2. Otherwise it falls back to the
        // node's sufficiency assumptions.
        String resolvedContent = "";
        if (obstacleList != null && !obstacleList.isEmpty()) {
            StringBuilder resolvedObstacle = new StringBuilder();
            resolvedObstacle.append("");
            for (int i = 0; i < obstacleList.size(); i++) {
                String obsString = getString(R.string.obs);
                resolvedObstacle.append("\n" + obsString + (i + 1) + ")");
                resolvedObstacle.append(obstacleList.get(i).getStakeholder().getValue() != null ? " " + obstacleList.get(i).getStakeholder().getValue() : "");
                resolvedObstacle.append(" : ");
                resolvedObstacle.append(obstacleList.get(i).getValue1().getValue() != null ? obstacleList.get(i).getValue1().getValue() : "");
            }

            String ioString;
            for (int i = 0; i < obstacleList.size(); i++) {
                ioString = getString(R.string.io);
                resolvedObstacle.append("\n" + ioString + (i + 1) + ")");
                resolvedObstacle.append((obstacleList.get(i).getStakeholder().getValue() != null) ? " " + obstacleList.get(i).getStakeholder().getValue() : "");
                resolvedObstacle.append(" : ");
                resolvedObstacle.append((obstacleList.get(i).getValue2().getValue() != null) ? obstacleList.get(i).getValue2().getValue() : "");
            }


            resolvedContent = resolvedObstacle.toString();
        } else if (mConflictVersion.getRules().get(mConflictType).getNode().getSufficiencyAssumptions() != null && mConflictVersion.getRules().get(mConflictType).getNode().getSufficiencyAssumptions().getValue() != null && !mConflictVersion.getRules().get(mConflictType).getNode().getSufficiencyAssumptions().getValue().equals("") && !mConflictVersion.getRules().get(mConflictType).getNode().getSufficiencyAssumptions().getValue().equalsIgnoreCase("null")) {
            resolvedContent = mConflictVersion.getRules().get(mConflictType).getNode().getSufficiencyAssumptions().getValue();
        }
        return resolvedContent;
    }

    /**
     * Set before the editor launches, so that handleEditedData writes the returned text back to
     * the same group and child position.
     */
    private ExpandableListSelectedItemInfo selectedItemListMetaData;

    @Override
    public void onChildItemClickListener(ExpandableListSelectedItemInfo expandableListSelectedItemInfo, String hKey) {
        this.selectedItemListMetaData = expandableListSelectedItemInfo;
        // A StepFiveHomeActivity host opens DataEntryActivity for a result. Every other host, such
        // as the one-page screens, shows a DialogStoryOnOnePage instead.
        if (mContext instanceof StepFiveHomeActivity) {
            Intent dataEntryIntent = new Intent(mContext, DataEntryActivity.class);
            // Editability flags come from the host cast to StepsBaseActivity. The tapped value
            // hKey is passed as the current entry.
            dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
            dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
            dataEntryIntent.putExtra("dataEntryToolbarTitle", selectedItemListMetaData.getCategoryTitle());
            dataEntryIntent.putExtra("dataEntryCategoryTitle", selectedItemListMetaData.getCategoryTitle());
            dataEntryIntent.putExtra("dataEntryHintText", "");
            dataEntryIntent.putExtra("dataEntryValue", hKey);
            dataEntryIntent.putExtra("VIEW_TYPE", mViewType);
            dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
            dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
            // The theme extra mirrors the header colours. A group position outside 0 to 4 adds no
            // theme extra at all.
            if (expandableListSelectedItemInfo.getGroupPosition() == 0 || expandableListSelectedItemInfo.getGroupPosition() == 2 || expandableListSelectedItemInfo.getGroupPosition() == 4) {
                dataEntryIntent.putExtra("dataEntryColorTheme", "redTheme");
            } else if (expandableListSelectedItemInfo.getGroupPosition() == 1) {
                dataEntryIntent.putExtra("dataEntryColorTheme", "greenTheme");
            } else if (expandableListSelectedItemInfo.getGroupPosition() == 3) {
                dataEntryIntent.putExtra("dataEntryColorTheme", "blueTheme");
            }
            dataEntryIntent.putExtra("needToAnimatePrevious", true);
            dataEntryActivityResultIntent.launch(dataEntryIntent);
        } else {
            String hTitle;
            // The dialog path maps groups to colour names the same way, but any other position
            // falls back to GREEN.
            if (expandableListSelectedItemInfo.getGroupPosition() == 0 || expandableListSelectedItemInfo.getGroupPosition() == 2 || expandableListSelectedItemInfo.getGroupPosition() == 4) {
                hTitle = "RED";
            } else if (expandableListSelectedItemInfo.getGroupPosition() == 1) {
                hTitle = "GREEN";
            } else if (expandableListSelectedItemInfo.getGroupPosition() == 3) {
                hTitle = "BLUE";
            } else {
                hTitle = "GREEN";
            }

            DialogStoryOnOnePage dialogStoryOnOnePage = new DialogStoryOnOnePage(getActivity(), hTitle, selectedItemListMetaData.getCategoryTitle(), hKey, "");
            dialogStoryOnOnePage.showDialog();
        }
    }

    /**
     * Handling the activity on action result
     *
     * @param requestCode int value of request code
     * @param resultCode  int value of result code
     * @param data        Intent object
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A result whose viewIdDataEntry equals the
        // showcase_edit_access_option resource id takes precedence and shows the edit-mode
        // showcase on the host. Only otherwise is the intent treated as edited data.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("viewIdDataEntry") && R.string.showcase_edit_access_option == data.getIntExtra("viewIdDataEntry", -1)) {
                ((StepsBaseActivity) mContext).showEditModeShowCase();
            } else if (requestCode == REQUEST_CODE_DATA_ENTRY && data != null) {
                handleEditedData(data);
            }
        }
    }

    /**
     * Handling the edited contents
     *
     * @param data Intent object
     */
    private void handleEditedData(Intent data) {
        // A missing extra or a null string leaves the list unchanged. An empty string is non-null,
        // so it is written and clears the entry.
        String editTextDataEntryValue = null;
        if (data.hasExtra("editTextDataEntry")) {
            editTextDataEntryValue = data.getStringExtra("editTextDataEntry");
        }

        if (editTextDataEntryValue != null) {
            // Finds the child list by the title of the stored group, replaces the details at the
            // stored child position, and hands the whole map to the adapter's updateContentList.
            childList.get(headerList.get(selectedItemListMetaData.getGroupPosition()).getTitle())
                    .get(selectedItemListMetaData.getChildPosition()).setDetails(editTextDataEntryValue);
            stepFiveExpListAdapter.updateContentList(childList);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

}
