/*
 * Supplies a RecyclerView with a list of decision items held in mItemList, framed by a fixed "add"
 * header at adapter position 0 and a loading footer at position size + 1, so adapter position p
 * shows list index p - 1. getItemViewType chooses one of three row layouts from each item's status
 * and analysis method, and onBindViewHolder fills the row with the matching slider labels and tags
 * the row's clickable views with their adapter position. A single onClick switches on the view id,
 * reads that tag back and routes the action, after license and connectivity checks, to
 * IMyConflictCallBack, ItemClickListener or a dialog whose answer returns through
 * isWarningDialogSelected, getUserInput or userDialogCancel. Multi-select state lives in
 * mIsMultiSelectMode, the mSelectedItems index set and the confTotalSelectCount counter, which the
 * checkbox listener keeps in step. Sharing runs through shareIntent, which validates the item
 * first and then branches on license and public-share state.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.DecisionEditAndRenameInterface;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.UserInputDialog;
import com.melreria.decision_maker.views.customviews.WarningDialog;
import com.melreria.decision_maker.views.customviews.discrete_slider.DiscreteSlider;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.import_export.ExportConflictActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.MyConflictHistoryActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.DecisionMakerFragment;
import com.melreria.decision_maker.views.individual_conflicts.helper.IMyConflictCallBack;
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;
import com.melreria.decision_maker.views.individual_conflicts.helper.IWarningDialog;
import com.melreria.decision_maker.views.individual_conflicts.model.SharePrivateConflictBean;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.network.request.ConflictPublicShareRequest;
import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.SharedList;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.share.DecisionSharingValidation;
import com.melreria.lib.share.SharingValidationBean;
import com.melreria.lib.share.SharingValidationCommunicator;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own click listener for row views, as the IWarningDialog target of the delete
 * confirmation and as the IUserDialog target of the rename input, so those results come back into
 * this class keyed by list index.
 */
public class MyConflictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, IWarningDialog, IUserDialog {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on; the header
     * is 0, the footer 2, and the three item codes select different row layouts with different
     * slider label containers.
     */
    private final int VIEW_TYPE_ADD_DECISION = 0;
    private final int VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS = 1;
    private final int VIEW_TYPE_LOADING = 2;
    private final int VIEW_TYPE_ITEM_WITH_QPCC_STATUS = 3;
    private final int VIEW_TYPE_ITEM_WITH_PCC_STATUS = 4;
    /**
     * The hosting activity, used both as a plain Context and for activity calls such as
     * getDownloadedMyDecisionList, createDecision and showMessengerUIShowcase.
     */
    private DashBoardActivity mContext;
    /**
     * Cleared to false whenever the rename dialog answers, through either getUserInput or
     * userDialogCancel.
     */
    private boolean mIsDialogClicked = false;
    /**
     * Read only when the footer is bound; setLoading does not notify, so a change shows the next
     * time the footer row is rebound.
     */
    private boolean loading = false;
    private ItemClickListener itemClickListener;
    /**
     * Backing list; list index i is displayed at adapter position i + 1 because of the header row.
     */
    private List<Item> mItemList = new ArrayList<>();
    private IMyConflictCallBack mIMyConflictCallBack;
    private boolean mIsMultiSelectMode; // selection is in progress or not
    /**
     * Count of selected rows kept beside mSelectedItems; raised only when an index first enters
     * the set and lowered on removal, and reaching 0 through an uncheck ends multi-select mode via
     * the callback.
     */
    private int confTotalSelectCount;
    /**
     * List indices (adapter position minus 1) of the rows currently checked.
     */
    private HashSet<Integer> mSelectedItems;
    /**
     * Localized texts, read from the singleton's static field after the singleton has been
     * requested in the constructor.
     */
    private ConflictResources conflictResources;
    private DecisionMakerFragment mParentFragContext;
    /**
     * Share and chat icons of the row bound for list index 0; the share icon is the target of the
     * share showcase, so that showcase falls through to its else branch until the first item has
     * been bound.
     */
    private ImageView mShareConfView;
    private ImageView mMessengerConfView;
    /**
     * Minimum gap in milliseconds between two accepted card taps; mLastClickTime holds the time of
     * the last accepted one.
     */
    private static final long CLICK_TIME_INTERVAL = 300L;
    private long mLastClickTime = 0;

    /**
     * Requests the resources singleton for this activity before reading its static
     * mConflictResources field; the adapter then keeps that reference for its lifetime.
     */
    public MyConflictAdapter(DashBoardActivity context, IMyConflictCallBack callback, DecisionMakerFragment mParentFragContext) {
        mContext = context;
        this.mIMyConflictCallBack = callback;
        mSelectedItems = new HashSet<>();
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        this.mParentFragContext = mParentFragContext;
    }

    /**
     * Header, footer and the three item types each get their own layout; all item layouts share
     * MyConflictViewHolder, so they must provide the view ids it looks up. An unknown view type
     * returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ADD_DECISION) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_add_conflict, viewGroup, false);
            return new AddConflictViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_PCC_STATUS) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_conflict_row_subdivide_pcc_status, viewGroup, false);
            return new MyConflictViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_QPCC_STATUS) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_conflict_row_subdivide_qpcc_status, viewGroup, false);
            return new MyConflictViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_conflict_row_subdivide, viewGroup, false);
            return new MyConflictViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_loading, viewGroup, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    /**
     * Fills item rows only for positions past the header and a non-empty list; the header needs no
     * binding, and any other holder is treated as the footer.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof MyConflictViewHolder && position > 0 && !mItemList.isEmpty()) {

            position = position - 1; //index must be 1 more than position as we are adding header view at index 0

            ((MyConflictViewHolder) viewHolder).imgAnalysisMethod.setImageResource(mItemList.get(position).getAnalysisMethod() == 0 ? R.drawable.analyze : mItemList.get(position).getAnalysisMethod() == 1 ? R.drawable.calculate : R.drawable.analyze);

            // A decision type of 2 shows the personal icon; 1, any other value and null show the
            // business icon. The analysis-method icon just above follows the same pattern, with 1
            // giving calculate and every other value analyze.
            if (mItemList.get(position).getDecisionType() != null) {
                ((MyConflictViewHolder) viewHolder).imgDecisionType.setImageResource(mItemList.get(position).getDecisionType() == 2 ? R.drawable.ic_personal : mItemList.get(position).getDecisionType() == 1 ? R.drawable.ic_business : R.drawable.ic_business);
            } else {
                ((MyConflictViewHolder) viewHolder).imgDecisionType.setImageResource(R.drawable.ic_business);
            }
            // The count is the size of the shared list, or 0 when that list is null or empty, and
            // is shown as plain text.
            int conflictSharedCount = 0;
            List<SharedList> sharedLists = mItemList.get(position).getSharedList();
            if (sharedLists != null && !sharedLists.isEmpty()) {
                conflictSharedCount = sharedLists.size();
            }
            ((MyConflictViewHolder) viewHolder).txtSharedCount.setText(conflictSharedCount + "");

            // Title, author and updated-by texts are set only when non-empty; an empty value
            // leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(mItemList.get(position).getTitle())) {
                ((MyConflictViewHolder) viewHolder).txtTitleVal.setText(mItemList.get(position).getTitle());
            }
            if (!TextUtils.isEmpty(mItemList.get(position).getCreatedByName())) {
                ((MyConflictViewHolder) viewHolder).txtAuthorVal.setText(mItemList.get(position).getCreatedByName());
            }
            // An empty change date or an empty formatted duration both clear the last-updated text
            // instead of leaving the previous row's value.
            String lastUpdatedClient = "";

            if (!TextUtils.isEmpty(mItemList.get(position).getLastChangedDate())) {
                lastUpdatedClient = DateUtils.getDateDurationMyConf(mContext, mItemList.get(position).getLastChangedDate());
            }

            if (!TextUtils.isEmpty(lastUpdatedClient)) {
                ((MyConflictViewHolder) viewHolder).txtLastUpdatedVal.setText(lastUpdatedClient);
            } else ((MyConflictViewHolder) viewHolder).txtLastUpdatedVal.setText("");

            if (!TextUtils.isEmpty(mItemList.get(position).getLastChangedByName())) {
                ((MyConflictViewHolder) viewHolder).txtUpdatedbyVal.setText(mItemList.get(position).getLastChangedByName());
            }
            // Shows "no" only when the item is neither shared privately nor shared publicly;
            // either flag alone gives "yes".
            if (!mItemList.get(position).isShared() && !mItemList.get(position).isDecisionSharedPublicly()) {
                ((MyConflictViewHolder) viewHolder).txtSharedVal.setText(mContext.getString(R.string.no));
            } else {
                ((MyConflictViewHolder) viewHolder).txtSharedVal.setText(mContext.getString(R.string.yes));
            }
            // The current user id comes from preferences; a missing value or one that fails
            // Integer.parseInt leaves it at 0, and the exception is only logged.
            int userId = 0;
            if (!Preferences.getString("USERID", "").isEmpty()) {
                try {
                    userId = Integer.parseInt(Preferences.getString("USERID", ""));
                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }
            }

            // The lock line appears only when a lock holder name exists and the holder is someone
            // other than the current user; otherwise both the label and the value are hidden.
            if (!TextUtils.isEmpty(mItemList.get(position).getLockedByName()) && userId != mItemList.get(position).getLockedById()) {
                ((MyConflictViewHolder) viewHolder).txtLockedByVal.setText(mItemList.get(position).getLockedByName());
            } else {
                ((MyConflictViewHolder) viewHolder).txtLockedByVal.setVisibility(View.GONE);
                ((MyConflictViewHolder) viewHolder).txtLockedByKey.setVisibility(View.GONE);
            }

            // Here position is still the list index, so this captures the share and chat icons of
            // the first item for the showcase methods.
            if (position == 0 && ((MyConflictViewHolder) viewHolder).parentView != null) {
                ((MyConflictViewHolder) viewHolder).parentView.invalidate();
                mShareConfView = ((MyConflictViewHolder) viewHolder).imgShareConflict;
                mMessengerConfView = ((MyConflictViewHolder) viewHolder).imgChat;
            }

            // The export icon turns into a tick when the activity's downloaded list already
            // contains this item's cid; setDownloadedDecisionList rebinds a row so this check runs
            // again.
            if (this.mContext.getDownloadedMyDecisionList().contains(this.mItemList.get(position).getCid())) {
                ((MyConflictViewHolder) viewHolder).imgExportConflict.setImageResource(R.drawable.ic_tick);
            } else {
                ((MyConflictViewHolder) viewHolder).imgExportConflict.setImageResource(R.drawable.ic_export);
            }

            ((MyConflictViewHolder) viewHolder).parentView.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgEditConflict.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgShareConflict.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgConflictHistory.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgExportConflict.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgDeleteConflict.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgZoomConflict.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).imgChat.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).expandCollapseImgView.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).txtTitleVal.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).chkConfSelect.setTag(position + 1);
            ((MyConflictViewHolder) viewHolder).txtLockedByKey.setTypeface(null, Typeface.ITALIC);
            ((MyConflictViewHolder) viewHolder).txtLockedByVal.setTypeface(null, Typeface.ITALIC);
            // The tags set above hold the adapter position (index + 1), which onClick and
            // selectConflictOperations turn back into an index by subtracting 1. This line
            // restores the adapter position as well, so the rest of the method reads the item at
            // position - 1.
            position = position + 1;
            // The status branches mirror getItemViewType, so the label container shown belongs to
            // the inflated layout. Status 0 to 4 with analysis method 1 shows the five-tick labels
            // with the slider at status - 1, for example status 3 gives slider position 2; status
            // 0 to 4 with another method places the slider at the completed step number and colors
            // the step labels; status 5 or more shows the experiment labels with the slider at the
            // experiment status; a negative status only hides the main label container.
            if (mItemList.get(position - 1).getStatus() >= 0) {
                if (mItemList.get(position - 1).getStatus() < 5) {
                    if (mItemList.get(position - 1).getAnalysisMethod() == 1) {
                        ((MyConflictViewHolder) viewHolder).discreteSlider.setTickMarkCount(5);
                        ((MyConflictViewHolder) viewHolder).discreteSlider.setPosition(mItemList.get(position - 1).getStatus() - 1);
                        ((MyConflictViewHolder) viewHolder).rlTickMarkLabels.setVisibility(View.GONE);
                        ((MyConflictViewHolder) viewHolder).experimentTickMarkLabelsRl.setVisibility(View.GONE);
                        ((MyConflictViewHolder) viewHolder).fiveTickMarkLabelsRl.setVisibility(View.VISIBLE);
                        ((MyConflictViewHolder) viewHolder).rlTickMarkLabelsBottom.setVisibility(View.GONE);
                    } else {
                        ((MyConflictViewHolder) viewHolder).rlTickMarkLabels.setVisibility(View.VISIBLE);
                        ((MyConflictViewHolder) viewHolder).fiveTickMarkLabelsRl.setVisibility(View.GONE);
                        ((MyConflictViewHolder) viewHolder).experimentTickMarkLabelsRl.setVisibility(View.GONE);
                        ((MyConflictViewHolder) viewHolder).discreteSlider.setTickMarkCount(5);
                        ((MyConflictViewHolder) viewHolder).discreteSlider.setPosition(Utils.getPCCCompletedStepNo(mItemList.get(position - 1)));
                        // Recolors all step labels on each bind of this branch, because a recycled
                        // holder may still carry the colors of another item.
                        setPCCCompletedStepColor(mItemList.get(position - 1), ((MyConflictViewHolder) viewHolder), mContext);
                    }
                } else {
                    ((MyConflictViewHolder) viewHolder).discreteSlider.setTickMarkCount(5);
                    ((MyConflictViewHolder) viewHolder).discreteSlider.setPosition(mItemList.get(position - 1).getExperimentStatus());
                    ((MyConflictViewHolder) viewHolder).rlTickMarkLabels.setVisibility(View.GONE);
                    ((MyConflictViewHolder) viewHolder).fiveTickMarkLabelsRl.setVisibility(View.GONE);
                    ((MyConflictViewHolder) viewHolder).experimentTickMarkLabelsRl.setVisibility(View.VISIBLE);
                    ((MyConflictViewHolder) viewHolder).rlTickMarkLabelsBottom.setVisibility(View.GONE);
                }
            } else {
                ((MyConflictViewHolder) viewHolder).rlTickMarkLabels.setVisibility(View.GONE);
            }

            // this is a multi-selection list
            if (mIsMultiSelectMode) {

                // Multi-select rows get a 12-pixel margin on each side (setMargins takes pixels),
                // which single mode resets to 0.
                setLayoutMargin(((MyConflictViewHolder) viewHolder).multiSelectParent, 12, 12, 12, 12);
                ((MyConflictViewHolder) viewHolder).chkConfSelect.setVisibility(View.VISIBLE);

                // The checkbox state is restored from mSelectedItems. Setting it fires the
                // checkbox listener, but without double counting: the card's tag was set above, a
                // checked index already in the set is not counted again, and an unchecked index
                // not in the set is skipped.
                if (mSelectedItems.contains(position - 1)) {
                    ((MyConflictViewHolder) viewHolder).chkConfSelect.setChecked(true);
                    ((MyConflictViewHolder) viewHolder).parentView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.multi_select_row));
                } else {
                    ((MyConflictViewHolder) viewHolder).chkConfSelect.setChecked(false);
                    ((MyConflictViewHolder) viewHolder).parentView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
                // myConfItemVisibility(VISIBLE) also shows the lock label and value, so the lock
                // test from above is repeated to hide them again when no other user holds the
                // lock.
                if (mItemList.get(position - 1).isShowingMetaData()) {
                    myConfItemVisibility(((MyConflictViewHolder) viewHolder), View.VISIBLE, mItemList.get(position - 1));
                    ((MyConflictViewHolder) viewHolder).expandCollapseImgView.setImageResource(R.drawable.up_nav_decision_lib);
                    if (TextUtils.isEmpty(mItemList.get(position - 1).getLockedByName()) || userId == mItemList.get(position - 1).getLockedById()) {
                        ((MyConflictViewHolder) viewHolder).txtLockedByVal.setVisibility(View.GONE);
                        ((MyConflictViewHolder) viewHolder).txtLockedByKey.setVisibility(View.GONE);
                    }
                } else {
                    ((MyConflictViewHolder) viewHolder).expandCollapseImgView.setImageResource(R.drawable.down_nav_decision_lib);
                    myConfItemVisibility(((MyConflictViewHolder) viewHolder), View.GONE, mItemList.get(position - 1));
                }

            }

            // this is a single selection list
            else {
                // Single mode hides and unchecks the box; its listener then only repaints the card
                // white, since the selection bookkeeping for an uncheck runs only in multi-select
                // mode.
                setLayoutMargin(((MyConflictViewHolder) viewHolder).multiSelectParent, 0, 0, 0, 0);
                if (mItemList.get(position - 1).isShowingMetaData()) {
                    myConfItemVisibility(((MyConflictViewHolder) viewHolder), View.VISIBLE, mItemList.get(position - 1));
                    ((MyConflictViewHolder) viewHolder).expandCollapseImgView.setImageResource(R.drawable.up_nav_decision_lib);
                    if (TextUtils.isEmpty(mItemList.get(position - 1).getLockedByName()) || userId == mItemList.get(position - 1).getLockedById()) {
                        ((MyConflictViewHolder) viewHolder).txtLockedByVal.setVisibility(View.GONE);
                        ((MyConflictViewHolder) viewHolder).txtLockedByKey.setVisibility(View.GONE);
                    }
                } else {
                    ((MyConflictViewHolder) viewHolder).expandCollapseImgView.setImageResource(R.drawable.down_nav_decision_lib);
                    myConfItemVisibility(((MyConflictViewHolder) viewHolder), View.GONE, mItemList.get(position - 1));
                }
                ((MyConflictViewHolder) viewHolder).chkConfSelect.setVisibility(View.GONE);
                ((MyConflictViewHolder) viewHolder).chkConfSelect.setChecked(false);
            }
            // color the status bar card by the row position
            ((MyConflictViewHolder) viewHolder).cardViewDiscreateBar.setCardBackgroundColor(ContextCompat.getColor(mContext, Utils.getColorByPosition((position - 1))));

        } else if (viewHolder instanceof AddConflictViewHolder) {

        } else {
            // Reaching this branch means the footer row; its spinner is indeterminate, tinted
            // colorPrimaryDark, and visible only while loading is true.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colors two independent chains of step labels: the highest completed step among 5a down to 2a
     * turns itself and all lower top labels white and leaves the higher ones in reg_policy_color,
     * and the b chain does the same for the bottom labels. For example, step 3a completed but not
     * 4a or 5a gives white 2a and 3a with 4a and 5a in reg_policy_color; no completed step leaves
     * all four in that color.
     */
    private void setPCCCompletedStepColor(Item item, MyConflictViewHolder viewholder, Context mContext) {
        if (item.isStep5aCompleted()) {
            viewholder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (item.isStep4aCompleted()) {
            viewholder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (item.isStep3aCompleted()) {
            viewholder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (item.isStep2aCompleted()) {
            viewholder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewholder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
        }
        // The bottom chain is tested separately, so its result does not depend on how far the top
        // chain has progressed.
        if (item.isStep5bCompleted()) {
            viewholder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (item.isStep4bCompleted()) {
            viewholder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (item.isStep3bCompleted()) {
            viewholder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewholder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (item.isStep2bCompleted()) {
            viewholder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewholder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewholder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
        }
        // The top first-step label is white in every case; the bottom first-step label is not
        // recolored here.
        viewholder.tvTopViewStep1.setTextColor(ContextCompat.getColor(mContext, R.color.white));

    }

    /**
     * Each bean carries a list index and a shared flag that is written onto that item; one full
     * rebind follows all updates, and a null or empty list changes nothing.
     */
    public void updateSharedConflictStatus(ArrayList<SharePrivateConflictBean> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            for (int position = 0; position < arrayList.size(); position++) {
                mItemList.get(arrayList.get(position).getConflictPosition()).setShared(arrayList.get(position).getConflictShared());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Header and footer are always counted, so an empty list still shows 2 rows; only a null list
     * yields 0.
     */
    @Override
    public int getItemCount() {
        // items of list plus header view and footer view
        return mItemList == null ? 0 : mItemList.size() + 2;
    }

    /**
     * Holds the views of all three item layouts. Views the constructor calls methods on, such as
     * the checkbox, the action icons and the slider, must exist in every layout it is created for,
     * since a missing id leaves the field null.
     */
    private class MyConflictViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout multiSelectParent;
        private CardView parentView;
        private CardView cardViewDiscreateBar;
        private ImageView imgAnalysisMethod;
        private ImageView imgDecisionType;
        private TextView txtTitleVal;
        private TextView txtAuthorVal;
        private TextView txtLastUpdatedVal;
        private TextView txtUpdatedbyVal;
        private TextView txtSharedVal;
        private TextView txtLockedByVal;
        private TextView txtAuthorKey;
        private TextView txtLastUpdatedKey;
        private TextView txtUpdatedbyKey;
        private TextView txtSharedKey;
        private TextView txtLockedByKey;
        private CheckBox chkConfSelect;
        private ImageView ivMoreOption;
        private ImageView expandCollapseImgView;
        private ImageView imgEditConflict;
        private ImageView imgShareConflict;
        private ImageView imgConflictHistory;
        private ImageView imgExportConflict;
        private ImageView imgDeleteConflict;
        private ImageView imgZoomConflict;
        private ImageView imgChat;
        private DiscreteSlider discreteSlider;
        private RelativeLayout rlTickMarkLabels;
        private RelativeLayout rlTickMarkLabelsBottom;
        private RelativeLayout experimentTickMarkLabelsRl;
        private RelativeLayout fiveTickMarkLabelsRl;
        private TextView tvTopViewStep1;
        private TextView tvTopViewStep2a;
        private TextView tvTopViewStep3a;
        private TextView tvTopViewStep4a;
        private TextView tvTopViewStep5a;
        private TextView tvBottomViewStep1;
        private TextView tvBottomViewStep2b;
        private TextView tvBottomViewStep3b;
        private TextView tvBottomViewStep4b;
        private TextView tvBottomViewStep5b;
        private TextView txtSharedCountTitle;
        private TextView txtSharedCount;

        MyConflictViewHolder(View view) {
            super(view);
            multiSelectParent = (ConstraintLayout) view.findViewById(R.id.my_conf_multi_select_parent);
            parentView = (CardView) view.findViewById(R.id.cardView_parent);
            cardViewDiscreateBar = (CardView) view.findViewById(R.id.cardView);
            imgAnalysisMethod = (ImageView) view.findViewById(R.id.img_analysis_method);
            imgDecisionType = (ImageView) view.findViewById(R.id.img_decision_type);
            txtTitleVal = (TextView) view.findViewById(R.id.txt_conf_title);
            txtAuthorVal = (TextView) view.findViewById(R.id.txt_author);
            txtLastUpdatedVal = (TextView) view.findViewById(R.id.txt_last_saved_client);
            txtUpdatedbyVal = (TextView) view.findViewById(R.id.txt_updatedby);
            txtSharedVal = (TextView) view.findViewById(R.id.txt_shared);
            txtLockedByVal = (TextView) view.findViewById(R.id.txt_lockedby);
            txtAuthorKey = (TextView) view.findViewById(R.id.txt_author_key);
            txtLastUpdatedKey = (TextView) view.findViewById(R.id.txt_lastupdated_key);
            txtUpdatedbyKey = (TextView) view.findViewById(R.id.txt_updatedby_key);
            txtSharedKey = (TextView) view.findViewById(R.id.txt_shared_key);
            txtLockedByKey = (TextView) view.findViewById(R.id.txt_lockedby_title);
            chkConfSelect = (CheckBox) view.findViewById(R.id.chk_conf_select);
            expandCollapseImgView = (ImageView) view.findViewById(R.id.expand_collapse_img_view);
            // Both user taps and programmatic setChecked calls arrive here; the card is passed
            // because its tag carries the adapter position used for the selection set.
            chkConfSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton checkview, boolean checkExists) {
                    selectConflictOperations(parentView, checkExists);
                }

            });
            imgEditConflict = (ImageView) view.findViewById(R.id.img_editconflict);
            imgShareConflict = (ImageView) view.findViewById(R.id.img_shareconflict);
            imgConflictHistory = (ImageView) view.findViewById(R.id.img_conflicthistory);
            imgExportConflict = (ImageView) view.findViewById(R.id.img_save);
            imgDeleteConflict = (ImageView) view.findViewById(R.id.img_deleteconflict);
            imgZoomConflict = (ImageView) view.findViewById(R.id.img_zoomconflict);
            imgChat = (ImageView) view.findViewById(R.id.img_chat);

            // Every action icon, the card, the root view and the title route to the adapter's
            // onClick, which switches on view id; a view whose id has no case there, such as the
            // title, does nothing.
            imgEditConflict.setOnClickListener(MyConflictAdapter.this);
            imgEditConflict.setOnClickListener(MyConflictAdapter.this);
            imgShareConflict.setOnClickListener(MyConflictAdapter.this);
            imgConflictHistory.setOnClickListener(MyConflictAdapter.this);
            imgExportConflict.setOnClickListener(MyConflictAdapter.this);
            imgDeleteConflict.setOnClickListener(MyConflictAdapter.this);
            imgZoomConflict.setOnClickListener(MyConflictAdapter.this);
            imgChat.setOnClickListener(MyConflictAdapter.this);
            parentView.setOnClickListener(MyConflictAdapter.this);
            view.setOnClickListener(MyConflictAdapter.this);
            txtTitleVal.setOnClickListener(MyConflictAdapter.this);
            expandCollapseImgView.setOnClickListener(MyConflictAdapter.this);
            discreteSlider = (DiscreteSlider) view.findViewById(R.id.discrete_slider);
            rlTickMarkLabels = (RelativeLayout) view.findViewById(R.id.tick_mark_labels_rl);
            rlTickMarkLabelsBottom = (RelativeLayout) view.findViewById(R.id.tick_mark_labels_rl_bottom);
            experimentTickMarkLabelsRl = (RelativeLayout) view.findViewById(R.id.experiment_tick_mark_labels_rl);
            fiveTickMarkLabelsRl = (RelativeLayout) view.findViewById(R.id.five_tick_mark_labels_rl);

            // The slider only displays progress; its change listener is cleared, so the adapter
            // receives no slider change callbacks.
            discreteSlider.setOnDiscreteSliderChangeListener(null);
            discreteSlider.disableOnDiscreteSeekBarLisener();
            tvTopViewStep1 = (TextView) view.findViewById(R.id.tvTopViewStep1);
            tvTopViewStep2a = (TextView) view.findViewById(R.id.tvTopViewStep2a);
            tvTopViewStep3a = (TextView) view.findViewById(R.id.tvTopViewStep3a);
            tvTopViewStep4a = (TextView) view.findViewById(R.id.tvTopViewStep4a);
            tvTopViewStep5a = (TextView) view.findViewById(R.id.tvTopViewStep5a);
            tvBottomViewStep1 = (TextView) view.findViewById(R.id.tvBottomViewStep1);
            tvBottomViewStep2b = (TextView) view.findViewById(R.id.tvBottomViewStep2b);
            tvBottomViewStep3b = (TextView) view.findViewById(R.id.tvBottomViewStep3b);
            tvBottomViewStep4b = (TextView) view.findViewById(R.id.tvBottomViewStep4b);
            tvBottomViewStep5b = (TextView) view.findViewById(R.id.tvBottomViewStep5b);
            txtSharedCountTitle = (TextView) view.findViewById(R.id.txt_shared_count_title);
            txtSharedCount = (TextView) view.findViewById(R.id.txt_shared_count);
        }
    }

    /**
     * Header row; creating it starts an endless pulse that scales the add tile to the Constants
     * scale values and back, with the property names taken from string resources.
     */
    private class AddConflictViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llAddConflict;

        public AddConflictViewHolder(View v) {
            super(v);
            llAddConflict = v.findViewById(R.id.llAddConflict);
            llAddConflict.setOnClickListener(this);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(mContext.getString(R.string.txt_scalex), Constants.SCALE_X);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(mContext.getString(R.string.txt_scaley), Constants.SCALE_Y);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(llAddConflict, scaleX, scaleY);
            objectAnimator.setDuration(Constants.CREATE_DECISION_ANIM_DURATION);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.start();
        }

        @Override
        public void onClick(View v) {

            // Creating a decision needs full access or a decision credit above 0; for example, no
            // full access and a credit of 0 shows the viewer-mode alert instead of calling
            // createNewDecision.
            if (!LicenseUtils.isAccessRightFull() && Preferences.getDecisionCredit() <= 0) {
                showViewerModeAlert();
            } else {
                itemClickListener.createNewDecision();
            }
        }
    }

    /**
     * Footer row holding the spinner that onBindViewHolder shows while loading is true.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
        }
    }

    /**
     * Must match the branches in onBindViewHolder, which assume the layout chosen here: a negative
     * status, or status 0 to 4 with a method other than 1, gives the PCC layout; status 0 to 4
     * with method 1 the QPCC layout; status 5 or more the experiment layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) { // this is a header view
            return VIEW_TYPE_ADD_DECISION;
        } else {
            // The footer test comes before any list lookup, since the footer position is one past
            // the last item. With 3 items, position 0 is the header, 1 to 3 read indices 0 to 2,
            // and 4 is the footer.
            if (isPositionFooter(position)) { // footer view
                return VIEW_TYPE_LOADING;
            } else { // conflict item view chosen by status and analysis method
                if (mItemList.get(position - 1).getStatus() >= 0) {
                    if (mItemList.get(position - 1).getStatus() < 5) {
                        if (mItemList.get(position - 1).getAnalysisMethod() == 1)
                            return VIEW_TYPE_ITEM_WITH_QPCC_STATUS;
                        else
                            return VIEW_TYPE_ITEM_WITH_PCC_STATUS;
                    } else {
                        return VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS;
                    }
                } else {
                    return VIEW_TYPE_ITEM_WITH_PCC_STATUS;
                }
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only stores the flag; the caller has to notify for the footer to change.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean isPositionFooter(int position) {
        return position == mItemList.size() + 1;
    }

    /**
     * Takes a list index and rebinds its row at index + 1, so the export icon re-reads the
     * downloaded list.
     */
    public void setDownloadedDecisionList(int position) {
        notifyItemChanged(position + 1);
    }

    /**
     * Each tagged view holds its adapter position, so the cases that read the tag subtract 1 to
     * reach the list index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In single mode a card tap opens the item with the story-on-one-page and chat flags
            // cleared; in multi-select mode it toggles the row checkbox, whose listener does the
            // selection bookkeeping.
            case R.id.cardView_parent:
            case R.id.cardView:
                // ignore clicks that follow the previous one too quickly
                long currentClickTime = System.currentTimeMillis();
                // For example, taps at 1000 ms and 1200 ms: the second comes 200 ms after the
                // first, under 300, so it is dropped, and mLastClickTime stays at 1000 because
                // only accepted taps update it.
                if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }
                mLastClickTime = currentClickTime;
                if (!mIsMultiSelectMode) {
                    int mPos = (Integer) v.getTag() - 1;
                    Item selectedItem = getItem(mPos);
                    selectedItem.setViewInStoryOnOnePage(false);
                    selectedItem.setViewInChat(false);
                    mIMyConflictCallBack.onSelectedConflict(selectedItem, mPos);
                } else {
                    CheckBox checkBox = v.findViewById(R.id.chk_conf_select);
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
                break;
            // Chat and zoom are ignored in multi-select mode; each sets its own view flag on the
            // item before handing it to handleSelectedOption.
            case R.id.img_chat:
                if (!mIsMultiSelectMode) {
                    int position = (Integer) v.getTag() - 1;
                    Item chatItem = getItem(position);
                    chatItem.setViewInChat(true);
                    mIMyConflictCallBack.handleSelectedOption(chatItem, position);
                }
                break;
            case R.id.img_zoomconflict:
                if (!mIsMultiSelectMode) {
                    int position = (Integer) v.getTag() - 1;
                    Item selectedItem = getItem(position);
                    selectedItem.setViewInStoryOnOnePage(true);
                    mIMyConflictCallBack.handleSelectedOption(selectedItem, position);
                }
                break;
            // The rights check runs before the multi-select check, so a user without full access
            // on a non-editable item sees the access alert even in multi-select mode. Otherwise
            // the edit dialog offers rename, answered through getUserInput, or edit, which opens
            // the item like a card tap.
            case R.id.img_editconflict:
                int finalPosition = (Integer) v.getTag() - 1;
                if (!LicenseUtils.isAccessRightFull() && !mItemList.get(finalPosition).isCanEdit()) {
                    showAccessRightsAlert(mContext, 3);
                } else {
                    if (!mIsMultiSelectMode) {
                        Utils.showDecisionEditDialog(mContext, new DecisionEditAndRenameInterface() {
                            @Override
                            public void onRenameDecisionClicked() {
                                renameDecisionDialog(finalPosition);
                            }

                            @Override
                            public void onEditDecisionClicked() {
                                Item selectedItem = getItem(finalPosition);
                                selectedItem.setViewInStoryOnOnePage(false);
                                selectedItem.setViewInChat(false);
                                mIMyConflictCallBack.onSelectedConflict(selectedItem, finalPosition);

                            }
                        });
                    }
                }
                break;
            // Sharing is checked in order: connectivity, then rights, then mode; only a
            // single-mode tap with network and rights reaches shareIntent.
            case R.id.img_shareconflict:
                int position = (Integer) v.getTag() - 1;
                if (Utils.isInternetConnected(mContext)) {
                    if (!LicenseUtils.isAccessRightFull() && !mItemList.get(position).isCanEdit()) {
                        showAccessRightsAlert(mContext, 4);
                    } else {
                        if (!mIsMultiSelectMode) {
                            shareIntent(mContext, position);
                        }
                    }
                } else {
                    Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
                }
                break;
            // History needs full access or an editable item; the history screen receives the
            // item's title and id as extras.
            case R.id.img_conflicthistory:
                int pos = (Integer) v.getTag() - 1;
                if (LicenseUtils.isAccessRightFull() || mItemList.get(pos).isCanEdit()) {
                    if (!mIsMultiSelectMode) {
                        Intent conflictHistoryIntent = new Intent(mContext, MyConflictHistoryActivity.class);
                        conflictHistoryIntent.putExtra("conflict_name", mItemList.get(pos).getTitle());
                        conflictHistoryIntent.putExtra("conflict_id", mItemList.get(pos).getId());
                        mContext.startActivity(conflictHistoryIntent);
                    }
                } else {
                    showAccessRightsAlert(mContext, 6);
                }
                break;
            // Export needs full access or an editable item; an id of -1 gets the
            // please_sync_decision toast instead of the download callback.
            case R.id.img_save:
                int exportPos = (Integer) v.getTag() - 1;
                if (LicenseUtils.isAccessRightFull() || mItemList.get(exportPos).isCanEdit()) {
                    if (!mIsMultiSelectMode) {
                        if (mItemList.get(exportPos).getId() != -1) {
                            mIMyConflictCallBack.downloadAndSaveDecision(mItemList.get(exportPos), exportPos);
                        } else {
                            Utils.showToastInCenter(mContext.getString(R.string.please_sync_decision), mContext);
                        }
                    }
                } else {
                    showAccessRightsAlert(mContext, 9);
                }
                break;
            // Deleting needs full access regardless of isCanEdit. Online, any item gets the delete
            // warning; offline, only an item whose id is -1 gets the offline warning, and others
            // get the connectivity toast. The warning answers through isWarningDialogSelected with
            // posDelete.
            case R.id.img_deleteconflict:
                int posDelete = (Integer) v.getTag() - 1;

                if (LicenseUtils.isAccessRightFull()) {
                    if (!mIsMultiSelectMode) {
                        if (Utils.isInternetConnected(mContext)) {
                            new WarningDialog(mContext, conflictResources.getPromptForDeleteDecision(), getItem(posDelete).getTitle(), posDelete, this).showWarningDialog();
                        } else {
                            if (getItem(posDelete).getId() == -1) {
                                new WarningDialog(mContext, mContext.getResources().getString(R.string.are_you_sure_want_to_delete_offline), getItem(posDelete).getTitle(), posDelete, this).showWarningDialog();
                            } else {
                                Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
                            }
                        }
                    }
                } else {
                    showAccessRightsAlert(mContext, 8);
                }
                break;

            // Flips the item's metadata flag and rebinds only that row at index + 1; a bad tag or
            // index is logged instead of thrown.
            case R.id.expand_collapse_img_view:
                try {
                    int expandPos = (Integer) v.getTag() - 1;
                    if (mItemList.get(expandPos).isShowingMetaData()) {
                        mItemList.get(expandPos).setShowingMetaData(false);
                    } else {
                        mItemList.get(expandPos).setShowingMetaData(true);
                    }
                    notifyItemChanged(expandPos + 1);
                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }
                break;
        }
    }

    /**
     * The list index travels with the dialog and comes back in getUserInput or userDialogCancel;
     * the input starts with the current title.
     */
    public void renameDecisionDialog(int position) {
        new UserInputDialog(mContext, mContext.getResources().getString(R.string.rename_item), mItemList.get(position).getTitle(), this, position).showInputDialog();
    }


    /**
     * Offers two export targets: the first entry calls exportToSDCard, any other choice opens the
     * export activity, and cancel just dismisses.
     */
    @SuppressWarnings("deprecation")
    private void exportConflict(Context context, int position) {

        final CharSequence[] items = {mContext.getString(R.string.export_option_1), mContext.getString(R.string.export_option_2)};
        AlertDialog.Builder exportOptionsDialog = new AlertDialog.Builder(context);
        exportOptionsDialog.setTitle(mContext.getString(R.string.export_conflict_title));
        exportOptionsDialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    exportToSDCard(position);
                } else {
                    exportToGoogleDrive(position);
                }
            }
        });
        exportOptionsDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exportOptionsDialog.create().show();
    }

    private void exportToSDCard(int position) {
        mIMyConflictCallBack.exportFileStorage(mItemList.get(position));
    }

    /**
     * The item is passed as an Intent extra under "SelectedItem", so Item has to fit one of
     * putExtra's Serializable or Parcelable overloads.
     */
    private void exportToGoogleDrive(int position) {
        Intent exportToDriveIntent = new Intent(mContext, ExportConflictActivity.class);
        exportToDriveIntent.putExtra("SelectedItem", getItem(position));
        mContext.startActivity(exportToDriveIntent);
    }

    /**
     * Builds a one-element validation list from the item's cid, id and analysis method; the
     * validator reports back through isStepOneTwoDataIncomplete, and all further branching happens
     * in that callback.
     */
    private void shareIntent(final Context context, final int position) {

        DecisionSharingValidation sharingValidation = new DecisionSharingValidation(mContext);
        SharingValidationBean sharingValidationBean = new SharingValidationBean();
        sharingValidationBean.setCid(mItemList.get(position).getCid());
        sharingValidationBean.setId(mItemList.get(position).getId());
        sharingValidationBean.setAnalysisMethod(mItemList.get(position).getAnalysisMethod());
        List<SharingValidationBean> sharingValidationBeanList = new ArrayList<>();
        sharingValidationBeanList.add(sharingValidationBean);
        sharingValidation.canShareDecision(sharingValidationBeanList, new SharingValidationCommunicator() {
            @Override
            public void isStepOneTwoDataIncomplete(List<SharingValidationBean> sharingValidationBeanList) {
                // An empty result list is treated like incomplete step data, so nothing is shared
                // and the warning toast shows.
                if (sharingValidationBeanList.isEmpty() || sharingValidationBeanList.get(0).isStepsDataIncomplete()) {
                    Utils.showToastInCenter(conflictResources.getWarningStep1And2CompleteBeforeShare(), mContext);
                } else {
                    final List<String> sharingConfType = new ArrayList<>();
                    sharingConfType.add(mContext.getString(R.string.share_option_2));

                    if (LicenseUtils.isAccessRightFull()) {
                        sharingConfType.add(mContext.getString(R.string.share_option_1));
                    }

                    // With full access the dialog depends on public state: an item neither public
                    // nor anonymously public gets the publish options, anything else gets the
                    // unshare option.
                    if (LicenseUtils.isAccessRightFull()) {
                        if (!mItemList.get(position).isDecisionSharedPublicly() && !mItemList.get(position).isSharePubliclyAnonymously()) {
                            handlePublicNotSharedDecision(position);
                        } else {
                            handlePublicSharedDecision(position, mItemList);

                        }
                    } else {
                        // Without full access only private sharing is offered; both the positive
                        // and the negative button lead to individualPrivateConflictShare, and the
                        // neutral button does nothing.
                        PopUpUtils.showHarmonyDialog(mContext,
                                mContext.getString(R.string.share_conflict_title),
                                "",
                                mContext.getString(R.string.share_option_2),
                                context.getString(R.string.ok),
                                context.getString(R.string.cancel),
                                new PopUpUtils.OnHarmonyDialogListener() {
                                    @Override
                                    public void onPositiveBtnClicked() {
                                        itemClickListener.individualPrivateConflictShare(position, mItemList);
                                    }

                                    @Override
                                    public void onNegativeBtnClicked() {
                                        itemClickListener.individualPrivateConflictShare(position, mItemList);
                                    }

                                    @Override
                                    public void onNeutralBtnClicked() {
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Three choices: public anonymously, public with name, or private. Each public choice re-reads
     * isDecisionSharedPublicly when pressed: still false asks for confirmation through
     * warnBeforePublishShare, otherwise shareAnonymously or shareWithName is called directly.
     */
    private void handlePublicNotSharedDecision(int position) {
        PopUpUtils.showHarmonyDialogForShare(false,
                mContext,

                mContext.getString(R.string.share_unshare_decision),
                mContext.getString(R.string.share_option_publicly_anonymously),
                mContext.getString(R.string.share_option_publicly_name),
                mContext.getString(R.string.share_option_2),
                true,
                new PopUpUtils.OnHarmonyDialogForShareDecisionListener() {
                    @Override
                    public void onFirstBtnClicked() {
                        if (!mItemList.get(position).isDecisionSharedPublicly()) {
                            warnBeforePublishShare(position, true);
                        } else {
                            itemClickListener.shareAnonymously(mItemList.get(position));
                        }
                    }

                    @Override
                    public void onSecondBtnClicked() {
                        if (!mItemList.get(position).isDecisionSharedPublicly()) {
                            warnBeforePublishShare(position, false);
                        } else {
                            itemClickListener.shareWithName(mItemList.get(position));
                        }
                    }

                    @Override
                    public void onThirdBtnClicked() {
                        itemClickListener.individualPrivateConflictShare(position, mItemList);
                    }


                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    /**
     * The unshare label is filled only when Utils.isNeedToShowUnshareOption approves the item,
     * otherwise it is empty; the second button has an empty label and no action, and the third
     * leads to private sharing. The list parameter shadows the field and receives the same list
     * from shareIntent.
     */
    private void handlePublicSharedDecision(int position, List<Item> mItemList) {


        Item item = mItemList.get(position);
        String unshareOptionText = "";
        if (Utils.isNeedToShowUnshareOption(item)) {
            unshareOptionText = mContext.getString(R.string.unshare_publicly);
        }


        PopUpUtils.showHarmonyDialogForShare(true,
                mContext,

                mContext.getString(R.string.share_unshare_decision),
                unshareOptionText,

                "",
                mContext.getString(R.string.share_option_2),
                false,
                new PopUpUtils.OnHarmonyDialogForShareDecisionListener() {
                    @Override
                    public void onFirstBtnClicked() {
                        itemClickListener.unShareFromCommunity(item);
                    }

                    @Override
                    public void onSecondBtnClicked() {

                    }

                    @Override
                    public void onThirdBtnClicked() {
                        itemClickListener.individualPrivateConflictShare(position, mItemList);
                    }


                    @Override
                    public void onNeutralBtnClicked() {

                    }
                });
    }

    /**
     * Only the yes button publishes, carrying the anonymity choice on to publicShare; cancel and
     * neutral leave the item unchanged.
     */
    private void warnBeforePublishShare(final int position, final boolean isAnonymous) {
        PopUpUtils.showHarmonyDialog(mContext, "", mContext.getString(R.string.warn_before_publish_share),
                mContext.getString(R.string.yes), mContext.getString(R.string.cancel), "", new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        publicShare(position, isAnonymous);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    /**
     * Applies one visibility to all metadata labels and action icons; the chat icon follows it
     * only for analysis method 0 or 1 and stays hidden for any other method.
     */
    private void myConfItemVisibility(MyConflictViewHolder viewHolder, int visibility, Item item) {
        viewHolder.txtAuthorVal.setVisibility(visibility);
        viewHolder.txtLastUpdatedVal.setVisibility(visibility);
        viewHolder.txtUpdatedbyVal.setVisibility(visibility);
        viewHolder.txtSharedVal.setVisibility(visibility);
        viewHolder.txtLockedByVal.setVisibility(visibility);
        viewHolder.txtAuthorKey.setVisibility(visibility);
        viewHolder.txtLastUpdatedKey.setVisibility(visibility);
        viewHolder.txtUpdatedbyKey.setVisibility(visibility);
        viewHolder.txtSharedKey.setVisibility(visibility);
        viewHolder.txtLockedByKey.setVisibility(visibility);
        viewHolder.imgEditConflict.setVisibility(visibility);
        viewHolder.imgShareConflict.setVisibility(visibility);
        viewHolder.imgConflictHistory.setVisibility(visibility);
        viewHolder.imgExportConflict.setVisibility(visibility);
        viewHolder.imgDeleteConflict.setVisibility(visibility);
        viewHolder.imgZoomConflict.setVisibility(visibility);
        viewHolder.imgChat.setVisibility(item.getAnalysisMethod() == 0 || item.getAnalysisMethod() == 1 ? visibility : View.GONE);
    }

    /**
     * Wraps the item's id and anonymity flag in a one-element request list and passes it to
     * shareItemPublic.
     */
    private void publicShare(int position, boolean isAnonymous) {
        ArrayList<ConflictPublicShareRequest> conflictPublicShare = new ArrayList<>();
        ConflictPublicShareRequest conflictPublicShareReq = new ConflictPublicShareRequest();
        conflictPublicShareReq.setAnonymous(isAnonymous);
        conflictPublicShareReq.setConflictId(mItemList.get(position).getId());
        conflictPublicShare.add(conflictPublicShareReq);
        if (!conflictPublicShare.isEmpty()) {
            itemClickListener.shareItemPublic(conflictPublicShare);
        }
    }

    /**
     * v is the row card, whose tag holds the adapter position, so the set stores tag - 1. Checking
     * works in any mode: a new index raises the count, reports it and joins the set. Unchecking
     * changes the set only in multi-select mode and only for a stored index; the count drops, and
     * reaching 0 ends multi-select mode while any other value is reported. For example, with two
     * rows selected, unchecking one reports a count of 1 and hides the merge icon.
     */
    private void selectConflictOperations(View v, boolean checked) {
        if (checked) {
            ((CardView) v).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.multi_select_row));
            if (!mSelectedItems.contains((Integer) v.getTag() - 1)) {
                mIMyConflictCallBack.setSelectedConfCount(++confTotalSelectCount);
            }
            mSelectedItems.add((Integer) v.getTag() - 1);
            checkMergeAvailable();
        } else {
            ((CardView) v).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            // only while multi-select mode is on
            if (mIsMultiSelectMode) {
                if (mSelectedItems.contains((Integer) v.getTag() - 1)) {
                    mSelectedItems.remove((Integer) v.getTag() - 1);
                    confTotalSelectCount = confTotalSelectCount - 1;
                    checkMergeAvailable();
                    if (confTotalSelectCount == 0) {
                        mIMyConflictCallBack.disableMultiSelectMode();
                    } else {
                        mIMyConflictCallBack.setSelectedConfCount(confTotalSelectCount);
                    }
                }
            }
        }
    }

    /**
     * The merge icon is shown only for two or more selected rows; one or zero hides it.
     */
    public void checkMergeAvailable() {
        if (mSelectedItems.size() > 1) {
            mIMyConflictCallBack.visibilityMergeIcon(true);
        } else {
            mIMyConflictCallBack.visibilityMergeIcon(false);
        }
    }

    /**
     * Checking the box runs the checkbox listener, which records the row as a selection; a null
     * box does nothing.
     */
    public void selectConfInitSelectRow(CheckBox chkBox) {
        if (chkBox != null) {
            chkBox.setChecked(true);
        }
    }

    /**
     * Changes the flag without rebinding; rows show or hide their checkboxes only once they are
     * bound again.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.mIsMultiSelectMode = multiSelectMode;
    }

    public boolean ismIsMultiSelectMode() {
        return mIsMultiSelectMode;
    }

    /**
     * The dialog's position is a list index; the item's id and that index go to deleteItem.
     */
    @Override
    public void isWarningDialogSelected(boolean isClicked, int position, int screenId) {
        itemClickListener.deleteItem(getItem(position).getId(), position);
    }

    // Clean all elements of the recycler
    public void clear() {
        // Empties the list and rebinds, leaving only the header and footer rows.
        if (getItemCount() > 0) {
            mItemList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Each addition triggers a full rebind, so addAll and addAllList rebind once per item.
     */
    private void add(Item item) {
        mItemList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Data data) {
        for (Item result : data.getItems()) {
            add(result);
        }
    }

    public void addAllList(List<Item> itemList) {
        for (Item result : itemList) {
            add(result);
        }
    }

    /**
     * Each item is inserted at index 0 in turn, so the batch ends up reversed: adding [A, B, C] to
     * [X] gives [C, B, A, X].
     */
    public void addAllListTop(List<Item> itemList) {
        for (Item result : itemList) {
            addAtTop(result);
        }
    }

    /**
     * Every existing item shifts down one index; the full rebind after the range notification also
     * covers the new first row.
     */
    public void addAtTop(Item result) {
        if (mItemList != null) {
            mItemList.add(0, result);
            notifyItemRangeChanged(0, mItemList.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first equal item and removes it; an item not in the list gives -1 and nothing
     * happens.
     */
    private void remove(Item item) {
        int position = mItemList.indexOf(item);
        if (position > -1) {
            mItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Takes a list index, not an adapter position; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Item getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * Compares items by last-changed date parsed as dd-MM-yyyy. A date that fails to parse makes
     * compare return the value stored by the previous comparison, which is 0 before any comparison
     * succeeds.
     */
    class StringDateComparator implements Comparator<Item> {
        int dateComparatorValue;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        public int compare(Item lhs, Item rhs) {
            try {
                dateComparatorValue = dateFormat.parse(lhs.getLastChangedDate()).
                        compareTo(dateFormat.parse(rhs.getLastChangedDate()));
            } catch (ParseException e) {
                LocalLog.printStackTrace(e);
            }
            return dateComparatorValue;
        }
    }

    /**
     * A null or empty name is ignored; otherwise the listener is asked to rename by the item's id
     * and list index.
     */
    @Override
    public void getUserInput(String inputString, int position) {
        mIsDialogClicked = false;

        if (inputString != null && !inputString.isEmpty()) {
            itemClickListener.renameConflict(mItemList.get(position).getId(), position, inputString);
        }
    }

    /**
     * Takes a list index, removes that item and rebinds every row so the position tags shift with
     * the removal.
     */
    public void updatedConflictList(int position) {
        mItemList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Takes a list index; the full rebind shows the new title.
     */
    public void updateRenamedConflictTitle(int position, String updateConflictTitle) {
        mItemList.get(position).setTitle(updateConflictTitle);
        notifyDataSetChanged();
    }

    /**
     * Only the first item with a matching cid is updated, since i jumps to the list size to end
     * the loop. The rebind runs even without a match, and the new status can move the row to a
     * different layout through getItemViewType.
     */
    public void updateConflictStatusChanged(String cid, int status, int experimentStatus) {
        if (mItemList != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                if (mItemList.get(i).getCid().equals(cid)) {
                    LocalLog.d("STATUS", status + "");
                    mItemList.get(i).setStatus(status);
                    mItemList.get(i).setExperimentStatus(experimentStatus);
                    i = mItemList.size();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made through it are not notified to the RecyclerView.
     */
    public List<Item> getList() {
        return mItemList;
    }


    public int getConfTotalSelectCount() {
        return confTotalSelectCount;
    }

    /**
     * Overwrites the counter without touching mSelectedItems, so the caller has to keep the two
     * consistent.
     */
    public void setConfTotalSelectCount(int confTotalSelectCount) {
        this.confTotalSelectCount = confTotalSelectCount;
    }

    /**
     * Actions the adapter delegates to its host; positions passed through it are list indices, not
     * adapter positions.
     */
    public interface ItemClickListener {
        void deleteItem(int id, int pos);

        void shareItemPublic(ArrayList<ConflictPublicShareRequest> conflictPublicShare);

        void shareAnonymously(Item conflictItem);

        void shareWithName(Item conflictItem);

        void unShareFromCommunity(Item conflicItem);

        void individualPrivateConflictShare(int pos, List<Item> itemList);

        void renameConflict(int id, int pos, String newName);

        void createNewDecision();

        void launchLicenseInfo();
    }

    /**
     * Live set of selected list indices, not a copy.
     */
    public HashSet<Integer> getSelectedItemsList() {
        return mSelectedItems;
    }

    /**
     * Cancelling the rename only clears the dialog flag; the title stays unchanged.
     */
    @Override
    public void userDialogCancel(int position) {
        mIsDialogClicked = false;
    }

    /**
     * Does nothing with full access. Otherwise the message is the user's first name, two HTML line
     * breaks and the view-only text MessageUtils picks for the given code, and the activity
     * receives it through createDecision. The parameter shadows the field: the message text uses
     * the field, the call goes to the parameter.
     */
    public void showAccessRightsAlert(DashBoardActivity mContext, int position) {
        if (!LicenseUtils.isAccessRightFull()) {
            QPCCMetaData qPCCMetaData = new QPCCMetaData();
            qPCCMetaData.setMessage(Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>" + MessageUtils.getMessageForViewOnly(conflictResources, this.mContext, position));
            qPCCMetaData.setScreenId(0);
            qPCCMetaData.setType(12);
            mContext.createDecision(12, 1, qPCCMetaData);
        }
    }

    /**
     * When the set is non-empty, drops the given list index from it and lowers the count by one;
     * any exception is logged.
     */
    public void removeSelectedItems(int position) {
        try {
            if (mSelectedItems != null && mSelectedItems.size() > 0) {
                mSelectedItems.remove(position);
                confTotalSelectCount = confTotalSelectCount - 1;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }


    /**
     * Places one fixed-width label per entry, centred over its tick. The usable width is the
     * measured parent width minus 32 dp on each side and one tick diameter, split into
     * tickMarkCount - 1 gaps. For example, width 1000 px, 32 dp = 64 px, radius 10 and 5 ticks
     * give (1000 - 128 - 20) / 4 = 213 px; with 50 dp = 100 px labels, index 2 gets a left margin
     * of 10 + 64 + 426 - 50 = 450. A single tick gives spacing 0.
     */
    private void addTickMarkTextLabels(Context context, DiscreteSlider discreteSlider, RelativeLayout rl_tick_mark_labels, boolean step2, String[] tickMarkLabels, int numberOfTickMark) {
        // Clearing first keeps repeated calls from stacking a second set of labels.
        if (rl_tick_mark_labels.getChildCount() > 0)
            rl_tick_mark_labels.removeAllViews();

        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int parentW = rl_tick_mark_labels.getMeasuredWidth();
        int dp32 = Utils.dp2px(context, 32);
        int sliderTickMarComDimension = dp32 + dp32;
        int tickSpacing = tickMarkCount > 1 ? ((parentW - sliderTickMarComDimension) - ((int) (tickMarkRadius + tickMarkRadius))) / (tickMarkCount - 1) : 0;
        int step1and5Width = Utils.dp2px(context, 50);

        for (int i = 0; i < tickMarkLabels.length; i++) {
            TextView tv = new TextView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(step1and5Width, ViewGroup.LayoutParams.WRAP_CONTENT);
            LocalLog.d("tickMarkLabels[i} :" + tickMarkLabels[i], "tickMarkCount : " + tickMarkCount + " index : " + i);

            tv.setText(tickMarkLabels[i]);
            tv.setGravity(Gravity.CENTER);
            // setTextAppearance(int) needs API 23; older versions use the overload that also takes
            // a Context.
            if (Utils.hasMarshMallow())
                tv.setTextAppearance(android.R.style.TextAppearance_Small);
            else
                tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
            // Set after the appearance, so the 10 sp size overrides the size that the appearance
            // style brings.
            tv.setTextSize(10);
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            lp.setMargins((int) tickMarkRadius + dp32 + (i * tickSpacing) - (step1and5Width / 2), 0, 0, 0); // centre the label on its tick mark
            tv.setLayoutParams(lp);
            // With numberOfTickMark 1 every label is added; otherwise step2 keeps index 0 and odd
            // indices, and the other case keeps even indices above 0. With 5 labels that is 0, 1,
            // 3 or 2, 4.
            if (numberOfTickMark == 1)
                rl_tick_mark_labels.addView(tv);
            else if (step2) {
                if (i == 0 || i % 2 != 0)
                    rl_tick_mark_labels.addView(tv);
            } else {
                if (i != 0 && i % 2 == 0)
                    rl_tick_mark_labels.addView(tv);
            }
        }
    }

    /**
     * to add text labels to the slider
     *
     * @param context
     * @param discreteSlider
     * @param rl_tick_mark_labels
     */
    private void addTickMarkTextLabelsForExperimentalStatus(Context context, DiscreteSlider discreteSlider, RelativeLayout rl_tick_mark_labels) {
        // Uses the same spacing formula as addTickMarkTextLabels, but with five fixed labels 30 dp
        // wide and every one added; the loop bound of 5 matches the label array length.
        if (rl_tick_mark_labels.getChildCount() > 0)
            rl_tick_mark_labels.removeAllViews();

        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int parentW = rl_tick_mark_labels.getMeasuredWidth();
        int dp32 = Utils.dp2px(context, 32);
        int sliderTickMarComDimension = dp32 + dp32;
        int tickSpacing = tickMarkCount > 1 ? ((parentW - sliderTickMarComDimension) - ((int) (tickMarkRadius + tickMarkRadius))) / (tickMarkCount - 1) : 0;
        String[] tickMarkLabels = {"NS", "IP", "F", "C", "A"};
        int step1and5Width = Utils.dp2px(context, 30);
        for (int i = 0; i < 5; i++) {
            TextView tv = new TextView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(step1and5Width, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setText(tickMarkLabels[i]);
            tv.setGravity(Gravity.CENTER);
            if (Utils.hasMarshMallow())
                tv.setTextAppearance(android.R.style.TextAppearance_Small);
            else
                tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            // Text size is applied after the appearance style for the same reason as in
            // addTickMarkTextLabels: a later style call would reset it.
            tv.setTextSize(10);
            lp.setMargins((int) tickMarkRadius + dp32 + (i * tickSpacing) - (step1and5Width / 2), 0, 0, 0); // centre the label on its tick mark
            tv.setLayoutParams(lp);
            rl_tick_mark_labels.addView(tv);
        }
    }

    /**
     * This @method is used to show showTabCase of Share button of my dec
     * in parent view
     *
     * @param context
     */
    public void showShowcaseMyConflictShare(final DashBoardActivity context) {
        // The showcase needs an activity, a share icon captured from the first bound row and full
        // or view-only access. Displaying it sets the fragment's showcase flag; dismissing clears
        // that flag, clears the preference and moves on to the messenger showcase, which the
        // fallback branch also reaches directly, so the messenger tip follows either way.
        if (context != null && mShareConfView != null && (LicenseUtils.isAccessRightFull() || LicenseUtils.isAccessRightViewOnly())) {
            new MaterialShowcaseView.Builder(context, true)
                    .setTarget(mShareConfView)
                    .setTitleText(conflictResources.getShowcaseTitleShare() + "\n")
                    .setTitleTextAlignment(Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setContentText(conflictResources.getShowcaseShareButton())
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withCircleShape()
                    .setShapePadding(20)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                            mParentFragContext.setShowCaseShown(true);
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            mParentFragContext.setShowCaseShown(false);
                            Preferences.setShareConfItemShowCase(false);
                            showMessengerUIShowCase(context);
                        }
                    })
                    .show();
        } else {
            Preferences.setShareConfItemShowCase(false);
            showMessengerUIShowCase(context);
        }
    }

    /**
     * This @method is used to show showCase of messenger icon of
     * in parent View
     *
     * @param context
     */
    public void showMessengerUIShowCase(final DashBoardActivity context) {
        // The messenger tip follows one second later, without holding up the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Access is checked when the runnable fires, not when it is posted. new Handler()
                // binds to the calling thread's Looper, so this method must be called from a
                // thread that has one, such as the main thread.
                if (context != null && (LicenseUtils.isAccessRightFull() || LicenseUtils.isAccessRightViewOnly())) {
                    context.showMessengerUIShowcase();
                }
            }
        }, 1000);
    }

    /**
     * To expand First Decision
     */
    public void expandFirstDecision() {
        // Needs full or view-only access, a non-empty list and a collapsed first item; it expands
        // that item and rebinds its row at adapter position 1.
        if ((LicenseUtils.isAccessRightFull() || LicenseUtils.isAccessRightViewOnly()) && !getList().isEmpty() && !getItem(0).isShowingMetaData()) {
            getItem(0).setShowingMetaData(true);
            notifyItemChanged(0 + 1);
        }
    }

    /**
     * Only views with margin-capable layout params are changed; the values are pixels, and
     * requestLayout applies them.
     */
    private void setLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Shows nothing with full access. The message joins the first name, two HTML breaks and the
     * create-decision warning, with newlines and "<br />" rewritten to "<br></br>" so every break
     * uses the same tag, and reaches the activity through createDecision like the access alert.
     */
    private void showViewerModeAlert() {
        if (!LicenseUtils.isAccessRightFull()) {
            QPCCMetaData qpccMetaData = new QPCCMetaData();
            String alertMessage = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
            qpccMetaData.setMessage(alertMessage + MessageUtils.getStringAfterValidation(conflictResources.getViewerModeCreateDecisionWarningMessage(), mContext.getString(R.string.viewer_license_create_decision)).replaceAll("\n", "<br></br>").replaceAll("<br />", "<br></br>"));
            qpccMetaData.setScreenId(0);
            qpccMetaData.setType(12);
            mContext.createDecision(12, 1, qpccMetaData);
        }
    }

}
