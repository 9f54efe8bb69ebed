/*
 * Inflates a fixed layout and fills its message and button text from the shared conflict
 * resources, each paired with a local string resource. A tap on the register button is handed to
 * the hosting test drive activity.
 */
package com.melreria.decision_maker.views.testdrive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.MessageUtils;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

/**
 * A dashboard tab that the test drive does not offer (shared decisions, community library): it
 * says so and offers registration.
 */
public class TestDriveLockedModeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in the inherited root field as well as returned.
        mRootView = inflater.inflate(R.layout.fragment_test_drive_locked_mode, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The returned instance is not used. This call runs before the resources are read from the
        // singleton's static field.
        ConflictResourcesSingleton.getInstance(baseActivity);
        ConflictResources conflictResources = ConflictResourcesSingleton.mConflictResources;
        TextView txtMessage = view.findViewById(R.id.txt_locked_mode_message);
        // The message comes from the test-drive warning in the conflict resources, with
        // R.string.test_drive_access passed to the validation helper alongside it.
        txtMessage.setText(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveNotAvailFeatureWarningMessage(), getString(R.string.test_drive_access)));
        Button btnRegister = view.findViewById(R.id.btn_locked_mode_register);
        btnRegister.setText(MessageUtils.getStringAfterValidation(conflictResources.getTestDriveRegister(), getString(R.string.test_drive_register)));
        // The fragment itself is the click listener, so taps arrive in onClick below.
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Acts only when the host is a TestDriveActivity and the tap came from the register
        // button. In any other host the tap does nothing.
        if (view.getId() == R.id.btn_locked_mode_register && baseActivity instanceof TestDriveActivity) {
            ((TestDriveActivity) baseActivity).showAlertToRegisterUserToAvail();
        }
    }
}
