/*
 * Places two Step3_4Fragment pages in a tabbed pager and passes the host activity's calls through
 * to them. onCreateView reads the arguments, creates both children with shared conflict data, view
 * type and edit flag and with conflict_type 1 and 0, and lets the activity's initTabView connect
 * them, with this fragment listening for page changes. mConflictType begins as the passed-in value
 * and is then reset on each page change, so page 0 corresponds to type 1 and page 1 to type 0. The
 * attaching context has to be a Step3Activity, because it is cast to that type and to
 * StepsBaseActivity.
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

public class Step3_4ContainerFrag extends BaseFragment implements RulesTabCommInterface {
    private View mRootView;
    private ConflictVersion mConflictVersion;
    /**
     * 1 while page 0 is selected and 0 while page 1 is selected. It decides which child handles
     * actionNextStep.
     */
    private int mConflictType;
    private int mViewType = 0;
    private TabLayout mTabLayout;
    private ViewPager mTabViewPager;
    /**
     * Set in onAttach and cast to the activity types in initView and rulesTabPageSelected, so both
     * need an attached fragment.
     */
    private Context context;
    private ConflictResources conflictResources;
    private boolean isUILevelEditMode;

    /**
     * Page 0 child with conflict_type 1. It is overwritten by findChildTab's result.
     */
    private Step3_4Fragment step3_4AFragment;
    private Step3_4Fragment step3_4BFragment;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.step_three_container_layout, container, false);
        initVar();
        initView();
        return mRootView;
    }

    /**
     * getArguments() must not be null. An absent conflict_type gives 0, which opens page 1. An
     * absent VIEW_TYPE gives 0, and an absent edit flag gives true.
     */
    private void initVar() {
        mConflictType = getArguments().getInt("conflict_type");
        mViewType = getArguments().getInt("VIEW_TYPE",0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",true);
        // Only filled while still null, so a second onCreateView on the same instance reuses the
        // earlier conflict.
        if (mConflictVersion == null)
            mConflictVersion = getArguments().getParcelable("conflict_data");

        // The singleton is initialised by this call, and its static field is read next, so the
        // calls must stay in this order.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mTabViewPager = mRootView.findViewById(R.id.viewPager);

        step3_4AFragment= new Step3_4Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("conflict_type",1);
        bundle.putParcelable("conflict_data",mConflictVersion);
        bundle.putInt("VIEW_TYPE",mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
        step3_4AFragment.setArguments(bundle);

        step3_4BFragment= new Step3_4Fragment();
        Bundle bundleB = new Bundle();
        bundleB.putInt("conflict_type",0);
        bundleB.putParcelable("conflict_data",mConflictVersion);
        bundleB.putInt("VIEW_TYPE",mViewType);
        bundleB.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE",isUILevelEditMode);
        step3_4BFragment.setArguments(bundleB);
        // findChildTab may return another instance, so the fields take its result and later
        // delegation reaches the fragments the pager shows.
        step3_4AFragment = findChildTab(1, step3_4AFragment);
        step3_4BFragment = findChildTab(0, step3_4BFragment);

        // Order sets the page indexes: A is 0 and B is 1. The titles and index checks below rely
        // on it.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(step3_4AFragment);
        fragmentList.add(step3_4BFragment);

        List<String> titlesList = new ArrayList<>();
        titlesList.add(this.getString(R.string.my_conflicts_label));
        titlesList.add(this.getString(R.string.their_conflicts));

        DashboardTabVPagerAdapter adapter = new DashboardTabVPagerAdapter(getChildFragmentManager());
        ((StepsBaseActivity) (context)).initTabView(fragmentList, titlesList, mTabLayout, mTabViewPager, adapter,this);
        ((Step3Activity)context).setToolbarTitle(conflictResources.getStep3ATitle());

        // A passed-in type of 0 switches the pager to page 1, the B child. Other values keep page
        // 0.
        if(mConflictType== 0) {
            mTabViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Turns the new page index into a side. For example, page 0 gives type 1 with the A title, and
     * page 1 gives type 0 with the B title. The activity then receives the type.
     */
    @Override
    public void rulesTabPageSelected(int page) {
        if(page==0){
            mConflictType = 1;
            ((Step3Activity)context).setToolbarTitle(conflictResources.getStep3ATitle());
        }else {
            mConflictType = 0;
            ((Step3Activity)context).setToolbarTitle(conflictResources.getStep3BTitle());
        }
        ((StepsBaseActivity) context).setmConflictType(mConflictType);
    }

    /**
     * Both children get the new flag, whichever tab is visible. The container's own field is not
     * touched.
     */
    public void updateIsUILevelEditMode(boolean editMode){
        step3_4AFragment.updateIsUILevelEditMode(editMode);
        step3_4BFragment.updateIsUILevelEditMode(editMode);
    }

    /**
     * Dispatches on the pager's current item instead of mConflictType. Only indexes 0 and 1 reach
     * a child.
     */
    public void showInsightsStep3Option(){
        if (mTabViewPager.getCurrentItem()==0){
            step3_4AFragment.showInsightsStep3Option();
        } else if (mTabViewPager.getCurrentItem()==1){
            step3_4BFragment.showInsightsStep3Option();
        }
    }

    public void showGraphics(boolean isInsightsStep3Toolbar) {
        step3_4AFragment.showGraphics(isInsightsStep3Toolbar);
        step3_4BFragment.showGraphics(isInsightsStep3Toolbar);
    }

    public void reloadFragment(boolean isInsightsStep3Toolbar){
        step3_4AFragment.reloadFragment(isInsightsStep3Toolbar);
        step3_4BFragment.reloadFragment(isInsightsStep3Toolbar);
    }

    /**
     * Returns the A child's message only, whatever tab is shown.
     */
    public String getInsightMessage(){

        return   step3_4AFragment.getInsightMessage();


    }

    /**
     * mConflictType 1 sends the alerts to A and 0 sends them to B. Any other value does nothing.
     */
    public void actionNextStep(){
        if (mConflictType==1 ){
            step3_4AFragment.nextButtonAlerts();
        } else if (mConflictType==0){
            step3_4BFragment.nextButtonAlerts();

        }


    }

}
