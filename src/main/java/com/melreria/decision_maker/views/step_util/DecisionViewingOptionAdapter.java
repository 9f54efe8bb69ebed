/*
 * Renders each LaunchDecisionSwitchInfo as a two-button toggle row and writes the user's choice
 * straight back into the shared list, so the caller reads selections from the list rather than
 * from views. onBindViewHolder tags each RadioGroup with its row position, restores the checked
 * button and colours, then registers the adapter as listener; onCheckedChanged uses that tag to
 * update the matching entry. When the user is logged in and analysisMethod is 2, row 2 controls
 * row 3: choosing row 2's second option sets disableStoryOption and rebinds every row, so row 3
 * shows disabled. The caller reads that flag through isDisableStoryOption when saving.
 */
package com.melreria.decision_maker.views.step_util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.utils.Preferences;

import java.util.List;

public class DecisionViewingOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * The toggle callbacks change these entries in place. The caller passes either the full list
     * or a subList view of it, and a subList writes through to its backing list, so selections
     * survive a swap of adapters.
     */
    private List<LaunchDecisionSwitchInfo> decisionSwitchInfoList;
    private Context context;

    /**
     * Set to true when row 2 is bound or toggled to its second option, and cleared only when row 2
     * is toggled to its first. Row 3's binding reads it, so row 2 must be bound or toggled before
     * row 3 for the flag to be current. Starts false for every new adapter.
     */
    private boolean disableStoryOption = false;
    /**
     * Only the value 2 changes behaviour here: together with a logged-in user, it turns on the
     * rule that row 2 controls row 3.
     */
    private  int analysisMethod;
    public DecisionViewingOptionAdapter(int analysisMethod, List<LaunchDecisionSwitchInfo> decisionSwitchInfoList, Context context) {
        this.decisionSwitchInfoList = decisionSwitchInfoList;
        this.context = context;
        this.analysisMethod=analysisMethod;

    }

    /**
     * Every row inflates the same layout and the view type argument is not read, so every holder
     * is a DecisionViewingOptionViewHolder, which the cast in onBindViewHolder relies on.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //set the view for the recycler view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.launch_decision_option_layout, viewGroup, false);
        return new DecisionViewingOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        DecisionViewingOptionViewHolder decisionViewingOptionVH = (DecisionViewingOptionViewHolder) viewHolder;
        // The position indexes the list directly, so row N always shows entry N; a null option
        // text is shown as an empty string.
        LaunchDecisionSwitchInfo switchInfo = decisionSwitchInfoList.get(position);
        decisionViewingOptionVH.rbOption1.setText(switchInfo.getSwitchTextOptionFirst() != null ? switchInfo.getSwitchTextOptionFirst() : "");
        decisionViewingOptionVH.rbOption2.setText(switchInfo.getSwitchTextOptionSecond() != null ? switchInfo.getSwitchTextOptionSecond() : "");

        //radioGroup tag is used for updating the selection choice in the data holder: decisionSwitchInfoList, as the view hold is recycled.
        decisionViewingOptionVH.radioGroup.setTag(position);
        // The listener is removed before the setChecked calls below, so restoring the stored state
        // on a recycled holder does not fire onCheckedChanged; for row 2 that callback would write
        // the list and call notifyDataSetChanged in the middle of binding.
        decisionViewingOptionVH.radioGroup.setOnCheckedChangeListener(null);
        // Row 2 on its second option marks row 3 for disabling. Example: entry 2 is stored on its
        // second option, so binding row 2 sets the flag to true, and row 3, bound after it, is
        // greyed out when the user is logged in and analysisMethod is 2.
        if (position == 2 && !switchInfo.isOptionFirstSelected()) {
            disableStoryOption = true;
        } else if (position == 2 && switchInfo.isOptionFirstSelected()) {
            // restore the enabled look in case this recycled view was shown disabled
            decisionViewingOptionVH.rbOption1.setEnabled(true);
            decisionViewingOptionVH.rbOption2.setEnabled(true);
            decisionViewingOptionVH.rbOption1.setTextColor(ContextCompat.getColor(context, R.color.decision_viewing_switch_color_state));
            decisionViewingOptionVH.rbOption2.setTextColor(ContextCompat.getColor(context, R.color.decision_viewing_switch_color_state));
            decisionViewingOptionVH.rbOption1.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toggle_left_button_background));
            decisionViewingOptionVH.rbOption2.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toggle_right_button_background));
        }

        //the switch at position 3 is disabled while the switch at position 2 has its second option selected.
        if(Preferences.isLogin()) {
            // In this mode row 3 is set to enabled or disabled on every bind, because a recycled
            // holder may still carry the other look from an earlier row.
            if (analysisMethod == 2 ) {
                if(position == 3) {
                    if (disableStoryOption) {
                        decisionViewingOptionVH.rbOption1.setEnabled(false);
                        decisionViewingOptionVH.rbOption2.setEnabled(false);
                        decisionViewingOptionVH.rbOption1.setTextColor(ContextCompat.getColor(context, R.color.grey_700));
                        decisionViewingOptionVH.rbOption2.setTextColor(ContextCompat.getColor(context, R.color.grey_700));
                        decisionViewingOptionVH.rbOption1.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toggle_left_button_background_disabled));
                        decisionViewingOptionVH.rbOption2.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toggle_right_button_background_disabled));

                    } else {
                        decisionViewingOptionVH.rbOption1.setEnabled(true);
                        decisionViewingOptionVH.rbOption2.setEnabled(true);
                        decisionViewingOptionVH.rbOption1.setTextColor(ContextCompat.getColor(context, R.color.decision_viewing_switch_color_state));
                        decisionViewingOptionVH.rbOption2.setTextColor(ContextCompat.getColor(context, R.color.decision_viewing_switch_color_state));
                        decisionViewingOptionVH.rbOption1.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toggle_left_button_background));
                        decisionViewingOptionVH.rbOption2.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toggle_right_button_background));

                    }
                }
            }
        }

        // The selected button gets white text and the other colorPrimaryDark. These text colours
        // replace any set above; the enabled state and backgrounds set above stay.
        if (switchInfo.isOptionFirstSelected()) {
            decisionViewingOptionVH.rbOption1.setChecked(true);
            decisionViewingOptionVH.rbOption1.setTextColor(ContextCompat.getColor(context, R.color.white));
            decisionViewingOptionVH.rbOption2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        } else {
            decisionViewingOptionVH.rbOption2.setChecked(true);
            decisionViewingOptionVH.rbOption1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            decisionViewingOptionVH.rbOption2.setTextColor(ContextCompat.getColor(context, R.color.white));

        }
        //add callback for toggle switches.
        decisionViewingOptionVH.radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * One row per entry; with the dialog's subList(0,1) this is a single row.
     */
    @Override
    public int getItemCount() {
        return decisionSwitchInfoList.size();
    }

    //    callback for toggle buttons.
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The tag holds the row position stored in onBindViewHolder, and the cast unboxes that
        // Integer.
        int groupTag = (int) radioGroup.getTag();
        RadioButton rb1;
        RadioButton rb2;
        // For row 2 in this logged-in analysisMethod 2 mode, the flag is updated and
        // notifyDataSetChanged rebinds every row, so row 3 picks up its new enabled state; the
        // rebind also redraws this row's colours, so none are set here.
        if (Preferences.isLogin() && analysisMethod == 2 && groupTag == 2) {
            if (checkedId == R.id.rbOption1) {
                    disableStoryOption= false;
                    notifyDataSetChanged();
                    decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(true);

            } else if (checkedId ==  R.id.rbOption2) {
                    decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(false);
                    disableStoryOption=true;
                    notifyDataSetChanged();

            }
        }else {
            //the callback is called by entity (LaunchDecisionSwitchInfo) position index, this indicateds the sequence
            // of the UI  represantation of the toggle groups.
            if (checkedId == R.id.rbOption1) {
                // Any other row affects only itself: the choice is stored and only this group's
                // two buttons are recoloured, with no rebind.
                decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(true);
                rb1 = (RadioButton) radioGroup.findViewById(R.id.rbOption1);
                rb2 = (RadioButton) radioGroup.findViewById(R.id.rbOption2);
                rb1.setTextColor(ContextCompat.getColor(context, R.color.white));
                rb2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

            } else if (checkedId == R.id.rbOption2) {
                decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(false);
                rb1 = (RadioButton) radioGroup.findViewById(R.id.rbOption1);
                rb2 = (RadioButton) radioGroup.findViewById(R.id.rbOption2);
                rb1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                rb2.setTextColor(ContextCompat.getColor(context, R.color.white));

            }
        }
    }

    /**
     * The dialog reads this when applying settings. It reflects the last bind or toggle of row 2
     * on this adapter instance and stays false if row 2 was never shown.
     */
    public boolean isDisableStoryOption() {
        return disableStoryOption;
    }

    /**
     * Holds one row's two buttons and their RadioGroup, looked up once for each inflated view. As
     * an inner class it can read and change the adapter's list, flag and analysisMethod; its
     * onCheckedChanged repeats the adapter's callback logic, while the listener attached in
     * onBindViewHolder is the adapter itself.
     */
    private class DecisionViewingOptionViewHolder extends RecyclerView.ViewHolder
            implements RadioGroup.OnCheckedChangeListener {

        RadioButton rbOption1;
        RadioButton rbOption2;
        RadioGroup radioGroup;

        public DecisionViewingOptionViewHolder(View v) {
            super(v);
            rbOption1 = v.findViewById(R.id.rbOption1);
            rbOption2 = v.findViewById(R.id.rbOption2);
            radioGroup = v.findViewById(R.id.toggle);

        }

        //    callback for toggle buttons.
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int groupTag = (int) radioGroup.getTag();
        RadioButton rb1;
        RadioButton rb2;
        if (Preferences.isLogin() && analysisMethod == 2 && groupTag == 2) {
            if (checkedId == R.id.rbOption1) {
                disableStoryOption= false;
                notifyDataSetChanged();
                decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(true);

            } else if (checkedId ==  R.id.rbOption2) {
                decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(false);
                disableStoryOption=true;
                notifyDataSetChanged();

            }
        }else {
            //the callback is called by entity (LaunchDecisionSwitchInfo) position index, this indicateds the sequence
            // of the UI  represantation of the toggle groups.
            if (checkedId == R.id.rbOption1) {
                decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(true);
                rb1 = (RadioButton) radioGroup.findViewById(R.id.rbOption1);
                rb2 = (RadioButton) radioGroup.findViewById(R.id.rbOption2);
                rb1.setTextColor(ContextCompat.getColor(context, R.color.white));
                rb2.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

            } else if (checkedId == R.id.rbOption2) {
                decisionSwitchInfoList.get(groupTag).setOptionFirstSelected(false);
                rb1 = (RadioButton) radioGroup.findViewById(R.id.rbOption1);
                rb2 = (RadioButton) radioGroup.findViewById(R.id.rbOption2);
                rb1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                rb2.setTextColor(ContextCompat.getColor(context, R.color.white));

            }
        }
}
    }
}
