/*
 * Custom view that draws a row of dots and highlights one at a time. A Handler keeps reposting
 * mRunnable, which moves the highlighted index back and forth and calls invalidate. onDraw then
 * paints the current dot with mPaintFill and the others with mPaint. start, stop and the attach
 * and detach callbacks share mRunning and remove any queued runnable before posting, so only one
 * chain of ticks runs at a time.
 */
package com.melreria.decision_maker.views.chatbot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melreria.decision_maker.R;

public class DotsProgressBar extends View {

    private float mRadius;
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that creates the
     * view, and the animation runs on that thread.
     */
    private Handler mHandler = new Handler();
    private int mIndex = 0;
    private int margin = 4;
    private int heightSize;
    private int widthSize;
    private int mDotCount = 3;
    private int step = 1;

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mRadius = context.getResources().getDimension(R.dimen.circle_indicator_radius);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFF0000FF);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33000000);
        // Animation starts at construction; stop() drops the pending runnable, and detaching from
        // the window pauses it until the view is attached again.
        start();
    }

    public void setDotsCount(int count) {
        mDotCount = count;
    }

    /**
     * mIndex is reset to -1, so the next tick lands on dot 0 when step is 1, or is reset to dot 1
     * when step was left at -1.
     */
    public void start() {
        mIndex = -1;
        mRunning = true;
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mRunnable);
    }

    private boolean mRunning;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only while mRunning is true, so a bar that was stopped stays idle when it is
        // attached again.
        if (mRunning) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }
    
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Bounces the highlight: with 3 dots the sequence runs 0, 1, 2, 1, 0, 1, 2 and so on.
            // With 1 dot, mDotCount - 2 is negative and the index stays at 0. With 0 dots nothing
            // is drawn, but the runnable keeps rescheduling every 300 ms.
            mIndex += step;
            if (mIndex < 0) {
                mIndex = 1;
                step = 1;
            } else if (mIndex > mDotCount - 1) {

                if ((mDotCount - 2) >= 0) {

                    mIndex = mDotCount - 2;
                    step = -1;
                } else {

                    mIndex = 0;
                    step = 1;
                }
            }

            invalidate();
            mHandler.postDelayed(mRunnable, 300);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The cast applies to mRadius before doubling, so a 5.5 px radius gives 10 px, not 11.
        // Width takes the spec size whatever its mode.
        heightSize = (int) mRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cXCenter = widthSize;
        float cYCenter = flcYCenter();
        // Centers the row: with width 100, radius 5, 3 dots and margin 4, the row is 38 wide, its
        // left edge sits at 31, and the dot centers fall at 36, 50 and 64.
        cXCenter -=  (mDotCount * mRadius * 2.0f) + ((mDotCount - 1) * margin);
        cXCenter /= 2.0f;
        // Move from the left edge of the row to the center of the first dot.
        cXCenter += mRadius;
        for (int i = 0; i < mDotCount; i++) {
            // Only the first three positions set their own fill color; a highlighted dot past
            // index 2 keeps whatever color mPaintFill last had.
            if (i == mIndex) {

                if (i == 0) {

                    mPaintFill.setColor(Color.parseColor("#a62A6FBD"));
                } else if (i == 1) {

                    mPaintFill.setColor(Color.parseColor("#cc2A6FBD"));

                } else if (i == 2) {

                    mPaintFill.setColor(Color.parseColor("#ff2A6FBD"));

                }

                canvas.drawCircle(cXCenter, cYCenter, mRadius, mPaintFill);
            } else {
                canvas.drawCircle(cXCenter, cYCenter, mRadius, mPaint);
            }
            cXCenter += mRadius * 2.0f + margin;
        }
    }

    /**
     * Calculates the vertical center of the view, where the dots are drawn.
     * @return half of the measured height
     */
    private float flcYCenter(){

        return heightSize / 2.0f;
    }
}
