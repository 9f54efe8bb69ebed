/*
 * Contract for a highlight shape: draw paints it around a center point with padding, updateTarget
 * resizes it from a Target, getters report size and rounding.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;

public interface Shape {

    void draw(Canvas canvas, Paint paint, int x, int y, int padding);
    void updateTarget(Target target);
    int getWidth();
    int getHeight();
    boolean isRoundedCorner();
    int getCornerRadius();

}
