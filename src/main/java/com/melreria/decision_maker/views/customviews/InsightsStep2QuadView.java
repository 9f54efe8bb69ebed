/*
 * Draws a full-window coaching overlay that darkens the screen, cuts see-through holes over up to
 * four target views and rings each hole with five fading outlines. A coach panel with two option
 * buttons sits on top, and the buttons report their string tags through an InsightsActionCallback.
 * Builder collects the settings and turns the chosen shape types into Shape objects in build().
 * show() adds the view to the activity's decor view and fades or reveals it in after a delay.
 * Global-layout listeners call setTarget again on every layout pass so holes and margins follow
 * the targets. hide() or a detach ends the lifecycle, and listeners are told about it once.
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
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IQuadDetachedListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IQuadShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.Target;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that appears on top of the whole activity
 */
public class InsightsStep2QuadView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

  /**
   * Chosen in Builder.build() when still null: circular reveal by default, fade when
   * useFadeAnimation() was called. animateIn and animateOut call it once per target and assume it
   * is set.
   */
  private IAnimationFactory mAnimationFactory;

  /**
   * Root panel of the inflated coach layout; its background is made transparent in init so only
   * the mask behind it shows.
   */
  private View mContentBox;
  private RelativeLayout rlCoach;
  private TextView mTitleTextView, mContentTextView;
  private TextView mDismissButton;
  private Button btnOption1;
  private Button btnOption2;
  /**
   * Paint with CLEAR transfer mode, built lazily in onDraw; each shape draws with it to punch a
   * fully transparent hole into the mask bitmap.
   */
  private Paint mEraser;
  private Target mTarget, mTarget1;
  private IQuadDetachedListener mDetachedListener;
  private boolean mWasDismissed = false;
  /**
   * Offscreen layers sized to the measured view; mBitmap carries the mask and its holes and is
   * composited onto the screen canvas on each draw.
   */
  private Bitmap mBitmap, mBitmap1, mBitmap2, mBitmap3;
  private Canvas mCanvas;
  private Shape mShape;
  private int mContentTopMargin;
  private int mContentBottomMargin;
  /**
   * Extra pixels around a target, passed to the shape when it erases the hole and added to the
   * content margin in setTarget.
   */
  private int mShapePadding = 10;
  private int mXPosition, mXPosition1, mXPosition2, mXPosition3;
  private int mYPosition, mYPosition1, mYPosition2, mYPosition3;
  private int mGravity;
  /**
   * Size each bitmap was last built for; onDraw rebuilds a bitmap only when the measured size
   * differs from these values.
   */
  private int mOldWidth, mOldWidth1, mOldWidth2, mOldWidth3;
  private int mOldHeight, mOldHeight1, mOldHeight2, mOldHeight3;
  /**
   * One instance per target, each registered on the view tree in init and removed in
   * removeFromWindow; every one of them re-runs setTarget for all four targets.
   */
  private UpdateOnGlobalLayout mLayoutListener, mLayoutListener1, mLayoutListener2, mLayoutListener3;
  private boolean mDismissOnTouch = false;
  private boolean mDismissOnTouch1 = false;
  /**
   * Gate for onDraw: false until show() turns it on, so nothing is drawn before the view is
   * attached and positioned.
   */
  private boolean mShouldRender = false;
  private boolean mRenderOverNav = false;
  private int mMaskColour;
  private int mMaskColour1;
  /**
   * Picks animated entry and exit in show() and hide(); when false the view becomes visible at
   * once and is removed at once.
   */
  private boolean mShouldAnimate = true;
  private boolean mUseFadeAnimation = false;
  private long mFadeDurationInMillis = 500;
  /**
   * Wait between show() adding the view and the entry animation; 0 still defers the start to a
   * later turn of the message loop.
   */
  private long mDelayInMillis = 0;
  private Handler mHandler;

  /**
   * Height of the soft navigation bar, written into this view's bottom layout margin when the
   * overlay must not cover that bar.
   */
  private int mBottomMargin = 0;
  private int mBottomMargin1 = 0;
  private int mBottomMargin2 = 0;
  private int mBottomMargin3 = 0;
  /**
   * Listeners for displayed and dismissed events; set to null once dismissal has been reported,
   * after which addShowcaseListener ignores new listeners.
   */
  List<IQuadShowcaseListener> mListeners;

  //single usage variables
  private boolean mSingleUse = false;

  //SHOWCASE SETTINGS THAT CAN BE CHANGED
  private boolean mTargetTouchable = false;
  /**
   * Only consulted when mTargetTouchable is true and a touch lands inside a target's bounds.
   */
  private boolean mDismissOnTargetTouch = true;
  private InsightsActionCallback mInsightsActionCallback;
  private Rect targetRect1;
  /**
   * Five cached stroke paints per target, one per outline ring, reconfigured with the current
   * colour on every draw.
   */
  private Paint[] paintBorders1;
  private Paint[] paintBorders2;
  private Paint[] paintBorders3;
  private Paint[] paintBorders4;
  /**
   * Default red, green and blue components (0–255) of the first target's outline; setHighlight1RGB
   * replaces them, and the matching groups below serve targets two to four.
   */
  private int R1_VALUE = 254;
  private int G1_VALUE = 72;
  private int B1_VALUE = 72;

  private int R2_VALUE = 254;
  private int G2_VALUE = 72;
  private int B2_VALUE = 72;
  private Rect targetRect2;

  private int R3_VALUE = 254;
  private int G3_VALUE = 72;
  private int B3_VALUE = 72;
  private Rect targetRect3;

  private int R4_VALUE = 254;
  private int G4_VALUE = 72;
  private int B4_VALUE = 72;
  private Rect targetRect4;



  /**
   * Main constructor used by Builder; renderOverNav decides whether setTarget reserves room for
   * the soft navigation bar, and the callback receives the option button clicks.
   */
  public InsightsStep2QuadView(Context context, boolean renderOverNav, InsightsActionCallback insightsActionCallback) {
    super(context);
    mInsightsActionCallback = insightsActionCallback;
    init(context, renderOverNav);
  }

  /**
   * The constructors taking attributes set no callback, so with them the option buttons do nothing
   * when clicked.
   */
  public InsightsStep2QuadView(Context context, AttributeSet attrs, boolean renderOverNav) {
    super(context, attrs);
    init(context, renderOverNav);
  }

  public InsightsStep2QuadView(Context context, AttributeSet attrs, int defStyle, boolean renderOverNav) {
    super(context, attrs, defStyle);
    init(context, renderOverNav);
  }

  public InsightsStep2QuadView(Context context, AttributeSet attrs, int defStyle, int
      defStylePackage, boolean renderOverNav) {
    super(context, attrs, defStyle, defStylePackage);
    init(context, renderOverNav);
  }


  /*
   * GET SOFT BUTTON HEIGHT IN PIXEL
   */

  public static int getSoftButtonsBarSizePort(Activity activity) {
    // Reads the display height twice: first the usable area, then the real panel size including
    // system bars. For example a real height of 2340 and a usable height of 2214 give 126 pixels;
    // when the two match, or the usable area is larger, the result is 0.
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int usableHeight = metrics.heightPixels;
    activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    int realHeight = metrics.heightPixels;
    return realHeight > usableHeight
        ? realHeight - usableHeight
        : 0;
  }

  /**
   * Shared setup for all constructors; it must run before any setter, since the setters write into
   * the views found here.
   */
  private void init(Context context, boolean renderOverNav) {

    //needed in order to recieve onDraw calls
    setWillNotDraw(false);

    mListeners = new ArrayList<>();
    mLayoutListener = new UpdateOnGlobalLayout();
    mLayoutListener1 = new UpdateOnGlobalLayout();
    mLayoutListener2 = new UpdateOnGlobalLayout();
    mLayoutListener3 = new UpdateOnGlobalLayout();
    // Each of the four listeners calls setTarget with all targets, so one layout pass recomputes
    // every position four times.
    getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener1);
    getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener2);
    getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener3);

    //set the touch listener for the showcase view
    setOnTouchListener(this);
    // Default mask colour as an ARGB hex string; setMaskColour or setConfig can replace it before
    // the view is shown.
    mMaskColour = Color.parseColor("#dc000000");
    mMaskColour1 = Color.parseColor("#dc000000");

    // Starts hidden; show() and the entry animation make it visible only once the overlay is
    // attached and its first animation has begun.
    setVisibility(View.INVISIBLE);

    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    // Passing this view as parent with attach set to true adds the inflated layout as a child, so
    // content is the overlay itself and the lookups below search its whole subtree.
    View content = layoutInflater.inflate(R.layout.layout_assumption_checks_step1, this, true);

    mContentBox = (View) content.findViewById(R.id.rl_analyze_layout);
    mContentBox.setVisibility(View.VISIBLE);
    rlCoach = (RelativeLayout)content.findViewById(R.id.rl_coach);
    ImageView coachAvatar = (ImageView) content.findViewById(R.id.imageView7);
    Utils.setHarmonyAvatar(context,coachAvatar);

    mContentBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    mTitleTextView = (TextView) content.findViewById(R.id.txt_virtual_assistant_message_one);
    mContentTextView = (TextView) content.findViewById(R.id.txt_virtual_assistant_message_two);
    btnOption1= (Button) content.findViewById(R.id.btn_option_1);
    btnOption1.setVisibility(View.VISIBLE);
    btnOption1.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tag is set through Builder.setBtnOption1Tag; a missing or non-String tag is sent to
        // the callback as an empty string.
        String tagString = "";
        if(btnOption1.getTag() != null && btnOption1.getTag() instanceof String) {
          tagString = (String) btnOption1.getTag();
        }
        // A view built without a callback swallows the click silently.
        if(mInsightsActionCallback != null) {
          mInsightsActionCallback.onOption1Click(tagString);
        }
      }
    });
    btnOption2= (Button) content.findViewById(R.id.btn_option_2);
    btnOption2.setVisibility(View.VISIBLE);
    btnOption2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String tagString = "";
        if(btnOption2.getTag() != null && btnOption2.getTag() instanceof String) {
          tagString = (String) btnOption2.getTag();
        }
        if(mInsightsActionCallback != null) {
          mInsightsActionCallback.onOption2Click(tagString);
        }
      }
    });
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // show() flips this flag; before then the draw call only paints the FrameLayout children.
    if (!mShouldRender)
      return;

    final int ow1 = getMeasuredWidth();
    final int oh1 = getMeasuredHeight();

    // Before the first measure pass the size is 0, and Bitmap.createBitmap would throw on zero
    // width or height, so drawing waits for a real size.
    if (ow1 <= 0 || oh1 <= 0)
      return;

    // The mask bitmap and its canvas are rebuilt only on first draw or a size change; the old
    // bitmap is recycled first so its pixel memory is released before a new full-screen buffer is
    // allocated.
    if (mBitmap == null || mCanvas == null || mOldHeight != oh1 || mOldWidth != ow1) {
      if (mBitmap != null) {
        mBitmap.recycle();
      }
      mBitmap = Bitmap.createBitmap(ow1, oh1, Bitmap.Config.ARGB_8888);
      mCanvas = new Canvas(mBitmap);
    }


    final int ow = getMeasuredWidth();
    final int oh = getMeasuredHeight();

    if (ow > 0 && oh > 0 && ((mBitmap1 == null || mOldHeight1 != oh || mOldWidth1 != ow))) {
      if (mBitmap1 != null) {
        mBitmap1.recycle();
      }
      mBitmap1 = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
    }

    final int ow2 = getMeasuredWidth();
    final int oh2 = getMeasuredHeight();

    if (ow2 > 0 && oh2 > 0 && ((mBitmap2 == null || mOldHeight2 != oh2 || mOldWidth2 != ow2))) {
      if (mBitmap2 != null) {
        mBitmap2.recycle();
      }
      mBitmap2 = Bitmap.createBitmap(ow2, oh2, Bitmap.Config.ARGB_8888);
    }

    final int ow3 = getMeasuredWidth();
    final int oh3 = getMeasuredHeight();

    if (ow3 > 0 && oh3 > 0 && ((mBitmap3 == null || mOldHeight3 != oh3 || mOldWidth3 != ow3))) {
      if (mBitmap3 != null) {
        mBitmap3.recycle();
      }
      mBitmap3 = Bitmap.createBitmap(ow3, oh3, Bitmap.Config.ARGB_8888);
    }

    // Saving the sizes only after all four checks lets each check compare against the previous
    // frame rather than the current one.
    mOldWidth = ow1;
    mOldHeight = oh1;

    mOldWidth1 = ow;
    mOldHeight1 = oh;

    mOldWidth2 = ow2;
    mOldHeight2 = oh2;

    mOldWidth3 = ow3;
    mOldHeight3 = oh3;

    // CLEAR first wipes the previous frame's holes back to full transparency, then the mask colour
    // is filled over the whole bitmap so old holes do not survive a target moving.
    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    mCanvas.drawColor(mMaskColour);

    // Created once and reused; removeFromWindow drops it, which is why it is checked for null on
    // each draw.
    if (mEraser == null) {
      mEraser = new Paint();
      mEraser.setColor(0xFFFFFFFF);
      mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    // Each shape punches its hole at its target's centre point stored by setPosition, widened by
    // its own padding; all four shapes must have been set, which Builder.build() does for targets
    // it receives.
    mShape.draw(mCanvas, mEraser, mXPosition, mYPosition, mShapePadding);
    if (mEraser1 == null) {
      mEraser1 = new Paint();
      mEraser1.setColor(0xFFFFFFFF);
      mEraser1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      mEraser1.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    mShape1.draw(mCanvas, mEraser1, mXPosition1, mYPosition1, mShapePadding1);

    if (mEraser2 == null) {
      mEraser2 = new Paint();
      mEraser2.setColor(0xFFFFFFFF);
      mEraser2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      mEraser2.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    mShape2.draw(mCanvas, mEraser2, mXPosition2, mYPosition2, mShapePadding2);

    if (mEraser3 == null) {
      mEraser3 = new Paint();
      mEraser3.setColor(0xFFFFFFFF);
      mEraser3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      mEraser3.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    mShape3.draw(mCanvas, mEraser3, mXPosition3, mYPosition3, mShapePadding3);

    // Draw the bitmap to the screen
    canvas.drawBitmap(mBitmap, 0, 0, null);
    canvas.drawBitmap(mBitmap1, 0, 0, null);
    canvas.drawBitmap(mBitmap2, 0, 0, null);
    canvas.drawBitmap(mBitmap3, 0, 0, null);

    final float density = getResources().getDisplayMetrics().density;
    // Stroke width of 3 density-independent pixels; on a screen with density 2.0 this is 6 pixels.
    final int strokeWidth = (int) (3 * density);

    //looping through paints and setting them up with respective colours and alphas
    if(paintBorders1 == null) {
      paintBorders1 = new Paint[5];
    }
    // Alpha drops by 50 before each use, so the five rings get 205, 155, 105, 55 and 5; the clamp
    // to 0 would only matter with more than five rings.
    int alpha = 255;
    for (int i = 0; i < 5; i++) {
      alpha = alpha - 50;
      if (alpha < 0) {
        alpha = 0;
      }
      if(paintBorders1[i] == null) {
        paintBorders1[i] = new Paint();
      }
      paintBorders1[i].setStyle(Paint.Style.STROKE);
      paintBorders1[i].setStrokeWidth(strokeWidth);
      paintBorders1[i].setColor(Color.argb(alpha, R1_VALUE, G1_VALUE, B1_VALUE));
    }

    //looping through paints and setting them up with respective colours and alphas
    if(paintBorders2 == null) {
      paintBorders2 = new Paint[5];
    }
    int alpha2 = 255;
    for (int i = 0; i < 5; i++) {
      alpha2 = alpha2 - 50;
      if (alpha2 < 0) {
        alpha2 = 0;
      }
      if(paintBorders2[i] == null) {
        paintBorders2[i] = new Paint();
      }
      paintBorders2[i].setStyle(Paint.Style.STROKE);
      paintBorders2[i].setStrokeWidth(strokeWidth);
      paintBorders2[i].setColor(Color.argb(alpha2, R2_VALUE, G2_VALUE, B2_VALUE));
    }

    //looping through paints and setting them up with respective colours and alphas
    if(paintBorders3 == null) {
      paintBorders3 = new Paint[5];
    }
    int alpha3 = 255;
    for (int i = 0; i < 5; i++) {
      alpha3 = alpha3 - 50;
      if (alpha3 < 0) {
        alpha3 = 0;
      }
      if(paintBorders3[i] == null) {
        paintBorders3[i] = new Paint();
      }
      paintBorders3[i].setStyle(Paint.Style.STROKE);
      paintBorders3[i].setStrokeWidth(strokeWidth);
      paintBorders3[i].setColor(Color.argb(alpha3, R3_VALUE, G3_VALUE, B3_VALUE));
    }

    //looping through paints and setting them up with respective colours and alphas
    if(paintBorders4 == null) {
      paintBorders4 = new Paint[5];
    }
    int alpha4 = 255;
    for (int i = 0; i < 5; i++) {
      alpha4 = alpha4 - 50;
      if (alpha4 < 0) {
        alpha4 = 0;
      }
      if(paintBorders4[i] == null) {
        paintBorders4[i] = new Paint();
      }
      paintBorders4[i].setStyle(Paint.Style.STROKE);
      paintBorders4[i].setStrokeWidth(strokeWidth);
      paintBorders4[i].setColor(Color.argb(alpha4, R4_VALUE, G4_VALUE, B4_VALUE));
    }

    // Draws five outlines around the target bounds, each 5 pixels further out than the last: 5,
    // 10, 15, 20 and 25 pixels, paired with the fading alphas so the glow fades outward. A target
    // 100 pixels wide yields rings 110 to 150 pixels wide.
    if(targetRect1 != null) {
      int step1 = 0;
      int step2 = 0;
      int step3 = 0;
      int step4 = 0;
      for (int i = 0; i < paintBorders1.length; i++) {
        step1 = step1 + 5;
        step2 = step2 + 5;
        step3 = step3 + 5;
        step4 = step4 + 5;

        // Rounded rings reuse the shape's corner radius for every ring so they follow the hole's
        // outline; otherwise plain rectangles are drawn.
        if (mShape.isRoundedCorner()) {
          canvas.drawRoundRect(new RectF(targetRect1.left - step1, targetRect1.top - step2, targetRect1.right + step3, targetRect1.bottom + step4), mShape.getCornerRadius(), mShape.getCornerRadius(), paintBorders1[i]);
        } else {
          canvas.drawRect(targetRect1.left - step1, targetRect1.top - step2, targetRect1.right + step3, targetRect1.bottom + step4, paintBorders1[i]);
        }
      }
    }

    if(targetRect2 != null) {
      int step1 = 0;
      int step2 = 0;
      int step3 = 0;
      int step4 = 0;
      for (int i = 0; i < paintBorders2.length; i++) {
        step1 = step1 + 5;
        step2 = step2 + 5;
        step3 = step3 + 5;
        step4 = step4 + 5;
        if (mShape1.isRoundedCorner()) {
          canvas.drawRoundRect(new RectF(targetRect2.left - step1, targetRect2.top - step2, targetRect2.right + step3, targetRect2.bottom + step4), mShape1.getCornerRadius(), mShape1.getCornerRadius(), paintBorders2[i]);
        } else {
          canvas.drawRect(targetRect2.left - step1, targetRect2.top - step2, targetRect2.right + step3, targetRect2.bottom + step4, paintBorders2[i]);
        }
      }
    }


    if(targetRect3 != null) {
      int step1 = 0;
      int step2 = 0;
      int step3 = 0;
      int step4 = 0;
      for (int i = 0; i < paintBorders3.length; i++) {
        step1 = step1 + 5;
        step2 = step2 + 5;
        step3 = step3 + 5;
        step4 = step4 + 5;

        if (mShape2.isRoundedCorner()) {
          canvas.drawRoundRect(new RectF(targetRect3.left - step1, targetRect3.top - step2, targetRect3.right + step3, targetRect3.bottom + step4), mShape2.getCornerRadius(), mShape2.getCornerRadius(), paintBorders3[i]);
        } else {
          canvas.drawRect(targetRect3.left - step1, targetRect3.top - step2, targetRect3.right + step3, targetRect3.bottom + step4, paintBorders3[i]);
        }
      }
    }

    if(targetRect4 != null) {
      int step1 = 0;
      int step2 = 0;
      int step3 = 0;
      int step4 = 0;
      for (int i = 0; i < paintBorders4.length; i++) {
        step1 = step1 + 5;
        step2 = step2 + 5;
        step3 = step3 + 5;
        step4 = step4 + 5;

        if (mShape3.isRoundedCorner()) {
          canvas.drawRoundRect(new RectF(targetRect4.left - step1, targetRect4.top - step2, targetRect4.right + step3, targetRect4.bottom + step4), mShape3.getCornerRadius(), mShape3.getCornerRadius(), paintBorders4[i]);
        } else {
          canvas.drawRect(targetRect4.left - step1, targetRect4.top - step2, targetRect4.right + step3, targetRect4.bottom + step4, paintBorders4[i]);
        }
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Covers removal by removeFromWindow and any other way the view leaves the window, so
    // dismissal is always reported on detach.
    super.onDetachedFromWindow();
    notifyOnDismissed();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // With dismiss-on-touch enabled, any touch event anywhere starts hide(), then the target check
    // below still runs.
    if (mDismissOnTouch) {
      hide();
    }

    // When targets are touchable, a touch inside any of the four targets' bounds is tested with
    // the event's x and y truncated to whole pixels.
    if (mTargetTouchable &&
        (mTarget.getBounds().contains((int) motionEvent.getX(),
                                      (int) motionEvent.getY()) ||
        mTarget1.getBounds().contains((int) motionEvent.getX(),
                (int) motionEvent.getY()) ||
        mTarget2.getBounds().contains((int) motionEvent.getX(),
                (int) motionEvent.getY()) ||
        mTarget3.getBounds().contains((int) motionEvent.getX(),
                (int) motionEvent.getY()))) {

      if (mDismissOnTargetTouch) {
        hide();
      }

      // Returning false leaves the event unconsumed, so a touch on a target can reach the view
      // underneath the overlay.
      return false;
    }

    // Every other touch is consumed, which blocks interaction with the screen beneath the mask.
    return true;
  }

  private void notifyOnDisplayed() {
    if(mListeners != null) {
      for (IQuadShowcaseListener listener : mListeners) {
        listener.onShowcaseDisplayed(this);
      }
    }

  }

  /**
   * Reports dismissal to each listener and then drops the list, so a second detach does not repeat
   * the calls.
   */
  private void notifyOnDismissed() {
    if (mListeners != null) {
      for (IQuadShowcaseListener listener : mListeners) {
        listener.onShowcaseDismissed(this);
      }
      mListeners.clear();
      mListeners = null;
    }

    // mWasDismissed tells the detached listener whether hide() started this removal or the view
    // was detached some other way.
    if (mDetachedListener != null) {
      mDetachedListener.onShowcaseDetached(this, mWasDismissed);
    }
  }

  /**
   * Any view using this as its click listener triggers the same hide path as a dismiss touch.
   */
  @Override
  public void onClick(View view) {
    hide();
  }

  /**
   * Sets the targets for the showcase
   *
   * @param target the target item to showcase
   */
  public void setTarget(final Target target, final Target target1, final Target target2,
      final Target target3) {
    // For each target in turn, stores its centre and bounds, lets its shape resize, and places
    // that target's content box above or below it. It runs once from Builder and again on every
    // global layout pass, so it must tolerate null targets.
    this.mTarget = target;
    updateDismissButton();
    if (mTarget != null) {
      // Recalculate the position for getting central
      if (!mRenderOverNav) {//it's not an overlay...
        // Only when not drawing over the navigation bar: the view's bottom margin is set to the
        // soft bar height, so the overlay stops above that bar.
        mBottomMargin = getSoftButtonsBarSizePort((Activity) getContext());
        FrameLayout.LayoutParams layMarg = (FrameLayout.LayoutParams) getLayoutParams();
        if (layMarg != null && layMarg.bottomMargin != mBottomMargin) {
          layMarg.bottomMargin = mBottomMargin;
        }
      }

      // Centre point feeds the hole position in onDraw, and the bounds feed the outline rings.
      Point targetPoint = mTarget.getPoint();
      Rect targetBounds = mTarget.getBounds();
      setPosition(targetPoint);
      setRect1(targetBounds);
      int height = getMeasuredHeight();
      int center = height / 2;
      int y = targetPoint.y;

      // Half the larger side of the target is the fallback size; a shape's own height replaces it
      // once the shape has been updated to the target.
      int blockHeight = Math.max(targetBounds.height(), targetBounds.width()) / 2;

      if (mShape != null) {
        mShape.updateTarget(mTarget);
        blockHeight = mShape.getHeight() / 2;
      }

      // Target in the lower half: content is anchored to the bottom with a margin that clears the
      // target. With height 1000, y 700, half-block 50 and padding 10 the bottom margin is 1000 -
      // 700 + 50 + 10 = 360. In the upper half, y 300 gives a top margin of 300 + 50 + 10 = 360
      // instead.
      if (y > center) {
        mContentTopMargin = 0;
        mContentBottomMargin = height - y + blockHeight + mShapePadding;
        mGravity = Gravity.BOTTOM;
      } else {
        mContentTopMargin = y + blockHeight + mShapePadding;
        mContentBottomMargin = 0;
        mGravity = Gravity.TOP;
      }

    }
    // Same placement steps for the second target, with its own shape, padding and margin fields.
    this.mTarget1 = target1;
    updateDismissButton1();
    if (mTarget1 != null) {
      // Recalculate the position for getting central
      if (!mRenderOverNav) {//it's not an overlay...
        mBottomMargin1 = getSoftButtonsBarSizePort((Activity) getContext());
        FrameLayout.LayoutParams layMarg = (FrameLayout.LayoutParams) getLayoutParams();
        if (layMarg != null && layMarg.bottomMargin != mBottomMargin1) {
          layMarg.bottomMargin = mBottomMargin1;
        }
      }

      Point targetPoint = mTarget1.getPoint();
      Rect targetBounds = mTarget1.getBounds();
      setPosition1(targetPoint);
      setRect2(targetBounds);
      int height = getMeasuredHeight();
      int center = height / 2;
      int y = targetPoint.y;

      int blockHeight = Math.max(targetBounds.height(), targetBounds.width()) / 2;

      if (mShape1 != null) {
        mShape1.updateTarget(mTarget1);
        blockHeight = mShape1.getHeight() / 2;
      }

      if (y > center) {
        mContentTopMargin1 = 0;
        mContentBottomMargin1 = height - y + blockHeight + mShapePadding1;
        mGravity1 = Gravity.BOTTOM;
      } else {
        mContentTopMargin1 = y + blockHeight + mShapePadding1;
        mContentBottomMargin1 = 0;
        mGravity1 = Gravity.TOP;
      }
    }

    // Pushes the second target's margins and gravity into its content box; this returns early
    // while that box is null.
    applyLayoutParams1();
    
    this.mTarget2 = target2;
    updateDismissButton1();
    if (mTarget2 != null) {
      // Recalculate the position for getting central
      if (!mRenderOverNav) {//it's not an overlay...
        mBottomMargin2 = getSoftButtonsBarSizePort((Activity) getContext());
        FrameLayout.LayoutParams layMarg = (FrameLayout.LayoutParams) getLayoutParams();
        if (layMarg != null && layMarg.bottomMargin != mBottomMargin2) {
          layMarg.bottomMargin = mBottomMargin2;
        }
      }

      Point targetPoint = mTarget2.getPoint();
      Rect targetBounds = mTarget2.getBounds();
      setPosition2(targetPoint);
      setRect3(targetBounds);
      int height = getMeasuredHeight();
      int center = height / 2;
      int y = targetPoint.y;

      int blockHeight = Math.max(targetBounds.height(), targetBounds.width()) / 2;

      if (mShape2 != null) {
        mShape2.updateTarget(mTarget2);
        blockHeight = mShape2.getHeight() / 2;
      }

      if (y > center) {
        mContentTopMargin2 = 0;
        mContentBottomMargin2 = height - y + blockHeight + mShapePadding2;
        mGravity2 = Gravity.BOTTOM;
      } else {
        mContentTopMargin2 = y + blockHeight + mShapePadding2;
        mContentBottomMargin2 = 0;
        mGravity2 = Gravity.TOP;
      }
    }

    applyLayoutParams2();

    this.mTarget3 = target3;
    if (mTarget3 != null) {
      // Recalculate the position for getting central
      if (!mRenderOverNav) {//it's not an overlay...
        mBottomMargin3 = getSoftButtonsBarSizePort((Activity) getContext());
        FrameLayout.LayoutParams layMarg = (FrameLayout.LayoutParams) getLayoutParams();
        if (layMarg != null && layMarg.bottomMargin != mBottomMargin3) {
          layMarg.bottomMargin = mBottomMargin3;
        }
      }

      Point targetPoint = mTarget3.getPoint();
      Rect targetBounds = mTarget3.getBounds();
      setPosition3(targetPoint);
      setRect4(targetBounds);
      int height = getMeasuredHeight();
      int center = height / 2;
      int y = targetPoint.y;

      int blockHeight = Math.max(targetBounds.height(), targetBounds.width()) / 2;

      if (mShape3 != null) {
        mShape3.updateTarget(mTarget3);
        blockHeight = mShape3.getHeight() / 2;
      }

      if (y > center) {
        mContentTopMargin3 = 0;
        mContentBottomMargin3 = height - y + blockHeight + mShapePadding3;
        mGravity3 = Gravity.BOTTOM;
      } else {
        mContentTopMargin3 = y + blockHeight + mShapePadding3;
        mContentBottomMargin3 = 0;
        mGravity3 = Gravity.TOP;
      }
    }

    applyLayoutParams3();
  }

  /**
   * Sets the second target for the showcase
   *
   * @param target1 the target item to showcase
   */
  public void setTarget1(final Target target, final Target target1) {
    // Recomputes only the second target's centre point, shape and margins; its outline rectangle
    // stays as setTarget last stored it.
    this.mTarget1 = target1;
    updateDismissButton1();
    if (mTarget1 != null) {
      // Recalculate the position for getting central
      if (!mRenderOverNav) {//it's not an overlay...
        mBottomMargin1 = getSoftButtonsBarSizePort((Activity) getContext());
        FrameLayout.LayoutParams layMarg = (FrameLayout.LayoutParams) getLayoutParams();
        if (layMarg != null && layMarg.bottomMargin != mBottomMargin1) {
          layMarg.bottomMargin = mBottomMargin1;
        }
      }

      Point targetPoint = mTarget1.getPoint();
      Rect targetBounds = mTarget1.getBounds();
      setPosition1(targetPoint);
      int height = getMeasuredHeight();
      int center = height / 2;
      int y = targetPoint.y;

      int blockHeight = Math.max(targetBounds.height(), targetBounds.width()) / 2;

      if (mShape1 != null) {
        mShape1.updateTarget(mTarget1);
        blockHeight = mShape1.getHeight() / 2;
      }

      if (y > center) {
        mContentTopMargin1 = 0;
        mContentBottomMargin1 = height - y + blockHeight + mShapePadding1;
        mGravity1 = Gravity.BOTTOM;
      } else {
        mContentTopMargin1 = y + blockHeight + mShapePadding1;
        mContentBottomMargin1 = 0;
        mGravity1 = Gravity.TOP;
      }
    }

    applyLayoutParams1();
  }

  // Sets the layout params of the text box; the first box always sticks to the top.
  private void applyLayoutParams() {
    // Both guards are needed: before layout params exist there is nothing to adjust, and the cast
    // below assumes FrameLayout params.
    if (mContentBox == null)
      return;

    if (mContentBox.getLayoutParams() == null)
      return;

    LayoutParams lps = (LayoutParams) mContentBox.getLayoutParams();
    boolean requiresUpdate = false;

    // Fields are written only when they differ, and setLayoutParams is called only then, so an
    // unchanged layout does not cause another layout pass.
    if (lps.bottomMargin != mContentBottomMargin) {
      lps.bottomMargin = mContentBottomMargin;
      requiresUpdate = true;
    }

    if (lps.topMargin != mContentTopMargin) {
      lps.topMargin = mContentTopMargin;
      requiresUpdate = true;
    }

    if (lps.gravity != Gravity.TOP) {
      lps.gravity = Gravity.TOP;
      requiresUpdate = true;
    }

    if (requiresUpdate) {
      mContentBox.setLayoutParams(lps);
    }
  }

  /**
   * Same as applyLayoutParams but uses the gravity computed for the second target instead of
   * forcing TOP.
   */
  private void applyLayoutParams1() {
    if (mContentBox1 == null)
      return;

    if (mContentBox1.getLayoutParams() == null)
      return;

    LayoutParams lps = (LayoutParams) mContentBox1.getLayoutParams();
    boolean requiresUpdate = false;

    if (lps.bottomMargin != mContentBottomMargin1) {
      lps.bottomMargin = mContentBottomMargin1;
      requiresUpdate = true;
    }

    if (lps.topMargin != mContentTopMargin1) {
      lps.topMargin = mContentTopMargin1;
      requiresUpdate = true;
    }

    if (lps.gravity != mGravity1) {
      lps.gravity = mGravity1;
      requiresUpdate = true;
    }


    if (requiresUpdate) {
      mContentBox1.setLayoutParams(lps);
    }
  }

  private void applyLayoutParams2() {
    if (mContentBox2 == null)
      return;

    if (mContentBox2.getLayoutParams() == null)
      return;

    LayoutParams lps = (LayoutParams) mContentBox2.getLayoutParams();
    boolean requiresUpdate = false;

    if (lps.bottomMargin != mContentBottomMargin2) {
      lps.bottomMargin = mContentBottomMargin2;
      requiresUpdate = true;
    }

    if (lps.topMargin != mContentTopMargin2) {
      lps.topMargin = mContentTopMargin2;
      requiresUpdate = true;
    }

    if (lps.gravity != mGravity2) {
      lps.gravity = mGravity2;
      requiresUpdate = true;
    }

    if (requiresUpdate) {
      mContentBox2.setLayoutParams(lps);
    }
  }

  private void applyLayoutParams3() {
    if (mContentBox3 == null)
      return;

    if (mContentBox3.getLayoutParams() == null)
      return;

    LayoutParams lps = (LayoutParams) mContentBox3.getLayoutParams();
    boolean requiresUpdate = false;

    if (lps.bottomMargin != mContentBottomMargin3) {
      lps.bottomMargin = mContentBottomMargin3;
      requiresUpdate = true;
    }

    if (lps.topMargin != mContentTopMargin3) {
      lps.topMargin = mContentTopMargin3;
      requiresUpdate = true;
    }

    if (lps.gravity != mGravity3) {
      lps.gravity = mGravity3;
      requiresUpdate = true;
    }

    if (requiresUpdate) {
      mContentBox3.setLayoutParams(lps);
    }
  }

  // Used to work out where the target should be positioned
  void setPosition(Point position) {
    // Stores the hole centre; onDraw reads it on the next frame, so a new position shows up only
    // after the view redraws.
    setPosition(position.x, position.y);
  }

  /**
   * Bounds for the first target's outline rings; when null, onDraw skips that target's rings.
   */
  void setRect1(Rect rect) {
    targetRect1 = rect;
  }

  void setRect2(Rect rect) {
    targetRect2 = rect;
  }

  void setRect3(Rect rect) {
    targetRect3 = rect;
  }

  void setRect4(Rect rect) {
    targetRect4 = rect;
  }

  void setPosition1(Point position) {
    setPosition1(position.x, position.y);
  }

  void setPosition2(Point position) {
    setPosition2(position.x, position.y);
  }

  void setPosition3(Point position) {
    setPosition3(position.x, position.y);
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
   * Takes effect on the next draw, since onDraw re-colours the ring paints every frame; values
   * outside 0–255 are passed to Color.argb unchanged.
   */
  public void setHighlight1RGB(final int r, final int g, final int b) {
    this.R1_VALUE = r;
    this.G1_VALUE = g;
    this.B1_VALUE = b;
  }

  public void setHighlight2RGB(final int r, final int g, final int b) {
    this.R2_VALUE = r;
    this.G2_VALUE = g;
    this.B2_VALUE = b;
  }

  public void setHighlight3RGB(final int r, final int g, final int b) {
    this.R3_VALUE = r;
    this.G3_VALUE = g;
    this.B3_VALUE = b;
  }

  public void setHighlight4RGB(final int r, final int g, final int b) {
    this.R4_VALUE = r;
    this.G4_VALUE = g;
    this.B4_VALUE = b;
  }

  //Setters for different showcase settings.

  private void setTitleText(CharSequence text) {
    // An empty string leaves the text from the inflated layout in place.
    if (mTitleTextView != null && !text.equals(""))
      mTitleTextView.setText(text);
  }

  private void setTitleText1(CharSequence text) {
    if (mTitleTextView1 != null && !text.equals(""))
      mTitleTextView1.setText(text);
  }

  private void setTitleTextAlignment(int textAlignment) {
    if (mTitleTextView != null) {
      mTitleTextView.setGravity(textAlignment);
    }
  }

  private void setTitleTextAlignment1(int textAlignment) {
    if (mTitleTextView1 != null) {
      mTitleTextView1.setGravity(textAlignment);
    }
  }

  private void setDismissTextAlignment(int textAlignment) {
    if (mDismissButton != null) {
      mDismissButton.setGravity(textAlignment);
    }
  }

  private void setDismissTextAlignment1(int textAlignment) {
    if (mDismissButton1 != null) {
      mDismissButton1.setGravity(textAlignment);
    }
  }

  private void setContentText(CharSequence text) {
    if (mContentTextView != null)
      mContentTextView.setText(text);
  }

  private void setContentText1(CharSequence text) {
    if (mContentTextView1 != null)
      mContentTextView1.setText(text);
  }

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

  private void setTitleTextColor(int textColour) {
    if (mTitleTextView != null) {
      mTitleTextView.setTextColor(textColour);
    }
  }

  private void setTitleTextColor1(int textColour) {
    if (mTitleTextView1 != null) {
      mTitleTextView1.setTextColor(textColour);
    }
  }

  private void setContentTextColor(int textColour) {
    if (mContentTextView != null) {
      mContentTextView.setTextColor(textColour);
    }
  }

  private void setContentTextColor1(int textColour) {
    if (mContentTextView1 != null) {
      mContentTextView1.setTextColor(textColour);
    }
  }

  private void setDismissTextColor(int textColour) {
    if (mDismissButton != null) {
      mDismissButton.setTextColor(textColour);
    }
  }

  private void setDismissTextColor1(int textColour) {
    if (mDismissButton1 != null) {
      mDismissButton1.setTextColor(textColour);
    }
  }

  private void setBtnOption1Text(CharSequence text) {
    if (btnOption1 != null) {
      // Turning off all-caps makes the button show the text with its case as given.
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
   * The tag comes back as the argument of the option click callback.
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

  private int mShapePadding2 = 10;

  private int mContentTopMargin2;

  private int mContentBottomMargin2;

  private int mGravity2;

  private TextView mTitleTextView2;

  private TextView mContentTextView2;

  private View mContentBox2;

  private Paint mEraser2;

  private TextView mDismissButton2;

  private Target mTarget2;

  private Shape mShape2;

  private int mShapePadding3 = 10;

  private int mContentTopMargin3;

  private int mContentBottomMargin3;

  private int mGravity3;

  private TextView mTitleTextView3;

  private TextView mContentTextView3;

  private View mContentBox3;

  private Paint mEraser3;

  private TextView mDismissButton3;

  private Target mTarget3;

  private Shape mShape3;

  /**
   * Takes effect at the next setTarget and onDraw, which read the padding for the hole and the
   * content margins.
   */
  private void setShapePadding(int padding) {
    mShapePadding = padding;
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

  private void setShouldRender(boolean shouldRender) {
    mShouldRender = shouldRender;
  }

  private void setMaskColour(int maskColour) {
    mMaskColour = maskColour;
  }

  private void setMaskColour1(int maskColour) {
    mMaskColour1 = maskColour;
  }

  private void setDelay(long delayInMillis) {
    mDelayInMillis = delayInMillis;
  }

  private void setFadeDuration(long fadeDurationInMillis) {
    mFadeDurationInMillis = fadeDurationInMillis;
  }

  private void setTargetTouchable(boolean isTargetTouchable) {
    mTargetTouchable = isTargetTouchable;
  }

  private void setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
    mDismissOnTargetTouch = dismissOnTargetTouch;
  }

  private void setUseFadeAnimation(boolean useAnimation) {
    mUseFadeAnimation = useAnimation;
  }

  //methods for controlling the showcase
  public void addShowcaseListener(IQuadShowcaseListener listener) {
    // After dismissal the list is null, so listeners added then are dropped and never called.
    if(mListeners!=null) {
      mListeners.add(listener);
    }
  }

  void setDetachedListener(IQuadDetachedListener listener) {
    mDetachedListener = listener;
  }

  public void setShape(Shape shape) {
    mShape = shape;
  }

  public void setShape1(Shape shape) {
    mShape1 = shape;
  }

  public void setShape2(Shape shape) {
    mShape2 = shape;
  }

  public void setShape3(Shape shape) {
    mShape3 = shape;
  }

  public void setAnimationFactory(IAnimationFactory animationFactory) {
    mAnimationFactory = animationFactory;
  }

  //METHODS FOR CONFIGURING THE SHOWCASE VIEW
  public void setConfig(ShowcaseConfig config) {
    // Copies a config into the first target's settings; delay, fade duration and the navigation
    // bar flag are shared by all targets.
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

  //METHODS FOR CONFIGURING THE SHOWCASE VIEW
  public void setConfig1(ShowcaseConfig config) {
    // Second target's counterpart of setConfig; because delay, fade and the navigation bar flag
    // are shared, whichever config is applied last decides them.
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
   * The dismiss text view is hidden when it has no text, so it takes no space until setDismissText
   * gives it some.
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
   * Fluent builder around one overlay: setters forward straight to the view, while shape choices
   * are kept here until build() creates the Shape objects.
   */
  public static class Builder {

    final InsightsStep2QuadView showcaseView;
    private final Activity activity;
    private boolean fullWidth = false;
    private int shapeType1 = CIRCLE_SHAPE;
    private int shapeType2 = CIRCLE_SHAPE;
    private int shapeType3 = CIRCLE_SHAPE;
    private int shapeType = CIRCLE_SHAPE;
    private boolean withCornerRadius;
    private int cornerRadius = 5;
    private static final int CIRCLE_SHAPE = 0;
    private static final int RECTANGLE_SHAPE = 1;
    private static final int NO_SHAPE = 2;
    private boolean withCornerRadius1;
    private int cornerRadius1 = 5;
    private boolean withCornerRadius2;
    private int cornerRadius2 = 5;
    private boolean withCornerRadius3;
    private int cornerRadius3 = 5;
    private final boolean isCoach;
    private final boolean isCoach1;

    /**
     * isCoachpop is also passed to the view as its render-over-navigation-bar flag.
     */
    public Builder(Activity a, boolean isCoachpop, boolean isCoachPop2, InsightsActionCallback insightsActionCallback) {
      activity = a;
      isCoach = isCoachpop;
      isCoach1 = isCoachPop2;
      showcaseView = new InsightsStep2QuadView(a, isCoachpop, insightsActionCallback);
    }

    public Builder setTarget(View view1,View view2, View view3, View view4) {
      // Every view is wrapped, so all four targets are non-null after this call; it must run
      // before build() for circle or rectangle shapes, which read the targets.
      showcaseView.setTarget(new ViewTarget(view1),
          new ViewTarget(view2),
          new ViewTarget(view3),
          new ViewTarget(view4));
      return this;
    }

    public Builder setDismissText(int resId) {
      // Resource ids are resolved through the activity and then routed to the text overload.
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

    public Builder setDismissStyle(Typeface dismissStyle) {
      showcaseView.setDismissStyle(dismissStyle);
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

    public Builder setTitleText(int resId) {
      return setTitleText(activity.getString(resId));
    }

    public Builder setTitleText1(int resId) {
      return setTitleText1(activity.getString(resId));
    }

    public Builder setHighlight1RGB(int r1, int g1, int b1) {
      showcaseView.setHighlight1RGB(r1, g1, b1);
      return this;
    }

    public Builder setHighlight2RGB(int r2, int g2, int b2) {
      showcaseView.setHighlight2RGB(r2, g2, b2);
      return this;
    }

    public Builder setHighlight3RGB(int r3, int g3, int b3) {
      showcaseView.setHighlight3RGB(r3, g3, b3);
      return this;
    }

    public Builder setHighlight4RGB(int r4, int g4, int b4) {
      showcaseView.setHighlight4RGB(r4, g4, b4);
      return this;
    }

    public Builder setTitleText(CharSequence text) {
      showcaseView.setTitleText(text);
      return this;
    }

    public Builder setTitleText1(CharSequence text) {
      showcaseView.setTitleText1(text);
      return this;
    }


    public Builder setTitleTextAlignment(int textAlignment) {
      showcaseView.setTitleTextAlignment(textAlignment);
      return this;
    }

    public Builder setTitleTextAlignment1(int textAlignment) {
      showcaseView.setTitleTextAlignment1(textAlignment);
      return this;
    }

    public Builder setDismissTextAlignment(int textAlignment) {
      showcaseView.setDismissTextAlignment(textAlignment);
      return this;
    }

    public Builder setDismissTextAlignment1(int textAlignment) {
      showcaseView.setDismissTextAlignment1(textAlignment);
      return this;
    }

    public Builder setTargetTouchable(boolean isTargetTouchable) {
      showcaseView.setTargetTouchable(isTargetTouchable);
      return this;
    }

    public Builder setDismissOnTargetTouch(boolean isDismissOnTargetTouch) {
      showcaseView.setDismissOnTargetTouch(isDismissOnTargetTouch);
      return this;
    }

    public Builder setDismissOnTouch(boolean dismissOnTouch) {
      showcaseView.setDismissOnTouch(dismissOnTouch);
      return this;
    }

    public Builder setMaskColour(int maskColour) {
      showcaseView.setMaskColour(maskColour);
      return this;
    }

    public Builder setTitleTextColor(int textColour) {
      showcaseView.setTitleTextColor(textColour);
      return this;
    }

    public Builder setContentTextColor(int textColour) {
      showcaseView.setContentTextColor(textColour);
      return this;
    }

    public Builder setDismissTextColor(int textColour) {
      showcaseView.setDismissTextColor(textColour);
      return this;
    }

    public Builder setDelay(int time) {
      showcaseView.setDelay(time);
      return this;
    }

    public Builder setFadeDuration(int fadeDurationInMillis) {
      showcaseView.setFadeDuration(fadeDurationInMillis);
      return this;
    }

    public Builder setListener(IQuadShowcaseListener listener) {
      showcaseView.addShowcaseListener(listener);
      return this;
    }

    /**
     * Marks the showcase as single use.
     *
     * @param showcaseID id of the showcase
     */
    public Builder singleUse(String showcaseID) {
      showcaseView.singleUse(showcaseID);
      return this;
    }

    /**
     * Marks the showcase as single use.
     *
     * @param showcaseID id of the showcase
     */
    public Builder singleUse1(String showcaseID) {
      showcaseView.singleUse(showcaseID);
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

    public Builder setShape(Shape shape) {
      showcaseView.setShape(shape);
      return this;
    }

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

    public Builder withoutShape2() {
      shapeType2 = NO_SHAPE;
      return this;
    }

    public Builder withoutShape3() {
      shapeType3 = NO_SHAPE;
      return this;
    }

    public Builder setShapePadding(int padding) {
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

    public Builder withRectangleShape(boolean fullWidth) {
      shapeType = RECTANGLE_SHAPE;
      this.fullWidth = fullWidth;
      return this;
    }

    /**
     * fullWidth is one field shared by all four rectangle methods, so the last rectangle call
     * decides it for every rectangle built.
     */
    public Builder withRectangleShape1(boolean fullWidth) {
      shapeType1 = RECTANGLE_SHAPE;
      this.fullWidth = fullWidth;
      return this;
    }

    public Builder withRectangleShape2(boolean fullWidth) {
      shapeType2 = RECTANGLE_SHAPE;
      this.fullWidth = fullWidth;
      return this;
    }

    public Builder withRectangleShape3(boolean fullWidth) {
      shapeType3 = RECTANGLE_SHAPE;
      this.fullWidth = fullWidth;
      return this;
    }

    /**
     * Only affects a rectangle shape for the first target; rings drawn around it use the same
     * radius through isRoundedCorner and getCornerRadius.
     */
    public Builder withRectangleCornerRadius(boolean roundedCorner, int cornerRadius) {
      this.withCornerRadius = roundedCorner;
      this.cornerRadius = cornerRadius;
      return this;
    }

    public Builder withRectangleCornerRadius1(boolean roundedCorner, int cornerRadius) {
      this.withCornerRadius1 = roundedCorner;
      this.cornerRadius1 = cornerRadius;
      return this;
    }

    public Builder withRectangleCornerRadius2(boolean roundedCorner, int cornerRadius) {
      this.withCornerRadius2 = roundedCorner;
      this.cornerRadius2 = cornerRadius;
      return this;
    }

    public Builder withRectangleCornerRadius3(boolean roundedCorner, int cornerRadius) {
      this.withCornerRadius3 = roundedCorner;
      this.cornerRadius3 = cornerRadius;
      return this;
    }

    public Builder renderOverNavigationBar() {
      showcaseView.setRenderOverNavigationBar(true);
      return this;
    }

    public Builder useFadeAnimation() {
      showcaseView.setUseFadeAnimation(true);
      return this;
    }

    /**
     * Fills in each shape that was not set directly, based on the chosen type, and picks the
     * animation factory. Targets must already be set for circle and rectangle types, since both
     * read the target here.
     */
    public InsightsStep2QuadView build() {

      // An explicit setShape wins over withCircleShape, withRectangleShape and withoutShape.
      if (showcaseView.mShape == null) {
        switch (shapeType) {
          case CIRCLE_SHAPE:
            showcaseView.setShape(new CircleShape(showcaseView.mTarget));
            break;
          case RECTANGLE_SHAPE:
            // Uses the target's bounds as they are at build time; setTarget later calls
            // updateTarget on the shape to follow layout changes.
            showcaseView.setShape(new RectangleShape(showcaseView.mTarget.getBounds(), fullWidth, withCornerRadius, cornerRadius));
            break;
          case NO_SHAPE:
            showcaseView.setShape(new NoShape());
            break;
          default:
            throw new IllegalArgumentException("Unsupported shape type: " + shapeType);
        }
      }

      // Only the first of these checks can create a factory; the later ones find it already set.
      if (showcaseView.mAnimationFactory == null) {
        if (!showcaseView.mUseFadeAnimation)
          showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
        else
          showcaseView.setAnimationFactory(new FadeAnimationFactory());
      }

      if (showcaseView.mShape1 == null) {
        switch (shapeType1) {
          case CIRCLE_SHAPE:
            showcaseView.setShape1(new CircleShape(showcaseView.mTarget1));
            break;
          case RECTANGLE_SHAPE:
            showcaseView.setShape1(new RectangleShape(showcaseView.mTarget1.getBounds(), fullWidth, withCornerRadius1, cornerRadius1));
            break;
          case NO_SHAPE:
            showcaseView.setShape1(new NoShape());
            break;
          default:
            throw new IllegalArgumentException("Unsupported shape type: " + shapeType1);
        }
      }

      if (showcaseView.mAnimationFactory == null) {
        if (!showcaseView.mUseFadeAnimation)
          showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
        else
          showcaseView.setAnimationFactory(new FadeAnimationFactory());
      }

      // Shapes for the third and fourth targets are created only when those targets exist.
      if (showcaseView.mShape2 == null && showcaseView.mTarget2 != null) {
        switch (shapeType2) {
          case CIRCLE_SHAPE:
            showcaseView.setShape2(new CircleShape(showcaseView.mTarget2));
            break;
          case RECTANGLE_SHAPE:
            showcaseView.setShape2(new RectangleShape(showcaseView.mTarget2.getBounds(), fullWidth, withCornerRadius2, cornerRadius2));
            break;
          case NO_SHAPE:
            showcaseView.setShape2(new NoShape());
            break;
          default:
            throw new IllegalArgumentException("Unsupported shape type: " + shapeType2);
        }
      }

      if (showcaseView.mAnimationFactory == null) {
        if (!showcaseView.mUseFadeAnimation)
          showcaseView.setAnimationFactory(new CircularRevealAnimationFactory());
        else
          showcaseView.setAnimationFactory(new FadeAnimationFactory());
      }

      if (showcaseView.mShape3 == null && showcaseView.mTarget3 != null) {
        switch (shapeType3) {
          case CIRCLE_SHAPE:
            showcaseView.setShape3(new CircleShape(showcaseView.mTarget3));
            break;
          case RECTANGLE_SHAPE:
            showcaseView.setShape3(new RectangleShape(showcaseView.mTarget3.getBounds(), fullWidth, withCornerRadius3, cornerRadius3));
            break;
          case NO_SHAPE:
            showcaseView.setShape3(new NoShape());
            break;
          default:
            throw new IllegalArgumentException("Unsupported shape type: " + shapeType2);
        }
      }

      return showcaseView;
    }

    /**
     * Builds and attaches in one call; the returned view is the one held by this builder.
     */
    public InsightsStep2QuadView show() {
      build().show(activity);
      return showcaseView;
    }


  }

  /**
   * Sets whether the background mask should be rendered again.
   *
   * @param shouldRender Whether or not to render the background again.
   */
  private void setShouldRender1(boolean shouldRender) {
    mShouldRender1 = shouldRender;
  }

  private boolean mShouldRender1 = false;
  private View mContentBox1;
  private Shape mShape1;
  private int mShapePadding1 = 10;
  private int mContentTopMargin1;
  private int mContentBottomMargin1;
  private int mGravity1;
  private TextView mTitleTextView1;
  private TextView mContentTextView1;
  private Paint mEraser1;
  private TextView mDismissButton1;

  /**
   * Class that will recalculate the location of the showcase on a layout change
   */
  private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
      // Re-runs the whole placement on each layout pass so holes, rings and content margins follow
      // targets that move or resize.
      setTarget(mTarget, mTarget1, mTarget2, mTarget3);
    }
  }

  private void singleUse(String showcaseID) {
    mSingleUse = true;
  }

  /**
   * Unregisters the layout listeners first so no further setTarget call runs while the view is
   * torn down. Removing the view from its parent then triggers onDetachedFromWindow and the
   * dismissal callbacks.
   */
  public void removeFromWindow() {
    getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
    getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener1);
    getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener2);
    getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener3);

    // Without a ViewGroup parent the view is not attached, and only the cleanup below runs.
    if (getParent() != null && getParent() instanceof ViewGroup)
      ((ViewGroup) this.getParent()).removeView(this);

    //clear bitmap from memory
    if (mBitmap != null) {
      // Bitmaps are recycled and nulled so their pixel memory is released; a later onDraw would
      // rebuild them from scratch.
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
    //clear eraser
    mEraser = null;
    mEraser1 = null;
    mEraser2 = null;
    mEraser3 = null;
    mAnimationFactory=null;

    mCanvas = null;

    mHandler = null;

    mLayoutListener = null;
    mLayoutListener1 = null;
    mLayoutListener2 = null;
    mLayoutListener3 = null;
  }

  public static void resetAll(Context context) {

  }

  public static void resetSingleUse(Context context, String showcaseID) {
  }

  public void resetSingleUse() {
  }

  /**
   * Shows the ShowcaseView on the specified Activity in the current Window.
   *
   * @param activity Activity in which the showcase should be shown.
   */
  public boolean show(Activity activity) {
    ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
    // Rendering is enabled right after attaching, while the view stays INVISIBLE until the delayed
    // runnable runs.
    setShouldRender(true);
    // A Handler built without a Looper binds to the calling thread's Looper, so show must run on a
    // thread that has one, such as the main thread.
    mHandler = new Handler();
    // Deferred by mDelayInMillis; with the default 0 it still runs after the current message, once
    // the view has had a chance to be laid out.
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
    // Hides or shows the dismiss text views depending on whether any text was set.
    updateDismissButton();
    updateDismissButton1();
    return true;
  }

  /**
   * Hides the ShowcaseView, animating it out if animation is enabled.
   */
  public void hide() {
    // Set before any removal so the detached listener sees true when this path ends the overlay.
    mWasDismissed = true;
    if (mShouldAnimate) {
      animateOut();
    } else {
      removeFromWindow();
    }
  }

  /**
   * Starts one entry animation per present target, each centred on that target's point. Each try
   * block is separate, so a failure on one target is logged and the others still run.
   */
  public void animateIn() {
    // Stays hidden until an animation actually starts; each start callback then shows the view and
    // reports it as displayed.
    setVisibility(View.INVISIBLE);

    try {
      mAnimationFactory.animateInView(InsightsStep2QuadView.this,
                                      mTarget.getPoint(),
                                      mFadeDurationInMillis,
                                      new IAnimationFactory.AnimationStartListener() {

                                        @Override
                                        public void onAnimationStart() {
                                          setVisibility(View.VISIBLE);
                                          notifyOnDisplayed();
                                        }
                                      });
    } catch (Exception e) {
      LocalLog.printStackTrace(e);
    }

    try {
      mAnimationFactory.animateInView(InsightsStep2QuadView.this,
                                      mTarget1.getPoint(),
                                      mFadeDurationInMillis,
                                      new IAnimationFactory.AnimationStartListener() {

                                        @Override
                                        public void onAnimationStart() {
                                          setVisibility(View.VISIBLE);
                                          notifyOnDisplayed();
                                        }
                                      });
    } catch (Exception e) {
      LocalLog.printStackTrace(e);
    }

    // The third and fourth targets are optional here, so their animations are skipped when absent.
    if (mTarget2 != null) {
      try {
        mAnimationFactory.animateInView(InsightsStep2QuadView.this,
                                        mTarget2.getPoint(),
                                        mFadeDurationInMillis,
                                        new IAnimationFactory.AnimationStartListener() {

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

    if (mTarget3 != null) {
      try {
        mAnimationFactory.animateInView(InsightsStep2QuadView.this,
                                        mTarget3.getPoint(),
                                        mFadeDurationInMillis,
                                        new IAnimationFactory.AnimationStartListener() {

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
  }

  /**
   * Runs one exit animation per target. Whichever animation ends first hides the view and removes
   * it from the window; a failure on one target is logged and the rest still run.
   */
  public void animateOut() {
    try {
      mAnimationFactory.animateOutView(InsightsStep2QuadView.this,
                                       mTarget.getPoint(),
                                       mFadeDurationInMillis,
                                       new IAnimationFactory.AnimationEndListener() {

                                         @Override
                                         public void onAnimationEnd() {
                                           setVisibility(View.INVISIBLE);
                                           removeFromWindow();
                                         }
                                       });
    } catch (Exception e) {
      LocalLog.printStackTrace(e);
    }

    try {
      mAnimationFactory.animateOutView(InsightsStep2QuadView.this,
              mTarget1.getPoint(),
              mFadeDurationInMillis,
              new IAnimationFactory.AnimationEndListener() {

                @Override
                public void onAnimationEnd() {
                  setVisibility(View.INVISIBLE);
                  removeFromWindow();
                }
              });
    } catch (Exception e) {
      LocalLog.printStackTrace(e);
    }
    
    try {
      mAnimationFactory.animateOutView(InsightsStep2QuadView.this,
              mTarget2.getPoint(),
              mFadeDurationInMillis,
              new IAnimationFactory.AnimationEndListener() {

                @Override
                public void onAnimationEnd() {
                  setVisibility(View.INVISIBLE);
                  removeFromWindow();
                }
              });
    } catch (Exception e) {
      LocalLog.printStackTrace(e);
    }

    try {
      mAnimationFactory.animateOutView(InsightsStep2QuadView.this,
              mTarget3.getPoint(),
              mFadeDurationInMillis,
              new IAnimationFactory.AnimationEndListener() {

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
   * Read by setTarget: when true the bottom margin is left alone and the overlay can extend under
   * the navigation bar.
   */
  private void setRenderOverNavigationBar(boolean renderOverNav) {
    mRenderOverNav = renderOverNav;
  }
}
