/*
 * Shows the assumption, injection and how-to values of one resolution method of a conflict
 * version, lets each be edited in DataEntryActivity, and returns the updated conflict version to
 * the caller. onCreate reads the parcelable conflict and flags, then calls initConflict,
 * getViewReference and preViewSetUp in that order, because the labels need the shared resources
 * and the data lookup needs the extras and views. Every clickable view shares onClick, which
 * builds one intent and launches the editor. The result callback routes the edited text back to a
 * data view by its id, and Done saves all three views into the conflict.
 */
package com.melreria.decision_maker.views.step3.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.TextUtil;

/**
 * This class represents the Advance Activity for the standard (4) resolution
 */
public class AdvanceResolutionFourActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the shared conflict resources, which also supply the editor's toolbar and
     * category titles for the matching category.
     */
    private TextView mTextViewHowTo, mTextViewAssumption, mTextViewInjection;//category labels
    private TextView mTvFirstCategoryData, mTvSecondCategoryData, mTvThirdCategoryData;//views showing the data of each category
    /**
     * Read from the intent extras, forwarded to the editor as its hint text, and passed as the
     * last fallback text when the data views are first filled.
     */
    private String mHintAssumption, mHintHowTo, mHintInjection;//hints for respective views
    //handles conflict type and selected option
    private int mConflictType, mOptionType, mViewType;
    private ConflictVersion mConflictVersion; //handles the conflict version.
    /**
     * Copied from the conflict version, or from the intent for the UI-level flag, and only
     * forwarded unchanged to DataEntryActivity; they stay false when no conflict version is
     * supplied.
     */
    private boolean isConflictEditable, isViewerModeConflictEditable, isLockedConflictEditable, isUILevelEditMode;
    /**
     * Read from the static field of ConflictResourcesSingleton after its getInstance call, so the
     * labels share one instance with the rest of the app.
     */
    private ConflictResources conflictResources;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataEntryActivity is also asked for landscape through the REQUEST_LANDSCAPE_MODE extra,
        // so both screens keep the same orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_step_three_option_4_layout);
        //getting conflict version from the intent
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        // Defaults to false when the caller did not set the extra.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        // Must run before getViewReference, which reads label text from conflictResources.
        initConflict(mConflictVersion);
        getViewReference();
        setStatusBar();
        // Runs last because it needs mConflictType and mOptionType from the extras and the data
        // views found in getViewReference.
        preViewSetUp();
    }

    /**
     * Retrieves the conflict resources and the editability flags of the conflict version.
     *
     * @param conflictVersion the conflict version to read the flags from
     */
    private void initConflict(ConflictVersion conflictVersion) {
        // The returned instance is not used; the call is made so that the static
        // mConflictResources field is set before it is read on the next line.
        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        // With a null conflict version the three editability flags keep their default false.
        if (conflictVersion != null) {
            isConflictEditable = conflictVersion.isConflictEditable();
            isLockedConflictEditable = conflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = conflictVersion.isCanEditInViewerMode();
        }
    }

    //getting reference from the view's component and setting parameters to each of them
    private void getViewReference() {
        //getting bundle from the intent
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The casts unbox the stored values, so optionId and conflict_type must be present; a
            // missing key yields null and the cast throws a NullPointerException.
            mOptionType = (int) mBundle.get("optionId");
            mConflictType = (int) mBundle.get("conflict_type");
            mHintAssumption = (String) mBundle.get("assumption");
            mHintInjection = (String) mBundle.get("injection");
            mHintHowTo = (String) mBundle.get("howto");
            // Defaults to 0 when absent and is only forwarded to the editor.
            mViewType = mBundle.getInt("VIEW_TYPE", 0);
        }
        Toolbar mToolbar = findViewById(R.id.generic_toolbar);
        setSupportActionBar(mToolbar);
        // After setSupportActionBar the action bar is the toolbar itself, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = findViewById(R.id.gen_toolbar_title);
        TextView mDoneLabel = findViewById(R.id.tv_done_toolbar);
        // This screen saves through the toolbar's Done label and cannot add options, so the add
        // icon is hidden.
        mDoneLabel.setVisibility(View.VISIBLE);
        ImageView ivAddOption = findViewById(R.id.iv_add_option_toolbar);
        ivAddOption.setVisibility(View.GONE);
        //setting toolbar tittle depending on conflictType
        if (mConflictType == 1) {
            mTitle.setText(R.string.step3a);
        } else {
            mTitle.setText(R.string.step3b);
        }
        mDoneLabel.setText(getString(R.string.done_label));
        // Each clickable view registers this activity, and onClick tells them apart by view id.
        mDoneLabel.setOnClickListener(this);
        toolbarAnimateText(mTitle);
        // Both the label container and the data view of a category are clickable and open the same
        // editor.
        LinearLayout animateAssumptionLabel = findViewById(R.id.ll_assumption_label_container);
        animateAssumptionLabel.setOnClickListener(this);
        mTvFirstCategoryData = findViewById(R.id.tv_first_category_data);
        mTvFirstCategoryData.setOnClickListener(this);
        LinearLayout animateInjectionLabel = findViewById(R.id.ll_injection_label_container);
        animateInjectionLabel.setOnClickListener(this);
        mTvSecondCategoryData = findViewById(R.id.tv_second_category_data);
        mTvSecondCategoryData.setOnClickListener(this);
        LinearLayout animateHowToLabel = findViewById(R.id.ll_how_to_label_container);
        animateHowToLabel.setOnClickListener(this);
        mTvThirdCategoryData = findViewById(R.id.tv_third_category_data);
        mTvThirdCategoryData.setOnClickListener(this);
        mTextViewAssumption = findViewById(R.id.txt_assumption);
        mTextViewInjection = findViewById(R.id.txt_injection);
        mTextViewHowTo = findViewById(R.id.txt_howto);
        mTextViewAssumption.setText(conflictResources.getAssumption());
        mTextViewInjection.setText(conflictResources.getInjection());
        mTextViewHowTo.setText(conflictResources.getHowTo());
    }

    /**
     * This method setup the visual attributes of the activity layout
     */
    private void preViewSetUp() {
        //getting data object from mConflictVersion to populate the views with data
        ConflictVersion conflictItem = mConflictVersion;
        //getting current method depending on conflictType and optionType
        Method mMethod = conflictItem.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType);
        //getting Data object from the current method
        Data mData = mMethod.getData().get(0);
        // mConflictType selects the rule and mOptionType the method, so conflict_type 1 with
        // optionId 3 reads method 3 of rule 1; only the first Data entry of that method is shown
        // and edited.
        String getAssumptionValue = mData.getAssumption().getValue();
        String getAssumptionDefaultValue = mData.getAssumption().getDefaultValue();
        String getAssumptionFinalValue = mHintAssumption;
        String getInjectionValue = mData.getInjection().getValue();
        String getInjectionDefaultValue = mData.getInjection().getDefaultValue();
        String getInjectionFinalValue = mHintInjection;
        String getHowToValue = mData.getHowTo().getValue();
        String getHowToDefaultValue = mData.getHowTo().getDefaultValue();
        String getHowToFinalValue = mHintHowTo;
        // First, second and third data views hold assumption, injection and how-to, matching the
        // order used by onClick and by Utils.savePageData.
        TextUtil.setDefaultHintTextView(getAssumptionValue, getAssumptionDefaultValue, getAssumptionFinalValue, mTvFirstCategoryData);
        TextUtil.setDefaultHintTextView(getInjectionValue, getInjectionDefaultValue, getInjectionFinalValue, mTvSecondCategoryData);
        TextUtil.setDefaultHintTextView(getHowToValue, getHowToDefaultValue, getHowToFinalValue, mTvThirdCategoryData);
    }

    @Override
    public void onClick(View v) {
        //creating intent to pass data to landscape dataentryactivity
        Intent mIntentToSend = new Intent(this, DataEntryActivity.class);
        // Extras shared by every branch, including Done, are put before the switch so that no
        // branch has to repeat them.
        mIntentToSend.putExtra("isResolution", true);
        mIntentToSend.putExtra("needToAnimatePrevious", true);
        mIntentToSend.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
        mIntentToSend.putExtra("IS_CONFLICT_LOCKED_KEY", isLockedConflictEditable);
        mIntentToSend.putExtra("VIEW_TYPE", mViewType);
        mIntentToSend.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", isViewerModeConflictEditable);
        mIntentToSend.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        mIntentToSend.putExtra("REQUEST_LANDSCAPE_MODE", true);
        // A label container and the data view of the same category send identical extras; the
        // label cases send the data view's id explicitly, so the result always targets a data
        // view.
        switch (v.getId()) {
            case R.id.ll_assumption_label_container:
                mIntentToSend.putExtra("dataEntryToolbarTitle", conflictResources.getAssumption());
                mIntentToSend.putExtra("dataEntryColorTheme", "redTheme");
                mIntentToSend.putExtra("dataEntryCategoryTitle", conflictResources.getAssumption());
                mIntentToSend.putExtra("dataEntryHintText", mHintAssumption);
                mIntentToSend.putExtra("dataEntryValue", mTvFirstCategoryData.getText().toString());
                // The id of the category's data view is sent back in the result and decides which
                // data view receives the edited text.
                mIntentToSend.putExtra("viewIdDataEntry", mTvFirstCategoryData.getId());
                // The editor is launched through the registered launcher so that its result
                // reaches handleActivityIntentResult, and the transition animation follows the
                // launch.
                dataEntryActivityResultIntent.launch(mIntentToSend);
                animateNext();
                break;
            case R.id.ll_injection_label_container:
                mIntentToSend.putExtra("dataEntryToolbarTitle", conflictResources.getInjection());
                mIntentToSend.putExtra("dataEntryColorTheme", "greenTheme");
                mIntentToSend.putExtra("dataEntryCategoryTitle", conflictResources.getInjection());
                mIntentToSend.putExtra("dataEntryHintText", mHintInjection);
                mIntentToSend.putExtra("dataEntryValue", mTvSecondCategoryData.getText().toString());
                mIntentToSend.putExtra("viewIdDataEntry", mTvSecondCategoryData.getId());
                dataEntryActivityResultIntent.launch(mIntentToSend);
                animateNext();
                break;
            case R.id.ll_how_to_label_container:
                mIntentToSend.putExtra("dataEntryToolbarTitle", conflictResources.getHowTo());
                mIntentToSend.putExtra("dataEntryColorTheme", "blueTheme");
                mIntentToSend.putExtra("dataEntryCategoryTitle", conflictResources.getHowTo());
                mIntentToSend.putExtra("dataEntryHintText", mHintHowTo);
                mIntentToSend.putExtra("dataEntryValue", mTvThirdCategoryData.getText().toString());
                mIntentToSend.putExtra("viewIdDataEntry", mTvThirdCategoryData.getId());
                dataEntryActivityResultIntent.launch(mIntentToSend);
                animateNext();
                break;
            case R.id.tv_first_category_data:
                mIntentToSend.putExtra("dataEntryToolbarTitle", conflictResources.getAssumption());
                mIntentToSend.putExtra("dataEntryColorTheme", "redTheme");
                mIntentToSend.putExtra("dataEntryCategoryTitle", conflictResources.getAssumption());
                mIntentToSend.putExtra("dataEntryHintText", mHintAssumption);
                mIntentToSend.putExtra("dataEntryValue", mTvFirstCategoryData.getText().toString());
                mIntentToSend.putExtra("viewIdDataEntry", v.getId());
                dataEntryActivityResultIntent.launch(mIntentToSend);
                animateNext();
                break;
            case R.id.tv_second_category_data:
                mIntentToSend.putExtra("dataEntryToolbarTitle", conflictResources.getInjection());
                mIntentToSend.putExtra("dataEntryColorTheme", "greenTheme");
                mIntentToSend.putExtra("dataEntryCategoryTitle", conflictResources.getInjection());
                mIntentToSend.putExtra("dataEntryHintText", mHintInjection);
                mIntentToSend.putExtra("dataEntryValue", mTvSecondCategoryData.getText().toString());
                mIntentToSend.putExtra("viewIdDataEntry", v.getId());
                dataEntryActivityResultIntent.launch(mIntentToSend);
                animateNext();
                break;
            case R.id.tv_third_category_data:
                mIntentToSend.putExtra("dataEntryToolbarTitle", conflictResources.getHowTo());
                mIntentToSend.putExtra("dataEntryColorTheme", "blueTheme");
                mIntentToSend.putExtra("dataEntryCategoryTitle", conflictResources.getHowTo());
                mIntentToSend.putExtra("dataEntryHintText", mHintHowTo);
                mIntentToSend.putExtra("dataEntryValue", mTvThirdCategoryData.getText().toString());
                mIntentToSend.putExtra("viewIdDataEntry", v.getId());
                dataEntryActivityResultIntent.launch(mIntentToSend);
                animateNext();
                break;
            case R.id.tv_done_toolbar:
                // The three current view texts are handed to savePageData with the same conflict
                // and option types used to read them, before the conflict version is put into the
                // result.
                Utils.savePageData(mConflictVersion, mConflictType, mOptionType, mTvFirstCategoryData, mTvSecondCategoryData, mTvThirdCategoryData);
                mIntentToSend.putExtra("conflict_data", mConflictVersion);
                // The intent built for the editor is reused here only to carry extras back, so the
                // caller receives conflict_data along with the common flags under result code 202.
                setResult(202, mIntentToSend);
                finish();
                // The closing animation is applied after finish so it replaces the default exit
                // transition.
                animatePrevious();
                break;
        }
    }

    /**
     * This method represents the Action for the up button on the Toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        /*
         * This is the up button
         */
        if (id == android.R.id.home) {
            finish();
            animatePrevious();
        }
        // The superclass still gets the event for any other menu item.
        return super.onOptionsItemSelected(item);
    }

    //changing status bar color programmatically
    private void setStatusBar() {
        Window window = getWindow();
        // Without this flag the window does not draw the status bar background, and the colour set
        // on the next line would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // Like the up button, back finishes without setting a result.
        finish();
        animatePrevious();
    }

    //contracts that handle data from dataEntryActivity
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Registered in a field initializer, before the activity starts, which the
                // Activity Result API requires; the request code 1 is fixed here so the check in
                // handleActivityIntentResult passes.
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            });

    /**
     * The result code is not consulted, so any returned intent that carries extras updates a view;
     * an intent without extras, or a missing intent, changes nothing.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            Bundle dataEntryBundle = data.getExtras();
            if (dataEntryBundle != null) {
                // A missing key gives 0, which matches no data view id, so no text changes.
                int editTextID = dataEntryBundle.getInt("viewIdDataEntry");
                switch (editTextID) {
                    // The id echoes the viewIdDataEntry extra sent by onClick, so the edited text
                    // lands in the view that opened the editor.
                    case R.id.tv_first_category_data:
                        mTvFirstCategoryData.setText(dataEntryBundle.getString("editTextDataEntry"));
                        break;
                    case R.id.tv_second_category_data:
                        mTvSecondCategoryData.setText(dataEntryBundle.getString("editTextDataEntry"));
                        break;
                    case R.id.tv_third_category_data:
                        mTvThirdCategoryData.setText(dataEntryBundle.getString("editTextDataEntry"));
                        break;
                }
            }
        }
    }

}
