/*
 * Bundles showcase settings as read-only values. No setters are shown, so every instance carries
 * the values set in the field initialisers below, and the getters return them unchanged.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview;

import android.graphics.Color;
import android.graphics.Typeface;

import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.Shape;

/**
 * Settings a showcase view takes over in setConfig. The values are the views' own defaults; a null
 * shape leaves the choice of shape to the builder.
 */
public class ShowcaseConfig {

    /**
     * No delay and a fade duration of 500, in the same unit the view uses for its timings.
     */
    private long mDelay = 0;
    private long mFadeDuration = 500;
    /**
     * Color.parseColor reads an eight-digit "#AARRGGBB" string, so the first byte is the mask's
     * alpha and the mask stays partly see-through.
     */
    private int mMaskColour = Color.parseColor("#dc000000");
    private int mContentTextColor = Color.WHITE;
    private int mDismissTextColor = Color.WHITE;
    /**
     * Only the dismiss text gets a bold typeface; the content text keeps the view's own style.
     */
    private Typeface mDismissTextStyle = Typeface.DEFAULT_BOLD;
    private Shape mShape = null;
    /**
     * Extra space around the cut-out shape. CircleShape.draw, for example, adds its padding
     * argument to its radius.
     */
    private int mShapePadding = 10;
    /**
     * Stays false here; it is read through getRenderOverNavigationBar.
     */
    private boolean renderOverNav = false;

    public long getDelay() {
        return mDelay;
    }

    public long getFadeDuration() {
        return mFadeDuration;
    }

    public int getMaskColor() {
        return mMaskColour;
    }

    public int getContentTextColor() {
        return mContentTextColor;
    }

    public int getDismissTextColor() {
        return mDismissTextColor;
    }

    public Typeface getDismissTextStyle() {
        return mDismissTextStyle;
    }

    public Shape getShape() {
        return mShape;
    }

    public int getShapePadding() {
        return mShapePadding;
    }

    public boolean getRenderOverNavigationBar() {
        return renderOverNav;
    }
}
