/*
 * Builder creates the view, fills its texts, buttons and tags, and places the message box through
 * setTarget; its show() then builds the hole shape and the reveal animation and adds the view to
 * the activity's decor view. Drawing paints the mask into an offscreen bitmap, draws the highlight
 * ring and then erases the hole, so the target shows through. A global layout listener reruns
 * setTarget on each layout, keeping the box placed as sizes become known. hide() animates out and
 * then calls removeFromWindow, which detaches the view; detaching reports the dismissal once to
 * every listener.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.CircularRevealAnimationFactory;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IAnimationFactory;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.CircleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.RectangleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.Shape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.InsightsActionCallback;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * The step-one insight: a full-window overlay that darkens the screen, cuts a hole around one
 * target with a border in the highlight colour and shows the assistant's message (with the
 * assistant's avatar in coach mode) and two answers. Each answer reports its tag to the InsightsActionCallback; the caller removes the view.
 * One-target sibling of InsightsStep2DualView, built like MaterialShowcaseView.
 */
public class InsightsStep1View extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private List<IShowcaseListener> mListeners = new ArrayList<>();
    private final InsightsActionCallback mInsightsActionCallback;

    /**
     * Offscreen mask layer, kept between frames and rebuilt only when the measured size differs
     * from mOldWidth and mOldHeight.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mEraser;
    private Paint mHighlightPaint;
    private int mOldWidth;
    private int mOldHeight;

    private Target mTarget;
    private Shape mShape;
    private View mContentBox;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mBtnOption1;
    private Button mBtnOption2;
    private String mBtnOption1Tag = "";
    private String mBtnOption2Tag = "";

    private int mXPosition;
    private int mYPosition;
    /**
     * The hole is the shape grown by this many pixels; the highlight ring is drawn 4 pixels wider
     * again.
     */
    private int mShapePadding = 10;
    private int mContentTopMargin;
    private int mContentBottomMargin;
    private int mGravity;
    private int mMaskColour = Color.parseColor("#dc000000");
    private boolean mDismissOnTouch;
    /**
     * False until show() adds the view, so onDraw paints nothing before then.
     */
    private boolean mShouldRender;
    private long mFadeDurationInMillis = 500;
    private Handler mHandler;
    private IAnimationFactory mAnimationFactory;
    private UpdateOnGlobalLayout mLayoutListener;

    public InsightsStep1View(Context context, boolean isCoach, InsightsActionCallback insightsActionCallback) {
        super(context);
        mInsightsActionCallback = insightsActionCallback;
        // FrameLayout skips onDraw by default; without this, the mask would never be drawn.
        setWillNotDraw(false);
        mLayoutListener = new UpdateOnGlobalLayout();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        setOnTouchListener(this);
        // Stays hidden until animateIn makes it visible when the reveal starts.
        setVisibility(INVISIBLE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_hdm_coach, this, true);
        mContentBox = contentView.findViewById(R.id.rl_analyze_layout);
        mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        mTitleTextView = contentView.findViewById(R.id.txt_virtual_assistant_message_one);
        mContentTextView = contentView.findViewById(R.id.txt_virtual_assistant_message_two);
        mBtnOption1 = contentView.findViewById(R.id.btn_qpcc);
        mBtnOption2 = contentView.findViewById(R.id.btn_pcc);
        // This layout has a third answer button that the step-one insight does not use.
        contentView.findViewById(R.id.btn_other).setVisibility(GONE);
        ImageView virtualAssistantView = contentView.findViewById(R.id.imageView7);
        if (isCoach) {
            Utils.setHarmonyAvatar(context, virtualAssistantView);
        } else {
            virtualAssistantView.setVisibility(GONE);
        }
        mBtnOption1.setOnClickListener(this);
        mBtnOption2.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShouldRender || mShape == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mBitmap == null || mCanvas == null || mOldHeight != height || mOldWidth != width) {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        mOldWidth = width;
        mOldHeight = height;

        // The layer is cleared first because the mask colour is drawn on top of old pixels;
        // without the clear, the translucent mask would build up darker on each frame and the old
        // hole would be filled in.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCanvas.drawColor(mMaskColour);
        if (mHighlightPaint != null) {
            // With no highlight paint set, no ring is drawn and only the plain hole appears.
            mShape.draw(mCanvas, mHighlightPaint, mXPosition, mYPosition, mShapePadding + 4);
        }
        if (mEraser == null) {
            mEraser = new Paint();
            mEraser.setColor(0xFFFFFFFF);
            mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // The CLEAR mode makes the pixels inside the padded shape transparent, cutting the hole
        // through the mask. The highlight drawn just before is 4 pixels larger, so only a 4-pixel
        // ring of it stays around the hole.
        mShape.draw(mCanvas, mEraser, mXPosition, mYPosition, mShapePadding);
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The list is set to null after the loop, so listeners hear the dismissal only once, even
        // if the view is attached and detached again.
        if (mListeners != null) {
            for (IShowcaseListener listener : mListeners) {
                listener.onShowcaseDismissed(this);
            }
            mListeners.clear();
            mListeners = null;
        }
    }

    /**
     * Every touch is consumed, so the screen under the overlay cannot be used meanwhile.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With dismiss on touch off, touches are still consumed; only the two answer buttons act.
        if (mDismissOnTouch) {
            hide();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (mInsightsActionCallback == null) {
            return;
        }
        // Each button reports the tag set through the Builder, or an empty string if none was set.
        if (view == mBtnOption1) {
            mInsightsActionCallback.onOption1Click(mBtnOption1Tag);
        } else if (view == mBtnOption2) {
            mInsightsActionCallback.onOption2Click(mBtnOption2Tag);
        }
    }

    /**
     * Puts the message on the half of the screen away from the target.
     */
    public void setTarget(Target target) {
        mTarget = target;
        if (mTarget == null) {
            return;
        }
        Point point = mTarget.getPoint();
        Rect bounds = mTarget.getBounds();
        mXPosition = point.x;
        mYPosition = point.y;
        // Before the first measure the height is 0, so this pass gives only placeholder margins;
        // onGlobalLayout calls this again once the real height is known.
        int height = getMeasuredHeight();
        // Half the target's larger side serves as its radius until a shape exists; after that,
        // half the shape's height is used.
        int shapeRadius = Math.max(bounds.height(), bounds.width()) / 2;
        if (mShape != null) {
            mShape.updateTarget(mTarget);
            shapeRadius = mShape.getHeight() / 2;
        }
        // Example: height 1000, target centre y 700, radius 50 and padding 10 give a bottom margin
        // of 1000 - 700 + 50 + 10 = 360 with BOTTOM gravity, so the box ends just above the hole.
        // With y 300, the top margin is 300 + 50 + 10 = 360 with TOP gravity.
        if (point.y > height / 2) {
            mContentTopMargin = 0;
            mContentBottomMargin = height - point.y + shapeRadius + mShapePadding;
            mGravity = Gravity.BOTTOM;
        } else {
            mContentTopMargin = point.y + shapeRadius + mShapePadding;
            mContentBottomMargin = 0;
            mGravity = Gravity.TOP;
        }
        if (mContentBox != null && mContentBox.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mContentBox.getLayoutParams();
            // Setting layout params starts a new layout, and that layout fires onGlobalLayout,
            // which calls this method again. Updating only on change stops that loop.
            if (lps.topMargin != mContentTopMargin || lps.bottomMargin != mContentBottomMargin || lps.gravity != mGravity) {
                lps.topMargin = mContentTopMargin;
                lps.bottomMargin = mContentBottomMargin;
                lps.gravity = mGravity;
                mContentBox.setLayoutParams(lps);
            }
        }
    }

    public void removeFromWindow() {
        // The listener is removed first, so layouts during and after removal do not run setTarget
        // on a view that is going away.
        if (mLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
        // Removing the view from its parent triggers onDetachedFromWindow, which notifies the
        // listeners.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The bitmap is recycled only after the view has left its parent, so no later draw uses
        // it.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mEraser = null;
        mCanvas = null;
        mHandler = null;
        mAnimationFactory = null;
    }

    public void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        mShouldRender = true;
        mHandler = new Handler();
        // Posting runs the reveal on a later pass of the main loop, after the view has been
        // attached.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    public void hide() {
        try {
            // The out animation starts from the target's centre; the view is hidden and removed
            // only when the animation ends.
            mAnimationFactory.animateOutView(this, mTarget.getPoint(), mFadeDurationInMillis,
                    new IAnimationFactory.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            setVisibility(INVISIBLE);
                            removeFromWindow();
                        }
                    });
        } catch (Exception e) {
            // If the animation cannot run, the overlay is removed at once, so it cannot be left
            // blocking the screen.
            LocalLog.printStackTrace(e);
            removeFromWindow();
        }
    }

    private void animateIn() {
        try {
            mAnimationFactory.animateInView(this, mTarget.getPoint(), mFadeDurationInMillis,
                    new IAnimationFactory.AnimationStartListener() {
                        @Override
                        public void onAnimationStart() {
                            setVisibility(VISIBLE);
                            notifyOnDisplayed();
                        }
                    });
        } catch (Exception e) {
            // Falls back to showing the view without animation and still notifies the listeners.
            LocalLog.printStackTrace(e);
            setVisibility(VISIBLE);
            notifyOnDisplayed();
        }
    }

    private void notifyOnDisplayed() {
        if (mListeners != null) {
            for (IShowcaseListener listener : mListeners) {
                listener.onShowcaseDisplayed(this);
            }
        }
    }

    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // The target may have moved or resized, so each layout places the message box again.
            setTarget(mTarget);
        }
    }

    /**
     * Collects the settings; setTarget must come before show(), which builds the shape from it.
     */
    public static class Builder {
        private final Activity activity;
        private final InsightsStep1View view;
        /**
         * Shape choice is held here until show(), because the shape needs the target to be set.
         */
        private boolean isRectangle;
        private boolean withCornerRadius;
        private int cornerRadius = 5;

        public Builder(Activity activity, boolean isCoach, InsightsActionCallback insightsActionCallback) {
            this.activity = activity;
            this.view = new InsightsStep1View(activity, isCoach, insightsActionCallback);
        }

        public Builder setTarget(View target) {
            view.setTarget(new ViewTarget(target));
            return this;
        }

        /**
         * Without this call there is no highlight paint, so the hole has no coloured ring.
         */
        public Builder setHighlightRGB(int r, int g, int b) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(r, g, b));
            view.mHighlightPaint = paint;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.mTitleTextView.setText(text);
            return this;
        }

        /**
         * The value is passed to TextView.setGravity, so it takes Gravity constants.
         */
        public Builder setTitleTextAlignment(int alignment) {
            view.mTitleTextView.setGravity(alignment);
            return this;
        }

        public Builder setTitleTextColor(int color) {
            view.mTitleTextView.setTextColor(color);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            if (view.mContentTextView != null) {
                view.mContentTextView.setText(text);
            }
            return this;
        }

        /**
         * Makes the button visible along with setting its text, so a button given no text keeps
         * the layout's own visibility.
         */
        public Builder setBtnOption1Text(CharSequence text) {
            view.mBtnOption1.setText(text);
            view.mBtnOption1.setVisibility(VISIBLE);
            return this;
        }

        public Builder setBtnOption2Text(CharSequence text) {
            view.mBtnOption2.setText(text);
            view.mBtnOption2.setVisibility(VISIBLE);
            return this;
        }

        public Builder setBtnOption1Tag(String tag) {
            view.mBtnOption1Tag = tag;
            return this;
        }

        public Builder setBtnOption2Tag(String tag) {
            view.mBtnOption2Tag = tag;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.mDismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder withRectangleShape() {
            isRectangle = true;
            return this;
        }

        public Builder withRectangleCornerRadius(boolean withCornerRadius, int cornerRadius) {
            this.withCornerRadius = withCornerRadius;
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            view.mMaskColour = maskColour;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.mShapePadding = padding;
            return this;
        }

        /**
         * Listeners are told when the overlay is displayed and when it is detached.
         */
        public Builder setListener(IShowcaseListener listener) {
            view.mListeners.add(listener);
            return this;
        }

        public InsightsStep1View show() {
            // The rectangle takes the target's bounds as they are now, while the circle takes the
            // target itself.
            view.mShape = isRectangle
                    ? new RectangleShape(view.mTarget.getBounds(), false, withCornerRadius, cornerRadius)
                    : new CircleShape(view.mTarget);
            // The same factory is used for the reveal in animateIn and the exit in hide.
            view.mAnimationFactory = new CircularRevealAnimationFactory();
            view.show(activity);
            return view;
        }
    }
}
