package com.melreria.decision_maker.views.individual_conflicts;

import android.os.Bundle;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.my_profile_info.fragments.SettingAvatarDialogFragment;

/**
 * Home of a signed-in user: a bottom navigation over container_body, whose items show the
 * decision lists, the insights and the profile.
 */
public class DashBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }

    /**
     * Lets the user pick the avatar shown as the profile picture; the dialog is found again by
     * its tag "dialog" when it closes.
     */
    public void updateUserProfile() {
        new SettingAvatarDialogFragment().show(getSupportFragmentManager(), "dialog");
    }
}
