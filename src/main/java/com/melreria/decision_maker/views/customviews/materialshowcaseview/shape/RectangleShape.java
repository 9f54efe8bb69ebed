/*
 * Draws a rectangular highlight, plain or with rounded corners, centered on the point passed to
 * draw. Its size comes from fixed numbers, from a Rect given at construction, or from a Target's
 * bounds on each updateTarget call while adjustToTarget is true. Every size change goes through
 * init, which rebuilds rect centered on the origin; draw then shifts it by x and y and grows each
 * side by padding.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;

public class RectangleShape implements Shape {

    /**
     * When true, width is set to Integer.MAX_VALUE both at construction and in updateTarget, so
     * the rectangle spans far wider than any view.
     */
    private boolean fullWidth = false;
    /**
     * When false, updateTarget returns at once and the size stays as constructed.
     */
    private boolean adjustToTarget = true;

    private Rect rect;
    private int width;
    private int height;
    private boolean withCornerRadius;
    private int cornerRadius;

    public boolean isAdjustToTarget() {
        return adjustToTarget;
    }

    public void setAdjustToTarget(boolean adjustToTarget) {
        this.adjustToTarget = adjustToTarget;
    }

    /**
     * Uses width and height as given; fullWidth keeps its default of false.
     */
    public RectangleShape(int width, int height, boolean withCornerRadius, int cornerRadius) {
        this.width = width;
        this.height = height;
        this.withCornerRadius = withCornerRadius;
        this.cornerRadius = cornerRadius;
        init();
    }

    public RectangleShape(Rect rect, boolean withCornerRadius, int cornerRadius) {
           this(rect, false, withCornerRadius, cornerRadius);
       }

    /**
     * Only the rect's width and height are kept, not its position, because draw places the shape
     * by its center.
     */
    public RectangleShape(Rect rect, boolean fullWidth, boolean withCornerRadius, int cornerRadius) {
        this.fullWidth = fullWidth;
        this.height = rect.height();
        this.withCornerRadius = withCornerRadius;
        this.cornerRadius = cornerRadius;
        if (fullWidth) {
            this.width = Integer.MAX_VALUE;
        } else {
            this.width = rect.width();
        }
        init();
    }

    /**
     * Integer division truncates toward zero, so width 5 gives left -2 and right 2, and width
     * Integer.MAX_VALUE gives -1073741823 to 1073741823.
     */
    private void init(){
        rect = new Rect(
                (int) -width / 2,
                (int) -height / 2,
                (int) width / 2,
                (int) height / 2);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        // Draws nothing when left is not below right or top not below bottom; after init that
        // covers a width or height of 0 or 1, since both halves truncate to 0.
        if (!rect.isEmpty()) {
            if(withCornerRadius){
                RectF rectF = new RectF();
                rectF.left = (float) rect.left + x - padding;
                rectF.top = (float) rect.top + y - padding;
                rectF.right = (float) rect.right + x + padding;
                rectF.bottom = (float) rect.bottom + y + padding;
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(
                        (float) rect.left + x - padding,
                        (float) rect.top + y - padding,
                        (float) rect.right + x + padding,
                        (float) rect.bottom + y + padding,
                        paint);
            }
        }
    }

    @Override
    public void updateTarget(Target target) {
        if(!adjustToTarget) return;

        // Only the size of the bounds is read; their position is ignored.
        final Rect bounds = target.getBounds();
        this.height = bounds.height();
        if (fullWidth) {
            this.width = Integer.MAX_VALUE;
        } else {
            this.width = bounds.width();
        }
        init();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isRoundedCorner() {
        return withCornerRadius;
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }
}
