/*
 * Carries what the options dialog needs: the switch list, shared by reference with the adapter
 * that edits it, and launchingDialogOption, where 1 and 3 select the new-decision title and 2 the
 * opening title.
 */
package com.melreria.decision_maker.views.step_util;

import java.util.List;

public class LaunchDecisionMetaData {

    List<LaunchDecisionSwitchInfo> decisionSwitchInfoList;
    int launchingDialogOption;


    public List<LaunchDecisionSwitchInfo> getDecisionSwitchInfoList() {
        return decisionSwitchInfoList;
    }

    public void setDecisionSwitchInfoList(List<LaunchDecisionSwitchInfo> decisionSwitchInfoList) {
        this.decisionSwitchInfoList = decisionSwitchInfoList;
    }

    public int getLaunchingDialogOption() {
        return launchingDialogOption;
    }

    public void setLaunchingDialogOption(int launchingDialogOption) {
        this.launchingDialogOption = launchingDialogOption;
    }
}
