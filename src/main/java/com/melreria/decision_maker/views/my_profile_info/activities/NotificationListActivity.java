/*
 * Builds one display string per active status-bar notification of this app, once in onCreate, and
 * hands the list to NotificationListAdapter on a vertical RecyclerView. When the list is empty,
 * the "no notification" text is shown. Nothing in this class rebuilds the list while the screen
 * stays open. The toolbar's up arrow closes the screen.
 */
package com.melreria.decision_maker.views.my_profile_info.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.my_profile_info.adapter.NotificationListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's notifications that are still in the status bar, one "title: text" row each.
 */
public class NotificationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        Toolbar toolbar = findViewById(R.id.toolbar_notification_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<String> notificationList = getNotificationList();
        RecyclerView recyclerView = findViewById(R.id.recycler_view_notification);
        TextView txtNoNotification = findViewById(R.id.tv_no_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotificationListAdapter(notificationList));
        // Only the empty-state text is toggled. The RecyclerView stays visible but has no rows
        // when the list is empty.
        txtNoNotification.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<String> getNotificationList() {
        List<String> notificationList = new ArrayList<>();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications exists only from API 23 (M). Older devices, and a missing
        // manager, get an empty list and so show the empty-state text.
        if (notificationManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return notificationList;
        }
        // NotificationManager.getActiveNotifications returns only notifications posted by the
        // calling app, so other apps' notifications never appear here.
        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
            Bundle extras = statusBarNotification.getNotification().extras;
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            // The row format depends on which parts exist. Title "Reminder" with text "Vote" gives
            // "Reminder: Vote", and a title with empty text gives "Reminder". A missing title
            // gives the text alone, or "" when the text is null as well. Such an empty row still
            // counts, so the empty-state text stays hidden.
            if (TextUtils.isEmpty(title)) {
                notificationList.add(text == null ? "" : text.toString());
            } else if (TextUtils.isEmpty(text)) {
                notificationList.add(title.toString());
            } else {
                notificationList.add(title + ": " + text);
            }
        }
        return notificationList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the up arrow enabled in onCreate. It closes the screen instead of
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
