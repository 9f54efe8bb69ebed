/*
 * Builds three parallel lists of images, top texts and bottom texts, where index i of each forms
 * page i, and hands them to OnBoardingPagerAdapter with this activity as its callback. The
 * adapter's interface and the activity's own skip text both lead to onSkipButtonClicked; the
 * interface also carries the dismissed flag, flag image and language callbacks. isFromHelpScreen,
 * read once in onCreate, decides whether the don't-show-again box appears and where skipping
 * leads.
 */
package com.melreria.decision_maker.views.onboarding.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages that show a signed-in user around the app before the dashboard. Opened from help
 * (the txt_from_help_screen extra), skipping returns to help instead.
 */
public class OnBoardingActivity extends BaseActivity implements OnBoardingPagerAdapter.OnSkipButtonClickedInterface {

    /**
     * Read once in onCreate from the extra whose key is the txt_from_help_screen string resource.
     */
    private boolean isFromHelpScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the page texts read below come in the stored language,
        // en by default.
        Utils.setAppLocale(this, Preferences.getString("LANGUAGE", "en"));
        setContentView(R.layout.activity_on_boarding);

        isFromHelpScreen = getIntent().getBooleanExtra(getString(R.string.txt_from_help_screen), false);

        // The three lists must stay the same length, since each index is one page.
        ArrayList<Integer> images = new ArrayList<>(Arrays.asList(R.drawable.onboarding_page_1,
                R.drawable.onboarding_page_2, R.drawable.onboarding_page_3));
        ArrayList<String> topTexts = new ArrayList<>(Arrays.asList(getString(R.string.onboarding_top_text_1),
                getString(R.string.onboarding_top_text_2), getString(R.string.onboarding_top_text_3)));
        ArrayList<String> bottomTexts = new ArrayList<>(Arrays.asList(getString(R.string.onboarding_bottom_text_1),
                getString(R.string.onboarding_bottom_text_2), getString(R.string.onboarding_bottom_text_3)));

        ViewPager viewPager = findViewById(R.id.viewPager_onboarding);
        viewPager.setAdapter(new OnBoardingPagerAdapter(this, images, topTexts, bottomTexts, this));

        CheckBox checkBoxDontShowAgain = findViewById(R.id.checkbox_onboarding_show_me_again);
        // The box starts from the stored flag, and each change is written straight to Preferences
        // through onBoardingDismissedFlag.
        checkBoxDontShowAgain.setChecked(Preferences.isOnBoardingDismissed());
        checkBoxDontShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> onBoardingDismissedFlag(isChecked));
        // Hidden when opened from help; its state is still set above, but the user cannot change
        // it there.
        checkBoxDontShowAgain.setVisibility(isFromHelpScreen ? View.GONE : View.VISIBLE);

        TextView txtSkip = findViewById(R.id.tx_skip);
        txtSkip.setOnClickListener(v -> onSkipButtonClicked());
    }

    @Override
    public void onSkipButtonClicked() {
        // From help only finish runs, returning to the screen below.
        if (!isFromHelpScreen) {
            Intent intent = new Intent(this, DashBoardActivity.class);
            // NAVIGATED_FROM_LOGIN_SCREEN is passed on unchanged, false when absent.
            intent.putExtra("NAVIGATED_FROM_LOGIN_SCREEN", getIntent().getBooleanExtra("NAVIGATED_FROM_LOGIN_SCREEN", false));
            // CLEAR_TASK with NEW_TASK empties the task first, so back from the dashboard does not
            // return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Checked means the dashboard opens directly from now on.
     */
    @Override
    public void onBoardingDismissedFlag(boolean flag) {
        Preferences.setOnBoardingDismissed(flag);
    }

    @Override
    public void onSetDefaultSelectedLanguage(ImageView imgFlag) {
        // Called through the adapter's interface; the flag image it receives is updated from the
        // current language.
        changeFlagBaseOnLanguageSelection(imgFlag);
    }

    @Override
    public void onLanguageChangeClicked() {
        setupLanguageActionSheet(this::restartActivityAfterLanguageChange);
    }
}
