/*
 * Shows a dialog that cannot be cancelled, offering a free trial or a view-only mode, and reports
 * the chosen option to the NewUserOptionComm passed in.
 */
package com.melreria.decision_maker.views.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.dashboard.interfaces.NewUserOptionComm;
import com.melreria.lib.utils.Preferences;

public class NewUserDashboardOptionDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to apply the saved language before the layout is inflated.
     */
    Context mContext;
    NewUserOptionComm optionComm;

    public NewUserDashboardOptionDialog(Context context, NewUserOptionComm optionComm) {
        super(context);
        mContext = context;
        this.optionComm = optionComm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the stored language, "en" when none is set, before super.onCreate and
        // setContentView, so the dialog's strings come out in that locale.
        Utils.setAppLocale(mContext, Preferences.getString("LANGUAGE", "en"));
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_and_trial_mode_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside taps do nothing, so the dialog closes only when one of the two options
        // is chosen.
        setCancelable(false);
        initView();
    }

    private void initView() {
        TextView txtFreeTrial = findViewById(R.id.txt_free_trial);
        TextView txtViewMode = findViewById(R.id.txt_free_view_mode);
        txtFreeTrial.setOnClickListener(this);
        txtViewMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_free_trial:
                // Each option closes the dialog first and then runs its callback.
                dismiss();
                optionComm.trialOptionSelection();
                break;
            case R.id.txt_free_view_mode:
                dismiss();
                optionComm.viewModeOptionSelection();
                break;
            default:
                break;
        }
    }
}
