/*
 * Adapts resolved-data categories to an expandable list: headerList supplies the groups, and
 * childList maps each group title to that group's detail rows. Group and child views are inflated
 * in a one-page or standard layout depending on the hosting activity, coloured by each item's
 * colour theme, and replaced with an empty FrameLayout when the visibility map marks group 0
 * hidden. Clicks on the arrow icon and on a detail field return to onClick, which forwards them to
 * the ItemClickListener set through setItemClickListener. reRenderListView, updateChildList and
 * updateContentList swap in new data and call notifyDataSetChanged so the list rebinds.
 */
package com.melreria.decision_maker.views.step4.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step5.beans.ExpandableListSelectedItemInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataDetailsInfo;
import com.melreria.decision_maker.views.step5.beans.ResolvedDataTitleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Step4PlanningAdapter extends BaseExpandableListAdapter
        implements View.OnClickListener {

    private List<ResolvedDataTitleInfo> headerList;
    /**
     * Keyed by ResolvedDataTitleInfo title; every title in headerList needs an entry, because
     * getChildrenCount and getChild dereference the lookup directly.
     */
    private HashMap<String, List<ResolvedDataDetailsInfo>> childList;
    private ItemClickListener itemClickListener;
    Context context;
    /**
     * Only the entry for key 0 is read, and it must be present, because unboxing a missing entry
     * throws in getGroupView and getChildView.
     */
    Map<Integer, Boolean> visibilityInfoList;

    public Step4PlanningAdapter(List<ResolvedDataTitleInfo> headerList,
                                HashMap<String, List<ResolvedDataDetailsInfo>> childList,
                                Context context, Map<Integer, Boolean> mVisibilityInfoList) {

        this.headerList = headerList;
        this.childList = childList;
        this.context = context;
        this.visibilityInfoList = mVisibilityInfoList;

    }

    @Override
    public int getGroupCount() {
        return this.headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this.childList.get(this.headerList.get(groupPosition).getTitle()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.headerList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.childList.get(this.headerList.get(groupPosition).getTitle())
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false; a child id is unique
        // only within its group.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Recycled FrameLayouts are inflated anew, because the placeholder returned below for a
        // hidden group 0 is a FrameLayout without any of the ids looked up next.
        if (convertView == null || convertView instanceof FrameLayout) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                convertView = layoutInflater.inflate(R.layout.step_five_main_list_title_one_page_view, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.step_five_main_list_title_view, null);
            }
        }

        ImageView iv_expandable_icon = convertView.findViewById(R.id.iv_navigation_icon);
        TextView textView = convertView.findViewById(R.id.tv_main_category_title);

        RelativeLayout categoryLayout = convertView.findViewById(R.id.rl_title_container);
        // The arrow points up when the group is expanded and down when it is collapsed, with white
        // one-page variants for both one-page activities.
        if (isExpanded)
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                iv_expandable_icon.setImageResource(R.drawable.ic_icon_up_short_arrow_white_one_page);
            } else {
                iv_expandable_icon.setImageResource(R.drawable.ic_icon_up_short_arrow_white);
            }
        else if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
            iv_expandable_icon.setImageResource(R.drawable.ic_icon_down_short_arrow_white_one_page);
        } else {
            iv_expandable_icon.setImageResource(R.drawable.ic_icon_down_short_arrow_white);
        }

        iv_expandable_icon.setOnClickListener(this);
        // The tag is the group position as an Integer, which onClick unboxes to report the arrow
        // tap.
        iv_expandable_icon.setTag(groupPosition);

        ResolvedDataTitleInfo titleInfo = (ResolvedDataTitleInfo) getGroup(groupPosition);
        textView.setText(titleInfo.getTitle() != null ? titleInfo.getTitle() : "");

        // The theme is compared with the literal on the left, so a null or unknown theme falls
        // through and leaves the background as it is.
        if ("redTheme".equals(titleInfo.getColorTheme())) {
            categoryLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.steps_option_why_color));
        } else if ("greenTheme".equals(titleInfo.getColorTheme())) {
            categoryLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.steps_option_what_for_color));
        } else if ("blueTheme".equals(titleInfo.getColorTheme())) {
            categoryLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.steps_option_how_color));
        }
        // check if visibility false means hide this view
        if (groupPosition == 0 && !visibilityInfoList.get(Integer.valueOf(0)))
            return new FrameLayout(this.context);
        else
            return convertView;
    }


    /**
     * Swaps in a new visibility map and rebinds; this is how group 0 is hidden or shown again.
     */
    public void reRenderListView(Map<Integer, Boolean> mMapVisibility) {
        this.visibilityInfoList = mMapVisibility;
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Uses the same placeholder check as getGroupView, so a recycled hidden-row FrameLayout is
        // never reused for a real child.
        if (convertView == null || convertView instanceof FrameLayout) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                convertView = layoutInflater.inflate(R.layout.step_five_list_child_view_one_page, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.step_five_list_child_view, null);
            }
        }

        TextView txt_resolved_data = convertView.findViewById(R.id.et_resolved_data);
        ResolvedDataDetailsInfo resolvedDataDetailsInfo =
                (ResolvedDataDetailsInfo) getChild(groupPosition, childPosition);

        // The tag records the group and child positions plus the category title;
        // handleSelectedItem later uses the positions to fetch the details again.
        ExpandableListSelectedItemInfo selectedChildItemInfo = new ExpandableListSelectedItemInfo();
        selectedChildItemInfo.setGroupPosition(groupPosition);
        selectedChildItemInfo.setChildPosition(childPosition);
        ResolvedDataTitleInfo resolvedDataTitleInfo = (ResolvedDataTitleInfo) getGroup(groupPosition);
        selectedChildItemInfo.setCategoryTitle(resolvedDataTitleInfo.getTitle() != null ? resolvedDataTitleInfo.getTitle() : "");
        txt_resolved_data.setOnClickListener(this);
        txt_resolved_data.setTag(selectedChildItemInfo);

        if ("redTheme".equals(resolvedDataDetailsInfo.getColorTheme())) {
            txt_resolved_data.setBackgroundColor(ContextCompat.getColor(this.context, R.color.steps_option_stakeholder_color));
        } else if ("greenTheme".equals(resolvedDataDetailsInfo.getColorTheme())) {
            txt_resolved_data.setBackgroundColor(ContextCompat.getColor(this.context, R.color.step_selected_bg));
        } else if ("blueTheme".equals(resolvedDataDetailsInfo.getColorTheme())) {
            txt_resolved_data.setBackgroundColor(ContextCompat.getColor(this.context, R.color.blue_light_color));
        }


        txt_resolved_data.setHint(resolvedDataDetailsInfo.getHintText() != null ?
                resolvedDataDetailsInfo.getHintText() : "");
        // Details are trimmed for display, and null details or a null hint show as empty.
        txt_resolved_data.setText(resolvedDataDetailsInfo.getDetails() != null ?
                resolvedDataDetailsInfo.getDetails().trim() : "");

        // Standard layouts size the field from screen metrics; one-page layouts keep their
        // inflated size.
        if (!(context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity)) {

            // Metrics are measured on the first child bind and measured again on later binds while
            // either value is still zero, as happens after a failed lookup.
            if (etEtResolveDataMargin == 0 || etResolveDataHeight == 0) {
                getEditTextResolveDataHeight(context);
            }

            // This full-height size is replaced below whenever the margin is also known.
            if (etResolveDataHeight != 0) {
                txt_resolved_data.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, etResolveDataHeight));
            }

            if (etEtResolveDataMargin != 0 && etResolveDataHeight != 0) {

                RelativeLayout.LayoutParams layoutParams = null;
                // A field with non-blank details wraps its content, and an empty or blank one gets
                // a fifth of the computed height. On a 1080 by 1920 pixel screen the height is
                // 960, so empty fields are 192 pixels tall with 54-pixel side margins.
                if (resolvedDataDetailsInfo.getDetails() != null && !resolvedDataDetailsInfo.getDetails().trim().isEmpty()) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {

                    layoutParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    (etResolveDataHeight / 5));
                }

                layoutParams.setMargins(etEtResolveDataMargin, 0, etEtResolveDataMargin, 0);
                txt_resolved_data.setLayoutParams(layoutParams);
            }
        }

        // check if visibility false means hide this view
        if (groupPosition == 0 && !visibilityInfoList.get(Integer.valueOf(0)))
            return new FrameLayout(this.context);
        else
            return convertView;
    }

    /**
     * Stores half the screen height and a twentieth of the screen width, in pixels: 960 and 54 on
     * a 1080 by 1920 screen. On any exception both fields keep their previous values and the error
     * is only logged.
     */
    void getEditTextResolveDataHeight(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
            windowManager.getDefaultDisplay().getMetrics(metrics);

            etResolveDataHeight = (metrics.heightPixels / 2);
            etEtResolveDataMargin = metrics.widthPixels / 20;

        } catch (Exception e) {
            Log.e("Decision Maker : ", "Exception while getting screen height : " + e);
        }
    }

    /**
     * Both fields start at zero, which getChildView treats as not yet measured.
     */
    int etResolveDataHeight = 0;
    int etEtResolveDataMargin = 0;

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_icon) {
            // Unboxes the Integer group position set in getGroupView; itemClickListener must have
            // been set, or the call throws.
            int position = (int) view.getTag();
            itemClickListener.onUpDownArrowClickListener(position);
        } else if (id == R.id.et_resolved_data) {
            handleSelectedItem(view);
        }
    }

    /**
     * Replaces the child data and refreshes the list.
     */
    public void updateChildList(HashMap<String, List<ResolvedDataDetailsInfo>> childList) {
        this.childList = childList;
        notifyDataSetChanged();
    }

    /**
     * Passes the clicked child item and its details to the item click listener.
     */
    private void handleSelectedItem(View view) {
        // The details are read from the current childList at the tagged positions, so if the data
        // changed between bind and click, the row from the new list is reported.
        ExpandableListSelectedItemInfo selectedItemInfo = (ExpandableListSelectedItemInfo) view.getTag();
        ResolvedDataDetailsInfo detailsInfo =
                (ResolvedDataDetailsInfo) getChild(selectedItemInfo.getGroupPosition(),
                        selectedItemInfo.getChildPosition());
        itemClickListener.onChildItemClickListener(selectedItemInfo, detailsInfo.getDetails());

    }

    public void setItemClickListener(ItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    public interface ItemClickListener {

        void onChildItemClickListener(ExpandableListSelectedItemInfo selectedItemInfo, String details);

        void onUpDownArrowClickListener(int position);
    }

    /**
     * Like updateChildList, this replaces only the child map; headerList is kept, so each existing
     * title still needs a key in the new map.
     */
    public void updateContentList(HashMap<String, List<ResolvedDataDetailsInfo>> mResolvedDataList) {
        this.childList = mResolvedDataList;
        notifyDataSetChanged();

    }
}
