/*
 * Shows and edits the experiment stage of a conflict through a seek bar with five status labels
 * and a note field. onCreateView inflates the layout, finds the views and sets listeners, then
 * loads the conflict, its type, a view type and an edit-mode flag from the arguments. It also
 * reads three permission flags from the host, which must be a QPCCJustDoItActivity. Those flags
 * drive setExperimentalStatus, which shows the hint and unblocks touches, and
 * setAccessibilityUserNote, which sets note editability and the change listener. Both run again on
 * configuration changes and in setUILevelEditMode. Seek bar changes are written into the
 * ConflictVersion, and clicks go through Utils to the JustDoItComm set by the host.
 */
package com.melreria.decision_maker.views.justdoit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.StepsUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;

import java.util.List;

public class QPCCJustDotItFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private View rootView;
    private Context mContext;
    private ImageView mImgExpHelp;
    private JustDoItComm justDoItComm;
    private EditText userNoteEditText;
    private TextView textViewFirst, textViewSecond, textViewThird, textViewFourth, textViewFifth;
    private SeekBar seekBar;
    private int mViewType;
    private ConflictVersion mConflictVersion;
    private ConflictResources mConflictResources;
    private boolean isUILevelEditMode;
    /**
     * The rule index used by setWhy3Present and passed on to StepsUtils.
     */
    private int mConflictType = 0;
    /**
     * onTouch returns this flag. While it is true the seek bar swallows every touch, and only
     * setExperimentalStatus sets it to false.
     */
    private boolean disableExpSeekBar = true;
    private boolean isWhy3Present;
    private boolean isConflictEditable;
    private boolean isViewerModeConflictEditable;
    private boolean isLockedConflictEditable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads store the host, so mContext is set on old and new platform levels
        // alike. It is cast to QPCCJustDoItActivity in initInstances.
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container.
        rootView = inflater.inflate(
                R.layout.fragment_just_do_it_layout, null
        );
        // This order matters: initInstances ends by calling setExperimentalStatus, which needs the
        // seek bar and labels looked up here.
        initViewReferences();
        initInstances();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setExperimentalStatus();
        setAccessibilityUserNote();
    }

    private void initViewReferences() {
        userNoteEditText = (EditText) rootView.findViewById(R.id.et_user_note);
        final RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rl_step5_experiment_previous);
        final RelativeLayout layoutDone = (RelativeLayout) rootView.findViewById(R.id.rl_step5_experiment_done);
        layout.setOnClickListener(this);
        layoutDone.setOnClickListener(this);
        mImgExpHelp = (ImageView) rootView.findViewById(R.id.exp_help_img);
        mImgExpHelp.setOnClickListener(this);

        // views showing the status of experiment progression
        textViewFirst = (TextView) rootView.findViewById(R.id.exp_status).findViewById(R.id.textViewFirst);
        textViewSecond = (TextView) rootView.findViewById(R.id.exp_status).findViewById(R.id.textViewSecond);
        textViewThird = (TextView) rootView.findViewById(R.id.exp_status).findViewById(R.id.textViewThird);
        textViewFourth = (TextView) rootView.findViewById(R.id.exp_status).findViewById(R.id.textViewFourth);
        textViewFifth = (TextView) rootView.findViewById(R.id.exp_status).findViewById(R.id.textViewFifth);
        seekBar = (SeekBar) rootView.findViewById(R.id.exp_status).findViewById(R.id.seekBar4);
        // Touch blocking is set up once here. Whether moves are saved depends on the change
        // listener that setAccessibilityUserNote swaps in and out.
        seekBar.setOnTouchListener(this);

    }

    private void initInstances() {
        // conflict_data is used without a null check, so later calls such as getExperimentStatus
        // rely on it being present.
        mConflictVersion = getArguments().getParcelable("conflict_data");
        mConflictType = getArguments().getInt("conflict_type");

        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        // Without this argument the screen starts in edit mode.
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // The host must be a QPCCJustDoItActivity. These permission flags are read only once here,
        // so a later change in the host is not seen.
        isViewerModeConflictEditable = ((QPCCJustDoItActivity) mContext).isViewerModeConflictEditable();
        isConflictEditable = ((QPCCJustDoItActivity) mContext).isConflictEditable();
        isLockedConflictEditable = ((QPCCJustDoItActivity) mContext).isLockedConflictEditable();

        // Initialises the singleton so that its static mConflictResources can be read on the next
        // line.
        ConflictResourcesSingleton.getInstance(mContext);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        // At this point no change listener is attached yet, so setProgress does not push the
        // stored status back through onProgressChanged.
        setExperimentalStatus();
        setAccessibilityUserNote();

        // A missing note is shown as empty text.
        userNoteEditText.setText(mConflictVersion.getExperimentNotes() != null ? mConflictVersion.getExperimentNotes() : "");

    }

    protected void setWhy3Present() {
        // Walks from the rule at index mConflictType to its resolution's yes-but obstacles, which
        // StepsUtils then joins into one string.
        List<Obstacle> obstacleList = ((Rule) mConflictVersion.getRules().get(mConflictType)).getResolution().getYesBut().getObstacles();
        String yesBut = StepsUtils.getResolvedContents(mContext, obstacleList, mConflictVersion, mConflictType);
        // Treats null, an empty string or the text null in any letter case as absent. For example,
        // "Null" sets false and "ask first" sets true.
        if (yesBut != null && !yesBut.equals("") && !yesBut.equalsIgnoreCase("null")) {
            isWhy3Present = true;
        } else {
            isWhy3Present = false;
        }
    }

    protected void setExperimentalStatus() {
        rootView.findViewById(R.id.ll_experimental_status).setVisibility(View.VISIBLE);
        // The bar and labels are redrawn from the stored status each time, so any move that was
        // not saved is reset.
        seekBar.setProgress(mConflictVersion.getExperimentStatus());

        Utils.updateProgress(mConflictVersion.getExperimentStatus(), mContext, textViewFirst, textViewSecond, textViewThird, textViewFourth, textViewFifth);
        // status can be changed only with full rights or viewer edit rights,
        // in edit mode, outside read-only view type and when not locked
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isUILevelEditMode && isConflictEditable && mViewType != 3 && !isLockedConflictEditable) {
            final TextView textView = (TextView) rootView.findViewById(R.id.txt_enable_experiment_status);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.click_on_appropriate_circle_below_to_indicate_the_status_of_your_implementation);
            // Touches now reach the bar, but a move is kept only if setAccessibilityUserNote has
            // also attached the change listener.
            disableExpSeekBar = false;

        } else {
            rootView.findViewById(R.id.txt_enable_experiment_status).setVisibility(View.GONE);
            // Hidden hint and blocked touches are the default whenever any permission, edit-mode
            // or view-type check fails, such as view type 3.
            disableExpSeekBar = true;
        }
    }

    /**
     * The note and status are editable only when:
     * 1. Right is full access or the viewer may edit the conflict
     * 2. ViewType is not Read Only Mode and the conflict is editable and not locked
     * 3. User is in Edit mode (otherwise a click on the note is handled)
     */
    protected void setAccessibilityUserNote() {
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3 && !isLockedConflictEditable) {
            if (isUILevelEditMode) {
                userNoteEditText.setEnabled(true);
                userNoteEditText.setFocusable(true);
                userNoteEditText.setFocusableInTouchMode(true);
                // Focus moves to the note as soon as editing is allowed, so it is ready for
                // typing. This also happens on each configuration change and mode switch while
                // editing.
                userNoteEditText.requestFocus();
                userNoteEditText.setOnClickListener(null);
                seekBar.setOnSeekBarChangeListener(this);
            } else {
                userNoteEditText.setEnabled(true);
                // Outside edit mode the field cannot take focus, so a tap is handled by onClick
                // through Utils instead of opening the keyboard.
                userNoteEditText.setFocusable(false);
                userNoteEditText.setOnClickListener(this);
                seekBar.setOnSeekBarChangeListener(null);
            }
        } else {
            // Without rights the note cannot be changed and seek bar moves are not saved.
            userNoteEditText.setEnabled(false);
            userNoteEditText.setFocusable(false);
            userNoteEditText.setFocusableInTouchMode(false);
            userNoteEditText.setOnClickListener(null);
            seekBar.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Multiple taps are guarded against before the click is handed to Utils together with
        // justDoItComm, which setJustDoItComm must have set.
        Utils.disableMultipleTouch(view, this);
        Utils.handleJustDoItClickEvent(mContext, view, justDoItComm);
    }

    public void setJustDoItComm(JustDoItComm justDoItComm) {
        this.justDoItComm = justDoItComm;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so a setProgress call while the listener is attached also
        // writes into the conflict. For example, a drag to 2 stores 2 and redraws the labels for
        // 2.
        mConflictVersion.setExperimentStatus(progress);
        Utils.updateProgress(progress, mContext, textViewFirst, textViewSecond, textViewThird, textViewFourth, textViewFifth);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View pV, MotionEvent event) {
        // True swallows the touch; false lets SeekBar process it.
        return disableExpSeekBar;
    }


    protected String getUserNoteText() {
        return Utils.getUserNoteText(userNoteEditText);
    }

    protected void setUILevelEditMode(boolean isUILevelEditMode) {
        // The flag must be stored before both methods run again, since each one reads it.
        this.isUILevelEditMode = isUILevelEditMode;
        setExperimentalStatus();
        setAccessibilityUserNote();
    }
}
