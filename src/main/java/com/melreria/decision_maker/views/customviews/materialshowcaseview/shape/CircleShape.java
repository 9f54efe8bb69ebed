/*
 * Draws a filled circle centred on the given point. The radius is computed from the target's
 * bounds in the constructor and again in updateTarget, and both getWidth and getHeight report the
 * diameter without padding.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;

/**
 * Circle around the target whose radius is half the larger side of the target's bounds.
 */
public class CircleShape implements Shape {

    private int radius;

    public CircleShape(Target target) {
        this.radius = getPreferredRadius(target.getBounds());
    }

    private static int getPreferredRadius(Rect bounds) {
        // Integer division rounds down. Bounds of 101 by 40 give a radius of 50, so a diameter of
        // 100.
        return Math.max(bounds.width(), bounds.height()) / 2;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        // A target with zero-size bounds gets radius 0, and nothing is drawn even when padding is
        // positive.
        if (radius > 0) {
            // Padding only enlarges the drawn circle. With radius 50 and padding 20 the circle has
            // radius 70, while getWidth still returns 100.
            canvas.drawCircle(x, y, radius + padding, paint);
        }
    }

    @Override
    public void updateTarget(Target target) {
        radius = getPreferredRadius(target.getBounds());
    }

    @Override
    public int getWidth() {
        return radius * 2;
    }

    @Override
    public int getHeight() {
        return radius * 2;
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }

    @Override
    public int getCornerRadius() {
        return 0;
    }
}
