/*
 * Displays notification strings, one text row per entry, bound straight from the list passed to
 * the constructor. The list is held by reference, so it must be non-null for getItemCount, and
 * changes to it show only after the caller notifies the adapter.
 */
package com.melreria.decision_maker.views.my_profile_info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mNotificationList;


    public NotificationListAdapter(List<String> notificationList) {
        mNotificationList = notificationList;
    }

    @NonNull
    @Override
    public NotificationListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_view_layout,parent,false);
        return new NotificationListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NotificationListHolder) {
            NotificationListHolder notificationListHolder = (NotificationListHolder) holder;
            /*
             * Check Notification
             * */
            String notificationListData = mNotificationList.get(position);
            // A null or empty entry sets the text to "", so a recycled row never keeps an earlier
            // notification's text.
            if (notificationListData != null && !notificationListData.isEmpty()) {
                notificationListHolder.txtNotificationText.setText(notificationListData);
            } else {
                notificationListHolder.txtNotificationText.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, with no footer or header rows.
        return mNotificationList.size();
    }

    private class NotificationListHolder extends RecyclerView.ViewHolder {
        private TextView txtNotificationText;

        NotificationListHolder(@NonNull View itemView) {
            super(itemView);
            txtNotificationText = itemView.findViewById(R.id.tv_notification_text);

        }
    }
}
