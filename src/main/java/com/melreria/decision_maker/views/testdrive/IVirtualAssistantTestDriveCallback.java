/*
 * Callback that receives the coach metadata for the option the user picked.
 */
package com.melreria.decision_maker.views.testdrive;

import com.melreria.lib.model.coach.HDMCoachMetaData;

public interface IVirtualAssistantTestDriveCallback {
    void onOptionSelected(HDMCoachMetaData coachMetaData);
}
