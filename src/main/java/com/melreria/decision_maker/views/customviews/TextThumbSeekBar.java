/*
 * A SeekBar that draws the progress value plus one as bold, white, centred text at the thumb's
 * position. Each onDraw moves the text's x along the track in step with the thumb and centres it
 * vertically in the view. The isCriteriaRange flag is only stored for callers and is not read
 * while drawing.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melreria.decision_maker.R;

public class TextThumbSeekBar extends AppCompatSeekBar {

    private TextPaint mTextPaint;
    /**
     * This field initializer runs after the super constructor returns and before the constructor
     * body that sets up the paint.
     */
    private int mThumbSize = getResources().getDimensionPixelSize(R.dimen.thumb_size);

    private boolean isCriteriaRange = false;

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.thumb_text_size));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progress = getProgress();
        // The displayed value is 1-based: progress 0 shows "1".
        String progressString =  String.valueOf(progress + 1);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(progressString, 0, progressString.length(), rect);
        // Example: width 500, padding 40 on each side, thumb offset 0, thumb size 60, max 10,
        // progress 5 give a track width of 420, ratio 0.5 and x = 250. Progress 0 gives 70 and
        // progress 10 gives 430, because the mThumbSize term moves the text half a thumb inward at
        // each end.
        int trackLeft = getPaddingLeft() - getThumbOffset();
        int trackRight = getPaddingRight() - getThumbOffset();
        int trackWidth = getWidth() - trackLeft - trackRight;
        float ratio = (float) progress / getMax();
        float thumb_x = ratio * trackWidth + trackLeft + mThumbSize * (0.5f - ratio);
        // The baseline is set half the text's bound height below the view's centre, so the glyphs
        // sit vertically centred.
        float thumb_y = getHeight() / 2.0f + rect.height() / 2.0f;
        canvas.drawText(progressString, thumb_x, thumb_y, mTextPaint);// x is the text centre, y its baseline
    }

    public boolean isCriteriaRange() {
        return isCriteriaRange;
    }

    public void setCriteriaRange(boolean criteriaRange) {
        isCriteriaRange = criteriaRange;
    }
}
