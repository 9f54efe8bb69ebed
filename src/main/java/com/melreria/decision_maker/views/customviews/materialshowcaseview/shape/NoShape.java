/*
 * Shape that draws nothing, ignores target changes and reports zero width, zero height and no
 * rounded corners. It is used where a showcase should point at nothing.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;

/**
 * Cuts no hole: the whole screen stays masked.
 */
public class NoShape implements Shape {

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
    }

    @Override
    public void updateTarget(Target target) {
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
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
