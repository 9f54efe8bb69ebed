/*
 * Shows step five of a conflict as an expandable list with five groups, each holding one text
 * entry. onCreateView reads the conflict, view type and rule index from the fragment arguments,
 * loads the shared conflict resources, and fills the groups from the node of the rule at that
 * index. Tapping an entry either opens DataEntryActivity for editing or shows a read-only dialog,
 * depending on the host activity. An edited value comes back through an activity-result launcher
 * and is written into the in-memory child list. The helpers compare the totals of the two ways of
 * the first type-1 rule to find a winning tactic and fill text templates with the winner and
 * loser.
 */
package com.melreria.decision_maker.views.step5.fragments;

import android.annotation.SuppressLint;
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.decision_maker.views.step5.activities.QPCCStep5Activity;
import com.melreria.decision_maker.views.step5.adapter.StepFiveExpListAdapter;
import com.melreria.decision_maker.views.step5.beans.ExpandableListSelectedItemInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataDetailsInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataTitleInfo;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QpccStep5Fragment extends BaseFragment implements StepFiveExpListAdapter.ItemClickListener, ExpandableListView.OnGroupExpandListener {

    ExpandableListView expandableListView;
    ConflictVersion mConflictVersion;
    /**
     * Rule index read from the arguments; it indexes getRules() and also picks the insights title
     * (1 versus anything else).
     */
    protected int mConflictType;
    /**
     * Five group headers in display order; position 0..4 is the group position reported by clicks
     * and used by handleEditedData.
     */
    List<ResolvedDataTitleInfo> headerList;
    /**
     * Child entries keyed by header title, one entry per group; if two resource titles were equal,
     * the later put in setResolvedData would replace the earlier list.
     */
    HashMap<String, List<ResolvedDataDetailsInfo>> childList;
    StepFiveExpListAdapter stepFiveExpListAdapter;
    private List<Obstacle> obstacleList;

    private int selectedResolutionOption;
    private final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    private final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";
    private final int CONTAINER_FIRST = 1;
    private final int CONTAINER_SECOND = 2;
    private final int CONTAINER_THIRD = 3;
    private final int CONTAINER_FOUR = 4;

    private Context mContext;
    private ConflictResources mConflictResources;
    private View mRootView;
    protected int mViewType;
    /**
     * Set by the last child click and read again when the edit result returns, so it tells
     * handleEditedData which entry to update.
     */
    private ExpandableListSelectedItemInfo selectedItemListMetaData;
    private ImageView imgShowInsights;
    private InsightsStep2DualView mInsightsStep5View;
    /**
     * True once the fifth (sufficiency assumptions) group has non-empty text that is not the
     * literal "null"; handleEditedData can clear it again.
     */
    private boolean isWhy3Present;

    private boolean isUILevelEditMode;
    /**
     * Registered in a field initializer so the launcher exists before the fragment starts.
     * CONTAINER_FIRST (value 1) is passed as the request code, which is what lets
     * handleActivityIntentResult take its requestCode == 1 branch and save the edit.
     */
    public final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(CONTAINER_FIRST, result.getResultCode(), result.getData());
                }
            });
    private int mLastExpandedGroupPosition = -1;

    public QpccStep5Fragment() {

    }

    /**
     * Both onAttach overloads store the host, so mContext is set whichever one the platform calls.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The calls run in a fixed order: arguments, then views and resources, then Utils step-five
     * setup, then list data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.qpcc_step5_fragment_layout, container, false);
        // Runs first because initViews reads mViewType and the later calls need mConflictVersion
        // and mConflictType.
        getConflictDetails();
        initViews();
        // Runs after initViews because it takes mConflictResources, which is only assigned there.
        Utils.initStep5QPCC(mConflictVersion, mContext, mConflictResources, mConflictType);
        // Builds the adapter; it needs expandableListView from initViews.
        setResolvedData();
        // The height adjustment is applied only when the fragment is hosted by the on-one-page
        // activity.
        if (mContext instanceof QPCCStoryOnOnePageActivity) {
            Utils.setExpandableHeight(expandableListView, mContext);
        }
        return mRootView;
    }

    /**
     * Loads resources, sets the header text and wires the insights icon and list listener.
     */
    private void initViews() {
        // The return value is ignored; the resources are read from the singleton's static field on
        // the next line.
        ConflictResourcesSingleton.getInstance(mContext);
        // get conflict resources reference
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        TextView txtHeaderText = mRootView.findViewById(R.id.txtHeaderText);
        txtHeaderText.setText(!TextUtils.isEmpty(mConflictResources.decisionDataResolved)?
                mConflictResources.decisionDataResolved:"");

        imgShowInsights = mRootView.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep5();
            }
        });

        imgShowInsights.setVisibility(View.GONE);
        // Depends on mViewType, which getConflictDetails sets before this method runs.
        if (Preferences.getShowInsightsSettings() || mViewType == 3) {
            imgShowInsights.setVisibility(View.GONE);
        }

        expandableListView = mRootView.findViewById(R.id.step_five_expandable_list_view);
        // The fragment registers itself as group-expand listener; its onGroupExpand body is empty.
        expandableListView.setOnGroupExpandListener(this);
    }

    /**
     * Shows the step-five insights overlay; mContext must be a StepsBaseActivity because the
     * builder is given it cast to that type.
     */
    private void showInsightsStep5() {
        String step5MySharedInsight;
        String title;

        // Server-provided insight text wins; the bundled string resource is used when it is null
        // or empty.
        if (TextUtils.isEmpty(mConflictResources.getStep5Insights())) {
            step5MySharedInsight = getString(R.string.step5_Insights);
        } else {
            step5MySharedInsight = mConflictResources.getStep5Insights();
        }
        // Conflict type 1 gets the step5a title, every other value the step5b title.
        if (mConflictType == 1) {
            title = getString(R.string.step5a_Insights_title);
        } else {
            title = getString(R.string.step5b_Insights_title);
        }

        mInsightsStep5View = new InsightsStep2DualView.Builder((StepsBaseActivity) mContext, true, false, null)
                .setHDMCoachGravity(Gravity.CENTER_VERTICAL)
                .setTarget(null, null)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(title)
                .setTitleText1("")
                .setContentText(step5MySharedInsight)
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
                    public void onShowcaseDisplayed(InsightsStep2DualView dualShowcaseView) {
                        // Starts the timer task that hides this overlay again after five seconds.
                        new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onShowcaseDismissed(InsightsStep2DualView dualShowcaseView) {
                        // Dismissing the overlay advances to the next screen only in the step-five
                        // activity; other hosts stay where they are.
                        if (mContext instanceof QPCCStep5Activity) {
                            ((QPCCStep5Activity) mContext).gotoNextScreen();
                        }
                    }
                }).show();
    }

    /**
     * Waits five seconds off the main thread, then hides the insights overlay on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Runs on the thread-pool executor, so sleeping here does not block the UI.
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        /**
         * Called on the main thread; the null check covers an overlay that was never built.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mInsightsStep5View != null) {
                mInsightsStep5View.hide();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    /**
     * Null until setResolvedData has built the adapter.
     */
    public ExpandableListAdapter getAdapter() {
        return stepFiveExpListAdapter;
    }

    /**
     * Reads the fragment arguments; getArguments() must be non-null and carry "conflict_data".
     */
    private void getConflictDetails() {
        // VIEW_TYPE defaults to 0 when absent; "conflict_type" defaults to 0 through getInt.
        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mConflictType = getArguments().getInt("conflict_type");
        // mConflictType is used as a list index, so a value outside 0..rules.size()-1 throws here,
        // before any view is filled.
        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType).getResolution().getSelected();
        obstacleList = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles();
    }

    /**
     * Builds the text for all four containers through Utils and stores them on the current rule's
     * node in one call.
     */
    private void initResolution() {
        Node node = mConflictVersion.getRules().get(mConflictType).getNode();

        String nodeContent1 = Utils.getResolvedContents(CONTAINER_FIRST, mContext, mConflictVersion,
                mConflictResources, mConflictType);
        String nodeContent2 = Utils.getResolvedContents(CONTAINER_SECOND, mContext, mConflictVersion,
                mConflictResources, mConflictType);
        String nodeContent3 = Utils.getResolvedContents(CONTAINER_THIRD, mContext, mConflictVersion,
                mConflictResources, mConflictType);
        String nodeContent4 = Utils.getResolvedContents(CONTAINER_FOUR, mContext, mConflictVersion,
                mConflictResources, mConflictType);
        // Passes the four texts in container order 1 to 4.
        Utils.setNodeContent(mConflictVersion, node, mConflictType, nodeContent1,
                nodeContent2, nodeContent3, nodeContent4);
    }

    /**
     * Builds the text for one container id; an id other than 1..4 returns the empty string.
     */
    private String getResolvedContents(int containerId) {
        String nodeContent = "";
        switch (containerId) {
            case CONTAINER_FIRST:
                // Three lines: problem, gap and impact, each prefixed by its label; each value
                // comes from StringUtil.setString with the stored value and two fallback
                // arguments.
                nodeContent += mContext.getString(R.string.problem_of)
                        + " " + StringUtil.setString(mConflictVersion.getUde().getValue(),
                        mConflictResources.getDefaultNodeTitleProblem(),
                        mConflictVersion.getUde().getDefaultValue());
                nodeContent += "\n" + mContext.getString(R.string.which_result_in) + " " +
                        StringUtil.setString(mConflictVersion.getGap().getValue(), mConflictResources.getDefaultNodeTitleGap(),
                                mConflictVersion.getGap().getDefaultValue());
                nodeContent += "\n" + mContext.getString(R.string.and) + " " +
                        StringUtil.setString(mConflictVersion.getImpact().getValue(),
                                mConflictResources.getDefaultNodeTitleImpact(),
                                mConflictVersion.getImpact().getDefaultValue());
                break;
            // Goal text of the current rule, then a trailing newline.
            case CONTAINER_SECOND:
                nodeContent += StringUtil.setString(mConflictVersion.getRules().get(
                        mConflictType).getGoal().getValue(), " ",
                        mConflictResources.getDefaultNodeTitleRule1Goal());
                // When the goal starts with the achieve label, only that first occurrence is
                // swapped for the to-achieve-more label.
                if (!TextUtils.isEmpty(nodeContent) && nodeContent.startsWith(mContext.getString(R.string.achieve_label))) {
                    nodeContent = nodeContent.replaceFirst(mContext.getString(R.string.achieve_label),
                            getString(R.string.to_achieve_more_label));
                }
                nodeContent += "\n";
                break;
            // Template from resources, or the bundled string when the server copy is empty, with
            // {winner} and {looser} filled in.
            case CONTAINER_THIRD:
                String bestPracticeContent;
                if (!TextUtils.isEmpty(mConflictResources.getBestPracticeParallelAssumptionsQPCC())) {
                    bestPracticeContent = mConflictResources.getBestPracticeParallelAssumptionsQPCC();
                } else {
                    bestPracticeContent = mContext.getString(R.string.BestPractice_ParallelAssumptions_QPCC);
                }

                // Index 0 is the winning tactic and index 1 the losing one; with no winner both
                // are "", so the placeholders are simply removed.
                String[] elementList = getWinningAndLosingOptionForWhy2();
                bestPracticeContent = bestPracticeContent.replace("{winner}", elementList[0]);
                bestPracticeContent = bestPracticeContent.replace("{looser}", elementList[1]);
                nodeContent += bestPracticeContent;
                nodeContent += "\n";

                break;
            // Index 1 of getWinningOptionForHow is the winning tactic text, or "" when there is a
            // tie or no tactic.
            case CONTAINER_FOUR:
                String param1 = getWinningOptionForHow()[1];
                nodeContent += param1;
                nodeContent += "\n";
                break;
        }
        return nodeContent;
    }

    /**
     * Builds the five headers and their children, attaches the adapter and opens two groups. Any
     * exception is logged and stops the build, which can leave the adapter unset.
     */
    private void setResolvedData() {
        try {
            headerList = new ArrayList<>();
            ResolvedDataTitleInfo resolvedDataTitleInfo = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo.setTitle(mConflictResources.getNecessaryAssumption());
            resolvedDataTitleInfo.setColorTheme("redTheme");
            headerList.add(resolvedDataTitleInfo);

            resolvedDataTitleInfo = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo.setTitle(mConflictResources.getStrategy());
            resolvedDataTitleInfo.setColorTheme("greenTheme");
            headerList.add(resolvedDataTitleInfo);

            resolvedDataTitleInfo = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo.setTitle(mConflictResources.getParallelAssumptions());
            resolvedDataTitleInfo.setColorTheme("redTheme");
            headerList.add(resolvedDataTitleInfo);

            resolvedDataTitleInfo = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo.setTitle(mConflictResources.getTactic());
            resolvedDataTitleInfo.setColorTheme("blueTheme");
            headerList.add(resolvedDataTitleInfo);

            resolvedDataTitleInfo = new ResolvedDataTitleInfo();
            resolvedDataTitleInfo.setTitle(mConflictResources.getSufficiencyAssumptions());
            resolvedDataTitleInfo.setColorTheme("redTheme");
            headerList.add(resolvedDataTitleInfo);

            // Each child list is stored under the title of its header, so lookups must use
            // headerList.get(i).getTitle().
            childList = new HashMap<>();

            // Groups 0 to 3 read their value from the current rule's node; a null value is shown
            // as "".
            Node nodeVersion = mConflictVersion.getRules().get(mConflictType).getNode();

            List<ResolvedDataDetailsInfo> resolvedDataDetailsInfoList = new ArrayList<>();
            ResolvedDataDetailsInfo resolvedDataDetailsInfo = new ResolvedDataDetailsInfo();
            String strValue = nodeVersion.getNecessaryAssumption().getValue();
            resolvedDataDetailsInfo.setDetails(strValue == null ? "" : strValue);
            resolvedDataDetailsInfo.setHintText("");
            resolvedDataDetailsInfo.setColorTheme("redTheme");
            resolvedDataDetailsInfoList.add(resolvedDataDetailsInfo);
            // Key is the first header's title; the same pattern repeats for positions 1 to 3.
            childList.put(headerList.get(0).getTitle(), resolvedDataDetailsInfoList);

            resolvedDataDetailsInfoList = new ArrayList<>();
            resolvedDataDetailsInfo = new ResolvedDataDetailsInfo();
            strValue = nodeVersion.getStrategy().getValue();
            resolvedDataDetailsInfo.setDetails(strValue == null ? "" : strValue);
            resolvedDataDetailsInfo.setHintText("");
            resolvedDataDetailsInfo.setColorTheme("greenTheme");
            resolvedDataDetailsInfoList.add(resolvedDataDetailsInfo);
            childList.put(headerList.get(1).getTitle(), resolvedDataDetailsInfoList);

            resolvedDataDetailsInfoList = new ArrayList<>();
            resolvedDataDetailsInfo = new ResolvedDataDetailsInfo();
            strValue = nodeVersion.getParallelAssumptions().getValue();
            resolvedDataDetailsInfo.setDetails(strValue == null ? "" : strValue);
            resolvedDataDetailsInfo.setHintText("");
            resolvedDataDetailsInfo.setColorTheme("redTheme");
            resolvedDataDetailsInfoList.add(resolvedDataDetailsInfo);
            childList.put(headerList.get(2).getTitle(), resolvedDataDetailsInfoList);

            resolvedDataDetailsInfoList = new ArrayList<>();
            resolvedDataDetailsInfo = new ResolvedDataDetailsInfo();
            strValue = nodeVersion.getTactic().getValue();
            resolvedDataDetailsInfo.setDetails(strValue == null ? "" : strValue);
            resolvedDataDetailsInfo.setHintText("");
            resolvedDataDetailsInfo.setColorTheme("blueTheme");
            resolvedDataDetailsInfoList.add(resolvedDataDetailsInfo);
            childList.put(headerList.get(3).getTitle(), resolvedDataDetailsInfoList);

            resolvedDataDetailsInfoList = new ArrayList<>();
            resolvedDataDetailsInfo = new ResolvedDataDetailsInfo();
            // The fifth group's text comes from Utils using the obstacle list read in
            // getConflictDetails.
            String obstacleString = Utils.getResolvedObstacleContents(mConflictVersion, mConflictType, obstacleList, mContext);
            // Empty text and the literal string "null" both count as absent, so neither sets
            // isWhy3Present.
            if (obstacleString != null && !obstacleString.equals("") && !obstacleString.equalsIgnoreCase("null")) {
                isWhy3Present = true;
            }
            resolvedDataDetailsInfo.setDetails(obstacleString == null ? "" : obstacleString);
            resolvedDataDetailsInfo.setHintText("");
            resolvedDataDetailsInfo.setColorTheme("redTheme");
            resolvedDataDetailsInfoList.add(resolvedDataDetailsInfo);
            childList.put(headerList.get(4).getTitle(), resolvedDataDetailsInfoList);

            // The adapter reports child clicks back to onChildItemClickListener.
            stepFiveExpListAdapter = new StepFiveExpListAdapter(headerList, childList, mContext, mConflictResources);
            stepFiveExpListAdapter.setItemClickListener(this);
            expandableListView.setAdapter(stepFiveExpListAdapter);
            // Strategy (1) and tactic (3) start open; the three assumption groups start collapsed.
            expandableListView.expandGroup(1);
            expandableListView.expandGroup(3);

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Builds obstacle text: with obstacles present it writes two blocks, otherwise it falls back
     * to the node's sufficiency assumptions, and it sets isWhy3Present when the result has
     * content.
     */
    private String getResolvedContents() {
        String obsModifValue = "";
        if (obstacleList != null && !obstacleList.isEmpty()) {
            StringBuilder obsBuilder = new StringBuilder();
            obsBuilder.append("");
            // First block, one line per obstacle: obs label, 1-based number, ")", the stakeholder
            // if any, " : ", value1. With two obstacles this gives lines numbered 1 and 2.
            for (int index = 0; index < obstacleList.size(); index++) {
                String str = getString(R.string.obs);
                obsBuilder.append("\n" + str + (index + 1) + ")");
                obsBuilder.append(obstacleList.get(index).getStakeholder().getValue() != null ?
                        (" " + obstacleList.get(index).getStakeholder().getValue()) : "");
                obsBuilder.append(" : ");
                obsBuilder.append(obstacleList.get(index).getValue1().getValue() != null ?
                        obstacleList.get(index).getValue1().getValue() : "");
            }

            // Second block repeats the numbering with the io label and value2, so two obstacles
            // produce four lines in all, in the order obs1, obs2, io1, io2.
            for (int index = 0; index < obstacleList.size(); index++) {
                String str = getString(R.string.io);
                obsBuilder.append("\n" + str + (index + 1) + ")");
                obsBuilder.append(obstacleList.get(index).getStakeholder().getValue() != null ?
                        (" " + obstacleList.get(index).getStakeholder().getValue()) : "");
                obsBuilder.append(" : ");
                obsBuilder.append(obstacleList.get(index).getValue2().getValue() != null ?
                        obstacleList.get(index).getValue2().getValue() : "");
            }

            obsModifValue = obsBuilder.toString();
        } else if (mConflictVersion.getRules().get(mConflictType).getNode().
                getSufficiencyAssumptions() != null
                && mConflictVersion.getRules().get(mConflictType).getNode().
                getSufficiencyAssumptions().getValue() != null
                && !mConflictVersion.getRules().get(mConflictType).getNode().
                getSufficiencyAssumptions().getValue().equals("")
                && !mConflictVersion.getRules().get(mConflictType).getNode().
                getSufficiencyAssumptions().getValue().equalsIgnoreCase("null")) {
            // Reached only when the obstacle list is null or empty and the node's sufficiency
            // value is non-null, non-empty and not "null".
            obsModifValue = mConflictVersion.getRules().get(mConflictType).getNode().
                    getSufficiencyAssumptions().getValue();
        }

        // Same content rule as setResolvedData: empty and "null" leave the flag untouched.
        if (obsModifValue != null && !obsModifValue.equals("")
                && !obsModifValue.equalsIgnoreCase("null")) {
            isWhy3Present = true;
        }
        return obsModifValue;
    }

    /**
     * Returns {header, tactic} for the winning way of the type-1 rule, or {"", ""} when
     * findWinningOption reports a tie or nothing to compare.
     */
    private String[] getWinningOptionForHow() {
        String[] elementList = new String[]{"", ""};
        int selectedOption = findWinningOption();
        String tacticValue = "";
        // -1 also keeps the loop below from indexing ways with a negative position.
        if (selectedOption == -1)
            return elementList;
        if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {

            // The loop does not stop at the first match, so when several rules have type 1 the
            // last one with a usable way at selectedOption sets tacticValue.
            for (int iRuleCount = 0; iRuleCount < mConflictVersion.getRules().size(); iRuleCount++) {
                if (mConflictVersion.getRules().get(iRuleCount).getType() == 1 &&
                        (mConflictVersion.getRules().get(iRuleCount).getWays() != null
                                && mConflictVersion.getRules().get(iRuleCount).getWays().size() > 0)) {
                    if (mConflictVersion.getRules().get(iRuleCount).getWays().size() > selectedOption) {
                        if (mConflictVersion.getRules().get(iRuleCount).getWays().get(selectedOption) != null
                                && mConflictVersion.getRules().get(iRuleCount).getWays().get(selectedOption).getTactic()
                                != null) {
                            boolean haveTactic = false;
                            if (mConflictVersion.getRules().get(iRuleCount).getWays().get(selectedOption).getTactic().getValue() != null)
                                haveTactic = true;
                            boolean haveTactic1 = false;
                            if (haveTactic && !mConflictVersion.getRules().get(iRuleCount).getWays().
                                    get(selectedOption).getTactic().getValue().equals(""))
                                haveTactic1 = true;
                            boolean haveTactic2 = false;
                            if (haveTactic && !mConflictVersion.getRules().get(iRuleCount).getWays().
                                    get(selectedOption).getTactic().getValue().equalsIgnoreCase("null"))
                                haveTactic2 = true;

                            // A tactic value counts only when it is non-null, non-empty and not
                            // "null"; otherwise the Rule2 Tactic1 default title is used.
                            if (haveTactic1 && haveTactic2) {
                                tacticValue = mConflictVersion.getRules().get(iRuleCount).
                                        getWays().get(selectedOption).getTactic().getValue();
                            } else {
                                tacticValue = mConflictResources.getDefaultNodeTitleRule2Tactic1();
                            }
                        }
                    }
                }
            }
        }

        // Option 1 maps to getNodeHeaderTactic1Rule2 and option 0 to getNodeHeaderTactic2Rule2.
        String param1 = selectedOption == 1 ? mConflictResources.getNodeHeaderTactic1Rule2() :
                mConflictResources.getNodeHeaderTactic2Rule2();
        String param2 = tacticValue;
        elementList[0] = param1;
        elementList[1] = param2;
        return elementList;
    }

    /**
     * Returns {winner tactic, loser tactic, winner total, loser total}. For example, with totals 3
     * for way 0 and 7 for way 1, findWinningOption gives 1 and the result is {tactic2, tactic1,
     * "7", "3"}; a tie or missing tactics returns four empty strings.
     */
    private String[] getWinningAndLosingOptionForWhy2() {
        String[] elementList = new String[]{"", "", "", ""};
        String tactic1 = "";
        String tactic2 = "";
        String tactic1Total = "";
        String tactic2Total = "";
        int winningOptionForHow = findWinningOption();
        // Ways 0 and 1 are read from every type-1 rule, so a later type-1 rule overwrites the
        // values of an earlier one.
        if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {
            for (int iCount = 0; iCount < mConflictVersion.getRules().size(); iCount++) {
                if (mConflictVersion.getRules().get(iCount).getType() == 1 &&
                        (mConflictVersion.getRules().get(iCount).getWays() != null
                                && mConflictVersion.getRules().get(iCount).getWays().size() > 0)) {
                    if (mConflictVersion.getRules().get(iCount).getWays().get(0) != null
                            && mConflictVersion.getRules().get(iCount).getWays().get(0).getTactic() != null) {
                        boolean haveTactic = false;
                        if (mConflictVersion.getRules().get(iCount).getWays().get(0).getTactic().getValue() != null)
                            haveTactic = true;
                        boolean haveTactic1 = false;
                        if (haveTactic && !mConflictVersion.getRules().get(iCount).getWays().
                                get(0).getTactic().getValue().equals(""))
                            haveTactic1 = true;
                        boolean haveTactic2 = false;
                        if (haveTactic && !mConflictVersion.getRules().get(iCount).getWays().
                                get(0).getTactic().getValue().equalsIgnoreCase("null"))
                            haveTactic2 = true;

                        // The same non-empty, not-"null" rule applies; both ways fall back to the
                        // Rule2 Tactic1 default title.
                        if (haveTactic1 && haveTactic2) {
                            tactic1 = mConflictVersion.getRules().get(iCount).getWays().get(0).getTactic().getValue();
                        } else {
                            tactic1 = mConflictResources.getDefaultNodeTitleRule2Tactic1();
                        }
                        // If reading the total throws, the total is left as "".
                        try {
                            tactic1Total = String.valueOf(mConflictVersion.getRules().get(iCount).getWays().get(0).getTactic().getTotal());
                        } catch (Exception e) {
                            // the total stays empty
                        }
                    }

                    if (mConflictVersion.getRules().get(iCount).getWays().get(1) != null
                            && mConflictVersion.getRules().get(iCount).getWays().get(1).getTactic() != null) {
                        boolean haveTactic = false;
                        if (mConflictVersion.getRules().get(iCount).getWays().get(1).getTactic().getValue() != null)
                            haveTactic = true;
                        boolean haveTactic1 = false;
                        if (haveTactic && !mConflictVersion.getRules().get(iCount).getWays().
                                get(1).getTactic().getValue().equals(""))
                            haveTactic1 = true;
                        boolean haveTactic2 = false;
                        if (haveTactic && !mConflictVersion.getRules().get(iCount).getWays().
                                get(1).getTactic().getValue().equalsIgnoreCase("null"))
                            haveTactic2 = true;

                        if (haveTactic1 && haveTactic2) {
                            tactic2 = mConflictVersion.getRules().get(iCount).getWays().get(1).getTactic().getValue();
                        } else {
                            tactic2 = mConflictResources.getDefaultNodeTitleRule2Tactic1();
                        }
                        try {
                            tactic2Total = String.valueOf(mConflictVersion.getRules().get(iCount).getWays().get(1).getTactic().getTotal());
                        } catch (Exception e) {
                            // the total stays empty
                        }
                    }
                }
            }
        }
        // Option 0 keeps way 0 first; any other non-negative option puts way 1 first.
        if (winningOptionForHow != -1) {
            if (winningOptionForHow == 0) {
                elementList[0] = tactic1;
                elementList[1] = tactic2;
                elementList[2] = tactic1Total;
                elementList[3] = tactic2Total;
            } else {
                elementList[0] = tactic2;
                elementList[1] = tactic1;
                elementList[2] = tactic2Total;
                elementList[3] = tactic1Total;
            }
            return elementList;
        } else {
            return elementList;
        }
    }

    /**
     * Returns 0 or 1 for the way whose tactic total is higher, or -1 for a tie or when no tactic
     * can be compared.
     */
    private int findWinningOption() {
        int selectedOption = -1;
        Rule rule = null;
        // Setting iCount to the list size ends the loop, so only the first rule of type 1 is used.
        for (int iCount = 0; iCount < mConflictVersion.getRules().size(); iCount++) {
            if (mConflictVersion.getRules().get(iCount).getType() == 1) {
                rule = mConflictVersion.getRules().get(iCount);
                iCount = mConflictVersion.getRules().size();
            }
        }
        if (rule != null && rule.getWays() != null && rule.getWays().size() > 0) {
            // -1000 is a sentinel for "no total yet"; a real total of exactly -1000 is therefore
            // treated like a missing tactic.
            int winningTotal = -1000;
            boolean isWinner = false;
            boolean isSecondWinner = false;
            boolean haveTactic1 = false;
            boolean haveTactic2 = false;
            if (rule.getWays().get(0) != null) {
                haveTactic1 = true;
            }
            if (rule.getWays().get(1) != null) {
                haveTactic2 = true;
            }

            boolean haveTacticVal1 = false;
            boolean haveTacticVal2 = false;
            if (haveTactic1 && rule.getWays().get(0).getTactic() != null) {
                haveTacticVal1 = true;
            }
            if (haveTactic2 && rule.getWays().get(1).getTactic() != null) {
                haveTacticVal2 = true;
            }

            // Way 0's total becomes the score to beat.
            if (haveTacticVal1) {
                winningTotal = rule.getWays().get(0).getTactic().getTotal();
                isWinner = true;
            }

            // Way 1 also wins when its total equals way 0's; equality is then checked below to
            // report a tie.
            if (haveTacticVal2 && rule.getWays().get(1).getTactic().getTotal() >= winningTotal) {
                winningTotal = rule.getWays().get(1).getTactic().getTotal();
                isSecondWinner = true;
            }

            // Example: totals 5 and 5 give -1, 5 and 2 give 0 (way 1 never becomes a second
            // winner), and 2 and 5 give 1.
            if (winningTotal != -1000) {
                // Both flags set means way 1 is at least as large, so unequal totals mean way 1 is
                // strictly ahead.
                if (isWinner && isSecondWinner) {
                    if (rule.getWays().get(0).getTactic().getTotal() == rule.getWays().get(1).getTactic().getTotal()) {
                        selectedOption = -1;
                    } else {
                        selectedOption = 1;
                    }
                } else if (isWinner) {
                    // Reached when way 1 had no tactic or a lower total.
                    selectedOption = 0;
                } else {
                    selectedOption = 1;
                }
            }
        }
        return selectedOption;
    }

    /**
     * Opens the tapped entry: an editor in the step-five activity, a read-only dialog under any
     * other host.
     */
    @Override
    public void onChildItemClickListener(ExpandableListSelectedItemInfo selectedCategory, String selectedFromDrawerValue) {
        // Saved for handleEditedData, which needs the group and child positions after the editor
        // returns.
        selectedItemListMetaData = selectedCategory;
        // mContext must be a StepsBaseActivity here because it is cast to read the edit and lock
        // flags.
        if(mContext instanceof QPCCStep5Activity) {
            Intent intent = new Intent(mContext, DataEntryActivity.class);
            intent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
            intent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
            intent.putExtra("dataEntryToolbarTitle", selectedItemListMetaData.getCategoryTitle());
            intent.putExtra("dataEntryCategoryTitle", selectedItemListMetaData.getCategoryTitle());
            intent.putExtra("dataEntryHintText", ""); // step5 does not provide hint text for children
            intent.putExtra("dataEntryValue", selectedFromDrawerValue);

            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());

            // The theme per group position matches the colours given in setResolvedData: 0, 2 and
            // 4 red, 1 green, 3 blue.
            if (selectedItemListMetaData.getGroupPosition() == 0 || selectedItemListMetaData.getGroupPosition() == 2
                    || selectedItemListMetaData.getGroupPosition() == 4) {
                intent.putExtra("dataEntryColorTheme", "redTheme");
            } else if (selectedItemListMetaData.getGroupPosition() == 1) {
                intent.putExtra("dataEntryColorTheme", "greenTheme");
            } else if (selectedItemListMetaData.getGroupPosition() == 3) {
                intent.putExtra("dataEntryColorTheme", "blueTheme");
            }
            intent.putExtra("needToAnimatePrevious", true);
            // The result arrives in the launcher's callback and from there in
            // handleActivityIntentResult.
            dataEntryActivityResultIntent.launch(intent);
        }else{
            // GREEN is the default for any position outside 0..4; the dialog takes upper-case
            // theme names, not the "...Theme" strings.
            String colorTheme = "GREEN";
            if (selectedItemListMetaData.getGroupPosition() == 0 || selectedItemListMetaData.getGroupPosition() == 2
                    || selectedItemListMetaData.getGroupPosition() == 4) {
                colorTheme = "RED";
            } else if (selectedItemListMetaData.getGroupPosition() == 1) {
                colorTheme = "GREEN";
            } else if (selectedItemListMetaData.getGroupPosition() == 3) {
                colorTheme = "BLUE";
            }
            // The dialog gets the title and current value; its last argument is an empty string.
            DialogStoryOnOnePage dialogStoryOnOnePage =
                    new DialogStoryOnOnePage(getActivity(),colorTheme,
                    selectedItemListMetaData.getCategoryTitle(),selectedFromDrawerValue,"");
            dialogStoryOnOnePage.showDialog();
        }
    }

    /**
     * Ignores every result other than RESULT_OK. A showcase marker in the result takes priority
     * over saving data.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // When the editor returns the edit-access showcase id, the host shows its edit-mode
            // showcase instead of saving text.
            if (intent != null &&
                    intent.hasExtra("viewIdDataEntry")
                    && R.string.showcase_edit_access_option == intent.
                    getIntExtra("viewIdDataEntry", -1)) {
                ((StepsBaseActivity) mContext).showEditModeShowCase();
            } else if (requestCode == 1 && intent != null) {
                handleEditedData(intent);
            }
        }
    }

    /**
     * Writes the returned text into the selected child and refreshes the adapter; nothing changes
     * when the "editTextDataEntry" extra is absent.
     */
    private void handleEditedData(Intent intent) {
        String mEditedDetailValue = null;
        if (intent.hasExtra("editTextDataEntry")) {
            mEditedDetailValue = intent.getStringExtra("editTextDataEntry");
        }
        if (mEditedDetailValue != null) {
            // Finds the child list through the selected group's header title, then takes the
            // clicked child; this needs selectedItemListMetaData from the click that opened the
            // editor.
            ResolvedDataDetailsInfo resolvedDataDetailsInfo = childList.get(headerList.get(selectedItemListMetaData.getGroupPosition()).getTitle())
                    .get(selectedItemListMetaData.getChildPosition());
            resolvedDataDetailsInfo.setDetails(mEditedDetailValue);
            // The adapter gets the whole map again so the list shows the new text.
            stepFiveExpListAdapter.updateContentList(childList);
            // Only the fifth group decides isWhy3Present. A trimmed value that is empty or "null"
            // clears the flag, and any other value sets it.
            if (selectedItemListMetaData.getGroupPosition() == 4) {
                mEditedDetailValue = mEditedDetailValue.trim();
                if (!mEditedDetailValue.equals("") && !mEditedDetailValue.equalsIgnoreCase("null")
                        && mEditedDetailValue.length() > 0) {
                    isWhy3Present = true;
                } else {
                    isWhy3Present = false;
                }
            }
        }
    }
}
