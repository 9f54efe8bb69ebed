/*
 * Builds a coloured story dialog, or a step-3 tactic summary, from a type key and shows it on
 * request. A constructor stores the optional HTML flag, resolved content and tactic number, then
 * initView inflates the layout matching the type, wires the Done button and fills either the
 * tactic views or the generic details and hint. For tactics, showStep3Details picks one of three
 * fillers by tactic number. Each filler writes question and answer texts and hides the views its
 * variant does not use. showDialog displays the dialog already built.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.step3.beans.Step3ResolvedContent;
import com.melreria.lib.utils.TextUtil;

public class DialogStoryOnOnePage {

    private String title;
    private String value;
    private String valueHint;
    private View resolutionInfoLayout;
    private TextView contentTitleText;
    private TextView firstResolutionQueText,firstResolutionAnsText;
    private TextView secondResolutionQueText,secondResolutionAnsText;
    private View secondDividerLine1;
    private View secondDividerLine2;
    /**
     * Created at the end of initView; the Done button and showDialog read it.
     */
    AlertDialog mAlertDialog;
    private boolean showTextDetailsAsHtml = false;

    private Step3ResolvedContent step3ResolvedContent;
    /**
     * Set only by the eight-argument constructor; the tactic fillers need it to read string and
     * colour resources.
     */
    private Context mContext;
    /**
     * -1 by default, which matches none of the tactic branches in showStep3Details.
     */
    private int Step3Number = -1;
    public static final String STEP3_RESOLVED_TACTIC = "STEP3_RESOLVED_TACTIC";

    public static final String RED =  "RED";
    public static final String BLUE =  "BLUE";
    public static final String GREEN =  "GREEN";

    /**
     * This constructor and the next leave step3ResolvedContent null, so the tactic branch in
     * initView is never taken.
     */
    public DialogStoryOnOnePage(Activity context, String type, String title, String value, String valueHint) {
        initView(context,type,title,value,valueHint);
    }

    public DialogStoryOnOnePage(Activity context, String type, String title, String value, String valueHint, boolean showTextDetailsAsHtml) {
        this.showTextDetailsAsHtml = showTextDetailsAsHtml;
        initView(context, type, title, value, valueHint);
    }

    /**
     * Fields are assigned before initView because initView and the fillers read them.
     */
    public DialogStoryOnOnePage(Activity context, String type, String title, String value, String valueHint, boolean showTextDetailsAsHtml, Step3ResolvedContent step3ResolvedContent, int Step3Number) {
        this.showTextDetailsAsHtml = showTextDetailsAsHtml;
        this.step3ResolvedContent = step3ResolvedContent;
        this.mContext = context;
        this.Step3Number = Step3Number;
        initView(context, type, title, value, valueHint);
    }

    private void initView(final Activity context, String type, String title, String value, String valueHint){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customlayout = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Any unknown type falls back to the red layout; a null type makes the string switch
        // throw.
        switch (type){
            case RED :
                customlayout = inflater.inflate(R.layout.dialog_story_red_box, null);
                break;

            case BLUE:
                customlayout = inflater.inflate(R.layout.dialog_story_blue_box, null);
                break;
            case GREEN:
                customlayout = inflater.inflate(R.layout.dialog_story_green_box, null);
                break;
            case STEP3_RESOLVED_TACTIC:
                customlayout = inflater.inflate(R.layout.one_page_step3_resolved_content_layout, null);
                break;
            default:
                customlayout = inflater.inflate(R.layout.dialog_story_red_box, null);
                break;
        }

        builder.setView(customlayout);


        // Every layout used must contain txt_title and btn_done, since both are used without a
        // null check.
        TextView txt_title = customlayout.findViewById(R.id.txt_title);
        Button btn_done = customlayout.findViewById(R.id.btn_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler reads the field at click time, so it works even though the
                // dialog is created after this listener.
                if (mAlertDialog != null){
                    mAlertDialog.dismiss();
                    mAlertDialog.cancel();
                }
            }
        });

        // An empty or null title keeps the layout's own title text.
        if (!TextUtils.isEmpty(title)) txt_title.setText(title);

        // Needs both the tactic type and content; otherwise the generic details and hint views are
        // filled.
        if (STEP3_RESOLVED_TACTIC.equals(type) && step3ResolvedContent!=null){
            resolutionInfoLayout = customlayout.findViewById(R.id.resolutionInfoLayout);
            secondDividerLine1 = customlayout.findViewById(R.id.secondDividerLine1);
            secondDividerLine2 = customlayout.findViewById(R.id.secondDividerLine2);
            contentTitleText =resolutionInfoLayout.findViewById(R.id.contentTitleText);
            firstResolutionQueText =resolutionInfoLayout.findViewById(R.id.firstResolutionQueText);
            firstResolutionAnsText =resolutionInfoLayout.findViewById(R.id.firstResolutionAnsText);
            secondResolutionQueText =resolutionInfoLayout.findViewById(R.id.secondResolutionQueText);
            secondResolutionAnsText =resolutionInfoLayout.findViewById(R.id.secondResolutionAnsText);
            showStep3Details();
        }else {
            TextView txt_details = customlayout.findViewById(R.id.txt_details);
            TextView txt_hint = customlayout.findViewById(R.id.txt_hint);

            if (!TextUtils.isEmpty(value)){
                if (showTextDetailsAsHtml){
                    TextUtil.setHtmlText(txt_details,value);
                }else {
                    txt_details.setText(value);
                }
                // Lets long text scroll inside the TextView itself.
                txt_details.setMovementMethod(new ScrollingMovementMethod());
            }

            // The value is shown as a hint, so it appears only while the text view is empty.
            if (!TextUtils.isEmpty(valueHint))  txt_hint.setHint(valueHint);
        }


        mAlertDialog = builder.create();
        // A transparent window lets the layout's own shape show without the default dialog frame.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = mAlertDialog.getWindow().getAttributes();
        mAlertDialog.setCanceledOnTouchOutside(true);

        // Offset from the window's default gravity position; -100 moves the dialog 100 pixels up.
        wmlp.y = -100;   //y position;

        mAlertDialog.getWindow().setAttributes(wmlp);
    }

    private void showStep3Details() {
        if (step3ResolvedContent != null){
            // 0 and 1 share a filler that adds a change or no-change prefix, 2 shows two labelled
            // pairs, 3 shows a single pair; any other number leaves the layout's default texts.
            if (0== Step3Number || 1== Step3Number) {
                showStep3Option1And2tacticInfo();
            }else if (2== Step3Number){
                showStep3Option3TacticInfo();
            } else if (3== Step3Number){
                showStep3Option4TacticInfo();
            }
        }
    }

    /**
     * Hides the title and fills two question and answer pairs. Each answer is a heading resource,
     * a "<br>", then the answer in bold, rendered as HTML. For answer "A" the result is heading,
     * line break, then bold "A" and a trailing space; an empty answer leaves just the heading and
     * break.
     */
    private void showStep3Option3TacticInfo() {
        contentTitleText.setVisibility(View.GONE);
        String firstResolutionQueString = "";
        String firstResolutionAnsString = "";
        String secondResolutionQueString = "";
        String secondResolutionAnsString = "";

        if (!TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionQueText()))
            firstResolutionQueString = step3ResolvedContent.getFirstResolutionQueText();

        firstResolutionQueText.setText(firstResolutionQueString);

        firstResolutionAnsString = mContext.getString(R.string.when_to_chnage) + "<br>";
        if (!TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText())) {
            String ans = step3ResolvedContent.getFirstResolutionAnsText();
            String boldText = "<b>" + ans + "</b> ";
            firstResolutionAnsString+=boldText;
        }
        // The colour is set before the HTML text so that it applies to the whole answer.
        firstResolutionAnsText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color_text));
        TextUtil.setHtmlText(firstResolutionAnsText, firstResolutionAnsString);

        if (!TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionQueText()))
            secondResolutionQueString = step3ResolvedContent.getSecondResolutionQueText();

        secondResolutionQueText.setText(secondResolutionQueString);

        secondResolutionAnsString = mContext.getString(R.string.when_not_to_chnage)+ "<br>";
        if (!TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionAnsText())){
            String ans = step3ResolvedContent.getSecondResolutionAnsText();
            String boldText = "<b>" + ans + "</b> ";
            secondResolutionAnsString+=boldText;
        }
        secondResolutionAnsText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color_text));
        TextUtil.setHtmlText(secondResolutionAnsText, secondResolutionAnsString);
    }

    /**
     * Fills only the first pair, with the answer rendered as HTML and no heading, then hides the
     * second pair and both divider lines. An empty answer shows as blank.
     */
    private void showStep3Option4TacticInfo() {
        contentTitleText.setVisibility(View.GONE);
        String firstResolutionQueString = "";
        String firstResolutionAnsString = "";

        if (!TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionQueText()))
            firstResolutionQueString = step3ResolvedContent.getFirstResolutionQueText();

        firstResolutionQueText.setText(firstResolutionQueString);

        if (!TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText())) {
            String ans = "";

            ans+= step3ResolvedContent.getFirstResolutionAnsText();
            firstResolutionAnsString += ans;
        }
        firstResolutionAnsText.setTextColor(ContextCompat.getColor(mContext,R.color.blue_color_text));
        TextUtil.setHtmlText(firstResolutionAnsText, firstResolutionAnsString);

        secondResolutionQueText.setVisibility(View.GONE);
        secondResolutionAnsText.setVisibility(View.GONE);
        secondDividerLine1.setVisibility(View.GONE);
        secondDividerLine2.setVisibility(View.GONE);
    }

    /**
     * Fills the title and both pairs as plain text. The title gets a change or no-change prefix,
     * and each answer gets a numbering label unless it already starts with one of two accepted
     * labels.
     */
    private void showStep3Option1And2tacticInfo() {
        String prefixString = "";
        String contentTitleString = "";
        String firstResolutionQueString = "";
        String firstResolutionAnsString = "";
        String secondResolutionQueString = "";
        String secondResolutionAnsString = "";



        if (!TextUtils.isEmpty(step3ResolvedContent.getContentTitleText()))
            contentTitleString = step3ResolvedContent.getContentTitleText();

        // Number 0 gets the change label, otherwise the no-change label; with 1 and title "Plan",
        // the text becomes the no-change label, " : ", then "Plan".
        if (0== Step3Number)
            prefixString = mContext.getString(R.string.change_label)+" : ";
        else
            prefixString = mContext.getString(R.string.no_change_label)+" : ";

        contentTitleString= prefixString+contentTitleString;

        contentTitleText.setText(contentTitleString);

        if (!TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionQueText()))
            firstResolutionQueString = step3ResolvedContent.getFirstResolutionQueText();

        firstResolutionQueText.setText(firstResolutionQueString);

        if (!TextUtils.isEmpty(step3ResolvedContent.getFirstResolutionAnsText())){
            // Both label resources are checked, so an answer already starting with either keeps
            // its text and gets no second label; an empty answer stays empty.
            if (!step3ResolvedContent.getFirstResolutionAnsText().startsWith(mContext.getString(R.string.label_1st))
                    && !step3ResolvedContent.getFirstResolutionAnsText().startsWith(mContext.getString(R.string.label_1st_for_compaire))){
                firstResolutionAnsString = mContext.getString(R.string.first_plus_lable)+ " "+step3ResolvedContent.getFirstResolutionAnsText();
            }else {
                firstResolutionAnsString = step3ResolvedContent.getFirstResolutionAnsText();
            }
        }
        firstResolutionAnsText.setText(firstResolutionAnsString);

        if (!TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionQueText()))
            secondResolutionQueString = step3ResolvedContent.getSecondResolutionQueText();

        secondResolutionQueText.setText(secondResolutionQueString);

        if (!TextUtils.isEmpty(step3ResolvedContent.getSecondResolutionAnsText())){
            if (!step3ResolvedContent.getSecondResolutionAnsText().startsWith(mContext.getString(R.string.label_2nd))
                    && !step3ResolvedContent.getSecondResolutionAnsText().startsWith(mContext.getString(R.string.label_2nd_for_compaire))){
                secondResolutionAnsString = mContext.getString(R.string.second_plus_label)+" "+step3ResolvedContent.getSecondResolutionAnsText();
            }else {
                secondResolutionAnsString = step3ResolvedContent.getSecondResolutionAnsText();
            }
        }
        secondResolutionAnsText.setText(secondResolutionAnsString);
    }


    /**
     * Shows only a dialog that was built and is not yet showing, so repeated calls do not open it
     * twice.
     */
    public void showDialog(){
        if (mAlertDialog!=null && !mAlertDialog.isShowing()){
            mAlertDialog.show();

        }
    }
}
