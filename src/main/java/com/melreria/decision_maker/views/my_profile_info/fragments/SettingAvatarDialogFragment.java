/*
 * Dialog for picking an avatar from two tabs, female and male, each an AvatarSelectionFragment
 * paged by a ViewPager on the child fragment manager. The stored gender setting decides which tab
 * opens and which page gets the stored avatar preselected. Picks and closes from the pages come
 * back through AvatarSelectionInterfaces; a pick is written to Preferences. In both cases the
 * dialog dismisses whatever fragment the host activity holds under tag "dialog". The host must be
 * a BaseActivity, because both onAttach overloads cast to it.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.DashboardTabVPagerAdapter;
import com.melreria.decision_maker.views.my_profile_info.interfaces.AvatarSelectionInterfaces;
import com.melreria.lib.utils.Preferences;

public class SettingAvatarDialogFragment extends DialogFragment implements AvatarSelectionInterfaces {

    View rootView;
    ViewPager viewPager;
    TabLayout tabLayout;
    BaseActivity mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity. mContext is later used for
        // strings and the fragment manager.
        mContext = (BaseActivity) context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mContext = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This two-argument inflate attaches the layout to container when container is non-null.
        rootView = inflater.inflate(R.layout.avatar_setting_fragment_dialog, container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = rootView.findViewById(R.id.avatar_pager);
        tabLayout = rootView.findViewById(R.id.avatar_tab_layout);
        setAvatarAdapter();
    }

    private void setAvatarAdapter() {
        DashboardTabVPagerAdapter adapter = new DashboardTabVPagerAdapter(getChildFragmentManager());
        AvatarSelectionFragment maleFragment;
        AvatarSelectionFragment femaleFragment;


        // A null or unknown gender matches neither literal below, because equalsIgnoreCase on the
        // literal returns false. No page gets a preselection, and the pager stays on its first
        // page.
        String avatarGender = Preferences.getHarmonyAvatarGenderSetting();

        femaleFragment = new AvatarSelectionFragment();
        femaleFragment.setSelectedFromList(true);
        femaleFragment.setAvatarGender("female");
        femaleFragment.setSelectionInterfaces(this);
        if ("female".equalsIgnoreCase(avatarGender)) {
            femaleFragment.setSelectedAvatar(Preferences.getHarmonyAvatarSetting());
        }
        // The female page is added first and the male page second; the setCurrentItem indices 0
        // and 1 below depend on this order.
        adapter.addFragment(femaleFragment, mContext.getString(R.string.gender_female));


        maleFragment = new AvatarSelectionFragment();
        maleFragment.setSelectedFromList(true);
        maleFragment.setAvatarGender("male");
        maleFragment.setSelectionInterfaces(this);
        if ("male".equalsIgnoreCase(avatarGender)) {
            maleFragment.setSelectedAvatar(Preferences.getHarmonyAvatarSetting());
        }
        adapter.addFragment(maleFragment, mContext.getString(R.string.gender_male));

        viewPager.setAdapter(adapter);

        // Must follow setAdapter, because the tabs take their titles from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        if ("female".equalsIgnoreCase(avatarGender)) {
            viewPager.setCurrentItem(0);
        } else if ("male".equalsIgnoreCase(avatarGender)) {
            viewPager.setCurrentItem(1);
        }

    }


    @Override
    public void saveAvatarOption(int avatarType, String gender) {
        Preferences.setHarmonyAvatarSetting(avatarType);
        Preferences.setHarmonyAvatarGenderSetting(gender);
        closeFragmentWindow();
    }

    @Override
    public void closeWindow() {
        closeFragmentWindow();
    }

    private void closeFragmentWindow() {
        // The dialog is found by tag, so it closes only if it was shown under the tag "dialog";
        // otherwise nothing is dismissed.
        Fragment prev = mContext.getSupportFragmentManager().findFragmentByTag("dialog");
        if (null != prev) {
            DialogFragment dialog = (DialogFragment) prev;
            dialog.dismiss();
        }
    }
}
