/*
 * Builds a feedback dialog with a message field, up to three buttons and two five-step rating
 * sliders. It hands the typed text, both ratings and the dialog type to an
 * ICustomAlertWithEditDialog callback. The constructor reads titles, button labels and the type
 * from a Bundle. showInputDialog creates a fresh Dialog on every call, hides parts of it according
 * to the type's Options ordinal, and wires each button to fill the shared ratings array and
 * dismiss. addTickMarkTextLabels places the numeric labels above each slider once the row has been
 * measured.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.customviews.discrete_slider.DiscreteSlider;
import com.melreria.decision_maker.views.customviews.interfaces.ICustomAlertWithEditDialog;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

public class CustomAlertWithEditNRatingDialog implements DiscreteSlider.OnDiscreteSliderChangeListener {

    private ICustomAlertWithEditDialog mICustomAlertWithEditDialog;
    private String mDialogTitle, mDialogMessage, mEditTextHint, txtPositiveOption, txtNegativeOption, txtNeutralOption,
            mTitleSliderOne,
            mTitleSliderTwo;
    private Context mContext;
    /**
     * Compared with Options ordinals. Bundle.getInt returns 0 when TYPE is absent, which matches
     * TEST_DRIVE_FEEDBACK_NEGATIVE.
     */
    private int mType;
    /**
     * Reused for every click: slot 0 holds the first slider's rating and slot 1 the second's, each
     * from 1 to 5. The same array instance is passed to the callback each time.
     */
    private int[] ratings;
    private ConflictResources conflictResources;



    public CustomAlertWithEditNRatingDialog(Context context, Bundle bundle, ICustomAlertWithEditDialog iCustomAlertWithEditDialog) {
        mContext =context;
        mDialogTitle=bundle.getString("DIALOG_TITLE");
        mDialogMessage=bundle.getString("DIALOG_MESSAGE");
        mEditTextHint=bundle.getString("EDIT_TEXT_HINT");
        txtPositiveOption=bundle.getString("POSITIVE_OPTION");
        txtNegativeOption=bundle.getString("NEGATIVE_OPTION");
        txtNeutralOption=bundle.getString("NEUTRAL_OPTION");

        mTitleSliderOne=bundle.getString("SLIDER_ONE_TITLE");
        mTitleSliderTwo=bundle.getString("SLIDER_TWO_TITLE");
        mICustomAlertWithEditDialog=iCustomAlertWithEditDialog;
        mType=bundle.getInt("TYPE");
        ratings = new int[2];
        ConflictResourcesSingleton.getInstance(context);
        conflictResources=ConflictResourcesSingleton.mConflictResources;

    }

    public void showInputDialog() {


        // A new Dialog and view are built on each call; apart from ratings, nothing carries over
        // between calls.
        Dialog alertDialog = new Dialog(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_alert_with_edit_n_rating, null);

        alertDialog.setContentView(mView);

        final TextView mTxtDialogTitle = (TextView) alertDialog.findViewById(R.id.txt_dialogTitle);
        mTxtDialogTitle.setText(mDialogTitle);

        final TextView mTxtDialogMsg = (TextView) alertDialog.findViewById(R.id.txt_dialogMsg);
        mTxtDialogMsg.setText(mDialogMessage);
        final EditText mEdtDialogMessage = (EditText) alertDialog.findViewById(R.id.edt_dialogMsg);
        mEdtDialogMessage.setHint(mEditTextHint);



        //Get button

        Button mPositive = (Button) alertDialog.findViewById(R.id.btn_positive);
        mPositive.setText(txtPositiveOption);
        Button mNegative = (Button) alertDialog.findViewById(R.id.btn_negative);
        mNegative.setText(txtNegativeOption);
        Button mNeutral = (Button) alertDialog.findViewById(R.id.btn_neutral);
        mNeutral.setText(txtNeutralOption);
        final RelativeLayout rlPositiveOption = (RelativeLayout) alertDialog.findViewById(R.id.rl_positive_option);
        final RelativeLayout rlNeutralOption = (RelativeLayout) alertDialog.findViewById(R.id.rl_neutral_option);

        final LinearLayout rlCustomRangingBar = (LinearLayout) alertDialog.findViewById(R.id.ll_custom_ranging_bar);


        final DiscreteSlider mSliderOne = (DiscreteSlider) alertDialog.findViewById(R.id.range_one_discrete_slider);
        final DiscreteSlider mSliderTwo = (DiscreteSlider) alertDialog.findViewById(R.id.range_two_discrete_slider);

        final RelativeLayout rlSliderOne = (RelativeLayout) alertDialog.findViewById(R.id.rl_range_one_tick_mark_label);
        final RelativeLayout rlSliderTwo = (RelativeLayout) alertDialog.findViewById(R.id.rl_range_two_tick_mark_label);

        // The label row has no measured width until layout, so labels are added on the first
        // global layout. The listener then removes itself so it runs only once.
        rlSliderOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                rlSliderOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addTickMarkTextLabels(mContext, mSliderOne, rlSliderOne);

            }
        });

        rlSliderTwo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                rlSliderTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addTickMarkTextLabels(mContext, mSliderTwo, rlSliderTwo);

            }
        });

        mSliderOne.getDiscreteSeekBar().setSeekbarChangeEnable();
        mSliderOne.enableOnDiscreteSeekBarLisener();
        // Five ticks at positions 0 to 4, matching the five label strings in
        // addTickMarkTextLabels; both sliders start at the first tick.
        mSliderOne.setTickMarkCount(5);
        mSliderOne.setPosition(0);
        mSliderTwo.setTickMarkCount(5);
        mSliderTwo.setPosition(0);

        mSliderOne.setOnDiscreteSliderChangeListener(this);
        mSliderTwo.setOnDiscreteSliderChangeListener(this);

        mSliderTwo.getDiscreteSeekBar().setSeekbarChangeEnable();
        mSliderTwo.enableOnDiscreteSeekBarLisener();

        final TextView txtRangeOne =(TextView)alertDialog.findViewById(R.id.txt_range_one);
        txtRangeOne.setText(mTitleSliderOne);
        final TextView txtRangeTwo =(TextView)alertDialog.findViewById(R.id.txt_range_two);
        txtRangeTwo.setText(mTitleSliderTwo);




        // The rating row stays hidden unless the type is TEST_DRIVE_FEEDBACK_POSITIVE. A type that
        // matches no Options ordinal keeps the title and all three buttons.
        rlCustomRangingBar.setVisibility(View.GONE);
        LocalLog.d("type", "" + mType);
        if (mType == Options.TEST_DRIVE_FEEDBACK_NEGATIVE.ordinal() || mType == Options.TEST_DRIVE_FEEDBACK_NEUTRAL.ordinal()) {
            mTxtDialogTitle.setVisibility(View.GONE);
            mNeutral.setVisibility(View.GONE);
            rlNeutralOption.setVisibility(View.GONE);
        } else if (mType == Options.TEST_DRIVE_FEEDBACK_POSITIVE.ordinal()) {
            mTxtDialogTitle.setVisibility(View.GONE);
            rlCustomRangingBar.setVisibility(View.VISIBLE);

            mNeutral.setVisibility(View.GONE);
            mPositive.setVisibility(View.GONE);

            rlNeutralOption.setVisibility(View.GONE);
            rlPositiveOption.setVisibility(View.GONE);
        }


        // Back or an outside touch closes the dialog without any callback, since no cancel
        // listener is set.
        alertDialog.setCancelable(true);

        /**
         * OnClick listeners
         */
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slider positions are zero-based, so the +1 turns them into ratings 1 to 5; e.g.
                // a slider on its middle tick (position 2) gives 3.
                ratings[0] = mSliderOne.getPosition()+1;
                ratings[1] = mSliderTwo.getPosition()+1;



                // The callback gets the trimmed text, the shared ratings array and the type as
                // received from the Bundle.
                mICustomAlertWithEditDialog.onClickPositive(mEdtDialogMessage.getText().toString().trim(),ratings, mType);
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });

        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ratings[0] = mSliderOne.getPosition()+1;
                ratings[1] = mSliderTwo.getPosition()+1;

                mICustomAlertWithEditDialog.onClickNegative(mEdtDialogMessage.getText().toString().trim(),ratings, mType);
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });
        mNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ratings[0] = mSliderOne.getPosition()+1;
                ratings[1] = mSliderTwo.getPosition()+1;


                mICustomAlertWithEditDialog.onClickNeutral(mEdtDialogMessage.getText().toString().trim(),ratings, mType);
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });

        //Finally Show the dialog
        alertDialog.show();

    }
    /**
     * Hides the keyboard for the window that the given view is attached to.
     */
    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Removes old labels, then places one centred TextView per tick above the slider. stepSize is
     * the gap between ticks: the row width, less 32dp padding on each side and the tick diameter,
     * split into count-1 gaps. Example at 2x density: width 600, padding 64 each side and radius
     * 10 give (600-128-20)/4 = 113 px.
     */
    private void addTickMarkTextLabels(Context context, DiscreteSlider seekBar, RelativeLayout mHeaderLabel) {
        if (mHeaderLabel.getChildCount() > 0){
            mHeaderLabel.removeAllViews();
        }
        int mTickMarkItemCount = seekBar.getTickMarkCount();
        float size = seekBar.getTickMarkRadius();

        int availableWidth = mHeaderLabel.getMeasuredWidth();
        int mPaddingLeft = Utils.dp2px(context,32);
        int mPaddingRight = Utils.dp2px(context,32);
        int stepSize = 0;

        // With one tick or none, stepSize stays 0 and there is no division by zero.
        if(mTickMarkItemCount > 1)
            stepSize = (availableWidth - (mPaddingLeft + mPaddingRight)
                    - (int) (size + size))/(mTickMarkItemCount-1);

        String[] mArrayTickMarkText = new String[]{"1","2","3","4","5"};

        //set text-label
        int widthOfLabel = Utils.dp2px(context,60);

        // Tablets get 100dp labels instead of 60dp.
        if(DeviceUtils.isTablet(mContext)){
            widthOfLabel = Utils.dp2px(context,60+40);
        }

        for(int i = 0; i < mTickMarkItemCount; i++){
            TextView txtTickMarkItem = new TextView(context);
            RelativeLayout.LayoutParams paramsContent =
                    new RelativeLayout.LayoutParams(widthOfLabel, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtTickMarkItem.setText(mArrayTickMarkText[i]);
            txtTickMarkItem.setGravity(Gravity.CENTER);
            // The one-argument setTextAppearance exists only from API 23; older versions need the
            // Context overload.
            if(Utils.hasMarshMallow()) {
                txtTickMarkItem.setTextAppearance(R.style.TextCustomAppearanceSmall);
            }else {
                txtTickMarkItem.setTextAppearance(context, R.style.TextCustomAppearanceSmall);
            }

            // The label at the slider's current position is coloured colorPrimary and the rest
            // black.
            if (i == seekBar.getPosition()) {
                txtTickMarkItem.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                txtTickMarkItem.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            } else {
                txtTickMarkItem.setTextColor(ContextCompat.getColor(context,R.color.black));
                txtTickMarkItem.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MontserratLight.otf"));
            }

            // The left margin puts the label's centre on tick i: radius + left padding +
            // i*stepSize - half the label width. With the numbers above and 120 px labels, tick 0
            // gets 14 px and tick 4 gets 10+64+452-60 = 466 px.
            paramsContent.setMargins((int)size + mPaddingLeft
                    + (i * stepSize) -  widthOfLabel/2, 0, 0,0);
            txtTickMarkItem.setLayoutParams(paramsContent);
            mHeaderLabel.addView(txtTickMarkItem);
        }
    }



    /**
     * Empty: this class reads the slider values only when a button is clicked.
     */
    @Override
    public void onPositionChanged(int position) {
    }

    /**
     * Matched to the TYPE int by ordinal, so reordering these constants changes which int callers
     * must pass for each mode.
     */
    public enum Options{
        TEST_DRIVE_FEEDBACK_NEGATIVE,
        TEST_DRIVE_FEEDBACK_POSITIVE,
        TEST_DRIVE_FEEDBACK_NEUTRAL
    }
}
