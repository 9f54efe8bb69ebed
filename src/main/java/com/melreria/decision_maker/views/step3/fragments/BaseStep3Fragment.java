/*
 * Drives the step-three resolution screen for one option of one rule in a conflict version. It
 * opens a simple or an advanced resolution activity, resets an option's stored resolution, and
 * hands activity results to a callback. The methods share mConflictVersion, indexed by
 * mConflictType (the rule) and mOptionType (the method within that rule's resolution), along with
 * the txtResolve and txtStillStuck views and the host context. Those fields are never assigned
 * here, so they must be set before refreshConflict, resolve, editConflict or checkResolved run.
 * Results come back through two launchers created at construction and are passed to
 * resultCallback, so setResultCallback must be called before any launched activity returns.
 */
package com.melreria.decision_maker.views.step3.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.Tabular.TabularUtil;
import com.melreria.decision_maker.views.customviews.AlertDialogResolveConflict;
import com.melreria.decision_maker.views.customviews.ResolutionsOptionsDialog;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionAlertCallback;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionOptions;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionFourActivity;
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionOneActivity;
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionThreeActivity;
import com.melreria.decision_maker.views.step3.activities.AdvanceResolutionTwoActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.activities.SimpleResolutionActivity;
import com.melreria.decision_maker.views.step3.activities.Step3Activity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.ConflictInfo;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

/**
 * Shared base for the step-three option fragments; it also acts as the resolution-options and
 * resolution-alert callback, being passed as the callback to AlertDialogResolveConflict in
 * resolve.
 */
public abstract class BaseStep3Fragment extends BaseFragment implements IResolutionOptions, IResolutionAlertCallback {

    /**
     * Status codes held as strings in a method's resolvedBy value; editConflict and checkResolved
     * compare them ignoring case, and refreshConflict writes NOT_RESOLVED back.
     */
    public static final String NOT_RESOLVED = "0";
    public static final String RESOLVED_BY_SIMPLE_RESOLUTION = "1";
    public static final String RESOLVED_BY_ADVANCE_RESOLUTION = "2";
    /**
     * Index of the method inside the rule's resolution; values 0 to 3 each pick one advanced
     * activity, and any other value makes the advanced launch return without starting anything.
     */
    int mOptionType = 0;
    Context mContext;
    /**
     * Read once when the fragment is built, so a later change of tabular mode is not seen by this
     * instance.
     */
    boolean isTabularMode = TabularUtil.isTabularMode();
    ResolutionsOptionsDialog mResolutionsOptionsDialog;
    ConflictVersion mConflictVersion;
    /**
     * Index of the rule in mConflictVersion; it also picks the toolbar title, where 0 gives step3b
     * and any other value gives step3a.
     */
    int mConflictType;
    TextView txtStillStuck;
    TextView txtResolve;
    IFragmentCommunicator fragmentCommunicator;

    private BaseStep3ResultCallback resultCallback;
    protected int mViewType;
    protected boolean isUILevelEditMode;
    protected ConflictResources conflictResources;
    /**
     * Looks up the shared conflict resources and keeps a reference to the singleton's static
     * field, so this fragment keeps using whatever object that field held at construction.
     */
    public BaseStep3Fragment() {
        ConflictResourcesSingleton.getInstance(getActivity());
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    public void setResultCallback(BaseStep3ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * fragment is created; the result code and data go straight to resultCallback, which must
     * already be set.
     */
    public final ActivityResultLauncher<Intent> baseStep3SimpleResolutionResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    resultCallback.onBaseStep3SimpleResolutionActivityResult(result.getResultCode(), result.getData());
                }
            });

    /**
     * Same pattern as the simple launcher, but results go to the advanced-resolution handler of
     * resultCallback.
     */
    public final ActivityResultLauncher<Intent> baseStep3AdvancedResolutionResultIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    resultCallback.onBaseStep3AdvancedResolutionActivityResult(result.getResultCode(), result.getData());
                }
            });

    /**
     * Closes the options dialog if it is open, then starts the simple resolution activity with the
     * current option, rule and conflict data.
     */
    public void simpleResolution() {

        dismissDialog();

        Intent simpleIntent = new Intent(getActivity(), SimpleResolutionActivity.class);
        simpleIntent.putExtra("optionId", mOptionType);
        // Rule 0 gets the step3b title and every other rule gets step3a, the same choice made in
        // resolve and nextButtonAlerts.
        if (mConflictType == 0)
            simpleIntent.putExtra("dataEntryToolbarTitle", getString(R.string.step3b));
        else
            simpleIntent.putExtra("dataEntryToolbarTitle", getString(R.string.step3a));
        simpleIntent.putExtra("conflict_data", mConflictVersion);
        simpleIntent.putExtra("conflict_type", mConflictType);
        simpleIntent.putExtra("VIEW_TYPE", mViewType);
        simpleIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

        // The host activity must be a Step3Activity, since the cast that triggers the forward
        // transition would fail otherwise.
        baseStep3SimpleResolutionResultIntent.launch(simpleIntent);
        ((Step3Activity) getActivity()).animateNext();
    }

    /**
     * Picks one of four advanced activities from mOptionType; options 2 and 3 also receive
     * assumption, injection and how-to text from the shared resources.
     */
    public void advanceResolution() {

        dismissDialog();

        Intent advanceIntent = null;
        // Options 0 and 1 get no resource text here, only the common extras added after the
        // branch.
        if (mOptionType == 0) {
            advanceIntent = new Intent(getActivity(), AdvanceResolutionOneActivity.class);

        } else if (mOptionType == 1) {
            advanceIntent = new Intent(getActivity(), AdvanceResolutionTwoActivity.class);

        } else if (mOptionType == 2) {
            advanceIntent = new Intent(getActivity(), AdvanceResolutionThreeActivity.class);

            advanceIntent.putExtra("assumption", conflictResources.getMethod3Way1ValueAssumption());
            advanceIntent.putExtra("injection", conflictResources.getMethod3Way1ValueInjection());

            // Fills the how-to template for option 2. For example, with conditions ["A"], tactic
            // T1 "x" and tactic T2 empty, "If [condition1] and [condition2] do {T1} {T2}" becomes
            // "If A and [condition2] do x ". An absent or empty condition leaves its bracket
            // placeholder as literal text, while {T1} and {T2} are always removed.
            String howTo = conflictResources.getMethod3Way1ValueHowTo();
            Method method = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType);

            if (method.getConditions() != null && method.getConditions().size() > 0 && !TextUtils.isEmpty(method.getConditions().get(0))) {
                howTo = howTo.replace("[condition1]", mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0));
            }
            if (method.getConditions() != null && method.getConditions().size() > 1 && !TextUtils.isEmpty(method.getConditions().get(1))) {
                howTo = howTo.replace("[condition2]", mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1));
            }
            // The rule must have at least two ways; TextUtils.isEmpty treats a null tactic value
            // as empty, so a missing tactic clears the placeholder.
            if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue())) {
                howTo = howTo.replace("{T1}", mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue());
            } else {
                howTo = howTo.replace("{T1}", "");
            }

            if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue())) {
                howTo = howTo.replace("{T2}", mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue());
            } else {
                howTo = howTo.replace("{T2}", "");
            }

            advanceIntent.putExtra("howto", howTo);

        } else if (mOptionType == 3) {
            advanceIntent = new Intent(getActivity(), AdvanceResolutionFourActivity.class);

            advanceIntent.putExtra("assumption", conflictResources.getMethod4Way1ValueAssumption());
            advanceIntent.putExtra("injection", conflictResources.getMethod4Way1ValueInjection());
            advanceIntent.putExtra("howto", conflictResources.getMethod4Way1ValueHowTo());
        }else {

            // An option outside 0 to 3 ends here after the dialog is already dismissed, so nothing
            // is launched and no transition runs.
            return;
        }


        // Extras every advanced activity receives; they are added after the branch because
        // advanceIntent is only created inside it.
        advanceIntent.putExtra("VIEW_TYPE", mViewType);
        advanceIntent.putExtra("conflict_data", mConflictVersion);
        advanceIntent.putExtra("optionId", mOptionType);
        advanceIntent.putExtra("conflict_type", mConflictType);
        advanceIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

        baseStep3AdvancedResolutionResultIntent.launch(advanceIntent);
        ((Step3Activity) getActivity()).animateNext();
    }

    /**
     * Clears the stored resolution of the current option so it counts as unresolved, then redraws
     * the option and tells the host about the change.
     */
    public void refreshConflict() {
        // The resolved flag is cleared first, before the selection check below, so the option is
        // unresolved whether or not it was the selected one.
        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolved(false);

        //If the selected option is same as the option being refresh
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getSelected() >= 0) {
            if (mConflictVersion.getRules().get(mConflictType).getResolution().getSelected() == mOptionType)
                mConflictVersion.getRules().get(mConflictType).getResolution().setSelected(-1);
        }

        // Stores "0" rather than null, so after a refresh editConflict matches neither branch and
        // does nothing until the option is resolved again.
        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).setResolvedBy(BaseStep3Fragment.NOT_RESOLVED);

        // Clearing the conditions means a later advanced launch for option 2 leaves [condition1]
        // and [condition2] unreplaced in the how-to text.
        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().clear();

        // Every option has at least one data block, and its assumption, injection and how-to
        // values are blanked here.
        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getAssumption().setValue("");
        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getInjection().setValue("");
        mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().setValue("");

        /**
         * First and second options also have a second data block
         */
        if (mOptionType == 0 || mOptionType == 1) {
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getAssumption().setValue("");
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getInjection().setValue("");
            mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().setValue("");
        }

        // Runs after the model is reset so the subclass redraws its tactic option from the cleared
        // values.
        setTacticOption();

        // Sends the changed conflict version to the host before the labels below are reset.
        fragmentCommunicator.getDataFromFragment(mConflictVersion);

        // Hides the still-stuck link and restores the resolve label, which also makes resolve show
        // the choice dialog again instead of the update alert; the blink runs only while the
        // decision is editable.
        txtStillStuck.setVisibility(View.GONE);
        txtResolve.setText(getString(R.string.resolve));
        if(((StepsBaseActivity)mContext).isDecisionEditable()){
            Animation myanim = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
            txtResolve.startAnimation(myanim);
        }
    }

    /**
     * Calls tacticOption on whichever of the four known subclasses this is; any other subclass
     * gets no redraw.
     */
    private void setTacticOption(){
        if(this instanceof Step3_1Fragment){
            ((Step3_1Fragment) this).tacticOption();
        }else if(this instanceof Step3_2Fragment){
            ((Step3_2Fragment) this).tacticOption();
        }else if(this instanceof Step3_3Fragment){
            ((Step3_3Fragment) this).tacticOption();
        }else if(this instanceof Step3_4Fragment){
            ((Step3_4Fragment) this).tacticOption();
        }
    }


    /**
     * Reopens the flow that produced the current resolution. For example, resolvedBy "2" reopens
     * the advanced activity, "1" reopens the simple one, null with a non-empty how-to value also
     * opens the simple one, and "0" or null with no data does nothing.
     */
    public void editConflict() {
        if (RESOLVED_BY_ADVANCE_RESOLUTION.equalsIgnoreCase(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy())) {
            advanceResolution();
        } else if (RESOLVED_BY_SIMPLE_RESOLUTION.equalsIgnoreCase(mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy()) ||
                (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy() == null && isDataFilled())) {

            simpleResolution();
        }
    }

    /**
     * True when either of the two how-to values is non-empty. Data index 1 is read only for the
     * first and second options, which have a second data block.
     */
    private boolean isDataFilled() {
        // For options 2 and 3 tactic2 is null and counts as empty, so the result rests on data
        // block 0 alone.
        String tactic1 = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(0).getHowTo().getValue();
        String tactic2 = (mOptionType == 0 || mOptionType == 1)
                ? mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getData().get(1).getHowTo().getValue()
                : null;
        if (!TextUtils.isEmpty(tactic1) || !TextUtils.isEmpty(tactic2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Entry point for the resolve button; nothing happens unless the host allows actions on the
     * decision.
     */
    public void resolve() {

        //*** Restrict resolve button for share viewer/read only mode users
        if (((StepsBaseActivity) mContext).isDecisionEditableForAction()) {
            // When the fragment is not in UI edit mode the host shows its edit-mode showcase
            // instead of any dialog.
            if (isUILevelEditMode) {
                // The label decides the flow: "update" is set by refreshConflict's opposite path
                // and by stillStuckOption1 and 2, and leads to the conflict alert, while any other
                // text shows the simple or advanced choice.
                if (txtResolve.getText().toString().equals(getString(R.string.update))) {
                    // The app locale is reapplied from the saved language, defaulting to "en",
                    // before the alert inflates its strings.
                    Utils.setAppLocale(baseActivity, Preferences.getString("LANGUAGE", "en"));
                    new AlertDialogResolveConflict().showAlertDialog(getActivity(), new ConflictInfo(), this);

                } else { // if resolve
                        // Positive opens the simple resolution and negative the advanced one, with
                        // the neutral button left empty and its handler doing nothing.
                        PopUpUtils.showHarmonyDialog(0, mContext, "",
                                mContext.getString(R.string.resolution_descriptions),
                                mContext.getString(R.string.simple_resolution_),
                                mContext.getString(R.string.advanced_resolution_), "",
                                new PopUpUtils.OnHarmonyDialogListener() {
                                    @Override
                                    public void onPositiveBtnClicked() {

                                        // Same intent as simpleResolution, except the options
                                        // dialog is not dismissed first; extras changed there must
                                        // be changed here too.
                                        Intent simpleIntent = new Intent(getActivity(), SimpleResolutionActivity.class);
                                        simpleIntent.putExtra("optionId", mOptionType);
                                        if (mConflictType == 0)
                                            simpleIntent.putExtra("dataEntryToolbarTitle", getString(R.string.step3b));
                                        else
                                            simpleIntent.putExtra("dataEntryToolbarTitle", getString(R.string.step3a));
                                        simpleIntent.putExtra("conflict_data", mConflictVersion);
                                        simpleIntent.putExtra("conflict_type", mConflictType);
                                        simpleIntent.putExtra("VIEW_TYPE", mViewType);
                                        simpleIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

                                        baseStep3SimpleResolutionResultIntent.launch(simpleIntent);
                                        ((Step3Activity) getActivity()).animateNext();
                                    }

                                    @Override
                                    public void onNegativeBtnClicked() {

                                        // Copy of the advanced intent building in
                                        // advanceResolution, including the option 2 template fill;
                                        // keep the two in step.
                                        Intent advanceIntent = null;
                                        if (mOptionType == 0) {
                                            advanceIntent = new Intent(getActivity(), AdvanceResolutionOneActivity.class);

                                        } else if (mOptionType == 1) {
                                            advanceIntent = new Intent(getActivity(), AdvanceResolutionTwoActivity.class);

                                        } else if (mOptionType == 2) {
                                            advanceIntent = new Intent(getActivity(), AdvanceResolutionThreeActivity.class);

                                            advanceIntent.putExtra("assumption", conflictResources.getMethod3Way1ValueAssumption());
                                            advanceIntent.putExtra("injection", conflictResources.getMethod3Way1ValueInjection());

                                            String howTo = conflictResources.getMethod3Way1ValueHowTo();
                                            Method method = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType);

                                            if (method.getConditions() != null && method.getConditions().size() > 0 && !TextUtils.isEmpty(method.getConditions().get(0))) {
                                                howTo = howTo.replace("[condition1]", mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0));
                                            }
                                            if (method.getConditions() != null && method.getConditions().size() > 1 && !TextUtils.isEmpty(method.getConditions().get(1))) {
                                                howTo = howTo.replace("[condition2]", mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1));
                                            }
                                            if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue())) {
                                                howTo = howTo.replace("{T1}", mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue());
                                            } else {
                                                howTo = howTo.replace("{T1}", "");
                                            }

                                            if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue())) {
                                                howTo = howTo.replace("{T2}", mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue());
                                            } else {
                                                howTo = howTo.replace("{T2}", "");
                                            }

                                            advanceIntent.putExtra("howto", howTo);


                                        } else if (mOptionType == 3) {
                                            advanceIntent = new Intent(getActivity(), AdvanceResolutionFourActivity.class);

                                            advanceIntent.putExtra("assumption", conflictResources.getMethod4Way1ValueAssumption());
                                            advanceIntent.putExtra("injection", conflictResources.getMethod4Way1ValueInjection());
                                            advanceIntent.putExtra("howto", conflictResources.getMethod4Way1ValueHowTo());
                                        }else {
                                            // An option outside 0 to 3 closes the dialog choice
                                            // without launching anything.
                                            return;
                                        }
                                        advanceIntent.putExtra("VIEW_TYPE", mViewType);
                                        advanceIntent.putExtra("conflict_data", mConflictVersion);
                                        advanceIntent.putExtra("optionId", mOptionType);
                                        advanceIntent.putExtra("conflict_type", mConflictType);
                                        advanceIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

                                        baseStep3AdvancedResolutionResultIntent.launch(advanceIntent);
                                        ((Step3Activity) getActivity()).animateNext();
                                    }

                                    @Override
                                    public void onNeutralBtnClicked() {

                                    }
                                }, true);
                }
            } else {
                ((StepsBaseActivity) mContext).showEditModeShowCase();
            }
        }
    }




    /**
     * Shown from the next button: the same simple or advanced choice as resolve, with an extra
     * skip button that moves on without resolving.
     */
    public void nextButtonAlerts() {

        PopUpUtils.showHarmonyDialog(0, mContext, "",
                mContext.getString(R.string.resolution_descriptions),
                mContext.getString(R.string.simple_resolution_),
                mContext.getString(R.string.advanced_resolution_), mContext.getString(R.string.skip),

                new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {

                        // Same simple intent as resolve's positive handler.
                        Intent simpleIntent = new Intent(getActivity(), SimpleResolutionActivity.class);
                        simpleIntent.putExtra("optionId", mOptionType);
                        if (mConflictType == 0)
                            simpleIntent.putExtra("dataEntryToolbarTitle", getString(R.string.step3b));
                        else
                            simpleIntent.putExtra("dataEntryToolbarTitle", getString(R.string.step3a));
                        simpleIntent.putExtra("conflict_data", mConflictVersion);
                        simpleIntent.putExtra("conflict_type", mConflictType);
                        simpleIntent.putExtra("VIEW_TYPE", mViewType);
                        simpleIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

                        baseStep3SimpleResolutionResultIntent.launch(simpleIntent);
                        ((Step3Activity) getActivity()).animateNext();
                    }

                    @Override
                    public void onNegativeBtnClicked() {

                        // Same advanced intent building as advanceResolution and resolve, repeated
                        // here.
                        Intent advanceIntent = null;
                        if (mOptionType == 0) {
                            advanceIntent = new Intent(getActivity(), AdvanceResolutionOneActivity.class);

                        } else if (mOptionType == 1) {
                            advanceIntent = new Intent(getActivity(), AdvanceResolutionTwoActivity.class);

                        } else if (mOptionType == 2) {
                            advanceIntent = new Intent(getActivity(), AdvanceResolutionThreeActivity.class);

                            advanceIntent.putExtra("assumption", conflictResources.getMethod3Way1ValueAssumption());
                            advanceIntent.putExtra("injection", conflictResources.getMethod3Way1ValueInjection());

                            String howTo = conflictResources.getMethod3Way1ValueHowTo();
                            Method method = mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType);

                            if (method.getConditions() != null && method.getConditions().size() > 0 && !TextUtils.isEmpty(method.getConditions().get(0))) {
                                howTo = howTo.replace("[condition1]", mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(0));
                            }
                            if (method.getConditions() != null && method.getConditions().size() > 1 && !TextUtils.isEmpty(method.getConditions().get(1))) {
                                howTo = howTo.replace("[condition2]", mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).getConditions().get(1));
                            }
                            if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue())) {
                                howTo = howTo.replace("{T1}", mConflictVersion.getRules().get(mConflictType).getWays().get(0).getTactic().getValue());
                            } else {
                                howTo = howTo.replace("{T1}", "");
                            }

                            if (!TextUtils.isEmpty(mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue())) {
                                howTo = howTo.replace("{T2}", mConflictVersion.getRules().get(mConflictType).getWays().get(1).getTactic().getValue());
                            } else {
                                howTo = howTo.replace("{T2}", "");
                            }

                            advanceIntent.putExtra("howto", howTo);


                        } else if (mOptionType == 3) {
                            advanceIntent = new Intent(getActivity(), AdvanceResolutionFourActivity.class);

                            advanceIntent.putExtra("assumption", conflictResources.getMethod4Way1ValueAssumption());
                            advanceIntent.putExtra("injection", conflictResources.getMethod4Way1ValueInjection());
                            advanceIntent.putExtra("howto", conflictResources.getMethod4Way1ValueHowTo());
                        }else {
                            return;
                        }
                        advanceIntent.putExtra("VIEW_TYPE", mViewType);
                        advanceIntent.putExtra("conflict_data", mConflictVersion);
                        advanceIntent.putExtra("optionId", mOptionType);
                        advanceIntent.putExtra("conflict_type", mConflictType);
                        advanceIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

                        baseStep3AdvancedResolutionResultIntent.launch(advanceIntent);
                        ((Step3Activity) getActivity()).animateNext();
                    }

                    @Override
                    public void onNeutralBtnClicked() {

                        // Skipping only navigates when the fragment is still attached, since
                        // getActivity returns null after detach.
                        if (getActivity() != null) {
                            ((Step3Activity) getActivity()).checkAndNavigateToNext();
                        }

                    }

                }, true
        );
    }


    /**
     * Only when the decision is editable, sets the label to "update" so the next resolve press
     * opens the update alert, then opens the first advanced activity.
     */
    public void stillStuckOption1() {
        if(((StepsBaseActivity)mContext).isDecisionEditable()){
            txtResolve.setText(getString(R.string.update));
            // Sends only the conflict data, option, rule and edit flag; unlike advanceResolution
            // it adds no view type or resource text, and it casts mContext rather than getActivity
            // for the transition.
            Intent advanceIntent = new Intent(mContext, AdvanceResolutionOneActivity.class);
            advanceIntent.putExtra("conflict_data", mConflictVersion);
            advanceIntent.putExtra("optionId", mOptionType);
            advanceIntent.putExtra("conflict_type", mConflictType);
            advanceIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

            baseStep3AdvancedResolutionResultIntent.launch(advanceIntent);
            ((Step3Activity) mContext).animateNext();
        }
    }

    /**
     * Same as stillStuckOption1 but opens the second advanced activity.
     */
    public void stillStuckOption2() {
        if(((StepsBaseActivity)mContext).isDecisionEditable()){
            txtResolve.setText(getString(R.string.update));
            Intent advanceIntent = new Intent(mContext, AdvanceResolutionTwoActivity.class);
            advanceIntent.putExtra("conflict_data", mConflictVersion);
            advanceIntent.putExtra("optionId", mOptionType);
            advanceIntent.putExtra("conflict_type", mConflictType);
            advanceIntent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

            baseStep3AdvancedResolutionResultIntent.launch(advanceIntent);
            ((Step3Activity) mContext).animateNext();
        }
    }

    /**
     * Shows the still-stuck link only when the current option was resolved by the simple flow
     * ("1", ignoring case); null or any other status hides it.
     */
    public void checkResolved() {
        if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy() != null) {
            if (mConflictVersion.getRules().get(mConflictType).getResolution().getMethods().get(mOptionType).isResolvedBy().equalsIgnoreCase(RESOLVED_BY_SIMPLE_RESOLUTION))
                txtStillStuck.setVisibility(View.VISIBLE);
            else
                txtStillStuck.setVisibility(View.GONE);
        } else {
            txtStillStuck.setVisibility(View.GONE);
        }
    }


    /**
     * Safe to call when the dialog was never created or is already closed, so each launch path may
     * call it first.
     */
    public void dismissDialog() {
        if (mResolutionsOptionsDialog != null && mResolutionsOptionsDialog.isShowing()) {
            mResolutionsOptionsDialog.dismiss();
        }
    }

    /**
     * Explains a lack of edit rights and offers a purchase; the dialog cannot be cancelled, so a
     * button press is the only way to close it.
     */
    public void showAccessRightsAlert(Context mContext) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // The layout is inflated with the fragment's own context field, while the builder and
        // strings use the parameter, which shadows that field.
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        View dialogLayout = inflater.inflate(R.layout.warning_dialog, null);
        alertDialog.setView(dialogLayout);
        alertDialog.setCancelable(false);
        TextView txtDialogTitle = dialogLayout.findViewById(R.id.txt_dialogTitle);
        TextView txtMsg = dialogLayout.findViewById(R.id.txt_dialogMsg);

        txtDialogTitle.setVisibility(View.GONE);
        // View-only users get the view-only message plus a "not now" button; everyone else sees
        // the expired-licence text from the shared resources and only the buy button.
        if (LicenseUtils.isAccessRightViewOnly()) {
            txtMsg.setText(mContext.getString(R.string.edit_warning_view_only_mode));
            alertDialog.setNegativeButton(mContext.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            txtMsg.setText(conflictResources.getExpiredLicenceWarning());
        }
        // The buy button appears in both cases and opens the in-app purchase screen after closing
        // the dialog.
        alertDialog.setPositiveButton(mContext.getString(R.string.buy_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent inAppPurchase = new Intent(getActivity(), InAppPurchaseSubActivity.class);
                startActivity(inAppPurchase);
            }
        });
        alertDialog.create().show();
    }

    /**
     * Closes the options dialog and moves to the next step without resolving, doing nothing
     * further once the fragment is detached.
     */
    public void skipResolution() {
        dismissDialog();

        if (getActivity() != null) {
            ((Step3Activity) getActivity()).checkAndNavigateToNext();
        }
    }
}
