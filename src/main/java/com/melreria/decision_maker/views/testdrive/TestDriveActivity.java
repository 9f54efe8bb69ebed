package com.melreria.decision_maker.views.testdrive;

import androidx.fragment.app.Fragment;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.qpcc.QPCCMetaData;

/**
 * The guest test drive. TestDriveActivityBackUp holds the screen; the decision-maker fragment it
 * hosts keeps its own virtual assistant, so the assistant calls made on the host go to it.
 */
public class TestDriveActivity extends TestDriveActivityBackUp {

    private TestDriveDecisionMakerFragment getDecisionMakerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        return fragment instanceof TestDriveDecisionMakerFragment ? (TestDriveDecisionMakerFragment) fragment : null;
    }

    public void createDecision(int type, int method, QPCCMetaData qpccMetaData) {
        TestDriveDecisionMakerFragment fragment = getDecisionMakerFragment();
        if (fragment != null) {
            fragment.createDecision(type, method, qpccMetaData);
        }
    }

    /**
     * Shown at the end of the tour: points at the help icon, from which the tour can be taken again.
     */
    public void showShowcaseHelpScreen() {
        TestDriveDecisionMakerFragment fragment = getDecisionMakerFragment();
        if (fragment != null) {
            QPCCMetaData qpccMetaData = new QPCCMetaData();
            qpccMetaData.setType(0);
            qpccMetaData.setAnalysisMethod(3);
            fragment.onOptionSelected(qpccMetaData);
        }
    }
}
