/*
 * Shows a title-less dialog with an avatar, a message and two buttons whose texts come from a
 * DecisionCreationDialogBean. onCreate applies the saved language, binds the views and then fills
 * them through setData. The public text setters therefore work only after onCreate has bound the
 * views. Taps are forwarded to the DecisionCreationInterface given by setDecisionCreation.
 */
package com.melreria.decision_maker.views.step_util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.TextUtil;

/**
 * Dialog for decision creation, offering the PCC and QPCC options.
 */
public class CustomDialogDecisionCreation extends Dialog
        implements android.view.View.OnClickListener {

    private Context mContext;

    private DecisionCreationDialogBean creationDialogBean;

    private TextView txtMessageOne;

    private Button btnQpcc;

    private Button btnPcc;

    private ImageView imageViewAvatar;

    private DecisionCreationInterface decisionCreation;

    public CustomDialogDecisionCreation(Context context, DecisionCreationDialogBean creationDialogBean) {
        super(context);
        this.mContext = context;
        this.creationDialogBean = creationDialogBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before setContentView so the layout's strings use the saved language, defaulting to
        // "en".
        Utils.setAppLocale(mContext, Preferences.getString("LANGUAGE", "en"));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_decision_creation_layout);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // standard hookups
        txtMessageOne = (TextView) findViewById(R.id.txt_virtual_assistant_message_one);

        btnQpcc = (Button) findViewById(R.id.btn_qpcc);
        btnPcc = (Button) findViewById(R.id.btn_pcc);
        imageViewAvatar = (ImageView) findViewById(R.id.imageViewAvatar);
        btnPcc.setOnClickListener(this);
        btnQpcc.setOnClickListener(this);
        Utils.setHarmonyAvatar(mContext, imageViewAvatar);
        setData();
    }

    /**
     * The HTML message is used when non-empty; otherwise the plain message is shown. Button texts
     * are applied as given.
     */
    private void setData() {
        if (!TextUtils.isEmpty(creationDialogBean.getHtmlTxtMessageOne()))
            setHtmlTextMessageOne(creationDialogBean.getHtmlTxtMessageOne());
        else
            setTxtMessageOne(creationDialogBean.getTxtMessageOne());
        setTextBtnPcc(creationDialogBean.getTextBtnPcc());
        setTextBtnQpcc(creationDialogBean.getTextBtnQpcc());

    }

    /**
     * Any exception while rendering the HTML is logged rather than thrown, so the dialog keeps
     * running.
     */
    public void setHtmlTextMessageOne(String htmlText) {
        try {
            if (!TextUtils.isEmpty(htmlText)) {
                TextUtil.setHtmlText(txtMessageOne, htmlText);
            } else {
                txtMessageOne.setText("");
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * A null or empty input clears the message instead of leaving old text.
     */
    public void setTxtMessageOne(String txtMessageOne) {
        if (!TextUtils.isEmpty(txtMessageOne))
            this.txtMessageOne.setText(txtMessageOne);
        else
            this.txtMessageOne.setText("");
    }

    public void setTextBtnQpcc(String textBtnQpcc) {
        this.btnQpcc.setText(textBtnQpcc);
    }

    public void setTextBtnPcc(String textBtnPcc) {
        this.btnPcc.setText(textBtnPcc);
    }


    /**
     * Needs to be called before a button can be tapped, since onClick calls the listener without a
     * check.
     */
    public void setDecisionCreation(DecisionCreationInterface decisionCreation) {
        this.decisionCreation = decisionCreation;
    }

    @Override
    public void onClick(View v) {
        // Note the pairing: btn_pcc reports optionTwoSelected and btn_qpcc reports
        // optionOneSelected. The dialog is not dismissed here.
        switch (v.getId()) {
            case R.id.btn_pcc:
                decisionCreation.optionTwoSelected();
                break;
            case R.id.btn_qpcc:
                decisionCreation.optionOneSelected();
                break;
        }
    }
}
