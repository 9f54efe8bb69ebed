/*
 * Shows FeatureDetails in a RecyclerView, one item_feature_details row per entry. Each row has the
 * feature name and an included or not-included icon for the free and the paid column. The adapter
 * keeps the list it was given, so changes to that list only appear after the caller notifies the
 * adapter.
 */
package com.melreria.decision_maker.views.in_app_purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;

import java.util.ArrayList;

public class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.FeatureViewHolder> {

    /**
     * The caller's list object, kept without copying; getItemCount and onBindViewHolder read it
     * live.
     */
    private ArrayList<FeatureDetails> list;

    public FeatureListAdapter(ArrayList<FeatureDetails> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_details, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        FeatureDetails featureDetails = list.get(position);
        holder.txtFeatureName.setText(featureDetails.getFeatureName());
        // Both icons are set on every bind, so a recycled row never keeps the previous feature's
        // icon.
        holder.imgFree.setImageResource(featureDetails.isInFree() ? R.drawable.ic_feature_included : R.drawable.ic_feature_not_included);
        holder.imgPaid.setImageResource(featureDetails.isInPaid() ? R.drawable.ic_feature_included : R.drawable.ic_feature_not_included);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding needs no findViewById.
     */
    public class FeatureViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtFeatureName;
        private final ImageView imgFree;
        private final ImageView imgPaid;

        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            txtFeatureName = itemView.findViewById(R.id.txtFeatureName);
            imgFree = itemView.findViewById(R.id.imgFree);
            imgPaid = itemView.findViewById(R.id.imgPaid);
        }
    }
}
