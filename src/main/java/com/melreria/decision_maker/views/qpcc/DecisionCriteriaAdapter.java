/*
 * Shows a list of decision criteria, one row per criterion, each with three radio buttons for
 * rating it, and writes the user's choice back into the same list objects. The row icons and the
 * stored values depend on the type given to the constructor: types 101 and 103 use the positive
 * faces and store 0, 1 or 3, while other types store 0, -1 or -3. Binding turns a stored rating
 * into a checked button, and a tap turns a button back into a stored rating and then rebinds the
 * row after a 300 ms delay. Callers read the updated ratings through getCriterias, which returns
 * the list the adapter changes.
 */
package com.melreria.decision_maker.views.qpcc;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;

import java.util.ArrayList;

public class DecisionCriteriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CompoundButton.OnCheckedChangeListener {


    /**
     * Shared with the caller; ratings are set on these objects in place, not on copies.
     */
    ArrayList<HDMDecisionCriteria> mCriterias;
    int mType;
    /**
     * When false, rows show the stored ratings but cannot be changed.
     */
    boolean isDecisionEditable;

    public DecisionCriteriaAdapter(ArrayList<HDMDecisionCriteria> criterias, int type, boolean isEditable) {
        this.mCriterias = criterias;
        mType = type;
        isDecisionEditable = isEditable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_item_layout, parent, false);
        return new DecisionCriteriaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DecisionCriteriaViewHolder dcViewHolder = (DecisionCriteriaViewHolder) holder;
        HDMDecisionCriteria criteria = mCriterias.get(position);

        // The adapter position is stored on each button so the shared listener can tell which
        // criterion was tapped.
        dcViewHolder.rbRatingOptionOne.setTag(position);
        dcViewHolder.rbRatingOptionTwo.setTag(position);
        dcViewHolder.rbRatingOptionThree.setTag(position);


        //Rating Text
        dcViewHolder.tvCriteriaInitial.setText(criteria.getName() != null ? String.valueOf(criteria.getName().charAt(0) + " : ") : "");
        dcViewHolder.tvCriteriaName.setText(criteria.getName() != null ? criteria.getName() : "");

        //Rating Icon (types 101 and 103 rate positively, others negatively)
        dcViewHolder.rbRatingOptionOne.setButtonDrawable(R.drawable.criteria_rating_neutral_face);
        if (mType == 101 || mType == 103) {
            dcViewHolder.rbRatingOptionTwo.setButtonDrawable(R.drawable.criteria_rating_better_face);
            dcViewHolder.rbRatingOptionThree.setButtonDrawable(R.drawable.criteria_rating_much_better_face);
        } else {
            dcViewHolder.rbRatingOptionTwo.setButtonDrawable(R.drawable.criteria_rating_sad_face);
            dcViewHolder.rbRatingOptionThree.setButtonDrawable(R.drawable.criteria_rating_very_sad_face);
        }

        // Listeners are removed before the buttons are set below, so checking them while binding
        // does not write ratings back into the list.
        dcViewHolder.rbRatingOptionOne.setOnCheckedChangeListener(null);
        dcViewHolder.rbRatingOptionTwo.setOnCheckedChangeListener(null);
        dcViewHolder.rbRatingOptionThree.setOnCheckedChangeListener(null);

        //Setting User Selected Rating
        if (criteria.getRating() != null) {
            // Only 0, ±1 and ±3 map to a button; for example, a stored -3 for a non-positive type
            // checks option three.
            if (criteria.getRating() == 3 || criteria.getRating() == -3) {
                dcViewHolder.rbRatingOptionOne.setChecked(false);
                dcViewHolder.rbRatingOptionTwo.setChecked(false);
                dcViewHolder.rbRatingOptionThree.setChecked(true);
            } else if (criteria.getRating() == 1 || criteria.getRating() == -1) {
                dcViewHolder.rbRatingOptionOne.setChecked(false);
                dcViewHolder.rbRatingOptionTwo.setChecked(true);
                dcViewHolder.rbRatingOptionThree.setChecked(false);
            } else if (criteria.getRating() == 0) {
                dcViewHolder.rbRatingOptionOne.setChecked(true);
                dcViewHolder.rbRatingOptionTwo.setChecked(false);
                dcViewHolder.rbRatingOptionThree.setChecked(false);
            }
        } else {
            dcViewHolder.rbRatingOptionOne.setChecked(false);
            dcViewHolder.rbRatingOptionTwo.setChecked(false);
            dcViewHolder.rbRatingOptionThree.setChecked(false);
        }

        // Listeners are attached only after the stored state is shown, so only later user taps
        // reach onCheckedChanged.
        if (isDecisionEditable) {
            dcViewHolder.rbRatingOptionOne.setEnabled(true);
            dcViewHolder.rbRatingOptionTwo.setEnabled(true);
            dcViewHolder.rbRatingOptionThree.setEnabled(true);
            //Set Checked Change Listeners
            dcViewHolder.rbRatingOptionOne.setOnCheckedChangeListener(this);
            dcViewHolder.rbRatingOptionTwo.setOnCheckedChangeListener(this);
            dcViewHolder.rbRatingOptionThree.setOnCheckedChangeListener(this);
        } else {
            dcViewHolder.rbRatingOptionOne.setEnabled(false);
            dcViewHolder.rbRatingOptionTwo.setEnabled(false);
            dcViewHolder.rbRatingOptionThree.setEnabled(false);
            dcViewHolder.rbRatingOptionOne.setOnCheckedChangeListener(null);
            dcViewHolder.rbRatingOptionTwo.setOnCheckedChangeListener(null);
            dcViewHolder.rbRatingOptionThree.setOnCheckedChangeListener(null);
        }

        // Hides the divider under the last row; for example, with 4 criteria the row at position 3
        // has none.
        if (getItemCount() - 1 == position)
            dcViewHolder.dividerView.setVisibility(View.GONE);
        else
            dcViewHolder.dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mCriterias.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button id picks the rating and the tag gives the row; isChecked is not consulted.
        switch (buttonView.getId()) {
            case R.id.rbRatingOptionOne:
                final int positionOptionOne = (int) buttonView.getTag();
                // Option one always stores 0, whatever the type.
                mCriterias.get(positionOptionOne).setRating(0);

                // The row is rebound 300 ms later, so it is redrawn from the stored rating and the
                // other two buttons are set to match.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                notifyItemChanged(positionOptionOne);
                            }
                        },
                        300);
                break;
            case R.id.rbRatingOptionTwo:
                final int positionOptionTwo = (int) buttonView.getTag();
                if (mType == 101 || mType == 103) {
                    // For example, with type 101 tapping option two stores 1, and with any other
                    // type it stores -1.
                    mCriterias.get(positionOptionTwo).setRating(1);
                } else {
                    mCriterias.get(positionOptionTwo).setRating(-1);
                }

                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                notifyItemChanged(positionOptionTwo);
                            }
                        },
                        300);
                break;
            case R.id.rbRatingOptionThree:
                final int positionOptionThree = (int) buttonView.getTag();
                if (mType == 101 || mType == 103) {
                    // Option three stores 3 for types 101 and 103, and -3 for every other type.
                    mCriterias.get(positionOptionThree).setRating(3);
                } else {
                    mCriterias.get(positionOptionThree).setRating(-3);
                }

                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                notifyItemChanged(positionOptionThree);
                            }
                        },
                        300);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one rating row, looked up once when the row is created.
     */
    private class DecisionCriteriaViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView tvCriteriaInitial, tvCriteriaName;
        RadioButton rbRatingOptionOne, rbRatingOptionTwo, rbRatingOptionThree;
        View dividerView;

        public DecisionCriteriaViewHolder(View itemView) {
            super(itemView);
            tvCriteriaInitial = itemView.findViewById(R.id.tvCriteriaInitial);
            tvCriteriaName = itemView.findViewById(R.id.tvCriteriaName);
            rbRatingOptionOne = itemView.findViewById(R.id.rbRatingOptionOne);
            rbRatingOptionTwo = itemView.findViewById(R.id.rbRatingOptionTwo);
            rbRatingOptionThree = itemView.findViewById(R.id.rbRatingOptionThree);
            dividerView = itemView.findViewById(R.id.dividerView);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.rbRatingOptionOne:
                    final int positionOptionOne = (int) buttonView.getTag();
                    mCriterias.get(positionOptionOne).setRating(0);

                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    notifyItemChanged(positionOptionOne);
                                }
                            },
                            300);
                    break;
                case R.id.rbRatingOptionTwo:
                    final int positionOptionTwo = (int) buttonView.getTag();
                    if (mType == 101 || mType == 103) {
                        mCriterias.get(positionOptionTwo).setRating(1);
                    } else {
                        mCriterias.get(positionOptionTwo).setRating(-1);
                    }

                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    notifyItemChanged(positionOptionTwo);
                                }
                            },
                            300);
                    break;
                case R.id.rbRatingOptionThree:
                    final int positionOptionThree = (int) buttonView.getTag();
                    if (mType == 101 || mType == 103) {
                        mCriterias.get(positionOptionThree).setRating(3);
                    } else {
                        mCriterias.get(positionOptionThree).setRating(-3);
                    }

                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    notifyItemChanged(positionOptionThree);
                                }
                            },
                            300);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the same list the adapter edits, so it holds every rating chosen so far.
     */
    public ArrayList<HDMDecisionCriteria> getCriterias() {
        return mCriterias;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to show the
     * new data.
     */
    public void setCriterias(ArrayList<HDMDecisionCriteria> criterias) {
        this.mCriterias = criterias;
    }
}
