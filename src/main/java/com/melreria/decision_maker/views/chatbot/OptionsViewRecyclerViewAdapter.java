/*
 * Feeds a RecyclerView with four option cards, each holding a colored image area and a resolve
 * button. Binding tags the button with a SelectedScrollViewOptionBean that holds the card
 * position. A click reads that tag back and opens OptionsDetailedViewActivity with the conflict
 * data, view type and edit mode given to this adapter. Image and divider sizes come from the
 * display size, read through getScreenSize each time a holder is created.
 */
package com.melreria.decision_maker.views.chatbot;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

public class OptionsViewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Selector codes for getScreenSize, not sizes; any other value makes it return 0.
     */
    private int SCREEN_HEIGHT = 1;
    private int SCREEN_WIDTH = 2;
    private ConflictVersion mConflictVersion;
    private int mViewType;
    private boolean isUILevelEditMode;

    public OptionsViewRecyclerViewAdapter(Context mContext, ConflictVersion mConflictVersion,
                                          int mViewType, boolean isUILevelEditMode) {
        this.mContext = mContext;
        this.mConflictVersion = mConflictVersion;
        this.mViewType = mViewType;
        this.isUILevelEditMode = isUILevelEditMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the root of the item layout are
        // dropped and RecyclerView supplies default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatbot_options_view_layout, null);
        OptionInfoViewHolder viewHolder = new OptionInfoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionInfoViewHolder mHolder = (OptionInfoViewHolder) holder;
        // Each bind makes a fresh bean holding the position, replacing any tag left from an
        // earlier bind when the holder is reused; positions 0 to 3 differ only in the image color.
        SelectedScrollViewOptionBean mOptionInfoBean = new SelectedScrollViewOptionBean();
        if (position == 0) {
            mHolder.optionsInfoImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_A200));
            mOptionInfoBean.setPosition(position);
            mHolder.resolveButton.setTag(mOptionInfoBean);
        } else if (position == 1) {
            mHolder.optionsInfoImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue_A200));
            mOptionInfoBean.setPosition(position);
            mHolder.resolveButton.setTag(mOptionInfoBean);
        } else if (position == 2) {
            mHolder.optionsInfoImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_A200));
            mOptionInfoBean.setPosition(position);
            mHolder.resolveButton.setTag(mOptionInfoBean);
        } else if (position == 3) {
            mHolder.optionsInfoImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange_A200));
            mOptionInfoBean.setPosition(position);
            mHolder.resolveButton.setTag(mOptionInfoBean);
        }
    }

    @Override
    public int getItemCount() {
        // This fixed count matches the four positions handled in onBindViewHolder and the four
        // fragments the detail screen can show.
        return 4;
    }

    class OptionInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView optionsInfoImageView;
        private Button resolveButton;
        private View divider_view;

        OptionInfoViewHolder(View itemView) {
            super(itemView);
            resolveButton = (Button) itemView.findViewById(R.id.resolve_btn);
            optionsInfoImageView = (ImageView) itemView.findViewById(R.id.optionsImageView);
            divider_view = (View) itemView.findViewById(R.id.divider_view);
            // Image height is a quarter of the screen height, and image and divider widths are
            // seven eighths of the width, dividing first: 1080 px wide gives 1080 / 8 = 135, times
            // 7 = 945. A 0 result leaves the XML sizes in place.
            int screenHeight = getScreenSize(mContext, SCREEN_HEIGHT);
            if (screenHeight != 0) {
                optionsInfoImageView.getLayoutParams().height = screenHeight / 4;
            }
            int screenWidth = getScreenSize(mContext, SCREEN_WIDTH);
            if (screenWidth != 0) {
                screenWidth = (screenWidth / 8) * 7;

                divider_view.getLayoutParams().width = screenWidth;
                optionsInfoImageView.getLayoutParams().width = screenWidth;
            }
            resolveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.resolve_btn) {
                // Every bound position sets this tag in onBindViewHolder, so position here is 0 to
                // 3.
                SelectedScrollViewOptionBean optionBean = (SelectedScrollViewOptionBean) v.getTag();
                int position = optionBean.getPosition();

                Intent intent = new Intent(mContext, OptionsDetailedViewActivity.class);
                intent.putExtra("conflict_data", mConflictVersion);
                // conflict_type is fixed at 1 here rather than taken from the adapter's inputs.
                intent.putExtra("conflict_type", 1);
                // Sends the option number, 1 to 4.
                intent.putExtra("RESOLUTION_OPTION_NUMBER", position + 1);
                intent.putExtra("VIEW_TYPE", mViewType);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Reads display metrics through the WindowManager and returns heightPixels or widthPixels by
     * selector. An exception is logged and, like an unknown selector, yields 0, which the holder
     * constructor treats as no size.
     */
    int getScreenSize(Context context, int arg) {
        int screensize = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            if (arg == SCREEN_HEIGHT) {
                screensize = metrics.heightPixels;
            } else if (arg == SCREEN_WIDTH) {
                screensize = metrics.widthPixels;
            }
        } catch (Exception e) {
            Log.e("Decision Maker : ", "Exception while getting screen height : " + e);
        }

        return screensize;
    }
}
