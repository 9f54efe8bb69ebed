/*
 * Makes an ExpandableListView measure to the full height of all its rows and store that height in
 * its layout params, so the list never needs to scroll itself.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * Customized expandable ListView which expands
 * automatically and used to disable scrolling
 */
public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context context)
    {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec leaves beside its two mode
     * bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Making the expandable list to auto expand
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        // Assumes the view already sits in a parent and so has layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
