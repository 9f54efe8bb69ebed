/*
 * Draws one dot per pager page and redraws each time a page is selected, so the filled dot follows
 * the current page. It draws nothing until setViewPager has been called with a pager that has an
 * adapter.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melreria.decision_maker.R;

/**
 * A row of dots, one per page of the pager it follows; the dot of the current page is filled.
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 4dp, turned into pixels by the screen density.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Each call adds a listener to the pager; the fill changes only when a page is settled as
        // selected, not while it is being dragged.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Dot centres are four radii apart, leaving a gap of two radii between dots.
        float step = mRadius * 4;
        // Centres the row of dots: at density 1, a width of 200 and 4 pages give x = (200 - 16 *
        // 3) / 2 = 76, so the dots sit at 76, 92, 108 and 124.
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Only the current page's dot is filled; the others are drawn as outlines with the
            // same paint.
            mPaint.setStyle(i == mViewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
