/*
 * Overlays a DiscreteSeekBar on a line of tick marks that this view paints itself, and keeps the
 * seek bar's progress and mPosition in step so both point at the same tick. The seek bar's max is
 * always the tick count minus one, and its side padding equals the inset onDraw uses for the line,
 * so each progress step lands on a drawn tick. User drags reach mPosition and the
 * OnDiscreteSliderChangeListener only after enableOnDiscreteSeekBarLisener() attaches the internal
 * listener. setPosition() moves both the seek bar and the ticks from code without notifying the
 * listener.
 */
package com.melreria.decision_maker.views.customviews.discrete_slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;

/**
 * A slider with a fixed number of tick marks drawn on a line. The line runs between 32dp from
 * each side plus the tick radius, where callers place the tick labels.
 */
public class DiscreteSlider extends FrameLayout {

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }

    private final DiscreteSeekBar mDiscreteSeekBar;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTickMarkRadius;
    private final int mSidePadding;
    private int mTickMarkCount = 5;
    private int mPosition;
    private OnDiscreteSliderChangeListener mListener;

    /**
     * Only user-driven changes update mPosition, so the setProgress call inside setPosition does
     * not echo back to mListener.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mPosition = progress;
                invalidate();
                if (mListener != null) {
                    mListener.onPositionChanged(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public DiscreteSlider(Context context) {
        this(context, null);
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the line and tick marks would never
        // be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // A radius of 6dp and padding of 32dp; at density 2 these are 12px and 64px, which gives
        // the seek bar an inset of 76px.
        mTickMarkRadius = 6 * density;
        mSidePadding = Math.round(32 * density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mPaint.setStrokeWidth(2 * density);
        mDiscreteSeekBar = new DiscreteSeekBar(context);
        // This is the same inset as start and end in onDraw, so the seek bar's track lines up with
        // the drawn ticks.
        int inset = mSidePadding + Math.round(mTickMarkRadius);
        mDiscreteSeekBar.setPadding(inset, 0, inset, 0);
        // Progress runs from 0 to count-1, one step per tick: 5 ticks give a max of 4.
        mDiscreteSeekBar.setMax(mTickMarkCount - 1);
        addView(mDiscreteSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public DiscreteSeekBar getDiscreteSeekBar() {
        return mDiscreteSeekBar;
    }

    public void enableOnDiscreteSeekBarLisener() {
        mDiscreteSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    public void disableOnDiscreteSeekBarLisener() {
        mDiscreteSeekBar.setOnSeekBarChangeListener(null);
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        mListener = listener;
    }

    public int getTickMarkCount() {
        return mTickMarkCount;
    }

    /**
     * mPosition is not re-clamped here, only the seek bar's max changes.
     */
    public void setTickMarkCount(int tickMarkCount) {
        mTickMarkCount = tickMarkCount;
        mDiscreteSeekBar.setMax(tickMarkCount - 1);
        invalidate();
    }

    public float getTickMarkRadius() {
        return mTickMarkRadius;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        // Clamped to 0..count-1: with 5 ticks, 7 becomes 4 and -2 becomes 0.
        mPosition = Math.max(0, Math.min(position, mTickMarkCount - 1));
        mDiscreteSeekBar.setProgress(mPosition);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // FrameLayout draws children after onDraw, so the seek bar appears on top of this line and
        // these ticks.
        super.onDraw(canvas);
        float start = mSidePadding + mTickMarkRadius;
        // With a width of 400px and a density of 2, start is 76 and end is 324, so 5 ticks sit
        // 62px apart.
        float end = getWidth() - mSidePadding - mTickMarkRadius;
        float y = getHeight() / 2f;
        canvas.drawLine(start, y, end, y, mPaint);
        // A single tick gets step 0 and sits at start, which avoids a division by zero.
        float step = mTickMarkCount > 1 ? (end - start) / (mTickMarkCount - 1) : 0;
        for (int i = 0; i < mTickMarkCount; i++) {
            // Ticks up to and including the position are filled and later ones are outlined, so
            // the filled run shows how far the slider is set.
            mPaint.setStyle(i <= mPosition ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * step, y, mTickMarkRadius, mPaint);
        }
    }
}
