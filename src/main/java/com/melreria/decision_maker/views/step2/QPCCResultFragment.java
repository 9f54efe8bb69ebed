/*
 * Shows and edits a two-sided pros-and-cons comparison for the first rule of type 1 in a
 * ConflictVersion. The screen has two tactic cards, a strategy card and a risk card for each side,
 * a goals card and a threat card, and each strategy and risk card holds one rating tile per
 * decision criterion. onViewCreated binds the views from the arguments, then preViewsSetup fills
 * the texts, carries ratings over from a previous version and builds the tiles through
 * setCalculation. calculateRating and setValuesToTactic then sum the weighted ratings into pros,
 * cons and totals. Edits return through the rating dialog's onSubmit or the two result launchers,
 * change mConflictVersion in place and are passed to the host through IFragmentCommunicator.
 * isResultPage decides whether totals are written to the model, and the host activity type chooses
 * between editors and read-only story dialogs.
 */
package com.melreria.decision_maker.views.step2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Animations;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.Tabular.TabularUtil;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressingIndicatorDialog;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.customviews.InsightsStep2DualView;
import com.melreria.decision_maker.views.customviews.QPCCRatingDialog;
import com.melreria.decision_maker.views.customviews.interfaces.IRatingAgainstCriteria;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.step2.IDualShowcaseListener;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.qpcc.DefineDecisionCriteriaActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step4.activities.DataEntryActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;

/**
 * Handles clicks on every card, arrow and button through View.OnClickListener, and gets rated
 * criteria back from QPCCRatingDialog through IRatingAgainstCriteria.onSubmit. The host has to
 * implement IFragmentCommunicator, which onAttach checks.
 */
public class QPCCResultFragment extends BaseFragment implements View.OnClickListener, IRatingAgainstCriteria {

    private TextView mTxtTacticLeftTitle;
    private TextView mTxtTacticRightTitle;
    private CardView mLayoutTacticLeft;
    private CardView mLayoutTacticRight;
    private CardView mLayoutStrategyLeft;
    private CardView mLayoutStrategyRight;
    private CardView mLayoutGoals;
    private CardView mLayoutRiskLeft;
    private CardView mLayoutRiskRight;
    private CardView mLayoutThreat;
    private TextView fAbVs;
    private View mRootView;
    private FloatingActionButton mFabMessanger;
    /**
     * Read from the VIEW_TYPE argument and passed on to every screen and dialog this fragment
     * opens. The value 3 skips the database call in initConflict and hides the insight bulbs.
     */
    private int mViewType;
    private ConflictVersion mConflictVersion;
    /**
     * Set to the current version just before the criteria screen is launched from the VS button.
     * preViewsSetup reads it to copy ratings by criterion name into the returned version, and
     * handleActivityIntentResult clears it straight after that, so later redraws copy nothing.
     */
    private ConflictVersion mPreviousConflictVersion;
    private TextView mTxtTacticLeftDetail;
    private TextView mTxtTacticRightDetail;
    private TextView mTxtStrategyLeftTitle;
    private TextView mTxtStrategyRightTitle;
    private TextView mTxtGoalsTitle;
    private TextView mTxtGoalsDetail;
    private TextView mTxtRiskLeftTitle;
    private TextView mTxtRiskRightTitle;
    private TextView mTxtThreatTitle;
    private TextView mTxtThreatDetail;
    private RelativeLayout mRlNoChangeTitle;
    private RelativeLayout mRlNoChangeDetail;
    private RelativeLayout mRlSolutionTitle;
    private RelativeLayout mRlSolutionDetail;
    private RelativeLayout mRlGoalsTitle;
    private RelativeLayout mRlGoalsDetail;
    private RelativeLayout mRlPlusOfChangeTitle;
    private RelativeLayout mRlPlusOfChangeDetail;
    private RelativeLayout mRlPlusOfNotChangeTitle;
    private RelativeLayout mRlPlusOfNotChangeDetail;
    private RelativeLayout mRlNegtOfChangeTitle;
    private RelativeLayout mRlNegtOfChangeDetail;
    private RelativeLayout mRlNegtOfNotChangeTitle;
    private RelativeLayout mRlNegtOfNotChangeDetail;
    private RelativeLayout mRlThreatTitle;
    private RelativeLayout mRlThreatDetail;
    /**
     * Read from TEST_DRIVE_CONFLICT_TYPE. The values 1 and 2 stop initShowCases from starting the
     * rating showcase, and the value is also passed to the rating dialog.
     */
    protected int mTestDriveConfType;
    private LinearLayout llmStrategyLeftRateRowOne;
    private LinearLayout llmStrategyLeftRateRowTwo;
    private LinearLayout llmStrategyRightRateRowOne;
    private LinearLayout llmStrategyRightRateRowTwo;
    private LinearLayout llmRiskLeftRateRowOne;
    private LinearLayout llmRiskLeftRateRowTwo;
    private LinearLayout llmRiskRightRateRowOne;
    private LinearLayout llmRiskRightRateRowTwo;
    private TextView tvChangeTotal;
    private TextView tvChangeTotalValue;
    private TextView tvChangeCons;
    private TextView tvChangeConsValue;
    private TextView tvChangePros;
    private TextView tvChangeProsValue;
    private TextView tvNoChangeTotal;
    private TextView tvNoChangeTotalValue;
    private TextView tvNoChangeCons;
    private TextView tvNoChangeConsValue;
    private TextView tvNoChangePros;
    private TextView tvNoChangeProsValue;
    private View mLayoutConfMenu;
    private AppCompatButton mBtnShortcut;
    private ImageView mImgAligator;
    private ImageView mImgCructhes;
    private ImageView mImgSmiley;
    private ImageView mImgPotOfGold;
    private ImageView mImgMermaid;
    private ImageView mImgSad;
    private ImageView mImgMyProblem;
    private ImageView mImgGoals;
    private ImageView mImgNegtOfChange;
    private ImageView mImgNegtOfNotChange;
    private ImageView mImgThreat;
    /**
     * Set by showRatingShowcase so that initShowCases starts no second showcase. It is reset when
     * a new criteria set returns from the criteria screen.
     */
    private boolean isShowcaseShown;
    private ConflictResources conflictResources;
    /**
     * The last rating dialog opened. It is kept so that updateIsUILevelEditMode can pass a mode
     * change on to a dialog that is open.
     */
    private QPCCRatingDialog mQPCCRatingDialog;
    /**
     * Four flags, one for each strategy or risk card. Each becomes true once setCalculation finds
     * a criterion with a non-null rating in that card, and setCalculation only ever sets them to
     * true. onSubmit resets the flag of the card it changes, and a returning criteria screen
     * resets all four. The Next button is enabled only while all four are true.
     */
    private boolean isStrategyLeftRated;
    private boolean isRiskLeftRated;
    private boolean isStrategyRightRated;
    private boolean isRiskRightRated;
    private boolean isStoryOnOnePage;
    private Context mContext;
    TextView mResultPlusOfChange;
    TextView mResultPlusOfNotChange;
    /**
     * Read again in onCreateView and initView. The arrow images are bound only outside tabular
     * mode, so each use of them is guarded by this flag.
     */
    private boolean isTabularMode = TabularUtil.isTabularMode();
    private boolean isViewerModeConflictEditable = false;
    private boolean isLockedConflictEditable;
    private boolean isConflictEditable;
    private boolean isUILevelEditMode;
    /**
     * False while the user rates. When true, setValuesToTactic writes pros, cons and totals into
     * the model and the tiles show weighted scores. It is switched by isResultPageNext,
     * isResultPagePrevious, setResultPage and the SHOW_QPCC_RESULT_PAGE argument.
     */
    private boolean isResultPage = false;
    /**
     * Taken from the SHOW_QPCC_RESULT_PAGE argument. When true the fragment starts on the result
     * page and, in the story host, the cards are not hidden at start.
     */
    private boolean showResultPage;
    /**
     * Side totals that setWinnerLoserDetails compares. setValuesToTactic sets them only on the
     * result page, and preViewsSetup sets both to 0 before it recomputes.
     */
    int changeResult = 0;
    int noChangeResult = 0;
    private ImageView imageViewTacticLeft;
    private ImageView imageViewTacticRight;
    int lastAction = 0;
    /**
     * The host activity, cast in onAttach. Every edit passes the updated version back through
     * getDataFromFragment.
     */
    private IFragmentCommunicator fragmentCommunicator;
    private InsightsStep2DualView mInsightsStep2LeftView;
    private InsightsStep2DualView mInsightsStep2RightView;
    private ImageView imgShowInsightsLeft;
    private ImageView imgShowInsightsRight;

    /**
     * Registered in a field initialiser because result launchers have to be registered before the
     * fragment starts. Results from the criteria definition screen go to
     * handleActivityIntentResult with request code 103, which replaces the whole version.
     */
    private final ActivityResultLauncher<Intent> defineDecisionCriteriaActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(103, result.getResultCode(), result.getData());
                }
            });

    /**
     * Results from DataEntryActivity go to handleActivityIntentResult with request code 1, which
     * updates the one text field named by the returned view id.
     */
    private final ActivityResultLauncher<Intent> dataEntryActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleActivityIntentResult(1, result.getResultCode(), result.getData());
                }
            });

    /**
     * Left empty because the framework re-creates fragments through a no-argument constructor. All
     * input arrives in the arguments bundle.
     */
    public QPCCResultFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is used without a null test here, so the fragment has to be created with
        // an arguments bundle. Both flags default to false.
        super.onCreate(savedInstanceState);
        isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
        showResultPage = getArguments().getBoolean("SHOW_QPCC_RESULT_PAGE", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTabularMode = TabularUtil.isTabularMode();
        if (isStoryOnOnePage) {
            mRootView = inflater.inflate(isTabularMode ? R.layout.fragment_step2a_qpcc_result_story_tabular : R.layout.fragment_step2a_qpcc_result_story_normal, container, false);
        } else {
            mRootView = inflater.inflate(isTabularMode ? R.layout.fragment_step2a_qpcc_result_tabular : R.layout.fragment_step2a_qpcc_result_normal, container, false);
        }
        return mRootView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters. initView reads the arguments and binds the views. initConflict needs
        // the version that initView loaded. isResultPage must be set before preViewsSetup, because
        // the totals and the tiles depend on it. preViewsSetup writes into the bound views.
        super.onViewCreated(view, savedInstanceState);
        initView();
        initConflict();
        if (showResultPage) isResultPage = true;
        preViewsSetup();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            fragmentCommunicator = (IFragmentCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        initEditVsViewMode();
    }

    /**
     * Copies the edit mode from a QPCCResultActivity host. Any other host leaves the field as it
     * was.
     */
    private void initEditVsViewMode() {
        if (getActivity() instanceof QPCCResultActivity) {
            isUILevelEditMode = ((QPCCResultActivity) getActivity()).isUILevelEditMode();
        }
    }

    /**
     * Lets the host change the edit mode while the screen is open, and passes the change on to a
     * rating dialog if one was created.
     */
    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
        if (mQPCCRatingDialog != null) {
            mQPCCRatingDialog.updateIsUILevelEditMode(isUILevelEditMode);
        }
    }

    /**
     * Loads the version, the view type and the mode flags from the arguments, then binds every
     * card. The cards share one child layout, so each card's children are looked up inside that
     * card by the same ids. Every title view gets an R.string id as its tag. OpenEditMode sends
     * that tag to the data entry screen, and handleActivityIntentResult switches on it to tell
     * which field came back.
     */
    private void initView() {
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mViewType = getArguments().getInt("VIEW_TYPE");
        mTestDriveConfType = getArguments().getInt("TEST_DRIVE_CONFLICT_TYPE");
        // This argument defaults to true and replaces whatever initEditVsViewMode read from the
        // host during onAttach.
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        isTabularMode = TabularUtil.isTabularMode();
        // getInstance is called for its effect of filling the static mConflictResources field,
        // which the next line reads.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        mResultPlusOfChange = mRootView.findViewById(R.id.result_plus_of_change);
        mResultPlusOfNotChange = mRootView.findViewById(R.id.result_plus_of_not_change);

        // Arrow images exist only in the non-tabular layouts. In tabular mode these fields stay
        // null, which is why every later use checks isTabularMode first.
        if (!isTabularMode) {
            mImgMyProblem = mRootView.findViewById(R.id.img_my_problem);
            mImgGoals = mRootView.findViewById(R.id.img_goals);
            mImgNegtOfChange = mRootView.findViewById(R.id.img_negt_of_change);
            mImgNegtOfNotChange = mRootView.findViewById(R.id.img_negt_of_not_change);
            mImgThreat = mRootView.findViewById(R.id.img_threat);


            mImgMyProblem.setOnClickListener(this);
            mImgGoals.setOnClickListener(this);
            mImgNegtOfChange.setOnClickListener(this);
            mImgNegtOfNotChange.setOnClickListener(this);
            mImgThreat.setOnClickListener(this);
        }
        mLayoutTacticLeft = mRootView.findViewById(R.id.layout_solution);
        mLayoutTacticRight = mRootView.findViewById(R.id.layout_no_change);
        // Both tactic cards get the same small elevation, so the VS button, raised to 20 further
        // down, is drawn above them.
        ViewCompat.setElevation(mLayoutTacticLeft, 2f);
        ViewCompat.setElevation(mLayoutTacticRight, 2f);
        mLayoutStrategyLeft = mRootView.findViewById(R.id.layout_plus_of_change);
        mLayoutStrategyRight = mRootView.findViewById(R.id.layout_plus_of_not_change);
        mLayoutGoals = mRootView.findViewById(R.id.layout_goals);
        mLayoutRiskLeft = mRootView.findViewById(R.id.layout_negt_of_change);
        mLayoutRiskRight = mRootView.findViewById(R.id.layout_negt_of_not_change);
        mLayoutThreat = mRootView.findViewById(R.id.layout_threat);
        mLayoutConfMenu = mRootView.findViewById(R.id.layout_conf_menu);
        mBtnShortcut = mLayoutConfMenu.findViewById(R.id.btn_shortcut);
        // The shortcut stays hidden from the start. Only the end of the tactic showcase chain
        // makes it visible.
        mBtnShortcut.setVisibility(View.GONE);
        // Inner margin applied to the side that faces the other tactic card: a right margin on the
        // left card and a left margin on the right card.
        int tacticPadding = (int) getResources().getDimension(R.dimen.change_and_no_change_text_margin);


        mTxtTacticLeftTitle = mLayoutTacticLeft.findViewById(R.id.txt_title);
        mTxtTacticLeftDetail = mLayoutTacticLeft.findViewById(R.id.tv_details);
        mRlSolutionTitle = mLayoutTacticLeft.findViewById(R.id.rl_title);
        mRlSolutionDetail = mLayoutTacticLeft.findViewById(R.id.rl_details);
        imageViewTacticLeft = mLayoutTacticLeft.findViewById(R.id.img_change_bg);
        imageViewTacticLeft.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.change_bg));
        // This tag is the field key for the data entry round trip. OpenEditMode sends it and
        // handleActivityIntentResult matches it.
        mTxtTacticLeftTitle.setTag(R.string.solution_change);
        LinearLayout.LayoutParams paramContetnLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramContetnLeft.setMargins(0, 0, tacticPadding, 0);
        mTxtTacticLeftDetail.setLayoutParams(paramContetnLeft);

        mTxtTacticRightTitle = mLayoutTacticRight.findViewById(R.id.txt_title);
        mTxtTacticRightDetail = mLayoutTacticRight.findViewById(R.id.tv_details);
        mRlNoChangeTitle = mLayoutTacticRight.findViewById(R.id.rl_title);
        mRlNoChangeDetail = mLayoutTacticRight.findViewById(R.id.rl_details);
        imageViewTacticRight = mLayoutTacticRight.findViewById(R.id.img_change_bg);
        imageViewTacticRight.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nochange_bg));
        mTxtTacticRightTitle.setTag(R.string.not_change_2a);
        LinearLayout.LayoutParams paramContetnRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramContetnRight.setMargins(tacticPadding, 0, 0, 0);
        mTxtTacticRightDetail.setLayoutParams(paramContetnRight);

        // Each tactic card has three option rows: row 1 for pros, row 2 for cons and row 3 for
        // their sum. Only the labels are set here; setValuesToTactic fills in the numbers.
        tvChangePros = mLayoutTacticLeft.findViewById(R.id.tv_option1);
        tvChangeProsValue = mLayoutTacticLeft.findViewById(R.id.tv_option_value1);

        tvChangeCons = mLayoutTacticLeft.findViewById(R.id.tv_option2);
        tvChangeConsValue = mLayoutTacticLeft.findViewById(R.id.tv_option_value2);

        tvChangeTotal = mLayoutTacticLeft.findViewById(R.id.tv_option3);
        tvChangeTotalValue = mLayoutTacticLeft.findViewById(R.id.tv_option_value3);

        tvChangePros.setText(getString(R.string.pros));
        tvChangeCons.setText(getString(R.string.cons));
        tvChangeTotal.setText(getString(R.string.total));

        tvNoChangePros = mLayoutTacticRight.findViewById(R.id.tv_option1);
        tvNoChangeProsValue = mLayoutTacticRight.findViewById(R.id.tv_option_value1);

        tvNoChangeCons = mLayoutTacticRight.findViewById(R.id.tv_option2);
        tvNoChangeConsValue = mLayoutTacticRight.findViewById(R.id.tv_option_value2);

        tvNoChangeTotal = mLayoutTacticRight.findViewById(R.id.tv_option3);
        tvNoChangeTotalValue = mLayoutTacticRight.findViewById(R.id.tv_option_value3);

        tvNoChangePros.setText(getString(R.string.pros));
        tvNoChangeCons.setText(getString(R.string.cons));
        tvNoChangeTotal.setText(getString(R.string.total));

        // Strategy and risk cards each have two rate rows. setCalculation puts up to four
        // criterion tiles in row one and the rest in row two.
        mTxtStrategyLeftTitle = mLayoutStrategyLeft.findViewById(R.id.txt_title);
        mRlPlusOfChangeTitle = mLayoutStrategyLeft.findViewById(R.id.rl_title);
        mRlPlusOfChangeDetail = mLayoutStrategyLeft.findViewById(R.id.rl_details);
        mImgPotOfGold = mLayoutStrategyLeft.findViewById(R.id.img_strategy_bg);
        mImgPotOfGold.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pot_of_gold));
        mTxtStrategyLeftTitle.setTag(R.string.plus_of_change);
        llmStrategyLeftRateRowOne = mLayoutStrategyLeft.findViewById(R.id.ll_rate_row_one);
        llmStrategyLeftRateRowTwo = mLayoutStrategyLeft.findViewById(R.id.ll_rate_row_two);

        mTxtStrategyRightTitle = mLayoutStrategyRight.findViewById(R.id.txt_title);
        mRlPlusOfNotChangeTitle = mLayoutStrategyRight.findViewById(R.id.rl_title);
        mRlPlusOfNotChangeDetail = mLayoutStrategyRight.findViewById(R.id.rl_details);
        mImgMermaid = mLayoutStrategyRight.findViewById(R.id.img_strategy_bg);
        mImgMermaid.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mermaid));
        mTxtStrategyRightTitle.setTag(R.string.plus_of_not_change);
        llmStrategyRightRateRowOne = mLayoutStrategyRight.findViewById(R.id.ll_rate_row_one);
        llmStrategyRightRateRowTwo = mLayoutStrategyRight.findViewById(R.id.ll_rate_row_two);

        // The goals and threat cards use txt_details instead of tv_details, and they have no rate
        // rows, because they only hold free text.
        mTxtGoalsTitle = mLayoutGoals.findViewById(R.id.txt_title);
        mTxtGoalsDetail = mLayoutGoals.findViewById(R.id.txt_details);
        mRlGoalsTitle = mLayoutGoals.findViewById(R.id.rl_title);
        mRlGoalsDetail = mLayoutGoals.findViewById(R.id.rl_details);
        mImgSmiley = mLayoutGoals.findViewById(R.id.img_strategy_bg);
        mImgSmiley.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.smily));
        mTxtGoalsTitle.setTag(R.string.my_goals);

        mTxtRiskRightTitle = mLayoutRiskRight.findViewById(R.id.txt_title);
        mRlNegtOfNotChangeTitle = mLayoutRiskRight.findViewById(R.id.rl_title);
        mRlNegtOfNotChangeDetail = mLayoutRiskRight.findViewById(R.id.rl_details);
        mTxtRiskRightTitle.setTag(R.string.negative_of_not_change);
        mImgAligator = mLayoutRiskRight.findViewById(R.id.img_risk_bg);
        mImgAligator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.alligator));
        llmRiskRightRateRowOne = mLayoutRiskRight.findViewById(R.id.ll_rate_row_one);
        llmRiskRightRateRowTwo = mLayoutRiskRight.findViewById(R.id.ll_rate_row_two);

        mTxtRiskLeftTitle = mLayoutRiskLeft.findViewById(R.id.txt_title);
        mRlNegtOfChangeTitle = mLayoutRiskLeft.findViewById(R.id.rl_title);
        mRlNegtOfChangeDetail = mLayoutRiskLeft.findViewById(R.id.rl_details);
        mTxtRiskLeftTitle.setTag(R.string.negative_of_change);
        mImgCructhes = mLayoutRiskLeft.findViewById(R.id.img_risk_bg);
        mImgCructhes.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.crutches));
        llmRiskLeftRateRowOne = mLayoutRiskLeft.findViewById(R.id.ll_rate_row_one);
        llmRiskLeftRateRowTwo = mLayoutRiskLeft.findViewById(R.id.ll_rate_row_two);

        mTxtThreatTitle = mLayoutThreat.findViewById(R.id.txt_title);
        mTxtThreatDetail = mLayoutThreat.findViewById(R.id.txt_details);
        mRlThreatTitle = mLayoutThreat.findViewById(R.id.rl_title);
        mRlThreatDetail = mLayoutThreat.findViewById(R.id.rl_details);
        mImgSad = mLayoutThreat.findViewById(R.id.img_risk_bg);
        mImgSad.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sad));
        mTxtThreatTitle.setTag(R.string.my_threat);

        // On Image View Click
        imgShowInsightsLeft = mLayoutTacticLeft.findViewById(R.id.img_bulb);
        // Both insight bulbs get click listeners but start hidden. enableInsightsLeft and
        // enableInsightsRight below only ever set them to GONE.
        imgShowInsightsLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInsightsStep2aLeft();
            }
        });
        imgShowInsightsLeft.setVisibility(View.GONE);
        imgShowInsightsRight = mLayoutTacticRight.findViewById(R.id.img_bulb);
        imgShowInsightsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInsightsStep2aRight();
            }
        });
        imgShowInsightsRight.setVisibility(View.GONE);
        enableInsightsLeft();
        enableInsightsRight();

        // The detector uses SingleTapConfirm, which consumes single taps.
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());
        fAbVs = mRootView.findViewById(R.id.fb_action_vs);
        fAbVs.setOnClickListener(this);
        // The high elevation keeps the VS button drawn above the cards, which sit at elevation 2.
        ViewCompat.setElevation(fAbVs, 20f);

        // In the story host, cards open read-only dialogs instead of editors, and text is scaled
        // down for the compact view. Unless the result page was requested, the tactic cards,
        // result labels, arrows and VS button start hidden, so the story can reveal them one step
        // at a time.
        if (mContext instanceof QPCCStoryOnOnePageActivity) {

            mBtnShortcut.setVisibility(View.GONE);
            if (!showResultPage) {
                mLayoutTacticLeft.setVisibility(View.GONE);
                mLayoutTacticRight.setVisibility(View.GONE);
                mResultPlusOfChange.setVisibility(View.GONE);
                mResultPlusOfNotChange.setVisibility(View.GONE);
                if (!isTabularMode) {

                    mResultPlusOfChange.setVisibility(View.GONE);
                    mResultPlusOfNotChange.setVisibility(View.GONE);
                    mImgNegtOfChange.setVisibility(View.GONE);
                    mImgNegtOfNotChange.setVisibility(View.GONE);
                    mImgMyProblem.setVisibility(View.GONE);
                }
                fAbVs.setVisibility(View.GONE);

            }

            float titleSize, detailsSize;

            // The sizes come from dimension resources in pixels, hence COMPLEX_UNIT_PX. Tablets
            // use small fixed text dimensions and phones use the zoom view dimensions.
            if (DeviceUtils.isTablet(mContext)) {
                titleSize = getResources().getDimension(R.dimen.text_8sp);
                detailsSize = getResources().getDimension(R.dimen.text_9sp);
            } else {
                titleSize = getResources().getDimension(R.dimen.zoom_view_component_title_size);
                detailsSize = getResources().getDimension(R.dimen.zoom_view_component_details_size);
            }

            mTxtStrategyLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtStrategyRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtGoalsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtTacticLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtTacticRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtRiskLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtRiskRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTxtThreatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            mTxtGoalsDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize);
            mTxtTacticLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize);
            mTxtTacticRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize);
            mTxtThreatDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize);

            // The illustrations are made visible here, but preViewsSetup later applies the
            // version's show-graphics flag through showGraphics, which may hide them again.
            mImgCructhes.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
            mImgSad.setVisibility(View.VISIBLE);
            mImgAligator.setVisibility(View.VISIBLE);
            mFabMessanger = mRootView.findViewById(R.id.fab_Messanger);
            // The messenger button is hidden in both hosts. In the normal host it still gets a
            // click listener.
            mFabMessanger.setVisibility(View.GONE);

            tvChangePros.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvChangeCons.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvChangeTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            tvChangeProsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvChangeConsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvChangeTotalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            tvNoChangePros.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvNoChangeCons.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvNoChangeTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            tvNoChangeProsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvNoChangeConsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvNoChangeTotalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            mResultPlusOfNotChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mResultPlusOfChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            // Adding click on all layouts for dialog
            initDialogBoxGesture();

            // Hide all the components unless the result page is shown
            if (!showResultPage) preHideLayouts();
        } else {
            // In the normal host every card, the menu and the messenger button send their clicks
            // to onClick.
            mLayoutTacticLeft.setOnClickListener(this);
            mLayoutTacticRight.setOnClickListener(this);
            mLayoutStrategyLeft.setOnClickListener(this);
            mLayoutStrategyRight.setOnClickListener(this);
            mLayoutGoals.setOnClickListener(this);
            mLayoutRiskLeft.setOnClickListener(this);
            mLayoutRiskRight.setOnClickListener(this);
            mLayoutThreat.setOnClickListener(this);
            mLayoutConfMenu.setOnClickListener(this);
            mFabMessanger = mRootView.findViewById(R.id.fab_Messanger);
            mFabMessanger.setOnClickListener(this);
            mFabMessanger.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the three editability flags of the version for isDecisionEditable and the rating
     * dialog. For any view type other than 3, the context and the version are also passed to
     * BaseDBHelper.setEditableAndLockEditableConflict. Nothing happens when no version was passed.
     */
    public void initConflict() {
        if (mConflictVersion != null) {
            isConflictEditable = mConflictVersion.isConflictEditable();
            isLockedConflictEditable = mConflictVersion.isLockConflictEditable();
            isViewerModeConflictEditable = mConflictVersion.isCanEditInViewerMode();
            if (mViewType != 3) {
                BaseDBHelper baseDBHelper = new BaseDBHelper();
                baseDBHelper.setEditableAndLockEditableConflict(mContext, mConflictVersion);
            }
        }
    }

    /**
     * With full access rights, a decision is editable only when the version is editable, not
     * locked, and the UI is in edit mode. Without full rights, only the viewer-mode flag counts.
     * Example: full rights, editable but locked gives false whatever the UI mode.
     */
    public boolean isDecisionEditable() {
        boolean lmIsEditable = false;
        if (LicenseUtils.isAccessRightFull()) {
            if(!isLockedConflictEditable && isConflictEditable) {
                 lmIsEditable = isUILevelEditMode ? true : false;
            }
        } else {
            lmIsEditable = isViewerModeConflictEditable ? true : false;
        }
        return lmIsEditable;
    }

    /**
     * Rebuilds the whole screen from mConflictVersion. It runs again after returning criteria,
     * after tactic edits, after leaving the result page and after the tick animation. It finds the
     * rule, fills the tactic, goal and threat texts and hints, and makes sure every strategy and
     * risk card has a criteria list. It copies ratings from the previous version when the setup is
     * unchanged, then rebuilds the tiles, totals and winner labels and updates the Next button. It
     * does nothing while no version is set.
     */
    private void preViewsSetup() {
        if (mConflictVersion != null) {
            Rule rule = null;
            Rule prevRule = null;
            int ruleIndex = 0;
            // Finds the first rule of type 1. Setting i to the size ends the loop at that first
            // match.
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    rule = mConflictVersion.getRules().get(i);
                    ruleIndex = i;
                    i = mConflictVersion.getRules().size();
                }
            }
            // The same search in the previous version, used only to copy ratings. When a match is
            // found there, ruleIndex is overwritten with its position.
            if (mPreviousConflictVersion != null)
                for (int i = 0; i < mPreviousConflictVersion.getRules().size(); i++) {
                    if (mPreviousConflictVersion.getRules().get(i).getType() == 1) {
                        prevRule = mPreviousConflictVersion.getRules().get(i);
                        ruleIndex = i;
                        i = mPreviousConflictVersion.getRules().size();
                    }
                }
            // A chain of null-safe flags. Each is true only when all the ones before it are, so
            // the later getValue calls never run on a missing rule, way or tactic.
            boolean isCurrentRule = rule != null;
            boolean isWaysOfCurrentRuleExists = isCurrentRule && rule.getWays() != null && rule.getWays().size() > 0;
            boolean isCurrentRuleFirstWayExists = isWaysOfCurrentRuleExists && rule.getWays().get(0) != null;
            boolean isCurrentRuleFirstWayTacticExists = isCurrentRuleFirstWayExists && rule.getWays().get(0).getTactic() != null;
            boolean isCurrentRuleFirstWayTacticValExists = isCurrentRuleFirstWayTacticExists && rule.getWays().get(0).getTactic().getValue() != null;
            boolean isCurrentRuleFirstWayTacticDefValExists = isCurrentRuleFirstWayTacticExists && rule.getWays().get(0).getTactic().getDefaultValue() != null;
            // A value counts only when it is non-empty and is not the word null in any letter
            // case. Example: both "" and "NULL" hide the detail line.
            boolean isCurrentRuleFirstWayTacticNotNullVal = isCurrentRuleFirstWayTacticValExists && !rule.getWays().get(0).getTactic().getValue().equals("");
            boolean isCurrentRuleFirstWayTacticCommonNullVal = isCurrentRuleFirstWayTacticValExists && !rule.getWays().get(0).getTactic().getValue().equalsIgnoreCase("null");
            boolean isCurrentRuleFirstWayTacticDefNotNullVal = isCurrentRuleFirstWayTacticDefValExists && !rule.getWays().get(0).getTactic().getDefaultValue().equals("");
            boolean isCurrentRuleFirstWayTacticCommonDefNullVal = isCurrentRuleFirstWayTacticDefValExists && !rule.getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase("null");
            // Titles come from conflictResources, which is dereferenced here without a null test,
            // so the resources must already be loaded when this method runs.
            mTxtTacticLeftTitle.setText(conflictResources.getNodeHeaderTactic1Rule2());
            if (isCurrentRuleFirstWayTacticNotNullVal && isCurrentRuleFirstWayTacticCommonNullVal) {
                mTxtTacticLeftDetail.setVisibility(View.VISIBLE);
                mTxtTacticLeftDetail.setText(rule.getWays().get(0).getTactic().getValue());
            } else {
                mTxtTacticLeftDetail.setVisibility(View.GONE);
            }
            // Order for the hint: the resource default when it is non-empty, otherwise the
            // tactic's own default value when valid, otherwise the resource value anyway.
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Tactic1())) {
                mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic1());
            } else {
                if (isCurrentRuleFirstWayTacticDefNotNullVal && isCurrentRuleFirstWayTacticCommonDefNullVal) {
                    mTxtTacticLeftDetail.setHint(rule.getWays().get(0).getTactic().getDefaultValue());
                } else {
                    mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic1());
                }
            }

            //right tactic
            boolean isCurrentRuleSecondWayExists = isWaysOfCurrentRuleExists && rule.getWays().get(1) != null;
            // Index 1 is read whenever the ways list is non-empty, so a rule that has ways is
            // expected to have at least two of them, one for each side.
            boolean isCurrentRuleSecondWayTacticExists = isCurrentRuleSecondWayExists && rule.getWays().get(1).getTactic() != null;
            boolean isCurrentRuleSecondWayTacticValExists = isCurrentRuleSecondWayTacticExists && rule.getWays().get(1).getTactic().getValue() != null;
            boolean isCurrentRuleSecondWayTacticDefValExists = isCurrentRuleSecondWayTacticExists && rule.getWays().get(1).getTactic().getDefaultValue() != null;
            boolean isCurrentRuleSecondWayTacticNotNullVal = isCurrentRuleSecondWayTacticValExists && !rule.getWays().get(1).getTactic().getValue().equals("");
            boolean isCurrentRuleSecondWayTacticCommonNullVal = isCurrentRuleSecondWayTacticValExists && !rule.getWays().get(1).getTactic().getValue().equalsIgnoreCase("null");
            boolean isCurrentRuleSecondWayTacticDefNotNullVal = isCurrentRuleSecondWayTacticDefValExists && !rule.getWays().get(1).getTactic().getDefaultValue().equals("");
            boolean isCurrentRuleSecondWayTacticCommonDefNullVal = isCurrentRuleSecondWayTacticDefValExists && !rule.getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase("null");
            mTxtTacticRightTitle.setText(conflictResources.getNodeHeaderTactic2Rule2());
            if (isCurrentRuleSecondWayTacticNotNullVal && isCurrentRuleSecondWayTacticCommonNullVal) {
                mTxtTacticRightDetail.setVisibility(View.VISIBLE);
                mTxtTacticRightDetail.setText(rule.getWays().get(1).getTactic().getValue());
            } else {
                mTxtTacticRightDetail.setVisibility(View.GONE);
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Tactic2())) {
                mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic2());
            } else {
                if (isCurrentRuleSecondWayTacticDefNotNullVal && isCurrentRuleSecondWayTacticCommonDefNullVal) {
                    mTxtTacticRightDetail.setHint(rule.getWays().get(1).getTactic().getDefaultValue());
                } else {
                    mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic2());
                }
            }

            mTxtStrategyLeftTitle.setText(conflictResources.getNodeHeaderStrategy1Rule2());

            mTxtStrategyRightTitle.setText(conflictResources.getNodeHeaderStrategy2Rule2());

            mTxtGoalsTitle.setText(conflictResources.getNodeHeaderGoalRule2());
            // Unlike the tactic details, the goal text is only set when the value is valid and is
            // not cleared here. A text shown earlier therefore stays in the view when the value
            // later becomes empty.
            boolean isCurrentRuleGoalExists = isCurrentRule && rule.getGoal() != null;
            boolean isCurrentRuleGoalValExists = isCurrentRuleGoalExists && rule.getGoal().getValue() != null;
            boolean isCurrentRuleGoalDefValExists = isCurrentRuleGoalExists && rule.getGoal().getDefaultValue() != null;
            boolean isCurrentRuleGoalNotNullVal = isCurrentRuleGoalValExists && !rule.getGoal().getValue().equals("");
            boolean isCurrentRuleGoalCommonNullVal = isCurrentRuleGoalValExists && !rule.getGoal().getValue().equalsIgnoreCase("null");
            boolean isCurrentRuleGoalDefNotNullVal = isCurrentRuleGoalDefValExists && !rule.getGoal().getDefaultValue().equals("");
            boolean isCurrentRuleGoalCommonDefNullVal = isCurrentRuleGoalDefValExists && !rule.getGoal().getDefaultValue().equalsIgnoreCase("null");
            if (isCurrentRuleGoalNotNullVal && isCurrentRuleGoalCommonNullVal) {
                mTxtGoalsDetail.setText(rule.getGoal().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Goal())) {
                mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule2Goal());
            } else {
                if (isCurrentRuleGoalDefNotNullVal && isCurrentRuleGoalCommonDefNullVal) {
                    mTxtGoalsDetail.setHint(rule.getGoal().getDefaultValue());
                } else if (isCurrentRuleGoalExists) {
                    // When neither default can be used but the goal exists, the resource default
                    // is also stored as the goal's default value in the rule at ruleIndex, so
                    // later readers of the model find it there.
                    mConflictVersion.getRules().get(ruleIndex).getGoal().setDefaultValue(conflictResources.getDefaultNodeTitleRule2Goal());
                    mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule2Goal());
                } else {
                    mTxtGoalsDetail.setHint(conflictResources.getDefaultNodeTitleRule2Goal());
                }
            }


            mTxtRiskLeftTitle.setText(conflictResources.getNodeHeaderRisk1Rule2());

            mTxtRiskRightTitle.setText(conflictResources.getNodeHeaderRisk2Rule2());

            mTxtThreatTitle.setText(conflictResources.getNodeHeaderThreatRule2());
            boolean isCurrentRuleThreatExists = isCurrentRule && rule.getThreat() != null;
            boolean isCurrentRuleThreatValExists = isCurrentRuleThreatExists && rule.getThreat().getValue() != null;
            boolean isCurrentRuleThreatDefValExists = isCurrentRuleThreatExists && rule.getThreat().getDefaultValue() != null;
            boolean isCurrentRuleThreatNotNullVal = isCurrentRuleThreatValExists && !rule.getThreat().getValue().equals("");
            boolean isCurrentRuleThreatCommonNullVal = isCurrentRuleThreatValExists && !rule.getThreat().getValue().equalsIgnoreCase("null");
            boolean isCurrentRuleThreatDefNotNullVal = isCurrentRuleThreatDefValExists && !rule.getThreat().getDefaultValue().equals("");
            boolean isCurrentRuleThreatCommonDefNullVal = isCurrentRuleThreatDefValExists && !rule.getThreat().getDefaultValue().equalsIgnoreCase("null");
            // The threat card follows the goal rules: its text is set only when valid, and its
            // hint falls back from the resource default to the threat's own default value.
            if (isCurrentRuleThreatNotNullVal && isCurrentRuleThreatCommonNullVal) {
                mTxtThreatDetail.setText(rule.getThreat().getValue());
            }
            if (conflictResources != null && !TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Threat())) {
                mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule2Threat());
            } else {
                if (isCurrentRuleThreatDefNotNullVal && isCurrentRuleThreatCommonDefNullVal) {
                    mTxtThreatDetail.setHint(rule.getThreat().getDefaultValue());
                } else {
                    mTxtThreatDetail.setHint(conflictResources.getDefaultNodeTitleRule2Threat());
                }
            }

            // Rating Logic Start
            boolean isPrevRule = prevRule != null;
            // The same null-safe chain for the previous version's rule. It checks that each side's
            // strategy and risk criteria lists exist and are not empty.
            boolean isWaysOfPrevRuleExists = isPrevRule && prevRule.getWays() != null && prevRule.getWays().size() > 0;
            boolean isPrevRuleFirstWayExists = isWaysOfPrevRuleExists && prevRule.getWays().get(0) != null;
            boolean isPrevRuleSecondWayExists = isWaysOfPrevRuleExists && prevRule.getWays().get(1) != null;
            boolean isPrevRuleFirstWayStrategyExists = isPrevRuleFirstWayExists && prevRule.getWays().get(0).getStrategy() != null;
            boolean isPrevRuleSecondWayStrategyExists = isPrevRuleSecondWayExists && prevRule.getWays().get(1).getStrategy() != null;
            boolean isPrevRuleFirstWayRiskExists = isPrevRuleFirstWayExists && prevRule.getWays().get(0).getRisk() != null;
            boolean isPrevRuleSecondWayRiskExists = isPrevRuleSecondWayExists && prevRule.getWays().get(1).getRisk() != null;
            boolean isPrevRuleFirstWayStrategyCriteriaExists = isPrevRuleFirstWayStrategyExists && prevRule.getWays().get(0).getStrategy().getListOfCriteria() != null;
            boolean isPrevRuleFirstWayRiskCriteriaExists = isPrevRuleFirstWayRiskExists && prevRule.getWays().get(0).getRisk().getListOfCriteria() != null;
            boolean isPrevRuleSecondWayStrategyCriteriaExists = isPrevRuleSecondWayStrategyExists && prevRule.getWays().get(1).getStrategy().getListOfCriteria() != null;
            boolean isPrevRuleSecondWayRiskCriteriaExists = isPrevRuleSecondWayRiskExists && prevRule.getWays().get(1).getRisk().getListOfCriteria() != null;
            boolean isPrevRuleFirstWayStrategyCriteriaContains = isPrevRuleFirstWayStrategyCriteriaExists && prevRule.getWays().get(0).getStrategy().getListOfCriteria().size() > 0;
            boolean isPrevRuleFirstWayRiskCriteriaContains = isPrevRuleFirstWayRiskCriteriaExists && prevRule.getWays().get(0).getRisk().getListOfCriteria().size() > 0;
            boolean isPrevRuleSecondWayStrategyCriteriaContains = isPrevRuleSecondWayStrategyCriteriaExists && prevRule.getWays().get(1).getStrategy().getListOfCriteria().size() > 0;
            boolean isPrevRuleSecondWayRiskCriteriaContains = isPrevRuleSecondWayRiskCriteriaExists && prevRule.getWays().get(1).getRisk().getListOfCriteria().size() > 0;

            // Ratings are carried over only when both versions have a rule, the same decision type
            // and the same criteria type. Otherwise the returned criteria keep whatever ratings
            // they already carry.
            boolean isCurrDecTypeExists = isCurrentRule && mConflictVersion.getDecisionType() != null;
            boolean isPrevDecTypeExists = isPrevRule && mPreviousConflictVersion.getDecisionType() != null;
            boolean isSetUpSame = isCurrDecTypeExists && isPrevDecTypeExists && mConflictVersion.getDecisionType().equals(mPreviousConflictVersion.getDecisionType()) &&
                    mConflictVersion.getCriteriaType() == mPreviousConflictVersion.getCriteriaType();

            // Both totals are reset so that a side that is skipped, or a redraw outside the result
            // page, leaves no old total behind. With both at 0, setWinnerLoserDetails shows dashes
            // on both labels.
            changeResult = 0;
            noChangeResult = 0;
            // For each side that exists, a non-empty criteria list is kept, and when the setup
            // matches it takes ratings from previous criteria with an equal name. An empty or
            // missing list is replaced. Example: the previous strategy had Cost rated 3 and Speed
            // rated -1, and the current one has Cost and Price. Cost becomes 3, Price keeps its
            // rating and Speed is ignored.
            if (isCurrentRuleFirstWayExists) {
                if (rule.getWays().get(0).getStrategy().getListOfCriteria() != null && rule.getWays().get(0).getStrategy().getListOfCriteria().size() != 0) {
                    if (isPrevRuleFirstWayStrategyCriteriaContains && isSetUpSame) {
                        for (int i = 0; i < prevRule.getWays().get(0).getStrategy().getListOfCriteria().size(); i++) {
                            for (int j = 0; rule.getWays().get(0).getStrategy().getListOfCriteria() != null && j < rule.getWays().get(0).getStrategy().getListOfCriteria().size(); j++) {
                                String name = prevRule.getWays().get(0).getStrategy().getListOfCriteria().get(i).getName();
                                if (rule.getWays().get(0).getStrategy().getListOfCriteria().get(j).getName().equals(name)) {
                                    rule.getWays().get(0).getStrategy().getListOfCriteria().get(j).setRating(prevRule.getWays().get(0).getStrategy().getListOfCriteria().get(i).getRating());
                                }
                            }
                        }
                    }
                } else {
                    // A new ArrayList makes the strategy list a separate list object from the
                    // version's list. The entries are the same HDMDecisionCriteria objects,
                    // though, so changing one entry is seen through every list that holds it.
                    ArrayList<HDMDecisionCriteria> list = new ArrayList<>();
                    list.addAll(mConflictVersion.getListofCriteriaAndWeight());

                    rule.getWays().get(0).getStrategy().setListOfCriteria(list);
                }

                if (rule.getWays().get(0).getRisk().getListOfCriteria() != null && rule.getWays().get(0).getRisk().getListOfCriteria().size() != 0) {
                    if (isPrevRuleFirstWayRiskCriteriaContains && isSetUpSame) {
                        for (int i = 0; i < prevRule.getWays().get(0).getRisk().getListOfCriteria().size(); i++) {
                            for (int j = 0; rule.getWays().get(0).getRisk().getListOfCriteria() != null && j < rule.getWays().get(0).getRisk().getListOfCriteria().size(); j++) {
                                String name = prevRule.getWays().get(0).getRisk().getListOfCriteria().get(i).getName();
                                if (rule.getWays().get(0).getRisk().getListOfCriteria().get(j).getName().equals(name)) {
                                    rule.getWays().get(0).getRisk().getListOfCriteria().get(j).setRating(prevRule.getWays().get(0).getRisk().getListOfCriteria().get(i).getRating());
                                }
                            }
                        }
                    }
                } else {
                    // If empty than assigning
                    ArrayList<HDMDecisionCriteria> list = new ArrayList<>();
                    list.addAll(mConflictVersion.getListofCriteriaAndWeight());
                    rule.getWays().get(0).getRisk().setListOfCriteria(list);
                }
                // The tiles are rebuilt for strategy and then for risk, both from the same rule
                // object, before setValuesToTactic sums them.
                setCalculation(rule, 0, 0);
                setCalculation(rule, 0, 1);
                setValuesToTactic(rule, 0);
            }
            if (isCurrentRuleSecondWayExists) {
                if (rule.getWays().get(1).getStrategy().getListOfCriteria() != null && rule.getWays().get(1).getStrategy().getListOfCriteria().size() != 0) {
                    if (isPrevRuleSecondWayStrategyCriteriaContains && isSetUpSame) {
                        for (int i = 0; i < prevRule.getWays().get(1).getStrategy().getListOfCriteria().size(); i++) {
                            for (int j = 0; rule.getWays().get(1).getStrategy().getListOfCriteria() != null && j < rule.getWays().get(1).getStrategy().getListOfCriteria().size(); j++) {
                                String name = prevRule.getWays().get(1).getStrategy().getListOfCriteria().get(i).getName();
                                if (rule.getWays().get(1).getStrategy().getListOfCriteria().get(j).getName().equals(name)) {
                                    rule.getWays().get(1).getStrategy().getListOfCriteria().get(j).setRating(prevRule.getWays().get(1).getStrategy().getListOfCriteria().get(i).getRating());
                                }
                            }
                        }
                    }
                } else {
                    // If empty than assigning
                    ArrayList<HDMDecisionCriteria> list = new ArrayList<>();
                    list.addAll(mConflictVersion.getListofCriteriaAndWeight());
                    rule.getWays().get(1).getStrategy().setListOfCriteria(list);
                }

                if (rule.getWays().get(1).getRisk().getListOfCriteria() != null && rule.getWays().get(1).getRisk().getListOfCriteria().size() != 0) {
                    if (isPrevRuleSecondWayRiskCriteriaContains && isSetUpSame) {
                        for (int i = 0; i < prevRule.getWays().get(1).getRisk().getListOfCriteria().size(); i++) {
                            for (int j = 0; rule.getWays().get(1).getRisk().getListOfCriteria() != null && j < rule.getWays().get(1).getRisk().getListOfCriteria().size(); j++) {
                                String name = prevRule.getWays().get(1).getRisk().getListOfCriteria().get(i).getName();
                                if (rule.getWays().get(1).getRisk().getListOfCriteria().get(j).getName().equals(name)) {
                                    rule.getWays().get(1).getRisk().getListOfCriteria().get(j).setRating(prevRule.getWays().get(1).getRisk().getListOfCriteria().get(i).getRating());
                                }
                            }
                        }
                    }
                } else {
                    // If empty than assigning
                    ArrayList<HDMDecisionCriteria> list = new ArrayList<>();
                    list.addAll(mConflictVersion.getListofCriteriaAndWeight());
                    rule.getWays().get(1).getRisk().setListOfCriteria(list);
                }
                // The same three steps for way 1, which fill the right-hand cards and the
                // no-change totals.
                setCalculation(rule, 1, 0);
                setCalculation(rule, 1, 1);
                setValuesToTactic(rule, 1);
            }
            // Runs after both sides, so that changeResult and noChangeResult hold the totals from
            // this pass.
            setWinnerLoserDetails();
            // Rating Logic End

            if (getActivity() instanceof QPCCResultActivity) {
                // The Next button is enabled only when every card has at least one rating. While
                // any card has none, the rating showcase may be started.
                LocalLog.d("Flags", isStrategyLeftRated + "," + isRiskLeftRated + " | " + isStrategyRightRated + "," + isRiskRightRated);
                ((QPCCResultActivity) getActivity()).enableNextButton(isStrategyLeftRated && isStrategyRightRated
                        && isRiskLeftRated && isRiskRightRated);
                if (!isStrategyLeftRated || !isStrategyRightRated || !isRiskLeftRated || !isRiskRightRated)
                    initShowCases();
            }

            // The menu is brought to the front at elevation 2 and the threat card is dropped to 0,
            // so the menu is drawn over the threat card where they overlap.
            mLayoutConfMenu.bringToFront();
            ViewCompat.setElevation(mLayoutConfMenu, 2f);
            ViewCompat.setElevation(mLayoutThreat, 0f);
            // The shortcut gets its text and listener here but stays hidden. The end of the tactic
            // showcase chain is what shows it.
            mBtnShortcut.setText(conflictResources.getTabRuleTypePlanning());
            mBtnShortcut.setOnClickListener(this);
            mBtnShortcut.setVisibility(View.GONE);
            showGraphics(mConflictVersion.isShowGraphics());

            // fabProcessing only records the size of the root view. It is skipped in the story
            // host.
            if (!(mContext instanceof QPCCStoryOnOnePageActivity)) fabProcessing();
        }
    }

    private void setWinnerLoserDetails() {
        //first for plus we set default value
        mResultPlusOfChange.setText(mContext.getString(R.string.label_result) + "  --");
        // Both labels are first reset to the result label with dashes on dark blue, and only
        // unequal totals replace that. Example: change 7 and no change 3 give the change side
        // "winner 7" in green and the other side "loser 3" in red. Equal totals, including both 0,
        // keep the dashes.
        mResultPlusOfChange.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_dark_blue));
        mResultPlusOfNotChange.setText(mContext.getString(R.string.label_result) + "  --");
        mResultPlusOfNotChange.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_dark_blue));

        //according to a win we set the winner and looser.
        if (changeResult != noChangeResult) {
            if (changeResult > noChangeResult) {
                mResultPlusOfChange.setText(mContext.getString(R.string.label_winner) + " " + changeResult);
                mResultPlusOfChange.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
                mResultPlusOfNotChange.setText(mContext.getString(R.string.label_looser) + " " + noChangeResult);
                mResultPlusOfNotChange.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red));

            } else {
                mResultPlusOfChange.setText(mContext.getString(R.string.label_looser) + " " + changeResult);
                mResultPlusOfChange.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red));

                mResultPlusOfNotChange.setText(mContext.getString(R.string.label_winner) + " " + noChangeResult);
                mResultPlusOfNotChange.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
            }

        }
    }

    /**
     * Returns the View visibility constant of the left strategy card, or INVISIBLE before the
     * views are bound, so callers can compare the result with View.VISIBLE.
     */
    public int isStep2aBoxVisile() {
        if (mLayoutStrategyLeft != null) {
            return mLayoutStrategyLeft.getVisibility();
        } else {
            return View.INVISIBLE;
        }
    }

    private void processPlusOfChange() {
    }

    private void processPlusOfNotChange() {
    }

    /**
     * Writes the pros, cons and total of one side. pos 0 takes pros from way 0's strategy list and
     * cons from its risk list; pos 1 does the same for way 1. Positive numbers get a plus sign.
     * Example: a strategy sum of 6 and a risk sum of -9 show +6 and -9, and on the result page a
     * total of -3 in red, with changeResult set to -3.
     */
    private void setValuesToTactic(Rule rule, int pos) {
        if (pos == 0) {
            String pro = calculateRating(rule, 0, 0);
            String cons = calculateRating(rule, 1, 0);
            int pro_int = 0, cons_int = 0;
            // If either string fails to parse, for example the - that calculateRating returns for
            // an empty list, the catch shows both raw strings unchanged.
            try {
                pro_int = Integer.parseInt(pro);
                String proText;
                if (pro_int > 0) {
                    proText = "+" + String.valueOf(pro_int);
                } else {
                    proText = String.valueOf(pro_int);
                }

                cons_int = Integer.parseInt(cons);
                String consText;
                if (cons_int > 0) {
                    consText = "+" + String.valueOf(cons_int);
                } else {
                    consText = String.valueOf(cons_int);
                }

                tvChangeProsValue.setText(proText);
                tvChangeConsValue.setText(consText);
            } catch (Exception e) {
                tvChangeProsValue.setText("" + pro);
                tvChangeConsValue.setText("" + cons);
            }

            // Set in model also
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    if (isResultPage) {
                        try {
                            rule.getWays().get(0).getTactic().setPros(Integer.parseInt(pro));
                        } catch (Exception e) {
                            rule.getWays().get(0).getTactic().setPros(0);
                            tvChangeProsValue.setText("-");
                        }
                        try {
                            rule.getWays().get(0).getTactic().setCons(Integer.parseInt(cons));
                        } catch (Exception e) {
                            rule.getWays().get(0).getTactic().setCons(0);
                            tvChangeConsValue.setText("-");
                        }
                        try {
                            // The total is pros plus cons. Zero is coloured green like a positive
                            // total and negative totals are red. A parse failure stores 0 in the
                            // model and shows - in dark blue.
                            int total = Integer.parseInt(pro) + Integer.parseInt(cons);
                            rule.getWays().get(0).getTactic().setTotal(total);
                            if (total > 0) {
                                tvChangeTotalValue.setText("+" + String.valueOf(total));
                            } else {
                                tvChangeTotalValue.setText(String.valueOf(total));
                            }
                            changeResult = total;
                            if (changeResult < 0) {
                                tvChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            } else {
                                tvChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            }
                        } catch (Exception e) {
                            rule.getWays().get(0).getTactic().setTotal(0);
                            tvChangeTotalValue.setText("-");
                            tvChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
                        }

                        mConflictVersion.getRules().set(i, rule);
                        i = mConflictVersion.getRules().size();
                    } else {
                        tvChangeProsValue.setText("--");
                        tvChangeConsValue.setText("--");
                        tvChangeTotalValue.setText("--");

                        tvChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
                    }
                }
            }
        } else {
            // Mirrors the pos 0 branch for way 1. It writes to the no-change views and to
            // noChangeResult.
            String pro = calculateRating(rule, 0, 1);
            String cons = calculateRating(rule, 1, 1);
            int pro_int = 0, cons_int = 0;

            try {
                pro_int = Integer.parseInt(pro);
                String proText;
                if (pro_int > 0) {
                    proText = "+" + String.valueOf(pro_int);
                } else {
                    proText = String.valueOf(pro_int);
                }

                cons_int = Integer.parseInt(cons);
                String consText;
                if (cons_int > 0) {
                    consText = "+" + String.valueOf(cons_int);
                } else {
                    consText = String.valueOf(cons_int);
                }

                tvNoChangeProsValue.setText(proText);
                tvNoChangeConsValue.setText(consText);
            } catch (Exception e) {
                tvNoChangeProsValue.setText("" + pro);
                tvNoChangeConsValue.setText("" + cons);
            }


            // Set in model also
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1) {
                    if (isResultPage) {
                        try {
                            rule.getWays().get(1).getTactic().setPros(Integer.parseInt(pro));
                        } catch (Exception e) {
                            rule.getWays().get(1).getTactic().setPros(0);
                            tvNoChangeProsValue.setText("-");
                        }
                        try {
                            rule.getWays().get(1).getTactic().setCons(Integer.parseInt(cons));
                        } catch (Exception e) {
                            rule.getWays().get(1).getTactic().setCons(0);
                            tvNoChangeConsValue.setText("-");
                        }
                        try {
                            int total = Integer.parseInt(pro) + Integer.parseInt(cons);
                            rule.getWays().get(1).getTactic().setTotal(total);
                            if (total > 0) {
                                tvNoChangeTotalValue.setText("+" + String.valueOf(total));
                            } else {
                                tvNoChangeTotalValue.setText(String.valueOf(total));
                            }
                            noChangeResult = total;
                            if (noChangeResult < 0) {
                                tvNoChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            } else {
                                tvNoChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            }
                        } catch (Exception e) {
                            rule.getWays().get(1).getTactic().setTotal(0);
                            tvNoChangeTotalValue.setText("-");
                            tvNoChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
                        }

                        mConflictVersion.getRules().set(i, rule);
                        i = mConflictVersion.getRules().size();
                    } else {
                        tvNoChangeProsValue.setText("--");
                        tvNoChangeConsValue.setText("--");
                        tvNoChangeTotalValue.setText("--");
                        tvNoChangeTotalValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_blue));
                    }
                }
            }
        }
    }

    /**
     * Returns the weighted sum of the ratings as text: rating times weight for each criterion,
     * with a null rating counted as 0. type 0 reads the strategy list of way pos and any other
     * type reads its risk list. A null or empty list gives -. Example: ratings 3, -1 and null with
     * weights 2, 4 and 5 give 6 - 4 + 0 = 2, returned as "2".
     */
    private String calculateRating(Rule rule, int type, int pos) {
        String value = "";
        int weightAndratingTotal = 0;
        if (type == 0) {
            if (rule.getWays().get(pos).getStrategy().getListOfCriteria() != null && rule.getWays().get(pos).getStrategy().getListOfCriteria().size() > 0) {
                for (int i = 0; i < rule.getWays().get(pos).getStrategy().getListOfCriteria().size(); i++) {
                    Integer rating = rule.getWays().get(pos).getStrategy().getListOfCriteria().get(i).getRating();
                    if (rating == null) rating = 0;
                    int criteriaWeight = rule.getWays().get(pos).getStrategy().getListOfCriteria().get(i).getWeight();
                    int value1 = rating * criteriaWeight;
                    int weightAndRating = value1;
                    weightAndratingTotal = weightAndratingTotal + weightAndRating;
                }
                value = weightAndratingTotal + "";
            } else {
                value = "-";
            }
        } else {
            if (rule.getWays().get(pos).getRisk().getListOfCriteria() != null && rule.getWays().get(pos).getRisk().getListOfCriteria().size() > 0) {
                for (int i = 0; i < rule.getWays().get(pos).getRisk().getListOfCriteria().size(); i++) {
                    Integer rating = rule.getWays().get(pos).getRisk().getListOfCriteria().get(i).getRating();
                    if (rating == null) rating = 0;
                    int criteriaWeight = rule.getWays().get(pos).getRisk().getListOfCriteria().get(i).getWeight();
                    int value1 = rating * criteriaWeight;
                    int weightAndRating = value1;
                    weightAndratingTotal = weightAndratingTotal + weightAndRating;
                }
                value = weightAndratingTotal + "";
            } else {
                value = "-";
            }
        }
        return value;
    }

    /**
     * Rebuilds the tiles of one card. pos picks the way (0 left, 1 right) and type picks strategy
     * (0) or risk (1). Old tiles are removed first so repeated calls do not pile up. The first
     * four criteria go into row one and the rest into row two, which is hidden for four or fewer.
     * Example: six criteria put indexes 0 to 3 in row one and 4 and 5 in row two. A null list
     * leaves the card as it is.
     */
    private void setCalculation(Rule rule, int pos, int type

    ) {
        if (pos == 0) {
            if (type == 0) {
                if (rule.getWays().get(0).getStrategy().getListOfCriteria() != null) {
                    int size = rule.getWays().get(0).getStrategy().getListOfCriteria().size();
                    if (llmStrategyLeftRateRowOne != null && llmStrategyLeftRateRowOne.getChildCount() > 0) {
                        llmStrategyLeftRateRowOne.removeAllViews();
                        llmStrategyLeftRateRowOne.invalidate();
                    }
                    if (llmStrategyLeftRateRowTwo != null && llmStrategyLeftRateRowTwo.getChildCount() > 0) {
                        llmStrategyLeftRateRowTwo.removeAllViews();
                        llmStrategyLeftRateRowTwo.invalidate();
                    }

                    if (size <= 4) {
                        if (llmStrategyLeftRateRowTwo != null) {
                            llmStrategyLeftRateRowTwo.setVisibility(View.GONE);
                        }
                    }


                    for (int i = 0; i < size && i < 4; i++) {
                        LocalLog.d("isStrategyLeftRated", "" + isStrategyLeftRated);
                        // Once the flag is true it is not checked again, so one rated criterion
                        // anywhere in the card is enough.
                        if (!isStrategyLeftRated) {
                            isStrategyLeftRated = rule.getWays().get(0).getStrategy().getListOfCriteria().get(i).getRating() != null;
                        }
                        llmStrategyLeftRateRowOne.addView(getViewForWeightAndCriteria(rule.getWays().get(0).getStrategy().getListOfCriteria().get(i)));
                    }

                    if (size > 4) {
                        if (llmStrategyLeftRateRowTwo != null) {
                            llmStrategyLeftRateRowTwo.setVisibility(View.VISIBLE);
                        }
                        for (int i = 4; i < size; i++) {
                            if (!isStrategyLeftRated)
                                isStrategyLeftRated = rule.getWays().get(0).getStrategy().getListOfCriteria().get(i).getRating() != null;
                            if (llmStrategyLeftRateRowTwo != null) {
                                llmStrategyLeftRateRowTwo.addView(getViewForWeightAndCriteria(rule.getWays().get(0).getStrategy().getListOfCriteria().get(i)));
                            }
                        }
                    }
                }
            } else {
                if (rule.getWays().get(0).getRisk().getListOfCriteria() != null) {
                    if (llmRiskLeftRateRowOne != null && llmRiskLeftRateRowOne.getChildCount() > 0) {
                        llmRiskLeftRateRowOne.removeAllViews();
                        llmRiskLeftRateRowOne.invalidate();
                    }
                    if (llmRiskLeftRateRowTwo != null && llmRiskLeftRateRowTwo.getChildCount() > 0) {
                        llmRiskLeftRateRowTwo.removeAllViews();
                        llmRiskLeftRateRowTwo.invalidate();
                    }

                    int size = rule.getWays().get(0).getRisk().getListOfCriteria().size();

                    if (size <= 4) {
                        // Risk cards must supply both rate rows, since row two is used here
                        // without a null test.
                        llmRiskLeftRateRowTwo.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < size && i < 4; i++) {
                        if (!isRiskLeftRated)
                            isRiskLeftRated = rule.getWays().get(0).getRisk().getListOfCriteria().get(i).getRating() != null;
                        llmRiskLeftRateRowOne.addView(getViewForWeightAndCriteria(rule.getWays().get(0).getRisk().getListOfCriteria().get(i)));
                    }

                    if (size > 4) {
                        llmRiskLeftRateRowTwo.setVisibility(View.VISIBLE);
                        for (int i = 4; i < size; i++) {
                            if (!isRiskLeftRated)
                                isRiskLeftRated = rule.getWays().get(0).getRisk().getListOfCriteria().get(i).getRating() != null;
                            llmRiskLeftRateRowTwo.addView(getViewForWeightAndCriteria(rule.getWays().get(0).getRisk().getListOfCriteria().get(i)));
                        }
                    }
                }
            }
        } else {
            if (type == 0) {
                if (rule.getWays().get(1).getStrategy().getListOfCriteria() != null) {
                    int size = rule.getWays().get(1).getStrategy().getListOfCriteria().size();

                    if (llmStrategyRightRateRowOne != null && llmStrategyRightRateRowOne.getChildCount() > 0) {
                        llmStrategyRightRateRowOne.removeAllViews();
                        llmStrategyRightRateRowOne.invalidate();
                    }
                    if (llmStrategyRightRateRowTwo != null && llmStrategyRightRateRowTwo.getChildCount() > 0) {
                        llmStrategyRightRateRowTwo.removeAllViews();
                        llmStrategyRightRateRowTwo.invalidate();
                    }

                    if (size <= 4) {
                        if (llmStrategyRightRateRowTwo != null) {
                            llmStrategyRightRateRowTwo.setVisibility(View.GONE);
                        }
                    }
                    for (int i = 0; i < size && i < 4; i++) {
                        if (!isStrategyRightRated)
                            isStrategyRightRated = rule.getWays().get(1).getStrategy().getListOfCriteria().get(i).getRating() != null;
                        llmStrategyRightRateRowOne.addView(getViewForWeightAndCriteria(rule.getWays().get(1).getStrategy().getListOfCriteria().get(i)));
                    }

                    if (size > 4) {
                        if (llmStrategyRightRateRowTwo != null) {
                            llmStrategyRightRateRowTwo.setVisibility(View.VISIBLE);
                        }
                        for (int i = 4; i < size; i++) {
                            if (!isStrategyRightRated)
                                isStrategyRightRated = rule.getWays().get(1).getStrategy().getListOfCriteria().get(i).getRating() != null;
                            llmStrategyRightRateRowTwo.addView(getViewForWeightAndCriteria(rule.getWays().get(1).getStrategy().getListOfCriteria().get(i)));
                        }
                    }
                }
            } else {
                if (rule.getWays().get(1).getRisk().getListOfCriteria() != null) {
                    if (llmRiskRightRateRowOne != null && llmRiskRightRateRowOne.getChildCount() > 0) {
                        llmRiskRightRateRowOne.removeAllViews();
                        llmRiskRightRateRowOne.invalidate();
                    }
                    if (llmRiskRightRateRowTwo != null && llmRiskRightRateRowTwo.getChildCount() > 0) {
                        llmRiskRightRateRowTwo.removeAllViews();
                        llmRiskRightRateRowTwo.invalidate();
                    }

                    int size = rule.getWays().get(1).getRisk().getListOfCriteria().size();
                    if (size <= 4) {
                        llmRiskRightRateRowTwo.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < size && i < 4; i++) {
                        if (!isRiskRightRated)
                            isRiskRightRated = rule.getWays().get(1).getRisk().getListOfCriteria().get(i).getRating() != null;
                        llmRiskRightRateRowOne.addView(getViewForWeightAndCriteria(rule.getWays().get(1).getRisk().getListOfCriteria().get(i)));
                    }

                    if (size > 4) {
                        llmRiskRightRateRowTwo.setVisibility(View.VISIBLE);
                        for (int i = 4; i < size; i++) {
                            if (!isRiskRightRated)
                                isRiskRightRated = rule.getWays().get(1).getRisk().getListOfCriteria().get(i).getRating() != null;
                            llmRiskRightRateRowTwo.addView(getViewForWeightAndCriteria(rule.getWays().get(1).getRisk().getListOfCriteria().get(i)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one tile: the first letter of the criterion name, a face image chosen by the rating
     * and, on the result page, the weighted score. Ratings 3, 1, -3 and -1 select the much_better,
     * better, very_sad and sad face drawables, and any other value selects neutral. The _bg
     * variants are used on the result page. Example: rating -3 with weight 2 shows -6.
     */
    private View getViewForWeightAndCriteria(HDMDecisionCriteria criteriaAndWeight) {
        // A null name is replaced by an empty string on the criterion object itself, so the model
        // is changed as well.
        if (criteriaAndWeight.getName() == null) criteriaAndWeight.setName("");
        String name = getInitials(criteriaAndWeight.getName());
        // Inflated without a parent, so the layout params are set by hand. A weight of 1 gives
        // every tile in a row an equal share of the width.
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.row_qpcc_weight_rating, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        params.weight = 1f;
        layout.setLayoutParams(params);
        TextView txtRate = layout.findViewById(R.id.txt_rate);
        ImageView imgRate = layout.findViewById(R.id.img_rate);
        TextView txtValue = layout.findViewById(R.id.txt_rate_value);


        if (isResultPage) {
            imgRate.setImageResource(R.drawable.neutral_face_bg);
        } else {
            imgRate.setImageResource(R.drawable.neutral_face);
        }

        // The story host uses the same compact pixel sizes as initView.
        if (mContext instanceof QPCCStoryOnOnePageActivity) {
            float titleSize, detailsSize;

            if (DeviceUtils.isTablet(mContext)) {
                titleSize = getResources().getDimension(R.dimen.text_8sp);
                detailsSize = getResources().getDimension(R.dimen.text_9sp);
            } else {
                titleSize = getResources().getDimension(R.dimen.zoom_view_component_title_size);
                detailsSize = getResources().getDimension(R.dimen.zoom_view_component_details_size);
            }
            txtRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize);
        }

        txtRate.setText(name);
        if (criteriaAndWeight.getRating() != null) {

            if (criteriaAndWeight.getRating() == 3) {
                if (isResultPage) {
                    txtValue.setText(String.valueOf(criteriaAndWeight.getRating() * criteriaAndWeight.getWeight()));
                    imgRate.setImageResource(R.drawable.much_better_face_bg);
                } else {
                    txtValue.setText("");
                    imgRate.setImageResource(R.drawable.much_better_face);
                }
            } else if (criteriaAndWeight.getRating() == 1) {
                if (isResultPage) {
                    txtValue.setText(String.valueOf(criteriaAndWeight.getRating() * criteriaAndWeight.getWeight()));
                    imgRate.setImageResource(R.drawable.better_face_bg);
                } else {
                    txtValue.setText("");
                    imgRate.setImageResource(R.drawable.better_face);
                }
            } else if (criteriaAndWeight.getRating() == -3) {
                if (isResultPage) {
                    txtValue.setText(String.valueOf(criteriaAndWeight.getRating() * criteriaAndWeight.getWeight()));
                    imgRate.setImageResource(R.drawable.very_sad_face_bg);
                } else {
                    txtValue.setText("");
                    imgRate.setImageResource(R.drawable.very_sad_face);
                }
            } else if (criteriaAndWeight.getRating() == -1) {
                if (isResultPage) {
                    txtValue.setText(String.valueOf(criteriaAndWeight.getRating() * criteriaAndWeight.getWeight()));
                    imgRate.setImageResource(R.drawable.sad_face_bg);
                } else {
                    txtValue.setText("");
                    imgRate.setImageResource(R.drawable.sad_face);
                }
            } else {
                if (isResultPage) {
                    txtValue.setText(String.valueOf(criteriaAndWeight.getRating() * criteriaAndWeight.getWeight()));
                    imgRate.setImageResource(R.drawable.neutral_face_bg);
                } else {
                    txtValue.setText("");
                    imgRate.setImageResource(R.drawable.neutral_face);
                }
            }
        } else {
            // A criterion with no rating shows 0 on the result page, matching calculateRating,
            // which counts a null rating as 0.
            if (isResultPage) {
                txtValue.setText("0");
                imgRate.setImageResource(R.drawable.neutral_face_bg);
            } else {
                txtValue.setText("");
                imgRate.setImageResource(R.drawable.neutral_face);
            }

        }

        return layout;
    }

    /**
     * Returns the first character; for example Budget gives B. An empty string is returned
     * unchanged, and the caller turns null into an empty string first.
     */
    private String getInitials(String s) {
        String name = s;
        if (s.length() > 0) {
            name = "" + s.charAt(0);
        }
        return name;
    }

    /**
     * Starts the rating showcase only in QPCCResultActivity, outside test drive types 1 and 2, and
     * only if it has not been shown yet. BackgroundTask waits on a pool thread until the fragment
     * has an activity, then shows the showcase from onPostExecute on the main thread.
     */
    private void initShowCases() {
        if (mContext instanceof QPCCResultActivity) {
            if (mTestDriveConfType != 1 && mTestDriveConfType != 2) {
                if (!isShowcaseShown) {
                    new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Removes the listeners from the root and all eight cards and makes them non-clickable.
     * initDialogBoxGesture, reached through enableDialogMode, puts them back. The menu and the VS
     * button keep their listeners.
     */
    public void enableZoom() {
        mRootView.setOnClickListener(null);
        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticRight.setOnClickListener(null);
        mLayoutStrategyLeft.setOnClickListener(null);
        mLayoutStrategyRight.setOnClickListener(null);
        mLayoutGoals.setOnClickListener(null);
        mLayoutRiskLeft.setOnClickListener(null);
        mLayoutRiskRight.setOnClickListener(null);
        mLayoutThreat.setOnClickListener(null);
        mRootView.setClickable(false);
        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticRight.setClickable(false);
        mLayoutStrategyLeft.setClickable(false);
        mLayoutStrategyRight.setClickable(false);
        mLayoutGoals.setClickable(false);
        mLayoutRiskLeft.setClickable(false);
        mLayoutRiskRight.setClickable(false);
        mLayoutThreat.setClickable(false);
    }

    public void enableDialogMode() {
        initDialogBoxGesture();
    }

    /**
     * Highlights the left strategy card with a title and a message from conflictResources, falling
     * back to string resources when those are empty. Corners are rounded outside tabular mode. The
     * method returns at once if the views are not bound or the fragment is detached.
     */
    public void showRatingShowcase() {
        if (mLayoutStrategyLeft != null && getActivity() != null) {
            boolean isRoundeRect = !isTabularMode;
            isShowcaseShown = true;
            new MaterialShowcaseView.Builder(getActivity(), true)
                    .setTarget(mLayoutStrategyLeft)
                    .setTitleText(TextUtils.isEmpty(conflictResources.getQpccRatingShowcaseTitle()) ? getString(R.string.qpcc_rating_showcase_title) : conflictResources.getQpccRatingShowcaseTitle())
                    .setContentText(TextUtils.isEmpty(conflictResources.getQpccRatingShowcaseMessage()) ? getString(R.string.qpcc_rating_showcase_message) : conflictResources.getQpccRatingShowcaseMessage())
                    .setDismissOnTouch(true)
                    .setTitleTextAlignment(Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withRectangleShape().setShapePadding(-8)
                    .withRectangleCornerRadius(isRoundeRect, 20)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Started on the thread pool by initShowCases. doInBackground returns as soon as getActivity()
     * is non-null, and onPostExecute then shows the showcase on the main thread.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] p_objects) {
            // Wait until the fragment is attached to an activity
            while (getActivity() == null) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            showRatingShowcase();
        }
    }

    /**
     * First of a chain of showcases, each started from the previous one's dismiss callback: left
     * tactic, right tactic, left strategy arrow, left strategy, left risk arrow, left risk, right
     * strategy arrow, right strategy, right risk arrow, right risk, goal arrow, goal, threat
     * arrow, threat. Card steps set a highlight background while shown, then clear it and the
     * padding on dismiss. The shortcut is hidden here and shown again by the last step.
     */
    private void showCasePromptStep2() {
        mBtnShortcut.setVisibility(View.GONE);
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutTacticLeft)
                .setDismissText(getString(R.string.step2_tactic_left_show_case_msg_title))
                .setContentText(getString(R.string.step2_tactic_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleShape().setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutTacticLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutTacticLeft.setBackground(null);
                        mLayoutTacticLeft.setContentPadding(0, 0, 0, 0);
                        mLayoutTacticLeft.invalidate();
                        showCasePromptStep2TacticRight();
                    }
                })
                .show();
    }

    private void showCasePromptStep2TacticRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutTacticRight)
                .setDismissText(getString(R.string.step2_tactic_right_show_case_msg_title))
                .setContentText(getString(R.string.step2_tactic_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape().setShapePadding(-8)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutTacticRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutTacticRight.setBackground(null);
                        mLayoutTacticRight.setContentPadding(0, 0, 0, 0);
                        mLayoutTacticRight.invalidate();
                        showCasePromptStep2StrategyArrowLeft();
                    }
                })
                .show();
    }


    /**
     * Arrow steps draw a circle around their target instead of a rounded rectangle.
     */
    private void showCasePromptStep2StrategyArrowLeft() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mResultPlusOfChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_arrow_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .withCircleShape().setShapePadding(20)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        processPlusOfChange();
                        showCasePromptStep2StrategyLeft();
                    }
                })
                .show();
    }

    private void showCasePromptStep2StrategyLeft() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutStrategyLeft)
                .setDismissText(getString(R.string.step2_strategy_left_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape().setMaskColour(Color.argb(180, 0, 0, 0))
                .setShapePadding(-8).withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutStrategyLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutStrategyLeft.setBackground(null);
                        mLayoutStrategyLeft.setContentPadding(0, 0, 0, 0);
                        mLayoutStrategyLeft.invalidate();
                        showCasePromptStep2RiskArrowLeft();
                    }
                })
                .show();
    }

    /**
     * This step targets the left risk arrow, which is bound only in non-tabular layouts.
     * Dismissing it also slides in the left risk card through processNegtOfChange.
     */
    private void showCasePromptStep2RiskArrowLeft() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgNegtOfChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_arrow_left_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape().setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        processNegtOfChange();
                        showCasePromptStep2RiskLeft();
                    }
                })
                .show();
    }

    private void showCasePromptStep2RiskLeft() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutRiskLeft)
                .setDismissText(getString(R.string.step2_risk_left_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_left_show_case_msg_description))
                .setDismissOnTouch(true).withRectangleShape().setShapePadding(-8).setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutRiskLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutRiskLeft.setBackground(null);
                        mLayoutRiskLeft.setContentPadding(0, 0, 0, 0);
                        mLayoutRiskLeft.invalidate();
                        showCasePromptStep2StrategyArrowRight();
                    }
                })
                .show();
    }

    private void showCasePromptStep2StrategyArrowRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mResultPlusOfNotChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_arrow_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withCircleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0)).setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        processPlusOfNotChange();
                        showCasePromptStep2StrategyRight();
                    }
                })
                .show();
    }

    private void showCasePromptStep2StrategyRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutStrategyRight)
                .setDismissText(getString(R.string.step2_strategy_right_show_case_msg_title))
                .setContentText(getString(R.string.step2_strategy_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0)).setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutStrategyRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutStrategyRight.setBackground(null);
                        mLayoutStrategyRight.setContentPadding(0, 0, 0, 0);
                        mLayoutStrategyRight.invalidate();
                        showCasePromptStep2RiskArrowRight();
                    }
                })
                .show();
    }

    private void showCasePromptStep2RiskArrowRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgNegtOfNotChange)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_arrow_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape().setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        processNegtOfNotChange();
                        showCasePromptStep2RiskRight();
                    }
                })
                .show();
    }

    private void showCasePromptStep2RiskRight() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutRiskRight)
                .setDismissText(getString(R.string.step2_risk_right_show_case_msg_title))
                .setContentText(getString(R.string.step2_risk_right_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setShapePadding(-8)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutRiskRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutRiskRight.setBackground(null);
                        mLayoutRiskRight.setContentPadding(0, 0, 0, 0);
                        mLayoutRiskRight.invalidate();
                        showCasePromptStep2GoalArrow();
                    }
                })
                .show();
    }

    /**
     * Dismissing the goal arrow slides in the goals card through processGoals, before the goal
     * card step runs.
     */
    private void showCasePromptStep2GoalArrow() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgGoals)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_goal_arrow_show_case_msg_description))
                .setDismissOnTouch(true)
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .withCircleShape().setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        processGoals();
                        showCasePromptStep2Goal();
                    }
                })
                .show();
    }

    private void showCasePromptStep2Goal() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutGoals)
                .setDismissText(getString(R.string.step2_goal_show_case_msg_title))
                .setContentText(getString(R.string.step2_goal_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape().setShapePadding(-8).setMaskColour(Color.argb(180, 0, 0, 0))
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutGoals.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutGoals.setBackground(null);
                        mLayoutGoals.setContentPadding(0, 0, 0, 0);
                        mLayoutGoals.invalidate();
                        showCasePromptStep2ThreatArrow();
                    }
                })
                .show();
    }

    private void showCasePromptStep2ThreatArrow() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mImgThreat)
                .setDismissText(getString(R.string.step2_arrow_show_case_msg_title))
                .setContentText(getString(R.string.step2_threat_arrow_show_case_msg_description))
                .setDismissOnTouch(true)
                .withCircleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0)).setShapePadding(20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        processThreat();
                        showCasePromptStep2Threat();
                    }
                })
                .show();
    }

    /**
     * Last step of the chain. It makes visible again the shortcut button that showCasePromptStep2
     * hid.
     */
    private void showCasePromptStep2Threat() {
        new MaterialShowcaseView.Builder(getActivity(), false)
                .setTarget(mLayoutThreat)
                .setDismissText(getString(R.string.step2_threat_show_case_msg_title))
                .setContentText(getString(R.string.step2_threat_show_case_msg_description))
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(Color.argb(180, 0, 0, 0)).setShapePadding(-8)
                .withRectangleCornerRadius(true, 20)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutThreat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.showcase_bg_1));
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseViewPassed) {
                        mLayoutThreat.setBackground(null);
                        mLayoutThreat.setContentPadding(0, 0, 0, 0);
                        mLayoutThreat.invalidate();
                        mBtnShortcut.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }

    /**
     * Shows or hides all eight background illustrations together. preViewsSetup calls it with the
     * version's show-graphics flag.
     */
    public void showGraphics(boolean graphicsFlag) {
        if (graphicsFlag) {
            mImgCructhes.setVisibility(View.VISIBLE);
            mImgSmiley.setVisibility(View.VISIBLE);
            mImgPotOfGold.setVisibility(View.VISIBLE);
            mImgMermaid.setVisibility(View.VISIBLE);
            mImgSad.setVisibility(View.VISIBLE);
            mImgAligator.setVisibility(View.VISIBLE);
            imageViewTacticRight.setVisibility(View.VISIBLE);
            imageViewTacticLeft.setVisibility(View.VISIBLE);
        } else {
            mImgCructhes.setVisibility(View.GONE);
            mImgSmiley.setVisibility(View.GONE);
            mImgPotOfGold.setVisibility(View.GONE);
            mImgMermaid.setVisibility(View.GONE);
            mImgSad.setVisibility(View.GONE);
            mImgAligator.setVisibility(View.GONE);
            imageViewTacticRight.setVisibility(View.GONE);
            imageViewTacticLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new mode both in the field and in Preferences, then detaches and reattaches the
     * fragment. That rebuilds the view through onCreateView and onViewCreated, so the matching
     * layout is inflated.
     */
    public void reloadFragment(boolean isTabularMode) {
        if (isTabularMode) {
            this.isTabularMode = true;
            Preferences.setProConCloudTemplateSettings(true);

        } else {
            this.isTabularMode = false;
            Preferences.setProConCloudTemplateSettings(false);
        }
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();

    }

    /**
     * Hides the VS button, all eight cards and, outside tabular mode, the goal and threat arrows.
     * The story host calls it so that showStep2aStart or showAllBoxesEnable can reveal them later.
     */
    private void preHideLayouts() {
        fAbVs.setVisibility(View.GONE);
        mLayoutTacticLeft.setVisibility(View.GONE);
        mLayoutTacticRight.setVisibility(View.GONE);
        mLayoutStrategyLeft.setVisibility(View.GONE);
        mLayoutStrategyRight.setVisibility(View.GONE);
        mLayoutGoals.setVisibility(View.GONE);
        mLayoutRiskLeft.setVisibility(View.GONE);
        mLayoutRiskRight.setVisibility(View.GONE);
        mLayoutThreat.setVisibility(View.GONE);
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.GONE);
            mImgGoals.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of preHideLayouts: shows the VS button, all eight cards and, outside tabular mode,
     * the goal and threat arrows.
     */
    private void showAllLayouts() {
        fAbVs.setVisibility(View.VISIBLE);
        mLayoutTacticLeft.setVisibility(View.VISIBLE);
        mLayoutTacticRight.setVisibility(View.VISIBLE);
        mLayoutStrategyLeft.setVisibility(View.VISIBLE);
        mLayoutStrategyRight.setVisibility(View.VISIBLE);
        mLayoutGoals.setVisibility(View.VISIBLE);
        mLayoutRiskLeft.setVisibility(View.VISIBLE);
        mLayoutRiskRight.setVisibility(View.VISIBLE);
        mLayoutThreat.setVisibility(View.VISIBLE);
        if (!isTabularMode) {
            mImgThreat.setVisibility(View.VISIBLE);
            mImgGoals.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Utils.disableMultipleTouch is called first for every click. Text cards open the editor
        // in QPCCResultActivity and a read-only dialog in the story host. Strategy and risk cards
        // open the rating dialog, and the VS button opens the criteria screen.
        Utils.disableMultipleTouch(view, this);
        switch (view.getId()) {
            case R.id.layout_solution:
                if (mContext instanceof QPCCResultActivity) {
                    OpenEditMode(mTxtTacticLeftTitle.getText().toString(), mTxtTacticLeftDetail.getHint().toString(),
                            mTxtTacticLeftDetail.getText().toString(), "blueTheme",
                            mTxtTacticLeftTitle, mRlSolutionDetail);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialogStoryOnOnePage = new DialogStoryOnOnePage((Activity) getActivity(), "BLUE", mTxtTacticLeftTitle.getText().toString(), mTxtTacticLeftDetail.getText().toString(), mTxtTacticLeftDetail.getHint().toString());
                    dialogStoryOnOnePage.showDialog();
                }
                break;
            case R.id.fb_action_vs:
                Intent intent = new Intent(mContext, DefineDecisionCriteriaActivity.class);
                intent.putExtra("VIEW_TYPE", 0);
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("GENERIC_SCREEN", true);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                mPreviousConflictVersion = mConflictVersion;
                // The current version is kept as the previous one before the launch, so that the
                // returned criteria can take over ratings by name in preViewsSetup.
                defineDecisionCriteriaActivityResultIntent.launch(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()));
                break;
            case R.id.layout_no_change:
                if (mContext instanceof QPCCResultActivity) {
                    OpenEditMode(mTxtTacticRightTitle.getText().toString(), mTxtTacticRightDetail.getHint().toString(),
                            mTxtTacticRightDetail.getText().toString(), "blueTheme", mTxtTacticRightTitle, mRlNoChangeDetail);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialogStoryOnOnePage = new DialogStoryOnOnePage((Activity) getActivity(), "BLUE", mTxtTacticRightTitle.getText().toString(),
                            mTxtTacticRightDetail.getText().toString(), mTxtTacticRightDetail.getHint().toString());
                    dialogStoryOnOnePage.showDialog();
                }
                break;
            case R.id.layout_plus_of_change:
                ArrayList<HDMDecisionCriteria> criterias = null;
                // The loop keeps the list of the last rule of type 1 that has a left strategy.
                // Type 101 tells the dialog and onSubmit which list is meant, and no dialog opens
                // if no list is found.
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(0) != null && mConflictVersion.getRules().get(i).getWays().get(0).getStrategy() != null) {
                        criterias = mConflictVersion.getRules().get(i).getWays().get(0).getStrategy().getListOfCriteria();
                    }
                }
                if (criterias != null) {
                    getQPCCRatingDialog(101, criterias);
                }
                break;
            case R.id.layout_plus_of_not_change:
                ArrayList<HDMDecisionCriteria> _criterias = null;
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(1) != null && mConflictVersion.getRules().get(i).getWays().get(1).getStrategy() != null) {
                        _criterias = mConflictVersion.getRules().get(i).getWays().get(1).getStrategy().getListOfCriteria();
                    }
                }
                if (_criterias != null) {
                    getQPCCRatingDialog(103, _criterias);
                }
                break;
            case R.id.layout_goals:
                if (mContext instanceof QPCCResultActivity) {
                    OpenEditMode(mTxtGoalsTitle.getText().toString(), mTxtGoalsDetail.getHint().toString(),
                            mTxtGoalsDetail.getText().toString(), "greenTheme", mTxtGoalsTitle, mRlGoalsDetail);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialogStoryOnOnePage = new DialogStoryOnOnePage((Activity) getActivity(), "GREEN", mTxtGoalsTitle.getText().toString(),
                            mTxtGoalsDetail.getText().toString(), mTxtGoalsDetail.getHint().toString());
                    dialogStoryOnOnePage.showDialog();
                }
                break;
            // The left risk list opens the dialog as type 102, and the right strategy and right
            // risk lists above and below open it as 103 and 104.
            case R.id.layout_negt_of_change:
                ArrayList<HDMDecisionCriteria> _criterias_L = null;
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(0) != null && mConflictVersion.getRules().get(i).getWays().get(0).getRisk() != null) {
                        _criterias_L = mConflictVersion.getRules().get(i).getWays().get(0).getRisk().getListOfCriteria();
                    }
                }
                if (_criterias_L != null) {
                    getQPCCRatingDialog(102, _criterias_L);
                }
                break;
            case R.id.layout_negt_of_not_change:
                ArrayList<HDMDecisionCriteria> _criterias_R = null;
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(1) != null && mConflictVersion.getRules().get(i).getWays().get(1).getRisk() != null) {
                        _criterias_R = mConflictVersion.getRules().get(i).getWays().get(1).getRisk().getListOfCriteria();
                    }
                }
                if (_criterias_R != null) {
                    getQPCCRatingDialog(104, _criterias_R);
                }
                break;
            case R.id.layout_threat:
                if (mContext instanceof QPCCResultActivity) {
                    OpenEditMode(mTxtThreatTitle.getText().toString(), mTxtThreatDetail.getHint().toString(),
                            mTxtThreatDetail.getText().toString(), "redTheme", mTxtThreatTitle, mRlThreatDetail);
                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    DialogStoryOnOnePage dialogStoryOnOnePage = new DialogStoryOnOnePage((Activity) getActivity(), "RED", mTxtThreatTitle.getText().toString(),
                            mTxtThreatDetail.getText().toString(), mTxtThreatDetail.getHint().toString());
                    dialogStoryOnOnePage.showDialog();
                }
                break;
            case R.id.fab_Messanger:
                Intent chatIntent = new Intent(mContext, QPCCChatBotActivity.class);
                chatIntent.putExtra("conflict_data", mConflictVersion);
                chatIntent.putExtra("VIEW_TYPE", mViewType);
                // The chat screen takes over: the host, which must be a StepsBaseActivity, is
                // finished right after the chat is started.
                chatIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
                startActivity(chatIntent);
                ((StepsBaseActivity) mContext).finish();
                break;
            case R.id.btn_shortcut:
                if (getActivity() instanceof QPCCResultActivity) {
                    ((QPCCResultActivity) getActivity()).replaceFragments(0, false);
                }
                break;
        }
    }

    /**
     * Opens DataEntryActivity for one text card. The Integer tag of view, set in initView, travels
     * as viewIdDataEntry and comes back in the result, so view must be one of the tagged title
     * views. The editability flags come from the host, which must be a StepsBaseActivity. The
     * title and detail views are shared elements in the transition, matched by their transition
     * names.
     */
    private void OpenEditMode(String toolbarStrCategory, String strHint, String editvalue, String strColorTheme, View view, View view1) {
        Intent intent = new Intent(getContext(), DataEntryActivity.class);
        intent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
        intent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
        intent.putExtra("dataEntryToolbarTitle", toolbarStrCategory);
        intent.putExtra("dataEntryCategoryTitle", toolbarStrCategory);
        intent.putExtra("dataEntryHintText", strHint);
        intent.putExtra("dataEntryValue", editvalue);
        intent.putExtra("dataEntryColorTheme", strColorTheme);
        intent.putExtra("viewIdDataEntry", (Integer) view.getTag());
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        Pair<View, String> p1 = Pair.create(view, view.getTransitionName());
        Pair<View, String> p2 = Pair.create(view1, view1.getTransitionName());
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(getActivity(), p1, p2);
        dataEntryActivityResultIntent.launch(intent, options);


    }

    /**
     * Slide Up or Down
     */
    private void processThreat() {
        // Slides the threat card in and hides its arrow outside tabular mode. In the story host,
        // setStepViewed(1, true) is called once the goals and threat cards are both visible.
        Animations.slideToBottom(mLayoutThreat);
        if (!isTabularMode) {

            mImgThreat.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE) {
            if (mContext instanceof QPCCStoryOnOnePageActivity) {
                ((QPCCStoryOnOnePageActivity) mContext).setStepViewed(1, true);
            }
        }
    }

    /**
     * Toggles the left risk card. A hidden card slides in, its arrow changes to ic_arrow_1_down
     * and the threat arrow may appear. A visible card slides back, its arrow changes to
     * ic_arrow_down, and the threat arrow and card are hidden. setImageResource(0) clears the old
     * image before the new drawable is set.
     */
    private void processNegtOfChange() {
        if (mLayoutRiskLeft.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            Animations.slideToBottom(mLayoutRiskLeft);
            showThreatArrow();
        } else {
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootom(mLayoutRiskLeft);
            if (mLayoutThreat.getVisibility() == View.VISIBLE) {
                mLayoutThreat.setVisibility(View.GONE);
            }
        }
    }

    private void processNegtOfNotChange() {
        // Same toggle for the right risk card and its arrow.
        if (mLayoutRiskRight.getVisibility() == View.GONE) {
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));
            }
            Animations.slideToBottom(mLayoutRiskRight);
            showThreatArrow();
        } else {
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootom(mLayoutRiskRight);
            if (mLayoutThreat.getVisibility() == View.VISIBLE) {
                mLayoutThreat.setVisibility(View.GONE);
            }
        }
    }

    private void showThreatArrow() {
        // Showing the Next Arrow Down
        if (mLayoutRiskLeft.getVisibility() == View.VISIBLE && mLayoutRiskRight.getVisibility() == View.VISIBLE && !isTabularMode) {
            // The threat arrow appears only when both risk cards are visible and the arrow images
            // exist.
            mImgThreat.setVisibility(View.VISIBLE);
        }
    }

    private void processGoals() {
        // Slides the goals card in and hides its arrow. It shares the visibility check with
        // processThreat, so setStepViewed runs once both cards are showing.
        Animations.slideToTop(mLayoutGoals);
        if (!isTabularMode) {
            mImgGoals.setVisibility(View.GONE);
        }
        if (mLayoutGoals.getVisibility() == View.VISIBLE && mLayoutThreat.getVisibility() == View.VISIBLE) {
            if (mContext instanceof QPCCStoryOnOnePageActivity) {
                ((QPCCStoryOnOnePageActivity) mContext).setStepViewed(1, true);
            }
        }
    }

    private void showGoalArrow() {
        // Showing the Next Arrow Down
        if (mLayoutStrategyRight.getVisibility() == View.VISIBLE && mLayoutStrategyLeft.getVisibility() == View.VISIBLE && !isTabularMode) {
            mImgGoals.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles launcher results. Code 1 carries one edited text from DataEntryActivity, keyed by
     * the R.string id that OpenEditMode sent as a tag. Code 103 carries a whole new version from
     * the criteria screen. Results without data are ignored. Text edits are written into the rule
     * at list index 1, and every update is passed to the host through getDataFromFragment.
     */
    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (bundle.getInt("viewIdDataEntry")) {
                    case R.string.solution_change:
                        mTxtTacticLeftDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(0).getTactic().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        // Tactic edits run preViewsSetup again so the details and hints are
                        // redrawn. Goal and threat edits only update their text view, and strategy
                        // or risk edits change only the model.
                        preViewsSetup();
                        break;
                    case R.string.not_change_2a:
                        mTxtTacticRightDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(1).getTactic().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        preViewsSetup();
                        break;
                    case R.string.plus_of_change:
                        mConflictVersion.getRules().get(1).getWays().get(0).getStrategy().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.plus_of_not_change:
                        mConflictVersion.getRules().get(1).getWays().get(1).getStrategy().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.my_goals:
                        mTxtGoalsDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getGoal().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.negative_of_change:
                        mConflictVersion.getRules().get(1).getWays().get(0).getRisk().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.negative_of_not_change:
                        mConflictVersion.getRules().get(1).getWays().get(1).getRisk().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.my_threat:
                        mTxtThreatDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getThreat().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;

                }
            }
        } else if (requestCode == 103 && data != null) {
            // All four rated flags are cleared so setCalculation works them out again from the new
            // lists, and the showcase may be shown once more. preViewsSetup runs before
            // mPreviousConflictVersion is cleared because it copies ratings from it.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mConflictVersion = bundle.getParcelable("conflict_data");
                isStrategyLeftRated = false;
                isStrategyRightRated = false;
                isRiskLeftRated = false;
                isRiskRightRated = false;
                isShowcaseShown = false;
                preViewsSetup();
                mPreviousConflictVersion = null;
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
            }
        }
    }

    /**
     * Only replaces the version; nothing is redrawn here.
     */
    public void getDataFromActivity(ConflictVersion conflictVersion) {
        this.mConflictVersion = conflictVersion;
    }

    public ConflictVersion getDataFromQPCCResultActivity() {
        return mConflictVersion;
    }

    /**
     * The first call switches to the result page and returns false. BackgroundTaskShowResult shows
     * a wait indicator for 3 seconds, then showTickMark plays an 800 ms tick and runs
     * preViewsSetup again, so totals are computed in result mode. Any later call returns true.
     */
    public boolean isResultPageNext() {
        boolean flag;
        if (!isResultPage) {
            isResultPage = true;
            flag = false;
            BackgroundTaskShowResult taskShowResult = new BackgroundTaskShowResult();
            taskShowResult.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            flag = isResultPage;
        }
        return flag;
    }

    /**
     * On the result page it leaves that page, redraws in rating mode and returns false. Otherwise
     * it returns true.
     */
    public boolean isResultPagePrevious() {
        if (!isResultPage) {
            return true;
        } else {
            isResultPage = false;
            preViewsSetup();
            return false;
        }
    }

    /**
     * Only sets the flag; the screen changes at the next preViewsSetup.
     */
    public void setResultPage(boolean resultPage) {
        isResultPage = resultPage;
    }

    /**
     * Shows a dialog with an animated tick on a transparent window that the user cannot cancel.
     * The image's drawable must be Animatable. After 800 ms the dialog closes and preViewsSetup
     * redraws the screen.
     */
    private void showTickMark() {
        AlertDialog.Builder myBuild = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View myView = inflater.inflate(R.layout.tickmark_layout, null);
        myBuild.setView(myView);
        myBuild.setCancelable(false);
        final ImageView tickImage = myView.findViewById(R.id.imageView);
        final AlertDialog alert = myBuild.create();
        alert.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        alert.show();
        ((Animatable) tickImage.getDrawable()).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alert.dismiss();
                preViewsSetup();
            }
        }, 800);

    }


    /**
     * Shows the wait indicator, sleeps 3000 ms on a pool thread, then clears the indicator and
     * starts the tick dialog on the main thread.
     */
    private class BackgroundTaskShowResult extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomProgressingIndicatorDialog.setUIToWait(mContext, true);
        }

        @Override
        protected Object doInBackground(Object[] p_objects) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            CustomProgressingIndicatorDialog.setUIToWait(mContext, false);

            CustomProgressingIndicatorDialog.setUIToWait(mContext, false);
            showTickMark();
        }
    }

    /**
     * With true it shows the tactic cards, result labels, VS button and, outside tabular mode, the
     * down arrows, then slides the strategy and goals cards up and the risk and threat cards down
     * into view. With false it hides the arrows and labels and plays the return animation on every
     * card and label. The problem arrow is not shown in the story host.
     */
    public void showAllBoxesEnable(boolean flag) {
        if (flag) {
            if (!isTabularMode) {
                if (!(mContext instanceof QPCCStoryOnOnePageActivity)) {
                    mImgMyProblem.setVisibility(View.VISIBLE);
                } else {
                    mImgMyProblem.setVisibility(View.GONE);
                }

                mResultPlusOfChange.setVisibility(View.VISIBLE);
                mResultPlusOfChange.setVisibility(View.VISIBLE);

                mImgGoals.setVisibility(View.GONE);
                mImgNegtOfChange.setVisibility(View.VISIBLE);
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));

                mImgNegtOfNotChange.setVisibility(View.VISIBLE);
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_1_down));

                fAbVs.setVisibility(View.VISIBLE);
                mImgThreat.setVisibility(View.GONE);
            }


            fAbVs.setVisibility(View.VISIBLE);
            mLayoutTacticLeft.setVisibility(View.VISIBLE);
            mLayoutTacticRight.setVisibility(View.VISIBLE);
            mResultPlusOfNotChange.setVisibility(View.VISIBLE);
            mResultPlusOfChange.setVisibility(View.VISIBLE);

            Animations.slideToTop(mLayoutStrategyLeft);
            Animations.slideToTop(mLayoutStrategyRight);
            Animations.slideToTop(mLayoutGoals);
            Animations.slideToBottom(mLayoutRiskLeft);
            Animations.slideToBottom(mLayoutRiskRight);
            Animations.slideToBottom(mLayoutThreat);


        } else {
            if (!isTabularMode) {
                mImgGoals.setVisibility(View.GONE);
                mResultPlusOfChange.setVisibility(View.GONE);
                mResultPlusOfNotChange.setVisibility(View.GONE);
                mImgNegtOfChange.setVisibility(View.GONE);
                mImgNegtOfNotChange.setVisibility(View.GONE);
                mImgThreat.setVisibility(View.GONE);
                mImgMyProblem.setVisibility(View.GONE);
            }

            Animations.returnFromTop(mLayoutGoals);
            Animations.returnFromTop(mLayoutStrategyLeft);
            Animations.returnFromTop(mLayoutStrategyRight);
            Animations.returnFromTop(mLayoutTacticLeft);
            Animations.returnFromTop(mLayoutTacticRight);
            Animations.returnFromTop(mLayoutRiskLeft);
            Animations.returnFromTop(mLayoutRiskRight);
            Animations.returnFromTop(mLayoutThreat);
            fAbVs.setVisibility(View.GONE);
            Animations.returnFromTop(mResultPlusOfNotChange);
            Animations.returnFromTop(mResultPlusOfChange);
        }
    }

    /**
     * Shows every card and, outside tabular mode, the result labels and side arrows. A risk arrow
     * is switched to ic_arrow_down only while its card is hidden.
     */
    public void showStep2aStart() {
        if (!isTabularMode) {
            if (!(mContext instanceof QPCCStoryOnOnePageActivity)) {
                mImgMyProblem.setVisibility(View.VISIBLE);
            } else {
                mImgMyProblem.setVisibility(View.GONE);
            }

            mResultPlusOfChange.setVisibility(View.VISIBLE);
            mResultPlusOfNotChange.setVisibility(View.VISIBLE);
            mImgNegtOfChange.setVisibility(View.VISIBLE);
            if (mLayoutRiskLeft.getVisibility() == View.GONE) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }

            mImgNegtOfNotChange.setVisibility(View.VISIBLE);
            if (mLayoutRiskRight.getVisibility() == View.GONE) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }
        }
        showAllLayouts();
    }

    /**
     * Closes exactly one open card per call, in the order threat, goals, right risk, right
     * strategy, left risk, left strategy, and passes both buttons to the animation. Example: with
     * goals and right risk open, the first call closes goals and the second closes right risk. It
     * returns true only when nothing was open.
     */
    public boolean prevBtnOnClick(View nxtBtn, View prebtn) {
        boolean isAllClose = false;
        if (mLayoutThreat.getVisibility() == View.VISIBLE) {
            Animations.returnFromBootomWithButton(mLayoutThreat, nxtBtn, prebtn);
            if (!isTabularMode) {
                mImgThreat.setVisibility(View.VISIBLE);
            }

        } else if (mLayoutGoals.getVisibility() == View.VISIBLE) {
            Animations.returnFromTopWithButton(mLayoutGoals, nxtBtn, prebtn);
            if (!isTabularMode) {
                mImgGoals.setVisibility(View.VISIBLE);
            }

        } else if (mLayoutRiskRight.getVisibility() == View.VISIBLE) {
            if (!isTabularMode) {
                mImgNegtOfNotChange.setImageResource(0);
                mImgNegtOfNotChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
                mImgThreat.setVisibility(View.GONE);
            }
            Animations.returnFromBootomWithButton(mLayoutRiskRight, nxtBtn, prebtn);

        } else if (mLayoutStrategyRight.getVisibility() == View.VISIBLE) {
            if (!isTabularMode) {
                mImgGoals.setVisibility(View.GONE);
            }
            Animations.returnFromTopWithButton(mLayoutStrategyRight, nxtBtn, prebtn);

        } else if (mLayoutRiskLeft.getVisibility() == View.VISIBLE) {
            if (!isTabularMode) {
                mImgNegtOfChange.setImageResource(0);
                mImgNegtOfChange.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
            }
            Animations.returnFromBootomWithButton(mLayoutRiskLeft, nxtBtn, prebtn);

        } else if (mLayoutStrategyLeft.getVisibility() == View.VISIBLE) {
            Animations.returnFromTopWithButton(mLayoutStrategyLeft, nxtBtn, prebtn);
        } else {
            isAllClose = true;
        }
        return isAllClose;
    }

    /**
     * Sends clicks from the root and all eight cards to onClick and makes them clickable. This
     * undoes enableZoom.
     */
    private void initDialogBoxGesture() {
        mRootView.setOnClickListener(this);
        mLayoutTacticLeft.setOnClickListener(this);
        mLayoutTacticRight.setOnClickListener(this);
        mLayoutStrategyLeft.setOnClickListener(this);
        mLayoutStrategyRight.setOnClickListener(this);
        mLayoutGoals.setOnClickListener(this);
        mLayoutRiskLeft.setOnClickListener(this);
        mLayoutRiskRight.setOnClickListener(this);
        mLayoutThreat.setOnClickListener(this);

        mRootView.setClickable(true);
        mLayoutTacticLeft.setClickable(true);
        mLayoutTacticRight.setClickable(true);
        mLayoutStrategyLeft.setClickable(true);
        mLayoutStrategyRight.setClickable(true);
        mLayoutGoals.setClickable(true);
        mLayoutRiskLeft.setClickable(true);
        mLayoutRiskRight.setClickable(true);
        mLayoutThreat.setClickable(true);
    }


    /**
     * Size of the root view in pixels, updated on every layout pass by the listener that
     * fabProcessing installs.
     */
    int screenWidth, screenHight;
    private ViewTreeObserver.OnGlobalLayoutListener mRootLayoutListener;

    /**
     * Removes the old listener first, so repeated preViewsSetup calls leave only one registered.
     * The new listener records the root view's height and width on every global layout.
     */
    private void fabProcessing() {
        //fetching the width and height of screen
        if (mRootLayoutListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootLayoutListener);
        }
        mRootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHight = mRootView.getHeight();
                screenWidth = mRootView.getWidth();
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootLayoutListener);

    }


    float dX, dY;
    GestureDetector gestureDetector;

    private void createConfChat() {
        Intent i = new Intent(getActivity(), QPCCChatBotActivity.class);
        i.putExtra("conflict_data", mConflictVersion);
        i.putExtra("VIEW_TYPE", mViewType);
        i.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", (((StepsBaseActivity) mContext).isUILevelEditMode()));
        startActivity(i);
    }


    /**
     * Returning true from onSingleTapUp makes the detector report a completed single tap.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Opens the rating dialog for one card. Types 101 and 102 are the left strategy and risk, and
     * 103 and 104 the right ones. The header and default text come from way 0 for 101 and 102 and
     * from way 1 for 103 and 104. The subtitle and question string match the strategy or risk. All
     * data travels in a Bundle, and the dialog reports back through onSubmit with the same type.
     */
    private void getQPCCRatingDialog(int type, ArrayList<HDMDecisionCriteria> criterias) {
        mQPCCRatingDialog = null;
        String title = conflictResources.getCaptionRuleConflictExecution();
        String subTitleOfType = "";
        String typeTitle = "";
        String defaultValue = "";
        if (type == 101) {
            typeTitle = conflictResources.getNodeHeaderTactic1Rule2();


            // The default text follows the same order as the tactic hints: the tactic value if
            // valid, else its default value if valid, else the resource default. With several
            // rules of type 1, the last one wins.
            if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {

                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(0) != null && mConflictVersion.getRules().get(i).getWays().get(0).getTactic() != null) {
                        boolean isCurrentRuleFirstWayTacticNotNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue().equalsIgnoreCase("null");
                        boolean isCurrentRuleFirstWayTacticDefNotNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonDefNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase("null");

                        if (isCurrentRuleFirstWayTacticNotNullVal && isCurrentRuleFirstWayTacticCommonNullVal) {
                            defaultValue = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue();
                        } else {
                            if (isCurrentRuleFirstWayTacticDefNotNullVal && isCurrentRuleFirstWayTacticCommonDefNullVal) {
                                defaultValue = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue();
                            } else {
                                defaultValue = conflictResources.getDefaultNodeTitleRule2Tactic1();
                            }
                        }

                    }
                }
            }
        } else if (type == 102) {
            typeTitle = conflictResources.getNodeHeaderTactic1Rule2();


            if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {

                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(0) != null && mConflictVersion.getRules().get(i).getWays().get(0).getTactic() != null) {
                        boolean isCurrentRuleFirstWayTacticNotNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue().equalsIgnoreCase("null");
                        boolean isCurrentRuleFirstWayTacticDefNotNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonDefNullVal = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase("null");

                        if (isCurrentRuleFirstWayTacticNotNullVal && isCurrentRuleFirstWayTacticCommonNullVal) {
                            defaultValue = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getValue();
                        } else {
                            if (isCurrentRuleFirstWayTacticDefNotNullVal && isCurrentRuleFirstWayTacticCommonDefNullVal) {
                                defaultValue = mConflictVersion.getRules().get(i).getWays().get(0).getTactic().getDefaultValue();
                            } else {
                                defaultValue = conflictResources.getDefaultNodeTitleRule2Tactic1();
                            }
                        }

                    }
                }
            }
        } else if (type == 103) {
            typeTitle = conflictResources.getNodeHeaderTactic2Rule2();

            if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {

                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(1) != null && mConflictVersion.getRules().get(i).getWays().get(1).getTactic() != null) {
                        boolean isCurrentRuleFirstWayTacticNotNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue().equalsIgnoreCase("null");
                        boolean isCurrentRuleFirstWayTacticDefNotNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonDefNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase("null");

                        if (isCurrentRuleFirstWayTacticNotNullVal && isCurrentRuleFirstWayTacticCommonNullVal) {
                            defaultValue = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue();
                        } else {
                            if (isCurrentRuleFirstWayTacticDefNotNullVal && isCurrentRuleFirstWayTacticCommonDefNullVal) {
                                defaultValue = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue();
                            } else {
                                defaultValue = conflictResources.getDefaultNodeTitleRule2Tactic2();
                            }
                        }

                    }
                }
            }
        } else if (type == 104) {
            typeTitle = conflictResources.getNodeHeaderTactic2Rule2();

            if (mConflictVersion.getRules() != null && mConflictVersion.getRules().size() > 0) {
                for (int i = 0; i < mConflictVersion.getRules().size(); i++) {

                    if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                            && mConflictVersion.getRules().get(i).getWays().get(1) != null && mConflictVersion.getRules().get(i).getWays().get(1).getTactic() != null) {
                        boolean isCurrentRuleFirstWayTacticNotNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue().equalsIgnoreCase("null");
                        boolean isCurrentRuleFirstWayTacticDefNotNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue().equals("");
                        boolean isCurrentRuleFirstWayTacticCommonDefNullVal = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue() != null && !mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase("null");

                        if (isCurrentRuleFirstWayTacticNotNullVal && isCurrentRuleFirstWayTacticCommonNullVal) {
                            defaultValue = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getValue();
                        } else {
                            if (isCurrentRuleFirstWayTacticDefNotNullVal && isCurrentRuleFirstWayTacticCommonDefNullVal) {
                                defaultValue = mConflictVersion.getRules().get(i).getWays().get(1).getTactic().getDefaultValue();
                            } else {
                                defaultValue = conflictResources.getDefaultNodeTitleRule2Tactic2();
                            }
                        }

                    }
                }
            }
        }
        String defaultQuestionStr = "";
        if (type == 101) {
            subTitleOfType = conflictResources.getNodeHeaderStrategy1Rule2();
            defaultQuestionStr = getString(R.string.txt_pros_of_change);
        } else if (type == 102) {
            subTitleOfType = conflictResources.getNodeHeaderRisk1Rule2();
            defaultQuestionStr = getString(R.string.txt_cons_of_change);
        } else if (type == 103) {
            subTitleOfType = conflictResources.getNodeHeaderStrategy2Rule2();
            defaultQuestionStr = getString(R.string.txt_pros_of_no_change);
        } else if (type == 104) {
            subTitleOfType = conflictResources.getNodeHeaderRisk2Rule2();
            defaultQuestionStr = getString(R.string.txt_cons_of_no_change);
        }

        // The editability flags cached by initConflict and the current UI mode go to the dialog
        // together with the criteria list.
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("TITLE", title);
        bundle.putString("SUB_TITLE_OF_TYPE", subTitleOfType);
        bundle.putString("TITLE_OF_TYPE", typeTitle);
        bundle.putString("DEFAULT_VALUE", defaultValue);
        bundle.putString("DEFAULT_QUESTION", defaultQuestionStr);
        bundle.putParcelableArrayList("CRITERIAS", criterias);
        bundle.putBoolean("IS_EDITABLE", isConflictEditable);
        bundle.putBoolean("IS_LOCKED", isLockedConflictEditable);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putInt("TEST_DRIVE_VIEW_TYPE", mTestDriveConfType);
        bundle.putBoolean("VIEWER_MODE_CONFLICT_EDITABLE", isViewerModeConflictEditable);
        bundle.putBoolean("UI_LEVEL_EDIT_MODE", isUILevelEditMode);

        // Uses the resource message when it is non-empty, otherwise the string resource.
        String dialogWarningMsg = TextUtils.isEmpty(conflictResources.getDecisionCriteriaRatingsValidationMessage()) ? getString(R.string.decision_Criteria_Ratings_Validation_Message) : conflictResources.getDecisionCriteriaRatingsValidationMessage();
        bundle.putString("RATING_WARNING_MSG", dialogWarningMsg);

        // A dialog is created only in the two known hosts; any other host gets none.
        if (getActivity() instanceof QPCCResultActivity) {
            mQPCCRatingDialog = new QPCCRatingDialog((QPCCResultActivity) getActivity(), bundle, this);
            mQPCCRatingDialog.showInputDialog();
        } else if (getActivity() instanceof QPCCStoryOnOnePageActivity) {
            mQPCCRatingDialog = new QPCCRatingDialog(mContext, bundle, this);
            mQPCCRatingDialog.showInputDialog();
        }

    }

    @Override
    public void onSubmit(int type, ArrayList<HDMDecisionCriteria> criterias) {
        // Stores the rated list on every matching rule of type 1 for the card named by type (101
        // to 104, as in getQPCCRatingDialog). It resets that card's rated flag so setCalculation
        // works it out again, then rebuilds the tiles and that side's totals. Only in
        // QPCCResultActivity are the Next button and winner labels updated afterwards; the host
        // receives the version in either case.
        if (type == 101) {
            isStrategyLeftRated = false;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                        && mConflictVersion.getRules().get(i).getWays().get(0) != null && mConflictVersion.getRules().get(i).getWays().get(0).getStrategy() != null) {
                    mConflictVersion.getRules().get(i).getWays().get(0).getStrategy().setListOfCriteria(criterias);
                    setCalculation(mConflictVersion.getRules().get(i), 0, 0);
                    setValuesToTactic(mConflictVersion.getRules().get(i), 0);
                }
            }
        } else if (type == 102) {
            isRiskLeftRated = false;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                        && mConflictVersion.getRules().get(i).getWays().get(0) != null && mConflictVersion.getRules().get(i).getWays().get(0).getRisk() != null) {
                    mConflictVersion.getRules().get(i).getWays().get(0).getRisk().setListOfCriteria(criterias);
                    setCalculation(mConflictVersion.getRules().get(i), 0, 1);
                    setValuesToTactic(mConflictVersion.getRules().get(i), 0);
                }
            }
        } else if (type == 103) {
            isStrategyRightRated = false;
            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                        && mConflictVersion.getRules().get(i).getWays().get(1) != null && mConflictVersion.getRules().get(i).getWays().get(1).getStrategy() != null) {
                    mConflictVersion.getRules().get(i).getWays().get(1).getStrategy().setListOfCriteria(criterias);

                    setCalculation(mConflictVersion.getRules().get(i), 1, 0);
                    setValuesToTactic(mConflictVersion.getRules().get(i), 1);
                }
            }
        } else if (type == 104) {

            isRiskRightRated = false;

            for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
                if (mConflictVersion.getRules().get(i).getType() == 1 && mConflictVersion.getRules().get(i).getWays() != null && mConflictVersion.getRules().get(i).getWays().size() > 0
                        && mConflictVersion.getRules().get(i).getWays().get(1) != null && mConflictVersion.getRules().get(i).getWays().get(1).getRisk() != null) {
                    mConflictVersion.getRules().get(i).getWays().get(1).getRisk().setListOfCriteria(criterias);

                    setCalculation(mConflictVersion.getRules().get(i), 1, 1);
                    setValuesToTactic(mConflictVersion.getRules().get(i), 1);
                }
            }
        }

        if (getActivity() instanceof QPCCResultActivity) {
            LocalLog.d("--Flags", isStrategyLeftRated + "," + isRiskLeftRated + " | " + isStrategyRightRated + "," + isRiskRightRated);
            ((QPCCResultActivity) getActivity()).enableNextButton(isStrategyLeftRated && isStrategyRightRated && isRiskLeftRated && isRiskRightRated);
            setWinnerLoserDetails();
        }

        fragmentCommunicator.getDataFromFragment(mConflictVersion);
    }

    /**
     * Text of the left insight, taken from conflictResources or from the string resource when that
     * is empty. showInsightsStep2aLeft shows the same text.
     */
    public String getHint1Text() {
        return TextUtils.isEmpty(conflictResources.getStep2a1Insights()) ? getString(R.string.step2a1_Insights) : conflictResources.getStep2a1Insights();
    }

    /**
     * Highlights the left strategy card and the right risk card in green with the left insight
     * text. Once shown, PostInsightsTask hides it after 5 seconds. On dismissal the activity is
     * cast to QPCCResultActivity and gotoStep2 is called, so this needs that host.
     */
    public void showInsightsStep2aLeft() {

        if (getActivity() == null) return;

        String message1 = TextUtils.isEmpty(conflictResources.getStep2a1Insights()) ? getString(R.string.step2a1_Insights) : conflictResources.getStep2a1Insights();
        String title = TextUtils.isEmpty(conflictResources.getStep2aInsights_Title()) ? getString(R.string.step2a_Insights_Title) : conflictResources.getStep2aInsights_Title();

        mInsightsStep2LeftView = new InsightsStep2DualView.Builder(getActivity(), true, false, null)
                .setHDMCoachGravity(Gravity.TOP)
                .setTarget(mLayoutStrategyLeft, mLayoutRiskRight)
                .setHighlight1RGB(93, 199, 93)
                .setHighlight2RGB(93, 199, 93)
                .setTitleText(title)
                .setTitleText1("")
                .setContentText(message1)
                .setContentText1("")
                .setDismissOnTouch(true)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setBtnOption1Tag("")
                .setBtnOption2Tag("")
                .setBtnOptionHide()
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(true)
                .withRectangleShape()
                .withRectangleShape1()
                .setShapePadding(0)
                .setShapePadding1(0)
                .setListener(new IDualShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(InsightsStep2DualView showcaseViewPassed) {
                        PostInsightsTask postInsightsTask = new PostInsightsTask("2A_LEFT");
                        postInsightsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onShowcaseDismissed(InsightsStep2DualView showcaseViewPassed) {
                        if (getActivity() != null) {
                            ((QPCCResultActivity) getActivity()).gotoStep2();
                        }
                    }
                })
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * Text of the right insight, with the same fallback to a string resource as getHint1Text.
     */
    public String getHint2Text() {
        return TextUtils.isEmpty(conflictResources.getStep2a2Insights()) ? getString(R.string.step2a2_Insights) : conflictResources.getStep2a2Insights();
    }

    /**
     * Highlights the right strategy card and the left risk card in red with the right insight
     * text. Once shown, PostInsightsTask hides it after 5 seconds. On dismissal the activity is
     * cast to QPCCResultActivity and gotoNextScreen is called.
     */
    public void showInsightsStep2aRight() {

        if (getActivity() == null) return;

        String message1 = TextUtils.isEmpty(conflictResources.getStep2a2Insights()) ? getString(R.string.step2a2_Insights) : conflictResources.getStep2a2Insights();
        String title = TextUtils.isEmpty(conflictResources.getStep2aInsights_Title()) ? getString(R.string.step2a_Insights_Title) : conflictResources.getStep2aInsights_Title();

        mInsightsStep2RightView = new InsightsStep2DualView.Builder(getActivity(), true, false, null)
                .setHDMCoachGravity(Gravity.TOP)
                .setTarget(mLayoutStrategyRight, mLayoutRiskLeft)
                .setHighlight1RGB(254, 72, 72)
                .setHighlight2RGB(254, 72, 72)
                .setTitleText(title)
                .setTitleText1("")
                .setContentText(message1)
                .setContentText1("")
                .setDismissOnTouch(true)
                .setTitleTextColor(Color.argb(255, 255, 255, 255))
                .setMaskColour(Color.argb(180, 0, 0, 0))
                .setMaskColour1(Color.argb(180, 0, 0, 0))
                .setBtnOption1Tag("")
                .setBtnOption2Tag("")
                .setBtnOptionHide()
                .setTargetTouchable(false)
                .setDismissOnTargetTouch(true)
                .withRectangleShape()
                .withRectangleShape1()
                .setShapePadding(0)
                .setShapePadding1(0)
                .setListener(new IDualShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(InsightsStep2DualView showcaseViewPassed) {
                        PostInsightsTask postInsightsTask = new PostInsightsTask("2A_RIGHT");
                        postInsightsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onShowcaseDismissed(InsightsStep2DualView showcaseViewPassed) {
                        if (getActivity() != null) {
                            ((QPCCResultActivity) getActivity()).gotoNextScreen();
                        }
                    }
                })
                .withRectangleCornerRadius(!isTabularMode, 20)
                .withRectangleCornerRadius1(!isTabularMode, 20)
                .show();
    }

    /**
     * Sleeps 5000 ms on a pool thread, then hides the insight view named by its type, 2A_LEFT or
     * 2A_RIGHT, compared without regard to case.
     */
    private class PostInsightsTask extends AsyncTask<String, Integer, String> {
        private String type;

        PostInsightsTask(String type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String[] arg0) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (this.type != null) {
                if (this.type.equalsIgnoreCase("2A_LEFT")) {
                    if (null != mInsightsStep2LeftView) mInsightsStep2LeftView.hide();

                } else if (this.type.equalsIgnoreCase("2A_RIGHT")) {
                    if (null != mInsightsStep2RightView) mInsightsStep2RightView.hide();

                }
            }
        }


    }

    /**
     * In QPCCResultActivity, hides the left bulb when Preferences.getShowInsightsSettings() is
     * true or the view type is 3. Otherwise the bulb keeps the visibility that initView gave it.
     */
    private void enableInsightsLeft() {
        if (mContext instanceof QPCCResultActivity) {
            if (Preferences.getShowInsightsSettings() || mViewType == 3) {
                imgShowInsightsLeft.setVisibility(View.GONE);
            }
        }
    }

    private void disableInsightsLeft() {
        if (mContext instanceof QPCCResultActivity) {
            imgShowInsightsLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Same check as enableInsightsLeft, applied to the right bulb.
     */
    private void enableInsightsRight() {
        if (mContext instanceof QPCCResultActivity) {
            if (Preferences.getShowInsightsSettings() || mViewType == 3) {
                imgShowInsightsRight.setVisibility(View.GONE);
            }
        }
    }

    private void disableInsightsRight() {
        if (mContext instanceof QPCCResultActivity) {
            imgShowInsightsRight.setVisibility(View.GONE);
        }
    }

    public boolean isResultPage() {
        return isResultPage;
    }
}
