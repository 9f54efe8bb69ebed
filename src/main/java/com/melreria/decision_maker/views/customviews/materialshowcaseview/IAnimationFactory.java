/*
 * Lets MaterialShowcaseView swap reveal styles: in-animations report their start and
 * out-animations report their end.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

/**
 * Animates a showcase overlay in and out around a point.
 */
public interface IAnimationFactory {

    /**
     * duration is in milliseconds.
     */
    void animateInView(View target, Point point, long duration, AnimationStartListener listener);

    void animateOutView(View target, Point point, long duration, AnimationEndListener listener);

    interface AnimationStartListener {
        void onAnimationStart();
    }

    interface AnimationEndListener {
        void onAnimationEnd();
    }
}
