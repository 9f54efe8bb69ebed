/*
 * Shows a full-screen, title-less dialog with a transparent window background and three option
 * rows: simple, advanced and skip. Each click is forwarded to IResolutionOptions, and the dialog
 * does not close itself; callers close it with dismiss(). The Dialog is built on the first
 * showInfoDialog call and kept, so later calls only re-show it if it is hidden.
 * setVisibilitySkipButton works on views found during that first build, so showInfoDialog must
 * have run before it is called.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.customviews.interfaces.IResolutionOptions;

public class ResolutionsOptionsDialog {
    private Context mContext;
    private Dialog dialogBuilder = null;
    private IResolutionOptions mIResolutionOptions;
    private String mStepId;

    /**
     * These stay null until showInfoDialog first builds the dialog; they are kept so the skip row
     * can be toggled afterwards.
     */
    ConstraintLayout mLlSkipResolution;
    TextView mTvSkipText;


    public ResolutionsOptionsDialog(Context context, IResolutionOptions IResolutionOptions) {
        mContext = context;
        mIResolutionOptions = IResolutionOptions;
    }

    public void showInfoDialog() {
        if (dialogBuilder == null) {
            // get info dialog layout view
            final View mView = LayoutInflater.from(mContext).inflate(R.layout.resolution_options_dialog, null);
            dialogBuilder = new Dialog(mContext);
            // requestFeature has to come before setContentView, or the window rejects it.
            dialogBuilder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogBuilder.setContentView(mView);
            // The transparent background removes the default dialog frame, so only the inflated
            // layout's own background is visible.
            dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // forward option clicks to the listener
            ConstraintLayout llSimpleResolution = mView.findViewById(R.id.ll_simple_resolution);
            llSimpleResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIResolutionOptions.onClickSimpleResolution();
                }
            });

            ConstraintLayout llAdvancedResolution = mView.findViewById(R.id.ll_advanced_resolution);
            llAdvancedResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIResolutionOptions.onClickAdvancedResolution();
                }
            });


            mLlSkipResolution = mView.findViewById(R.id.ll_skip);
            mTvSkipText = mView.findViewById(R.id.tv_skip);
            mLlSkipResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIResolutionOptions.onClickSkipResolution();
                }
            });


            // The current window attributes are copied and only the width and height are widened
            // to MATCH_PARENT, so the dialog fills the screen while its other settings stay as
            // they were.
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialogBuilder.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogBuilder.getWindow().setAttributes(lWindowParams);
            dialogBuilder.show();
        } else {
            // On reuse the same views, listeners and skip visibility from the earlier build remain
            // in place.
            if (!dialogBuilder.isShowing()) {
                dialogBuilder.show();
            }
        }

    }


    /**
     * Returns false before the first showInfoDialog call, when no dialog exists yet.
     */
    public boolean isShowing(){
        return dialogBuilder!=null && dialogBuilder.isShowing();
    }
    /**
     * Hides the dialog but keeps the instance, so the next showInfoDialog re-shows the same views.
     */
    public void dismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }


    /**
     * GONE removes both skip views from the layout rather than just hiding them.
     */
    public void setVisibilitySkipButton(boolean visibility) {
      if(visibility){
          mLlSkipResolution.setVisibility(View.VISIBLE);
          mTvSkipText.setVisibility(View.VISIBLE);

      }else{
          mLlSkipResolution.setVisibility(View.GONE);
          mTvSkipText.setVisibility(View.GONE);
      }
    }
}
