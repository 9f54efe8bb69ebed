/*
 * Shows a dialog that cannot be cancelled and pages through the feature entries in a ViewPager,
 * with a circle indicator, previous and next buttons, and a close icon. Each time a page is
 * selected, the page listener recomputes which buttons are visible from the position and the list
 * size. The initial button state is set directly after the listeners are attached. The close icon
 * dismisses the dialog and then reports to the caller through NewlyFeatureDialogInterface.close.
 * The window wraps its width and takes two thirds of the screen height.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.lib.model.utils.NewlyAddedFeatureData;

import java.util.ArrayList;

public class NewlyFeaturesDialog {

    private Context mContext;
    private Dialog dialogBuilder;
    private ArrayList<NewlyAddedFeatureData> mFeatureList;
    private NewlyFeatureDialogInterface callback;

    public NewlyFeaturesDialog(Context context, ArrayList<NewlyAddedFeatureData> featureList, NewlyFeatureDialogInterface callback) {
        mContext = context;
        mFeatureList = featureList;
        this.callback = callback;
    }

    public void showInfoDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.newly_added_features, null);
        dialogBuilder = new Dialog(mContext);
        dialogBuilder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setContentView(view);
        dialogBuilder.getWindow().setGravity(Gravity.CENTER);
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The pager and buttons are final so the anonymous listeners below can capture them.
        final ViewPager mViewPager = view.findViewById(R.id.container_guideline);
        mViewPager.setAdapter(new NewlyFeaturesPagerAdapter(mContext, mFeatureList));

        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        ImageView imageClose = view.findViewById(R.id.img_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBuilder != null && dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
                // Called on every tap of the close icon, even when the dialog was already gone.
                callback.close();
            }
        });

        final Button btnPrevious = view.findViewById(R.id.btn_previous);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the tap does nothing, so the pager never receives a negative index.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            }
        });

        final Button btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three entries, next moves from page 0 and page 1 and stops at page 2, the
                // last index.
                if (mViewPager.getCurrentItem() < (mFeatureList.size() - 1)) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });


        // Both buttons start hidden, and the block after the listeners shows next when there is
        // more than one page.
        btnPrevious.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch handling to the ViewPager, so swiping between pages
                // still works.
                return false;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // With three entries: page 0 shows only next, page 1 shows both buttons, and page
                // 2 shows only previous. With one entry, page 0 shows neither.
                if (i == 0) {
                    btnPrevious.setVisibility(View.GONE);
                    if (mFeatureList.size() > 1) {
                        btnNext.setVisibility(View.VISIBLE);
                    } else {
                        btnNext.setVisibility(View.GONE);
                    }

                } else if ((mFeatureList.size() - 1) == i) {
                    btnPrevious.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.GONE);
                } else if (mFeatureList.size() > 2 && (mFeatureList.size() - 1) > i) {
                    // A middle page exists only when the list has at least three entries.
                    btnPrevious.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The initial visibility is set here directly instead of relying on the page listener. If
        // the list is empty, neither branch runs and both buttons stay hidden.
        mViewPager.setCurrentItem(0);
        if (mFeatureList.size() == 1) {
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        } else if (mFeatureList.size() > 1) {
            if (mViewPager.getCurrentItem() == 0) {
                btnPrevious.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialogBuilder.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Integer division leaves two thirds of the height. For example, 1800 px minus 1800/3 =
        // 600 gives 1200 px.
        params.height = DeviceUtils.getScreenHeight(mContext) - (DeviceUtils.getScreenHeight(mContext) / 3);
        dialogBuilder.getWindow().setAttributes(params);
        // The back key and outside touches are ignored, so the only ways out are the close icon
        // and dismiss().
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.show();

    }

    public boolean isShowing() {
        return (dialogBuilder != null && dialogBuilder.isShowing());
    }

    /**
     * Does nothing if the dialog was never shown or is already closed. Unlike the close icon, it
     * does not call the callback.
     */
    public void dismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    /**
     * The close icon calls this after dismissing the dialog.
     */
    public interface NewlyFeatureDialogInterface {
        void close();
    }
}
