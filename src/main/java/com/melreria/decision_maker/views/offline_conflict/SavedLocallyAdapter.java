/*
 * Adapter for the saved-locally list: each PendingSyncDetails becomes a row with a title, an
 * author and one of four sync indicators. The adapter itself handles clicks on each row's pending
 * icon and retry text. Each bind stores the row position in the visible control's tag, and onClick
 * reads it back and passes it to OnItemClickListener.startConflictSync. The activity swaps the
 * list through setPendingSyncList, which refreshes everything, or updateSyncStatus, which
 * refreshes one row.
 */
package com.melreria.decision_maker.views.offline_conflict;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.sync.PendingSyncDetails;

import java.util.List;

public class SavedLocallyAdapter extends RecyclerView.Adapter<SavedLocallyAdapter.SharedViewHolder> implements View.OnClickListener {

    /**
     * This is the same list object the activity mutates; both setters replace the reference.
     */
    private List<PendingSyncDetails> pendingSyncList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public SavedLocallyAdapter(List<PendingSyncDetails> pendingSyncList, Context context) {
        this.pendingSyncList = pendingSyncList;
        this.context = context;
    }

    public List<PendingSyncDetails> getPendingSyncList() {
        return pendingSyncList;
    }

    @Override
    public SharedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_locally_row_layout, parent, false);
        return new SharedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SharedViewHolder holder, int position) {
        final PendingSyncDetails item = pendingSyncList.get(position);
        // Null title or author are shown as empty text, so a recycled row never keeps an old
        // value.
        holder.txtConfTitle.setText(item.getConflictTitle() != null ? item.getConflictTitle() : "");
        holder.txtAuthor.setText(item.getAuthorName() != null ? item.getAuthorName() : "");


        // Sync status: 3 = in progress, 0 = synced, 4 = retry, otherwise pending
        if (3 == item.getSyncStatus()) {
            // Each branch sets all four indicators, because a recycled holder may still show the
            // previous row's state.
            holder.sync_progress.setVisibility(View.VISIBLE);
            holder.imgSyncPending.setVisibility(View.GONE);
            holder.imgSyncDone.setVisibility(View.GONE);
            holder.txtRetry.setVisibility(View.GONE);
        } else if (item.getSyncStatus() == 0) {
            holder.imgSyncDone.setVisibility(View.VISIBLE);
            holder.imgSyncPending.setVisibility(View.GONE);
            holder.sync_progress.setVisibility(View.GONE);
            holder.txtRetry.setVisibility(View.GONE);
        } else if (4 == item.getSyncStatus()) {
            holder.txtRetry.setVisibility(View.VISIBLE);
            holder.imgSyncPending.setVisibility(View.GONE);
            holder.imgSyncDone.setVisibility(View.GONE);
            holder.sync_progress.setVisibility(View.GONE);
            // The tag is set only on the control that is visible, so a click reports the position
            // of the row last bound there.
            holder.txtRetry.setTag(position);
        } else {
            holder.imgSyncPending.setVisibility(View.VISIBLE);
            holder.imgSyncDone.setVisibility(View.GONE);
            holder.sync_progress.setVisibility(View.GONE);
            holder.txtRetry.setVisibility(View.GONE);
            holder.imgSyncPending.setTag(position);
        }

    }

    @Override
    public int getItemCount() {
        return pendingSyncList.size();
    }

    @Override
    public void onClick(View view) {
        int position;
        int viewId = view.getId();
        if (viewId == R.id.img_sync || viewId == R.id.txt_sync_retry) {
            // The tag holds the Integer position from the last bind, and the cast unboxes it.
            position = (int) view.getTag();
            // A listener must be set before any click arrives; the activity sets it in
            // preViewsSetup.
            onItemClickListener.startConflictSync(position);
        }
    }

    public void setPendingSyncList(List<PendingSyncDetails> pendingSyncList1) {
        this.pendingSyncList = pendingSyncList1;
        // Rebinds every row, because the new list may differ in length and content.
        notifyDataSetChanged();
    }

    public void updateSyncStatus(List<PendingSyncDetails> pendingSyncList1, int position) {
        this.pendingSyncList = pendingSyncList1;
        // Rebinds only the given row, so position must be a valid index in the new list.
        notifyItemChanged(position);
    }

    public interface OnItemClickListener {
        public void startConflictSync(int position);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's views, and click listeners are attached once when the holder is created
     * rather than on each bind.
     */
    public class SharedViewHolder extends RecyclerView.ViewHolder {
        private TextView txtConfTitle, txtAuthor, txtRetry;
        private ImageView imgSyncPending, imgSyncDone;
        private ProgressBar sync_progress;


        public SharedViewHolder(View itemView) {
            super(itemView);
            txtConfTitle = itemView.findViewById(R.id.txt_conflict_title);
            sync_progress = itemView.findViewById(R.id.sync_progress);
            imgSyncDone = itemView.findViewById(R.id.img_sync_done);
            imgSyncPending = itemView.findViewById(R.id.img_sync);
            txtAuthor = itemView.findViewById(R.id.txt_author);
            txtRetry = itemView.findViewById(R.id.txt_sync_retry);
            imgSyncPending.setOnClickListener(SavedLocallyAdapter.this);
            txtRetry.setOnClickListener(SavedLocallyAdapter.this);

        }
    }
}
