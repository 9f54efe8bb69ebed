/*
 * Shows and edits the experiment stage of a conflict: a seek bar with five status labels, and a
 * free-text note. On creation it inflates the layout and wires the click and touch listeners. It
 * then reads the conflict, its type, a view type and an edit-mode flag from the fragment
 * arguments, and three edit permissions from the host JustDoItActivity. setExperimentalStatus and
 * setAccessibilityUserNote turn those flags into what the user may touch, and both run again after
 * a configuration change and whenever setUILevelEditMode switches modes. Saved seek bar moves are
 * written straight into the ConflictVersion, and clicks on the previous, done and help views are
 * forwarded through Utils to the JustDoItComm the host supplies.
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

public class JustDotItFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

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
     * Index into the conflict's rule list. It also goes to StepsUtils when obstacles are resolved.
     */
    private int mConflictType = 0;
    /**
     * onTouch returns this value, so while it is true every touch on the seek bar is consumed
     * before the bar can react. It starts true and only setExperimentalStatus clears it, when
     * editing is allowed.
     */
    private boolean disableExpSeekBar = true;
    private boolean isWhy3Present;
    private boolean isConflictEditable;
    private boolean isViewerModeConflictEditable;
    private boolean isLockedConflictEditable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads record the host, so mContext is set whichever one the platform
        // calls. initInstances later casts it to JustDoItActivity.
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_just_do_it_layout, null
        );
        // The view lookups must run first, because initInstances calls setExperimentalStatus,
        // which uses the seek bar and the status labels found there.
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
        // The touch listener works apart from the change listener: it blocks the bar while
        // disableExpSeekBar is true, even if a change listener is attached.
        seekBar.setOnTouchListener(this);

    }

    private void initInstances() {
        mConflictVersion = getArguments().getParcelable("conflict_data");
        // If the argument is absent, conflict_type falls back to 0, like VIEW_TYPE below, and a
        // missing edit-mode flag counts as edit mode.
        mConflictType = getArguments().getInt("conflict_type");

        mViewType = getArguments().getInt("VIEW_TYPE", 0);
        isUILevelEditMode = getArguments().getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
        // The host must be a JustDoItActivity. These three permission flags are read once here and
        // are not refreshed later.
        isViewerModeConflictEditable = ((JustDoItActivity) mContext).isViewerModeConflictEditable();
        isConflictEditable = ((JustDoItActivity) mContext).isConflictEditable();
        isLockedConflictEditable = ((JustDoItActivity) mContext).isLockedConflictEditable();

        // Called to make sure the singleton is initialised; its static mConflictResources is then
        // read directly.
        ConflictResourcesSingleton.getInstance(mContext);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        // Status runs before the note setup, so the first setProgress happens before any change
        // listener is attached and does not write back into the conflict.
        setExperimentalStatus();
        setAccessibilityUserNote();

        // A null note shows as an empty field.
        userNoteEditText.setText(mConflictVersion.getExperimentNotes() != null ? mConflictVersion.getExperimentNotes() : "");

    }

    protected void setWhy3Present() {
        // mConflictType must be a valid index into the rule list. The obstacles come from that
        // rule's resolution, under its yes-but part.
        List<Obstacle> obstacleList = ((Rule) mConflictVersion.getRules().get(mConflictType)).getResolution().getYesBut().getObstacles();
        String yesBut = StepsUtils.getResolvedContents(mContext, obstacleList, mConflictVersion, mConflictType);
        // Counts as present only for real text: null, an empty string and the word null in any
        // letter case all give false. For example, NULL gives false and x gives true.
        if (yesBut != null && !yesBut.equals("") && !yesBut.equalsIgnoreCase("null")) {
            isWhy3Present = true;
        } else {
            isWhy3Present = false;
        }
    }

    protected void setExperimentalStatus() {
        rootView.findViewById(R.id.ll_experimental_status).setVisibility(View.VISIBLE);
        // Both the bar position and the five labels follow the status stored on the conflict, not
        // any earlier state of the screen.
        seekBar.setProgress(mConflictVersion.getExperimentStatus());

        Utils.updateProgress(mConflictVersion.getExperimentStatus(), mContext, textViewFirst, textViewSecond, textViewThird, textViewFourth, textViewFifth);
        // status can be changed only with full rights or viewer edit rights,
        // in edit mode, outside read-only view type and when not locked
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isUILevelEditMode && isConflictEditable && mViewType != 3 && !isLockedConflictEditable) {
            final TextView textView = (TextView) rootView.findViewById(R.id.txt_enable_experiment_status);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.click_on_appropriate_circle_below_to_indicate_the_status_of_your_implementation);
            // This unblocks touches in onTouch. The change listener that saves moves is attached
            // separately, by setAccessibilityUserNote.
            disableExpSeekBar = false;

        } else {
            rootView.findViewById(R.id.txt_enable_experiment_status).setVisibility(View.GONE);
            // Any failed condition, for example view type 3 even with full rights, hides the hint
            // and blocks touches.
            disableExpSeekBar = true;
        }
    }

    protected void setAccessibilityUserNote() {
        // Same permission test as in setExperimentalStatus except for the edit-mode flag, which
        // here only picks between the two inner branches.
        if ((LicenseUtils.isAccessRightFull() || isViewerModeConflictEditable) && isConflictEditable && mViewType != 3 && !isLockedConflictEditable) {
            if (isUILevelEditMode) {
                // Edit mode: the note can be typed into, and seek bar moves are saved through
                // onProgressChanged.
                userNoteEditText.setEnabled(true);
                userNoteEditText.setFocusable(true);
                userNoteEditText.setFocusableInTouchMode(true);
                userNoteEditText.setOnClickListener(null);
                seekBar.setOnSeekBarChangeListener(this);
            } else {
                // Allowed but not editing: the field stays enabled but cannot take focus, so a tap
                // reaches onClick instead of opening the keyboard, and bar moves are not saved.
                userNoteEditText.setEnabled(true);
                userNoteEditText.setFocusable(false);
                userNoteEditText.setOnClickListener(this);
                seekBar.setOnSeekBarChangeListener(null);
            }
        } else {
            // No permission: the note is inert and the bar has no change listener.
            userNoteEditText.setEnabled(false);
            userNoteEditText.setFocusable(false);
            userNoteEditText.setFocusableInTouchMode(false);
            userNoteEditText.setOnClickListener(null);
            seekBar.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps are guarded against before the view goes to Utils, which acts on it
        // through justDoItComm. setJustDoItComm must have been called before the first click.
        Utils.disableMultipleTouch(view, this);
        Utils.handleJustDoItClickEvent(mContext, view, justDoItComm);
    }

    public void setJustDoItComm(JustDoItComm justDoItComm) {
        this.justDoItComm = justDoItComm;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so this runs for setProgress calls as well as for drags while the
        // listener is attached. The value goes straight into the ConflictVersion taken from the
        // arguments.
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
        // Returning true consumes the event so the bar does not move; returning false lets SeekBar
        // handle it as usual.
        return disableExpSeekBar;
    }


    protected String getUserNoteText() {
        return Utils.getUserNoteText(userNoteEditText);
    }

    protected void setUILevelEditMode(boolean isUILevelEditMode) {
        // The new flag is stored before both methods run again, so the hint, the touch blocking
        // and the listeners follow the new mode at once.
        this.isUILevelEditMode = isUILevelEditMode;
        setExperimentalStatus();
        setAccessibilityUserNote();
    }
}
