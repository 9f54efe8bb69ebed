/*
 * Builds a two-page tabbed view for picking decision criteria and gives it to a host activity
 * through getView. The constructor inflates the layout and connects a pager holding two
 * DecisionCriteriaFragment instances to a TabLayout. The two fragments are told apart by a
 * CRITERIA_TYPE argument. Whenever the selected tab changes, onTabChange replaces the custom views
 * of both tabs: the selected tab gets primary-coloured text and the blue add icon, and the other
 * tab is greyed out. The activity passed in is cast to BaseActivity to read tab labels from its
 * conflict resources.
 */
package com.melreria.decision_maker.views.customviews.qpcc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.CustomViewPager;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.decision_maker.views.qpcc.DecisionCriteriaFragment;
import com.melreria.lib.utils.StringUtil;
import com.melreria.lib.utils.TextUtil;

public class DefineDecisionCriteria {

    /**
     * Host activity, which supplies the inflater, colours, drawables and support fragment manager,
     * and is cast to BaseActivity for the label text.
     */
    private AppCompatActivity mContext;
    private DashboardTabVPagerAdapter mDashboardTabVPagerAdapter;
    private CustomViewPager mTabViewPager;
    private TabLayout mTabLayout;
    /**
     * Root of the inflated layout, which the constructor fills by calling init.
     */
    private View mView;

    public DefineDecisionCriteria(AppCompatActivity mContext) {
        this.mContext = mContext;
        init();
    }

    public View getView() {
        return mView;
    }

    /**
     * The layout is inflated with a null parent, so the root's XML layout params are not applied
     * until the caller attaches mView.
     */
    public void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_define_decision_criteria, null);

        mTabViewPager = mView.findViewById(R.id.viewPager);
        mTabLayout = mView.findViewById(R.id.tabLayout);

        setupViewPager();


    }

    private void setupViewPager() {
        // Both tabs use the same fragment class, and only the CRITERIA_TYPE argument set below
        // tells them apart: 0 for the first tab, 1 for the second.
        DecisionCriteriaFragment myOwnTabFragment = new DecisionCriteriaFragment();
        DecisionCriteriaFragment permahTabFragment = new DecisionCriteriaFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putInt("CRITERIA_TYPE", 0);
        myOwnTabFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("CRITERIA_TYPE", 1);
        permahTabFragment.setArguments(bundle2);


        // Fragments are added in tab order, so the CRITERIA_TYPE 0 fragment sits at position 0 and
        // the type 1 fragment at position 1, matching the indices that onTabChange styles. Each
        // title comes from the conflict resources, with the app's string resource passed as the
        // second argument.
        mDashboardTabVPagerAdapter = new DashboardTabVPagerAdapter(mContext.getSupportFragmentManager());
        mDashboardTabVPagerAdapter.addFragment(myOwnTabFragment, StringUtil.setDefString(((BaseActivity)mContext).getConflictResources().getDecisionCriteriaMyOwn(),mContext.getString(R.string.decision_Criteria_My_Own)));
        mDashboardTabVPagerAdapter.addFragment(permahTabFragment, TextUtil.getNonEmptyString(((BaseActivity)mContext).getConflictResources().getDecisionCriteriaPERMAH(),mContext.getString(R.string.decision_Criteria_PERMAH)));

        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        mTabViewPager.setOffscreenPageLimit(2);
        mTabViewPager.setAdapter(mDashboardTabVPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so it must come after setAdapter.
        // onTabChange must come after setupWithViewPager because it calls getTabAt(0) and
        // getTabAt(1), and those tabs must already exist.
        mTabLayout.setupWithViewPager(mTabViewPager);
        // Styles the tabs once for the initial selection, since the listener added below only
        // reacts to later selections.
        onTabChange();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabChange();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void onTabChange() {
        // Inflates fresh views for both tabs on every call instead of updating the existing ones.
        // If no tab is selected, getSelectedTabPosition returns -1, neither branch runs, and the
        // tabs keep their previous look.
        if (mTabLayout.getSelectedTabPosition() == 0) {

            View view1 = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_decision_criteria, null);
            ImageView iconImg1 = view1.findViewById(R.id.img_custom_tab_icon);
            ImageView infoImg1 = view1.findViewById(R.id.img_custom_tab_info);
            TextView tabTxt1 = view1.findViewById(R.id.txt_custom_tab_title);
            // Only the first tab's info image is hidden; the second tab's info image stays as the
            // layout defines it.
            infoImg1.setVisibility(View.GONE);
            tabTxt1.setText(StringUtil.setDefString(((BaseActivity)mContext).getConflictResources().getDecisionCriteriaMyOwn(),mContext.getString(R.string.decision_Criteria_My_Own)));
            tabTxt1.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            iconImg1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add_blue));
            mTabLayout.getTabAt(0).setCustomView(view1);


            View view2 = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_decision_criteria, null);
            ImageView iconImg2 = view2.findViewById(R.id.img_custom_tab_icon);
            TextView tabTxt2 = view2.findViewById(R.id.txt_custom_tab_title);
            tabTxt2.setText(TextUtil.getNonEmptyString(((BaseActivity)mContext).getConflictResources().getDecisionCriteriaPERMAH(),mContext.getString(R.string.decision_Criteria_PERMAH)));
            tabTxt2.setTextColor(ContextCompat.getColor(mContext, R.color.grey_600));
            iconImg2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add));
            mTabLayout.getTabAt(1).setCustomView(view2);


        } else if (mTabLayout.getSelectedTabPosition() == 1) {

            // Mirrors the branch above with colours and icons swapped: the first tab is greyed
            // with the plain add icon, and the second gets colorPrimary and the blue add icon.
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_decision_criteria, null);
            ImageView iconImg1 = view1.findViewById(R.id.img_custom_tab_icon);
            ImageView infoImg1 = view1.findViewById(R.id.img_custom_tab_info);
            TextView tabTxt1 = view1.findViewById(R.id.txt_custom_tab_title);
            infoImg1.setVisibility(View.GONE);
            tabTxt1.setText(StringUtil.setDefString(((BaseActivity)mContext).getConflictResources().getDecisionCriteriaMyOwn(),mContext.getString(R.string.decision_Criteria_My_Own)));
            tabTxt1.setTextColor(ContextCompat.getColor(mContext, R.color.grey_600));
            iconImg1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add));
            mTabLayout.getTabAt(0).setCustomView(view1);

            View view2 = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_decision_criteria, null);
            ImageView iconImg2 = view2.findViewById(R.id.img_custom_tab_icon);
            TextView tabTxt2 = view2.findViewById(R.id.txt_custom_tab_title);
            tabTxt2.setText(TextUtil.getNonEmptyString(((BaseActivity)mContext).getConflictResources().getDecisionCriteriaPERMAH(),mContext.getString(R.string.decision_Criteria_PERMAH)));
            tabTxt2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            iconImg2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add_blue));
            mTabLayout.getTabAt(1).setCustomView(view2);
        }
    }

}
