/*
 * Shows a dialog offering two choices, subscribing or continuing in view-only mode, and reports
 * the tap through ViewOnlyAccessInterface. The saved LANGUAGE preference, defaulting to English,
 * is applied as the locale before the dialog is created. Each button dismisses the dialog and then
 * calls the matching callback, but only when a listener was passed in. With the no-argument
 * constructor both buttons do nothing.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.my_profile_info.interfaces.ViewOnlyAccessInterface;
import com.melreria.lib.utils.Preferences;

import java.util.Locale;

public class ViewOnlyAccessDialogFragment extends DialogFragment {

    View rootView;
    Button btnSubscribe,btnViewOnly;
    ViewOnlyAccessInterface mViewOnlyAccessInterface;

    /**
     * setRetainInstance(true) keeps this instance across configuration changes, so a listener
     * given here survives rotation.
     */
    public ViewOnlyAccessDialogFragment(ViewOnlyAccessInterface mViewOnlyAccessInterface) {
        this.mViewOnlyAccessInterface = mViewOnlyAccessInterface;
    }

    public ViewOnlyAccessDialogFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is set before super.onCreate so the strings loaded later resolve in the
        // chosen language.
        Utils.setAppLocale(requireActivity(),Preferences.getString("LANGUAGE",
                Locale.ENGLISH.getLanguage()));
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog_Custom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_view_only_access, container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSubscribe = rootView.findViewById(R.id.btnSubscribe);
        btnViewOnly = rootView.findViewById(R.id.btnViewOnly);
        clickListener();
    }

    private void clickListener() {
        btnSubscribe.setOnClickListener(view -> {
            // The dialog is dismissed before the callback runs, so any screen the callback opens
            // is not covered by it.
            if (mViewOnlyAccessInterface != null) {
                dismiss();
                mViewOnlyAccessInterface.activateSubscriptions();
            }
        });

        btnViewOnly.setOnClickListener(view -> {
            if (mViewOnlyAccessInterface != null) {
                dismiss();
                mViewOnlyAccessInterface.viewOnlyMode();
            }
        });
    }

}
