/*
 * Draws a dimmed full-screen overlay on an activity's decor view with up to four target views cut
 * out of it, each ringed by a fading coloured border, over a coach panel whose two option buttons
 * report their String tag to an InsightsActionCallback. The nested Builder creates the view at
 * once and forwards settings into it; build() supplies a Shape per slot and an animation factory,
 * and show() attaches the view and reveals it after a delay. Global-layout listeners re-run
 * setTarget to refresh target centres, bounds and margins. hide() animates out; removal recycles
 * the bitmaps, and detachment notifies listeners.
 */
package com.melreria.decision_maker.views.customviews;

import android.annotation.SuppressLint;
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
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.FourViewsDetachedListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.FourViewsShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;
import com.melreria.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that registers itself as its own touch listener in init. The lint suppression
 * covers the missing standard constructors: every constructor here takes an extra isCoach flag.
 */
@SuppressLint("ViewConstructor")
public class InsightsForFourViews extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    // Fancy Bits
    private boolean mWasDismissed = false;

    /**
     * Per-target state comes in four parallel sets: no suffix for the first target and suffixes 1,
     * 2 and 3 for the next ones. Gravity here is Gravity.TOP or Gravity.BOTTOM, chosen in
     * setTarget by which half of the view the target centre sits in.
     */
    private int mGravity;
    private int mGravity1;
    private int mGravity2;
    private int mGravity3;
    /**
     * Extra pixels around each cut-out. The value is passed to Shape.draw and is also added to the
     * content margin computed in setTarget. It defaults to 10 for each slot.
     */
    private int mShapePadding = 10;
    private int mShapePadding1 = 10;
    private int mShapePadding2 = 10;
    private int mShapePadding3 = 10;
    /**
     * When true, onTouch calls hide() for any touch event, before the target hit test runs.
     */
    private boolean mDismissOnTouch = false;
    private boolean mDismissOnTouch1 = false;
    /**
     * Gate for onDraw. Nothing is painted until show() sets it to true, so a built but unshown
     * overlay allocates no bitmaps.
     */
    private boolean mShouldRender = false;
    private boolean mShouldRender1 = false;
    /**
     * When false, setTarget raises the overlay's bottom margin by the navigation bar height that
     * getSoftButtonsBarSizePort reports.
     */
    private boolean mRenderOverNav = false;

    // Animation Bits
    private boolean mShouldAnimate = true; // flag to enable or disable animations when showing and hiding
    /**
     * Read by Builder.build() to choose FadeAnimationFactory over CircularRevealAnimationFactory.
     * It has an effect only when no factory was set explicitly.
     */
    private boolean mUseFadeAnimation = false;
    /**
     * Drives both animateIn and animateOut. removeFromWindow sets it to null, and after that both
     * methods take their non-animated branches.
     */
    private IAnimationFactory mAnimationFactory;
    /**
     * Passed to the factory for both directions. The default is 500 ms; setConfig, setConfig1 and
     * the Builder duration setters all overwrite this one value for every slot.
     */
    private long mFadeDurationInMillis = 500L;
    /**
     * Time show() waits before revealing the overlay. Every slot and both config methods share
     * this single value.
     */
    private long mDelayInMillis = 0L;

    // Measurement Helpers
    private int mContentTopMargin;
    private int mContentTopMargin1;
    private int mContentTopMargin2;
    private int mContentTopMargin3;
    private int mContentBottomMargin;
    private int mContentBottomMargin1;
    private int mContentBottomMargin2;
    private int mContentBottomMargin3;

    // Bottom margins reserved for the soft navigation bar
    private int mBottomMargin = 0;
    private int mBottomMargin1 = 0;
    private int mBottomMargin2 = 0;
    private int mBottomMargin3 = 0;

    // Positioning
    private int mXPosition;
    private int mXPosition1;
    private int mXPosition2;
    private int mXPosition3;
    /**
     * Target centres from Target.getPoint(). setTarget stores them through the setPosition
     * methods, and onDraw hands them to Shape.draw as the cut-out centres.
     */
    private int mYPosition;
    private int mYPosition1;
    private int mYPosition2;
    private int mYPosition3;

    // Controls
    private UpdateOnGlobalLayout mLayoutListener;
    /**
     * Each of the four listeners runs the same setTarget over all four slots, so one global layout
     * pass recomputes the positions four times. removeFromWindow unregisters all four.
     */
    private UpdateOnGlobalLayout mLayoutListener1;
    private UpdateOnGlobalLayout mLayoutListener2;
    private UpdateOnGlobalLayout mLayoutListener3;
    /**
     * Targets for the four slots. A null target means its slot is skipped for positioning, touch
     * hit-testing and animation.
     */
    private Target mTarget;
    private Target mTarget1;
    private Target mTarget2;
    private Target mTarget3;
    /**
     * Shapes erased from the mask. Builder.build() fills any slot that is still null, using
     * NoShape when that slot has no target.
     */
    private Shape mShape;
    private Shape mShape1;
    private Shape mShape2;
    private Shape mShape3;

    // State
    private boolean mSingleUse = false;

    // BG Color Helpers
    private int mMaskColour;
    private int mMaskColour1;
    /**
     * False by default, which makes onTouch consume every touch. When true, a touch inside any
     * target's bounds falls through to the views below.
     */
    private boolean mTargetTouchable = false;
    /**
     * Consulted only when mTargetTouchable is true and a touch lands inside a target.
     */
    private boolean mDismissOnTargetTouch = true;

    // UI Bits, Layout, Layout Elements etc.
    private View mContentBox;
    private View mContentBox1;
    private TextView mTitleTextView;
    private TextView mTitleTextView1;
    private TextView mDismissButton;
    private TextView mDismissButton1;
    private TextView mContentTextView;
    private TextView mContentTextView1;


    // bitmap stuff
    private Bitmap mBitmap;
    /**
     * Draws into mBitmap. It is recreated together with mBitmap whenever the measured size
     * changes.
     */
    private Canvas mCanvas;
    /**
     * CLEAR-mode paints that punch transparent holes into the mask. They are built lazily in
     * onDraw and dropped by removeFromWindow.
     */
    private Paint mEraser;

    private Bitmap mBitmap1;
    private Paint mEraser1;

    private Bitmap mBitmap2;
    private Paint mEraser2;

    private Bitmap mBitmap3;
    private Paint mEraser3;

    /**
     * Size the offscreen bitmaps were last allocated for. onDraw compares the measured size with
     * these values to decide whether to reallocate.
     */
    private int mOldWidth;
    private int mOldHeight;

    private int mOldWidth1;
    private int mOldHeight1;

    private int mOldWidth2;
    private int mOldHeight2;

    private int mOldWidth3;
    private int mOldHeight3;

    // Handler
    private Handler mHandler;

    // Option buttons
    private Button btnOption1;
    private Button btnOption2;

    /**
     * Coach panel from the inflated layout. setHDMCoachGravity adds RelativeLayout rules to its
     * params.
     */
    private RelativeLayout rlCoach;

    // Listeners
    private FourViewsDetachedListener mDetachedListener;
    /**
     * Notified on display and on dismissal. notifyOnDismissed clears the list and sets it to null,
     * after which addShowcaseListener silently drops new listeners.
     */
    List<FourViewsShowcaseListener> mListeners;

    /**
     * Returns the height in pixels taken by the on-screen navigation bar. It compares the real
     * display height with the usable height the window manager reports: a real height of 2340 and
     * a usable height of 2214 give 126.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // A difference of zero yields 0, so a display with no extra area reports no margin.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /**
     * Receives option-button clicks. Only the three-argument constructor sets it, so overlays made
     * with the other constructors ignore those clicks.
     */
    private InsightsActionCallback mInsightsActionCallback;

    /**
     * The constructor the Builder uses. It stores the callback before init wires the option
     * buttons; their click handlers read the field at click time.
     */
    public InsightsForFourViews(Context context, boolean isCoach, InsightsActionCallback callback) {
        super(context);
        mInsightsActionCallback = callback;
        init(context, isCoach);
    }

    /**
     * Inflation-style constructors. They leave mInsightsActionCallback null.
     */
    public InsightsForFourViews(Context context, AttributeSet attrs, int defStyle, boolean isCoach) {
        super(context, attrs, defStyle);
        init(context, isCoach);
    }

    public InsightsForFourViews(Context context, AttributeSet attrs, boolean isCoach) {
        super(context, attrs);
        init(context, isCoach);
    }

    public InsightsForFourViews(Context context, AttributeSet attrs, int defStyle, int defStyleRes, boolean isCoach) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, isCoach);
    }

    /**
     * Builds the shared state in a fixed order: listener list, four layout listeners, touch
     * listener, mask colours, then the inflated layout with its avatar and option buttons.
     */
    private void init(Context context, boolean isCoach) {

        // ViewGroups skip onDraw by default. Clearing that flag is what lets the mask and the
        // borders be painted.
        this.setWillNotDraw(false);

        // Created before anything can call addShowcaseListener. notifyOnDismissed later sets it to
        // null.
        mListeners = new ArrayList<>();

        mLayoutListener = new UpdateOnGlobalLayout();
        mLayoutListener1 = new UpdateOnGlobalLayout();
        mLayoutListener2 = new UpdateOnGlobalLayout();
        mLayoutListener3 = new UpdateOnGlobalLayout();

        // Registered on this view's tree observer before the view is attached. Each callback
        // re-runs setTarget, so positions follow later layout passes.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener1);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener2);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener3);
        // The overlay handles its own touches through onTouch, which decides for each event
        // whether to consume it or pass it on.
        setOnTouchListener(this);

        // Default mask colours, parsed as ARGB. setMaskColour and setConfig can replace the first
        // one, and setMaskColour1 the second.
        mMaskColour = Color.parseColor("#dc000000");
        mMaskColour1 = Color.parseColor("#dc000000");

        // Start hidden; the view is made visible once the show delay has elapsed
        setVisibility(INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the overlay's whole subtree.
        View animView = inflater.inflate(R.layout.layout_assumption_checks_step1, this, true);
        mContentBox = animView.findViewById(R.id.rl_analyze_layout);
        // Children are drawn after onDraw, so this box and its buttons appear above the mask. The
        // transparent background set below keeps the mask visible around them.
        mContentBox.setVisibility(View.VISIBLE);

        rlCoach = animView.findViewById(R.id.rl_coach);

        ImageView ivAvatar = animView.findViewById(R.id.imageView7);
        Utils.setHarmonyAvatar(getContext(), ivAvatar);

        // Prepare background
        mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        // Title Text
        mTitleTextView = animView.findViewById(R.id.txt_virtual_assistant_message_one);
        //Content Text
        mContentTextView = animView.findViewById(R.id.txt_virtual_assistant_message_two);

        // Both option buttons are forced visible here. setBtnOptionHide can later set them to
        // GONE.
        btnOption1 = animView.findViewById(R.id.btn_option_1);
        btnOption1.setVisibility(View.VISIBLE);
        btnOption1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = "";

                // The tag is passed on only when it is a String. A missing or non-String tag
                // reaches the callback as an empty string.
                if(btnOption1.getTag()!=null  && (btnOption1.getTag() instanceof String)) {
                    tag = (String) btnOption1.getTag();
                }

                // Without a callback the click does nothing. Pressing the button never hides the
                // overlay itself.
                if(mInsightsActionCallback !=null){
                    mInsightsActionCallback.onOption1Click(tag);
                }
            }
        });
        // Works like option 1, but calls onOption2Click with btnOption2's tag.
        btnOption2 = animView.findViewById(R.id.btn_option_2);
        btnOption2.setVisibility(View.VISIBLE);
        btnOption2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = "";

                if(btnOption2.getTag()!=null  && (btnOption2.getTag() instanceof String)) {
                    tag = (String) btnOption2.getTag();
                }

                if(mInsightsActionCallback !=null){
                    mInsightsActionCallback.onOption2Click(tag);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints the mask into the offscreen mBitmap and erases the four shapes from it. It then
        // composites the bitmaps onto the view canvas and strokes five fading outlines around each
        // target rectangle that has been set. Child views such as the coach panel are drawn
        // afterwards, on top.
        super.onDraw(canvas);

        // Returning here means no bitmaps are allocated before show() is called.
        if (!mShouldRender) {
            return;
        }

        final int w = this.getMeasuredWidth();
        final int h = this.getMeasuredHeight();

        // Before the first measure pass the size is 0, and Bitmap.createBitmap rejects a zero
        // width or height. Drawing therefore waits for a real size.
        if (w <= 0 || h <= 0) {
            return;
        }

        // Reallocates only when a bitmap is missing or the view size has changed since the last
        // frame. Each ARGB_8888 bitmap costs width × height × 4 bytes: 1080 × 2340 × 4 =
        // 10,108,800 bytes, so four of them hold about 40 MB.
        if (mBitmap == null || mCanvas == null || mOldHeight != h || mOldWidth != w) {
            if (mBitmap != null) {
                // Recycling the old bitmap before replacing it frees its pixel memory at once
                // instead of waiting for garbage collection.
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        // The other three bitmaps follow the same rule against their own saved sizes.
        if (mBitmap1 == null || mOldHeight1 != h || mOldWidth1 != w) {
            if (mBitmap1 != null) {
                mBitmap1.recycle();
            }
            mBitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        if (mBitmap2 == null || mOldHeight2 != h || mOldWidth2 != w) {
            if (mBitmap2 != null) {
                mBitmap2.recycle();
            }
            mBitmap2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        if (mBitmap3 == null || mOldHeight3 != h || mOldWidth3 != w) {
            if (mBitmap3 != null) {
                mBitmap3.recycle();
            }
            mBitmap3 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        // All four saved sizes are updated together. After this frame they match the view, so no
        // bitmap is rebuilt until the view is resized.
        mOldWidth = w;
        mOldHeight = h;

        mOldWidth1 = w;
        mOldHeight1 = h;

        mOldWidth2 = w;
        mOldHeight2 = h;

        mOldWidth3 = w;
        mOldHeight3 = h;

        // Clear
        mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        // CLEAR wipes the previous frame, including the old holes, before the mask colour refills
        // the whole bitmap. Without the clear, a translucent mask would build up frame over frame.
        mCanvas.drawColor(mMaskColour);

        // Build the erasing Paint instances once and reuse them
        if (mEraser == null) {
            // The colour is irrelevant because CLEAR makes every covered pixel fully transparent.
            // Anti-aliasing softens the edges of the holes.
            mEraser = new Paint();
            mEraser.setColor(0xFFFFFFFF);
            mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        if (mEraser1 == null) {
            mEraser1 = new Paint();
            mEraser1.setColor(0xFFFFFFFF);
            mEraser1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser1.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        if (mEraser2 == null) {
            mEraser2 = new Paint();
            mEraser2.setColor(0xFFFFFFFF);
            mEraser2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser2.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        if (mEraser3 == null) {
            mEraser3 = new Paint();
            mEraser3.setColor(0xFFFFFFFF);
            mEraser3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser3.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // Cut the target shapes out of the mask
        if (null != mShape) {
            // All four shapes erase into the same mCanvas, so every target's hole ends up in
            // mBitmap. A null shape leaves its target covered.
            mShape.draw(mCanvas, mEraser, mXPosition, mYPosition, mShapePadding);
        }

        if (null != mShape1) {
            mShape1.draw(mCanvas, mEraser1, mXPosition1, mYPosition1, mShapePadding1);
        }

        if (null != mShape2) {
            mShape2.draw(mCanvas, mEraser2, mXPosition2, mYPosition2, mShapePadding2);
        }

        if (null != mShape3) {
            mShape3.draw(mCanvas, mEraser3, mXPosition3, mYPosition3, mShapePadding3);
        }

        // The bitmaps are composited in order at the origin with no paint, each drawn as-is over
        // the previous one.
        canvas.drawBitmap(mBitmap, 0, 0, null);

        canvas.drawBitmap(mBitmap1, 0, 0, null);

        canvas.drawBitmap(mBitmap2, 0, 0, null);

        canvas.drawBitmap(mBitmap3, 0, 0, null);


        // Fading borders around each target, outermost ones most transparent
        int desk = (int) (getResources().getDisplayMetrics().density * 3);
        // Each target gets five stroke paints, created once and recoloured every frame, so a
        // changed highlight colour shows on the next draw. The stroke width, three times the
        // display density, is truncated to whole pixels: density 2.625 gives 7.
        if (paintBorders1 == null) {
            paintBorders1 = new Paint[5];
        }
        // Alpha drops by 50 before each paint, giving 205, 155, 105, 55 and 5 for the five rings.
        // The clamp at 0 would matter only with more than five paints.
        int alpha = 255;
        for (int a = 0; a < paintBorders1.length; a++) {
            alpha = alpha - 50;
            if (alpha < 0) {
                alpha = 0;
            }
            if (paintBorders1[a] == null) {
                paintBorders1[a] = new Paint();
            }
            paintBorders1[a].setStyle(Paint.Style.STROKE);
            paintBorders1[a].setStrokeWidth(desk);
            // The colour comes from the highlight fields, so setHighlight1RGB takes effect on the
            // next onDraw.
            paintBorders1[a].setColor(Color.argb(alpha, R1_VALUE, G1_VALUE, B1_VALUE));

        }

        // Outsets grow by 5 pixels per ring, so the five rings sit 5, 10, 15, 20 and 25 px outside
        // the target rectangle, in raw pixels rather than dp. With a stroke of about 7 px centred
        // on each outline, neighbouring rings overlap, and the innermost ring is the most opaque.
        int x_outset = 0;
        int y_outset = 0;
        int x_outset1 = 0;
        int y_outset1 = 0;

        // These rings are drawn only once setTarget has stored bounds for the first target. The
        // corner style comes from mShape, so build() must already have assigned it.
        if (targetRect1 != null) {
            for (int i = 0; i < paintBorders1.length; i++) {
                x_outset = x_outset + 5;
                y_outset = y_outset + 5;
                x_outset1 = x_outset1 + 5;
                y_outset1 = y_outset1 + 5;
                if (mShape.isRoundedCorner()) {
                    // Every rounded ring reuses the shape's corner radius, so outer rings keep the
                    // same curve rather than a larger one.
                    RectF focusRect = new RectF(targetRect1.left - x_outset, targetRect1.top - y_outset, targetRect1.right + x_outset1, targetRect1.bottom + y_outset1);
                    canvas.drawRoundRect(focusRect, mShape.getCornerRadius(), mShape.getCornerRadius(), paintBorders1[i]);
                } else {
                    canvas.drawRect(targetRect1.left - x_outset, targetRect1.top - y_outset, targetRect1.right + x_outset1, targetRect1.bottom + y_outset1, paintBorders1[i]);

                }
            }
        }


        // The second target gets the same rings, using the second highlight colour, targetRect2
        // and mShape1.
        if (paintBorders2 == null) {
            paintBorders2 = new Paint[5];
        }
        int alpha2 = 255;
        for (int a = 0; a < paintBorders2.length; a++) {
            alpha2 = alpha2 - 50;
            if (alpha2 < 0) {
                alpha2 = 0;
            }
            if (paintBorders2[a] == null) {
                paintBorders2[a] = new Paint();
            }
            paintBorders2[a].setStyle(Paint.Style.STROKE);
            paintBorders2[a].setStrokeWidth(desk);
            paintBorders2[a].setColor(Color.argb(alpha2, R2_VALUE, G2_VALUE, B2_VALUE));

        }

        int x_outset21 = 0;
        int y_outset21 = 0;
        int x_outset2 = 0;
        int y_outset2 = 0;

        if (targetRect2 != null) {
            for (int i = 0; i < paintBorders2.length; i++) {
                x_outset21 = x_outset21 + 5;
                y_outset21 = y_outset21 + 5;
                x_outset2 = x_outset2 + 5;
                y_outset2 = y_outset2 + 5;

                // The corner style comes from mShape1, the shape paired with targetRect2.
                if (mShape1.isRoundedCorner()) {
                    RectF focusRect = new RectF(targetRect2.left - x_outset21, targetRect2.top - y_outset21, targetRect2.right + x_outset2, targetRect2.bottom + y_outset2);
                    canvas.drawRoundRect(focusRect, mShape1.getCornerRadius(), mShape1.getCornerRadius(), paintBorders2[i]);
                } else {
                    canvas.drawRect(targetRect2.left - x_outset21, targetRect2.top - y_outset21, targetRect2.right + x_outset2, targetRect2.bottom + y_outset2, paintBorders2[i]);
                }

            }
        }


        // The third target's rings use the third highlight colour, targetRect3 and mShape2.
        if (paintBorders3 == null) {
            paintBorders3 = new Paint[5];
        }
        int alpha31 = 255;
        for (int a = 0; a < paintBorders3.length; a++) {
            alpha31 = alpha31 - 50;
            if (alpha31 < 0) {
                alpha31 = 0;
            }
            if (paintBorders3[a] == null) {
                paintBorders3[a] = new Paint();
            }
            paintBorders3[a].setStyle(Paint.Style.STROKE);
            paintBorders3[a].setStrokeWidth(desk);
            paintBorders3[a].setColor(Color.argb(alpha31, R3_VALUE, G3_VALUE, B3_VALUE));

        }

        int x_outset31 = 0;
        int y_outset31 = 0;
        int x_outset3 = 0;
        int y_outset3 = 0;

        if (targetRect3 != null) {
            for (int i = 0; i < paintBorders3.length; i++) {
                x_outset31 = x_outset31 + 5;
                y_outset31 = y_outset31 + 5;
                x_outset3 = x_outset3 + 5;
                y_outset3 = y_outset3 + 5;
                if (mShape2.isRoundedCorner()) {
                    RectF focusRect = new RectF(targetRect3.left - x_outset31, targetRect3.top - y_outset31, targetRect3.right + x_outset3, targetRect3.bottom + y_outset3);
                    canvas.drawRoundRect(focusRect, mShape2.getCornerRadius(), mShape2.getCornerRadius(), paintBorders3[i]);
                } else {
                    canvas.drawRect(targetRect3.left - x_outset31, targetRect3.top - y_outset31, targetRect3.right + x_outset3, targetRect3.bottom + y_outset3, paintBorders3[i]);
                }

            }
        }


        // The fourth target's rings use the fourth highlight colour, targetRect4 and mShape3.
        if (paintBorders4 == null) {
            paintBorders4 = new Paint[5];
        }
        int alpha41 = 255;
        for (int a = 0; a < paintBorders4.length; a++) {
            alpha41 = alpha41 - 50;
            if (alpha41 < 0) {
                alpha41 = 0;
            }
            if (paintBorders4[a] == null) {
                paintBorders4[a] = new Paint();
            }
            paintBorders4[a].setStyle(Paint.Style.STROKE);
            paintBorders4[a].setStrokeWidth(desk);
            paintBorders4[a].setColor(Color.argb(alpha41, R4_VALUE, G4_VALUE, B4_VALUE));

        }

        int x_outset41 = 0;
        int y_outset41 = 0;
        int x_outset4 = 0;
        int y_outset4 = 0;

        if (targetRect4 != null) {
            for (int i = 0; i < paintBorders4.length; i++) {
                x_outset41 = x_outset41 + 5;
                y_outset41 = y_outset41 + 5;
                x_outset4 = x_outset4 + 5;
                y_outset4 = y_outset4 + 5;
                if (mShape3.isRoundedCorner()) {
                    RectF focusRect = new RectF(targetRect4.left - x_outset41, targetRect4.top - y_outset41, targetRect4.right + x_outset4, targetRect4.bottom + y_outset4);
                    canvas.drawRoundRect(focusRect, mShape3.getCornerRadius(), mShape3.getCornerRadius(), paintBorders4[i]);
                } else {
                    canvas.drawRect(targetRect4.left - x_outset41, targetRect4.top - y_outset41, targetRect4.right + x_outset4, targetRect4.bottom + y_outset4, paintBorders4[i]);
                }

            }
        }


    }

    /**
     * Default border colour components, the same for all four targets until a setHighlight call
     * overrides them. Each value goes straight into Color.argb, which expects 0 to 255.
     */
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

    /**
     * Target bounds are numbered one higher than the matching target field: targetRect1 belongs to
     * mTarget and targetRect4 to mTarget3. A null rectangle suppresses that target's rings.
     */
    private Rect targetRect1, targetRect2, targetRect3, targetRect4;

    /**
     * Lazily built arrays of five ring paints each, numbered like the target rectangles.
     */
    private Paint[] paintBorders1, paintBorders2, paintBorders3, paintBorders4;

    /**
     * Stores the colour for the first target's rings. No invalidate is issued here, so the change
     * appears at the next onDraw.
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

    public void setHighlight3RGB(int r, int g, int b) {
        R3_VALUE = r;
        G3_VALUE = g;
        B3_VALUE = b;
    }

    public void setHighlight4RGB(int r, int g, int b) {
        R4_VALUE = r;
        G4_VALUE = g;
        B4_VALUE = b;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Any removal from the window ends in the dismissal notifications, whether it comes
        // through hide() or because the activity tears down its views.
        super.onDetachedFromWindow();
        notifyOnDismissed();
    }


    /**
     * Returning false lets the event reach the views under this overlay, and returning true
     * consumes it. With mTargetTouchable false, the default, every touch is consumed. Targets are
     * checked in order with short-circuiting, so a later target is queried only when the earlier
     * ones miss, and null targets are skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The event action isn't checked, so a down, move or up event can each trigger hide().
        if (mDismissOnTouch) {
            hide();
        }

        // Event coordinates are relative to this overlay. They are compared with each target's
        // bounds as Target reports them.
        if (mTargetTouchable && ((mTarget != null && mTarget.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY()))
                || (mTarget1 != null && mTarget1.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY()))
                || (mTarget2 != null && mTarget2.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY()))
                || (mTarget3 != null && mTarget3.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())))) {
            if (mDismissOnTargetTouch) {
                hide();
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Remove from window and make sure the view can be GC'd.
     */
    public void removeFromWindow() {
        // Frees the pixel memory of all four bitmaps and drops the cached paints, factory, canvas
        // and handler. It then unregisters the four layout listeners and detaches from the parent.
        // The detach comes last because it fires onDetachedFromWindow, which notifies listeners;
        // by then no layout callback can re-run setTarget.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBitmap1 != null) {
            mBitmap1.recycle();
            mBitmap1 = null;
        }
        if (mBitmap2 != null) {
            mBitmap2.recycle();
            mBitmap2 = null;
        }
        if (mBitmap3 != null) {
            mBitmap3.recycle();
            mBitmap3 = null;
        }
        mEraser = null;
        mEraser1 = null;
        mEraser2 = null;
        mEraser3 = null;
        mAnimationFactory = null;
        mCanvas = null;
        mHandler = null;
        // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener. Each
        // listener registered in init is removed before its field is set to null.
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        mLayoutListener = null;
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener1);
        mLayoutListener1 = null;
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener2);
        mLayoutListener2 = null;
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener3);
        mLayoutListener3 = null;
        // Only a ViewGroup parent can remove the view. With no parent nothing is detached, so no
        // dismissal notification fires from here.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Adds the overlay on top of the activity's decor view, enables drawing, and schedules the
     * reveal after mDelayInMillis. The Handler is bound to the calling thread's Looper, so this
     * must be called from a thread that has one, normally the main thread. It always returns true.
     */
    public boolean show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        // Drawing is enabled before the view becomes visible. The INVISIBLE state set in init
        // keeps it hidden until the delayed task runs.
        setShouldRender(true);
        mHandler = new Handler();
        // Even with a delay of 0, the task runs on a later turn of the message loop, after the
        // current work finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With animations on, animateIn decides visibility. Otherwise the view is shown
                // and listeners are told at once.
                if (mShouldAnimate) {
                    animateIn();
                } else {
                    setVisibility(View.VISIBLE);
                    notifyOnDisplayed();
                }
            }
        }, mDelayInMillis);
        // A dismiss button is visible only when it has text. Both buttons are checked once more at
        // show time.
        updateDismissButton();
        updateDismissButton1();
        return true;
    }


    /**
     * Animate out and hide the view
     */
    public void hide() {
        // Recorded before leaving, so the detached listener can tell a dismissal through hide()
        // from any other detach.
        this.mWasDismissed = true;
        // With animation, removal waits for animateOut's end callbacks. Otherwise it happens right
        // away.
        if (mShouldAnimate) {
            animateOut();
        } else {
            removeFromWindow();
        }
    }


    /**
     * Animate in this ShowcaseView, centered around the anchor view
     */
    public void animateIn() {
        // The view is hidden first so the reveal starts from an invisible view. Each of the four
        // slot blocks ends in one setVisibility(VISIBLE) plus notifyOnDisplayed: either when its
        // animation starts, or at once when the slot has no target or there is no factory.
        // Listeners can therefore hear onShowcaseDisplayed up to four times.
        setVisibility(View.INVISIBLE);
        // If the factory throws, the exception is logged and this slot gets no reveal. Another
        // slot can still make the view visible.
        if (mTarget != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateInView(this, mTarget.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                            @Override
                            public void onAnimationStart() {
                                setVisibility(View.VISIBLE);
                                notifyOnDisplayed();
                            }
                        });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            // A missing target or factory shows the view immediately, even before any other slot's
            // animation begins.
            setVisibility(View.VISIBLE);
            notifyOnDisplayed();
        }

        // The second, third and fourth targets follow the same pattern, each animating from its
        // own centre point.
        if (mTarget1 != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateInView(this, mTarget1.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                            @Override
                            public void onAnimationStart() {
                                setVisibility(View.VISIBLE);
                                notifyOnDisplayed();
                            }
                        });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            setVisibility(View.VISIBLE);
            notifyOnDisplayed();
        }

        if (mTarget2 != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateInView(this, mTarget2.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                            @Override
                            public void onAnimationStart() {
                                setVisibility(View.VISIBLE);
                                notifyOnDisplayed();
                            }
                        });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            setVisibility(View.VISIBLE);
            notifyOnDisplayed();
        }

        if (mTarget3 != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateInView(this, mTarget3.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                            @Override
                            public void onAnimationStart() {
                                setVisibility(View.VISIBLE);
                                notifyOnDisplayed();
                            }
                        });
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        } else {
            setVisibility(View.VISIBLE);
            notifyOnDisplayed();
        }
    }

    /**
     * Animate out this view, removing it from the Window
     */
    public void animateOut() {
        // Each of the four blocks ends in removeFromWindow when its animation ends. Only when no
        // block started an animation is the view removed right away, after the last block.
        // Whichever runs first takes the view out of the window, and onDetachedFromWindow then
        // fires the dismissal notifications.
        boolean animated = false;
        if (mTarget != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateOutView(this, mTarget.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                setVisibility(View.INVISIBLE);
                                removeFromWindow();
                            }
                        });
                // Set only after animateOutView returns without throwing, so a failing factory
                // still falls through to the immediate removal below.
                animated = true;
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }

        if (mTarget1 != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateOutView(this, mTarget1.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                setVisibility(View.INVISIBLE);
                                removeFromWindow();
                            }
                        });
                animated = true;
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }

        if (mTarget2 != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateOutView(this, mTarget2.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                setVisibility(View.INVISIBLE);
                                removeFromWindow();
                            }
                        });
                animated = true;
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }

        if (mTarget3 != null && mAnimationFactory != null) {
            try {
                mAnimationFactory.animateOutView(this, mTarget3.getPoint(),
                        mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                setVisibility(View.INVISIBLE);
                                removeFromWindow();
                            }
                        });
                animated = true;
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }
        // Reached when no slot had both a target and a factory, or when every attempt threw. The
        // view is then hidden and removed without waiting.
        if (!animated) {
            setVisibility(View.INVISIBLE);
            removeFromWindow();
        }
    }

    /**
     * Stores all four targets. For each non-null one it reserves the navigation bar margin,
     * records the centre and bounds, refreshes the shape and picks where the content box goes.
     * Every global layout pass calls it again, so the values track layout changes; on the first
     * call getMeasuredHeight may still be 0. The Context must be an Activity unless rendering over
     * the navigation bar is on.
     */
    public void setTarget(Target target, Target target1, Target target2, Target target3) {
        // First target
        mTarget = target;
        // Checked before the null test, so a dismiss button's visibility follows its text even
        // when the target is null.
        updateDismissButton();
        if (mTarget != null && target != null) {

            // Skipped when rendering over the navigation bar, which leaves the overlay's own
            // bottom margin untouched.
            if (!mRenderOverNav) {
                mBottomMargin = getSoftButtonsBarSizePort(((Activity) getContext()));
                FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
                // The params are changed in place without setLayoutParams, so the new margin
                // applies at the next layout pass. The cast requires the parent to give this view
                // FrameLayout params.
                if (mlp != null && mlp.bottomMargin != mBottomMargin) {
                    mlp.bottomMargin = mBottomMargin;
                }
            }

            if (mTarget != null) {
                // The centre point sets the cut-out position and the content placement. The bounds
                // feed the border rings in onDraw.
                Point targetPoint = mTarget.getPoint();
                Rect bounds = mTarget.getBounds();
                setPosition(targetPoint);
                setRect1(bounds);

                // The overlay's own height, not the screen's, decides which half the target is in.
                int measuredHeight = getMeasuredHeight();
                int height = measuredHeight / 2;
                int y = targetPoint.y;

                // Half the larger side is the fallback. Once a shape exists, it is re-aimed at the
                // target and half its height is used instead.
                int minDimension = Math.max(bounds.height(), bounds.width()) / 2;
                if (mShape != null) {
                    mShape.updateTarget(mTarget);
                    minDimension = mShape.getHeight() / 2;
                }

                // A target in the lower half puts the content above it with bottom gravity;
                // otherwise the content goes below it. Example with height 1920 (half 960), shape
                // height 120 and padding 10: for target y 1500, bottom gravity with bottom margin
                // 1920 − 1500 + 60 + 10 = 490. For y 400, top gravity with top margin 400 + 60 +
                // 10 = 470.
                if (y > height) {
                    mContentTopMargin = 0;
                    mContentBottomMargin = measuredHeight - y + minDimension + mShapePadding;
                    mGravity = Gravity.BOTTOM;
                } else {
                    mContentTopMargin = y + minDimension + mShapePadding;
                    mContentBottomMargin = 0;
                    mGravity = Gravity.TOP;
                }
            }
        }

        // Second target
        mTarget1 = target1;

        // The second target follows the same steps using the suffix-1 fields.
        updateDismissButton1();
        if (mTarget1 != null && target1 != null) {

            if (!mRenderOverNav) {
                mBottomMargin1 = getSoftButtonsBarSizePort(((Activity) getContext()));
                FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (mlp != null && mlp.bottomMargin != mBottomMargin1) {
                    mlp.bottomMargin = mBottomMargin1;
                }
            }

            if (mTarget1 != null) {
                Point targetPoint = mTarget1.getPoint();
                Rect bounds = mTarget1.getBounds();
                setPosition1(targetPoint);
                setRect2(bounds);

                int measuredHeight = getMeasuredHeight();
                int height = measuredHeight / 2;
                int y = targetPoint.y;

                int minDimension = Math.max(bounds.height(), bounds.width()) / 2;
                if (mShape1 != null) {
                    mShape1.updateTarget(mTarget1);
                    minDimension = mShape1.getHeight() / 2;
                }

                if (y > height) {
                    mContentTopMargin1 = 0;
                    mContentBottomMargin1 = measuredHeight - y + minDimension + mShapePadding1;
                    mGravity1 = Gravity.BOTTOM;
                } else {
                    mContentTopMargin1 = y + minDimension + mShapePadding1;
                    mContentBottomMargin1 = 0;
                    mGravity1 = Gravity.TOP;
                }
            }
        }
        // Applied right after the second target, so mContentBox1 picks up the margins and gravity
        // just computed.
        applyLayoutParams1();
        // Third target
        mTarget2 = target2;
        // The third and fourth targets repeat the same steps into the suffix-2 and suffix-3
        // fields.
        if (mTarget2 != null && target2 != null) {

            if (!mRenderOverNav) {
                mBottomMargin2 = getSoftButtonsBarSizePort(((Activity) getContext()));
                FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (mlp != null && mlp.bottomMargin != mBottomMargin2) {
                    mlp.bottomMargin = mBottomMargin2;
                }
            }

            if (mTarget2 != null) {
                Point targetPoint = mTarget2.getPoint();
                Rect bounds = mTarget2.getBounds();
                setPosition2(targetPoint);
                setRect3(bounds);

                int measuredHeight = getMeasuredHeight();
                int height = measuredHeight / 2;
                int y = targetPoint.y;

                int minDimension = Math.max(bounds.height(), bounds.width()) / 2;
                if (mShape2 != null) {
                    mShape2.updateTarget(mTarget2);
                    minDimension = mShape2.getHeight() / 2;
                }

                if (y > height) {
                    mContentTopMargin2 = 0;
                    mContentBottomMargin2 = measuredHeight - y + minDimension + mShapePadding2;
                    mGravity2 = Gravity.BOTTOM;
                } else {
                    mContentTopMargin2 = y + minDimension + mShapePadding2;
                    mContentBottomMargin2 = 0;
                    mGravity2 = Gravity.TOP;
                }
            }
        }

        // Fourth target
        mTarget3 = target3;
        if (mTarget3 != null && target3 != null) {

            if (!mRenderOverNav) {
                mBottomMargin3 = getSoftButtonsBarSizePort(((Activity) getContext()));
                FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (mlp != null && mlp.bottomMargin != mBottomMargin3) {
                    mlp.bottomMargin = mBottomMargin3;
                }
            }

            if (mTarget3 != null) {
                Point targetPoint = mTarget3.getPoint();
                Rect bounds = mTarget3.getBounds();
                setPosition3(targetPoint);
                setRect4(bounds);

                int measuredHeight = getMeasuredHeight();
                int height = measuredHeight / 2;
                int y = targetPoint.y;

                int minDimension = Math.max(bounds.height(), bounds.width()) / 2;
                if (mShape3 != null) {
                    mShape3.updateTarget(mTarget3);
                    minDimension = mShape3.getHeight() / 2;
                }

                if (y > height) {
                    mContentTopMargin3 = 0;
                    mContentBottomMargin3 = measuredHeight - y + minDimension + mShapePadding3;
                    mGravity3 = Gravity.BOTTOM;
                } else {
                    mContentTopMargin3 = y + minDimension + mShapePadding3;
                    mContentBottomMargin3 = 0;
                    mGravity3 = Gravity.TOP;
                }
            }
        }
    }

    /**
     * Replaces only the second target, recomputes its centre, margins and gravity, and applies
     * them to mContentBox1. Unlike setTarget it does not update targetRect2, so the second set of
     * rings keeps the bounds from the last setTarget until the next global layout pass runs
     * setTarget again.
     */
    public void setTarget1(Target target, Target target1) {
        mTarget1 = target1;
        updateDismissButton1();
        if (mTarget1 != null) {

            if (!mRenderOverNav) {
                mBottomMargin1 = getSoftButtonsBarSizePort(((Activity) getContext()));
                FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.getLayoutParams();
                if (mlp != null && mlp.bottomMargin != mBottomMargin1) {
                    mlp.bottomMargin = mBottomMargin1;
                }
            }

            Point targetPoint = mTarget1.getPoint();
            Rect bounds = mTarget1.getBounds();
            setPosition1(targetPoint);

            int measuredHeight = getMeasuredHeight();
            int height = measuredHeight / 2;
            int y = targetPoint.y;

            int minDimension = Math.max(bounds.height(), bounds.width()) / 2;
            if (mShape1 != null) {
                mShape1.updateTarget(mTarget1);
                minDimension = mShape1.getHeight() / 2;
            }

            if (y > height) {
                mContentTopMargin1 = 0;
                mContentBottomMargin1 = measuredHeight - y + minDimension + mShapePadding1;
                mGravity1 = Gravity.BOTTOM;
            } else {
                mContentTopMargin1 = y + minDimension + mShapePadding1;
                mContentBottomMargin1 = 0;
                mGravity1 = Gravity.TOP;
            }
        }

        applyLayoutParams1();
    }


    /**
     * Copies the first slot's computed margins and gravity onto mContentBox's FrameLayout params.
     * The params are assigned back only when a value changed, so an unchanged pass requests no new
     * layout. The content box must sit in a FrameLayout for the cast to hold.
     */
    private void applyLayoutParams() {
        if (mContentBox != null && mContentBox.getLayoutParams() != null) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mContentBox.getLayoutParams();
            boolean shouldRecalculate = false;

            // Get Margins
            if (layoutParams.bottomMargin != mContentBottomMargin) {
                layoutParams.bottomMargin = mContentBottomMargin;
                shouldRecalculate = true;
            }
            if (layoutParams.topMargin != mContentTopMargin) {
                layoutParams.topMargin = mContentTopMargin;
                shouldRecalculate = true;
            }

            // Get Gravity
            if (layoutParams.gravity != mGravity) {
                layoutParams.gravity = mGravity;
                shouldRecalculate = true;
            }
            // Request Layout
            if (shouldRecalculate) {
                // setLayoutParams requests a layout, which fires the global layout listeners
                // again. Calling it only on a change keeps that loop from running forever.
                mContentBox.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Works like applyLayoutParams, for mContentBox1 and the suffix-1 values. A null box, or a box
     * without params, is skipped.
     */
    private void applyLayoutParams1() {
        if (mContentBox1 != null && mContentBox1.getLayoutParams() != null) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mContentBox1.getLayoutParams();
            boolean shouldRecalculate = false;

            // Get Margins
            if (layoutParams.bottomMargin != mContentBottomMargin1) {
                layoutParams.bottomMargin = mContentBottomMargin1;
                shouldRecalculate = true;
            }
            if (layoutParams.topMargin != mContentTopMargin1) {
                layoutParams.topMargin = mContentTopMargin1;
                shouldRecalculate = true;
            }

            // Get Gravity
            if (layoutParams.gravity != mGravity1) {
                layoutParams.gravity = mGravity1;
                shouldRecalculate = true;
            }
            // Request Layout
            if (shouldRecalculate) {
                mContentBox1.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The Point overloads unpack into the int versions.
     */
    void setPosition(Point position) {
        setPosition(position.x, position.y);
    }

    void setPosition1(Point position1) {
        setPosition1(position1.x, position1.y);
    }

    void setPosition2(Point position2) {
        setPosition2(position2.x, position2.y);
    }

    void setPosition3(Point position3) {
        setPosition3(position3.x, position3.y);
    }

    /**
     * Keeps the Rect passed in rather than a copy, so later changes to that object show in the
     * rings.
     */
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

    /**
     * Set the position of this ShowcaseView
     */
    void setPosition(int x, int y) {
        this.mXPosition = x;
        this.mYPosition = y;
    }

    void setPosition1(int x1, int y1) {
        this.mXPosition1 = x1;
        this.mYPosition1 = y1;
    }

    /**
     * Set the position of this ShowcaseView
     */
    void setPosition2(int x2, int y2) {
        this.mXPosition2 = x2;
        this.mYPosition2 = y2;
    }

    void setPosition3(int x3, int y3) {
        this.mXPosition3 = x3;
        this.mYPosition3 = y3;
    }

    /**
     * Set the title text shown on the ShowcaseView
     */
    private void setTitleText(CharSequence title) {
        // The title must be non-null because equals is called on it. Only a String equal to "" is
        // skipped; an empty CharSequence of another class is still set.
        if (mTitleTextView != null && !title.equals("")) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * Set the title text shown on the ShowcaseView
     */
    private void setTitleText1(CharSequence title1) {
        if (mTitleTextView1 != null && !title1.equals("")) {
            mTitleTextView1.setText(title1);
        }
    }

    /**
     * Set the alignment of the title text
     */
    private void setTitleTextAlignment(int textAlignment) {
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(textAlignment);
        }
    }

    /**
     * Set the alignment of the title text
     */
    private void setTitleTextAlignment1(int textAlignment1) {
        if (mTitleTextView1 != null) {
            mTitleTextView1.setGravity(textAlignment1);
        }
    }

    /**
     * Set the alignment of the dismiss text
     */
    private void setDismissTextAlignment(int dismissTextAlignment) {
        if (mDismissButton != null) {
            mDismissButton.setGravity(dismissTextAlignment);
        }
    }

    /**
     * Set the alignment of the dismiss text
     */
    private void setDismissTextAlignment1(int dismissTextAlignment1) {
        if (mDismissButton1 != null) {
            mDismissButton1.setGravity(dismissTextAlignment1);
        }
    }

    /**
     * Set the text shown on the ShowcaseView
     */
    private void setContentText(CharSequence text) {
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
    }

    /**
     * Set the text shown on the ShowcaseView as HTML
     */
    private void setContentTextHtml(CharSequence text) {
        if (mContentTextView != null) {
            // String.valueOf turns a null argument into the four-character string null before it
            // reaches TextUtil.setHtmlText.
            TextUtil.setHtmlText(mContentTextView, String.valueOf(text));
        }
    }

    /**
     * Set the text shown on the ShowcaseView
     */
    private void setContentText1(CharSequence text1) {
        if (mContentTextView1 != null) {
            mContentTextView1.setText(text1);
        }
    }

    /**
     * Set the text shown on the ShowcaseView dismiss button
     */
    private void setDismissText(CharSequence text) {
        // Setting the text also re-evaluates visibility: non-empty text shows the button and empty
        // text hides it.
        if (mDismissButton != null) {
            mDismissButton.setText(text);
            updateDismissButton();
        }
    }

    /**
     * Set the text shown on the ShowcaseView dismiss button
     */
    private void setDismissText1(CharSequence text1) {
        if (mDismissButton1 != null) {
            mDismissButton1.setText(text1);
            updateDismissButton1();
        }
    }

    /**
     * Set the textStyle of the dismiss button
     */
    private void setDismissStyle(Typeface dismissStyle) {
        if (mDismissButton != null) {
            mDismissButton.setTypeface(dismissStyle);
            updateDismissButton();
        }
    }

    /**
     * Set the textStyle of the dismiss button
     */
    private void setDismissStyle1(Typeface dismissStyle1) {
        if (mDismissButton1 != null) {
            mDismissButton1.setTypeface(dismissStyle1);
            updateDismissButton1();
        }
    }

    /**
     * Set the colour of the title text shown on show case view
     */
    private void setTitleTextColor(int textColor) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(textColor);
        }
    }

    /**
     * Set the colour of the title text shown on show case view
     */
    private void setTitleTextColor1(int titleTextColor1) {
        if (null != mTitleTextView1) {
            mTitleTextView1.setTextColor(titleTextColor1);
        }
    }

    /**
     * Set the colour of the content text shown on show case view
     */
    private void setContentTextColor(int textColor) {
        if (mContentTextView != null) {
            mContentTextView.setTextColor(textColor);
        }
    }

    /**
     * Set the colour of the content text shown on show case view
     */
    private void setContentTextColor1(int textColor1) {
        if (null != mContentTextView1) {
            mContentTextView1.setTextColor(textColor1);
        }
    }

    /**
     * Set the colour of the dismiss text shown on show case view
     */
    private void setDismissTextColor(int textColor) {
        if (mDismissButton != null) {
            mDismissButton.setTextColor(textColor);
        }
    }

    /**
     * Set the colour of the dismiss text shown on show case view
     */
    private void setDismissTextColor1(int textColor) {
        if (mDismissButton1 != null) {
            mDismissButton1.setTextColor(textColor);
        }
    }


    /**
     * Set the text shown on the ShowcaseView Button1
     */
    private void setBtnOption1Text(CharSequence text) {
        if (btnOption1 != null) {
            // All-caps is turned off so the label keeps the case of the given text.
            btnOption1.setAllCaps(false);
            btnOption1.setText(text);
        }
    }

    /**
     * Set the text shown on the ShowcaseView Button2
     */
    private void setBtnOption2Text(CharSequence text) {
        if (btnOption2 != null) {
            btnOption2.setAllCaps(false);
            btnOption2.setText(text);
        }
    }

    /**
     * Set the tag of the ShowcaseView Button1
     */
    private void setBtnOption1Tag(String tag) {
        if (btnOption1 != null) {
            // The click handler in init forwards this tag to the callback.
            btnOption1.setTag(tag);
        }
    }

    /**
     * Set the tag of the ShowcaseView Button2
     */
    private void setBtnOption2Tag(String tag) {
        if (btnOption2 != null) {
            btnOption2.setTag(tag);
        }
    }

    /**
     * Hide both option buttons of the ShowCaseView
     */
    private void setBtnOptionHide() {
        // GONE removes the buttons from layout, undoing the VISIBLE forced in init.
        if (btnOption1 != null) {
            btnOption1.setVisibility(View.GONE);
        }
        if (btnOption2 != null) {
            btnOption2.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a vertical placement rule to the coach panel's RelativeLayout params. Rules accumulate,
     * so a second call adds another rule rather than replacing the first. Gravity.TOP also sets a
     * 50 dp top margin; CENTER and CENTER_VERTICAL both centre vertically; any other value adds no
     * rule.
     */
    private void setHDMCoachGravity(int gravity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlCoach.getLayoutParams();

        switch (gravity) {
            case Gravity.TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = (int) Utils.convertDpToPixel(50, getContext());
                break;

            case Gravity.BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case Gravity.CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;

            case Gravity.CENTER_VERTICAL:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }

        // The params are set back even when no case matched, which requests a new layout of the
        // panel.
        rlCoach.setLayoutParams(params);
    }


    /**
     * Set the padding around the shape shown for the ShowcaseView
     */
    private void setShapePadding(int padding) {
        // Takes effect at the next setTarget and onDraw, which both read the padding.
        this.mShapePadding = padding;
    }

    /**
     * Set the padding around the shape shown for the ShowcaseView
     */
    private void setShapePadding1(int padding1) {
        this.mShapePadding1 = padding1;
    }

    /**
     * Set the padding around the shape shown for the ShowcaseView
     */
    private void setShapePadding2(int padding2) {
        this.mShapePadding2 = padding2;
    }

    /**
     * Set the padding around the shape shown for the ShowcaseView
     */
    private void setShapePadding3(int padding3) {
        this.mShapePadding3 = padding3;
    }

    /**
     * Should a touch anywhere hide this view?
     */
    private void setDismissOnTouch(boolean dismissOnTouch) {
        this.mDismissOnTouch = dismissOnTouch;
    }

    /**
     * Should a touch anywhere hide this view?
     */
    private void setDismissOnTouch1(boolean dismissOnTouch1) {
        this.mDismissOnTouch1 = dismissOnTouch1;
    }

    /**
     * Should this view render
     */
    private void setShouldRender(boolean shouldRender) {
        // show() is the only caller and always passes true.
        this.mShouldRender = shouldRender;
    }

    /**
     * Should this view render
     */
    private void setShouldRender1(boolean shouldRender1) {
        this.mShouldRender1 = shouldRender1;
    }

    /**
     * Set the colour that masks out what isn't important
     */
    private void setMaskColour(int maskColour) {
        this.mMaskColour = maskColour;
    }

    /**
     * Set the colour that masks out what isn't important
     */
    private void setMaskColour1(int maskColour1) {
        this.mMaskColour1 = maskColour1;
    }

    /**
     * Set the amount of time to wait to show the showcase view
     */
    private void setDelay(long mDelayInMillis) {
        // Shared by every slot, so the latest of setDelay, setDelay1 or setConfig wins.
        this.mDelayInMillis = mDelayInMillis;
    }

    /**
     * Set the time taken to fade in and out the showcase view
     */
    private void setFadeDuration(long duration) {
        this.mFadeDurationInMillis = duration;
    }

    /**
     * Set whether the touch events pass through to the target view or are all blocked
     */
    private void setTargetTouchable(boolean enable) {
        this.mTargetTouchable = enable;
    }

    /**
     * Set whether making a touch on the target view triggers a dismissing the Showcase
     */
    private void setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
        this.mDismissOnTargetTouch = dismissOnTargetTouch;
    }

    /**
     * Use a simple fade animation instead of the circular reveal
     */
    private void setUseFadeAnimation(boolean useFade) {
        this.mUseFadeAnimation = useFade;
    }


    /**
     * Add a listener to listen out for events in this ShowcaseView
     */
    public void addShowcaseListener(FourViewsShowcaseListener showcaseViewListener) {
        // Ignored once notifyOnDismissed has set mListeners to null. Duplicates are kept, so a
        // listener added twice is notified twice.
        if (null != mListeners) {
            mListeners.add(showcaseViewListener);
        }
    }

    /**
     * Set who is to be notified about this ShowcaseView's detachment from the window
     */
    void setDetachedListener(FourViewsDetachedListener detachedListener) {
        // Unlike the listener list, the detached listener survives dismissal. It is told whether
        // hide() started the removal.
        this.mDetachedListener = detachedListener;
    }

    /**
     * Set the shape of this ShowcaseView. Options are rectangle or circle, default is circle.
     */
    public void setShape(Shape shape) {
        // Used as given. Builder.build() creates a shape only for slots that are still null.
        this.mShape = shape;
    }

    /**
     * Set the shape of this ShowcaseView. Options are rectangle or circle, default is circle.
     */
    public void setShape1(Shape shape1) {
        this.mShape1 = shape1;
    }

    public void setShape2(Shape shape2) {
        this.mShape2 = shape2;
    }

    public void setShape3(Shape shape3) {
        this.mShape3 = shape3;
    }


    /**
     * Set the factory used to animate this ShowcaseView in and out.
     */
    public void setAnimationFactory(IAnimationFactory factory) {
        this.mAnimationFactory = factory;
    }

    /**
     * Applies a config to the first slot's colours, dismiss style, mask, shape and padding. Delay,
     * fade duration and the navigation-bar flag are shared, so whichever of setConfig and
     * setConfig1 runs last decides them.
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
     * Works like setConfig, for the suffix-1 fields.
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
     * Any view given this overlay as its click listener hides the overlay when clicked.
     */
    @Override
    public void onClick(View v) {
        hide();
    }

    public static void resetAll(Context context) {
    }

    public static void resetSingleUse(Context context, String showcaseId) {
    }

    public void resetSingleUse() {
    }

    /**
     * Helper class to allow quick construction of ShowcaseViews
     */
    public static class Builder {

        /**
         * Shape choices for build(). Any other value would reach the IllegalArgumentException
         * branch.
         */
        private static final int CIRCLE_SHAPE = 0;
        private static final int RECTANGLE_SHAPE = 1;
        private static final int NO_SHAPE = 2;

        /**
         * Shape choice for each slot, circle by default. withCircleShape and withoutShape cover
         * the first two slots, and the withRectangleShape methods cover all four.
         */
        private int mShapeType = CIRCLE_SHAPE;
        private int mShapeType1 = CIRCLE_SHAPE;
        private int mShapeType2 = CIRCLE_SHAPE;
        private int mShapeType3 = CIRCLE_SHAPE;

        /**
         * A single full-width flag shared by all four slots. Each withRectangleShape call
         * overwrites it, so the last call decides it for every rectangle built.
         */
        private boolean mFullWidth = false;
        private boolean withCornerRadius;
        private boolean withCornerRadius1;
        private boolean withCornerRadius2;
        private boolean withCornerRadius3;

        /**
         * Corner settings for each slot. Only withRectangleCornerRadius and
         * withRectangleCornerRadius1 change them, so slots three and four keep no rounding and
         * radius 5.
         */
        private int cornerRadius = 5;
        private int cornerRadius1 = 5;
        private int cornerRadius2 = 5;
        private int cornerRadius3 = 5;

        /**
         * Used to resolve string resources, and as the activity whose window show() attaches the
         * overlay to.
         */
        private final Activity activity;
        final InsightsForFourViews showcaseView;
        private final boolean isCoach;
        private final boolean isCoach1;
        private final boolean isCoach2;
        private final boolean isCoach3;

        /**
         * Create an {@link Builder} for constructing a ShowcaseView
         *
         * @param activity - used for display matrix, injecting the ShowcaseView
         */
        public Builder(Activity activity, boolean isCoach, boolean isCoach1, boolean isCoach2, boolean isCoach3, InsightsActionCallback insightsActionCallback) {
            // Creates the overlay immediately, so every setter below writes into a live view. Only
            // isCoach and the callback reach the overlay's constructor.
            this.activity = activity;
            this.isCoach = isCoach;
            this.isCoach1 = isCoach1;
            this.isCoach2 = isCoach;
            this.isCoach3 = isCoach1;
            this.showcaseView = new InsightsForFourViews(activity, isCoach, insightsActionCallback);
        }

        /**
         * Set the target to be focused by the ShowcaseView
         */
        public Builder setTarget(View target, View target1, View target2, View target3) {
            // Wraps each non-null view in a ViewTarget and passes all four on at once. Call it
            // before build(), because build() creates the shapes from the targets present at that
            // moment.
            ViewTarget finalTarget = null;
            ViewTarget finalTarget1 = null;
            ViewTarget finalTarget2 = null;
            ViewTarget finalTarget3 = null;
            if (target != null) {
                finalTarget = new ViewTarget(target);
            }
            if (target1 != null) {
                finalTarget1 = new ViewTarget(target1);
            }
            if (target2 != null) {
                finalTarget2 = new ViewTarget(target2);
            }
            if (target3 != null) {
                finalTarget3 = new ViewTarget(target3);
            }
            // setTarget usually runs here before the overlay is measured, so the margins computed
            // now are redone on the first global layout.
            showcaseView.setTarget(finalTarget, finalTarget1, finalTarget2, finalTarget3);
            return this;
        }


        /**
         * Set the dismiss text on the ShowcaseView
         */
        public Builder setDismissText(int resId) {
            // The resource overloads resolve the string through the activity and delegate to the
            // CharSequence version.
            return setDismissText(activity.getString(resId));
        }

        /**
         * Set the dismiss text on the ShowcaseView
         */
        public Builder setDismissText1(int resId1) {
            return setDismissText1(activity.getString(resId1));
        }

        /**
         * Set the dismiss text on the ShowcaseView
         */
        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.setDismissText(dismissText);
            return this;
        }

        /**
         * Set the dismiss text on the ShowcaseView
         */
        public Builder setDismissText1(CharSequence dismissText1) {
            showcaseView.setDismissText1(dismissText1);
            return this;
        }

        /**
         * Set the typeface of the dismiss text on the ShowcaseView
         */
        public Builder setDismissStyle(Typeface dismissStyle) {
            showcaseView.setDismissStyle(dismissStyle);
            return this;
        }

        /**
         * Set the content text shown on the ShowcaseView
         */
        public Builder setContentText(int contentResId) {
            return setContentText(activity.getString(contentResId));
        }

        /**
         * Set the content text shown on the ShowcaseView
         */
        public Builder setContentText1(int contentResId1) {
            return setContentText1(activity.getString(contentResId1));
        }

        /**
         * Set the content text shown on the ShowcaseView
         */
        public Builder setContentText(CharSequence contentText) {
            showcaseView.setContentText(contentText);
            return this;
        }

        public Builder setContentTextHtml(CharSequence contentText) {
            showcaseView.setContentTextHtml(contentText);
            return this;
        }

        /**
         * Set the content text shown on the ShowcaseView
         */
        public Builder setContentText1(CharSequence contentText1) {
            showcaseView.setContentText1(contentText1);
            return this;
        }

        /**
         * Set the button option 1
         */

        public Builder setBtnOption1Text(int resId) {
            return setBtnOption1Text(activity.getString(resId));
        }

        public Builder setBtnOption1Text(CharSequence btnOption1Text1) {
            showcaseView.setBtnOption1Text(btnOption1Text1);
            return this;
        }

        /**
         * Set the button option 2
         */

        public Builder setBtnOption2Text(int resId) {
            return setBtnOption2Text(activity.getString(resId));
        }

        public Builder setBtnOption2Text(CharSequence btnOption2Text1) {
            showcaseView.setBtnOption2Text(btnOption2Text1);
            return this;
        }

        /**
         * Set the button option 1 tag
         */

        public Builder setBtnOption1Tag(String btnOption1Tag) {
            showcaseView.setBtnOption1Tag(btnOption1Tag);
            return this;
        }

        /**
         * Set the button option 2 tag
         */

        public Builder setBtnOption2Tag(String btnOption1Tag2) {
            showcaseView.setBtnOption2Tag(btnOption1Tag2);
            return this;
        }

        /*
        * Set HDMCoach Gravity
        * */

        public Builder setHDMCoachGravity(int gravity) {
            // Runs immediately on the inflated coach panel, so calling it twice stacks two rules.
            showcaseView.setHDMCoachGravity(gravity);
            return this;
        }

        /*
         * Set the RGB values of the border drawn around the first target
         */

        public Builder setHighlight1RGB(int r1, int g1, int b1) {
            // Highlight colours are only stored here. onDraw reads them when it recolours the ring
            // paints.
            showcaseView.setHighlight1RGB(r1, g1, b1);
            return this;
        }

        /*
         * Set the RGB values of the border drawn around the second target
         */

        public Builder setHighlight2RGB(int r2, int g2, int b2) {
            showcaseView.setHighlight2RGB(r2, g2, b2);
            return this;
        }

        public Builder setHighlight3RGB(int r3, int g3, int b3) {
            showcaseView.setHighlight3RGB(r3, g3, b3);
            return this;
        }

        /*
         * Set the RGB values of the border drawn around the fourth target
         */

        public Builder setHighlight4RGB(int r4, int g4, int b4) {
            showcaseView.setHighlight4RGB(r4, g4, b4);
            return this;
        }


        /**
         * Hide the button option.
         */
        public Builder setBtnOptionHide() {
            showcaseView.setBtnOptionHide();
            return this;
        }

        /**
         * Set the title text shown on the ShowcaseView
         */
        public Builder setTitleText(int title) {
            return setTitleText(activity.getString(title));
        }

        /**
         * Set the title text shown on the ShowcaseView
         */
        public Builder setTitleText1(int title1) {
            return setTitleText1(activity.getString(title1));
        }

        /**
         * Set the title text shown on the ShowcaseView
         */
        public Builder setTitleText(CharSequence title) {
            showcaseView.setTitleText(title);
            return this;
        }

        /**
         * Set the title text shown on the ShowcaseView
         */
        public Builder setTitleText1(CharSequence title1) {
            showcaseView.setTitleText1(title1);
            return this;
        }

        /**
         * Set the title text alignment of the ShowcaseView
         */
        public Builder setTitleTextAlignment(int textAlignment) {
            showcaseView.setTitleTextAlignment(textAlignment);
            return this;
        }

        /**
         * Set the title text alignment of the ShowcaseView
         */
        public Builder setTitleTextAlignment1(int textAlignment1) {
            showcaseView.setTitleTextAlignment1(textAlignment1);
            return this;
        }

        /**
         * Set the dismiss text alignment
         */
        public Builder setDismissTextAlignment(int dismissTextAlignment) {
            showcaseView.setDismissTextAlignment(dismissTextAlignment);
            return this;
        }

        /**
         * Set the dismiss text alignment
         */
        public Builder setDismissTextAlignment1(int dismissTextAlignment1) {
            showcaseView.setDismissTextAlignment1(dismissTextAlignment1);
            return this;
        }

        /**
         * Set whether the touches on the target are sent to the underlying view or blocked.
         * <p>
         * Note: Default is false, so touches will be blocked.
         */
        public Builder setTargetTouchable(boolean targetTouchable) {
            showcaseView.setTargetTouchable(targetTouchable);
            return this;
        }

        /**
         * Set whether the touches on the target triggers a Dismissing the Showcase or not
         * <p>
         * Note: Default is true, so consuming the click and dismissing the Showcase
         */
        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            showcaseView.setDismissOnTargetTouch(dismissOnTargetTouch);
            return this;
        }

        /**
         * Set whether this ShowcaseView should hide when it is touched
         */
        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.setDismissOnTouch(dismissOnTouch);
            return this;
        }

        /**
         * Set whether this ShowcaseView should hide when it is touched
         */
        public Builder setDismissOnTouch1(boolean dismissOnTouch1) {
            showcaseView.setDismissOnTouch1(dismissOnTouch1);
            return this;
        }

        /**
         * Set the ARGB colour mask that is drawn over everything but the target
         */
        public Builder setMaskColour(int maskColour) {
            showcaseView.setMaskColour(maskColour);
            return this;
        }

        /**
         * Set the ARGB colour mask that is drawn over everything but the target
         */
        public Builder setMaskColour1(int maskColour1) {
            showcaseView.setMaskColour1(maskColour1);
            return this;
        }

        /**
         * Set the title text color
         *
         * @param titleTextColor - color of the title text
         */
        public Builder setTitleTextColor(int titleTextColor) {
            showcaseView.setTitleTextColor(titleTextColor);
            return this;
        }

        /**
         * Set the title text color
         *
         * @param titleTextColor1 - color of the title text
         */
        public Builder setTitleTextColor1(int titleTextColor1) {
            showcaseView.setTitleTextColor1(titleTextColor1);
            return this;
        }

        /**
         * Set the content text color
         *
         * @param textColor - color of the content text
         */
        public Builder setContentTextColor(int textColor) {
            showcaseView.setContentTextColor(textColor);
            return this;
        }

        /**
         * Set the content text color
         *
         * @param textColor1 - color of the content text
         */
        public Builder setContentTextColor1(int textColor1) {
            showcaseView.setContentTextColor1(textColor1);
            return this;
        }

        /**
         * Set the dismiss text color
         *
         * @param textColor - color of the dismiss text color
         */
        public Builder setDismissTextColor(int textColor) {
            showcaseView.setDismissTextColor(textColor);
            return this;
        }

        /**
         * Set the dismiss text color
         *
         * @param textColor1 - color of the dismiss text color
         */
        public Builder setDismissTextColor1(int textColor1) {
            showcaseView.setDismissTextColor1(textColor1);
            return this;
        }

        /**
         * Set the amount of time to wait before showing the showcase view
         *
         * @param delay The amount of time to wait in milliseconds
         */
        public Builder setDelay(int delay) {
            // The int is widened to the long delay field. setDelay1 writes the same field.
            showcaseView.setDelay(delay);
            return this;
        }

        /**
         * Set the amount of time to wait before showing the showcase view
         *
         * @param delay1 The amount of time to wait in milliseconds
         */
        public Builder setDelay1(int delay1) {
            showcaseView.setDelay(delay1);
            return this;
        }

        /**
         * Set the fade duration of the showcaseview
         *
         * @param duration the time taken to fade in and out
         */
        public Builder setFadeDuration(int duration) {
            showcaseView.setFadeDuration(duration);
            return this;
        }

        /**
         * Set the fade duration of the showcaseview
         *
         * @param duration1 the time taken to fade in and out
         */
        public Builder setFadeDuration1(int duration1) {
            showcaseView.setFadeDuration(duration1);
            return this;
        }

        /**
         * Add a listener to receive notifications about this showcaseView
         *
         * @param showcaseViewListener a listener for this showcaseview
         */
        public Builder setListener(FourViewsShowcaseListener showcaseViewListener) {
            // Listeners accumulate in order. setListener and setListener1 both append to the same
            // list.
            showcaseView.addShowcaseListener(showcaseViewListener);
            return this;
        }

        /**
         * Add a listener to receive notifications about this showcaseView
         *
         * @param showcaseViewListener1 a listener for this showcaseview
         */
        public Builder setListener1(FourViewsShowcaseListener showcaseViewListener1) {
            showcaseView.addShowcaseListener(showcaseViewListener1);
            return this;
        }


        /**
         * Mark this ShowcaseView as single use
         */
        public Builder singleUse(String showcaseId) {
            showcaseView.singleUse(showcaseId);
            return this;
        }

        /**
         * Mark this ShowcaseView as single use
         */
        public Builder singleUse1(String showcaseId1) {
            showcaseView.singleUse(showcaseId1);
            return this;
        }

        /**
         * A shape set here wins over any type chosen with withCircleShape and similar calls,
         * because build() fills only null shapes.
         */
        public Builder setShape(Shape shape) {
            showcaseView.setShape(shape);
            return this;
        }

        public Builder setShape1(Shape shape1) {
            showcaseView.setShape1(shape1);
            return this;
        }

        public Builder setShape2(Shape shape2) {
            showcaseView.setShape2(shape2);
            return this;
        }

        public Builder setShape3(Shape shape3) {
            showcaseView.setShape3(shape3);
            return this;
        }

        /**
         * Set the shape of this ShowcaseView to be circular
         */
        public Builder withCircleShape() {
            // Only records the choice. The shape itself is created in build().
            mShapeType = CIRCLE_SHAPE;
            return this;
        }

        /**
         * Set the shape of this ShowcaseView to be circular
         */
        public Builder withCircleShape1() {
            mShapeType1 = CIRCLE_SHAPE;
            return this;
        }

        /**
         * Don't show any shape for this ShowcaseView
         */
        public Builder withoutShape() {
            mShapeType = NO_SHAPE;
            return this;
        }

        /**
         * Don't show any shape for this ShowcaseView
         */
        public Builder withoutShape1() {
            mShapeType1 = NO_SHAPE;
            return this;
        }

        /**
         * Set the padding around the shape shown for the ShowcaseView
         */
        public Builder setShapePadding(int padding) {
            showcaseView.setShapePadding(padding);
            return this;
        }

        /**
         * Set the padding around the shape shown for the ShowcaseView
         */
        public Builder setShapePadding1(int padding1) {
            showcaseView.setShapePadding1(padding1);
            return this;
        }

        /**
         * Set the padding around the shape shown for the ShowcaseView
         */
        public Builder setShapePadding2(int padding2) {
            showcaseView.setShapePadding2(padding2);
            return this;
        }

        /**
         * Set the padding around the shape shown for the ShowcaseView
         */
        public Builder setShapePadding3(int padding3) {
            showcaseView.setShapePadding3(padding3);
            return this;
        }

        /**
         * Sets the shape of this show case view to rectangular
         *
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape() {
            // Same as withRectangleShape(false), which also resets the shared full-width flag to
            // false.
            return withRectangleShape(false);
        }

        /**
         * Sets the shape of this show case view to rectangular
         *
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape1() {
            return withRectangleShape1(false);
        }

        /**
         * Sets the shape of this show case view to rectangular
         *
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape2() {
            return withRectangleShape2(false);
        }

        /**
         * Sets the shape of this show case view to rectangular
         *
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape3() {
            return withRectangleShape3(false);
        }

        /**
         * Sets the shape of this ShowcaseView to rectangular
         *
         * @param sameWidthAsContent full width flag passed to the rectangle shape
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape(boolean sameWidthAsContent) {
            this.mShapeType = RECTANGLE_SHAPE;
            this.mFullWidth = sameWidthAsContent;
            return this;
        }

        /**
         * Sets the shape of the second target to rectangular
         *
         * @param sameWidthAsContent1 full width flag passed to the rectangle shape
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape1(boolean sameWidthAsContent1) {
            this.mShapeType1 = RECTANGLE_SHAPE;
            this.mFullWidth = sameWidthAsContent1;
            return this;
        }

        /**
         * Sets the shape of the third target to rectangular
         *
         * @param sameWidthAsContent2 full width flag passed to the rectangle shape
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape2(boolean sameWidthAsContent2) {
            this.mShapeType2 = RECTANGLE_SHAPE;
            this.mFullWidth = sameWidthAsContent2;
            return this;
        }

        /**
         * Sets the shape of the fourth target to rectangular
         *
         * @param sameWidthAsContent3 full width flag passed to the rectangle shape
         * @return Initialized {@link Builder} object
         */
        public Builder withRectangleShape3(boolean sameWidthAsContent3) {
            this.mShapeType3 = RECTANGLE_SHAPE;
            this.mFullWidth = sameWidthAsContent3;
            return this;
        }

        /**
         * These corner settings reach the first slot's RectangleShape when build() creates it.
         * They have no effect on a shape passed in through setShape.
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
         * Draw the ShowcaseView over the navigation bar instead of above it
         */
        public Builder renderOverNavigationBar() {
            // Turns off the navigation-bar margin for all slots. Both variants set the same flag.
            showcaseView.setRenderOverNavigationBar(true);
            return this;
        }

        /**
         * Draw the ShowcaseView over the navigation bar instead of above it
         */
        public Builder renderOverNavigationBar1() {
            showcaseView.setRenderOverNavigationBar(true);
            return this;
        }

        /**
         * Set the ShowcaseView to use a simple fade animation for entering and exiting
         */
        public Builder useFadeAnimation() {
            // Has an effect only if no factory has been set before build() runs.
            showcaseView.setUseFadeAnimation(true);
            return this;
        }

        /**
         * Set the ShowcaseView to use a simple fade animation for entering and exiting
         */
        public Builder useFadeAnimation1() {
            showcaseView.setUseFadeAnimation(true);
            return this;
        }

        /**
         * Build the {@link InsightsForFourViews insightsForFourViews} without showing it
         *
         * @return Initialized {@link InsightsForFourViews insightsForFourViews} object
         */
        public InsightsForFourViews build() {
            // Fills in what the caller did not supply: a shape for each null slot, made from that
            // slot's target and chosen type, plus an animation factory. Targets must be set before
            // this runs. A slot without a target gets NoShape whatever type was chosen.
            if (showcaseView.mShape == null) {
                switch (mShapeType) {
                    case CIRCLE_SHAPE:
                        if (showcaseView.mTarget != null) {
                            showcaseView.setShape(new CircleShape(showcaseView.mTarget));
                        } else {
                            showcaseView.setShape(new NoShape());
                        }
                        break;
                    case RECTANGLE_SHAPE:
                        if (showcaseView.mTarget != null) {
                            // The rectangle takes the target's bounds at build time, together with
                            // the shared full-width flag and this slot's corner settings.
                            showcaseView.setShape(new RectangleShape(showcaseView.mTarget.getBounds(), mFullWidth, withCornerRadius, cornerRadius));
                        } else {
                            showcaseView.setShape(new NoShape());
                        }
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape(new NoShape());
                        break;
                    default:
                        // Reached only by a shape type outside the three constants.
                        throw new IllegalArgumentException("Unsupported shape type: " + mShapeType);
                }
            }

            // Once this first check installs a factory, the three later checks find it non-null
            // and change nothing.
            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            if (showcaseView.mShape1 == null) {
                switch (mShapeType1) {
                    case CIRCLE_SHAPE:
                        if (showcaseView.mTarget1 != null) {
                            showcaseView.setShape1(new CircleShape(showcaseView.mTarget1));
                        } else {
                            showcaseView.setShape1(new NoShape());
                        }
                        break;
                    case RECTANGLE_SHAPE:
                        if (showcaseView.mTarget1 != null) {
                            showcaseView.setShape1(new RectangleShape(showcaseView.mTarget1.getBounds(), mFullWidth, withCornerRadius1, cornerRadius1));
                        } else {
                            showcaseView.setShape1(new NoShape());
                        }
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape1(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + mShapeType1);
                }
            }

            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            if (showcaseView.mShape2 == null) {
                switch (mShapeType2) {
                    case CIRCLE_SHAPE:
                        if (showcaseView.mTarget2 != null) {
                            showcaseView.setShape2(new CircleShape(showcaseView.mTarget2));
                        } else {
                            showcaseView.setShape2(new NoShape());
                        }
                        break;
                    case RECTANGLE_SHAPE:
                        if (showcaseView.mTarget2 != null) {
                            showcaseView.setShape2(new RectangleShape(showcaseView.mTarget2.getBounds(), mFullWidth, withCornerRadius2, cornerRadius2));
                        } else {
                            showcaseView.setShape2(new NoShape());
                        }
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape2(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + mShapeType2);
                }
            }

            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            if (showcaseView.mShape3 == null) {
                switch (mShapeType3) {
                    case CIRCLE_SHAPE:
                        if (showcaseView.mTarget3 != null) {
                            showcaseView.setShape3(new CircleShape(showcaseView.mTarget3));
                        } else {
                            showcaseView.setShape3(new NoShape());
                        }
                        break;
                    case RECTANGLE_SHAPE:
                        if (showcaseView.mTarget3 != null) {
                            showcaseView.setShape3(new RectangleShape(showcaseView.mTarget3.getBounds(), mFullWidth, withCornerRadius3, cornerRadius3));
                        } else {
                            showcaseView.setShape3(new NoShape());
                        }
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape3(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + mShapeType2);
                }
            }

            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            // Returns the overlay the Builder created in its constructor. Building again returns
            // the same instance and keeps the shapes already set.
            return showcaseView;
        }

        /**
         * Create the {@link InsightsForFourViews} and show it
         *
         * @return the created {@link InsightsForFourViews}
         */
        public InsightsForFourViews show() {
            // Builds the overlay, attaches it to the activity and schedules the reveal. The
            // overlay is returned so the caller can hide it later.
            build().show(activity);
            return showcaseView;
        }

    }

    /**
     * An inner class, so the callback can reach the overlay's target fields. It re-runs setTarget
     * with whatever targets are currently stored.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setTarget(mTarget, mTarget1, mTarget2, mTarget3);
        }
    }

    /**
     * A dismiss button shows only with non-empty text. TextUtils.isEmpty treats null text as empty
     * too.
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

    private void singleUse(String showcaseId) {
        mSingleUse = true;
    }

    /**
     * Each registered listener hears onShowcaseDisplayed once per call. After dismissal the list
     * is null, and this does nothing.
     */
    private void notifyOnDisplayed() {
        if (null != mListeners) {
            for (FourViewsShowcaseListener showcaseListener : mListeners) {
                showcaseListener.onShowcaseDisplayed(InsightsForFourViews.this);
            }
        }
    }

    /**
     * Runs from onDetachedFromWindow. Listeners hear onShowcaseDismissed, then the list is cleared
     * and set to null, so a later detach can't notify them again. The detached listener is called
     * every time, with mWasDismissed telling whether hide() caused the detach.
     */
    private void notifyOnDismissed() {
        if (null != mListeners) {
            for (FourViewsShowcaseListener showcaseListener : mListeners) {
                showcaseListener.onShowcaseDismissed(InsightsForFourViews.this);
            }

            mListeners.clear();
            mListeners = null;
        }

        if (null != mDetachedListener) {
            mDetachedListener.onShowcaseDetached(InsightsForFourViews.this, mWasDismissed);
        }
    }

    private void setRenderOverNavigationBar(boolean render) {
        this.mRenderOverNav = render;
    }

}
