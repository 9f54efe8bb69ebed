/*
 * Hosts the insights tab: on first creation it puts a FragmentInsights into child_container_body,
 * and it lets child screens replace it with back-stack navigation.
 */
package com.melreria.decision_maker.views.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;

public class InsightTabFragment extends BaseFragment {

    private View mRootView;
    private FragmentInsights fragmentInsights;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tab_insight, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The savedInstanceState check avoids adding a second copy after recreation, when the
        // child fragment manager restores the earlier one.
        if (fragmentInsights == null && savedInstanceState == null) {
            fragmentInsights = new FragmentInsights();
            getChildFragmentManager().beginTransaction().replace(R.id.child_container_body, new FragmentInsights()).commit();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Replaces the container's fragment and records the change under the class name, so Back
     * returns to the previous screen.
     */
    public void pushFragment(BaseFragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.child_container_body, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Undoes the latest pushFragment, and does nothing when nothing was pushed.
     */
    public void popFragment() {
        getChildFragmentManager().popBackStack();
    }
}
