/*
 * Shows a scripted welcome chat in which each bot message offers up to two buttons, and moves the
 * user on to the introduction screen when a chosen path ends or skip is tapped. The whole script
 * is built up front: a map from tag to follow-up bot message, plus a list seeded with the opening
 * message. Both go to the adapter that plays the conversation, with this activity as its
 * redirection callback. The flag icon opens a language picker, which is given
 * restartActivityAfterLanguageChange to run.
 */
package com.melreria.decision_maker.views.preonboardingchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.onboarding.introduction.IntroductionActivity;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreOnBoardingChatBotActivity extends BaseActivity implements PreOnboardingChatMessageAdapter.OnRedirectionOfIntroductionScreenCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before the script strings below are read, so both use
        // this locale; "en" is the default when no LANGUAGE preference is stored.
        Utils.setAppLocale(this, Preferences.getString("LANGUAGE", "en"));
        setContentView(R.layout.activity_pre_onboarding_chatbot);

        // setStatusBarColor exists only from API 21, and it needs the draw-system-bar flag to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Maps each follow-up tag to the bot message it leads to; every entry has item type 0, so
        // it renders as a question. START_DECISION_MAKING has no entry because the adapter
        // redirects on it instead of looking it up, and a tag absent from the map ends the chat
        // after the typing indicator.
        HashMap<PreOnBoardingMessageEnum, PreOnBoardingChatMessage> stringPreOnBoardingChatMessageHashMap = new HashMap<>();

        stringPreOnBoardingChatMessageHashMap.put(PreOnBoardingMessageEnum.OPTION_A_MESSAGE_B, new PreOnBoardingChatMessage(0,
                getResources().getString(R.string.welcome_chat_message_b_button_a_selected), getResources().getString(R.string.chat_button_title_how_it_works), getResources().getString(R.string.chat_button_title_what_are_top_features),
                PreOnBoardingMessageEnum.OPTION_A_MESSAGE_C, PreOnBoardingMessageEnum.OPTION_A_MESSAGE_D));

        stringPreOnBoardingChatMessageHashMap.put(PreOnBoardingMessageEnum.OPTION_B_MESSAGE_B, new PreOnBoardingChatMessage(0,
                getResources().getString(R.string.welcome_chat_message_first_define), getResources().getString(R.string.chat_button_title_what_are_top_features), getResources().getString(R.string.chat_button_title_i_want_start_decision_making),
                PreOnBoardingMessageEnum.OPTION_A_MESSAGE_D, PreOnBoardingMessageEnum.START_DECISION_MAKING));

        stringPreOnBoardingChatMessageHashMap.put(PreOnBoardingMessageEnum.OPTION_A_MESSAGE_C, new PreOnBoardingChatMessage(0,
                getResources().getString(R.string.welcome_chat_message_first_define), getResources().getString(R.string.chat_button_title_what_are_top_features), getString(R.string.chat_button_title_i_want_start_decision_making),
                PreOnBoardingMessageEnum.OPTION_A_MESSAGE_D, PreOnBoardingMessageEnum.START_DECISION_MAKING));

        // The null second title hides button B, since TextUtils.isEmpty treats null as empty, so
        // its null tag is never followed.
        stringPreOnBoardingChatMessageHashMap.put(PreOnBoardingMessageEnum.OPTION_A_MESSAGE_D, new PreOnBoardingChatMessage(0,
                getResources().getString(R.string.welcome_chat_message_d_button_a_selected), getResources().getString(R.string.chat_button_title_start_decision_making), null,
                PreOnBoardingMessageEnum.START_DECISION_MAKING, null));

        // Seeded with the opening message only; the adapter appends to and truncates this same
        // list as options are picked.
        List<PreOnBoardingChatMessage> mChatMessagesList = new ArrayList<>();
        mChatMessagesList.add(new PreOnBoardingChatMessage(0, getResources().getString(R.string.welcome_chat_message_a), getResources().getString(R.string.chat_button_title_what_is_harmony_decision_maker), getResources().getString(R.string.chat_button_title_how_it_works),
                PreOnBoardingMessageEnum.OPTION_A_MESSAGE_B, PreOnBoardingMessageEnum.OPTION_B_MESSAGE_B));

        RecyclerView recyclerView = findViewById(R.id.recyclerView_preonboarding_chat);
        PreOnboardingChatMessageAdapter mAdapter = new PreOnboardingChatMessageAdapter(this, mChatMessagesList, stringPreOnBoardingChatMessageHashMap, recyclerView, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // Skip takes the same exit as a finished path, so the welcome flag is set either way.
        findViewById(R.id.tx_skip).setOnClickListener(view -> onRedirectionIntroScreen());

        /*
         * code for change language setting.
         * */
        ImageView imageView_flag = findViewById(R.id.imageView_flag);
        ImageView imageView_arrow = findViewById(R.id.imageView_arrow);
        imageView_arrow.setImageResource(R.drawable.ic_white_down_arrow);

        imageView_flag.setOnClickListener( v -> setupLanguageActionSheet(() -> restartActivityAfterLanguageChange()));

        changeFlagBaseOnLanguageSelection(imageView_flag);
    }

    @Override
    public void onRedirectionIntroScreen() {
        Preferences.setIsWelComeScreenShowed(true);
        Intent intent = new Intent(this, IntroductionActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the introduction cannot
        // return to this chat.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
