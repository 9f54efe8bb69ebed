/*
 * Shows resolved data as an expandable list. Each group header gets a title, an up or down arrow
 * and a theme color, and each child is a text field showing its detail text or hint. Every child
 * view carries a tag with its group and child positions and a category title taken from
 * ConflictResources. Tapping a child re-reads its details from the current data and reports them
 * to the ItemClickListener. Outside the one-page activities, child sizes come from screen metrics
 * that are computed once and cached in two fields.
 */
package com.melreria.decision_maker.views.step5.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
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
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepFiveExpListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    List<ResolvedDataTitleInfo> headerList;
    /**
     * Keyed by group title. getChildrenCount and getChild look lists up by the header's title, so
     * every header title needs an entry here; a missing one causes a NullPointerException.
     */
    HashMap<String, List<ResolvedDataDetailsInfo>> childList;
    int expandedGroupPosition;
    int currentChildPosition;
    Context context;
    private ItemClickListener itemClickListener;
    Map<Integer, Integer> registeredListener = new HashMap<Integer, Integer>();
    /**
     * Screen-derived child height and side margin in pixels, where 0 means not yet computed;
     * getEditTextResolveDataHeight fills them lazily.
     */
    int etResolveDataHeight = 0, etEtResolveDataMargin = 0;
    /**
     * Supplies the category titles that getChildView attaches to children of groups 0 to 4.
     */
    private ConflictResources mConflictResources;

    public StepFiveExpListAdapter(List<ResolvedDataTitleInfo> groupHeaders, HashMap<String, List<ResolvedDataDetailsInfo>> listMap, Context context, ConflictResources conflictResources) {
        this.headerList = groupHeaders;
        this.childList = listMap;
        this.context = context;
        mConflictResources = conflictResources;
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(headerList.get(groupPosition).getTitle()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(headerList.get(groupPosition).getTitle()).get(childPosition);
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

        // A recycled header is reused as is, so everything that varies per group must be set again
        // below.
        if (view == null) {
            LayoutInflater layoutInflater = (
                    LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                view = layoutInflater.inflate(R.layout.step_five_main_list_title_one_page_view, null);
            } else {
                view = layoutInflater.inflate(R.layout.step_five_main_list_title_view, null);
            }
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_navigation_icon);
        TextView headerTitleTxtView = (TextView) view.findViewById(R.id.tv_main_category_title);
        RelativeLayout titleContainer = (RelativeLayout) view.findViewById(R.id.rl_title_container);

        // Both arrow directions have a one-page variant, picked by the same host check used for
        // inflation.
        if (isExpanded) {
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                imageView.setImageResource(R.drawable.ic_icon_up_short_arrow_white_one_page);
            } else {
                imageView.setImageResource(R.drawable.ic_icon_up_short_arrow_white);
            }
        } else {
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                imageView.setImageResource(R.drawable.ic_icon_down_short_arrow_white_one_page);
            } else {
                imageView.setImageResource(R.drawable.ic_icon_down_short_arrow_white);
            }
        }

        ResolvedDataTitleInfo resolvedDataTitleInfo = (ResolvedDataTitleInfo) getGroup(groupPosition);

        // A null title is shown as an empty string.
        String title = resolvedDataTitleInfo.getTitle() != null ? resolvedDataTitleInfo.getTitle() : "";
        headerTitleTxtView.setText(title);

        // The theme string picks the background color. Any other value leaves the background
        // unchanged, which on a reused view keeps the color set for an earlier group.
        if ("redTheme".equals(resolvedDataTitleInfo.getColorTheme())) {
            titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.steps_option_why_color));
        } else if ("greenTheme".equals(resolvedDataTitleInfo.getColorTheme())) {
            titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.steps_option_what_for_color));
        } else if ("blueTheme".equals(resolvedDataTitleInfo.getColorTheme())) {
            titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.steps_option_how_color));
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater infalInflater = (
                    LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (context instanceof StoryOnOnePageActivity || context instanceof QPCCStoryOnOnePageActivity) {
                view = infalInflater.inflate(R.layout.step_five_list_child_view_one_page, null);
            } else {
                view = infalInflater.inflate(R.layout.step_five_list_child_view, null);
            }

        }

        TextView resolveData = (TextView) view.findViewById(R.id.et_resolved_data);
        ResolvedDataDetailsInfo resolvedDataDetailsInfo = (ResolvedDataDetailsInfo) getChild(groupPosition, childPosition);
        // Each child routes taps to this adapter; the tag set below carries the positions needed
        // to find the tapped item.
        resolveData.setOnClickListener(this);
        ExpandableListSelectedItemInfo expandableListSelectedItemInfo = new ExpandableListSelectedItemInfo();
        expandableListSelectedItemInfo.setGroupPosition(groupPosition);
        expandableListSelectedItemInfo.setChildPosition(childPosition);
        // Group position maps to a ConflictResources title: 0 necessary assumption, 1 strategy, 2
        // parallel assumptions, 3 tactic, 4 sufficiency assumptions. Positions above 4 leave the
        // category title unset.
        if (groupPosition == 0) {
            expandableListSelectedItemInfo.setCategoryTitle(mConflictResources.getNecessaryAssumption());
        } else if (groupPosition == 1) {
            expandableListSelectedItemInfo.setCategoryTitle(mConflictResources.getStrategy());
        } else if (groupPosition == 2) {
            expandableListSelectedItemInfo.setCategoryTitle(mConflictResources.getParallelAssumptions());
        } else if (groupPosition == 3) {
            expandableListSelectedItemInfo.setCategoryTitle(mConflictResources.getTactic());
        } else if (groupPosition == 4) {
            expandableListSelectedItemInfo.setCategoryTitle(mConflictResources.getSufficiencyAssumptions());
        }

        resolveData.setTag(expandableListSelectedItemInfo);

        // Uses the same theme names as the header but different child colors, and likewise leaves
        // unmatched themes unchanged.
        if ("redTheme".equals(resolvedDataDetailsInfo.getColorTheme())) {
            resolveData.setBackgroundColor(ContextCompat.getColor(context, R.color.steps_option_stakeholder_color));
        } else if ("greenTheme".equals(resolvedDataDetailsInfo.getColorTheme())) {
            resolveData.setBackgroundColor(ContextCompat.getColor(context, R.color.step_selected_bg));
        } else if ("blueTheme".equals(resolvedDataDetailsInfo.getColorTheme())) {
            resolveData.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_light_color));
        }

        // Null hint and details become empty strings, so the field shows the hint when there are
        // no details.
        String conflictText = resolvedDataDetailsInfo.getHintText() != null ? resolvedDataDetailsInfo.getHintText() : "";
        resolveData.setHint(conflictText);
        String enteredText = resolvedDataDetailsInfo.getDetails() != null ? resolvedDataDetailsInfo.getDetails() : "";
        resolveData.setText(enteredText);

        // The one-page layouts keep their inflated sizes; only the step screen sizes children from
        // the display.
        if (!(context instanceof StoryOnOnePageActivity) && !(context instanceof QPCCStoryOnOnePageActivity)) {
            // Computes the sizes when either is still 0. If reading the metrics fails, both stay 0
            // and the computation is retried on the next child.
            if (etEtResolveDataMargin == 0 || etResolveDataHeight == 0) {
                getEditTextResolveDataHeight(context);
            }
            if (etResolveDataHeight != 0) {
                // This half-screen height remains only when the margin computed to 0; otherwise
                // the params below replace it.
                resolveData.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, etResolveDataHeight));
            }
            if (etEtResolveDataMargin != 0 && etResolveDataHeight != 0) {
                RelativeLayout.LayoutParams param;
                // On a 1920 by 1080 screen the height is 960 and the margin 54. Empty or
                // whitespace-only details then get a fixed height of 960 / 5 = 192 pixels, while
                // other details wrap their content; both cases get 54-pixel side margins.
                if (resolvedDataDetailsInfo.getDetails() == null || resolvedDataDetailsInfo.getDetails().trim().isEmpty()) {
                    param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, etResolveDataHeight / 5);
                } else {
                    param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                param.setMargins(etEtResolveDataMargin, 0, etEtResolveDataMargin, 0);
                resolveData.setLayoutParams(param);
            }
        }
        return view;
    }

    /**
     * Uses integer division of the default display size: half the height and one twentieth of the
     * width. Any exception is logged and leaves the cached fields unchanged.
     */
    void getEditTextResolveDataHeight(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            etResolveDataHeight = displayMetrics.heightPixels / 2;
            etEtResolveDataMargin = displayMetrics.widthPixels / 20;
        } catch (Exception e) {
            Log.e("Decision Maker : ", "Exception while getting screen height : " + e);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.et_resolved_data) {
            handleSelectedItem(view);
        }
    }

    /**
     * Reads the positions from the tag and fetches the child from the current childList, so the
     * reported text reflects any updateContentList call. setItemClickListener must have been
     * called before the first tap.
     */
    private void handleSelectedItem(View view) {
        ExpandableListSelectedItemInfo expandableListSelectedItemInfo = (ExpandableListSelectedItemInfo) view.getTag();
        ResolvedDataDetailsInfo resolvedDataDetailsInfo = (ResolvedDataDetailsInfo) getChild(expandableListSelectedItemInfo.getGroupPosition(), expandableListSelectedItemInfo.getChildPosition());
        itemClickListener.onChildItemClickListener(expandableListSelectedItemInfo, resolvedDataDetailsInfo.getDetails());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces only the child map; the headers stay, so the new map must contain every header
     * title.
     */
    public void updateContentList(HashMap<String, List<ResolvedDataDetailsInfo>> stringListMap) {
        this.childList = stringListMap;
        notifyDataSetChanged();
    }

    /**
     * To get selected text of a list.
     */
    public interface ItemClickListener {
        /**
         * The second argument is the child's details passed unchanged, so it may be null.
         */
        void onChildItemClickListener(ExpandableListSelectedItemInfo expandableListSelectedItemInfo, String strActiveList);
    }
}
