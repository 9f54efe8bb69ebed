/*
 * Shows and edits one rule of a conflict in step four. It builds two lists: a resolution list
 * holding one text composed from the rule's ways, the selected resolution method and its yes-but
 * entries, and a three-category yes-but list. getViewReference must run first in onCreateView,
 * since it loads the ConflictVersion, rule index and selected option that both list builders read.
 * Edits go out through the activity-result launchers, and each result is written into both the
 * adapter maps and the ConflictVersion before the resolution text is rebuilt. Next and previous
 * call update4Step to persist, then open step five or resolution selection.
 */
package com.melreria.decision_maker.views.step4.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.interfaces.StepsParentChildClassComm;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step3.activities.ResolutionSelectionActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.decision_maker.views.step4.activities.StakeholderReservationInputActivity;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step4.adapter.Step4PlanningAdapter;
import com.melreria.decision_maker.views.step4.adapter.Step4StakeholderReservationAdapter;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationObjValues;
import com.melreria.decision_maker.views.step4.beans.SelectedItemInfo;
import com.melreria.decision_maker.views.step4.beans.SubHeaderInfoBean;
import com.melreria.decision_maker.views.step4.step4Interface.OnChildItemClickListener;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.decision_maker.views.step5.beans.ExpandableListSelectedItemInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataDetailsInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataTitleInfo;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_four.StepFourQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_three.StepThreeQueryHelper;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_five.Tactic__;
import com.melreria.lib.model.conflict.step_five.Title;
import com.melreria.lib.model.conflict.step_four.Insufficiency;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_four.Stakeholder;
import com.melreria.lib.model.conflict.step_four.Stakeholder_;
import com.melreria.lib.model.conflict.step_four.Stakeholder__;
import com.melreria.lib.model.conflict.step_four.UnDesirableEffect;
import com.melreria.lib.model.conflict.step_four.Value1;
import com.melreria.lib.model.conflict.step_four.Value1_;
import com.melreria.lib.model.conflict.step_four.Value1__;
import com.melreria.lib.model.conflict.step_four.Value2;
import com.melreria.lib.model.conflict.step_four.Value2_;
import com.melreria.lib.model.conflict.step_four.Value2__;
import com.melreria.lib.model.conflict.step_four.YesBut;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Planning fragment implementation - displays YesBut/Resolved Data.
 */

public class Step4PlanningFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupExpandListener, Step4PlanningAdapter.ItemClickListener, OnChildItemClickListener {


    /**
     * Adapter for the yes-but list. It stays null until setStakeholderInfo runs in onCreateView,
     * which is why updateIsUILevelEditMode checks it before forwarding the flag.
     */
    Step4StakeholderReservationAdapter step4StakeholderReservationAdapter;
    private static String TAG = "Step4PlanningFragment";
    /**
     * Three-group list of yes-but categories. The click and collapse listeners installed in
     * getViewReference keep its groups open.
     */
    private ExpandableListView reservationExpListView;
    /**
     * Resolution list. setResolutionInfo gives it one group whose single child holds the composed
     * resolution text.
     */
    private ExpandableListView confResolutionExpListView;
    /**
     * Category index, 0 to 2, recorded by addNewSubHeaderItem or onTitleClick. When
     * StakeholderReservationInputActivity returns, updateListItems uses it to choose which yes-but
     * list of the model the returned entries replace, so it must be set before that screen is
     * launched.
     */
    private int currentSelectedMainGroupId;
    /**
     * The three category captions, in the fixed order insufficiency, undesirable effects,
     * obstacles. A caption's index in this list is the category number used throughout, and its
     * text is the key into both maps below, so two equal captions would share one map entry.
     */
    List<String> mainCatHeaderList;
    /**
     * For each caption, the numbered sub-header beans shown as sub-groups. There is one bean per
     * yes-but entry, in the same order as the model list and as subCategoryChildList.
     */
    Map<String, List<SubHeaderInfoBean>> mainListChildContents;
    /**
     * For each caption, one map per yes-but entry, kept parallel to mainListChildContents. Each
     * map is keyed by container number: key 1 holds the stakeholder, key 2 the first value and key
     * 3 the second value.
     */
    Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> subCategoryChildList;
    /**
     * Category indices. They match the order of getMainHeaderList and the case values of the
     * switches that build and rebuild the yes-but lists.
     */
    private final int FIRST_YES_BUT_CAT = 0;
    private final int SECOND_YES_BUT_CAT = 1;
    private final int THIRD_YES_BUT_CAT = 2;
    /**
     * Container numbers. Values 1 to 3 are the keys of each reservation map and the values
     * SelectedItemInfo reports for a tapped field. Values 3 and 4 also select the sections that
     * getResolvedContents and getProcessedResolutionInfo compose.
     */
    private final int CONTAINER_FIRST = 1;
    private final int CONTAINER_SECOND = 2;
    private final int CONTAINER_THIRD = 3;
    private final int CONTAINER_FOUR = 4;
    /**
     * Compared with the string returned by Method.isResolvedBy() to choose simple or advanced
     * wording. Any other value leaves sections 3 and 4 empty.
     */
    private final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    private final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";

    /**
     * Groups of the resolution list. Each group's title is also its key in childList.
     */
    private List<ResolvedDataTitleInfo> headerList;
    /**
     * Resolution texts per group title. Group 0's first child is the text that update4Step saves
     * into the node and that updateResolvedConflictInfo rebuilds.
     */
    private HashMap<String, List<ResolvedDataDetailsInfo>> childList;
    /**
     * Group and child of the last tapped resolution entry. It is kept until DataEntryActivity
     * returns, so handleEditedData knows where to write the text.
     */
    private ExpandableListSelectedItemInfo selectedItemListMetaData;
    private Context mContext;
    /**
     * Conflict model read from the arguments. Every edit made here changes it in place, and it is
     * passed on to the next or previous screen.
     */
    private ConflictVersion mConflictVersion;

    /**
     * Same numbering as the category indices. The edit and delete paths use these to pick the
     * model list that matches the tapped category.
     */
    private final int YES_BUT_INSUFFICIENCY = 0;
    private final int YES_BUT_UN_DESIRABLE_EFFECT = 1;
    private final int YES_BUT_OBSTACLES = 2;

    /**
     * View type from the VIEW_TYPE argument, defaulting to 0. It is forwarded to every
     * DataEntryActivity this fragment opens.
     */
    private int mViewType;

    /**
     * Index of the rule inside getRules(). It also lets Utils.getLocalDefaultValue choose between
     * rule-specific defaults, and a value of 1 selects the step 4A titles.
     */
    private int mConflictType = 0;
    private ConflictResources mConflictResources;
    private TextView mTextViewConfResolvedTitle;

    /**
     * Created in getViewReference; updateYesBut recreates it if it is missing.
     */
    private StepFourQueryHelper stepFourQueryHelper;

    //Insight for step 4
    private ImageView imgShowInsights;

    private InsightsStep2DualView mInsightsStep4View;

    /**
     * launchStepFiveHomeActivity posts this with a delay so that step five opens even if the
     * insights showcase is never dismissed. onPause removes it.
     */
    private Runnable runnableInsight4 = new Runnable() {
        @Override
        public void run() {
            gotoNextScreen();
        }
    };
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment.
     */
    private Handler handlerInsight4 = new Handler();

    /**
     * Starts from the UI_LEVEL_CONFLICT_EDIT_MODE argument, which is true when absent, and is
     * passed to the yes-but adapter when that adapter is built.
     */
    private boolean isUILevelEditMode;


    /**
     * Opens the step five screen.
     */
    private void gotoNextScreen() {
        // Hands step five the model, the rule index and three values read from the host:
        // test-drive type, view type and edit mode. The host must therefore be a
        // StepsBaseActivity.
        Intent intent = new Intent(mContext, StepFiveHomeActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        intent.putExtra("VIEW_TYPE", ((StepsBaseActivity) mContext).getmViewType());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        startActivity(intent);
        // Finishing the host keeps step four off the back stack. The transition animation is
        // applied after both calls.
        getActivity().finish();
        ((StepsBaseActivity) mContext).animateNext();
    }


    /**
     * All state comes from getArguments() in getViewReference, so nothing is set here.
     */
    public Step4PlanningFragment() {
        // Required empty public constructor
    }


    /**
     * Both overloads store the same host, so whichever one the framework calls, mContext is set
     * before onCreateView. The many casts of mContext to StepsBaseActivity depend on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Chooses one of two layouts by host type. It then wires the views and loads the arguments
     * before building the resolution list and the yes-but list, both of which depend on that data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View planningView = null;

        // The one-page story host gets its own layout. In that host, taps open read-only
        // DialogStoryOnOnePage dialogs instead of editing screens.
        if (mContext instanceof StoryOnOnePageActivity) {
            planningView = inflater.inflate(R.layout.fragment_step4_planning_one_page_layout, null);
        } else {
            planningView = inflater.inflate(R.layout.fragment_step4_planning_layout, null);
        }
        // Must run first, because it loads mConflictResources, mConflictVersion, mConflictType and
        // selectedResolutionOption, which both builders below use.
        getViewReference(planningView);

        setResolutionInfo();

        setStakeholderInfo();

        return planningView;
    }


    /**
     * Builds the captions before the maps, because the maps are keyed by caption. It then fills
     * both maps from the model, binds the adapter and opens every group.
     */
    private void setStakeholderInfo() {
        mainCatHeaderList = getMainHeaderList();

        mainListChildContents = new HashMap<>();
        subCategoryChildList = new HashMap<>();

        setStakeholderReservInfo();
        step4StakeholderReservationAdapter = new Step4StakeholderReservationAdapter(mainCatHeaderList, mainListChildContents, subCategoryChildList, mContext, this, isUILevelEditMode);
        reservationExpListView.setAdapter(step4StakeholderReservationAdapter);
        expandGroup();
    }

    /**
     * The host may call this before or after the view exists. The field keeps the value for
     * setStakeholderInfo, and a live adapter is updated at once.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
        if (step4StakeholderReservationAdapter != null) {
            step4StakeholderReservationAdapter.updateIsUILevelEditMode(isUILevelEditMode);
        }

    }

    /**
     * Converts each entry of the three yes-but lists into a container-value holder and appends it
     * to both maps in model order, so map positions equal model list indices. It only appends, so
     * callers must start from empty maps, as setStakeholderInfo and updateListItems do. A null or
     * empty list adds nothing.
     */
    private void setStakeholderReservInfo() {

        // All three lists come from the same YesBut of the current rule. Each entry must have
        // non-null stakeholder, value1 and value2 objects, because only their inner values are
        // checked for null.
        List<Insufficiency> yesButInsufficiency = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency();
        List<UnDesirableEffect> yesButUnDesirableEffects = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects();
        List<Obstacle> yesButObstacles = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles();

        if (yesButInsufficiency != null && !yesButInsufficiency.isEmpty()) {
            for (int i = 0; i < yesButInsufficiency.size(); i++) {
                InsufficiencyReservationObjValues yesButObjValues = new InsufficiencyReservationObjValues();

                // A null inner value becomes an empty string, so display and numbering never see
                // null. Example: insufficiencies with stakeholders "team" and null get the
                // sub-headers "1.1 team" and "1.2 ".
                yesButObjValues.setStrFirstContainerValue(yesButInsufficiency.get(i).getStakeholder().getValue() != null ? yesButInsufficiency.get(i).getStakeholder().getValue() : "");
                yesButObjValues.setStrSecondContainerValue(yesButInsufficiency.get(i).getValue1().getValue() != null ? yesButInsufficiency.get(i).getValue1().getValue() : "");
                yesButObjValues.setStrThirdContainerValue(yesButInsufficiency.get(i).getValue2().getValue() != null ? yesButInsufficiency.get(i).getValue2().getValue() : "");

                mainListChildContents = setMainListChildContents(mainListChildContents, FIRST_YES_BUT_CAT, yesButObjValues);
                subCategoryChildList = getSubCategoryChildList(mainCatHeaderList.get(FIRST_YES_BUT_CAT), FIRST_YES_BUT_CAT, yesButObjValues, subCategoryChildList);
            }
        }

        // Same conversion for undesirable effects, filed under category 1 with their own container
        // template.
        if (yesButUnDesirableEffects != null && !yesButUnDesirableEffects.isEmpty()) {
            for (int i = 0; i < yesButUnDesirableEffects.size(); i++) {
                InsufficiencyReservationObjValues yesButUdeObjValues = new InsufficiencyReservationObjValues();

                yesButUdeObjValues.setStrFirstContainerValue(yesButUnDesirableEffects.get(i).getStakeholder().getValue() != null ? yesButUnDesirableEffects.get(i).getStakeholder().getValue() : "");
                yesButUdeObjValues.setStrSecondContainerValue(yesButUnDesirableEffects.get(i).getValue1().getValue() != null ? yesButUnDesirableEffects.get(i).getValue1().getValue() : "");
                yesButUdeObjValues.setStrThirdContainerValue(yesButUnDesirableEffects.get(i).getValue2().getValue() != null ? yesButUnDesirableEffects.get(i).getValue2().getValue() : "");

                mainListChildContents = setMainListChildContents(mainListChildContents, SECOND_YES_BUT_CAT, yesButUdeObjValues);
                subCategoryChildList = getSubCategoryChildList(mainCatHeaderList.get(SECOND_YES_BUT_CAT), SECOND_YES_BUT_CAT, yesButUdeObjValues, subCategoryChildList);
            }
        }

        // Same conversion for obstacles, filed under category 2.
        if (yesButObstacles != null && !yesButObstacles.isEmpty()) {
            for (int i = 0; i < yesButObstacles.size(); i++) {
                InsufficiencyReservationObjValues yesButObstacleObjValues = new InsufficiencyReservationObjValues();

                yesButObstacleObjValues.setStrFirstContainerValue(yesButObstacles.get(i).getStakeholder().getValue() != null ? yesButObstacles.get(i).getStakeholder().getValue() : "");
                yesButObstacleObjValues.setStrSecondContainerValue(yesButObstacles.get(i).getValue1().getValue() != null ? yesButObstacles.get(i).getValue1().getValue() : "");
                yesButObstacleObjValues.setStrThirdContainerValue(yesButObstacles.get(i).getValue2().getValue() != null ? yesButObstacles.get(i).getValue2().getValue() : "");

                mainListChildContents = setMainListChildContents(mainListChildContents, THIRD_YES_BUT_CAT, yesButObstacleObjValues);
                subCategoryChildList = getSubCategoryChildList(mainCatHeaderList.get(THIRD_YES_BUT_CAT), THIRD_YES_BUT_CAT, yesButObstacleObjValues, subCategoryChildList);
            }
        }
    }

    /**
     * Opens every category. Together with the listeners in getViewReference, the groups stay open.
     */
    private void expandGroup() {
        for (int i = 0; i < mainCatHeaderList.size(); i++) {
            reservationExpListView.expandGroup(i);
        }
    }

    /**
     * Order matters here. The returned maps are first written into the model, then the resolution
     * text is rebuilt from the updated model, and only then are both maps cleared and rebuilt from
     * the model, so numbering restarts at 1 in each category. Skipping the clear would duplicate
     * entries, because setStakeholderReservInfo only appends.
     */
    void updateListItems(List<Map<Integer, InsufficiencyReservationInfo>> childListItems) {
        setYesButDetails(currentSelectedMainGroupId, childListItems);

        updateResolvedConflictInfo();

        mainListChildContents.clear();
        subCategoryChildList.clear();

        setStakeholderReservInfo();

        step4StakeholderReservationAdapter.setUpdateListDetails(mainListChildContents, subCategoryChildList);
    }

    /**
     * Replaces the whole model list of one category with new objects built from the returned maps,
     * and each map must hold keys 1, 2 and 3. Other categories keep their lists, and an index
     * outside 0 to 2 changes nothing. Example: two maps for category 1 become two
     * UnDesirableEffect objects in the same order.
     */
    void setYesButDetails(int selectedMainHeaderPosition, List<Map<Integer, InsufficiencyReservationInfo>> childListItems) {
        YesBut yesBut = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut();
        switch (selectedMainHeaderPosition) {
            case 0: {
                List<Insufficiency> insufficiency = new ArrayList<>();
                for (int j = 0; j < childListItems.size(); j++) {
                    Map<Integer, InsufficiencyReservationInfo> map = childListItems.get(j);
                    Insufficiency insufficiencyObj = new Insufficiency();
                    Stakeholder stakeholder = new Stakeholder();
                    stakeholder.setValue(map.get(1).getContainerValue());
                    insufficiencyObj.setStakeholder(stakeholder);
                    Value1 value1 = new Value1();
                    value1.setValue(map.get(2).getContainerValue());
                    insufficiencyObj.setValue1(value1);
                    Value2 value2 = new Value2();
                    value2.setValue(map.get(3).getContainerValue());
                    insufficiencyObj.setValue2(value2);
                    insufficiency.add(insufficiencyObj);
                }
                yesBut.setInsufficiency(insufficiency);
                mConflictVersion.getRules().get(mConflictType).getResolution().setYesBut(yesBut);
                break;
            }

            case 1: {
                List<UnDesirableEffect> unDesirableEffect = new ArrayList<>();
                for (int j = 0; j < childListItems.size(); j++) {
                    Map<Integer, InsufficiencyReservationInfo> map = childListItems.get(j);
                    UnDesirableEffect unDesirableEffectObj = new UnDesirableEffect();
                    Stakeholder_ stakeholder = new Stakeholder_();
                    stakeholder.setValue(map.get(1).getContainerValue());
                    unDesirableEffectObj.setStakeholder(stakeholder);
                    Value1_ value1_ = new Value1_();
                    value1_.setValue(map.get(2).getContainerValue());
                    unDesirableEffectObj.setValue1(value1_);
                    Value2_ value2_ = new Value2_();
                    value2_.setValue(map.get(3).getContainerValue());
                    unDesirableEffectObj.setValue2(value2_);
                    unDesirableEffect.add(unDesirableEffectObj);
                }
                yesBut.setUnDesirableEffects(unDesirableEffect);
                mConflictVersion.getRules().get(mConflictType).getResolution().setYesBut(yesBut);
                break;
            }
            case 2: {
                List<Obstacle> obstacle = new ArrayList<>();
                for (int j = 0; j < childListItems.size(); j++) {
                    Map<Integer, InsufficiencyReservationInfo> map = childListItems.get(j);
                    Obstacle obstacleObj = new Obstacle();
                    Stakeholder__ stakeholder = new Stakeholder__();
                    stakeholder.setValue(map.get(1).getContainerValue());
                    obstacleObj.setStakeholder(stakeholder);
                    Value1__ value1__ = new Value1__();
                    value1__.setValue(map.get(2).getContainerValue());
                    obstacleObj.setValue1(value1__);
                    Value2__ value2__ = new Value2__();
                    value2__.setValue(map.get(3).getContainerValue());
                    obstacleObj.setValue2(value2__);
                    obstacle.add(obstacleObj);
                }
                yesBut.setObstacles(obstacle);
                mConflictVersion.getRules().get(mConflictType).getResolution().setYesBut(yesBut);
                break;
            }
        }

    }

    /**
     * Makes sure a list exists for the caption, takes the category's container template from
     * Utils, fills containers 1 to 3 with the entry's values and appends the result. It returns
     * the same map that was passed in.
     */
    private Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> getSubCategoryChildList(String mainCat, int type, InsufficiencyReservationObjValues yesButObjValues, Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> subCategoryChildList) {
        switch (type) {
            case 0: {
                if (!subCategoryChildList.containsKey(mainCat)) {
                    List<Map<Integer, InsufficiencyReservationInfo>> arrayListArrayList = new ArrayList<>();
                    subCategoryChildList.put(mainCat, arrayListArrayList);
                }
                List<Map<Integer, InsufficiencyReservationInfo>> list = subCategoryChildList.get(mainCat);
                // Each category has its own template source. The template must supply a map with
                // keys 1 to 3, which the three setContainerValue calls below require.
                Map<Integer, InsufficiencyReservationInfo> stakeholderList = Utils.getReservationInfoArrayList(mContext, mConflictResources);
                stakeholderList.get(CONTAINER_FIRST).setContainerValue(yesButObjValues.getStrFirstContainerValue());
                stakeholderList.get(CONTAINER_SECOND).setContainerValue(yesButObjValues.getStrSecondContainerValue());
                stakeholderList.get(CONTAINER_THIRD).setContainerValue(yesButObjValues.getStrThirdContainerValue());
                list.add(stakeholderList);
                // This put stores a list that is already in the map; the append above has already
                // changed it.
                subCategoryChildList.put(mainCat, list);
                break;
            }
            case 1: {
                if (!subCategoryChildList.containsKey(mainCat)) {
                    List<Map<Integer, InsufficiencyReservationInfo>> arrayListArrayList = new ArrayList<>();
                    subCategoryChildList.put(mainCat, arrayListArrayList);
                }
                List<Map<Integer, InsufficiencyReservationInfo>> list = subCategoryChildList.get(mainCat);
                Map<Integer, InsufficiencyReservationInfo> stakeholderList = Utils.get2ndYesButReservationInfoArrayList(mContext, mConflictResources);
                stakeholderList.get(CONTAINER_FIRST).setContainerValue(yesButObjValues.getStrFirstContainerValue());
                stakeholderList.get(CONTAINER_SECOND).setContainerValue(yesButObjValues.getStrSecondContainerValue());
                stakeholderList.get(CONTAINER_THIRD).setContainerValue(yesButObjValues.getStrThirdContainerValue());
                list.add(stakeholderList);
                subCategoryChildList.put(mainCat, list);
                break;
            }

            case 2: {
                if (!subCategoryChildList.containsKey(mainCat)) {
                    List<Map<Integer, InsufficiencyReservationInfo>> arrayListArrayList = new ArrayList<>();
                    subCategoryChildList.put(mainCat, arrayListArrayList);
                }
                List<Map<Integer, InsufficiencyReservationInfo>> list = subCategoryChildList.get(mainCat);
                Map<Integer, InsufficiencyReservationInfo> stakeholderList = Utils.get3rdYesButReservationInfoArrayList(mContext, mConflictResources);
                stakeholderList.get(CONTAINER_FIRST).setContainerValue(yesButObjValues.getStrFirstContainerValue());
                stakeholderList.get(CONTAINER_SECOND).setContainerValue(yesButObjValues.getStrSecondContainerValue());
                stakeholderList.get(CONTAINER_THIRD).setContainerValue(yesButObjValues.getStrThirdContainerValue());
                list.add(stakeholderList);
                subCategoryChildList.put(mainCat, list);
                break;
            }

        }
        return subCategoryChildList;
    }

    /**
     * The order of these three additions fixes the category indices 0, 1 and 2 that every switch
     * in this fragment relies on.
     */
    private List<String> getMainHeaderList() {
        List<String> mainCatHeaderList = new ArrayList<>();

        mainCatHeaderList.add(mConflictResources.getConflictRuleYesButCategoryInsufficiency());
        mainCatHeaderList.add(mConflictResources.getConflictRuleYesButCategoryUnDesirableEffects());
        mainCatHeaderList.add(mConflictResources.getConflictRuleYesButCategoryObstacles());

        return mainCatHeaderList;
    }


    /**
     * Creates the caption's sub-header list on first use, then appends one numbered sub-header
     * through getSubCatHeaderList, which changes and returns that same list. The map passed in is
     * returned.
     */
    private Map<String, List<SubHeaderInfoBean>> setMainListChildContents(Map<String, List<SubHeaderInfoBean>> listChildContents, int type, InsufficiencyReservationObjValues yesButObjValues) {

        switch (type) {
            case 0: {
                /*create child list*/
                if (!listChildContents.containsKey(mainCatHeaderList.get(FIRST_YES_BUT_CAT))) {
                    ArrayList<SubHeaderInfoBean> subCatList = new ArrayList<>();
                    listChildContents.put(mainCatHeaderList.get(FIRST_YES_BUT_CAT), subCatList);
                }
                listChildContents.put(mainCatHeaderList.get(FIRST_YES_BUT_CAT), getSubCatHeaderList(FIRST_YES_BUT_CAT, listChildContents.get(mainCatHeaderList.get(FIRST_YES_BUT_CAT)), yesButObjValues));
                break;
            }

            case 1: {
                /*create child list*/
                if (!listChildContents.containsKey(mainCatHeaderList.get(SECOND_YES_BUT_CAT))) {
                    ArrayList<SubHeaderInfoBean> subCatList = new ArrayList<>();
                    listChildContents.put(mainCatHeaderList.get(SECOND_YES_BUT_CAT), subCatList);
                }
                listChildContents.put(mainCatHeaderList.get(SECOND_YES_BUT_CAT), getSubCatHeaderList(SECOND_YES_BUT_CAT, listChildContents.get(mainCatHeaderList.get(SECOND_YES_BUT_CAT)), yesButObjValues));
                break;
            }
            case 2: {
                /*create child list*/
                if (!listChildContents.containsKey(mainCatHeaderList.get(THIRD_YES_BUT_CAT))) {
                    ArrayList<SubHeaderInfoBean> subCatList = new ArrayList<>();
                    listChildContents.put(mainCatHeaderList.get(THIRD_YES_BUT_CAT), subCatList);
                }
                listChildContents.put(mainCatHeaderList.get(THIRD_YES_BUT_CAT), getSubCatHeaderList(THIRD_YES_BUT_CAT, listChildContents.get(mainCatHeaderList.get(THIRD_YES_BUT_CAT)), yesButObjValues));
                break;
            }
        }
        return listChildContents;
    }

    /**
     * Chooses the numbering prefix by category. Callers pass only the three category constants,
     * and each of those returns the list it was given with one bean appended.
     */
    private List<SubHeaderInfoBean> getSubCatHeaderList(int type, List<SubHeaderInfoBean> subCatHeaders, InsufficiencyReservationObjValues yesButObjValues) {
        List<SubHeaderInfoBean> childList = new ArrayList<>();

        switch (type) {
            case 0: {
                childList = getFirstYesButCat(subCatHeaders, yesButObjValues);
                break;
            }
            case 1: {
                childList = getSecondYesButCat(subCatHeaders, yesButObjValues);
                break;
            }

            case 2: {
                childList = getThirdYesButCat(subCatHeaders, yesButObjValues);
                break;
            }
        }
        return childList;

    }

    /**
     * Numbers the new sub-header from the list size taken before appending: category prefix 3,
     * then position plus one, then the stakeholder. Example: with two obstacles already listed and
     * stakeholder "ops", the title is "3.3 ops".
     */
    private List<SubHeaderInfoBean> getThirdYesButCat(List<SubHeaderInfoBean> subCatHeaders, InsufficiencyReservationObjValues yesButObjValues) {
        int size = subCatHeaders.size();
        SubHeaderInfoBean sabCatHeader = new SubHeaderInfoBean();
        sabCatHeader.setSubHeaderTitle("3." + (size + 1) + " " + (yesButObjValues.getStrFirstContainerValue() != null ? yesButObjValues.getStrFirstContainerValue() : ""));
        subCatHeaders.add(sabCatHeader);
        return subCatHeaders;
    }

    /**
     * Same scheme with prefix 2, so the first undesirable effect becomes "2.1" followed by its
     * stakeholder.
     */
    private List<SubHeaderInfoBean> getSecondYesButCat(List<SubHeaderInfoBean> subCatHeaders, InsufficiencyReservationObjValues yesButObjValues) {
        int size = subCatHeaders.size();
        SubHeaderInfoBean sabCatHeader = new SubHeaderInfoBean();
        sabCatHeader.setSubHeaderTitle("2." + (size + 1) + " " + (yesButObjValues.getStrFirstContainerValue() != null ? yesButObjValues.getStrFirstContainerValue() : ""));
        subCatHeaders.add(sabCatHeader);
        return subCatHeaders;
    }

    /**
     * Same scheme with prefix 1. An entry with a null stakeholder gets a title such as "1.1 ",
     * with nothing after the space.
     */
    private List<SubHeaderInfoBean> getFirstYesButCat(List<SubHeaderInfoBean> subCatHeaders, InsufficiencyReservationObjValues yesButObjValues) {
        int size = subCatHeaders.size();
        SubHeaderInfoBean sabCatHeader = new SubHeaderInfoBean();
        sabCatHeader.setSubHeaderTitle("1." + (size + 1) + " " + (yesButObjValues.getStrFirstContainerValue() != null ? yesButObjValues.getStrFirstContainerValue() : ""));
        subCatHeaders.add(sabCatHeader);
        return subCatHeaders;
    }

    /**
     * Index of the resolution method chosen in step three, read from the resolution in
     * getViewReference. The text switches handle 0 to 3, and the value also indexes getMethods().
     */
    private int selectedResolutionOption;
    /**
     * setResolutionInfo sets this from the chosen method, and getResolvedContents compares it with
     * the two resolution-type constants.
     */
    private String resolutionMethodType;

    /**
     * Set basic resolution info
     */
    private void setResolutionInfo() {
        // Reading the method list here requires selectedResolutionOption to be a valid index into
        // getMethods(). getViewReference sets it before this runs.
        resolutionMethodType = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(selectedResolutionOption).isResolvedBy();
        List<Insufficiency> insufficiency = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency();
        List<UnDesirableEffect> unDesirableEffects = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects();

        // Builds one group, titled with the chosen method's caption, containing one child: the
        // how-to section followed by the yes-but bullet list.
        headerList = new ArrayList<ResolvedDataTitleInfo>();
        ResolvedDataTitleInfo resolvedDataTitleInfo = new ResolvedDataTitleInfo();
        resolvedDataTitleInfo.setTitle(getResolvedMethdName());
        resolvedDataTitleInfo.setColorTheme("blueTheme");
        headerList.add(resolvedDataTitleInfo);
        childList = new HashMap<String, List<ResolvedDataDetailsInfo>>();

        List<ResolvedDataDetailsInfo> chList = new ArrayList<>();
        ResolvedDataDetailsInfo resolvedDataDetailsInfo = new ResolvedDataDetailsInfo();
        // The how-to text is composed first. getProcessedResolutionInfo then appends one line per
        // insufficiency and per undesirable effect, using their second values.
        String detailsHow = getResolvedContents(CONTAINER_FOUR);
        String howDetails = getProcessedResolutionInfo(CONTAINER_FOUR, detailsHow, insufficiency, unDesirableEffects);
        resolvedDataDetailsInfo.setDetails(howDetails == null ? "" : howDetails);
        resolvedDataDetailsInfo.setHintText("");
        resolvedDataDetailsInfo.setColorTheme("blueTheme");
        chList.add(resolvedDataDetailsInfo);
        // The child list is keyed by the group title, so updateResolvedConflictInfo and
        // handleEditedData find the child again through headerList.
        childList.put(headerList.get(0).getTitle(), chList);

        // Per-group visibility flags, passed to the adapter and sent again after the group is
        // expanded. How they affect the display is decided inside the adapter.
        visibilityInfoList = new HashMap<>();
        visibilityInfoList.put(0, true);

        step4PlanningAdapter = new Step4PlanningAdapter(headerList, childList, mContext, visibilityInfoList);
        step4PlanningAdapter.setItemClickListener(this);
        confResolutionExpListView.setAdapter(step4PlanningAdapter);
        confResolutionExpListView.expandGroup(0);
        step4PlanningAdapter.reRenderListView(visibilityInfoList);
        // A tap on group 0's header is consumed and re-expands the group, so the header itself
        // never collapses it. Collapsing happens only through onUpDownArrowClickListener.
        confResolutionExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean retVal = false;
                if (groupPosition == 0) {

                    confResolutionExpListView.expandGroup(0);
                    retVal = true;
                }
                return retVal;
            }
        });

    }

    /**
     * Maps options 0 to 3 onto the four method captions and drops everything up to the first
     * colon. Example: "Option 2: Split the need" becomes "Split the need". A caption without a
     * colon keeps its full text, because indexOf returns -1 and substring then starts at 0. Any
     * other option gives an empty title.
     */
    private String getResolvedMethdName() {
        String resolvedTitle = "";
        switch (selectedResolutionOption) {
            case 0:
                resolvedTitle = mConflictResources.getCaptionResolutionMethod1();
                break;
            case 1:
                resolvedTitle = mConflictResources.getCaptionResolutionMethod2();
                break;
            case 2:
                resolvedTitle = mConflictResources.getCaptionResolutionMethod3();
                break;
            case 3:
                resolvedTitle = mConflictResources.getCaptionResolutionMethod4();
                break;

            default:
                resolvedTitle = "";
        }
        // Keep only the part after the caption prefix
        if (!TextUtils.isEmpty(resolvedTitle)) {
            resolvedTitle = resolvedTitle.substring(resolvedTitle.indexOf(":") + 1).trim();
        }

        return resolvedTitle;

    }

    private void setResolutionInfoOld() {


        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType).getResolution().getSelected();
        LocalLog.d("RESOLUTION_OPTION", selectedResolutionOption + "");
        resolutionMethodType = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(selectedResolutionOption).isResolvedBy();
        List<Insufficiency> insufficiency = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency();
        List<UnDesirableEffect> unDesirableEffects = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects();

        headerList = new ArrayList<ResolvedDataTitleInfo>();
        ResolvedDataTitleInfo resolvedDataTitleInfoNecAssum = new ResolvedDataTitleInfo();
        resolvedDataTitleInfoNecAssum.setTitle(mConflictResources.getNecessaryAssumption());
        resolvedDataTitleInfoNecAssum.setColorTheme("redTheme");
        headerList.add(resolvedDataTitleInfoNecAssum);

        ResolvedDataTitleInfo resolvedDataTitleInfoStrategy = new ResolvedDataTitleInfo();
        resolvedDataTitleInfoStrategy.setTitle(mConflictResources.getStrategy());
        resolvedDataTitleInfoStrategy.setColorTheme("greenTheme");
        headerList.add(resolvedDataTitleInfoStrategy);

        ResolvedDataTitleInfo resolvedDataTitleInfoParallelAssumtions = new ResolvedDataTitleInfo();
        resolvedDataTitleInfoParallelAssumtions.setTitle(mConflictResources.getParallelAssumptions());
        resolvedDataTitleInfoParallelAssumtions.setColorTheme("redTheme");
        headerList.add(resolvedDataTitleInfoParallelAssumtions);

        ResolvedDataTitleInfo resolvedDataTitleInfoTactic = new ResolvedDataTitleInfo();
        resolvedDataTitleInfoTactic.setTitle(mConflictResources.getTactic());
        resolvedDataTitleInfoTactic.setColorTheme("blueTheme");
        headerList.add(resolvedDataTitleInfoTactic);

        childList = new HashMap<String, List<ResolvedDataDetailsInfo>>();

        List<ResolvedDataDetailsInfo> chList = new ArrayList<>();
        ResolvedDataDetailsInfo resolvedDataDetailsInfoNessAsum = new ResolvedDataDetailsInfo();
        resolvedDataDetailsInfoNessAsum.setDetails(getResolvedContents(CONTAINER_FIRST));
        resolvedDataDetailsInfoNessAsum.setHintText("");
        resolvedDataDetailsInfoNessAsum.setColorTheme("redTheme");
        chList.add(resolvedDataDetailsInfoNessAsum);
        childList.put(headerList.get(0).getTitle(), chList);

        chList = new ArrayList<>();
        ResolvedDataDetailsInfo resolvedDataDetailsInfoStrategy = new ResolvedDataDetailsInfo();
        resolvedDataDetailsInfoStrategy.setDetails(getResolvedContents(CONTAINER_SECOND));
        resolvedDataDetailsInfoStrategy.setHintText("");
        resolvedDataDetailsInfoStrategy.setColorTheme("greenTheme");
        chList.add(resolvedDataDetailsInfoStrategy);
        childList.put(headerList.get(1).getTitle(), chList);


        chList = new ArrayList<>();
        ResolvedDataDetailsInfo resolvedDataDetailsInfoParellel = new ResolvedDataDetailsInfo();
        String detailsParellel = getResolvedContents(CONTAINER_THIRD);
        String parelllel = getProcessedResolutionInfo(CONTAINER_THIRD, detailsParellel, insufficiency, unDesirableEffects);
        resolvedDataDetailsInfoParellel.setDetails(parelllel == null ? "" : parelllel);
        resolvedDataDetailsInfoParellel.setHintText("");
        resolvedDataDetailsInfoParellel.setColorTheme("redTheme");
        chList.add(resolvedDataDetailsInfoParellel);
        childList.put(headerList.get(2).getTitle(), chList);

        chList = new ArrayList<>();
        ResolvedDataDetailsInfo resolvedDataDetailsInfoTactic = new ResolvedDataDetailsInfo();
        String detailsHow = getResolvedContents(CONTAINER_FOUR);
        String howDetails = getProcessedResolutionInfo(CONTAINER_FOUR, detailsHow, insufficiency, unDesirableEffects);
        resolvedDataDetailsInfoTactic.setDetails(howDetails == null ? "" : howDetails);
        resolvedDataDetailsInfoTactic.setHintText("");
        resolvedDataDetailsInfoTactic.setColorTheme("blueTheme");
        chList.add(resolvedDataDetailsInfoTactic);
        childList.put(headerList.get(3).getTitle(), chList);

        visibilityInfoList = new HashMap<>();
        visibilityInfoList.put(0, false);
        visibilityInfoList.put(1, false);

        step4PlanningAdapter = new Step4PlanningAdapter(headerList, childList, mContext, visibilityInfoList);
        step4PlanningAdapter.setItemClickListener(this);
        confResolutionExpListView.setAdapter(step4PlanningAdapter);
        confResolutionExpListView.expandGroup(0);
        confResolutionExpListView.expandGroup(1);
        confResolutionExpListView.expandGroup(2);
        confResolutionExpListView.expandGroup(3);
        step4PlanningAdapter.reRenderListView(visibilityInfoList);
        confResolutionExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean retVal = false;
                if (groupPosition == 0) {

                    confResolutionExpListView.expandGroup(0);
                    retVal = true;
                } else if (groupPosition == 1) {
                    if (visibilityInfoList.get(0)) {
                        visibilityInfoList.put(0, false);
                        retVal = true;
                    } else {
                        visibilityInfoList.put(0, true);
                        retVal = true;
                    }
                    step4PlanningAdapter.reRenderListView(visibilityInfoList);
                    confResolutionExpListView.expandGroup(1);
                } else if (groupPosition == 2) {

                    confResolutionExpListView.expandGroup(2);
                    retVal = true;

                } else if (groupPosition == 3) {
                    if (visibilityInfoList.get(1)) {
                        visibilityInfoList.put(1, false);
                        retVal = true;
                    } else {
                        visibilityInfoList.put(1, true);
                        retVal = true;
                    }
                    step4PlanningAdapter.reRenderListView(visibilityInfoList);
                    confResolutionExpListView.expandGroup(3);
                }
                return retVal;
            }
        });

    }

    /**
     * Returns the text unchanged, with null turned into "", when both lists are null or empty.
     * Otherwise section 3 appends a header and one bullet per entry built from the first values,
     * and section 4 appends a different header and bullets built from the second values.
     * Insufficiencies come before undesirable effects, and each bullet ends with the stakeholder
     * in parentheses, or "()" when absent. Obstacles never appear, and other section numbers
     * return the text as it is.
     */
    private String getProcessedResolutionInfo(int sectionNo, String resolutionDetails, List<Insufficiency> insufficiencies, List<UnDesirableEffect> unDesirableEffects) {

        if (resolutionDetails == null) {
            resolutionDetails = "";
        }
        if (insufficiencies == null || insufficiencies.isEmpty()) {
            if (unDesirableEffects == null || unDesirableEffects.isEmpty()) {
                return resolutionDetails;
            }
        }


        switch (sectionNo) {
            case CONTAINER_THIRD: {
                // The header line is added once, even when only one of the two lists has entries.
                // A null list is simply skipped.
                String partionalStr = resolutionDetails + "\n" + getString(R.string.yes_but_raised);
                if (insufficiencies != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(partionalStr);
                    for (int i = 0; i < insufficiencies.size(); i++) {
                        stringBuilder.append("\n" + getString(R.string.dot));
                        // Example for section 3: an insufficiency with first value "budget" and
                        // stakeholder "finance" adds a line with the dot string followed by "
                        // budget (finance)". A null first value leaves only " (finance)".
                        stringBuilder.append((insufficiencies.get(i).getValue1().getValue() == null ? "" : " " + insufficiencies.get(i).getValue1().getValue()));
                        stringBuilder.append(insufficiencies.get(i).getStakeholder().getValue() == null ? " ()" : " (" + insufficiencies.get(i).getStakeholder().getValue() + ")");

                    }
                    partionalStr = stringBuilder.toString();
                }
                resolutionDetails = partionalStr;
                if (unDesirableEffects != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(partionalStr);
                    for (int i = 0; i < unDesirableEffects.size(); i++) {
                        stringBuilder.append("\n" + getString(R.string.dot));
                        stringBuilder.append((unDesirableEffects.get(i).getValue1().getValue() == null ? "" : " " + unDesirableEffects.get(i).getValue1().getValue()));
                        stringBuilder.append(unDesirableEffects.get(i).getStakeholder().getValue() == null ? " ()" : " (" + unDesirableEffects.get(i).getStakeholder().getValue() + ")");

                    }
                    partionalStr = stringBuilder.toString();
                }
                resolutionDetails = partionalStr;
                break;
            }
            case CONTAINER_FOUR: {
                String partionalStr = resolutionDetails + "\n" + getString(R.string.to_overcome_yes_buts);
                if (insufficiencies != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(partionalStr);
                    for (int i = 0; i < insufficiencies.size(); i++) {
                        stringBuilder.append("\n" + getString(R.string.dot));
                        // Section 4 reads getValue2() instead. The same entry with second value
                        // "reallocate" adds the dot string followed by " reallocate (finance)".
                        stringBuilder.append((insufficiencies.get(i).getValue2().getValue() == null ? "" : " " + insufficiencies.get(i).getValue2().getValue()));
                        stringBuilder.append(insufficiencies.get(i).getStakeholder().getValue() == null ? " ()" : " (" + insufficiencies.get(i).getStakeholder().getValue() + ")");
                    }
                    partionalStr = stringBuilder.toString();
                }
                resolutionDetails = partionalStr;
                if (unDesirableEffects != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(partionalStr);
                    for (int i = 0; i < unDesirableEffects.size(); i++) {
                        stringBuilder.append("\n" + getString(R.string.dot));
                        stringBuilder.append((unDesirableEffects.get(i).getValue2().getValue() == null ? "" : " " + unDesirableEffects.get(i).getValue2().getValue()));
                        stringBuilder.append(unDesirableEffects.get(i).getStakeholder().getValue() == null ? " ()" : " (" + unDesirableEffects.get(i).getStakeholder().getValue() + ")");
                    }
                    partionalStr = stringBuilder.toString();
                }
                resolutionDetails = partionalStr;
                break;
            }
        }


        return resolutionDetails;
    }

    /**
     * Builds the text of one section from the rule's two ways, the chosen method's data and
     * resource defaults. Each way field falls back from its value, to its default value, to a
     * rule-specific resource default that Utils.getLocalDefaultValue picks with mConflictType.
     * Sections 3 and 4 also branch on the method type and the option, and any combination with no
     * match returns "".
     */
    private String getResolvedContents(int containerNo) {
        String retVal = "";
        // Every section that reads ways uses indexes 0 and 1, so the rule must hold at least two
        // ways.
        List<Way> way = mConflictVersion.getRules().get(mConflictType).getWays();
        switch (containerNo) {
            case CONTAINER_FIRST:
                // Section 1 chains problem, gap and impact. Each is passed to StringUtil.setString
                // together with its default value and a resource title.
                retVal = mContext.getString(R.string.problem_of) + " " +
                        StringUtil.setString(mConflictVersion.getUde().getValue(), mConflictVersion.getUde().getDefaultValue(), mConflictResources.getDefaultNodeTitleProblem());
                retVal = retVal + "\n" + mContext.getString(R.string.which_result_in) + " " +
                        StringUtil.setString(mConflictVersion.getGap().getValue(), mConflictVersion.getGap().getDefaultValue(), mConflictResources.getDefaultNodeTitleGap());
                retVal = retVal + "\n" + mContext.getString(R.string.and) + " " +
                        StringUtil.setString(mConflictVersion.getImpact().getValue(), mConflictVersion.getImpact().getDefaultValue(), mConflictResources.getDefaultNodeTitleImpact());
                break;
            case CONTAINER_SECOND:
                // Section 2 lists both ways' strategies, then both ways' risks. Each pair is
                // joined by the "and" string, with a blank line between the two groups.
                retVal = mContext.getString(R.string.opportunity_to) + "\n" +
                        StringUtil.setString(way.get(0).getStrategy().getValue(), way.get(0).getStrategy().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1()));
                retVal = retVal + "\n" + mContext.getString(R.string.and);
                retVal = retVal + "\n" + StringUtil.setString(way.get(1).getStrategy().getValue(), way.get(1).getStrategy().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2()));
                retVal = retVal + "\n";
                retVal = retVal + "\n" + mContext.getString(R.string.without_risk_of);
                retVal = retVal + "\n" + StringUtil.setString(way.get(0).getRisk().getValue(), way.get(0).getRisk().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1()));
                retVal = retVal + "\n" + mContext.getString(R.string.and);
                retVal = retVal + "\n" + StringUtil.setString(way.get(1).getRisk().getValue(), way.get(1).getRisk().getDefaultValue(), Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2()));
                retVal = retVal + "\n";
                break;
            case CONTAINER_THIRD: {

                // For simple resolution, options 0 and 1 build two viability assumptions: one
                // way's tactic against the other way's strategy, and the same tactic against its
                // own way's risk. Options 2 and 3 use a fixed best-practice text from the
                // resources.
                if (RESOLVED_BY_SIMPLE_RESOLUTION.equals(resolutionMethodType)) {
                    switch (selectedResolutionOption) {
                        case 0: {

                            retVal = mContext.getString(R.string.viability_assum_1) + " " + mConflictResources.getNodeGroupTactic1();
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1()))) + " " + mContext.getString(R.string.without_losing);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getStrategy().getValue()) ? way.get(1).getStrategy().getValue() : (!TextUtils.isEmpty(way.get(1).getStrategy().getDefaultValue()) ? way.get(1).getStrategy().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2()))) + "\n\n" + mContext.getString(R.string.viability_assum_2) + " " + mConflictResources.getNodeGroupTactic1();
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1()))) + " " + mContext.getString(R.string.without_gaining);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getRisk().getValue()) ? way.get(0).getRisk().getValue() : (!TextUtils.isEmpty(way.get(0).getRisk().getDefaultValue()) ? way.get(0).getRisk().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1())));

                            break;
                        }
                        case 1: {

                            retVal = mContext.getString(R.string.viability_assum_1) + " " + mConflictResources.getNodeGroupTactic2();
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2()))) + " " + mContext.getString(R.string.and_still_achieve) + " " + mContext.getString(R.string.pot_of_gold);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getStrategy().getValue()) ? way.get(0).getStrategy().getValue() : (!TextUtils.isEmpty(way.get(0).getStrategy().getDefaultValue()) ? way.get(0).getStrategy().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1()))) + "\n\n" + mContext.getString(R.string.viability_assum_2) + " " + mConflictResources.getNodeGroupTactic2();
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2()))) + " " + mContext.getString(R.string.and_still_get_rid_of) + " " + mContext.getString(R.string.alligators);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getRisk().getValue()) ? way.get(1).getRisk().getValue() : (!TextUtils.isEmpty(way.get(1).getRisk().getDefaultValue()) ? way.get(1).getRisk().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2())));

                            break;
                        }
                        case 2: {
                            retVal = mConflictResources.getBestPracticeParallelAssumptionsForMethodsOption3SimpleResolution() + "\n";
                            break;
                        }
                        case 3: {
                            retVal = mConflictResources.getBestPracticeParallelAssumptionsForMethodsOption4SimpleResolution() + "\n";
                            break;
                        }
                    }
                } else if (RESOLVED_BY_ADVANCE_RESOLUTION.equals(resolutionMethodType)) {
                    // For advanced resolution, the chosen method's data entries supply the
                    // injections and assumptions. Options 0 and 1 read entries 0 and 1, while
                    // options 2 and 3 read only entry 0.
                    List<Method> method = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods();

                    switch (selectedResolutionOption) {
                        case 0: {

                            // Option 0 challenges the first way's tactic twice: against the second
                            // way's strategy, then against its own risk. Each question is followed
                            // by the injection of data entry 0 or entry 1 respectively.
                            retVal = mContext.getString(R.string.conflict_assum_chall) + "\n " + mContext.getString(R.string.why);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1()))) + " " + mContext.getString(R.string.jeopardize);
                            retVal = retVal + (!TextUtils.isEmpty(way.get(1).getStrategy().getValue()) ? " " + way.get(1).getStrategy().getValue() + " ?" : (!TextUtils.isEmpty(way.get(1).getStrategy().getDefaultValue()) ? " " + way.get(1).getStrategy().getDefaultValue() : " " + Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2())));
                            retVal = retVal + "\n" + mContext.getString(R.string.first_plus);
                            retVal = retVal + " " + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getInjection().getValue()) ? method.get(selectedResolutionOption).getData().get(0).getInjection().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.second_why);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1()))) + " " + mContext.getString(R.string.result_in);
                            retVal = retVal + (!TextUtils.isEmpty(way.get(0).getRisk().getValue()) ? " " + way.get(0).getRisk().getValue() + " ?" : (!TextUtils.isEmpty(way.get(0).getRisk().getDefaultValue()) ? " " + way.get(0).getRisk().getDefaultValue() : " " + Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1())));
                            retVal = retVal + "\n" + mContext.getString(R.string.second_plus) + " " + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(1).getInjection().getValue()) ? method.get(selectedResolutionOption).getData().get(1).getInjection().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 1: {

                            retVal = mContext.getString(R.string.conflict_assum_chall) + "\n" + mContext.getString(R.string.why);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2()))) + " " + mContext.getString(R.string.jeopardize);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getStrategy().getValue()) ? way.get(0).getStrategy().getValue() : (!TextUtils.isEmpty(way.get(0).getStrategy().getDefaultValue()) ? way.get(0).getStrategy().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1())));
                            retVal = retVal + "\n" + mContext.getString(R.string.first_plus);
                            retVal = retVal + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getInjection().getValue()) ? " " + method.get(selectedResolutionOption).getData().get(0).getInjection().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.second_why);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2()))) + " " + mContext.getString(R.string.result_in);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(1).getRisk().getValue()) ? way.get(1).getRisk().getValue() : (!TextUtils.isEmpty(way.get(1).getRisk().getDefaultValue()) ? way.get(1).getRisk().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2())));
                            retVal = retVal + "\n" + mContext.getString(R.string.second_plus);
                            retVal = retVal + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(1).getInjection().getValue()) ? " " + method.get(selectedResolutionOption).getData().get(1).getInjection().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 2: {

                            // Option 2 asks why the two tactics conflict. It then adds a bullet
                            // for the assumption and one for the injection of data entry 0, each
                            // only when non-empty.
                            retVal = mContext.getString(R.string.conflict_assum_chall_adv_op3) + " " + mContext.getString(R.string.why_is);
                            retVal = retVal + " " + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1())));
                            retVal = retVal + " " + mContext.getString(R.string.in_conflict_with) + " " + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2())));
                            retVal = retVal + " " + mContext.getString(R.string.or_under_condition_causes);
                            retVal = retVal + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getAssumption().getValue()) ? "\n" + mContext.getString(R.string.dot) + " " + method.get(selectedResolutionOption).getData().get(0).getAssumption().getValue() : "");
                            retVal = retVal + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getInjection().getValue()) ? "\n" + mContext.getString(R.string.dot) + " " + method.get(selectedResolutionOption).getData().get(0).getInjection().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 3: {

                            // Option 3 restates both strategies and both risks, then adds the same
                            // optional assumption and injection bullets as option 2.
                            retVal = mContext.getString(R.string.conflict_assum_chall_adv_op3) + " " + mContext.getString(R.string.why_is_there_no) + " " + mContext.getString(R.string.opportunity_to);
                            retVal = retVal + "\n" + (!TextUtils.isEmpty(way.get(0).getStrategy().getValue()) ? way.get(0).getStrategy().getValue() : (!TextUtils.isEmpty(way.get(0).getStrategy().getDefaultValue()) ? way.get(0).getStrategy().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy1(), mConflictResources.getDefaultNodeTitleRule1Strategy1())));
                            retVal = retVal + "\n";
                            retVal = retVal + "\n" + (!TextUtils.isEmpty(way.get(1).getStrategy().getValue()) ? way.get(1).getStrategy().getValue() : (!TextUtils.isEmpty(way.get(1).getStrategy().getDefaultValue()) ? way.get(1).getStrategy().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Strategy2(), mConflictResources.getDefaultNodeTitleRule1Strategy2())));
                            retVal = retVal + "\n";
                            retVal = retVal + "\n" + mContext.getString(R.string.without_risk_of);
                            retVal = retVal + "\n" + (!TextUtils.isEmpty(way.get(0).getRisk().getValue()) ? way.get(0).getRisk().getValue() : (!TextUtils.isEmpty(way.get(0).getRisk().getDefaultValue()) ? way.get(0).getRisk().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk1(), mConflictResources.getDefaultNodeTitleRule2Risk1())));
                            retVal = retVal + "\n";
                            retVal = retVal + "\n" + (!TextUtils.isEmpty(way.get(1).getRisk().getValue()) ? way.get(1).getRisk().getValue() : (!TextUtils.isEmpty(way.get(1).getRisk().getDefaultValue()) ? way.get(1).getRisk().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Risk2(), mConflictResources.getDefaultNodeTitleRule2Risk2())));
                            retVal = retVal + "\n";

                            retVal = retVal + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getAssumption().getValue()) ? "\n" + mContext.getString(R.string.dot) + " " + method.get(selectedResolutionOption).getData().get(0).getAssumption().getValue() : "");
                            retVal = retVal + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getInjection().getValue()) ? "\n" + mContext.getString(R.string.dot) + " " + method.get(selectedResolutionOption).getData().get(0).getInjection().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                    }
                }
                break;
            }
            case CONTAINER_FOUR: {
                // Section 4 is the how-to text shown in the resolution list, composed from the
                // method selected by selectedResolutionOption.
                List<Method> method = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods();

                if (RESOLVED_BY_SIMPLE_RESOLUTION.equals(resolutionMethodType)) {
                    switch (selectedResolutionOption) {
                        case 0: {

                            // Simple options 0 and 1 start with their way's tactic and add the
                            // how-to texts of data entries 0 and 1. The method index used here, 0
                            // or 1, equals the selected option.
                            retVal = "\n" + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1())));
                            retVal = retVal + "\n" + mContext.getString(R.string.first_plus) + " " + (!TextUtils.isEmpty(method.get(0).getData().get(0).getHowTo().getValue()) ? method.get(0).getData().get(0).getHowTo().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.second_plus) + " " + (!TextUtils.isEmpty(method.get(0).getData().get(1).getHowTo().getValue()) ? method.get(0).getData().get(1).getHowTo().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 1: {

                            retVal = "\n" + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2())));
                            retVal = retVal + "\n" + mContext.getString(R.string.first_plus) + " " + (!TextUtils.isEmpty(method.get(1).getData().get(0).getHowTo().getValue()) ? method.get(1).getData().get(0).getHowTo().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.second_plus) + " " + (!TextUtils.isEmpty(method.get(1).getData().get(1).getHowTo().getValue()) ? method.get(1).getData().get(1).getHowTo().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 2: {
                            // Option 2 builds a when/then/else sentence from up to two conditions:
                            // the first whenever at least one exists, the second only when there
                            // are two. The index 2 in the null check equals the selected option in
                            // this branch.
                            String condition1 = "";
                            String condition2 = "";
                            if (method.get(2).getConditions() != null && !method.get(selectedResolutionOption).getConditions().isEmpty()) {
                                condition1 = method.get(selectedResolutionOption).getConditions().get(0);
                                if (method.get(selectedResolutionOption).getConditions().size() > 1) {
                                    condition2 = method.get(selectedResolutionOption).getConditions().get(1);
                                }
                            }

                            retVal = "\n" + mContext.getString(R.string.when) + " " + (condition1 == null ? "" : condition1);
                            retVal = retVal + " " + mContext.getString(R.string.then_lower_case) + " " + mConflictResources.getNodeGroupTactic1();
                            retVal = retVal + "\n" + "(" + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1()))) + ")";
                            retVal = retVal + " " + mContext.getString(R.string.else_) + " " + mContext.getString(R.string.when) + " " + condition2;
                            retVal = retVal + "\n" + mContext.getString(R.string.then_lower_case) + " " + mConflictResources.getNodeGroupTactic2();
                            retVal = retVal + " (" + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2()))) + ")";


                            break;
                        }
                        case 3: {
                            // Option 3 uses only the how-to of the first data entry.
                            retVal = "\n" + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue()) ? method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue() : "");

                            break;
                        }
                    }
                } else if (RESOLVED_BY_ADVANCE_RESOLUTION.equals(resolutionMethodType)) {

                    switch (selectedResolutionOption) {
                        case 0: {

                            // Advanced options 0 and 1 follow the same pattern as the simple ones,
                            // reading the selected method's entries directly.
                            retVal = "\n" + (!TextUtils.isEmpty(way.get(0).getTactic().getValue()) ? way.get(0).getTactic().getValue() : (!TextUtils.isEmpty(way.get(0).getTactic().getDefaultValue()) ? way.get(0).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic1(), mConflictResources.getDefaultNodeTitleRule1Tactic1())));
                            retVal = retVal + "\n" + mContext.getString(R.string.first_plus) + " " + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue()) ? method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.second_plus) + " " + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(1).getHowTo().getValue()) ? method.get(selectedResolutionOption).getData().get(1).getHowTo().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 1: {

                            retVal = "\n" + (!TextUtils.isEmpty(way.get(1).getTactic().getValue()) ? way.get(1).getTactic().getValue() : (!TextUtils.isEmpty(way.get(1).getTactic().getDefaultValue()) ? way.get(1).getTactic().getDefaultValue() : Utils.getLocalDefaultValue(mConflictType, mConflictResources.getDefaultNodeTitleRule2Tactic2(), mConflictResources.getDefaultNodeTitleRule1Tactic2())));
                            retVal = retVal + "\n" + mContext.getString(R.string.first_plus) + " " + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue()) ? method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.second_plus) + " " + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(1).getHowTo().getValue()) ? method.get(selectedResolutionOption).getData().get(1).getHowTo().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                        case 2:
                        case 3: {

                            // Advanced options 2 and 3 share one form: a bullet for the injection
                            // and one for the how-to, both from data entry 0.
                            retVal = "\n" + mContext.getString(R.string.dot) + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getInjection().getValue()) ? method.get(selectedResolutionOption).getData().get(0).getInjection().getValue() : "");
                            retVal = retVal + "\n" + mContext.getString(R.string.dot) + (!TextUtils.isEmpty(method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue()) ? method.get(selectedResolutionOption).getData().get(0).getHowTo().getValue() : "");
                            retVal = retVal + "\n";

                            break;
                        }
                    }
                }
                break;
            }
        }
        return retVal;
    }

    /**
     * Adapter for the resolution list. setResolutionInfo builds it, and update4Step reads text
     * from it through getChild.
     */
    private Step4PlanningAdapter step4PlanningAdapter;
    /**
     * Per-group visibility flags for the resolution list, handed to its adapter.
     */
    Map<Integer, Boolean> visibilityInfoList;


    /**
     * Loads shared resources, query helpers and arguments, then finds the views and installs their
     * listeners. The arguments must carry conflict_data as a Parcelable and conflict_type; the
     * rest have defaults.
     */
    private void getViewReference(View rootView) {
        // The returned instance is not kept. The static mConflictResources field read next is what
        // the fragment uses.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        stepThreeQueryHelper = new StepThreeQueryHelper(mContext);
        stepFourQueryHelper = new StepFourQueryHelper(mContext);

        mConflictVersion = getArguments().getParcelable("conflict_data");
        mConflictType = getArguments().getInt("conflict_type");
        mViewType = getArguments().getInt("VIEW_TYPE", 0);

        // Set here, before onCreateView builds the lists, because setResolutionInfo and the
        // section builders index the methods with it.
        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType).getResolution().getSelected();
        LocalLog.d("RESOLUTION_OPTION", selectedResolutionOption + "");

        // When the flag is absent, editing is on.
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);

        rootView.findViewById(R.id.rl_step4_planning_previous).setOnClickListener(this);
        rootView.findViewById(R.id.rl_step4_planning_next).setOnClickListener(this);

        confResolutionExpListView = (ExpandableListView) rootView.findViewById(R.id.step_four_conf_resolution_exp_list_view);
        confResolutionExpListView.setOnGroupExpandListener(this);

        reservationExpListView = (ExpandableListView) rootView.findViewById(R.id.step_four_reservation_Expandable_ListView);
        mTextViewConfResolvedTitle = (TextView) rootView.findViewById(R.id.txt_conf_resolved_title);
        // Options 0 to 3 show the title followed by a number one higher; for example, option 2
        // shows " # 3". Any other value shows the bare title.
        if (selectedResolutionOption >= 0
                && selectedResolutionOption <= 3) {
            mTextViewConfResolvedTitle.setText(getString(R.string.step4_title) + " # " + (selectedResolutionOption + 1));
        } else {
            mTextViewConfResolvedTitle.setText(getString(R.string.step4_title));
        }

        imgShowInsights = (ImageView) rootView.findViewById(R.id.img_bulb);
        // The bulb opens the same insights showcase that launchStepFiveHomeActivity can show.
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep4();
            }
        });
        imgShowInsights.setVisibility(View.GONE);
        if (mContext instanceof Step4Activity) {
            if (Preferences.getShowInsightsSettings() || mViewType == 3) {
                imgShowInsights.setVisibility(View.GONE);
            }
        }

        // Consuming the header tap, and re-expanding any group that collapses, keeps every yes-but
        // group open at all times.
        reservationExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        reservationExpListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                reservationExpListView.expandGroup(i);
            }
        });
    }

    /**
     * The launchers are field initialisers because the activity-result API requires registration
     * before the fragment is created. Entry type 2 marks a returned list of stakeholder
     * reservations for one category.
     */
    private final ActivityResultLauncher<Intent> stakeholderReservationInputActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(2, result.getResultCode(), result.getData());
                }
            }
    );

    /**
     * Entry type 1 marks an edited resolution text coming from a tapped resolution child.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            }
    );

    /**
     * Entry type 3 marks an edited single field of one yes-but entry.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityReservationResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(3, result.getResultCode(), result.getData());
                }
            }
    );

    /**
     * Both buttons save first. Next then checks whether the user may edit: if so, the host
     * congratulates and asks to share, and step five opens through the callback; otherwise step
     * five opens directly. Previous delegates to actionBack.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, DataEntryActivity.class);

        intent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());

        intent.putExtra("needToAnimatePrevious", true);

        intent.putExtra("dataEntryCategoryHeader", getString(R.string.test_conflict_data_resolved_label));
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());

        // Rule index 1 uses the step 4A title; any other index uses the 4B title.
        if (mConflictType == 1) {
            intent.putExtra("dataEntryToolbarTitle", mConflictResources.getStep4ATitle());
        } else {
            intent.putExtra("dataEntryToolbarTitle", mConflictResources.getStep4BTitle());
        }

        switch (v.getId()) {
            case R.id.rl_step4_planning_next:
                update4Step();
                // Editing is allowed only when all of these hold: a full licence or viewer-mode
                // editing, an editable and unlocked conflict, UI edit mode on, and a host view
                // type other than 3. The same test guards moveToNextStep and update4Step.
                if (
                        (LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isViewerModeConflictEditable())
                                && ((StepsBaseActivity) mContext).isConflictEditable()
                                && !((StepsBaseActivity) mContext).isLockedConflictEditable()
                                && ((StepsBaseActivity) mContext).isUILevelEditMode()
                                && ((StepsBaseActivity) mContext).getmViewType() != 3) {
                    ((StepsBaseActivity) mContext).congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
                        @Override
                        public void moveToNextStep() {
                            launchStepFiveHomeActivity(); // Navigates to next page.
                        }
                    });
                } else {
                    launchStepFiveHomeActivity();
                }

                break;
            case R.id.rl_step4_planning_previous:
                actionBack();
                break;
            default:
                break;
        }

    }

    /**
     * Runs the same flow as the next button, for callers outside the fragment.
     */
    public void moveToNextStep() {
        update4Step();
        if (
                (LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isViewerModeConflictEditable())
                        && ((StepsBaseActivity) mContext).isConflictEditable()
                        && !((StepsBaseActivity) mContext).isLockedConflictEditable()
                        && ((StepsBaseActivity) mContext).isUILevelEditMode()
                        && ((StepsBaseActivity) mContext).getmViewType() != 3) {
            ((StepsBaseActivity) mContext).congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
                @Override
                public void moveToNextStep() {
                    launchStepFiveHomeActivity(); // Navigates to next page.
                }
            });
        } else {
            launchStepFiveHomeActivity();
        }

    }

    /**
     * Applies only when insights are enabled, the viewed flag is unset and history mode is off. In
     * that case it schedules the move to step five after a delay computed from the insight
     * message, sets the flag and shows the showcase. Otherwise it moves on at once.
     */
    private void launchStepFiveHomeActivity() {
        if (Preferences.getShowInsightsSettings()
                && !Preferences.getBoolean("pref_is_insight4a_viewed", false) && !Preferences.isHistoryModeEnabled()) {

            handlerInsight4.postDelayed(runnableInsight4, (long) Utils.getStepDelayTime(getInsightMessage()));
            // Setting the flag before the showcase appears means an interrupted showcase is not
            // shown again.
            Preferences.putBoolean("pref_is_insight4a_viewed", true);
            showInsightsStep4();

        } else {
            gotoNextScreen();
        }
    }

    /**
     * Removes the pending move to step five so it cannot fire while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        handlerInsight4.removeCallbacks(runnableInsight4);
    }

    /**
     * To stored edited data
     */
    public void update4Step() {
        // Always writes the resolution text into the rule's node. The yes-but lists are saved, and
        // the conflict is marked for sync, only when the user may edit.
        updateStep4ConflictResolution();
        if ((LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isViewerModeConflictEditable())
                && ((StepsBaseActivity) mContext).isConflictEditable()
                && ((StepsBaseActivity) mContext).isUILevelEditMode()
                && !((StepsBaseActivity) mContext).isLockedConflictEditable()
                && ((StepsBaseActivity) mContext).getmViewType() != 3) {
            updateYesBut();
            ((StepsBaseActivity) mContext).setSyncStatusPending(mConflictVersion);
        }

    }

    /**
     * Saves, then opens the resolution selection screen with the same model and host flags. It
     * finishes this host so it is not left behind.
     */
    public void actionBack() {
        update4Step();
        Intent intent = new Intent(mContext, ResolutionSelectionActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("VIEW_TYPE", ((StepsBaseActivity) mContext).getmViewType());
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        startActivity(intent);
        getActivity().finish();
        ((StepsBaseActivity) mContext).animatePrevious();
    }


    private void updateFinalResolutionDetails() {
        try {
            String jsonStr = "";
            JSONObject object = new JSONObject();
            ResolvedDataDetailsInfo necAssum = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(0, 0);
            object.put("WHY_ONE_INFO", necAssum.getDetails() != null ? necAssum.getDetails() : "");
            ResolvedDataDetailsInfo str = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(1, 0);
            object.put("WHAT_FOR_INFO", str.getDetails() != null ? str.getDetails() : "");
            ResolvedDataDetailsInfo paraAssum = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(2, 0);
            object.put("WHY_TWO_INFO", paraAssum.getDetails() != null ? paraAssum.getDetails() : "");
            ResolvedDataDetailsInfo tactic = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(3, 0);
            object.put("HOW_TO_INFO", tactic.getDetails() != null ? tactic.getDetails() : "");
            jsonStr = object.toString();
            mConflictVersion.getRules().get(mConflictType).getResolution().setPlanningInfo(jsonStr);
            if (stepThreeQueryHelper == null) {
                stepThreeQueryHelper = new StepThreeQueryHelper(mContext);
            }
            /*saving details*/
            stepThreeQueryHelper.updateStepThreeResolution(mConflictVersion);

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }


    }

    StepThreeQueryHelper stepThreeQueryHelper;

    /**
     * Method to save the updated version of node from resolved data section.
     */
    private void updateStep4ConflictResolution() {

        // Copies the text of resolution group 0, child 0 into a new Tactic__ on the rule's node,
        // and the conflict title into a new Title. The text as currently shown, including manual
        // edits, is therefore what the node stores. The node must already exist on the rule.
        Node step5Node = mConflictVersion.getRules().get(mConflictType).getNode();

        ResolvedDataDetailsInfo necAssum = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(0, 0);
        Tactic__ tactic = new Tactic__();
        tactic.setValue(necAssum.getDetails() != null ? necAssum.getDetails() : "");
        step5Node.setTactic(tactic);

        Title title = new Title();
        title.setValue(mConflictVersion.getTitle());
        step5Node.setTitle(title);


        mConflictVersion.getRules().get(mConflictType).setNode(step5Node);

        // The helper is closed in finally even if the write throws. Exceptions are only logged, so
        // a failed save does not stop navigation.
        StepFiveQueryHelper stepFiveQueryHelper = null;
        try {
            stepFiveQueryHelper = new StepFiveQueryHelper(mContext);
            stepFiveQueryHelper.updateStepFiveNode(mConflictVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepFiveQueryHelper != null) {
                stepFiveQueryHelper.close();
            }
        }
    }

    private void updateYesBut() {
        // Recreates the helper if it is missing, then saves the rule's whole resolution, including
        // all three yes-but lists, under the conflict id.
        if (stepFourQueryHelper == null) {
            stepFourQueryHelper = new StepFourQueryHelper(mContext);
        }
        stepFourQueryHelper.updateStepFourYesBut(mConflictVersion.getRules().get(mConflictType).getResolution(), mConflictVersion.getCId());  /*saving details*/
    }


    /**
     * Registered as the resolution list's expand listener; nothing happens on expand.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
    }

    /**
     * Keeps the tapped position for handleEditedData. In the step four host the text opens in
     * DataEntryActivity with a blue theme; in any other host it is only shown in a blue dialog.
     */
    @Override
    public void onChildItemClickListener(ExpandableListSelectedItemInfo selectedItemInfoInfo, String childText) {
        selectedItemListMetaData = selectedItemInfoInfo;

        if (mContext instanceof Step4Activity) {
            Intent intent = new Intent(mContext, DataEntryActivity.class);

            intent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
            intent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
            intent.putExtra("dataEntryToolbarTitle", selectedItemListMetaData.getCategoryTitle());
            intent.putExtra("dataEntryCategoryTitle", selectedItemListMetaData.getCategoryTitle());
            intent.putExtra("dataEntryHintText", "");
            intent.putExtra("dataEntryValue", childText);
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());

            /*color theme coming here for category container*/
            intent.putExtra("dataEntryColorTheme", "blueTheme");

            intent.putExtra("needToAnimatePrevious", true);
            dataEntryActivityResultIntent.launch(intent);
        } else {
            new DialogStoryOnOnePage(getActivity(), "BLUE", selectedItemListMetaData.getCategoryTitle(), childText, "").showDialog();
        }


    }

    /**
     * This is the only way the resolution group collapses, since tapping its header re-expands it.
     */
    @Override
    public void onUpDownArrowClickListener(int groupPosition) {
        if (confResolutionExpListView.isGroupExpanded(groupPosition)) {
            confResolutionExpListView.collapseGroup(groupPosition);
        } else {
            confResolutionExpListView.expandGroup(groupPosition);
        }


    }

    /**
     * Only RESULT_OK is handled. A returned request to show the edit-access showcase ends handling
     * there. Otherwise the entry type chooses the handler, and a null data intent is ignored.
     */
    public void handleActivityIntentResult(int entryType, int resultCode, Intent data) {

        switch (resultCode) {

            case Activity.RESULT_OK:
                if (null != data && data.hasExtra("viewIdDataEntry")) {
                    if (R.string.showcase_edit_access_option == data.getIntExtra("viewIdDataEntry", -1)) {
                        ((StepsBaseActivity) mContext).showEditModeShowCase();
                        return;
                    }
                }
                if (entryType == 1) {
                    if (data != null) {
                        handleEditedData(data);
                    }
                } else if (entryType == 2) {
                    if (data != null) {
                        handleNewDataEntryResult(data);
                    }
                } else if (entryType == 3) {
                    if (data != null) {
                        handleReservationEditedDataResult(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the edited text and, when present, stores it in the map at the recorded main group,
     * sub-group and container. It then refreshes the yes-but adapter and mirrors the change into
     * the model.
     */
    private void handleReservationEditedDataResult(Intent data) {
        String dataEntryResult = null;

        if (data.hasExtra("editTextDataEntry")) {
            dataEntryResult = data.getStringExtra("editTextDataEntry");
        }
        if (dataEntryResult != null) {

            // The selected item position is the container key, 1 to 3, of the reservation map, not
            // a list index. Example: main group 1, sub-group 0, item 2 edits the first value of
            // the first undesirable effect.
            subCategoryChildList.get(mainCatHeaderList.get(currentSelectedEditableItemInfo.getMainGroupPosition())).get(currentSelectedEditableItemInfo.getSubGroupPosition()).get(currentSelectedEditableItemInfo.getSelectedItemPosition()).setContainerValue(dataEntryResult);
            step4StakeholderReservationAdapter.setUpdateListDetails(mainListChildContents, subCategoryChildList);
            updateEditedResolutionInfo(dataEntryResult);
        }

    }

    /**
     * Writes the same text into the model entry at the same sub-group index: container 1 is the
     * stakeholder, 2 the first value and 3 the second value. The resolution text is rebuilt
     * afterwards, so edits to insufficiencies and undesirable effects show up in its bullet list.
     * Obstacles are not part of that text.
     */
    private void updateEditedResolutionInfo(String dataEntryResult) {

        switch (currentSelectedEditableItemInfo.getMainGroupPosition()) {
            case YES_BUT_INSUFFICIENCY: {
                Insufficiency editedInsuf = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency().get(currentSelectedEditableItemInfo.getSubGroupPosition());
                if (CONTAINER_FIRST == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedInsuf.getStakeholder().setValue(dataEntryResult);
                } else if (CONTAINER_SECOND == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedInsuf.getValue1().setValue(dataEntryResult);
                } else if (CONTAINER_THIRD == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedInsuf.getValue2().setValue(dataEntryResult);
                }

                break;
            }

            case YES_BUT_UN_DESIRABLE_EFFECT: {
                UnDesirableEffect editedYesButUnDesirableEffect = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects().get(currentSelectedEditableItemInfo.getSubGroupPosition());

                if (CONTAINER_FIRST == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedYesButUnDesirableEffect.getStakeholder().setValue(dataEntryResult);
                } else if (CONTAINER_SECOND == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedYesButUnDesirableEffect.getValue1().setValue(dataEntryResult);
                } else if (CONTAINER_THIRD == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedYesButUnDesirableEffect.getValue2().setValue(dataEntryResult);
                }

                break;
            }

            case YES_BUT_OBSTACLES: {

                Obstacle editedYesButObstacle = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles().get(currentSelectedEditableItemInfo.getSubGroupPosition());

                if (CONTAINER_FIRST == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedYesButObstacle.getStakeholder().setValue(dataEntryResult);
                } else if (CONTAINER_SECOND == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedYesButObstacle.getValue1().setValue(dataEntryResult);
                } else if (CONTAINER_THIRD == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    editedYesButObstacle.getValue2().setValue(dataEntryResult);
                }


                break;
            }
        }
        updateResolvedConflictInfo();

    }

    /**
     * Recomposes the how-to section and its yes-but bullets from the current model and replaces
     * the text of group 0, child 0. Any text typed into that child through handleEditedData is
     * overwritten by this.
     */
    private void updateResolvedConflictInfo() {
        List<Insufficiency> insufficiency = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency();
        List<UnDesirableEffect> unDesirableEffects = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects();
        String howDetails = getResolvedContents(CONTAINER_FOUR);
        String howData = getProcessedResolutionInfo(CONTAINER_FOUR, howDetails, insufficiency, unDesirableEffects);
        // Group 0 is the only group setResolutionInfo creates, and its title is the childList key.
        childList.get(headerList.get(0).getTitle()).get(0).setDetails(howData == null ? "" : howData);
        step4PlanningAdapter.updateChildList(childList);

    }

    /**
     * Writes the edited text at the stored group and child of the resolution list and refreshes
     * the adapter. If the editor returned no text extra, nothing changes.
     */
    private void handleEditedData(Intent data) {
        String dataEntryResult = null;
        if (data.hasExtra("editTextDataEntry")) {
            dataEntryResult = data.getStringExtra("editTextDataEntry");
        }
        if (dataEntryResult != null) {

            childList.get(headerList.get(selectedItemListMetaData.getGroupPosition()).getTitle()).get(selectedItemListMetaData.getChildPosition()).setDetails(dataEntryResult);
            step4PlanningAdapter.updateContentList(childList);

        }
    }

    /**
     * Removes the entry at the same index from both maps and from the model list. This relies on
     * setStakeholderReservInfo having built all three in the same order. It then refreshes the
     * adapter and the resolution text.
     */
    @Override
    public void deleteSubHeaderItem(int mainHeaderPosition, int subCatHeaderPosition) {

        mainListChildContents.get(mainCatHeaderList.get(mainHeaderPosition)).remove(subCatHeaderPosition);

        subCategoryChildList.get(mainCatHeaderList.get(mainHeaderPosition)).remove(subCatHeaderPosition);

        step4StakeholderReservationAdapter.setUpdateListDetails(mainListChildContents, subCategoryChildList);
        deleteConflictResolutionContents(mainHeaderPosition, subCatHeaderPosition);
    }

    /**
     * Removes the model entry at the given index of the matching yes-but list, then rebuilds the
     * resolution text so its bullet list loses that line.
     */
    private void deleteConflictResolutionContents(int mainHeaderPosition, int subCatHeaderPosition) {
        switch (mainHeaderPosition) {
            case YES_BUT_INSUFFICIENCY: {
                mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency().remove(subCatHeaderPosition);
                break;
            }

            case YES_BUT_UN_DESIRABLE_EFFECT: {
                mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects().remove(subCatHeaderPosition);
                break;
            }

            case YES_BUT_OBSTACLES: {
                mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles().remove(subCatHeaderPosition);
                break;
            }
        }
        updateResolvedConflictInfo();
    }


    /**
     * The reservation edit result depends on this field: it is set when a field is tapped and read
     * when DataEntryActivity returns.
     */
    private SelectedItemInfo currentSelectedEditableItemInfo;

    @Override
    public void editChildContents(SelectedItemInfo selectedItemInfo) {


        // Stored before launching so handleReservationEditedDataResult can find the field later.
        // Editor themes follow the container: 1 and 3 are green, 2 is red, and other positions get
        // no theme extra. In other hosts the dialog is green, red for container 2 and blue for
        // container 3.
        currentSelectedEditableItemInfo = selectedItemInfo;
        if (mContext instanceof Step4Activity) {
            Intent intent = new Intent(mContext, DataEntryActivity.class);
            intent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
            intent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
            intent.putExtra("dataEntryToolbarTitle", selectedItemInfo.getContainerTitle());
            intent.putExtra("dataEntryCategoryTitle", selectedItemInfo.getContainerTitle());
            intent.putExtra("dataEntryValue", selectedItemInfo.getContents());
            intent.putExtra("VIEW_TYPE", mViewType);
            intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
            intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
            /*color theme coming here for category container*/
            if (selectedItemInfo.getSelectedItemPosition() == 1) {
                intent.putExtra("dataEntryColorTheme", "greenTheme");
            } else if (selectedItemInfo.getSelectedItemPosition() == 2) {
                intent.putExtra("dataEntryColorTheme", "redTheme");
            }
            if (selectedItemInfo.getSelectedItemPosition() == 3) {
                intent.putExtra("dataEntryColorTheme", "greenTheme");
            }
            dataEntryActivityReservationResultIntent.launch(intent);
        } else {
            String colorTheme = "GREEN";
            if (selectedItemInfo.getSelectedItemPosition() == 2) {
                colorTheme = "RED";
            }
            if (selectedItemInfo.getSelectedItemPosition() == 3) {
                colorTheme = "BLUE";
            }
            new DialogStoryOnOnePage(getActivity(), colorTheme, selectedItemInfo.getContainerTitle(), selectedItemInfo.getContents(), "").showDialog();
        }


    }


    /**
     * Add new header list item
     *
     * @param mainItemPosition position of the main category
     */
    @Override
    public void addNewSubHeaderItem(int mainItemPosition) {

        // Records the category, then sends its current entries plus one blank template to
        // StakeholderReservationInputActivity. The returned list replaces the category through
        // updateListItems.
        currentSelectedMainGroupId = mainItemPosition;

        Intent intent = new Intent(mContext, StakeholderReservationInputActivity.class);
        List<Map<Integer, InsufficiencyReservationInfo>> childList = step4StakeholderReservationAdapter.getSubCategoryChildList().
                get(step4StakeholderReservationAdapter.getMainCategoryHeaderList().get(mainItemPosition));

        // The blank template is added to this copy, not to the list returned by the adapter.
        List<Map<Integer, InsufficiencyReservationInfo>> updatedList = new ArrayList<>();
        if (childList != null && childList.size() > 0) {
            updatedList.addAll(childList);
        }
        if (mainItemPosition == FIRST_YES_BUT_CAT) {
            updatedList.add(Utils.getReservationInfoArrayList(mContext, mConflictResources));
        } else if (mainItemPosition == SECOND_YES_BUT_CAT) {
            updatedList.add(Utils.get2ndYesButReservationInfoArrayList(mContext, mConflictResources));
        } else if (mainItemPosition == THIRD_YES_BUT_CAT) {
            updatedList.add(Utils.get3rdYesButReservationInfoArrayList(mContext, mConflictResources));
        }

        intent.putExtra("STAKEHOLDER_HEADER_TITLE", mainCatHeaderList.get(mainItemPosition));
        intent.putExtra("STAKEHOLDER_CHILD_EXTRA", (Serializable) updatedList);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("SELECTED_MAIN_HEADER_INDEX", mainItemPosition);

        stakeholderReservationInputActivityResultIntent.launch(intent);
    }

    @Override
    public void showEditOptionShowcase() {
        ((StepsBaseActivity) mContext).showEditModeShowCase();
    }

    /**
     * Opens the same input screen with the category's existing entries but no blank template, and
     * only when the category already has entries. An empty category does nothing.
     */
    @Override
    public void onTitleClick(int mainItemPosition) {
        currentSelectedMainGroupId = mainItemPosition;

        Intent intent = new Intent(mContext, StakeholderReservationInputActivity.class);
        List<Map<Integer, InsufficiencyReservationInfo>> childList = step4StakeholderReservationAdapter.getSubCategoryChildList().
                get(step4StakeholderReservationAdapter.getMainCategoryHeaderList().get(mainItemPosition));
        if (childList == null) {
            childList = new ArrayList<>();
        }

        if (!childList.isEmpty()) {
            intent.putExtra("STAKEHOLDER_CHILD_EXTRA", (Serializable) childList);
            intent.putExtra("conflict_type", mConflictType);
            intent.putExtra("SELECTED_MAIN_HEADER_INDEX", mainItemPosition);
            intent.putExtra("STAKEHOLDER_HEADER_TITLE", mainCatHeaderList.get(mainItemPosition));

            stakeholderReservationInputActivityResultIntent.launch(intent);
        }
    }


    /**
     * The returned list replaces the whole category recorded in currentSelectedMainGroupId, after
     * which every group is reopened.
     */
    private void handleNewDataEntryResult(Intent data) {

        List<Map<Integer, InsufficiencyReservationInfo>> getUpdatedInputInfoList = (List<Map<Integer, InsufficiencyReservationInfo>>) data.getSerializableExtra("STAKEHOLDER_CHILD_EXTRA");

        updateListItems(getUpdatedInputInfoList);
        expandGroup();
    }

    /**
     * Falls back to the bundled insight text when the resources give an empty one.
     * launchStepFiveHomeActivity uses the result to compute its delay.
     */
    private String getInsightMessage() {
        return TextUtils.isEmpty(mConflictResources.getStep4Insights()) ? getString(R.string.step4_Insights) : mConflictResources.getStep4Insights();
    }

    /**
     * Launch Insights Showcase for step 4
     */
    private void showInsightsStep4() {
        // Does nothing once the fragment is detached. The showcase starts a background timer when
        // displayed and moves to step five when dismissed.
        if (getActivity() != null) {

            String msg = TextUtils.isEmpty(mConflictResources.getStep4Insights()) ? getString(R.string.step4_Insights) :
                    mConflictResources.getStep4Insights();

            // Rule index 1 takes the step 4A insight title; other indexes take the 4B title.
            String title1 = mConflictType == 1 ? getString(R.string.step4a_Insights_title) : getString(R.string.step4b_Insights_title);
            mInsightsStep4View = new InsightsStep2DualView.Builder(getActivity(), true, false, null)
                    .setHDMCoachGravity(Gravity.CENTER_VERTICAL)
                    .setTarget(null, null)
                    .setHighlight1RGB(93, 199, 93)
                    .setHighlight2RGB(93, 199, 93)
                    .setTitleText(title1)
                    .setTitleText1("")
                    .setContentText(msg)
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
                            // The thread pool executor runs this wait alongside other tasks
                            // instead of on the default serial executor.
                            new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {
                            // Dismissal also moves on to step five.
                            gotoNextScreen();
                        }
                    })
                    .show();
        }
    }


    /**
     * Hides the insights showcase after a delay.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Sleeps on a background thread for five seconds. onPostExecute then runs on the main
            // thread, where the view is hidden. An interruption is logged and the hide still
            // follows.
            try {
                //sleep for 5 seconds
                Thread.sleep(5000);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the showcase most recently built by showInsightsStep4.
            if (mInsightsStep4View != null) {
                mInsightsStep4View.hide();
            }
        }
    }
}
