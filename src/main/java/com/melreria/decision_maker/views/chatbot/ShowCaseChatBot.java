/*
 * Shows a full-screen dialog with a showcase image and a checkbox, and tapping the image dismisses
 * it. Before the layout is inflated, the app locale is set from the stored LANGUAGE preference,
 * with "en" as the default. When the dialog stops with the box checked, it records in Preferences
 * that the showcase was displayed. The preference key is chosen by the decisionType given to the
 * constructor.
 */
package com.melreria.decision_maker.views.chatbot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;

public class ShowCaseChatBot extends Dialog {
    private Context mContext;
    private ImageView showCaseImageView;
    private CheckBox showCaseCheckBox;
    /**
     * Selects the flag onStop sets: 0 and 1 each map to one key, and any other value sets none.
     */
    private int decisionType;

    public ShowCaseChatBot(Context context, int decisionType) {
        super(context, android.R.style.ThemeOverlay_Material_Dark);
        this.mContext = context;
        this.decisionType = decisionType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAppLocale(mContext, Preferences.getString("LANGUAGE", "en"));

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.showcase_chatbot_cell_option_layout);
        // Replaces the theme's window background with a transparent one, so only the layout's own
        // views are painted.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showCaseCheckBox = findViewById(R.id.ckb_showcase_option);
        showCaseImageView = findViewById(R.id.showCaseImageView);
        showCaseImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.chatbot_showcase));

        showCaseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog calls onStop on dismiss as well. An unchecked box writes nothing, leaving any
        // earlier stored flag as it was.
        if(showCaseCheckBox.isChecked()) {
            // 0 = PCC, 1 = QPCC
            if(decisionType == 0){
                Preferences.putBoolean("IS_PCC_CHATBOT_CELL_SHOWCASE_DISPLAYED", true);
            }
            else if(decisionType == 1){
                Preferences.putBoolean("IS_QPCC_CHATBOT_CELL_SHOWCASE_DISPLAYED", true);
            }
        }
    }
}
