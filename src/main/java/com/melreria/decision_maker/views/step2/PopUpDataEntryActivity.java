/*
 * Runs a pop-up screen for entering or viewing one text item, then returns the typed text to the
 * screen that opened it. On creation, getViewReference reads the intent extras (titles, colour
 * theme, hint, initial value and the editable, locked and viewer-mode flags). It then calls
 * toggleUIForEditVsViewMode to make the field either editable, with optional bullet lines, or
 * read-only. In read-only cases, the edit icon routes through showAccessMessage to a coach panel,
 * rlAnalyzeLayout, whose buttons act on the HDMCoachMetaData type stored in its tag. When Step 3
 * details are requested, a resolution info layout replaces the editor, and Done sends the result
 * back through actionDone.
 */
package com.melreria.decision_maker.views.step2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BulletSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.step3.beans.Step3ResolvedContent;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

/***********************************************************************************************************************
 * PopUpDataEntryActivity which is used for main box view and edit modes.
 **********************************************************************************************************************/
public class PopUpDataEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When true, onBackPressed also runs animatePrevious; it is set only from the
     * "needToAnimatePrevious" extra.
     */
    private boolean needToAnimatePrevious;
    /**
     * Coach panel buttons, hidden at start; the show*Alert methods set their labels and visibility
     * before showing the panel.
     */
    private Button btnOne, btnTwo, btnThree;
    /**
     * mViewId is echoed back in the result; it is replaced with the showcase edit-access string id
     * once the "enable edit mode" message is dismissed. mViewType 2 selects the viewer-licence
     * variant of the coach messages.
     */
    private int mViewId, mViewType;
    /**
     * The coach panel; its tag holds an HDMCoachMetaData whose type (3 or 7) decides what btn_qpcc
     * and btn_other do in onClick.
     */
    private RelativeLayout rlAnalyzeLayout;
    private TextView txtVirtualAssistantMsgOne, txtVirtualAssistantMsgTwo;
    private LinearLayout llHDMCoachView;
    private TextView toolbarTitle, txtDataEntryCategoryTitle,
            txtDataEntryCategoryHeader;
    private EditText edtPlanningDataEntry;
    private ConflictResources mConflictResources;
    private RelativeLayout ll_step_4a_data_title_container;
    private LinearLayout ll_step_4a_data_entry_container;
    LinearLayout mLlTitle;
    private View mDividerView;
    /**
     * Position passed in as "viewIdChatBot" and returned unchanged in the result.
     */
    private int itemPositionChatBot;
    private boolean isResolutionDataEntry;
    private TextView mTxtPlanningDataHint;
    /**
     * Lets a user without full access edit anyway; this is checked together with the locked and
     * editable flags wherever editing is allowed.
     */
    private boolean isViewerModeConflictEditable = false;
    private boolean isConflictEditable;
    private boolean isConflictLocked;
    private ImageView ivEditAccess;
    /**
     * Requested edit mode; it is read twice in getViewReference, and the second read (default
     * false) is what reaches toggleUIForEditVsViewMode.
     */
    private boolean isUILevelEditMode = false;
    private View resolutionInfoLayout, secondDividerLine1,
            secondDividerLine2;
    private TextView contentTitleText, firstResolutionQueText,
            firstResolutionAnsText, secondResolutionQueText,
            secondResolutionAnsText;
    /**
     * When true, each soft-keyboard Next action and each enabling click starts a new line with a
     * bullet character.
     */
    boolean mIsBulletPointEnable = false;
    ImageView mImageViewBullet;
    /**
     * True when this screen only shows Step 3 details: the bullet and edit icons are hidden and,
     * if resolved content is present, the editor is replaced by the resolution layout.
     */
    private boolean isStep3DetailsViewOnly;
    private Step3ResolvedContent step3ResolvedContent;
    /**
     * Selects which Step 3 layout to fill: 0 or 1, 2, or 3. The default -1 matches no branch, so
     * the resolution texts stay unset.
     */
    private int Step3Number = -1;

    /**
     * View binding must finish before the coach views are set up, and initHDMCoach must run before
     * setChatViewPlainBackground, which skips the call while llHDMCoachView is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_data_entry_layout);
        getViewReference(getIntent());
        setStatusBar();
        initHDMCoach();
        setChatViewPlainBackground();
    }

    /*******************************************************************************************************************
     * Initialise HDM Coach views.
     ******************************************************************************************************************/
    public void initHDMCoach() {
        // All coach views start hidden; later only the show*Alert methods and createHDMCoachAlert
        // make them visible.
        llHDMCoachView = (LinearLayout) findViewById(R.id.tv_message);
        rlAnalyzeLayout = (RelativeLayout) findViewById(R.id.rl_analyze_layout);
        btnOne = (Button) findViewById(R.id.btn_qpcc);
        btnTwo = (Button) findViewById(R.id.btn_pcc);
        btnThree = (Button) findViewById(R.id.btn_other);
        txtVirtualAssistantMsgOne = (TextView) findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = (TextView) findViewById(R.id.txt_virtual_assistant_message_two);
        rlAnalyzeLayout.setVisibility(View.GONE);
        btnOne.setVisibility(View.GONE);
        btnTwo.setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        rlAnalyzeLayout.setOnClickListener(this);
    }

    /**
     * Applies the plain gray chat background to the coach message container, if it has been bound.
     */
    public void setChatViewPlainBackground() {
        if (llHDMCoachView != null) {
            llHDMCoachView.setBackgroundResource(R.drawable.chat_gray);
        }
    }

    /*******************************************************************************************************************
     * Method to animate toolbar title.
     * @param title : Title of the toolbar.
     ******************************************************************************************************************/
    public void toolbarAnimate(TextView title){
        // Single line with marquee ellipsizing; the marquee only scrolls while the view is
        // selected, hence setSelected at the end, and a repeat limit of -1 keeps it scrolling
        // forever.
        title.setMaxLines(1);
        title.setHorizontalScrollBarEnabled(true);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setMarqueeRepeatLimit(-1);
        title.setScrollbarFadingEnabled(true);
        title.setMovementMethod(new ScrollingMovementMethod());
        title.setSelected(true);
    }

    /*******************************************************************************************************************
     * Binds the views and applies the values passed in the intent.
     * @param inIntent
     *            intent object received from its parent
     ******************************************************************************************************************/
    private void getViewReference(Intent inIntent) {
        // Reads every intent extra and binds the views in one pass. The order matters: the edit
        // mode must be toggled before the theme and text are applied, and the keyboard and Step 3
        // layout decisions come last because they depend on the flags read above.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.generic_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) findViewById(R.id.gen_toolbar_title);
        final TextView tvDoneToolbar = (TextView) findViewById(R.id.tv_done_toolbar_);
        tvDoneToolbar.setVisibility(View.VISIBLE);
        final ImageView ivAddOptionToolbar = (ImageView) findViewById(R.id.iv_add_option_toolbar);
        ivAddOptionToolbar.setVisibility(View.GONE);
        ivEditAccess = (ImageView) findViewById(R.id.iv_edit_access);
        ivEditAccess.setVisibility(View.GONE);
        mImageViewBullet = (ImageView) findViewById(R.id.imageViewBullet);
        mImageViewBullet.setImageDrawable(ContextCompat.getDrawable(PopUpDataEntryActivity.this, R.drawable.ic_format_list_bulleted_black_24dp));
        mDividerView = findViewById(R.id.view_divider_line);
        mLlTitle = (LinearLayout) findViewById(R.id.llTitle);

        // The instance returned here is not kept; the static field read on the next line holds the
        // resources later used for licence warnings and coach labels.
        ConflictResourcesSingleton.getInstance(PopUpDataEntryActivity.this);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        // Permission flags default to editable, locked and viewer-editable when the extras are
        // missing; because locked defaults to true, a caller must pass false explicitly to allow
        // editing.
        isConflictEditable = inIntent.getExtras().getBoolean("IS_CONFLICT_EDITABLE", true);
        isConflictLocked = inIntent.getExtras().getBoolean("IS_CONFLICT_LOCKED_KEY", true);

        isViewerModeConflictEditable = inIntent.getExtras().getBoolean("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", true);

        // This value is overwritten below with a false default, so only that later read takes
        // effect.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);

        if (inIntent.hasExtra("dataEntryToolbarTitle")) {
            final String dataEntryToolbarTitle = inIntent.getStringExtra("dataEntryToolbarTitle");
            toolbarTitle.setText(dataEntryToolbarTitle != null ? dataEntryToolbarTitle : "");
        } else {
            toolbarTitle.setText("");
        }
        if (inIntent.hasExtra("needToAnimatePrevious")) {
            needToAnimatePrevious = inIntent.getBooleanExtra("needToAnimatePrevious", false);
        }

        // Each optional extra is read only if present, so missing keys leave the field defaults
        // (0, false, -1 or null) in place.
        if (inIntent.hasExtra("viewIdDataEntry")) {
            mViewId = inIntent.getExtras().getInt("viewIdDataEntry");
        }
        if (inIntent.hasExtra("viewIdChatBot")) {
            itemPositionChatBot = inIntent.getExtras().getInt("viewIdChatBot");
        }
        if (inIntent.hasExtra("isResolution")) {
            isResolutionDataEntry = inIntent.getExtras().getBoolean("isResolution");
        }

        if (inIntent.hasExtra("VIEW_TYPE")) {
            mViewType = inIntent.getExtras().getInt("VIEW_TYPE", 0);
        }

        if (inIntent.hasExtra("STEP_3_DETAILS_INFO")) {
            isStep3DetailsViewOnly = inIntent.getExtras().getBoolean("STEP_3_DETAILS_INFO", false);
        }

        if (inIntent.hasExtra("STEP_3_NUMBER")) {
            Step3Number = inIntent.getIntExtra("STEP_3_NUMBER", -1);
        }

        if (inIntent.hasExtra("STEP_3_RESOLVED_CONTENT")) {
            step3ResolvedContent = (Step3ResolvedContent) inIntent.getSerializableExtra("STEP_3_RESOLVED_CONTENT");
        }

        // This read, defaulting to false, is the edit mode actually passed to
        // toggleUIForEditVsViewMode.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);

        tvDoneToolbar.setText(getString(R.string.done_label));
        tvDoneToolbar.setOnClickListener(this);
        mTxtPlanningDataHint = (TextView) findViewById(R.id.txt_planning_hint);
        txtDataEntryCategoryTitle = (TextView) findViewById(R.id.tv_data_category_title);
        edtPlanningDataEntry = (EditText) findViewById(R.id.et_planning_data);

        resolutionInfoLayout = findViewById(R.id.resolutionInfoLayout);
        resolutionInfoLayout.setVisibility(View.GONE);
        secondDividerLine1 = findViewById(R.id.secondDividerLine1);
        secondDividerLine2 = findViewById(R.id.secondDividerLine2);

        contentTitleText = (TextView) resolutionInfoLayout.findViewById(R.id.contentTitleText);
        firstResolutionQueText = (TextView) resolutionInfoLayout.findViewById(R.id.firstResolutionQueText);
        firstResolutionAnsText = (TextView) resolutionInfoLayout.findViewById(R.id.firstResolutionAnsText);
        secondResolutionQueText = (TextView) resolutionInfoLayout.findViewById(R.id.secondResolutionQueText);
        secondResolutionAnsText = (TextView) resolutionInfoLayout.findViewById(R.id.secondResolutionAnsText);

        // The container gets the shared-element name "view_title", which pairs it with the
        // caller's view for the enter transition and for finishAfterTransition. A failure here is
        // only logged.
        try {
            final RelativeLayout mainDataEntryContainerLayout = (RelativeLayout) findViewById(R.id.ll_main_data_entry_container);
            mainDataEntryContainerLayout.setTransitionName("view_title");
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
        }

        ll_step_4a_data_title_container = (RelativeLayout) findViewById(R.id.ll_data_category_title_container);
        ll_step_4a_data_entry_container = (LinearLayout) findViewById(R.id.ll_data_entry_container);
        // Edit versus view mode is decided before the text is filled in, so the listeners and
        // focus state are already in place when setText runs.
        toggleUIForEditVsViewMode(isUILevelEditMode);
        // Each known theme sets four backgrounds together: the rounded title, the entry container,
        // the field with its title row, and the divider. An unknown or missing theme keeps the
        // layout's own colours.
        if (inIntent.hasExtra("dataEntryColorTheme")) {
            final String colorTheme = inIntent.getStringExtra("dataEntryColorTheme");
            if (colorTheme != null) {
                if ("redTheme".equals(colorTheme)) {
                    ll_step_4a_data_title_container.setBackground(ContextCompat.
                            getDrawable(PopUpDataEntryActivity.this, R.drawable.top_rounded_corner_red_theme_pop_up));
                    ll_step_4a_data_entry_container.setBackground(ContextCompat.
                            getDrawable(PopUpDataEntryActivity.this, R.drawable.bottom_rounded_corner_red_theme));
                    edtPlanningDataEntry.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_stakeholder_color));
                    mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_stakeholder_color));
                    mDividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_why_color));
                } else if ("greenTheme".equals(colorTheme)) {
                    ll_step_4a_data_title_container.setBackground(ContextCompat.
                            getDrawable(PopUpDataEntryActivity.this, R.drawable.top_rounded_corner_green_theme_pop_up));
                    ll_step_4a_data_entry_container.setBackground(ContextCompat.
                            getDrawable(PopUpDataEntryActivity.this, R.drawable.bottom_rounded_corner_green_theme));
                    edtPlanningDataEntry.setBackgroundColor(ContextCompat.getColor(this, R.color.step_selected_bg));
                    mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.step_selected_bg));
                    mDividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_what_for_color));
                } else if ("blueTheme".equals(colorTheme)) {
                    ll_step_4a_data_title_container.setBackground(ContextCompat.
                            getDrawable(PopUpDataEntryActivity.this, R.drawable.top_rounded_corner_blue_theme));
                    ll_step_4a_data_entry_container.setBackground(ContextCompat.
                            getDrawable(PopUpDataEntryActivity.this, R.drawable.bottom_rounded_corner_blue_theme));
                    edtPlanningDataEntry.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_light_color));
                    mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_light_color));
                    mDividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_how_color));
                }
            }
        }

        txtDataEntryCategoryHeader = (TextView) findViewById(R.id.tv_data_entry_category_header);
        if (inIntent.hasExtra("dataEntryCategoryHeader")) {
            final String dataCategoryHeader = inIntent.getStringExtra("dataEntryCategoryHeader");
            txtDataEntryCategoryHeader.setVisibility(View.VISIBLE);
            txtDataEntryCategoryHeader.setText(dataCategoryHeader != null ? dataCategoryHeader : "");
        } else {
            txtDataEntryCategoryHeader.setVisibility(View.GONE);
        }

        if (inIntent.hasExtra("dataEntryCategoryTitle")) {
            final String dataCategoryTitle = inIntent.getStringExtra("dataEntryCategoryTitle");
            txtDataEntryCategoryTitle.setText(dataCategoryTitle != null ? dataCategoryTitle : "");
        } else {
            txtDataEntryCategoryTitle.setText("");
        }
        // Chat-bot entries get a longer title, up to 4 lines in mixed case, cut with an ellipsis
        // at the end.
        if (inIntent.hasExtra("viewIdChatBot")) {
            txtDataEntryCategoryTitle.setAllCaps(false);
            txtDataEntryCategoryTitle.setMaxLines(4);
            txtDataEntryCategoryTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (inIntent.hasExtra("dataEntryHintText")) {
            final String dataEntryHintText = inIntent.getStringExtra("dataEntryHintText");
            mTxtPlanningDataHint.setText(dataEntryHintText != null ? dataEntryHintText : "");
        } else {
            mTxtPlanningDataHint.setText("");
        }
        // A non-empty value is placed in the field. When the value is empty on a resolution entry
        // and the hint text view is still empty, the same hint extra is shown as a small italic
        // HTML hint instead.
        if (inIntent.hasExtra("dataEntryValue")) {
            final String dataEntryValue = inIntent.getStringExtra("dataEntryValue");
            if (dataEntryValue != null && !dataEntryValue.isEmpty()) {
                edtPlanningDataEntry.setText(dataEntryValue);
            } else if (isResolutionDataEntry) {
                final String dataEntryHintValue = inIntent.getStringExtra("dataEntryHintText");
                if (mTxtPlanningDataHint.getText().length() == 0) {
                    mTxtPlanningDataHint.setHint(dataEntryHintValue != null ? HtmlUtils.fromHtml("<small><i>" + dataEntryHintValue + "</i></small>") : "");
                }
            }
        }

        // The keyboard opens only when editing is really allowed: full access or viewer-mode
        // editing, not locked, editable, and not a details-only view. The cursor is first moved to
        // the end of any preset text.
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && !isConflictLocked && isConflictEditable && !isStep3DetailsViewOnly) {
            edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().length());
            showKeyboard(edtPlanningDataEntry);
        }

        // In details-only mode, resolved content swaps the editor for the resolution layout.
        // Without resolved content, the value is rendered as HTML inside the field instead.
        if (isStep3DetailsViewOnly) {
            mImageViewBullet.setVisibility(View.GONE);
            if (null != step3ResolvedContent) {
                ll_step_4a_data_entry_container.setVisibility(View.GONE);
                resolutionInfoLayout.setVisibility(View.VISIBLE);
                showStep3Details();
            } else {
                final String dataEntryValue = inIntent.getStringExtra("dataEntryValue");
                if (!TextUtils.isEmpty(dataEntryValue)) {
                    TextUtil.setHtmlText(edtPlanningDataEntry, dataEntryValue);
                }
            }
        }

    }

    /*******************************************************************************************************************
     * Method to display data for Step 3 tactics view.
     ******************************************************************************************************************/
    private void showStep3Details() {
        // Dispatches on Step3Number: 0 and 1 share a layout (with different title prefixes), 2 and
        // 3 each have their own, and any other value shows nothing.
        if (null != step3ResolvedContent) {
            if (0 == Step3Number || 1 == Step3Number) {
                showStep3Option1And2tacticInfo();
            } else if (2 == Step3Number) {
                showStep3Option3TacticInfo();
            } else if (3 == Step3Number) {
                showStep3Option4TacticInfo();
            }
        }
    }

    /*******************************************************************************************************************
     * Method to display data for Step 3 tactics option 3 view.
     ******************************************************************************************************************/
    private void showStep3Option3TacticInfo() {
        // Option 3 has no content title. Each answer becomes an HTML block with a label line
        // followed by the bold answer; for example, answer "X" gives label + "<br><b>X</b> ". An
        // empty answer leaves only the label and the break.
        contentTitleText.setVisibility(View.GONE);
        final String firstQuestionInfo = !TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionQueText()) ? step3ResolvedContent.getFirstResolutionQueText() : "";
        firstResolutionQueText.setText(firstQuestionInfo);

        String firstAnsInfo = getString(R.string.when_to_chnage) + "<br>";
        firstAnsInfo = !TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText()) ? firstAnsInfo + "<b>" + step3ResolvedContent.getFirstResolutionAnsText() + "</b> " : firstAnsInfo;

        firstResolutionAnsText.setTextColor(ContextCompat.getColor(PopUpDataEntryActivity.this, R.color.blue_color_text));
        TextUtil.setHtmlText(firstResolutionAnsText, firstAnsInfo);

        final String secondQuestionInfo = !TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionQueText()) ? step3ResolvedContent.getSecondResolutionQueText() : "";
        secondResolutionQueText.setText(secondQuestionInfo);

        String secondAnsInfo = getString(R.string.when_not_to_chnage) + "<br>";
        secondAnsInfo = !TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionAnsText()) ? secondAnsInfo + "<b>" + step3ResolvedContent.getSecondResolutionAnsText() + "</b> " : secondAnsInfo;

        secondResolutionAnsText.setTextColor(ContextCompat.getColor(PopUpDataEntryActivity.this, R.color.blue_color_text));
        TextUtil.setHtmlText(secondResolutionAnsText, secondAnsInfo);

    }

    /*******************************************************************************************************************
     * Method to display data for Step 3 tactics option 4 view.
     ******************************************************************************************************************/
    private void showStep3Option4TacticInfo() {
        // Option 4 shows one question and answer. The answer goes through the HTML setter without
        // a label, and the second pair and its dividers are hidden.
        contentTitleText.setVisibility(View.GONE);
        final String firstQuestionInfo = !TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionQueText()) ? step3ResolvedContent.getFirstResolutionQueText() : "";
        firstResolutionQueText.setText(firstQuestionInfo);

        String firstAnsInfo = "";
        firstAnsInfo = !TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText()) ? firstAnsInfo + step3ResolvedContent.getFirstResolutionAnsText() : "";

        firstResolutionAnsText.setTextColor(ContextCompat.getColor(PopUpDataEntryActivity.this, R.color.blue_color_text));
        TextUtil.setHtmlText(firstResolutionAnsText, firstAnsInfo);
        secondResolutionQueText.setVisibility(View.GONE);
        secondResolutionAnsText.setVisibility(View.GONE);
        secondDividerLine1.setVisibility(View.GONE);
        secondDividerLine2.setVisibility(View.GONE);
    }

    /*******************************************************************************************************************
     * Method to display data for Step 3 tactics option 1 and 2 views.
     ******************************************************************************************************************/
    private void showStep3Option1And2tacticInfo() {
        // The title is prefixed with the change label for number 0 and the no-change label
        // otherwise (that is, 1), followed by " : " and the content title, or nothing if that is
        // empty.
        String title = 0 == Step3Number ? getString(R.string.change_label) + " : " : getString(R.string.no_change_label) + " : ";
        title = title + (!TextUtils.isEmpty(step3ResolvedContent.getContentTitleText()) ? step3ResolvedContent.getContentTitleText() : "");
        contentTitleText.setText(title);
        contentTitleText.setTextColor(ContextCompat.getColor(PopUpDataEntryActivity.this, R.color.blue_color_text));

        final String firstQuestionInfo = !TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionQueText()) ? step3ResolvedContent.getFirstResolutionQueText() : "";
        firstResolutionQueText.setText(firstQuestionInfo);

        // The first-answer label is added only when the answer does not already start with either
        // "1st" label string; for example, "X" becomes first_plus_lable + " X", while an answer
        // already starting with the label is left as is. Empty gives "".
        String firstAnsInfo = !TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText()) ?
                (!step3ResolvedContent.getFirstResolutionAnsText().startsWith(getString(R.string.label_1st)) && !step3ResolvedContent.getFirstResolutionAnsText().startsWith(getString(R.string.label_1st_for_compaire))) ?
                        getString(R.string.first_plus_lable) + " " + step3ResolvedContent.getFirstResolutionAnsText() : step3ResolvedContent.getFirstResolutionAnsText() : "";
        firstResolutionAnsText.setText(firstAnsInfo);

        final String secondQuestionInfo = !TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionQueText()) ? step3ResolvedContent.getSecondResolutionQueText() : "";
        secondResolutionQueText.setText(secondQuestionInfo);


        // Same rule as the first answer, using the "2nd" label strings and second_plus_label.
        String secondAnsInfo = !TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionAnsText()) ?
                (!step3ResolvedContent.getSecondResolutionAnsText().startsWith(getString(R.string.label_2nd)) && !step3ResolvedContent.getSecondResolutionAnsText().startsWith(getString(R.string.label_2nd_for_compaire))) ?
                        getString(R.string.second_plus_label) + " " + step3ResolvedContent.getSecondResolutionAnsText() : step3ResolvedContent.getSecondResolutionAnsText() : "";
        secondResolutionAnsText.setText(secondAnsInfo);
    }

    /*******************************************************************************************************************
     * Method to toggle UI for edit and view mode.
     * @param isEditMode : Mode is edit or not.
     ******************************************************************************************************************/
    private void toggleUIForEditVsViewMode(boolean isEditMode) {
        // Three branches. Without permission (no full or viewer edit right, locked, or not
        // editable), the edit icon shows non-edit and opens the access message. In edit mode,
        // input is enabled. Otherwise, touches are blocked with a prompt to enable edit mode.
        if (((!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable) || isConflictLocked || !isConflictEditable)) {
            ivEditAccess.setImageDrawable(ContextCompat.getDrawable(PopUpDataEntryActivity.this, R.drawable.non_edit));
            ivEditAccess.setOnClickListener(this);
            edtPlanningDataEntry.setCursorVisible(false);
            edtPlanningDataEntry.setFocusable(false);
        } else if (isEditMode) {

            // Touching the hint also opens the keyboard for the field; returning false lets the
            // touch continue normally.
            mTxtPlanningDataHint.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showKeyboard(edtPlanningDataEntry);
                    return false;
                }
            });
            mImageViewBullet.setOnClickListener(this);
            ivEditAccess.setImageDrawable(ContextCompat.getDrawable(PopUpDataEntryActivity.this, R.drawable.edit_access));
            edtPlanningDataEntry.setEnabled(true);
            // Raw input type keeps the field multi-line while asking for sentence capitalisation,
            // and the Next action is relabelled as Enter so the listener below can turn it into a
            // newline.
            edtPlanningDataEntry.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            edtPlanningDataEntry.setImeActionLabel(getString(R.string.label_enter), EditorInfo.IME_ACTION_NEXT);
            edtPlanningDataEntry.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            edtPlanningDataEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // A null event means the action came from the soft keyboard's action key
                    // rather than a hardware key; only that case inserts a line, and returning
                    // true stops the IME from moving focus.
                    if (event == null) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            // The IME action starts a new line, with a bullet when bullets are enabled
                            if (mIsBulletPointEnable) {
                                edtPlanningDataEntry.append("\n ");
                                edtPlanningDataEntry.append("\u2022 ");
                                edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().length());
                            } else {
                                edtPlanningDataEntry.append("\n");
                                edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().length());
                            }
                            handled = true;
                        }
                    }
                    return handled;
                }
            });


            // Focus and a click are requested up front so the field is active as soon as edit mode
            // is applied.
            edtPlanningDataEntry.setCursorVisible(true);
            edtPlanningDataEntry.requestFocus();
            edtPlanningDataEntry.performClick();
        } else {
            // Only ACTION_UP is consumed, by returning true, which shows the "enable edit mode"
            // prompt once per tap. Dismissing it sets mViewId to the showcase id, and actionDone
            // then returns no text.
            edtPlanningDataEntry.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showUserMessage(getString(R.string.message_label),
                                getString(R.string.please_enable_edit_mode), new DialogStatusCommInterface() {
                                    @Override
                                    public void dismiss() {
                                        mViewId = R.string.showcase_edit_access_option;
                                    }
                                });
                        return true;
                    }
                    return false;
                }
            });
            ivEditAccess.setImageDrawable(ContextCompat.getDrawable(PopUpDataEntryActivity.this, R.drawable.non_edit));
            ivEditAccess.setOnClickListener(this);
            edtPlanningDataEntry.setCursorVisible(false);
            edtPlanningDataEntry.setFocusable(false);
        }
        // Details-only views never show the edit icon, whichever branch ran above.
        if (isStep3DetailsViewOnly) {
            ivEditAccess.setVisibility(View.GONE);
        }
    }

    /*******************************************************************************************************************
     * Method to show access right alert dialog with user particular message.
     * @param context : Context
     * @param viewId : Int
     ******************************************************************************************************************/
    private void showAccessRightsAlert(final Context context, final int viewId) {
        // When the coach views are bound and the user lacks full access, the message appears in
        // the coach panel. The dialog path runs only if the coach views are null, and even then
        // only without full access.
        if (txtVirtualAssistantMsgOne != null) {
            if (!LicenseUtils.isAccessRightFull()) {
                String message = MessageUtils.getMessageForViewOnly(conflictResources, PopUpDataEntryActivity.this, viewId);

                // Three spellings of an HTML line break are turned into newlines, because the text
                // is set as plain text; the user's first name and a blank line are then put in
                // front.
                message = message.replaceAll("<br></br>", "\n");
                message = message.replaceAll("</ br>", "\n");
                message = message.replaceAll("<br />", "\n");
                message = Preferences.getString("USER_FIRSTNAME", "") + "\n\n" + message;
                txtVirtualAssistantMsgOne.setText(message);
                // Tag type 3 makes btn_qpcc open the purchase screen and btn_other open the type 7
                // thanks panel in onClick.
                final HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
                hdmCoachMetaData.setType(3);
                rlAnalyzeLayout.setTag(hdmCoachMetaData);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);

                String HDMCoachNo, HDMCoachYes;
                HDMCoachNo = MessageUtils
                        .getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(),
                                context.getString(R.string.viewer_mode_warning_message_option1));
                HDMCoachYes = MessageUtils
                        .getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(),
                                context.getString(R.string.viewer_mode_warning_message_option2));
                btnOne.setText(HDMCoachNo);
                btnTwo.setText(HDMCoachYes);
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.VISIBLE);
                btnThree.setVisibility(View.GONE);
            }
        } else {


            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            final View warningView;

            final LayoutInflater inflater = LayoutInflater.from(context);
            warningView = inflater.inflate(R.layout.warning_dialog, null);
            alertDialogBuilder.setView(warningView);
            alertDialogBuilder.setCancelable(false);
            final TextView txtTitle = (TextView) warningView.findViewById(R.id.txt_dialogTitle);
            txtTitle.setVisibility(View.GONE);
            final TextView txtWarningMessage = (TextView) warningView.findViewById(R.id.txt_dialogMsg);
            // A view-only licence gets a "not now" button that only closes the dialog. Otherwise
            // the expired-licence warning is shown, and its cancel button also opens the purchase
            // screen. Both cases get a buy button that opens the purchase screen.
            if (!LicenseUtils.isAccessRightFull()) {
                if (LicenseUtils.isAccessRightViewOnly()) {
                    txtWarningMessage.setText(context.getString(R.string.edit_warning_view_only_mode));
                    alertDialogBuilder.setNegativeButton(context.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    txtWarningMessage.setText(mConflictResources.getExpiredLicenceWarning());
                    alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, InAppPurchaseSubActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                alertDialogBuilder.setPositiveButton(context.getString(R.string.buy_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, InAppPurchaseSubActivity.class);
                        startActivity(intent);
                    }

                });

                final AlertDialog alert11 = alertDialogBuilder.create();
                alert11.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Method to show alert message for locked conflict resources.
     * @param context : Context.
     ******************************************************************************************************************/
    private void showAlertForLockedViewConflict(Context context) {
        // The locked-conflict text is prefixed with the user's first name, except for view type 2,
        // which shows the viewer-licence message. The panel is then tagged type 3 with two option
        // buttons.
        if (mViewType != 2) {
            String message = Preferences.getString("USER_FIRSTNAME", "") + "\n\n" + MessageUtils.getLockedConflictAlertMessage(mConflictResources, context) + "\n";
            txtVirtualAssistantMsgOne.setText(message);
        } else {
            txtVirtualAssistantMsgOne.setText(MessageUtils.getStringAfterValidation(conflictResources.getHdMCoachCurrentlyHaveViewerLicense(), getString(R.string.currently_have_viewer_license)));
        }
        final HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
        hdmCoachMetaData.setType(3);
        rlAnalyzeLayout.setTag(hdmCoachMetaData);
        btnOne.setVisibility(View.VISIBLE);
        btnTwo.setVisibility(View.VISIBLE);
        btnThree.setVisibility(View.GONE);
        String HDMCoachNo, HDMCoachYes;
        HDMCoachNo = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(), getString(R.string.viewer_mode_warning_message_option1));
        HDMCoachYes = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(), getString(R.string.viewer_mode_warning_message_option2));

        btnOne.setText(HDMCoachNo);
        btnTwo.setText(HDMCoachYes);
        rlAnalyzeLayout.setVisibility(View.VISIBLE);
    }

    /*******************************************************************************************************************
     * Method to show alert for view non editable conflict resources.
     * @param context : Context
     ******************************************************************************************************************/
    private void showAlertForViewConflictNonEditable(final Context context) {
        // The message is first rendered as HTML with HTML line breaks. If that throws, the same
        // text is set as plain text with newline breaks.
        if (mViewType != 2) {

            try {
                String message = Preferences.getString("USER_FIRSTNAME", "") + "<br></br>" + "<br></br>";
                message += MessageUtils.getNonEditableConflictMessage(conflictResources, context);
                TextUtil.setHtmlText(txtVirtualAssistantMsgOne, message);

            } catch (Exception e) {
                LocalLog.printStackTrace(e);

                String message = Preferences.getString("USER_FIRSTNAME", "") + "\n\n";
                message += MessageUtils.getNonEditableConflictMessage(conflictResources, context);
                txtVirtualAssistantMsgOne.setText(message);
            }
        } else {
            txtVirtualAssistantMsgOne.setText(MessageUtils.getStringAfterValidation(conflictResources.getHdMCoachCurrentlyHaveViewerLicense(), getString(R.string.currently_have_viewer_license)));
        }

        final HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
        hdmCoachMetaData.setType(3);
        rlAnalyzeLayout.setTag(hdmCoachMetaData);
        btnOne.setVisibility(View.VISIBLE);
        btnTwo.setVisibility(View.VISIBLE);
        btnThree.setVisibility(View.GONE);

        // View type 2 shows a single OK button, btn_pcc, which only hides the panel. Other types
        // show the two viewer-mode option labels, falling back to string resources when the
        // resource values fail validation.
        if (mViewType != 2) {
            String HDMCoachNo, HDMCoachYes;
            HDMCoachNo = MessageUtils
                    .getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(),
                            getString(R.string.viewer_mode_warning_message_option1));
            HDMCoachYes = MessageUtils
                    .getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(),
                            getString(R.string.viewer_mode_warning_message_option2));
            btnOne.setText(HDMCoachNo);
            btnTwo.setText(HDMCoachYes);
        } else {
            btnTwo.setText(getString(R.string.ok));
            btnOne.setVisibility(View.GONE);
        }
        rlAnalyzeLayout.setVisibility(View.VISIBLE);
    }

    /*******************************************************************************************************************
     * Method to convert the string to bullet points.
     * @param editText : EditText.
     * @param btnLblText : String
     ******************************************************************************************************************/
    public void setBulletText(EditText editText, String btnLblText){
        // Splits the text on newlines and gives each line a 30-pixel bullet span over its first
        // character. For "a\nb", spans cover 0..1 and 2..3. A trailing empty segment, as in "a\n",
        // gets a zero-width space so its span has a character to cover.
        String[] arrayOfString= TextUtils.split(btnLblText, "\n");
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        for (int i=0;i<arrayOfString.length ; i++){
            String str=arrayOfString[i];
            int start=spannableStringBuilder.length();
            spannableStringBuilder.append(str);
            if (i!=arrayOfString.length-1){
                spannableStringBuilder.append("\n");
            } else if (TextUtils.isEmpty(str)){
                spannableStringBuilder.append("\u200B");
            }
            // The span is inclusive at its start, so text typed at the start of a line stays
            // inside the bullet.
            spannableStringBuilder.setSpan( new BulletSpan(30), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        editText.setText(spannableStringBuilder);
    }

    /*******************************************************************************************************************
     * Method to handle click events.
     * @param view : View
     ******************************************************************************************************************/
    @Override
    public void onClick(View view) {
        Utils.disableMultipleTouch(view, this);
        switch (view.getId()) {
            // Both Done ids are handled; the toolbar view bound here uses the underscored id. The
            // keyboard is hidden before the result is returned.
            case R.id.tv_done_toolbar:
            case R.id.tv_done_toolbar_:
                hideKeyboard();
                actionDone();
                break;
            case R.id.iv_edit_access:
                showAccessMessage();
                break;
            case R.id.btn_qpcc:
                // A type 3 tag, set by the access alerts, opens the purchase screen. Any other
                // tag, or no tag, just hides the panel.
                HDMCoachMetaData hdmCoachMetaDataQPPCLeft = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaDataQPPCLeft != null) {
                    if (hdmCoachMetaDataQPPCLeft.getType() == 3) {
                        final Intent loginIntent = new Intent(this, InAppPurchaseSubActivity.class);
                        startActivity(loginIntent);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_pcc:
                rlAnalyzeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_other:
                HDMCoachMetaData hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {
                    if (hdmCoachMetaData.getType() == 3) {
                        createHDMCoachAlert(7);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;
            // Toggles bullet mode and swaps the icon colour; disabling changes nothing in the
            // text. Enabling on non-empty text with the cursor at 0 puts "• " in front of the
            // whole text. Otherwise the cursor moves to the end and "\n • " is appended; empty
            // text also gets the leading newline.
            case R.id.imageViewBullet:
                if (mIsBulletPointEnable) {
                    mIsBulletPointEnable = false;
                    mImageViewBullet.setImageDrawable(ContextCompat.getDrawable(PopUpDataEntryActivity.this, R.drawable.ic_format_list_bulleted_black_24dp));
                } else {
                    mIsBulletPointEnable = true;
                    mImageViewBullet.setImageDrawable(ContextCompat.getDrawable(PopUpDataEntryActivity.this, R.drawable.ic_format_list_bulleted_blue_24dp));
                    String s = edtPlanningDataEntry.getText().toString();
                    if(!TextUtils.isEmpty(s)) {
                        if(edtPlanningDataEntry.getSelectionStart() == 0){
                            edtPlanningDataEntry.setText("\u2022 "+ s);
                            edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().toString().length());
                        }else {
                            edtPlanningDataEntry.setSelection(s.length());
                            edtPlanningDataEntry.append("\n ");
                            edtPlanningDataEntry.append("\u2022 ");
                        }
                    }else{
                        edtPlanningDataEntry.append("\n ");
                        edtPlanningDataEntry.append("\u2022 ");
                    }
                }
                break;
            default:
                break;
        }
    }

    /* Show message  as per Access Rights */

    public void showAccessMessage() {
        // Full access: a locked conflict gets the locked alert, and an unlocked but non-editable
        // one gets the non-editable alert. Without full access, the licence alert shows only when
        // viewer-mode editing is off. Every other case does nothing.
        if (LicenseUtils.isAccessRightFull()) {
            if (!isConflictLocked) {
                if (!isConflictEditable) {
                    showAlertForViewConflictNonEditable(PopUpDataEntryActivity.this);
                }
            } else {
                showAlertForLockedViewConflict(PopUpDataEntryActivity.this);
            }
        } else if (!isViewerModeConflictEditable) {
            showAccessRightsAlert(PopUpDataEntryActivity.this, 2);
        }
    }

    /*******************************************************************************************************************
     * Method to create alert for Hdm coach
     * @param alertType : Int
     ******************************************************************************************************************/
    protected void createHDMCoachAlert(int alertType) {
        // Only type 7 is handled. It shows a single thanks button and tags the panel type 7, so a
        // later btn_qpcc click just hides the panel instead of opening the purchase screen.
        if (txtVirtualAssistantMsgOne != null) {
            if (alertType == 7) {
                // Show only thanks button
                String btnLabelText = (mConflictResources.getHdMCoachThanks() != null
                        && !TextUtils.isEmpty(mConflictResources.getHdMCoachThanks())) ?
                        mConflictResources.getHdMCoachThanks() : getString(R.string.thanks);
                btnOne.setText(btnLabelText);

                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.GONE);
                btnThree.setVisibility(View.GONE);

                //Hide second view
                txtVirtualAssistantMsgTwo.setVisibility(View.GONE);

                final HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
                hdmCoachMetaData.setType(7);
                rlAnalyzeLayout.setTag(hdmCoachMetaData);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);

                // The resource thanks text is used as HTML when present; an empty value or a
                // rendering error falls back to the built-in string.
                if (conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks() != null
                        && !TextUtils.isEmpty(conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks())) {
                    try {
                        TextUtil.setHtmlText(txtVirtualAssistantMsgOne, conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks());

                    } catch (Exception e) {
                        txtVirtualAssistantMsgOne.setText(getString(R.string.currently_have_viewer_license_thanks));
                    }
                } else {
                    txtVirtualAssistantMsgOne.setText(getString(R.string.currently_have_viewer_license_thanks));
                }

                txtVirtualAssistantMsgOne.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The view id is always returned. The text (trimmed), the chat-bot position and
     * FROM_ASSUMPTION_CHECKS (false unless passed in) are added only when mViewId is not the
     * showcase id set after the "enable edit mode" prompt.
     */
    private void actionDone() {
        final Intent intent = new Intent();
        intent.putExtra("viewIdDataEntry", mViewId);
        if (R.string.showcase_edit_access_option != mViewId) {
            intent.putExtra("editTextDataEntry", edtPlanningDataEntry.getText().toString().trim());
            intent.putExtra("viewIdChatBot", itemPositionChatBot);
            if (getIntent().hasExtra("FROM_ASSUMPTION_CHECKS")) {
                intent.putExtra("FROM_ASSUMPTION_CHECKS",
                        getIntent().getBooleanExtra("FROM_ASSUMPTION_CHECKS", false));
            } else {
                intent.putExtra("FROM_ASSUMPTION_CHECKS", false);
            }
        }
        setResult(RESULT_OK, intent);
        // Finishing after the transition plays the shared "view_title" element back to the caller.
        finishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also hides the keyboard and
        // runs the optional animation.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        Utils.hideKeyboard(PopUpDataEntryActivity.this);
    }

    /**
     * The keyboard is requested only while some view in the window already has focus; otherwise
     * the call does nothing. Any exception is logged and ignored.
     */
    private void showKeyboard(EditText editText) {
        try {
            if (this.getCurrentFocus() != null) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
        }
    }

    /**
     * Colours the status bar with the primary colour.
     */
    private void setStatusBar() {
        Window window = getWindow();
        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(PopUpDataEntryActivity.this, R.color.colorPrimary));
    }



    @Override
    public void onBackPressed() {
        // The keyboard is hidden and the optional previous-screen animation runs after the default
        // back handling has started finishing the activity.
        super.onBackPressed();
        hideKeyboard();
        if (needToAnimatePrevious) {
            animatePrevious();
        }
    }
}
