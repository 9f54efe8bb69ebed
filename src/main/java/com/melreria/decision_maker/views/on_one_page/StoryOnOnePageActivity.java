/*
 * Builds the read-only story in one FragmentTransaction: page fragments for step 2b, step 1 and
 * step 2a, then, for each side, step 3, 4 and 5 fragments when addResolvedSide finds a selected
 * option. Every fragment gets its own bundle from storyArgs; bundles differ only in conflict type,
 * with the story flag set and edit mode off. The three switches and the page fragments are kept in
 * step through shared fields: a user flip reaches onCheckedChanged, which opens or closes that
 * page's boxes, while setStepViewed and showStep set a switch from code with the listener detached
 * so it does not fire back. The toolbar's up arrow is routed through onBackPressed, so both leave
 * the screen the same way.
 */
package com.melreria.decision_maker.views.on_one_page;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.step1.IPreviousButtonClickable;
import com.melreria.decision_maker.views.step1.Step1Fragment;
import com.melreria.decision_maker.views.step2.Step2aFragment;
import com.melreria.decision_maker.views.step2.Step2bFragment;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.fragments.Step3_1Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_2Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_3Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_4Fragment;
import com.melreria.decision_maker.views.step4.fragments.Step4PlanningFragment;
import com.melreria.decision_maker.views.step5.fragments.Step5Fragment;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

/**
 * The story of a PCC decision on one page, read only: step 2b, step 1 and step 2a side by side in
 * reading order (page -1, 0 and 1), then resolution, planning and summary (steps 3 to 5) of each
 * side whose rule has a selected resolution (side a = conflict type 1, side b = 0). Each of the
 * three first pages has a switch that opens or closes all its boxes.
 */
public class StoryOnOnePageActivity extends StepsBaseActivity implements IFragmentCommunicator,
        IPreviousButtonClickable, CompoundButton.OnCheckedChangeListener {

    /**
     * Time of the last accepted switch flip, from SystemClock.elapsedRealtime; starting at 0 lets
     * the first flip through.
     */
    private long mLastClickTime = 0L;
    /**
     * One switch per top page; checked means that page's boxes are open.
     */
    private SwitchCompat mSwitchStep1, mSwitchStep2a, mSwitchStep2b;
    /**
     * Kept so the switch handlers and setStepViewed can reach the page fragments after the
     * transaction commits.
     */
    private Step1Fragment step1Fragment;
    private Step2aFragment step2aFragment;
    private Step2bFragment step2bFragment;
    private ScrollView scrollView;
    /**
     * Created on the first openOptionInfoWindow call and reused after that.
     */
    private ConflictInfoDialog mConflictInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_on_one_page);
        // Unlike the view type and test drive type, conflict_data is read without a check, so the
        // intent must carry extras holding it.
        mConflictVersion = (ConflictVersion) getIntent().getExtras().getParcelable("conflict_data");
        // Forced off whatever the intent says, since every fragment here gets edit mode false as
        // well.
        isUILevelEditMode = false;
        // Set only when present; otherwise mViewType and mTestDriveConfType keep the values they
        // already hold.
        if (getIntent().hasExtra("VIEW_TYPE")) {
            mViewType = getIntent().getExtras().getInt("VIEW_TYPE");
        }
        if (getIntent().hasExtra("TEST_DRIVE_CONFLICT_TYPE")) {
            mTestDriveConfType = getIntent().getExtras().getInt("TEST_DRIVE_CONFLICT_TYPE");
        }
        // initConflict runs on the decision read above before initViews reads its title and
        // captions and addFragments builds the pages.
        initConflict(mConflictVersion);
        initViews();
        addFragments();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A null title is shown as an empty string.
        super.setToolbarTitle(mConflictVersion.getTitle() != null ? mConflictVersion.getTitle() : "");
        scrollView = findViewById(R.id.scrollViewStoryOnOnePage);
        mSwitchStep1 = findViewById(R.id.switch_step1);
        mSwitchStep2a = findViewById(R.id.switch_step2a);
        mSwitchStep2b = findViewById(R.id.switch_step2b);
        mSwitchStep1.setText(conflictResources.getCaptionGapAnalysis());
        mSwitchStep2a.setText(conflictResources.getCaptionRuleConflictExecution());
        String step2bCaption = conflictResources.getCaptionRuleConflictPlanning();
        // With a blamed name, the lower-case their in the step 2b caption becomes that name plus
        // the suffix from TextUtil.getAppostrophyS; example: name N turns their plan into N
        // followed by that suffix and plan. A null caption skips the replace and is set as is.
        if (step2bCaption != null && !TextUtils.isEmpty(mConflictVersion.getBlamedToName())) {
            step2bCaption = step2bCaption.replace(getString(R.string.their_lower_case),
                    mConflictVersion.getBlamedToName() + TextUtil.getAppostrophyS());
        }
        mSwitchStep2b.setText(step2bCaption);
        // One listener, this activity, serves all three switches and tells them apart by view id.
        setCheckedChangedListener(this);
    }

    /**
     * Passing null detaches all three; the class does this around setChecked calls made from code
     * so onCheckedChanged does not run.
     */
    private void setCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchStep1.setOnCheckedChangeListener(listener);
        mSwitchStep2a.setOnCheckedChangeListener(listener);
        mSwitchStep2b.setOnCheckedChangeListener(listener);
    }

    /**
     * A fresh Bundle per call, so no two fragments share one arguments object.
     */
    private Bundle storyArgs(int conflictType) {
        Bundle args = new Bundle();
        args.putParcelable("conflict_data", mConflictVersion);
        args.putInt("conflict_type", conflictType);
        args.putBoolean("IS_STORY_ON_ONE_PAGE", true);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        args.putInt("VIEW_TYPE", mViewType);
        return args;
    }

    private void addFragments() {
        // All fragments go into this one transaction, committed at the end, so the pages are added
        // together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Step 2b is built with conflict type 0, while step 1 and step 2a use 1.
        step2bFragment = new Step2bFragment();
        step2bFragment.setArguments(storyArgs(0));
        transaction.replace(R.id.container_step2b, step2bFragment);
        step1Fragment = new Step1Fragment();
        step1Fragment.setArguments(storyArgs(1));
        transaction.replace(R.id.container_step1, step1Fragment);
        step2aFragment = new Step2aFragment();
        step2aFragment.setArguments(storyArgs(1));
        transaction.replace(R.id.container_step2a, step2aFragment);

        // Side a (type 1) first, then side b (type 0); each reads getRules().get(conflictType), so
        // the rules list must hold at least two entries.
        addResolvedSide(transaction, 1, R.id.txtStory3aTitle, R.id.container_step3a, R.id.container_step4a, R.id.container_step5a);
        addResolvedSide(transaction, 0, R.id.txtStory3bTitle, R.id.container_step3b, R.id.container_step4b, R.id.container_step5b);
        transaction.commit();
    }

    /**
     * Steps 3 to 5 of one side are shown only when its rule has a selected resolution; the step 3
     * page is the one of the selected option (0 to 3).
     */
    private void addResolvedSide(FragmentTransaction transaction, int conflictType, int titleId,
                                 int step3Id, int step4Id, int step5Id) {
        // Rules are indexed by conflict type; a selection outside 0 to 3, such as -1, counts as
        // unresolved.
        int selected = mConflictVersion.getRules().get(conflictType).getResolution().getSelected();
        // Unresolved: the title and all three containers are hidden and no fragment is added for
        // this side.
        if (selected < 0 || selected > 3) {
            findViewById(titleId).setVisibility(View.GONE);
            findViewById(step3Id).setVisibility(View.GONE);
            findViewById(step4Id).setVisibility(View.GONE);
            findViewById(step5Id).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(titleId)).setText(conflictType == 1
                ? getString(R.string.my_conflicts_label) : getString(R.string.their_conflicts));
        // Example: selected 2 adds Step3_3Fragment; 3 falls to default and adds Step3_4Fragment,
        // and the range check above leaves no other value to reach default.
        Fragment step3Fragment;
        switch (selected) {
            case 0:
                step3Fragment = new Step3_1Fragment();
                break;
            case 1:
                step3Fragment = new Step3_2Fragment();
                break;
            case 2:
                step3Fragment = new Step3_3Fragment();
                break;
            default:
                step3Fragment = new Step3_4Fragment();
                break;
        }
        step3Fragment.setArguments(storyArgs(conflictType));
        transaction.replace(step3Id, step3Fragment);
        Step4PlanningFragment step4Fragment = new Step4PlanningFragment();
        step4Fragment.setArguments(storyArgs(conflictType));
        transaction.replace(step4Id, step4Fragment);
        Step5Fragment step5Fragment = new Step5Fragment();
        step5Fragment.setArguments(storyArgs(conflictType));
        transaction.replace(step5Id, step5Fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A flip within 500 ms of the last accepted one is undone: the listener is detached, the
        // switch set back, then reattached so the reset does not re-enter this method. Example:
        // after an accepted flip at 10000 ms, one at 10300 ms is reverted and one at 10600 ms is
        // accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            setCheckedChangedListener(null);
            buttonView.setChecked(!isChecked);
            setCheckedChangedListener(this);
            return;
        }
        // Only accepted flips move the timer, so reverted flips do not lengthen the wait.
        mLastClickTime = SystemClock.elapsedRealtime();
        // Any id other than the three switches does nothing.
        switch (buttonView.getId()) {
            case R.id.switch_step1:
                step1Fragment.showAllBoxesEnable(isChecked);
                break;
            case R.id.switch_step2a:
                step2aFragment.showAllBoxesEnable(isChecked);
                break;
            case R.id.switch_step2b:
                step2bFragment.showAllBoxesEnable(isChecked);
                break;
        }
    }

    /**
     * Marks page -1 (step 2b), 0 (step 1) or 1 (step 2a) as viewed or not on its switch without
     * running the switch listener.
     */
    public void setStepViewed(int pageNo, boolean isChecked) {
        setStepViewed(pageNo, isChecked, false);
    }

    /**
     * As setStepViewed(int, boolean); with showStep the page's boxes are opened or closed too.
     */
    public void setStepViewed(int pageNo, boolean isChecked, boolean showStep) {
        // Detached for the whole switch so setChecked below skips onCheckedChanged and its 500 ms
        // guard.
        setCheckedChangedListener(null);
        switch (pageNo) {
            case -1:
                // Boxes change only when the switch state actually changes, so repeating a call
                // with the same state does nothing; page numbers other than -1, 0 and 1 have no
                // effect.
                if (mSwitchStep2b.isChecked() != isChecked) {
                    mSwitchStep2b.setChecked(isChecked);
                    if (showStep) {
                        step2bFragment.showAllBoxesEnable(isChecked);
                    }
                }
                break;
            case 0:
                if (mSwitchStep1.isChecked() != isChecked) {
                    mSwitchStep1.setChecked(isChecked);
                    if (showStep) {
                        step1Fragment.showAllBoxesEnable(isChecked);
                    }
                }
                break;
            case 1:
                if (mSwitchStep2a.isChecked() != isChecked) {
                    mSwitchStep2a.setChecked(isChecked);
                    if (showStep) {
                        step2aFragment.showAllBoxesEnable(isChecked);
                    }
                }
                break;
        }
        // Reattached on every path, unknown page numbers included.
        setCheckedChangedListener(this);
    }

    /**
     * Opens all boxes of page -1, 0 or 1 and scrolls to it.
     */
    public void showStep(int pageNo) {
        // Checks the switch and opens the boxes before the scroll target is read.
        setStepViewed(pageNo, true, true);
        // Any page number other than -1 and 0 maps to step 2a's container.
        final FrameLayout container = findViewById(pageNo == -1 ? R.id.container_step2b
                : pageNo == 0 ? R.id.container_step1 : R.id.container_step2a);
        // Posted rather than run now, so the container's top is read later, once the boxes just
        // opened have had a chance to be laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, container.getTop());
            }
        });
    }

    /**
     * Shows the information on resolution option 1 to 4 (Constants.STEP_ONE to STEP_FOUR), as the
     * step 3 screen does.
     */
    public void openOptionInfoWindow(int option) {
        // Built once with screen 3 and the option; later calls only swap the option, and a call
        // while the dialog is showing is ignored.
        if (mConflictInfoDialog == null) {
            mConflictInfoDialog = new ConflictInfoDialog(this, getSupportFragmentManager(), 3, option);
            mConflictInfoDialog.showInfoDialog();
        } else if (!mConflictInfoDialog.isShowing()) {
            mConflictInfoDialog.setmOptionId(option);
            mConflictInfoDialog.showInfoDialog();
        }
    }

    @Override
    public void getDataFromFragment(ConflictVersion conflictVersion) {
        // Replaces this activity's field only; the bundles already given to the fragments still
        // hold the earlier object.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so it gets the same task-root handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opened over a cleared task (the test drive's print), going back leads to the test drive or
     * the dashboard instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        // Example: view type 3 with no signed-in user opens TestDriveActivity; every other case
        // opens DashBoardActivity. The flags clear anything above that screen if it is already in
        // the task.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, mViewType == 3 && !Preferences.isLogin()
                    ? TestDriveActivity.class : DashBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // finish runs on both paths, after any replacement screen has been started.
        finish();
    }
}
