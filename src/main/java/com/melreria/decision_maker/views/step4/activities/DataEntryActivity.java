/*
 * Shows a full-screen editor for one text field and returns the edited text to the calling screen
 * as an activity result. onCreate inflates the layout, then getViewReference reads the Intent
 * extras (titles, hint, initial value, colour theme, routing ids and permission flags), applies
 * them, and calls toggleUIForEditVsViewMode to make the field editable or read-only. Whether
 * editing is allowed at all depends on the license level from LicenseUtils combined with the
 * locked and editable flags; when it is not allowed, tapping the edit icon shows an explanation in
 * the coach panel or in a dialog. Every click (done, bullet toggle, edit icon and the three coach
 * panel buttons) goes through the single onClick switch. The done action packs the trimmed text
 * and the routing ids into a result Intent and finishes.
 */
package com.melreria.decision_maker.views.step4.activities;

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
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.coach.HDMCoachMetaData;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

/**
 * Handles its own clicks through View.OnClickListener, so every view registered with
 * setOnClickListener(this) is dispatched by id in onClick.
 */
public class DataEntryActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbarTitle, mTxtPlanningDataHint, txtDataEntryCategoryTitle, txtDataEntryCategoryHeader;

    private ImageView ivEditAccess;
    ImageView mImageViewBullet;
    private View mDividerView;

    private LinearLayout ll_step_4a_data_title_container;
    private LinearLayout ll_step_4a_data_entry_container;
    /**
     * When true, the keyboard's next action starts a new bullet line instead of a plain newline.
     * The bullet icon in onClick toggles it.
     */
    boolean mIsBulletPointEnable = false;
    private EditText edtPlanningDataEntry;
    /**
     * Read from the extras and checked in onBackPressed to decide whether animatePrevious runs.
     */
    private boolean needToAnimatePrevious;
    /**
     * Sent back unchanged in the result so the caller can tell which field was edited. Dismissing
     * the view-mode message in toggleUIForEditVsViewMode replaces it with
     * R.string.showcase_edit_access_option.
     */
    private int mViewId;
    private int mViewType;
    /**
     * This value, listIndex and rule are taken from the extras only to be echoed back in
     * actionDone. They stay 0 when the extra is missing.
     */
    private int itemPositionChatBot;
    private int listIndex;
    private int rule;
    private ConflictResources mConflictResources;
    /**
     * Lets a user without full access rights edit. It defaults to true when the extra is absent.
     */
    protected boolean isViewerModeConflictEditable = false;
    /**
     * This flag and isConflictLocked both default to true, so a missing lock extra makes the
     * screen read-only.
     */
    private boolean isConflictEditable;
    private boolean isConflictLocked;
    /**
     * Switches the hint handling: in resolution mode the hint is applied in the dataEntryValue
     * branch of getViewReference instead of as plain hint text.
     */
    private boolean isResolutionDataEntry;
    LinearLayout mLlTitle;


    /**
     * The user's own view/edit choice, flipped by the edit icon. It only matters when the
     * permission checks already allow editing.
     */
    protected boolean isUILevelEditMode = false;

    private LinearLayout llHDMCoachView;
    private RelativeLayout rlAnalyzeLayout;
    private Button btnOne, btnTwo,btnThree;
    private TextView txtVirtualAssistantMsgOne,txtVirtualAssistantMsgTwo;

    /**
     * The order matters: the layout must be set before getViewReference looks up views, and
     * initHDMCoach runs afterwards so the coach panel starts hidden before any alert can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_entry_layout);
        getViewReference(getIntent());
        setStatusBar();
        initHDMCoach();
        setChatViewPlainBackground();
    }

    /**
     * Finds the coach panel views, hides the panel and all three buttons, and sends their clicks
     * to onClick. The alert methods later fill in text and button labels and make the panel
     * visible.
     */
    public void initHDMCoach(){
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
     * The null check keeps this from failing on a layout that has no coach panel view.
     */
    public void setChatViewPlainBackground(){
        if(llHDMCoachView != null) {
            llHDMCoachView.setBackgroundResource(R.drawable.chat_gray);
        }
    }

    /**
     * Turns a TextView into a single-line marquee. The marquee only scrolls while the view is
     * selected, and a repeat limit of -1 makes it scroll without end.
     */
    public void toolbarAnimate(TextView toolbarTitle){
        toolbarTitle.setMaxLines(1);
        toolbarTitle.setHorizontalScrollBarEnabled(true);
        toolbarTitle.setFocusable(true);
        toolbarTitle.setFocusableInTouchMode(true);
        toolbarTitle.setSingleLine(true);
        toolbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        toolbarTitle.setMarqueeRepeatLimit(-1);
        toolbarTitle.setScrollbarFadingEnabled(true);
        toolbarTitle.setMovementMethod(new ScrollingMovementMethod());
        toolbarTitle.setSelected(true);
    }

    /**
     * Reads every extra and configures the screen. Views must be looked up before
     * toggleUIForEditVsViewMode runs, because that method touches the field, the hint and the edit
     * icon.
     */
    private void getViewReference(Intent intent) {

        //toolbar settings
        setSupportActionBar((Toolbar) findViewById(R.id.generic_toolbar));
        // After setSupportActionBar, getSupportActionBar returns the toolbar just set. The home
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.gen_toolbar_title);
        TextView txtDoneToolbar = findViewById(R.id.tv_done_toolbar);
        txtDoneToolbar.setVisibility(View.VISIBLE);
        ImageView ivAddOption = findViewById(R.id.iv_add_option_toolbar); //not required in this screen
        ivAddOption.setVisibility(View.GONE);
        ivEditAccess = findViewById(R.id.iv_edit_access);
        ivEditAccess.setVisibility(View.GONE);
        ivEditAccess.setOnClickListener(this);
        mImageViewBullet = findViewById(R.id.imageViewBullet);
        mImageViewBullet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_format_list_bulleted_black_24dp));
        mDividerView = findViewById(R.id.view_divider_line);
        mLlTitle = findViewById(R.id.llTitle);
        // getInstance is called for its side effect of filling the static mConflictResources, so
        // it has to come before the read on the next line.
        ConflictResourcesSingleton.getInstance(this);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        isConflictEditable = intent.getExtras().getBoolean("IS_CONFLICT_EDITABLE", true);
        isConflictLocked = intent.getExtras().getBoolean("IS_CONFLICT_LOCKED_KEY", true);
        isViewerModeConflictEditable = intent.getExtras().getBoolean("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", true);
        // This comes from getIntent() rather than the parameter. onCreate passes getIntent(), so
        // both name the same Intent.
        isUILevelEditMode = getIntent().getExtras().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);


        String strToolbarTitle = "";
        if (intent.hasExtra("dataEntryToolbarTitle")) {
            strToolbarTitle = intent.getStringExtra("dataEntryToolbarTitle");
            toolbarTitle.setText(strToolbarTitle != null ? strToolbarTitle : "");
        } else {
            toolbarTitle.setText("");
        }

        // Each optional extra is read only when present; otherwise the field keeps its Java
        // default (false or 0).
        if (intent.hasExtra("needToAnimatePrevious")) {
            needToAnimatePrevious = intent.getBooleanExtra("needToAnimatePrevious", false);
        }

        if (intent.hasExtra("viewIdDataEntry")) {
            mViewId = intent.getExtras().getInt("viewIdDataEntry");
        }

        if (intent.hasExtra("viewIdChatBot")) {
            itemPositionChatBot = intent.getExtras().getInt("viewIdChatBot");
        }

        if (intent.hasExtra("isResolution")) {
            isResolutionDataEntry = intent.getExtras().getBoolean("isResolution");
        }
        if (intent.hasExtra("VIEW_TYPE")) {
            mViewType = intent.getExtras().getInt("VIEW_TYPE", 0);
        }
        if (intent.hasExtra("CHAT_BOT_LIST_INDEX")) {
            listIndex = intent.getExtras().getInt("CHAT_BOT_LIST_INDEX", 0);
        }

        if (intent.hasExtra("CURRENT_CHAT_BOT_RULE")) {
            rule = intent.getExtras().getInt("CURRENT_CHAT_BOT_RULE", 0);
        }


        txtDoneToolbar.setText(getString(R.string.done_label));
        txtDoneToolbar.setOnClickListener(this);

        mTxtPlanningDataHint = findViewById(R.id.txt_planning_hint);
        txtDataEntryCategoryTitle = findViewById(R.id.tv_data_category_title);
        edtPlanningDataEntry = findViewById(R.id.et_planning_data);

        ll_step_4a_data_title_container = findViewById(R.id.ll_data_category_title_container);
        ll_step_4a_data_entry_container = findViewById(R.id.ll_data_entry_container);

        // Applied after the field and the hint view are found, and before the theme colours, which
        // only change backgrounds.
        toggleUIForEditVsViewMode(isUILevelEditMode);

        // Only "redTheme", "greenTheme" and "blueTheme" are recognised. Any other value, or no
        // extra, leaves the layout's default backgrounds.
        if (intent.hasExtra("dataEntryColorTheme")) {
            String colorThemeType = intent.getStringExtra("dataEntryColorTheme");
            if (colorThemeType != null && !colorThemeType.isEmpty()) {
                if ("redTheme".equals(colorThemeType)) {
                    ll_step_4a_data_title_container.setBackground(ContextCompat.getDrawable(this, R.drawable.top_rounded_corner_red_theme));
                    ll_step_4a_data_entry_container.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_rounded_corner_red_theme));
                    edtPlanningDataEntry.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_stakeholder_color));
                    mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_stakeholder_color));
                    mDividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_why_color));
                } else if ("greenTheme".equals(colorThemeType)) {
                    ll_step_4a_data_title_container.setBackground(ContextCompat.getDrawable(this, R.drawable.top_rounded_corner_green_theme));
                    ll_step_4a_data_entry_container.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_rounded_corner_green_theme));
                    edtPlanningDataEntry.setBackgroundColor(ContextCompat.getColor(this, R.color.step_selected_bg));
                    mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.step_selected_bg));
                    mDividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_what_for_color));
                } else if ("blueTheme".equals(colorThemeType)) {
                    ll_step_4a_data_title_container.setBackground(ContextCompat.getDrawable(this, R.drawable.top_rounded_corner_blue_theme));
                    ll_step_4a_data_entry_container.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_rounded_corner_blue_theme));
                    edtPlanningDataEntry.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_light_color));
                    mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_light_color));
                    mDividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.steps_option_how_color));
                }
            }
        }

        //category header label
        txtDataEntryCategoryHeader = findViewById(R.id.tv_data_entry_category_header);
        // The header appears only when the extra exists. A present but null value still makes it
        // visible, with empty text.
        if (intent.hasExtra("dataEntryCategoryHeader")) {
            String categoryHeader = intent.getStringExtra("dataEntryCategoryHeader");
            txtDataEntryCategoryHeader.setVisibility(View.VISIBLE);
            txtDataEntryCategoryHeader.setText(categoryHeader != null ? categoryHeader : "");
        } else {
            txtDataEntryCategoryHeader.setVisibility(View.GONE);
        }

        if (intent.hasExtra("dataEntryCategoryTitle")) {
            String strCategoryTitle = intent.getStringExtra("dataEntryCategoryTitle");
            txtDataEntryCategoryTitle.setText(strCategoryTitle != null ? strCategoryTitle : "");
        } else {
            txtDataEntryCategoryTitle.setText("");
        }

        // The same extra also marks entry from the chat bot: the title then keeps its case and
        // wraps to at most four lines, with an ellipsis at the end.
        if (intent.hasExtra("viewIdChatBot")) {
            txtDataEntryCategoryTitle.setAllCaps(false);
            txtDataEntryCategoryTitle.setMaxLines(4);
            txtDataEntryCategoryTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        // In resolution mode the hint text view is left as the layout defines it, so the check at
        // 269 sees the layout's own text.
        if (!isResolutionDataEntry) {
            if (intent.hasExtra("dataEntryHintText")) {
                String strHintEditText = intent.getStringExtra("dataEntryHintText");
                mTxtPlanningDataHint.setText(strHintEditText != null ? strHintEditText : "");
            } else {
                mTxtPlanningDataHint.setText("");
            }
        }


        if (intent.hasExtra("dataEntryValue")) {
            String strEditValue = intent.getStringExtra("dataEntryValue");
            // An empty value leaves the field untouched, so its hint can show.
            if (strEditValue != null && !strEditValue.isEmpty()) {
                edtPlanningDataEntry.setText(strEditValue);
            }

            // The resolution hint is applied only when a dataEntryValue extra exists. It is
            // wrapped in small italic HTML and goes on the hint view when that view has no text,
            // otherwise onto the edit field's own hint.
            if (isResolutionDataEntry) {
                String hintText = intent.getStringExtra("dataEntryHintText");

                if (mTxtPlanningDataHint.getText().length() == 0) {
                    mTxtPlanningDataHint.setHint(hintText != null ?
                            HtmlUtils.fromHtml("<small>" + "<i>" + hintText + "</i>" + "</small>") : "");
                } else {
                    edtPlanningDataEntry.setHint(hintText != null ?
                            HtmlUtils.fromHtml("<small>" + "<i>" + hintText + "</i>" + "</small>") : "");
                }
            }
        }

        // Editing is allowed here under the same condition whose opposite selects view mode in
        // toggleUIForEditVsViewMode. The caret moves to the end so typing appends to the existing
        // text, then the keyboard is requested.
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable)
                && !isConflictLocked && isConflictEditable) {
            edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().length());
            showKeyboard(edtPlanningDataEntry);
        }

    }

    //purpose of this method is that if edit mode is enable or not
    private void toggleUIForEditVsViewMode(boolean isEditMode) {
        if ((!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable) ||
                isConflictLocked || !isConflictEditable) {
            //view mode layout
            ivEditAccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_edit));
            edtPlanningDataEntry.setCursorVisible(false);
            edtPlanningDataEntry.setFocusable(false);
        } else {

            if (isEditMode) {
                // edit mode layout.
                mTxtPlanningDataHint.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showKeyboard(edtPlanningDataEntry);
                        return false;
                    }
                });

                // The bullet toggle is wired only in this branch, so bullets can be switched on
                // only after edit mode has been entered.
                mImageViewBullet.setOnClickListener(this);

                ivEditAccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.edit_access));
                edtPlanningDataEntry.setEnabled(true);
                // drop the view mode touch handler and make the field editable again
                edtPlanningDataEntry.setOnTouchListener(null);
                edtPlanningDataEntry.setFocusableInTouchMode(true);

                // Sets the raw input flags directly and asks for sentence capitalisation. Together
                // with IME_ACTION_NEXT, the enter key becomes an action key, so the listener below
                // has to add newlines itself.
                edtPlanningDataEntry.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                edtPlanningDataEntry.setImeActionLabel(getString(R.string.label_enter), EditorInfo.IME_ACTION_NEXT);
                edtPlanningDataEntry.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                edtPlanningDataEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // A null event means the keyboard's action button fired rather than a
                        // hardware key. Text is always appended at the end, whatever the caret
                        // position. For example, "abc" with bullets on becomes "abc\n • ", and the
                        // caret moves to the end. Returning true consumes the action, so focus
                        // does not move on to another view.
                        boolean handled = false;
                        // capture new line with action id only we don't want to capture on key down action. (means double tab)
                        if (event == null && actionId == EditorInfo.IME_ACTION_NEXT) {
                            if (mIsBulletPointEnable) {
                                edtPlanningDataEntry.append("\n " );
                                edtPlanningDataEntry.append("\u2022 ");
                                edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().length());
                            } else {
                                edtPlanningDataEntry.append("\n");
                                edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().length());
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

                // Shows the caret and takes focus so the user can type as soon as edit mode is
                // switched on.
                edtPlanningDataEntry.setCursorVisible(true);
                edtPlanningDataEntry.requestFocus();
                edtPlanningDataEntry.performClick();

            } else {
                // non-edit mode layout events
                edtPlanningDataEntry.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            return false;
                        }
                        showUserMessage(getString(R.string.message_label), getString(R.string.please_enable_edit_mode), new DialogStatusCommInterface() {
                            @Override
                            public void dismiss() {
                                mViewId = R.string.showcase_edit_access_option;
                            }
                        });
                        return true;
                    }
                });
                // Hides the caret and removes focusability, so the field shows its text without
                // accepting input.
                ivEditAccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_edit));
                edtPlanningDataEntry.setCursorVisible(false);
                edtPlanningDataEntry.setFocusable(false);
            }
        }
    }

    /**
     * Explains why editing is blocked for users without full access rights. When the coach panel
     * exists the message goes there; otherwise a dialog is built. Nothing is shown for a full
     * license. screenType selects the wording in MessageUtils.getMessageForViewOnly.
     */
    private void showAccessRightsAlert(final Context context, int screenType) {
        {
            if (txtVirtualAssistantMsgOne != null) {
                if (!LicenseUtils.isAccessRightFull()) {
                    String currMessage = MessageUtils.getMessageForViewOnly(conflictResources, this, screenType);
                    // The plain TextView does not render HTML, so the three line-break spellings
                    // are turned into newlines first.
                    currMessage = currMessage.replaceAll("<br></br>", "\n").replaceAll("</ br>", "\n").replaceAll("<br />", "\n");
                    // The message is prefixed with the user's first name from preferences and a
                    // blank line.
                    String txtMessage = Preferences.getString("USER_FIRSTNAME", "" ) + "\n\n"+ "" + currMessage;
                    txtVirtualAssistantMsgOne.setText(txtMessage);
                    HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
                    // view warning message
                    hdmCoachMetaData.setType(3);
                    rlAnalyzeLayout.setTag(hdmCoachMetaData);
                    rlAnalyzeLayout.setVisibility(View.VISIBLE);
                    // Button labels come from the conflict resources, with string resources as
                    // fallback through getStringAfterValidation.
                    String viewerModeOption1 = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(), context.getString(R.string.viewer_mode_warning_message_option1));
                    String viewerModeOption2 = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(), context.getString(R.string.viewer_mode_warning_message_option2));
                    btnOne.setText(viewerModeOption1);
                    btnTwo.setText(viewerModeOption2);
                    btnOne.setVisibility(View.VISIBLE);
                    btnTwo.setVisibility(View.VISIBLE);
                    btnThree.setVisibility(View.GONE);
                }
            } else {
                // The dialog path is used when the coach text view was not found. It is not
                // cancelable, so the user has to press a button to close it.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                View layout = LayoutInflater.from(context).inflate(R.layout.warning_dialog, null);
                dialogBuilder.setView(layout);

                dialogBuilder.setCancelable(false);

                TextView txtWarningDlgTitle = (TextView) layout.findViewById(R.id.txt_dialogTitle);
                TextView txtWarningDlgMessage = (TextView) layout.findViewById(R.id.txt_dialogMsg);
                txtWarningDlgTitle.setVisibility(View.GONE);

                // A view-only license gets a "not now" button. Any other license without full
                // rights gets the expired-license text from the resources. Both cases get the buy
                // button.
                if (!LicenseUtils.isAccessRightFull()) {
                    if (LicenseUtils.isAccessRightViewOnly()) {
                        txtWarningDlgMessage.setText(context.getString(R.string.edit_warning_view_only_mode));

                        dialogBuilder.setNegativeButton(context.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                    } else {
                        txtWarningDlgMessage.setText(mConflictResources.getExpiredLicenceWarning());

                        dialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Intent subscriptionIntent = new Intent(context, InAppPurchaseSubActivity.class);
                                startActivity(subscriptionIntent);
                            }
                        });
                    }
                    //Buy Button
                    dialogBuilder.setPositiveButton(context.getString(R.string.buy_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            Intent subscriptionIntent = new Intent(context, InAppPurchaseSubActivity.class);
                            startActivity(subscriptionIntent);
                        }
                    });
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }

            }
        }

    }

    /**
     * Explains a locked entry. Without full rights the panel shows the view-only message (screen
     * type 2) with two purchase-related buttons. With full rights it shows the locked message with
     * a single OK on the second button, which only hides the panel.
     */
    private void showAlertForLockedViewConflict() {
        //Show alert in case of locked view conflict.
        String currMessage;
        if (!LicenseUtils.isAccessRightFull()) {
            //user is in view only mode
            currMessage = MessageUtils.getMessageForViewOnly(conflictResources, this, 2);
            currMessage = Preferences.getString("USER_FIRSTNAME","" ) + "\n\n"+ currMessage + "\n";
            txtVirtualAssistantMsgOne.setText(currMessage);
            btnOne.setVisibility(View.VISIBLE);
            btnTwo.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.GONE);
            String viewerModeOption1 = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(), getString(R.string.viewer_mode_warning_message_option1));
            String viewerModeOption2 = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(), getString(R.string.viewer_mode_warning_message_option2));
            btnOne.setText(viewerModeOption1);
            btnTwo.setText(viewerModeOption2);
        } else {
            //user is in full mode
            currMessage = MessageUtils.getLockedConflictAlertMessage(conflictResources, this);
            currMessage = Preferences.getString("USER_FIRSTNAME","" ) + "\n\n"+ currMessage + "\n";
            txtVirtualAssistantMsgOne.setText(currMessage);
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.VISIBLE);
            btnThree.setVisibility(View.GONE);
            btnTwo.setText(getString(R.string.ok));
        }
        // Tagging the panel as type 3 makes the first button open the purchase screen when it is
        // visible.
        HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
        hdmCoachMetaData.setType(3);
        rlAnalyzeLayout.setTag(hdmCoachMetaData);
        rlAnalyzeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Explains why an entry that cannot be edited stays read-only. With full rights, mViewType 2
     * selects the community-decision wording and any other type the general wording.
     */
    public void showAlertForViewConflictNonEditable() {
        if (txtVirtualAssistantMsgOne != null) {
            if (LicenseUtils.isAccessRightFull()) {
                if (mViewType == 2) {
                    //case for community decision view
                    try {
                        String currMessage = Preferences.getString("USER_FIRSTNAME", "");
                        currMessage += "<br></br><br></br>";
                        TextUtil.setHtmlText(txtVirtualAssistantMsgOne, currMessage + MessageUtils.getRestrictEditConflictTitleOnCommunityDecisionMessage(conflictResources, this) + "<br></br>");
                    } catch(Exception e) {
                        LocalLog.printStackTrace(e);
                        String currMessage = Preferences.getString("USER_FIRSTNAME", "") + "\n\n";
                        currMessage += MessageUtils.getRestrictEditConflictTitleOnCommunityDecisionMessage(conflictResources, this) + "\n";
                        txtVirtualAssistantMsgOne.setText(currMessage);
                    }
                } else {
                    try {
                        String currMessage = Preferences.getString("USER_FIRSTNAME", "");
                        currMessage += "<br></br><br></br>";
                        TextUtil.setHtmlText(txtVirtualAssistantMsgOne, currMessage + MessageUtils.getRestrictEditConflictTitleMessage(conflictResources, this) + "<br></br>");
                    } catch(Exception e) {
                        LocalLog.printStackTrace(e);
                        String currMessage = Preferences.getString("USER_FIRSTNAME", "") + "\n\n";
                        currMessage += MessageUtils.getRestrictEditConflictTitleMessage(conflictResources, this) + "\n";
                        txtVirtualAssistantMsgOne.setText(currMessage);
                    }
                }

                // With full rights there is only an OK button (the second one), which hides the
                // panel in onClick.
                btnOne.setVisibility(View.GONE);
                btnThree.setVisibility(View.GONE);
                btnTwo.setVisibility(View.VISIBLE);
                btnTwo.setText(getString(R.string.ok));

            } else {
                // Without full rights the view-only message (screen type 3) is shown without the
                // name prefix, next to the two purchase option buttons.
                txtVirtualAssistantMsgOne.setText(MessageUtils.getMessageForViewOnly(conflictResources, this, 3));
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.VISIBLE);
                btnThree.setVisibility(View.GONE);

                String viewerModeOption1 = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption1(), getString(R.string.viewer_mode_warning_message_option1));
                String viewerModeOption2 = MessageUtils.getStringAfterValidation(conflictResources.getViewerModeWarningMessageOption2(), getString(R.string.viewer_mode_warning_message_option2));
                btnOne.setText(viewerModeOption1);
                btnTwo.setText(viewerModeOption2);
            }
            HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
            hdmCoachMetaData.setType(3);
            rlAnalyzeLayout.setTag(hdmCoachMetaData);
            rlAnalyzeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the text with a BulletSpan (30 px gap) on the first character of each line. For
     * "a\nb" the lines start at 0 and 2, so spans cover [0,1) and [2,3). TextUtils.split keeps
     * trailing empty strings, so "a\n" yields a last empty line. That line gets a zero-width space
     * so its span has a character to attach to. An empty input yields no lines and no spans.
     */
    public void setBulletText(EditText editText, String input){
        String[] lines = TextUtils.split(input, "\n");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            final int start = builder.length();
            builder.append(line);
            if (i != lines.length - 1) {
                builder.append("\n");
            } else if (TextUtils.isEmpty(line)) {
                // Empty last line, insert a zero-width space so the bullet will
                // be displayed on it.
                builder.append("\u200B");
            }
            builder.setSpan(new BulletSpan(30), start, start + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        editText.setText(builder);
    }

    /**
     * Dispatches by view id for every view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_done_toolbar:
                // The keyboard is hidden before actionDone finishes the activity.
                hideKeyboard();
                actionDone();
                break;

            case R.id.imageViewBullet:
                // Turning bullets off only changes the icon and the flag; bullets already in the
                // text stay.
                if (mIsBulletPointEnable) {
                    mIsBulletPointEnable = false;
                    mImageViewBullet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_format_list_bulleted_black_24dp));
                } else {
                    mIsBulletPointEnable = true;
                    mImageViewBullet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_format_list_bulleted_blue_24dp));
                    // Turning bullets on adds a bullet at once. With the caret at position 0 the
                    // whole text gets a leading bullet; otherwise the caret moves to the end and a
                    // new bullet line is appended. For example, "abc" with the caret at 2 becomes
                    // "abc\n • ". An empty field becomes "\n • ".
                    String data = edtPlanningDataEntry.getText().toString();
                    if (!TextUtils.isEmpty(data)) {
                        // cursor's position 0
                         if((edtPlanningDataEntry.getSelectionStart() == 0)) {
                            edtPlanningDataEntry.setText("\u2022 "+data);
                            edtPlanningDataEntry.setSelection(edtPlanningDataEntry.getText().toString().length());
                        } else {
                            edtPlanningDataEntry.setSelection(data.length());
                            edtPlanningDataEntry.append("\n ");
                            edtPlanningDataEntry.append("\u2022 ");

                        }

                    } else {
                        edtPlanningDataEntry.append("\n ");
                        edtPlanningDataEntry.append("\u2022 ");
                    }

                }
                break;

            case R.id.iv_edit_access:

                // The edit icon switches modes only when isDecisionEditableForAction allows it.
                // Otherwise showAccessMessage explains why not.
                if (isDecisionEditableForAction()) {
                    //switch UI mode
                    if (isUILevelEditMode) {
                        isUILevelEditMode = false;
                        ivEditAccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_edit));
                    } else {
                        isUILevelEditMode = true;
                        ivEditAccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.edit_access));
                    }
                    // Reapplies the listeners and field settings for the newly chosen mode.
                    toggleUIForEditVsViewMode(isUILevelEditMode);
                } else {
                    showAccessMessage();
                }
                break;
            case R.id.btn_qpcc:
                //first button, available in case user is viewer mode
                HDMCoachMetaData hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {
                    if (hdmCoachMetaData.getType() == 3) {
                        Intent subscriptionIntent = new Intent(this, InAppPurchaseSubActivity.class);
                        startActivity(subscriptionIntent);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_pcc:
                // second button, available in case user is viewer mode
                rlAnalyzeLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_other:
                // For type 3 the third button replaces the panel content with the thanks message
                // (type 7). Otherwise it closes the panel.
                hdmCoachMetaData = (HDMCoachMetaData) rlAnalyzeLayout.getTag();
                if (hdmCoachMetaData != null) {
                    if (hdmCoachMetaData.getType() == 3) {
                        // thanks message
                        createHDMCoachAlert(7);
                    } else {
                        rlAnalyzeLayout.setVisibility(View.GONE);
                    }
                } else {
                    rlAnalyzeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * With a full license the entry must be unlocked and editable. Any other license relies only
     * on the viewer-mode flag and ignores the lock and editable flags. For example, a viewer
     * license with isViewerModeConflictEditable true returns true even for a locked entry.
     */
    public boolean isDecisionEditableForAction() {
        if (LicenseUtils.isAccessRightFull()) {
            return !isConflictLocked && isConflictEditable;
        } else {
            return isViewerModeConflictEditable;
        }
    }

    /**
     * Chooses the message for a blocked edit. Full license and locked shows the locked alert; full
     * license, unlocked but not editable shows the non-editable alert. Other licenses show the
     * access-rights alert (screen type 2) only when viewer-mode editing is off.
     */
    public void showAccessMessage() {
        if (LicenseUtils.isAccessRightFull()) {
            if (!isConflictLocked) {
                if (!isConflictEditable) {
                    //show popup only if decision is not editable
                    showAlertForViewConflictNonEditable();
                }
            } else {
                //if decision is locked then show locked alert
                showAlertForLockedViewConflict();
            }
        } else {
            if (!isViewerModeConflictEditable) {
                showAccessRightsAlert(this, 2);
            }
        }
    }

    /**
     * Only messageType 7 is handled; other values leave the panel unchanged. Type 7 makes the
     * first button a "thanks" button that closes the panel, since onClick hides the panel for any
     * type other than 3.
     */
    protected void createHDMCoachAlert(int messageType) {
        if (txtVirtualAssistantMsgOne != null) {
            if (messageType == 7) {
                // The label comes from the conflict resources when it is non-empty, otherwise from
                // the thanks string resource.
                btnOne.setText(mConflictResources.getHdMCoachThanks() != null && !TextUtils.isEmpty(mConflictResources.getHdMCoachThanks()) ?
                        mConflictResources.getHdMCoachThanks() : this.getString(R.string.thanks));
                btnOne.setVisibility(View.VISIBLE);
                btnTwo.setVisibility(View.GONE);
                btnThree.setVisibility(View.GONE);
                txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
                HDMCoachMetaData hdmCoachMetaData = new HDMCoachMetaData();
                hdmCoachMetaData.setType(7);
                rlAnalyzeLayout.setTag(hdmCoachMetaData);
                rlAnalyzeLayout.setVisibility(View.VISIBLE);
                // The resource message is rendered as HTML when present. If it is missing, or
                // rendering throws, the built-in string is shown.
                if (conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks() != null && !TextUtils.isEmpty(conflictResources.getHdMCoachCurrentlyHaveViewerLicenseThanks())) {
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
     * The result uses the same keys as the incoming extras, so the caller can route the text back
     * to the field it came from. The text is trimmed, so leading and trailing spaces and newlines
     * are dropped.
     */
    private void actionDone() {
        Intent dataBack = new Intent();
        dataBack.putExtra("editTextDataEntry", edtPlanningDataEntry.getText().toString().trim());
        dataBack.putExtra("viewIdDataEntry", mViewId);
        dataBack.putExtra("viewIdChatBot", itemPositionChatBot);
        dataBack.putExtra("CHAT_BOT_LIST_INDEX", listIndex);
        dataBack.putExtra("CURRENT_CHAT_BOT_RULE", rule);
        setResult(RESULT_OK, dataBack);
        // finishAfterTransition plays any return transition before the activity closes.
        finishAfterTransition();
    }

    //--- To handle action in action bar ---//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same keyboard hiding
        // and optional animation as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    /**
     * The keyboard is requested only when some view already has focus; otherwise nothing happens.
     * SHOW_IMPLICIT marks the request as not explicitly asked for by the user. Any exception is
     * logged, not rethrown.
     */
    private void showKeyboard(EditText editText) {
        try {
            if (getCurrentFocus() != null) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    //Set the status bar of same color as of app header
    private void setStatusBar() {
        //Let the window draw the status bar background
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // Back never calls setResult, so the caller gets RESULT_CANCELED and any edits are
        // discarded. The previous-screen animation runs only when the caller asked for it.
        super.onBackPressed();
        hideKeyboard();
        if (needToAnimatePrevious) {
            animatePrevious();
        }
    }
}
