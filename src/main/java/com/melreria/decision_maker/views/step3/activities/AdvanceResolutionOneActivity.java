/*
 * Edits six text fields of one resolution method in landscape. onCreate reads the ConflictVersion
 * and the rule and method indexes from the extras, and preViewSetUp fills the views from the
 * method's two Data entries. Each tap opens DataEntryActivity for one field, passing the view id
 * out and matching it back when the result returns; the view and the model entry are then both
 * updated. Done also passes all six view texts to Utils.savePageDataAdvanceOption1And2 before
 * returning the version, while back and home finish with no result set.
 */
package com.melreria.decision_maker.views.step3.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.TextUtil;

/**
 * Screen for advanced resolution option 1 (the sibling of AdvanceResolutionTwoActivity, on the
 * same layout). It edits the assumption, injection and how-to of the two Data entries of the
 * method; the rule's first tactic, second strategy and first risk are shown above. Done returns
 * the edited ConflictVersion with result code 202.
 */
public class AdvanceResolutionOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Data views in order: assumption, injection and how-to of entry 0, then the same of entry 1.
     */
    private final TextView[] mDataViews = new TextView[6];
    /**
     * Parallel to mDataViews. Index i stands for entry i / 3 and field i % 3; example: index 4 is
     * entry 1, injection.
     */
    private final int[] mDataViewIds = {R.id.tv_first_category_data, R.id.tv_second_category_data,
            R.id.tv_third_category_data, R.id.tv_fourth_category_data, R.id.tv_fifth_category_data,
            R.id.tv_sixth_category_data};
    /**
     * One theme per field kind, picked by index % 3.
     */
    private final String[] mThemes = {"redTheme", "greenTheme", "blueTheme"};
    /**
     * The three field labels, in assumption, injection, how-to order, built in onCreate once the
     * resources are loaded.
     */
    private String[] mCategories;
    /**
     * One hint per view, in the same order as mDataViews.
     */
    private String[] mHints;
    /**
     * mConflictType picks the rule and mOptionType the method within its resolution.
     */
    private int mViewType, mOptionType, mConflictType;
    private boolean isConflictEditable, isLockedConflictEditable, isViewerModeConflictEditable, isUILevelEditMode;
    private ConflictVersion mConflictVersion;
    private ConflictResources conflictResources;

    /**
     * Only the returned data is used and the result code is ignored, so any return that carries
     * extras is applied.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleActivityIntentResult(result.getData()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_step_three_option_1_2_layout);
        Bundle extras = getIntent().getExtras();
        mConflictVersion = extras.getParcelable("conflict_data");
        isUILevelEditMode = extras.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        // These two extras are unboxed by a cast, so the intent must carry both or onCreate
        // throws.
        mOptionType = (int) extras.get("optionId");
        mConflictType = (int) extras.get("conflict_type");
        mViewType = extras.getInt("VIEW_TYPE", 0);

        ConflictResourcesSingleton.getInstance(this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        if (mConflictVersion != null) {
            isConflictEditable = mConflictVersion.isConflictEditable();
            isLockedConflictEditable = mConflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = mConflictVersion.isCanEditInViewerMode();
        }
        // Built after the resources are loaded; getViewReference and preViewSetUp then need these
        // arrays and the resources, hence the call order.
        mCategories = new String[]{conflictResources.getAssumption(), conflictResources.getInjection(), conflictResources.getHowTo()};
        mHints = new String[]{getString(R.string.method1_way1_value_assumption), getString(R.string.method1_way1_value_injection),
                getString(R.string.method1_way1_value_how_to), getString(R.string.method1_way2_value_assumption),
                getString(R.string.method1_way2_value_injection), getString(R.string.method1_way2_value_how_to)};
        getViewReference();
        setStatusBar();
        preViewSetUp();
    }

    private void getViewReference() {
        setSupportActionBar((Toolbar) findViewById(R.id.generic_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolBarTitle = findViewById(R.id.gen_toolbar_title);
        TextView txtViewDone = findViewById(R.id.tv_done_toolbar);
        txtViewDone.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_add_option_toolbar)).setVisibility(View.GONE);
        // Rule index 1 shows the step 3a title; any other shows step 3b.
        toolBarTitle.setText(mConflictType == 1 ? R.string.step3a : R.string.step3b);
        txtViewDone.setText(getString(R.string.done_label));
        txtViewDone.setOnClickListener(this);
        toolbarAnimateText(toolBarTitle);

        findViewById(R.id.ll_assumption_label_container).setOnClickListener(this);
        findViewById(R.id.ll_injection_label_container).setOnClickListener(this);
        findViewById(R.id.ll_how_to_label_container).setOnClickListener(this);
        for (int i = 0; i < mDataViews.length; i++) {
            mDataViews[i] = findViewById(mDataViewIds[i]);
            mDataViews[i].setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.txt_assumption)).setText(conflictResources.getAssumption());
        ((TextView) findViewById(R.id.txt_injection)).setText(conflictResources.getInjection());
        ((TextView) findViewById(R.id.txt_howto)).setText(conflictResources.getHowTo());
    }

    private void preViewSetUp() {
        // Entry 0 fills views 0 to 2 and entry 1 fills views 3 to 5, so the method must have at
        // least two Data entries.
        for (int entry = 0; entry < 2; entry++) {
            Data data = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(entry);
            int first = entry * 3;
            TextUtil.setDefaultHintTextView(data.getAssumption().getValue(), data.getAssumption().getDefaultValue(), mHints[first], mDataViews[first]);
            TextUtil.setDefaultHintTextView(data.getInjection().getValue(), data.getInjection().getDefaultValue(), mHints[first + 1], mDataViews[first + 1]);
            TextUtil.setDefaultHintTextView(data.getHowTo().getValue(), data.getHowTo().getDefaultValue(), mHints[first + 2], mDataViews[first + 2]);
        }

        ((TextView) findViewById(R.id.textViewAdvanceResolution)).setText(getString(R.string.advanced_resolution_option1));
        // The rule must have at least two ways; the tactic and risk come from the first and the
        // strategy from the second.
        Way firstWay = mConflictVersion.getRules().get(mConflictType).getWays().get(0);
        Way secondWay = mConflictVersion.getRules().get(mConflictType).getWays().get(1);
        setLabelWithValue((TextView) findViewById(R.id.textViewTacticOption), conflictResources.getNodeGroupTactic1(), firstWay.getTactic().getValue());
        setLabelWithValue((TextView) findViewById(R.id.textViewStatergyOption), conflictResources.getNodeGroupStrategy2(), secondWay.getStrategy().getValue());
        setLabelWithValue((TextView) findViewById(R.id.textViewRiskOption), conflictResources.getNodeGroupRisk1(), firstWay.getRisk().getValue());
    }

    /**
     * "Label : " alone, or with the value in bold after it.
     */
    private void setLabelWithValue(TextView textView, String label, String value) {
        // The plain label is set first, and the HTML call reuses it, adding the value in bold only
        // when it is non-empty.
        textView.setText(label + " : ");
        if (!TextUtils.isEmpty(value)) {
            HtmlUtils.setHtmlToTextView(textView, "<font>" + textView.getText() + "</font>" + "<b>" + "<font>" + value + "</font>" + "</b>");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Done copies all six view texts into the model through the utility and returns the
        // version with result code 202.
        if (id == R.id.tv_done_toolbar) {
            Utils.savePageDataAdvanceOption1And2(mConflictVersion, mConflictType, mOptionType, mDataViews[0], mDataViews[1],
                    mDataViews[2], mDataViews[3], mDataViews[4], mDataViews[5]);
            Intent intent = new Intent();
            intent.putExtra("conflict_data", mConflictVersion);
            setResult(202, intent);
            finish();
            animatePrevious();
            return;
        }
        int index = -1;
        // The three label containers map to indexes 0 to 2, so they open entry 0's fields; a data
        // view maps to its own index.
        if (id == R.id.ll_assumption_label_container) {
            index = 0;
        } else if (id == R.id.ll_injection_label_container) {
            index = 1;
        } else if (id == R.id.ll_how_to_label_container) {
            index = 2;
        } else {
            for (int i = 0; i < mDataViewIds.length; i++) {
                if (mDataViewIds[i] == id) {
                    index = i;
                }
            }
        }
        // Taps on any other view are ignored.
        if (index < 0) {
            return;
        }
        Intent intent = new Intent(this, DataEntryActivity.class);
        intent.putExtra("isResolution", true);
        intent.putExtra("needToAnimatePrevious", true);
        intent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", isLockedConflictEditable);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", isViewerModeConflictEditable);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        intent.putExtra("REQUEST_LANDSCAPE_MODE", true);
        // Title, theme and category follow the field kind, while the hint and the current text
        // follow the exact view. Example: index 5 gives the how-to label, blueTheme and the way-2
        // how-to hint.
        intent.putExtra("dataEntryToolbarTitle", mCategories[index % 3]);
        intent.putExtra("dataEntryColorTheme", mThemes[index % 3]);
        intent.putExtra("dataEntryCategoryTitle", mCategories[index % 3]);
        intent.putExtra("dataEntryHintText", mHints[index]);
        intent.putExtra("dataEntryValue", mDataViews[index].getText().toString());
        // The view id travels out and back so handleActivityIntentResult can find which field was
        // edited.
        intent.putExtra("viewIdDataEntry", mDataViewIds[index]);
        dataEntryActivityResultIntent.launch(intent);
        animateNext();
    }

    /**
     * The returned text goes to the view and to the Data entry the view stands for.
     */
    private void handleActivityIntentResult(Intent data) {
        // A return with no data, such as a cancelled entry, leaves everything as it was.
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        int viewId = bundle.getInt("viewIdDataEntry");
        String text = bundle.getString("editTextDataEntry");
        for (int i = 0; i < mDataViewIds.length; i++) {
            if (mDataViewIds[i] != viewId) {
                continue;
            }
            mDataViews[i].setText(text);
            // i / 3 picks the entry and i % 3 the field; example: i = 3 sets entry 1's assumption.
            Data entry = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(i / 3);
            if (i % 3 == 0) {
                entry.getAssumption().setValue(text);
            } else if (i % 3 == 1) {
                entry.getInjection().setValue(text);
            } else {
                entry.getHowTo().setValue(text);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and still passes the item to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            animatePrevious();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The annotation silences the API-level lint warning for setStatusBarColor.
     */
    @SuppressLint("NewApi")
    private void setStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // No result is set, so edits made on this screen are not passed back to the caller.
        finish();
        animatePrevious();
    }
}
