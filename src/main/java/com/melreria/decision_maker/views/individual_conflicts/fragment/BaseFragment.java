/*
 * Shared base for the app's fragments. It binds to a host that must be a BaseActivity, applies the
 * language stored in preferences on creation and on configuration changes, and drives a common
 * placeholder area for errors, empty lists and a create-conflict animation. Subclasses inflate
 * their layout into mRootView and then call init or initPlaceHolder before any placeholder method,
 * because those methods dereference the views that init looks up. getExpectedLastStep picks the
 * screen at which a conflict is reopened, based on its stored progress. findChildTab lets step
 * containers reuse tabs that the child fragment manager has restored.
 */
package com.melreria.decision_maker.views.individual_conflicts.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.justdoit.JustDoItActivity;
import com.melreria.decision_maker.views.justdoit.QPCCJustDoItActivity;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.step1.Step1Activity;
import com.melreria.decision_maker.views.step2.QPCCResultActivity;
import com.melreria.decision_maker.views.step2.QPCCStep2Activity;
import com.melreria.decision_maker.views.step2.Step2Activity;
import com.melreria.decision_maker.views.step3.activities.ResolutionSelectionActivity;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.decision_maker.views.step4.activities.QPCCStep4Activity;
import com.melreria.decision_maker.views.step4.activities.Step4Activity;
import com.melreria.decision_maker.views.step5.activities.QPCCStep5Activity;
import com.melreria.decision_maker.views.step5.activities.StepFiveHomeActivity;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.utils.Preferences;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the subclass's inflated layout. It must be set before init runs, since every
     * placeholder view is looked up beneath it.
     */
    protected View mRootView;
    /**
     * The host, cast in onAttach. It is the context for locale changes and for the screen intents
     * built below.
     */
    protected BaseActivity baseActivity;
    protected AlertDialog accessRightsDialog;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Placeholder child views, null until init runs; every placeholder method below assumes init
     * has already been called.
     */
    private ImageView mImageErrMessage;
    private TextView mTextErrMessage;
    private GifImageView mGifImageView;
    private TextView mTxtMsg;
    private View mPlaceHolder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the fragment is attached to any host that is not
        // a BaseActivity.
        baseActivity = (BaseActivity) context;
        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applies the saved language, or "en" when none is stored, to the host before the
        // fragment's own creation proceeds.
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Alias of init, for subclasses that call it by this name.
     */
    public void initPlaceHolder() {
        init();
    }

    public void init() {
        // The four placeholder views are searched inside the place_holder container, so the
        // subclass layout must include it together with all of those children.
        mPlaceHolder = mRootView.findViewById(R.id.place_holder);
        mImageErrMessage = mPlaceHolder.findViewById(R.id.img_error_msg);
        mTextErrMessage = (TextView) mPlaceHolder.findViewById(R.id.tv_error_msg);
        mGifImageView = mPlaceHolder.findViewById(R.id.gif_view_placeholder);
        mTxtMsg = mPlaceHolder.findViewById(R.id.tv_msg);
    }

    public void setPlaceHolderVisible(int visible, String message) {
        // The isAdded check makes calls that arrive after the fragment is detached, such as late
        // network callbacks, do nothing.
        if (isAdded()) {
            // A null or empty message leaves the current text, icon and animation untouched and
            // only changes the container's visibility.
            if (!TextUtils.isEmpty(message)) {
                mTextErrMessage.setVisibility(View.VISIBLE);
                mImageErrMessage.setVisibility(View.VISIBLE);
                mTextErrMessage.setText(message);
                mGifImageView.setVisibility(View.GONE);
            }
            mPlaceHolder.setVisibility(visible);
        }
    }

    /**
     * Shows the create-new-conflict animation and hint in place of the error views. Hiding it also
     * resets the error text and icon to the generic no-data defaults and hides the whole
     * placeholder.
     */
    public void createConflictGifVisible(boolean isVisible) {
        if (isAdded()) {
            if (isVisible) {
                mGifImageView.setVisibility(View.VISIBLE);
                mTxtMsg.setVisibility(View.VISIBLE);
                mTxtMsg.setText(getString(R.string.you_can_create_new_conflict));
                mTextErrMessage.setVisibility(View.GONE);
                mImageErrMessage.setVisibility(View.GONE);
                mPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                mGifImageView.setVisibility(View.GONE);
                mTxtMsg.setVisibility(View.GONE);
                mTextErrMessage.setText(getString(R.string.no_data_));
                mImageErrMessage.setImageResource(R.drawable.no_data);
                mPlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the no-shared-conflicts message with the no-data icon, or hides the placeholder and
     * restores the generic no-data text. The animation is hidden either way.
     */
    public void showSharedConflictsEmptyMsg(boolean isConflictEmpty) {
        if (isAdded()) {
            if (isConflictEmpty) {
                mGifImageView.setVisibility(View.GONE);
                mTextErrMessage.setVisibility(View.VISIBLE);
                mTextErrMessage.setText(getString(R.string.no_conflict_was_shared_with_you));
                mImageErrMessage.setImageResource(R.drawable.no_data);
                mImageErrMessage.setVisibility(View.VISIBLE);
                mPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                mGifImageView.setVisibility(View.GONE);
                mTxtMsg.setVisibility(View.GONE);
                mTextErrMessage.setText(getString(R.string.no_data_));
                mImageErrMessage.setImageResource(R.drawable.no_data);
                mPlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as showSharedConflictsEmptyMsg, with the community-library message instead.
     */
    public void showConflictsLibraryEmptyMsg(boolean isConflictEmpty) {
        if (isAdded()) {
            if (isConflictEmpty) {
                mGifImageView.setVisibility(View.GONE);
                mTextErrMessage.setVisibility(View.VISIBLE);
                mTextErrMessage.setText(getString(R.string.no_conflicts_were_shared_to_community_library));
                mImageErrMessage.setImageResource(R.drawable.no_data);
                mImageErrMessage.setVisibility(View.VISIBLE);
                mPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                mGifImageView.setVisibility(View.GONE);
                mTxtMsg.setVisibility(View.GONE);
                mTextErrMessage.setText(getString(R.string.no_data_));
                mImageErrMessage.setImageResource(R.drawable.no_data);
                mPlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite its name, passes any visibility value straight to the container without touching the
     * child views.
     */
    public void setPlaceHolderInvisible(int visible) {
        if (isAdded()) {
            mPlaceHolder.setVisibility(visible);
        }
    }

    /**
     * Exposed so a subclass can swap the icon after setPlaceHolderVisible, which sets only the
     * text, for example to an offline image.
     */
    public ImageView getmImageErrMessage() {
        return mImageErrMessage;
    }

    public void setmImageErrMessage(ImageView mImageErrMessage) {
        this.mImageErrMessage = mImageErrMessage;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reapplies the stored language before the framework handles the new configuration.
        Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the screen at which a conflict resumes, modifying the given intent in place and
     * returning it. For method 1, statuses 1 to 4 map to the four QPCC step screens (for example,
     * 2 gives QPCCStep2Activity). A status of 0 or below falls back to QPCCStep1Activity, and 5 or
     * more goes to QPCCJustDoItActivity; both extras are then always 1. Any other method defers to
     * getPCCCompletedStepOnline below status 5 and otherwise goes to the final screens.
     */
    public Intent getExpectedLastStep(Intent intent, int ruleType, int method, Item item) {
        // method 1 is the QPCC analysis flow
        if (1 == method) {
            Class clazz;
            if (item.getStatus() < 5) {
                clazz = item.getStatus() == 1 ? QPCCStep1Activity.class :
                        item.getStatus() == 2 ? QPCCStep2Activity.class :
                                item.getStatus() == 3 ? QPCCResultActivity.class :
                                        item.getStatus() == 4 ? QPCCStep4Activity.class :
                                                item.getStatus() == 5 ? QPCCStep5Activity.class :
                                                        QPCCStep1Activity.class;

            } else {
                clazz = QPCCJustDoItActivity.class;
            }
            intent.setClass(baseActivity, clazz);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
        } else {
            Class activity;
            if (item.getStatus() < 5) {
                intent = getPCCCompletedStepOnline(intent, item);
            } else {
                // From status 5 on, rule type 3 opens the resolution selection and any other rule
                // type opens the just-do-it screen.
                activity = ruleType == 3 ?
                        ResolutionSelectionActivity.class : JustDoItActivity.class;

                intent.setClass(baseActivity, activity);

                // Side a maps to extras of 1 and side b to 0. Completed steps 4 and 5 are checked
                // first, and side a wins when both sides qualify.
                if (item.isStep4aCompleted() || item.isStep5aCompleted()) {
                    intent.putExtra("conflict_type", 1);
                    intent.putExtra("rule_type", 1);
                } else if (item.isStep4bCompleted() || item.isStep5bCompleted()) {
                    intent.putExtra("conflict_type", 0);
                    intent.putExtra("rule_type", 0);
                } else {
                    // Without completion flags, a selected resolution option decides the side,
                    // where -1 or below means none. With neither option selected, the destination
                    // is replaced by the resolution selection on side a.
                    if (item.getSelectedResolutonOptionA() > -1) {
                        intent.putExtra("conflict_type", 1);
                        intent.putExtra("rule_type", 1);
                    } else if (item.getSelectedResolutonOptionB() > -1) {
                        intent.putExtra("conflict_type", 0);
                        intent.putExtra("rule_type", 0);
                    } else {
                        intent.setClass(baseActivity, ResolutionSelectionActivity.class);
                        intent.putExtra("conflict_type", 1);
                        intent.putExtra("rule_type", 1);
                    }
                }
            }
        }
        return intent;
    }


    /**
     * Walks from the latest step back to the first and stops at the first completed one, checking
     * side b before side a at each step. Side b sets both extras to 0 and side a sets them to 1.
     * For example, an item with step 3a and step 4b completed opens Step4Activity with 0. With
     * nothing completed it opens Step1Activity with 1.
     */
    private Intent getPCCCompletedStepOnline(Intent intent, Item item) {
        if (item.isStep5bCompleted()) {
            intent.setClass(baseActivity, StepFiveHomeActivity.class);
            intent.putExtra("conflict_type", 0);
            intent.putExtra("rule_type", 0);
        } else if (item.isStep5aCompleted()) {
            intent.setClass(baseActivity, StepFiveHomeActivity.class);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
        } else if (item.isStep4bCompleted()) {
            intent.setClass(baseActivity, Step4Activity.class);
            intent.putExtra("conflict_type", 0);
            intent.putExtra("rule_type", 0);
        } else if (item.isStep4aCompleted()) {
            intent.setClass(baseActivity, Step4Activity.class);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
        } else if (item.isStep3bCompleted()) {
            intent.setClass(baseActivity, Step3Activity.class);
            intent.putExtra("conflict_type", 0);
            intent.putExtra("rule_type", 0);
        } else if (item.isStep3aCompleted()) {
            intent.setClass(baseActivity, Step3Activity.class);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
        } else if (item.isStep2bCompleted()) {
            intent.setClass(baseActivity, Step2Activity.class);
            intent.putExtra("conflict_type", 0);
            intent.putExtra("rule_type", 0);
        } else if (item.isStep2aCompleted()) {
            intent.setClass(baseActivity, Step2Activity.class);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
        } else {
            intent.setClass(baseActivity, Step1Activity.class);
            intent.putExtra("conflict_type", 1);
            intent.putExtra("rule_type", 1);
        }
        return intent;
    }

    /**
     * After re-creation the pager of a step 3 container reuses the tabs that the child fragment
     * manager already holds, so the container's fields must point to those, found by their
     * conflict_type argument, and not to the new ones, which are then never added.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findChildTab(int conflictType, T fresh) {
        // Matches on the exact runtime class and the conflict_type argument, returning the first
        // hit in the child manager's order. A fragment with arguments but no such key reads as -1.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.getClass() == fresh.getClass() && f.getArguments() != null
                    && f.getArguments().getInt("conflict_type", -1) == conflictType)
                return (T) f;
        }
        // No restored tab matched, so the caller keeps the new instance.
        return fresh;
    }
}
