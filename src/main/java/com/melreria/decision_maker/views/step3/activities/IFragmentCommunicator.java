/*
 * Declares one callback that hands a ConflictVersion to its implementer.
 */
package com.melreria.decision_maker.views.step3.activities;

import com.melreria.lib.model.conflict.step_one.ConflictVersion;

public interface IFragmentCommunicator {
    void getDataFromFragment(ConflictVersion conflictVersion);
}
