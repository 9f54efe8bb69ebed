/*
 * Shows one resolution option in detail by hosting one of four step-3 fragments. onCreate sets the
 * layout, then copies the launching Intent's extras into the inherited conflict fields.
 * replaceFragments builds a fresh argument Bundle from those fields and swaps the chosen fragment
 * into options_view_container.
 */
package com.melreria.decision_maker.views.chatbot;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.step3.activities.IFragmentCommunicator;
import com.melreria.decision_maker.views.step3.fragments.Step3_1Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_2Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_3Fragment;
import com.melreria.decision_maker.views.step3.fragments.Step3_4Fragment;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

public class OptionsDetailedViewActivity extends StepsBaseActivity implements IFragmentCommunicator {
    int selectedOptionNumber;
    IFragmentCommunicator fragmentCommunicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_detailed_layout);
        initViews();
    }

    private void initViews() {
        // These are the same keys OptionsViewRecyclerViewAdapter puts on its Intent. A missing
        // option number or view type reads as 0, and a missing edit-mode flag reads as true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mConflictVersion = bundle.getParcelable("conflict_data");
            mConflictType = bundle.getInt("conflict_type");
            selectedOptionNumber = bundle.getInt("RESOLUTION_OPTION_NUMBER");
            mViewType = bundle.getInt("VIEW_TYPE", 0);
            isUILevelEditMode = bundle.getBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", true);
            // initConflict runs even when the parcelable was absent; only the fragment swap
            // depends on a non-null conflict.
            initConflict(mConflictVersion);

            if (mConflictVersion != null) {
                replaceFragments(selectedOptionNumber);
            }
        }
    }

    public void replaceFragments(int fragmenttype) {

        Fragment fragment = null;
        // Numbers 1 to 4 pick the matching fragment; a 0 from a missing extra, or any other value,
        // falls back to Step3_1Fragment.
        switch (fragmenttype) {
            case 1:
                fragment = new Step3_1Fragment();
                break;
            case 2:
                fragment = new Step3_2Fragment();
                break;
            case 3:
                fragment = new Step3_3Fragment();
                break;
            case 4:
                fragment = new Step3_4Fragment();
                break;
            default:
                fragment = new Step3_1Fragment();
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("conflict_type", mConflictType);
        bundle.putParcelable("conflict_data", mConflictVersion);
        bundle.putInt("VIEW_TYPE", mViewType);
        bundle.putBoolean("UI_LEVEL_CONFLICT_EDIT_MODE", isUILevelEditMode);

        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The option number, as a string, becomes the fragment tag; commit schedules the
        // transaction rather than applying it at once.
        ft.replace(R.id.options_view_container, fragment, "" + fragmenttype);
        ft.commit();

    }

    @Override
    public void getDataFromFragment(ConflictVersion mConflictVersion) {

    }
}
