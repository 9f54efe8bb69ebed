/*
 * Backs a RecyclerView list of shared decisions, with one extra loading footer row after the last
 * item. Each item's status and analysis method pick one of three row layouts, and the same rules
 * decide how its discrete status slider and tick labels are bound. Every clickable view in a row
 * carries its adapter position as a tag, which onClick reads back to find the Item before handing
 * it to the ItemClickListener, opening an activity or showing a dialog. The list, the loading flag
 * and each Item's expanded flag are the shared state. setItemClickListener must be called before
 * any row is clicked.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.WarningDialog;
import com.melreria.decision_maker.views.customviews.discrete_slider.DiscreteSlider;
import com.melreria.decision_maker.views.import_export.ExportConflictActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.MyConflictHistoryActivity;
import com.melreria.decision_maker.views.individual_conflicts.helper.IWarningDialog;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.SharedList;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class SharedConflictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, IWarningDialog {
    /**
     * View type codes returned by getItemViewType. UN_SHARE_ITEM is not a view type: it is the tag
     * handed to WarningDialog and matched again in isWarningDialogSelected.
     */
    private final int VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS = 1;
    private final int VIEW_TYPE_LOADING = 2;
    private final int UN_SHARE_ITEM = 3;
    private final int VIEW_TYPE_ITEM_WITH_QPCC_STATUS = 4;
    private final int VIEW_TYPE_ITEM_WITH_PCC_STATUS = 5;
    /**
     * Hosting activity. It supplies strings, the downloaded-decision list checked during binding,
     * startActivity, and createDecision for the access alerts.
     */
    private DashBoardActivity mContext;
    /**
     * Dereferenced without a null check by export, zoom, chat, container clicks and unshare
     * confirmation, so it must be set before rows can be clicked.
     */
    private ItemClickListener itemClickListener;
    /**
     * Data rows map one to one to indices here; the footer sits at index size().
     */
    private List<Item> mItemList;
    /**
     * Read only when the footer is bound. setLoading does not notify, so a change shows only when
     * the footer is next rebound.
     */
    private boolean loading = false;
    /**
     * Localized labels taken from the singleton once, at construction.
     */
    private ConflictResources conflictResources;

    public SharedConflictAdapter(DashBoardActivity context) {
        this.mContext = context;
        mItemList = new ArrayList<>();
        // The returned instance is discarded; the static field read on the next line is what the
        // adapter keeps.
        ConflictResourcesSingleton.getInstance(mContext);
        this.conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    /**
     * All three status layouts share SharedViewHolder, so each of them must contain every view id
     * that its constructor calls setOnClickListener on. Each type getItemViewType can return has a
     * branch here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_conflict_row, parent, false);
            viewHolder = new SharedViewHolder(viewGroup);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_PCC_STATUS) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_conflict_row_pcc_status, parent, false);
            viewHolder = new SharedViewHolder(viewGroup);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_QPCC_STATUS) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_conflict_row_qpcc_status, parent, false);
            viewHolder = new SharedViewHolder(viewGroup);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
            viewHolder = new LoadingViewHolder(viewGroup);
        }
        return viewHolder;
    }

    /**
     * Colors two independent rows of step labels, "a" on top and "b" below. The checks run from
     * the highest step down, so the highest completed step wins: that step and every lower one
     * turn white, and higher ones get reg_policy_color. Example: 3a completed but not 4a or 5a
     * gives 2a and 3a white, 4a and 5a reg_policy_color. Only rows bound with the PCC layout reach
     * this method, because onBindViewHolder calls it under the same condition that getItemViewType
     * uses for that layout.
     */
    private void setPCCCompletedStepColor(Item item, SharedViewHolder sharedViewHolder, Context context) {
        if (item.isStep5aCompleted()) {
            sharedViewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (item.isStep4aCompleted()) {
            sharedViewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (item.isStep3aCompleted()) {
            sharedViewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (item.isStep2aCompleted()) {
            sharedViewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            sharedViewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
        }

        // Same highest-step-wins rule for the bottom row, decided without regard to the top row.
        if (item.isStep5bCompleted()) {
            sharedViewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (item.isStep4bCompleted()) {
            sharedViewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (item.isStep3bCompleted()) {
            sharedViewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(context, R.color.white));
            sharedViewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (item.isStep2bCompleted()) {
            sharedViewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            sharedViewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
            sharedViewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(context, R.color.reg_policy_color));
        }

        // Step 1 on top is always white. The bottom step 1 label is never colored here.
        sharedViewHolder.tvTopViewStep1.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Every view property set in one branch is also set in the other branches or reset later,
     * because recycled holders keep whatever values the previous item left behind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SharedViewHolder) {
            SharedViewHolder sharedViewHolder = (SharedViewHolder) viewHolder;

            // Methods 0 and 1 show the chat icon. Any other value shows the analyze icon and hides
            // chat, which sharedConfItemVisibility repeats later in this bind.
            if (mItemList.get(position).getAnalysisMethod() == 0) {
                sharedViewHolder.imgAnalysisMethod.setImageResource(R.drawable.analyze);
                sharedViewHolder.sharedChatImg.setVisibility(View.VISIBLE);
            } else if (mItemList.get(position).getAnalysisMethod() == 1) {
                sharedViewHolder.imgAnalysisMethod.setImageResource(R.drawable.calculate);
                sharedViewHolder.sharedChatImg.setVisibility(View.VISIBLE);
            } else {
                sharedViewHolder.imgAnalysisMethod.setImageResource(R.drawable.analyze);
                sharedViewHolder.sharedChatImg.setVisibility(View.GONE);
            }

            // Decision type is a nullable boxed number. Only 2 gets the personal icon; null, 1 and
            // every other value get the business icon.
            if (mItemList.get(position).getDecisionType() != null) {
                if (mItemList.get(position).getDecisionType().intValue() == 2) {
                    sharedViewHolder.imgDecisionType.setImageResource(R.drawable.ic_personal);
                } else if (mItemList.get(position).getDecisionType().intValue() == 1) {
                    sharedViewHolder.imgDecisionType.setImageResource(R.drawable.ic_business);
                } else {
                    sharedViewHolder.imgDecisionType.setImageResource(R.drawable.ic_business);
                }
            } else {
                sharedViewHolder.imgDecisionType.setImageResource(R.drawable.ic_business);
            }

            sharedViewHolder.txtTitleVal.setText(mItemList.get(position).getTitle());

            // When the current user's share entry is marked anonymous, the author, updated-by and
            // locked-by names are all replaced by the anonymous label.
            if (isConflictAnonymous(mItemList.get(position).getSharedList())) {
                sharedViewHolder.txtAuthorVal.setText(conflictResources.getLableAnonymousUser());
            } else {
                sharedViewHolder.txtAuthorVal.setText(mItemList.get(position).getCreatedByName());
            }

            String dateDuration = DateUtils.getDateDuration(mContext, mItemList.get(position).getLastChangedDate());
            if (!TextUtils.isEmpty(dateDuration)) {
                sharedViewHolder.txtLastupdatedVal.setText(dateDuration);
            } else {
                // An explicit empty string clears any date left in the recycled view.
                sharedViewHolder.txtLastupdatedVal.setText("");
            }

            if (isConflictAnonymous(mItemList.get(position).getSharedList())) {
                sharedViewHolder.txtUpdatedByVal.setText(conflictResources.getLableAnonymousUser());
            } else {
                sharedViewHolder.txtUpdatedByVal.setText(mItemList.get(position).getLastChangedByName());
            }

            if (mItemList.get(position).isShared()) {
                sharedViewHolder.txtSharedVal.setText(mContext.getString(R.string.yes));
            } else {
                sharedViewHolder.txtSharedVal.setText(mContext.getString(R.string.no));
            }

            // The GONE set here does not last, because sharedConfItemVisibility below resets these
            // two views. The end result is that the lock row shows only when the item is expanded
            // and has a locker name.
            if (!TextUtils.isEmpty(mItemList.get(position).getLockedByName())) {
                if (isConflictAnonymous(mItemList.get(position).getSharedList())) {
                    sharedViewHolder.txtLockedByVal.setText(conflictResources.getLableAnonymousUser());
                } else {
                    sharedViewHolder.txtLockedByVal.setText(mItemList.get(position).getLockedByName());
                }
            } else {
                sharedViewHolder.txtLockedByVal.setVisibility(View.GONE);
                sharedViewHolder.txtLockedByKey.setVisibility(View.GONE);
            }

            // The tick icon marks items whose cid the activity already lists as downloaded;
            // updateDownloadedDecisionList rebinds a row so it picks up that change.
            if (mContext.getDownloadedSharedDecisionList().contains(mItemList.get(position).getCid())) {
                sharedViewHolder.imgExportConflict.setImageResource(R.drawable.ic_tick);
            } else {
                sharedViewHolder.imgExportConflict.setImageResource(R.drawable.ic_export);
            }

            // Each tag is the adapter position at bind time. onClick casts it back to Integer and
            // indexes mItemList with it.
            sharedViewHolder.imgExportConflict.setTag(position);
            sharedViewHolder.imgUnshare.setTag(position);
            sharedViewHolder.sharedConfContainer.setTag(position);
            sharedViewHolder.imgZoomConflict.setTag(position);
            sharedViewHolder.sharedChatImg.setTag(position);
            sharedViewHolder.imgHistory.setTag(position);
            sharedViewHolder.txtTitleVal.setTag(position);
            sharedViewHolder.sharedExpCollapseImgView.setTag(position);

            sharedViewHolder.txtLockedByKey.setTypeface(null, Typeface.ITALIC);
            sharedViewHolder.txtLockedByVal.setTypeface(null, Typeface.ITALIC);

            // Mirrors getItemViewType, so keep the two in step. Status 5 or more puts the slider
            // at experimentStatus with the experiment labels. Status 0 to 4 with method 1 uses
            // status minus 1, so status 3 gives position 2. Other methods in that range take the
            // PCC step number from Utils and color the step labels. A negative status only hides
            // rlTickMarkLabels.
            if (mItemList.get(position).getStatus() >= 0) {

                if (mItemList.get(position).getStatus() < 5) {
                    if (mItemList.get(position).getAnalysisMethod() == 1) {
                        sharedViewHolder.discreteSlider.setTickMarkCount(5);
                        sharedViewHolder.discreteSlider.setPosition(mItemList.get(position).getStatus() - 1);
                        sharedViewHolder.rlTickMarkLabels.setVisibility(View.GONE);
                        sharedViewHolder.experimentTickMarkLabelsRl.setVisibility(View.GONE);
                        sharedViewHolder.fiveTickMarkLabelsRl.setVisibility(View.VISIBLE);
                        sharedViewHolder.rlTickMarkLabelsBottom.setVisibility(View.GONE);

                    } else {
                        sharedViewHolder.rlTickMarkLabels.setVisibility(View.VISIBLE);
                        sharedViewHolder.fiveTickMarkLabelsRl.setVisibility(View.GONE);
                        sharedViewHolder.experimentTickMarkLabelsRl.setVisibility(View.GONE);
                        sharedViewHolder.discreteSlider.setTickMarkCount(5);
                        sharedViewHolder.discreteSlider.setPosition(Utils.getPCCCompletedStepNo(mItemList.get(position)));
                        setPCCCompletedStepColor(mItemList.get(position), sharedViewHolder, mContext);
                        sharedViewHolder.rlTickMarkLabelsBottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    sharedViewHolder.discreteSlider.setTickMarkCount(5);
                    sharedViewHolder.discreteSlider.setPosition(mItemList.get(position).getExperimentStatus());
                    sharedViewHolder.rlTickMarkLabels.setVisibility(View.GONE);
                    sharedViewHolder.fiveTickMarkLabelsRl.setVisibility(View.GONE);
                    sharedViewHolder.experimentTickMarkLabelsRl.setVisibility(View.VISIBLE);
                    sharedViewHolder.rlTickMarkLabelsBottom.setVisibility(View.GONE);
                }
            } else {
                sharedViewHolder.rlTickMarkLabels.setVisibility(View.GONE);
            }

            // The expanded state lives on the Item rather than the holder, so it survives
            // recycling. onClick toggles it and rebinds the row.
            if (mItemList.get(position).isShowingMetaData()) {
                sharedConfItemVisibility(sharedViewHolder, View.VISIBLE, mItemList.get(position));
                sharedViewHolder.sharedExpCollapseImgView.setImageResource(R.drawable.up_nav_decision_lib);

                // Hides the lock row again after the bulk VISIBLE call when nobody holds the lock.
                if (TextUtils.isEmpty(mItemList.get(position).getLockedByName())) {
                    sharedViewHolder.txtLockedByVal.setVisibility(View.GONE);
                    sharedViewHolder.txtLockedByKey.setVisibility(View.GONE);
                }
            } else {
                sharedConfItemVisibility(sharedViewHolder, View.GONE, mItemList.get(position));
                sharedViewHolder.sharedExpCollapseImgView.setImageResource(R.drawable.down_nav_decision_lib);
            }
            // The card color depends only on position, so it changes when rows shift.
            sharedViewHolder.parentView.setCardBackgroundColor(ContextCompat.getColor(mContext, Utils.getColorByPosition(position)));
        } else {
            // Any holder that is not a SharedViewHolder is taken to be the footer.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the data always, for the footer; for example, 10 items give 11 rows,
        // with the footer at position 10 and an empty list still showing the footer alone.
        return mItemList == null ? 0 : mItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test must come first, because mItemList.get(size()) would throw.
        if (isPositionFooter(position)) {
            return VIEW_TYPE_LOADING;
        } else if (mItemList.get(position).getStatus() >= 0) {
            if (mItemList.get(position).getStatus() < 5) {
                if (mItemList.get(position).getAnalysisMethod() == 1) {
                    return VIEW_TYPE_ITEM_WITH_QPCC_STATUS;
                } else {
                    return VIEW_TYPE_ITEM_WITH_PCC_STATUS;
                }
            } else {
                return VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS;
            }
        } else {
            // A negative status falls back to the PCC layout, although binding only hides one
            // label strip for it.
            return VIEW_TYPE_ITEM_WITH_PCC_STATUS;
        }
    }

    /**
     * Builds one label per slider tick inside relativeLayout, clearing old labels first. It needs
     * relativeLayout already measured: with a width of 0 the increment turns negative.
     * tvTickMarkText must hold at least tickMarkCount entries.
     */
    private void addTickMarkTextLabels(Context context, DiscreteSlider discreteSlider, RelativeLayout relativeLayout, boolean skip, String[] tvTickMarkText, int rightpos) {

        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
        }
        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int width = relativeLayout.getMeasuredWidth();
        int padding = 0;
        int relativeLayoutLeftMargin = Utils.dp2px(context, 32);
        int relativeLayoutRightMargin = Utils.dp2px(context, 32);
        padding = relativeLayoutLeftMargin + relativeLayoutRightMargin;
        int increment = 0;
/*
     check tick count > 1 to avoid divide by 0 case
     move each label width/2 to left to align it for exact text tick mark
     textview width 40
     textview height wrap_content
    */
        int textViewWidth = Utils.dp2px(context, 40);
        int textViewHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (tickMarkCount > 1) {
            // Space between tick centers: width minus both 32dp margins minus one tick diameter,
            // divided into count minus 1 gaps. Example with 2 px per dp, width 1000, radius 10,
            // five ticks: (1000 - 128 - 20) / 4 = 213.
            increment = (width - padding - (int) (tickMarkRadius + tickMarkRadius)) / (tickMarkCount - 1);
        }
        for (int i = 0; i < tickMarkCount; i++) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    textViewWidth, textViewHeight);
            textView.setText(tvTickMarkText[i]);
            textView.setGravity(Gravity.CENTER);
            if (Utils.hasMarshMallow()) {
                textView.setTextAppearance(android.R.style.TextAppearance_Small);
            } else {
                textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
            }
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            textView.setTextSize(10);
            // Shifts each 40dp label left by half its width so it centers on its tick. Continuing
            // the example, label 2 gets 10 + 64 + 426 - 40 = 460 px.
            params.setMargins((int) (tickMarkRadius) + relativeLayoutLeftMargin + (i * increment) - (textViewWidth / 2), 0, 0, 0);
            textView.setLayoutParams(params);

            // rightpos 1 adds every label. Otherwise skip adds index 0 and the odd indices, and no
            // skip adds the even nonzero indices. With five ticks that is 0, 1, 3 against 2, 4,
            // which splits the labels between two layouts without overlap.
            if (rightpos == 1) {
                relativeLayout.addView(textView);
            } else if (skip) {
                if (i == 0 || (i % 2) != 0) {
                    relativeLayout.addView(textView);
                }
            } else {
                if ((i != 0) && (i % 2) == 0) {
                    relativeLayout.addView(textView);
                }
            }
        }
    }

    /**
     * Same geometry as addTickMarkTextLabels, but with a fixed five-label set and every label
     * added. A slider with more than five ticks would run past the array.
     */
    private void addTickMarkTextLabelsForExperimentalStatus(Context context, DiscreteSlider discreteSlider, RelativeLayout relativeLayout) {

        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
        }
        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int width = relativeLayout.getMeasuredWidth();
        int padding = 0;
        int relativeLayoutLeftMargin = Utils.dp2px(context, 32);
        int relativeLayoutRightMargin = Utils.dp2px(context, 32);
        padding = relativeLayoutLeftMargin + relativeLayoutRightMargin;
        int increment = 0;
        String[] tvTickMarkText = {"NS", "IP", "F", "C", "A"};
/*
     check tick count > 1 to avoid divide by 0 case
     move each label width/2 to left to align it for exact text tick mark
     textview width 40
     textview height wrap_content
    */
        int textViewWidth = Utils.dp2px(context, 40);
        int textViewHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (tickMarkCount > 1) {
            increment = (width - padding - (int) (tickMarkRadius + tickMarkRadius)) / (tickMarkCount - 1);
        }
        for (int i = 0; i < tickMarkCount; i++) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    textViewWidth, textViewHeight);
            textView.setText(tvTickMarkText[i]);
            textView.setGravity(Gravity.CENTER);
            if (Utils.hasMarshMallow()) {
                textView.setTextAppearance(android.R.style.TextAppearance_Small);
            } else {
                textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
            }

            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            textView.setTextSize(10);
            params.setMargins((int) (tickMarkRadius) + relativeLayoutLeftMargin + (i * increment) - (textViewWidth / 2), 0, 0, 0);
            textView.setLayoutParams(params);
            relativeLayout.addView(textView);
        }
    }

    /**
     * Call notifyItemChanged on the footer position afterwards if the footer is already on screen.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean isPositionFooter(int position) {
        // The footer index equals the data size, one past the last item.
        return position == mItemList.size();
    }

    private void add(Item item) {
        mItemList.add(item);
        // The insert lands where the footer was, so the footer moves down one row and earlier rows
        // are not rebound.
        notifyItemInserted(mItemList.size() - 1);
    }

    /**
     * Appends items one at a time, firing one insert notification per item rather than a range
     * notification.
     */
    public void addAll(Data data) {
        for (Item item : data.getItems()) {
            add(item);
        }
    }

    public void addAllList(List<Item> itemList) {
        for (Item item : itemList) {
            add(item);
        }
    }


    private void remove(Item item) {
        // Looks the item up with equals; an item not in the list is ignored without notifying.
        int position = mItemList.indexOf(item);
        if (position > -1) {
            mItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        if (getItemCount() > 0) {
            mItemList.clear();
            // Full rebind, which also refreshes the footer.
            notifyDataSetChanged();
        }
    }

    private Item getItem(int position) {
        return mItemList.get(position);
    }

  @Override
  public void onClick(View v) {

    // Dispatches on the id of the clicked view. Every view registered in SharedViewHolder has its
    // position tag set in onBindViewHolder.
    switch (v.getId()) {
      case R.id.shared_conf_container:
        handleSelectedConflict(v, false);
        break;

      case R.id.img_unshare:
        // Unshare, export and history need full access rights. Without them, showAccessRightsAlert
        // gets a caller code that MessageUtils uses to pick the message.
        if(LicenseUtils.isAccessRightFull()) {
          handleUnShareConflict(v);
        }else {
          showAccessRightsAlert(mContext, 5);
        }
        break;

      case R.id.img_export:
        if(LicenseUtils.isAccessRightFull()) {
          int positionexp = (Integer) v.getTag();
          itemClickListener.downloadAndSaveDecision(mItemList.get(positionexp), positionexp);
        }else {
          showAccessRightsAlert(mContext, 9);
        }
        break;

      case R.id.img_zoomconflict:
        // Zoom and chat set opposite flags on the Item before the listener sees it. The boolean
        // argument tells the listener which of the two was pressed.
        int position = (Integer) v.getTag();
        mItemList.get(position).setViewInStoryOnOnePage(true);
        mItemList.get(position).setViewInChat(false);
        itemClickListener.handleSelectedOption(mItemList.get(position), false);
        break;

      case R.id.shared_chat_img:
        int chatPos = (Integer) v.getTag();
        mItemList.get(chatPos).setViewInChat(true);
        mItemList.get(chatPos).setViewInStoryOnOnePage(false);
        itemClickListener.handleSelectedOption(mItemList.get(chatPos), true);
        break;

      case R.id.img_history:
        int pos = (Integer) v.getTag();
        if(LicenseUtils.isAccessRightFull()) {
          Intent intent = new Intent(mContext, MyConflictHistoryActivity.class);
          intent.putExtra("conflict_name", mItemList.get(pos).getTitle());
          intent.putExtra("conflict_id", mItemList.get(pos).getId());
          mContext.startActivity(intent);
        }else {
          showAccessRightsAlert(mContext, 6);
        }
        break;

      // A click on the title falls through to the expand toggle.
      case R.id.txt_conf_title:
        // This actions for collapsed or expanded list card item
      case R.id.shared_exp_collapse_img_view:
        // Flipping the flag and rebinding only this row reruns sharedConfItemVisibility for it.
        // Any exception, such as a tag past the end of the list, is logged instead of propagated.
        try {
          int posCntr = (int) v.getTag();
          if (mItemList.get(posCntr).isShowingMetaData()) {
            mItemList.get(posCntr).setShowingMetaData(false);
          } else {
            mItemList.get(posCntr).setShowingMetaData(true);
          }
          notifyItemChanged(posCntr);
        } catch (Exception e) {
          LocalLog.printStackTrace(e);
        }
        break;
    }
  }

  /**
   * Reads the row position from the tag and shows the export chooser for it.
   */
  private void exportSharedConflict(View v) {
        final Integer position = (Integer) v.getTag();
        exportConflict(mContext, position);
    }

    /**
     * The chooser has two entries. Index 0 hands the item to the listener for file storage; any
     * other index opens ExportConflictActivity.
     */
    private void exportConflict(Context context, final int position) {
        final CharSequence[] items = { mContext.getString(R.string.export_option_1), mContext.getString(R.string.export_option_2)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mContext.getString(R.string.export_conflict_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    exportToSDCard(position);
                } else {
                    exportToGoogleDrive(position);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void exportToSDCard(int position) {
        Item selectedConflict = mItemList.get(position);
        itemClickListener.exportFileStorage(selectedConflict);
    }
    private void exportToGoogleDrive(int position) {
        Intent intent = new Intent(mContext, ExportConflictActivity.class);
        // The Item is passed as an intent extra, so it must be Parcelable or Serializable for this
        // putExtra call to compile.
        intent.putExtra("SelectedItem", getItem(position));
        mContext.startActivity(intent);
    }

  /**
   * Unlike zoom, this passes isGraph, which is false from onClick, so both view flags end up
   * cleared before onSelectedConflict.
   */
  private void handleSelectedConflict(View v,boolean isGraph) {
    int position = (Integer) v.getTag();
    mItemList.get(position).setViewInStoryOnOnePage(isGraph);
    mItemList.get(position).setViewInChat(false);
    itemClickListener.onSelectedConflict(mItemList.get(position));
  }

    private void handleUnShareConflict(View v) {
        // Connectivity is checked before the confirmation dialog opens, so offline users get only
        // a toast.
        if (Utils.isInternetConnected(mContext)) {
            int position = (int) v.getTag();
            // The position and UN_SHARE_ITEM are captured here and come back unchanged in
            // isWarningDialogSelected.
            new WarningDialog(mContext, conflictResources.getPromptForUnshareDecision(), getItem(position).getTitle(), position, UN_SHARE_ITEM, this).showWarningDialog();
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(), mContext);
        }
    }

    /**
     * Callback from WarningDialog. It routes by tag and forwards the item at the saved position.
     * Removing the row is left to the listener, through updateUnShareConflictList.
     */
    @Override
    public void isWarningDialogSelected(boolean isSelected, int position, int tag) {
        switch (tag) {
            case UN_SHARE_ITEM:
                itemClickListener.unShareConflict(getItem(position), position);
                break;

        }
    }

    /**
     * Returns the live backing list itself, so changes made through it send no adapter
     * notifications.
     */
    public List<Item> getItemList() {
        return mItemList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks through which the hosting screen performs the actual navigation, unsharing and
     * saving for the rows.
     */
    public interface ItemClickListener {
        void handleSelectedOption(Item item, boolean isChatSelected);
        void onSelectedConflict(Item item);
        void unShareConflict(Item item, int position);
        void launchLicenseInfo();
        void downloadAndSaveDecision(Item item, int position);
        void exportFileStorage(Item item);
    }

    /**
     * Looks up its views once and registers the outer adapter as click listener on every tappable
     * view, so all row clicks reach SharedConflictAdapter.onClick. The slider's change listener is
     * set to null, so the slider only displays status.
     */
    public class SharedViewHolder extends RecyclerView.ViewHolder {

        private CardView parentView;
        private TextView txtTitleVal;
        private ImageView imgAnalysisMethod;
        private ImageView imgDecisionType;
        private TextView txtAuthorVal;
        private TextView txtLastupdatedVal;
        private TextView txtUpdatedByVal;
        private TextView txtSharedVal;
        private TextView txtLockedByVal;
        private TextView txtAuthorKey;
        private TextView txtLastUpdatedKey;
        private TextView txtUpdatedbyKey;
        private TextView txtSharedKey;
        private TextView txtLockedByKey;
        private ImageView sharedExpCollapseImgView;
        private ImageView imgExportConflict;
        private ImageView imgUnshare;
        private ImageView imgZoomConflict;
        private ImageView sharedChatImg;
        private ImageView imgHistory;
        private View sharedConfContainer;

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

        public SharedViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.cardView_parent);
            txtTitleVal = itemView.findViewById(R.id.txt_conf_title);
            imgAnalysisMethod = itemView.findViewById(R.id.img_analysis_method);
            imgDecisionType = itemView.findViewById(R.id.img_decision_type);

            txtAuthorVal = itemView.findViewById(R.id.txt_myconf_author);
            txtLastupdatedVal = itemView.findViewById(R.id.txt_conf_lastupdated);
            txtUpdatedByVal = itemView.findViewById(R.id.txt_updatedby);
            txtSharedVal = itemView.findViewById(R.id.txt_shared);
            txtLockedByVal = itemView.findViewById(R.id.txt_lockedby);

            txtAuthorKey = itemView.findViewById(R.id.txt_author_key);
            txtLastUpdatedKey = itemView.findViewById(R.id.txt_lastupdated_key);
            txtUpdatedbyKey = itemView.findViewById(R.id.txt_updatedby_key);
            txtSharedKey = itemView.findViewById(R.id.txt_shared_key);
            txtLockedByKey = itemView.findViewById(R.id.txt_lockedby_title);

            sharedExpCollapseImgView = itemView.findViewById(R.id.shared_exp_collapse_img_view);
            imgExportConflict = itemView.findViewById(R.id.img_export);
            imgUnshare = itemView.findViewById(R.id.img_unshare);

            imgExportConflict.setOnClickListener(SharedConflictAdapter.this);
            imgUnshare.setOnClickListener(SharedConflictAdapter.this);

            imgZoomConflict = itemView.findViewById(R.id.img_zoomconflict);
            imgZoomConflict.setOnClickListener(SharedConflictAdapter.this);

            sharedChatImg = itemView.findViewById(R.id.shared_chat_img);
            sharedChatImg.setOnClickListener(SharedConflictAdapter.this);

            imgHistory = itemView.findViewById(R.id.img_history);
            imgHistory.setOnClickListener(SharedConflictAdapter.this);
            sharedConfContainer = itemView.findViewById(R.id.shared_conf_container);
            sharedConfContainer.setOnClickListener(SharedConflictAdapter.this);
            txtTitleVal.setOnClickListener(SharedConflictAdapter.this);
            sharedExpCollapseImgView.setOnClickListener(SharedConflictAdapter.this);

            discreteSlider = itemView.findViewById(R.id.discrete_slider);
            rlTickMarkLabels = itemView.findViewById(R.id.tick_mark_labels_rl);
            rlTickMarkLabelsBottom = itemView.findViewById(R.id.tick_mark_labels_rl_bottom);
            discreteSlider.setOnDiscreteSliderChangeListener(null);
            discreteSlider.disableOnDiscreteSeekBarLisener();

            experimentTickMarkLabelsRl = itemView.findViewById(R.id.experiment_tick_mark_labels_rl);
            fiveTickMarkLabelsRl = itemView.findViewById(R.id.five_tick_mark_labels_rl);

            tvTopViewStep1 = itemView.findViewById(R.id.tvTopViewStep1);
            tvTopViewStep2a = itemView.findViewById(R.id.tvTopViewStep2a);
            tvTopViewStep3a = itemView.findViewById(R.id.tvTopViewStep3a);
            tvTopViewStep4a = itemView.findViewById(R.id.tvTopViewStep4a);
            tvTopViewStep5a = itemView.findViewById(R.id.tvTopViewStep5a);
            tvBottomViewStep1 = itemView.findViewById(R.id.tvBottomViewStep1);
            tvBottomViewStep2b = itemView.findViewById(R.id.tvBottomViewStep2b);
            tvBottomViewStep3b = itemView.findViewById(R.id.tvBottomViewStep3b);
            tvBottomViewStep4b = itemView.findViewById(R.id.tvBottomViewStep4b);
            tvBottomViewStep5b = itemView.findViewById(R.id.tvBottomViewStep5b);
        }
    }

    /**
     * Uses a full rebind rather than notifyItemRemoved, so every later row gets a fresh position
     * tag.
     */
    public void updateUnShareConflictList(int position) {
        mItemList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Holder for the footer row; the progress bar is shown or hidden from the loading flag during
     * binding.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading);
        }
    }

  /**
   * Runs only without full access rights. The message is the user's first name, two HTML line
   * breaks, then the text chosen by callerFrom, sent to createDecision with type 12. The parameter
   * shadows the field of the same name: the message lookup uses the field, and createDecision uses
   * the parameter.
   */
  public void showAccessRightsAlert(DashBoardActivity mContext, int callerFrom) {
    if(!com.melreria.lib.utils.LicenseUtils.isAccessRightFull()) {
      QPCCMetaData qpccMetaData = new QPCCMetaData();
      String firstName = com.melreria.lib.utils.Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
      String message = MessageUtils.getMessageForViewOnly(conflictResources, this.mContext, callerFrom);
      qpccMetaData.setMessage(firstName + message);
      qpccMetaData.setScreenId(0);
      qpccMetaData.setType(12);
      mContext.createDecision(12, 1, qpccMetaData);
    }
  }

    /**
     * Applies one visibility to every detail label and action icon. The chat icon is then set
     * again so it stays GONE for any analysis method other than 0 or 1.
     */
    public void sharedConfItemVisibility(SharedViewHolder sharedViewHolder, int visibility, Item item) {
        sharedViewHolder.txtAuthorVal.setVisibility(visibility);
        sharedViewHolder.txtLastupdatedVal.setVisibility(visibility);
        sharedViewHolder.txtUpdatedByVal.setVisibility(visibility);
        sharedViewHolder.txtSharedVal.setVisibility(visibility);
        sharedViewHolder.txtLockedByVal.setVisibility(visibility);
        sharedViewHolder.txtAuthorKey.setVisibility(visibility);
        sharedViewHolder.txtLastUpdatedKey.setVisibility(visibility);
        sharedViewHolder.txtUpdatedbyKey.setVisibility(visibility);
        sharedViewHolder.txtSharedKey.setVisibility(visibility);
        sharedViewHolder.txtLockedByKey.setVisibility(visibility);
        sharedViewHolder.imgZoomConflict.setVisibility(visibility);
        sharedViewHolder.imgExportConflict.setVisibility(visibility);
        sharedViewHolder.sharedChatImg.setVisibility(visibility);
        sharedViewHolder.imgHistory.setVisibility(visibility);

        if(item.getAnalysisMethod() == 0){
            sharedViewHolder.sharedChatImg.setVisibility(visibility);
        }else if(item.getAnalysisMethod() == 1){
            sharedViewHolder.sharedChatImg.setVisibility(visibility);
        }else{
            sharedViewHolder.sharedChatImg.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the first share entry whose email matches the stored USER_EMAIL, ignoring case, and
     * returns that entry's anonymous flag. A null or empty list, or no match, gives false.
     * Example: entries for two users with only the second matching and flagged anonymous gives
     * true.
     */
    public boolean isConflictAnonymous(List<SharedList> sharedLists) {
        boolean isAnonymous = false;
        if (sharedLists != null && !sharedLists.isEmpty()) {
            for (SharedList sharedList : sharedLists) {
                if (!TextUtils.isEmpty(sharedList.getEmail()) && sharedList.getEmail().equalsIgnoreCase(Preferences.getString("USER_EMAIL", ""))) {
                    isAnonymous = sharedList.isSharedAnonymously();
                    break;
                }
            }
        }
        return isAnonymous;
    }

    /**
     * Rebinds the row so the export icon re-checks the activity's downloaded list.
     */
    public void updateDownloadedDecisionList(int downloadedPosition) {
        notifyItemChanged(downloadedPosition);
    }

    /**
     * Builds the viewer-mode warning from a resource message and a fallback string. Newlines and
     * "<br />" are turned into "<br></br>" to match the break form used after the first name.
     */
    private void showViewerModeAlert() {
        if(!LicenseUtils.isAccessRightFull()){
            QPCCMetaData qpccMetaData = new QPCCMetaData();
            String firstName = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
            qpccMetaData.setMessage(firstName + MessageUtils.getStringAfterValidation(conflictResources.getViewerModeCreateDecisionWarningMessage(), mContext.getString(R.string.viewer_license_create_decision)).replaceAll("\n", "<br></br>").replaceAll("<br />", "<br></br>"));
            qpccMetaData.setScreenId(0);
            qpccMetaData.setType(12);
            mContext.createDecision(12, 1, qpccMetaData);
        }
    }

    /**
     * Row that starts a new decision. It is allowed with full access or with at least one decision
     * credit left.
     */
    private class AddConflictViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout llAddConflict;

        public AddConflictViewHolder(View itemView) {
            super(itemView);
            llAddConflict = itemView.findViewById(R.id.llAddConflict);
            llAddConflict.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(LicenseUtils.isAccessRightFull() || Preferences.getDecisionCredit() > 0){
                QPCCMetaData qpccMetaData = new QPCCMetaData();
                qpccMetaData.setScreenId(1);
                qpccMetaData.setViewId(R.id.action_create);

                // The QPCC method setting decides between the createDecision flow, with screen 1
                // and the action_create view id, and the messenger-based PCC flow.
                if (Preferences.getShowQpccMethodSettings()) {
                    mContext.createDecision(1,-1,qpccMetaData);
                } else {
                    mContext.showPccInMessenger();
                }
            }else{
                // Users without full access and without credits get the viewer-mode warning
                // instead.
                showViewerModeAlert();
            }

        }
    }
}
