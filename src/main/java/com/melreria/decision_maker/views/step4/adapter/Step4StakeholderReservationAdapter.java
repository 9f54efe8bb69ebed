/*
 * Shows each main category as a group of an expandable list with exactly one child view, and that
 * child stacks one row per sub header. The rows are built by a StakeholderReservationInfoAdapter
 * from two maps keyed by the main category title: the sub header beans and their value lists.
 * Clicks on the header title or icon pass the license and conflict-edit checks of the hosting
 * StepsBaseActivity before going to OnChildItemClickListener. Each row's expanded state lives in
 * its SubHeaderInfoBean and is toggled by the upDownArrowClick callback. Every refresh rebuilds
 * the child rows from the current maps and edit-mode flag.
 */
package com.melreria.decision_maker.views.step4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.decision_maker.views.step4.beans.SubHeaderInfoBean;
import com.melreria.decision_maker.views.step4.step4Interface.OnChildItemClickListener;
import com.melreria.lib.utils.LicenseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Step4StakeholderReservationAdapter extends BaseExpandableListAdapter implements View.OnClickListener, StakeholderReservationInfoAdapter.ViewClickListener {

    private Context mContext;
    /**
     * Keyed by main category title; each bean's isExpanded flag decides which row form the inner
     * adapter returns.
     */
    private Map<String, List<SubHeaderInfoBean>> subCategoryHeaderList;
    /**
     * Keyed by the same main category title and handed, together with the matching sub header
     * list, to the inner adapter.
     */
    private Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> subCategoryChildList;
    private List<String> mainCategoryHeaderList;
    OnChildItemClickListener onChildItemClickListener;
    /**
     * Decides whether a permitted header click performs the edit action or only shows the edit
     * showcase.
     */
    private boolean isUILevelEditMode;
    /**
     * Replaced on every getChildView call, so it refers to the inner adapter of the child view
     * built most recently; it is null until the first child is built.
     */
    private StakeholderReservationInfoAdapter stakeholderReservationInfoAdapter;

    /**
     * Stores the given collections by reference, so later changes made through the getters or
     * upDownArrowClick act on the caller's objects.
     */
    public Step4StakeholderReservationAdapter(List<String> mainCategoryOptions, Map<String, List<SubHeaderInfoBean>> subCategoryHeaderList, Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> subCategoryValueList,
                                              Context context, OnChildItemClickListener onChildItemClickListener, boolean isUILevelEditMode) {
        this.mainCategoryHeaderList = mainCategoryOptions;
        this.subCategoryHeaderList = subCategoryHeaderList;
        this.subCategoryChildList = subCategoryValueList;
        this.mContext = context;
        this.onChildItemClickListener = onChildItemClickListener;
        this.isUILevelEditMode = isUILevelEditMode;
    }

    /**
     * Pushes the flag to the current inner adapter when one exists. It then refreshes so that
     * every child is rebuilt with the new mode.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
        if (stakeholderReservationInfoAdapter != null) {
            stakeholderReservationInfoAdapter.updateIsUILevelEditMode(isUILevelEditMode);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getGroupCount() {
        return mainCategoryHeaderList.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // All sub headers of a group are shown inside a single child view
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainCategoryHeaderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole sub header list for the group rather than a single item, because the
        // group has one child; the result is null when the map has no entry for the title.
        return subCategoryHeaderList.get(mainCategoryHeaderList.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Reuses the recycled header view when there is one; the layout is chosen only at
        // inflation, by the type of the hosting activity.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mContext instanceof StoryOnOnePageActivity || mContext instanceof QPCCStoryOnOnePageActivity)
                view = layoutInflater.inflate(R.layout.layout_stakeholer_reservation_header_one_page, null);
            else
                view = layoutInflater.inflate(R.layout.layout_stakeholer_reservation_header, null);
        }

        String headerTitle = (String) getGroup(groupPosition);
        TextView tvMainCategoryTitle = (TextView) view.findViewById(R.id.tv_main_category_title);
        // A null or empty title is shown as an empty string.
        tvMainCategoryTitle.setText(headerTitle == null || headerTitle.isEmpty() ? "" : headerTitle);
        // The group position travels in the tag so onClick can tell which group was tapped.
        tvMainCategoryTitle.setTag(groupPosition);
        ImageView imgvAdditionalData = (ImageView) view.findViewById(R.id.iv_navigation_icon);
        imgvAdditionalData.setTag(groupPosition);
        imgvAdditionalData.setOnClickListener(this);
        tvMainCategoryTitle.setOnClickListener(this);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        List<SubHeaderInfoBean> mSubCategoryTitleList = (List<SubHeaderInfoBean>) getChild(groupPosition, childPosition);
        List<Map<Integer, InsufficiencyReservationInfo>> subCategoryDetailsList = this.subCategoryChildList.get(mainCategoryHeaderList.get(groupPosition));
        // Missing lists are replaced with empty ones, so the inner adapter never receives null.
        if (mSubCategoryTitleList == null) {
            mSubCategoryTitleList = new ArrayList<>();
        }
        if (subCategoryDetailsList == null) {
            subCategoryDetailsList = new ArrayList<>();
        }
        // A new inner adapter is built for each render. Registering this object as its
        // ViewClickListener sends arrow taps back to upDownArrowClick.
        stakeholderReservationInfoAdapter = new StakeholderReservationInfoAdapter(mSubCategoryTitleList, subCategoryDetailsList, groupPosition, mContext, onChildItemClickListener);
        stakeholderReservationInfoAdapter.setViewClickListener(this);
        stakeholderReservationInfoAdapter.updateIsUILevelEditMode(isUILevelEditMode);

        LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Always inflates a fresh container and never reuses the recycled view, because rows are
        // appended to it below.
        view = infalInflater.inflate(R.layout.step4_stakholder_view_group, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.stakeholder_view_group);
        if (mSubCategoryTitleList.size() != 0) {
            for (int position = 0; position < mSubCategoryTitleList.size(); position++) {
                SubHeaderInfoBean subHeaderInfoBean = mSubCategoryTitleList.get(position);
                // The bean's expanded flag picks the row form; position is the sub header's index
                // within the group.
                View subCategoryView = stakeholderReservationInfoAdapter.returnSubHeaderView(subHeaderInfoBean.isExpanded(), position);
                linearLayout.addView(subCategoryView);
            }
        } else {
            // With no sub headers, an empty FrameLayout is returned, so nothing shows beneath the
            // header.
            view = new FrameLayout(mContext);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_icon) {
            // Casting mContext requires the adapter to be hosted by a StepsBaseActivity; otherwise
            // a ClassCastException is thrown.
            if (!LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isLockedConflictEditable()) {
                return;
            }
            if (!((StepsBaseActivity) mContext).isConflictEditable()) { //if in active conflict is not editable
                return;
            }
            // In edit mode the group position from the tag selects where a new sub header is
            // added; otherwise the showcase is shown instead.
            if (isUILevelEditMode) {
                int groupPosition = (int) view.getTag();
                onChildItemClickListener.addNewSubHeaderItem(groupPosition);
            } else {
                onChildItemClickListener.showEditOptionShowcase();
            }
        } else if (id == R.id.tv_main_category_title) {
            int groupPosition = (int) view.getTag();
            onTitleClick(groupPosition);
        }
    }

    /**
     * Applies the same license and editability checks as the navigation icon before acting.
     */
    private void onTitleClick(int groupPosition) {
        if (!LicenseUtils.isAccessRightFull() || ((StepsBaseActivity) mContext).isLockedConflictEditable()) {
            return;
        }
        if (!((StepsBaseActivity) mContext).isConflictEditable()) { //if in active conflict is not editable
            return;
        }
        if (isUILevelEditMode) {
            onChildItemClickListener.onTitleClick(groupPosition);
        } else {
            onChildItemClickListener.showEditOptionShowcase();
        }
    }

    /**
     * Replaces only the two sub category maps; the main category list stays unchanged, so the new
     * maps should use the same titles.
     */
    public void setUpdateListDetails(Map<String, List<SubHeaderInfoBean>> StakeHolderOptions, Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> StakeholderReservationedText) {

        this.subCategoryHeaderList = StakeHolderOptions;
        this.subCategoryChildList = StakeholderReservationedText;

        notifyDataSetChanged();

    }

    @Override
    public void upDownArrowClick(int groupPosition, int childPosition) {
        // Flips the bean's flag in place, for example false to true, and the refresh then rebuilds
        // the child with that row expanded. The group must have a sub header list that contains
        // childPosition.
        List<SubHeaderInfoBean> subCategoryHeaderData = subCategoryHeaderList.get(mainCategoryHeaderList.get(groupPosition));
        if (subCategoryHeaderData.get(childPosition).isExpanded()) {
            subCategoryHeaderData.get(childPosition).setExpanded(false);
        } else {
            subCategoryHeaderData.get(childPosition).setExpanded(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so callers see expansion changes made by upDownArrowClick.
     */
    public Map<String, List<SubHeaderInfoBean>> getSubCategoryHeaderList() {
        return subCategoryHeaderList;
    }

    public Map<String, List<Map<Integer, InsufficiencyReservationInfo>>> getSubCategoryChildList() {
        return subCategoryChildList;
    }

    public List<String> getMainCategoryHeaderList() {
        return mainCategoryHeaderList;
    }
}
