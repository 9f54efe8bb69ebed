/*
 * Builds a LinearLayout row or column inside a focusable PopupWindow sized to its content. Each
 * addActionItem appends a TextView whose click passes the item's position and action id to the
 * click listener and then dismisses the window. Every dismissal goes through the PopupWindow's own
 * listener, which forwards to the optional OnDismissListener. Both listeners are read when the
 * event fires, so they may be set before or after items are added.
 */
package com.melreria.decision_maker.views.customviews.menuPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup menu shown next to an anchor view, listing its action items (icon and label) in a
 * row or a column. A click reports the item and closes the menu; closing reports a dismiss.
 */
public class QuickAction {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        // Any orientation value other than VERTICAL, including unknown ones, lays the items out in
        // a row.
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mTrack.setBackgroundColor(Color.parseColor("#EE333333"));
        // The final true makes the window focusable, so it takes key events such as back while it
        // is shown.
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window's background is transparent, so the colour seen is the track's. PopupWindow
        // relies on having a background drawable to dismiss on outside touches on older platform
        // versions.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        // Fires for every way the window closes: an item click, an outside touch or back.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(ActionItem action) {
        actionItems.add(action);
        // pos is the item's index in actionItems, captured for this item alone. The first item
        // added is 0, so getActionItem(pos) returns the clicked item.
        final int pos = actionItems.size() - 1;
        final int actionId = action.getActionId();
        // dp converts 10 density-independent pixels to pixels; at a density of 2.0 this is 20 px
        // on each side.
        int padding = dp(10);

        TextView item = new TextView(mContext);
        item.setText(action.getTitle());
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        // Without an icon the label stands alone and no drawable padding is set.
        if (action.getIcon() != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
            item.setCompoundDrawablePadding(dp(8));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
                }
                // Dismissal comes after the click callback, so OnDismissListener.onDismiss runs
                // after onItemClick.
                mWindow.dismiss();
            }
        });
        mTrack.addView(item);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Below the anchor, or above it when there is no room below.
     */
    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }

    private int dp(int value) {
        // The cast truncates. 10 dp at density 1.33 is 13.3 px, which becomes 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
