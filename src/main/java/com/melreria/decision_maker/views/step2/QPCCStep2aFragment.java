/*
 * Shows two tactic cards, left and right, for the ways of a conflict's rule, and lets the user
 * edit them or move on to defining decision criteria. Views are found and set up for the host in
 * initView, and preViewsSetup then fills titles, values and hints from the rule of type 1 and from
 * the shared ConflictResources. Taps launch a pop-up data entry activity or the criteria activity
 * through two result launchers. Both launchers feed handleActivityIntentResult, which writes the
 * returned text into the ConflictVersion and passes the whole version to the host through
 * IFragmentCommunicator. The host drives sub-steps through nextBtnOnClick and prevBtnOnClick, and
 * the fragment acts differently when hosted by QPCCStep2Activity (editing) or
 * QPCCStoryOnOnePageActivity (read-only preview).
 */
package com.melreria.decision_maker.views.step2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Animations;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.Tabular.TabularUtil;
import com.melreria.decision_maker.views.chatbot.qpcc.QPCCChatBotActivity;
import com.melreria.decision_maker.views.customviews.DialogStoryOnOnePage;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.qpcc.DefineDecisionCriteriaActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

/**
 * Needs an arguments bundle holding "conflict_data", "VIEW_TYPE" and optionally
 * "IS_STORY_ON_ONE_PAGE", and a host that implements IFragmentCommunicator and is a
 * StepsBaseActivity for every path that casts mContext.
 */
public class QPCCStep2aFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private ImageView mImgMyProblem;
    private CardView mLayoutTacticLeft;
    private CardView mLayoutTacticRight;
    private View mLayoutConfMenu;
    /**
     * Background images of the two cards; showGraphics switches both together to VISIBLE or GONE.
     */
    private ImageView imageViewTacticLeft,imageViewTacticRight;

    private RelativeLayout mRlSolutionTitle;
    private RelativeLayout mRlSolutionDetail;
    private RelativeLayout mRlNoChangeTitle;
    private RelativeLayout mRlNoChangeDetail;
    private FloatingActionButton mFabMessenger;
    private Context mContext;
    private ConflictVersion mConflictVersion;

    /**
     * Read from the "VIEW_TYPE" argument and forwarded in most launched intents; the value 3 also
     * limits when nextBtnOnClick may auto-open the editors.
     */
    private int mViewType;
    private TextView mTxtTacticLeftTitle, mTxtTacticLeftDetail, mTxtTacticRightTitle, mTxtTacticRightDetail;
    private AppCompatButton mBtnShortcut;
    private ConstraintLayout step2aConstraintLayout;
    private TextView fbtnVs;
    /**
     * Set in onCreate from the arguments; in onCreateView both branches pick the same layout for a
     * given tabular setting, so only isTabularMode changes which layout is inflated.
     */
    private boolean isStoryOnOnePage;
    /**
     * Read again from TabularUtil in onCreateView and initView, so the field always matches the
     * layout inflated for the current view.
     */
    private boolean isTabularMode = TabularUtil.isTabularMode();

    /**
     * Built in initView around SingleTapConfirm.
     */
    GestureDetector gestureDetector;
    float dX, dY;
    int lastAction = 0;
    /**
     * Filled with the root view's size by the layout listener added in fabProcessing.
     */
    int screenWidth, screenHight;
    /**
     * The host cast in onAttach(Context); it receives the updated ConflictVersion after each edit
     * or criteria result.
     */
    private IFragmentCommunicator fragmentCommunicator;
    /**
     * Source of card titles, default hints and the shortcut label; taken from the singleton in
     * initView.
     */
    private ConflictResources conflictResources;

    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires. Results go to handleActivityIntentResult with request code
     * 103, so both launchers share one handler.
     */
    private final ActivityResultLauncher<Intent> defineDecisionCriteriaActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleActivityIntentResult(103, result.getResultCode(), result.getData());
        }
    });

    /**
     * Results of the pop-up data entry go to the shared handler under request code 1.
     */
    private final ActivityResultLauncher<Intent> popUpDataEntryActivityResultIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleActivityIntentResult(1, result.getResultCode(), result.getData());
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; the fragment has to be created with an arguments
        // bundle or this throws.
        isStoryOnOnePage = getArguments().getBoolean("IS_STORY_ON_ONE_PAGE", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read again on every view creation, so after reloadFragment detaches and attaches the
        // fragment, the layout follows the current tabular setting.
        isTabularMode = TabularUtil.isTabularMode();

        // Inflate the layout for this fragment

        if(isStoryOnOnePage) {
            if(isTabularMode) {
                mRootView = inflater.inflate(R.layout.fragment_step2a_qpcc_tabular, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.fragment_step2a_qpcc_normal, container, false);
            }
        } else {
            if(isTabularMode) {
                mRootView = inflater.inflate(R.layout.fragment_step2a_qpcc_tabular, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.fragment_step2a_qpcc_normal, container, false);
            }
        }


        // Views are looked up later, in onViewCreated, because mRootView only exists once this
        // returns.
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Older overload kept alongside onAttach(Context); both store the host as mContext.
        super.onAttach(activity);
        mContext = activity;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: it finds every view that preViewsSetup fills and
        // updateTextViewMaxLine limits.
        initView();
        preViewsSetup();
        updateTextViewMaxLine();
       
    }
    
    private void launchDefineDecisionCriteria(){
        // Runs only in the editing host; in any other host a tap on the vs button does nothing.
        if (mContext instanceof QPCCStep2Activity) {
            Intent defineDecisionCriteriaIntent = new Intent(mContext, DefineDecisionCriteriaActivity.class);
            // VIEW_TYPE is sent as 0 here, not mViewType; the criteria result comes back to
            // handleActivityIntentResult under code 103.
            defineDecisionCriteriaIntent.putExtra("VIEW_TYPE", 0);
            defineDecisionCriteriaIntent.putExtra("conflict_data", mConflictVersion);
            defineDecisionCriteriaIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());

            // Scene transition with no shared elements, so only the window transition animates.
            ActivityOptionsCompat animation = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
            defineDecisionCriteriaActivityResultIntent.launch(defineDecisionCriteriaIntent, animation);
        }

    }

    public void showGraphics(boolean showGraphics) {
        if(showGraphics) {
            imageViewTacticRight.setVisibility(View.VISIBLE);
            imageViewTacticLeft.setVisibility(View.VISIBLE);
        } else {
            imageViewTacticRight.setVisibility(View.GONE);
            imageViewTacticLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        try {
            // A host that does not implement IFragmentCommunicator makes attaching fail with a
            // ClassCastException, so a bad host shows up at once and not at the first edit.
            fragmentCommunicator = (IFragmentCommunicator) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    private void initView() {
        // Read again from the arguments; if it is null, preViewsSetup leaves the cards empty.
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mViewType = getArguments().getInt("VIEW_TYPE");

        isTabularMode = TabularUtil.isTabularMode();

        // Called for its side effect of filling the static mConflictResources field read on the
        // next line.
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;

        // The problem image is only looked up and used in the non-tabular layout, and every later
        // use is guarded by the same check.
        if(!isTabularMode) {
            mImgMyProblem = mRootView.findViewById(R.id.img_my_problem);
            mImgMyProblem.setOnClickListener(this);
        }
        
        mLayoutTacticLeft = mRootView.findViewById(R.id.layout_solution);
        mLayoutTacticRight = mRootView.findViewById(R.id.layout_no_change);
        step2aConstraintLayout = mRootView.findViewById(R.id.qpccStep2aConstraintLayout);

        ViewCompat.setElevation(mLayoutTacticLeft, 2f);
        ViewCompat.setElevation(mLayoutTacticRight, 2f);

        mLayoutConfMenu = mRootView.findViewById(R.id.layout_conf_menu);
        mBtnShortcut = mLayoutConfMenu.findViewById(R.id.btn_shortcut);
        
        // The vs button opens the criteria screen; its raised elevation keeps it drawn above the
        // cards.
        fbtnVs = mRootView.findViewById(R.id.fb_action_vs);
        fbtnVs.setOnClickListener(this);
        ViewCompat.setElevation(fbtnVs, 20f);
        mBtnShortcut.setVisibility(View.GONE);
        
        // Dimension in pixels, cut to int; it becomes the right margin of the left detail and the
        // left margin of the right detail, keeping each text away from the centre.
        int padding = (int) getResources().getDimension(R.dimen.change_and_no_change_text_margin);
        mTxtTacticLeftTitle = mLayoutTacticLeft.findViewById(R.id.txt_title);
        mTxtTacticLeftDetail = mLayoutTacticLeft.findViewById(R.id.txt_details);
        mRlSolutionTitle = mLayoutTacticLeft.findViewById(R.id.rl_title);
        mRlSolutionDetail = mLayoutTacticLeft.findViewById(R.id.rl_details);
        imageViewTacticLeft = mLayoutTacticLeft.findViewById(R.id.img_change_bg);
        imageViewTacticLeft.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.change_bg));

        // The title's tag is the string resource id that names the side. OpenEditMode sends it as
        // "viewIdDataEntry", and handleActivityIntentResult switches on the returned id, so
        // R.string.solution_change updates the left card and ways[0].
        mTxtTacticLeftTitle.setTag(R.string.solution_change);

        // A fresh LayoutParams replaces the one from the layout, so only WRAP_CONTENT and this
        // margin apply to the detail text.
        RelativeLayout.LayoutParams mParaSolution = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mParaSolution.setMargins(0, 0, padding, 0);
        mTxtTacticLeftDetail.setLayoutParams(mParaSolution);

        mTxtTacticRightTitle = mLayoutTacticRight.findViewById(R.id.txt_title);
        mTxtTacticRightDetail = mLayoutTacticRight.findViewById(R.id.txt_details);
        mRlNoChangeTitle = mLayoutTacticRight.findViewById(R.id.rl_title);
        mRlNoChangeDetail = mLayoutTacticRight.findViewById(R.id.rl_details);
        imageViewTacticRight = mLayoutTacticRight.findViewById(R.id.img_change_bg);
        imageViewTacticRight.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nochange_bg));

        mTxtTacticRightTitle.setTag(R.string.not_change_2a);

        RelativeLayout.LayoutParams mParaNoChnage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mParaNoChnage.setMargins(padding, 0, 0, 0);

        mTxtTacticRightDetail.setLayoutParams(mParaNoChnage);

        // Listeners

        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // Tag 0 marks a card whose editor has not yet been opened by nextBtnOnClick; it sets 1
        // before opening, so each card opens on its own at most once per view.
        mLayoutTacticLeft.setTag(0);
        mLayoutTacticRight.setTag(0);

        // Hint Color Default
        mTxtTacticRightDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));
        mTxtTacticLeftDetail.setHintTextColor(ContextCompat.getColor(mContext, R.color.black_shade));

        // Story-on-one-page host: the cards start hidden, text is enlarged and no click listeners
        // are set here, so taps do nothing until enableDialogMode attaches them.
        if (mContext instanceof QPCCStoryOnOnePageActivity) {
            //Story On One Page UI changes
            mBtnShortcut.setVisibility(View.GONE);
            mLayoutTacticLeft.setVisibility(View.GONE);
            mLayoutTacticRight.setVisibility(View.GONE);
            if(!isTabularMode) {
                mImgMyProblem.setVisibility(View.GONE);
            }

            // Dimensions are read in pixels, so the text sizes below are set with COMPLEX_UNIT_PX
            // to avoid scaling them twice.
            float increasedTitleTextSize = 0f;
            float increasedDetailTextSize = 0f;

            if(DeviceUtils.isTablet(mContext)) {
                increasedTitleTextSize =  getResources().getDimension(R.dimen.text_8sp);
                increasedDetailTextSize = getResources().getDimension(R.dimen.text_9sp);
            } else {
                increasedTitleTextSize =  getResources().getDimension(R.dimen.zoom_view_component_title_size);
                increasedDetailTextSize = getResources().getDimension(R.dimen.zoom_view_component_details_size);
            }

            mTxtTacticLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX , increasedTitleTextSize);
            mTxtTacticRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX , increasedTitleTextSize);
            mTxtTacticLeftDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX ,increasedDetailTextSize);
            mTxtTacticRightDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, increasedDetailTextSize);
            mFabMessenger = mRootView.findViewById(R.id.fab_Messanger);
            mFabMessenger.setVisibility(View.GONE);

        } else {
           
            // Editing host: the cards and menu route taps to onClick; the messenger button gets a
            // listener but stays hidden.
            mLayoutTacticLeft.setOnClickListener(this);
            mLayoutTacticRight.setOnClickListener(this);

            mLayoutConfMenu.setOnClickListener(this);

            mFabMessenger = mRootView.findViewById(R.id.fab_Messanger);
            mFabMessenger.setOnClickListener(this);
            mFabMessenger.setVisibility(View.GONE);

            // Hides the vs button, so the first press of next reveals it.
            initBoxPlace();
        }

    }

    private void initBoxPlace() {
        fbtnVs.setVisibility(View.GONE); 
    }

    private void preViewsSetup() {

        if (mConflictVersion != null) {
            Rule rule1 = null;

            // Finds the first rule whose type is 1; setting index to the size ends the loop after
            // the first match. With no match rule1 stays null, every flag below stays false, and
            // only titles and resource hints are set.
            for (int index = 0; index < mConflictVersion.getRules().size(); index++) {
                if (mConflictVersion.getRules().get(index).getType() == 1) {
                    rule1 = mConflictVersion.getRules().get(index);
                    index = mConflictVersion.getRules().size(); //Break Loop
                }
            }

            // Each flag requires the one before, so a missing rule, way, tactic or value stops
            // later lookups before they can throw.
            boolean isValidRule = false;
            if (rule1 != null && rule1.getWays() != null && rule1.getWays().size() > 0) {
                isValidRule = true;
            }

            boolean isValidWay = false;
            if (isValidRule && rule1.getWays().get(0) != null) {
                isValidWay = true;
            }

            boolean isValidTactic = false;
            if (isValidWay && rule1.getWays().get(0).getTactic() != null) {
                isValidTactic = true;
            }

            boolean isValidValueField = false;
            if (isValidTactic && rule1.getWays().get(0).getTactic().getValue() != null) {
                isValidValueField = true;
            }

            boolean isValueNotEmpty = false;
            if (isValidValueField && rule1.getWays().get(0).getTactic().getValue().equals("") == false) {
                isValueNotEmpty = true;
            }

            // The literal text "null", in any case, counts as no value, so a stored "NULL" is
            // never shown as text.
            boolean isValueNotNullAlpha = false;
            if (isValidValueField && rule1.getWays().get(0).getTactic().getValue().equalsIgnoreCase("null") == false) {
                isValueNotNullAlpha = true;
            }

            boolean isValidDefaultValueField = false;
            if (isValidTactic && rule1.getWays().get(0).getTactic().getDefaultValue() != null) {
                isValidDefaultValueField = true;
            }

            boolean isDefaultValueNotEmpty = false;
            if (isValidDefaultValueField && rule1.getWays().get(0).getTactic().getDefaultValue().equals("") == false) {
                isDefaultValueNotEmpty = true;
            }

            boolean isDefaultValueNotNullAlpha = false;
            if (isValidDefaultValueField && rule1.getWays().get(0).getTactic().getDefaultValue().equalsIgnoreCase("null") == false) {
                isDefaultValueNotNullAlpha = true;
            }

            // Titles always come from the resources, never from the rule.
            mTxtTacticLeftTitle.setText(conflictResources.getNodeHeaderTactic1Rule2());
            // Text is set only for a real value; otherwise the layout's text stays and the hint
            // shows.
            if(isValueNotEmpty && isValueNotNullAlpha) {
                mTxtTacticLeftDetail.setText(rule1.getWays().get(0).getTactic().getValue());
            }
            // Hint order: a non-empty resource default first, then the tactic's own default value,
            // else the resource value as it is. Example: resource "" and default "Move" gives the
            // hint "Move".
            if (conflictResources != null && TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Tactic1()) == false) {
                mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic1());
            } else if (isDefaultValueNotEmpty && isDefaultValueNotNullAlpha) {
                mTxtTacticLeftDetail.setHint(rule1.getWays().get(0).getTactic().getDefaultValue());
            } else {
                mTxtTacticLeftDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic1());
            }

            /* Right Way Data */

            isValidWay = false;
            // Same checks for the right card using ways[1]; isValidRule only proves the list is
            // non-empty, so a rule with ways must carry at least two for this read.
            if (isValidRule && rule1.getWays().get(1) != null) {
                isValidWay = true;

            }

            // Each flag is set in both branches because it still holds the left card's result.
            if (isValidWay && rule1.getWays().get(1).getTactic() != null) {
                isValidTactic = true;
            } else {
                isValidTactic = false;
            }

            if (isValidTactic && rule1.getWays().get(1).getTactic().getValue() != null) {
                isValidValueField = true;
            } else {
                isValidValueField = false;
            }

            isValueNotEmpty = false;
            if (isValidValueField && rule1.getWays().get(1).getTactic().getValue().equals("") == false) {
                isValueNotEmpty = true;
            }

            isValueNotNullAlpha = false;
            if (isValidValueField && rule1.getWays().get(1).getTactic().getValue().equalsIgnoreCase("null") == false) {
                isValueNotNullAlpha = true;
            }

            isValidDefaultValueField = false;
            if (isValidTactic && rule1.getWays().get(1).getTactic().getDefaultValue() != null) {
                isValidDefaultValueField = true;
            }

            isDefaultValueNotEmpty = false;
            if (isValidDefaultValueField && rule1.getWays().get(1).getTactic().getDefaultValue().equals("") == false) {
                isDefaultValueNotEmpty = true;
            }

            isDefaultValueNotNullAlpha = false;
            if (isValidDefaultValueField && rule1.getWays().get(1).getTactic().getDefaultValue().equalsIgnoreCase("null") == false) {
                isDefaultValueNotNullAlpha = true;
            }

            mTxtTacticRightTitle.setText(conflictResources.getNodeHeaderTactic2Rule2());
            if(isValueNotEmpty && isValueNotNullAlpha) {
                mTxtTacticRightDetail.setText(rule1.getWays().get(1).getTactic().getValue());
            }
            if (conflictResources != null && TextUtils.isEmpty(conflictResources.getDefaultNodeTitleRule2Tactic2()) == false) {
                mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic2());
            } else if (isDefaultValueNotEmpty && isDefaultValueNotNullAlpha) {
                mTxtTacticRightDetail.setHint(rule1.getWays().get(1).getTactic().getDefaultValue());
            } else {
                mTxtTacticRightDetail.setHint(conflictResources.getDefaultNodeTitleRule2Tactic2());
            }

            // Puts the menu above its sibling cards in drawing order and gives it the same
            // elevation as the cards.
            mLayoutConfMenu.bringToFront();

            ViewCompat.setElevation(mLayoutConfMenu, 2f);

            // The shortcut gets its label and listener although initView hid it.
            mBtnShortcut.setText(conflictResources.getTabRuleTypePlanning());
            mBtnShortcut.setOnClickListener(this);

            // The layout listener is only added in the editing host.
            if (mContext instanceof QPCCStoryOnOnePageActivity == false)
                fabProcessing();

            if(mConflictVersion != null) {
                // mConflictVersion is known non-null here; the cards' background images follow the
                // conflict's show-graphics setting.
                showGraphics(mConflictVersion.isShowGraphics());
            }
        }

    }

    /**
     * Removes the click listeners from the root and cards and makes them non-clickable;
     * enableDialogMode turns them back on through initDialogBoxGesture.
     */
    public void enableZoom() {
        mRootView.setOnClickListener(null);
        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticLeft.setOnClickListener(null);
        mLayoutTacticRight.setOnClickListener(null);
        mRootView.setClickable(false);
        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticLeft.setClickable(false);
        mLayoutTacticRight.setClickable(false);
    }

    public void enableDialogMode() {
        initDialogBoxGesture();
    }

    /**
     * Stores the mode and the preference, then detaches and attaches the fragment so its view is
     * rebuilt through onCreateView and onViewCreated; the fragment must be attached for
     * getFragmentManager to return a manager.
     */
    public void reloadFragment(boolean isTabularMode) {

        if(isTabularMode) {
            this.isTabularMode = true;
	        Preferences.setProConCloudTemplateSettings(true);
        }else {
            this.isTabularMode = false;
	        Preferences.setProConCloudTemplateSettings(false);
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
    }

   

    @Override
    public void onClick(View v) {
        Utils.disableMultipleTouch(v, this);
        // The root view may also be wired here by initDialogBoxGesture; its id matches no case, so
        // taps on it do nothing.
        switch (v.getId()) {
            case R.id.layout_solution:
                if (mContext instanceof QPCCStep2Activity) {
                    // Editing host: opens the data entry without animation, and the title view's
                    // tag tells the result handler which card was edited.
                    final String title = mTxtTacticLeftTitle.getText().toString();
                    final String hint = mTxtTacticLeftDetail.getHint().toString();
                    final String value = mTxtTacticLeftDetail.getText().toString();

                    OpenEditMode(false, title, hint, value, "blueTheme", mTxtTacticLeftTitle, mTxtTacticLeftTitle);

                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {
                    // Preview host: shows the card's title, text and hint in a read-only dialog in
                    // place of the editor.
                    new DialogStoryOnOnePage(getActivity(), "BLUE", mTxtTacticLeftTitle.getText().toString(),
                            mTxtTacticLeftDetail.getText().toString(), mTxtTacticLeftDetail.getHint().toString()).showDialog();
                }
                break;
            case R.id.layout_no_change:
                if (mContext instanceof QPCCStep2Activity) {
                    final String title = mTxtTacticRightTitle.getText().toString();
                    final String hint = mTxtTacticRightDetail.getHint().toString();
                    final String value = mTxtTacticRightDetail.getText().toString();

                    OpenEditMode(false, title, hint, value, "blueTheme", mTxtTacticRightTitle, mTxtTacticRightTitle);

                } else if (mContext instanceof QPCCStoryOnOnePageActivity) {

                    new DialogStoryOnOnePage(getActivity(), "BLUE", mTxtTacticRightTitle.getText().toString(),
                            mTxtTacticRightDetail.getText().toString(), mTxtTacticRightDetail.getHint().toString()).showDialog();
                }
                break;
            case R.id.fab_Messanger:
                // Opens the chat bot with the same conflict, view type and edit mode; the button
                // is hidden in initView, so this runs only if it is shown somewhere else.
                Intent chatBotIntent = new Intent(mContext, QPCCChatBotActivity.class);
                chatBotIntent.putExtra("conflict_data", mConflictVersion);
                chatBotIntent.putExtra("VIEW_TYPE", mViewType);
                chatBotIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
                startActivity(chatBotIntent);
                break;
            case R.id.fb_action_vs:
                launchDefineDecisionCriteria();
                break;
            case R.id.btn_shortcut:
                // Passes control to the host's replaceFragments with index 0; it does nothing in
                // any other host.
                if(getActivity() instanceof QPCCStep2Activity){
                    ((QPCCStep2Activity) getActivity()).replaceFragments(0,false);
                }
                break;
        }
    }

    /**
     * Both toolbar and category titles get toolbarTitle. titleView's tag must be an Integer or the
     * cast throws; it comes back in the result as "viewIdDataEntry". When animateView is true,
     * animateViews is the shared element named "view_title"; otherwise the editor opens plainly.
     */
    private void OpenEditMode(final boolean animateView, final String toolbarTitle, final String dataEntryHintText, final String dataEntryValue, final String tabTheme, final View animateViews, final View titleView) {
        Intent dataEntryIntent = new Intent(getContext(), PopUpDataEntryActivity.class);
        // The edit permission flags come from the host, which must be a StepsBaseActivity.
        dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE", ((StepsBaseActivity) mContext).isConflictEditable());
        dataEntryIntent.putExtra("IS_CONFLICT_LOCKED_KEY", ((StepsBaseActivity) mContext).isLockedConflictEditable());
        dataEntryIntent.putExtra("IS_CONFLICT_EDITABLE_IN_VIEWER_MODE", ((StepsBaseActivity) mContext).isViewerModeConflictEditable());
        dataEntryIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        dataEntryIntent.putExtra("dataEntryToolbarTitle", toolbarTitle);
        dataEntryIntent.putExtra("dataEntryCategoryTitle", toolbarTitle);
        dataEntryIntent.putExtra("dataEntryHintText", dataEntryHintText);
        dataEntryIntent.putExtra("dataEntryValue", dataEntryValue);
        dataEntryIntent.putExtra("dataEntryColorTheme", tabTheme);
        dataEntryIntent.putExtra("viewIdDataEntry", (Integer) titleView.getTag());
        dataEntryIntent.putExtra("VIEW_TYPE", mViewType);

        if (animateView == true) {
            Pair<View, String> pair = Pair.create(animateViews, "view_title");
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            popUpDataEntryActivityResultIntent.launch(dataEntryIntent, activityOptionsCompat);
        } else {
            popUpDataEntryActivityResultIntent.launch(dataEntryIntent);
        }

    }

    /**
     * Returns true when the host may leave this step and false when a sub-step used the press.
     * Order: reveal the vs button, then auto-open the empty left editor, then the empty right one.
     * Example: with both empty and editing allowed, three presses give false, false, false, and
     * the fourth gives true.
     */
    public boolean nextBtnOnClick() {
        int tactic1Tag = (int) mLayoutTacticLeft.getTag();
        int tactic2Tag = (int) mLayoutTacticRight.getTag();
        boolean flag = true;
        boolean isEnableGestureDetector = true;

        StepsBaseActivity baseActivity = null;

        if (getActivity() instanceof StepsBaseActivity)
            baseActivity = (StepsBaseActivity) getActivity();

        // Auto-open needs an editable decision and either a view type other than 3 or a test-drive
        // type of 3; with view type 3 and test-drive type 1 the editors never open on their own.
        if ((baseActivity != null && baseActivity.isDecisionEditable()) && (mViewType != 3 || baseActivity.getmTestDriveConfType() == 3))
            isEnableGestureDetector = true;
        else
            isEnableGestureDetector = false;


        // This branch comes first, so the vs button always shows before any editor opens on its
        // own.
        if (View.GONE == fbtnVs.getVisibility()) {
            fbtnVs.setVisibility(View.VISIBLE);
            flag = false;
        } else if (isEnableGestureDetector && tactic1Tag == 0 && TextUtils.isEmpty(mTxtTacticLeftDetail.getText())
                && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(0).getTactic().getValue())) {
            // Reached only when both the shown text and the model value at rules[1].ways[0] are
            // empty; the tag is set before launching so the next press skips this card.
            mLayoutTacticLeft.setTag(1);
            OpenEditMode(true, mTxtTacticLeftTitle.getText().toString(),
                    mTxtTacticLeftDetail.getHint().toString(), mTxtTacticLeftDetail.getText().toString(), "blueTheme", mLayoutTacticLeft, mTxtTacticLeftTitle);
            flag = false;
        } else if (isEnableGestureDetector && tactic2Tag == 0 && TextUtils.isEmpty(mTxtTacticRightDetail.getText())
                && TextUtils.isEmpty(mConflictVersion.getRules().get(1).getWays().get(1).getTactic().getValue())) {
            // Same for the right card, checked against rules[1].ways[1].
            mLayoutTacticRight.setTag(1);
            OpenEditMode(true, mTxtTacticRightTitle.getText().toString(),
                    mTxtTacticRightDetail.getHint().toString(), mTxtTacticRightDetail.getText().toString(), "blueTheme", mLayoutTacticRight, mTxtTacticRightTitle);
            flag = false;
        }

        return flag;
    }

    /**
     * Returns true to let the host go back; if the vs button is showing, it hides it and returns
     * false, undoing the first step of nextBtnOnClick.
     */
    public boolean prevBtnOnClick() {
        boolean isPreventExit = true;
        if (fbtnVs.getVisibility() == View.VISIBLE) {
            fbtnVs.setVisibility(View.GONE);
            isPreventExit = false;
        }
        return isPreventExit;
    }

    public void handleActivityIntentResult(int requestCode, int resultCode, Intent data){
        // Code 1 is the data entry result; a missing "viewIdDataEntry" reads as 0 and matches no
        // case, so nothing changes.
        if(requestCode == 1 && data != null){
            Bundle bundle = data.getExtras();
            if( bundle != null){
                int tagID = bundle.getInt("viewIdDataEntry");
                switch (tagID) {
                    case R.string.solution_change:
                        // Updates both the card text and rules[1].ways[0], then passes the whole
                        // version to the host so its copy stays current.
                        mTxtTacticLeftDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(0).getTactic().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.not_change_2a:
                        mTxtTacticRightDetail.setText(bundle.getString("editTextDataEntry"));
                        mConflictVersion.getRules().get(1).getWays().get(1).getTactic().setValue(bundle.getString("editTextDataEntry"));
                        fragmentCommunicator.getDataFromFragment(mConflictVersion);
                        break;
                    case R.string.showcase_edit_access_option:
                        ((StepsBaseActivity) mContext).showEditModeShowCase();
                        break;
                }
            }
        } else if(requestCode == 103 && data != null){
            // Code 103 is the criteria result: the returned parcel replaces the whole conflict
            // version, which is passed to the host before FINISH is checked.
            Bundle bundle = data.getExtras();
            if( bundle != null){
                mConflictVersion = bundle.getParcelable("conflict_data");
                fragmentCommunicator.getDataFromFragment(mConflictVersion);
                boolean shouldFinish = bundle.getBoolean("FINISH",false);
                if(shouldFinish){
                    // Only when the criteria screen asked to finish; actionNext may still stop on
                    // its checks.
                    actionNext();
                }
            }
        }
    }

    /**
     * Moves on to the result screen only with a decision type and at least one criterion, then
     * closes the host. Otherwise it shows a toast; a missing type wins over an empty criteria
     * list, so a type with an empty list shows the criteria message.
     */
    private void actionNext() {
        if(mConflictVersion.getDecisionType() !=null && mConflictVersion.getListofCriteriaAndWeight()!=null
                && mConflictVersion.getListofCriteriaAndWeight().size() > 0){
            Intent resultIntent = new Intent(mContext, QPCCResultActivity.class);
            resultIntent.putExtra("conflict_data", mConflictVersion);
            resultIntent.putExtra("rule_type", 1);
            resultIntent.putExtra("VIEW_TYPE", mViewType);
            resultIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
            startActivity(resultIntent);
            // The host activity is finished, so going back from the result screen does not come
            // back here.
            getActivity().finish();
        } else if(mConflictVersion.getDecisionType() == null){
            ToastUtils.showShortToast(mContext, getString(R.string.please_define_decision_type));
        } else {
            ToastUtils.showShortToast(mContext, getString(R.string.please_add_at_least_one_criteria));
        }
    }

    /**
     * Only replaces the reference; the cards are not refreshed until the view is built again.
     */
    public void getDataFromActivity(ConflictVersion conflictVersion) {
        this.mConflictVersion = conflictVersion;
    }

    /**
     * True shows the problem image and both cards; false hides the image and hands the cards to
     * Animations.returnFromTop.
     */
    public void showAllBoxesEnable(boolean makeShow) {
        if (makeShow) {
            if(!isTabularMode) {
                mImgMyProblem.setVisibility(View.VISIBLE);
            }
            mLayoutTacticLeft.setVisibility(View.VISIBLE);
            mLayoutTacticRight.setVisibility(View.VISIBLE);
        } else {
            if(!isTabularMode) {
                mImgMyProblem.setVisibility(View.GONE);
            }
            Animations.returnFromTop(mLayoutTacticLeft);
            Animations.returnFromTop(mLayoutTacticRight);
        }
    }

    /**
     * Shows the two cards that the story-on-one-page setup hid.
     */
    public void showStep2aStart() {
        mLayoutTacticLeft.setVisibility(View.VISIBLE);
        mLayoutTacticRight.setVisibility(View.VISIBLE);
    }

    private void initDialogBoxGesture() {
        // The root and both cards send taps to onClick; the cards then open the dialog for their
        // side.
        mRootView.setOnClickListener(this);
        mLayoutTacticLeft.setOnClickListener(this);
        mLayoutTacticRight.setOnClickListener(this);
        mRootView.setClickable(true);
        mLayoutTacticLeft.setClickable(true);
        mLayoutTacticRight.setClickable(true);
    }

    private void fabProcessing() {

        //store the screen height and width
        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        // The listener stays registered and overwrites the stored size on every layout pass, so it
        // tracks later size changes too.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHight = mRootView.getHeight();
                screenWidth = mRootView.getWidth();
            }
        });
    }

    private void createConfChat() {
        // Sends the same extras as the messenger button in onClick.
        Intent intent = new Intent(getActivity(), QPCCChatBotActivity.class);
        intent.putExtra("conflict_data", mConflictVersion);
        intent.putExtra("VIEW_TYPE", mViewType);
        intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", ((StepsBaseActivity) mContext).isUILevelEditMode());
        startActivity(intent);

    }

    /**
     * Runs after preViewsSetup, so both detail texts wrap to at most five lines however long the
     * stored values are.
     */
    private void updateTextViewMaxLine() {
        mTxtTacticLeftDetail.setMaxLines(5);
        mTxtTacticRightDetail.setMaxLines(5);
    }

    /**
     * Reports every single tap-up as consumed; gestureDetector is built with it in initView.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            while (QPCCStep2aFragment.this.getActivity() == null) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Preferences.setStep2IntroShowcase(false);

        }
    }

}
