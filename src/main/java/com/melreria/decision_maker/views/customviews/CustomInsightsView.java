/*
 * Shows a full-screen overlay inside an activity's decor view that darkens the window, cuts a hole
 * around each of viewCount target views, draws a fading outline around each target's bounds, and
 * shows a coach layout with title and content text and two option buttons that report their tags
 * to an InsightsActionCallback. The nested Builder creates the view, passes settings into it, and
 * in build() fills empty shape slots and picks an animation factory; show() then attaches the view
 * and posts a delayed reveal, and hide() animates out and ends in removeFromWindow(). Per-target
 * state lives in parallel arrays indexed 0..viewCount-1 (centres, bounds, shapes, paddings,
 * bitmaps, erasers, highlight colours); setTarget fills them and onDraw reads them. Global layout
 * listeners re-run setTarget on every layout pass. Display listeners are told of display, and of
 * dismissal when the view is detached, after which the listener list is dropped.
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
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.CustomInsightShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.CustomInsightViewsDetachedListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomInsightsView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private int mXPosition;
    private int mYPosition;
    private int mXPosition1;
    private int mYPosition1;
    private int mXPosition2;
    private int mYPosition2;
    private int mXPosition3;
    private int mYPosition3;
    private Paint[] paintBorders1;
    private Paint[] paintBorders2;
    private Paint[] paintBorders3;
    private Paint[] paintBorders4;
    private Rect targetRect1;
    private Rect targetRect2;
    private Rect targetRect3;
    private Rect targetRect4;
    /**
     * Set to true only by hide(); passed to the detached listener so it can tell a dismissal from
     * any other detach.
     */
    private boolean mWasDismissed = false;
    private Shape mShape;
    private Shape mShape1;
    private Shape mShape2;
    private Shape mShape3;
    // holds the canvas used to draw the mask and cut the holes into it
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Bitmap mBitmap1;
    private Bitmap mBitmap2;
    private Bitmap mBitmap3;
    private int mOldHeight;
    private int mOldHeight1;
    private int mOldHeight2;
    private int mOldHeight3;
    private int mOldWidth;
    private int mOldWidth1;
    private int mOldWidth2;
    private int mOldWidth3;

    /**
     * Default hole padding in pixels; init fills every slot of mShapePaddingArray with the same
     * 10.
     */
    private int mShapePadding = 10;
    private int mShapePadding1 = 10;
    private int mShapePadding2 = 10;
    private int mShapePadding3 = 10;

    private boolean mDismissOnTouch = false;
    private boolean mDismissOnTouch1 = false;
    /**
     * Gate for onDraw: nothing is painted until show() sets this, so the view can be built and
     * configured without drawing a mask.
     */
    private boolean mShouldRender = false;
    private boolean mShouldRender1 = false;
    private boolean mRenderOverNav = false;
    private boolean mShouldAnimate = true;
    private boolean mUseFadeAnimation = false;
    /**
     * Duration handed to the animation factory for both the reveal and the exit animation.
     */
    private long mFadeDurationInMillis = 500L;
    /**
     * Delay before show()'s posted runnable reveals the view; 0 posts it for the next pass of the
     * message loop.
     */
    private long mDelayInMillis = 0L;
    private int mBottomMargin = 0;
    private int mBottomMargin1 = 0;
    private int mBottomMargin2 = 0;
    private int mBottomMargin3 = 0;
    private int mContentTopMargin;
    private int mContentTopMargin1;
    private int mContentTopMargin2;
    private int mContentTopMargin3;
    private int mContentBottomMargin;
    private int mContentBottomMargin1;
    private int mContentBottomMargin2;
    private int mContentBottomMargin3;
    private int mGravity;
    private int mGravity1;
    private int mGravity2;
    private int mGravity3;
    private IAnimationFactory mAnimationFactory;
    private boolean mSingleUse = false;
    private boolean mTargetTouchable = false;
    private boolean mDismissOnTargetTouch = true;
    /**
     * Colour that onDraw paints over the whole mask bitmap before the target holes are cut out.
     */
    private int mMaskColour;
    private int mMaskColour1;

    private int R1_VALUE = 254;
    private int G1_VALUE = 72;
    private int B1_VALUE = 72;

    private int R2_VALUE = 254;
    private int G2_VALUE = 72;
    private int B2_VALUE = 72;

    private int R3_VALUE = 254;
    private int G3_VALUE = 72;
    private int B3_VALUE = 72;

    private int R4_VALUE = 254;
    private int G4_VALUE = 72;
    private int B4_VALUE = 72;

    private Paint mEraser;
    private Paint mEraser1;
    private Paint mEraser2;
    private Paint mEraser3;

    /**
     * Created in show() for the delayed reveal and set to null in removeFromWindow().
     */
    private Handler mHandler;
    /**
     * One shape per target, indexed like mTargetArray; slots left null are filled by
     * Builder.build(), and onDraw and setTarget read them by index.
     */
    private Shape[] mShapeArray;
    private Target mTarget;
    private Target mTarget1;
    private Target mTarget2;
    private Target mTarget3;
    private View mContentBox;
    private RelativeLayout rlCoach;
    private TextView mTitleTextView;
    private TextView mTitleTextView1;
    private TextView mContentTextView;
    private TextView mContentTextView1;
    private TextView mDismissButton;
    private TextView mDismissButton1;
    private Button btnOption1;
    private Button btnOption2;
    /**
     * Target centres written by setTarget and read by onDraw as the centre of each cut-out shape.
     */
    private int[] mXPositionArray;
    private int[] mYPositionArray;
    /**
     * Extra space around each hole in pixels, per target; also added to the content box margin in
     * setTarget.
     */
    private int[] mShapePaddingArray;
    private Target[] mTargetArray;
    private Bitmap[] mBitmapArray;
    /**
     * Bitmap size last used for each slot; onDraw rebuilds a slot's bitmap when the measured size
     * no longer matches.
     */
    private int[] mOldWidthArray;
    private int[] mOldHeightArray;
    /**
     * Target bounds captured by setTarget; onDraw draws the glow only for slots that are non-null
     * here.
     */
    private Rect[] targetRectArray;
    private int[] mBottomMarginArray;
    private Paint[] mEraserArray;
    /**
     * Size of every per-target array. Only the first constructor assigns it before init(); with
     * the others it is still 0, so every array is empty and the draw, touch and animation loops do
     * nothing.
     */
    private int viewCount;
    /**
     * May be null; both option click listeners check it before calling.
     */
    private InsightsActionCallback mInsightsActionCallback;

    public CustomInsightsView(int viewCount, Context context, boolean isCoach, InsightsActionCallback mInsightsActionCallback) {
        super(context);
        // Both fields must be assigned before init(), which sizes every per-target array from
        // viewCount and whose click listeners read the callback field.
        this.mInsightsActionCallback = mInsightsActionCallback;
        this.viewCount = viewCount;
        init(context, isCoach);
    }

    public CustomInsightsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isCoach) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, isCoach);
    }

    public CustomInsightsView(Context context, AttributeSet attrs, int defStyle, boolean isCoach) {
        super(context, attrs, defStyle);
        init(context, isCoach);
    }

    public CustomInsightsView(Context context, AttributeSet attrs, boolean isCoach) {
        super(context, attrs);
        init(context, isCoach);
    }

    /**
     * Set to null in notifyOnDismissed, after which addShowcaseListener ignores new listeners and
     * notifyOnDisplayed does nothing.
     */
    List<CustomInsightShowcaseListener> mListeners;
    private CustomInsightViewsDetachedListener mDetachedListener;
    private UpdateOnGlobalLayout mLayoutListener;
    private UpdateOnGlobalLayout mLayoutListener1;
    private UpdateOnGlobalLayout mLayoutListener2;
    private UpdateOnGlobalLayout mLayoutListener3;
    private UpdateOnGlobalLayout[] mLayoutListenerArray;
    /**
     * Highlight colour channels per target, read by onDraw at index i; setHighlightRGB replaces
     * these arrays with the caller's, which must then hold at least viewCount entries each.
     */
    private int[] R1_VALUEArray;
    private int[] G1_VALUEArray;
    private int[] B1_VALUEArray;

    // one global layout listener per target, removed again in removeFromWindow()
    private List<UpdateOnGlobalLayout> mLayoutListenerList;

    /**
     * Height in pixels of the area the real display has beyond the usable one, e.g. real height
     * 2340 and usable height 2214 give 126. getMetrics reports the size left to the app and
     * getRealMetrics the full panel, so the result is never negative and is 0 when they match.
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
     * Must run after viewCount is set. It sizes every per-target array, registers one layout
     * listener per target, keeps the overlay invisible until show(), and inflates the coach layout
     * into this view.
     */
    private void init(Context context, boolean isCoach) {
        setWillNotDraw(false);

        mBitmapArray = new Bitmap[viewCount];
        Arrays.fill(mBitmapArray, null);
        mOldHeightArray = new int[viewCount];
        Arrays.fill(mOldHeightArray, 0);
        mOldWidthArray = new int[viewCount];
        Arrays.fill(mOldWidthArray, 0);
        mEraserArray = new Paint[viewCount];
        Arrays.fill(mEraserArray, null);
        mShapeArray = new Shape[viewCount];
        Arrays.fill(mShapeArray, null);
        mTargetArray = new Target[viewCount];
        mXPositionArray = new int[viewCount];
        mYPositionArray = new int[viewCount];
        mShapePaddingArray = new int[viewCount];
        // Matches the default of mShapePadding so a target with no explicit padding still gets a
        // 10 px margin around its hole.
        Arrays.fill(mShapePaddingArray, 10);
        targetRectArray = new Rect[viewCount];
        mBottomMarginArray = new int[viewCount];
        mLayoutListenerArray = new UpdateOnGlobalLayout[viewCount];
        R1_VALUEArray = new int[viewCount];
        G1_VALUEArray = new int[viewCount];
        B1_VALUEArray = new int[viewCount];

        mListeners = new ArrayList<>();
        mLayoutListenerList = new ArrayList<>();

        // make sure we add a global layout listener for each target so we can adapt to changes
        for (int i = 0; i < viewCount; i++) {
            UpdateOnGlobalLayout layoutListener = new UpdateOnGlobalLayout();
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            mLayoutListenerList.add(layoutListener);
        }

        // consume touch events
        setOnTouchListener(this);

        // Parsed as #AARRGGBB: black at alpha 0xdc, so the content behind the mask stays faintly
        // visible.
        mMaskColour = Color.parseColor("#dc000000");
        mMaskColour1 = Color.parseColor("#dc000000");
        // Stays invisible until show()'s delayed runnable or the animation start callback makes it
        // visible.
        setVisibility(INVISIBLE);

        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // search the inflated children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_assumption_checks_step1, this, true);
        mContentBox = contentView.findViewById(R.id.rl_analyze_layout);
        mContentBox.setVisibility(VISIBLE);
        rlCoach = (RelativeLayout) contentView.findViewById(R.id.rl_coach);
        ImageView avatarView = (ImageView) contentView.findViewById(R.id.imageView7);
        Utils.setHarmonyAvatar(getContext(), avatarView);
        mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        mTitleTextView = (TextView) contentView.findViewById(R.id.txt_virtual_assistant_message_one);
        mContentTextView = (TextView) contentView.findViewById(R.id.txt_virtual_assistant_message_two);

        btnOption1 = (Button) contentView.findViewById(R.id.btn_option_1);
        btnOption1.setVisibility(VISIBLE);
        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so a later setBtnOption1Tag takes effect; a null
                // or non-String tag is reported as an empty string.
                Object tag = btnOption1.getTag();
                String option = tag instanceof String ? (String) tag : "";
                if (mInsightsActionCallback != null) {
                    mInsightsActionCallback.onOption1Click(option);
                }
            }
        });

        btnOption2 = (Button) contentView.findViewById(R.id.btn_option_2);
        btnOption2.setVisibility(VISIBLE);
        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the first button: the current tag is read on each click, and
                // anything but a String becomes "".
                Object tag = btnOption2.getTag();
                String option = tag instanceof String ? (String) tag : "";
                if (mInsightsActionCallback != null) {
                    mInsightsActionCallback.onOption2Click(option);
                }
            }
        });
    }

    /**
     * Overriding this method allows us to "catch" when the view is detached.
     * We use this as a trigger for notifyOnDismissed()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on any detach, not only after hide(); mWasDismissed tells the detached listener
        // which case it was.
        notifyOnDismissed();
    }

    /**
     * Builds or reuses the mask bitmap, cuts every target's hole into it, draws it once, then
     * draws five stroked rectangles around each target's bounds with alpha falling outwards.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skipping here leaves only the children (the coach layout) drawn, which is still
        // invisible before show().
        if (!mShouldRender)
            return;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Bitmap.createBitmap rejects a zero or negative size, so drawing waits until the view has
        // been measured.
        if (width <= 0 || height <= 0)
            return;

        float density = getResources().getDisplayMetrics().density;

        // Stroke width for the glow rings, 3 dp in pixels: at density 2.75 this is 8.25, truncated
        // to 8.
        int roundRectStrokeWidth = (int) (3 * density);

        for (int i = 0; i < viewCount; i++) {

            // Everything in this block runs only when slot i has no bitmap yet or the view size
            // differs from the size stored for that slot.
            if (mBitmapArray[i] == null || mOldHeightArray[i] != height || mOldWidthArray[i] != width) {

                // The old bitmap is recycled before it is replaced so its pixel memory is released
                // at once rather than waiting for garbage collection.
                if (mBitmapArray[i] != null) {
                    mBitmapArray[i].recycle();
                }

                mBitmapArray[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // mCanvas is created once and then pointed at each new bitmap made for index 0. It
                // is cleared and filled with the mask colour only for index 0, and the shapes for
                // every index are cut through this same mCanvas.
                if (i == 0) {
                    if (mCanvas == null) {
                        mCanvas = new Canvas(mBitmapArray[i]);
                    } else {
                        mCanvas.setBitmap(mBitmapArray[i]);
                    }
                    // Clears any pixels left from before and then floods the bitmap with the mask
                    // colour, so only holes cut in this pass stay transparent.
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mCanvas.drawColor(mMaskColour);
                }
                mOldHeightArray[i] = height;
                mOldWidthArray[i] = width;

                // CLEAR makes every pixel the shape touches fully transparent, so the hole shows
                // what lies under the overlay; the paint colour has no effect under CLEAR. The
                // paint is kept per slot until removeFromWindow().
                if (mEraserArray[i] == null) {
                    Paint eraser = new Paint();
                    eraser.setColor(0xFFFFFFFF);
                    eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    eraser.setFlags(Paint.ANTI_ALIAS_FLAG);
                    mEraserArray[i] = eraser;
                }

                // The shape cuts its hole around the stored target centre, widened by that slot's
                // padding; a null slot cuts nothing.
                if (mShapeArray[i] != null)
                    mShapeArray[i].draw(mCanvas, mEraserArray[i], mXPositionArray[i], mYPositionArray[i], mShapePaddingArray[i]);
            }
        }

        // The mask is drawn once, after the holes of every target have been cut into it.
        if (viewCount > 0)
            canvas.drawBitmap(mBitmapArray[0], 0, 0, null);

        // Glow pass: drawn straight onto the view canvas after the mask, so the rings sit on top
        // of the dark area.
        for (int i = 0; i < viewCount; i++) {
                //draw outer glow
                int alpha = 255;
                Paint[] paintBorders = new Paint[5];

                // Alpha drops by 50 per ring, giving 205, 155, 105, 55 and 5 for the five paints,
                // from the ring nearest the target outwards.
                for (int j = 0; j < paintBorders.length; j++) {
                    alpha -= 50;
                    if (alpha < 0) alpha = 0;
                    if (paintBorders[j] == null)
                        paintBorders[j] = new Paint();
                    paintBorders[j].setStyle(Paint.Style.STROKE);
                    paintBorders[j].setStrokeWidth(roundRectStrokeWidth);
                    paintBorders[j].setColor(Color.argb(alpha, R1_VALUEArray[i], G1_VALUEArray[i], B1_VALUEArray[i]));
                }

                if (targetRectArray[i] != null) {
                    // All four offsets start at 5 and grow by 5 per step, so ring k lies 5*(k+1)
                    // px outside the bounds on every side. With left = 100 the rings' left edges
                    // are at 95, 90, 85, 80 and 75, paired with alphas 205 down to 5.
                    for (int j = 5, k = 0, l = 5, m = 5, n = 5; k < 5; k++, j += 5, l += 5, m += 5, n += 5) {

                        // Reads the shape of slot i, which must be non-null whenever its bounds
                        // are; build() fills every empty slot.
                        if (mShapeArray[i].isRoundedCorner()) {
                            canvas.drawRoundRect(new RectF(targetRectArray[i].left - j, targetRectArray[i].top - l,
                                    (targetRectArray[i].right + m), (targetRectArray[i].bottom + n)),
                                    mShapeArray[i].getCornerRadius(), mShapeArray[i].getCornerRadius(), paintBorders[k]);
                        } else {
                            canvas.drawRect(targetRectArray[i].left - j, targetRectArray[i].top - l,
                                    (targetRectArray[i].right + m), (targetRectArray[i].bottom + n), paintBorders[k]);
                        }
                    }
                }

        }
    }

    /**
     * Consumes every touch unless it lands inside a touchable target's bounds. Dismissal can
     * happen both for a touch anywhere (mDismissOnTouch) and for a touch on a target
     * (mDismissOnTargetTouch).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // hide() does not end the method, so the target check below still runs and may call hide()
        // again for the same event.
        if (mDismissOnTouch) {
            hide();
        }

        for (int i = 0; i < viewCount; i++) {
            // When mTargetTouchable is false the condition short-circuits and no bounds are read;
            // otherwise the first target containing the point decides.
            if (mTargetTouchable && mTargetArray[i].getBounds().contains((int) event.getX(), (int) event.getY())) {

                if (mDismissOnTargetTouch) {
                    hide();
                }

                // Returning false leaves the event unconsumed by this listener, unlike every other
                // path.
                return false;
            }
        }

        return true; // Always true - We need to consume all touch events to stop them going any further
    }

    /**
     * Calls each listener once per call; after dismissal mListeners is null and nothing happens.
     */
    private void notifyOnDisplayed() {
        if (mListeners != null) {
            for (CustomInsightShowcaseListener listener : mListeners) {
                listener.onShowcaseDisplayed(this);
            }
        }
    }

    /**
     * Clearing and nulling the list means dismissed is reported at most once per listener; the
     * detached listener is still called on every detach.
     */
    private void notifyOnDismissed() {
        if (mListeners != null) {
            for (CustomInsightShowcaseListener listener : mListeners) {
                listener.onShowcaseDismissed(this);
            }
            mListeners.clear();
            mListeners = null;
        }
        if (mDetachedListener != null) {
            mDetachedListener.onShowcaseDetached(this, mWasDismissed);
        }
    }

    @Override
    public void onClick(View view) {
        hide();
    }

    /**
     * Writes the single field and every array slot, so setTarget and onDraw use the new padding
     * for all targets.
     */
    private void setShapePadding(int padding) {
        mShapePadding = padding;
        Arrays.fill(mShapePaddingArray, padding);
    }

    //Sets paddings for individual shapes. Index of padding array corresponds to shape index.
    private void setShapePadding(int[] padding) {
        // The caller's array is stored by reference and indexed per target in setTarget and
        // onDraw, so it needs at least viewCount entries.
        mShapePaddingArray = padding;
    }

    private void setShapePadding1(int padding) {
        mShapePadding1 = padding;
    }

    private void setShapePadding2(int padding) {
        mShapePadding2 = padding;
    }

    private void setShapePadding3(int padding) {
        mShapePadding3 = padding;
    }

    private void setDismissOnTouch(boolean dismissOnTouch) {
        mDismissOnTouch = dismissOnTouch;
    }

    private void setDismissOnTouch1(boolean dismissOnTouch) {
        mDismissOnTouch1 = dismissOnTouch;
    }

    /**
     * Read at the top of onDraw; show() sets it to true.
     */
    private void setShouldRender(boolean shouldRender) {
        mShouldRender = shouldRender;
    }

    private void setShouldRender1(boolean shouldRender) {
        mShouldRender1 = shouldRender;
    }

    private void setMaskColour(int maskColour) {
        mMaskColour = maskColour;
    }

    private void setMaskColour1(int maskColour) {
        mMaskColour1 = maskColour;
    }

    /**
     * Only affects a later show() call, which reads it when posting the reveal.
     */
    private void setDelay(long delayInMillis) {
        mDelayInMillis = delayInMillis;
    }

    private void setFadeDuration(long durationInMillis) {
        mFadeDurationInMillis = durationInMillis;
    }

    /**
     * When true, onTouch lets a touch inside a target's bounds go unconsumed.
     */
    private void setTargetTouchable(boolean targetTouchable) {
        mTargetTouchable = targetTouchable;
    }

    /**
     * Only checked for touches inside a target's bounds, and only while targets are touchable.
     */
    private void setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
        mDismissOnTargetTouch = dismissOnTargetTouch;
    }

    private void setUseFadeAnimation(boolean useFadeAnimation) {
        mUseFadeAnimation = useFadeAnimation;
    }

    /**
     * Stores the targets and, for each non-null one, records its centre and bounds, may set this
     * view's bottom margin from the soft-button height, and works out where the content box should
     * sit above or below it. It is called again from every global layout pass, so positions follow
     * the target views. The array must not be longer than viewCount, because the per-target arrays
     * are indexed by its positions.
     */
    public void setTarget(Target[] targetArray) {
        mTargetArray = targetArray;
        // With no targets the content box is still laid out, using whatever margins and gravity
        // were computed last.
        if (mTargetArray == null || mTargetArray.length == 0) {
            applyLayoutParams();
            return;
        }
        for (int i = 0; i < mTargetArray.length; i++) {
            Target target = mTargetArray[i];
            // getContext() is cast to Activity here, so the view must have been created with an
            // Activity context.
            if (target != null && !mRenderOverNav) {
                mBottomMarginArray[i] = getSoftButtonsBarSizePort((Activity) getContext());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                // The margin is written into this view's own layout params when they differ from
                // mBottomMargin, keeping the overlay clear of the soft buttons.
                if (layoutParams != null && layoutParams.bottomMargin != mBottomMargin) {
                    layoutParams.bottomMargin = mBottomMarginArray[i];
                }
            }
            if (target != null) {
                Point targetPoint = target.getPoint();
                Rect targetBounds = target.getBounds();

                mXPositionArray[i] = targetPoint.x;
                mYPositionArray[i] = targetPoint.y;
                targetRectArray[i] = targetBounds;

                // Measured height of the overlay; before the first measure it is 0, so any target
                // with y > 0 takes the BOTTOM branch.
                int height = getMeasuredHeight();
                int halfHeight = height / 2;
                int yPosition = targetPoint.y;
                // Half the larger side of the bounds by default; once a shape exists it is first
                // moved to the target and its own height gives the radius instead.
                int targetRadius = (Math.max(targetBounds.height(), targetBounds.width()) / 2);

                Shape shape = mShapeArray[i];

                if (shape != null) {
                    shape.updateTarget(target);
                    targetRadius = mShapeArray[i].getHeight() / 2;
                }

                // Worked example: height 2000, target y 1500, radius 100, padding 10 gives a
                // bottom margin of 500 + 100 + 10 = 610 and gravity BOTTOM; y 400 gives a top
                // margin of 400 + 100 + 10 = 510 and gravity TOP. The content fields are shared,
                // so the last non-null target decides.
                if (yPosition > halfHeight) {
                    mContentTopMargin = 0;
                    mContentBottomMargin = (height - yPosition) + targetRadius + mShapePaddingArray[i];
                    mGravity = Gravity.BOTTOM;
                } else {
                    mContentTopMargin = yPosition + targetRadius + mShapePaddingArray[i];
                    mContentBottomMargin = 0;
                    mGravity = Gravity.TOP;
                }
            }
        }
        applyLayoutParams();
    }

    /**
     * Copies the computed margins and gravity into the content box's params, which the cast
     * requires to be FrameLayout.LayoutParams. setLayoutParams is called only when something
     * changed, so repeated calls from layout passes stop causing new layouts once the values
     * settle.
     */
    private void applyLayoutParams() {
        if (mContentBox != null && mContentBox.getLayoutParams() != null) {
            FrameLayout.LayoutParams contentBoxLayout = (FrameLayout.LayoutParams) mContentBox.getLayoutParams();

            boolean mInvalidate = false;

            if (contentBoxLayout.bottomMargin != mContentBottomMargin) {
                contentBoxLayout.bottomMargin = mContentBottomMargin;
                mInvalidate = true;
            }
            if (contentBoxLayout.topMargin != mContentTopMargin) {
                contentBoxLayout.topMargin = mContentTopMargin;
                mInvalidate = true;
            }

            if (contentBoxLayout.gravity != mGravity) {
                contentBoxLayout.gravity = mGravity;
                mInvalidate = true;
            }

            if (mInvalidate) {
                mContentBox.setLayoutParams(contentBoxLayout);
            }
        }
    }

    void setPosition(Point p) {
        setPosition(p.x, p.y);
    }

    void setPosition1(Point p) {
        setPosition1(p.x, p.y);
    }

    void setPosition2(Point p) {
        setPosition2(p.x, p.y);
    }

    void setPosition3(Point p) {
        setPosition3(p.x, p.y);
    }

    void setRect1(Rect rect1) {
        targetRect1 = rect1;
    }

    void setRect2(Rect rect2) {
        targetRect2 = rect2;
    }

    void setRect3(Rect rect3) {
        targetRect3 = rect3;
    }

    void setRect4(Rect rect4) {
        targetRect4 = rect4;
    }

    void setPosition(int x, int y) {
        mXPosition = x;
        mYPosition = y;
    }

    void setPosition1(int x, int y) {
        mXPosition1 = x;
        mYPosition1 = y;
    }

    void setPosition2(int x, int y) {
        mXPosition2 = x;
        mYPosition2 = y;
    }

    void setPosition3(int x, int y) {
        mXPosition3 = x;
        mYPosition3 = y;
    }

    /**
     * One instance is registered per target in init(), so each layout pass runs setTarget
     * viewCount times with the same array.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            setTarget(mTargetArray);
        }
    }

    /**
     * An empty string keeps the previous title; text must be non-null because equals is called on
     * it.
     */
    private void setTitleText(CharSequence text) {
        if (mTitleTextView != null && !(text.equals(""))) {
            mTitleTextView.setText(text);
        }
    }

    private void setTitleText1(CharSequence text) {
        if (mTitleTextView1 != null && !(text.equals(""))) {
            mTitleTextView1.setText(text);
        }
    }

    private void setTitleTextAlignment(int alignment) {
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(alignment);
        }
    }

    private void setTitleTextAlignment1(int alignment) {
        if (mTitleTextView1 != null) {
            mTitleTextView1.setGravity(alignment);
        }
    }

    private void setDismissTextAlignment(int alignment) {
        if (mDismissButton != null) {
            mDismissButton.setGravity(alignment);
        }
    }

    private void setDismissTextAlignment1(int alignment) {
        if (mDismissButton1 != null) {
            mDismissButton1.setGravity(alignment);
        }
    }

    private void setContentText(CharSequence text) {
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
    }

    /**
     * The text is turned into a String first and handed to TextUtil.setHtmlText, which sets it on
     * the content view.
     */
    private void setContentTextHtml(CharSequence text) {
        if (mContentTextView != null) {
            TextUtil.setHtmlText(mContentTextView, String.valueOf(text));
        }
    }

    private void setContentText1(CharSequence text) {
        if (mContentTextView1 != null) {
            mContentTextView1.setText(text);
        }
    }

    /**
     * After changing the text, updateDismissButton hides the button when the text is empty and
     * shows it otherwise.
     */
    private void setDismissText(CharSequence text) {
        if (mDismissButton != null) {
            mDismissButton.setText(text);
            updateDismissButton();
        }
    }

    private void setDismissText1(CharSequence text) {
        if (mDismissButton1 != null) {
            mDismissButton1.setText(text);
            updateDismissButton1();

        }
    }

    private void setDismissStyle(Typeface typeface) {
        if (mDismissButton != null) {
            mDismissButton.setTypeface(typeface);
            updateDismissButton();
        }
    }

    private void setDismissStyle1(Typeface typeface) {
        if (mDismissButton1 != null) {
            mDismissButton1.setTypeface(typeface);
            updateDismissButton1();
        }
    }

    private void setTitleTextColor(int textColor) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(textColor);
        }
    }

    private void setTitleTextColor1(int textColor) {
        if (mTitleTextView1 != null) {
            mTitleTextView1.setTextColor(textColor);
        }
    }

    private void setContentTextColor(int textColor) {
        if (mContentTextView != null) {
            mContentTextView.setTextColor(textColor);
        }
    }

    private void setContentTextColor1(int textColor) {
        if (mContentTextView1 != null) {
            mContentTextView1.setTextColor(textColor);
        }
    }

    private void setDismissTextColor(int textColor) {
        if (mDismissButton != null) {
            mDismissButton.setTextColor(textColor);
        }
    }

    private void setDismissTextColor1(int textColor) {
        if (mDismissButton1 != null) {
            mDismissButton1.setTextColor(textColor);
        }
    }

    /**
     * setAllCaps(false) keeps the text's own case instead of the uppercase that a button style may
     * apply.
     */
    private void setBtnOption1Text(CharSequence text) {
        if (btnOption1 != null) {
            btnOption1.setAllCaps(false);
            btnOption1.setText(text);
        }
    }

    private void setBtnOption2Text(CharSequence text) {
        if (btnOption2 != null) {
            btnOption2.setAllCaps(false);
            btnOption2.setText(text);
        }
    }

    /**
     * The tag is what the click listener from init() passes to onOption1Click.
     */
    private void setBtnOption1Tag(String text) {
        if (btnOption1 != null) {
            btnOption1.setTag(text);
        }
    }

    private void setBtnOption2Tag(String text) {
        if (btnOption2 != null) {
            btnOption2.setTag(text);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the buttons take no space in the coach layout.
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
     * Fluent wrapper around a CustomInsightsView created in its constructor: most setters pass
     * straight through to the view, while the shape type, rectangle width and corner settings are
     * held here until build() uses them to fill the shape slots.
     */
    public static class Builder {
        private static final int CIRCLE_SHAPE = 0;
        private static final int RECTANGLE_SHAPE = 1;
        private static final int NO_SHAPE = 2;
        private final Activity activity;
        private final boolean isCoach;
        /**
         * Shared by every withRectangleShape variant, so the last call decides full width for all
         * rectangles made in build().
         */
        private boolean fullWidth = false;
        /**
         * Read by build() for every slot that has no shape yet.
         */
        private int shapeType = CIRCLE_SHAPE;
        private int shapeType1 = CIRCLE_SHAPE;
        private int shapeType2 = CIRCLE_SHAPE;
        private int shapeType3 = CIRCLE_SHAPE;
        private boolean withCornerRadius;
        private boolean withCornerRadius1;
        private boolean withCornerRadius2;
        private boolean withCornerRadius3;
        /**
         * Corner radius given to rectangles made in build(), used only when withCornerRadius is
         * true.
         */
        private int cornerRadius = 5;
        private int cornerRadius1 = 5;
        private int cornerRadius2 = 5;
        private int cornerRadius3 = 5;
        private int viewCount;

        final CustomInsightsView showcaseView;

        /**
         * The activity doubles as the view's context, which setTarget later casts back to
         * Activity.
         */
        public Builder(Activity act, int viewLength, boolean isCoach, InsightsActionCallback mInsightsActionCallback) {
            activity = act;
            viewCount = viewLength;
            this.isCoach = isCoach;
            showcaseView = new CustomInsightsView(viewLength, act, isCoach, mInsightsActionCallback);
        }

        /**
         * Wraps each view in a ViewTarget and hands the array to the view; null or empty input
         * passes null. It must come before build(), which reads the stored targets to size each
         * shape, and the array should not be longer than viewLength.
         */
        public Builder setTarget(View[] view) {
            ViewTarget[] viewTarget = null;
            if (view == null || view.length == 0) {
                viewTarget = null;
            } else {
                viewTarget = new ViewTarget[view.length];
                for (int i = 0; i < view.length; i++) {
                    viewTarget[i] = new ViewTarget(view[i]);
                }
            }
            showcaseView.setTarget(viewTarget);
            return this;
        }

        /**
         * Resource ids are resolved through the activity and passed to the CharSequence overload.
         */
        public Builder setDismissText(int resId) {
            return setDismissText(activity.getString(resId));
        }

        public Builder setDismissText1(int resId) {
            return setDismissText1(activity.getString(resId));
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.setDismissText(text);
            return this;
        }

        public Builder setDismissText1(CharSequence text) {
            showcaseView.setDismissText1(text);
            return this;
        }

        public Builder setDismissStyle(Typeface typeface) {
            showcaseView.setDismissStyle(typeface);
            return this;
        }

        public Builder setContentText(int resId) {
            return setContentText(activity.getString(resId));
        }

        public Builder setContentText1(int resId) {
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
            showcaseView.setContentText1(text);
            return this;
        }

        public Builder setBtnOption1Text(int resId) {
            return setBtnOption1Text(activity.getString(resId));
        }

        public Builder setBtnOption1Text(CharSequence text) {
            showcaseView.setBtnOption1Text(text);
            return this;
        }

        public Builder setBtnOption2Text(int resId) {
            return setBtnOption2Text(activity.getString(resId));
        }

        public Builder setBtnOption2Text(CharSequence text) {
            showcaseView.setBtnOption2Text(text);
            return this;
        }

        public Builder setBtnOption1Tag(String text) {
            showcaseView.setBtnOption1Tag(text);
            return this;
        }

        public Builder setBtnOption2Tag(String text) {
            showcaseView.setBtnOption2Tag(text);
            return this;
        }

        public Builder setHDMCoachGravity(int gravity) {
            showcaseView.setHDMCoachGravity(gravity);
            return this;
        }

        /**
         * Each array is indexed per target in onDraw, so all three need at least viewLength
         * entries.
         */
        public Builder setHighlightRGB(int[] r, int[] g, int[] b) {
            showcaseView.setHighlightRGB(r, g, b);
            return this;
        }

        public Builder setBtnOptionHide() {
            showcaseView.setBtnOptionHide();
            return this;
        }

        public Builder setTitleText(int resId) {
            return setTitleText(activity.getString(resId));
        }

        public Builder setTitleText1(int resId) {
            return setTitleText1(activity.getString(resId));
        }

        public Builder setTitleText(CharSequence text) {
            showcaseView.setTitleText(text);
            return this;
        }

        public Builder setTitleText1(CharSequence text) {
            showcaseView.setTitleText1(text);
            return this;
        }

        public Builder setTitleTextAlignment(int alignment) {
            showcaseView.setTitleTextAlignment(alignment);
            return this;
        }

        public Builder setTitleTextAlignment1(int alignment) {
            showcaseView.setTitleTextAlignment1(alignment);
            return this;
        }

        public Builder setDismissTextAlignment(int alignment) {
            showcaseView.setDismissTextAlignment(alignment);
            return this;
        }

        public Builder setDismissTextAlignment1(int alignment) {
            showcaseView.setDismissTextAlignment1(alignment);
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
            showcaseView.setDismissOnTouch1(dismissOnTouch);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.setMaskColour(maskColour);
            return this;
        }

        public Builder setMaskColour1(int maskColour) {
            showcaseView.setMaskColour1(maskColour);
            return this;
        }

        public Builder setTitleTextColor(int textColour) {
            showcaseView.setTitleTextColor(textColour);
            return this;
        }

        public Builder setTitleTextColor1(int textColour) {
            showcaseView.setTitleTextColor1(textColour);
            return this;
        }

        public Builder setContentTextColor(int textColour) {
            showcaseView.setContentTextColor(textColour);
            return this;
        }

        public Builder setContentTextColor1(int textColour) {
            showcaseView.setContentTextColor1(textColour);
            return this;
        }

        public Builder setDismissTextColor(int textColour) {
            showcaseView.setDismissTextColor(textColour);
            return this;
        }

        public Builder setDismissTextColor1(int textColour) {
            showcaseView.setDismissTextColor1(textColour);
            return this;
        }

        public Builder setDelay(int delayInMillis) {
            showcaseView.setDelay(delayInMillis);
            return this;
        }

        /**
         * Writes the same delay field as setDelay, so whichever is called last wins; the other *1
         * methods that reuse a setter behave the same way.
         */
        public Builder setDelay1(int delayInMillis) {
            showcaseView.setDelay(delayInMillis);
            return this;
        }

        public Builder setFadeDuration(int durationInMillis) {
            showcaseView.setFadeDuration(durationInMillis);
            return this;
        }

        public Builder setFadeDuration1(int durationInMillis) {
            showcaseView.setFadeDuration(durationInMillis);
            return this;
        }

        public Builder setListener(CustomInsightShowcaseListener listener) {
            showcaseView.addShowcaseListener(listener);
            return this;
        }

        public Builder setListener1(CustomInsightShowcaseListener listener) {
            showcaseView.addShowcaseListener(listener);
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcaseView.singleUse(showcaseId);
            return this;
        }

        public Builder singleUse1(String showcaseId) {
            showcaseView.singleUse(showcaseId);
            return this;
        }

        /**
         * Puts the shape into slot 0; setShape1 to setShape3 fill slots 1 to 3 when the view has
         * that many targets.
         */
        public Builder setShape(Shape shape) {
            showcaseView.setShape(shape);
            return this;
        }

        public Builder setShape1(Shape shape) {
            showcaseView.setShape1(shape);
            return this;
        }

        public Builder setShape2(Shape shape) {
            showcaseView.setShape2(shape);
            return this;
        }

        public Builder setShape3(Shape shape) {
            showcaseView.setShape3(shape);
            return this;
        }

        /**
         * Makes build() give every empty slot a circle around its target.
         */
        public Builder withCircleShape() {
            shapeType = CIRCLE_SHAPE;
            return this;
        }

        public Builder withCircleShape1() {
            shapeType1 = CIRCLE_SHAPE;
            return this;
        }

        /**
         * Makes build() give every empty slot a NoShape, so no hole is cut for it.
         */
        public Builder withoutShape() {
            shapeType = NO_SHAPE;
            return this;
        }

        public Builder withoutShape1() {
            shapeType1 = NO_SHAPE;
            return this;
        }

        /**
         * Applies the same padding to every target.
         */
        public Builder setShapePadding(int padding) {
            showcaseView.setShapePadding(padding);
            return this;
        }

        public Builder setShapePadding(int[] padding) {
            showcaseView.setShapePadding(padding);
            return this;
        }

        public Builder setShapePadding1(int padding) {
            showcaseView.setShapePadding1(padding);
            return this;
        }

        public Builder setShapePadding2(int padding) {
            showcaseView.setShapePadding2(padding);
            return this;
        }

        public Builder setShapePadding3(int padding) {
            showcaseView.setShapePadding3(padding);
            return this;
        }

        /**
         * Same as withRectangleShape(false): a rectangle sized to the target rather than full
         * width.
         */
        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }

        public Builder withRectangleShape1() {
            return withRectangleShape1(false);
        }

        public Builder withRectangleShape2() {
            return withRectangleShape2(false);
        }

        public Builder withRectangleShape3() {
            return withRectangleShape3(false);
        }

        /**
         * Makes build() give every empty slot a rectangle from the target's bounds, using the
         * fullWidth flag and corner settings.
         */
        public Builder withRectangleShape(boolean fullWidth) {
            this.shapeType = RECTANGLE_SHAPE;
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder withRectangleShape1(boolean fullWidth) {
            this.shapeType1 = RECTANGLE_SHAPE;
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder withRectangleShape2(boolean fullWidth) {
            this.shapeType2 = RECTANGLE_SHAPE;
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder withRectangleShape3(boolean fullWidth) {
            this.shapeType3 = RECTANGLE_SHAPE;
            this.fullWidth = fullWidth;
            return this;
        }

        /**
         * Used only for rectangles that build() makes itself; shapes passed through setShape keep
         * their own settings.
         */
        public Builder withRectangleCornerRadius(boolean withCornerRadius, int cornerRadius) {
            this.withCornerRadius = withCornerRadius;
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder withRectangleCornerRadius1(boolean withCornerRadius1, int cornerRadius1) {
            this.withCornerRadius1 = withCornerRadius1;
            this.cornerRadius1 = cornerRadius1;
            return this;
        }

        /**
         * setTarget reads this flag on each run, including runs from layout passes, and then skips
         * the soft-button bottom margin.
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
         * Read by build(), which picks the fade factory instead of the circular reveal when no
         * factory has been set.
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
         * Fills each empty shape slot from shapeType: a CircleShape around the target, a
         * RectangleShape from its bounds, or a NoShape when the type is NO_SHAPE or the slot has
         * no target. With viewCount 3 and only setShape1 called, slots 0 and 2 get the builder's
         * shape and slot 1 keeps its own. An animation factory is also set if none exists.
         */
        public CustomInsightsView build() {
            for (int i = 0; i < viewCount; i++) {
                if (showcaseView.mShapeArray[i] == null) {
                    switch (shapeType) {
                        case CIRCLE_SHAPE:
                            if (showcaseView.mTargetArray[i] != null) {
                                showcaseView.setShape(i, new CircleShape(showcaseView.mTargetArray[i]));
                            } else {
                                showcaseView.setShape(i, new NoShape());
                            }
                            break;
                        case RECTANGLE_SHAPE:
                            if (showcaseView.mTargetArray[i] != null) {
                                showcaseView.setShape(i, new RectangleShape(showcaseView.mTargetArray[i].getBounds(), fullWidth, withCornerRadius, cornerRadius));
                            } else {
                                showcaseView.setShape(i, new NoShape());
                            }
                            break;
                        case NO_SHAPE:
                            showcaseView.setShape(i, new NoShape());
                            break;
                        default:
                            throw new IllegalArgumentException("Unsupported shape type: " + shapeType);
                    }
                }
                // The null check means the factory is chosen on the first pass and kept for the
                // later slots.
                if (showcaseView.mAnimationFactory == null) {
                    if (!showcaseView.mUseFadeAnimation) {
                        showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                    } else {
                        showcaseView.setAnimationFactory(new FadeAnimationFactory());
                    }
                }
            }
            return showcaseView;
        }

        /**
         * Builds, attaches to the builder's activity and returns the same view instance the
         * builder holds.
         */
        public CustomInsightsView show() {
            build().show(activity);
            return showcaseView;
        }
    }

    /**
     * Ignored once the view has been dismissed, because mListeners is then null.
     */
    public void addShowcaseListener(CustomInsightShowcaseListener showcaseListener) {
        if (mListeners != null)
            mListeners.add(showcaseListener);
    }

    void setDetachedListener(CustomInsightViewsDetachedListener showcaseDetachedListener) {
        mDetachedListener = showcaseDetachedListener;
    }

    /**
     * Index i must be within 0..viewCount-1.
     */
    public void setShape(int i, Shape shape) {
        mShapeArray[i] = shape;
    }

    /**
     * The array write is guarded so a view with no targets still accepts the shape in the single
     * field.
     */
    public void setShape(Shape shape) {
        mShape = shape;
        if (mShapeArray.length > 0) mShapeArray[0] = shape;
    }

    public void setShape1(Shape shape) {
        mShape1 = shape;
        if (mShapeArray.length > 1) mShapeArray[1] = shape;
    }

    public void setShape2(Shape shape) {
        mShape2 = shape;
        if (mShapeArray.length > 2) mShapeArray[2] = shape;
    }

    public void setShape3(Shape shape) {
        mShape3 = shape;
        if (mShapeArray.length > 3) mShapeArray[3] = shape;
    }

    public void setAnimationFactory(IAnimationFactory animationFactory) {
        mAnimationFactory = animationFactory;
    }

    /**
     * Applies the config through the single-target setters: the shape goes to slot 0, while the
     * padding is applied to every slot.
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
     * Like setConfig, but the shape goes to slot 1; delay, fade duration and the navigation-bar
     * flag are the same fields setConfig writes.
     */
    public void setConfig1(ShowcaseConfig config) {
        setDelay(config.getDelay());
        setFadeDuration(config.getFadeDuration());
        setContentTextColor1(config.getContentTextColor());
        setDismissTextColor1(config.getDismissTextColor());
        setDismissStyle1(config.getDismissTextStyle());
        setMaskColour1(config.getMaskColor());
        setShape1(config.getShape());
        setShapePadding1(config.getShapePadding());
        setRenderOverNavigationBar(config.getRenderOverNavigationBar());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a button with no text is removed from the
     * layout.
     */
    private void updateDismissButton() {
        if (mDismissButton != null) {
            if (TextUtils.isEmpty(mDismissButton.getText())) {
                mDismissButton.setVisibility(GONE);
            } else {
                mDismissButton.setVisibility(VISIBLE);
            }
        }
    }

    private void updateDismissButton1() {
        if (mDismissButton1 != null) {
            if (TextUtils.isEmpty(mDismissButton1.getText())) {
                mDismissButton1.setVisibility(GONE);
            } else {
                mDismissButton1.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Only sets mSingleUse to true.
     */
    private void singleUse(String showcaseID) {
        mSingleUse = true;
    }

    public static void resetSingleUse(Context context, String showcaseID) {

    }

    public static void resetAll(Context context) {

    }

    public void resetSingleUse() {

    }

    /**
     * Recycles and clears each slot's bitmap and eraser, unregisters the layout listeners so later
     * passes no longer call setTarget, and detaches from the parent, which triggers
     * onDetachedFromWindow and the dismissal callbacks. A repeated call finds the slots null and
     * no parent, so it only resets the fields again.
     */
    public void removeFromWindow() {
        for (int i = 0; i < viewCount; i++) {
            if (mBitmapArray[i] != null) {
                mBitmapArray[i].recycle();
                mBitmapArray[i] = null;
            }
            mEraserArray[i] = null;
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener;
            // nulling the entry afterwards keeps a second call from removing it again.
            if (mLayoutListenerList.get(i) != null)
                getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListenerList.get(i));
            mLayoutListenerList.set(i, null);

        }
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mAnimationFactory = null;
        mCanvas = null;
        mHandler = null;
    }

    /**
     * Adds the overlay to the decor view so it covers the whole window, turns on drawing, and
     * posts the reveal after mDelayInMillis. new Handler() binds to the calling thread's looper,
     * so this must be called on a looper thread such as the main thread. It returns true in every
     * case.
     */
    public boolean show(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this);
        setShouldRender(true);

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((mShouldAnimate)) {
                    animateIn();
                } else {
                    setVisibility(View.VISIBLE);
                    notifyOnDisplayed();
                }
            }
        }, mDelayInMillis);

        // These run at once, before the delayed reveal, so the dismiss buttons already have their
        // final visibility when the overlay appears.
        updateDismissButton();
        updateDismissButton1();
        return true;
    }

    /**
     * mWasDismissed is set first so the detached listener, reached through removeFromWindow,
     * reports a dismissal.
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
     * Starts a reveal from each target's centre. Slots with no target, or a view with no factory,
     * become visible at once; otherwise the view turns visible when the animation starts. An
     * exception from the factory is logged and that target is skipped.
     */
    public void animateIn() {
        this.setVisibility(View.INVISIBLE);
        for (int i = 0; i < viewCount; i++) {
            Target target = mTargetArray[i];
            if (target == null || mAnimationFactory == null) {
                this.setVisibility(View.VISIBLE);
                this.notifyOnDisplayed();
            } else {
                try {
                    mAnimationFactory.animateInView(this, target.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                        @Override
                        public void onAnimationStart() {
                            CustomInsightsView.this.setVisibility(View.VISIBLE);
                            CustomInsightsView.this.notifyOnDisplayed();
                        }
                    });
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Runs the exit animation from each target's centre and removes the view when it ends; with no
     * target or factory it is hidden and removed at once. An exception from the factory is logged,
     * leaving the view attached for that target.
     */
    public void animateOut() {
        for (int i = 0; i < viewCount; i++) {
            Target target = mTargetArray[i];
            if (target == null || mAnimationFactory == null) {
                this.setVisibility(INVISIBLE);
                removeFromWindow();
            } else {
                try {
                    mAnimationFactory.animateOutView(this, target.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            CustomInsightsView.this.setVisibility(INVISIBLE);
                            removeFromWindow();
                        }
                    });
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Maps a Gravity value onto a RelativeLayout rule for the coach block: CENTER and
     * CENTER_VERTICAL both centre it vertically, and TOP also adds a 50 dp top margin. addRule
     * keeps rules added earlier, and other values add no rule but the params are still reapplied.
     */
    private void setHDMCoachGravity(int gravity) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();
        switch (gravity) {
            case Gravity.CENTER_VERTICAL:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case Gravity.CENTER:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case Gravity.BOTTOM:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case Gravity.TOP:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = (int) Utils.convertDpToPixel(50, getContext());
                break;
        }
        rlCoach.setLayoutParams(lp);
    }

    /**
     * The arrays are stored by reference and read at index i for each target in onDraw, so later
     * changes by the caller show up on the next draw.
     */
    public void setHighlightRGB(int[] r1, int[] g1, int[] b1) {
        R1_VALUEArray = r1;

        G1_VALUEArray = g1;

        B1_VALUEArray = b1;
    }

    /**
     * When false, the height of the soft navigation buttons is applied as bottom margin
     * so the showcase is not drawn over them.
     */
    private void setRenderOverNavigationBar(boolean renderOverNav) {
        mRenderOverNav = renderOverNav;
    }
}
