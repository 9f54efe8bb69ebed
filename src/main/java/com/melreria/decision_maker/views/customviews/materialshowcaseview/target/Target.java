package com.melreria.decision_maker.views.customviews.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something a showcase can point at: its centre and its bounds, in window coordinates.
 */
public interface Target {
    Point getPoint();

    Rect getBounds();
}
