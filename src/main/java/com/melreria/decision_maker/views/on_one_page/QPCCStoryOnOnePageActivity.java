/*
 * Reads the decision and its view settings from the launching intent, then hands the decision and
 * view type to one QPCCStoryOnOnePageFragment placed in container_body and forwards later requests
 * to it. The mStoryFragment field is the only link between the two: step reports and menu actions
 * pass through it, and the step-viewed and showStep calls do nothing while it is null. The
 * isZoomed flag records which of the fragment's two modes the zoom item last chose, so the menu
 * item and the back key toggle the same state.
 */
package com.melreria.decision_maker.views.on_one_page;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.step1.IPreviousButtonClickable;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

/**
 * The story of a QPCC decision on one page, read-only: QPCCStoryOnOnePageFragment stacks the
 * step fragments. The step fragments report viewed steps here; the menu zooms the page or opens
 * the step screen that is on view.
 */
public class QPCCStoryOnOnePageActivity extends StepsBaseActivity implements IFragmentCommunicator, IPreviousButtonClickable {

    /**
     * Set in onCreate; the menu and back handlers use it without a null check, so they rely on
     * onCreate having run first.
     */
    private QPCCStoryOnOnePageFragment mStoryFragment;
    /**
     * False means the fragment is in dialog mode; flipped on each zoom tap and reset to false by
     * back.
     */
    private boolean isZoomed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qpcc_activity_story_on_one_page);
        Bundle extras = getIntent().getExtras();
        // Precondition: the launching intent carries extras with conflict_data, since the toolbar
        // title and the fragment arguments below are read from it.
        mConflictVersion = extras.getParcelable("conflict_data");
        mViewType = extras.getInt("VIEW_TYPE", 0);
        mTestDriveConfType = extras.getInt("TEST_DRIVE_CONFLICT_TYPE", 0);
        // Defaults differ per key: conflict_type falls back to 1, the other ints to 0, and edit
        // mode to false.
        mConflictType = extras.getInt("conflict_type", 1);
        isUILevelEditMode = extras.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        initConflict(mConflictVersion);
        // Called before the static mConflictResources field is read on the next line.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mConflictVersion.getTitle());

        mStoryFragment = new QPCCStoryOnOnePageFragment();
        Bundle args = new Bundle();
        // Only the decision and the view type go to the fragment; the conflict type, test drive
        // type and edit mode stay with this activity.
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("VIEW_TYPE", mViewType);
        mStoryFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, mStoryFragment);
        transaction.commit();
    }

    /**
     * Shorthand for the three-argument form with showStep false.
     */
    public void setStepViewed(int pageNo, boolean isChecked) {
        setStepViewed(pageNo, isChecked, false);
    }

    public void setStepViewed(int pageNo, boolean isChecked, boolean showStep) {
        if (mStoryFragment != null) {
            mStoryFragment.setStepViewed(pageNo, isChecked, showStep);
        }
    }

    /**
     * The argument is passed unchanged to the fragment's showStep2.
     */
    public void showStep(int viewType) {
        if (mStoryFragment != null) {
            mStoryFragment.showStep2(viewType);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_qpcc_story_on_one_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_story_zoom:
                // When zoomed, a tap returns to dialog mode, otherwise it zooms; example: the
                // first tap calls enableZoom and sets isZoomed true, the second calls
                // enableDialogMode and sets it false.
                if (isZoomed) {
                    mStoryFragment.enableDialogMode();
                } else {
                    mStoryFragment.enableZoom();
                }
                isZoomed = !isZoomed;
                return true;
            case R.id.action_story_open_steps:
                mStoryFragment.navigateToGraphical();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves zoom first, so a zoomed page takes two presses to close the screen.
        if (isZoomed) {
            mStoryFragment.enableDialogMode();
            isZoomed = false;
        } else {
            finish();
        }
    }

    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        // Replaces this activity's field only; nothing here passes the new object on to
        // mStoryFragment.
        mConflictVersion = conflictVersion;
    }

    /**
     * Empty: both previous-button calls are accepted and ignored.
     */
    @Override
    public void disablePreviousButton() {
    }

    @Override
    public void enablePreviousButton() {
    }
}
