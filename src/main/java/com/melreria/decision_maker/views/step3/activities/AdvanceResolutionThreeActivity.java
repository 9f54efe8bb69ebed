/*
 * Shows and edits the three text fields (assumption, injection, how-to) of one resolution method
 * of a conflict version received through the launching intent. Beside them it shows the tactic,
 * strategy and risk of the first two ways of the same rule. onCreate reads the conflict and its
 * edit flags, binds the views in getViewReference and fills them in preViewSetUp; that order
 * matters because preViewSetUp needs the indices and views set up earlier. Tapping a field or its
 * label opens DataEntryActivity through a result launcher, and handleActivityIntentResult writes
 * the returned text into the matching view. The Done button passes the three views to
 * Utils.savePageData and returns the conflict with result code 202.
 */
package com.melreria.decision_maker.views.step3.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.TextUtil;

/**
 * One onClick handler serves all six field and label views and the Done button, branching on the
 * view id.
 */
public class AdvanceResolutionThreeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three category data views hold the current field values. Their text is sent to data
     * entry, replaced by the returned text, and finally passed to Utils.savePageData.
     */
    private TextView mTvFirstCategoryData, mTvSecondCategoryData, mTvThirdCategoryData, mTextViewTactic1,
            mTextViewTactic2, mTextViewStatergy1, mTextViewStatergy2, mTextViewRisk1, mTextViewRisk2, mTextViewAssumption,
            mTextViewInjection, mTextViewHowTo;
    /**
     * Index into the conflict's rules; the value 1 also selects the step3a toolbar title, and any
     * other value selects step3b.
     */
    private int mConflictType;
    /**
     * Index into the resolution methods of the chosen rule.
     */
    private int mOptionType;
    /**
     * Hint strings from the intent extras. Each is forwarded to data entry and used as the
     * fallback text for its field.
     */
    private String mHintAssumption, mHintInjection, mHintHowTo;
    private ConflictVersion mConflictVersion;
    /**
     * Read from the extras, defaulting to 0, and forwarded unchanged to DataEntryActivity.
     */
    private int mViewType = 0;
    private ConflictResources conflictResources;
    /**
     * These stay false when the conflict extra is null, because initConflict only sets them for a
     * non-null version.
     */
    private boolean isConflictEditable, isLockedConflictEditable, isViewerModeConflictEditable;
    private boolean isUILevelEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_step_three_option_3_layout);
        // The launching intent must carry extras, because getExtras() returns null when an intent
        // has none.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        // Must run before getViewReference, which reads conflictResources to set the three field
        // labels.
        initConflict(mConflictVersion);
        getViewReference();
        setStatusBar();
        // Runs last: it reads mConflictType, mOptionType, the hints and the bound views.
        preViewSetUp();
    }

    /**
     * The parameter shadows the field of the same name; both refer to the same object passed from
     * onCreate.
     */
    private void initConflict(ConflictVersion mConflictVersion){
        // The return value is discarded; the call is made first so that the static
        // mConflictResources field can be read on the next line.
        ConflictResourcesSingleton.getInstance(AdvanceResolutionThreeActivity.this);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        if (mConflictVersion!=null) {
            isConflictEditable = mConflictVersion.isConflictEditable();
            isLockedConflictEditable = mConflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = mConflictVersion.isCanEditInViewerMode();}
    }
    @Override
    public void onClick(View view) {

        // Common extras are put before the switch. The Done branch reuses this same intent as its
        // result data, so the caller also receives these extras.
        Intent intent = new Intent(AdvanceResolutionThreeActivity.this, DataEntryActivity.class);
        intent.putExtra("isResolution", true);
        intent.putExtra("needToAnimatePrevious", true);
        intent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", isLockedConflictEditable);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", isViewerModeConflictEditable);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        intent.putExtra("REQUEST_LANDSCAPE_MODE", true);

        // Each text view and its label container share a branch, so tapping either one opens the
        // same data entry screen.
        switch (view.getId()) {
            case R.id.tv_first_category_data:
            case R.id.ll_assumption_label_container:
                intent.putExtra("dataEntryToolbarTitle", conflictResources.getAssumption());
                intent.putExtra("dataEntryColorTheme", "redTheme");
                intent.putExtra("dataEntryCategoryTitle", conflictResources.getAssumption());
                intent.putExtra("dataEntryHintText", mHintAssumption);
                // The text currently shown in the view is passed as the starting value for
                // editing.
                intent.putExtra("dataEntryValue", mTvFirstCategoryData.getText().toString());
                // The id of the tapped view travels to DataEntryActivity and back, and
                // handleActivityIntentResult uses it to pick which field to update.
                intent.putExtra("viewIdDataEntry", view.getId());
                indentResultActivityDataEnter.launch(intent);
                // The transition animation is started after the launch call.
                animateNext();
                break;

            case R.id.tv_second_category_data:
            case R.id.ll_injection_label_container:
                intent.putExtra("dataEntryToolbarTitle", conflictResources.getInjection());
                intent.putExtra("dataEntryColorTheme", "greenTheme");
                intent.putExtra("dataEntryCategoryTitle", conflictResources.getInjection());
                intent.putExtra("dataEntryHintText", mHintInjection);
                intent.putExtra("dataEntryValue", mTvSecondCategoryData.getText().toString());
                intent.putExtra("viewIdDataEntry", view.getId());
                indentResultActivityDataEnter.launch(intent);
                animateNext();
                break;

            case R.id.tv_third_category_data:
            case R.id.ll_how_to_label_container:
                intent.putExtra("dataEntryToolbarTitle", conflictResources.getHowTo());
                intent.putExtra("dataEntryColorTheme", "blueTheme");
                intent.putExtra("dataEntryCategoryTitle", conflictResources.getHowTo());
                intent.putExtra("dataEntryHintText", mHintHowTo);
                intent.putExtra("dataEntryValue", mTvThirdCategoryData.getText().toString());
                intent.putExtra("viewIdDataEntry", view.getId());
                indentResultActivityDataEnter.launch(intent);
                animateNext();
                break;

            case R.id.tv_done_toolbar:
                // Passes the indices and all three views, so every field's displayed text reaches
                // savePageData in a single call.
                Utils.savePageData(mConflictVersion, mConflictType, mOptionType, mTvFirstCategoryData, mTvSecondCategoryData, mTvThirdCategoryData);
                intent.putExtra("conflict_data", mConflictVersion);
                // The caller distinguishes this completed save by result code 202; the back and
                // home paths finish without setting any result.
                setResult(202, intent);
                finish();
                animatePrevious();
                break;

        }
    }

    /**
     * Reads the indices and hints from the extras, configures the toolbar, binds the views and
     * registers the click listeners.
     */
    private void getViewReference() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Casting the boxed value to int requires optionId and conflict_type to be present as
            // integers; a missing key unboxes null and throws.
            mOptionType = (int) extras.get("optionId");
            mConflictType = (int) extras.get("conflict_type");
            mHintAssumption = (String) extras.get("assumption");
            mHintInjection = (String) extras.get("injection");
            mHintHowTo = (String) extras.get("howto");
            mViewType = extras.getInt("VIEW_TYPE", 0);

        }
        // getSupportActionBar() is only valid after this call installs the toolbar as the action
        // bar.
        setSupportActionBar((Toolbar) findViewById(R.id.generic_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitleTextView = (TextView) findViewById(R.id.gen_toolbar_title);
        TextView toolbarDoneTextView = (TextView) findViewById(R.id.tv_done_toolbar);
        toolbarDoneTextView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_add_option_toolbar)).setVisibility(View.GONE);
        if (mConflictType == 1)
            toolbarTitleTextView.setText(R.string.step3a);
        else
            toolbarTitleTextView.setText(R.string.step3b);

        toolbarAnimateText(toolbarTitleTextView);
        toolbarDoneTextView.setText(getString(R.string.done_label));

        // set up click listeners for the done button and the category views
        toolbarDoneTextView.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_assumption_label_container)).setOnClickListener(this);
        mTvFirstCategoryData = (TextView) findViewById(R.id.tv_first_category_data);
        mTvFirstCategoryData.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_injection_label_container)).setOnClickListener(this);
        mTvSecondCategoryData = (TextView) findViewById(R.id.tv_second_category_data);
        mTvSecondCategoryData.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_how_to_label_container)).setOnClickListener(this);
        mTvThirdCategoryData = (TextView) findViewById(R.id.tv_third_category_data);
        mTvThirdCategoryData.setOnClickListener(this);

        mTextViewTactic1 = (TextView) findViewById(R.id.textViewTactic1);
        mTextViewTactic2 = (TextView) findViewById(R.id.textViewTactic2);

        mTextViewStatergy1 = (TextView) findViewById(R.id.textViewStatergy1);
        mTextViewStatergy2 = (TextView) findViewById(R.id.textViewStatergy2);

        mTextViewRisk1 = (TextView) findViewById(R.id.textViewRisk1);
        mTextViewRisk2 = (TextView) findViewById(R.id.textViewRisk2);

        mTextViewAssumption = (TextView) findViewById(R.id.txt_assumption);
        mTextViewInjection = (TextView) findViewById(R.id.txt_injection);
        mTextViewHowTo = (TextView) findViewById(R.id.txt_howto);

        // The field labels come from the shared conflict resources, so initConflict must have run
        // before this point.
        mTextViewAssumption.setText(conflictResources.getAssumption());
        mTextViewInjection.setText(conflictResources.getInjection());
        mTextViewHowTo.setText(conflictResources.getHowTo());
    }


    /**
     * Walks rules[mConflictType].resolution.methods[mOptionType].data[0] and the rule's ways[0]
     * and ways[1]; each list must be large enough for these indices.
     */
    private void preViewSetUp() {

        // Only the first Data entry of the method is shown and edited.
        Data data = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0);
        String assumptionText = data.getAssumption().getValue();
        String assumptionDef = data.getAssumption().getDefaultValue();
        String assumptionHardCode = mHintAssumption;

        String injectionText = data.getInjection().getValue();
        String injectionDef = data.getInjection().getDefaultValue();
        String injectionHardCode = mHintInjection;

        String howToText = "";
        String condition1 = "";
        // condition1 stays empty when the conditions list is null or empty.
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions()
                != null && !mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().isEmpty()) {
            condition1 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0);
        }
        String condition2 = "";
        // condition2 is read whenever there are at least two conditions.
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions()
                != null && mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().size() >= 2) {
            condition2 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1);
        }

        String tactic1 = "";
        // TextUtils.isEmpty treats null as empty, so a null tactic value leaves tactic1 as "".
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue())) {
            tactic1 = mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue();
        }
        String tactic2 = "";
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue())) {
            tactic2 = mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue();
        }
        // With no conditions, the stored how-to value is shown. Otherwise the stored value is
        // ignored and the text is rebuilt from the getMethod3Way1ValueHowTo template.
        if (TextUtils.isEmpty(condition1) && TextUtils.isEmpty(condition2)) {
            if (!TextUtils.isEmpty(data.getHowTo().getValue())) {
                howToText = data.getHowTo().getValue();
            }
        } else {
            howToText = conflictResources.getMethod3Way1ValueHowTo();
            if (!TextUtils.isEmpty(condition1)) {
                // A condition placeholder is replaced only when its condition is set. With
                // condition1 "budget" and condition2 empty, the first placeholder becomes "budget"
                // and the second stays in the text.
                howToText = howToText.replace(getString(R.string.condition1_lowercase), condition1);
            }

            if (!TextUtils.isEmpty(condition2)) {
                howToText = howToText.replace(getString(R.string.condition2_lowercase), condition2);
            }

            // Unlike the conditions, an empty tactic still removes its placeholder. For a template
            // "{T1} or {T2}" with tactic1 "wait" and tactic2 empty, the result is "wait or ".
            if (!TextUtils.isEmpty(tactic1)) {
                howToText = howToText.replace("{T1}", tactic1);
            } else {
                howToText = howToText.replace("{T1}", "");
            }

            if (!TextUtils.isEmpty(tactic2)) {
                howToText = howToText.replace("{T2}", tactic2);
            } else {
                howToText = howToText.replace("{T2}", "");
            }
        }
        // The hint uses the same template with only the tactic placeholders filled, so any
        // condition placeholders remain in howToHint.
        String howToHardCode = data.getHowTo().getDefaultValue();
        String howToHint = conflictResources.getMethod3Way1ValueHowTo();
        if (!TextUtils.isEmpty(tactic1)) {
            howToHint = howToHint.replace("{T1}", tactic1);
        } else {
            howToHint = howToHint.replace("{T1}", "");
        }

        if (!TextUtils.isEmpty(tactic2)) {
            howToHint = howToHint.replace("{T2}", tactic2);
        } else {
            howToHint = howToHint.replace("{T2}", "");
        }

        // The arguments are the value, then two fallbacks, then the target view; for how-to the
        // stored default comes before the template-built hint.
        TextUtil.setDefaultHintTextView(assumptionText, assumptionDef, assumptionHardCode, mTvFirstCategoryData);
        TextUtil.setDefaultHintTextView(injectionText, injectionDef, injectionHardCode, mTvSecondCategoryData);
        TextUtil.setDefaultHintTextView(howToText, howToHardCode, howToHint, mTvThirdCategoryData);

        // Each way label is set to plain "label : " first, because the blocks below read this text
        // back through getText to build their HTML.
        mTextViewTactic1.setText(conflictResources.getNodeGroupTactic1() + " : ");
        mTextViewTactic2.setText(conflictResources.getNodeGroupTactic2() + " : ");
        mTextViewStatergy1.setText(conflictResources.getNodeGroupStrategy1() + " : ");
        mTextViewStatergy2.setText(conflictResources.getNodeGroupStrategy2() + " : ");
        mTextViewRisk1.setText(conflictResources.getNodeGroupRisk1() + " : ");
        mTextViewRisk2.setText(conflictResources.getNodeGroupRisk2() + " : ");

        // When a way value is present, the label is replaced by HTML that appends the value in
        // bold; when it is empty, the plain label from above stays.
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue())) {
            String str = "<font>" + mTextViewTactic1.getText() + "</font>" +
                    "<b><font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue() + "</font></b>";
            HtmlUtils.setHtmlToTextView(mTextViewTactic1, str);
        }
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue())) {
            String str = "<font>" + mTextViewTactic2.getText() + "</font>" +
                    "<b><font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue() + "</font></b>";
            HtmlUtils.setHtmlToTextView(mTextViewTactic2, str);
        }

        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getStrategy().getValue())) {
            String str = "<font>" + mTextViewStatergy1.getText() + "</font>" +
                    "<b><font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(0).getStrategy().getValue() + "</font></b>";
            HtmlUtils.setHtmlToTextView(mTextViewStatergy1, str);
        }
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getStrategy().getValue())) {
            String str = "<font>" + mTextViewStatergy2.getText() + "</font>" +
                    "<b><font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(1).getStrategy().getValue() + "</font></b>";
            HtmlUtils.setHtmlToTextView(mTextViewStatergy2, str);
        }

        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getRisk().getValue())) {
            String str = "<font>" + mTextViewRisk1.getText() + "</font>" +
                    "<b><font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(0).getRisk().getValue() + "</font></b>";
            HtmlUtils.setHtmlToTextView(mTextViewRisk1, str);
        }

        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getRisk().getValue())) {
            String str = "<font>" + mTextViewRisk2.getText() + "</font>" +
                    "<b><font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(1).getRisk().getValue() + "</font></b>";
            HtmlUtils.setHtmlToTextView(mTextViewRisk2, str);
        }

    }

    /**
     * The home arrow closes the screen like back, without setting a result, then still defers to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                animatePrevious();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    Set up status bar color
     */
    private void setStatusBar() {
        // Sets the status bar to colorPrimary.
        Window window = getWindow();
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(AdvanceResolutionThreeActivity.this, R.color.colorPrimary));
    }

    /**
     * Finishing here sets no result, so the caller receives RESULT_CANCELED, and
     * Utils.savePageData is not called on this path.
     */
    @Override
    public void onBackPressed() {
        finish();
        animatePrevious();
    }

    /**
     * Registered as a field initializer, so the registration happens during construction, before
     * the activity is started, as registerForActivityResult requires. Every result is forwarded
     * with request code 1.
     */
    private final ActivityResultLauncher<Intent> indentResultActivityDataEnter = ((BaseActivity) this).registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            }
    );

    /**
     * The result code is not checked: any non-null result data with a known view id updates a
     * field. For example, viewIdDataEntry equal to R.id.ll_injection_label_container and
     * editTextDataEntry "x" sets the second field to "x".
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        // The launcher always passes 1, so only a null result intent stops processing here.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int viewId = bundle.getInt("viewIdDataEntry");
                // Only results carrying one of the three text view ids or their label container
                // ids update a field. A missing id reads as 0 and is ignored.
                switch (viewId) {
                    case R.id.tv_first_category_data:
                    case R.id.ll_assumption_label_container:
                        // If editTextDataEntry is absent, getString returns null and the TextView
                        // shows empty text.
                        mTvFirstCategoryData.setText(bundle.getString("editTextDataEntry"));
                        break;

                    case R.id.tv_second_category_data:
                    case R.id.ll_injection_label_container:
                        mTvSecondCategoryData.setText(bundle.getString("editTextDataEntry"));
                        break;

                    case R.id.tv_third_category_data:
                    case R.id.ll_how_to_label_container:
                        mTvThirdCategoryData.setText(bundle.getString("editTextDataEntry"));
                        break;
                }
            }
        }
    }
}
