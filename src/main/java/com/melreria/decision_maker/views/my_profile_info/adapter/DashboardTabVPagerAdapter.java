/*
 * Holds two parallel lists, fragments and tab titles. addFragment fills both together, so index i
 * in each refers to the same page. The pager reads pages through getItem and titles through
 * getPageTitle, and getCount is the number of fragments added.
 */
package com.melreria.decision_maker.views.my_profile_info.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tab bar: the fragments in the order they were added, each with its tab title.
 */
public class DashboardTabVPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists grow only through addFragment, which keeps their sizes equal so that every valid
     * position has a title.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public DashboardTabVPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Returns the same stored instance that getItem hands to the pager. A position outside
     * 0..count-1 throws IndexOutOfBoundsException.
     */
    public Fragment getFragment(int position) {
        return mFragmentList.get(position);
    }

    public int getFragmentListCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
