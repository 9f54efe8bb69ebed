/*
 * Binds an expandable list in which every header entry has exactly one child row, and that row
 * shows an answer read from a Rule. The Rule fields it reads depend on mOptionType. Group views
 * show the entry title, an up or down arrow for the expanded state, and a background chosen from
 * the entry's color theme string. Child views reuse the same theme with lighter colors, then fill
 * their text through one of four resolveOptions methods. Those methods store an index in the view
 * tags, and onClick forwards that index to the callback together with an empty string.
 */
package com.melreria.decision_maker.views.step3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.HtmlUtils;
import com.melreria.decision_maker.views.step3.beans.SimpleResolutionOption1n2DataInfo;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;

import java.util.List;

public class SimpleResolutionAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

    /**
     * Used both for inflating rows and for resolving colors and strings in every bind.
     */
    private Context mContext;
    /**
     * One entry per group; the child row of a group is bound from the same entry, so the size of
     * this list fixes both the group count and the number of child rows.
     */
    private List<SimpleResolutionOption1n2DataInfo> mHeaderList;
    private ISimpleResolutionAdapterCallBack mISimpleResolutionAdapterCallBack;
    /**
     * Read on every child bind rather than cached, so a rule set through setRule shows up the next
     * time a row is bound.
     */
    private Rule mRule;
    /**
     * Picks the resolver in getChildView (0, 1 and 2 map to options 1 to 3, any other value to
     * option 4). It is also used directly as the index into the rule's resolution methods, so
     * option type 2 reads getMethods().get(2).
     */
    private int mOptionType;

    public SimpleResolutionAdapter(List<SimpleResolutionOption1n2DataInfo> headerList,
                                   Rule rule, int optionType,
                                   Context context,
                                   ISimpleResolutionAdapterCallBack ISimpleResolutionAdapterCallBack) {
        this.mHeaderList = headerList;
        this.mContext = context;
        this.mRule = rule;
        this.mOptionType = optionType;
        this.mISimpleResolutionAdapterCallBack = ISimpleResolutionAdapterCallBack;
    }

    /**
     * Replaces the rule the child rows read from; rows that are already bound keep their text
     * until the list binds them again.
     */
    public void setRule(Rule rule){
        mRule = rule;
    }

    @Override
    public int getGroupCount() {
        return mHeaderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has a single child, which is why getChild ignores childPosition and
        // returns the group's own entry.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHeaderList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Because there is only one child per group, this is always 0; hasStableIds returning
        // false tells the list not to rely on these ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only inflates when the list offers no recycled view, so everything below must reset
        // state a recycled header could still carry.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.step_three_1_2_data_entry_list_title_view, null);
        }
        ImageView titleIcon = convertView.findViewById(R.id.iv_navigation_icon);
        TextView categoryTitle = convertView.findViewById(R.id.tv_main_category_title);
        RelativeLayout titleLayout = convertView.findViewById(R.id.rl_title_container);

        if (isExpanded) {
            titleIcon.setImageResource(R.drawable.ic_icon_up_short_arrow_white);
        } else {
            titleIcon.setImageResource(R.drawable.ic_icon_down_short_arrow_white);
        }
        SimpleResolutionOption1n2DataInfo model = (SimpleResolutionOption1n2DataInfo) getGroup(groupPosition);
        categoryTitle.setText(model.getTitle() != null ? model.getTitle() : "");

        // The theme string is compared with equals on the constant, so a null theme falls through
        // all three branches, as does any other value, and the background is left as the inflated
        // or recycled view had it.
        if ("redTheme".equals(model.getColorTheme())) {
            titleLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.steps_option_why_color));
        } else if ("greenTheme".equals(model.getColorTheme())) {
            titleLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.steps_option_what_for_color));
        } else if ("blueTheme".equals(model.getColorTheme())) {
            titleLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.steps_option_how_color));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater mInflater;
        if (convertView == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.step_three_data_entry_list_child_view, null);
        }

        TextView childTextView = convertView.findViewById(R.id.txt_resolved_data);
        TextView hintTextView = convertView.findViewById(R.id.txt_resolved_data_hint);
        SimpleResolutionOption1n2DataInfo model = (SimpleResolutionOption1n2DataInfo) getChild(groupPosition, childPosition);

        // Editable rows route taps on both text views to onClick; non-editable rows clear the
        // listener so that a recycled view does not keep a click handler from an editable row.
        if (model.isEditable()) {
            childTextView.setOnClickListener(this);
            hintTextView.setOnClickListener(this);
        } else {
            childTextView.setOnClickListener(null);
            hintTextView.setOnClickListener(null);
        }
        // Same three theme strings as the header, but mapped to the lighter row colors; an
        // unmatched theme leaves the background unchanged here too.
        if ("redTheme".equals(model.getColorTheme())) {
            childTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.steps_option_stakeholder_color));
            hintTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.steps_option_stakeholder_color));
        } else if ("greenTheme".equals(model.getColorTheme())) {
            childTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.step_selected_bg));
            hintTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.step_selected_bg));
        } else if ("blueTheme".equals(model.getColorTheme())) {
            childTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_light_color));
            hintTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_light_color));
        }

        //Option 1
        if (mOptionType == 0) {
            resolveOptions1(groupPosition, model, childTextView, hintTextView);
        }
        //Option 2
        else if (mOptionType == 1) {
            resolveOptions2(groupPosition, model, childTextView, hintTextView);
        }
        //Option 3
        else if (mOptionType == 2) {
            resolveOptions3(groupPosition, model, childTextView, hintTextView);
        }
        //Option 4
        else {
            resolveOptions4(groupPosition, model, childTextView, hintTextView);
        }

        return convertView;
    }

    /**
     * Option 1 layout: group 0 shows the tactic of the first way, and groups 1 and 2 show the
     * how-to values of data items 0 and 1 of the current method. Each case clears tag, text or
     * hint first, because the view may be recycled from a different group.
     */
    private void resolveOptions1(int groupPosition, SimpleResolutionOption1n2DataInfo model, TextView childTextView, TextView hintTextView) {
        switch (groupPosition) {
            case 0:
                // The tactic row carries no tag, unlike the other rows, which carry an index into
                // the method's data list.
                childTextView.setTag(null);
                hintTextView.setTag(null);
                childTextView.setHint("");
                hintTextView.setHint("");
                // An empty tactic leaves the text blank and shows the entry's hint in small
                // italics as placeholder, and only when that hint itself is non-empty.
                if (!TextUtils.isEmpty(mRule.getWays().get(0).getTactic().getValue())) {
                    childTextView.setText(!TextUtils.isEmpty(mRule.getWays().get(0).getTactic().getValue()) ? mRule.getWays().get(0).getTactic().getValue() : "");
                } else {
                    childTextView.setText("");
                    if (!TextUtils.isEmpty(model.getHint())) {
                        childTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                    }
                }
                break;
            case 1:
                // The tag is the data index, group minus one: group 1 gives 0 and group 2 gives 1,
                // which is the index onClick sends back.
                childTextView.setTag(groupPosition - 1);
                hintTextView.setTag(groupPosition - 1);
                childTextView.setText("");
                hintTextView.setHint("");
                // Reads data item 0 of the method at index mOptionType; when its how-to value is
                // empty, a generic prompt replaces it as the placeholder.
                if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue())) {
                    childTextView.setText(!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue()) ? mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue() : "");
                } else {
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                }
                // The separate hint view always shows the entry hint in small italics here,
                // whatever the answer.
                hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                break;
            case 2:
                childTextView.setTag(groupPosition - 1);
                hintTextView.setTag(groupPosition - 1);
                childTextView.setText("");
                hintTextView.setHint("");
                // Same as the case above, but for the second data item.
                if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue())) {
                    childTextView.setText(!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue()) ? mRule.getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue() : "");
                } else {
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                }
                hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                break;
        }
    }

    /**
     * Mirrors resolveOptions1 except that group 0 shows the tactic of the second way (index 1)
     * instead of the first.
     */
    private void resolveOptions2(int groupPosition, SimpleResolutionOption1n2DataInfo model, TextView childTextView, TextView hintTextView) {
        switch (groupPosition) {
            case 0:
                childTextView.setTag(null);
                hintTextView.setTag(null);
                childTextView.setHint("");
                hintTextView.setHint("");
                if (!TextUtils.isEmpty(mRule.getWays().get(1).getTactic().getValue())) {
                    childTextView.setText(!TextUtils.isEmpty(mRule.getWays().get(1).getTactic().getValue()) ? mRule.getWays().get(1).getTactic().getValue() : "");
                } else {
                    childTextView.setText("");
                    if (!TextUtils.isEmpty(model.getHint())) {
                        childTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                    }
                }
                break;
            case 1:
                // Group 1 is tagged 0 and group 2 is tagged 1, matching the data indexes read
                // below.
                childTextView.setTag(groupPosition - 1);
                hintTextView.setTag(groupPosition - 1);
                childTextView.setText("");
                hintTextView.setHint("");
                if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue())) {
                    childTextView.setText(!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue()) ? mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue() : "");
                } else {
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                }
                hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                break;
            case 2:
                childTextView.setTag(groupPosition - 1);
                hintTextView.setTag(groupPosition - 1);
                childTextView.setText("");
                hintTextView.setHint("");
                if (!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue())) {
                    childTextView.setText(!TextUtils.isEmpty(mRule.getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue()) ? mRule.getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue() : "");
                } else {
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                }
                hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                break;
        }
    }

    /**
     * Option 3 layout: two groups, each tied to one condition string of the current method and to
     * the tactic of the matching way. Tags are the condition index itself, 0 or 1.
     */
    private void resolveOptions3(int groupPosition, SimpleResolutionOption1n2DataInfo model, TextView childTextView, TextView hintTextView) {
        switch (groupPosition) {
            case 0:
                childTextView.setTag(0);
                hintTextView.setTag(0);
                childTextView.setText("");
                hintTextView.setHint("");
                // The text is built only when the conditions list exists, has an element at index
                // 0 and that element is non-empty; otherwise the row shows a prompt and the entry
                // hint.
                if (mRule.getResolution().getMethods().get(mOptionType).getConditions() != null && mRule.getResolution().getMethods().get(mOptionType).getConditions().size() > 0 && !mRule.getResolution().getMethods().get(mOptionType).getConditions().get(0).isEmpty()) {
                    String wayActionPlan = !TextUtils.isEmpty(mRule.getWays().get(0).getTactic().getValue()) ? mRule.getWays().get(0).getTactic().getValue() : "";
                    // The placeholder held by the condition1 string is replaced in the whole
                    // concatenated text. For example, a condition "it rains" and tactic "stay in"
                    // give the option-1 hint text with "it rains" in place of the placeholder,
                    // followed by " (stay in)".
                    childTextView.setText((mContext.getString(R.string.step_3_o_3_simple_res_option_1_hint) + " (" + wayActionPlan + ")").replace(mContext.getString(R.string.condition1), mRule.getResolution().getMethods().get(mOptionType).getConditions().get(0)));
                } else {
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                    hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                }
                break;
            case 1:
                childTextView.setTag(groupPosition);
                hintTextView.setTag(groupPosition);
                childTextView.setText("");
                // The size check needs more than one element before get(1) is reached, so a list
                // holding only condition 0 falls to the prompt branch.
                if (mRule.getResolution().getMethods().get(mOptionType).getConditions() != null && mRule.getResolution().getMethods().get(mOptionType).getConditions().size() > 1 && !mRule.getResolution().getMethods().get(mOptionType).getConditions().get(1).isEmpty()) {
                    String wayActionPlan = !TextUtils.isEmpty(mRule.getWays().get(1).getTactic().getValue()) ? mRule.getWays().get(1).getTactic().getValue() : "";
                    // Same construction for the second condition, using the condition2 placeholder
                    // and the tactic of way 1.
                    childTextView.setText((mContext.getString(R.string.step_3_o_3_simple_res_option_2_hint) + " (" + wayActionPlan + ")").replace(mContext.getString(R.string.condition2), mRule.getResolution().getMethods().get(mOptionType).getConditions().get(1)));
                    hintTextView.setHint("");
                } else {
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                    hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                }
                break;
        }
    }

    /**
     * Option 4 has a single group, tagged 0, which shows how-to value 0 of the current method or a
     * prompt when that value is null or empty.
     */
    private void resolveOptions4(int groupPosition, SimpleResolutionOption1n2DataInfo model, TextView childTextView, TextView hintTextView) {
        switch (groupPosition) {
            case 0:
                childTextView.setTag(groupPosition);
                hintTextView.setTag(groupPosition);
                if (mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue() != null && !mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue().isEmpty()) {
                    childTextView.setText(mRule.getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue());
                } else {
                    childTextView.setText("");
                    childTextView.setHint(mContext.getString(R.string.enter_your_answer));
                }
                // The hint view always gets the entry hint, even when an answer is present.
                hintTextView.setHint(HtmlUtils.fromHtml("<small><i>" + model.getHint() + "</i></small>"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set during binding identifies the row: a data index for options 1, 2 and 4, and
        // a condition index for option 3. Listeners are attached only for editable entries, so
        // only their tags reach the callback.
        mISimpleResolutionAdapterCallBack.onClickSimpleResolution((Integer) v.getTag(), "");
    }
}
