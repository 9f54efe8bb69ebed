/*
 * Shows one editable row per entry of a list of key-to-entry maps in a RecyclerView and keeps each
 * entry's value in step with what the user types. Binding copies the value and hint under keys 1,
 * 2 and 3 of the row's map into three text fields. It labels the row with the group number
 * followed by the row number, and tags each field with a SelectedItemInfo describing it. Text
 * watchers attached once per view holder write each text change back into the entry under the same
 * key, found through the holder's current adapter position. The list handed to the constructor is
 * therefore edited in place and can be read back through getmChildList.
 */
package com.melreria.decision_maker.views.step4.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.decision_maker.views.step4.beans.SelectedItemInfo;

import java.util.List;
import java.util.Map;

public class StakeholderDataEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * One map per row; every map must hold entries under keys 1, 2 and 3, since binding calls
     * methods on all three without a null check.
     */
    List<Map<Integer, InsufficiencyReservationInfo>> mChildList;
    /**
     * Zero-based index of the enclosing group, used only to build the row label.
     */
    int mainGroup;

    /**
     * Keeps the list reference it is given, so the entries the watchers update are the caller's
     * own objects.
     */
    public StakeholderDataEntryAdapter(int items, List<Map<Integer, InsufficiencyReservationInfo>> childList, Context context) {
        mainGroup = items;
        mChildList = childList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.reservation_data_item_view, null);
        return new StakeholderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StakeholderViewHolder stakeholderViewHolder = (StakeholderViewHolder) holder;
        // The group number is added as an integer before string concatenation starts, so mainGroup
        // 0 at position 2 gives "1.3" rather than "01.3".
        stakeholderViewHolder.txtStakeholderNo.setText(mainGroup + 1 + "." + (position + 1));
        getHeaderDetails(stakeholderViewHolder, position);

    }

    /**
     * Null values and hints are shown as empty text. Each setText also goes through the holder's
     * watchers, which store the shown text back under the same key of this row.
     */
    private void getHeaderDetails(StakeholderViewHolder stakeholderViewHolder, int position) {
        Map<Integer, InsufficiencyReservationInfo> holder = mChildList.get(position);
        stakeholderViewHolder.etStakeholder.setText((holder.get(1).getContainerValue() != null) ? holder.get(1).getContainerValue() : "");
        stakeholderViewHolder.etStakeholder.setHint((holder.get(1).getContainerHint() != null) ? holder.get(1).getContainerHint() : "");

        stakeholderViewHolder.edtChangeInsufficiency.setText((holder.get(2).getContainerValue() != null) ? holder.get(2).getContainerValue() : "");
        stakeholderViewHolder.edtChangeInsufficiency.setHint((holder.get(2).getContainerHint() != null) ? holder.get(2).getContainerHint() : "");

        stakeholderViewHolder.edtAchieveSufficiency.setText((holder.get(3).getContainerValue() != null) ? holder.get(3).getContainerValue() : "");
        stakeholderViewHolder.edtAchieveSufficiency.setHint((holder.get(3).getContainerHint() != null) ? holder.get(3).getContainerHint() : "");

        // Each tag records the row position as both main and sub group and the key (1, 2 or 3) as
        // the selected item. It also holds the value and title as they were at bind time; typing
        // later updates the map but not these tags.
        SelectedItemInfo stakeholderName = new SelectedItemInfo();
        stakeholderName.setMainGroupPosition(position);
        stakeholderName.setSubGroupPosition(position);
        stakeholderName.setSelectedItemPosition(1);
        stakeholderName.setContents((holder.get(1).getContainerValue() != null) ? holder.get(1).getContainerValue() : "");
        stakeholderName.setContainerTitle((holder.get(1).getContainerTitle() != null) ? holder.get(1).getContainerTitle() : "");
        stakeholderViewHolder.etStakeholder.setTag(stakeholderName);

        SelectedItemInfo hintObject = new SelectedItemInfo();
        hintObject.setMainGroupPosition(position);
        hintObject.setSubGroupPosition(position);
        hintObject.setSelectedItemPosition(2);
        hintObject.setContents((holder.get(2).getContainerValue() != null) ? holder.get(2).getContainerValue() : "");
        hintObject.setContainerTitle((holder.get(2).getContainerTitle() != null) ? holder.get(2).getContainerTitle() : "");
        stakeholderViewHolder.edtChangeInsufficiency.setTag(hintObject);

        SelectedItemInfo hintObject1 = new SelectedItemInfo();
        hintObject1.setMainGroupPosition(position);
        hintObject1.setSubGroupPosition(position);
        hintObject1.setSelectedItemPosition(3);
        hintObject1.setContents((holder.get(3).getContainerValue() != null) ? holder.get(3).getContainerValue() : "");
        hintObject1.setContainerTitle((holder.get(3).getContainerTitle() != null) ? holder.get(3).getContainerTitle() : "");
        stakeholderViewHolder.edtAchieveSufficiency.setTag(hintObject1);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so rows added to the list appear only after the
        // adapter is notified.
        return mChildList.size();
    }

    /**
     * Returns the live list that the watchers use to reach the entries they update.
     */
    public List<Map<Integer, InsufficiencyReservationInfo>> getmChildList() {
        return mChildList;
    }

    /**
     * Looks up the label and the three fields once and attaches their watchers once, so a recycled
     * holder keeps its watchers and they follow whichever row it is bound to.
     */
    private class StakeholderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStakeholderNo;
        private EditText etStakeholder, edtChangeInsufficiency, edtAchieveSufficiency;

        public StakeholderViewHolder(View itemView) {
            super(itemView);
            txtStakeholderNo = (TextView) itemView.findViewById(R.id.txt_stakeholder_no);
            etStakeholder = (EditText) itemView.findViewById(R.id.et_stakeholder);
            edtChangeInsufficiency = (EditText) itemView.findViewById(R.id.edt_change_insufficiency);
            edtAchieveSufficiency = (EditText) itemView.findViewById(R.id.edt_achieve_sufficiency);

            // Each field writes its text back into the entry with the matching key (1, 2, 3) of this row
            etStakeholder.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The adapter position is read on every change, so the text goes into the row
                    // the holder currently shows, not the one it was created for.
                    InsufficiencyReservationInfo holder = getmChildList().get(getAdapterPosition()).get(1);
                    holder.setContainerValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            edtChangeInsufficiency.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Same write-back as the first field, under key 2.
                    InsufficiencyReservationInfo holder = getmChildList().get(getAdapterPosition()).get(2);
                    holder.setContainerValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            edtAchieveSufficiency.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Same write-back under key 3.
                    InsufficiencyReservationInfo holder = getmChildList().get(getAdapterPosition()).get(3);
                    holder.setContainerValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
    }
}
