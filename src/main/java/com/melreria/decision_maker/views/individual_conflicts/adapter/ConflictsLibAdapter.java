/*
 * Feeds a RecyclerView with a list of conflict Items followed by one loading footer row, choosing
 * one of three row layouts from each item's status and analysis method. onBindViewHolder fills a
 * row and stores the adapter position as a tag on its clickable views. The single onClick handler
 * reads that tag back to find the Item, then either toggles its expanded metadata or passes it to
 * the ItemClickListener the host sets. Rows are appended through addAll and emptied through clear
 * or clearItemList. The first bound row's view is kept so showShowcaseConflictLib can highlight
 * it, and restricted actions are routed to an alert built through
 * DashBoardActivity.createDecision.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.discrete_slider.DiscreteSlider;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.IShowcaseListener;
import com.melreria.decision_maker.views.customviews.materialshowcaseview.MaterialShowcaseView;
import com.melreria.decision_maker.views.import_export.ExportConflictActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.DecisionMakerFragment;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.qpcc.QPCCMetaData;
import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so one handler serves every row; views are told apart by id and
 * rows by the position tag set in onBindViewHolder.
 */
public class ConflictsLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type ids returned by getItemViewType; the three item types inflate different layouts
     * but share ConflictsLibViewHolder, while VIEW_TYPE_LOADING is the footer.
     */
    private final int VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS = 1;
    private final int VIEW_TYPE_LOADING = 2;
    private final int VIEW_TYPE_ITEM_WITH_QPCC_STATUS = 3;
    private final int VIEW_TYPE_ITEM_WITH_PCC_STATUS = 4;
    /**
     * Created once in the constructor and never reassigned here, so the reference handed out by
     * getList stays the live backing list.
     */
    private List<Item> mItemList;
    private DashBoardActivity mContext;
    /**
     * Drives only the footer's progress bar; setLoading does not notify, so a change shows the
     * next time the footer row is bound.
     */
    private boolean loading = false;
    private ConflictResources mConflictResources;
    private DecisionMakerFragment mParentFragContext;
    /**
     * Row view of position 0, captured during binding and used as the showcase target; it stays
     * null until position 0 has been bound once.
     */
    private View mconfItemView;   // using for HighlightView

    /**
     * Takes the DashBoardActivity for the downloaded list, assets and createDecision, and the
     * fragment for showcase state.
     */
    public ConflictsLibAdapter(DashBoardActivity context, DecisionMakerFragment mParentFragContext) {
        mItemList = new ArrayList<>();
        mContext = context;
        // The singleton call is made before the static mConflictResources field is read; the
        // returned instance itself is not kept.
        ConflictResourcesSingleton.getInstance(mContext);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        this.mParentFragContext = mParentFragContext;

    }

    /**
     * Inflates the layout for the view type; an id not listed returns a null holder, so
     * getItemViewType must only yield these four ids.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.conflict_lib_row, parent, false);
            holder = new ConflictsLibViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_PCC_STATUS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.conflict_lib_row_pcc, parent, false);
            holder = new ConflictsLibViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_WITH_QPCC_STATUS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.conflict_lib_row_qpcc, parent, false);
            holder = new ConflictsLibViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    /**
     * Binds either an item row or the footer; holders are recycled, so views are set on each bind
     * rather than once, or a row would keep the previous item's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ConflictsLibViewHolder) {


            ConflictsLibViewHolder viewHolder = (ConflictsLibViewHolder) holder;

            // Methods 0 and 1 show their icon and the chat audio button; any other method shows
            // the analyze icon without the button. The metadata block further down sets this
            // button again, so its final state also depends on the expanded flag.
            if (mItemList.get(position).getAnalysisMethod() == 0) {
                viewHolder.imgAnalysisMethod.setImageResource(R.drawable.analyze);
                viewHolder.imagePlayChatAudio.setVisibility(View.VISIBLE);
            } else if (mItemList.get(position).getAnalysisMethod() == 1) {
                viewHolder.imgAnalysisMethod.setImageResource(R.drawable.calculate);
                viewHolder.imagePlayChatAudio.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgAnalysisMethod.setImageResource(R.drawable.analyze);
                viewHolder.imagePlayChatAudio.setVisibility(View.GONE);
            }
            // A null decision type and any value other than 2 both fall back to the business icon.
            if (mItemList.get(position).getDecisionType() != null) {
                if (mItemList.get(position).getDecisionType().intValue() == 2) {
                    viewHolder.imgDecisionType.setImageResource(R.drawable.ic_personal);
                } else if (mItemList.get(position).getDecisionType().intValue() == 1) {
                    viewHolder.imgDecisionType.setImageResource(R.drawable.ic_business);
                } else {
                    viewHolder.imgDecisionType.setImageResource(R.drawable.ic_business);
                }
            } else {
                viewHolder.imgDecisionType.setImageResource(R.drawable.ic_business);
            }
            viewHolder.txtConfTitle.setText(mItemList.get(position).getTitle());
            viewHolder.txtAuthor.setText(mItemList.get(position).getCreatedByName());
            // Relative age of the last change, shown below in txtLastUpdated.
            String creationDate = DateUtils.getDateDuration(mContext, mItemList.get(position).getLastChangedDate());


            // The tick replaces the export icon once the item's cid is in the activity's
            // downloaded list; updateDownloadedDecision rebinds a row so this check runs again.
            if (mContext.getDownloadedCommunityDecisionList().contains(mItemList.get(position).getCid())) {
                viewHolder.imgConfLibExport.setImageResource(R.drawable.ic_tick);
            } else {
                viewHolder.imgConfLibExport.setImageResource(R.drawable.ic_export);
            }

            // An empty duration clears txtLastUpdated, so a recycled row drops its previous text.
            if (!TextUtils.isEmpty(creationDate)) {
                viewHolder.txtLastUpdated.setText(creationDate);
            } else {
                viewHolder.txtLastUpdated.setText("");
            }
            viewHolder.txtUpdatedBy.setText(mItemList.get(position).getLastChangedByName());
            // Each clickable view carries the adapter position so onClick can find the Item; the
            // tag is only refreshed on rebind, so list changes must be notified for the tags to
            // stay right.
            viewHolder.confLibViewContainer.setTag(position);
            viewHolder.imgConfLibExport.setTag(position);
            viewHolder.imagePlayChatAudio.setTag(position);
            viewHolder.imgZoomConflict.setTag(position);
            viewHolder.txtConfTitle.setTag(position);
            viewHolder.expandCollapseImgView.setTag(position);
            // Status 0 to 4 shows a five-step process track chosen by analysis method, and status
            // 5 or more shows experiment progress; these are the same splits getItemViewType uses
            // to pick the layout.
            if (mItemList.get(position).getStatus() >= 0 &&
                    mItemList.get(position).getStatus() < 5) {
                // Analysis method 1 maps the status to the slider step one lower, so status 3
                // lands on position 2, and only the five-label row is shown.
                if (mItemList.get(position).getAnalysisMethod() == 1) {
                    viewHolder.discreteSlider.setTickMarkCount(5);
                    viewHolder.discreteSlider.setPosition(mItemList.get(position).getStatus() - 1);
                    viewHolder.rlTickMarkLabels.setVisibility(View.GONE);
                    viewHolder.experimentTickMarkLabelsRl.setVisibility(View.GONE);
                    viewHolder.fiveTickMarkLabelsRl.setVisibility(View.VISIBLE);
                    viewHolder.rlTickMarkLabelsBottom.setVisibility(View.GONE);

                } else {
                    // Other methods take the slider step from Utils.getPCCCompletedStepNo, colour
                    // the top and bottom step labels by completion and show both label rows.
                    viewHolder.rlTickMarkLabels.setVisibility(View.VISIBLE);
                    viewHolder.fiveTickMarkLabelsRl.setVisibility(View.GONE);
                    viewHolder.experimentTickMarkLabelsRl.setVisibility(View.GONE);
                    viewHolder.discreteSlider.setTickMarkCount(5);
                    viewHolder.discreteSlider.setPosition(Utils.getPCCCompletedStepNo(mItemList.get(position)));
                    setPCCCompletedStepColor(mItemList.get(position), viewHolder, mContext);
                    viewHolder.rlTickMarkLabelsBottom.setVisibility(View.VISIBLE);
                }
            } else if (mItemList.get(position).getStatus() >= 5) {
                viewHolder.discreteSlider.setTickMarkCount(5);
                viewHolder.discreteSlider.setPosition(mItemList.get(position).getExperimentStatus());
                viewHolder.rlTickMarkLabels.setVisibility(View.GONE);
                viewHolder.fiveTickMarkLabelsRl.setVisibility(View.GONE);
                viewHolder.experimentTickMarkLabelsRl.setVisibility(View.VISIBLE);
                viewHolder.rlTickMarkLabelsBottom.setVisibility(View.GONE);
            } else {
                viewHolder.rlTickMarkLabels.setVisibility(View.GONE);
            }

            // Only position 0 updates mconfItemView, so it always points at the most recent view
            // bound for the first row.
            if (position == 0 && viewHolder.view != null) {
                viewHolder.view.invalidate();
                mconfItemView = viewHolder.view;
            }
            // The expanded flag lives on the Item, not the holder, so it survives recycling;
            // collapsed rows hide the metadata and all three action icons whatever the analysis
            // method.
            if (mItemList.get(position).isShowingMetaData()) {
                viewHolder.clConflictMetaData.setVisibility(View.VISIBLE);
                viewHolder.expandCollapseImgView.setImageResource(R.drawable.up_nav_decision_lib);
                viewHolder.imgConfLibExport.setVisibility(View.VISIBLE);
                viewHolder.imgZoomConflict.setVisibility(View.VISIBLE);
                viewHolder.imagePlayChatAudio.setVisibility(View.VISIBLE);
                if (mItemList.get(position).getAnalysisMethod() == 0) {
                    viewHolder.imagePlayChatAudio.setVisibility(View.VISIBLE);
                } else if (mItemList.get(position).getAnalysisMethod() == 1) {
                    viewHolder.imagePlayChatAudio.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imagePlayChatAudio.setVisibility(View.GONE);
                }
            } else {
                viewHolder.clConflictMetaData.setVisibility(View.GONE);
                viewHolder.expandCollapseImgView.setImageResource(R.drawable.down_nav_decision_lib);
                viewHolder.imgConfLibExport.setVisibility(View.GONE);
                viewHolder.imgZoomConflict.setVisibility(View.GONE);
                viewHolder.imagePlayChatAudio.setVisibility(View.GONE);
            }
            // Title and arrow listeners are set on each bind, while the other clickable views got
            // theirs once in the holder constructor; both routes end in onClick.
            viewHolder.txtConfTitle.setOnClickListener(this);
            viewHolder.expandCollapseImgView.setOnClickListener(this);

            // Card colour is derived from the position, so an item can change colour when rows
            // above it are added or removed.
            viewHolder.parentView.setCardBackgroundColor(ContextCompat.getColor(mContext, Utils.getColorByPosition(position)));


        } else if (!(holder instanceof AddConflictViewHolder)) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // Tints the indeterminate spinner with the dark primary colour.
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            loadingViewHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Colours the top a-steps and bottom b-steps separately: the highest completed step and every
     * step below it turn white, higher steps get reg_policy_color. For example, 3a done with 4a
     * and 5a not done gives 2a and 3a white, 4a and 5a policy coloured. Only the highest flag is
     * tested first, so 5a alone already makes all four top labels white.
     */
    private void setPCCCompletedStepColor(Item mItem, ConflictsLibViewHolder viewHolder, Context mContext) {
        if (mItem.isStep5aCompleted()) {
            viewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (mItem.isStep4aCompleted()) {
            viewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (mItem.isStep3aCompleted()) {
            viewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (mItem.isStep2aCompleted()) {
            viewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewHolder.tvTopViewStep5a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep4a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep3a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvTopViewStep2a.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
        }

        // Same cascade for the bottom row, decided independently of the top row's flags.
        if (mItem.isStep5bCompleted()) {
            viewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (mItem.isStep4bCompleted()) {
            viewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (mItem.isStep3bCompleted()) {
            viewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (mItem.isStep2bCompleted()) {
            viewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewHolder.tvBottomViewStep5b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep4b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep3b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
            viewHolder.tvBottomViewStep2b.setTextColor(ContextCompat.getColor(mContext, R.color.reg_policy_color));
        }

        // Top step 1 is always white; the bottom step 1 label is not touched here.
        viewHolder.tvTopViewStep1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Rebuilds a row of tick labels under the slider ticks. The usable track is the frame width
     * minus 32dp on each side and one tick diameter, split into tickMarkCount - 1 gaps, and each
     * 40dp label is shifted left by half its width so its centre sits on a tick. The frame must be
     * measured first: with a width of 0, trackWidth and itemWidth go negative.
     */
    private void addTickMarkTextLabels(Context context, DiscreteSlider discreteSlider, RelativeLayout contentFrame, boolean isTopTickMarkLabels, String tickMarkLabels[], int TICK_MARK_LABELS_TYPE) {
        // Clearing first keeps repeated calls from stacking duplicate labels.
        if (contentFrame.getChildCount() > 0) {
            contentFrame.removeAllViews();
        }
        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int width = contentFrame.getMeasuredWidth();
        int paddingStart = Utils.dp2px(context, 32);
        int paddingEnd = Utils.dp2px(context, 32);
        int trackWidth = width - paddingStart - paddingEnd - (int) (tickMarkRadius + tickMarkRadius);
        // A single tick has no gaps, so itemWidth is 0 and every label gets the same start margin
        // instead of a division by zero.
        int itemWidth = tickMarkCount > 1 ? trackWidth / (tickMarkCount - 1) : 0;
        int labelWidthInPx = Utils.dp2px(context, 40);
        for (int i = 0; i < tickMarkLabels.length; i++) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(labelWidthInPx, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(tickMarkLabels[i]);
            textView.setGravity(Gravity.CENTER);
            if (Utils.hasMarshMallow())
              textView.setTextAppearance(android.R.style.TextAppearance_Small);
            else
              textView.setTextAppearance(context,android.R.style.TextAppearance_Small);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            textView.setTextSize(10);
            // Example: with paddingStart 64 px, radius 10 px, itemWidth 145 px and an 80 px label,
            // label 0 gets a left margin of 64 + 10 - 40 = 34 and label 2 gets 64 + 10 + 290 - 40
            // = 324.
            layoutParams.setMargins(paddingStart + (int) tickMarkRadius + i * itemWidth - (labelWidthInPx / 2), 0, 0, 0);
            textView.setLayoutParams(layoutParams);

            // Type 1 puts every label in this frame; otherwise the labels alternate between two
            // frames so neighbours do not crowd: the top frame takes index 0 and odd indexes, the
            // bottom frame the other even ones. With five labels the top gets 0, 1 and 3 and the
            // bottom 2 and 4.
            if (TICK_MARK_LABELS_TYPE == 1) {
                contentFrame.addView(textView);
            } else if (isTopTickMarkLabels) {
                if (i == 0 || i % 2 != 0) {
                    contentFrame.addView(textView);
                }
            } else if (i != 0 && i % 2 == 0) {
                contentFrame.addView(textView);
            }
        }
    }

    /**
     * Same placement rule as addTickMarkTextLabels, but with a fixed set of five labels all placed
     * in one frame.
     */
    private void addTickMarkTextLabelsForExperimentalStatus(Context context, DiscreteSlider discreteSlider, RelativeLayout contentFrame) {
        if (contentFrame.getChildCount() > 0) {
            contentFrame.removeAllViews();
        }
        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int width = contentFrame.getMeasuredWidth();
        int paddingStart = Utils.dp2px(context, 32);
        int paddingEnd = Utils.dp2px(context, 32);
        int trackWidth = width - paddingStart - paddingEnd - (int) (tickMarkRadius + tickMarkRadius);
        int itemWidth = tickMarkCount > 1 ? trackWidth / (tickMarkCount - 1) : 0;
        String tickMarkLabels[] = {"NS", "IP", "F", "C", "A"};
        int labelWidthInPx = Utils.dp2px(context, 40);
        // The loop bound is fixed at 5 to match the five labels in the array, independent of the
        // slider's tick count.
        for (int i = 0; i < 5; i++) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(labelWidthInPx, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(tickMarkLabels[i]);
            textView.setGravity(Gravity.CENTER);
            if (Utils.hasMarshMallow())
              textView.setTextAppearance(android.R.style.TextAppearance_Small);
            else
              textView.setTextAppearance(context,android.R.style.TextAppearance_Small);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            textView.setTextSize(10);
            layoutParams.setMargins(paddingStart + (int) tickMarkRadius + i * itemWidth - (labelWidthInPx / 2), 0, 0, 0);
            textView.setLayoutParams(layoutParams);


            contentFrame.addView(textView);

        }
    }

    /**
     * Counts one extra row for the loading footer, so three items give 4 and an empty list still
     * gives 1.
     */
    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size() + 1;
    }

    /**
     * Footer first, then by status: 0 to 4 with method 1 gives QPCC, 0 to 4 otherwise gives PCC, 5
     * or more gives experiment, and a negative status also gives PCC. Example: status 3 with
     * method 1 gives 3, status 7 gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING :
                mItemList.get(position).getStatus() >= 0 ?
                        (mItemList.get(position).getStatus() < 5 ?
                                (mItemList.get(position).getAnalysisMethod() == 1 ? VIEW_TYPE_ITEM_WITH_QPCC_STATUS : VIEW_TYPE_ITEM_WITH_PCC_STATUS) :
                                VIEW_TYPE_ITEM_WITH_EXPERIMENT_STATUS) :
                        VIEW_TYPE_ITEM_WITH_PCC_STATUS;
    }

    /**
     * The footer reflects the new value only once it is rebound.
     */
    public void setLoading(boolean bool) {
        loading = bool;
    }

    /**
     * The footer is the slot just past the last item, at index size().
     */
    private boolean isPositionFooter(int position) {
        return position == mItemList.size();
    }

    /**
     * adding item into list
     */
    private void add(Item item) {
        // Notifies only the new index, which is where the footer stood, so the footer moves down
        // one: with 3 items the new one lands at 3 and the footer at 4.
        mItemList.add(item);
        notifyItemInserted(mItemList.size() - 1);
    }

    /**
     * add all items of the response into list
     */
    public void addAll(Data list) {
        // Items are added and notified one at a time, so a page of n items fires n insert events.
        for (Item data : list.getItems()) {
            add(data);
        }
    }

    /**
     * removes the item from list
     */
    private void remove(Item item) {
        // Finds the item with indexOf, so equals decides the match; an item not in the list is
        // ignored without a notify.
        int position = mItemList.indexOf(item);
        if (position > -1) {
            mItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * getItemCount includes the footer, so size is at least 1 and the list is cleared on every
     * call, followed by a full data-set change notification.
     */
    public void clear() {
        int size = getItemCount();
        if (size > 0) {
            mItemList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Same guard as clear, but the RecyclerView is not notified here; the caller has to notify it
     * before the next layout pass.
     */
    public void clearItemList() {
        int size = getItemCount();
        if (size > 0) {
            mItemList.clear();
        }
    }

    private Item getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * Dispatches by view id; the row is found from the position tag stored in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_conf_title:
            case R.id.expand_collapse_img:
                // Toggling the Item's flag and rebinding that one row expands or collapses it; a
                // missing or non-Integer tag or an out-of-range position is logged instead of
                // thrown.
                try {
                    int position = (int) v.getTag();
                    if (mItemList.get(position).isShowingMetaData()) {
                        mItemList.get(position).setShowingMetaData(false);

                    } else {
                        mItemList.get(position).setShowingMetaData(true);
                    }
                    notifyItemChanged(position);
                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
                break;
            // A tap on the row body opens the conflict with the one-page story flag off.
            case R.id.conf_lib_view_container:
                handleSelectedConflict(v, false);
                break;
            // Zoom opens the item as a one-page story: the story flag is set and the chat flag
            // cleared before the listener reads the Item.
            case R.id.img_zoomconflict:
                int position = (int) v.getTag();
                if (itemClickListener != null) {
                    mItemList.get(position).setViewInStoryOnOnePage(true);
                    mItemList.get(position).setViewInChat(false);
                    itemClickListener.handleSelectedOption(mItemList.get(position));
                }
                break;
            // Downloading needs full access rights, otherwise alert type 9 is shown; the position
            // is passed along with the Item, matching what updateDownloadedDecision takes to
            // refresh one row.
            case R.id.iv_conf_lib_export:
                if (LicenseUtils.isAccessRightFull()) {
                    int pos = (int) v.getTag();
                    itemClickListener.downloadAndSaveDecision(mItemList.get(pos), pos);
                } else {
                    showAccessRightsAlert(mContext, 9);
                }
                break;
            // Sets the two view flags the opposite way round from the zoom case, then makes the
            // same listener call.
            case R.id.imagePlayChatAudio:
                int position1 = (int) v.getTag();
                Item selectedItem = mItemList.get(position1);
                selectedItem.setViewInChat(true);          // set selectedItem  to View in Chat section
                selectedItem.setViewInStoryOnOnePage(false);
                itemClickListener.handleSelectedOption(selectedItem);
                break;
        }
    }

    /**
     * Reads the row position from the view tag and opens the export choice dialog for it.
     */
    private void exportLibConflict(View v) {

        int position = (int) v.getTag();
        exportConflict(mContext, position);
    }

    /**
     * Sets both view flags on the Item before handing it to onSelectedConflict, so the listener
     * sees which view to open; with no listener set the tap does nothing.
     */
    private void handleSelectedConflict(View v, boolean isViewInStoryOnOnePage) {
        int position = (int) v.getTag();
        if (itemClickListener != null) {
            mItemList.get(position).setViewInStoryOnOnePage(isViewInStoryOnOnePage);
            mItemList.get(position).setViewInChat(false);
            itemClickListener.onSelectedConflict(mItemList.get(position));
        }
    }

    /**
     * Holds one item row. The same class serves all three item layouts, so the ids looked up here
     * are expected in each; an id absent from a layout leaves its field null.
     */
    private class ConflictsLibViewHolder extends
            RecyclerView.ViewHolder {
        private CardView parentView;
        private ImageView imgAnalysisMethod, imgDecisionType;
        private TextView txtAuthor, txtLastUpdated, txtUpdatedBy, txtConfTitle;
        private ConstraintLayout clConflictMetaData;
        private ImageView expandCollapseImgView;
        private View confLibViewContainer;
        private ImageView imgConfLibExport, imgZoomConflict, imagePlayChatAudio;
        private DiscreteSlider discreteSlider;
        private RelativeLayout rlTickMarkLabels, rlTickMarkLabelsBottom, experimentTickMarkLabelsRl, fiveTickMarkLabelsRl;
        private TextView tvTopViewStep1, tvTopViewStep2a, tvTopViewStep3a, tvTopViewStep4a, tvTopViewStep5a;
        private TextView tvBottomViewStep1, tvBottomViewStep2b, tvBottomViewStep3b, tvBottomViewStep4b, tvBottomViewStep5b;
        private View view;  //just for highlight view

        private ConflictsLibViewHolder(View view) {
            super(view);
            parentView = view.findViewById(R.id.cardView_parent);
            imgAnalysisMethod = view.findViewById(R.id.img_analysis_method);
            imgDecisionType = view.findViewById(R.id.img_decision_type);
            txtAuthor = view.findViewById(R.id.txt_author);
            txtLastUpdated = view.findViewById(R.id.txt_last_updated);
            txtUpdatedBy = view.findViewById(R.id.txt_updatedby);
            txtConfTitle = view.findViewById(R.id.txt_conf_title);
            clConflictMetaData = view.findViewById(R.id.cl_conflict_meta_data);
            expandCollapseImgView = view.findViewById(R.id.expand_collapse_img);
            confLibViewContainer = view.findViewById(R.id.conf_lib_view_container);
            imgConfLibExport = view.findViewById(R.id.iv_conf_lib_export);
            imgZoomConflict = view.findViewById(R.id.img_zoomconflict);
            imagePlayChatAudio = view.findViewById(R.id.imagePlayChatAudio);
            discreteSlider=(DiscreteSlider)view.findViewById(R.id.discrete_slider);
            rlTickMarkLabels = view.findViewById(R.id.tick_mark_labels_rl);
            rlTickMarkLabelsBottom = view.findViewById(R.id.tick_mark_labels_rl_bottom);
            // The slider is display-only: its change listener is cleared and seek handling
            // disabled, so its position changes only through binding.
            discreteSlider.setOnDiscreteSliderChangeListener(null);
            discreteSlider.disableOnDiscreteSeekBarLisener();
            // These four listeners are registered once per holder; the row they act on comes from
            // the tag refreshed on each bind.
            confLibViewContainer.setOnClickListener(ConflictsLibAdapter.this);
            imgConfLibExport.setOnClickListener(ConflictsLibAdapter.this);
            imgZoomConflict.setOnClickListener(ConflictsLibAdapter.this);
            imagePlayChatAudio.setOnClickListener(ConflictsLibAdapter.this);

            experimentTickMarkLabelsRl=(RelativeLayout) view.findViewById(R.id.experiment_tick_mark_labels_rl);
            fiveTickMarkLabelsRl = view.findViewById(R.id.five_tick_mark_labels_rl);
            tvTopViewStep1 = view.findViewById(R.id.tvTopViewStep1);
            tvTopViewStep2a = view.findViewById(R.id.tvTopViewStep2a);
            tvTopViewStep3a = view.findViewById(R.id.tvTopViewStep3a);
            tvTopViewStep4a = view.findViewById(R.id.tvTopViewStep4a);
            tvTopViewStep5a = view.findViewById(R.id.tvTopViewStep5a);
            tvBottomViewStep1 = view.findViewById(R.id.tvBottomViewStep1);
            tvBottomViewStep2b = view.findViewById(R.id.tvBottomViewStep2b);
            tvBottomViewStep3b = view.findViewById(R.id.tvBottomViewStep3b);
            tvBottomViewStep4b = view.findViewById(R.id.tvBottomViewStep4b);
            tvBottomViewStep5b = view.findViewById(R.id.tvBottomViewStep5b);
            this.view = view;   // only using here for Highlight view
        }
    }

    /**
     * Footer holder; its progress bar is shown or hidden from the loading flag when bound.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loading);
        }
    }

    /**
     * Row holder for an add-conflict action; its click either starts a new decision or shows the
     * viewer mode alert.
     */
    private class AddConflictViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llAddConflict;
        public AddConflictViewHolder(View view) {
            super(view);
            llAddConflict = view.findViewById(R.id.llAddConflict);
            llAddConflict.setOnClickListener(this);
        }

        /**
         * Creating needs full rights or at least one decision credit. The metadata carries screen
         * id 2 and the create action id, and a preference picks between createDecision with type 1
         * and the messenger flow.
         */
        @Override
        public void onClick(View view) {
            if (LicenseUtils.isAccessRightFull() || Preferences.getDecisionCredit() > 0) {
                QPCCMetaData qpccMetaData = new QPCCMetaData();
                qpccMetaData.setScreenId(2);
                qpccMetaData.setViewId(R.id.action_create);
                if (Preferences.getShowQpccMethodSettings()) {
                    mContext.createDecision(1, -1, qpccMetaData);
                } else {
                    mContext.showPccInMessenger();
                }
            } else {
                showViewerModeAlert();
            }
        }
    }

    /**
     * Callbacks the host implements to act on a chosen Item; set it through setItemClickListener
     * before rows can be tapped.
     */
    public interface ItemClickListener {
        void onSelectedConflict(Item conflict);

        void handleSelectedOption(Item selectedItem);      //: to handle different type of option selected for selectedItem

        void exportFileStorage(Item selectedItem);

        void downloadAndSaveDecision(Item selectedItem, int position); //: to download particular decision from list

        void launchLicenseInfo();

    }

    /**
     * Set by the host; onClick, handleSelectedConflict and exportToSDCard all call into it.
     */
    private ItemClickListener itemClickListener;
    private boolean isShow = true;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does nothing when rights are full. Otherwise the message is the user's first name, two HTML
     * line breaks and the view-only text for the given type, sent to createDecision as type 12.
     */
    private void showAccessRightsAlert(DashBoardActivity context, int type) {    //: to display alert to user when the license right is not full

        if (!LicenseUtils.isAccessRightFull()) {
            QPCCMetaData qpccMetaData = new QPCCMetaData();
            qpccMetaData.setMessage(Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>" + MessageUtils.getMessageForViewOnly(mConflictResources, mContext, type));
            qpccMetaData.setScreenId(0);
            qpccMetaData.setType(12);
            context.createDecision(12, 1, qpccMetaData);
        }
    }

    /**
     * Offers two export choices: index 0 goes to the listener's file storage export, any other
     * index starts ExportConflictActivity.
     */
    private void exportConflict(final Context context, final int position) {

        final CharSequence[] items = {mContext.getString(R.string.export_option_1), mContext.getString(R.string.export_option_2)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mContext.getString(R.string.export_conflict_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0)//store  to sd card
                    exportToSDCard(position);
                else//export file to googleDrive
                    exportToGoogleDrive(position);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Skipped silently when no listener is set.
     */
    private void exportToSDCard(int position) {
        if (this.itemClickListener != null) {
            itemClickListener.exportFileStorage(mItemList.get(position));
        }
    }

    /**
     * Passes the Item as the SelectedItem extra, so Item has to fit one of Intent's putExtra
     * overloads, such as Serializable or Parcelable.
     */
    private void exportToGoogleDrive(int position) {
        Intent i = new Intent(mContext, ExportConflictActivity.class);
        i.putExtra("SelectedItem", getItem(position));
        mContext.startActivity(i);
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the adapter's notify
     * calls.
     */
    public List<Item> getList() {
        return mItemList;
    }

    public boolean isItemListEmpty() {
        return mItemList.isEmpty();
    }

    /**
     * Highlights the first row if one has been bound and rights are full or view-only. Both
     * outcomes turn the item showcase preference off and end in showConfShareItemShowcase, after
     * dismissal when the showcase is shown and at once when it is skipped.
     */
    public void showShowcaseConflictLib(final Activity activity) {
        LocalLog.d("SHOW_CONFLICT_LIB_ITEM_SHOWCASE", "SHOW_CONFLICT_LIB_ITEM_SHOWCASE");

        if (activity != null && mconfItemView != null && (LicenseUtils.isAccessRightFull() || LicenseUtils.isAccessRightViewOnly())) {
            new MaterialShowcaseView.Builder(activity, true)
                    .setTarget(mconfItemView)
                    .setTitleText(mConflictResources.getShowcaseTitleLearningFromEachOther() + "\n")
                    .setTitleTextAlignment(Gravity.CENTER)
                    .setTitleTextColor(Color.argb(255, 255, 255, 255))
                    .setContentText(mConflictResources.getShowcaseLearningFromEachOther())
                    .setDismissOnTouch(true)
                    .setMaskColour(Color.argb(180, 0, 0, 0))
                    .withRectangleShape()
                    .setShapePadding(0)
                    .setListener(new IShowcaseListener() {
                        // Marks the fragment as showing a showcase while this one is on screen.
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                            mParentFragContext.setShowCaseShown(true);

                        }

                        // The fragment flag is cleared and the preference saved before the next
                        // showcase is chained, so the next one starts from a settled state.
                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                            mParentFragContext.setShowCaseShown(false);
                            Preferences.setConflictLibItemShowcase(false);
                            mParentFragContext.showConfShareItemShowcase();
                        }
                    })
                    .show();
        } else {
            Preferences.setConflictLibItemShowcase(false);
            mParentFragContext.showConfShareItemShowcase();
        }
    }

    /**
     * Rebinds one row so its export icon reflects the activity's downloaded list.
     */
    public void updateDownloadedDecision(int pos) {
        notifyItemChanged(pos);
    }



    /* shows the viewer mode alert when a decision can't be created */
    private void showViewerModeAlert() {
        // Same alert path as showAccessRightsAlert, but the text is the create-decision warning;
        // plain newlines and <br /> are both rewritten to <br></br> so the message uses one break
        // form.
        if (!LicenseUtils.isAccessRightFull()) {

            QPCCMetaData qpccMetaData = new QPCCMetaData();
            String msg = Preferences.getString("USER_FIRSTNAME", "") + "<br></br><br></br>";
            msg = msg + MessageUtils.getStringAfterValidation(mConflictResources.getViewerModeCreateDecisionWarningMessage(), mContext.getString(R.string.viewer_license_create_decision))
                    .replaceAll("\n", "<br></br>")
                    .replaceAll("<br />", "<br></br>");
            qpccMetaData.setMessage(msg);
            qpccMetaData.setScreenId(0);
            qpccMetaData.setType(12);
            mContext.createDecision(12, 1, qpccMetaData);
        }
    }
}
