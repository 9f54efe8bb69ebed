/*
 * Lists the saved history entries (`Datum`) of a conflict. For each row it shows the last-changed
 * date, who updated it, the creation date, whether the entry was auto- or manually saved, and
 * either a delete or a download icon depending on whether the entry is downloaded. The card and
 * both icons share this adapter as their click listener; `onClick` reads the `Datum` stored in the
 * tapped view's tag and forwards it to `ConflictHistoryActionListener`. Tapping the card and
 * tapping the download icon both request a download. `replace` and `remove` find entries with
 * `indexOf`, so they act only on an element that `equals` the argument.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.conflict.dashboard.history.Datum;
import com.melreria.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyConflictHistoryAdapter extends RecyclerView.Adapter<MyConflictHistoryAdapter.MyConflictViewHolder> implements View.OnClickListener {

    /**
     * Used to format dates and to load the saved-type labels.
     */
    private Context mContext;
    private List<Datum> dataList;
    /**
     * Called in `onClick` without a null check, so a listener must be passed before any row is
     * tapped.
     */
    private ConflictHistoryActionListener mListener;

    public MyConflictHistoryAdapter(Context mContext, ConflictHistoryActionListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyConflictViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myconf_history_row, viewGroup, false);
        return new MyConflictViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyConflictViewHolder holder, int pos) {

        // A null or empty last-changed date shows "-" instead of a formatted date.
        if(dataList.get(pos).getLastChangedDate() != null && !"".equals(dataList.get(pos).getLastChangedDate())){
            DateUtils.getDateDuration(mContext,dataList.get(pos).getLastChangedDate());
            // Each field is reset with `setText(": ")` before appending, so a recycled row starts
            // fresh rather than adding to the previous row's text.
            holder.txtLastUpdated.setText(": ");
            holder.txtLastUpdated.append( DateUtils.getFormattedDate2(dataList.get(pos).getLastChangedDate()));
        }else{
            holder.txtLastUpdated.setText(": ");
            holder.txtLastUpdated.append( "-");
        }
        holder.txtUpdatedBy.setText(": ");
        // `getLastUpdatedBy` is dereferenced directly, so every entry must carry an updater.
        holder.txtUpdatedBy.append(dataList.get(pos).getLastUpdatedBy().getName());

        holder.txtCreatedBy.setText(": ");
        holder.txtCreatedBy.append(DateUtils.getFormattedDate2(dataList.get(pos).getCreationDate()));
        if(dataList.get(pos).isAutoSaved()){
            holder.txtAuthor.setText(": ");
            holder.txtAuthor.append(mContext.getString(R.string.auto_saved));
        }else{
            holder.txtAuthor.setText(": ");
            holder.txtAuthor.append(mContext.getString(R.string.manually_saved));
        }
        // The tags hold the `Datum` itself rather than a position, so `onClick` needs no index
        // lookup and stays correct after removals shift positions.
        holder.imgDownload.setTag(dataList.get(pos));
        holder.imgNxtArrow.setTag(dataList.get(pos));
        holder.imgDelete.setTag(dataList.get(pos));
        holder.cardView.setTag(dataList.get(pos));

        // Exactly one of delete or download is visible: delete for downloaded entries, download
        // otherwise.
        if(dataList.get(pos).isDownloaded()){
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.GONE);
        }else{
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: the card and the download icon both call `downloadHistoryItem`, and
        // the delete icon calls `deleteHistoryItem`.
        switch (view.getId()) {
            case R.id.card_view:
                Datum item0 = (Datum) view.getTag();
                mListener.downloadHistoryItem(item0);
                break;
            case R.id.img_delete_conflict:
                Datum item = (Datum) view.getTag();
                mListener.deleteHistoryItem(item);
                break;
            case R.id.img_download_conflict:
                Datum mItem2 = (Datum) view.getTag();
                mListener.downloadHistoryItem(mItem2);
                break;

        }
    }

    /**
     * Appends the entry and reports a single insertion at the new last index.
     */
    private void add(Datum item) {
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    public void addAll(List<Datum> moveResults) {
        for (Datum result : moveResults) {
            add(result);
        }
    }

    /**
     * Matches by `equals` and swaps in the new instance; an entry that isn't found is ignored, and
     * a found one triggers a full refresh.
     */
    public void replace(Datum item) {
        int index = dataList.indexOf(item);
        if(index > -1) {
            dataList.set(index, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first equal entry and reports its exact index, so rows below it shift
     * without a full rebind.
     */
    public void remove(Datum item) {
        int index = dataList.indexOf(item);
        if(index > -1) {
            dataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Sends a full refresh only when there was something to remove.
     */
    public void clear() {
        if(getItemCount() > 0) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public interface ConflictHistoryActionListener{
        void deleteHistoryItem(Datum datum);
        void downloadHistoryItem(Datum datum);
    }

    /**
     * Caches the row's views; clicks on the card and both icons are handled by the outer adapter,
     * not by the holder.
     */
    public class MyConflictViewHolder extends RecyclerView.ViewHolder {

        private TextView txtLastUpdated,txtUpdatedBy,txtCreatedBy,txtAuthor;
        private CardView cardView;
        private ImageView imgNxtArrow,imgDownload,imgDelete;

        public MyConflictViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            txtLastUpdated= itemView.findViewById(R.id.txt_last_saved_client);
            txtUpdatedBy= itemView.findViewById(R.id.txt_updatedby);
            txtCreatedBy = itemView.findViewById(R.id.txt_createdby);
            txtAuthor= itemView.findViewById(R.id.txt_last_saved_server);
            imgNxtArrow = itemView.findViewById(R.id.img_nxtarrow);
            imgDownload = itemView.findViewById(R.id.img_download_conflict);
            imgDelete = itemView.findViewById(R.id.img_delete_conflict);
            cardView.setOnClickListener(MyConflictHistoryAdapter.this);
            imgDownload.setOnClickListener(MyConflictHistoryAdapter.this);
            imgDelete.setOnClickListener(MyConflictHistoryAdapter.this);
        }
    }
}
