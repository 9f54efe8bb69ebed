/*
 * Hosts two Step3_1Fragment pages in a tabbed ViewPager: page 0 gets conflict type 1 under the "my
 * conflicts" title and page 1 gets conflict type 0 under "their conflicts". onCreateView reads the
 * arguments, builds both children and hands them to the host activity, which wires the tabs with
 * this fragment as the page listener. Switching tabs updates mConflictType, the toolbar title and
 * the host's conflict type. Most public methods forward to one or both children, picking the child
 * by current page or, for actionNextStep, by mConflictType.
 */
package com.melreria.decision_maker.views.step3.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step_util.RulesTabCommInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;
import java.util.List;

public class Step3_1ContainerFrag extends BaseFragment implements RulesTabCommInterface {

    private View mRootView;
    private Context context;
    private int mViewType;
    private int mConflictType;
    private boolean isUILevelEditMode;

    private ViewPager mTabViewPager;
    private TabLayout mTabLayout;

    /**
     * Fragment A is conflict type 1 on page 0; fragment B is conflict type 0 on page 1.
     */
    private Step3_1Fragment step3_1AFragment, step3_1BFragment;
    private ConflictVersion mConflictVersion;
    private ConflictResources conflictResources;

    public Step3_1ContainerFrag() {
    }

    /**
     * Both overloads store the context, so it is set whichever one the framework calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.step_three_container_layout,
                container, false);

        mRootView = rootView;
        initVar();
        initView();
        return mRootView;

    }

    /**
     * Conflict data is read from the arguments only while the field is null, so later onCreateView
     * calls on the same instance reuse the stored object.
     */
    private void initVar() {
        mConflictType = getArguments().getInt("conflict_type");
        mViewType = getArguments().getInt("VIEW_TYPE",0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",true);
        if (mConflictVersion == null)
        mConflictVersion  = getArguments().getParcelable("conflict_data");
        // Called before the static field is read; its return value is not used.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    private void initView(){
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tabLayout);
        mTabViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);

        // Each child gets its own Bundle with the same conflict data, view type and edit mode;
        // only conflict_type differs (1 here, 0 below).
        Step3_1Fragment step3_1Frag = new Step3_1Fragment();
        Bundle args = new Bundle();
        args.putInt("conflict_type", 1);
        args.putParcelable("conflict_data",mConflictVersion);
        args.putInt("VIEW_TYPE",mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
        step3_1Frag.setArguments(args);
        step3_1AFragment = findChildTab(1, step3_1Frag);

        step3_1Frag = new Step3_1Fragment();
        args = new Bundle();
        args.putInt("conflict_type", 0);
        args.putParcelable("conflict_data",mConflictVersion);
        args.putInt("VIEW_TYPE",mViewType);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
        step3_1Frag.setArguments(args);
        step3_1BFragment = findChildTab(0, step3_1Frag);

        // List order sets page order and must match the order of titleList.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(step3_1AFragment);
        fragmentList.add(step3_1BFragment);

        List<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.my_conflicts_label));
        titleList.add(getString(R.string.their_conflicts));

        // Uses the child fragment manager because the pages live inside this fragment.
        DashboardTabVPagerAdapter tabAdapter = new DashboardTabVPagerAdapter(getChildFragmentManager());

        ((StepsBaseActivity) context).initTabView(fragmentList, titleList, mTabLayout, mTabViewPager, tabAdapter, this);

        ((Step3Activity)context).setToolbarTitle(conflictResources.getStep3ATitle());

        // An incoming conflict type of 0 opens on page 1, which holds that type's fragment; any
        // other value stays on page 0.
        if(mConflictType==0){
            mTabViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps page 0 to conflict type 1 and any other page to type 0, sets the matching title and
     * tells the host activity.
     */
    @Override
    public void rulesTabPageSelected(int position) {
        if (position == 0){
            mConflictType =1;
            ((Step3Activity)context).setToolbarTitle(conflictResources.getStep3ATitle());
        }
        else{
            mConflictType =0;
            ((Step3Activity)context).setToolbarTitle(conflictResources.getStep3BTitle());
        }
        ((StepsBaseActivity) context).setmConflictType(mConflictType);
    }

    /**
     * Both children get the new mode, so the hidden page matches when the user switches to it.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode){
        step3_1AFragment.updateIsUILevelEditMode(isUILevelEditMode);
        step3_1BFragment.updateIsUILevelEditMode(isUILevelEditMode);
    }

    /**
     * Only the fragment on the visible page shows its insights.
     */
    public void showInsightsStep3Option(){
        if(mTabViewPager.getCurrentItem() == 0){
            step3_1AFragment.showInsightsStep3Option();
        }else if(mTabViewPager.getCurrentItem() == 1){
            step3_1BFragment.showInsightsStep3Option();
        }
    }
    public void showGraphics(boolean showGraphics){
        step3_1AFragment.showGraphics(showGraphics);
        step3_1BFragment.showGraphics(showGraphics);
    }

    /**
     * Reloads both pages with the same flag.
     */
    public void reloadFragment(boolean isViewPager) {
        step3_1AFragment.reloadFragment(isViewPager);
        step3_1BFragment.reloadFragment(isViewPager);
    }

    /**
     * Always reads from fragment A, whichever page is visible.
     */
    public String getInsightMessage(){
        return step3_1AFragment.getInsightMessage();
    }

    public void showHelp(){
        if(mTabViewPager.getCurrentItem() == 0){
            step3_1AFragment.showHelp();
        } else if(mTabViewPager.getCurrentItem() == 1){
            step3_1BFragment.showHelp();
        }
    }

    /**
     * Chooses by mConflictType rather than the current page; rulesTabPageSelected keeps the two in
     * step. Values other than 0 or 1 do nothing.
     */
    public void actionNextStep() {
        if(mConflictType == 1){
            step3_1AFragment.nextButtonAlerts();
        }else if(mConflictType == 0){
            step3_1BFragment.nextButtonAlerts();
        }
    }
}
