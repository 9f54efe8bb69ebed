/*
 * Shows a conflict's steps stacked in one scrolling page. Step 1 and step 2a fragments sit in
 * fixed containers, and the result, planning and plan-sequence fragments are added only when every
 * criteria group of the type-1 rule has a rating. onViewCreated reads the arguments and computes
 * the rating flags. It then binds the views, sizes each section to one screen height and adds the
 * child fragments. After 500 ms it sizes the sections again using the measured footer and action
 * bar. The previous and next texts reveal or hide one section at a time and animate the scroll
 * view to offsets kept in ViewContainerDimens objects. Those offsets are later refined once the
 * step titles have been measured. Zoom mode replaces the scroll view with a bitmap snapshot of it.
 */
package com.melreria.decision_maker.views.on_one_page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.customimageview.imagezoom.ImageViewTouch;
import com.melreria.decision_maker.views.customimageview.imagezoom.ImageViewTouchBase;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.QPCCStep1Fragment;
import com.melreria.decision_maker.views.step2.QPCCResultActivity;
import com.melreria.decision_maker.views.step2.QPCCResultFragment;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step4.fragments.QPCCStep4PlanningFragment;
import com.melreria.decision_maker.views.step5.activities.QPCCStep5Activity;
import com.melreria.decision_maker.views.step5.fragments.QpccStep5Fragment;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.TextUtil;

/**
 * The fragment is the checked-change listener for the three switches and the click listener for
 * the previous and next texts, so both kinds of input arrive in this class's handlers.
 */
public class QPCCStoryOnOnePageFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener  {
    /**
     * Holds the elapsedRealtime of the last switch change that was handled. Starting at 0 lets the
     * first change pass the 500 ms check.
     */
    private long mLastClickTime = 0L;
    private SwitchCompat mSwitchStep1, mSwitchStep2a, mSwitchStep2b;
    private View mRootView;
    private TextView txtStep3Title, txtStep4Title, txtStep5Title;
    private QPCCStep1Fragment step1Fragment;
    private QPCCResultFragment qpccResultFragment;
    private LinearLayout llStep1And2Container;
    private FrameLayout container_2, container_3;
    /**
     * Each holder keeps the top and bottom scroll offsets of one section, and scrollTo uses them
     * as targets. setHeightToViews creates new holders on each call, which drops any offsets
     * refined earlier.
     */
    private ViewContainerDimens container1And2Dimens, container3Dimens,
            container4Dimens, container5Dimens;
    private Context mContext;
    private ConflictVersion mConflictVersion;
    ConflictResources mConflictResources;
    private boolean isStoryOnOnePage;
    private boolean isStrategyRightRated;
    private boolean isStrategyLeftRated;
    private boolean isRiskLeftRated;
    private boolean isRiskRightRated;
    /**
     * True only when all four per-group flags are true. It decides whether steps 3 to 5 are
     * created, sized and reachable with the next button.
     */
    private boolean isAllCriteriaRated = false;

    private FrameLayout step3ResultContainer;
    private FrameLayout qpccStep4Container;
    private FrameLayout qpccStep5Container;
    private int mViewType;
    private ScrollView qpccScrollView;
    /**
     * Set by the scroll listener. showNextView reads it once every section is shown, to pick the
     * next jump from the current position.
     */
    private int scrollYLastPosition;
    private RelativeLayout navContainer;
    private boolean showResultPage;



    private LinearLayout ll_switch_step2a;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        mRootView = inflater.inflate(R.layout.fragment_qpcc_story_on_one_page,
                container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here early, then reassigned to getActivity() in onViewCreated.
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // The returned instance is ignored. The static field is read right after this call.
        ConflictResourcesSingleton.getInstance(getActivity());
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        // The order matters. getData supplies mConflictVersion to checkIsCriteriaRated. The flag
        // that check sets is then read by setHeightToViews, replaceFragment, invalidateLayouts and
        // setLastVisibleOption, and initView must bind the views before any sizing.
        getData();

        checkIsCriteriaRated();

        initView();
        // Set height to views
        int screenHeight = getScreenHeight();
        // This first pass uses the full display height. The step 2a switch has not been laid out
        // yet, so its measured height is 0 and every section equals the display height.
        setHeightToViews(screenHeight);
        replaceFragment();
        invalidateLayouts();

        setLastVisibleOption();
        initListener();
        // Converts 4 dp to pixels. For example, at a density of 3 this gives 12 px, which later
        // pads the step 4 and 5 offsets.
        stepMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The 500 ms delay gives navContainer time to be laid out, so its real height can be
        // subtracted from the section heights.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay. getResources() on a
                // detached fragment throws, so the run stops early.
                if (!isAdded()) {
                    return;
                }
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                // Resolves the theme's action bar size. If the attribute is not resolved,
                // actionBarHeight stays 0.
                if (mContext.getTheme().resolveAttribute(
                        android.R.attr.actionBarSize, tv, true))
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            tv.data, getResources().getDisplayMetrics());

                int footerH = navContainer.getHeight();

                // A footer height of 0 means the footer is not measured yet, so the first-pass
                // sizes are kept.
                if(footerH > 0){
                    //Toolbar Height
                    int contentHeight = getScreenHeight() -
                            (footerH +  actionBarHeight);
                    setHeightToViews(contentHeight);
                    invalidateLayouts();
                }

            }
        }, 500);

    }
    /**
     * The context is cast to QPCCStoryOnOnePageActivity, so the fragment must be hosted by that
     * activity. getRealSize includes the system bars. On platforms that lack it, the
     * NoSuchMethodError falls back to getSize.
     */
    private int getScreenHeight() {
        QPCCStoryOnOnePageActivity activity = (QPCCStoryOnOnePageActivity) mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getRealSize(size); // or getSize(size)
        } catch (NoSuchMethodError err) {
            display.getSize(size);
        }

        int screenHeight = size.y ;
        return screenHeight;
    }

    /**
     * Steps 3 to 5 start without titles. showNextView makes each title visible as its section is
     * revealed.
     */
    private void initListener() {
        txtStep3Title.setVisibility(View.GONE);
        txtStep4Title.setVisibility(View.GONE);
        txtStep5Title.setVisibility(View.GONE);

        // The scroll listener is added from a posted runnable, which runs after the scroll view
        // has been attached.
        qpccScrollView.post(new Runnable() {
            @Override
            public void run() {
                qpccScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        qpccScrollView.getScrollX();
                        // Records the vertical position for showNextView, then re-checks the next
                        // button on every scroll change.
                        scrollYLastPosition = qpccScrollView.getScrollY();
                        enableDisableNextButton();
                    }
                });
            }
        });
    }

    /**
     * Reused on every scroll event instead of being allocated each time.
     */
    private Rect scrollBounds = new Rect();
    /**
     * Hides the next text while any part of the last reachable section is on screen and that
     * section is visible, and shows it otherwise. It does nothing until setLastVisibleOption has
     * picked that section.
     */
    private void enableDisableNextButton() {
        if(checkLastMyView != null){
            qpccScrollView.getHitRect(scrollBounds);
            if (checkLastMyView.getLocalVisibleRect(scrollBounds) && checkLastMyView.getVisibility() == View.VISIBLE) {
                nextNavTextView.setVisibility(View.INVISIBLE);
            } else {
                nextNavTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Picks the last section the user can reach. With a decision type and at least one criterion,
     * it is the step 2a row, otherwise the step 1/2 container. The step 5 container overrides both
     * when every criteria group is rated.
     */
    private void setLastVisibleOption(){
        if (mConflictVersion.getDecisionType() != null
                && mConflictVersion.getListofCriteriaAndWeight() != null
                && mConflictVersion.getListofCriteriaAndWeight().size() > 0) {
            checkLastMyView = ll_switch_step2a;
        } else {
            checkLastMyView =llStep1And2Container;
        }
        if (isAllCriteriaRated){
            checkLastMyView =qpccStep5Container;
        }
    }

    /**
     * Null until setLastVisibleOption runs in onViewCreated.
     */
    View checkLastMyView;

    /**
     * Returns the scroll view, which enableZoom renders into a bitmap.
     */
    public ScrollView getPrintView(){
        return qpccScrollView;
    }

    /**
     * The fragment must have arguments containing "conflict_data". A missing "VIEW_TYPE" reads as
     * 0, because that is Bundle.getInt's default.
     */
    private void getData() {
        mConflictVersion = (ConflictVersion) getArguments().getParcelable(
                "conflict_data");
        mViewType = getArguments().getInt("VIEW_TYPE");
    }

    private void initView() {
        mSwitchStep1 = (SwitchCompat) mRootView.findViewById(R.id.switch_step1);
        mSwitchStep2a = (SwitchCompat) mRootView.findViewById(R.id.switch_step2a);
        mSwitchStep2b = (SwitchCompat) mRootView.findViewById(R.id.switch_step2b);
        qpccScrollView=(ScrollView) mRootView.findViewById(R.id.scrollViewStoryOnOnePage);
        txtStep3Title = (TextView)mRootView.findViewById(R.id.txtStep3Title);
        txtStep4Title = (TextView)mRootView.findViewById(R.id.txtStep4Title);
        txtStep5Title = (TextView)mRootView.findViewById(R.id.txtStep5Title);

        navContainer = (RelativeLayout)mRootView.findViewById(R.id.navContainer);

        container_2 = (FrameLayout) mRootView.findViewById(R.id.container_2);
        container_3 =  (FrameLayout) mRootView.findViewById(R.id.container_3);

        mRootView.findViewById(R.id.previousNavTextView).setOnClickListener(this);
        mRootView.findViewById(R.id.nextNavTextView).setOnClickListener(this);
        nextNavTextView = (TextView)mRootView.findViewById(R.id.nextNavTextView);

        zoomImageView = (ImageViewTouch)mRootView.findViewById(R.id.zoomImageView);
        zoomImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);

        // The step 2a switch is shown, while the row holding the first switch is hidden.
        mSwitchStep2a.setVisibility(View.VISIBLE);
        LinearLayout ll_s_o_o_p_switch_one = (LinearLayout)mRootView.findViewById(R.id.ll_s_o_o_p_switch_one);
        ll_s_o_o_p_switch_one.setVisibility(View.GONE);

        mSwitchStep1.setText(mConflictResources.getCaptionGapAnalysis());
        mSwitchStep2a.setText(mConflictResources.getCaptionRuleConflictExecution());
        // When a name is set, the planning caption's lower-case "their" text
        // (R.string.their_lower_case) is replaced by that name plus TextUtil's possessive suffix.
        // Otherwise the caption is used unchanged.
        if (mConflictVersion != null && mConflictVersion.getBlamedToName() != null
                && !mConflictVersion.getBlamedToName().equals("")) {
            String modifyStep2b = mConflictResources
                    .getCaptionRuleConflictPlanning()
                    .replace(getString(R.string.their_lower_case),
                            mConflictVersion.getBlamedToName()
                                    + TextUtil.getAppostrophyS());
            mSwitchStep2b.setText(modifyStep2b);
        } else {
            mSwitchStep2b.setText(mConflictResources
                    .getCaptionRuleConflictPlanning());
        }
        // Listeners are attached only after the captions are set.
        setCheckedChangedListener(this);

        // These containers are bound here, after the switch listeners. setHeightToViews and
        // setLastVisibleOption rely on them being set.
        llStep1And2Container = (LinearLayout)mRootView.findViewById(R.id.ll_Step1_2_Container);
        ll_switch_step2a = (LinearLayout)mRootView.findViewById(R.id.ll_switch_step2a);
        step3ResultContainer = (FrameLayout)mRootView.findViewById(R.id.qpccStep3ResultContainer);
        qpccStep4Container = (FrameLayout)mRootView.findViewById(R.id.qpccStep4Container);
        qpccStep5Container = (FrameLayout)mRootView.findViewById(R.id.qpccStep5Container);

    }

    /**
     * Requests a new layout after the height parameters change. Steps 3 to 5 are included only
     * when they exist.
     */
    private void invalidateLayouts() {
        llStep1And2Container.invalidate();
        llStep1And2Container.requestLayout();
        if (isAllCriteriaRated) {
            step3ResultContainer.invalidate();
            step3ResultContainer.requestLayout();
            qpccStep4Container.invalidate();
            qpccStep4Container.requestLayout();
            qpccStep5Container.invalidate();
            qpccStep5Container.requestLayout();
        }
    }

    int screenHeight;
    /**
     * Worked example: H = 1682 and the switch height s = 120 give a step 1/2 height of 1562. The
     * offsets are then: step 1/2 from 0 to 1563, step 3 from 1683 to 3365, step 4 from 3365 to
     * 5046 and step 5 from 5047 to 6728. Each call also hides steps 3 to 5 again, so the next
     * button restarts their reveal at step 3.
     */
    private void setHeightToViews(int screenHeight) {

        container1And2Dimens = new ViewContainerDimens();
        container3Dimens = new ViewContainerDimens();
        container4Dimens = new ViewContainerDimens();
        container5Dimens = new ViewContainerDimens();

        this.screenHeight = screenHeight;

        // Reads 0 on the first pass from onViewCreated, and the measured height on the delayed
        // pass.
        step2aTitleHeight = mSwitchStep2a.getHeight();
        int actualScreenHeight = this.screenHeight - step2aTitleHeight;

        LinearLayout.LayoutParams param_1_2 = (LinearLayout.LayoutParams) llStep1And2Container
                .getLayoutParams();
        param_1_2.height = actualScreenHeight;
        param_1_2.width = LinearLayout.LayoutParams.MATCH_PARENT;
        llStep1And2Container.setLayoutParams(param_1_2);

        llStep1And2Container.invalidate();

        LinearLayout.LayoutParams paramLinearSwitchStep = (LinearLayout.LayoutParams) ll_switch_step2a
                .getLayoutParams();
        paramLinearSwitchStep.height = actualScreenHeight;
        paramLinearSwitchStep.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ll_switch_step2a.setLayoutParams(paramLinearSwitchStep);

        ll_switch_step2a.invalidate();

        container1And2Dimens.setTop(0);
        // The extra 1 px makes the bottom reach just past the container's height. showNextView's
        // range check uses this bottom as an inclusive limit.
        container1And2Dimens.setBottom(actualScreenHeight+1);

        if(isAllCriteriaRated){

            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) step3ResultContainer
                    .getLayoutParams();
            param3.height = this.screenHeight;
            param3.width = LinearLayout.LayoutParams.MATCH_PARENT;
            step3ResultContainer.setLayoutParams(param3);

            container3Dimens.setTop(this.screenHeight + 1);
            container3Dimens.setBottom(this.screenHeight + this.screenHeight + 1);
            step3ResultContainer.setVisibility(View.GONE);

            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) qpccStep4Container
                    .getLayoutParams();
            param4.height = this.screenHeight;
            param4.width = LinearLayout.LayoutParams.MATCH_PARENT;
            qpccStep4Container.setLayoutParams(param4);

            container4Dimens.setTop(this.screenHeight + this.screenHeight + 1);
            container4Dimens.setBottom(this.screenHeight + this.screenHeight+ this.screenHeight);
            qpccStep4Container.setVisibility(View.GONE);


            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) qpccStep5Container
                    .getLayoutParams();
            param5.height = this.screenHeight;
            param5.width = LinearLayout.LayoutParams.MATCH_PARENT;
            qpccStep5Container.setLayoutParams(param5);

            container5Dimens.setTop(this.screenHeight + this.screenHeight+ this.screenHeight + 1);
            container5Dimens.setBottom(this.screenHeight + this.screenHeight + this.screenHeight
                    + this.screenHeight );
            qpccStep5Container.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null detaches all three switches. This lets setChecked run without re-entering
     * onCheckedChanged.
     */
    private void setCheckedChangedListener(
            QPCCStoryOnOnePageFragment qpccStoryOnOnePageFragment) {
        mSwitchStep1.setOnCheckedChangeListener(qpccStoryOnOnePageFragment);
        mSwitchStep2a.setOnCheckedChangeListener(qpccStoryOnOnePageFragment);
        mSwitchStep2b.setOnCheckedChangeListener(qpccStoryOnOnePageFragment);
    }

    /**
     * The loop has no break, so the last rule of type 1 is the one checked. The four calls set
     * each group's flag before they are combined.
     */
    void checkIsCriteriaRated() {
        if(mConflictVersion != null) {
            Rule mRule = null;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    mRule = mConflictVersion.getRules().get(i);
                }
            }

            // way index (0 = left, 1 = right), criteria type (0 = strategy, 1 = risk)
            getRatingEvaluation(mRule,0,0);
            getRatingEvaluation(mRule,0,1);
            getRatingEvaluation(mRule,1,0);
            getRatingEvaluation(mRule,1,1);

            LocalLog.d("Flags" ,"isRated for storyOnPage" + isStrategyLeftRated + "," + isRiskLeftRated + " | " + isStrategyRightRated + ","+ isRiskRightRated );
            // For example, if the left strategy, left risk and right strategy groups are rated but
            // right risk is not, this gives false and steps 3 to 5 are never added.
            isAllCriteriaRated = isStrategyLeftRated && isStrategyRightRated && isRiskLeftRated&& isRiskRightRated ;
            LocalLog.d("Flags","isRated for storyOnPage : allTrue" + isAllCriteriaRated);
        }
    }

    /**
     * Way index 0 is left and 1 is right. Criteria type 0 is strategy and 1 is risk. A flag
     * becomes true once any criterion in the group has a non-null rating, and the !flag guard
     * keeps later nulls from resetting it. For example, ratings [null, 3, null] give true. A null
     * or empty criteria list leaves the flag unchanged.
     */
    void getRatingEvaluation(Rule mRule, int mWayIndex, int mCriteriaType){
        if (mWayIndex == 0) {
            if (mCriteriaType == 0) {
                if(mRule.getWays().get(0).getStrategy().getListOfCriteria() != null){
                    int size = mRule.getWays().get(0).getStrategy()
                            .getListOfCriteria().size();
                    for(int i=0;i<size;i++){
                        if(!isStrategyLeftRated) {
                            isStrategyLeftRated = mRule.getWays().get(0).getStrategy()
                                    .getListOfCriteria().get(i).getRating() != null;
                        }
                    }
                }
            } else {
                if(mRule.getWays().get(0).getRisk().getListOfCriteria() != null){
                    int size = mRule.getWays().get(0).getRisk()
                            .getListOfCriteria().size();
                    for(int i=0;i<size;i++){
                        if(!isRiskLeftRated) {
                            isRiskLeftRated = mRule.getWays().get(0).getRisk()
                                    .getListOfCriteria().get(i).getRating() != null;
                        }
                    }
                }
            }
        } else {
            if (mCriteriaType == 0) {
                if(mRule.getWays().get(1).getStrategy().getListOfCriteria() != null){
                    int size = mRule.getWays().get(1).getStrategy()
                            .getListOfCriteria().size();
                    for(int i=0;i<size;i++){
                        if(!isStrategyRightRated) {
                            isStrategyRightRated = mRule.getWays().get(1).getStrategy()
                                    .getListOfCriteria().get(i).getRating() != null;
                        }
                    }
                }
            } else {
                if(mRule.getWays().get(1).getRisk().getListOfCriteria() != null){
                    int size = mRule.getWays().get(1).getRisk()
                            .getListOfCriteria().size();
                    for(int i=0;i<size;i++){
                        if(!isRiskRightRated) {
                            isRiskRightRated = mRule.getWays().get(1).getRisk()
                                    .getListOfCriteria().get(i).getRating() != null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes within 500 ms of the last handled one are ignored. The switch is flipped back,
        // so it stays in step with the fragments.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            // Detaching the listeners keeps the flip-back from re-entering this method.
            setCheckedChangedListener(null);
            buttonView.setChecked(!isChecked);
            setCheckedChangedListener(this);
            return;
        }
        // Only handled changes update the time, so a flipped-back change does not extend the 500
        // ms window.
        mLastClickTime = SystemClock.elapsedRealtime();
        // switch_step2b has no case. Its changes only update mLastClickTime.
        switch (buttonView.getId()) {
            case R.id.switch_step1:
                if (step1Fragment != null) {
                    step1Fragment.showAllBoxesEnable(isChecked);
                    // Without a result fragment, step 1 is the last section, so the next text
                    // hides while step 1 is shown.
                    if(qpccResultFragment == null) {
                        if (isChecked) {
                            nextNavTextView.setVisibility(View.INVISIBLE);
                        } else {
                            nextNavTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.switch_step2a:
                if (qpccResultFragment != null && step1Fragment != null) {
                    // Showing or hiding step 2a always hides step 1's left arrow first.
                    step1Fragment.showLeftArrow(false);
                    qpccResultFragment.showAllBoxesEnable(isChecked);

                    // When steps 3 to 5 exist, step 2a is not the last section, so the next text
                    // is left as it is.
                    if(!isAllCriteriaRated) {
                        if (isChecked) {
                            nextNavTextView.setVisibility(View.INVISIBLE);
                        } else {
                            nextNavTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Both child fragments share one argument bundle, flagged as story mode, not in edit mode, and
     * not as the result page. With no criteria list, the result fragment is discarded and set to
     * null. Every later null check then treats step 2a as absent, and its switch stops accepting
     * clicks.
     */
    private void replaceFragment() {
        step1Fragment = new QPCCStep1Fragment();
        qpccResultFragment = new QPCCResultFragment();

        Bundle args = new Bundle();
        args.putParcelable("conflict_data", mConflictVersion);
        args.putBoolean("IS_STORY_ON_ONE_PAGE", true);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        args.putInt("VIEW_TYPE", mViewType);
        args.putBoolean("SHOW_QPCC_RESULT_PAGE", false);
        step1Fragment.setArguments(args);
        qpccResultFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_2, step1Fragment);
        if (mConflictVersion.getListofCriteriaAndWeight() != null) {
            fragmentTransaction.replace(R.id.container_3, qpccResultFragment);
        } else {
            qpccResultFragment = null;
            mSwitchStep2a.setClickable(false);
        }
        // commit() schedules the transaction. The child fragments are added asynchronously, not
        // before this method returns.
        fragmentTransaction.commit();

        if(isAllCriteriaRated){
            replaceResultFragment();
        }
    }

    /**
     * Adds the result, planning and sequence fragments in one transaction. This result fragment
     * gets SHOW_QPCC_RESULT_PAGE true, unlike the step 2 instance. The planning and sequence
     * fragments receive conflict_type 1.
     */
    private void replaceResultFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        //Result Page
        QPCCResultFragment resultFragment = new QPCCResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("conflict_data", mConflictVersion);
        args.putBoolean("IS_STORY_ON_ONE_PAGE", true);
        args.putBoolean("SHOW_QPCC_RESULT_PAGE", true);
        args.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        args.putInt("VIEW_TYPE", mViewType);
        resultFragment.setArguments(args);
        fragmentTransaction.replace(R.id.qpccStep3ResultContainer, resultFragment);

        //Planning Page fragment
        QPCCStep4PlanningFragment planningFragment = new QPCCStep4PlanningFragment();
        Bundle planningBundle = new Bundle();
        planningBundle.putInt("conflict_type", 1);
        planningBundle.putParcelable("conflict_data", mConflictVersion);
        planningBundle.putInt("VIEW_TYPE", mViewType);
        planningBundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", false);
        planningFragment.setArguments(planningBundle);
        fragmentTransaction.replace(R.id.qpccStep4Container, planningFragment);


        //Plan Sequence Page fragment
        QpccStep5Fragment step5Fragment = new QpccStep5Fragment();
        Bundle step5Bundle = new Bundle();
        step5Bundle.putInt("conflict_type", 1);
        step5Bundle.putParcelable("conflict_data", mConflictVersion);
        step5Bundle.putInt("VIEW_TYPE", mViewType);
        step5Fragment.setArguments(step5Bundle);
        fragmentTransaction.replace(R.id.qpccStep5Container, step5Fragment);

        fragmentTransaction.commit();
    }


    /**
     * Acts only for view type 1, and only when a result fragment exists.
     */
    public void showStep2(int viewtType) {
        if (viewtType == 1 && qpccResultFragment !=null)
            qpccResultFragment.showStep2aStart();
    }

    /**
     * Requires the result fragment to be present.
     */
    public boolean next1(){
        return qpccResultFragment.isResultPageNext();
    }

    /**
     * Returns "-1" when there is no result fragment and "-2" when the result page is not ready to
     * move on. Otherwise it copies the conflict data back from the result fragment and returns "1"
     * or "0" from the tie check in showAnalysisFeedbackMessage.
     */
    public String next() {
        if (qpccResultFragment != null) {
            if(qpccResultFragment.isResultPageNext()) {
                mConflictVersion = qpccResultFragment
                        .getDataFromQPCCResultActivity();

                if (startStep3()) {
                    return "1";
                } else {
                    return "0";
                }
            }else{
                return "-2";
            }
        }
        return "-1";
    }

    /**
     * Passes the result straight through saveOnNext to showAnalysisFeedbackMessage.
     */
    private boolean startStep3() {
        return saveOnNext();
    }

    private boolean saveOnNext() {
        return showAnalysisFeedbackMessage();
    }
    private ImageViewTouch zoomImageView;
    /**
     * stepMarginTop is set in onViewCreated. step2aTitleHeight is recorded by setHeightToViews and
     * reused by setStep3Height. step3TitleHeight is filled in by setStep3Height.
     */
    int stepMarginTop =0;
    int step2aTitleHeight = 0;
    int step3TitleHeight = 0 ;
    /**
     * Changes a switch from code with the listeners detached, so the debounce and onCheckedChanged
     * are skipped. A page changes only when the switch differs from isChecked. showStep false
     * updates the switch alone. A pageNo other than 0 or 1 changes nothing, but the listeners are
     * still reattached.
     */
    public void setStepViewed(int pageNo, boolean isChecked, boolean showStep) {
        setCheckedChangedListener(null);
        switch (pageNo) {
            case 0:
                if (mSwitchStep1.isChecked() != isChecked) {
                    mSwitchStep1.setChecked(isChecked);
                    if (step1Fragment != null && showStep) {
                        step1Fragment.showAllBoxesEnable(isChecked);
                    }
                }
                break;

            case 1:
                if (mSwitchStep2a.isChecked() != isChecked) {
                    mSwitchStep2a.setChecked(isChecked);
                    if (qpccResultFragment != null
                            && step1Fragment != null && showStep) {
                        step1Fragment.showLeftArrow(false);
                        qpccResultFragment.showAllBoxesEnable(isChecked);
                    }
                }
                break;
        }

        setCheckedChangedListener(QPCCStoryOnOnePageFragment.this);
    }

    /**
     * The child fragments enter zoom and the footer slides down and hides over 300 ms. After 300
     * ms the scroll view is captured as a bitmap and replaced by the zoom image. customScale runs
     * 50 ms later, after the new image has been set.
     */
    public void enableZoom() {

        if (step1Fragment != null && step1Fragment.isAdded()){
            step1Fragment.enableZoom();
        }

        if (qpccResultFragment != null && qpccResultFragment.isAdded()){
            qpccResultFragment.enableZoom();
        }


        returnFromTopWithButton(navContainer);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitMap = Utils.getScrollViewBitMap(mContext, getPrintView());
                zoomImageView.setImageBitmap(mBitMap, null, -1, -1);
                zoomImageView.setVisibility(View.VISIBLE);
                // The scroll view ends up GONE. The INVISIBLE step is overridden at once.
                qpccScrollView.setVisibility(View.INVISIBLE);
                qpccScrollView.setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomImageView.customScale();
                    }
                }, 50);

            }
        }, 300);
    }
    /**
     * Slides the view 100 px down over 300 ms. This constructor treats the values as absolute
     * pixels. fillAfter holds the end position until onAnimationEnd clears the animation and
     * removes the view with GONE.
     */
    public void returnFromTopWithButton(final View view) {
        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100);
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(translate);
    }

    public void defaultZoom(){

    }

    /**
     * The view is made visible before the animation, so the slide up from 100 px below can be
     * seen.
     */
    public void slideToTopWithButton(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 100,0);
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        });

        view.startAnimation(translate);
    }

    /**
     * Reverses enableZoom: hides the image, shows the scroll view and slides the footer back up.
     */
    public void enableDialogMode() {
        zoomImageView.setVisibility(View.GONE);
        qpccScrollView.setVisibility(View.VISIBLE);
        slideToTopWithButton(navContainer);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.nextNavTextView:
                showNextView();
                break;
            case R.id.previousNavTextView:
                showPreviousView();
                break;
        }

    }


    /**
     * Walks back from the deepest shown section: step 5, then 4, then 3, then the step 2a boxes,
     * then the step 1 boxes. Each step scrolls to the start of the area that remains. The child
     * fragments report their box visibility as View constants, which are compared with GONE.
     */
    private void showPreviousView() {
        if(qpccStep5Container.getVisibility() != View.GONE){
            qpccStep5Container.setVisibility(View.GONE);
            txtStep5Title.setVisibility(View.GONE);
            scrollTo(0, container3Dimens.getBottom());
        }
        else if(qpccStep4Container.getVisibility() != View.GONE){
            qpccStep4Container.setVisibility(View.GONE);
            txtStep4Title.setVisibility(View.GONE);
            scrollTo(0,container3Dimens.getTop());
        }
        else if(step3ResultContainer.getVisibility() != View.GONE){
            step3ResultContainer.setVisibility(View.GONE);
            txtStep3Title.setVisibility(View.GONE);
            scrollTo(0, container1And2Dimens.getTop());
        }
        else if(qpccResultFragment != null
                && qpccResultFragment.isStep2aBoxVisile() != View.GONE){
            setStepViewed(1,false,true);
            scrollTo(0, container1And2Dimens.getTop());

            // After step 2a or step 1 is collapsed, more content lies ahead, so the next text is
            // shown again.
            nextNavTextView.setVisibility(View.VISIBLE);
        }
        else if(step1Fragment.isStep1BoxesVisible() != View.GONE){
            setStepViewed(0,false,true);
            scrollTo(0, container1And2Dimens.getTop());

            nextNavTextView.setVisibility(View.VISIBLE);
        }
    }
    TextView nextNavTextView;
    /**
     * First reveals sections in order: step 1, step 2a, then steps 3, 4 and 5 when all criteria
     * are rated. Once everything is shown, it jumps by position: from the step 1/2 range to step
     * 3's top, from the step 3 range to its bottom, and otherwise to step 5's top. For example,
     * with bottom 1563, scrollY 1563 still counts as inside step 1/2, because that check is
     * inclusive.
     */
    private void showNextView() {
        txtStep3Title.getHeight();
        if(step1Fragment.isStep1BoxesVisible() != View.VISIBLE){
            setStepViewed(0,true,true);

            if(qpccResultFragment == null){
                // Without a result fragment, step 1 is the last section, so the next text is
                // re-checked right away.
                enableDisableNextButton();
            }
        }
        else if(qpccResultFragment != null
                && qpccResultFragment.isStep2aBoxVisile() != View.VISIBLE){
            setStepViewed(1,true,true);

            // Without steps 3 to 5, step 2a is the last section, so the next text is re-checked.
            if(!isAllCriteriaRated) {
                enableDisableNextButton();
            }
        }

        else if(isAllCriteriaRated && step3ResultContainer.getVisibility() != View.VISIBLE){
            step3ResultContainer.setVisibility(View.VISIBLE);
            txtStep3Title.setVisibility(View.VISIBLE);

            // Scrolls first. setStep3Height then refines the step 3 and step 4 offsets after its
            // 500 ms delay.
            scrollTo(0,container1And2Dimens.getBottom());
            setStep3Height();
        }
        else if (isAllCriteriaRated
                && qpccStep4Container.getVisibility() != View.VISIBLE){
            qpccStep4Container.setVisibility(View.VISIBLE);
            txtStep4Title.setVisibility(View.VISIBLE);
            scrollTo(0,container3Dimens.getBottom());
            setStep4Height();
        }
        else if (isAllCriteriaRated
                && qpccStep5Container.getVisibility() != View.VISIBLE){
            qpccStep5Container.setVisibility(View.VISIBLE);
            txtStep5Title.setVisibility(View.VISIBLE);
            // Scrolls to the step 5 top from setHeightToViews, or to the top that setStep4Height
            // refined if it has already run.
            scrollTo(0,container5Dimens.getTop());
            scrollToStep5();
        }
        else if (step3ResultContainer.getVisibility() == View.VISIBLE
                && scrollYLastPosition >= container1And2Dimens.getTop()
                && scrollYLastPosition <= container1And2Dimens.getBottom()) {
            scrollTo(0,container3Dimens.getTop());
        }
        else if (qpccStep4Container.getVisibility() == View.VISIBLE
                && scrollYLastPosition >= container3Dimens.getTop()
                && scrollYLastPosition < container3Dimens.getBottom()) {
            scrollTo(0,container3Dimens.getBottom());
        }
        else if(qpccStep5Container.getVisibility() == View.VISIBLE){
            scrollTo(0,container5Dimens.getTop());
        }
    }

    /**
     * Takes the first rule of type 1. It returns false only when both ways have tactics and their
     * totals are equal, and true otherwise. For example, left 5 and right 5 give false, left 7 and
     * right 3 give true, and left 3 and right 7 give true.
     */
    private boolean showAnalysisFeedbackMessage() {
        Rule rule = null;

        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() == 1) {
                rule = mConflictVersion.getRules().get(i);
                break;
            }
        }

        boolean isSpecificRule = rule != null;
        boolean wayListValid = isSpecificRule && rule.getWays() != null
                && rule.getWays().size() > 0;
        boolean way1Valid = wayListValid && rule.getWays().get(0) != null;
        boolean way2Valid = wayListValid && rule.getWays().get(1) != null;
        boolean way1TacticValid = way1Valid && rule.getWays().get(0).getTactic() != null;
        boolean way2TacticValid = way2Valid && rule.getWays().get(1).getTactic() != null;

        // -1000 marks a missing score
        int highScore = -1000, otherScore;
        boolean highLeft = false, highRight;
        if (way1TacticValid) {
            highScore = rule.getWays().get(0).getTactic().getTotal();
            highLeft = true;
        }

        // Using >= means a tie marks both sides as high, which is the one case the return treats
        // as false. If only way 2 has a tactic, its total is compared against -1000.
        if (way2TacticValid && rule.getWays().get(1).getTactic().getTotal() >= highScore) {
            otherScore = highScore;
            highScore = rule.getWays().get(1).getTactic().getTotal();
            highRight = true;
        } else {
            // Reached when way 1 scores higher, or when way 2 has no tactic. The losing score is
            // known only if both tactics exist.
            if (way2TacticValid && way1TacticValid) {
                otherScore = rule.getWays().get(1).getTactic().getTotal();
            } else {
                otherScore = -1000;
            }
            highRight = false;
        }

        String winner = "";
        if (highScore != -1000) {
            String scoreStr;
            if (highLeft) {
                winner = "<strong style=\"color: black;\">WINNER: "
                        + mConflictResources.getNodeHeaderTactic1Rule2()
                        + ": " + rule.getWays().get(0).getTactic().getValue()
                        + " = </strong><br><br>";
            }

            // When both sides are high, the right side's text replaces the left side's.
            if (highRight) {
                winner = "<strong style=\"color: black;\">WINNER: "
                        + mConflictResources.getNodeHeaderTactic2Rule2()
                        + ": " + rule.getWays().get(1).getTactic().getValue()
                        + "</strong><br><br>";
            }

            // Positive scores get a plus sign. For example, 7 vs 3 gives "+7 (vs. +3)", and -2 vs
            // -5 gives "-2 (vs. -5)".
            scoreStr = (highScore > 0 ? "+" : "") + highScore;
            scoreStr += " (vs. " + (otherScore > 0 ? "+" + otherScore : "" + otherScore) + ")";

            winner += "<strong style=\"color: black;\">SCORE: " + scoreStr + "</strong><br><br>";

            if (highLeft && highRight) {
                if (rule.getWays().get(0).getTactic().getTotal()
                        == rule.getWays().get(1).getTactic().getTotal()) {

                }
            }
        }

        return !highLeft || !highRight ||
                rule.getWays().get(0).getTactic().getTotal()
                        != rule.getWays().get(1).getTactic().getTotal();
    }

    /**
     * Opens the full-screen activity for the first section found on screen, checked in the order
     * step 5, 4, 3, then step 2a. If none matches, the intent keeps QPCCStep1Activity. mContext
     * must be a StepsBaseActivity because of the casts.
     */
    public void navigateToGraphical() {

        Rect scrollBounds = new Rect();
        qpccScrollView.getHitRect(scrollBounds);
        Intent intent = new Intent(mContext,QPCCStep1Activity.class);

        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE",false);
        intent.putExtra("IS_FROM_DASHBOARD", false);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("VIEW_TYPE",mViewType);
        intent.putExtra("IS_CONFLICT_EDITABLE",((StepsBaseActivity)mContext).isConflictEditable());
        intent.putExtra("TEST_DRIVE_CONFLICT_TYPE",((StepsBaseActivity)mContext).getmTestDriveConfType());

        if(qpccStep5Container.getLocalVisibleRect(scrollBounds)){
            intent.setClass(mContext,QPCCStep5Activity.class);
            intent.putExtra("rule_type", 1);
            intent.putExtra("conflict_type", 1);
        }
        else if(qpccStep4Container.getLocalVisibleRect(scrollBounds)){
            intent.setClass(mContext,QPCCStep4Activity.class);
            intent.putExtra("rule_type", 1);
            intent.putExtra("conflict_type", 1);
        }
        else if(step3ResultContainer.getLocalVisibleRect(scrollBounds)){
            intent.setClass(mContext,QPCCResultActivity.class);
            intent.putExtra("rule_type", 1);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("SHOW_RESULT",true);
        }
        else if(qpccResultFragment != null
                && qpccResultFragment.isStep2aBoxVisile() == View.VISIBLE){
            // Step 2a opens the result activity when a decision type and criteria exist, and the
            // step 2 activity otherwise.
            if (mConflictVersion.getDecisionType() != null
                    && mConflictVersion.getListofCriteriaAndWeight() != null
                    && mConflictVersion.getListofCriteriaAndWeight().size() > 0) {
                intent.setClass(mContext,QPCCResultActivity.class);
            } else {
                intent.setClass(mContext,QPCCStep2Activity.class);
            }

            intent.putExtra("rule_type", 1);
            intent.putExtra("conflict_type", 1);
        }

        startActivity(intent);
    }


    /**
     * Waits 500 ms so the newly shown step 3 title has been measured. Example: H = 1682, title 60
     * and s = 120 give 1502. The step 3 bottom becomes 3184 and the step 4 top becomes 3184 + 12 +
     * 1 = 3197.
     */
    private void setStep3Height() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                step3TitleHeight = txtStep3Title.getHeight();
                int actualScreenHeight = screenHeight - (step3TitleHeight
                         + step2aTitleHeight );

                LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) step3ResultContainer
                        .getLayoutParams();
                param3.height = actualScreenHeight;
                param3.width = LinearLayout.LayoutParams.MATCH_PARENT;
                step3ResultContainer.setLayoutParams(param3);

                step3ResultContainer.invalidate();
                container3Dimens.setBottom(screenHeight + actualScreenHeight );

                container4Dimens.setTop(screenHeight + actualScreenHeight +
                        stepMarginTop + 1);
            }
        }, 500);
    }

    /**
     * Waits for the step 4 title to be measured. Example: 1682 - 60 + 24 = 1646, so the step 4
     * bottom is 3364 + 1646 = 5010 and the step 5 top is 5010 - 48 = 4962.
     */
    private void setStep4Height() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int tt4H = txtStep4Title.getHeight();
                int actualScreenHeight = screenHeight - tt4H + stepMarginTop * 2;

                LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) qpccStep4Container
                        .getLayoutParams();
                param4.height = actualScreenHeight;
                param4.width = LinearLayout.LayoutParams.MATCH_PARENT;
                qpccStep4Container.setLayoutParams(param4);



                qpccStep4Container.invalidate();

                container4Dimens.setBottom(screenHeight+screenHeight + actualScreenHeight );
                container5Dimens.setTop(screenHeight+screenHeight + actualScreenHeight
                        - (stepMarginTop * 4));
            }
        }, 500);
    }

    /**
     * Despite the name, this only resizes the step 5 container after its title is measured.
     * Example: 1682 - (60 + 24) = 1598, so the step 5 bottom is 5046 + 1598 + 1 = 6645.
     */
    private void scrollToStep5() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int tt5H = txtStep5Title.getHeight();
                int actualScreenHeight = screenHeight - (tt5H + stepMarginTop * 2);

                LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) qpccStep5Container
                        .getLayoutParams();
                param5.height = actualScreenHeight;
                param5.width = LinearLayout.LayoutParams.MATCH_PARENT;
                qpccStep5Container.setLayoutParams(param5);

                qpccStep5Container.invalidate();

                container5Dimens.setBottom(screenHeight + screenHeight + screenHeight + actualScreenHeight + 1);
            }
        }, 500);
    }

    /**
     * Animates scrollX and scrollY together over 600 ms. ObjectAnimator resolves the property
     * names to the scroll view's setScrollX and setScrollY. Every call in this class passes 0 for
     * l.
     */
    public void scrollTo(int l, int t) {
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(qpccScrollView, "scrollX", l);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(qpccScrollView, "scrollY", t);

        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(600);
        animators.playTogether(xTranslate, yTranslate);
        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animators.start();
    }
}
