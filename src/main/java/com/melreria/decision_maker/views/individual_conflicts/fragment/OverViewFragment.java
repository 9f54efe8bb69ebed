/*
 * Shows six fixed drawables in a ViewPager, with a CircleIndicator that follows the current page.
 * A back image returns either through the parent tab fragment or through the host activity. The
 * page content and the help links come from OverViewPagerAdapter; this fragment only supplies the
 * list of images.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.customviews.CircleIndicator;
import com.melreria.decision_maker.views.dashboard.InsightTabFragment;
import com.melreria.decision_maker.views.individual_conflicts.adapter.OverViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Overview of the method: one slide per step (1 to 5, then just do it), each with a help link
 * that opens that step's info dialog.
 */
public class OverViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited mRootView and also returned as the fragment's
        // view.
        mRootView = inflater.inflate(R.layout.fragment_overview, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of this list is the page order. The first drawable is page 0, and the
        // indicator shows one dot per entry.
        ArrayList<Integer> images = new ArrayList<>(Arrays.asList(R.drawable.intro_screen_02, R.drawable.intro_screen_03,
                R.drawable.intro_screen_04, R.drawable.intro_screen_05, R.drawable.intro_screen_06, R.drawable.intro_screen_07));
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // OverViewPagerAdapter takes an AppCompatActivity. If the host activity is not one, this
        // cast throws ClassCastException.
        viewPager.setAdapter(new OverViewPagerAdapter((AppCompatActivity) requireActivity(), images));
        ((CircleIndicator) view.findViewById(R.id.indicator)).setViewPager(viewPager);
        // This fragment is the click listener, so taps on img_back arrive in onClick below.
        view.findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            // When nested inside InsightTabFragment, back asks that parent to pop it, so the tab
            // itself stays open. Anywhere else, back acts like the system back key on the host
            // activity.
            if (getParentFragment() instanceof InsightTabFragment) {
                ((InsightTabFragment) getParentFragment()).popFragment();
            } else {
                requireActivity().onBackPressed();
            }
        }
    }
}
