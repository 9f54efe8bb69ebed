/*
 * Shows the launch options dialog: toggle rows backed by the metadata's switch list, an
 * apply-by-default checkbox, and a title chosen by the launching option. The list starts with only
 * the first entry; the advanced-options button switches between the full list and that single
 * entry, building a new adapter each time. Tapping the go button stores the checkbox, runs
 * handleSettings to save preferences and pass the updated metadata to the OptionSelectionResult
 * callback, and then dismisses; the close icon only dismisses.
 */
package com.melreria.decision_maker.views.step_util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;

public class DecisionViewingOptionsDialog extends Dialog implements View.OnClickListener {
    Context context;
    DecisionViewingOptionAdapter viewingOptionAdapter;
    LaunchDecisionMetaData decisionLaunchData;
    /**
     * True while only the first entry is shown; each tap on the advanced-options button flips it.
     */
    Boolean hideAdvancedOptions = true;
    CheckBox ckbApplyDefault;

    OptionSelectionResult optionSelectionResult;
    int analysisMethod;


    public DecisionViewingOptionsDialog(int analysisMethod, Context context, LaunchDecisionMetaData decisionLaunchData, OptionSelectionResult optionSelectionResult) {
        super(context);
        this.context = context;
        this.decisionLaunchData = decisionLaunchData;
        this.optionSelectionResult = optionSelectionResult;
        this.analysisMethod=analysisMethod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so the layout is inflated
        // with strings in the stored language, with "en" as the default.
        Utils.setAppLocale(context, Preferences.getString("LANGUAGE", "en"));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_decision_dialog_layout);

        // set the background transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width, with height fitting the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        final RecyclerView rvDecisionLaunchOptions= findViewById(R.id.rvDecisionLaunchOptions);
        rvDecisionLaunchOptions.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.tvLetsGo).setOnClickListener(this);
        TextView tvShowAdvancedOption = findViewById(R.id.btn_showAdvancedOption);
        tvShowAdvancedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hideAdvancedOptions){
                    // A fresh adapter starts with disableStoryOption false. Earlier choices are
                    // kept because they live in the shared list entries.
                    viewingOptionAdapter= new DecisionViewingOptionAdapter(analysisMethod,decisionLaunchData.getDecisionSwitchInfoList(),context);
                    rvDecisionLaunchOptions.setAdapter(viewingOptionAdapter);
                    hideAdvancedOptions = false;
                }else {
                    viewingOptionAdapter= new  DecisionViewingOptionAdapter(analysisMethod,decisionLaunchData.getDecisionSwitchInfoList().subList(0,1),context);
                    rvDecisionLaunchOptions.setAdapter(viewingOptionAdapter);
                    hideAdvancedOptions = true;
                }
            }
        });

        // Initial state: only entry 0 is shown. subList(0,1) needs at least one entry and is a
        // view of the list, so edits reach decisionLaunchData.
        viewingOptionAdapter= new  DecisionViewingOptionAdapter(analysisMethod,decisionLaunchData.getDecisionSwitchInfoList().subList(0,1),context);
        rvDecisionLaunchOptions.setAdapter(viewingOptionAdapter);
        findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        ImageView imageHarmony = findViewById(R.id.imageView6);
        Utils.setHarmonyAvatar(context,imageHarmony);

        TextView tvTitle= findViewById(R.id.textViewTitle);
        // Options 1 and 3 get the new-decision title and option 2 the opening title; any other
        // value keeps the layout's text.
        if (decisionLaunchData.getLaunchingDialogOption() == 1 || decisionLaunchData.getLaunchingDialogOption() == 3) {
            tvTitle.setText(context.getString(R.string.creating_new_decision_label));
        } else if (decisionLaunchData.getLaunchingDialogOption() == 2) {
            tvTitle.setText(context.getString(R.string.opening_a_decision));
        }

        ckbApplyDefault = findViewById(R.id.ckb_apply_default);
        // A logged-in user sees their stored choice. For anyone else the stored value is reset to
        // false and the checkbox is hidden.
        if(Preferences.isLogin()){

            //set default checked status
            if(Preferences.getBoolean("SETTING_APPLY_DEFAULT_CHEKED", false)){
                ckbApplyDefault.setChecked(true);
            }else{
                ckbApplyDefault.setChecked(false);
            }
        }else{
            Preferences.putBoolean("SETTING_APPLY_DEFAULT_CHEKED", false);
            //keep checkbox hidden for unlogined user
            ckbApplyDefault.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing skips handleSettings, so the callback is not called and entries of type 3 and 4
        // are not applied; toggles already made stay in the shared list.
        if (id == R.id.iv_close_dialog) {
            dismiss();
        } else if (id == R.id.tvLetsGo) {
            //apply default option
            Preferences.putBoolean("SETTING_APPLY_DEFAULT_CHEKED", ckbApplyDefault.isChecked());
            handleSettings();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (decisionLaunchData.getLaunchingDialogOption() == 1 || decisionLaunchData.getLaunchingDialogOption() == 3) {
            Preferences.setCreateDecisionDialogSetting(ckbApplyDefault.isChecked());
        }
    }

    private void handleSettings() {
        // Walks the whole list, not only the visible rows, so hidden entries are applied with
        // their stored choices.
        for(int i=0; i<decisionLaunchData.getDecisionSwitchInfoList().size();i++){
            if(decisionLaunchData.getDecisionSwitchInfoList().get(i).getSettingOptionType()== 3){
                AnalyticsLogUtils.logEvent(context,decisionLaunchData.getDecisionSwitchInfoList().get(i).isOptionFirstSelected() ? "show_goal_and_insight_enabled" : "show_goal_and_insight_disabled");
                Preferences.setShowInsightsSettings(decisionLaunchData.getDecisionSwitchInfoList().get(i).isOptionFirstSelected());
            }

            // Under logged-in analysisMethod 2, type 4 is forced to its second option when the
            // adapter reports row 2 on its second option, or row 2's entry is stored on it.
            if (Preferences.isLogin() && analysisMethod== 2 && decisionLaunchData.getDecisionSwitchInfoList().get(i).getSettingOptionType() == 4) {
                // The size check guards get(2) when the list has fewer than three entries.
                if(viewingOptionAdapter.isDisableStoryOption() || (decisionLaunchData.getDecisionSwitchInfoList().size() > 2 && !decisionLaunchData.getDecisionSwitchInfoList().get(2).isOptionFirstSelected())){
                    decisionLaunchData.getDecisionSwitchInfoList().get(i).setOptionFirstSelected(false);
                }
            }

        }
        // The caller receives the same metadata object, carrying the in-place edits from the
        // adapter and from this loop.
        optionSelectionResult.decisionLaunchingInfo(decisionLaunchData);
    }
}
