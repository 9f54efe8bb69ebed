/*
 * Shows each question option as a checkbox in a RecyclerView and reports each check and uncheck to
 * one listener. The checked state is kept in the adapter's own set rather than in the views, and
 * bind restores it whenever a holder is reused, so scrolling neither loses ticks nor moves them to
 * other rows.
 */
package com.melreria.decision_maker.views.delete;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.question.QuestionOption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QuestionOptionsAdapter extends RecyclerView.Adapter<QuestionOptionsAdapter.QuestionOptionViewHolder> {

    private ArrayList<QuestionOption> list;

    public ArrayList<QuestionOption> getList() {
        return list;
    }

    public void setList(ArrayList<QuestionOption> list) {
        // Replaces the list and redraws every row; checkedOptions is not cleared, so an option
        // equal to one checked before stays checked.
        this.list = list;
        notifyDataSetChanged();
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Keyed by QuestionOption equality; it outlives view recycling and calls to setList.
     */
    private final Set<QuestionOption> checkedOptions = new HashSet<>();

    /**
     * Must be set before the user can tap a checkbox, because the change lambda calls it without a
     * null check.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public QuestionOptionsAdapter(ArrayList<QuestionOption> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public QuestionOptionsAdapter.QuestionOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_option, parent, false);
        return new QuestionOptionsAdapter.QuestionOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionOptionsAdapter.QuestionOptionViewHolder holder, int position) {
        holder.bind(list.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class QuestionOptionViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatCheckBox chkQuestionOptions;

        public QuestionOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            chkQuestionOptions = itemView.findViewById(R.id.chkQuestionOptions);
        }

        public void bind(QuestionOption option) {

            chkQuestionOptions.setText(option.getReasonForLeaving());

            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not fire the previous option's listener and add or remove the wrong option.
            chkQuestionOptions.setOnCheckedChangeListener(null);
            chkQuestionOptions.setChecked(checkedOptions.contains(option));

            chkQuestionOptions.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    checkedOptions.add(option);
                    // The set is updated before the listener is told, and the position is read at
                    // the moment of the change.
                    onCheckedChangeListener.onChecked(option, getAdapterPosition());
                } else {
                    checkedOptions.remove(option);
                    onCheckedChangeListener.onUnChecked(option, getAdapterPosition());
                }
            });

        }

    }

    interface OnCheckedChangeListener {
        void onChecked(QuestionOption option, int adapterPosition);

        void onUnChecked(QuestionOption option, int adapterPosition);
    }

}
