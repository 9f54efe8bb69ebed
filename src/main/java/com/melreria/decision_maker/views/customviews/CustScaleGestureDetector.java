package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CustScaleGestureDetector extends ScaleGestureDetector {

    private final ScaleGestureDetector.OnScaleGestureListener mListener;

    public CustScaleGestureDetector(Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
        super(context, listener);
        this.mListener = listener;
    }

    /**
     * Every event except a move with more than two pointers reaches the base detector, and
     * every event is reported as consumed. A
     * one-finger move calls onScale directly, so the listener gets scale callbacks without a
     * pinch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() == 1) {
                mListener.onScale(this);
                super.onTouchEvent(event);
                return true;
            } else if (event.getPointerCount() == 2) {
                super.onTouchEvent(event);
            }
        } else {
            super.onTouchEvent(event);
        }

        return true;
    }
}
