/*
 * Draws page-indicator dots over a RecyclerView and reserves room for them. getItemOffsets gives
 * every item a fixed bottom inset. onDrawOver then centres the row of dots in that strip and
 * colours the dot of the position reported by a LinearLayoutManager. A single Paint is reused for
 * all dots and is recoloured before each one, so drawing is expected on one thread.
 */
package com.melreria.decision_maker.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of dots under a horizontal, one-page-at-a-time list: one dot per item, the dot of the first
 * visible item highlighted.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density comes from the system display metrics rather than the RecyclerView's context, so it
     * is read once for the whole process.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int colorActive = Color.parseColor("#FF3F51B5");
    private final int colorInactive = Color.parseColor("#FFBDBDBD");

    private final int mIndicatorHeight = (int) (DP * 16);
    private final float mIndicatorItemRadius = DP * 3;
    private final float mIndicatorItemPadding = DP * 8;

    private final Paint mPaint = new Paint();

    public CirclePagerIndicatorDecoration() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        int itemCount = parent.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }

        // Width of the whole row: one diameter per dot plus one gap between each pair. With 3
        // items, a 3dp radius and 8dp padding, that is 3×6 + 2×8 = 34dp.
        float totalLength = mIndicatorItemRadius * 2 * itemCount + mIndicatorItemPadding * (itemCount - 1);
        // This is the centre of the first dot, so the radius is added to the row's left edge.
        float startX = (parent.getWidth() - totalLength) / 2f + mIndicatorItemRadius;
        // Puts the dots on the vertical middle of the bottom strip reserved by getItemOffsets.
        float y = parent.getHeight() - mIndicatorHeight / 2f;

        int activePosition = RecyclerView.NO_POSITION;
        // With any other layout manager the position stays NO_POSITION, and no dot is highlighted.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // During a swipe no item may be fully visible, so the first partly visible item is
            // used instead.
            if (activePosition == RecyclerView.NO_POSITION) {
                activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }

        float step = mIndicatorItemRadius * 2 + mIndicatorItemPadding;
        for (int i = 0; i < itemCount; i++) {
            mPaint.setColor(i == activePosition ? colorActive : colorInactive);
            c.drawCircle(startX + step * i, y, mIndicatorItemRadius, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the same bottom inset, so item content never overlaps the dots drawn in
        // that strip.
        outRect.bottom = mIndicatorHeight;
    }
}
