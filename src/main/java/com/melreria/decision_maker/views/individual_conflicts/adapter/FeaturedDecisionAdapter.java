/*
 * Builds the cards of the dashboard's featured-decision list from `Item` entries held in
 * `mItemList`. `addAll` appends each `Item` from a `Data` response, and `onCreateViewHolder`
 * inflates a card sized from the list's current width. `onBindViewHolder` then fills the card's
 * title, category label and result image, and stores the card's position as a tag. When a card is
 * tapped, its view holder reads that tag back, looks up the same `Item` in `mItemList` and passes
 * it to the registered `ItemClickListener`. The list, the listener and the host activity are
 * shared by the adapter and its inner view holder.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class add featured item on DashBoard available conflict list
 */
public class FeaturedDecisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to resolve the category label strings while binding.
     */
    private DashBoardActivity mContext;
    /**
     * Kept only so `setWidth` can read the list's width when a card is created.
     */
    private RecyclerView recyclerView;
    /**
     * Backing list for every card; each card's tag is an index into it, so a click resolves
     * against whatever this list holds at click time.
     */
    private List<Item> mItemList;
    private ItemClickListener itemClickListener;
    /**
     * The only view type; `getItemViewType` returns it for every position, so `onCreateViewHolder`
     * always takes its single case.
     */
    private final int VIEW_TYPE_FEATURED_DECISION = 1;
    private ConflictResources mConflictResources;

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_FEATURED_DECISION;
    }

    public FeaturedDecisionAdapter(RecyclerView recyclerView, DashBoardActivity context) {
        mContext = context;
        mItemList = new ArrayList<>();
        // The singleton is initialised with the context before its static `mConflictResources`
        // field is read on the next line.
        ConflictResourcesSingleton.getInstance(context);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        this.recyclerView = recyclerView;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_FEATURED_DECISION:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_decision_view_layout, parent, false);
                // The width is read from the list at creation time, so a card keeps that width
                // when it is later rebound to another item.
                setWidth(v);
                return new FeaturedDecisionViewHolder(v);
        }
        return null;
    }

    // Each featured card takes 80% of the list width
    private View setWidth(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast truncates: a list 1000 px wide gives 800 px cards, and one 333 px wide gives
        // (int) 266.4 = 266 px.
        layoutParams.width = (int) (recyclerView.getWidth() * 0.8);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FeaturedDecisionViewHolder) {
            final FeaturedDecisionViewHolder verticalViewHolder = (FeaturedDecisionViewHolder) holder;

            // `TextUtils.isEmpty` is true for both null and "", so a missing title shows as an
            // empty string instead of failing in `setText`.
            String title = (!TextUtils.isEmpty(mItemList.get(position).getTitle())) ?
                    mItemList.get(position).getTitle() : "";
            verticalViewHolder.decisionNameTV.setText(title);
            setDecisionImageAndText(position, verticalViewHolder.decisionImageView, verticalViewHolder.decisionCatName);
            // Rebinding a recycled card overwrites this tag, so the click handler always sees the
            // position of the item currently shown.
            verticalViewHolder.featuredItemContainer.setTag(position);
        }
    }

    /**
     * This method sets the decision img as per chosen option
     *
     * @param position Int
     * @param imageView ImageView
     */
    private void setDecisionImageAndText(int position, ImageView imageView, TextView decisionCatName) {
        // The default image is set first because the last branch below sets only the label, and a
        // recycled card would otherwise keep the previous item's image.
        imageView.setImageResource(R.drawable.featured_item_bg);
        if (mItemList.get(position).getAnalysisMethod() == 0) {
            //Analysis It
            if (mItemList.get(position).getDecisionType() != null) {
                // `getDecisionType` is compared only after the null check, which avoids unboxing a
                // null; type 2 gets the personal label, while type 1, any other value or null gets
                // the business label.
                if (mItemList.get(position).getDecisionType() == 2) {
                    decisionCatName.setText(mContext.getString(R.string.personal_analysis_it));
                } else if (mItemList.get(position).getDecisionType() == 1) {
                    decisionCatName.setText(mContext.getString(R.string.business_analysis_it));
                } else {
                    decisionCatName.setText(mContext.getString(R.string.business_analysis_it));
                }
            } else {
                decisionCatName.setText(mContext.getString(R.string.business_analysis_it));
            }

            // -1 means no option was selected; option A wins when both are set. For example, A =
            // -1 and B = 1 calls `showDecisionImage` with 0, which reads B and shows `trainmore3`.
            if (mItemList.get(position).getSelectedResolutonOptionA() != -1) {
                showDecisionImage(position, imageView, 1);
            } else if (mItemList.get(position).getSelectedResolutonOptionB() != -1) {
                showDecisionImage(position, imageView, 0);
            } else {
                imageView.setImageResource(R.drawable.trainmore2);
            }
        } else if (mItemList.get(position).getAnalysisMethod() == 1) {
            //Calculate It
            if (mItemList.get(position).getDecisionType() != null) {
                if (mItemList.get(position).getDecisionType() == 2) {
                    decisionCatName.setText(mContext.getString(R.string.personal_calculate_it));
                } else if (mItemList.get(position).getDecisionType() == 1) {
                    decisionCatName.setText(mContext.getString(R.string.business_calculate_it));
                } else {
                    decisionCatName.setText(mContext.getString(R.string.business_calculate_it));
                }
            } else {
                decisionCatName.setText(mContext.getString(R.string.business_calculate_it));
            }

            // This method takes its image from the winner-solution value rather than from the
            // selected options.
            showQPCCDecisionImage(position, imageView);
        } else {
            //any other analysis method falls back to the business analysis label
            decisionCatName.setText(mContext.getString(R.string.business_analysis_it));
        }
    }

    /**
     * Maps the winner-solution value to an image: 1 gives `trainmore1`, 2 gives `trainmore3`, and
     * 0 or any other value gives `trainmore2`.
     */
    private void showQPCCDecisionImage(int position, ImageView imageView) {
        if (mItemList.get(position).getQpccWinnerSolution() == 1) {
            imageView.setImageResource(R.drawable.trainmore1);
        } else if (mItemList.get(position).getQpccWinnerSolution() == 2) {
            imageView.setImageResource(R.drawable.trainmore3);
        } else if (mItemList.get(position).getQpccWinnerSolution() == 0) {
            imageView.setImageResource(R.drawable.trainmore2);
        } else {
            imageView.setImageResource(R.drawable.trainmore2);
        }
    }

    /**
     * `value` picks which option field is read: 1 reads option A, anything else reads option B. In
     * both cases 0 gives `trainmore1`, 1 gives `trainmore3`, and every other value gives
     * `trainmore2`.
     */
    private void showDecisionImage(int position, ImageView imageView, int value) {
        if (1 == value) {
            //Option A
            if (mItemList.get(position).getSelectedResolutonOptionA() == 0) {
                imageView.setImageResource(R.drawable.trainmore1);
            } else if (mItemList.get(position).getSelectedResolutonOptionA() == 1) {
                imageView.setImageResource(R.drawable.trainmore3);
            } else if (mItemList.get(position).getSelectedResolutonOptionA() == 2 || mItemList.get(position).getSelectedResolutonOptionA() == 3) {
                imageView.setImageResource(R.drawable.trainmore2);
            } else {
                imageView.setImageResource(R.drawable.trainmore2);
            }
        } else {
            //Option B
            if (mItemList.get(position).getSelectedResolutonOptionB() == 0) {
                imageView.setImageResource(R.drawable.trainmore1);
            } else if (mItemList.get(position).getSelectedResolutonOptionB() == 1) {
                imageView.setImageResource(R.drawable.trainmore3);
            } else if (mItemList.get(position).getSelectedResolutonOptionB() == 2 || mItemList.get(position).getSelectedResolutonOptionB() == 3) {
                imageView.setImageResource(R.drawable.trainmore2);
            } else {
                imageView.setImageResource(R.drawable.trainmore2);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, because `setmItemList` can store any reference, including
        // null.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Handles clicks on the card container only; the title, image and label views get no listener
     * of their own.
     */
    private class FeaturedDecisionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView decisionNameTV, decisionCatName;
        private ImageView decisionImageView;
        private ConstraintLayout featuredItemContainer;

        public FeaturedDecisionViewHolder(@NonNull View itemView) {
            super(itemView);

            decisionNameTV = itemView.findViewById(R.id.decisionNameTV);
            decisionImageView = itemView.findViewById(R.id.decisionImageView);
            decisionCatName = itemView.findViewById(R.id.decisionCatName);
            featuredItemContainer = itemView.findViewById(R.id.featuredItemContainer);

            // Container clicks go to this holder's `onClick`, not to the adapter's.
            featuredItemContainer.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.featuredItemContainer:
                    handleItemClick(view);
                    break;

            }
        }

        private void handleItemClick(View v) {

            // Reads the position that `onBindViewHolder` stored as an `Integer` tag; the cast
            // unboxes it.
            int pos = (int) v.getTag();

            // With no listener registered, the tap is ignored.
            if (itemClickListener != null) {
                itemClickListener.selectedFeaturedDecision(mItemList.get(pos));
            }
        }
    }

    /**
     * Appends to the end and reports a single insertion at the new last index, e.g. index 3 when
     * the list previously held 3 items.
     */
    private void add(Item item) {
        mItemList.add(item);
        notifyItemInserted(mItemList.size() - 1);
    }

    /**
     * Items are inserted one at a time, each with its own insertion notice, in the order the
     * response lists them.
     */
    public void addAll(Data data) {
        for (Item item : data.getItems()) {
            add(item);
        }
    }

    /**
     * Sends a full refresh only when there was something to remove.
     */
    public void clear() {
        if (getItemCount() > 0) {
            mItemList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The listener is read at click time, so it can be set or replaced after the cards are bound.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void selectedFeaturedDecision(Item item);
    }

    /**
     * Replaces the backing list by reference without sending a change notice, so the caller
     * decides when the list redraws.
     */
    public void setmItemList(List<Item> mItemList) {
        this.mItemList = mItemList;
    }
}
