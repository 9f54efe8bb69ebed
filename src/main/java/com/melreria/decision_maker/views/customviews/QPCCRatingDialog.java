/*
 * Shows a full-width dialog where the user rates a list of decision criteria for one of four pros
 * and cons categories, and returns the result through IRatingAgainstCriteria. The constructor
 * reads all settings and the criteria list from a Bundle. showInputDialog then builds the dialog,
 * themes its labels and backgrounds by category, and hands the adapter fresh copies of the
 * criteria. On Done, editable ratings are copied back into the caller's list and submitted once
 * every criterion has a rating; otherwise a warning overlay with an OK button appears. Editability
 * comes from the license level plus the Bundle flags, and separate helpers show the matching
 * warning alerts.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.interfaces.IRatingAgainstCriteria;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.qpcc.DecisionCriteriaAdapter;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class QPCCRatingDialog implements View.OnClickListener {

    /**
     * Category codes passed under TYPE. Codes 101 and 103 pick the positive labels and green theme
     * in showInputDialog; any other value picks the negative labels and red theme.
     */
    public static final int PROS_OF_CHANGE = 101;
    public static final int CONS_OF_CHANGE = 102;
    public static final int PROS_OF_NO_CHANGE = 103;
    public static final int CONS_OF_NO_CHANGE = 104;
    private String mTitle;
    private String mSubTitleOfType;
    private String mTitleOfType;
    private String mDefaultValue;
    private String mDefaultQuestion;
    private int mType;
    private ArrayList<HDMDecisionCriteria> mCriterias;
    /**
     * Working copies handed to the adapter instead of the caller's objects. They go back into the
     * caller's list only when Done is pressed while the dialog is editable.
     */
    ArrayList<HDMDecisionCriteria> mCriteriasTmp = new ArrayList<>();
    /**
     * Taken once in the constructor. initUIForRatings copies exactly this many entries, so it
     * relies on the caller's list keeping that size.
     */
    private int mNoOfCriterias;

    protected TextView guideLine1;
    protected TextView guideLine2;
    protected TextView guideLine3;

    private Context mContext;
    protected RecyclerView rvRating;
    private TextView btnSubmit;
    protected RelativeLayout rlAnalyzeLayout;
    protected LinearLayout llHDMCoachView;
    protected RelativeLayout rlCoach;
    protected Button btnOne;
    protected Button btnTwo;
    protected Button btnThree;
    protected TextView txtVirtualAssistantMsgOne;
    protected TextView txtVirtualAssistantMsgTwo;

    private IRatingAgainstCriteria mIRatingAgainstCriteria;
    private boolean isConflictEditable;
    private boolean isLockedConflictEditable;
    private int mViewType;
    private int mTestDriveConfType;
    private LinearLayout llRatingCriteria;
    private Dialog alertDialog;
    protected DecisionCriteriaAdapter decisionCriteriaAdapter;
    private HashMap<Integer, RadioButton> radioButtonHashMap;
    private HashMap<Criteria, Integer> rating;
    private boolean isViewerModeConflictEditable = false;
    private boolean isUILevelEditMode = false;
    private String ratingWarningMsg;

    protected ConflictResources conflictResources;

    /**
     * A missing boolean or int key reads as false or 0, but CRITERIAS must be present because its
     * size is taken at once. The criteria list is kept by reference and later refilled in place,
     * so the caller's own list receives the submitted ratings.
     */
    public QPCCRatingDialog(Context context, Bundle dataBundler, IRatingAgainstCriteria iRatingAgainstCriteria ) {
        mContext = context;
        // Only the static field read on the next line is kept; the return value of getInstance is
        // discarded.
        ConflictResourcesSingleton.getInstance(context);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        mTitle = dataBundler.getString("TITLE");
        mSubTitleOfType = dataBundler.getString("SUB_TITLE_OF_TYPE");
        mTitleOfType = dataBundler.getString("TITLE_OF_TYPE");
        mDefaultValue = dataBundler.getString("DEFAULT_VALUE");
        mDefaultQuestion = dataBundler.getString("DEFAULT_QUESTION");
        mType = dataBundler.getInt("TYPE");
        mCriterias = dataBundler.getParcelableArrayList("CRITERIAS");
        mNoOfCriterias = mCriterias.size();
        mIRatingAgainstCriteria = iRatingAgainstCriteria;
        isConflictEditable = dataBundler.getBoolean("IS_EDITABLE");
        isLockedConflictEditable = dataBundler.getBoolean("IS_LOCKED");
        mViewType = dataBundler.getInt("VIEW_TYPE");
        mTestDriveConfType = dataBundler.getInt("TEST_DRIVE_VIEW_TYPE");
        isViewerModeConflictEditable = dataBundler.getBoolean("VIEWER_MODE_CONFLICT_EDITABLE");
        isUILevelEditMode = dataBundler.getBoolean("UI_LEVEL_EDIT_MODE");
        ratingWarningMsg = dataBundler.getString("RATING_WARNING_MSG");
        rating = new HashMap<>();
    }

    /**
     * Update current UI mode of the conflict cell
     * @param uiLevelEditMode - <code>boolean</code> Value determines the conflict cell edit mode
     */
    public void updateIsUILevelEditMode(boolean uiLevelEditMode){
        // isDecisionEditable reads this flag each time it runs, so the next Done click sees the
        // change at once. The adapter's editable state changes only when showInputDialog builds a
        // new adapter.
        this.isUILevelEditMode = uiLevelEditMode;
    }

    /**
     * Wires the warning overlay, which starts hidden and shows ratingWarningMsg with a single OK
     * button. Both that button and a tap on the overlay route to onClick, which hides the overlay
     * again. The other two coach buttons and the second message stay hidden.
     */
    public void initHDMCoach(View view){

        llHDMCoachView = (LinearLayout) view.findViewById(R.id.tv_message);
        rlAnalyzeLayout = view.findViewById(R.id.rl_analyze_layout);
        ImageView imgAvatar = view.findViewById(R.id.imageView7);
        Utils.setHarmonyAvatar(mContext, imgAvatar);

        // Coach View
        rlCoach = view.findViewById(R.id.rl_coach);
        btnOne = view.findViewById(R.id.btn_qpcc);
        btnTwo = view.findViewById(R.id.btn_pcc);
        btnThree = view.findViewById(R.id.btn_other);
        txtVirtualAssistantMsgOne = view.findViewById(R.id.txt_virtual_assistant_message_one);
        txtVirtualAssistantMsgTwo = view.findViewById(R.id.txt_virtual_assistant_message_two);
        rlAnalyzeLayout.setVisibility(View.GONE);
        btnOne.setVisibility(View.VISIBLE);
        btnTwo.setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);
        btnOne.setOnClickListener(this);
        rlAnalyzeLayout.setOnClickListener(this);
        txtVirtualAssistantMsgTwo.setVisibility(View.GONE);
        txtVirtualAssistantMsgOne.setText(ratingWarningMsg);
        btnOne.setText(mContext.getString(R.string.ok));

    }

    public void showInputDialog() {

        // Each call builds a new Dialog and rebinds the view fields to the newly inflated layout,
        // so onClick always acts on the dialog most recently shown.
        alertDialog = new Dialog(mContext);
        // The no-title feature must be requested before setContentView further down, or the window
        // rejects it.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background lets the layout's own backgrounds decide what is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated without a parent, so the root's own size params are ignored; the window size is
        // set explicitly after setContentView.
        View txtEntryView = LayoutInflater.from(mContext).inflate(R.layout.pop_up_rating_against_criteria_layout, null);

        guideLine1 = txtEntryView.findViewById(R.id.guideLine1);
        guideLine2 = txtEntryView.findViewById(R.id.guideLine2);
        guideLine3 = txtEntryView.findViewById(R.id.guideLine3);
        TextView txtOneLabel = txtEntryView.findViewById(R.id.textView20);
        TextView txtThreeLabel = txtEntryView.findViewById(R.id.textView18);
        View ratingHeaderView = txtEntryView.findViewById(R.id.ratingHeaderView);
        TextView txtOptionOne = ratingHeaderView.findViewById(R.id.txtRatingOptionOne);
        TextView txtOptionTwo = ratingHeaderView.findViewById(R.id.txtRatingOptionTwo);
        TextView txtOptionThree = ratingHeaderView.findViewById(R.id.txtRatingOptionThree);


        // Runs before the Done listener is attached, so the overlay fields that onClick touches
        // are already bound.
        initHDMCoach(txtEntryView);

        btnSubmit = txtEntryView.findViewById(R.id.tv_done_toolbar);
        rvRating = (RecyclerView) txtEntryView.findViewById(R.id.rvRating);
        rvRating.setLayoutManager(new LinearLayoutManager(mContext));
        TextView txtCategoryTitle = txtEntryView.findViewById(R.id.tv_data_category_title);
        TextView txtPlanningHint = txtEntryView.findViewById(R.id.txt_planning_hint);
        TextView txtDefaultQuestion = txtEntryView.findViewById(R.id.txt_decision_default_question);
        LinearLayout llDataEntryContainer = txtEntryView.findViewById(R.id.ll_data_entry_container);
        RelativeLayout rlCategoryTitleContainer = txtEntryView.findViewById(R.id.rl_data_category_title_container);

        HtmlUtils.setHtmlToTextView(guideLine1, mContext.getString(R.string.guideline1));

        txtOptionOne.setText(mContext.getString(R.string.same_label));

        // Pros categories get the better and much-better options plus the positive label,
        // guideline and green background resources. Every other code gets the worse and much-worse
        // set with red backgrounds.
        if (mType == PROS_OF_CHANGE || mType == PROS_OF_NO_CHANGE) {
            txtOptionTwo.setText(mContext.getString(R.string.better_label));
            txtOptionThree.setText(mContext.getString(R.string.much_better_label));
            txtOneLabel.setText(mContext.getString(R.string.plus_1_lable));
            txtThreeLabel.setText(mContext.getString(R.string.plus_3_lable));
            HtmlUtils.setHtmlToTextView(guideLine2, mContext.getString(R.string.positive_guideline2));
            HtmlUtils.setHtmlToTextView(guideLine3, mContext.getString(R.string.positive_guideline3));
            llDataEntryContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bottom_rounded_corner_green_theme));
            rlCategoryTitleContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.top_rounded_corner_green_theme));
        }else{
            txtOptionTwo.setText(mContext.getString(R.string.worse_label));
            txtOptionThree.setText(mContext.getString(R.string.much_worse_label));
            txtOneLabel.setText(mContext.getString(R.string._1_lable));
            txtThreeLabel.setText(mContext.getString(R.string._3_label));
            HtmlUtils.setHtmlToTextView(guideLine2, mContext.getString(R.string.negative_guideline2));
            HtmlUtils.setHtmlToTextView(guideLine3, mContext.getString(R.string.negative_guideline3));
            llDataEntryContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bottom_rounded_corner_red_theme));
            rlCategoryTitleContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.top_rounded_corner_red_theme));
        }

        txtCategoryTitle.setText(mSubTitleOfType);

        txtPlanningHint.setText(mDefaultValue);
        txtDefaultQuestion.setText(mDefaultQuestion);

        LocalLog.d("mNoOfCriterias", "" + mNoOfCriterias);


        // Must come after rvRating is bound and alertDialog is created, since initUIForRatings
        // does nothing while alertDialog is null.
        initUIForRatings();

        btnSubmit.setOnClickListener(this);

        alertDialog.setContentView(txtEntryView);

        // Copies the window's current attributes so that only width and height change: full width,
        // with height fitted to the content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);

        alertDialog.show();
    }

    /**
     * Rebuilds the adapter from fresh copies of each criterion's rating, type, id, name and
     * weight, discarding unsaved edits from any earlier showing.
     */
    private void initUIForRatings() {

        if (alertDialog != null) {
            // Clearing first matters when the dialog is shown again: with 3 criteria and no clear,
            // a second showing would list 6 rows.
            mCriteriasTmp.clear();
            for (int i=0;i<mNoOfCriterias;i++){
                HDMDecisionCriteria hdmDecisionCriteria = new HDMDecisionCriteria();
                hdmDecisionCriteria.setRating(mCriterias.get(i).getRating());
                hdmDecisionCriteria.setCriteriaType(mCriterias.get(i).getCriteriaType());
                hdmDecisionCriteria.setId(mCriterias.get(i).getId());
                hdmDecisionCriteria.setName(mCriterias.get(i).getName());
                hdmDecisionCriteria.setWeight(mCriterias.get(i).getWeight());
                mCriteriasTmp.add(hdmDecisionCriteria);
            }

            // Editability is read once here, so the adapter keeps that value until it is rebuilt.
            decisionCriteriaAdapter = new DecisionCriteriaAdapter(mCriteriasTmp, mType, isDecisionEditable());
            rvRating.setAdapter(decisionCriteriaAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qpcc:
            case R.id.rl_analyze_layout:
                // Close analyze view
                rlAnalyzeLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_done_toolbar:
                // User clicked Done button
                if (isDecisionEditable()) {
                    // Done only if criteria section is editable
                    mCriterias.clear();
                    mCriterias.addAll(mCriteriasTmp);

                    // Check if all the criteria are rated
                    if (areRatingsCompleted()) {
                        // Dismissing before onSubmit means the callback runs with the dialog
                        // already closed. The callback receives the category code and the caller's
                        // own list.
                        alertDialog.dismiss();
                        mIRatingAgainstCriteria.onSubmit(mType, mCriterias);
                    } else {
                        // In-complete ratings then show Analysis view
                        rlAnalyzeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Criteria are Non-editable then close rating dialog
                    alertDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Check whether rating values are assigned for all criteria
     * @return true if ratings are returned for all criteria
     */
    private boolean areRatingsCompleted() {
        boolean isRatingCompleted = true;
        // A null list counts as complete, and so does an empty one. For ratings [2, null, 1], the
        // loop stops at index 1 and the method returns false.
        for (int i = 0; mCriterias != null && i < mCriterias.size(); i++) {
            if (mCriterias.get(i).getRating() == null) {
                isRatingCompleted = false;
                break;
            }
        }
        return isRatingCompleted;
    }

    /**
     * Checks whether rating dialog is editable by user
     * @return true if editable
     */
    public boolean isDecisionEditable() {
        // With a full license, the dialog is editable only when it is not locked, is marked
        // editable and is in UI edit mode. With any other license, it is editable only when
        // viewer-mode editing is allowed and UI edit mode is on. For example, a full license with
        // IS_LOCKED true gives false whatever the other flags are.
        boolean isEditable = false;
        if (LicenseUtils.isAccessRightFull()) {
            isEditable = !isLockedConflictEditable && isConflictEditable && isUILevelEditMode;
        } else {
            isEditable = isViewerModeConflictEditable && isUILevelEditMode;
        }
        return (isEditable);
    }

    /**
     * Checks whether action initiated by the dialog will change conflict content
     *
     * @return <code>true</code>Indicates that action will modify the existing conflict content
     */
    public boolean isDecisionEditableForAction() {
        // Same rules as isDecisionEditable but without the UI edit mode flag. It tells whether the
        // conflict may be changed at all, rather than whether the current screen allows it.
        boolean isEditable = false;
        // Comparing whether application version is full access rights
        if (LicenseUtils.isAccessRightFull()) {
            isEditable = !isLockedConflictEditable && isConflictEditable;
        } else {
            isEditable = isViewerModeConflictEditable;
        }

        return (isEditable);
    }

    /**
     * Shows a non-cancelable warning built from warning_dialog with its title hidden. The message
     * comes from MessageUtils, and a single OK button only closes the alert.
     */
    public void showAlertForViewConflictNonEditable() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.warning_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_dialogTitle);
        txtTitle.setVisibility(View.GONE);
        TextView txtDialogMsg = (TextView) view.findViewById(R.id.txt_dialogMsg);

        txtDialogMsg.setText(MessageUtils.getNonEditableConflictMessage(conflictResources, mContext));


        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        builder.create().show();
    }

    /**
     * Display locked alert message for locked conflict
     */
    public void showAlertForLockedViewConflict() {
        // Same layout and behaviour as the non-editable alert; only the message differs.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View builderView = LayoutInflater.from(mContext).inflate(R.layout.warning_dialog, null);
        builder.setView(builderView);
        builder.setCancelable(false);
        TextView txtTitle = (TextView) builderView.findViewById(R.id.txt_dialogTitle);
        txtTitle.setVisibility(View.GONE);
        TextView txtDialogMsg = builderView.findViewById(R.id.txt_dialogMsg);

        txtDialogMsg.setText(MessageUtils.getLockedConflictAlertMessage(conflictResources, mContext));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.create().show();
    }

    /**
     * Display access rights alert when the license has no full access
     */
    public void showAccessRightsAlert() {
        // The alert is built up front but shown only when the license lacks full access. With full
        // access, the method returns with nothing shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View builderView = LayoutInflater.from(mContext).inflate(R.layout.warning_dialog, null);
        builder.setView(builderView);
        builder.setCancelable(false);
        TextView txtTitle = (TextView) builderView.findViewById(R.id.txt_dialogTitle);
        txtTitle.setVisibility(View.GONE);
        TextView txtDialogMsg = builderView.findViewById(R.id.txt_dialogMsg);

        // Comparing whether application version is full access rights
        if (!LicenseUtils.isAccessRightFull()) {
            // Check whether version is partial mode or view-only mode
            if (LicenseUtils.isAccessRightViewOnly()) {
                // View-only licenses get a Not now button that only closes the alert.
                txtDialogMsg.setText(mContext.getString(R.string.edit_warning_view_only_mode));

                builder.setNegativeButton(mContext.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
            } else {
                // Any other license without full access gets the expired-licence text from the
                // conflict resources.
                txtDialogMsg.setText(conflictResources.getExpiredLicenceWarning());
                // Expired licence warning
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Take to In-App purchase page
                                Intent openInAppPurchaseActivity = new Intent(mContext, InAppPurchaseSubActivity.class);
                                mContext.startActivity(openInAppPurchaseActivity);
                            }

                        }
                );
            }
            // In both cases, Buy closes the alert and starts InAppPurchaseSubActivity from the
            // stored context.
            builder.setPositiveButton(mContext.getString(R.string.buy_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Take to In-App purchase page
                            Intent openInAppPurchaseActivity = new Intent(mContext, InAppPurchaseSubActivity.class);
                            mContext.startActivity(openInAppPurchaseActivity);
                        }
                    }

            );

            builder.create().show();
        }
    }

}
