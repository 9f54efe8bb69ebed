/*
 * Shows a list of decision criteria as rows, each with a title, a fixed 1–5 scale label and a seek
 * bar holding the criterion's weight. The mode flags given to the constructor decide, once per
 * view holder, whether the bar and delete icon respond or whether the row only reports single
 * taps. User changes flow back through CriteriaItemClickListener: the holder writes the new weight
 * into the shared list and then calls the listener, or asks it to delete a row. Edits only take
 * effect while the hosting QPCCChatBotActivity reports UI-level edit mode, so the adapter must be
 * created with that activity as its context.
 */
package com.melreria.decision_maker.views.chatbot.qpcc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;

public class DefineCriteriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bounds shown as labels on each row; the stored weight is this range shifted down by one to
     * become seek-bar progress.
     */
    private static final int MAX_SEEK_RANGE = 5;
    private static final int MIN_SEEK_RANGE = 1;

    private Context mContext;
    private ArrayList<HDMDecisionCriteria> mCriteriaList;
    /**
     * Shared by every holder's touch listener to turn raw touches on a row into single-tap events.
     */
    GestureDetector gestureDetector;

    private boolean isQuestionMode;
    private int criteriaType;
    /**
     * Position of the owning item; -1 switches off the row tap listener when not in question mode.
     */
    int itemPosition;


    public DefineCriteriaAdapter(Context mContext, ArrayList<HDMDecisionCriteria> mCriteriaList, boolean isQuestionMode, int criteriaType, int itemPosition) {
        gestureDetector = new GestureDetector(this.mContext,new SingleTapConfirm());
        this.mContext = mContext;
        this.mCriteriaList = mCriteriaList;
        this.isQuestionMode = isQuestionMode;
        this.criteriaType = criteriaType;
        this.itemPosition = itemPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout parameters on the row's root element are
        // not applied by the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.qpcc_chatbot_define_criteria_item_view, null);
        return new DefineCriteriaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        DefineCriteriaViewHolder defineCriteriaViewHolder = (DefineCriteriaViewHolder) holder;
        final HDMDecisionCriteria decisionCriteria = mCriteriaList.get(position);

        // Positions are stored as tags at bind time so the listeners of a recycled holder read the
        // row it currently shows, not the one it was created for.
        defineCriteriaViewHolder.seekBarRange.setTag(position);
        defineCriteriaViewHolder.imgDeleteDecisionCriteria.setTag(position);

        defineCriteriaViewHolder.txtCriteriaTitle.setText(decisionCriteria.getName());

        defineCriteriaViewHolder.txtCustomTabRangeMin.setText("" + MIN_SEEK_RANGE);
        defineCriteriaViewHolder.txtCustomTabRangeMax.setText("" + MAX_SEEK_RANGE);

        // Weight 1..5 maps to progress 0..4; for example weight 3 sets progress 2.
        defineCriteriaViewHolder.seekBarRange.setProgress(decisionCriteria.getWeight() - 1);

    }

    /**
     * Replaces the list reference, not its contents, and redraws every row; holder callbacks then
     * read and write the new list.
     */
    public void updateCriteriaList(ArrayList<HDMDecisionCriteria> mCriteriaList) {
        this.mCriteriaList = mCriteriaList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCriteriaList.size();
    }

    /**
     * Implemented by the host; it must be set before any row can fire a callback, since the holder
     * calls it without a null check.
     */
    public interface CriteriaItemClickListener {
        void deleteCriteriaField(int tag);

        void updateCriteriaWeight(int position, int weight);

        void onViewClick();
    }

    private CriteriaItemClickListener itemClickListener;

    public void setItemClickListener(CriteriaItemClickListener listener) {
        itemClickListener = listener;
    }

    class DefineCriteriaViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
        ImageView imgDeleteDecisionCriteria;
        TextView txtCriteriaTitle;
        TextView txtCustomTabRangeMin;
        TextView txtCustomTabRangeMax;
        SeekBar seekBarRange;
        RelativeLayout criteriaCellContainer;

        /**
         * Consumes the touch only when the detector confirms a single tap, then reports a view
         * click; other touches return false so the row keeps its normal handling.
         */
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if(gestureDetector.onTouchEvent(e)) {
                    itemClickListener.onViewClick();
                    return true;
                }
                return false;
            }
        };

        public DefineCriteriaViewHolder(@NonNull View itemView) {
            super(itemView);
            imgDeleteDecisionCriteria = itemView.findViewById(R.id.img_delete_decision_criteria);
            txtCriteriaTitle = itemView.findViewById(R.id.txt_criteria_title);
            txtCustomTabRangeMin = itemView.findViewById(R.id.txt_custom_tab_range_min);
            txtCustomTabRangeMax = itemView.findViewById(R.id.txt_custom_tab_range_max);
            seekBarRange = itemView.findViewById(R.id.seek_bar_range);
            criteriaCellContainer = itemView.findViewById(R.id.criteria_cell_container);
            // Listeners are wired once per holder from the adapter-wide flags, which do not vary
            // between rows. In question mode with criteriaType 1 the bar is editable but deletion
            // is hidden; any other type also shows and wires the delete icon.
            if (isQuestionMode) {
                criteriaCellContainer.setOnTouchListener(null);
                if(criteriaType==1) {
                    imgDeleteDecisionCriteria.setVisibility(View.GONE);
                    imgDeleteDecisionCriteria.setOnClickListener(null);
                    seekBarRange.setOnSeekBarChangeListener(this);
                    seekBarRange.setEnabled(true);
                }else {
                    imgDeleteDecisionCriteria.setVisibility(View.VISIBLE);
                    seekBarRange.setOnSeekBarChangeListener(this);
                    seekBarRange.setEnabled(true);
                    imgDeleteDecisionCriteria.setOnClickListener(this);
                }

            } else {
                // Outside question mode the row is read-only: no delete, no bar input, and tap
                // reporting only when itemPosition is set.
                imgDeleteDecisionCriteria.setVisibility(View.GONE);
                imgDeleteDecisionCriteria.setOnClickListener(null);
                seekBarRange.setOnSeekBarChangeListener(null);
                seekBarRange.setEnabled(false);
                if (itemPosition != -1) {
                    criteriaCellContainer.setOnTouchListener(onTouchListener);
                } else {
                    criteriaCellContainer.setOnTouchListener(null);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * The weight is committed only when the user lifts off the bar, so one drag calls the
         * listener once. For example progress 4 becomes weight 5, written to the list item and
         * then passed to updateCriteriaWeight.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (((QPCCChatBotActivity) mContext).isUILevelEditMode()) {
                final int tag = (int) seekBar.getTag();
                final int weight = (seekBar.getProgress() + 1);
                mCriteriaList.get(tag).setWeight(weight);
                itemClickListener.updateCriteriaWeight(tag, weight);
            } else {
                // Not editable: put the bar back to the stored weight
                final int tag = (int) seekBar.getTag();
                seekBar.setProgress(mCriteriaList.get(tag).getWeight() - 1);
            }
        }

        @Override
        public void onClick(View view) {
            // Delete is ignored outside edit mode; the icon's tag gives the list index passed to
            // deleteCriteriaField.
            if (((QPCCChatBotActivity) mContext).isUILevelEditMode()) {
                if (view.getId() == R.id.img_delete_decision_criteria) {
                    int tag = (int) view.getTag();
                    itemClickListener.deleteCriteriaField(tag);
                }
            }
        }
    }

    /**
     * Reports every single tap-up as handled, which makes onTouchEvent return true for it.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        public SingleTapConfirm() {
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

}
