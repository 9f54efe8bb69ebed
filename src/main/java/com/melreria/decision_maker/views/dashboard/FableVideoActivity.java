/*
 * Shows a bundled fable video on a screen locked to landscape by placing a TutorialVideoFragment
 * in the layout's fable container.
 */
package com.melreria.decision_maker.views.dashboard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.tutorial.TutorialVideoFragment;

public class FableVideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_fable_layout);




        // savedInstanceState is not checked, so every onCreate, including one after recreation,
        // commits a new fragment that replaces whatever the container held.
        replaceFragments();
    }

    private void replaceFragments() {
        TutorialVideoFragment fragment = new TutorialVideoFragment();

        Bundle bundle = new Bundle();
        // The fragment receives, under these keys, a file URL into the app's assets folder and a
        // title taken from string resources.
        bundle.putString("VIDEO_URL", "file:///android_asset/video/hdm_fable.mp4");
        bundle.putString("TITLE", getString(R.string.fable_title));
        fragment.setArguments(bundle);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.fable_container_body, fragment);
        mFragmentTransaction.commit();
    }
}
