/*
 * Shows a one-time coach-mark overlay that dims the whole activity window, cuts two holes around
 * two targets and places a text box next to each hole. The nested Builder creates the view, passes
 * content, colours and shapes to private setters, and then build fills in default shapes and an
 * animation factory. show adds the view to the window's decor view, and global-layout callbacks
 * keep re-running setTarget, so hole positions and text-box margins follow the targets. hide
 * either animates out or removes the view straight away, and detaching tells the listeners and the
 * single-use preferences whether the showcase was dismissed.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.CircleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.NoShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.RectangleShape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.shape.Shape;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields ending in 1 belong to the second target and its text box, and the unsuffixed ones to the
 * first. The delay, fade duration, render-over-navigation flag, animation factory, listeners and
 * single-use preferences are shared by both targets.
 */
public class MaterialShowcaseDualView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Set to null by notifyOnDismissed once dismissal has been reported, so listeners added after
     * that point are dropped.
     */
    List<IDualShowcaseListener> mListeners;

    /**
     * Told once per detach whether hide ran before the view left the window.
     */
    private IDualDetachedListener mDetachedListener;

    /**
     * Set only by hide; onDetachedFromWindow reads it to tell a user dismissal apart from any
     * other detach.
     */
    private boolean mWasDismissed = false;

    /**
     * Offscreen mask that onDraw paints and then copies onto the view's canvas; it is rebuilt
     * whenever the view size changes.
     */
    private Bitmap mBitmap;
    private Bitmap mBitmap1;
    /**
     * Draws into mBitmap and is recreated together with it, so it never points at a recycled
     * bitmap.
     */
    private Canvas mCanvas;
    /**
     * Size of the last mask bitmap, compared in onDraw to decide whether the bitmap must be
     * reallocated.
     */
    private int mOldWidth;
    private int mOldHeight;
    private int mOldWidth1;
    private int mOldHeight1;

    /**
     * Null unless singleUse was called; it records whether this showcase ID has already been
     * shown.
     */
    private PrefsManager mPrefsManager;

    private Target mTarget;
    private Target mTarget1;
    private View mContentBox;
    private View mContentBox1;
    private TextView mDismissButton;
    private TextView mDismissButton1;
    private TextView mTitleTextView;
    private TextView mTitleTextView1;
    private TextView mContentTextView;
    private TextView mContentTextView1;

    /**
     * Centre of the first hole in view pixels, copied from the target's point on each setTarget
     * call.
     */
    private int mXPosition;
    private int mXPosition1;
    private int mYPosition;
    private int mYPosition1;
    /**
     * Extra pixels around each target for the hole; it is also added to the text-box margin so the
     * box clears the hole.
     */
    private int mShapePadding = 10;
    private int mShapePadding1 = 10;

    /**
     * Margins and gravity computed by setTarget and pushed onto the text boxes by
     * applyLayoutParams.
     */
    private int mContentTopMargin;
    private int mContentTopMargin1;
    private int mContentBottomMargin;
    private int mContentBottomMargin1;
    /**
     * Gravity.TOP or Gravity.BOTTOM, depending on which half of the view the target sits in.
     */
    private int mGravity;
    private int mGravity1;

    /**
     * Hole shapes; build fills in either one if it is still null, so onDraw can assume both are
     * set.
     */
    private Shape mShape;
    private Shape mShape1;
    private boolean mDismissOnTouch = false;
    private boolean mDismissOnTouch1 = false;
    /**
     * onDraw does nothing until show sets this flag.
     */
    private boolean mShouldRender = false;
    private boolean mShouldRender1 = false;
    /**
     * When false, setTarget reserves the navigation-bar height as a bottom margin on this view.
     */
    private boolean mRenderOverNav = false;
    private boolean mShouldAnimate = true;
    private boolean mUseFadeAnimation = false;
    /**
     * CLEAR-mode paints that punch transparent holes in the mask; onDraw creates them lazily.
     */
    private Paint mEraser;
    private Paint mEraser1;
    /**
     * Duration passed to both the in and out animations.
     */
    private long mFadeDurationInMillis = 500;
    /**
     * Wait before the overlay appears, measured from the show call.
     */
    private long mDelayInMillis = 0;
    private int mMaskColour;
    private int mMaskColour1;
    /**
     * Created in show to run the delayed appearance, and dropped in removeFromWindow.
     */
    private Handler mHandler;
    /**
     * Both listeners call setTarget for both targets, so each global layout pass recomputes the
     * positions twice.
     */
    private UpdateOnGlobalLayout mLayoutListener;
    private UpdateOnGlobalLayout mLayoutListener1;

    /**
     * Navigation-bar height last applied to this view's own bottom margin.
     */
    private int mBottomMargin = 0;
    private int mBottomMargin1 = 0;

    /**
     * Drives the reveal and exit animations; if none is supplied, build picks a circular-reveal or
     * fade factory.
     */
    private IAnimationFactory mAnimationFactory;

    /**
     * When true, show refuses to display a showcase whose ID has already fired.
     */
    private boolean mSingleUse = false;

    /**
     * When true, touches inside either target's bounds are not consumed by the overlay.
     */
    private boolean mTargetTouchable = false;
    /**
     * With mTargetTouchable on, a touch inside a target also hides the overlay unless this is
     * false.
     */
    private boolean mDismissOnTargetTouch = true;
    /**
     * Makes sure onShowcaseDisplayed fires only once, even though animateIn starts two animations
     * that each report their start.
     */
    private boolean mDisplayedNotified = false;

    /**
     * Clears the stored fired state for one ID so that showcase can appear again.
     */
    public static void resetSingleUse(Context context, String showcaseID) {
        PrefsManager.resetShowcase(context, showcaseID);
    }

    public static void resetAll(Context context) {
        PrefsManager.resetAll(context);
    }

    /**
     * Returns the height of the navigation bar in pixels as the real display height minus the
     * usable height, or 0 when they are equal; for example, 2040 real and 1920 usable gives 120.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // getRealMetrics overwrites the same metrics object, so the usable height has to be saved
        // before this call.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // A real height that is not larger than the usable height means there is no bar, and the
        // result is 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Every constructor passes the coach-mode flag to init, which decides which layout is
     * inflated.
     */
    public MaterialShowcaseDualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean getCoachMode) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, getCoachMode);
    }

    public MaterialShowcaseDualView(Context context, AttributeSet attrs, int defStyleAttr, boolean getCoachMode) {
        super(context, attrs, defStyleAttr);
        init(context, getCoachMode);
    }

    public MaterialShowcaseDualView(Context context, AttributeSet attrs, boolean getCoachMode) {
        super(context, attrs);
        init(context, getCoachMode);
    }

    public MaterialShowcaseDualView(Context context, boolean getCoachMode) {
        super(context);
        init(context, getCoachMode);
    }

    /**
     * Sets up listeners and the default masks, and inflates the content. In coach mode only the
     * first text box exists, and the second box's views and both dismiss buttons stay null, so
     * their setters do nothing.
     */
    private void init(Context context, boolean getCoachMode) {
        // A FrameLayout skips onDraw by default; turning this off lets the mask be painted.
        setWillNotDraw(false);

        mListeners = new ArrayList<>();
        mLayoutListener = new UpdateOnGlobalLayout();
        mLayoutListener1 = new UpdateOnGlobalLayout();
        // Layout callbacks keep the holes aligned after the targets move or the window resizes;
        // removeFromWindow unregisters them.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener1);
        // Every touch on the overlay goes through onTouch, which decides whether to dismiss and
        // whether to consume the touch.
        setOnTouchListener(this);

        // Default mask is a translucent black for both targets.
        mMaskColour = Color.parseColor("#dc000000");
        mMaskColour1 = Color.parseColor("#dc000000");
        // Stays hidden until the delayed runnable in show or an animation start makes it visible.
        setVisibility(INVISIBLE);

        // Inflate the layout and get references to the TextViews
            if(getCoachMode) {
                // Coach layout: the analysis panel is shown with a grey chat background and a
                // transparent box, its three option buttons are hidden, and the two message text
                // views act as title and content.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hdm_coach, this, true);
                mContentBox = contentView.findViewById(R.id.rl_analyze_layout);
                mContentBox.setVisibility(VISIBLE);
                ((LinearLayout)contentView.findViewById(R.id.tv_message)).setBackgroundResource(R.drawable.chat_gray);
                contentView.findViewById(R.id.btn_qpcc).setVisibility(GONE);
                contentView.findViewById(R.id.btn_pcc).setVisibility(GONE);
                contentView.findViewById(R.id.btn_other).setVisibility(GONE);
                mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                mTitleTextView = contentView.findViewById(R.id.txt_virtual_assistant_message_one);
                mContentTextView = contentView.findViewById(R.id.txt_virtual_assistant_message_two);
                ImageView virtualAssistantView = contentView.findViewById(R.id.imageView7);
                Utils.setHarmonyAvatar(getContext(), virtualAssistantView);
            } else {
                // Standard layout: the first content box is attached by inflate, and its dismiss
                // button hides the overlay through onClick.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.showcase_content, this, true);
                mContentBox = contentView.findViewById(R.id.content_box);
                mTitleTextView = contentView.findViewById(R.id.tv_title);
                mContentTextView = contentView.findViewById(R.id.tv_content);
                mDismissButton = contentView.findViewById(R.id.tv_dismiss);
                mDismissButton.setOnClickListener(this);

                // The second copy is inflated unattached and then added, so both boxes are direct
                // children of this FrameLayout and their FrameLayout.LayoutParams can be changed
                // in applyLayoutParams1.
                View contentView1 = LayoutInflater.from(getContext()).inflate(R.layout.showcase_content, this, false);
                addView(contentView1);
                mContentBox1 = contentView1.findViewById(R.id.content_box);
                mTitleTextView1 = contentView1.findViewById(R.id.tv_title);
                mContentTextView1 = contentView1.findViewById(R.id.tv_content);
                mDismissButton1 = contentView1.findViewById(R.id.tv_dismiss);
                mDismissButton1.setOnClickListener(this);
            }
    }

    /**
     * Paints the mask into an offscreen bitmap, clears the two target shapes out of it and draws
     * the result over the children's area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Guards against drawing before show, when targets and shapes may not be set yet.
        if (!mShouldRender) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Bitmap.createBitmap rejects zero or negative sizes, so nothing is drawn before the first
        // measure.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The bitmap is reused while the size stays the same; otherwise the old one is recycled
        // before it is replaced, and a new canvas is wrapped around the new bitmap.
        if (mBitmap == null || mCanvas == null || mOldHeight != height || mOldWidth != width){
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        // The second bitmap follows the same size rule, but it has no canvas, so it is drawn
        // exactly as allocated.
        if (mBitmap1 == null || mOldHeight1 != height || mOldWidth1 != width){
            if (mBitmap1 != null) {
                mBitmap1.recycle();
            }
            mBitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // Both size records are updated together, so the next frame at the same size reuses both
        // bitmaps.
        mOldWidth = width;
        mOldHeight = height;
        mOldWidth1 = width;
        mOldHeight1 = height;

        // Clear the bitmap
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Draw the mask colour to the bitmap
        mCanvas.drawColor(mMaskColour);

        // Erase the circle from the mask
        if (mEraser == null) {
            // The white colour does not matter with CLEAR mode; anti-aliasing smooths the edge of
            // the hole.
            mEraser = new Paint();
            mEraser.setColor(0xFFFFFFFF);
            // CLEAR sets the covered pixels to transparent, which is what turns a drawn shape into
            // a hole in the mask.
            mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        if (mEraser1 == null) {
            mEraser1 = new Paint();
            mEraser1.setColor(0xFFFFFFFF);
            mEraser1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mEraser1.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // Draw the shape
        mShape.draw(mCanvas,  mEraser, mXPosition, mYPosition, mShapePadding);
        // Both holes are cut from the single mask in mBitmap, which is filled only with
        // mMaskColour, so mMaskColour1 never changes what is drawn.
        mShape1.draw(mCanvas,  mEraser1, mXPosition1, mYPosition1, mShapePadding1);

        // Draw the bitmap to the Canvas of this View
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // Drawn last, on top of the mask.
        canvas.drawBitmap(mBitmap1, 0, 0, null);
    }

    /**
     * Runs whenever the view leaves the window, through hide or any other removal, and reports the
     * dismissal.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // If the view left without hide, the fired flag that show stored is cleared again, so a
        // single-use showcase can reappear.
        if (!mWasDismissed && mSingleUse && mPrefsManager != null) {
            mPrefsManager.resetShowcase();
        }

        // Listeners are notified and the list is discarded here, so a later re-attach would not
        // notify them again.
        notifyOnDismissed();
    }

    /**
     * Returning true consumes the touch so the views under the mask do not get it, and false
     * leaves it unconsumed for the target underneath. mTarget and mTarget1 must be set when
     * mTargetTouchable is on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Either dismiss-on-touch flag hides the overlay for a touch anywhere, including inside
        // the targets.
        if (mDismissOnTouch || mDismissOnTouch1) {
            hide();
        }
        // With touchable targets off, every touch is swallowed, whether or not it hides the
        // overlay.
        if (!mTargetTouchable) {
            return true;
        } else if (mTarget.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY()) ||
                mTarget1.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            if (mDismissOnTargetTouch) {
                hide();
            }
            // A touch inside either target's bounds passes through, for example to press the
            // highlighted button.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tells the listeners once that the overlay became visible; later calls do nothing because of
     * mDisplayedNotified.
     */
    private void notifyOnDisplayed() {
        // After notifyOnDismissed has nulled the list, this does nothing.
        if (mListeners != null && !mDisplayedNotified) {
            mDisplayedNotified = true;
            for (IDualShowcaseListener listener : mListeners) {
                listener.onShowcaseDisplayed(this);
            }
        }
    }
    /**
     * Notifies each listener once and then drops the list, so a second call still reaches the
     * detached listener but no showcase listener.
     */
    private void notifyOnDismissed() {
        if (mListeners != null) {
            for (IDualShowcaseListener listener : mListeners) {
                listener.onShowcaseDismissed(this);
            }

            // Clearing and nulling the list stops repeat dismissal callbacks and makes
            // addShowcaseListener a no-op from now on.
            mListeners.clear();
            mListeners = null;
        }
        // Receives mWasDismissed, which is false when the view was detached without hide.
        if (mDetachedListener != null) {
            mDetachedListener.onShowcaseDetached(this, mWasDismissed);
        }
    }

    @Override
    public void onClick(View view) {
        hide();
    }

    /**
     * Stores both targets, sets each hole centre and shape, and places each text box on the side
     * of the screen opposite its target. The global-layout listener runs it again with the stored
     * targets, so it must stay safe to repeat. getContext must be an Activity whenever a target is
     * non-null and rendering over the navigation bar is off.
     */
    public void setTarget(Target target, Target target1) {
        mTarget = target;
        updateDismissButton();

        if (mTarget != null) {
            if (!mRenderOverNav) {
                // Writes the navigation-bar height onto this view's own layout params so the mask
                // stops above the bar. No setLayoutParams call is made, so the change takes effect
                // on the next layout.
                mBottomMargin = getSoftButtonsBarSizePort((Activity) getContext());
                // The params are null before the view is attached, in which case this step is
                // skipped.
                FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (linearLayoutParams != null) {
                    if (linearLayoutParams.bottomMargin != mBottomMargin) {
                        linearLayoutParams.bottomMargin = mBottomMargin;
                    }
                }
            }

            // Reads the target's current point and bounds on every call, so the hole follows the
            // target after each layout pass.
            Point point = mTarget.getPoint();
            Rect bounds = mTarget.getBounds();
            setPosition(point);
            int height = getMeasuredHeight();
            int centerOfScreen = height / 2;
            int y = point.y;
            // Half the larger side of the target serves as the radius until a shape is set, after
            // which half the shape's height is used.
            int shapeRadius = Math.max(bounds.height(), bounds.width()) / 2;
            // Refreshes the shape's geometry from the target so the hole and the margins agree.
            if (mShape != null) {
                mShape.updateTarget(mTarget);
                shapeRadius = mShape.getHeight() / 2;
            }

            // Target in the lower half: the box hangs from the bottom edge, clearing the target.
            // For example, height 1920, y 1500, radius 100 and padding 10 give a bottom margin of
            // 1920-1500+100+10=530. Target at y 400 instead gives a top margin of 400+100+10=510
            // with Gravity.TOP.
            if (y > centerOfScreen) {
                mContentTopMargin = 0;
                mContentBottomMargin = (height - y + shapeRadius + mShapePadding);
                mGravity = Gravity.BOTTOM;
            } else {
                mContentTopMargin = (y + shapeRadius + mShapePadding);
                mContentBottomMargin = 0;
                mGravity = Gravity.TOP;
            }
        }
        // Runs even with a null target, re-applying the margins from the previous pass.
        applyLayoutParams();

        // The second target repeats the first target's steps on its own fields, so the last bottom
        // margin written to this view comes from the second target.
        mTarget1 = target1;
        updateDismissButton1();

        if (mTarget1 != null) {
            if (!mRenderOverNav) {
                mBottomMargin1 = getSoftButtonsBarSizePort((Activity) getContext());
                FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (linearLayoutParams != null) {
                    if (linearLayoutParams.bottomMargin != mBottomMargin1) {
                        linearLayoutParams.bottomMargin = mBottomMargin1;
                    }
                }
            }

            Point point = mTarget1.getPoint();
            Rect bounds = mTarget1.getBounds();
            setPosition1(point);
            int height = getMeasuredHeight();
            int centerOfScreen = height / 2;
            int y = point.y;
            int shapeRadius = Math.max(bounds.height(), bounds.width()) / 2;
            if (mShape1 != null) {
                mShape1.updateTarget(mTarget1);
                shapeRadius = mShape1.getHeight() / 2;
            }

            if (y > centerOfScreen) {
                mContentTopMargin1 = 0;
                mContentBottomMargin1 = (height - y + shapeRadius + mShapePadding1);
                mGravity1 = Gravity.BOTTOM;
            } else {
                mContentTopMargin1 = (y + shapeRadius + mShapePadding1);
                mContentBottomMargin1 = 0;
                mGravity1 = Gravity.TOP;
            }
        }
        applyLayoutParams1();
    }
    /**
     * Recomputes only the second target's hole and box; the first argument is ignored.
     */
    public void setTarget1(Target target, Target target1) {
        mTarget1 = target1;
        updateDismissButton1();

        if (mTarget1 != null) {
            if (!mRenderOverNav) {
                mBottomMargin1 = getSoftButtonsBarSizePort((Activity) getContext());
                FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (linearLayoutParams != null) {
                    if (linearLayoutParams.bottomMargin != mBottomMargin1) {
                        linearLayoutParams.bottomMargin = mBottomMargin1;
                    }
                }
            }

            Point point = mTarget1.getPoint();
            Rect bounds = mTarget1.getBounds();
            setPosition1(point);
            int height = getMeasuredHeight();
            int centerOfScreen = height / 2;
            int y = point.y;
            int shapeRadius = Math.max(bounds.height(), bounds.width()) / 2;
            if (mShape1 != null) {
                mShape1.updateTarget(mTarget1);
                shapeRadius = mShape1.getHeight() / 2;
            }

            if (y > centerOfScreen) {
                mContentTopMargin1 = 0;
                mContentBottomMargin1 = (height - y + shapeRadius + mShapePadding1);
                mGravity1 = Gravity.BOTTOM;
            } else {
                mContentTopMargin1 = (y + shapeRadius + mShapePadding1);
                mContentBottomMargin1 = 0;
                mGravity1 = Gravity.TOP;
            }
        }
        applyLayoutParams1();
    }

    /**
     * Copies the computed margins and gravity onto the first text box's FrameLayout params. It
     * does nothing when the box is absent or not laid out in a parent yet.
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
            // setLayoutParams requests a layout, which fires another global-layout callback and
            // another setTarget; applying only on change keeps that cycle from repeating forever.
            if (changed) {
                mContentBox.setLayoutParams(lps);
            }
        }
    }
    private void applyLayoutParams1() {
        if (mContentBox1 != null && mContentBox1.getLayoutParams() != null) {
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mContentBox1.getLayoutParams();
            boolean changed = false;
            if (lps.bottomMargin != mContentBottomMargin1) {
                lps.bottomMargin = mContentBottomMargin1;
                changed = true;
            }
            if (lps.topMargin != mContentTopMargin1) {
                lps.topMargin = mContentTopMargin1;
                changed = true;
            }
            if (lps.gravity != mGravity1) {
                lps.gravity = mGravity1;
                changed = true;
            }
            if (changed) {
                mContentBox1.setLayoutParams(lps);
            }
        }
    }

    /**
     * Only record the hole centre; onDraw uses it on the next frame.
     */
    void setPosition(Point point) {
        setPosition(point.x, point.y);
    }
    void setPosition1(Point point1) {
        setPosition1(point1.x, point1.y);
    }

    void setPosition(int x, int y) {
        mXPosition = x;
        mYPosition = y;
    }
    void setPosition1(int x1, int y1) {
        mXPosition1 = x1;
        mYPosition1 = y1;
    }

    /**
     * An empty String leaves the layout's existing title in place. The text must be non-null,
     * since equals is called on it.
     */
    private void setTitleText(CharSequence text) {
        if (mTitleTextView != null && !text.equals("")) {
            mTitleTextView.setText(text);
        }
    }
    private void setTitleText1(CharSequence text1) {
        if (mTitleTextView1 != null && !text1.equals("")) {
            mTitleTextView1.setText(text1);
        }
    }

    private void setTitleTextAlignment(int alignment) {
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(alignment);
        }
    }
    private void setTitleTextAlignment1(int alignment1) {
        if (mTitleTextView1 != null) {
            mTitleTextView1.setGravity(alignment1);
        }
    }
    private void setDismissTextAlignment(int alignment) {
        if (mDismissButton != null) {
            mDismissButton.setGravity(alignment);
        }
    }
    private void setDismissTextAlignment1(int alignment1) {
        if (mDismissButton1 != null) {
            mDismissButton1.setGravity(alignment1);
        }
    }

    /**
     * Unlike the title setters, these accept empty text, which blanks the content.
     */
    private void setContentText(CharSequence text) {
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
    }
    private void setContentText1(CharSequence text1) {
        if (mContentTextView1 != null) {
            mContentTextView1.setText(text1);
        }
    }

    /**
     * Changing the text re-runs updateDismissButton, so the button is hidden when the new text is
     * empty and shown otherwise.
     */
    private void setDismissText(CharSequence text) {
        if (mDismissButton != null) {
            mDismissButton.setText(text);
            updateDismissButton();
        }
    }
    private void setDismissText1(CharSequence text1) {
        if (mDismissButton1 != null) {
            mDismissButton1.setText(text1);
            updateDismissButton1();
        }
    }
    private void setDismissStyle(Typeface dismissStyle) {
        if (mDismissButton != null) {
            mDismissButton.setTypeface(dismissStyle);
            updateDismissButton();
        }
    }
    private void setDismissStyle1(Typeface dismissStyle) {
        if (mDismissButton1 != null) {
            mDismissButton1.setTypeface(dismissStyle);
            updateDismissButton1();
        }
    }

    private void setTitleTextColor(int titleTextColour) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleTextColour);
        }
    }
    private void setTitleTextColor1(int titleTextColour1) {
        if (mTitleTextView1 != null) {
            mTitleTextView1.setTextColor(titleTextColour1);
        }
    }

    private void setContentTextColor(int contentTextColour) {
        if (mContentTextView != null) {
            mContentTextView.setTextColor(contentTextColour);
        }
    }
    private void setContentTextColor1(int contentTextColour1) {
        if (mContentTextView1 != null) {
            mContentTextView1.setTextColor(contentTextColour1);
        }
    }

    private void setDismissTextColor(int dismissTextColour) {
        if (mDismissButton != null) {
            mDismissButton.setTextColor(dismissTextColour);
        }
    }
    private void setDismissTextColor1(int dismissTextColour1) {
        if (mDismissButton1 != null) {
            mDismissButton1.setTextColor(dismissTextColour1);
        }
    }

    /**
     * Used on the next setTarget and onDraw, which apply it to both the hole size and the text-box
     * margin.
     */
    private void setShapePadding(int padding) {
        mShapePadding = padding;
    }
    private void setShapePadding1(int padding1) {
        mShapePadding1 = padding1;
    }

    /**
     * Read by onTouch; either flag being true makes any touch hide the overlay.
     */
    private void setDismissOnTouch(boolean dismissOnTouch) {
        mDismissOnTouch = dismissOnTouch;
    }
    private void setDismissOnTouch1(boolean dismissOnTouch1) {
        mDismissOnTouch1 = dismissOnTouch1;
    }

    /**
     * Only mShouldRender gates onDraw.
     */
    private void setShouldRender(boolean willRender) {
        mShouldRender = willRender;
    }
    private void setShouldRender1(boolean willRender1) {
        mShouldRender1 = willRender1;
    }

    /**
     * Applies from the next frame onward.
     */
    private void setMaskColour(int colour) {
        mMaskColour = colour;
    }
    private void setMaskColour1(int colour1) {
        mMaskColour1 = colour1;
    }

    /**
     * Both the first-target and second-target Builder setters and setConfig1 end up here, so the
     * last value written is the one used.
     */
    private void setDelay(long delayMillis) {
        mDelayInMillis = delayMillis;
    }

    private void setFadeDuration(long fadeDurationInMillis) {
        mFadeDurationInMillis = fadeDurationInMillis;
    }

    /**
     * Requires both targets to be set, because onTouch reads both bounds once this is on.
     */
    private void setTargetTouchable(boolean targetTouchable) {
        mTargetTouchable = targetTouchable;
    }
    private void setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
        mDismissOnTargetTouch = dismissOnTargetTouch;
    }

    private void setUseFadeAnimation(boolean useFadeAnimation) {
        mUseFadeAnimation = useFadeAnimation;
    }

    /**
     * Ignored once notifyOnDismissed has nulled the list.
     */
    public void addShowcaseListener(IDualShowcaseListener listener) {
        if (mListeners != null) {
            mListeners.add(listener);
        }
    }
    /**
     * Only one detached listener is kept; a later call replaces the earlier one.
     */
    void setDetachedListener(IDualDetachedListener listener) {
        mDetachedListener = listener;
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }
    public void setShape1(Shape shape1) {
        mShape1 = shape1;
    }

    public void setAnimationFactory(IAnimationFactory animationFactory) {
        mAnimationFactory = animationFactory;
    }

    /**
     * Applies a ShowcaseConfig to the first target. The delay, fade duration and
     * render-over-navigation flag are shared, so a later setConfig1 overwrites them. Title colour
     * is not part of this config.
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
     * Same as setConfig, but for the second target's views and shape.
     */
    public void setConfig1(ShowcaseConfig config1) {
        setDelay(config1.getDelay());
        setFadeDuration(config1.getFadeDuration());
        setContentTextColor1(config1.getContentTextColor());
        setDismissTextColor1(config1.getDismissTextColor());
        setDismissStyle1(config1.getDismissTextStyle());
        setMaskColour1(config1.getMaskColor());
        setShape1(config1.getShape());
        setShapePadding1(config1.getShapePadding());
        setRenderOverNavigationBar(config1.getRenderOverNavigationBar());
    }

    /**
     * Hides the first dismiss button when its text is null or empty, so no blank button takes up
     * space.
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
     * Requires singleUse to have been called first, because mPrefsManager is null otherwise.
     */
    public boolean hasFired() {
        return mPrefsManager.hasFired();
    }

    /**
     * Turns on the single-use check in show, keyed by this ID; a second call replaces the
     * preferences with the new ID.
     */
    private void singleUse(String showcaseID) {
        mSingleUse = true;
        mPrefsManager = new PrefsManager(getContext(), showcaseID);
    }

    /**
     * Unregisters the layout listeners, detaches the view, frees the bitmaps and closes the
     * preferences. Detaching triggers onDetachedFromWindow and through it the dismissal callbacks.
     */
    public void removeFromWindow() {
        // Listeners are removed first, so no setTarget runs against a view that is being torn
        // down.
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener1);
        if (getParent() != null && getParent() instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(MaterialShowcaseDualView.this);
        }
        // Recycling frees the bitmap memory right away; nulling it makes a later onDraw allocate
        // again instead of drawing a recycled bitmap.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBitmap1 != null) {
            mBitmap1.recycle();
            mBitmap1 = null;
        }

        // Cleared references let a later onDraw rebuild the erasers and canvas and let the handler
        // and factory be garbage-collected.
        mEraser = null;
        mEraser1 = null;
        mAnimationFactory = null;
        mCanvas = null;
        mHandler = null;

        mLayoutListener = null;
        mLayoutListener1 = null;

        // Closed only when singleUse created it.
        if (mPrefsManager != null) {
            mPrefsManager.close();
        }
        mPrefsManager = null;
    }

    /**
     * Adds the overlay to the activity's decor view and schedules its appearance after
     * mDelayInMillis. Returns false without showing anything when a single-use ID has already
     * fired. The Builder must have called build first, so that shapes and the animation factory
     * exist.
     */
    public boolean show(final Activity activity) {
        // The fired flag is stored before anything is displayed; onDetachedFromWindow undoes it if
        // the user never dismisses.
        if (mSingleUse) {
            if (mPrefsManager.hasFired()) {
                return false;
            } else {
                mPrefsManager.setFired();
            }
        }

        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        // Rendering starts right away, but the view stays INVISIBLE until the delayed runnable
        // makes it visible or starts the animation.
        setShouldRender(true);
        // A Handler created on the calling thread, normally the main thread, so the delayed
        // runnable can touch the view.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShouldAnimate) {
                    animateIn();
                } else {
                    setVisibility(View.VISIBLE);
                    notifyOnDisplayed();
                }
            }
        }, mDelayInMillis);

        // Re-checked here because the dismiss text may have changed after setTarget last ran.
        updateDismissButton();
        updateDismissButton1();

        return true;
    }

    /**
     * Marks the exit as a user dismissal before tearing down, so onDetachedFromWindow keeps the
     * single-use flag.
     */
    public void hide() {
        // Set before the animation, because removeFromWindow detaches the view only once the exit
        // animation ends.
        mWasDismissed = true;
        if (mShouldAnimate) {
            animateOut();
        } else {
            removeFromWindow();
        }
    }

    /**
     * Starts one reveal animation from each target's point. The first start callback makes the
     * view visible and notifies the listeners once.
     */
    public void animateIn() {
        // Keeps the overlay hidden until an animation actually starts, so it does not flash at
        // full opacity.
        setVisibility(View.INVISIBLE);
        try {
            mAnimationFactory.animateInView(MaterialShowcaseDualView.this, mTarget.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
                @Override
                public void onAnimationStart() {
                    setVisibility(View.VISIBLE);
                    notifyOnDisplayed();
                }
            });
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }

        // Wrapped separately so a failure in the first animation, for example a null target, does
        // not stop the second.
        try {
            mAnimationFactory.animateInView(MaterialShowcaseDualView.this, mTarget1.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationStartListener() {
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

    /**
     * Runs one exit animation toward each target. Each end callback hides the view and calls
     * removeFromWindow, so teardown can run twice; its bitmap and preference steps are guarded by
     * null checks.
     */
    public void animateOut() {
        try {
            mAnimationFactory.animateOutView(MaterialShowcaseDualView.this, mTarget.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    setVisibility(View.INVISIBLE);
                    removeFromWindow();
                }
            });
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }

        // Separate try block for the same reason as in animateIn: one failure still lets the other
        // exit run.
        try {
            mAnimationFactory.animateOutView(MaterialShowcaseDualView.this, mTarget1.getPoint(), mFadeDurationInMillis, new IAnimationFactory.AnimationEndListener() {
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
     * Clears the fired flag for this instance's ID; it does nothing unless singleUse was set.
     */
    public void resetSingleUse() {
        if (mSingleUse && mPrefsManager != null) {
            mPrefsManager.resetShowcase();
        }
    }

    /**
     * Shared by both targets; setTarget reads it to decide whether to reserve the navigation-bar
     * height.
     */
    private void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
        this.mRenderOverNav = renderOverNavigationBar;
    }

    /**
     * Re-runs setTarget with the stored targets on every layout pass, so the holes and text boxes
     * follow the targets.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setTarget(mTarget, mTarget1);
        }
    }

    /**
     * Collects settings for one dual showcase and returns the configured view from build or show.
     * Methods ending in 1 configure the second target, except where both variants reach the same
     * shared field.
     */
    public static class Builder {
        /**
         * Values of shapeType and shapeType1; build maps each one to a Shape implementation.
         */
        private static final int CIRCLE_SHAPE = 0;
        private static final int RECTANGLE_SHAPE = 1;
        private static final int NO_SHAPE = 2;

        /**
         * Used for string resources and as the window to show in; it must be an Activity because
         * setTarget casts the view's context to one.
         */
        private final Activity activity;
        private final boolean isCoach;
        private final boolean isCoach1;
        /**
         * Created right away in the constructor, so every setter writes directly to the view.
         */
        final MaterialShowcaseDualView showcaseView;
        /**
         * Rectangle options, read only when build creates a RECTANGLE_SHAPE.
         */
        private boolean fullWidth = false;
        private boolean fullWidth1 = false;
        /**
         * Circle is the default hole shape for both targets.
         */
        private int shapeType = CIRCLE_SHAPE;
        private int shapeType1 = CIRCLE_SHAPE;
        private boolean withCornerRadius;
        private boolean withCornerRadius1;
        private int cornerRadius = 5;
        private int cornerRadius1 = 5;

        /**
         * Creates the view immediately in the coach mode given by the first flag; the second flag
         * is only stored.
         */
        public Builder(Activity activity, boolean getCoachMode, boolean getCoachMode1) {
            this.activity = activity;
            this.isCoach = getCoachMode;
            this.isCoach1 = getCoachMode1;
            this.showcaseView = new MaterialShowcaseDualView(activity, getCoachMode);
        }

        /**
         * Must come before build, because the default shapes are created from the stored targets.
         * Both views are wrapped, and positions are computed straight away.
         */
        public Builder setTarget(View targetView, View targetView1) {
            this.showcaseView.setTarget(new ViewTarget(targetView), new ViewTarget(targetView1));
            return this;
        }

        /**
         * Resolves the resource to a string through the activity and hands it to the CharSequence
         * overload.
         */
        public Builder setDismissText(int resId) {
            return setDismissText(this.activity.getString(resId));
        }
        public Builder setDismissText1(int resId1) {
            return setDismissText1(this.activity.getString(resId1));
        }

        /**
         * Also re-runs updateDismissButton, so passing empty text hides the first dismiss button.
         */
        public Builder setDismissText(CharSequence text) {
            this.showcaseView.setDismissText(text);
            return this;
        }
        public Builder setDismissText1(CharSequence text1) {
            this.showcaseView.setDismissText1(text1);
            return this;
        }

        public Builder setDismissStyle(Typeface dismissStyle) {
            this.showcaseView.setDismissStyle(dismissStyle);
            return this;
        }

        public Builder setContentText(int resId) {
            return setContentText(this.activity.getString(resId));
        }
        public Builder setContentText1(int resId1) {
            return setContentText1(this.activity.getString(resId1));
        }

        public Builder setContentText(CharSequence text) {
            this.showcaseView.setContentText(text);
            return this;
        }
        public Builder setContentText1(CharSequence text1) {
            this.showcaseView.setContentText1(text1);
            return this;
        }

        /**
         * The resource is resolved through the activity; an empty string leaves the layout's title
         * unchanged.
         */
        public Builder setTitleText(int resId) {
            return setTitleText(this.activity.getString(resId));
        }
        public Builder setTitleText1(int resId1) {
            return setTitleText1(this.activity.getString(resId1));
        }

        /**
         * Text must be non-null; an empty String is ignored by the view.
         */
        public Builder setTitleText(CharSequence text) {
            this.showcaseView.setTitleText(text);
            return this;
        }
        public Builder setTitleText1(CharSequence text1) {
            this.showcaseView.setTitleText1(text1);
            return this;
        }

        public Builder setTitleTextAlignment(int alignment) {
            this.showcaseView.setTitleTextAlignment(alignment);
            return this;
        }
        public Builder setTitleTextAlignment1(int alignment1) {
            this.showcaseView.setTitleTextAlignment1(alignment1);
            return this;
        }

        public Builder setDismissTextAlignment(int alignment) {
            this.showcaseView.setDismissTextAlignment(alignment);
            return this;
        }
        public Builder setDismissTextAlignment1(int alignment1) {
            this.showcaseView.setDismissTextAlignment1(alignment1);
            return this;
        }

        /**
         * When enabled, touches inside either target reach the views below, and they also hide the
         * overlay unless setDismissOnTargetTouch(false) is called.
         */
        public Builder setTargetTouchable(boolean targetTouchable) {
            this.showcaseView.setTargetTouchable(targetTouchable);
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            this.showcaseView.setDismissOnTargetTouch(dismissOnTargetTouch);
            return this;
        }

        /**
         * Either this or setDismissOnTouch1 being true makes any touch hide the whole overlay.
         */
        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.showcaseView.setDismissOnTouch(dismissOnTouch);
            return this;
        }
        public Builder setDismissOnTouch1(boolean dismissOnTouch1) {
            this.showcaseView.setDismissOnTouch1(dismissOnTouch1);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            this.showcaseView.setMaskColour(maskColour);
            return this;
        }
        public Builder setMaskColour1(int maskColour1) {
            this.showcaseView.setMaskColour1(maskColour1);
            return this;
        }

        public Builder setTitleTextColor(int titleTextColour) {
            this.showcaseView.setTitleTextColor(titleTextColour);
            return this;
        }
        public Builder setTitleTextColor1(int titleTextColour1) {
            this.showcaseView.setTitleTextColor1(titleTextColour1);
            return this;
        }

        public Builder setContentTextColor(int contentTextColour) {
            this.showcaseView.setContentTextColor(contentTextColour);
            return this;
        }
        public Builder setContentTextColor1(int contentTextColour1) {
            this.showcaseView.setContentTextColor1(contentTextColour1);
            return this;
        }

        public Builder setDismissTextColor(int dismissTextColour) {
            this.showcaseView.setDismissTextColor(dismissTextColour);
            return this;
        }
        public Builder setDismissTextColor1(int dismissTextColour1) {
            this.showcaseView.setDismissTextColor1(dismissTextColour1);
            return this;
        }

        /**
         * Delay is shared, so this call and setDelay1 overwrite each other; the last one wins.
         */
        public Builder setDelay(int delay) {
            this.showcaseView.setDelay(delay);
            return this;
        }
        /**
         * Writes the same shared delay as setDelay.
         */
        public Builder setDelay1(int delay1) {
            this.showcaseView.setDelay(delay1);
            return this;
        }

        public Builder setFadeDuration(int duration) {
            this.showcaseView.setFadeDuration(duration);
            return this;
        }
        public Builder setFadeDuration1(int duration1) {
            this.showcaseView.setFadeDuration(duration1);
            return this;
        }

        /**
         * Both setListener variants add to the same list, so every listener hears about the single
         * overlay and none is tied to one target.
         */
        public Builder setListener(IDualShowcaseListener listener) {
            this.showcaseView.addShowcaseListener(listener);
            return this;
        }
        public Builder setListener1(IDualShowcaseListener listener1) {
            this.showcaseView.addShowcaseListener(listener1);
            return this;
        }

        /**
         * singleUse and singleUse1 share one preferences slot, so the ID from the later call wins.
         */
        public Builder singleUse(String showcaseID) {
            this.showcaseView.singleUse(showcaseID);
            return this;
        }
        /**
         * Replaces any ID given to singleUse.
         */
        public Builder singleUse1(String showcaseID1) {
            this.showcaseView.singleUse(showcaseID1);
            return this;
        }

        /**
         * An explicit shape takes precedence; build creates a default only when the shape is still
         * null.
         */
        public Builder setShape(Shape shape) {
            this.showcaseView.setShape(shape);
            return this;
        }
        public Builder setShape1(Shape shape1) {
            this.showcaseView.setShape1(shape1);
            return this;
        }

        /**
         * Ignored when a shape was set explicitly with setShape.
         */
        public Builder withCircleShape() {
            shapeType = CIRCLE_SHAPE;
            return this;
        }
        public Builder withCircleShape1() {
            shapeType1 = CIRCLE_SHAPE;
            return this;
        }

        public Builder withoutShape() {
            shapeType = NO_SHAPE;
            return this;
        }
        public Builder withoutShape1() {
            shapeType1 = NO_SHAPE;
            return this;
        }

        public Builder setShapePadding(int padding) {
            this.showcaseView.setShapePadding(padding);
            return this;
        }
        public Builder setShapePadding1(int padding1) {
            this.showcaseView.setShapePadding1(padding1);
            return this;
        }

        /**
         * Defaults to a rectangle sized to the target rather than the full width.
         */
        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }
        public Builder withRectangleShape1() {
            return withRectangleShape1(false);
        }

        public Builder withRectangleShape(boolean fullWidth) {
            shapeType = RECTANGLE_SHAPE;
            this.fullWidth = fullWidth;
            return this;
        }
        public Builder withRectangleShape1(boolean fullWidth1) {
            shapeType1 = RECTANGLE_SHAPE;
            this.fullWidth1 = fullWidth1;
            return this;
        }

        /**
         * Affects only a rectangle created by build; an explicit setShape ignores it.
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
         * Shared by both targets; either variant turns off the navigation-bar margin for the whole
         * overlay.
         */
        public Builder renderOverNavigationBar() {
            this.showcaseView.setRenderOverNavigationBar(true);
            return this;
        }
        public Builder renderOverNavigationBar1() {
            this.showcaseView.setRenderOverNavigationBar(true);
            return this;
        }

        /**
         * Shared flag, read by build only if no animation factory was set.
         */
        public Builder useFadeAnimation() {
            this.showcaseView.setUseFadeAnimation(true);
            return this;
        }
        public Builder useFadeAnimation1() {
            this.showcaseView.setUseFadeAnimation(true);
            return this;
        }

        /**
         * Fills in any missing shape from shapeType and the stored target, and picks a default
         * animation factory. The targets must already be set: a rectangle reads the target's
         * bounds, and a circle is built from the stored target.
         */
        public MaterialShowcaseDualView build() {
            // Keeps a shape set with setShape.
            if (showcaseView.mShape == null) {
                switch (shapeType) {
                    case CIRCLE_SHAPE:
                        showcaseView.setShape(new CircleShape(showcaseView.mTarget));
                        break;
                    case RECTANGLE_SHAPE:
                        // The rectangle's bounds are read once here, so the target must be laid
                        // out enough to report its bounds.
                        showcaseView.setShape(new RectangleShape(showcaseView.mTarget.getBounds(), fullWidth, withCornerRadius, cornerRadius));
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + shapeType);
                }
            }
            // Circular reveal by default, or fade when useFadeAnimation was called.
            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }

            // The second shape uses shapeType1 and the second target, following the same rules as
            // the first.
            if (showcaseView.mShape1 == null) {
                switch (shapeType1) {
                    case CIRCLE_SHAPE:
                        showcaseView.setShape1(new CircleShape(showcaseView.mTarget1));
                        break;
                    case RECTANGLE_SHAPE:
                        showcaseView.setShape1(new RectangleShape(showcaseView.mTarget1.getBounds(), fullWidth1, withCornerRadius1, cornerRadius1));
                        break;
                    case NO_SHAPE:
                        showcaseView.setShape1(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + shapeType1);
                }
            }
            // The factory is always non-null by now, because the earlier block set it.
            if (showcaseView.mAnimationFactory == null) {
                if (!showcaseView.mUseFadeAnimation) {
                    showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
                } else {
                    showcaseView.setAnimationFactory(new FadeAnimationFactory());
                }
            }
            return this.showcaseView;
        }

        /**
         * Builds and shows the overlay in one step.
         */
        public MaterialShowcaseDualView show() {
            MaterialShowcaseDualView showcase = this.build();
            showcase.show(this.activity);
            // Returns the view even when show returned false because a single-use ID had already
            // fired; the result of show is not passed on.
            return this.showcaseView;
        }
    }
}
