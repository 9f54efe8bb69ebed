/*
 * Pages through four fixed story drawables in a ViewPager, with a CircleIndicator that tracks the
 * page. A back image leaves either through the parent tab fragment or through the host activity.
 * Unlike the overview slides, ViewImagesPagerAdapter takes the plain activity, so no cast is
 * needed.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.customviews.CircleIndicator;
import com.melreria.decision_maker.views.dashboard.InsightTabFragment;
import com.melreria.decision_maker.views.individual_conflicts.adapter.ViewImagesPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The story of the method told in pictures, one page per picture.
 */
public class StoryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is kept in the inherited mRootView and returned as this fragment's view.
        mRootView = inflater.inflate(R.layout.fragment_story, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list order sets the page order, so pcc_story_1 is page 0 and the indicator shows
        // four dots.
        ArrayList<Integer> images = new ArrayList<>(Arrays.asList(R.drawable.pcc_story_1, R.drawable.pcc_story_2,
                R.drawable.pcc_story_3, R.drawable.pcc_story_4));
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewImagesPagerAdapter(requireActivity(), images));
        ((CircleIndicator) view.findViewById(R.id.indicator)).setViewPager(viewPager);
        // Taps on the back image are routed to this fragment's onClick.
        view.findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            // Inside InsightTabFragment the parent pops this page and the tab stays put. Otherwise
            // the host activity handles back.
            if (getParentFragment() instanceof InsightTabFragment) {
                ((InsightTabFragment) getParentFragment()).popFragment();
            } else {
                requireActivity().onBackPressed();
            }
        }
    }
}
