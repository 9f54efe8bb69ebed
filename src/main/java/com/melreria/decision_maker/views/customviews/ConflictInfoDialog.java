package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.customviews.guidelines.ConflictGuideLinePagerAdapter;

/**
 * The info dialog of a decision step: the step's guideline slides (why, what, how it works, how
 * it helps) in a pager with page dots. The step id is 1 to 5, 6 for just do it and 7 for its QPCC
 * variant; the option id picks the side in step 2 and the resolution in step 3 (-1 for none).
 * Each showInfoDialog call builds a new Dialog from the current step, option and slider size.
 */
public class ConflictInfoDialog {

    private Context mContext;
    private int mStepId;
    private int mOptionId;
    private int mSliderSize = 4;
    private Dialog dialogBuilder;

    public ConflictInfoDialog(Context context, FragmentManager fragmentManager, int stepId, int optionId) {
        mContext = context;
        mStepId = stepId;
        mOptionId = optionId;
    }

    public void showInfoDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.conflict_info_dialog, null);

        dialogBuilder = new Dialog(mContext);
        dialogBuilder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setContentView(view);
        dialogBuilder.getWindow().setGravity(Gravity.CENTER);
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imgClose = view.findViewById(R.id.img_conflict_info_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new ConflictGuideLinePagerAdapter(mContext, mStepId, mOptionId, mSliderSize, (v, event) -> false));
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialogBuilder.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogBuilder.getWindow().setAttributes(params);
        dialogBuilder.show();
    }

    public boolean isShowing() {
        return (dialogBuilder != null && dialogBuilder.isShowing());
    }

    public void dismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    public void setmStepId(int stepId) {
        mStepId = stepId;
    }

    public void setmOptionId(int optionId) {
        mOptionId = optionId;
    }

    public void setmSliderSize(int sliderSize) {
        mSliderSize = sliderSize;
    }
}
