/*
 * Model for one toggle row: two option labels, which button is selected, and settingOptionType,
 * which the dialog reads when saving (3 for the insights setting, 4 for the entry it may force to
 * its second option). isOptionFirstSelected starts true, so a new entry shows its first option
 * checked; a null label is shown as empty text.
 */
package com.melreria.decision_maker.views.step_util;

public class LaunchDecisionSwitchInfo {
    private boolean isOptionFirstSelected= true;
    private String switchTextOptionFirst;
    private String switchTextOptionSecond;
    int settingOptionType;


    public boolean isOptionFirstSelected() {
        return isOptionFirstSelected;
    }

    public void setOptionFirstSelected(boolean optionFirstSelected) {
        isOptionFirstSelected = optionFirstSelected;
    }

    public String getSwitchTextOptionFirst() {
        return switchTextOptionFirst;
    }

    public void setSwitchTextOptionFirst(String switchTextOptionFirst) {
        this.switchTextOptionFirst = switchTextOptionFirst;
    }

    public String getSwitchTextOptionSecond() {
        return switchTextOptionSecond;
    }

    public void setSwitchTextOptionSecond(String switchTextOptionSecond) {
        this.switchTextOptionSecond = switchTextOptionSecond;
    }

    public int getSettingOptionType() {
        return settingOptionType;
    }

    public void setSettingOptionType(int settingOptionType) {
        this.settingOptionType = settingOptionType;
    }
}
