/*
 * Applies the stored language before inflating the layout, wires five views to one click handler
 * and shows the flag of the current language. onClick tells the views apart by id: four of them
 * start another screen on top of this one, and the flag opens the language sheet with
 * restartActivityAfterLanguageChange as its callback.
 */
package com.melreria.decision_maker.views.onboarding.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.authentication.RegistrationActivity;
import com.melreria.decision_maker.views.preonboardingchat.PreOnBoardingChatBotActivity;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.utils.Preferences;

/**
 * First screen of a user who is not signed in: it leads to sign-in, to registration and to the
 * chat that explains the app, and lets the user pick the language.
 */
public class IntroductionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so the layout's strings load in the stored
        // language; with no stored LANGUAGE, en is used.
        Utils.setAppLocale(this, Preferences.getString("LANGUAGE", "en"));
        setContentView(R.layout.activity_introduction);

        Button btnSignIn = findViewById(R.id.btn_intro_sign_in);
        Button btnRegister = findViewById(R.id.btn_intro_register);
        TextView txtHowItWorks = findViewById(R.id.txt_intro_how_it_works);
        ImageView imageViewFlag = findViewById(R.id.imageView_flag);

        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        findViewById(R.id.btn_intro_test_drive).setOnClickListener(this);
        txtHowItWorks.setOnClickListener(this);
        // The click is taken on the included flag layout, not on the flag image itself.
        findViewById(R.id.include_common_flag).setOnClickListener(this);

        // Shows the image matching the language applied above.
        changeFlagBaseOnLanguageSelection(imageViewFlag);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_intro_sign_in) {
            // Screens are started without finishing this one, so back returns here.
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == R.id.btn_intro_register) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else if (id == R.id.btn_intro_test_drive) {
            startActivity(new Intent(this, TestDriveActivity.class));
        } else if (id == R.id.txt_intro_how_it_works) {
            startActivity(new Intent(this, PreOnBoardingChatBotActivity.class));
        } else if (id == R.id.include_common_flag) {
            // restartActivityAfterLanguageChange is handed to the sheet as its callback.
            setupLanguageActionSheet(this::restartActivityAfterLanguageChange);
        }
    }
}
