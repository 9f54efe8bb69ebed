/*
 * The Builder creates the overlay and sets its target; build() then picks a shape and an animation
 * factory. show() adds the overlay to the decor view and turns on rendering, then reveals it after
 * mDelayInMillis. onDraw paints the mask into an offscreen bitmap and erases the shape from it. A
 * global layout listener re-runs setTarget after each layout, so the hole and the content box
 * follow the real measured size. hide() animates out and then calls removeFromWindow; detaching
 * fires onDetachedFromWindow, which tells the listeners once and then drops them.
 */
package com.melreria.decision_maker.views.customviews.materialshowcaseview;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.CircleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.RectangleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.Shape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-window overlay that darkens the screen, cuts a see-through hole around one target and
 * places a content box on the side of the screen away from it. In coach mode the box is the
 * virtual assistant's chat bubble; otherwise a title (the dismiss text) and a message.
 * show() attaches it to the activity's decor view.
 */
public class MaterialShowcaseView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Set to null after the first dismissal notice, so later additions are dropped and listeners
     * hear about dismissal at most once.
     */
    List<IShowcaseListener> mListeners;

    /**
     * The offscreen mask with the hole cut in it; reused between draws and recreated only when the
     * measured size changes.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mOldWidth;
    private int mOldHeight;

    private Target mTarget;
    private View mContentBox;
    private View mChatView;
    private TextView mDismissButton;
    private TextView mTitleTextView;
    private TextView mContentTextView;

    private int mXPosition;
    private int mYPosition;
    /**
     * Extra pixels around the target, passed to Shape.draw and also added to the content box's
     * distance from the target.
     */
    private int mShapePadding = 10;

    /**
     * Computed by setTarget and pushed to the content box by applyLayoutParams.
     */
    private int mContentTopMargin;
    private int mContentBottomMargin;
    private int mGravity;

    private Shape mShape;
    private boolean mDismissOnTouch = false;
    /**
     * False until show(), so onDraw paints nothing before the view is attached.
     */
    private boolean mShouldRender = false;
    private boolean mShouldAnimate = true;
    private Paint mEraser;
    private long mFadeDurationInMillis = 500;
    /**
     * Wait before the first reveal, posted in show().
     */
    private long mDelayInMillis = 0;
    private int mMaskColour;
    private Handler mHandler;
    private UpdateOnGlobalLayout mLayoutListener;

    /**
     * Height of the navigation bar, applied as this view's bottom margin.
     */
    private int mBottomMargin = 0;

    private IAnimationFactory mAnimationFactory;

    /**
     * Same as MaterialShowcaseDualView.getSoftButtonsBarSizePort.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        // getMetrics gives the usable height without the navigation bar and getRealMetrics gives
        // the full screen; a real height of 1920 and a usable height of 1794 give 126.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public MaterialShowcaseView(Context context, boolean getCoachMode) {
        super(context);
        init(context, getCoachMode);
    }

    private void init(Context context, boolean getCoachMode) {
        setWillNotDraw(false);

        mListeners = new ArrayList<>();
        mLayoutListener = new UpdateOnGlobalLayout();
        // Keeps the content box placed from the real height, since the first setTarget call runs
        // before measurement.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        setOnTouchListener(this);

        // Translucent black until setMaskColour replaces it.
        mMaskColour = Color.parseColor("#dc000000");
        // Stays hidden until the delayed reveal in show() or the animation's start callback makes
        // it visible.
        setVisibility(INVISIBLE);

        // Coach mode reuses the assistant layout: the three choice buttons are hidden, the box
        // background is made transparent, and the two assistant message views stand in for the
        // title and content. No dismiss button exists in this mode, so setDismissText does nothing
        // and only touch dismissal or hide() closes the overlay.
        if (getCoachMode) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hdm_coach, this, true);
            mContentBox = contentView.findViewById(R.id.rl_analyze_layout);
            mContentBox.setVisibility(VISIBLE);
            mChatView = contentView.findViewById(R.id.tv_message);
            contentView.findViewById(R.id.btn_qpcc).setVisibility(GONE);
            contentView.findViewById(R.id.btn_pcc).setVisibility(GONE);
            contentView.findViewById(R.id.btn_other).setVisibility(GONE);
            mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            mTitleTextView = contentView.findViewById(R.id.txt_virtual_assistant_message_one);
            mContentTextView = contentView.findViewById(R.id.txt_virtual_assistant_message_two);
            ImageView virtualAssistantView = contentView.findViewById(R.id.imageView7);
            Utils.setHarmonyAvatar(getContext(), virtualAssistantView);
        } else {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.showcase_content, this, true);
            mContentBox = contentView.findViewById(R.id.content_box);
            mTitleTextView = contentView.findViewById(R.id.tv_title);
            mContentTextView = contentView.findViewById(R.id.tv_content);
            mDismissButton = contentView.findViewById(R.id.tv_dismiss);
            // Clicking the dismiss button reaches onClick, which calls hide().
            mDismissButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is painted before show() turns rendering on.
        if (!mShouldRender) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Skips the draw until the view has been measured, since a bitmap cannot be created with a
        // zero side.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The old bitmap is recycled before a resize so its pixel memory is freed at once.
        if (mBitmap == null || mCanvas == null || mOldHeight != height || mOldWidth != width) {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        mOldWidth = width;
        mOldHeight = height;

        // Clearing first keeps the mask's alpha exact; drawing the translucent colour over the
        // previous frame would darken it on each draw.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCanvas.drawColor(mMaskColour);

        if (mEraser == null) {
            mEraser = new Paint();
            mEraser.setColor(0xFFFFFFFF);
            // CLEAR mode makes the shape punch fully transparent pixels into the mask instead of
            // painting over it.
            mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // The hole is drawn at the point stored by setPosition, grown by mShapePadding.
        mShape.draw(mCanvas, mEraser, mXPosition, mYPosition, mShapePadding);

        // The content box is a child view drawn after onDraw, so it stays above the mask.
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * Listeners hear about dismissal whatever removed the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notifyOnDismissed();
    }

    /**
     * Every touch is consumed, so views under the overlay never see it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With dismiss-on-touch off, touches are swallowed and the overlay stays until hide() or
        // the dismiss button.
        if (mDismissOnTouch) {
            hide();
        }
        return true;
    }

    private void notifyOnDisplayed() {
        if (mListeners != null) {
            for (IShowcaseListener listener : mListeners) {
                listener.onShowcaseDisplayed(this);
            }
        }
    }

    /**
     * The list is cleared and nulled after one pass, so a second detach sends no second notice.
     */
    private void notifyOnDismissed() {
        if (mListeners != null) {
            for (IShowcaseListener listener : mListeners) {
                listener.onShowcaseDismissed(this);
            }

            mListeners.clear();
            mListeners = null;
        }
    }

    @Override
    public void onClick(View view) {
        hide();
    }

    /**
     * Positions the hole and puts the content box on the half of the screen away from the target,
     * as MaterialShowcaseDualView.setTarget does for each of its targets.
     */
    public void setTarget(Target target) {
        mTarget = target;
        // Recomputes the dismiss button's visibility from its current text.
        updateDismissButton();

        if (mTarget != null) {
            // Requires the view's context to be an Activity, as the Builder passes.
            mBottomMargin = getSoftButtonsBarSizePort((Activity) getContext());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Layout params are null until the view is added to the decor view, so the first call,
            // made from the Builder, skips this step.
            if (layoutParams != null && layoutParams.bottomMargin != mBottomMargin) {
                layoutParams.bottomMargin = mBottomMargin;
            }

            Point point = mTarget.getPoint();
            Rect bounds = mTarget.getBounds();
            setPosition(point);
            // Measured height is 0 before the first layout, so the first call puts any target with
            // a positive y in the lower half; the global layout listener recomputes this once the
            // real height is known.
            int height = getMeasuredHeight();
            int centerOfScreen = height / 2;
            int y = point.y;
            // Half the larger side of the target bounds, replaced by half the shape's height once
            // a shape exists.
            int shapeRadius = Math.max(bounds.height(), bounds.width()) / 2;
            if (mShape != null) {
                mShape.updateTarget(mTarget);
                shapeRadius = mShape.getHeight() / 2;
            }

            // For a target below the middle, the box hangs from the bottom and ends above the
            // hole. With height 1800, y 1400, radius 60 and padding 10, the bottom margin is
            // 1800-1400+60+10 = 470, so the box stops at y 1330, the top of the hole.
            if (y > centerOfScreen) {
                mContentTopMargin = 0;
                mContentBottomMargin = (height - y + shapeRadius + mShapePadding);
                mGravity = Gravity.BOTTOM;
            } else {
                // For a target in the upper half, with y 300, radius 60 and padding 10, the box
                // starts at 370, just below the hole.
                mContentTopMargin = (y + shapeRadius + mShapePadding);
                mContentBottomMargin = 0;
                mGravity = Gravity.TOP;
            }
        }
        applyLayoutParams();
    }

    /**
     * Calls setLayoutParams only when a value changed. setTarget runs on every global layout, and
     * an unconditional set would request another layout on each pass and keep the cycle going.
     */
    private void applyLayoutParams() {
        if (mContentBox != null && mContentBox.getLayoutParams() != null) {
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mContentBox.getLayoutParams();
            boolean changed = false;
            if (lps.bottomMargin != mContentBottomMargin) {
                lps.bottomMargin = mContentBottomMargin;
                changed = true;
            }
            if (lps.topMargin != mContentTopMargin) {
                lps.topMargin = mContentTopMargin;
                changed = true;
            }
            if (lps.gravity != mGravity) {
                lps.gravity = mGravity;
                changed = true;
            }
            if (changed) {
                mContentBox.setLayoutParams(lps);
            }
        }
    }

    /**
     * Stores the point that onDraw uses as the hole's position.
     */
    void setPosition(Point point) {
        mXPosition = point.x;
        mYPosition = point.y;
    }

    /**
     * An empty String leaves the layout's own title in place.
     */
    private void setTitleText(CharSequence text) {
        if (mTitleTextView != null && !text.equals("")) {
            mTitleTextView.setText(text);
        }
    }

    private void setTitleTextAlignment(int alignment) {
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(alignment);
        }
    }

    private void setContentText(CharSequence text) {
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
    }

    private void setDismissText(CharSequence text) {
        if (mDismissButton != null) {
            mDismissButton.setText(text);
            // Checked again so that an empty text hides the button.
            updateDismissButton();
        }
    }

    private void setTitleTextColor(int titleTextColour) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleTextColour);
        }
    }

    /**
     * Coach mode only: the background of the assistant's chat bubble.
     */
    private void setChatViewBackgroundImage(int resId) {
        // Null outside coach mode, so the call then does nothing.
        if (mChatView != null) {
            mChatView.setBackgroundResource(resId);
        }
    }

    private void setShapePadding(int padding) {
        mShapePadding = padding;
    }

    private void setDismissOnTouch(boolean dismissOnTouch) {
        mDismissOnTouch = dismissOnTouch;
    }

    private void setShouldRender(boolean willRender) {
        mShouldRender = willRender;
    }

    private void setMaskColour(int colour) {
        mMaskColour = colour;
    }

    /**
     * Ignored once the view has been dismissed, because the list is then null.
     */
    public void addShowcaseListener(IShowcaseListener listener) {
        if (mListeners != null) {
            mListeners.add(listener);
        }
    }

    /**
     * A shape set here before build() stops build() from creating its default shape.
     */
    public void setShape(Shape shape) {
        mShape = shape;
    }

    public void setAnimationFactory(IAnimationFactory animationFactory) {
        mAnimationFactory = animationFactory;
    }

    private void updateDismissButton() {
        if (mDismissButton != null) {
            // While the text is empty the button is gone, so a showcase without dismiss text
            // closes only by touch or hide().
            if (TextUtils.isEmpty(mDismissButton.getText())) {
                mDismissButton.setVisibility(GONE);
            } else {
                mDismissButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Removing the view from its parent triggers onDetachedFromWindow, which notifies listeners.
     */
    public void removeFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(MaterialShowcaseView.this);
        }
        // mBitmap is nulled after recycling, so a later onDraw creates a new bitmap instead of
        // drawing a recycled one.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        mEraser = null;
        mAnimationFactory = null;
        mCanvas = null;
        mHandler = null;

        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mLayoutListener = null;
    }

    public void show(final Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        setShouldRender(true);
        // The handler binds to the calling thread's Looper, so show() must run on a thread that
        // has one, such as the main thread.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without animation, the view is shown and the listeners are told at once.
                if (mShouldAnimate) {
                    animateIn();
                } else {
                    setVisibility(View.VISIBLE);
                    notifyOnDisplayed();
                }
            }
        }, mDelayInMillis);

        updateDismissButton();
    }

    public void hide() {
        // When animated, the view is removed only when the out-animation ends.
        if (mShouldAnimate) {
            animateOut();
        } else {
            removeFromWindow();
        }
    }

    public void animateIn() {
        // Kept invisible until the animation's start callback, so the overlay does not appear
        // before the reveal begins.
        setVisibility(View.INVISIBLE);
        // Any exception from the factory or the target is logged, and the overlay stays attached
        // but invisible.
        try {
            mAnimationFactory.animateInView(MaterialShowcaseView.this, mTarget.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                @Override
                public void onAnimationStart() {
                    setVisibility(View.VISIBLE);
                    notifyOnDisplayed();
                }
            });
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    public void animateOut() {
        // An exception here is logged and the overlay stays attached.
        try {
            mAnimationFactory.animateOutView(MaterialShowcaseView.this, mTarget.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    setVisibility(View.INVISIBLE);
                    removeFromWindow();
                }
            });
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Re-runs setTarget after each layout, so the hole and content box follow the measured size.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setTarget(mTarget);
        }
    }

    /**
     * Collects the settings for a one-target showcase. The with*Shape calls only choose a shape
     * type; build() creates it. Call setTarget before build(), because the shapes read the target.
     */
    public static class Builder {
        private static final int CIRCLE_SHAPE = 0;
        private static final int RECTANGLE_SHAPE = 1;

        private final Activity activity;
        final MaterialShowcaseView showcaseView;
        private int shapeType = CIRCLE_SHAPE;
        private boolean withCornerRadius;
        /**
         * Passed to RectangleShape together with withCornerRadius; circles do not use it.
         */
        private int cornerRadius = 5;

        public Builder(Activity activity, boolean getCoachMode) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity, getCoachMode);
        }

        /**
         * Runs the full placement at once while the view is still unmeasured; the layout listener
         * corrects it after show().
         */
        public Builder setTarget(View targetView) {
            this.showcaseView.setTarget(new ViewTarget(targetView));
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            this.showcaseView.setDismissText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.showcaseView.setContentText(text);
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            this.showcaseView.setTitleText(text);
            return this;
        }

        public Builder setTitleTextAlignment(int alignment) {
            this.showcaseView.setTitleTextAlignment(alignment);
            return this;
        }

        public Builder setTitleTextColor(int titleTextColour) {
            this.showcaseView.setTitleTextColor(titleTextColour);
            return this;
        }

        public Builder setChatViewBackgroundImage(int resId) {
            this.showcaseView.setChatViewBackgroundImage(resId);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.showcaseView.setDismissOnTouch(dismissOnTouch);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            this.showcaseView.setMaskColour(maskColour);
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            this.showcaseView.addShowcaseListener(listener);
            return this;
        }

        public Builder setShapePadding(int padding) {
            this.showcaseView.setShapePadding(padding);
            return this;
        }

        public Builder withCircleShape() {
            shapeType = CIRCLE_SHAPE;
            return this;
        }

        public Builder withRectangleShape() {
            shapeType = RECTANGLE_SHAPE;
            return this;
        }

        public Builder withRectangleCornerRadius(boolean withCornerRadius, int cornerRadius) {
            this.withCornerRadius = withCornerRadius;
            this.cornerRadius = cornerRadius;
            return this;
        }

        public MaterialShowcaseView build() {
            // A shape set earlier is kept. The rectangle takes the target's bounds as they are at
            // this moment, while the circle takes the target itself.
            if (showcaseView.mShape == null) {
                if (shapeType == RECTANGLE_SHAPE) {
                    showcaseView.setShape(new RectangleShape(showcaseView.mTarget.getBounds(), false, withCornerRadius, cornerRadius));
                } else {
                    showcaseView.setShape(new CircleShape(showcaseView.mTarget));
                }
            }
            // Circular reveal is the default animation when no factory was given.
            if (showcaseView.mAnimationFactory == null) {
                showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
            }
            return this.showcaseView;
        }

        /**
         * Builds and attaches in one step, and returns the same view as build().
         */
        public MaterialShowcaseView show() {
            MaterialShowcaseView showcase = this.build();
            showcase.show(this.activity);
            return this.showcaseView;
        }
    }
}
