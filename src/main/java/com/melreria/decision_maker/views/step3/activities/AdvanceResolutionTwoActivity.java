/*
 * Shows and edits six text fields of one resolution method of a conflict: an assumption, an
 * injection and a how-to for each of the method's first two data entries. The conflict version and
 * its indices come in through the intent. onCreate reads them and loads shared labels from
 * ConflictResourcesSingleton, then binds the views and fills them from the model. Tapping a field
 * opens DataEntryActivity with the text it shows, and the edited text comes back into both the
 * view and mConflictVersion. Done saves all six views into the conflict, returns it with result
 * code 202 and finishes.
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
 * All state is read from the launching intent in onCreate and kept for the activity's life. The
 * same mConflictVersion object is edited in place by returned results and by the Done save.
 */
public class AdvanceResolutionTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first three views show data entry 0 and the last three show data entry 1, each in the
     * order assumption, injection, how-to. The display, result and save code all depend on this
     * mapping.
     */
    private TextView mTxtFirstCategoryData, mTxtSecondCategoryData, mTxtThirdCategoryData,
            mTxtFourthCategoryData, mTxtFifthCategoryData, mTxtSixthCategoryData;
    /**
     * These hold the tactic, strategy and risk labels, with their values appended when present,
     * and the option heading.
     */
    private TextView mTxtViewTacticOption, mTxtViewStatergyOption, mTxtViewRiskOption, mTextViewAdvanceResolution;
    /**
     * mOptionType indexes the rule's methods list. mConflictType indexes the rules list and also
     * picks the toolbar title. mViewType is only forwarded to DataEntryActivity.
     */
    private int mViewType, mOptionType, mConflictType;
    /**
     * These four flags are copied from the conflict or the intent and forwarded unchanged to every
     * DataEntryActivity launch. If the conflict version is null, the first three stay false.
     */
    private boolean isConflictEditable;
    private boolean isLockedConflictEditable;
    private boolean isViewerModeConflictEditable;
    private boolean isUILevelEditMode;
    private ConflictVersion mConflictVersion;
    private ConflictResources conflictResources;
    TextView mTextViewAssumption, mTextViewInjection, mTextViewHowTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_step_three_option_1_2_layout);
        // The extras must be present, because getExtras() is dereferenced directly here.
        mConflictVersion = getIntent().getExtras().getParcelable("conflict_data");
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        // The order matters. initConflict sets conflictResources, which getViewReference reads for
        // labels. getViewReference sets the indices and view fields that preViewSetUp needs.
        initConflict(mConflictVersion);
        getViewReference();
        setStatusBar();
        preViewSetUp();
    }

    /**
     * The parameter shadows the field of the same name, so the flags are read from the value
     * passed in.
     */
    private void initConflict(ConflictVersion mConflictVersion) {
        // This is called for its side effect of filling the static mConflictResources; its return
        // value is ignored.
        ConflictResourcesSingleton.getInstance(this);
        this.conflictResources = ConflictResourcesSingleton.mConflictResources;
        if (mConflictVersion != null) {
            isConflictEditable = mConflictVersion.isConflictEditable();
            isLockedConflictEditable = mConflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = mConflictVersion.isCanEditInViewerMode();
        }
    }


    private void getViewReference() {

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The casts unbox an Object, so a missing optionId or conflict_type gives null and
            // throws. Both extras are required.
            mOptionType = (int) mBundle.get("optionId");
            mConflictType = (int) mBundle.get("conflict_type");
            // When VIEW_TYPE is absent it defaults to 0.
            mViewType = mBundle.getInt("VIEW_TYPE", 0);
        }

        Toolbar toolBar = (Toolbar) findViewById(R.id.generic_toolbar);
        setSupportActionBar(toolBar);
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mToolBarTitle = (TextView) findViewById(R.id.gen_toolbar_title);
        TextView mTxtViewDone = (TextView) findViewById(R.id.tv_done_toolbar);
        // The toolbar shows the Done action and hides the add-option icon.
        mTxtViewDone.setVisibility(View.VISIBLE);
        ImageView mImageAddOption = (ImageView) findViewById(R.id.iv_add_option_toolbar);
        mImageAddOption.setVisibility(View.GONE);

        // A conflict type of 1 gives the step3a title. Any other value, including 0, gives step3b.
        if (mConflictType == 1) {
            mToolBarTitle.setText(R.string.step3a);
        } else {
            mToolBarTitle.setText(R.string.step3b);
        }
        mTxtViewDone.setText(getString(R.string.done_label));
        mTxtViewDone.setOnClickListener(this);

        toolbarAnimateText(mToolBarTitle);

        // Each label container opens the same editor as the first-option data view beside it. The
        // result handler maps the label's id to that same field.
        LinearLayout mLinearLayoutAssumptionLabel = (LinearLayout) findViewById(R.id.ll_assumption_label_container);
        mLinearLayoutAssumptionLabel.setOnClickListener(this);
        mTxtFirstCategoryData = (TextView) findViewById(R.id.tv_first_category_data);
        mTxtFirstCategoryData.setOnClickListener(this);

        LinearLayout mLinearLayoutInjectionLabel = (LinearLayout) findViewById(R.id.ll_injection_label_container);
        mLinearLayoutInjectionLabel.setOnClickListener(this);
        mTxtSecondCategoryData = (TextView) findViewById(R.id.tv_second_category_data);
        mTxtSecondCategoryData.setOnClickListener(this);

        LinearLayout mLinearLayoutHowToLabel = (LinearLayout) findViewById(R.id.ll_how_to_label_container);
        mLinearLayoutHowToLabel.setOnClickListener(this);
        mTxtThirdCategoryData = (TextView) findViewById(R.id.tv_third_category_data);
        mTxtThirdCategoryData.setOnClickListener(this);

        // The second-option views have no label containers, so only the views themselves can be
        // tapped.
        mTxtFourthCategoryData = (TextView) findViewById(R.id.tv_fourth_category_data);
        mTxtFourthCategoryData.setOnClickListener(this);

        mTxtFifthCategoryData = (TextView) findViewById(R.id.tv_fifth_category_data);
        mTxtFifthCategoryData.setOnClickListener(this);

        mTxtSixthCategoryData = (TextView) findViewById(R.id.tv_sixth_category_data);
        mTxtSixthCategoryData.setOnClickListener(this);

        //use to get tactic option information

        mTxtViewTacticOption = (TextView) findViewById(R.id.textViewTacticOption);
        mTxtViewStatergyOption = (TextView) findViewById(R.id.textViewStatergyOption);
        mTxtViewRiskOption = (TextView) findViewById(R.id.textViewRiskOption);

        // use to get advance resolution label
        mTextViewAdvanceResolution = (TextView) findViewById(R.id.textViewAdvanceResolution);
        mTextViewAssumption = findViewById(R.id.txt_assumption);
        mTextViewInjection = findViewById(R.id.txt_injection);
        mTextViewHowTo = findViewById(R.id.txt_howto);

        // Each section heading comes from the shared resources, so it matches the toolbar titles
        // used by the editor.
        mTextViewAssumption.setText(conflictResources.getAssumption());
        mTextViewInjection.setText(conflictResources.getInjection());
        mTextViewHowTo.setText(conflictResources.getHowTo());
    }

    /**
     * This reads rules[mConflictType].resolution.methods[mOptionType].data, which must hold at
     * least two entries. Entry 0 fills the first three views and entry 1 fills the last three.
     * First-option hints come from the Way1 getters and second-option hints from the Way2 getters.
     */
    private void preViewSetUp() {
        Data mDataFirstOption = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0);
        Data mDataSecondOption = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1);

        String assumptionValueFirstOption = mDataFirstOption.getAssumption().getValue();
        String assumptionDefaultValueFirstOption = mDataFirstOption.getAssumption().getDefaultValue();
        final String hintAssumptionFirstOption = conflictResources.getMethod2Way1ValueAssumption();
        String assumptionValueSecondOption = mDataSecondOption.getAssumption().getValue();
        String assumptionDefaultValueSecondOption = mDataSecondOption.getAssumption().getDefaultValue();
        final String hintAssumptionSecondOption = conflictResources.getMethod2Way2ValueAssumption();

        String injectionValueFirstOption = mDataFirstOption.getInjection().getValue();
        String injectionDefaultValueFirstOption = mDataFirstOption.getInjection().getDefaultValue();
        final String hintInjectionFirstOption = conflictResources.getMethod2Way1ValueInjection();
        String injectionValueSecondOption = mDataSecondOption.getInjection().getValue();
        String injectionDefaultValueSecondOption = mDataSecondOption.getInjection().getDefaultValue();
        final String hintInjectionSecondOption = conflictResources.getMethod2Way2ValueInjection();

        String howToValueFirstOption = mDataFirstOption.getHowTo().getValue();
        String howToValueDefaultValueFirstOption = mDataFirstOption.getHowTo().getDefaultValue();
        final String hintHowToFirstOption = conflictResources.getMethod2Way1ValueHowTo();
        String howToValueSecondOption = mDataSecondOption.getHowTo().getValue();
        String howToValueDefaultValueSecondOption = mDataSecondOption.getHowTo().getDefaultValue();
        final String hintHowToSecondOption = conflictResources.getMethod2Way2ValueHowTo();

        // Each call passes one field's stored value, its default, its hint and its target view, in
        // the same argument order for all six.
        TextUtil.setDefaultHintTextView(assumptionValueFirstOption, assumptionDefaultValueFirstOption, hintAssumptionFirstOption, mTxtFirstCategoryData);
        TextUtil.setDefaultHintTextView(injectionValueFirstOption, injectionDefaultValueFirstOption, hintInjectionFirstOption, mTxtSecondCategoryData);
        TextUtil.setDefaultHintTextView(howToValueFirstOption, howToValueDefaultValueFirstOption, hintHowToFirstOption, mTxtThirdCategoryData);
        TextUtil.setDefaultHintTextView(assumptionValueSecondOption, assumptionDefaultValueSecondOption, hintAssumptionSecondOption, mTxtFourthCategoryData);
        TextUtil.setDefaultHintTextView(injectionValueSecondOption, injectionDefaultValueSecondOption, hintInjectionSecondOption, mTxtFifthCategoryData);
        TextUtil.setDefaultHintTextView(howToValueSecondOption, howToValueDefaultValueSecondOption, hintHowToSecondOption, mTxtSixthCategoryData);

        // use to show Resolution Option 2
        mTextViewAdvanceResolution.setText(getString(R.string.advanced_resolution_option2));
        // " : " is appended to each label so a value can follow it directly. The tactic and risk
        // labels use group 2 and the strategy label uses group 1.
        mTxtViewTacticOption.setText(conflictResources.getNodeGroupTactic2() + " : ");
        mTxtViewStatergyOption.setText(conflictResources.getNodeGroupStrategy1() + " : ");
        mTxtViewRiskOption.setText(conflictResources.getNodeGroupRisk2() + " : ");
        // use to show tactic value information

        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue())) {
            // getText() returns the label just set, so the HTML holds the label in plain text and
            // the value in bold. For example, a tactic label "T" with value "x" becomes "T : "
            // followed by a bold "x".
            String setTactic2textWithValue = "<font>" + mTxtViewTacticOption.getText() + "</font>" + "<b>" + "<font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue() + "</font>" + "</b>";
            HtmlUtils.setHtmlToTextView(mTxtViewTacticOption, setTactic2textWithValue);
        }

        // use to show statergy value information
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getStrategy().getValue())) {
            String setStatergy1textWithValue = "<font>" + mTxtViewStatergyOption.getText() + "</font>" + "<b>" + "<font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(0).getStrategy().getValue() + "</font>" + "</b>";
            HtmlUtils.setHtmlToTextView(mTxtViewStatergyOption, setStatergy1textWithValue);
        }

        // use to show risk value information
        if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getRisk().getValue())) {
            String setRisk2textWithValue = "<font>" + mTxtViewRiskOption.getText() + "</font>" + "<b>" + "<font>" + mConflictVersion.getRules().get(mConflictType).getWays().get(1).getRisk().getValue() + "</font>" + "</b>";
            HtmlUtils.setHtmlToTextView(mTxtViewRiskOption, setRisk2textWithValue);
        }
    }

    @Override
    public void onClick(View mView) {
        // One intent is built with the shared extras, and each case adds its field-specific
        // extras. In the Done case the same intent, with all these extras, becomes the result
        // intent.
        Intent mIntent = new Intent(this, DataEntryActivity.class);
        mIntent.putExtra("isResolution", true);
        mIntent.putExtra("needToAnimatePrevious", true);
        mIntent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
        mIntent.putExtra("IS_CONFLICT_LOCKED_KEY", isLockedConflictEditable);
        mIntent.putExtra("VIEW_TYPE", mViewType);
        mIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", isViewerModeConflictEditable);
        mIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
        mIntent.putExtra("REQUEST_LANDSCAPE_MODE", true);

        // Each field case sends a toolbar title, colour theme, category title, hint, current text
        // and the tapped view's id.
        switch (mView.getId()) {

            // This intent matches the first-category case except for viewIdDataEntry, so tapping
            // either one edits the same assumption field.
            case R.id.ll_assumption_label_container: {

                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getAssumption());
                mIntent.putExtra("dataEntryColorTheme", "redTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getAssumption());
                String hintAssumptionFirstOption = conflictResources.getMethod2Way1ValueAssumption();
                mIntent.putExtra("dataEntryHintText", hintAssumptionFirstOption);
                // The editor receives the text the view shows, which may be a default or hint
                // value set by setDefaultHintTextView rather than the stored model value.
                mIntent.putExtra("dataEntryValue", mTxtFirstCategoryData.getText().toString());
                // handleActivityIntentResult reads viewIdDataEntry from the returned extras to
                // choose which view and model field to update.
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }

            case R.id.tv_first_category_data: {

                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getAssumption());
                mIntent.putExtra("dataEntryColorTheme", "redTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getAssumption());
                String hintAssumptionFirstOption = conflictResources.getMethod2Way1ValueAssumption();
                mIntent.putExtra("dataEntryHintText", hintAssumptionFirstOption);

                mIntent.putExtra("dataEntryValue", mTxtFirstCategoryData.getText().toString());
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }

            // The themes follow the category: red for assumption, green for injection, blue for
            // how-to.
            case R.id.tv_second_category_data: {
                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getInjection());
                mIntent.putExtra("dataEntryColorTheme", "greenTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getInjection());
                String hintInjectionFirstOption = conflictResources.getMethod2Way1ValueInjection();
                mIntent.putExtra("dataEntryHintText", hintInjectionFirstOption);
                mIntent.putExtra("dataEntryValue", mTxtSecondCategoryData.getText().toString());

                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }


            case R.id.tv_third_category_data: {

                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getHowTo());
                mIntent.putExtra("dataEntryColorTheme", "blueTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getHowTo());
                String hintHowToFirstOption = conflictResources.getMethod2Way1ValueHowTo();
                mIntent.putExtra("dataEntryHintText", hintHowToFirstOption);
                mIntent.putExtra("dataEntryValue", mTxtThirdCategoryData.getText().toString());

                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }
            // The second-option fields use the Way2 hints and write back into data entry 1.
            case R.id.tv_fourth_category_data: {
                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getAssumption());
                mIntent.putExtra("dataEntryColorTheme", "redTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getAssumption());
                String hintAssumptionSecondOption = conflictResources.getMethod2Way2ValueAssumption();
                mIntent.putExtra("dataEntryHintText", hintAssumptionSecondOption);

                mIntent.putExtra("dataEntryValue", mTxtFourthCategoryData.getText().toString());
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }
            case R.id.tv_fifth_category_data: {
                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getInjection());
                mIntent.putExtra("dataEntryColorTheme", "greenTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getInjection());
                String hintInjectionSecondOption = conflictResources.getMethod2Way2ValueInjection();
                mIntent.putExtra("dataEntryHintText", hintInjectionSecondOption);

                mIntent.putExtra("dataEntryValue", mTxtFifthCategoryData.getText().toString());
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }
            case R.id.tv_sixth_category_data: {
                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getHowTo());
                mIntent.putExtra("dataEntryColorTheme", "blueTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getHowTo());
                String hintHowToSecondOption = conflictResources.getMethod2Way2ValueHowTo();
                mIntent.putExtra("dataEntryHintText", hintHowToSecondOption);

                mIntent.putExtra("dataEntryValue", mTxtSixthCategoryData.getText().toString());
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }

            // The injection label opens the second view's injection editor and uses the
            // first-option hint.
            case R.id.ll_injection_label_container: {

                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getInjection());
                mIntent.putExtra("dataEntryColorTheme", "greenTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getInjection());
                String hintInjectionFirstOption = conflictResources.getMethod2Way1ValueInjection();
                mIntent.putExtra("dataEntryHintText", hintInjectionFirstOption);

                mIntent.putExtra("dataEntryValue", mTxtSecondCategoryData.getText().toString());
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }

            case R.id.ll_how_to_label_container: {
                mIntent.putExtra("dataEntryToolbarTitle", conflictResources.getHowTo());
                mIntent.putExtra("dataEntryColorTheme", "blueTheme");
                mIntent.putExtra("dataEntryCategoryTitle", conflictResources.getHowTo());
                String hintHowToFirstOption = conflictResources.getMethod2Way1ValueHowTo();
                mIntent.putExtra("dataEntryHintText", hintHowToFirstOption);

                mIntent.putExtra("dataEntryValue", mTxtThirdCategoryData.getText().toString());
                mIntent.putExtra("viewIdDataEntry", mView.getId());
                dataEntryActivityResultIntent.launch(mIntent);
                animateNext();
                break;
            }
            // The save runs first so that mConflictVersion holds all six view texts before it goes
            // into the result intent.
            case R.id.tv_done_toolbar:

                Utils.savePageDataAdvanceOption1And2(mConflictVersion, mConflictType, mOptionType, mTxtFirstCategoryData, mTxtSecondCategoryData, mTxtThirdCategoryData, mTxtFourthCategoryData, mTxtFifthCategoryData, mTxtSixthCategoryData);
                mIntent.putExtra("conflict_data", mConflictVersion);
                // 202 is a custom result code, so the caller must test for it to pick up the
                // returned conflict.
                setResult(202, mIntent);
                finish();
                animatePrevious();
                break;
        }
    }

    /**
     * The launcher is registered in a field initializer, during construction. The activity result
     * API requires registration before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only one launcher exists, so the request code is always 1. The result code
                    // is passed on but not tested.
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            });


    /**
     * The resultCode is not checked. Any returned intent with extras updates a field, and the text
     * under editTextDataEntry is written to both the view and the model.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (data != null) {

                    Bundle mBundle = data.getExtras();
                    if (mBundle != null) {
                        // A missing viewIdDataEntry reads as 0, which matches no case and is
                        // ignored.
                        int mViewId = mBundle.getInt("viewIdDataEntry");
                        // The six data view ids and the three label container ids are matched.
                        // Any other returned id is dropped.
                        switch (mViewId) {

                            case R.id.ll_assumption_label_container:
                            case R.id.tv_first_category_data:
                                mTxtFirstCategoryData.setText(mBundle.getString("editTextDataEntry"));

                                // This writes through the same rules, method and data path that
                                // preViewSetUp reads, so the model and the view stay in step.
                                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getAssumption().setValue(mBundle.getString("editTextDataEntry"));
                                break;

                            case R.id.ll_injection_label_container:
                            case R.id.tv_second_category_data:
                                mTxtSecondCategoryData.setText(mBundle.getString("editTextDataEntry"));

                                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getInjection().setValue(mBundle.getString("editTextDataEntry"));
                                break;

                            case R.id.ll_how_to_label_container:
                            case R.id.tv_third_category_data:
                                mTxtThirdCategoryData.setText(mBundle.getString("editTextDataEntry"));
                                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().setValue(mBundle.getString("editTextDataEntry"));
                                break;

                            // The fourth to sixth views write into data entry 1.
                            case R.id.tv_fourth_category_data:
                                mTxtFourthCategoryData.setText(mBundle.getString("editTextDataEntry"));
                                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getAssumption().setValue(mBundle.getString("editTextDataEntry"));

                                break;
                            case R.id.tv_fifth_category_data:
                                mTxtFifthCategoryData.setText(mBundle.getString("editTextDataEntry"));
                                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getInjection().setValue(mBundle.getString("editTextDataEntry"));
                                break;
                            case R.id.tv_sixth_category_data:
                                mTxtSixthCategoryData.setText(mBundle.getString("editTextDataEntry"));
                                mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().setValue(mBundle.getString("editTextDataEntry"));
                                break;
                            default:
                                break;
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // conflict data.
        if (id == android.R.id.home) {
            finish();
            animatePrevious();
        }
        // super is still called for every item, and its return value is passed back.
        return super.onOptionsItemSelected(item);
    }


    private void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    /**
     * The lint suppression covers setStatusBarColor, which needs API 21.
     */
    @SuppressLint("NewApi")
    private void setStatusBar() {
        Window window = AdvanceResolutionTwoActivity.this.getWindow();
        // setStatusBarColor only takes effect while this window flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        finish();
        animatePrevious();

    }
}
