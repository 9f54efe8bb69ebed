/*
 * Binds a four-group expandable list in which each group header carries a checkbox for one
 * resolution option and each child shows that option's details, read from a Rule and a shared
 * ConflictResources text source. Header checkbox changes go through onCheckedChangeListener, which
 * lets a change stand only when the license, editability flags and the host activity's edit mode
 * allow it. Accepted changes go to setSelectedItem, which keeps at most one header selected and
 * forwards the chosen index to the host activity. A one-shot layout callback on the fourth header
 * asks the host, through communicationListener, to measure space; the host's answer comes back
 * through setAvailEmptySpace and drives getViewHeight. The Context must be a StepsBaseActivity,
 * because messages and edit-mode checks cast it to that type.
 */
package com.melreria.decision_maker.views.step3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.chatbot.ChatBotActivity;
import com.melreria.decision_maker.views.step3.activities.ResolutionSelectionActivity;
import com.melreria.decision_maker.views.step3.beans.ResolutionSelectionDetailedInfo;
import com.melreria.decision_maker.views.step3.beans.ResolutionSelectionOptionsTitleInfo;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;

import java.util.HashMap;
import java.util.List;

public class ResolutionSelectionAdapter extends BaseExpandableListAdapter {

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView tv = (TextView)v;
            boolean isEllipsized =
                    (tv.getLineCount() * tv.getLineHeight()) > v.getHeight();
            if (event.getAction() == MotionEvent.ACTION_MOVE && isEllipsized) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };
    /**
     * Makes the touched container ask its parent not to intercept any of its touch events, so the
     * container's own gestures are not taken by the enclosing list; returning false leaves the
     * event unconsumed so normal handling continues.
     */
    View.OnTouchListener onScrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
    /**
     * Group headers in display order; a header's position is also used as the index into the
     * rule's resolution methods.
     */
    private List<ResolutionSelectionOptionsTitleInfo> headerList;
    /**
     * Child rows keyed by header object, so every header in headerList must be a key here or
     * getChildrenCount and getChild fail on the null lookup.
     */
    private HashMap<ResolutionSelectionOptionsTitleInfo,
            List<ResolutionSelectionDetailedInfo>> childList;
    private Context context;
    private Rule mRule;
    /**
     * Editability flags: the first gates editing in full-access mode, the second lets a restricted
     * license still edit.
     */
    private boolean isConflictEditable;
    private boolean isViewerModeConflictEditable;
    private boolean isUILevelEditMode;
    ConflictResources conflictResources;
    private communicationListener listener;
    /**
     * Kept in a field so the anonymous layout listener can reach the same view's observer and
     * unregister itself.
     */
    private View tempConvertView;
    /**
     * Index of the checked header, or -1 when none; it is changed only by setSelectedItem, not by
     * the headers' initial isSelected state.
     */
    private int mSelectedResolution = -1;
    /**
     * Horizontal margin in pixels, set lazily by getViewHeight to one thirtieth of the screen
     * width; 0 means not yet computed.
     */
    private int viewMargin = 0;
    /**
     * Space in pixels supplied by the host through setAvailEmptySpace; -1 means not yet measured,
     * which makes getViewHeight use screen-based heights and lets the fourth header register its
     * layout callback.
     */
    private int availEmptySpace = -1;
    private int mConflictType;

    public ResolutionSelectionAdapter(int conflictType,
                                      List<ResolutionSelectionOptionsTitleInfo> headerList,
                                      HashMap<ResolutionSelectionOptionsTitleInfo,
                                              List<ResolutionSelectionDetailedInfo>> childList,
                                      Context context,
                                      Rule mRule,
                                      boolean isConflictEditable,
                                      boolean isViewerModeConflictEditable,
                                      boolean isUILevelEditMode) {
        this.headerList = headerList;
        this.childList = childList;
        this.context = context;
        this.mRule = mRule;
        this.isConflictEditable = isConflictEditable;
        this.isViewerModeConflictEditable = isViewerModeConflictEditable;
        this.isUILevelEditMode = isUILevelEditMode;
        // The return value is discarded and the resources are then read from the singleton's
        // static field, so the getInstance call has to come first.
        ConflictResourcesSingleton.getInstance(context);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        mConflictType = conflictType;
    }

    public void updateEditVsViewMode(boolean isEditMode) {
        isUILevelEditMode = isEditMode;
    }

    public int getGroupCount() {
        return this.headerList.size();
    }

    /**
     * Looks up the header object at this position and returns the size of its child list.
     */
    public int getChildrenCount(int groupPosition) {
        return this.childList.get(this.headerList.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.childList.get(this.headerList.get(groupPosition)).get(childPosition);
    }

    /**
     * Positions double as ids, so ids are not stable across data changes.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView when given; all its widgets are rebound on every call, so no state from a
     * previous group carries over.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.resolution_selction_option_title_view, null);
        }

        ResolutionSelectionOptionsTitleInfo group = (ResolutionSelectionOptionsTitleInfo)
                getGroup(groupPosition);
        TextView tvCategoryTitle = (TextView) convertView.findViewById(R.id
                .tv_main_category_title);

        ImageView ivNavigationIcon = (ImageView) convertView.findViewById(R.id
                .iv_navigation_icon);

        CheckBox ckBox = (CheckBox) convertView.findViewById(R.id.ckb_options_selection);
        // The listener is detached before setChecked so that binding the saved selection does not
        // run the change handler as if the user had clicked.
        ckBox.setOnCheckedChangeListener(null);
        ckBox.setChecked(group.isSelected());
        // The tag carries the group position to the shared change listener, which has no other way
        // to know which header fired.
        ckBox.setTag(groupPosition);
        ckBox.setEnabled(true);
        ckBox.setOnCheckedChangeListener(onCheckedChangeListener);

        tvCategoryTitle.setText(group.getTitle());

        if (isExpanded) {
            ivNavigationIcon.setImageResource(R.drawable.ic_icon_up_short_arrow);
        } else {
            ivNavigationIcon.setImageResource(R.drawable.ic_icon_down_short_arrow);
        }

        // Only the header at position 3 registers the callback, and only while no available space
        // has been reported; once setAvailEmptySpace stores a value other than -1, rebinding stops
        // adding listeners.
        if (groupPosition == 3 && availEmptySpace == -1) {
            tempConvertView = convertView;
            tempConvertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {

                public void onGlobalLayout() {
                    // Removing the listener first makes the callback run once per registration;
                    // setListener must have been called before this layout pass, because listener
                    // is used without a null check.
                    tempConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.updateViewHeight();
                }
            });
        }
        return convertView;
    }

    /**
     * Shared by every header checkbox; when a change is not allowed, it puts the checkbox back to
     * the group's stored isSelected value and explains why in a dialog.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The group position stored by getGroupView; this listener only works on checkboxes
            // bound there.
            int mCurrentResPos = (int) buttonView.getTag();
            // Without full access rights and without viewer-mode editing, the stored selection is
            // always restored and a cannot-edit message is shown, whatever the flags checked
            // further down say.
            if (!LicenseUtils.isAccessRightFull() && !isViewerModeConflictEditable) {
                ResolutionSelectionOptionsTitleInfo group = (ResolutionSelectionOptionsTitleInfo)
                        getGroup(mCurrentResPos);
                // Restoring works by comparing the new state with the model: a check on an
                // unselected group is undone, and an uncheck of a selected group is undone.
                if (isChecked) {
                    if (!group.isSelected()) {
                        buttonView.setChecked(false);
                    }
                } else {
                    if (group.isSelected()) {
                        buttonView.setChecked(true);
                    }
                }
                showMessage(context.getString(R.string.you_cannot_edit));
            } else if (isConflictEditable) {
                // Edit mode is read from the host activity at click time, not from this adapter's
                // own isUILevelEditMode field.
                if (((StepsBaseActivity) context).isUILevelEditMode()) {
                    // A method may be checked only once it is resolved; unchecking is always
                    // passed through, so a user can clear a selection even for an unresolved
                    // method.
                    if (!mRule.getResolution().getMethods().get(mCurrentResPos).isResolved()
                            && isChecked) {
                        buttonView.setChecked(false);
                        showMessage(context.getString(R.string.plz_resolve_option_first));
                    } else {
                        setSelectedItem(mCurrentResPos, isChecked);
                    }
                } else {
                    // Editable conflict but the screen is in view mode: the checkbox is restored
                    // and the activity is asked to show its edit-mode hint instead of a message.
                    ResolutionSelectionOptionsTitleInfo group = (ResolutionSelectionOptionsTitleInfo)
                            getGroup(mCurrentResPos);
                    if (isChecked) {
                        if (!group.isSelected()) {
                            buttonView.setChecked(false);
                        }
                    } else {
                        if (group.isSelected()) {
                            buttonView.setChecked(true);
                        }
                    }
                    ((StepsBaseActivity) context).showEditModeShowCase();
                }
            } else {
                // Conflict is not editable at all: the selection is restored and a no-rights
                // message from ConflictResources is shown.
                ResolutionSelectionOptionsTitleInfo group = (ResolutionSelectionOptionsTitleInfo)
                        getGroup(mCurrentResPos);
                if (isChecked) {
                    if (!group.isSelected()) {
                        buttonView.setChecked(false);
                    }
                } else {
                    if (group.isSelected()) {
                        buttonView.setChecked(true);
                    }
                }
                showMessage(conflictResources.getUserHasNotRightToSelectResolutionForViewDecision
                        ());
            }
        }
    };

    /**
     * Enforces a single selection: for 4 groups and groupPos 2 checked, groups 0, 1 and 3 are
     * cleared, group 2 is set, mSelectedResolution becomes 2 and the activity receives index 2
     * with the conflict type.
     */
    public void setSelectedItem(int groupPos, boolean checkVal) {
        int grpCount = headerList.size();
        for (int i = 0; i < grpCount; i++) {
            if (groupPos == i) {
                headerList.get(i).setSelected(checkVal);
                // Only a check is forwarded to an activity; an uncheck just resets the index to
                // -1.
                if (checkVal) {
                    mSelectedResolution = i;
                    // The activity is told only when it is one of these two types; for any other
                    // context the selection stays local to this adapter.
                    if (context instanceof  ResolutionSelectionActivity) {
                        ((ResolutionSelectionActivity) context).setResolutionSelection(i,
                                mConflictType);
                    } else if(context instanceof  ChatBotActivity) {
                        ((ChatBotActivity) context).setResolutionSelection(i,
                                mConflictType);
                    }
                } else {
                    mSelectedResolution = -1;
                }
            } else {
                // Every other group is cleared whether or not checkVal is true, so unchecking the
                // current group leaves none selected.
                headerList.get(i).setSelected(false);
            }
        }
        // Refreshes all headers so their checkboxes show the updated isSelected values.
        notifyDataSetChanged();
    }

    /**
     * Always inflates a new view and ignores convertView, because each group uses a different
     * layout. Each group's method index is groupPosition, so the rule must hold at least four
     * methods and the groups must be in this fixed order.
     */
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(context
                .LAYOUT_INFLATER_SERVICE);

        // Groups 0 and 1 share a layout: the first row shows the rule's way tactic at the same
        // index, and the next two rows show the howTo values of the method's first two data
        // entries.
        if (groupPosition == 0) {
            convertView = infalInflater.inflate(R.layout.resolution_selction_option_one_and_two_view, null);
            LinearLayout llDataContainerOptionOneTwo = (LinearLayout) convertView
                    .findViewById(R.id
                            .ll_options_one_two_data_container);
            TextView tvResCatTitleOne = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_one);
            TextView tvResCatDescOne = (TextView) convertView.findViewById(R.id.tv_res_cat_desc_one);
            tvResCatTitleOne.setText(conflictResources.getNodeGroupTacticMethod1());
            // An empty value leaves the description as inflated from the layout instead of writing
            // an empty prefix with a colon.
            if (!TextUtils.isEmpty(mRule.getWays().get(0).getTactic().getValue())) {
                tvResCatDescOne.setText(conflictResources.getNodeGroupTactic1() + " : " + mRule
                        .getWays().get(0).getTactic().getValue());
            }

            TextView tvResCatTitleTwo = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_two);
            TextView tvResCatDescTwo = (TextView) convertView.findViewById(R.id.tv_res_cat_desc_two);
            tvResCatTitleTwo.setText(conflictResources.getSimpleResolutionMethod1Question1());
            if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(groupPosition).getData()
                    .get(0).getHowTo().getValue())) {
                tvResCatDescTwo.setText(mRule.getResolution().getMethods().get(groupPosition)
                        .getData().get(0).getHowTo().getValue());
            }

            TextView tvResCatTitleThree = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_three);
            TextView tvResCatDescThree = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_desc_three);
            tvResCatTitleThree.setText(conflictResources.getSimpleResolutionMethod1Question2());
            if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(groupPosition).getData()
                    .get(1).getHowTo().getValue())) {
                tvResCatDescThree.setText(mRule.getResolution().getMethods().get(groupPosition)
                        .getData().get(1).getHowTo().getValue());
            }
            // getViewHeight runs first and sets viewMargin as a side effect, so the margin test
            // after && sees a computed value; the container takes the scroll listener only when
            // both are non-zero.
            if(getViewHeight(context, 3) != 0 && viewMargin != 0) {
                llDataContainerOptionOneTwo.setOnTouchListener(onScrollTouchListener);
            }
        } else if (groupPosition == 1) {
            convertView = infalInflater.inflate(R.layout.resolution_selction_option_one_and_two_view, null);
            LinearLayout llDataContainerOptionOneTwo = (LinearLayout) convertView
                    .findViewById(R.id
                            .ll_options_one_two_data_container);
            TextView tvResCatTitleOne = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_one);
            TextView tvResCatDescOne = (TextView) convertView.findViewById(R.id.tv_res_cat_desc_one);
            tvResCatTitleOne.setText(conflictResources.getNodeGroupTacticMethod2());
            if (!TextUtils.isEmpty(mRule.getWays().get(1).getTactic().getValue())) {
                tvResCatDescOne.setText(conflictResources.getNodeGroupTactic2() + " : " + mRule
                        .getWays().get(1).getTactic().getValue());
            }

            TextView tvResCatTitleTwo = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_two);
            TextView tvResCatDescTwo = (TextView) convertView.findViewById(R.id.tv_res_cat_desc_two);
            tvResCatTitleTwo.setText(conflictResources.getSimpleResolutionMethod2Question1());
            if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(groupPosition).getData().get(0).getHowTo().getValue())) {
                tvResCatDescTwo.setText(mRule.getResolution().getMethods().get(groupPosition).getData().get(0).getHowTo().getValue());
            }

            TextView tvResCatTitleThree = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_three);
            TextView tvResCatDescThree = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_desc_three);
            tvResCatTitleThree.setText(conflictResources.getSimpleResolutionMethod2Question2());
            if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(groupPosition).getData().get(1).getHowTo().getValue())) {
                tvResCatDescThree.setText(mRule.getResolution().getMethods().get(groupPosition).getData().get(1).getHowTo().getValue());
            }
            if(getViewHeight(context, 3) != 0 && viewMargin != 0) {
                llDataContainerOptionOneTwo.setOnTouchListener(onScrollTouchListener);
            }
        } else if (groupPosition == 2) {
            // Group 2 shows either a condition template or, otherwise, the howTo of the first data
            // entry.
            convertView = infalInflater.inflate(R.layout.resolution_selction_option_third_view, null);
            LinearLayout llDataContainerOptionThree = (LinearLayout) convertView.findViewById(R.id
                    .ll_options_third_container);
            TextView tvResCatTitleOne = (TextView) convertView.findViewById(R.id
                    .tv_res_cat_title_one);
            TextView tvResCatDescOne = (TextView) convertView.findViewById(R.id.tv_res_cat_desc_one);
            tvResCatTitleOne.setText(conflictResources.getConfirmResolutionOption3Question1());
            // The template is used only when the method is resolved by "1" and has more than one
            // condition, which also guarantees that indexes 0 and 1 exist for the checks below.
            if (mRule.getResolution().getMethods().get(groupPosition).getConditions() != null
                    && mRule.getResolution().getMethods().get(groupPosition).isResolvedBy() !=
                    null && mRule.getResolution().getMethods().get(groupPosition).isResolvedBy()
                    .equals("1")
                    && mRule.getResolution().getMethods().get(groupPosition).getConditions().size()
                    > 1) {
                // Placeholders are replaced in turn: conditions "A" and "B" give the template with
                // [condition1] as A and [condition2] as B, while an empty condition is replaced by
                // an empty string.
                String resolutionScreenOption3Template = conflictResources
                        .getResolutionScreenOption3Template();
                Method mMethod = mRule.getResolution().getMethods().get(groupPosition);
                if (mMethod.getConditions() != null && mMethod.getConditions().size() > 0 &&
                        !TextUtils.isEmpty(mMethod.getConditions().get(0))) {
                    resolutionScreenOption3Template = resolutionScreenOption3Template.replace
                            ("[condition1]", mRule.getResolution().getMethods().get(
                                    groupPosition).getConditions().get(0));
                } else {
                    resolutionScreenOption3Template = resolutionScreenOption3Template.replace
                            ("[condition1]", "");
                }

                if (mMethod.getConditions() != null && mMethod.getConditions().size() > 1 &&
                        !TextUtils.isEmpty(mMethod.getConditions().get(1))) {
                    resolutionScreenOption3Template = resolutionScreenOption3Template.replace
                            ("[condition2]", mRule.getResolution().getMethods().get
                                    (groupPosition).getConditions().get(1));
                } else {
                    resolutionScreenOption3Template = resolutionScreenOption3Template.replace
                            ("[condition2]", "");
                }

                // When both conditions are empty, the description is blanked rather than showing
                // the template with its placeholders removed.
                if (TextUtils.isEmpty(mMethod.getConditions().get(0))
                        && TextUtils.isEmpty(mMethod.getConditions().get(1))) {
                    tvResCatDescOne.setText("");
                } else {
                    tvResCatDescOne.setText(resolutionScreenOption3Template);
                }
            } else {
                // Unlike the other branches, this text is set without an emptiness check, so an
                // empty howTo blanks the description.
                tvResCatDescOne.setText(mRule.getResolution().getMethods()
                        .get(groupPosition).getData().get(0).getHowTo().getValue());
            }
            if(getViewHeight(context, 3) != 0 && viewMargin != 0) {
                llDataContainerOptionThree.setOnTouchListener(onScrollTouchListener);
            }
        } else if (groupPosition == 3) {
            // Group 3 shows a fixed subtitle and the howTo of the method's first data entry.
            convertView = infalInflater.inflate(R.layout.resolution_selction_option_fourth_view, null);
            LinearLayout llDataContainerOptionFour = (LinearLayout) convertView.findViewById(R.id
                    .ll_options_fourth_container);
            TextView tvResCatTitle = (TextView) convertView.findViewById(R.id.tv_res_cat_title);
            TextView tvResCatDesc = (TextView) convertView.findViewById(R.id.tv_res_cat_desc);
            tvResCatTitle.setText(conflictResources.getSimpleResolutionMethod4Tactic1SubTitle());
            if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(groupPosition).getData().get(0).getHowTo().getValue())) {
                tvResCatDesc.setText(mRule.getResolution().getMethods()
                        .get(groupPosition).getData().get(0).getHowTo().getValue());
            }
            if(getViewHeight(context, 3) != 0 && viewMargin != 0) {
                llDataContainerOptionFour.setOnTouchListener(onScrollTouchListener);
            }
        }
        // Positions outside 0–3 get no layout, so the list would receive null or the unused
        // convertView.
        return convertView;
    }

    /**
     * Shows a dialog titled with the message label through the host activity; the dismiss callback
     * does nothing, so closing the dialog has no further effect.
     */
    private void showMessage(String message) {
        ((StepsBaseActivity) context).showMessage(context.getString(R.string.message_label),
                message, new DialogStatusCommInterface() {
                    @Override
                    public void dismiss() {

                    }
                });
    }

    /**
     * Children never take selection; the only interactive control is the header checkbox.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Screen-based heights are used until available space is known: on a 1920-pixel-tall screen,
     * groups 0 and 1 get 320, group 2 gets 384 and group 3 gets 960. Once availEmptySpace is 900,
     * they get 300, 450 and 900.
     */
    int getViewHeight(Context context, int groupPosition) {
        int viewHeight = 0;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context
                    .WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int devicesHeight = metrics.heightPixels;
            // Computed once per adapter; a 1080-pixel-wide screen gives 36.
            if (viewMargin == 0) {
                viewMargin = metrics.widthPixels / 30;
            }
            if (availEmptySpace == -1) {
                if (groupPosition == 1 || groupPosition == 0) {
                    viewHeight = (devicesHeight) / 6;
                } else if (groupPosition == 2) {
                    viewHeight = (devicesHeight) / 5;
                } else if(groupPosition == 3){
                    viewHeight = devicesHeight / 2;
                }
            } else {
                // A reported available space of 0 gives 0 for every group, and the child views
                // then skip the scroll listener.
                if (groupPosition == 1 || groupPosition == 0) {
                    viewHeight = (availEmptySpace) / 3;
                } else if (groupPosition == 2) {
                    viewHeight = (availEmptySpace) / 2;
                } else if(groupPosition == 3){
                    viewHeight = availEmptySpace;
                }
            }

        } catch (Exception e) {
            // Any failure while reading display metrics is logged, and 0 is returned, which
            // callers treat as "no height".
            Log.e("Decision Maker : ", "Exception while getting screen height : " + e);
        }
        return viewHeight;
    }

    /**
     * Stores the measured space and rebinds everything, so later child views and getViewHeight use
     * it and the fourth header stops registering layout callbacks.
     */
    public void setAvailEmptySpace(int availEmptySpace) {
        this.availEmptySpace = availEmptySpace;
        notifyDataSetChanged();
    }

    public void setListener(communicationListener listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 until a header has been checked through setSelectedItem in this adapter's
     * lifetime.
     */
    public int getSelectedResolution() {
        return mSelectedResolution;
    }

    /**
     * Implemented by the host; called after the fourth header finishes a layout pass, while
     * available space is still unreported.
     */
    public interface communicationListener {
        void updateViewHeight();
    }
}
