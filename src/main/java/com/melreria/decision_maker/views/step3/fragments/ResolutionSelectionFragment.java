/*
 * Shows four resolution methods as an expandable list, with one group per method and one detail
 * row under each, and marks the method already stored in the conflict's rule. onCreateView reads
 * the arguments and shared caption resources, then calls initViews and then setResolutionData;
 * that order matters because setResolutionData attaches the adapter to the list view that
 * initViews looks up. onGroupExpand keeps at most one group open at a time. The adapter calls back
 * into updateViewHeight, which waits for layout and then passes the leftover container height to
 * the adapter.
 */
package com.melreria.decision_maker.views.step3.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.step3.adapter.ResolutionSelectionAdapter;
import com.melreria.decision_maker.views.step3.beans.ResolutionSelectionDetailedInfo;
import com.melreria.decision_maker.views.step3.beans.ResolutionSelectionOptionsTitleInfo;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list's group-expand listener and as the adapter's communicationListener, which is
 * how updateViewHeight gets called.
 */
public class ResolutionSelectionFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener, ResolutionSelectionAdapter.communicationListener {

    private View mRootView;
    /**
     * -1 means no group has been expanded yet; otherwise it holds the group that was expanded most
     * recently.
     */
    private int mLastExpandedGroupPosition = -1;
    private Context mContext;
    private List<ResolutionSelectionOptionsTitleInfo> mHeaderList;
    private HashMap<ResolutionSelectionOptionsTitleInfo, List<ResolutionSelectionDetailedInfo>> mChildList;
    private ExpandableListView mResOptionExpandableListView;
    private LinearLayout llResOptionExpandableListView;

    private ResolutionSelectionAdapter mResolutionSelectionAdapter;

    protected int mTestDriveConfType;
    protected int mViewType;
    ConflictVersion mConflictVersion;
    protected int mConflictType;
    private ConflictResources mConflictResources;
    boolean isUILevelEditMode;
    private int selectedResolutionOption;
    /**
     * Stays at 100 when no conflict data arrives; otherwise onCreateView overwrites it with the
     * rule's selected index.
     */
    private int currentResolutionOption = 100;
    private String resolutionMethodType;
    /**
     * Refers to the same singleton object as mConflictResources; setResolutionData reads captions
     * through this one.
     */
    private ConflictResources conflictResources;

    public ResolutionSelectionFragment() {
    }

    /**
     * Both overloads store the context, so mContext is set whichever one the framework calls.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_resolution_selection_layout, container, false);

        mRootView = rootView;
        // Called before the static mConflictResources field is read below; its return value is not
        // used.
        ConflictResourcesSingleton.getInstance(mContext);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        // These two reads call getArguments() before the null check below; a missing key gives
        // view type 0 and edit mode true.
        mViewType = getArguments().getInt("VIEW_TYPE",0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",true);

        Bundle conflictBundle=getArguments();
        if(conflictBundle!=null) {
            mConflictVersion = conflictBundle.getParcelable("conflict_data");
            mConflictType = conflictBundle.getInt("conflict_type");

            // The assignment inside the condition stores the rule's selected index. Only an index
            // above -1 looks up a method; for example, a selected value of 2 reads isResolvedBy()
            // from methods.get(2). mConflictType is used as the index into the rules list.
            if(null != mConflictVersion && (currentResolutionOption = mConflictVersion.getRules().get(mConflictType)
                    .getResolution().getSelected()) > -1) {
                resolutionMethodType = mConflictVersion.getRules().get(mConflictType)
                        .getResolution().getMethods().get(currentResolutionOption).isResolvedBy();
            }

        }

        initViews();
        setResolutionData();

        return mRootView;
    }

    /**
     * Looks up the views. Inside ChatBotActivity it also hides the header and divider and paints
     * the background grey_100.
     */
    private void initViews() {
        mResOptionExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.resOptionExpandableListView);
        mResOptionExpandableListView.setOnGroupExpandListener(this);
        llResOptionExpandableListView = (LinearLayout) mRootView.findViewById(R.id.llResOptionExpandableListView);
        LinearLayout llResTopHeaderContainer = (LinearLayout) mRootView.findViewById(R.id.ll_resolution_selection_header_container);
        View viewDivider = (View) mRootView.findViewById(R.id.viewDivider);
        LinearLayout ll_resScreenBg = (LinearLayout) mRootView.findViewById(R.id.resolutionScreenBg);
        if (mContext instanceof ChatBotActivity) {
            llResTopHeaderContainer.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            ll_resScreenBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_100));
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Gives accordion behaviour. Example: if group 0 is open and group 2 is expanded, group 0 is
     * collapsed and 2 is recorded. Re-expanding the recorded group, or expanding the first group
     * when none is recorded, only records the position. Nothing resets the field when the user
     * collapses a group.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (mLastExpandedGroupPosition != -1 && mLastExpandedGroupPosition == groupPosition) {
            mLastExpandedGroupPosition = groupPosition;
        } else if (mLastExpandedGroupPosition != -1 && mLastExpandedGroupPosition != groupPosition) {
            mResOptionExpandableListView.collapseGroup(mLastExpandedGroupPosition);
            mLastExpandedGroupPosition = groupPosition;
        } else {
            mLastExpandedGroupPosition = groupPosition;
        }
    }

    /**
     * The adapter is updated and redrawn only once it exists. A call made before onCreateView is
     * overwritten there by the argument value.
     */
    public void updateEditVsViewMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;

        if(mResolutionSelectionAdapter!=null){
            mResolutionSelectionAdapter.updateEditVsViewMode(isUILevelEditMode);
            mResolutionSelectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the four headers in a fixed order from captions 1 to 4, all unselected. It then maps
     * each header object to a one-item detail list whose item has three, three, two and one fields
     * filled.
     */
    private void setResolutionData() {
        mHeaderList = new ArrayList<>();
        ResolutionSelectionOptionsTitleInfo resolutionSelectionOptionsTitleInfo = new ResolutionSelectionOptionsTitleInfo();
        resolutionSelectionOptionsTitleInfo.setTitle(conflictResources.getCaptionResolutionMethod1());
        resolutionSelectionOptionsTitleInfo.setSelected(false);
        mHeaderList.add(resolutionSelectionOptionsTitleInfo);

        resolutionSelectionOptionsTitleInfo = new ResolutionSelectionOptionsTitleInfo();
        resolutionSelectionOptionsTitleInfo.setTitle(conflictResources.getCaptionResolutionMethod2());
        resolutionSelectionOptionsTitleInfo.setSelected(false);
        mHeaderList.add(resolutionSelectionOptionsTitleInfo);

        resolutionSelectionOptionsTitleInfo = new ResolutionSelectionOptionsTitleInfo();
        resolutionSelectionOptionsTitleInfo.setTitle(conflictResources.getCaptionResolutionMethod3());
        resolutionSelectionOptionsTitleInfo.setSelected(false);
        mHeaderList.add(resolutionSelectionOptionsTitleInfo);

        resolutionSelectionOptionsTitleInfo = new ResolutionSelectionOptionsTitleInfo();
        resolutionSelectionOptionsTitleInfo.setTitle(conflictResources.getCaptionResolutionMethod4());
        resolutionSelectionOptionsTitleInfo.setSelected(false);
        mHeaderList.add(resolutionSelectionOptionsTitleInfo);

        mChildList = new HashMap<>();
        // Declared as a raw List and reused for each group; every put hands the map a fresh
        // ArrayList.
        List mProductList = new ArrayList<ResolutionSelectionDetailedInfo>();
        ResolutionSelectionDetailedInfo productsInfo = new ResolutionSelectionDetailedInfo();
        productsInfo.setFieldOne(getString(R.string.label_option_1_one));
        productsInfo.setFieldTwo(getString(R.string.label_option_1_two));
        productsInfo.setFieldThree(getString(R.string.label_option_1_three));
        mProductList.add(productsInfo);
        mChildList.put(mHeaderList.get(0), mProductList);

        mProductList = new ArrayList<ResolutionSelectionDetailedInfo>();
        productsInfo = new ResolutionSelectionDetailedInfo();
        productsInfo.setFieldOne(getString(R.string.label_option_2_one));
        productsInfo.setFieldTwo(getString(R.string.label_option_2_two));
        productsInfo.setFieldThree(getString(R.string.label_option_2_three));
        mProductList.add(productsInfo);
        mChildList.put(mHeaderList.get(1), mProductList);

        mProductList = new ArrayList<ResolutionSelectionDetailedInfo>();
        productsInfo = new ResolutionSelectionDetailedInfo();
        productsInfo.setFieldOne(getString(R.string.label_option_3_one));
        productsInfo.setFieldTwo(getString(R.string.label_option_3_two));
        mProductList.add(productsInfo);
        mChildList.put(mHeaderList.get(2), mProductList);

        mProductList = new ArrayList<ResolutionSelectionDetailedInfo>();
        productsInfo = new ResolutionSelectionDetailedInfo();
        productsInfo.setFieldOne(getString(R.string.label_option_4_one));
        mProductList.add(productsInfo);
        mChildList.put(mHeaderList.get(3), mProductList);

        // The adapter gets the rule at index mConflictType and three edit flags. mConflictVersion
        // must be non-null here, and the host context must be a StepsBaseActivity for the cast to
        // succeed.
        mResolutionSelectionAdapter = new ResolutionSelectionAdapter(
                mConflictType,
                mHeaderList,
                mChildList,
                mContext,
                mConflictVersion.getRules().get(mConflictType),
                mConflictVersion.isConflictEditable(),
                ((StepsBaseActivity)mContext).isViewerModeConflictEditable(),
                isUILevelEditMode);

        mResolutionSelectionAdapter.setListener(this);

        mResOptionExpandableListView.setAdapter(mResolutionSelectionAdapter);

        // A negative index means no method is chosen, so nothing is marked. For example, a value
        // of 1 marks the second header as selected.
        selectedResolutionOption = mConflictVersion.getRules().get(mConflictType)
                .getResolution().getSelected();
        if(selectedResolutionOption >=0) {
            mResolutionSelectionAdapter.setSelectedItem(selectedResolutionOption, true);
        }

    }

    /**
     * Registers a one-shot layout listener that removes itself on its first callback and then
     * measures. Measuring straight away could read heights before layout has assigned them.
     */
    @Override
    public void updateViewHeight() {
        ViewTreeObserver vto = llResOptionExpandableListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llResOptionExpandableListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setHeight();
            }
        });
    }

    /**
     * Free space is the container height minus the list height. For example, 800 − 650 = 150 is
     * sent to the adapter, and a negative value is sent too when the list is taller. A result of
     * exactly 0 is not sent.
     */
    void setHeight(){
        int containerHeight = llResOptionExpandableListView.getHeight();
        int expListViewHeight = mResOptionExpandableListView.getHeight();
        Log.d("Decision Maker : ", "resolution containerHeight : "+containerHeight);
        Log.d("Decision Maker : ", "resolution expListViewHeight : "+expListViewHeight);
        int availableSpace = containerHeight - expListViewHeight;
        Log.d("Decision Maker : ", "resolution (containerHeight - expListViewHeight) : "+availableSpace);
        Log.d("Decision Maker : ", "resolution availableSpace : "+availableSpace);
        if (availableSpace != 0) {
            mResolutionSelectionAdapter.setAvailEmptySpace(availableSpace);
        }
    }

    /**
     * Reads the choice held by the adapter, so it is only usable after onCreateView has built the
     * adapter.
     */
    public int getSelectedResolution(){
        return mResolutionSelectionAdapter.getSelectedResolution();
    }
}
