/*
 * Draws a full-screen dimmed overlay on an activity's decor view that cuts out and outlines up to
 * two target views, with a coach panel showing text and two option buttons whose string tags are
 * passed to an InsightsActionCallback. The nested Builder creates the view and forwards text,
 * colours and targets to private setters; build then picks default shapes and an animation factory
 * before show attaches the view. setTarget turns each Target's point and bounds into cut-out
 * centres, border rectangles and content margins, and two global layout listeners call it again
 * after each layout pass so these follow the targets. onDraw paints the mask into an off-screen
 * bitmap, clears each shape out of it with a CLEAR-mode paint, and strokes fading border rings
 * around each target rectangle. Dismissal runs through hide, an out animation and
 * removeFromWindow, and the detach that follows notifies the listeners.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.CircularRevealAnimationFactory;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.FadeAnimationFactory;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IAnimationFactory;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.ShowcaseConfig;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.CircleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.NoShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.RectangleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.Shape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step1.InsightsActionCallback;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualDetachedListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class InsightsStep2DualView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Set to true only by hide, before any animation starts, so the detached listener can tell a
     * user dismissal apart from any other detach.
     */
    private boolean mWasDismissed = false;

    /**
     * Centre of the first target's cut-out in this view's coordinates, taken from Target.getPoint
     * in setTarget and passed to Shape.draw.
     */
    private int mXPosition;
    private int mYPosition;
    /**
     * Centre of the second target's cut-out, set by setPosition1 from either setTarget or
     * setTarget1.
     */
    private int mXPositionSecond;
    private int mYPositionSecond;

    /**
     * Shapes cut out of the mask; build fills in a CircleShape, RectangleShape or NoShape when
     * none was set explicitly.
     */
    private Shape mShape;
    private Shape mShapeSecond;

    /**
     * Size the mask bitmaps were last allocated at; onDraw compares these with the measured size
     * and reallocates only when they differ.
     */
    private int mOldWidth;
    private int mOldHeight;
    private int mOldWidthSecond;
    private int mOldHeightSecond;

    /**
     * Margins and gravity that setTarget derives for each content box, placing it above or below
     * its target; applyLayoutParams copies them onto the box's FrameLayout params.
     */
    private int mContentTopMargin;
    private int mContentTopMarginSecond;
    private int mContentBottomMargin;
    private int mContentBottomMarginSecond;
    private int mGravity;
    private int mGravitySecond;

    /**
     * Off-screen ARGB_8888 bitmaps the size of this view; mCanvas draws into mBitmap so the mask
     * can be erased with CLEAR without punching through the window itself.
     */
    private Bitmap mBitmap;
    private Bitmap mBitmapSecond;
    private Canvas mCanvas;

    /**
     * Registered in init and removed in removeFromWindow; each one calls setTarget with both
     * targets after a layout pass.
     */
    private UpdateOnGlobalLayout mLayoutListener;
    private UpdateOnGlobalLayout mLayoutListenerSecond;

    /**
     * Called once from notifyOnDismissed with this view and mWasDismissed.
     */
    private IDualDetachedListener mDetachedListener;
    /**
     * Set to null after the first dismissal notification, so addShowcaseListener does nothing from
     * then on and listeners are told of dismissal only once.
     */
    List<IDualShowcaseListener> mListeners;

    private View mContentBox;
    private View mContentBoxSecond;

    private TextView mTitleTextView;
    private TextView mTitleTextViewSecond;

    private TextView mDismissButton;
    private TextView mDismissButtonSecond;

    private TextView mContentTextView;
    private TextView mContentTextViewSecond;

    private Button btnOption1;
    private Button btnOption2;

    private Target mTarget;
    private Target mTargetSecond;

    private int mMaskColour;
    private int mMaskColourSecond;

    private int mShapePadding = 10;
    private int mShapePaddingSecond = 10;

    private boolean mDismissOnTouch = false;
    private boolean mDismissOnTouchSecond = false;

    /**
     * onDraw draws nothing until show sets mShouldRender to true.
     */
    private boolean mShouldRender = false;
    private boolean mShouldRenderSecond = false;
    private boolean mRenderOverNav = false;

    private boolean mShouldAnimate = true;
    private boolean mUseFadeAnimation = false;

    /**
     * Length of the in and out animations; mDelayInMillis is how long show waits before starting
     * the in animation.
     */
    private long mFadeDurationInMillis = 500;
    private long mDelayInMillis = 0;

    private IAnimationFactory mAnimationFactory;

    /**
     * Bounds of each target as last set by setTarget; onDraw strokes the border rings around these
     * and skips a target whose rect is still null.
     */
    private Rect targetRect;
    private Rect targetRectSecond;

    /**
     * Receives the tag of whichever option button is clicked; only the first constructor sets it,
     * so views made with the other constructors ignore button clicks.
     */
    private InsightsActionCallback mInsightsActionCallback;

    private Handler mHandler;

    /**
     * Paints that clear pixels (PorterDuff CLEAR) wherever a shape is drawn; created lazily in
     * onDraw and dropped in removeFromWindow.
     */
    private Paint mEraser;
    private Paint mEraserSecond;

    private int mBottomMargin = 0;
    private int mBottomMarginSecond = 0;

    private boolean mSingleUse = false;

    /**
     * When mTargetTouchable is true, touches inside either target's bounds are passed through
     * instead of consumed; mDismissOnTargetTouch then decides whether such a touch also hides the
     * overlay.
     */
    private boolean mTargetTouchable = false;
    private boolean mDismissOnTargetTouch = true;

    /**
     * Five stroke paints per target, one per ring; created lazily in onDraw and recoloured on
     * every draw so setHighlight1RGB and setHighlight2RGB take effect on the next frame.
     */
    private Paint[] paintBorders;
    private Paint[] paintBordersSecond;

    /**
     * Coach panel container inside the inflated layout; setHDMCoachGravity changes its
     * RelativeLayout rules.
     */
    private RelativeLayout rlCoach;

    /**
     * Colour channels of the first target's border rings, combined with a per-ring alpha in
     * onDraw; the R2, G2 and B2 set below serve the second target.
     */
    private int R1_VALUE = 254;
    private int G1_VALUE = 72;
    private int B1_VALUE = 72;

    private int R2_VALUE = 254;
    private int G2_VALUE = 72;
    private int B2_VALUE = 72;

    /**
     * The only constructor that stores the action callback, and the one Builder uses; isCoach is
     * passed on to init.
     */
    public InsightsStep2DualView(Context context, boolean isCoach, InsightsActionCallback insightsActionCallback) {
        super(context);
        this.mInsightsActionCallback = insightsActionCallback;
        init(context, isCoach);
    }

    public InsightsStep2DualView(Context context, AttributeSet attrs, boolean isCoach) {
        super(context, attrs);
        init(context, isCoach);
    }

    public InsightsStep2DualView(Context context, AttributeSet attrs, int defStyle, boolean isCoach) {
        super(context, attrs, defStyle);
        init(context, isCoach);
    }

    public InsightsStep2DualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isCoach) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, isCoach);
    }

    public static void resetAll(Context context) {
    }

    public static void resetSingleUse(Context context, String showcaseID) {
    }

    public void resetSingleUse() {
    }

    /**
     * Height in pixels of the system bars hidden from the app area, found by comparing the usable
     * display height with the real display height. Example: real height 2400 and usable height
     * 2274 give 126; when the two are equal, or the usable height is larger, the result is 0.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Runs from every constructor: enables onDraw, registers both layout listeners, claims
     * touches, and inflates the coach layout into this view. The view starts INVISIBLE and becomes
     * visible only from show's delayed runnable or the in animation.
     */
    private void init(Context context, boolean isCoach) {
        setWillNotDraw(false);
        mListeners = new ArrayList<>();
        mLayoutListener = new UpdateOnGlobalLayout();
        mLayoutListenerSecond = new UpdateOnGlobalLayout();
        // Two listeners are registered, so every global layout pass calls setTarget twice; both
        // must stay non-null until removeFromWindow takes them out.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListenerSecond);

        setOnTouchListener(this);

        // Both mask colours start as the same translucent ARGB value; setMaskColour,
        // setMaskColour1 and setConfig can replace them.
        mMaskColour = Color.parseColor("#dc000000");
        mMaskColourSecond = Color.parseColor("#dc000000");

        setVisibility(View.INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, inflate returns this view itself, so the findViewById
        // calls below search the children just added to this FrameLayout.
        View revealView = inflater.inflate(R.layout.layout_assumption_checks_step1, this, true);

        mContentBox = revealView.findViewById(R.id.rl_analyze_layout);
        mContentBox.setVisibility(VISIBLE);
        rlCoach = revealView.findViewById(R.id.rl_coach);
        ImageView mAvatarImg = (ImageView) revealView.findViewById(R.id.imageView7);
        Utils.setHarmonyAvatar(getContext(), mAvatarImg);

        // The content box is made transparent so the mask drawn in onDraw shows behind the coach
        // panel.
        mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        mTitleTextView = (TextView) revealView.findViewById(R.id.txt_virtual_assistant_message_one);
        mContentTextView = (TextView) revealView.findViewById(R.id.txt_virtual_assistant_message_two);
        btnOption1 = revealView.findViewById(R.id.btn_option_1);
        btnOption1.setVisibility(VISIBLE);
        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action reported is the button's String tag, or an empty string when the tag
                // is missing or is not a String; setBtnOption1Tag supplies it through the Builder.
                String action = "";
                if (btnOption1.getTag() != null && btnOption1.getTag() instanceof String) {
                    action = (String) btnOption1.getTag();
                }
                if (mInsightsActionCallback != null)
                    mInsightsActionCallback.onOption1Click(action);
            }
        });
        btnOption2 = revealView.findViewById(R.id.btn_option_2);
        btnOption2.setVisibility(VISIBLE);
        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag lookup as the first button, reported through onOption2Click.
                String action = "";
                if (btnOption2.getTag() != null && btnOption2.getTag() instanceof String) {
                    action = (String) btnOption2.getTag();
                }
                if (mInsightsActionCallback != null)
                    mInsightsActionCallback.onOption2Click(action);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Nothing is drawn until show has run, so the view stays blank while the Builder is still
        // being configured.
        if (!this.mShouldRender) {
            return;
        }


        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Before the first measure both sizes are 0, and Bitmap.createBitmap throws for a zero
        // width or height, so drawing waits for a real size.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The bitmap is reallocated only on first draw or after a size change; the old one is
        // recycled first so its pixel memory is freed at once rather than waiting for garbage
        // collection.
        if (mBitmap == null || mCanvas == null || mOldHeight != height || mOldWidth != width) {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        if (mBitmapSecond == null || mOldHeightSecond != height || mOldWidthSecond != width) {
            if (mBitmapSecond != null) {
                mBitmapSecond.recycle();
            }
            mBitmapSecond = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // Recording the size here is what lets later frames reuse the same bitmaps.
        mOldWidth = width;
        mOldHeight = height;
        mOldWidthSecond = width;
        mOldHeightSecond = height;


        // Clearing before refilling gives each frame a fresh mask, since the shapes cut out on the
        // previous frame may have moved.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawColor(mMaskColour);


        // Any opaque colour serves here: in CLEAR mode the paint's colour is ignored and every
        // covered pixel is set to transparent.
        if (mEraser == null) {
            mEraser = new Paint();
            mEraser.setColor(0xFFFFFFFF);
            mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        if (mEraserSecond == null) {
            mEraserSecond = new Paint();
            mEraserSecond.setColor(0xFFFFFFFF);
            mEraserSecond.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraserSecond.setFlags(Paint.ANTI_ALIAS_FLAG);
        }


        // Draw the shape for the target
        if (mShape != null)
            mShape.draw(mCanvas, mEraser, mXPosition, mYPosition, mShapePadding);
        // Draw the shape for the second target
        if (mShapeSecond != null)
            mShapeSecond.draw(mCanvas, mEraserSecond, mXPositionSecond, mYPositionSecond, mShapePaddingSecond);

        // Draw the view onto the canvas
        canvas.drawBitmap(mBitmap, 0, 0, null);

        // Draw the view onto the canvas
        canvas.drawBitmap(mBitmapSecond, 0, 0, null);

        // Ring stroke width is 3 dp; on a density-2 screen this is (int)(3 * 2) = 6 pixels.
        float scale = getResources().getDisplayMetrics().density;
        int borderSize = (int) (3 * scale);

        // Five border rings around each target, fading out as they grow
        if (paintBorders == null)
            paintBorders = new Paint[5];
        // Ring alpha starts at 255 and drops by 50 before each ring, giving 205, 155, 105, 55 and
        // 5 for the five rings, so the clamp to 0 is never reached with five entries.
        for (int i = 0, alpha = 255; i < paintBorders.length; i++) {
            alpha = alpha - 50;
            if (alpha < 0)
                alpha = 0;
            if (paintBorders[i] == null)
                paintBorders[i] = new Paint();
            paintBorders[i].setStyle(Paint.Style.STROKE);
            paintBorders[i].setStrokeWidth(borderSize);
            paintBorders[i].setColor(Color.argb(alpha, R1_VALUE, G1_VALUE, B1_VALUE));
        }

        // Each ring sits 5 pixels further out than the last, at 5, 10, 15, 20 and 25 pixels around
        // the target bounds, and pairs growing distance with falling alpha. Rounded rings reuse
        // the shape's corner radius; mShape must be non-null whenever targetRect is set, which
        // build ensures by always assigning a shape.
        if (targetRect != null) {
            int padding0 = 0, padding = 0;
            for (int i = 0; i < paintBorders.length; i++) {
                padding0 = padding0 + 5;
                padding = padding + 5;
                if (mShape.isRoundedCorner())
                    canvas.drawRoundRect(new RectF(targetRect.left - padding0, targetRect.top - padding, targetRect.right + padding, targetRect.bottom + padding), mShape.getCornerRadius(), mShape.getCornerRadius(), paintBorders[i]);
                else
                    canvas.drawRect(targetRect.left - padding0, targetRect.top - padding, targetRect.right + padding, targetRect.bottom + padding, paintBorders[i]);
            }
        }

        if (paintBordersSecond == null)
            paintBordersSecond = new Paint[5];
        // Same five-ring alpha ramp as the first target, coloured with the second target's RGB
        // values.
        for (int i = 0, alpha = 255; i < paintBordersSecond.length; i++) {
            alpha = alpha - 50;
            if (alpha < 0)
                alpha = 0;
            if (paintBordersSecond[i] == null)
                paintBordersSecond[i] = new Paint();
            paintBordersSecond[i].setStyle(Paint.Style.STROKE);
            paintBordersSecond[i].setStrokeWidth(borderSize);
            paintBordersSecond[i].setColor(Color.argb(alpha, R2_VALUE, G2_VALUE, B2_VALUE));
        }

        // Same ring layout as the first target, at 5 to 25 pixels around the second target's
        // bounds, using the second shape's corner settings.
        if (targetRectSecond != null) {
            int padding0 = 0, padding = 0;
            for (int i = 0; i < paintBordersSecond.length; i++) {
                padding0 = padding0 + 5;
                padding = padding + 5;
                if (mShapeSecond.isRoundedCorner())
                    canvas.drawRoundRect(new RectF(targetRectSecond.left - padding0, targetRectSecond.top - padding, targetRectSecond.right + padding, targetRectSecond.bottom + padding), mShapeSecond.getCornerRadius(), mShapeSecond.getCornerRadius(), paintBordersSecond[i]);
                else
                    canvas.drawRect(targetRectSecond.left - padding0, targetRectSecond.top - padding, targetRectSecond.right + padding, targetRectSecond.bottom + padding, paintBordersSecond[i]);
            }
        }

    }

    /**
     * Detaching from the window, which removeFromWindow causes by removing this view from its
     * parent, is where dismissal listeners are told.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notifyOnDismissed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mDismissOnTouch) {
            hide();
        }
        if (mTargetTouchable && (mTarget.getBounds().contains((int) event.getX(), (int) event.getY()) || mTargetSecond.getBounds().contains((int) event.getX(), (int) event.getY()))) {
            if (mDismissOnTargetTouch) {
                hide();
            }
            return false;
        }
        return true;
    }

    /**
     * Called each time the view becomes visible, whether after an in animation starts or directly
     * when no animation is used.
     */
    private void notifyOnDisplayed() {
        if (mListeners != null) {
            for (IDualShowcaseListener listener : mListeners) {
                listener.onShowcaseDisplayed(this);
            }
        }
    }

    /**
     * Listeners hear onShowcaseDismissed, then the list is cleared and set to null so a second
     * call reaches none of them; the detached listener is called on every call and gets
     * mWasDismissed, which is true only if hide ran.
     */
    private void notifyOnDismissed() {
        if (mListeners != null) {
            for (IDualShowcaseListener listener : mListeners) {
                listener.onShowcaseDismissed(this);
            }
            mListeners.clear();
            mListeners = null;
        }
        if (mDetachedListener != null) {
            mDetachedListener.onShowcaseDetached(this, mWasDismissed);
        }
    }

    /**
     * Click handler for this view; clicking anywhere on the overlay hides it.
     */
    @Override
    public void onClick(View v) {
        hide();
    }

    /**
     * Sets both targets and derives everything position-based from them: cut-out centres, border
     * rects, shape geometry and content margins. Called from the Builder and again by both layout
     * listeners after each layout pass, so measured heights that are still 0 at first are
     * recomputed once layout has happened.
     */
    public void setTarget(Target target, Target target2) {
        this.mTarget = target;
        updateDismissButton();

        if (mTarget != null && target != null) {

            if (!mRenderOverNav) {
                // Unless drawing over the navigation bar, the overlay's bottom margin is set to
                // the hidden bar height. getContext must be an Activity here; the Builder creates
                // the view with one.
                mBottomMargin = getSoftButtonsBarSizePort((Activity) getContext());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (params != null && (params.bottomMargin != mBottomMargin)) {
                    params.bottomMargin = mBottomMargin;
                }
            }

            // Get the target point
            if (mTarget != null) {
                Point targetPoint = mTarget.getPoint();
                Rect targetBounds = mTarget.getBounds();
                // Get the position
                setPosition(targetPoint);
                setRect1(targetBounds);
                // We have a target so we are going to be below or above it
                int centerY = getMeasuredHeight() / 2;
                int pointY = targetPoint.y;

                // Half the larger side of the bounds is the fallback half-size; a set shape
                // replaces it with half its own height after updateTarget resizes the shape to the
                // current bounds.
                int size = Math.max(targetBounds.height(), targetBounds.width()) / 2;
                // If we have a shape then width/height trump this
                if (mShape != null) {
                    mShape.updateTarget(mTarget);
                    size = mShape.getHeight() / 2;
                }

                if (pointY > centerY) {
                    mContentTopMargin = 0;
                    mContentBottomMargin = getMeasuredHeight() - pointY + size + mShapePadding;
                    mGravity = Gravity.BOTTOM;
                } else {
                    mContentTopMargin = pointY + size + mShapePadding;
                    mContentBottomMargin = 0;
                    mGravity = Gravity.TOP;
                }
            }
        }

        // The second target is handled the same way and writes only the fields ending in Second,
        // so the two targets' margins and gravities never overwrite each other.
        this.mTargetSecond = target2;
        updateDismissButtonSecond();

        if (mTargetSecond != null && target2 != null) {

            if (!mRenderOverNav) {
                mBottomMarginSecond = getSoftButtonsBarSizePort((Activity) getContext());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (params != null && (params.bottomMargin != mBottomMarginSecond)) {
                    params.bottomMargin = mBottomMarginSecond;
                }
            }

            // Get the target point
            if (mTargetSecond != null) {
                Point targetPoint = mTargetSecond.getPoint();
                Rect targetBounds = mTargetSecond.getBounds();
                // Get the position
                setPosition1(targetPoint);
                setRect2(targetBounds);
                // We have a target so we are going to be below or above it
                int centerY = getMeasuredHeight() / 2;
                int pointY = targetPoint.y;

                int size = Math.max(targetBounds.height(), targetBounds.width()) / 2;
                // If we have a shape then width/height trump this
                if (mShapeSecond != null) {
                    mShapeSecond.updateTarget(mTargetSecond);
                    size = mShapeSecond.getHeight() / 2;
                }

                // Same above-or-below choice as for the first target, using the second shape and
                // its padding.
                if (pointY > centerY) {
                    mContentTopMarginSecond = 0;
                    mContentBottomMarginSecond = getMeasuredHeight() - pointY + size + mShapePaddingSecond;
                    mGravitySecond = Gravity.BOTTOM;
                } else {
                    mContentTopMarginSecond = pointY + size + mShapePaddingSecond;
                    mContentBottomMarginSecond = 0;
                    mGravitySecond = Gravity.TOP;
                }
            }
        }

        // Only the second content box's params are applied at the end of setTarget; the first
        // box's margins are stored in fields but applyLayoutParams is not called here.
        applyLayoutParamsSecond();

    }

    /**
     * Updates only the second target and ignores the first argument. Unlike setTarget it does not
     * update targetRectSecond, so the border rings in onDraw keep the bounds from the last
     * setTarget call.
     */
    public void setTarget1(Target target, Target target2) {

        this.mTargetSecond = target2;
        updateDismissButtonSecond();

        if (mTargetSecond != null) {

            if (!mRenderOverNav) {
                mBottomMarginSecond = getSoftButtonsBarSizePort((Activity) getContext());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (params != null && (params.bottomMargin != mBottomMarginSecond)) {
                    params.bottomMargin = mBottomMarginSecond;
                }
            }

            // Get the target point
            Point targetPoint = mTargetSecond.getPoint();
            Rect targetBounds = mTargetSecond.getBounds();
            // Get the position
            setPosition1(targetPoint);
            // We have a target so we are going to be below or above it
            int centerY = getMeasuredHeight() / 2;
            int pointY = targetPoint.y;

            int size = Math.max(targetBounds.height(), targetBounds.width()) / 2;
            // If we have a shape then width/height trump this
            if (mShapeSecond != null) {
                mShapeSecond.updateTarget(mTargetSecond);
                size = mShapeSecond.getHeight() / 2;
            }

            if (pointY > centerY) {
                mContentTopMarginSecond = 0;
                mContentBottomMarginSecond = getMeasuredHeight() - pointY + size + mShapePaddingSecond;
                mGravitySecond = Gravity.BOTTOM;
            } else {
                mContentTopMarginSecond = pointY + size + mShapePaddingSecond;
                mContentBottomMarginSecond = 0;
                mGravitySecond = Gravity.TOP;
            }
        }

        applyLayoutParamsSecond();
    }

    /**
     * Copies the computed margins and gravity onto the content box, calling setLayoutParams only
     * if a value actually changed, which avoids requesting a new layout on every pass. Returns
     * early when the box or its params are absent.
     */
    private void applyLayoutParams() {

        if (mContentBox == null || mContentBox.getLayoutParams() == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentBox.getLayoutParams();

        boolean change = false;

        if (params.bottomMargin != mContentBottomMargin) {
            params.bottomMargin = mContentBottomMargin;
            change = true;
        }

        if (params.topMargin != mContentTopMargin) {
            params.topMargin = mContentTopMargin;
            change = true;
        }

        if (params.gravity != mGravity) {
            params.gravity = mGravity;
            change = true;
        }

        if (change) {
            mContentBox.setLayoutParams(params);
        }
    }

    /**
     * Second-box counterpart of applyLayoutParams, with the same change check; it does nothing
     * while mContentBoxSecond or its layout params are null.
     */
    private void applyLayoutParamsSecond() {

        if (mContentBoxSecond == null || mContentBoxSecond.getLayoutParams() == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentBoxSecond.getLayoutParams();

        boolean change = false;

        if (params.bottomMargin != mContentBottomMarginSecond) {
            params.bottomMargin = mContentBottomMarginSecond;
            change = true;
        }

        if (params.topMargin != mContentTopMarginSecond) {
            params.topMargin = mContentTopMarginSecond;
            change = true;
        }

        if (params.gravity != mGravitySecond) {
            params.gravity = mGravitySecond;
            change = true;
        }

        if (change) {
            mContentBoxSecond.setLayoutParams(params);
        }
    }

    void setPosition(Point point) {
        setPosition(point.x, point.y);
    }

    void setPosition1(Point point) {
        setPosition1(point.x, point.y);
    }

    void setRect1(Rect rect) {
        targetRect = rect;
    }

    void setRect2(Rect rect) {
        targetRectSecond = rect;
    }

    void setPosition(int x, int y) {
        mXPosition = x;
        mYPosition = y;
    }

    void setPosition1(int x, int y) {
        mXPositionSecond = x;
        mYPositionSecond = y;
    }

    /**
     * A title equal to the empty string is skipped, so the text already in the layout stays.
     */
    private void setTitleText(CharSequence title) {
        if (mTitleTextView != null && !title.equals("")) {
            mTitleTextView.setText(title);
        }
    }

    private void setTitleTextSecond(CharSequence title) {
        if (mTitleTextViewSecond != null && !title.equals("")) {
            mTitleTextViewSecond.setText(title);
        }
    }

    private void setTitleTextAlignment(int gravity) {
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(gravity);
        }
    }

    private void setTitleTextAlignmentSecond(int gravity) {
        if (mTitleTextViewSecond != null) {
            mTitleTextViewSecond.setGravity(gravity);
        }
    }

    private void setDismissTextAlignment(int gravity) {
        if (mDismissButton != null) {
            mDismissButton.setGravity(gravity);
        }
    }

    private void setDismissTextAlignmentSecond(int gravity) {
        if (mDismissButtonSecond != null) {
            mDismissButtonSecond.setGravity(gravity);
        }
    }

    private void setContentText(CharSequence text) {
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
    }

    /**
     * The text is converted with String.valueOf before being handed to TextUtil.setHtmlText, so a
     * null argument becomes the four-letter string "null".
     */
    private void setContentTextHtml(CharSequence text) {
        if (mContentTextView != null) {
            TextUtil.setHtmlText(mContentTextView, String.valueOf(text));
        }
    }

    private void setContentTextSecond(CharSequence text) {
        if (mContentTextViewSecond != null) {
            mContentTextViewSecond.setText(text);
        }
    }

    /**
     * After the text changes, updateDismissButton hides the button when the new text is empty and
     * shows it otherwise.
     */
    private void setDismissText(CharSequence text) {
        if (mDismissButton != null) {
            mDismissButton.setText(text);
            updateDismissButton();
        }
    }

    private void setDismissTextSecond(CharSequence text) {
        if (mDismissButtonSecond != null) {
            mDismissButtonSecond.setText(text);
            updateDismissButtonSecond();
        }
    }

    private void setDismissStyle(Typeface dismissStyle) {
        if (mDismissButton != null) {
            mDismissButton.setTypeface(dismissStyle);
            updateDismissButton();
        }
    }

    private void setDismissStyleSecond(Typeface dismissStyle) {
        if (mDismissButtonSecond != null) {
            mDismissButtonSecond.setTypeface(dismissStyle);
            updateDismissButtonSecond();
        }
    }

    private void setTitleTextColor(int textColor) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(textColor);
        }
    }

    private void setTitleTextColorSecond(int textColor) {
        if (mTitleTextViewSecond != null) {
            mTitleTextViewSecond.setTextColor(textColor);
        }
    }

    private void setContentTextColor(int textColor) {
        if (mContentTextView != null) {
            mContentTextView.setTextColor(textColor);
        }
    }

    private void setContentTextColorSecond(int textColor) {
        if (mContentTextViewSecond != null) {
            mContentTextViewSecond.setTextColor(textColor);
        }
    }

    private void setDismissTextColor(int textColor) {
        if (mDismissButton != null) {
            mDismissButton.setTextColor(textColor);
        }
    }

    private void setDismissTextColorSecond(int textColor) {
        if (mDismissButtonSecond != null) {
            mDismissButtonSecond.setTextColor(textColor);
        }
    }

    /**
     * setAllCaps(false) shows the label exactly as given instead of in the button style's
     * capitals.
     */
    private void setBtnOption1Text(CharSequence text) {
        if (btnOption1 != null) {
            btnOption1.setAllCaps(false);
            btnOption1.setText(text);
        }
    }

    /**
     * The size is read as scaled pixels (sp), so it follows the user's font-size setting.
     */
    private void setBtnOption1TextSize(float textSize) {
        if (btnOption1 != null) {
            btnOption1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    private void setBtnOption2TextSize(float textSize) {
        if (btnOption2 != null) {
            btnOption2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    private void setBtnOption2Text(CharSequence text) {
        if (btnOption2 != null) {
            btnOption2.setAllCaps(false);
            btnOption2.setText(text);
        }
    }

    /**
     * The tag becomes the action string that the click handler in init passes to the callback.
     */
    private void setBtnOption1Tag(String tag) {
        if (btnOption1 != null) {
            btnOption1.setTag(tag);
        }
    }

    private void setBtnOption2Tag(String tag) {
        if (btnOption2 != null) {
            btnOption2.setTag(tag);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden buttons also stop taking up layout space in the
     * coach panel.
     */
    private void setBtnOptionHide() {
        if (btnOption1 != null) {
            btnOption1.setVisibility(GONE);
        }
        if (btnOption2 != null) {
            btnOption2.setVisibility(GONE);
        }
    }

    /**
     * Places the coach panel by adding a RelativeLayout rule for the given gravity; TOP also adds
     * a 50 dp top margin. addRule adds to the rules already on the params, and a gravity outside
     * the four cases adds no rule but still reapplies the params.
     */
    private void setHDMCoachGravity(int gravity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();
        switch (gravity) {
            case Gravity.TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = (int) Utils.convertDpToPixel(50, getContext());
                break;
            case Gravity.CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case Gravity.CENTER_VERTICAL:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case Gravity.BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        rlCoach.setLayoutParams(params);
    }

    /**
     * Colour of the first target's rings; read by onDraw on the next frame.
     */
    public void setHighlight1RGB(int r, int g, int b) {
        R1_VALUE = r;
        G1_VALUE = g;
        B1_VALUE = b;
    }

    public void setHighlight2RGB(int r, int g, int b) {
        R2_VALUE = r;
        G2_VALUE = g;
        B2_VALUE = b;
    }

    private void setShapePadding(int padding) {
        mShapePadding = padding;
    }

    private void setShapePaddingSecond(int padding) {
        mShapePaddingSecond = padding;
    }

    private void setDismissOnTouch(boolean dismissOnTouch) {
        this.mDismissOnTouch = dismissOnTouch;
    }

    private void setDismissOnTouchSecond(boolean dismissOnTouch) {
        this.mDismissOnTouchSecond = dismissOnTouch;
    }

    private void setShouldRender(boolean shouldRender) {
        this.mShouldRender = shouldRender;
    }

    private void setShouldRenderSecond(boolean shouldRender) {
        this.mShouldRenderSecond = shouldRender;
    }

    private void setMaskColour(int maskColour) {
        this.mMaskColour = maskColour;
    }

    private void setMaskColourSecond(int maskColour) {
        this.mMaskColourSecond = maskColour;
    }

    private void setDelay(long delayInMillis) {
        this.mDelayInMillis = delayInMillis;
    }

    private void setFadeDuration(long fadeInMillis) {
        this.mFadeDurationInMillis = fadeInMillis;
    }

    private void setTargetTouchable(boolean targetTouchable) {
        this.mTargetTouchable = targetTouchable;
    }

    private void setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
        this.mDismissOnTargetTouch = dismissOnTargetTouch;
    }

    private void setUseFadeAnimation(boolean useFadeAnimation) {
        mUseFadeAnimation = useFadeAnimation;
    }

    public void addShowcaseListener(IDualShowcaseListener showcaseListener) {
        if (mListeners != null) {
            mListeners.add(showcaseListener);
        }
    }

    void setDetachedListener(IDualDetachedListener detachedListener) {
        mDetachedListener = detachedListener;
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    public void setShape1(Shape shape) {
        mShapeSecond = shape;
    }

    public void setAnimationFactory(IAnimationFactory animationFactory) {
        mAnimationFactory = animationFactory;
    }

    /**
     * Applies a shared ShowcaseConfig to the first target's settings; delay, fade duration and the
     * navigation bar flag are single fields shared by both targets, so setConfig1 run afterwards
     * overwrites them.
     */
    public void setConfig(ShowcaseConfig config) {
        setDelay(config.getDelay());
        setFadeDuration(config.getFadeDuration());
        setContentTextColor(config.getContentTextColor());
        setDismissTextColor(config.getDismissTextColor());
        setDismissStyle(config.getDismissTextStyle());
        setMaskColour(config.getMaskColor());
        setShape(config.getShape());
        setShapePadding(config.getShapePadding());
        setRenderOverNavigationBar(config.getRenderOverNavigationBar());
    }

    /**
     * Second-target counterpart of setConfig; the shape and mask colour it sets belong to the
     * second target only.
     */
    public void setConfig1(ShowcaseConfig config) {
        setDelay(config.getDelay());
        setFadeDuration(config.getFadeDuration());
        setContentTextColorSecond(config.getContentTextColor());
        setDismissTextColorSecond(config.getDismissTextColor());
        setDismissStyleSecond(config.getDismissTextStyle());
        setMaskColourSecond(config.getMaskColor());
        setShape1(config.getShape());
        setShapePaddingSecond(config.getShapePadding());
        setRenderOverNavigationBar(config.getRenderOverNavigationBar());
    }

    /**
     * Shows the dismiss button only when it has text; TextUtils.isEmpty treats null and empty text
     * alike.
     */
    private void updateDismissButton() {
        if (mDismissButton == null) {
            return;
        }
        if (TextUtils.isEmpty(mDismissButton.getText())) {
            mDismissButton.setVisibility(GONE);
        } else {
            mDismissButton.setVisibility(VISIBLE);
        }
    }

    private void updateDismissButtonSecond() {
        if (mDismissButtonSecond == null) {
            return;
        }
        if (TextUtils.isEmpty(mDismissButtonSecond.getText())) {
            mDismissButtonSecond.setVisibility(GONE);
        } else {
            mDismissButtonSecond.setVisibility(VISIBLE);
        }
    }

    private void singleUse(String showcaseId) {
        mSingleUse = true;
    }

    /**
     * Tears the overlay down: unregisters both layout listeners so no setTarget runs after
     * removal, detaches from the parent (which triggers onDetachedFromWindow and the dismissal
     * notices), then recycles both bitmaps. The nulled fields make a later onDraw allocate fresh
     * objects if the view is ever drawn again.
     */
    public void removeFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        mLayoutListener = null;
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListenerSecond);
        mLayoutListenerSecond = null;
        if (getParent() != null && (getParent() instanceof ViewGroup)) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mBitmapSecond != null) {
            mBitmapSecond.recycle();
            mBitmapSecond = null;
        }

        mEraser = null;
        mEraserSecond = null;
        mAnimationFactory = null;
        mCanvas = null;
        mHandler = null;
    }

    /**
     * Attaches this view to the activity's decor view, so it covers the whole window, then enables
     * drawing and schedules the reveal after mDelayInMillis. The Handler is created on the calling
     * thread's Looper, so this must be called on a thread that has one, such as the main thread.
     * Always returns true.
     */
    public boolean show(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this);

        setShouldRender(true);

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShouldAnimate) {
                    animateIn();
                } else {
                    setVisibility(VISIBLE);
                    notifyOnDisplayed();
                }
            }
        }, mDelayInMillis);

        // Dismiss buttons are checked once more here, since their text may have been set after
        // setTarget last checked them.
        updateDismissButton();
        updateDismissButtonSecond();

        return true;
    }

    /**
     * mWasDismissed is set first so that it is already true when the detach notice is sent at the
     * end of the out animation.
     */
    public void hide() {
        mWasDismissed = true;
        if (mShouldAnimate) {
            animateOut();
        } else {
            removeFromWindow();
        }
    }

    /**
     * Starts the in animation from each target's centre; the view stays INVISIBLE until an
     * animation reports its start, and listeners hear that it is displayed at that point. A
     * missing target or factory shows the view at once instead, and an exception from the factory
     * is logged without rethrowing.
     */
    public void animateIn() {
        setVisibility(INVISIBLE);
        if (mTarget != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateInView(this, mTarget.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                    @Override
                    public void onAnimationStart() {
                        setVisibility(VISIBLE);
                        notifyOnDisplayed();
                    }
                });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            setVisibility(VISIBLE);
            notifyOnDisplayed();
        }

        if (mTargetSecond != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateInView(this, mTargetSecond.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                    @Override
                    public void onAnimationStart() {
                        setVisibility(VISIBLE);
                        notifyOnDisplayed();
                    }
                });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            setVisibility(VISIBLE);
            notifyOnDisplayed();
        }

    }

    /**
     * Runs the out animation from each target's centre and removes the view when an animation
     * ends. When the second target cannot animate while the first is animating, the final branch
     * is skipped, so removal waits for the first animation's end callback.
     */
    public void animateOut() {
        if (mTarget != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateOutView(this, mTarget.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        setVisibility(INVISIBLE);
                        removeFromWindow();
                    }
                });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            setVisibility(INVISIBLE);
            removeFromWindow();
        }

        if (mTargetSecond != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateOutView(this, mTargetSecond.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        setVisibility(INVISIBLE);
                        removeFromWindow();
                    }
                });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else if (mTarget == null || mAnimationFactory == null) {
            setVisibility(INVISIBLE);
            removeFromWindow();
        }

    }

    private void setRenderOverNavigationBar(boolean isRenderOverNavigationBar) {
        mRenderOverNav = isRenderOverNavigationBar;
    }

    /**
     * Keeps cut-outs and margins aligned with the targets after any layout change, including the
     * first layout, when real measured sizes become available.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setTarget(mTarget, mTargetSecond);
        }
    }

    /**
     * Fluent builder that configures a single InsightsStep2DualView created in the constructor;
     * each setter changes that view at once, except shape type, rectangle and corner settings,
     * which are kept here and used only in build. Builder.setTarget should come before build,
     * because the default shapes are built from the targets that are set.
     */
    public static class Builder {

        /**
         * Shape kinds chosen by the with... methods and resolved into Shape objects in build.
         */
        private static final int CIRCLE_SHAPE = 0;
        private static final int RECTANGLE_SHAPE = 1;
        private static final int NO_SHAPE = 2;

        private final Activity activity;
        private final boolean isCoach;
        private final boolean isCoachSecond;
        /**
         * The view being configured; every Builder call acts on this one instance, and build and
         * show return it.
         */
        final InsightsStep2DualView showcaseView;
        /**
         * Shared by both targets: whichever of withRectangleShape or withRectangleShape1 runs last
         * sets the fit-to-target flag for both rectangle shapes.
         */
        private boolean fullWidth = false;
        private int shapeType = CIRCLE_SHAPE;
        private int shapeTypeSecond = CIRCLE_SHAPE;
        private int cornerRadius = 5;
        private int cornerRadiusSecond = 5;
        private boolean withCornerRadius;
        private boolean withCornerRadiusSecond;

        public Builder(Activity activityContext, boolean isCoach, boolean isCoachSecond, InsightsActionCallback mInsightsActionCallback) {
            activity = activityContext;
            this.isCoach = isCoach;
            this.isCoachSecond = isCoachSecond;
            showcaseView = new InsightsStep2DualView(activity, isCoach, mInsightsActionCallback);
        }

        /**
         * Wraps each non-null view in a ViewTarget and passes a null target through as null; the
         * view's setTarget then works out positions from them.
         */
        public Builder setTarget(View target1, View target2) {
            Target viewTarget1 = target1 == null ? null : new ViewTarget(target1);
            Target viewTarget2 = target2 == null ? null : new ViewTarget(target2);
            showcaseView.setTarget(viewTarget1, viewTarget2);
            return this;
        }

        /**
         * Looks up the string resource through the activity and reuses the CharSequence overload.
         */
        public Builder setDismissText(@StringRes int resId) {
            return setDismissText(activity.getString(resId));
        }

        public Builder setDismissText1(@StringRes int resId) {
            return setDismissText1(activity.getString(resId));
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.setDismissText(text);
            return this;
        }

        public Builder setDismissText1(CharSequence text) {
            showcaseView.setDismissTextSecond(text);
            return this;
        }

        public Builder setDismissStyle(Typeface dismissStyle) {
            showcaseView.setDismissStyle(dismissStyle);
            return this;
        }

        public Builder setContentText(@StringRes int resId) {
            return setContentText(activity.getString(resId));
        }

        public Builder setContentText1(@StringRes int resId) {
            return setContentText1(activity.getString(resId));
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.setContentText(text);
            return this;
        }

        public Builder setContentTextHtml(CharSequence text) {
            showcaseView.setContentTextHtml(text);
            return this;
        }

        public Builder setContentText1(CharSequence text) {
            showcaseView.setContentTextSecond(text);
            return this;
        }

        public Builder setBtnOption1Text(@StringRes int resId) {
            return setBtnOption1Text(activity.getString(resId));
        }

        public Builder setBtnOption1Text(CharSequence text) {
            showcaseView.setBtnOption1Text(text);
            return this;
        }

        public Builder setBtnOption1TextSize(float textSize) {
            showcaseView.setBtnOption1TextSize(textSize);
            return this;
        }

        public Builder setBtnOption2TextSize(float textSize) {
            showcaseView.setBtnOption2TextSize(textSize);
            return this;
        }

        public Builder setBtnOption2Text(@StringRes int resId) {
            return setBtnOption2Text(activity.getString(resId));
        }

        public Builder setBtnOption2Text(CharSequence text) {
            showcaseView.setBtnOption2Text(text);
            return this;
        }

        public Builder setBtnOption1Tag(String action) {
            showcaseView.setBtnOption1Tag(action);
            return this;
        }

        public Builder setBtnOption2Tag(String action) {
            showcaseView.setBtnOption2Tag(action);
            return this;
        }

        public Builder setHDMCoachGravity(int gravity) {
            showcaseView.setHDMCoachGravity(gravity);
            return this;
        }

        public Builder setHighlight1RGB(int r, int g, int b) {
            showcaseView.setHighlight1RGB(r, g, b);
            return this;
        }

        public Builder setHighlight2RGB(int r, int g, int b) {
            showcaseView.setHighlight2RGB(r, g, b);
            return this;
        }

        public Builder setBtnOptionHide() {
            showcaseView.setBtnOptionHide();
            return this;
        }

        public Builder setTitleText(@StringRes int resId) {
            return setTitleText(activity.getString(resId));
        }

        public Builder setTitleText1(@StringRes int resId) {
            return setTitleText1(activity.getString(resId));
        }

        public Builder setTitleText(CharSequence text) {
            showcaseView.setTitleText(text);
            return this;
        }

        public Builder setTitleText1(CharSequence text) {
            showcaseView.setTitleTextSecond(text);
            return this;
        }

        public Builder setTitleTextAlignment(int textAlignment) {
            showcaseView.setTitleTextAlignment(textAlignment);
            return this;
        }

        public Builder setTitleTextAlignment1(int textAlignment) {
            showcaseView.setTitleTextAlignmentSecond(textAlignment);
            return this;
        }

        public Builder setDismissTextAlignment(int textAlignment) {
            showcaseView.setDismissTextAlignment(textAlignment);
            return this;
        }

        public Builder setDismissTextAlignment1(int textAlignment) {
            showcaseView.setDismissTextAlignmentSecond(textAlignment);
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            showcaseView.setTargetTouchable(targetTouchable);
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            showcaseView.setDismissOnTargetTouch(dismissOnTargetTouch);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.setDismissOnTouch(dismissOnTouch);
            return this;
        }

        public Builder setDismissOnTouch1(boolean dismissOnTouch) {
            showcaseView.setDismissOnTouchSecond(dismissOnTouch);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.setMaskColour(maskColour);
            return this;
        }

        public Builder setMaskColour1(int maskColour) {
            showcaseView.setMaskColourSecond(maskColour);
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            showcaseView.setTitleTextColor(titleTextColor);
            return this;
        }

        public Builder setTitleTextColor1(int titleTextColor) {
            showcaseView.setTitleTextColorSecond(titleTextColor);
            return this;
        }

        public Builder setContentTextColor(int contentTextColor) {
            showcaseView.setContentTextColor(contentTextColor);
            return this;
        }

        public Builder setContentTextColor1(int contentTextColor) {
            showcaseView.setContentTextColorSecond(contentTextColor);
            return this;
        }

        public Builder setDismissTextColor(int dismissTextColor) {
            showcaseView.setDismissTextColor(dismissTextColor);
            return this;
        }

        public Builder setDismissTextColor1(int dismissTextColor) {
            showcaseView.setDismissTextColorSecond(dismissTextColor);
            return this;
        }


        /**
         * Both targets share one delay, so setDelay1 writes the same field as setDelay.
         */
        public Builder setDelay(int delay) {
            showcaseView.setDelay(delay);
            return this;
        }

        public Builder setDelay1(int delay) {
            showcaseView.setDelay(delay);
            return this;
        }

        /**
         * The fade duration is also a single shared field; setFadeDuration1 writes the same value.
         */
        public Builder setFadeDuration(int fadeDuration) {
            showcaseView.setFadeDuration(fadeDuration);
            return this;
        }

        public Builder setFadeDuration1(int fadeDuration) {
            showcaseView.setFadeDuration(fadeDuration);
            return this;
        }

        /**
         * Listeners go into one list, so setListener and setListener1 behave the same; adding has
         * no effect once the view has been dismissed and the list is null.
         */
        public Builder setListener(IDualShowcaseListener showcaseViewListener) {
            showcaseView.addShowcaseListener(showcaseViewListener);
            return this;
        }

        public Builder setListener1(IDualShowcaseListener showcaseViewListener) {
            showcaseView.addShowcaseListener(showcaseViewListener);
            return this;
        }

        /**
         * Sets mSingleUse on the view; singleUse1 does the same.
         */
        public Builder singleUse(String showcaseId) {
            showcaseView.singleUse(showcaseId);
            return this;
        }

        public Builder singleUse1(String showcaseId) {
            showcaseView.singleUse(showcaseId);
            return this;
        }

        /**
         * A shape set here is used as given, and build then skips its default shape choice for the
         * first target.
         */
        public Builder setShape(Shape shape) {
            showcaseView.setShape(shape);
            return this;
        }

        public Builder setShape1(Shape shape) {
            showcaseView.setShape1(shape);
            return this;
        }

        public Builder withCircleShape() {
            shapeType = CIRCLE_SHAPE;
            return this;
        }

        public Builder withCircleShape1() {
            shapeTypeSecond = CIRCLE_SHAPE;
            return this;
        }

        public Builder withoutShape() {
            shapeType = NO_SHAPE;
            return this;
        }

        public Builder withoutShape1() {
            shapeTypeSecond = NO_SHAPE;
            return this;
        }

        /**
         * Stored as given and used directly as the padding in Shape.draw and in the content margin
         * sums.
         */
        public Builder setShapePadding(int paddingInDp) {
            showcaseView.setShapePadding(paddingInDp);
            return this;
        }

        public Builder setShapePadding1(int paddingInDp) {
            showcaseView.setShapePaddingSecond(paddingInDp);
            return this;
        }

        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }

        public Builder withRectangleShape1() {
            return withRectangleShape1(false);
        }

        /**
         * Chooses a rectangle for the first target; fitToTarget is stored in the shared fullWidth
         * flag and passed to the RectangleShape in build.
         */
        public Builder withRectangleShape(boolean fitToTarget) {
            shapeType = RECTANGLE_SHAPE;
            fullWidth = fitToTarget;
            return this;
        }

        public Builder withRectangleShape1(boolean fitToTarget) {
            shapeTypeSecond = RECTANGLE_SHAPE;
            fullWidth = fitToTarget;
            return this;
        }

        /**
         * Corner settings are read only when build creates a RectangleShape; onDraw asks the shape
         * for its corner radius to draw rounded rings.
         */
        public Builder withRectangleCornerRadius(boolean hasCornerRadius, int cornerRadius) {
            withCornerRadius = hasCornerRadius;
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder withRectangleCornerRadius1(boolean hasCornerRadius, int cornerRadius) {
            withCornerRadiusSecond = hasCornerRadius;
            this.cornerRadiusSecond = cornerRadius;
            return this;
        }

        /**
         * Drawing over the navigation bar is a single shared flag; when true, setTarget leaves the
         * overlay's bottom margin alone.
         */
        public Builder renderOverNavigationBar() {
            showcaseView.setRenderOverNavigationBar(true);
            return this;
        }

        public Builder renderOverNavigationBar1() {
            showcaseView.setRenderOverNavigationBar(true);
            return this;
        }

        /**
         * Makes build choose FadeAnimationFactory instead of CircularRevealAnimationFactory,
         * unless an animation factory was already set.
         */
        public Builder useFadeAnimation() {
            showcaseView.setUseFadeAnimation(true);
            return this;
        }

        public Builder useFadeAnimation1() {
            showcaseView.setUseFadeAnimation(true);
            return this;
        }

        /**
         * Fills in any shape not set explicitly: a target-based CircleShape or RectangleShape when
         * a target exists, otherwise NoShape, so onDraw always has a non-null shape after build.
         * Then it picks an animation factory if none was set. An unknown shape type throws
         * IllegalArgumentException.
         */
        public InsightsStep2DualView build() {

            if (showcaseView.mShape == null) {
                switch (shapeType) {
                    case CIRCLE_SHAPE:
                        if (showcaseView.mTarget != null)
                            showcaseView.setShape(new CircleShape(showcaseView.mTarget));
                        else
                            showcaseView.setShape(new NoShape());
                        break;

                    case RECTANGLE_SHAPE:
                        if (showcaseView.mTarget != null)
                            showcaseView.setShape(new RectangleShape(showcaseView.mTarget.getBounds(), fullWidth, withCornerRadius, cornerRadius));
                        else
                            showcaseView.setShape(new NoShape());
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + shapeType);
                }
            }
            // Circular reveal is the default; useFadeAnimation switches to a fade.
            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            // The same defaults are applied to the second target, using its own shape type and
            // corner settings but the shared fullWidth flag.
            if (showcaseView.mShapeSecond == null) {
                switch (shapeTypeSecond) {
                    case CIRCLE_SHAPE:
                        if (showcaseView.mTargetSecond != null)
                            showcaseView.setShape1(new CircleShape(showcaseView.mTargetSecond));
                        else
                            showcaseView.setShape1(new NoShape());
                        break;

                    case RECTANGLE_SHAPE:
                        if (showcaseView.mTargetSecond != null)
                            showcaseView.setShape1(new RectangleShape(showcaseView.mTargetSecond.getBounds(), fullWidth, withCornerRadiusSecond, cornerRadiusSecond));
                        else
                            showcaseView.setShape1(new NoShape());
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape1(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + shapeTypeSecond);
                }
            }
            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            return showcaseView;
        }

        /**
         * Builds and attaches the view to the builder's activity in one call and returns the same
         * view, which can later be passed to hide.
         */
        public InsightsStep2DualView show() {
            build().show(activity);
            return showcaseView;
        }
    }
}
