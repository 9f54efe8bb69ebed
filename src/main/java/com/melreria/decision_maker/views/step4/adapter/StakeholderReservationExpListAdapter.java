/*
 * Drives an expandable list in which each header string is a group and the entries stored under
 * that string in a map are its children, each shown as three editable fields. Group rows show an
 * up or down arrow by expansion state, plus a delete icon that asks for confirmation before
 * passing the group position to the registered OnItemClickListener. Child rows attach text
 * watchers once per view. Those watchers find the entry to update through a position pair tagged
 * on the title field, so edits to title, hint and value go straight into the entry objects.
 * setNewReservationData swaps both collections and redraws.
 */
package com.melreria.decision_maker.views.step4.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;

import java.util.HashMap;
import java.util.List;

public class StakeholderReservationExpListAdapter extends BaseExpandableListAdapter {
    /**
     * Sets the group order; each string is also the key of its child list in mChildList, so every
     * header needs a list there or counting and lookup fail.
     */
    private List<String> mHeaderList;
    private HashMap<String, List<InsufficiencyReservationInfo>> mChildList;
    private Context mContext;
    /**
     * Set through setItemClickListener; it has to be set before a delete is confirmed, because the
     * OK handler calls it directly.
     */
    private OnItemClickListener mItemClickListener;

    public StakeholderReservationExpListAdapter(List<String> mHeaderList,
                                                HashMap<String, List<InsufficiencyReservationInfo>> mChildList,
                                                Context context) {
        this.mHeaderList = mHeaderList;
        this.mChildList = mChildList;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mHeaderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The header at the position is the map key: group 1 with header "B" returns the size of
        // the list stored under "B".
        return mChildList.get(mHeaderList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(mHeaderList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in, inflating only when a new row view is
        // needed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.step_four_main_list_view, null);
        }
        ImageView navi = (ImageView) convertView.findViewById(R.id.iv_navigation_icon);
        if (isExpanded) {
            navi.setImageResource(R.drawable.ic_icon_up_short_arrow);
        } else {
            navi.setImageResource(R.drawable.ic_icon_down_short_arrow);
        }
        navi.setTag(groupPosition);

        TextView mainText = (TextView) convertView.findViewById(R.id.tv_main_category_title);
        mainText.setText(mHeaderList.get(groupPosition));

        ImageView imgDeleteOption = (ImageView) convertView.findViewById(R.id.iv_delete_option);
        // The position is stored on the icon because one shared listener serves every group row
        // and reads it back on click.
        imgDeleteOption.setTag(groupPosition);
        imgDeleteOption.setOnClickListener(deleteItemClickListener);
        return convertView;
    }

    /**
     * Confirms with an OK/Cancel dialog; only OK forwards the group position to the listener,
     * after dismissing the dialog.
     */
    View.OnClickListener deleteItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer set as the tag in getGroupView.
            final int groupPosition = (int) v.getTag();
            AlertDialog alert = new AlertDialog.Builder(mContext).create();
            alert.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mItemClickListener.deleteItem(groupPosition);
                }
            });
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setMessage(mContext.getString(R.string.do_you_want_to_delete));
            alert.show();
        }
    };

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reservation_data_list_view, null);
        }

        // The three fields are looked up on every call, whether the row view is new or recycled.
        final EditText etStakeholderTitle = (EditText) convertView.findViewById(R.id.et_stakeholder);
        EditText edtHint = (EditText) convertView.findViewById(R.id.et_change_insufficiency);
        EditText etcontent = (EditText) convertView.findViewById(R.id.et_achieve_sufficiency);

        // Listeners are attached only once per row view; they write to the child tagged on the row
        if (etStakeholderTitle.getTag() == null) {
            etStakeholderTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable charSequence) {
                    // The position pair is read when the text changes rather than captured at
                    // creation, so a recycled row updates the child it is currently bound to. The
                    // title field alone carries the tag for all three watchers.
                    int[] pos = (int[]) etStakeholderTitle.getTag();
                    ((InsufficiencyReservationInfo) getChild(pos[0], pos[1]))
                            .setContainerTitle(String.valueOf(charSequence));
                }
            });

            edtHint.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable hintChangeValue) {
                    // The middle field stores into the entry's hint.
                    int[] pos = (int[]) etStakeholderTitle.getTag();
                    ((InsufficiencyReservationInfo) getChild(pos[0], pos[1]))
                            .setContainerHint(String.valueOf(hintChangeValue));
                }
            });

            etcontent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable contentValue) {
                    // The last field stores into the entry's value.
                    int[] pos = (int[]) etStakeholderTitle.getTag();
                    ((InsufficiencyReservationInfo) getChild(pos[0], pos[1]))
                            .setContainerValue(String.valueOf(contentValue));
                }
            });

            // Lets a field with more text than fits scroll itself instead of the enclosing list
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                // Example: 5 lines of 40 px need 200 px, which overflows a 150 px field, so a drag
                // asks the parent list not to take the gesture; any other case hands it back.
                // Returning false leaves the event to the EditText's own handling.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    EditText edView = (EditText) v;
                    boolean scroll = edView.getLineCount() * edView.getLineHeight() > v.getHeight();
                    if (event.getAction() == MotionEvent.ACTION_MOVE && scroll) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            };
            etStakeholderTitle.setOnTouchListener(touchListener);
            edtHint.setOnTouchListener(touchListener);
            etcontent.setOnTouchListener(touchListener);
        }

        // Set before the setText calls, so the watchers write back into the child being bound.
        etStakeholderTitle.setTag(new int[]{groupPosition, childPosition});
        // Each setText fires the watchers, which write the same text straight back into this
        // child.
        InsufficiencyReservationInfo holder = (InsufficiencyReservationInfo) getChild(groupPosition, childPosition);
        etStakeholderTitle.setText(holder.getContainerTitle());
        edtHint.setText(holder.getContainerHint());
        etcontent.setText(holder.getContainerValue());

        return convertView;
    }

    /**
     * Both collections are replaced and the list is redrawn.
     */
    public void setNewReservationData(List<String> headerList, HashMap<String, List<InsufficiencyReservationInfo>> mChildList) {
        // Existing row views keep their watchers; their position tags are renewed as each child
        // row is bound again.
        mHeaderList = headerList;
        this.mChildList = mChildList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Receives the position of the group whose deletion the user confirmed; the adapter itself
     * removes nothing from its data.
     */
    public interface OnItemClickListener {
        void deleteItem(int groupPosition);
    }
}
