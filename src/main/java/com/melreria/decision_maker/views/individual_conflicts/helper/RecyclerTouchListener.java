/*
 * Each touch the RecyclerView offers for interception goes to a GestureDetector. A completed
 * single tap reports onClick for the row under the finger, and a long press reports onLongClick.
 * It never claims the gesture, so scrolling and the rows' own touch handling carry on as usual.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private final RecyclerViewClickListener mClickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerViewClickListener clickListener) {
        mClickListener = clickListener;
        // The detector is built once and kept for the listener's lifetime. The anonymous gesture
        // listener reaches the RecyclerView through the captured constructor argument.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event of
                // a single tap. That true value triggers onClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press is detected by the detector's own timer, so the row is looked up
                // again at the press location rather than at the down event.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mClickListener != null) {
                    // If the row is being removed, or the adapter changed without a layout pass,
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1). Listeners
                    // receive that value as it is.
                    mClickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a row, and only while a listener exists. A
        // true result here marks the up of a single tap.
        if (child != null && mClickListener != null && mGestureDetector.onTouchEvent(e)) {
            mClickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture to the RecyclerView, so the empty onTouchEvent below
        // is not called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
