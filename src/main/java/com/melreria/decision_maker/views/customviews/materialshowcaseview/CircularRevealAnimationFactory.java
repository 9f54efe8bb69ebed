/*
 * Implements IAnimationFactory with ViewAnimationUtils circular reveals centred on the given
 * point, and both directions share one accelerate-decelerate interpolator. The in-animation tells
 * its listener when it starts, so the caller can make the view visible at that moment. The
 * out-animation tells its listener when it ends, so the caller can remove the view only once the
 * circle has closed.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Reveals the overlay as a growing circle centred on the target, and hides it as a shrinking one.
 * The circle's largest radius is the overlay's larger side.
 */
public class CircularRevealAnimationFactory implements IAnimationFactory {

    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    @Override
    public void animateInView(View target, Point point, long duration, final AnimationStartListener listener) {
        // The radius goes from 0 to max(width, height): for a 1080x1920 overlay the circle grows
        // to 1920px around the point.
        Animator animator = ViewAnimationUtils.createCircularReveal(target, point.x, point.y, 0,
                Math.max(target.getWidth(), target.getHeight()));
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fires at the start rather than the end, so the view becomes visible as the
                // circle begins to open.
                listener.onAnimationStart();
            }
        });
        animator.start();
    }

    @Override
    public void animateOutView(View target, Point point, long duration, final AnimationEndListener listener) {
        // Same radii as animateInView but reversed, so the circle shrinks to nothing at the point.
        Animator animator = ViewAnimationUtils.createCircularReveal(target, point.x, point.y,
                Math.max(target.getWidth(), target.getHeight()), 0);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires at the end, so the caller detaches the view only after the circle has
                // closed.
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
