/*
 * Adapts an Android View into a Target by reading its position in the window. getPoint gives the
 * view's center and getBounds a Rect from its top-left corner sized by its measured dimensions,
 * which RectangleShape.updateTarget reads for its size.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {

    private final View mView;

    public ViewTarget(View view) {
        mView = view;
    }

    public ViewTarget(int viewId, Activity activity) {
        mView = activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Uses laid-out width and height, while getBounds uses measured sizes; a view at (100, 40)
        // sized 60 by 20 has center (130, 50).
        final int x = location[0] + mView.getWidth() / 2;
        final int y = location[1] + mView.getHeight() / 2;
        return new Point(x,y);
    }

    @Override
    public Rect getBounds() {
        final int[] location = new int[2];
        mView.getLocationInWindow(location);
        return new Rect(
                location[0],
                location[1],
                location[0] + mView.getMeasuredWidth(),
                location[1] + mView.getMeasuredHeight());
    }

}
