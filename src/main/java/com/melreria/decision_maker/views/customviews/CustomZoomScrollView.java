/*
 * Pinch-zooms one target view while keeping normal ScrollView scrolling. Every touch goes first to
 * the ScrollView, then to a scale detector and a gesture detector. Each pinch step adjusts an
 * inverse factor held in mScale and applies an instant, persisted ScaleAnimation to the target,
 * pivoting on the pinch focus. scaleToDefault snaps the target back to full size.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ScrollView;

import com.melreria.decision_maker.R;

public class CustomZoomScrollView extends ScrollView {
    private ScaleGestureDetector mScaleDetector;
    /**
     * Inverse of the shown zoom, kept between 0.5 and 1, so the target is drawn at 1/mScale: from
     * 1x up to 2x.
     */
    private float mScale = 1f;
    /**
     * Target of the zoom animations; only the AttributeSet constructor sets it and the two
     * detectors, while the one-argument constructor leaves all three unset.
     */
    View view;
    GestureDetector gestureDetector;
    boolean isScaled = false;

    public CustomZoomScrollView(Context context) {
        super(context);
    }

    public CustomZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up once, at construction, from whatever root view this view has at that moment.
        view = getRootView().findViewById(R.id.scrollViewStoryOnOnePage);
            gestureDetector = new GestureDetector(getContext(),new GestureListener());
        mScaleDetector = new CustScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // A factor above 1, from spreading the fingers, gives a negative delta that lowers
                // mScale and enlarges the view; for example, factor 1.2 gives -0.2, so mScale goes
                // from 1 to 0.8.
                float scale = 1 - scaleGestureDetector.getScaleFactor();

                Log.d("mScaleDetector : ", ".........................................................");
                Log.d("mScaleDetector : ", "prevScale : "+mScale);
                float prevScale = mScale;
                mScale += scale;
                Log.d("mScaleDetector : ", "mScale += scale : "+mScale);

                // Clamp to the allowed range, so the shown zoom stays between 1x and 2x.
                if (mScale < 0.5f) { // Minimum scale condition:
                    mScale = 0.5f;
                    Log.d("mScaleDetector : ", "mScale < 0.1f : "+mScale);
                }
                if (mScale > 1f) { // Maximum scale condition:
                    mScale = 1f;
                    Log.d("mScaleDetector : ", "mScale > 10f : "+mScale);
                }
                Log.d("mScaleDetector : ", "final mScale "+mScale);
                Log.d("mScaleDetector : ", "final mScale "+mScale);

                float scalePointX = scaleGestureDetector.getFocusX();        //get focus center by axis X
                float scalePointY = scaleGestureDetector.getFocusY();        //get focus center by axis Y
                scaleGestureDetector.getCurrentSpan();    //get current zoom gesture distance

                Log.d("mScaleDetector : ", "detector.getCurrentSpanX() : "+scaleGestureDetector.getCurrentSpanX());
                Log.d("mScaleDetector : ", "final focusY : "+scalePointY);
                Log.d("mScaleDetector : ", "view.getScaleX(); : "+view.getScaleX() );
                Log.d("mScaleDetector : ", "view.getPivotX(); : "+view.getPivotX() );
                Log.d("mScaleDetector : ", "view.getScaleX(); : "+view.getScaleX() );
                Log.d("mScaleDetector : ", "view.getX(); : "+view.getX() );
                Log.d("mScaleDetector : ", "view.getTranslationX(); : "+view.getTranslationX() );

                // The animation runs from the old shown zoom to the new one; with prevScale 0.8
                // and mScale 0.5 it goes from 1.25 to 2.
                float fromX = 1f / prevScale;
                float toX = 1f / mScale;

                Log.d("mScaleDetector : ", "final focusX : "+scalePointX);
                Log.d("mScaleDetector : ", "final fromX : "+fromX);
                Log.d("mScaleDetector : ", "final toX : "+toX);
                view.getDrawingCache(true);
                ScaleAnimation anim=new ScaleAnimation(fromX, toX, fromX, 1f / mScale, scalePointX , scalePointY);
                // Zero duration with fillAfter makes each step apply at once and stay until the
                // next animation replaces it.
                anim.setDuration(0);
                anim.setFillAfter(true);
                view.startAnimation(anim);
                isScaled = true;
                return true;
            }
        });

    }

    /**
     * Animates from 0 to full size at the view's centre in zero time, so the view jumps straight
     * to 1x; it finds the target again instead of using the stored field, and leaves mScale
     * unchanged, so the next pinch starts from its old value.
     */
    public void scaleToDefault(){
        if (isScaled){
            ScaleAnimation anim=new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            getRootView().findViewById(R.id.scrollViewStoryOnOnePage).startAnimation(anim);
            isScaled = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The ScrollView handles the event first, so scrolling and child touches still work; the
        // detectors then see the same event.
        super.dispatchTouchEvent(event);

        mScaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }
    /**
     * Returning true from onDown keeps the detector tracking the gesture; a double tap is consumed
     * without any further action.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }
}
