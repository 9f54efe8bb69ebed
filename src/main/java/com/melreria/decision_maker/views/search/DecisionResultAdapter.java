/*
 * Feeds a RecyclerView with conflict search results plus an optional loading footer at the end.
 * The footer is a blank Item appended to the same list, and isLoadingAdded makes the last position
 * render as a progress row instead of a card. Each bound card gets a tag holding its adapter
 * position. A card click reads that position back, fetches the item and hands it to the listener
 * along with the conflict type from the header bean given to addContent. addContent and
 * setItemClickListener must both run before any card is clicked.
 */
package com.melreria.decision_maker.views.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.reponse.GetConflict.Item;

import java.util.ArrayList;
import java.util.List;

public class DecisionResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private List<Item> searchedItems;
    private Context context;
    private boolean isLoadingAdded = false;
    private ItemClickListener itemClickListener;

    private SearchResultHeaderBean resultHeaderBean;

    public DecisionResultAdapter() {
        searchedItems = new ArrayList<Item>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM or LOADING leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.search_result_layout, parent, false);
                viewHolder = new MovieVH(viewItem);
                break;
            case LOADING:
                View viewLoading = inflater.inflate(R.layout.footer_loading, parent, false);
                viewHolder = new LoadingViewHolder(viewLoading);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ITEM) {
            MovieVH vh = (MovieVH) holder;
            Item item = getItem(position);
            // A null title or author shows as empty text, so a recycled card does not keep the
            // previous row's text.
            vh.txtConflictTitle.setText((item.getTitle() != null) ? item.getTitle() : "");
            vh.txtAuthor.setText((item.getCreatedByName() != null) ? item.getCreatedByName() : "");

            // The position is captured at bind time, and the click handler looks the item up by
            // this stored index.
            SearchResultISelectedItemBean selectedItemBean = new SearchResultISelectedItemBean();

            selectedItemBean.setGroupPosition(position);

            vh.resultContentCardView.setTag(selectedItemBean);

        }
    }

    @Override
    public int getItemCount() {
        return searchedItems == null ? 0 : searchedItems.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer added, the last entry is the footer. For example, 10 results plus the
        // footer make 11 entries, so position 10 is LOADING and positions 0 to 9 are ITEM.
        return (position == searchedItems.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
     *
     * Helper methods working with the adapter
     *
     * */


    public void add(Item movieResult) {
        searchedItems.add(movieResult);
        // Notifies only the new last index, so existing rows are not rebound.
        notifyItemInserted(searchedItems.size() - 1);
    }

    public void addAll(List<Item> moveResults) {
        for (Item result : moveResults) {
            add(result);
        }
    }

    public void remove(Item city) {
        // indexOf uses Item.equals and only the first match is removed; an item not in the list is
        // ignored.
        int position = searchedItems.indexOf(city);
        if (position > -1) {
            searchedItems.remove(position);
            notifyItemRemoved(position);
        }
    }


    public void clear() {
        // The flag is reset first so getItemViewType does not treat the new last entry as a footer
        // during removal. Entries are then removed from index 0 one at a time, each with its own
        // removal notice.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is a blank Item, which is why it counts toward getItemCount.
        add(new Item());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Assumes the footer is the last entry and the list is not empty; getItem on an empty list
        // throws IndexOutOfBoundsException.
        int position = searchedItems.size() - 1;
        Item item = getItem(position);
        if (item != null) {
            searchedItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Item getItem(int position) {
        return searchedItems.get(position);
    }


    /*
     *
     * View Holder Class to handle Recycler View.
     *
     * */

    protected class MovieVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtConflictTitle, txtAuthor;
        CardView resultContentCardView;

        public MovieVH(@NonNull View itemView) {
            super(itemView);

            txtConflictTitle = itemView.findViewById(R.id.txt_conflict_title);
            txtAuthor = itemView.findViewById(R.id.txt_author);
            resultContentCardView = itemView.findViewById(R.id.search_result_child_card_view);

            resultContentCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            SearchResultISelectedItemBean selectedItemBean = (SearchResultISelectedItemBean) view.getTag();
            Item item = getItem(selectedItemBean.getGroupPosition());

            // Requires a listener and a header bean. The conflict type is the same for every item
            // in this adapter.
            itemClickListener.onSelectedConflict(item, resultHeaderBean.conflictType);
        }

    }

    public interface ItemClickListener {
        public void onSelectedConflict(Item conflict, int conflictType);
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading);
        }
    }

    /**
     * The header is kept for its conflict type, and its items are appended after any already
     * shown.
     */
    public void addContent(SearchResultHeaderBean searchResultHeaderBean) {

        this.resultHeaderBean = searchResultHeaderBean;
        addAll(resultHeaderBean.getSearchedItems());

    }
}
