/*
 * Implements IAnimationFactory by animating the view's alpha between 0 and 1 with an
 * accelerate-decelerate curve. As with the circular version, the start callback lets the caller
 * reveal the view and the end callback lets it remove the view.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Fades the overlay in from transparent and out to transparent; the point is not used.
 */
public class FadeAnimationFactory implements IAnimationFactory {

    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    @Override
    public void animateInView(View target, Point point, long duration, final AnimationStartListener listener) {
        // ObjectAnimator reaches View.setAlpha through the property name "alpha".
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reported at the start, so the caller can make the view visible while it is still
                // transparent.
                listener.onAnimationStart();
            }
        });
        animator.start();
    }

    @Override
    public void animateOutView(View target, Point point, long duration, final AnimationEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reported only once the view is fully transparent.
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
