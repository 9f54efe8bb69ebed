/*
 * Builds the step four planning screen for one rule of a conflict. It derives a tactic text from
 * whichever of the rule's two ways scored the higher tactic total and shows it in one expandable
 * list. A second expandable list shows the rule's yes-but reservations, grouped as
 * insufficiencies, undesirable effects and obstacles. onCreateView reads the conflict from the
 * fragment arguments, writes the derived text into the rule's node, then builds both lists.
 * Additions, edits and deletions all write back into the shared ConflictVersion, and each change
 * is followed by a rebuild or refresh of the lists. Leaving forward or back first persists the
 * node and, when editing is allowed, the yes-buts, then starts the next activity and finishes the
 * host.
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
import com.melreria.decision_maker.views.step2.QPCCResultActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step4.activities.StakeholderReservationInputActivity;
import com.melreria.decision_maker.views.step4.adapter.Step4PlanningAdapter;
import com.melreria.decision_maker.views.step4.adapter.Step4StakeholderReservationAdapter;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationObjValues;
import com.melreria.decision_maker.views.step4.beans.SelectedItemInfo;
import com.melreria.decision_maker.views.step4.beans.SubHeaderInfoBean;
import com.melreria.decision_maker.views.step4.step4Interface.OnChildItemClickListener;
import com.melreria.decision_maker.views.step5.activities.QPCCStep5Activity;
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
import com.melreria.lib.model.conflict.step_two.Rule;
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
 * Must be hosted by a StepsBaseActivity, because mContext is cast to it in navigation, persistence
 * and intent building, so any other host fails at the first cast. The fragment is the click
 * listener for the two navigation buttons and receives the item callbacks of both adapters:
 * planning-cell taps and arrow taps, plus reservation add, edit, delete and title taps.
 */
public class QPCCStep4PlanningFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupExpandListener,
        Step4PlanningAdapter.ItemClickListener, OnChildItemClickListener {
    /**
     * Group indexes of the reservation list. They index mainCatHeaderList, and every category
     * switch below uses them to pick the model list: 0 insufficiencies, 1 undesirable effects, 2
     * obstacles.
     */
    private final int FIRST_YES_BUT_CAT = 0;
    private final int SECOND_YES_BUT_CAT = 1;
    private final int THIRD_YES_BUT_CAT = 2;
    /**
     * Keys of each reservation row map built by the Utils templates: 1 holds the stakeholder, 2
     * the first value and 3 the second value of one yes-but item.
     */
    private final int CONTAINER_FIRST = 1;
    private final int CONTAINER_SECOND = 2;
    private final int CONTAINER_THIRD = 3;
    private final int CONTAINER_FOUR = 4;
    private final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    private final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";
    private final int YES_BUT_INSUFFICIENCY = 0;
    private final int YES_BUT_UN_DESIRABLE_EFFECT = 1;
    private final int YES_BUT_OBSTACLES = 2;
    /**
     * Posted with a delay by launchStepFiveHomeActivity so the screen moves on once the insight
     * has been readable for long enough. onPause removes it, so a paused fragment does not
     * navigate on its own. The Handler is bound to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handlerInsight4 = new Handler();
    private Runnable runnableInsight4 = new Runnable() {
        @Override
        public void run() {
            gotoNextScreen();
        }
    };
    /**
     * Read from the static field of ConflictResourcesSingleton in getViewReference. It supplies
     * category titles, headers, default tactic names and insight text; most builders below
     * dereference it, so it must be loaded before them.
     */
    private ConflictResources mConflictResources;
    private Context mContext;
    /**
     * Conflict taken from the fragment arguments. Every change made on this screen mutates this
     * object, and it is what gets persisted and passed on to step five or back to the result
     * screen.
     */
    private ConflictVersion mConflictVersion;
    private ExpandableListView confResolutionExpListView;
    private Step4PlanningAdapter step4PlanningAdapter;
    /**
     * Model of the planning list. headerList holds the group headers, and childList maps each
     * header title to its children. In the active layout there is one tactic header with one child
     * whose details carry the tactic text.
     */
    private List<ResolvedDataTitleInfo> headerList;
    private HashMap<String, List<ResolvedDataDetailsInfo>> childList;
    private int selectedResolutionOption;
    /**
     * Maps a planning group position to a visibility flag. The map is passed to
     * Step4PlanningAdapter on construction and again through reRenderListView after every toggle.
     */
    Map<Integer, Boolean> visibilityInfoList;
    private int mViewType;
    /**
     * Index into mConflictVersion.getRules() of the rule shown here. It is also compared with 1 to
     * choose between the step 4A and 4B titles.
     */
    private int mConflictType = 0;
    /**
     * Taken from the arguments with a default of true and forwarded to the reservation adapter.
     * actionBack sends this field, while the other intents read the host activity's own flag.
     */
    private boolean isUILevelEditMode;
    private ImageView imgShowInsights;
    private InsightsStep2DualView mInsightsStep4View;

    private StepFourQueryHelper stepFourQueryHelper;

    /**
     * Planning cell that was tapped last. It is read back when the edited text returns with
     * request code 1 so the text lands in the same group and child.
     */
    private ExpandableListSelectedItemInfo selectedItemListMetaData;
    /**
     * Three category titles in the order of the category constants. The titles double as keys of
     * mainListChildContents and subCategoryChildList, so every lookup into those maps goes through
     * this list.
     */
    List<String> mainCatHeaderList;
    Map<String, List<SubHeaderInfoBean>> mainListChildContents;
    /**
     * For each category title, one map per yes-but item keyed by container index 1 to 3. Row i of
     * a category corresponds to element i of that category's model list, and deletion and cell
     * edits depend on that alignment.
     */
    Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> subCategoryChildList;
    Step4StakeholderReservationAdapter step4StakeholderReservationAdapter;
    private TextView mTextViewConfResolvedTitle;
    private ExpandableListView reservationExpListView;
    /**
     * Category whose rows were sent to StakeholderReservationInputActivity. updateListItems writes
     * the returned rows into this category, so addNewSubHeaderItem or onTitleClick must set it
     * before launching that activity.
     */
    private int currentSelectedMainGroupId;
    /**
     * Reservation cell being edited: category, row and container key. Set in editChildContents and
     * read when request code 3 returns.
     */
    private SelectedItemInfo currentSelectedEditableItemInfo;
    StepThreeQueryHelper stepThreeQueryHelper;

    /**
     * Both onAttach overloads store the context, so mContext is set whichever form the framework
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * The steps run in a fixed order. getViewReference loads the arguments, resources and views
     * that everything later reads. initResolution writes the tactic text into the node before
     * setResolutionInfo reads node.getTactic(). setStakeholderInfo then needs mConflictResources
     * for the category titles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the inflater does not apply layout parameters from the
        // root element of the XML.
        View layout = inflater.inflate(R.layout.fragment_step4_planning_layout, null);
        getViewReference(layout);

        // prepare the list of children
        initResolution();

        setResolutionInfo();

        setStakeholderInfo();

        return layout;
    }

    /**
     * Creates both display maps empty, because setStakeholderReservInfo only appends into them. It
     * fills them from the model, gives them to a new reservation adapter together with the current
     * edit-mode flag, and opens every category group.
     */
    private void setStakeholderInfo() {
        mainCatHeaderList = getMainHeaderList();
        mainListChildContents = new HashMap<>();
        subCategoryChildList = new HashMap<>();
        setStakeholderReservInfo();
        step4StakeholderReservationAdapter = new Step4StakeholderReservationAdapter(mainCatHeaderList,
                mainListChildContents, subCategoryChildList, mContext, this, isUILevelEditMode);

        reservationExpListView.setAdapter(step4StakeholderReservationAdapter);
        expandGroup();

    }

    /**
     * May be called before onCreateView. In that case only the field changes, and
     * setStakeholderInfo passes the value on when it creates the adapter.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
        if (step4StakeholderReservationAdapter != null) {
            step4StakeholderReservationAdapter.updateIsUILevelEditMode(isUILevelEditMode);
        }
    }

    /**
     * Rebuilds both display maps from the rule's three yes-but lists in model order, so display
     * row i always matches model element i. A null stakeholder or value becomes an empty string. A
     * category whose list is null or empty gets no entry in either map. Example: insufficiencies
     * with stakeholders A and B add sub headers 1.1 A and 1.2 B plus two row maps under the
     * insufficiency title.
     */
    private void setStakeholderReservInfo() {
        // The rule at mConflictType must have a resolution with a non-null yes-but object, because
        // all three lists are read from it before any null check.
        List<Insufficiency> yesButInsufficiency = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency();
        List<UnDesirableEffect> yesButUneffect = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects();
        List<Obstacle> yesButObstacle = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles();
        int i;
        if (yesButInsufficiency != null && !yesButInsufficiency.isEmpty()) {
            for (i = 0; i < yesButInsufficiency.size(); i++) {
                InsufficiencyReservationObjValues insufficiencyReservationObjValues = new InsufficiencyReservationObjValues();
                insufficiencyReservationObjValues.setStrFirstContainerValue(yesButInsufficiency.get(i).getStakeholder().getValue() != null ? yesButInsufficiency.get(i).getStakeholder().getValue() : "");
                insufficiencyReservationObjValues.setStrSecondContainerValue(yesButInsufficiency.get(i).getValue1().getValue() != null ? yesButInsufficiency.get(i).getValue1().getValue() : "");
                insufficiencyReservationObjValues.setStrThirdContainerValue(yesButInsufficiency.get(i).getValue2().getValue() != null ? yesButInsufficiency.get(i).getValue2().getValue() : "");
                // Both maps grow in step, one sub header and one row map per model item, so their
                // indexes stay aligned with each other and with the model.
                mainListChildContents = setMainListChildContents(mainListChildContents, FIRST_YES_BUT_CAT, insufficiencyReservationObjValues);
                subCategoryChildList = getSubCategoryChildList(mainCatHeaderList.get(FIRST_YES_BUT_CAT), FIRST_YES_BUT_CAT, insufficiencyReservationObjValues, subCategoryChildList);
            }
        }

        if (yesButUneffect != null && !yesButUneffect.isEmpty()) {
            for (i = 0; i < yesButUneffect.size(); i++) {
                InsufficiencyReservationObjValues insufficiencyReservationObjValues1 = new InsufficiencyReservationObjValues();
                insufficiencyReservationObjValues1.setStrFirstContainerValue(yesButUneffect.get(i).getStakeholder().getValue() != null ? yesButUneffect.get(i).getStakeholder().getValue() : "");
                insufficiencyReservationObjValues1.setStrSecondContainerValue(yesButUneffect.get(i).getValue1().getValue() != null ? yesButUneffect.get(i).getValue1().getValue() : "");
                insufficiencyReservationObjValues1.setStrThirdContainerValue(yesButUneffect.get(i).getValue2().getValue() != null ? yesButUneffect.get(i).getValue2().getValue() : "");

                mainListChildContents = setMainListChildContents(mainListChildContents, SECOND_YES_BUT_CAT, insufficiencyReservationObjValues1);
                subCategoryChildList = getSubCategoryChildList(mainCatHeaderList.get(SECOND_YES_BUT_CAT), SECOND_YES_BUT_CAT, insufficiencyReservationObjValues1, subCategoryChildList);
            }
        }
        if (yesButObstacle != null && !yesButObstacle.isEmpty()) {
            for (i = 0; i < yesButObstacle.size(); i++) {
                InsufficiencyReservationObjValues insufficiencyReservationObjValues2 = new InsufficiencyReservationObjValues();
                insufficiencyReservationObjValues2.setStrFirstContainerValue(yesButObstacle.get(i).getStakeholder().getValue() != null ? yesButObstacle.get(i).getStakeholder().getValue() : "");
                insufficiencyReservationObjValues2.setStrSecondContainerValue(yesButObstacle.get(i).getValue1().getValue() != null ? yesButObstacle.get(i).getValue1().getValue() : "");
                insufficiencyReservationObjValues2.setStrThirdContainerValue(yesButObstacle.get(i).getValue2().getValue() != null ? yesButObstacle.get(i).getValue2().getValue() : "");

                mainListChildContents = setMainListChildContents(mainListChildContents, THIRD_YES_BUT_CAT, insufficiencyReservationObjValues2);
                subCategoryChildList = getSubCategoryChildList(mainCatHeaderList.get(THIRD_YES_BUT_CAT), THIRD_YES_BUT_CAT, insufficiencyReservationObjValues2, subCategoryChildList);
            }
        }

    }

    /**
     * Opens every category group. After that, the collapse listener set in getViewReference keeps
     * them open.
     */
    private void expandGroup() {

        for (int i = 0; i < mainCatHeaderList.size(); i++) {
            reservationExpListView.expandGroup(i);
        }
    }

    /**
     * Applies the rows returned by StakeholderReservationInputActivity. The model is replaced
     * first because setStakeholderReservInfo rebuilds the maps from the model and not from the
     * returned rows. The tactic text is then recomputed, and both maps are cleared in place,
     * refilled and handed to the adapter.
     */
    void updateListItems(List<Map<Integer, InsufficiencyReservationInfo>> mainCatReservationValues) {
        setYesButDetails(currentSelectedMainGroupId, mainCatReservationValues);
        updateResolvedConflictInfo();
        mainListChildContents.clear();
        subCategoryChildList.clear();
        setStakeholderReservInfo();
        step4StakeholderReservationAdapter.setUpdateListDetails(mainListChildContents, subCategoryChildList);
    }

    /**
     * Replaces the whole model list of one category with new objects built from the row maps,
     * reading container keys 1, 2 and 3 of every row, so each row map must hold all three. An
     * empty input leaves the category with an empty list, and a position outside 0 to 2 changes
     * nothing. The parameter hides the field of the same name.
     */
    void setYesButDetails(int mainGroupPosition, List<Map<Integer, InsufficiencyReservationInfo>> subCategoryChildList) {
        YesBut yesBut = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut();
        int i;
        switch (mainGroupPosition) {
            case FIRST_YES_BUT_CAT:

                List<Insufficiency> yesButInsufficiency = new ArrayList<>();
                for (i = 0; i < subCategoryChildList.size(); i++) {
                    Map<Integer, InsufficiencyReservationInfo> values = subCategoryChildList.get(i);
                    Insufficiency insufficiency = new Insufficiency();
                    Stakeholder stake = new Stakeholder();
                    stake.setValue(values.get(CONTAINER_FIRST).getContainerValue());
                    insufficiency.setStakeholder(stake);

                    Value1 value1 = new Value1();
                    value1.setValue(values.get(CONTAINER_SECOND).getContainerValue());
                    insufficiency.setValue1(value1);

                    Value2 value2 = new Value2();
                    value2.setValue(values.get(CONTAINER_THIRD).getContainerValue());
                    insufficiency.setValue2(value2);
                    yesButInsufficiency.add(insufficiency);
                }
                yesBut.setInsufficiency(yesButInsufficiency);
                // The list was already replaced on the YesBut object fetched above; storing that
                // object back on the resolution keeps the same reference.
                mConflictVersion.getRules().get(mConflictType).getResolution().setYesBut(yesBut);

                break;
            case SECOND_YES_BUT_CAT:
                List<UnDesirableEffect> yesButUneffect = new ArrayList<>();
                for (i = 0; i < subCategoryChildList.size(); i++) {
                    Map<Integer, InsufficiencyReservationInfo> values = subCategoryChildList.get(i);
                    UnDesirableEffect unDesirableEffect = new UnDesirableEffect();
                    Stakeholder_ stake = new Stakeholder_();
                    stake.setValue(values.get(CONTAINER_FIRST).getContainerValue());
                    unDesirableEffect.setStakeholder(stake);

                    Value1_ value1_ = new Value1_();
                    value1_.setValue(values.get(CONTAINER_SECOND).getContainerValue());
                    unDesirableEffect.setValue1(value1_);

                    Value2_ value2_ = new Value2_();
                    value2_.setValue(values.get(CONTAINER_THIRD).getContainerValue());
                    unDesirableEffect.setValue2(value2_);
                    yesButUneffect.add(unDesirableEffect);
                }
                yesBut.setUnDesirableEffects(yesButUneffect);
                mConflictVersion.getRules().get(mConflictType).getResolution().setYesBut(yesBut);

                break;
            case THIRD_YES_BUT_CAT:
                List<Obstacle> yesButObstacle = new ArrayList<>();
                for (i = 0; i < subCategoryChildList.size(); i++) {
                    Map<Integer, InsufficiencyReservationInfo> values = subCategoryChildList.get(i);
                    Obstacle obstacle = new Obstacle();
                    Stakeholder__ stake = new Stakeholder__();
                    stake.setValue(values.get(CONTAINER_FIRST).getContainerValue());
                    obstacle.setStakeholder(stake);

                    Value1__ value1_ = new Value1__();
                    value1_.setValue(values.get(CONTAINER_SECOND).getContainerValue());
                    obstacle.setValue1(value1_);

                    Value2__ value2_ = new Value2__();
                    value2_.setValue(values.get(CONTAINER_THIRD).getContainerValue());
                    obstacle.setValue2(value2_);
                    yesButObstacle.add(obstacle);
                }
                yesBut.setObstacles(yesButObstacle);
                mConflictVersion.getRules().get(mConflictType).getResolution().setYesBut(yesBut);

                break;
        }
    }


    /**
     * Appends one row map for an item to its category's list, creating the list the first time the
     * category is seen. The row starts from that category's Utils template, which must contain
     * container keys 1 to 3, and receives the stakeholder and the two values. The map passed in is
     * modified and also returned.
     */
    private Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> getSubCategoryChildList(String headerTitle, int groupPosition,
                                                                                                  InsufficiencyReservationObjValues
                                                                                                          insufficiencyReservationObjValues, Map<String, List<Map<Integer,
            InsufficiencyReservationInfo>>> subCategoryChildList) {
        switch (groupPosition) {
            case FIRST_YES_BUT_CAT:

                if (!subCategoryChildList.containsKey(headerTitle)) {
                    subCategoryChildList.put(headerTitle, new ArrayList<Map<Integer, InsufficiencyReservationInfo>>());
                }
                List<Map<Integer, InsufficiencyReservationInfo>> insufficiencyList = subCategoryChildList.get(headerTitle);
                Map<Integer, InsufficiencyReservationInfo> map = Utils.getReservationInfoArrayList(mContext, mConflictResources);
                map.get(CONTAINER_FIRST).setContainerValue(insufficiencyReservationObjValues.getStrFirstContainerValue());
                map.get(CONTAINER_SECOND).setContainerValue(insufficiencyReservationObjValues.getStrSecondContainerValue());
                map.get(CONTAINER_THIRD).setContainerValue(insufficiencyReservationObjValues.getStrThirdContainerValue());
                insufficiencyList.add(map);
                subCategoryChildList.put(headerTitle, insufficiencyList);
                break;
            case SECOND_YES_BUT_CAT:
                if (!subCategoryChildList.containsKey(headerTitle)) {
                    subCategoryChildList.put(headerTitle, new ArrayList<Map<Integer, InsufficiencyReservationInfo>>());
                }
                List<Map<Integer, InsufficiencyReservationInfo>> uneffectList = subCategoryChildList.get(headerTitle);
                Map<Integer, InsufficiencyReservationInfo> map1 = Utils.get2ndYesButReservationInfoArrayList(mContext, mConflictResources);
                map1.get(CONTAINER_FIRST).setContainerValue(insufficiencyReservationObjValues.getStrFirstContainerValue());
                map1.get(CONTAINER_SECOND).setContainerValue(insufficiencyReservationObjValues.getStrSecondContainerValue());
                map1.get(CONTAINER_THIRD).setContainerValue(insufficiencyReservationObjValues.getStrThirdContainerValue());
                uneffectList.add(map1);
                subCategoryChildList.put(headerTitle, uneffectList);
                break;
            case THIRD_YES_BUT_CAT:
                if (!subCategoryChildList.containsKey(headerTitle)) {
                    subCategoryChildList.put(headerTitle, new ArrayList<Map<Integer, InsufficiencyReservationInfo>>());
                }
                List<Map<Integer, InsufficiencyReservationInfo>> obstableList = subCategoryChildList.get(headerTitle);
                Map<Integer, InsufficiencyReservationInfo> map2 = Utils.get3rdYesButReservationInfoArrayList(mContext, mConflictResources);
                map2.get(CONTAINER_FIRST).setContainerValue(insufficiencyReservationObjValues.getStrFirstContainerValue());
                map2.get(CONTAINER_SECOND).setContainerValue(insufficiencyReservationObjValues.getStrSecondContainerValue());
                map2.get(CONTAINER_THIRD).setContainerValue(insufficiencyReservationObjValues.getStrThirdContainerValue());
                obstableList.add(map2);
                subCategoryChildList.put(headerTitle, obstableList);
                break;
        }

        return subCategoryChildList;
    }

    /**
     * Titles come from the conflict resources in a fixed order, so a list index equals the
     * category constant. The same strings are then used as map keys throughout.
     */
    private List<String> getMainHeaderList() {
        List<String> mainCatHeaderList = new ArrayList<>();
        mainCatHeaderList.add(mConflictResources.getConflictRuleYesButCategoryInsufficiency());
        mainCatHeaderList.add(mConflictResources.getConflictRuleYesButCategoryUnDesirableEffects());
        mainCatHeaderList.add(mConflictResources.getConflictRuleYesButCategoryObstacles());
        return mainCatHeaderList;
    }

    /**
     * Makes sure the category has a sub header list, then appends one numbered sub header for the
     * item through getSubCatHeaderList and stores the list back under the same title.
     */
    private Map<String, List<SubHeaderInfoBean>> setMainListChildContents(Map<String, List<SubHeaderInfoBean>> mainListChildContents, int groupPosition, InsufficiencyReservationObjValues
            insufficiencyReservationObjValues) {

        switch (groupPosition) {
            case FIRST_YES_BUT_CAT:
                if (!mainListChildContents.containsKey(mainCatHeaderList.get(FIRST_YES_BUT_CAT))) {
                    List<SubHeaderInfoBean> contentList = new ArrayList<>();
                    mainListChildContents.put(mainCatHeaderList.get(FIRST_YES_BUT_CAT), contentList);
                }
                mainListChildContents.put(mainCatHeaderList.get(FIRST_YES_BUT_CAT), getSubCatHeaderList(FIRST_YES_BUT_CAT, mainListChildContents.get(mainCatHeaderList.get(FIRST_YES_BUT_CAT)),
                        insufficiencyReservationObjValues));
                break;
            case SECOND_YES_BUT_CAT:
                if (!mainListChildContents.containsKey(mainCatHeaderList.get(SECOND_YES_BUT_CAT))) {
                    List<SubHeaderInfoBean> contentList = new ArrayList<>();
                    mainListChildContents.put(mainCatHeaderList.get(SECOND_YES_BUT_CAT), contentList);
                }
                mainListChildContents.put(mainCatHeaderList.get(SECOND_YES_BUT_CAT), getSubCatHeaderList(SECOND_YES_BUT_CAT, mainListChildContents.get(mainCatHeaderList.get(SECOND_YES_BUT_CAT)),
                        insufficiencyReservationObjValues));
                break;
            case THIRD_YES_BUT_CAT:
                if (!mainListChildContents.containsKey(mainCatHeaderList.get(THIRD_YES_BUT_CAT))) {
                    List<SubHeaderInfoBean> contentList = new ArrayList<>();
                    mainListChildContents.put(mainCatHeaderList.get(THIRD_YES_BUT_CAT), contentList);
                }
                mainListChildContents.put(mainCatHeaderList.get(THIRD_YES_BUT_CAT), getSubCatHeaderList(THIRD_YES_BUT_CAT, mainListChildContents.get(mainCatHeaderList.get(THIRD_YES_BUT_CAT)),
                        insufficiencyReservationObjValues));
                break;
        }
        return mainListChildContents;

    }

    /**
     * Dispatches on the category. For a position outside 0 to 2 it returns a new empty list
     * instead of the list it was given.
     */
    private List<SubHeaderInfoBean> getSubCatHeaderList(int groupPosition, List<SubHeaderInfoBean> subHeaderTitle, InsufficiencyReservationObjValues insufficiencyReservationObjValues) {
        List<SubHeaderInfoBean> subCatHeaderList = new ArrayList<>();

        switch (groupPosition) {
            case FIRST_YES_BUT_CAT:
                subCatHeaderList = getFirstYesButCat(subHeaderTitle, insufficiencyReservationObjValues);
                break;
            case SECOND_YES_BUT_CAT:
                subCatHeaderList = getSecondYesButCat(subHeaderTitle, insufficiencyReservationObjValues);
                break;
            case THIRD_YES_BUT_CAT:
                subCatHeaderList = getThirdYesButCat(subHeaderTitle, insufficiencyReservationObjValues);
                break;

        }
        return subCatHeaderList;
    }

    /**
     * Numbers the new sub header from the current list size. With two obstacles already listed and
     * stakeholder X, the title is 3.3 X; a null stakeholder gives 3.3 followed by a space.
     */
    private List<SubHeaderInfoBean> getThirdYesButCat(List<SubHeaderInfoBean> subHeaderTitle,
                                                      InsufficiencyReservationObjValues insufficiencyReservationObjValues) {
        int size = subHeaderTitle.size();
        SubHeaderInfoBean subHeaderInfoBean = new SubHeaderInfoBean();

        subHeaderInfoBean.setSubHeaderTitle("3." + (size + 1) + " " + (insufficiencyReservationObjValues.getStrFirstContainerValue()
                != null ? insufficiencyReservationObjValues.getStrFirstContainerValue() : ""));
        subHeaderTitle.add(subHeaderInfoBean);
        return subHeaderTitle;
    }

    /**
     * Same numbering for undesirable effects with the 2. prefix: an empty list and stakeholder Y
     * give 2.1 Y.
     */
    private List<SubHeaderInfoBean> getSecondYesButCat(List<SubHeaderInfoBean> subHeaderTitle, InsufficiencyReservationObjValues insufficiencyReservationObjValues) {
        int size = subHeaderTitle.size();
        SubHeaderInfoBean subHeaderInfoBean = new SubHeaderInfoBean();

        subHeaderInfoBean.setSubHeaderTitle("2." + (size + 1) + " " + (insufficiencyReservationObjValues.getStrFirstContainerValue()
                != null ? insufficiencyReservationObjValues.getStrFirstContainerValue() : ""));
        subHeaderTitle.add(subHeaderInfoBean);
        return subHeaderTitle;
    }

    /**
     * Same numbering for insufficiencies with the 1. prefix: one existing entry and stakeholder Z
     * give 1.2 Z.
     */
    private List<SubHeaderInfoBean> getFirstYesButCat(List<SubHeaderInfoBean> subHeaderTitle, InsufficiencyReservationObjValues insufficiencyReservationObjValues) {
        int size = subHeaderTitle.size();
        SubHeaderInfoBean subHeaderInfoBean = new SubHeaderInfoBean();

        subHeaderInfoBean.setSubHeaderTitle("1." + (size + 1) + " " + (insufficiencyReservationObjValues.getStrFirstContainerValue() != null ?
                insufficiencyReservationObjValues.getStrFirstContainerValue() : ""));
        subHeaderTitle.add(subHeaderInfoBean);
        return subHeaderTitle;
    }

    /**
     * Writes the HOW text, which is the winning tactic from getResolvedContents(4), into the
     * rule's node tactic and copies the conflict title into the node's title. When the node has no
     * parallel assumptions a new tactic object is attached; otherwise the existing tactic's value
     * is updated.
     */
    private void initResolution() {

        Node node = mConflictVersion.getRules().get(mConflictType).getNode();
        String strContents = getResolvedContents(4);
        if (node.getParallelAssumptions() == null) {
            Tactic__ tactic = new Tactic__();
            tactic.setValue(strContents);
            node.setTactic(tactic);
        } else {
            node.getTactic().setValue(strContents);
        }
        Title titlePlanning = new Title();
        titlePlanning.setValue(mConflictVersion.getTitle());
        node.setTitle(titlePlanning);

        mConflictVersion.getRules().get(mConflictType).setNode(node);
    }

    /**
     * Builds a four-group planning list of necessary assumption, strategy, parallel assumptions
     * and tactic, each with one child read from the node, and expands all four. getValue is called
     * on each node part, so none of them may be null here.
     */
    private void setResolutionInfoOld() {
        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType).getResolution().getSelected();
        LocalLog.d("RESOLUTION_OPTION", "" + selectedResolutionOption);
        Node node = mConflictVersion.getRules().get(mConflictType).getNode();

        headerList = new ArrayList<>();
        ResolvedDataTitleInfo necessaryAssumptionHeader = new ResolvedDataTitleInfo();
        necessaryAssumptionHeader.setTitle(mConflictResources.getNecessaryAssumption());
        necessaryAssumptionHeader.setColorTheme("redTheme");
        headerList.add(necessaryAssumptionHeader);

        ResolvedDataTitleInfo strategyHeader = new ResolvedDataTitleInfo();
        strategyHeader.setTitle(mConflictResources.getStrategy());
        strategyHeader.setColorTheme("greenTheme");
        headerList.add(strategyHeader);

        ResolvedDataTitleInfo parallelAssumptionsHeader = new ResolvedDataTitleInfo();
        parallelAssumptionsHeader.setTitle(mConflictResources.getParallelAssumptions());
        parallelAssumptionsHeader.setColorTheme("redTheme");
        headerList.add(parallelAssumptionsHeader);

        ResolvedDataTitleInfo tacticHeader = new ResolvedDataTitleInfo();
        tacticHeader.setTitle(mConflictResources.getTactic());
        tacticHeader.setColorTheme("blueTheme");
        headerList.add(tacticHeader);

        childList = new HashMap<>();
        //child 1
        List<ResolvedDataDetailsInfo> necessaryAssumptionsList = new ArrayList<>();
        ResolvedDataDetailsInfo necessaryAssumptionDetails = new ResolvedDataDetailsInfo();
        String itemInfo = node.getNecessaryAssumption().getValue();
        necessaryAssumptionDetails.setDetails(itemInfo != null ? itemInfo : "");
        necessaryAssumptionDetails.setHintText("");
        necessaryAssumptionDetails.setColorTheme("redTheme");
        necessaryAssumptionsList.add(necessaryAssumptionDetails);
        childList.put(headerList.get(0).getTitle(), necessaryAssumptionsList);

        //child 2
        List<ResolvedDataDetailsInfo> strategyList = new ArrayList<>();
        ResolvedDataDetailsInfo strategyDetails = new ResolvedDataDetailsInfo();
        String strInfo = node.getStrategy().getValue();
        strategyDetails.setDetails(strInfo != null ? strInfo : "");
        strategyDetails.setHintText("");
        strategyDetails.setColorTheme("greenTheme");
        strategyList.add(strategyDetails);
        childList.put(headerList.get(1).getTitle(), strategyList);

        //child3
        List<ResolvedDataDetailsInfo> parallelAssumptionsList = new ArrayList<>();
        ResolvedDataDetailsInfo parallelAssumptionsDetails = new ResolvedDataDetailsInfo();
        String parallelAssumptionInfo = node.getParallelAssumptions().getValue();
        parallelAssumptionsDetails.setDetails(parallelAssumptionInfo != null ? parallelAssumptionInfo : "");
        parallelAssumptionsDetails.setHintText("");
        parallelAssumptionsDetails.setColorTheme("redTheme");
        parallelAssumptionsList.add(parallelAssumptionsDetails);
        childList.put(headerList.get(2).getTitle(), parallelAssumptionsList);


        //child 4
        List<ResolvedDataDetailsInfo> tacticList = new ArrayList<>();
        ResolvedDataDetailsInfo tacticDetails = new ResolvedDataDetailsInfo();
        String tacticInfo = node.getTactic().getValue();
        tacticDetails.setDetails(tacticInfo != null ? tacticInfo : "");
        tacticDetails.setHintText("");
        tacticDetails.setColorTheme("blueTheme");
        tacticList.add(tacticDetails);
        childList.put(headerList.get(3).getTitle(), tacticList);

        // Flags 0 and 1 start hidden and are flipped by taps on groups 1 and 3 respectively.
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

        // Returning true consumes the tap, so every group stays expanded. Taps on groups 1 and 3
        // also flip their visibility flag and re-render the adapter; any other position falls
        // through to default handling.
        confResolutionExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (groupPosition == 0) {
                    confResolutionExpListView.expandGroup(0);
                    return true;
                } else if (groupPosition == 1) {
                    if (visibilityInfoList.get(0)) {
                        visibilityInfoList.put(0, false);
                    } else {
                        visibilityInfoList.put(0, true);
                    }
                    step4PlanningAdapter.reRenderListView(visibilityInfoList);
                    confResolutionExpListView.expandGroup(1);
                    return true;
                } else if (groupPosition == 2) {
                    confResolutionExpListView.expandGroup(2);
                    return true;
                } else if (groupPosition == 3) {
                    // toggle the visibility
                    if (visibilityInfoList.get(1)) {
                        visibilityInfoList.put(1, false);
                    } else {
                        visibilityInfoList.put(1, true);
                    }
                    step4PlanningAdapter.reRenderListView(visibilityInfoList);
                    confResolutionExpListView.expandGroup(3);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the planning list as a single tactic group. Its header depends on which way won, and
     * its one child shows the node's tactic text, with null shown as empty. Group 0 starts
     * expanded with its visibility flag set to true.
     */
    private void setResolutionInfo() {
        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType).getResolution().getSelected();
        LocalLog.d("RESOLUTION_OPTION", "" + selectedResolutionOption);
        Node node = mConflictVersion.getRules().get(mConflictType).getNode();

        headerList = new ArrayList<>();

        ResolvedDataTitleInfo tacticHeader = new ResolvedDataTitleInfo();
        tacticHeader.setTitle(getTacticHeader());
        tacticHeader.setColorTheme("blueTheme");
        headerList.add(tacticHeader);

        childList = new HashMap<>();

        List<ResolvedDataDetailsInfo> tacticList = new ArrayList<>();
        ResolvedDataDetailsInfo tacticDetails = new ResolvedDataDetailsInfo();
        String tacticInfo = node.getTactic().getValue();
        tacticDetails.setDetails(tacticInfo != null ? tacticInfo : "");
        tacticDetails.setHintText("");
        tacticDetails.setColorTheme("blueTheme");
        tacticList.add(tacticDetails);
        childList.put(headerList.get(0).getTitle(), tacticList);

        visibilityInfoList = new HashMap<>();
        visibilityInfoList.put(0, true);
        step4PlanningAdapter = new Step4PlanningAdapter(headerList, childList, mContext, visibilityInfoList);
        step4PlanningAdapter.setItemClickListener(this);
        confResolutionExpListView.setAdapter(step4PlanningAdapter);
        confResolutionExpListView.expandGroup(0);
        step4PlanningAdapter.reRenderListView(visibilityInfoList);

        // Header taps are consumed and only re-expand group 0, so tapping the header never
        // collapses it. Collapsing is done through onUpDownArrowClickListener.
        confResolutionExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (groupPosition == 0) {
                    confResolutionExpListView.expandGroup(0);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Recomputes the HOW text from the current rules and overwrites the single planning child with
     * it. Any text typed into that child since the last refresh is replaced. It runs after every
     * yes-but change: list update, cell edit and deletion.
     */
    private void updateResolvedConflictInfo() {
        String strContents;

        strContents = getResolvedContents(4);
        childList.get(headerList.get(0).getTitle()).get(0).setDetails(strContents);
        step4PlanningAdapter.updateChildList(childList);
    }

    /**
     * Appends a bullet list of yes-buts to the given text when either list is non-empty. Type 3
     * uses each item's first value under the yes_but_raised line; type 4 uses the second value
     * under to_overcome_yes_buts. Obstacles never appear. For example, type 4 with contents X and
     * one insufficiency whose second value is Train and stakeholder Staff gives X, the heading,
     * then the dot string, a space and Train (Staff). A null stakeholder gives empty parentheses.
     */
    private String getProcessedResolutionInfo(int mConflictTypeTemp, String contents, List<Insufficiency> YesButListInsufficiency, List<UnDesirableEffect> YesButListUnDesirableEffect) {


        if (contents == null) {
            contents = "";
        }
        //setting the yes-buts
        if ((YesButListInsufficiency != null && !YesButListInsufficiency.isEmpty()) ||
                (YesButListUnDesirableEffect != null && !YesButListUnDesirableEffect.isEmpty())) {
            StringBuilder strContents = new StringBuilder();


            // Any type other than 3 or 4 returns the contents unchanged, apart from null becoming
            // an empty string.
            switch (mConflictTypeTemp) {
                case 3:

                    contents = contents + "\n" + getString(R.string.yes_but_raised);
                    if (YesButListInsufficiency != null) {
                        strContents = new StringBuilder();
                        strContents.append(contents);
                        for (int i = 0; i < YesButListInsufficiency.size(); i++) {
                            strContents.append("\n" + getString(R.string.dot));
                            strContents.append(YesButListInsufficiency.get(i).getValue1().getValue() != null ? " " + YesButListInsufficiency.get(i).getValue1().getValue() : "");
                            strContents.append(YesButListInsufficiency.get(i).getStakeholder().getValue() != null ? " (" + YesButListInsufficiency.get(i).getStakeholder().getValue() + ")" : " ()");

                        }
                        contents = strContents.toString();
                    }

                    if (YesButListUnDesirableEffect != null) {
                        strContents = new StringBuilder();
                        strContents.append(contents);
                        for (int i = 0; i < YesButListUnDesirableEffect.size(); i++) {
                            strContents.append("\n" + getString(R.string.dot));
                            strContents.append(YesButListUnDesirableEffect.get(i).getValue1().getValue() != null ? " " + YesButListUnDesirableEffect.get(i).getValue1().getValue() : "");
                            strContents.append(YesButListUnDesirableEffect.get(i).getStakeholder().getValue() != null ? " (" + YesButListUnDesirableEffect.get(i).getStakeholder().getValue() + ")" : " ()");

                        }
                        contents = strContents.toString();
                    }

                    break;
                case 4:
                    // list each yes-but as a bullet with its stakeholder in brackets
                    contents = contents + "\n" + getString(R.string.to_overcome_yes_buts);
                    if (YesButListInsufficiency != null) {
                        strContents = new StringBuilder();
                        strContents.append(contents);
                        for (int i = 0; i < YesButListInsufficiency.size(); i++) {
                            strContents.append("\n" + getString(R.string.dot));
                            strContents.append(YesButListInsufficiency.get(i).getValue2().getValue() != null ? " " + YesButListInsufficiency.get(i).getValue2().getValue() : "");
                            strContents.append(YesButListInsufficiency.get(i).getStakeholder().getValue() != null ? " (" + YesButListInsufficiency.get(i).getStakeholder().getValue() + ")" : " ()");

                        }
                        contents = strContents.toString();
                    }

                    if (YesButListUnDesirableEffect != null) {
                        strContents = new StringBuilder();
                        strContents.append(contents);
                        for (int i = 0; i < YesButListUnDesirableEffect.size(); i++) {
                            strContents.append("\n" + getString(R.string.dot));
                            strContents.append(YesButListUnDesirableEffect.get(i).getValue2().getValue() != null ? " " + YesButListUnDesirableEffect.get(i).getValue2().getValue() : "");
                            strContents.append(YesButListUnDesirableEffect.get(i).getStakeholder().getValue() != null ? " (" + YesButListUnDesirableEffect.get(i).getStakeholder().getValue() + ")" : " ()");

                        }
                        contents = strContents.toString();
                    }

                    break;
            }
        }
        return contents;
    }

    /**
     * Builds one of four text blocks. Category 1 is the problem title from the conflict's ude, gap
     * and impact. Category 2 is the rule goal. Category 3 is the parallel-assumptions best
     * practice with winner and loser filled in. Category 4 is the winning tactic. Any other
     * category returns an empty string. This class only asks for category 4.
     */
    private String getResolvedContents(int currentResolutionCategory) {
        String strResolvedContents = "";
        switch (currentResolutionCategory) {
            case 1://TITLE
                strResolvedContents = mContext.getString(R.string.problem_of) + " " + StringUtil.setString(mConflictVersion.getUde().getValue(), mConflictVersion.getUde().getDefaultValue(), mConflictResources.getDefaultNodeTitleProblem());
                strResolvedContents = strResolvedContents + "\n" + mContext.getString(R.string.which_result_in) + " " + StringUtil.setString(mConflictVersion.getGap().getValue(), mConflictVersion.getGap().getDefaultValue(), mConflictResources.getDefaultNodeTitleGap());
                strResolvedContents = strResolvedContents + "\n" + mContext.getString(R.string.and) + " " + StringUtil.setString(mConflictVersion.getImpact().getValue(), mConflictVersion.getImpact().getDefaultValue(), mConflictResources.getDefaultNodeTitleImpact());
                break;
            case 2://WHAT
                strResolvedContents = StringUtil.setString(mConflictVersion.getRules().get(mConflictType).getGoal().getValue(), " ", mConflictResources.getDefaultNodeTitleRule1Goal());
                // A goal starting with the achieve label has that first occurrence replaced by the
                // to-achieve-more label. replaceFirst treats the label as a regular expression.
                if (!TextUtils.isEmpty(strResolvedContents) && strResolvedContents.startsWith(mContext.getString(R.string.achieve_label))) {
                    strResolvedContents = strResolvedContents.replaceFirst(mContext.getString(R.string.achieve_label),
                            mContext.getString(R.string.to_achieve_more_label));
                }
                strResolvedContents = strResolvedContents + "\n";
                break;
            case 3://WHY2
                // When there is no winner, both placeholders become empty strings, because
                // getWinningAndLosingOptionForWhy2 then returns its blank array.
                String[] winningLosingTactic = getWinningAndLosingOptionForWhy2();
                // Uses the best-practice text from the resources when it is non-empty, otherwise
                // the bundled string, and then fills the {winner} and {looser} placeholders.
                strResolvedContents = (!TextUtils.isEmpty(mConflictResources.getBestPracticeParallelAssumptionsQPCC()) ?
                                mConflictResources.getBestPracticeParallelAssumptionsQPCC() :
                                mContext.getString(R.string.BestPractice_ParallelAssumptions_QPCC))
                                .replace("{winner}", winningLosingTactic[0])
                                .replace("{looser}", winningLosingTactic[1])
                        + "\n";
                break;
            case 4://HOW
                // the winning tactic decides the resolved contents

                strResolvedContents = strResolvedContents + getWinningOptionForHow()[0]
                        + "\n";
                break;
        }
        return strResolvedContents;
    }

    /**
     * Compares the tactic totals of the two ways of the first rule whose type is 1. It returns 0
     * when way 0 is ahead, 1 when way 1 is ahead or is the only way with a tactic, and -1 on a tie
     * or when neither way has a tactic. Examples: totals 7 and 9 give 1; totals 9 and 7 give 0,
     * because 7 is below 9 and isTotal2 stays false; totals 5 and 5 give -1.
     */
    private int findWinningOption() {
        int option = -1;
        Rule currentRule = null;
        for (int ruleIndex = 0; ruleIndex < mConflictVersion.getRules().size(); ruleIndex++) {
            if (mConflictVersion.getRules().get(ruleIndex).getType() == 1) {
                currentRule = mConflictVersion.getRules().get(ruleIndex);
                // Setting the index to the list size ends the loop, so only the first type 1 rule
                // is used.
                ruleIndex = mConflictVersion.getRules().size();
            }
        }
        boolean isValidRule = currentRule != null;
        boolean isWays = isValidRule && currentRule.getWays() != null && currentRule.getWays().size() > 0;
        boolean isOption1 = isWays && currentRule.getWays().get(0) != null;
        boolean isOption2 = isWays && currentRule.getWays().get(1) != null;
        boolean option1Tactic = isOption1 && currentRule.getWays().get(0).getTactic() != null;
        boolean option2Tactic = isOption2 && currentRule.getWays().get(1).getTactic() != null;
        // -1000 marks a missing total. The test below treats a value still at -1000 as no winner.
        int option1Total = -1000, option2Total = -1000;
        boolean isTotal1 = false;
        boolean isTotal2 = false;
        if (option1Tactic) {
            option1Total = currentRule.getWays().get(0).getTactic().getTotal();
            isTotal1 = true;
        }
        // Way 1's total is recorded only when it is at least way 0's. So when both flags end up
        // true, way 1 is ahead or level, and only equality needs a separate check.
        if (option2Tactic && currentRule.getWays().get(1).getTactic().getTotal() >= option1Total) {
            option2Total = currentRule.getWays().get(1).getTactic().getTotal();
            isTotal2 = true;
        }


        if ((isTotal2 ? option2Total : option1Total) != -1000) {
            if (isTotal1 && isTotal2) {
                if (currentRule.getWays().get(0).getTactic().getTotal() == currentRule.getWays().get(1).getTactic().getTotal()) {
                    option = -1;//no winner
                } else {
                    option = 1;//player-2 wins
                }
            } else if (isTotal1) {
                option = 0;//player-1 wins
            } else {
                option = 1;//player-2 wins
            }
        } else {
            option = -1;//no winner
        }
        return option;
    }

    /**
     * Returns the winner's tactic, the loser's tactic, the winner's total and the loser's total,
     * in that order. Every type 1 rule is visited, so a later one overwrites an earlier one's
     * values. A tactic text is its value when it is non-null, non-empty and not the word null in
     * any case; otherwise its default value by the same test; otherwise a resource default. All
     * four entries stay empty when findWinningOption finds no winner.
     */
    private String[] getWinningAndLosingOptionForWhy2() {
        String tacticPlayerOne = "";
        String tacticPlayerTwo = "";
        String totalPlayerOne = "";
        String totalPlayerTwo = "";
        String[] winningLosingOption = {"", "", "", ""};
        if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {

            for (int ruleIndex = 0; ruleIndex < mConflictVersion.getRules().size(); ruleIndex++) {
                if (mConflictVersion.getRules().get(ruleIndex).getType() == 1 && mConflictVersion.getRules().get(ruleIndex).getWays() != null &&
                        mConflictVersion.getRules().get(ruleIndex).getWays().size() > 0) {

                    if (mConflictVersion.getRules().get(ruleIndex).getWays().get(0) != null && mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic() != null) {
                        boolean isValue = mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getValue() != null;
                        // Despite their names, isValueEmpty and isValueNull are true when the text
                        // is usable (non-empty, and not the word null). Both must hold for the
                        // value to be taken.
                        boolean isValueEmpty = isValue && !mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getValue().equals("");
                        boolean isValueNull = isValue && !(mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getValue().equalsIgnoreCase("null"));

                        if (isValueEmpty && isValueNull) {
                            tacticPlayerOne = mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getValue();
                        } else {
                            isValue = mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getDefaultValue() != null;
                            isValueEmpty = isValue && !mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getDefaultValue().equals("");
                            isValueNull = isValue && !(mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase(
                                    "null"));

                            if (isValueEmpty && isValueNull) {
                                tacticPlayerOne = mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getDefaultValue();
                            } else {
                                tacticPlayerOne = mConflictResources.getDefaultNodeTitleRule2Tactic1();
                            }
                        }
                        // If the total cannot be read, it stays an empty string and the tactic
                        // text is still used.
                        try {
                            totalPlayerOne = String.valueOf(mConflictVersion.getRules().get(ruleIndex).getWays().get(0).getTactic().getTotal());
                        } catch (Exception e) {
                            // Do nothing
                        }

                    }

                    if (mConflictVersion.getRules().get(ruleIndex).getWays().get(1) != null && mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic() != null) {
                        boolean isValue = mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getValue() != null;
                        boolean isValueEmpty = isValue && !mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getValue().equals("");
                        boolean isValueNull = isValue && !(mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getValue().equalsIgnoreCase("null"));

                        if (isValueEmpty && isValueNull) {
                            tacticPlayerTwo = mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getValue();
                        } else {
                            isValue = mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getDefaultValue() != null;
                            isValueEmpty = isValue && !mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getDefaultValue().equals("");
                            isValueNull = isValue && !(mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase(
                                    "null"));

                            if (isValueEmpty && isValueNull) {
                                tacticPlayerTwo = mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getDefaultValue();
                            } else {
                                tacticPlayerTwo = mConflictResources.getDefaultNodeTitleRule2Tactic1();
                            }
                        }
                        try {
                            totalPlayerTwo = String.valueOf(mConflictVersion.getRules().get(ruleIndex).getWays().get(1).getTactic().getTotal());
                        } catch (Exception e) {
                            // Do nothing
                        }

                    }
                }
            }
        }
        int winningOption = findWinningOption();

        // For option 1 the player order is swapped, so index 0 always holds the winner and index 1
        // the loser.
        if (winningOption != -1) {
            if (winningOption == 0) {
                winningLosingOption[0] = tacticPlayerOne;
                winningLosingOption[1] = tacticPlayerTwo;
                winningLosingOption[2] = totalPlayerOne;
                winningLosingOption[3] = totalPlayerTwo;
            } else {
                winningLosingOption[0] = tacticPlayerTwo;
                winningLosingOption[1] = tacticPlayerOne;
                winningLosingOption[2] = totalPlayerTwo;
                winningLosingOption[3] = totalPlayerOne;
            }
        }

        return winningLosingOption;
    }

    /**
     * Returns the winning way's tactic text at index 0, chosen by the same order as above: value,
     * then default value, then resource default. Index 1 is always empty. With no winner both
     * entries are empty. Every matching type 1 rule is visited, so the last one decides.
     */
    private String[] getWinningOptionForHow() {
        String winningTactic = "";
        String[] winningLosingOption = {"", ""};
        int winningOption = findWinningOption();
        if (winningOption != -1) {

            if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {

                for (int ruleIndex = 0; ruleIndex < mConflictVersion.getRules().size(); ruleIndex++) {
                    // The size check skips a rule whose ways list is too short to hold the winning
                    // index, so get(winningOption) is only reached when that index exists.
                    if (mConflictVersion.getRules().get(ruleIndex).getType() == 1 && mConflictVersion.getRules().get(ruleIndex).getWays() != null &&
                            mConflictVersion.getRules().get(ruleIndex).getWays().size() > 0 &&
                            mConflictVersion.getRules().get(ruleIndex).getWays().size() > winningOption &&
                            mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption) != null &&
                            mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic() != null) {
                        boolean isValue = mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic().getValue() != null;
                        boolean isValueEmpty = isValue && !mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic().getValue().equals("");
                        boolean isValueNull = isValue && !(mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic()
                                .getValue().equalsIgnoreCase("null"));

                        if (isValueEmpty && isValueNull) {
                            winningTactic = mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic().getValue();
                        } else {
                            isValue = mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic().getDefaultValue() != null;
                            isValueEmpty = isValue && !mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic()
                                    .getDefaultValue().equals("");
                            isValueNull = isValue && !(mConflictVersion.getRules().get(ruleIndex).getWays().get(winningOption).getTactic()
                                    .getDefaultValue().equalsIgnoreCase("null"));

                            winningTactic = (isValueEmpty && isValueNull) ? mConflictVersion.getRules().get(ruleIndex).getWays().get
                                    (winningOption).getTactic().getDefaultValue() : mConflictResources.getDefaultNodeTitleRule2Tactic1();
                        }
                    }
                }
            }
            winningLosingOption[0] = winningTactic;

        }

        return winningLosingOption;
    }

    /**
     * A win by way 0 selects the first tactic header. A win by way 1 and the no-winner case both
     * select the second.
     */
    String getTacticHeader() {
        return (findWinningOption() == 0) ? mConflictResources.getNodeHeaderTactic1Rule2()
                : mConflictResources.getNodeHeaderTactic2Rule2();
    }

    /**
     * Loads the shared conflict resources, the conflict and its rule index from the fragment
     * arguments, then wires the navigation buttons and both list views. The arguments must contain
     * conflict_data. VIEW_TYPE defaults to 0 and the edit-mode flag defaults to true.
     */
    private void getViewReference(View layout) {
        // The static field is read only after getInstance has been called with the activity.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        stepThreeQueryHelper = new StepThreeQueryHelper(mContext);
        stepFourQueryHelper = new StepFourQueryHelper(mContext);


        mConflictVersion = this.getArguments().getParcelable("conflict_data");
        mConflictType = this.getArguments().getInt("conflict_type");
        mViewType = this.getArguments().getInt("VIEW_TYPE", 0);
        isUILevelEditMode = this.getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        layout.findViewById(R.id.rl_step4_planning_previous).setOnClickListener(this);
        layout.findViewById(R.id.rl_step4_planning_next).setOnClickListener(this);

        // get the listview
        confResolutionExpListView = (ExpandableListView) layout.findViewById(R.id.step_four_conf_resolution_exp_list_view);
        confResolutionExpListView.setOnGroupExpandListener(this);
        reservationExpListView = (ExpandableListView) layout.findViewById(R.id.step_four_reservation_Expandable_ListView);
        mTextViewConfResolvedTitle = (TextView) layout.findViewById(R.id.txt_conf_resolved_title);

        imgShowInsights = (ImageView) layout.findViewById(R.id.img_bulb);
        imgShowInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsightsStep4();
            }
        });

        // The bulb is set to GONE, and the host-specific check below also sets it to GONE, so the
        // bulb is hidden on both paths.
        imgShowInsights.setVisibility(View.GONE);
        if (mContext instanceof QPCCStep4Activity) {
            if (Preferences.getShowInsightsSettings() || mViewType == 3) {
                imgShowInsights.setVisibility(View.GONE);
            }
        }
        mTextViewConfResolvedTitle.setText(getString(R.string.step4_title));

        // Header taps are consumed and any group that collapses is re-expanded at once, so the
        // three reservation categories stay open at all times.
        reservationExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        reservationExpListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                reservationExpListView.expandGroup(groupPosition);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Utils.disableMultipleTouch receives the tapped view and this listener before any routing
        // is done.
        Utils.disableMultipleTouch(v, this);

        Intent i = new Intent(mContext, DataEntryActivity.class);
        i.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
        i.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());

        i.putExtra("needToAnimatePrevious", true);

        i.putExtra("dataEntryCategoryHeader", getString(R.string.test_conflict_data_resolved_label));
        i.putExtra("VIEW_TYPE", mViewType);

        i.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
        i.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        // Rule index 1 selects the step 4A toolbar title; any other index selects the 4B title.
        if (mConflictType == 1)
            i.putExtra("dataEntryToolbarTitle", mConflictResources.getStep4ATitle());
        else
            i.putExtra("dataEntryToolbarTitle", mConflictResources.getStep4BTitle());

        // Next persists the data and continues toward step five. Previous persists the data and
        // returns to the QPCCResultActivity screen.
        switch (v.getId()) {
            case R.id.rl_step4_planning_next:
                moveToNextStep();
                break;
            case R.id.rl_step4_planning_previous:
                actionBack();
                break;
        }
    }

    /**
     * to move to next screen
     */
    public void moveToNextStep() {

        // Data is saved before any dialog opens, so both the congratulation path and the direct
        // path leave with the node already persisted.
        update4Step();

        // The congratulation dialog appears only when all of these hold: full access or
        // viewer-mode edit rights, an editable and unlocked conflict, UI edit mode, and a view
        // type other than 3. Its callback then continues to step five.
        if ((LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isViewerModeConflictEditable())
                && ((StepsBaseActivity) mContext).isConflictEditable() && !((StepsBaseActivity) mContext).isLockedConflictEditable()
                && ((StepsBaseActivity) mContext).isUILevelEditMode() && ((StepsBaseActivity) mContext).getmViewType() != 3) {
            ((StepsBaseActivity) mContext).congratulateAndAskToShareDecision(new StepsParentChildClassComm() {
                @Override
                public void moveToNextStep() {
                    launchStepFiveHomeActivity();
                }
            });


        } else {
            launchStepFiveHomeActivity();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending delayed navigation so that leaving the screen does not start step five
        // later.
        handlerInsight4.removeCallbacks(runnableInsight4);
    }

    /**
     * The insight is shown at most once, because the preference flag is set as soon as it is
     * scheduled, and never in history mode. Navigation then happens when the delay runs out or
     * when the showcase is dismissed.
     */
    private void launchStepFiveHomeActivity() {
        if (Preferences.getShowInsightsSettings()
                && !Preferences.getBoolean("pref_is_insight4a_viewed", false)
                && !Preferences.isHistoryModeEnabled()) {
            // The delay length comes from Utils.getStepDelayTime applied to the insight text that
            // will be shown.
            handlerInsight4.postDelayed(runnableInsight4, Utils.getStepDelayTime(getInsightMessage()));
            Preferences.putBoolean("pref_is_insight4a_viewed", true);
            showInsightsStep4();
        } else {
            gotoNextScreen();
        }
    }

    /**
     * Passes the modified conflict, its rule index and the host's test-drive type, view type and
     * edit mode to step five. It then finishes the host, so going back does not return to this
     * step, and plays the forward animation.
     */
    private void gotoNextScreen() {
        Intent intent = new Intent(mContext, QPCCStep5Activity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("conflict_type", mConflictType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        intent.putExtra("VIEW_TYPE", ((StepsBaseActivity) mContext).getmViewType());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        startActivity(intent);

        getActivity().finish();
        ((StepsBaseActivity) mContext).animateNext();
    }

    /**
     * The node's tactic is always written to the step five store. The yes-buts are written, and
     * the conflict marked as pending sync, only under the same edit-rights test that
     * moveToNextStep uses.
     */
    public void update4Step() {
        updateStep4ConflictResolution();
        if ((LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isViewerModeConflictEditable())
                && ((StepsBaseActivity) mContext).isConflictEditable() && ((StepsBaseActivity) mContext).isUILevelEditMode() &&
                !((StepsBaseActivity) mContext).isLockedConflictEditable() && ((StepsBaseActivity) mContext).getmViewType() != 3) {
            updateYesBut();
            ((StepsBaseActivity) mContext).setSyncStatusPending(mConflictVersion);
        }
    }

    /**
     * actionBack to handle back navigation
     */
    public void actionBack() {
        // Saves the same way as going forward, so changes are kept in both directions.
        update4Step();

        Intent intent = new Intent(mContext, QPCCResultActivity.class);

        intent.putExtra("conflict_data", mConflictVersion);
        // The result screen gets rule_type 1 and SHOW_RESULT true along with the conflict, which
        // already holds the changes saved by update4Step.
        intent.putExtra("rule_type", 1);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", ((StepsBaseActivity) mContext).getmTestDriveConfType());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        intent.putExtra("SHOW_RESULT", true);
        startActivity(intent);
        // finish this activity
        getActivity().finish();
        // play previous animation
        ((StepsBaseActivity) mContext).animatePrevious();

    }

    /**
     * Collects the first child of planning groups 0 to 3 into a JSON object under WHY_ONE_INFO,
     * WHAT_FOR_INFO, WHY_TWO_INFO and HOW_TO_INFO. The JSON string is stored as the resolution's
     * planning info and saved through the step three helper. Any exception is logged and ends the
     * method without saving.
     */
    private void updateFinalResolutionDetails() {
        JSONObject details = new JSONObject();
        try {
            ResolvedDataDetailsInfo ruleResponse01Info = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(0, 0);
            details.put("WHY_ONE_INFO", ruleResponse01Info.getDetails() != null ? ruleResponse01Info.getDetails() : "");

            ResolvedDataDetailsInfo ruleResponse02Info = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(1, 0);
            details.put("WHAT_FOR_INFO", ruleResponse02Info.getDetails() != null ? ruleResponse02Info.getDetails() : "");

            ResolvedDataDetailsInfo ruleResponse03Info = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(2, 0);
            details.put("WHY_TWO_INFO", ruleResponse03Info.getDetails() != null ? ruleResponse03Info.getDetails() : "");

            ResolvedDataDetailsInfo ruleResponse04Info = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(3, 0);
            details.put("HOW_TO_INFO", ruleResponse04Info.getDetails() != null ? ruleResponse04Info.getDetails() : "");

            String resolutionDetails = details.toString();
            mConflictVersion.getRules().get(mConflictType).getResolution().setPlanningInfo(resolutionDetails);
            // The step three helper is created lazily when getViewReference has not set it.
            if (stepThreeQueryHelper == null)
                stepThreeQueryHelper = new StepThreeQueryHelper(mContext);
            stepThreeQueryHelper.updateStepThreeResolution(mConflictVersion);

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Takes the text currently shown in planning child 0,0, so edits returned by the data entry
     * screen reach the model here. It stores that text as the node's tactic together with the
     * conflict title and saves the node through the step five helper.
     */
    private void updateStep4ConflictResolution() {
        Node node = mConflictVersion.getRules().get(mConflictType).getNode();
        ResolvedDataDetailsInfo necessaryAssumptionInfo = (ResolvedDataDetailsInfo) step4PlanningAdapter.getChild(0, 0);
        Tactic__ tactic = new Tactic__();
        // Null details are stored as an empty tactic instead of null.
        tactic.setValue((necessaryAssumptionInfo.getDetails() != null ? necessaryAssumptionInfo.getDetails() : ""));
        node.setTactic(tactic);
        Title title = new Title();
        title.setValue(mConflictVersion.getTitle());
        node.setTitle(title);
        mConflictVersion.getRules().get(mConflictType).setNode(node);

        StepFiveQueryHelper stepFiveQueryHelper = null;
        // Failures are only logged. The finally block closes the helper even when the save throws,
        // and skips closing when the constructor itself failed.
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

    /**
     * Saves this rule's whole resolution, including all three yes-but lists, keyed by the conflict
     * id. The helper is created on first use if needed.
     */
    private void updateYesBut() {
        if (stepFourQueryHelper == null)
            stepFourQueryHelper = new StepFourQueryHelper(mContext);
        stepFourQueryHelper.updateStepFourYesBut(mConflictVersion.getRules().get(mConflictType).getResolution(), mConflictVersion.getCId());

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    /**
     * Remembers the tapped planning cell. Inside QPCCStep4Activity it opens the data entry screen
     * prefilled with the cell's text, and the result comes back with request code 1. In any other
     * host the text is shown in a blue DialogStoryOnOnePage and no result comes back.
     */
    @Override
    public void onChildItemClickListener(ExpandableListSelectedItemInfo selectedItemDetails, String defaultContents) {
        selectedItemListMetaData = selectedItemDetails;

        if (mContext instanceof QPCCStep4Activity) {
            Intent dataEntryActivityIntent = new Intent(mContext, DataEntryActivity.class);
            dataEntryActivityIntent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
            dataEntryActivityIntent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
            dataEntryActivityIntent.putExtra("dataEntryToolbarTitle", selectedItemListMetaData.getCategoryTitle());
            dataEntryActivityIntent.putExtra("dataEntryCategoryTitle", selectedItemListMetaData.getCategoryTitle());
            dataEntryActivityIntent.putExtra("dataEntryHintText", "");
            dataEntryActivityIntent.putExtra("dataEntryValue", defaultContents);
            dataEntryActivityIntent.putExtra("VIEW_TYPE", mViewType);
            dataEntryActivityIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
            dataEntryActivityIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
            dataEntryActivityIntent.putExtra("dataEntryColorTheme", "blueTheme");
            dataEntryActivityIntent.putExtra("needToAnimatePrevious", true);
            dataEntryActivityResultIntent.launch(dataEntryActivityIntent);
        } else {
            DialogStoryOnOnePage dialog = new DialogStoryOnOnePage(getActivity(),
                    "BLUE", selectedItemListMetaData.getCategoryTitle(), defaultContents, "");
            dialog.showDialog();
        }
    }

    /**
     * Arrow taps toggle a planning group. Because header taps only re-expand, this is the only way
     * to collapse one.
     */
    @Override
    public void onUpDownArrowClickListener(int groupPosition) {
        if (confResolutionExpListView.isGroupExpanded(groupPosition)) {
            confResolutionExpListView.collapseGroup(groupPosition);
        } else {
            confResolutionExpListView.expandGroup(groupPosition);
        }
    }

    // request codes: 1 edited resolution text, 2 stakeholder reservation list, 3 edited reservation item
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped. A result whose viewIdDataEntry equals the
        // showcase resource id only opens the edit-mode showcase and applies no data, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("viewIdDataEntry")
                    && R.string.showcase_edit_access_option == data.getIntExtra("viewIdDataEntry", -1)) {
                ((StepsBaseActivity) mContext).showEditModeShowCase();
            } else {
                // A null data intent is ignored for every request code, so a cancelled or empty
                // return leaves the lists unchanged.
                if (requestCode == 1) {
                    if (data != null) {
                        handleEditedData(data);
                    }
                } else if (requestCode == 2) {
                    if (data != null) {
                        handleNewDataEntryResult(data);
                    }
                } else if (requestCode == 3) {
                    if (data != null) {
                        handleReservationEditedDataResult(data);
                    }

                }
            }
        }
    }

    /**
     * Writes the edited text into the displayed row map at the stored category, row and container
     * key, refreshes the adapter, then mirrors the change into the model. Both steps rely on
     * display rows matching model indexes. A result without the editTextDataEntry extra changes
     * nothing.
     */
    private void handleReservationEditedDataResult(Intent data) {

        String dataResponse = null;
        if (data.hasExtra("editTextDataEntry")) {
            dataResponse = data.getStringExtra("editTextDataEntry");
        }
        if (dataResponse != null) {
            // The container position is used as the map key, so it must be 1, 2 or 3 for a cell to
            // be found in the row map.
            subCategoryChildList.get(mainCatHeaderList.get(currentSelectedEditableItemInfo.getMainGroupPosition()))
                    .get(currentSelectedEditableItemInfo.getSubGroupPosition())
                    .get(currentSelectedEditableItemInfo.getSelectedItemPosition()).setContainerValue(dataResponse);
            step4StakeholderReservationAdapter.setUpdateListDetails(mainListChildContents, subCategoryChildList);

            updateEditedResolutionInfo(dataResponse);

        }

    }

    /**
     * Container key 1 edits the stakeholder, 2 the first value and 3 the second value. Any other
     * key changes no field, but the HOW text is still recomputed afterwards.
     */
    private void updateEditedResolutionInfo(String dataResponse) {
        switch (currentSelectedEditableItemInfo.getMainGroupPosition()) {
            case FIRST_YES_BUT_CAT:
                Insufficiency insufficiency = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency()
                        .get(currentSelectedEditableItemInfo.getSubGroupPosition());
                if (CONTAINER_FIRST == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    insufficiency.getStakeholder().setValue(dataResponse);
                } else if (CONTAINER_SECOND == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    insufficiency.getValue1().setValue(dataResponse);
                } else if (CONTAINER_THIRD == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    insufficiency.getValue2().setValue(dataResponse);
                }
                break;
            case SECOND_YES_BUT_CAT:
                UnDesirableEffect uneffect = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects()
                        .get(currentSelectedEditableItemInfo.getSubGroupPosition());
                if (CONTAINER_FIRST == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    uneffect.getStakeholder().setValue(dataResponse);
                } else if (CONTAINER_SECOND == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    uneffect.getValue1().setValue(dataResponse);
                } else if (CONTAINER_THIRD == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    uneffect.getValue2().setValue(dataResponse);
                }
                break;
            case THIRD_YES_BUT_CAT:
                Obstacle obstacle = mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles()
                        .get(currentSelectedEditableItemInfo.getSubGroupPosition());
                if (CONTAINER_FIRST == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    obstacle.getStakeholder().setValue(dataResponse);
                } else if (CONTAINER_SECOND == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    obstacle.getValue1().setValue(dataResponse);
                } else if (CONTAINER_THIRD == currentSelectedEditableItemInfo.getSelectedItemPosition()) {
                    obstacle.getValue2().setValue(dataResponse);
                }
                break;

        }
        updateResolvedConflictInfo();
    }

    /**
     * Updates only the displayed planning child. The node picks the text up later in
     * updateStep4ConflictResolution, unless a yes-but change first triggers
     * updateResolvedConflictInfo and overwrites it.
     */
    private void handleEditedData(Intent data) {

        String dataResponse = null;
        if (data.hasExtra("editTextDataEntry")) {
            dataResponse = data.getStringExtra("editTextDataEntry");
        }
        if (dataResponse != null) {
            childList.get(headerList.get(selectedItemListMetaData.getGroupPosition()).getTitle()).
                    get(selectedItemListMetaData.getChildPosition()).setDetails(dataResponse);
            step4PlanningAdapter.updateContentList(childList);
        }
    }

    /**
     * Removes the same index from both display lists and from the model list so all three stay
     * aligned, then recomputes the HOW text. The adapter is refreshed before the model is changed.
     */
    @Override
    public void deleteSubHeaderItem(int mainGroupPosition, int subGroupPosition) {

        mainListChildContents.get(mainCatHeaderList.get(mainGroupPosition)).remove(subGroupPosition);
        subCategoryChildList.get(mainCatHeaderList.get(mainGroupPosition)).remove(subGroupPosition);
        step4StakeholderReservationAdapter.setUpdateListDetails(mainListChildContents, subCategoryChildList);
        deleteConflictResolutionContents(mainGroupPosition, subGroupPosition);
    }

    private void deleteConflictResolutionContents(int groupPosition, int subGroupPosition) {
        switch (groupPosition) {
            case FIRST_YES_BUT_CAT:
                mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getInsufficiency().remove(subGroupPosition);
                break;
            case SECOND_YES_BUT_CAT:
                mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getUnDesirableEffects().remove(subGroupPosition);
                break;
            case THIRD_YES_BUT_CAT:
                mConflictVersion.getRules().get(mConflictType).getResolution().getYesBut().getObstacles().remove(subGroupPosition);
                break;
        }

        updateResolvedConflictInfo();
    }


    /**
     * Stores the cell being edited. Inside QPCCStep4Activity it opens the data entry screen, with
     * the result coming back under request code 3; in any other host it shows a
     * DialogStoryOnOnePage instead.
     */
    @Override
    public void editChildContents(SelectedItemInfo selectedItemInfo) {
        currentSelectedEditableItemInfo = selectedItemInfo;
        if (mContext instanceof QPCCStep4Activity) {
            Intent dataEntryActivityIntent = new Intent(mContext, DataEntryActivity.class);
            dataEntryActivityIntent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
            dataEntryActivityIntent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
            dataEntryActivityIntent.putExtra("dataEntryToolbarTitle", selectedItemInfo.getContainerTitle());
            dataEntryActivityIntent.putExtra("dataEntryCategoryTitle", selectedItemInfo.getContainerTitle());
            dataEntryActivityIntent.putExtra("dataEntryValue", selectedItemInfo.getContents());
            dataEntryActivityIntent.putExtra("VIEW_TYPE", mViewType);

            dataEntryActivityIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
            dataEntryActivityIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
            // The item position picks the editor colour: 1 green, 2 red, 3 blue. Any other
            // position sends no colour extra to the data entry screen, and the dialog falls back
            // to green.
            if (selectedItemInfo.getSelectedItemPosition() == 1) {
                dataEntryActivityIntent.putExtra("dataEntryColorTheme", "greenTheme");
            } else if (selectedItemInfo.getSelectedItemPosition() == 2) {
                dataEntryActivityIntent.putExtra("dataEntryColorTheme", "redTheme");
            }
            if (selectedItemInfo.getSelectedItemPosition() == 3) {
                dataEntryActivityIntent.putExtra("dataEntryColorTheme", "blueTheme");
            }
            dataEntryActivityReservationResultIntent.launch(dataEntryActivityIntent);
        } else {
            String colorTheme = "GREEN";//default color
            if (selectedItemInfo.getSelectedItemPosition() == 1) {
                colorTheme = "GREEN";
            } else if (selectedItemInfo.getSelectedItemPosition() == 2) {
                colorTheme = "RED";
            }
            if (selectedItemInfo.getSelectedItemPosition() == 3) {
                colorTheme = "BLUE";
            }
            DialogStoryOnOnePage dialog = new DialogStoryOnOnePage(getActivity(),
                    colorTheme, selectedItemInfo.getContainerTitle(), selectedItemInfo.getContents(), "");
            dialog.showDialog();
        }
    }


    /**
     * Sends a copy of the category's current rows plus one blank row from that category's Utils
     * template, so a category with two rows sends three. Whatever list comes back replaces the
     * whole category through request code 2 and updateListItems.
     */
    @Override
    public void addNewSubHeaderItem(int selectedMainGroupIndex) {
        currentSelectedMainGroupId = selectedMainGroupIndex;
        Intent stakeholderActivityInputIntent = new Intent(mContext, StakeholderReservationInputActivity.class);
        List<Map<Integer, InsufficiencyReservationInfo>> selectedStakeholderList = step4StakeholderReservationAdapter.getSubCategoryChildList().
                get(step4StakeholderReservationAdapter.getMainCategoryHeaderList().get(selectedMainGroupIndex));
        List<Map<Integer, InsufficiencyReservationInfo>> mainReservationList = new ArrayList<>();
        if (selectedStakeholderList != null && selectedStakeholderList.size() > 0) {
            mainReservationList.addAll(selectedStakeholderList);
        }
        if (selectedMainGroupIndex == FIRST_YES_BUT_CAT) {
            mainReservationList.add(Utils.getReservationInfoArrayList(mContext, mConflictResources));
        } else if (selectedMainGroupIndex == SECOND_YES_BUT_CAT) {
            mainReservationList.add(Utils.get2ndYesButReservationInfoArrayList(mContext, mConflictResources));
        } else if (selectedMainGroupIndex == THIRD_YES_BUT_CAT) {
            mainReservationList.add(Utils.get3rdYesButReservationInfoArrayList(mContext, mConflictResources));
        }

        stakeholderActivityInputIntent.putExtra("STAKEHOLDER_HEADER_TITLE", mainCatHeaderList.get(selectedMainGroupIndex));
        // The rows travel as a Serializable extra and come back in the same extra, which
        // handleNewDataEntryResult reads.
        stakeholderActivityInputIntent.putExtra("STAKEHOLDER_CHILD_EXTRA", (Serializable) mainReservationList);
        stakeholderActivityInputIntent.putExtra("conflict_type", mConflictType);
        stakeholderActivityInputIntent.putExtra("SELECTED_MAIN_HEADER_INDEX", selectedMainGroupIndex);
        stakeholderReservationInputActivityResultIntent.launch(stakeholderActivityInputIntent);
    }

    /**
     * Opens the same input screen to edit the existing rows, without adding a blank row. A
     * category with no rows opens nothing. The adapter's own list is sent rather than a copy.
     */
    @Override
    public void onTitleClick(int selectedMainGroupIndex) {
        currentSelectedMainGroupId = selectedMainGroupIndex;
        Intent stakeholderActivityInputIntent = new Intent(mContext, StakeholderReservationInputActivity.class);
        List<Map<Integer, InsufficiencyReservationInfo>> selectedStakeholderList = step4StakeholderReservationAdapter.getSubCategoryChildList().
                get(step4StakeholderReservationAdapter.getMainCategoryHeaderList().get(selectedMainGroupIndex));
        if (selectedStakeholderList == null) {
            selectedStakeholderList = new ArrayList<>();
        }
        if (!selectedStakeholderList.isEmpty()) {
            stakeholderActivityInputIntent.putExtra("STAKEHOLDER_CHILD_EXTRA", (Serializable) selectedStakeholderList);
            stakeholderActivityInputIntent.putExtra("conflict_type", mConflictType);
            stakeholderActivityInputIntent.putExtra("SELECTED_MAIN_HEADER_INDEX", selectedMainGroupIndex);
            stakeholderActivityInputIntent.putExtra("STAKEHOLDER_HEADER_TITLE", mainCatHeaderList.get(selectedMainGroupIndex));
            stakeholderReservationInputActivityResultIntent.launch(stakeholderActivityInputIntent);
        }
    }

    @Override
    public void showEditOptionShowcase() {
        ((StepsBaseActivity) mContext).showEditModeShowCase();
    }

    /**
     * The extra is cast without a type check to the row-list shape sent out by addNewSubHeaderItem
     * and onTitleClick. The groups are re-expanded after the rebuild.
     */
    @SuppressWarnings("unchecked")
    private void handleNewDataEntryResult(Intent data) {
        updateListItems((List<Map<Integer, InsufficiencyReservationInfo>>) data.getSerializableExtra("STAKEHOLDER_CHILD_EXTRA"));
        expandGroup();
    }

    /**
     * returns the step 4 insight message
     */
    private String getInsightMessage() {
        return TextUtils.isEmpty(mConflictResources.getStep4Insights()) ?
                getString(R.string.step4_Insights) :
                mConflictResources.getStep4Insights();
    }

    /**
     * Shows the step four insight as a full-screen showcase with no target and hidden option
     * buttons. Its title depends on whether the rule index is 1. Displaying it starts the
     * auto-hide task, and dismissing it moves on to step five. Nothing is shown when the fragment
     * is not attached to an activity.
     */
    private void showInsightsStep4() {
        if (getActivity() != null) {
            String strContents = TextUtils.isEmpty(mConflictResources.getStep4Insights()) ?
                    getString(R.string.step4_Insights) :
                    mConflictResources.getStep4Insights();
            String strTitle = mConflictType == 1 ? getString(R.string.step4a_Insights_title)
                    : getString(R.string.step4b_Insights_title);
            // The highlight colour is RGB 93, 199, 93, the title text is opaque white, and both
            // masks are black at alpha 180.
            mInsightsStep4View = new InsightsStep2DualView.Builder(getActivity(), true, false, null)
                    .setHDMCoachGravity(Gravity.CENTER_VERTICAL)
                    .setTarget(null, null)
                    .setHighlight1RGB(93, 199, 93)
                    .setHighlight2RGB(93, 199, 93)

                    .setTitleText(strTitle)
                    .setTitleText1("")
                    .setContentText(strContents)
                    .setContentText1("")
                    .setDismissOnTouch(true)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .setMaskColour1(Color.argb(180, 0, 0, 0))
                    .setBtnOption1Tag("")
                    .setBtnOption2Tag("")
                    .setBtnOptionHide()
                    .setTargetTouchable(false).setDismissOnTargetTouch(true)
                    .setListener(new IDualShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(InsightsStep2DualView showcaseView) {
                            // Runs the auto-hide on the thread pool executor, so it does not wait
                            // behind other AsyncTasks queued on the serial executor.
                            new PostInsightsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onShowcaseDismissed(InsightsStep2DualView showcaseView) {
                            gotoNextScreen();
                        }
                    })
                    .show();
        }
    }

    /**
     * Waits five seconds off the main thread, then hides the insights view on the main thread if
     * one exists. If the sleep is interrupted the exception is logged and the view is hidden
     * early.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(5000L);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mInsightsStep4View != null) {
                mInsightsStep4View.hide();
            }
        }
    }

    /**
     * The three launchers are registered as field initializers, which AndroidX requires to happen
     * before the fragment is created. Each one forwards its result to handleActivityIntentResult
     * under its own request code; this one uses 2 for the reservation input screen.
     */
    private final ActivityResultLauncher<Intent> stakeholderReservationInputActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(2, result.getResultCode(),
                            result.getData());
                }
            });

    /**
     * Uses request code 1, for text edited in a planning cell.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(),
                            result.getData());
                }
            });
    /**
     * Uses request code 3, for a single edited reservation cell.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityReservationResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(3, result.getResultCode(),
                            result.getData());
                }
            });
}
