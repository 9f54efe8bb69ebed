/*
 * Contract for an indicator bound to a ViewPager, optionally at a start page, that tracks page
 * changes and forwards them to another listener.
 */
package com.melreria.decision_maker.views.customviews;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void notifyDataSetChanged();

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
