package com.melreria.decision_maker.views.customviews.discrete_slider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar inside a DiscreteSlider. It ignores touches until setSeekbarChangeEnable() is
 * called, so a slider that only shows a status cannot be moved by the user.
 */
public class DiscreteSeekBar extends AppCompatSeekBar {

    private boolean isSeekbarChangeEnable;

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public void setSeekbarChangeEnable() {
        isSeekbarChangeEnable = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSeekbarChangeEnable && super.onTouchEvent(event);
    }
}
