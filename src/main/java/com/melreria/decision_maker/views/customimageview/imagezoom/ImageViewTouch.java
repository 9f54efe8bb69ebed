/*
 * Turns touches into zoom and pan on the base class: a pinch detector and a gesture detector each
 * receive every event and call zoomTo or panBy. Both of those calls clamp the zoom, keep the image
 * in bounds and reapply the matrix.
 */
package com.melreria.decision_maker.views.customimageview.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase driven by touch: pinch to zoom, drag to pan, double tap to zoom in twice as
 * far or back out to the fitted size.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current user-matrix scale by this event's factor, so the small
                // steps add up over the pinch; zoomTo clamps the result to the min and max zoom.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Skips panning while two fingers are scaling, so the pinch does not also drag the
                // image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Doubles until doubling would pass the maximum, then drops to the minimum: with
                // the defaults 1 and 4, taps go 1, 2, 4, then back to 1.
                float target = getScale() * 2 > mMaxZoom ? mMinZoom : getScale() * 2;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector is fed first, so isInProgress is already current when onScroll runs
        // for the same event.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }
}
